/*
 * Switches a card-password screen between its swipe-enabled and swipe-disabled looks, reusing the
 * password field, animated image and reswipe button it inherits from CommonCardPasswordHandler.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.view.View;

import com.chinamobile.schebao.R;

public class CustomCardPasswordHandler  extends CommonCardPasswordHandler{

	private Context context;
	
	public CustomCardPasswordHandler(Context context, int scrollViewId) {
		super(context, scrollViewId);
		this.context = context;
	}
	
	/**启用刷卡功能*/
	public void enableSwiperLayout()
	{
		passwordEditText.setEnabled(true);
		// Removes the still swipe_0 background that disableSwiperLayout sets, so only the
		// animation shows.
		dynamicImageView.setBackgroundResource(0);
		dynamicImageView.setGif(R.drawable.swipe);
		passwordEditText.setHint(context.getResources().getString(R.string.debcard_PW_hint));
	}

	/**禁用刷卡功能*/
	public void disableSwiperLayout() {
		passwordEditText.setHint(context.getResources().getString(R.string.query_input_card_PW));
		passwordEditText.setEnabled(false);
		// Stops the animation before the still frame is set as background.
		dynamicImageView.stopGif();
		reswipeButton.setVisibility(View.GONE);
		dynamicImageView.setVisibility(View.VISIBLE);
		dynamicImageView.setBackgroundResource(R.drawable.swipe_0);
	}
	

}
