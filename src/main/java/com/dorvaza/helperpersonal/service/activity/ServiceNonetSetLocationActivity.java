/*
 * Lets the user pick a district, then a street, then a community from three chained list dialogs
 * filled from LocationInfoDao, and stores the confirmed names in the "location" preferences. On
 * start it restores the last saved names into the three text views. Each lower dialog looks up the
 * id of the name shown one level up and queries the entries under it. Picking a higher level
 * clears the levels below it. Confirm saves the names and opens ServiceShopMainActivity with the
 * street's id. The `list` field is shared by the open dialog's adapter and its item click handler,
 * and it is replaced each time a dialog opens.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.LocationInfoDao;
import com.dorvaza.helperpersonal.service.entity.LocationInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择界面
 */
public class ServiceNonetSetLocationActivity extends Activity {
    /**
     * Preferences file "location", read in initView and written only by the confirm button.
     */
    private SharedPreferences sp = null;
    private String district = "";// 区县
    private String street = "";// 街道
    private String community = "";// 社区
    private ImageButton ivBack;
    private Button btCancel, btConfirm;
    private TextView tvDistrict, tvStreet, tvCommunity;
    /**
     * Rows of the most recently opened dialog; its item click handler indexes into this field, so
     * it must be the same list the adapter was given.
     */
    private List<LocationInfoEntity> list;
    private LocationInfoDao dao;
    private int streetId;//街道id
    /**
     * Id used as the parent for the next query; set from the name lookups in showSelectDialog and
     * also by each item click.
     */
    private int parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_nonet_set_location);
        list = new ArrayList<LocationInfoEntity>();
        initView();
        addListener();
        // The listeners attached above read dao only when clicked, which happens after onCreate
        // returns, so creating it last is enough.
        dao = new LocationInfoDao(this);
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
        btCancel = (Button) findViewById(R.id.bt_cancle);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        tvDistrict = (TextView) findViewById(R.id.tv_district_content);
        tvStreet = (TextView) findViewById(R.id.tv_street_content);
        tvCommunity = (TextView) findViewById(R.id.tv_community_content);

        sp = getSharedPreferences("location", Context.MODE_PRIVATE);
        district = sp.getString("district", "");
        street = sp.getString("street", "");
        community = sp.getString("community", "");
        // An empty saved district means nothing was confirmed yet, and the views keep their layout
        // text.
        if (!"".equals(district)) {
            tvDistrict.setText(district);
            tvStreet.setText(street);
            tvCommunity.setText(community);
        }

    }

    /**
     * 该界面的事件监听
     */
    private void addListener() {
        ivBack.setOnClickListener(v -> finish());
        btCancel.setOnClickListener(v -> finish());
        btConfirm.setOnClickListener(v -> {
            // Names are read back from the views rather than the fields, because item clicks
            // update only the views.
            district = tvDistrict.getText().toString();// 区县
            street = tvStreet.getText().toString();// 街道
            community = tvCommunity.getText().toString();// 社区
            // Only the community is checked: its dialog opens only when district and street are
            // shown, and choosing a higher level clears it, so a non-empty community implies all
            // three are set.
            if (!"".equals(community)) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("district", district);
                edit.putString("street", street);
                edit.putString("community", community);
                // commit writes synchronously, so the names are stored before this screen starts
                // the next one and finishes.
                edit.commit();
                Intent intent = new Intent(ServiceNonetSetLocationActivity.this, ServiceShopMainActivity.class);
                // The street id is found by name and the first match is taken, so at least one row
                // must match the displayed street.
                streetId = dao.queryStreetID(street).get(0).getLocationId();
                intent.putExtra("streetId", streetId);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(ServiceNonetSetLocationActivity.this, "请选择社区/村信息", Toast.LENGTH_SHORT).show();
            }
        });

        // The district dialog has no precondition; the street and community handlers below enforce
        // top-down selection with toasts.
        tvDistrict.setOnClickListener(v -> showSelectDialog(0));

        tvStreet.setOnClickListener(v -> {
            if ("".equals(tvDistrict.getText().toString())) {
                Toast.makeText(ServiceNonetSetLocationActivity.this, "请选择区县信息", Toast.LENGTH_SHORT).show();
                return;
            }
            showSelectDialog(1);
        });

        tvCommunity.setOnClickListener(v -> {
            if ("".equals(tvDistrict.getText().toString())) {
                Toast.makeText(ServiceNonetSetLocationActivity.this, "请选择区县信息", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("".equals(tvStreet.getText().toString())) {
                Toast.makeText(ServiceNonetSetLocationActivity.this, "请选择街道/乡信息", Toast.LENGTH_SHORT).show();
                return;
            }
            showSelectDialog(2);
        });

    }

    /**
     * 选择区县、街道、社区的dialog
     *
     * @param type 当前要显示的dialog类型
     */
    private void showSelectDialog(final int type) {
        final Dialog dialog = showDialogFrame(R.layout.dialog_location_select);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title_location);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_loaction);
        Button btCancel = (Button) dialog.findViewById(R.id.btn_cancel_location_dialog);
        // type 0 is district, 1 is street, 2 is community, matching the three click handlers.
        switch (type) {
            case 0:
                tvTitle.setText("区县信息");
                list = new ArrayList<LocationInfoEntity>();
                // The district list comes from dao.query with the fixed value 2; the empty list
                // created just before is replaced at once.
                list = dao.query(2);
                break;
            case 1:
                tvTitle.setText("街道/乡信息");
                list = new ArrayList<LocationInfoEntity>();
                dao = new LocationInfoDao(this);
                district = tvDistrict.getText().toString();
                // The district's id is taken from the first row matching its name and used as the
                // parent for the street query; for example, if that row's id is 5, the dialog
                // lists dao.query(5).
                parentId = dao.queryStreetID(district).get(0).getLocationId();
                list = dao.query(parentId);
                break;
            case 2:
                tvTitle.setText("社区/村信息");
                list = new ArrayList<LocationInfoEntity>();
                dao = new LocationInfoDao(this);
                street = tvStreet.getText().toString();
                parentId = dao.queryStreetID(street).get(0).getLocationId();
                list = dao.query(parentId);
                // streetId is assigned here when the community dialog opens. The confirm button
                // looks it up again from the displayed street name before forwarding it.
                streetId = parentId;
                break;
        }
        // The adapter receives the same list reference that the item click handler reads, so
        // positions line up.
        SelectAdapter adapter = new SelectAdapter(this, list);
        listView.setAdapter(adapter);

        // Clearing the lower views keeps an old street or community from being paired with a newly
        // chosen district or street.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LocationInfoEntity entity = list.get(position);
            String content = entity.getLocationName();
            parentId = entity.getLocationId();
            if (type == 0) {
                tvDistrict.setText(content);
                tvStreet.setText("");
                tvCommunity.setText("");
            } else if (type == 1) {
                tvStreet.setText(content);
                tvCommunity.setText("");
            } else {
                tvCommunity.setText(content);
            }
            dialog.dismiss();
        });
        // Cancel only closes the dialog and leaves the text views unchanged.
        btCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * 显示对话框并按屏幕尺寸设置其大小
     * 
     * @param layoutId 对话框布局
     * @return 已显示的对话框
     */
    private Dialog showDialogFrame(int layoutId) {
        // Builds a title-less dialog centered on screen that closes on an outside touch, sized to
        // 95% of the display width and 85% of its height, then shows it. For example, a 1080×1920
        // display gives 1026×1632, with the cast truncating any fraction.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow(); // 得到对话框的窗口．
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); // 设置窗口居中显示
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.85);
        p.width = (int) (d.getWidth() * 0.95);
        // The changed width and height take effect only once written back to the window, before
        // show.
        window.setAttributes(p); // 设置生效
        dialog.show();
        return dialog;
    }

    /**
     * 选择区县、街道、社区的dailog中填充数据的适配器
     * 
     */
    private class SelectAdapter extends BaseAdapter {
        private Context context;
        private ViewHolder holder;
        private List<LocationInfoEntity> list;
        private LayoutInflater inflater;

        public SelectAdapter(Context context, List<LocationInfoEntity> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the convertView tag; the holder field is overwritten on
            // every call and is used only within that call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_select_dialog, null);
                holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LocationInfoEntity entity = list.get(position);
            String content = entity.getLocationName();
            holder.tvSelect.setText(content);
            return convertView;
        }

        private class ViewHolder {
            private TextView tvSelect;
        }
    }

}
