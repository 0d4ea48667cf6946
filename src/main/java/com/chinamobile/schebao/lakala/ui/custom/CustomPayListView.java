/*
 * Shows a list of fee rules as single-choice rows, with a radio image beside each rule's name on
 * the right or the left. The constructor inflates a resource, moves its ListView into the given
 * layout, installs an inner adapter over the rule list and passes item clicks to the caller's
 * listener. The selected row is held in selectPosition, which the adapter compares with each row
 * while drawing. A change made through updateData, updateItemPosition or onItemClick appears only
 * after the adapter is notified.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.datadefine.FeeRule;

import java.util.List;

// 自定义转账方式列表
public class CustomPayListView implements AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;

	private List<FeeRule> feeRules = null;
	private ListSelectAdapter mAdapter = null;
	// 选中的position
	private int selectPosition;
	private boolean isShowRight = false;

	private int pos;

	/**
	 * Same as the full constructor, with the radio image drawn on the left.
	 */
	public CustomPayListView(Context context, int resourceId,
			ViewGroup layout, List<FeeRule> feeRules,
			AdapterView.OnItemClickListener listener) {

		this(context, resourceId, layout, feeRules, listener, false);
	}

	public CustomPayListView(Context context, int resourceId,
			ViewGroup layout, List<FeeRule> feeRules,
			AdapterView.OnItemClickListener listener, boolean isShowRight) {

		this.mContext = context;
		this.isShowRight = isShowRight; // 是否在右侧显示单选框，false表示在左侧显示
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The resource's root view must itself be the ListView with id remit_mode_list. It is
		// inflated without being attached and then added to layout, and a view that already has a
		// parent cannot be added again.
		View view = mInflater.inflate(resourceId, layout, false);
		mListView = (ListView) view.findViewById(R.id.remit_mode_list);

		layout.addView(mListView);

		this.feeRules = feeRules;
		mAdapter = new ListSelectAdapter(mContext, this.feeRules);
		mListView.setAdapter(mAdapter);

		// Runs after setAdapter so that the sizing sees the adapter's rows; updateData and
		// notifyDataSetChanged run it again after data changes.
		ListUtil.setListViewHeightBasedOnChildren(mListView);

		// 给list添加监听
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * 更新ListView数据
	 * 
	 * @param feeRules
	 *            手续费规则列表
	 * @param selectPosition
	 *            选中项的Position
	 */
	public void updateData(List<FeeRule> feeRules, int selectPosition) {
		// Does nothing when the object was built with a null list, so the new list and position
		// are then ignored. The adapter's own list field is replaced as well, because the adapter
		// reads its rows from that field.
		if (this.feeRules != null) {
			this.feeRules = feeRules;
			mAdapter.supportFees = this.feeRules;
			this.selectPosition = selectPosition;

			mAdapter.notifyDataSetChanged();
			ListUtil.setListViewHeightBasedOnChildren(mListView);
		}
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			ListUtil.setListViewHeightBasedOnChildren(mListView);
		}
	}

	/**
	 * Only stores the index; rows keep their old radio images until notifyDataSetChanged runs.
	 */
	public void updateItemPosition(int position) {
		selectPosition = position;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		selectPosition = position;
		mAdapter.notifyDataSetChanged();
	}

	private class ListSelectAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<FeeRule> supportFees = null;

		public ListSelectAdapter(Context context, List<FeeRule> supportFees) {
			this.mContext = context;
			this.supportFees = supportFees;
		}

		/**
		 * A null list gives zero rows, so nothing is drawn.
		 */
		public int getCount() {
			return supportFees != null ? supportFees.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TypeHolder mHolder = null;
			if (convertView == null) {
				convertView = (LinearLayout) LinearLayout.inflate(mContext,
						R.layout.common_select_item_image, null);
				mHolder = new TypeHolder();
				mHolder.textView = (TextView) convertView
						.findViewById(R.id.id_check_text);
				mHolder.imageView = (ImageView) convertView
						.findViewById(R.id.id_check_image);
				mHolder.editImage = (ImageView) convertView
						.findViewById(R.id.id_check_check_btn);
				convertView.setTag(mHolder);
			} else {
				mHolder = (TypeHolder) convertView.getTag();
			}

			// Each child view's id is set to its row position, so a touch handler can read the row
			// back from the view.
			mHolder.textView.setId(position);
			mHolder.textView.setText(supportFees.get(position).transName);

			mHolder.imageView.setId(position);

			mHolder.editImage.setId(position);

			// Right mode shows the selection state on the right-hand image and removes the left
			// one from layout. Left mode draws the state on the left image instead.
			if (isShowRight) {
				if (position == selectPosition) {
					mHolder.editImage
							.setBackgroundResource(R.drawable.radio_button_selected);
					mHolder.editImage.setVisibility(View.VISIBLE);
				} else {
					mHolder.editImage
							.setBackgroundResource(R.drawable.radio_button_unselect);
					mHolder.editImage.setVisibility(View.VISIBLE);
				}

				mHolder.imageView.setVisibility(View.GONE);
			} else {
				if (position == selectPosition) {
					mHolder.imageView
							.setBackgroundResource(R.drawable.radio_button_selected);
				} else {
					mHolder.imageView
							.setBackgroundResource(R.drawable.radio_button_unselect);
				}
				mHolder.imageView.setVisibility(View.VISIBLE);

				mHolder.editImage.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The row comes from the id set in getView. Returning false lets the touch
						// go on to click handling.
						pos = v.getId();
						return false;
					}
				});

				mHolder.editImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

			return convertView;
		}

		private class TypeHolder {
			public TextView textView;
			public ImageView editImage;
			public ImageView imageView;
		}
	}
}
