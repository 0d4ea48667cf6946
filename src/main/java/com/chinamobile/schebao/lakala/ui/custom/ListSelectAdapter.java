/*
 * Adapter for a list of strings shown as rows with a radio image, except that the last row gets no
 * radio. selectPosition starts at -1 and marks the chosen row. setSelectPosition only stores the
 * value, so the caller must notify the adapter before the rows redraw.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;

import java.util.ArrayList;

public class ListSelectAdapter extends BaseAdapter {

	private Context context = null;
	private int selectPosition = -1;
	private ArrayList<String> list = null;

	public ListSelectAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null; the rows follow its current contents.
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
		TypeHolder mHolder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. The white background and 20px
			// left text padding are set once at that point, and the holder then keeps the child
			// views for reuse.
			convertView = (RelativeLayout) LinearLayout.inflate(context,
					R.layout.combination_text_image, null);
			convertView.setBackgroundColor(Color.WHITE);

			mHolder = new TypeHolder();
			mHolder.textView = (TextView) convertView
					.findViewById(R.id.id_combination_text_image_text);
			mHolder.textView.setPadding(20, 0, 0, 0);

			mHolder.imageView = (ImageView) convertView
					.findViewById(R.id.id_combination_text_image_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (TypeHolder) convertView.getTag();
		}

		mHolder.textView.setText(list.get(position));
		mHolder.imageView.setId(position);

		// The last row hides its image with INVISIBLE, so the image still takes up space and the
		// text lines up with the other rows. With 4 items, rows 0 to 2 get radios and row 3 gets
		// none.
		if (position != list.size() - 1) {
			if (position == selectPosition) {
				mHolder.imageView
						.setBackgroundResource(R.drawable.radio_button_selected);
				mHolder.imageView.setVisibility(View.VISIBLE);
			} else {
				mHolder.imageView
						.setBackgroundResource(R.drawable.radio_button_unselect);
				mHolder.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.imageView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	private class TypeHolder {
		public TextView textView;
		public ImageView imageView;
	}
}
