/*
 * Styles one transaction-history row from its status text by comparing it with four status strings
 * from the application resources. Each match picks the button background, whether the button is
 * enabled and the status colour. Any other status falls back to the selector background, an
 * enabled button and gray text.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;

public class CustomListItem {

	/**交易状态——根据不同状态设置不同文字内容和按钮背景*/
	public static void setTextContent(String status,TextView statusTextView,ImageView imageView) {
		Resources resource = ApplicationExtension.getInstance().getResources();
		// status must be non-null, since equals is called on it; the comparison is exact, so
		// differently worded or padded text takes the fallback branch.
		if(status.equals(resource.getString(R.string.not_swipe_pay)))
		{
			imageView.setBackgroundDrawable(resource.getDrawable(R.drawable.history_edit_button_selector));
			imageView.setEnabled(true);
			statusTextView.setTextColor(resource.getColor(R.color.gray));
		}else if(status.equals(resource.getString(R.string.swipe_pay_done))){
			// The paid state is the only one that disables the button.
			imageView.setBackgroundDrawable(resource.getDrawable(R.drawable.right_arrow));
			imageView.setEnabled(false);
			statusTextView.setTextColor(Color.RED);
		}else if(status.equals(resource.getString(R.string.send_receive_sms_done))){
			imageView.setBackgroundDrawable(resource.getDrawable(R.drawable.history_edit_button_selector));
			imageView.setEnabled(true);
			statusTextView.setTextColor(Color.RED);
		}else if(status.equals(resource.getString(R.string.set_receive_done))){
			imageView.setBackgroundDrawable(resource.getDrawable(R.drawable.right_arrow));
			imageView.setEnabled(true);
			statusTextView.setTextColor(Color.RED);
		}else{
			imageView.setBackgroundDrawable(resource.getDrawable(R.drawable.history_edit_button_selector));
			imageView.setEnabled(true);
			statusTextView.setTextColor(resource.getColor(R.color.gray));
		}
	}

}
