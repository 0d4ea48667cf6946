/*
 * Fills a LinearLayout of the context activity, found by layoutId, with label/value rows built
 * from a list of OrderItemData. setDataToLayout picks one of three rows for each item: a vertical
 * row for certain labels, a record-style row, or a horizontal row. In the horizontal row,
 * full-width spaces right-align the label, and the value can be shown as money, in red or partly
 * coloured. setShdouanRecordLayout uses record rows for every item, while setTransDataInLayout
 * puts all items into one TableLayout. The setters only take effect if called before a fill
 * method. Each fill method clears the parent first, so calling it again replaces the rows.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.OrderItemData;

import java.util.ArrayList;

/**
 * 订单列表适配器
 */
public class CustomOrderListAdapter {
	private float textSize;			//文字大小
	private boolean isUseForConfirmLayout =false;  //确认页面布局的组件
	private Context context;
	private ArrayList<OrderItemData> data;
	/**
	 * The fill methods cast context to Activity and look up a LinearLayout with this id in it.
	 */
	private int layoutId = R.id.id_common_order_items;	//父布局只能在这个范围内   不然方法不通用
	/**
	 * Target label width in full-width characters, used only by the horizontal rows of
	 * setDataToLayout; vertical and record rows always pad to 6.
	 */
	private int allignCharCount = 6;	//对齐填充字符串个数(全角)   左边字符最长字符
	private boolean isFormatString = true;

	public CustomOrderListAdapter(Context context,ArrayList<OrderItemData> data) {
		this.context = context;
		this.data = data;
	}
	
	/**
	 * 设置对齐填充字符串个数(全角)
	 * @param allignCharCount
	 */
	public void setAllignCharCount(int allignCharCount) {
		this.allignCharCount = allignCharCount;
	}
	
	/**
	 * 设置父布局
	 * @param layoutId
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	
	  /**是否使用确认页布局*/
	public void setUseForConfirmLayout(boolean isUseForConfirmLayout) {
		this.isUseForConfirmLayout = isUseForConfirmLayout;
	}
	
	/**是否需要格式化字符*/
	public void setFormatString(boolean isFormatString) {
		this.isFormatString = isFormatString;
	}

