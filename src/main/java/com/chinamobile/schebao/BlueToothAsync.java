/*
 * Runs a one-minute Bluetooth device scan and lets the user pick a device from a dialog.
 * onPreExecute clears the list and, when the adapter is on, registers discoveryReciever.
 * doInBackground posts message 0 so the handler starts discovery and shows DeviceDialog, then
 * sleeps. Found devices are added to discoveredDevices, deduplicated by MAC address, and shown
 * through the shared ListViewAdapter; picking one dismisses the dialog, cancels this task and
 * passes the list and position to the BlueToothItemClick. If Bluetooth was off, OpenBTDialog
 * offers to enable it and then starts a new BlueToothAsync.
 */
package com.chinamobile.schebao;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.adapter.ListViewAdapter;
import com.chinamobile.iface.BlueToothItemClick;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.ConnectType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.util.ArrayList;
import java.util.List;

public class BlueToothAsync extends AsyncTask<String, String, String> {
	
	private Context context;
	private List<NLDevice> discoveredDevices;
	private BluetoothAdapter bluetoothAdapter;
	private ListViewAdapter adapter;
	private BlueToothItemClick btic;
	private DeviceDialog deviceDialog;
	private OpenBTDialog openbtDialog;
	private ListView listView;
	private boolean receiverRegistered;
	
	public BlueToothAsync(Context context,BlueToothItemClick btic) {
		this.context = context;
		discoveredDevices = new ArrayList<NLDevice>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.btic=btic;
		// DeviceDialog's init assigns this task's listView and adapter fields, so adapter exists
		// before the receiver can add devices.
		deviceDialog=new DeviceDialog(context,btic);
		openbtDialog=new OpenBTDialog(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// clear previously discovered devices
		if (discoveredDevices != null) {
			// Empties the list in place; the adapter was built on this same list, so it must not
			// be replaced.
			discoveredDevices.removeAll(discoveredDevices);
		}
		// only if the blue tooth adapter is enable
		if (bluetoothAdapter.isEnabled()) {
			//get blue tooth device if found then listen discoveryReciever
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			// The receiver is registered only when the adapter is enabled; the flag records it for
			// unregistering.
			context.registerReceiver(discoveryReciever, filter);
			receiverRegistered = true;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		//判断蓝牙是否开启
		if (bluetoothAdapter.isEnabled()) {
			// Discovery start and the dialog are handed to the handler's thread instead of running
			// on this background thread.
			handler.sendEmptyMessage(0);
			try {
				// 60000 ms gives the scan a 60-second window. Dismissing DeviceDialog calls
				// cancel(true), which interrupts this sleep; after that onCancelled runs instead
				// of onPostExecute.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result = "DiscoveryDone";
		} else {
			result = "NotEnableBlueTooth";
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("DiscoveryDone".equals(result)) {
			bluetoothAdapter.cancelDiscovery();
			context.unregisterReceiver(discoveryReciever);
		} else if("NotEnableBlueTooth".equals(result)){
			openbtDialog.show();
		}
		

	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// cancelDiscovery is called only while the adapter is enabled.
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.cancelDiscovery();
		}
		if (receiverRegistered) {
			// The flag is cleared before unregistering, so the receiver is unregistered at most
			// once here.
			receiverRegistered = false;
			context.unregisterReceiver(discoveryReciever);
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the task must be
	 * created on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					bluetoothAdapter.startDiscovery();
					if (deviceDialog != null && !deviceDialog.isShowing()) {
						deviceDialog.show();
					}
					break;
				case 1://用于处理等待用户开启蓝牙后的行为
					// Message 1 arrives once Bluetooth has been enabled, and it restarts the scan
					// as a new task with the same context and listener.
					new BlueToothAsync(context,btic).execute("");
					break;
				default:
					break;
			}
		}

	};

	private BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				//获取设备信息
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// add the name and the MAC address of the new device if the old one does not contains it.
				if (!ifAddressExist(device.getAddress())) {
					NLDevice tempDevice = new NLDevice();
					tempDevice.setMacAddress(device.getAddress());
					tempDevice.setName(device.getName());
					tempDevice.setConnectType(ConnectType.BLUETOOTH);
					tempDevice.setDefault(false);
					discoveredDevices.add(tempDevice);
					// The adapter was built on discoveredDevices, so it only needs to be told that
					// the list changed.
					adapter.notifyDataSetChanged();
				}
			}
		}

		private boolean ifAddressExist(String addr) {
			boolean result=false;
			for (NLDevice devcie:discoveredDevices) {
				if(addr.equals(devcie.getMacAddress())){
					result=true;
					break;
				}
			}
			return result;
		}
	};
	
	
	private class DeviceDialog extends CommonDialog {
		private BlueToothItemClick btic;

		public DeviceDialog(Context context,BlueToothItemClick itemClickListener) {
			super(context);
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			dialogWindow.setGravity(Gravity.CENTER);
			// WindowManager layout sizes are in pixels, so the dialog is 400 by 300 pixels.
			lp.width = 400;
			lp.height = 300;
			dialogWindow.setAttributes(lp);
			this.btic=itemClickListener;
			init();
		}

		private void init() {
			listView = new ListView(BlueToothAsync.this.context);
			adapter = new ListViewAdapter(discoveredDevices, BlueToothAsync.this.context);
			listView.setAdapter(adapter);
			setMyContentView(listView);
			// Not cancelable, so only picking a device or pressing Cancel closes it.
			setCancelable(false);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
					// This is the overridden dismiss, so selecting a device also cancels the scan
					// task.
					dismiss();
					if (btic != null) {
						btic.itemClick(discoveredDevices, postion);
					}
				}
			});
			setMyTitle("选择要连接的设备");
			setLineColor(BlueToothAsync.this.context.getResources().getColor(R.color.titlebar_blue));
			setBtn1("取消", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
					if (btic != null) {
						btic.cancel();
					}
				}
			});
		}
		@Override
		public void dismiss() {
			super.dismiss();
			// cancel(true) interrupts doInBackground and leads to onCancelled, which stops
			// discovery and unregisters the receiver.
			BlueToothAsync.this.cancel(true);
		}
	}
	
	private class OpenBTDialog extends CommonDialog{
		public OpenBTDialog(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			setMyTitle("提示");
			setLineColor(BlueToothAsync.this.context.getResources().getColor(R.color.titlebar_blue));
			setMyMessage("App需要打开手机的蓝牙功能，是否现在打开？");
			setBtn1("确定", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
					// enable returns before the adapter is on, so a separate thread polls
					// isEnabled and then posts message 1 to start a new scan.
					bluetoothAdapter.enable();
					new Thread(new Runnable(){

						@Override
						public void run() {
							while(!bluetoothAdapter.isEnabled());
							handler.sendEmptyMessage(1);
						}
					}).start();
				}
			});
			setBtn2("取消", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
					if (btic != null) {
						btic.cancel();
					}
				}
			});
		}
	}
}
