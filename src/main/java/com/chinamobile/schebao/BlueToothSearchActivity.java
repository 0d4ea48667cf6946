/*
 * Lets the user find a nearby Bluetooth payment device, bind it to a verified phone number and a
 * serial-number suffix, and report the activation to a server. onCreate loads earlier bound-device
 * records from the default SharedPreferences into lstDevice and registers a receiver that fills
 * list during discovery. If no phone number is stored, SMS verification runs first; otherwise
 * discovery starts, or the user is asked to turn Bluetooth on. A tapped device, or the only one
 * found after about five seconds, is matched by MAC against the stored records, so a known device
 * reuses its stored SN and an unknown one prompts for it. connectDevice reads or restores the SEID
 * and AID list, and uploadDeviceData reports records not yet marked as uploaded; the fields
 * isExistSN, mapDevice, seid and isCancelSearch carry state between these steps and threads.
 */
package com.chinamobile.schebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.adapter.ListViewAdapter;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.controller.DeviceController;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.myview.SMSCheckView;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.ConnectType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.newland.lqq.kit.SuitKit;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.util.CodecUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothSearchActivity extends BaseActivity{
	private BluetoothAdapter bluetoothadapter;
	/**
	 * Devices found during the current discovery, in arrival order; lva shows them and the click
	 * position indexes into this list.
	 */
	private List<NLDevice> list;
	private ProgressBar pb;
	private ListView lv;
	private BroadcastReceiver br;
	private ListViewAdapter lva;
	private MyProgressDialog mpd;
	private OpenBTDialog opendl;
	private CommonServiceManager manager;
	private String phoneNo;
	private String token = null;
	private String sn = null;
	private String seid = null;
	/**
	 * Set once a connection starts or the activity is destroyed; it ends the discovery timer
	 * thread early and stops its timeout handler from choosing a device.
	 */
	private boolean isCancelSearch = false;
	/**
	 * True when the chosen device's MAC matched a stored record; the background connect step then
	 * restores seid and AIDs from that record instead of reading them from the device.
	 */
	private boolean isExistSN = false;
	private String macAddress;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Stored device records parsed from preferences, each a map with keys macAddress, devicesn,
	 * seid, aidlist and isUpload, as written by the connect step.
	 */
	private List<Map<String, Object>> lstDevice;
	/**
	 * Record of the device being connected; postExecute reads its isUpload flag and
	 * uploadDeviceData sets it to true.
	 */
	private Map<String, Object> mapDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_search);

		lstDevice = new ArrayList<Map<String, Object>>();
		mapDevice = new HashMap<String, Object>(); 
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Records are saved with the device name as their key, so each preference key is screened
		// with the same filter that discovery applies to device names; a value that is not valid
		// JSON is logged and skipped.
		Map<String, ?> map = sp.getAll();
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		while(iterator.hasNext()) {
			String string = (String) iterator.next();
			boolean because = Util.bluetoothDeviceFilter(string);
			if (because) {
				try {
					JSONObject jobj = new JSONObject(map.get(string).toString());
					Map<String, Object> deviceMap = Util.getMap(jobj);
					lstDevice.add(deviceMap);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
		
		bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
		list = new ArrayList<NLDevice>();
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		lv = (ListView) findViewById(R.id.listView1);
		lva = new ListViewAdapter(list, this);
		lv.setAdapter(lva);
		// arg2 is the tapped position in list. Discovery is cancelled first, then the MAC is
		// looked up in the stored records: a match reuses the stored SN, and otherwise the SN
		// dialog opens.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				bluetoothadapter.cancelDiscovery();
				pb.setVisibility(View.GONE);
				
				for(Map<String, Object> map : lstDevice) {
					if (list.get(arg2).getMacAddress().equals(map.get("macAddress").toString())) {
						mapDevice = map;
						NLDevice device = list.get(arg2);
						isExistSN = true;
						connectDevice(phoneNo, device.getName(), device.getMacAddress(), map.get("devicesn").toString());
					}
				}
				if (!isExistSN) {
					NLDevice device = list.get(arg2);
					showInputSNDialog(device.getName(), device.getMacAddress());
				}
			}
		});

		opendl = new OpenBTDialog(this);
		mpd = new MyProgressDialog(this);
		
		// Handles only ACTION_FOUND. A device whose name passes the filter is added once per MAC,
		// and the adapter is refreshed so the row appears.
		br = new BroadcastReceiver(){
			@Override
			public void onReceive(Context arg0, Intent intent) {
				String action = intent.getAction();
				if(BluetoothDevice.ACTION_FOUND.equals(action)){
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (Util.bluetoothDeviceFilter(device.getName())) {
						boolean isExist = ifAddressExist(device.getAddress());
						if (!isExist || list.size() <= 0) {
							NLDevice tempDevice = new NLDevice();						
							tempDevice.setMacAddress(device.getAddress());
							tempDevice.setName(device.getName());
							tempDevice.setConnectType(ConnectType.BLUETOOTH);
							tempDevice.setDefault(false);
							list.add(tempDevice);
							lva.notifyDataSetChanged();
						}
					}	
				}
			}
		
			private boolean ifAddressExist(String addr) {
				for(NLDevice devcie : list) {
					if(addr.equals(devcie.getMacAddress())) {
						return true;
					}
				}
				
				return false;
			}		
		};

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(br, filter);
		
		// The number is stored Base64-encoded by the connect step and by checkVerifiCode; if it is
		// absent, the user has not verified yet, so the SMS dialog comes before any scan.
		String phoneNum = sp.getString("phoneNum", null);     
		if(TextUtils.isEmpty(phoneNum)){
			pb.setVisibility(View.GONE);
			initDlg();
		}else{
			phoneNo = new String(new Base64().decode(phoneNum.getBytes()));
			if(bluetoothadapter.isEnabled()){
				startDiscovery();
			}else{
				pb.setVisibility(View.GONE);
				opendl.show();
			}
		}	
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
	
	/**
	 * Asks for the last six characters of the device serial. An empty entry or one longer than six
	 * characters gets a toast (the long one also clears the field); any other entry is passed to
	 * connectDevice as the SN.
	 */
	private void showInputSNDialog(final String deviceName, final String macAddress) {
		final EditText et = new EditText(this);
		et.setHint("设备号后6位");

		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.sn_desp);
		
		final CommonDialog cd = new CommonDialog(this);
		cd.setMyTitle("提示");
		cd.setMyMessage("请输入智能和包设备号后6位验证");
		cd.setMyContentView(iv);
		cd.setMyContentView(et);
		cd.addLine();
		cd.setCancelable(false);
		cd.setDialogExit(new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
			}
		});
		
		cd.setBtn1("确定", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				sn = et.getText().toString();
				if (SuitKit.isEmpty(sn)) {
					Toast.makeText(BlueToothSearchActivity.this, "请输入SN码后6位", Toast.LENGTH_LONG).show();
				} else if (sn.length()>6) {
					Toast.makeText(BlueToothSearchActivity.this, "SN码超过6位，请重新输入", Toast.LENGTH_LONG).show();
					et.setText("");
				} else {
					connectDevice(phoneNo, deviceName, macAddress, sn);
				}
			}
		});
		cd.setBtn2("取消", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
			}
		});
		cd.show();
	}
	
	/**
	 * Setting isCancelSearch first makes the timer thread stop and keeps its timeout handler from
	 * starting a second connection.
	 */
	private void connectDevice(final String phoneNo, final String deviceName, final String macAddress, final String sn) {
		isCancelSearch = true;
		mpd.setMessage("正在连接...");
		mpd.setCancelable(false);
		mpd.show();
		
		// Connection parameters handed to DeviceController: phone number, Bluetooth address, SN
		// and the SIM IMSI.
		Map<String, String> map = new HashMap<String, String>();
		map.put("KEY_MOBILE_NO", phoneNo);
		map.put("KEY_BTADDR", macAddress);
		map.put("KEY_SN",sn);
		map.put("KEY_IMSI",Util.getIMSI() );
		
		// The controller is kept in a static field of BaseGridViewFragmentActivity, and
		// doInBackground below reads the device through that field.
		BaseGridViewFragmentActivity.deviceController = new DeviceController(
				 SeServiceType.BLUETOOTH,map,BlueToothSearchActivity.this,new ISEService.CallBack()
		{
			@Override
			public void serviceConnected(ISEService service) {
			}
		});
		
		new AsyncTaskDoing() {
			String errMsg = null;
			@Override
			public void progressUpdate(int progress) {
			}

			@Override
			public void preExecute() {
				
			}

			// On success, a record with isUpload false leads to the upload step while the progress
			// dialog stays up; an uploaded one returns result 1 at once.
			@Override
			public void postExecute() {
				mpd.dismiss();
				if(TextUtils.isEmpty(errMsg)){
					boolean isUpload = (Boolean) mapDevice.get("isUpload");
					if(!isUpload){
						mpd.setMessage("设备激活数据上传中,请稍候...");
						mpd.setCancelable(false);
						mpd.show();
						uploadDeviceData(deviceName);
					}else{
						setResult(1);
						finish();
					}
				} else {
					Util.toast(errMsg);
					// The wrong-SN message reopens the SN dialog so the user can retry. Any other
					// error clears the found list and returns RESULT_CANCELED with the message in
					// the "err" extra.
					if (errMsg.equals("激活设备失败，请检查SN码是否正确")) {
						showInputSNDialog(deviceName, macAddress);
					} else {
						list.clear();
						Intent it = new Intent();
						it.putExtra("err", errMsg);
						setResult(Activity.RESULT_CANCELED, it);
						finish();
					}
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void doInBackground() {
				try {
					// New device: read its SEID (as hex) and AID list from the hardware, then save
					// the phone number and a fresh record with isUpload false under the device
					// name. Both values go out in the single commit that follows.
					if (!isExistSN) {
						byte[] seID = BaseGridViewFragmentActivity.deviceController.fetchSeid();
						seid = CodecUtils.hexString(seID);

						List<byte[]> aidList = BaseGridViewFragmentActivity.deviceController.fetchAidList();
						app.user.setAidList(aidList);

						NLDevice device = new NLDevice();
						device.setMacAddress(macAddress);
						device.setName(deviceName);
						device.setConnectType(ConnectType.BLUETOOTH);
						device.setDefault(false);
						app.user.setConnectedDevice(device);
						byte[] enPhoneNum = new Base64().encode(phoneNo.getBytes());
						editor.putString("phoneNum", new String(enPhoneNum));

						List<String> lstAids = new ArrayList<String>();
						for (byte[] b : aidList) {
							// AIDs are stored as hex strings so the record survives JSON; the
							// known-device branch turns them back into bytes.
							lstAids.add(CodecUtils.hexString(b));
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("macAddress", device.getMacAddress());
						map.put("devicesn", sn);
						map.put("seid", seid);
						map.put("aidlist", lstAids);
						map.put("isUpload", false);
						mapDevice = map;

						JSONObject jobj = new JSONObject(map);
						editor.putString(device.getName(), jobj.toString());
						editor.commit();
					} else {
						// Known device: skip reading the hardware and restore seid and the AID
						// list from the stored record.
						seid = mapDevice.get("seid").toString();
						JSONArray jsonArray = new JSONArray(mapDevice.get("aidlist").toString());
						List<byte[]> aidList = Util.getList(jsonArray);
						app.user.setAidList(aidList);

						NLDevice device = new NLDevice();
						device.setMacAddress(macAddress);
						device.setName(deviceName);
						device.setConnectType(ConnectType.BLUETOOTH);
						device.setDefault(false);
						app.user.setConnectedDevice(device);
					}
				} catch (DeviceOutofLineException e){
					errMsg = "激活设备失败，请确保设备已经打开";
				} catch (DeviceInvokeException e){
					// Device codes are found by substring in this order, and the first match wins.
					// For example, a message containing "42" but none of "20", "21" or "41" gives
					// the wrong-SN text, which makes postExecute reopen the SN dialog.
					String err = e.getMessage() == null ? "" : e.getMessage();
					errMsg = "激活设备失败";
					if(err.contains("20")){
						errMsg = "激活设备失败，读flash失败";					
					}else if(err.contains("21")){
						errMsg = "激活设备失败，写flash失败";
					} else if(err.contains("41")){
						errMsg = "激活设备失败，手机号码不一致";
					} else if(err.contains("42")){
						errMsg = "激活设备失败，请检查SN码是否正确";
					} else if (err.contains("43")) {
						errMsg = "激活设备失败，已被其他手机绑定过";
					}else if(err.contains("send but return null response")){
						errMsg = "激活设备失败";
					}
				} catch (IOException e) {
					errMsg = "激活设备失败，请确保设备已经打开";
				} catch (Exception e) {
					errMsg = "激活设备失败";
					e.printStackTrace(System.out);
				}
			}
		}.execute();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the scan, lets the timer thread exit through isCancelSearch, and unregisters the
		// receiver registered in onCreate.
		bluetoothadapter.cancelDiscovery();
		isCancelSearch = true;
		if(br != null){
			this.unregisterReceiver(br); 
		}
	}
	
	/**
	 * Prompt shown when Bluetooth is off. Confirming calls enable() and shows a progress dialog; a
	 * worker thread then waits for the adapter before starting discovery.
	 */
	private class OpenBTDialog extends CommonDialog{
		public OpenBTDialog(Context context) {
			super(context);
			init();
		}
		private void init(){
			setMyTitle("提示");
			setLineColor(BlueToothSearchActivity.this.getResources().getColor(R.color.titlebar_blue));
			setMyMessage("App需要打开手机的蓝牙功能，是否现在打开？");
			setBtn1("确定", new CommonDialog.SelfClick(){
				@Override
				public void onclick(View v) {
					bluetoothadapter.enable();
					mpd.setMessage("正在打开蓝牙...");
					mpd.show();
					new Thread(new Runnable(){
						@Override
						public void run() {
							// Busy-wait until the adapter reports it is enabled
							while(!bluetoothadapter.isEnabled()){
							}
							// UI changes are posted to the main thread, because this code runs on
							// the worker thread.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									mpd.dismiss();
									pb.setVisibility(View.VISIBLE);
								}
							});
							// Called from the worker thread; startDiscovery starts its own timer
							// thread and posts its UI work with runOnUiThread.
							startDiscovery();
						}
					}).start();
				}
			});
			setBtn2("取消", null);
		}
	}

	private void startDiscovery(){
		bluetoothadapter.startDiscovery();
		// Stop discovery after about five seconds or once a connection has started
		new Thread(new Runnable(){
			// Counts whole seconds slept. Five one-second sleeps end the scan after about 5000 ms,
			// unless isCancelSearch becomes true first.
			private int time = 0;
			@Override
			public void run() {
				while(!isCancelSearch){
					if(time < 5){
						try {
							Thread.sleep(1000);
							time++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						break;
					}
				}
				// Runs on the UI thread once the wait ends, either by timeout or by cancellation.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						bluetoothadapter.cancelDiscovery();
						pb.setVisibility(View.GONE);
						// Acts only when no connection has started. Exactly one device is handled
						// the same way as a tap on it, none offers a new search, and two or more
						// are left in the list for the user to pick.
						if(!isCancelSearch){
							if (list.size() == 1) {
								for(Map<String, Object> map : lstDevice) {
									if (list.get(0).getMacAddress().equals(map.get("macAddress").toString())) {
										mapDevice = map;
										NLDevice device = list.get(0);
										isExistSN = true;
										connectDevice(phoneNo, device.getName(), device.getMacAddress(), map.get("devicesn").toString());
									}
								}
								if (!isExistSN) {
									NLDevice device = list.get(0);
									showInputSNDialog(device.getName(), device.getMacAddress());
								}
							}else if(list.size() == 0){
								renewSearch();
							}
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Offers another scan when none was found; confirming shows the progress bar again and
	 * restarts discovery with a fresh five-second timer.
	 */
	private void renewSearch(){
		CommonDialog renewSearchDialog = new CommonDialog(this);
		renewSearchDialog.setMyTitle("提示");
		renewSearchDialog.setLineColor(this.getResources().getColor(R.color.titlebar_blue));
		renewSearchDialog.setMyMessage("未搜索到和包设备，是否重新搜索？");
		renewSearchDialog.setBtn1("确定", new CommonDialog.SelfClick(){
			@Override
			public void onclick(View v) {
				pb.setVisibility(View.VISIBLE);
				startDiscovery();
			}
		});
		renewSearchDialog.setBtn2("取消", null);
		renewSearchDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reports phone number, seid and IMSI to the server. Code "0000" marks the record as uploaded
	 * and rewrites it under the device name, so later connections skip this step. Either way the
	 * activity ends with result 1.
	 */
	private void uploadDeviceData(final String deviceName){
		new AsyncTaskDoing() {
			ResultForService result = null;
			Object retData = null;
			String retCode = null;
			String errMsg = null;
			@Override
			public void preExecute() {
				
			}

			@Override
			public void progressUpdate(int progress) {
					
			}

			@Override
			public void postExecute() {
				if ("0000".equals(retCode)) {
					mpd.dismiss();
					Util.toast("设备激活数据上传成功");
					mapDevice.put("isUpload", true);
					JSONObject jobj = new JSONObject(mapDevice);
					editor.putString(deviceName, jobj.toString());
					editor.commit();
					setResult(1);
					finish();
				} else {
					mpd.dismiss();
					Util.toast("设备激活数据上传失败");
					setResult(1);
					finish();
				}
			}

			@Override
			public void doInBackground() {
				try {
					manager = CommonServiceManager.getInstance();
					result = manager.uploadDeviceData(phoneNo, seid, Util.getIMSI());
					retCode = result.retCode;
					retData = result.retData;
					errMsg = result.errMsg;
				} catch (Exception e) {
					mpd.dismiss();
					Util.toast("设备激活数据上传失败");
				}
			}
		}.execute();
	}
	
	/**
	 * SMS phone verification shown when no number is stored. The dialog cannot be cancelled, so
	 * the back key finishes the whole activity. "Get code" asks for an SMS, and "check" verifies
	 * the entered code.
	 */
	private void initDlg() {

		final CommonDialog cd = new CommonDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					BlueToothSearchActivity.this.finish();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		final SMSCheckView scv = new SMSCheckView(this);
		scv.getCode(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerifiCodeSms(scv.getPhoneNum());
			}
		});
		scv.checkCode(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkVerifiCode(scv, cd, scv.getPhoneNum(), scv.getVerifiCode());
			}
		});
		cd.setMyTitle("提示");
		cd.setLineColor(getResources().getColor(R.color.titlebar_blue));
		cd.setMyMessage("请输入中国移动手机号进行验证");
		cd.setMyContentView(scv);
		cd.setCancelable(false);
		cd.setDialogExit(new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {

			}
		});
		cd.show();
	}

	/**
	 * Asks the server to text a verification code. On "0000" the returned token is kept for
	 * checkVerifiCode. Other codes map to toasts, and code 1001 is told apart by errMsg.
	 */
	private void requestVerifiCodeSms(final String phoneNum) {
		new AsyncTaskDoing() {
			ResultForService result = null;
			String retCode = null;
			String errMsg = null;

			@Override
			public void progressUpdate(int progress) {
			}

			@Override
			public void preExecute() {
			}

			@Override
			public void postExecute() {

				// If the request threw, retCode is null and the equals call throws; the empty
				// catch absorbs it, so no toast appears here.
				try {
					if (retCode.equals("0000")) {
						Object retData = result.retData;
						if (retData instanceof JSONObject) {
							JSONObject jo = (JSONObject) retData;
							token = jo.getString("token");
						}
					} else if (retCode.equals("1032")) {
						Util.toast(R.string.msg_amount_use_done);
					} else if (retCode.equals("1001")) {
						if (errMsg.equals("1")) {
							Util.toast(R.string.phone_error);
						} else if (errMsg.equals("2")) {
							Util.toast(R.string.msg_amount_use_done);
						} else if (errMsg.equals("3")) {
							Util.toast(errMsg);
						}
					} else {
						Util.toast(errMsg);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager manager = CommonServiceManager.getInstance();
					result = manager.getMobileVerifyCode(phoneNum, "1");
					retCode = result.retCode;
					errMsg = result.errMsg;
				} catch (Exception e) {
					Util.toast("获取验证码失败，请重新获取");
				}
			}
		}.execute();
	}
	
	/**
	 * Sends the phone number, the SMS token and the entered code. The check button stays disabled
	 * while the request runs so it cannot be sent twice.
	 */
	private void checkVerifiCode(final SMSCheckView view, final CommonDialog cd, final String phoneNum, final String verifiCode) {
		new AsyncTaskDoing() {
			String retCode = null;
			String errMsg = null;

			@Override
			public void progressUpdate(int progress) {
			}

			@Override
			public void preExecute() {
				view.setCheckBtnEnabled(false);
			}

			@Override
			public void postExecute() {
				view.setCheckBtnEnabled(true);
				// An empty retCode covers a request that threw before it set the code.
				if (TextUtils.isEmpty(retCode)) {
					Util.toast("验证失败");
				} else {
					if (retCode.equals("0000")) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BlueToothSearchActivity.this);
						SharedPreferences.Editor editor = sp.edit();	
						// The number is saved in the same Base64 form that onCreate decodes. The
						// flow then continues as onCreate does: scan now, or ask to turn Bluetooth
						// on first.
						byte[] enPhoneNum = new Base64().encode(phoneNum.getBytes());
						editor.putString("phoneNum", new String(enPhoneNum));
						editor.commit();
						cd.hideImm();
						cd.dismiss();
						phoneNo = phoneNum;					
						if(bluetoothadapter.isEnabled()){
							startDiscovery();
						}else{
							pb.setVisibility(View.GONE);
							opendl.show();
						}						
					} else if (retCode.equals("1001")) {
						Util.toast(R.string.vercode_error);
					} else {
						Util.toast(errMsg);
					}
				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager manager2 = CommonServiceManager.getInstance();
					ResultForService result = manager2.getMobileVerifyState(phoneNum, token, verifiCode);
					retCode = result.retCode;
					errMsg = result.errMsg;
				} catch (Exception e) {
					Util.toast("验证失败，请重新验证");
				}
			}
		}.execute();
	}
}
