/*
 * Base list adapter for deposit card rows. Each row is inflated or reused, filled with bank name,
 * formatted card number and holder, and then handed to the subclass hooks for the logo and the
 * status text. It also keeps an edit/default mode that refreshes the list when changed. A tap on a
 * row's right text is turned into an item click on the parent ListView.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.ViewMode;
import com.chinamobile.schebao.lakala.ui.custom.BaseListAdapter;
import com.fenvetix.library.component.IconItemView;
import com.fenvetix.library.component.IconItemView.ItemType;
import com.fenvetix.library.component.TwoLineSingleLineTextView;

import java.util.ArrayList;

public abstract class ManagerAdapter extends BaseListAdapter<DepositCard> implements IconItemView.OnClickItemListener{

	public enum EBussinessType{
		HUANKUAN,
		XINYONGKA;
	}
	
	protected Resources mResources;
	/**
	 * Changing the mode through either method below calls notifyDataSetChanged so every row is
	 * rebound.
	 */
	protected ViewMode mode = ViewMode.DEFAULT;
	protected EBussinessType type = EBussinessType.HUANKUAN;
	/**
	 * Kept so right-text taps can be replayed as item clicks on this list.
	 */
	protected ListView mParent;
	
	/**
	 * Fills the fields inherited from BaseListAdapter; the given list is the one the rows are
	 * bound from.
	 */
	public ManagerAdapter(Context context, ArrayList<DepositCard> cards, ListView parent) {
		mContext = context;
		mdatas = cards;
		mParent = parent;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResources = mContext.getResources();
	}
	
	public void setType(EBussinessType type){
		this.type = type;
	}
	
	public ViewMode changeViewMode(){
		if(ViewMode.DEFAULT == mode){
			mode = ViewMode.EDIT;
		}else{
			mode = ViewMode.DEFAULT;
		}
		notifyDataSetChanged();
		return mode;
	}
	
	public void setViewMode(ViewMode mode){
		this.mode = mode;
		notifyDataSetChanged();
	}
	
	protected abstract void processBankLogo(DepositCard data, int postion, View currentView, ViewGroup root, ViewHolder holder);
	protected abstract void processChangeMode(DepositCard data, int postion, View currentView, ViewGroup root, ViewHolder holder);
	
	
	@Override
	protected View bindView(DepositCard data, int postion, View currentView, ViewGroup root) {
		ViewHolder holder;
		
		// A new row gets its one-time styling and a ViewHolder tag; a recycled row reuses the tag.
		if (currentView == null) {
			currentView = mInflater.inflate(R.layout.xyk_depositcard_item, root, false);
			holder = new ViewHolder();
			holder.item = (TwoLineSingleLineTextView) currentView;
			holder.item.setRightTextBackgroundResource(R.drawable.action_btn_null);
			holder.item.setRightText(R.string.verify_failure);
			holder.item.setRightTextPadding(10, 10, 10, 10);
			holder.item.setVerticalLineMarginRight(2);
			holder.item.setRightTextMarginRight(2);
			holder.item.getLeftIconImageView().setBackgroundResource(R.drawable.bank_icon_empty);
			currentView.setTag(holder);
		} else {
			holder = (ViewHolder) currentView.getTag();
		}
		
		// The colour is reset on every bind so a recycled row never keeps the red text of the card
		// it showed before.
		holder.item.setRightTextColor(mResources.getColor(R.color.black));
		holder.item.setFirstLineText(data.bankName);
		holder.item.setSecondLineText(StringUtil.formatCardNumberN4S4N4(data.depositCardNo));
		holder.item.setCenterText(data.cardHolder);
		
		
		// Rewritten on every bind because a recycled view can move to another row.
		holder.position = postion;

		// The mode hook runs last, so its text, colour and arrow settings win over anything set
		// above.
		processBankLogo(data, postion, currentView, root, holder);
		processChangeMode(data, postion, currentView, root, holder);

		return currentView;
	}

	@Override
	public void OnClickItem(View view, ItemType type) {
		// Only right-text taps are forwarded; the view's tag must be the ViewHolder set in
		// bindView.
		if (type == ItemType.RightText) {
			ViewHolder holder = (ViewHolder) view.getTag();
			mParent.performItemClick(view, holder.position, getItemId(holder.position));
		}
	}
	
	public class ViewHolder {
		public TwoLineSingleLineTextView item;
		int position;
	}

}
