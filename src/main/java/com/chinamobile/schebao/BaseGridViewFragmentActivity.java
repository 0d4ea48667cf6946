/*
 * Runs the home screen, where a GridView tab bar swaps the content area between a card fragment
 * (or a CardView once a device's AID list is known), a second fragment and a "more" fragment. It
 * also pairs a Bluetooth device. Discovery fills a device list through a broadcast receiver, and
 * after a 5-second wait the activity either connects automatically, asks for an SN or shows a
 * chooser. connectDevice then runs DeviceController activation and saves a per-device JSON record
 * in the default SharedPreferences. Devices already stored, matched by MAC, reuse their saved SN,
 * SEID and AID list, and a first connection uploads activation data to the service. The static
 * fields are shared with other screens, and every abandoned pairing flow resets cardPosition to
 * -1.
 */
package com.chinamobile.schebao;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.adapter.GvwMenuAdapter;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.controller.DeviceController;
import com.chinamobile.hebao.mainfrangment.CardFragment;
import com.chinamobile.hebao.mainfrangment.FenvetixFragment;
import com.chinamobile.hebao.mainfrangment.MoreFragment;
import com.chinamobile.myview.BlueToothListDialog;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.myview.SMSCheckView;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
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

/** 
 * 包含GridView、三个FragMent的Activity
 */
public class BaseGridViewFragmentActivity extends BaseActivity{
	public LinearLayout llCardLead = null;//卡控件引导
	public ImageView ivCardLead = null;//卡控件引导
	/**
	 * Static so other screens can read it; set from the launching intent in onCreate and from
	 * setConnected.
	 */
	public static boolean connected = false;//蓝牙是否连接
	/**
	 * SN last typed into the SN dialog or passed to connectDevice.
	 */
	public static String sn = null;
	/**
	 * Read only in onResume here: a value of 0 forces the card tab once and is then reset to -1.
	 */
	public static int selectedIndex = -1;//gridvidw TabBar 的选中项
	/**
	 * Every cancel, back or failure path in the pairing flow sets this back to -1.
	 */
	public static int cardPosition = -1;//是否点击了卡控件的标志、以及点击了卡控件的item项
	/**适配器  */
	private GvwMenuAdapter menuAdapter;

	/**读卡 */
	private CardView cv;
	/**
	 * Stays null until an AID list is restored from preferences or read from a device; tab 0 shows
	 * it only while app.user has an AID list.
	 */
	private CardFragment cardFragment;
	/**拉卡拉 */
	private FenvetixFragment fenvetixFragment;
	/**更多 */
	private MoreFragment moreFragment;
	private GridView gridview;


	private BluetoothAdapter bluetoothadapter;
	/**
	 * Devices found in the current discovery, one entry per MAC; cleared at each new discovery, on
	 * chooser back or exit, and after a failed connection.
	 */
	private List<NLDevice> list;
	private BroadcastReceiver br;
	
	private BlueToothListDialog btListDialog = null;
	private MyProgressDialog mpd;
	
	private String phoneNo;
	private String token = null;
	private String seid = null;
	
	/**
	 * Ends the 5-second discovery wait early and suppresses its result; set true in onDestroy,
	 * false when the chooser opens.
	 */
	private boolean isCancelSearch = false;
	/**
	 * True once the chosen device matches a stored record, which makes connectDevice reuse that
	 * record instead of reading SEID and AIDs from the device; reset by startDiscovery.
	 */
	private boolean isExistSN = false;
	
	private CommonServiceManager manager;
	private StatisticsManager statisticsManager;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Device records loaded from preferences at startup, each a map with macAddress, devicesn,
	 * seid, aidlist and isUpload.
	 */
	private List<Map<String, Object>> lstDevice;
	/**
	 * Record of the device being connected; it starts empty, so postExecute's size() > 0 test is
	 * false until a record is chosen or built.
	 */
	private Map<String, Object> mapDevice;
	/**
	 * MAC of the last connected device from preferences, or "" when none was saved.
	 */
	private String macAddress;
	private OpenBTDialog opendl;
	
