/*
 * Lists saved addresses, each row showing name, phone, address and a default-check image, with
 * click areas to make the address the default, edit it or delete it. Setting a default and
 * deleting both post to the server through HttpTools. On success the shared list is updated and
 * notifyDataSetChanged is run on the UI thread, while server failures are routed through the
 * handler to a tip dialog. Editing hands the bean to AddAddressActivity for a result, which the
 * calling activity receives under ManageAddressActivity.REQUEST_CODE_MODIFY_ADDRESS.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.acts.AddAddressActivity;
import com.renvevex.helperpersonal.mall.acts.ManageAddressActivity;
import com.renvevex.helperpersonal.mall.beans.AddressBean;
import com.renvevex.helperpersonal.mall.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;
import java.util.List;

public class ManageAddressAdapter extends BaseAdapter {
    private String TAG = "ManageAddressAdapter";
    /**
     * The list is owned by the caller and changed in place by the delete and set-default
     * callbacks, so the caller sees those changes too.
     */
    private List<AddressBean> addresses;
    private Activity activity;

    public ManageAddressAdapter(Activity activity, List<AddressBean> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public AddressBean getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressBean bean = addresses.get(position);
        ViewHolder viewHolder;
        // New rows are inflated and their seven views looked up once; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.mall_item_manage_address, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.phoneTV = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.addressTV = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.defaultIV = (ImageView) convertView.findViewById(R.id.iv_default_check);
            viewHolder.defaultLL = (LinearLayout) convertView.findViewById(R.id.ll_default);
            viewHolder.editLL = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.deleteLL = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTV.setText(bean.getName());
        viewHolder.phoneTV.setText(bean.getPhone());
        viewHolder.addressTV.setText(bean.getAddress());
        // The check image is set in both branches, so a recycled row cannot keep the previous
        // address's state.
        if (bean.isDefault()) {
            viewHolder.defaultIV.setBackgroundResource(R.drawable.mall_check_true_small);
        } else {
            viewHolder.defaultIV.setBackgroundResource(R.drawable.mall_check_false_small);
        }

        // Listeners are replaced on every bind, and each captures this position's final bean, so a
        // recycled row acts on the address it now shows.
        viewHolder.defaultLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an address that is already the default sends no request.
                if (!bean.isDefault()) {
                    setDefault(bean);
                }
            }
        });

        viewHolder.deleteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(bean);
            }
        });

        viewHolder.editLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets the modify flag and the bean itself. Because it is started
                // with startActivityForResult, the result goes to the activity, not back to this
                // adapter.
                Intent intent = new Intent(activity, AddAddressActivity.class);
                intent.putExtra(GlobleData.IS_MODIFY_ADDRESS, true);
                intent.putExtra(GlobleData.ADDRESS_OBJ, bean);
                activity.startActivityForResult(intent, ManageAddressActivity.REQUEST_CODE_MODIFY_ADDRESS);
            }
        });

        return convertView;
    }

    private void deleteAddress(final AddressBean bean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", bean.getId());
        HttpTools.post(activity, HttpUrls.MALL_DELETE_ADDRESS_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal and notification run together on the UI thread, so the list
                        // shrinks in the same step that the adapter announces the change. remove
                        // uses the bean's equality to find the entry.
                        addresses.remove(bean);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // Server failure messages go through the handler, which shows them as a dialog on
                // the handler's thread.
                Message message = Message.obtain();
                message.what = 0x0004;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onConnectFailed() {
                // A connection failure shows a fixed short tip instead of a dialog and leaves the
                // list unchanged.
                Tips.instance.tipShort("删除地址失败,请检查您的网络");
            }
        });
    }


    private void setDefault(final AddressBean bean) {
        // The stored phone, or an empty string when none is saved, is sent as createByUser along
        // with the address id.
        String phone = PreferenceHelper.getString("phone", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", bean.getId());
        params.put("createByUser", phone);
        HttpTools.post(activity, HttpUrls.MALL_SET_DEFAULT_ADDRESS_LIST_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String response, String msg) {
                // Every flag is cleared first, then set only on entries whose id matches the
                // tapped bean. For example, with A default and C tapped, A and B become false and
                // C true. The tapped bean's id must be non-null for equals.
                for (int i = 0; i < addresses.size(); i++) {
                    AddressBean tempBean = addresses.get(i);
                    tempBean.setIsDefault(false);
                    if (bean.getId().equals(tempBean.getId())) {
                        tempBean.setIsDefault(true);
                    }
                }

                // Only the notification is posted to the UI thread; the flags are updated in the
                // callback itself.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Message message = Message.obtain();
                message.what = 0x0004;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("设置默认地址失败,请检查您的网络");
            }
        });
    }

    /**
     * The handler is created with no Looper argument, so it is bound to the thread that constructs
     * the adapter. Messages with what 0x0004 carry a server message string and produce a
     * one-button tip dialog; other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x0004) {
                String message = (String) msg.obj;
                DialogUtil.showTipDialog(activity, message, "确定", "", false, null);
            }
        }
    };

    class ViewHolder {
        TextView nameTV;
        TextView phoneTV;
        TextView addressTV;
        ImageView defaultIV;
        LinearLayout defaultLL;
        LinearLayout editLL;
        LinearLayout deleteLL;
    }
}
