/*
 * Shows record pictures in a RecyclerView. Each string in the data list is a path that is appended
 * to the server address and loaded into the row's image view through the shared image loader.
 * addDatas replaces all paths and refreshes every row.
 */
package com.renvevex.helperpersonal.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录图片展示适配器
 */

public class RecordPictureAdapter extends RecyclerView.Adapter<RecordPictureAdapter.ViewHolder>{

    private Context context;

    /**
     * The adapter's own list of paths; addDatas clears and refills it, so it is never null.
     */
    private List<String> datas=new ArrayList<>();

    public RecordPictureAdapter(Context context){

        this.context=context;
    }

    public void addDatas(List<String> datas){

        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (datas!=null&&datas.size()>0){

            // The URL is built by plain string concatenation, so each stored path must already
            // carry whatever separator the server address needs.
            ImageLoaderUtil.getImageLoader(context).displayImage(HttpUrls._SERVER_ADDRESS+ datas.get(position),holder.showIv);

        }

    }

    @Override
    public int getItemCount() {
        return datas!=null&&datas.size()>0?datas.size():0;
    }

    class ViewHolder  extends  RecyclerView.ViewHolder{

        ImageView showIv;

        public ViewHolder(View itemView) {
            super(itemView);
            showIv = (ImageView) itemView.findViewById(R.id.iv_show);
        }

    }

}