	/**
	 * Created by connectDevice for each connection attempt and cleared in finish.
	 */
	public static DeviceController deviceController;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);

		ApplicationExtension.getInstance().addActivity(this);
		statisticsManager = StatisticsManager.getInstance(this);
		statisticsManager.onEvent(StatisticsManager.PageTace, "",StatisticsManager.home_1,StatisticsManager.DESC_home_1,StatisticsManager.ORIGIN_HOME);
		
		// initConnect replaces this with a new MyProgressDialog, and later code uses that
		// replacement.
		mpd = new MyProgressDialog(this,"正在连接...");
		mpd.setCancelable(false);
		
		connected = getIntent().getBooleanExtra("connected", false);
		
		llCardLead = (LinearLayout) findViewById(R.id.llCardLead);
		ivCardLead = (ImageView) findViewById(R.id.ivCardLead);
		
		
		gridview = (GridView) findViewById(R.id.gridview);
		
		menuAdapter = new GvwMenuAdapter(this, R.array.gv_items);
		gridview.setAdapter(menuAdapter);
		cardFragment = new CardFragment();
		fenvetixFragment = new FenvetixFragment();
		moreFragment = new MoreFragment();
		
		// Starts on cardFragment; initConnect, called below, may switch to a CardView straight
		// away.
		switchFragment(cardFragment,false,false);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clears the back stack so tab switches do not pile up fragment history.
				BaseGridViewFragmentActivity.this.clearStack();
				llCardLead.setVisibility(View.GONE);
				switch (position) {
				case 0:
					// cv is non-null only after a stored or fresh connection built it, so tab 0
					// falls back to cardFragment until then.
					if(app.user.getAidList() != null && cv != null)
						switchFragment(cv, false, false);
					else
						switchFragment(cardFragment,false,false);
					menuAdapter.setSelectedIndex(0);
					break;
				case 1:
					switchFragment(fenvetixFragment, false, false);
					menuAdapter.setSelectedIndex(1);
					break;
				case 2:
					menuAdapter.setSelectedIndex(2);
					switchFragment(moreFragment, false, false);
					break;
				}
			}

		});
		// Runs after the adapter is set because restoring a stored device calls
		// menuAdapter.setSelectedIndex.
		initConnect();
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
		// Consumes a one-shot request to show the card tab; the reset to -1 stops later resumes
		// from repeating the switch.
		if(selectedIndex == 0){
			if(app.user.getAidList() != null && cv != null)
				switchFragment(cv, false, false);
			else
				switchFragment(cardFragment,false,false);
			menuAdapter.setSelectedIndex(0);
			selectedIndex = -1;
		}
	}

	/**
	 * Called once activation finishes; on success a new CardView replaces the current fragment
	 * each time.
	 */
	public void setConnected(boolean con) {
		connected = con;
		mpd.dismiss();
		if(con){//连接成功
			cv = new CardView();
			switchFragment(cv, false, false);
		}
		
	}

	public ApplicationExtension getApp(){
		return this.app;
	}

	@Override
	public void finish() {
		super.finish();
		// Drops the shared controller so other screens do not keep using this activity's
		// connection.
		deviceController = null;
	}
	
	private void initConnect(){
		lstDevice = new ArrayList<Map<String, Object>>();
		mapDevice = new HashMap<String, Object>();

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Must be read before the loop below, which compares each stored record's MAC with it.
		macAddress = sp.getString("macAddress", "");
		//map没有去掉key为name和macAddress的键值对
		Map<String, ?> map = sp.getAll();
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String deviceName =  it.next();
			// Only keys accepted as device names are parsed; device records are saved under the
			// device name in doInBackground, so plain keys such as phoneNum are expected to fail
			// this filter.
			if(Util.bluetoothDeviceFilter(deviceName)){
				try {
					JSONObject jobj = new JSONObject(map.get(deviceName).toString());
					Map<String, Object> deviceMap = Util.getMap(jobj);
					lstDevice.add(deviceMap);
					// A record matching the last MAC restores the AID list and shows CardView
					// without reconnecting to the device.
					if(macAddress.equals(deviceMap.get("macAddress").toString())){
						// aidlist was saved as a JSON array of hex strings, and Util.getList turns
						// it back into a List of byte arrays.
						JSONArray jsonArray = new JSONArray(deviceMap.get("aidlist").toString());
						List<byte[]> aidList = Util.getList(jsonArray);
						app.user.setAidList(Util.filterAidList(aidList));
						cv = new CardView();
						switchFragment(cv, false, false);
						menuAdapter.setSelectedIndex(0);
						
					}
				} catch (JSONException e) {
					// A record that is not valid JSON is skipped, and the loop goes on with the
					// next key.
					e.printStackTrace();
				}
			}
		}
		
		bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
		list = new ArrayList<NLDevice>();
		
		opendl = new OpenBTDialog(this);
		mpd = new MyProgressDialog(this);
		// 注册Receiver来获取蓝牙设备相关的结果
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String action = intent.getAction();
				// 搜索发现设备
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// 获取蓝牙设备
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Found devices are kept only if their name passes the same filter used for
					// stored keys.
					if (Util.bluetoothDeviceFilter(device.getName())) {
						// A device already in the list with the same MAC is not added again, since
						// discovery can report one device more than once.
						if (ifAddressExist(device.getAddress())
								&& list.size() > 0) {
						} else {
							NLDevice tempDevice = new NLDevice();
							tempDevice.setMacAddress(device.getAddress());
							tempDevice.setName(device.getName());
							tempDevice.setConnectType(ConnectType.BLUETOOTH);
							tempDevice.setDefault(false);
							list.add(tempDevice);
						}
					}
					
				}
			}

			// Linear scan over list by MAC string; list only holds the devices from one discovery,
			// so it stays small.
			private boolean ifAddressExist(final String addr) {
				for (NLDevice devcie : list) {
					if (addr.equals(devcie.getMacAddress())) {
						return true;
					}
				}
				return false;
			}
		};
		// Only ACTION_FOUND is listened for; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(br, filter);
	}
	
	private void showBlueTooths(){
		isCancelSearch = false;
		// The dialog is reused while it exists; back and exit null it so the next call builds a
		// fresh one around the same list object.
		if (btListDialog == null) {
			btListDialog = new BlueToothListDialog(BaseGridViewFragmentActivity.this,R.style.content_dialog_style, list) {
				
				@Override
				public void searchAgain() {
					// startDiscovery clears list and isExistSN before searching again.
					BaseGridViewFragmentActivity.this.startDiscovery();
				}
				@Override
				public void selectBlueTooth(NLDevice blueTooth) {
					dismiss();
					
					// If the chosen MAC has a stored record, it connects with the saved SN;
					// otherwise isExistSN stays false and the user is asked for the SN.
					for(Map<String, Object> map:lstDevice){
						if(blueTooth.getMacAddress().equals(map.get("macAddress").toString())){
							mapDevice = map;
							isExistSN = true;
							connectDevice(phoneNo,blueTooth.getName(), blueTooth.getMacAddress(), map.get("devicesn").toString());
						}
					}

					if(!isExistSN)
						showInputSNDialog(blueTooth.getName(), blueTooth.getMacAddress());
					
					
				}
				
				@Override
				public void back() {
					cardPosition = -1;
					bluetoothadapter.cancelDiscovery();
					btListDialog = null;
					list.clear();
				}
				
				@Override
				public void exit() {
					cardPosition = -1;
					bluetoothadapter.cancelDiscovery();
					btListDialog = null;
					list.clear();
				}
			};
		}
		if(!btListDialog.isShowing())
			btListDialog.show();
	}
	
	/**
	 * Asks for the device SN and starts connectDevice with it; backing out or closing hides the
	 * card animation and resets cardPosition.
	 */
	private void showInputSNDialog(final String deviceName, final String macAddress){
		LayoutInflater ll = LayoutInflater.from(BaseGridViewFragmentActivity.this);
		View view = ll.inflate(R.layout.input_sn_dialog_content, null);
		final EditText et = (EditText) view.findViewById(R.id.etSn);
		Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

		final CommonDialog cd = new CommonDialog(BaseGridViewFragmentActivity.this) {
			@Override
			public void onBackPressed() {
				dismiss();
				cardPosition = -1;
				hideCardAnim();
				super.onBackPressed();
			}
		};

		cd.setMyTitle("提示");
		cd.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		cd.setMyMessage("请输入智能和包设备号后6位验证");
		cd.setMyContentView(view);
		cd.removeLine();
		
		
		cd.setDialogExit(new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				cardPosition = -1;
				hideCardAnim();
			}
		});
		
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored in the static field before validation, so a rejected entry is still left
				// there.
				sn = et.getText().toString();
				// Only empty input and more than six characters are rejected: "1234567" clears the
				// field, while "123" is accepted and sent.
				if (SuitKit.isEmpty(sn)) {
					Toast.makeText(BaseGridViewFragmentActivity.this, "请输入SN码后6位", Toast.LENGTH_LONG).show();
					return;
				}
				if (sn.length() > 6) {
					Toast.makeText(BaseGridViewFragmentActivity.this,
							"SN码超过6位，请重新输入", Toast.LENGTH_LONG).show();
					et.setText("");
					return ;
				}
				cd.dismiss();
				connectDevice(phoneNo, deviceName, macAddress, sn);
			}
		});
		
		cd.show();
	}
	
	/**
	 * Starts an activation attempt: it shows progress, builds a DeviceController from phone, MAC,
	 * SN and IMSI, then reads or restores the device data in doInBackground and acts on errMsg in
	 * postExecute.
	 */
	private void connectDevice(final String phoneNo, final String deviceName, final String macAddress, final String sn){
		BaseGridViewFragmentActivity.sn = sn;
		// Nulling the chooser makes showBlueTooths build a new one next time.
		btListDialog = null;
		mpd.setMessage("正在连接...");
		mpd.setCancelable(false);
		mpd.show();
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("KEY_MOBILE_NO", phoneNo);
		map.put("KEY_BTADDR", macAddress);
		map.put("KEY_SN", sn);
		map.put("KEY_IMSI", Util.getIMSI());
		
		deviceController = new DeviceController(SeServiceType.BLUETOOTH, map,this, new ISEService.CallBack() {	
			@Override
			public void serviceConnected(ISEService s) {
				
			}
		});
		new AsyncTaskDoing(){
			String errMsg = null;
			@Override
			public void progressUpdate(int progress) {
			}
			
			@Override
			public void preExecute() {
			}
			
			@Override
			public void postExecute() {
				mpd.dismiss();
				Log.d("yjx", errMsg+"---"+mapDevice.toString());
				// An empty errMsg means doInBackground finished without an exception.
				if(TextUtils.isEmpty(errMsg)){//连接成功
					// After a fresh pairing the record is built with isUpload false, so a first
					// connection uploads activation data; a stored record already marked true
					// skips the upload.
					if(mapDevice.size() > 0 && !(Boolean)mapDevice.get("isUpload")){//设备首次连接，需要上传数据
						mpd.setMessage("设备激活数据上传中,请稍候...");
						mpd.setCancelable(false);
						uploadDeviceData(deviceName);
						// The UI is marked connected at once, and uploadDeviceData calls
						// setConnected(true) again after a reply with a non-empty retCode.
						setConnected(true);
					}else{
						setConnected(true);
					}
				}
				else if(errMsg.equals("激活设备失败，请检查SN码是否正确")){
					Util.toast(errMsg);
					showInputSNDialog(deviceName,macAddress);
				}else if(errMsg.equals("激活设备失败，手机号码不一致")){
					phoneConflict("激活设备失败，手机号码不一致,请重新登录");
				}else{
					hideCardAnim();
					cardPosition = -1;
					Util.toast(errMsg);
					list.clear();
					// For any other error, Bluetooth is switched off and on again before the next
					// try.
					BluetoothAdapter.getDefaultAdapter().disable();
					BluetoothAdapter.getDefaultAdapter().enable();
					System.out.println("error = " + errMsg);
				}
				
			}
			
			@Override
			public void doInBackground() {
				try {
					// New device: SEID and AIDs come from the device itself, and a full record is
					// persisted.
					if(!isExistSN){
						byte[] seID = deviceController.fetchSeid();
						seid = CodecUtils.hexString(seID);
						Log.d("yjx","seid = "+seid);
						List<byte[]> aidList = deviceController.fetchAidList();
						app.user.setAidList(Util.filterAidList(aidList));						
						
						NLDevice device = new NLDevice();
						device.setMacAddress(macAddress);
						device.setName(deviceName);
						device.setConnectType(ConnectType.BLUETOOTH);
						device.setDefault(false);
						app.user.setConnectedDevice(device);

						// The phone number is stored Base64-encoded, for example "abc" becomes
						// "YWJj".
						byte[] enPhoneNum = new Base64().encode(phoneNo.getBytes());
						editor.putString("macAddress", device.getMacAddress());
						editor.putString("phoneNum", new String(enPhoneNum));
						// CardFragment reconnects a later home screen with this SN.
						editor.putString("devicesn", sn);
						// isFirst is written only when no device records were loaded at startup.
						if(lstDevice.size() == 0)
							editor.putBoolean("isFirst", true);

						List<String> lstAids = new ArrayList<String>();
						for (byte[] b : aidList) {
							lstAids.add(CodecUtils.hexString(b));
						}

						// Record layout read back by initConnect, selectBlueTooth and
						// startDiscovery; isUpload starts false so postExecute triggers the
						// upload.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("macAddress", device.getMacAddress());
						map.put("devicesn", sn);
						map.put("seid", seid);
						map.put("aidlist", lstAids);
						map.put("isUpload", false);
						mapDevice = map;
						Log.d("yjx", mapDevice.toString());
						JSONObject jobj = new JSONObject(map);
						// Records are keyed by device name, so a later device with the same name
						// replaces the earlier record.
						editor.putString(device.getName(), jobj.toString());
						editor.commit();
					}
					else{
						// Known device: SEID and the AID list come from the stored record, and
						// only macAddress and devicesn are rewritten.
						seid = mapDevice.get("seid").toString();
						Log.d("yjx","seid="+seid);
						Log.d("yjx","aidlist="+mapDevice.get("aidlist").toString());
						JSONArray jsonArray = new JSONArray(mapDevice.get("aidlist").toString());
						List<byte[]> aidList = Util.getList(jsonArray);
						deviceController.fetchAidList();
						app.user.setAidList(Util.filterAidList(aidList));
						
						NLDevice device = new NLDevice();
						device.setMacAddress(macAddress);
						device.setName(deviceName);
						device.setConnectType(ConnectType.BLUETOOTH);
						device.setDefault(false);
						app.user.setConnectedDevice(device);
						editor.putString("macAddress", device.getMacAddress());
						editor.putString("devicesn", sn);
						editor.commit();
					}
				} catch (DeviceOutofLineException e){
					errMsg = "激活设备失败，请确保设备已经打开";
				} catch (DeviceInvokeException e) {
					String err = e.getMessage();
					// Codes are matched by substring in this order, so a message containing both
					// "20" and "41" maps to the flash read error.
					if (err.contains("20"))
						errMsg = "激活设备失败，读flash失败";
					else if (err.contains("21"))
						errMsg = "激活设备失败，写flash失败";
					else if (err.contains("41"))
						errMsg = "激活设备失败，手机号码不一致";
					else if (err.contains("42"))
						errMsg = "激活设备失败，请检查SN码是否正确";
					else if (err.contains("43"))
						errMsg = "激活设备失败，已被其他手机绑定过";
					else if (err.contains("send but return null response")) {
						errMsg = "激活设备失败";
					} else {
						errMsg = "激活设备失败";
					}
				} catch (IOException e) {
					errMsg = "激活设备失败，请确保设备已经打开";
				}catch(Exception e){
					errMsg = "激活设备失败";
					e.printStackTrace(System.out);
				}
			}
		}.execute();
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting isCancelSearch stops a pending 5-second wait from acting on a destroyed
		// activity.
		bluetoothadapter.cancelDiscovery();
		isCancelSearch = true;
		if (br != null)
			this.unregisterReceiver(br);
	}
	
	/**
	 * Public entry point for pairing: it takes the phone number from Parameters.user and either
	 * searches now or asks to turn Bluetooth on.
	 */
	public void searchDevice(){
		phoneNo = Parameters.user.userName;
		if(bluetoothadapter.isEnabled())
			startDiscovery();
		else
			opendl.show();
	}
	

	/**
	 * Clears previous results, shows progress, starts discovery, then waits on a worker thread
	 * before deciding on the UI thread what to do with the devices found.
	 */
	private void startDiscovery() {
		list.clear();
		isExistSN = false;
		statisticsManager.onEvent(StatisticsManager.PageTace, "",StatisticsManager.device_1,StatisticsManager.DESC_device_1,StatisticsManager.ORIGIN_HOME);
		mpd.setMessage("搜索中...");
		mpd.setCancelable(false);
		mpd.show();
		
		bluetoothadapter.startDiscovery();
		new Thread(new Runnable(){
			private int time = 0;
			@Override
			public void run() {
				// Waits up to five 1-second steps; an interrupted sleep does not count as a step.
				while(!isCancelSearch && time<5){
					try {
						Thread.sleep(1000);
						time++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Discovery is cancelled whether or not the search was abandoned.
						bluetoothadapter.cancelDiscovery();
						mpd.dismiss();
						if(!isCancelSearch){
							// One device connects directly with its stored SN or prompts for one,
							// none offers a retry dialog, and two or more open the chooser.
							if(list.size()==1){
								for(Map<String, Object> map:lstDevice){
									if(list.get(0).getMacAddress().equals(map.get("macAddress").toString())){
										mapDevice = map;
										NLDevice device = list.get(0);
										isExistSN = true;
										connectDevice(phoneNo, device.getName(),
												device.getMacAddress(), map.get("devicesn").toString());
									}
								}
		
								if(!isExistSN){
									NLDevice device = list.get(0);
									showInputSNDialog(device.getName(),device.getMacAddress());
								}
							}
							else if(list.size() == 0){//没有找到可用的蓝牙设备
								renewSearch();
							}else{
								showBlueTooths();
							}
						}
					}
				});
			}
			
		}).start();
		
	}
	
	/**
	 * Reports that no device was found; the retry button runs startDiscovery again, and cancel or
	 * back resets cardPosition and hides the card animation.
	 */
	private void renewSearch(){
		CommonDialog renewSearchDialog = new CommonDialog(BaseGridViewFragmentActivity.this) {
			@Override
			public void onBackPressed() {
				dismiss();
				cardPosition = -1;
				hideCardAnim();
				super.onBackPressed();
			}
		};
		
		renewSearchDialog.setMyTitle("失败");
		renewSearchDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		renewSearchDialog.setMyMessage("没有找到可用的和包设备，请确认您的智能和包设备处于打开状态");
		renewSearchDialog.setBtn1("取消", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				cardPosition = -1;
				hideCardAnim();
			}
		});
		
		renewSearchDialog.setBtn2("重新搜索", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				startDiscovery();
			}
		});
		renewSearchDialog.show();
	}
	
	/**
	 * Sends phone number, SEID and IMSI to the service; only a "0000" reply whose data has state
	 * "1" marks the record uploaded and saves it.
	 */
	private void uploadDeviceData(final String deviceName){
		new AsyncTaskDoing(){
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
				try {
					// An exception leaves retCode null, so nothing below runs and the exception
					// handler has already dismissed the progress dialog.
					if(!TextUtils.isEmpty(retCode)){
						if(retCode.equals("0000")){//成功
							if(retData instanceof JSONObject){
								if(((JSONObject) retData).getString("state").equals("1")){
									StatisticsManager.getInstance(BaseGridViewFragmentActivity.this).onEvent(StatisticsManager.DeviceActivate, "",StatisticsManager.deviceActivate,StatisticsManager.DESC_deviceActivate,StatisticsManager.ORIGIN_HOME);
									mpd.dismiss();
									mapDevice.put("isUpload", true);
									JSONObject jobj = new JSONObject(mapDevice);
									// Saved under the same device-name key as in doInBackground,
									// so it overwrites that record with isUpload true.
									editor.putString(deviceName, jobj.toString());
									editor.commit();
								}
							}
							// Any "0000" reply counts as connected, even when state is not "1" and
							// the record keeps isUpload false.
							setConnected(true);
						}
						else{//失败
							mpd.dismiss();
							setConnected(true);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void doInBackground() {
				try {
					manager = CommonServiceManager.getInstance();
					result = manager.uploadDeviceData(phoneNo, seid,Util.getIMSI());
							
					retCode = result.retCode;
					retData = result.retData;
					errMsg = result.errMsg;
					
					Log.d("yjx","result = "+result.toString());
					Log.d("yjx","retCode = "+retCode);
					Log.d("yjx","retData = "+retData);
					Log.d("yjx","errMsg = "+errMsg);
				} catch (Exception e) {
					// On failure it dismisses progress and shows a no-network toast only when
					// Util.getNetworkStat returns "".
					mpd.dismiss();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String networkStat = Util.getNetworkStat();
							if(networkStat.equals("")){
								Util.toast("无网络连接，请开启网络");
							}
						}
					});
					e.printStackTrace(System.out);
					Log.d("yjx","errMsg1 = "+e.getMessage());
				}
			}
		}.execute();
	}
	
	/**
	 * Builds the phone verification dialog: one button requests an SMS code, the other checks it;
	 * Back or exit resets cardPosition.
	 */
	private void initDlg(){
		statisticsManager.onEvent(StatisticsManager.PageTace, "",StatisticsManager.message_1,StatisticsManager.DESC_message_1,StatisticsManager.ORIGIN_MESSAGE);

		final CommonDialog cd = new CommonDialog(this){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean b = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
					cardPosition = -1;
					b = true;
				}else{
					b = super.onKeyDown(keyCode, event);
				}
				return b;
			}
		};
		final SMSCheckView scv = new SMSCheckView(BaseGridViewFragmentActivity.this);
		
		scv.getCode(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestVerifiCodeSms(scv,scv.getPhoneNum());
			}		
		});
		scv.checkCode(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkVerifiCode(scv,cd,scv.getPhoneNum(), scv.getVerifiCode());
			}
		});
		cd.setMyTitle("提示");
		cd.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		cd.setMyMessage("请输入中国移动手机号进行验证");
		cd.setMyContentView(scv);
		cd.removeLine();
		cd.setCancelable(false);
		cd.setDialogExit(new CommonDialog.SelfClick(){
			@Override
			public void onclick(View v) {
				cardPosition = -1;
			}
		});
		cd.show();
	}
	
	/**
	 * Asks the service for an SMS code; on "0000" it keeps the returned token, which
	 * checkVerifiCode sends with the code.
	 */
	private void requestVerifiCodeSms(final SMSCheckView scv,final String phoneNum){
		new AsyncTaskDoing(){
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
				try {
					if(retCode.equals("0000")){
						Object retData = result.retData;
						if(retData instanceof JSONObject){
							JSONObject jo = (JSONObject)retData;
							token = jo.getString("token");							
						}						
					}else if(retCode.equals("1032")){
						Util.toast(R.string.msg_amount_use_done);
					}else if(retCode.equals("1001")){
						// For "1001", errMsg holds a sub-code: "1" and "2" map to string
						// resources, and "3" shows errMsg itself.
						if(errMsg.equals("1"))
							Util.toast(R.string.phone_error);
						else if(errMsg.equals("2"))
							Util.toast(R.string.msg_amount_use_done);
						else if(errMsg.equals("3")){
							Util.toast(errMsg);
						}
					}else{
						Util.toast(errMsg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager manager = CommonServiceManager
							.getInstance();

					result = manager.getMobileVerifyCode(phoneNum, "1");
					retCode = result.retCode;
					errMsg = result.errMsg;
					
					Log.d("yjx","result = "+result.toString());
					Log.d("yjx","retCode = "+retCode);
					Log.d("yjx","retData = "+result.retData);
					Log.d("yjx","errMsg = "+errMsg);
					
				} catch (Exception e) {
					// On failure the SMSCheckView limit time is set to 0 before the error toast is
					// shown.
					scv.setLimittime(0);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String networkStat = Util.getNetworkStat();
							if(networkStat.equals("")){
								Util.toast("网络异常，请检查网络连接");
							}else{
								Util.toast("获取验证码失败，请重新获取");
							}
						}
					});
				}
			}
		}.execute();
	}
	
	/**
	 * Checks the entered code against the saved token; on "0000" it saves the Base64 phone number,
	 * closes the dialog, then searches for devices or asks to turn Bluetooth on.
	 */
	private void checkVerifiCode(final SMSCheckView view, final CommonDialog cd, final String phoneNum, final String verifiCode){
		new AsyncTaskDoing(){
			String retCode = null;
			String errMsg = null;
			
			@Override
			public void progressUpdate(int progress) {
				
			}
			
			@Override
			public void preExecute() {
				// The check button stays disabled until postExecute, so the same code cannot be
				// sent twice at once.
				view.setCheckBtnEnabled(false);
			}
			
			@Override
			public void postExecute() {
				view.setCheckBtnEnabled(true);
				if(!TextUtils.isEmpty(retCode)) {
					if (retCode.equals("0000")) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseGridViewFragmentActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						byte[] enPhoneNum = new Base64().encode(phoneNum.getBytes());
						editor.putString("phoneNum", new String(enPhoneNum));
						editor.commit();
						
						cd.hideImm();
						cd.dismiss();
						// phoneNo must be set before startDiscovery, because connectDevice sends
						// it as KEY_MOBILE_NO.
						phoneNo = phoneNum;
						if(bluetoothadapter.isEnabled())
							startDiscovery();
						else
							opendl.show();
					} else if(retCode.equals("1001")) {
						Util.toast(R.string.vercode_error);
					}else{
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
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String networkStat = Util.getNetworkStat();
							if(networkStat.equals("")){
								Util.toast("网络异常，请检查网络连接");
							}else{
								Util.toast("验证失败，请重新验证");
							}
						}
					});
				}
			}
		}.execute();
	}
	/**
	 * Shown when activation reports a phone number mismatch; cancel or back resets the flow, and
	 * re-login opens LoginActivity.
	 */
	private void phoneConflict(String strMsg) {
		CommonDialog phoneConflict = new CommonDialog(BaseGridViewFragmentActivity.this) {
			@Override
			public void onBackPressed() {
				dismiss();
				cardPosition = -1;
				hideCardAnim();
				super.onBackPressed();
			}
		};
		phoneConflict.setMyTitle("提示");
		phoneConflict.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		phoneConflict.setMyMessage(strMsg);
		phoneConflict.setBtn1("取消",new CommonDialog.SelfClick() {
					@Override
					public void onclick(View v) {
						cardPosition = -1;
						hideCardAnim();
					}
		});

		phoneConflict.setBtn2("重新登录",new CommonDialog.SelfClick() {
					@Override
					public void onclick(View v) {
						Intent intent = new Intent(
								BaseGridViewFragmentActivity.this,LoginActivity.class);
						// SINGLE_TOP reuses LoginActivity if it is already on top rather than
						// starting a second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						BaseGridViewFragmentActivity.this
								.startActivity(intent);
					}
		});
		phoneConflict.show();
	}
	/**
	 * 隐藏卡的动画
	 */
	private void hideCardAnim(){
		// These are static views owned by CardView; before any CardView was shown there is no
		// card animation to hide.
		if (CardView.ivAnim == null)
			return;
		// Puts the card area back in its idle state: the animation and full list are hidden, and
		// cardListHide is shown.
		CardView.ivAnim.setVisibility(View.GONE);
		CardView.cardListHide.setVisibility(View.VISIBLE);
		CardView.cardList.setVisibility(View.GONE);
		CardView.cardList.setVerticalScrollBarEnabled(true);
		CardView.cardListHide.setVerticalScrollBarEnabled(true);

	}
	
	/**
	 * Asks to turn Bluetooth on, and once the adapter reports enabled it starts discovery.
	 */
	private class OpenBTDialog extends CommonDialog{
		public OpenBTDialog(Context context) {
			super(context);
			init();
		}
		
		private void init(){
			setMyTitle("提示");
			setLineColor(BaseGridViewFragmentActivity.this.getResources().getColor(R.color.titlebar_blue_1));
			setMyMessage("连接智能和包设备需要使用手机的蓝牙功能。");
			setBtn1("取消",new SelfClick() {
				@Override
				public void onclick(View v) {
					cardPosition = -1;
				}
			});
			
			setBtn2("打开蓝牙", new SelfClick() {
				@Override
				public void onclick(View v) {
					//打开蓝牙
					statisticsManager.onEvent(StatisticsManager.PageTace, "",StatisticsManager.bluetooth_1,StatisticsManager.DESC_bluetooth_1,StatisticsManager.ORIGIN_HOME);
					
					bluetoothadapter.enable();
					mpd.setMessage("正在打开蓝牙...");
					mpd.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 等待蓝牙开启完成
							while (true) {
								// The loop only ends once isEnabled returns true; nothing else
								// ends this thread.
								if (bluetoothadapter.isEnabled()) {
									break;
								}
							}
							// The progress dialog and discovery are handled on the UI thread.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									mpd.dismiss();
									startDiscovery();
								}
							});
						}
					}).start();
				}
			});
		}
		
		@Override
		public void onBackPressed() {
			// Back closes the dialog and resets cardPosition, as the cancel button does.
			dismiss();
			cardPosition = -1;
			super.onBackPressed();
		}
	}
}
