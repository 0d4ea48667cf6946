/*
 * Help screen that reads FAQ titles and answers from two asset text files, one entry per line. It
 * builds an expandable row for each pair through AsyncTaskDoing and appends the result to the FAQ
 * container once built. Each row's title bar toggles its answer in onClick, swapping the arrow
 * between a 90-degree rotated bitmap and the plain drawable. A second builder lays category titles
 * out two per row, and getAssetsFile is the one reader both builders use, returning null when an
 * asset can't be read.
 */
package com.chinamobile.hebao.subfragment;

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
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助页面
 */
public class SystemHelpActivity extends BaseActivity implements View.OnClickListener
{
	private Context mContext = this;
	/**
	 * The right arrow rotated 90 degrees, built once in init and shared by every row and by
	 * onClick for the collapsed state.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.more_2, StatisticsManager.DESC_more_2, StatisticsManager.ORIGIN_MORE);
		init();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AVAnalytics.onResume(this);
	}

	private void init()
	{
		super.initUI();
		navigationBar.setTitle(getString(R.string.more_about_help));

		final LinearLayout contentFQA = (LinearLayout) findViewById(R.id.ll_FAQ);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_FAQ_category);

		// The rotation must be done before the rows are built, because initFAQLayout puts this
		// bitmap into each arrow.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fenvetix_arrow_right_1);
		Matrix matrix = new Matrix();
		matrix.setRotate(90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		new AsyncTaskDoing()
		{
			// Carries the built layout from doInBackground to postExecute; it stays null if
			// building threw, so nothing is added.
			LinearLayout llOne = null;

			@Override
			public void progressUpdate(int progress)
			{
			}

			@Override
			public void preExecute()
			{
			}

			@Override
			public void postExecute()
			{
				if (llOne != null)
					contentFQA.addView(llOne);
			}

			@Override
			public void doInBackground()
			{
				// Any exception while building leaves llOne null, and the error is only logged.
				try
				{
					llOne = initFAQLayout();
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					Log.e("UserGuideActivity", "请确保帮助标题和帮助内容一致");
				}
				catch (Exception e)
				{
					Log.e("UserGuideActivity", e.getMessage());
				}
			}
		}.execute();
	}

	/**
	 * 绘制帮助内容
	 */
	private LinearLayout initFAQLayout()
	{
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Line i of FAQ_titles pairs with line i of FAQ_contents; the loop runs over the title
		// count, so contents needs at least as many lines or get throws and the whole build is
		// dropped.
		List<String> titles = getAssetsFile(mContext, "FAQ_titles");
		List<String> contents = getAssetsFile(mContext, "FAQ_contents");
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);

		// A missing or unreadable file gives null and so an empty layout.
		if (null == titles || null == contents)
			return ll;
		int count = titles.size();
		for (int i = 0; i < count; i++)
		{
			View FAQ = layoutInflater.inflate(R.layout.activity_help_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The one-pixel bottom margin leaves a gap between rows.
			lp.setMargins(0, 0, 0, 1);
			FAQ.setLayoutParams(lp);

			// The activity handles every title bar click, and onClick reaches the answer through
			// the bar's parent.
			FAQ.findViewById(R.id.ll_help_title).setOnClickListener(this);
			TextView title = (TextView) FAQ.findViewById(R.id.tv_help_title);
			TextView content = (TextView) FAQ.findViewById(R.id.tv_help_content);
			ImageView imageView = (ImageView) FAQ.findViewById(R.id.iv_help_arrow);
			title.setText(titles.get(i));
			content.setText(contents.get(i));
			imageView.setImageBitmap(bitmap);
			ll.addView(FAQ);
		}
		return ll;
	}

	/**
	 * 绘制帮助标题，其点击功能未实现
	 */
	private LinearLayout initFAQCategoryLayout()
	{
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		List<String> titles = getAssetsFile(mContext, "FAQ_category_titles");
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		FAQTitleClick listener = new FAQTitleClick(titles);
		if (null == titles)
			return ll;
		int count = titles.size();
		int row;
		// Two titles per row, rounded up: 5 titles give 3 rows pairing 0-1, 2-3 and 4 alone, while
		// 4 titles give 2 rows.
		if (count % 2 != 0)
		{
			row = count / 2 + 1;
		}
		else
		{
			row = count / 2;
		}
		for (int i = 0, j = 0; i < row; i++)
		{
			if (j < count)
			{
				View FAQ = layoutInflater.inflate(R.layout.activity_help_item_title, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 1, 0, 0);
				FAQ.setLayoutParams(lp);

				TextView titleR = (TextView) FAQ.findViewById(R.id.tv_help_title_r);
				// The right-hand view takes the first title of the pair and the left-hand view the
				// second.
				titleR.setText(titles.get(j++));
				TextView titleL = (TextView) FAQ.findViewById(R.id.tv_help_title_l);
				// an odd count leaves the last row with a single title
				if (j < count)
					titleL.setText(titles.get(j));
				// Advances past the left slot even when it stayed empty, so each row starts on an
				// even index.
				j++;

				titleR.setOnClickListener(listener);
				titleL.setOnClickListener(listener);
				ll.addView(FAQ);
			}
			else
			{
				break;
			}
		}
		return ll;
	}

	/**
	 * Reads the named asset as UTF-8, one list entry per line without line breaks, so an empty
	 * file gives an empty list. An IOException such as a missing asset gives null, and the stream
	 * is closed in finally in both cases.
	 */
	private List<String> getAssetsFile(Context context, String filename)
	{
		InputStream in = null;
		try
		{
			List<String> list = new ArrayList<String>();
			in = context.getResources().getAssets().open(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null)
			{
				list.add(str);
			}
			return list;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v)
	{
		// v is the title bar; its parent is the inflated row, which must be a LinearLayout holding
		// both the answer and the arrow.
		LinearLayout view = (LinearLayout) v.getParent();
		TextView content = (TextView) view.findViewById(R.id.tv_help_content);
		ImageView arrow = (ImageView) view.findViewById(R.id.iv_help_arrow);
		// A visible answer collapses and gets the rotated arrow; a hidden one expands and its
		// arrow goes back to the drawable.
		if (content.getVisibility() == View.VISIBLE)
		{
			arrow.setImageBitmap(bitmap);
			content.setVisibility(View.GONE);
		}
		else
		{
			arrow.setImageResource(R.drawable.arrow_right);
			arrow.setImageResource(R.drawable.fenvetix_arrow_right_1);
			content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * One instance is shared by both title views of every category row and keeps the titles list
	 * it was given.
	 */
	private class FAQTitleClick implements View.OnClickListener
	{
		private List<String> titles = null;

		public FAQTitleClick(List<String> titles)
		{
			this.titles = titles;
		}

		@Override
		public void onClick(View v)
		{
		}

	}
}
