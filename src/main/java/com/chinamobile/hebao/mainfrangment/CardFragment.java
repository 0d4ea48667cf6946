/*
 * Drives the device-connection screen: its button asks the hosting activity to search for a
 * device, and the activity's result code decides whether binding failed, succeeded or lacked a
 * phone number. When the user already has a connected device at start, getAIDs fetches the card's
 * AID list in the background. The fetch goes through a DeviceController kept in a static field of
 * BaseGridViewFragmentActivity, which is created from stored preferences on first use. The radar
 * and device images are resized from the screen size so they keep their proportions.
 */
package com.chinamobile.hebao.mainfrangment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.controller.DeviceController;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceOutofLineException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class CardFragment extends BaseFragment {
	private TextView connectState = null;
	private Button bt_connect;
	private CommonDialog cdtip;
	private ImageView ivRadar;
	private ImageView ivDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The error dialog is built once here; getAIDs only changes its message later.
		cdtip = CommonDialog.getTipDefault(getActivity(), "错误", null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		connectState = (TextView) getActivity().findViewById(
				R.id.tv_device_ununited);
		ivRadar = (ImageView) getActivity().findViewById(R.id.ivRadar);
		ivDevice = (ImageView) getActivity().findViewById(R.id.ivDevice);

		bt_connect = (Button) getActivity().findViewById(R.id.bt_connect);
		bt_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myActivity.searchDevice();
			}
		});

		// The fetch starts only when a device is already known; otherwise the screen waits for the
		// connect button.
		if (app.user.getConnectedDevice() != null) {
			getAIDs();
		}

		DisplayMetrics dm = myActivity.getResources().getDisplayMetrics();
		// Sizes scale from a 640 by 1136 layout: on a 1080 by 1920 screen the radar is a square of
		// 401*1080/640 = 676 pixels, and the device image is 676 wide by 407*1920/1136 = 687 high
		// with a top margin of 221.
		RelativeLayout.LayoutParams lpRadar = new RelativeLayout.LayoutParams(
				(int) (401.0 * dm.widthPixels / 640.0),
				(int) (401.0 * dm.widthPixels / 640.0));
		RelativeLayout.LayoutParams lpDevice = new RelativeLayout.LayoutParams(
				(int) (401.0 * dm.widthPixels / 640.0),
				(int) (407.0 * dm.heightPixels / 1136.0));

		ivRadar.setLayoutParams(lpRadar);
		lpDevice.setMargins(0, (int) (131.0 * dm.heightPixels / 1136.0), 0, 0);
		ivDevice.setLayoutParams(lpDevice);
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("card-fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("card-fragment");
		System.out.println("cardfragment onresume!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 添加fragment的布局
		View view = (View) inflater.inflate(R.layout.device_ununited, null);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 0 is the value of RESULT_CANCELED and 1 of
		// RESULT_FIRST_USER, while RESULT_OK (-1) lands in default and does nothing.
		switch (resultCode) {
		case 0:// 绑定设备失败
			// Turns the adapter off and on again before showing the error carried in the err
			// extra.
			BluetoothAdapter.getDefaultAdapter().disable();
			BluetoothAdapter.getDefaultAdapter().enable();
			if (data != null) {
				Toast.makeText(getActivity(), data.getStringExtra("err"),
						Toast.LENGTH_SHORT).show();
				System.out.println("error = " + data.getStringExtra("err"));
			}
			break;
		case 1:// 绑定设备成功
			myActivity.setConnected(true);

			break;
		case 2:
			Toast.makeText(getActivity(), "您尚未设置连接号码", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	private void getAIDs() {
		AsyncTaskDoing as = new AsyncTaskDoing() {
			// The error shown once the fetch is over: dialogs are shown on the UI thread.
			String tip = null;

			@Override
			public void progressUpdate(int percent) {

			}

			@Override
			public void preExecute() {
				// Runs on the UI thread before the work; the button stays unclickable until
				// postExecute.
				connectState.setText("正在获取卡信息...");

				bt_connect.setClickable(false);

			}

			@Override
			public void postExecute() {
				bt_connect.setClickable(true);
				if (tip != null) {
					cdtip.setMyMessage(tip);
					cdtip.show();
				}
				// Marks the activity connected whether or not the fetch set tip.
				myActivity.setConnected(true);

			}

			@Override
			public void doInBackground() {
				try {
					// The controller is static, so once built it is reused by every later fetch.
					if (BaseGridViewFragmentActivity.deviceController == null) {
						// myActivity, not getActivity(): this fragment may already have been
						// replaced by the restored card view.
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(myActivity);
						String phoneNum = sp.getString("phoneNum", "");
						String sn = sp.getString("devicesn", "");

						Map<String, String> in = new HashMap<String, String>();
						// The phone number is stored Base64-encoded in preferences and is decoded
						// here before being passed on.
						in.put("KEY_MOBILE_NO",
								new String(new Base64().decode(phoneNum.getBytes())));// 手机号
						in.put("KEY_BTADDR", app.user
								.getConnectedDevice().getMacAddress());// 蓝牙地址
						in.put("KEY_SN", sn);// 设备序列号
						in.put("KEY_IMSI", Util.getIMSI());// IMSI号
						// If construction throws, the field stays null and the next getAIDs tries
						// again.
						BaseGridViewFragmentActivity.deviceController = new DeviceController(
								SeServiceType.BLUETOOTH, in,
								myActivity,
								new ISEService.CallBack() {

									@Override
									public void serviceConnected(
											ISEService service) {
									}
								});

					}
					// If this throws, the user's AID list is left unchanged and tip is set for
					// postExecute to show.
					app.user.setAidList(BaseGridViewFragmentActivity.deviceController
							.fetchAidList());

				} catch (DeviceOutofLineException e) {

					tip = "激活设备失败，请确保设备已经打开";

				} catch (DeviceInvokeException e) {

					tip = "激活设备失败，请检查SN码是否正确";

				} catch (IOException e) {

					tip = "激活设备失败，请确保设备已经打开";

				} catch (Exception e) {

					// Exceptions not caught above get the generic message, and their stack trace
					// goes to standard output.
					tip = "激活设备失败";
					e.printStackTrace(System.out);
				}
			}
		};

		as.execute();

	}

}