	/**设置文字大小*/
	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}
	
	/**添加数据*/
	public void setDataToLayout() {
		LinearLayout parent_items = (LinearLayout) ((Activity)context).findViewById(layoutId);
		parent_items.removeAllViews();
		LinearLayout layout;
		int listSize = data.size();
		for (int i = 0; i < listSize; i++) {
			// Labels are compared after trim, so surrounding spaces don't change the choice; 取票方式,
			// 商品描述 and 座位信息 all get the vertical row.
			if("取票方式".equals(data.get(i).left.trim()) || "商品描述".equals(data.get(i).left.trim())){
				//显示取票方式的侧边对齐
				layout = getItemLayout(isFormatString, i);
			}else if("座位信息".equals(data.get(i).left.trim())){
				//显示座位信息的侧边对齐
				layout = getItemLayout(isFormatString, i);
			}else if("商户名称".equals(data.get(0).left.trim()))
			{	
				// This branch tests the first item's label, not item i's, so once data.get(0) is
				// 商户名称 every item not caught above gets a record row.
				layout = getRecordItemLayout(i);
			}else{
				layout = (LinearLayout)LinearLayout.inflate(context, R.layout.combination_label_value, null);
				TextView label = (TextView)layout.findViewById(R.id.id_combination_label_value_label);
				TextView value = (TextView)layout.findViewById(R.id.id_combination_label_value_value);
				StringBuilder sb = new StringBuilder();

				if(isFormatString)
				{
					//在标签左方填充相应数目的全角空格,使标签右对齐
					int length = data.get(i).left.length();
					int addSpaceSize = 0;
					if(length<allignCharCount){
						addSpaceSize = allignCharCount - length;
					}
					for(int j=0;j<addSpaceSize;j++)
					{
						sb.append("　");
					}
				}
				
				// When isNull() is true the label keeps its inflated text, but the value is still
				// set below.
				if(!data.get(i).isNull()){
					label.setText(sb.toString()+data.get(i).left+"：");
				}
				String rightValue = data.get(i).right;
				if(data.get(i).isMoneyFlag()){
					// Money values go through Util.formatAmount and get a " 元" suffix before any
					// colouring.
					rightValue = Util.formatAmount(rightValue)+" 元";
				}
				if(data.get(i).isTextRed())
				{
					SpannableStringBuilder redText = Util.buildRed(rightValue, 0, rightValue.length()-1);
					value.setText(redText);
				}else{
					value.setText(rightValue);
				}
				// This replaces whatever text the red or plain branch set, building fresh from
				// rightValue; getStart and getEnd must lie within rightValue or setSpan throws.
				if (data.get(i).isSpanText()) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							rightValue);
					// 设置文字局部颜色
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(
							data.get(i).getColor());
					builder.setSpan(greenSpan, data.get(i).getStart(),
							data.get(i).getEnd(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					value.setText(builder);
				}
				if(isUseForConfirmLayout)
				{
					//第一行顶边距10，最后一行顶边距20、底边距10，其余行顶边距20
					value.getPaint().setFakeBoldText(true);	//加粗
					// With a single item the i==0 case wins, so that row gets only the top padding
					// of 10.
					if(i==0)
					{
						layout.setPadding(0, 10, 0, 0);
					}
					else if(i==listSize-1)
					{
						layout.setPadding(0, 20, 0, 10);
					}
					else
					{
						layout.setPadding(0, 20, 0, 0);
					}
				}else{
					value.getPaint().setFakeBoldText(false);
					layout.setPadding(0, 10, 0, 0);
				}
			}
			parent_items.addView(layout);
		}
	}
	
	/**
	 * Vertical row that pads to a fixed 6 characters regardless of allignCharCount and always sets
	 * the label and a plain value, with no money, colour or span handling.
	 */
	private LinearLayout getItemLayout(boolean isFromatString,int i){
		LinearLayout layout = (LinearLayout)LinearLayout.inflate(context, R.layout.combination_label_value_vertical, null);
		TextView label = (TextView)layout.findViewById(R.id.id_combination_label_value_label);
		TextView value = (TextView)layout.findViewById(R.id.id_combination_label_value_value);
		StringBuilder sb = new StringBuilder();

		if(isFromatString)
		{
			//在标签左方填充相应数目的全角空格,使标签右对齐
			int length = data.get(i).left.length();
			int addSpaceSize = 0;
			if(length<6){
				addSpaceSize = 6 - length;
			}
			for(int j=0;j<addSpaceSize;j++)
			{
				sb.append("　");
			}
		}
		
		label.setText(sb.toString()+data.get(i).left+"：");
		
		String rightValue = data.get(i).right;
		value.setText(rightValue);
		return layout;
	}
	
	/**
	 * Record row whose label is padded to 6 full-width characters with no trailing colon; a money
	 * item instead shows ￥ plus the formatted amount in red.
	 */
	private LinearLayout getRecordItemLayout(int i)
	{
		LinearLayout layout = (LinearLayout)LinearLayout.inflate(context, R.layout.shoudan_trans_detail_items, null);
		TextView label = (TextView)layout.findViewById(R.id.item_name);
		TextView value = (TextView)layout.findViewById(R.id.item_detail);
		StringBuilder sb = new StringBuilder();

			//在标签左方填充相应数目的全角空格,使标签右对齐
			int length = data.get(i).left.length();
			int addSpaceSize = 0;
			if(length<6){
				addSpaceSize = 6 - length;
			}
			for(int j=0;j<addSpaceSize;j++)
			{
				sb.append("　");
			}
		
		label.setText(sb.toString()+data.get(i).left);
		String rightValue = data.get(i).right;
		value.setText(rightValue);
		if(data.get(i).isMoneyFlag()){
			value.setTextColor(Color.RED);
			value.setText("￥"+Util.formatAmount(data.get(i).right));
		}
		
				
		return layout;
	}
	
	/**仅收单交易记录流水信息*/
	public void setShdouanRecordLayout()
	{
		LinearLayout parent_items = (LinearLayout) ((Activity)context).findViewById(layoutId);
		parent_items.removeAllViews();
		int listSize = data.size();
		for (int i = 0; i < listSize; i++) {
			parent_items.addView(getRecordItemLayout(i));
		}
	}
	
	
	/**
	 * 设置页面布局
	 */
	public void setTransDataInLayout() {
		LinearLayout parent_items = (LinearLayout) ((Activity)context).findViewById(layoutId);
		parent_items.removeAllViews();
		parent_items.addView(getDataInTableLayout());
	}
	
	
	/**
	 * Builds one TableRow per item from tablerow_item, showing each value in either the normal or
	 * the smaller view and hiding the other.
	 */
	private TableLayout getDataInTableLayout() {
		TableLayout tableLayout = new TableLayout(context);
		
		TextView smlTextView;
		TextView valueTextView;
		TextView nameTextView;
		for (int i = 0; i < data.size(); i++) {
			OrderItemData item = data.get(i);

			TableRow tblRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.tablerow_item, null);
			nameTextView = (TextView) tblRow.findViewById(R.id.name);
			valueTextView = (TextView) tblRow.findViewById(R.id.value);
			smlTextView = (TextView) tblRow.findViewById(R.id.value_smaller);

			nameTextView.setText(item.left);
			
			if (item.isMoneyFlag()) {
				valueTextView.setVisibility(View.VISIBLE);
				smlTextView.setVisibility(View.GONE);
				valueTextView.setTextColor(Color.RED);

				// A null or empty amount shows as an empty value rather than a lone ￥.
				String temp = item.right == null ? "" : item.right;
				valueTextView.setText(temp.length() == 0 ? "" : "￥"+Util.formatAmount(temp));
			}else{
				if(item.right==null )
				{
					// Writes the empty string back into the item, so the caller's list is changed.
					item.right = "";
				}
				// A 13-character value, such as a long order number, moves to the smaller view; 12
				// characters or fewer use the normal view.
				if(item.right.length()>12)
				{
					valueTextView.setVisibility(View.GONE);
					smlTextView.setText(item.right);
					smlTextView.setVisibility(View.VISIBLE);
				}else{
					valueTextView.setVisibility(View.VISIBLE);
					smlTextView.setVisibility(View.GONE);
					valueTextView.setText(item.right);
				}
			}

			tableLayout.addView(tblRow);
		}
		return tableLayout;
	}
	
	/**获取单选按钮选中的位置*/
	public int getPosition()
	{
		return position;
	}
	
	private ArrayList<RadioButton> radioButtonLists = new ArrayList<RadioButton>();
	/**
	 * Stays -1 until a radio button click stores its tag.
	 */
	int position = -1;
	/**单选按钮监听器，用于监听事件*/
	View.OnClickListener radioOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each radio button's tag must be an Integer equal to its index in radioButtonLists,
			// or the cast or the lookup fails.
			position = (Integer)v.getTag();
			RadioButton radio = radioButtonLists.get(position); 
			// Unchecking all, then checking the clicked one, leaves at most one checked; clicking
			// an already checked button changes nothing.
			if (!radio.isChecked()) {
				for (RadioButton r : radioButtonLists) {
					r.setChecked(false);
				}
				radio.setChecked(true);
			}  
		}
	};

}
