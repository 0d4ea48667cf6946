/*
 * Reads the card's AID list, total storage and per-AID usage on a worker thread while a
 * non-cancellable progress dialog shows. It then posts a message to a handler that fills in the
 * totals, the remaining-space bar and the list. Lifecycle order matters: onCreate builds the map
 * and dialog, onCreateView finds the views, and only after both does onActivityCreated start the
 * read whose results fill them. Message 0 means the read finished and 1 means an exception was
 * thrown.
 */
package com.chinamobile.hebao.subfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardManageFragment extends Fragment
{
	private ListView cards;
	private ProgressBar pb;
	private TextView totle, remain;
	private static final String TOTLE_FORMAT = "共 %1$s";
	private static final String REMAIN_FORMAT = "剩余 %1$s";
	private List<byte[]> aids;
	/**
	 * Sum of the per-AID sizes from the read, subtracted from totlestorage to give free space.
	 */
	private double usedsize = 0;
	private int totlestorage;
	private Map<byte[], Integer> spsize;
	private MyProgressDialog mpd;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mpd.show();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// All reads go through the shared static controller; any exception, including
					// a null list failing at size(), ends in message 1.
					aids = BaseGridViewFragmentActivity.deviceController.fetchAidList();
					System.out.println("size: " + aids.size());
					totlestorage = BaseGridViewFragmentActivity.deviceController.fetchTotalStorage();
					for (byte[] aid : aids)
					{
						int sz = BaseGridViewFragmentActivity.deviceController.fetchSpecifiedStorageSize(aid);
						usedsize += sz;
						// Each AID array is stored as its own key, so the adapter can look sizes
						// up with the same instances.
						spsize.put(aid, sz);
					}
					handler.sendEmptyMessage(0);
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.cardmanage, container, false);
		cards = (ListView) v.findViewById(R.id.cards);
		pb = (ProgressBar) v.findViewById(R.id.pb_remain_space);
		totle = (TextView) v.findViewById(R.id.tv_totle);
		remain = (TextView) v.findViewById(R.id.tv_remain);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		spsize = new HashMap<byte[], Integer>();
		mpd = new MyProgressDialog(getActivity(), "正在读取卡信息...");
		mpd.setCancelable(false);
	}

	/**
	 * Built during field initialization, so it binds to the looper of the thread constructing the
	 * fragment and handleMessage runs there, not on the worker.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// The dialog is dismissed for both outcomes before the branch.
			mpd.dismiss();
			switch (msg.what)
			{
				case 0:
					totle.setText(String.format(TOTLE_FORMAT, Util.convertSpaceSize(totlestorage)));

					// Free space is total minus used, truncated to int; for example, a total of
					// 1000 and 300 used give 700.
					remain.setText(String.format(REMAIN_FORMAT, Util.convertSpaceSize((int) (totlestorage - usedsize))));

					pb.setMax(totlestorage);
					// The bar shows free space, not used space: with a max of 1000 and 300 used it
					// is 70% full.
					pb.setProgress((int) (totlestorage - usedsize));
					CardManageAdapter cma = new CardManageAdapter(getActivity(), aids, spsize);
					cards.setAdapter(cma);
					break;

				case 1:
					Toast.makeText(getActivity(), "读取失败", Toast.LENGTH_SHORT).show();
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	public void onPause()
	{
		super.onPause();
		AVAnalytics.onFragmentEnd("card-manage-fragment");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AVAnalytics.onFragmentStart("card-manage-fragment");
	}
}
