/*
 * Shows an array of strings as a list, one inflated row per entry with the text put in its
 * item_name TextView.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;

/**
 * Adapter for a list of single text items with a right arrow.
 */
public class SingleTextWithRightArrowAdapter extends BaseAdapter{

    private Context context;
    private String[] itemNames;

    public SingleTextWithRightArrowAdapter(Context context, String[] itemNames){
        this.context = context;
        this.itemNames = itemNames;
    }

    @Override
    public int getCount() {
        return itemNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are the strings themselves, and getItemId below uses the position as the id.
        return itemNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // 获取viewHolder
        if(convertView == null){
            // Inflated with no parent; the TextView is kept as the view's tag so recycled rows
            // skip the findViewById lookup.
            convertView = LinearLayout.inflate(context, R.layout.single_text_with_right_arrow, null);
            textView = (TextView)convertView.findViewById(R.id.item_name);
            // 将获取到的viewHolder存入convertView中
            convertView.setTag(textView);
        }
        else{
            // 从缓存中获取
            textView = (TextView) convertView.getTag();
        }
        // 设置数据
        textView.setText(itemNames[position]);
        // The same view comes back whether fresh or recycled, with its text replaced for this
        // position.
        return convertView;
    }
}
