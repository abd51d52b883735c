/*
 * Base adapter for selection lists. It holds the caller's list, inflates one text row per item,
 * and asks a subclass only for each item's text through getText. A row passed back for reuse is
 * rebound, and its text view is looked up again each time.
 */
package com.renvevex.helperpersonal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

import java.util.List;

/**
 * The list of a selection dialog: one line of text for each item.
 */
public abstract class SelectItemAdapter<T> extends BaseAdapter {
    /**
     * The same list object the caller passed, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List<T> list;
    private LayoutInflater inflater;

    public SelectItemAdapter(Context context, List<T> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Called each time a row is bound, for the item at that position.
     */
    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout params on the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_select_dialog, null);
        }
        TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
        tvItem.setText(getText(getItem(position)));
        return convertView;
    }
}
