/*
 * Shows the user guide as an expandable list of questions and answers read from two asset text
 * files. init makes a rotated copy of the arrow drawable on the UI thread, builds the list in the
 * background, and attaches it in postExecute. Line i of "user_guide_titles" pairs with line i of
 * "user_guide_contents". Each item's title row uses the activity as its click listener, and
 * onClick toggles the answer and swaps the arrow between the rotated bitmap and the original
 * drawable.
 */
package com.chinamobile.schebao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends com.chinamobile.schebao.lakala.ui.custom.BaseActivity implements View.OnClickListener{
	/**
	 * Activity context captured at construction and used for inflating layouts and reading assets.
	 */
	private Context mContext = UserGuideActivity.this;
	
	/**
	 * Arrow image turned 90 degrees. It is built once in init and shared by every item and by
	 * onClick.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
	
	private void init() {
		super.initUI();
		navigationBar.setTitle(getString(R.string.more_user_guide));
		
		final LinearLayout contentFQA = (LinearLayout) findViewById(R.id.ll_FAQ);
		final LinearLayout llFAQCategory = (LinearLayout) findViewById(R.id.ll_FAQ_category);
		
		// The arrow resource is decoded first, then replaced by a copy turned 90 degrees by the
		// matrix; the filter flag smooths the rotated pixels.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fenvetix_arrow_right_1);
		Matrix matrix = new Matrix();
		matrix.setRotate(90);
		// 创建新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		
		// Asset reads and inflation run in doInBackground; postExecute adds the finished layout to
		// contentFQA on the UI thread.
		new AsyncTaskDoing() {
			LinearLayout llOne = null;
			
			@Override
			public void progressUpdate(int i) {
			}
			
			@Override
			public void preExecute() {
			}
			
			@Override
			public void postExecute() {
				contentFQA.addView(llOne);
			}


			@Override
			public void doInBackground() {
				// Exceptions are logged by type. The ArrayIndexOutOfBoundsException message asks
				// that the title and content files have matching lines.
				try {
					llOne = initFAQLayout();
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("UserGuideActivity", "请确保帮助标题和帮助内容一致");
				}catch (Exception e) {
					Log.e("UserGuideActivity", e.getMessage());
				} 
			}
		}.execute();
	}
	
	/**
	 * Builds one vertical container with one inflated help item per title line. If either asset
	 * file cannot be read, the empty container is returned. The loop runs over titles.size(), so
	 * extra content lines are ignored; for example, 3 titles and 4 content lines give 3 items.
	 */
	private LinearLayout initFAQLayout() {
		final LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		List<String> titles = getAssetsFile(mContext, "user_guide_titles");
		List<String> contents = getAssetsFile(mContext, "user_guide_contents");
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		
		if((titles != null) && (contents != null)) {
			int count = titles.size();
			for (int i = 0; i < count; i++) {
				View FAQ = layoutInflater.inflate(R.layout.activity_help_item, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A one-pixel bottom margin leaves a thin gap between consecutive items.
				lp.setMargins(0, 0, 0, 1);
				FAQ.setLayoutParams(lp);
				
				// Clicks go to the activity's onClick, which finds this item's content and arrow
				// through the row's parent.
				FAQ.findViewById(R.id.ll_help_title).setOnClickListener(this);
				TextView title = (TextView) FAQ.findViewById(R.id.tv_help_title);
				TextView content = (TextView) FAQ.findViewById(R.id.tv_help_content);
				ImageView imageView = (ImageView) FAQ.findViewById(R.id.iv_help_arrow);
				title.setText(titles.get(i));
				content.setText(contents.get(i));
				// Every item starts with the rotated arrow, and onClick keeps the arrow and the
				// answer visibility in step from then on.
				imageView.setImageBitmap(bitmap);
				ll.addView(FAQ);
			}
		}
		
		return ll;
	}
	
	private LinearLayout initFAQCategoryLayout() {
		final LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		List<String> titles = getAssetsFile(mContext, "FAQ_category_titles");
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		FAQTitleClick listener = new FAQTitleClick(titles);
		
		if(titles != null) {
			int count = titles.size();
			int row = (count%2) != 0 ? (count/2)+1 : (count/2);
			for (int i = 0, j=0; i < row; i++) {
				if(j < count) {
					View FAQ = layoutInflater.inflate(R.layout.activity_help_item_title, null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 1, 0, 0);
					FAQ.setLayoutParams(lp);
					
					TextView titleR = (TextView) FAQ.findViewById(R.id.tv_help_title_r);
					titleR.setText(titles.get(j));
					TextView titleL = (TextView) FAQ.findViewById(R.id.tv_help_title_l);
					titleL.setText(titles.get(++j));
					
					titleR.setOnClickListener(listener);
					titleL.setOnClickListener(listener);
					
					ll.addView(FAQ);
					j++;
				}
			}
			
			return ll;
		} else {
			return ll;
		}
	}
	
	/**
	 * 获取assets指定目录的文件到List并返回
	 * @param context Context
	 * @param fileName 文件名
	 * @return 文件对应的List
	 */
	private List<String> getAssetsFile(Context context, String fileName) {
		InputStream in = null;
		try {
			List<String> list = new ArrayList<String>();
			in = context.getResources().getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String line = null;
			while((line = br.readLine()) != null) {
				list.add(line);
			}
			
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	private class FAQTitleClick implements View.OnClickListener {
		private List<String> titles  = null;
		public  FAQTitleClick(List<String> titles) {
			this.titles = titles;
		}
		
		@Override
		public void onClick(View v) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// v is the title row, and its parent is the whole help item that holds the content text
		// and the arrow.
		LinearLayout view = (LinearLayout) v.getParent();
		TextView content = (TextView) view.findViewById(R.id.tv_help_content);
		ImageView arrow = (ImageView) view.findViewById(R.id.iv_help_arrow);
		// Visible content is hidden and gets the rotated arrow, and hidden content is shown with
		// the original drawable. For example, a first tap on an item whose answer is hidden shows
		// it and sets the unrotated arrow.
		if(content.getVisibility() == View.VISIBLE) {
			arrow.setImageBitmap(bitmap);
			content.setVisibility(View.GONE);
		} else {
			arrow.setImageResource(R.drawable.fenvetix_arrow_right_1);
			content.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
