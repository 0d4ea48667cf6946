/*
 * Selection screen for a list field: it reads a key from the launching intent, fetches the
 * matching parameter object from ListField's static map, and lists its items with a check mark on
 * the current choice. A tap sets the choice on the field object directly, returns the field's name
 * and the item's value and text as result extras, and finishes. onDestroy removes the map entry,
 * so each key serves one screen.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import org.json.JSONObject;

public class ListFieldItemsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String parameterKey; // 参数的key值
	private TextView lableText; // 标题
	private LinearLayout listLayout; // 显示列表的布局layout
	private ListField.ListFieldItemParameter parameter; // 实体参数
	private ListView listView; // 选择列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_form_listfield_select_items);
		
		initUI();
	}

	@Override
    protected void onDestroy()
    {
        // Frees the entry, which otherwise stays in ListField's static map.
        if(this.parameterKey != null && !"".equals(this.parameterKey))
        	ListField.removeListFieldItemParameter(this.parameterKey);
        super.onDestroy();
    }
	
	@Override
	protected void initUI() {
		super.initUI();
		lableText = (TextView) findViewById(R.id.id_form_listfield_items_lable);
		listLayout = (LinearLayout) findViewById(R.id.id_form_listfield_items_layout);
		listView = (ListView) findViewById(R.id.id_form_listfield_items_list);
		listLayout.setVisibility(View.VISIBLE);

		parameterKey = getIntent().getStringExtra(
				ListField.LIST_ITEM_ACTIVITY_PARAMETER_NAME);
		// Null when the key is unknown; the list then shows nothing, since getCount returns 0.
		parameter = ListField.getListFieldItemParameter(parameterKey);

		if (parameter != null) {
			navigationBar.setTitle(parameter.titleText);
			lableText.setText(parameter.lableText);
			DataSelectAdapter adapter = new DataSelectAdapter(this,
					parameter);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, parameter.backToClass);
		// Result extras: the field name under LIST_ITEM_ACTIVITY_RETURN_IDENTITY, plus the item's
		// value and text under the field's key names, e.g. "value" to "2" and "text" to "B".
		if (parameter != null && parameter.field != null) {
			intent.putExtra(ListField.LIST_ITEM_ACTIVITY_RETURN_IDENTITY,
					parameter.field.getName());
			if (parameter != null && parameter.listItems != null
					&& position >= 0
					&& position < parameter.listItems.length()) {
				JSONObject item = parameter.listItems.optJSONObject(position);
				if (item != null) {
					if (parameter.field instanceof ListField) {
						// The selection is applied to the field here, and any exception is ignored
						// so a result is still returned.
						try {
							((ListField) parameter.field)
									.setSelected(position);
						} catch (Exception ex) {
						}
					}
					intent.putExtra(parameter.itemValueName,
							item.optString(parameter.itemValueName));
					intent.putExtra(parameter.itemTextName,
							item.optString(parameter.itemTextName));
				}
			}
		}
		// RESULT_OK is returned even when no item extras were added.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private class DataSelectAdapter extends BaseAdapter {
		private ListField.ListFieldItemParameter parameter;
		private Context mContext;

		public DataSelectAdapter(Context context, ListField.ListFieldItemParameter parameter) {
			mContext = context;
			this.parameter = parameter;
		}

		@Override
		public int getCount() {
			return this.parameter != null && this.parameter.listItems != null ? this.parameter.listItems
					.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; items are read from parameter.listItems.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Holder holder;
			// Reuses recycled rows through the Holder tag, so the child views are looked up once
			// per row view.
			if (convertView == null) {
				convertView = RelativeLayout.inflate(mContext,
						R.layout.common_item_select_value, null);
				holder = new Holder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_value);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.checkImg);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			JSONObject item = this.parameter.listItems.optJSONObject(position);
			// The image id holds the row position for the check below. A row is checked when its
			// position equals selectedIndex, or, when there is no index, when its value equals a
			// non-empty selectedValue: index -1 with value "2" checks the item whose value is "2".
			holder.imageView.setId(position);
			if (holder.imageView.getId() == this.parameter.selectedIndex
					|| (this.parameter.selectedIndex < 0
					&& this.parameter.selectedValue != null 
					&& !"".equals(this.parameter.selectedValue)
					&& item != null && item.optString(this.parameter.itemValueName).equals(this.parameter.selectedValue))) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same with or without the
				// mark.
				holder.imageView.setVisibility(View.INVISIBLE);
			}

			if (item != null) {
				holder.textView.setText(item
						.optString(this.parameter.itemTextName));
			}
			return convertView;
		}

		public class Holder {
			private TextView textView;
			private ImageView imageView;
		}
	}
}
