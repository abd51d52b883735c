/*
 * Fills one ListView row per service person of an elderly care organisation with name, sex and
 * age, phone and portrait. A row is inflated only when no recycled view is passed, and every
 * field, the portrait included, is reset on each call so recycled rows carry nothing over. The
 * portrait value is appended to HttpUrls.PREFIX_3 and loaded asynchronously through the shared
 * image loader.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.renvevex.helperpersonal.service.entity.ServicePersonBean;

import java.util.List;

/**
 * 养老机构服务人员：头像、姓名、性别、年龄与电话。
 */
public class LifeServiceYLJGServicePersonListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ServicePersonBean> list;

    public LifeServiceYLJGServicePersonListAdapter(Context context, List<ServicePersonBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_life_service_person, parent, false);
        }
        // Sex and age share one text: the sex, two spaces, then the age followed by 岁, or nothing
        // when age is null; e.g. 男 and 70 give "男  70岁".
        ServicePersonBean person = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(person.getName());
        ((TextView) convertView.findViewById(R.id.tv_sex_age)).setText(person.getSex() + "  " + (person.getAge() == null ? "" : person.getAge() + "岁"));
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(person.getPhone());
        ImageView portraitIV = (ImageView) convertView.findViewById(R.id.iv_portrait);
        if (!TextUtils.isEmpty(person.getPortrait())) {
            ImageLoaderUtil.getImageLoader(context).displayImage(HttpUrls.PREFIX_3 + person.getPortrait(), portraitIV, ImageLoaderUtil.options);
        } else {
            // An empty or null portrait skips the request, and cancelling the pending load keeps
            // an earlier row's image from arriving after the view is cleared.
            ImageLoaderUtil.getImageLoader(context).cancelDisplayTask(portraitIV);
            portraitIV.setImageDrawable(null);
        }
        return convertView;
    }
}
