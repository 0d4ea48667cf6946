/*
 * Walks the user through binding a Bluetooth card device: an SMS code check when no phone number
 * or device serial is stored, then a Bluetooth search, then a connection attempt. Stored values
 * and user input flow into shared fields (phoneNumber, token, macAddress, sn), which feed the map
 * handed to a DeviceController kept in a static field of BaseGridViewFragmentActivity. Discovery
 * results arrive through a broadcast receiver into blueToothList, while a polling thread ends the
 * search after a timeout or when isCancelSearch is set. A background fetchSeid call decides the
 * outcome: on success the next activity opens and this one finishes, and on failure a toast is
 * shown and the list is cleared.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.controller.DeviceController;
import com.chinamobile.myview.BlueToothListDialog;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class InitDeviceActivity extends BaseActivity {

	private Context mContext = this;
	private Button done = null;
	/**
	 * Message code matched against msg.what by the main-thread handler built in init.
	 */
	private static int CONNECT_DEVICE = 0;
	private String sn = null;
	/**
	 * Default number sent to the controller until initSmsVerDialog decodes a stored one or
	 * checkVerifiCode accepts a new one.
	 */
	private String phoneNumber = "10000000000";
	/**
	 * Filled only by a successful requestVerifiCodeSms and passed to getMobileVerifyState, so a
	 * check made before any code request sends null.
	 */
	private String token = null;// 验证码生成的token
	/**
	 * Volatile because the polling thread in startDiscovery reads it while main-thread callbacks
	 * write it.
	 */
	private volatile boolean isCancelSearch = false;// 是否取消蓝牙搜索终止搜索并不显示蓝牙列表（判断是进行过蓝牙搜索）
	private OpenBTDialog opendl = null;// 打开蓝牙
	private MyProgressDialog mpd = null;// 进度对话框
	private BlueToothListDialog btListDialog = null;// 蓝牙列表
	private BluetoothAdapter bluetoothadapter;// 蓝牙
	private List<NLDevice> blueToothList;// 搜索到的蓝牙列表
	private BroadcastReceiver br;
	private Handler handle = null;
	/**
	 * When this is empty, the receiver pushes each found device into the list dialog at once;
	 * otherwise the list appears only when the polling thread finishes.
	 */
	private String macAddress;// 用于保存蓝牙mac地址

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_init_device);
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

	/**
	 * The done button rereads macAddress and devicesn from preferences on each click, so values
	 * saved by an earlier successful connection are used.
	 */
	private void init() {
		done = (Button) findViewById(R.id.btn_done);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(InitDeviceActivity.this);
				macAddress = sp.getString("macAddress", "");
				sn=sp.getString("devicesn", "");
				showBlueToothDialog();
			}
		});
		// Bound to the main looper so the dialog and progress calls below run on the UI thread; it
		// dereferences btListDialog, mpd and bluetoothadapter, so the message must come only after
		// showBlueToothDialog and showBlueTooths have created them.
		handle = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CONNECT_DEVICE) {
					btListDialog.searchOver();
					bluetoothadapter.cancelDiscovery();
					btListDialog.dismiss();
					isCancelSearch = true;
					btListDialog = null;
					// 加载刷卡设备服务
					mpd.setMessage("正在连接...");
					mpd.setCancelable(false);
					mpd.show();
					// Uses the stored macAddress and sn rather than a device picked from the list.
					Map<String, String> map = new HashMap<String, String>();
					map.put("KEY_MOBILE_NO", phoneNumber);
					map.put("KEY_BTADDR", macAddress);
					map.put("KEY_SN", sn);
						map.put("KEY_IMSI", "460000000000000");
						// The controller goes into a static field of BaseGridViewFragmentActivity,
						// and the task below reads it from there to fetch the identifier.
						BaseGridViewFragmentActivity.deviceController = new DeviceController(
								SeServiceType.BLUETOOTH, map, mContext,
								new ISEService.CallBack() {
									@Override
									public void serviceConnected(ISEService s) {

									}
								});

					// postExecute treats an empty errMsg as success, meaning fetchSeid returned
					// without throwing.
					new AsyncTaskDoing() {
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
							if (TextUtils.isEmpty(errMsg)) {
								Intent intent = new Intent(mContext,
										BaseGridViewFragmentActivity.class);
								startActivity(intent);
								InitDeviceActivity.this.finish();
							} else {
								Util.toast(errMsg);
								blueToothList.clear();
							}

						}

						@Override
						public void doInBackground() {
							byte[] seid;
							try {
								// Each caught exception type maps to its own message;
								// DeviceOutofLineException and IOException share the same text,
								// and anything else gets the generic one.
								seid = BaseGridViewFragmentActivity.deviceController.fetchSeid();
								System.out.println(seid.toString());
								NLDevice device = new NLDevice();
								device.setMacAddress(macAddress);
								device.setName(device.getName());
								device.setConnectType(ConnectType.BLUETOOTH);
								device.setDefault(false);
								app.user.setConnectedDevice(device);
							} catch (DeviceOutofLineException e) {
								errMsg = "激活设备失败，请确保设备已经打开";
							} catch (DeviceInvokeException e) {
								errMsg = "激活设备失败，请检查SN码是否正确";
							} catch (IOException e) {
								errMsg = "激活设备失败，请确保设备已经打开";
							} catch (Exception e) {
								errMsg = "激活设备失败";
								e.printStackTrace(System.out);
							}

						}
					}.execute();
				}
			}
		};
		initSmsVerDialog();
	}

	/**
	 * Loads the stored Base64 phone number into phoneNumber, then shows the verification dialog
	 * only when the phone number or devicesn is missing; otherwise nothing appears until the done
	 * button is pressed.
	 */
	private void initSmsVerDialog(){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		String phoneNum = sp.getString("phoneNum", "");
		if (!SuitKit.isEmpty(phoneNum)) {
			phoneNumber = new String(new Base64().decode(phoneNum.getBytes()));
		}
		// This local shadows the field, so the field sn is not set here.
		String sn = sp.getString("devicesn", "");
		macAddress = sp.getString("macAddress", "");
		// Example: a stored phone number with an empty devicesn still shows the dialog.
		if (SuitKit.isEmpty(phoneNum) || SuitKit.isEmpty(sn)) {//未设置过时显示短信验证
			final CommonDialog cd = new CommonDialog(mContext){
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// The dialog is not cancelable, so the back key is the only way out, and it
					// closes the whole activity.
					boolean flag;
					if(keyCode == KeyEvent.KEYCODE_BACK){
						InitDeviceActivity.this.finish();
						flag = true;
					}else{
						flag = super.onKeyDown(keyCode, event);
					}
					return flag;
				}
				
			};
			final SMSCheckView scv = new SMSCheckView(mContext);
			scv.getCode(new View.OnClickListener() {
				public void onClick(View v) {
					requestVerifiCodeSms(scv.getPhoneNum());
				}
			});
			scv.checkCode(new View.OnClickListener() {
				public void onClick(View arg0) {
					checkVerifiCode(scv,cd,scv.getPhoneNum(),scv.getVerifiCode());
				}
			});
			cd.setMyTitle("提示");
			cd.setLineColor(getResources().getColor(R.color.titlebar_blue));
			cd.setMyMessage("请输入手机号进行验证");
			cd.setMyContentView(scv);
			cd.setCancelable(false);
			cd.show();
		}
		
	}
	
	/**
	 * Requests a code of type "1"; on "0000" it keeps the token from retData when that is a
	 * JSONObject, and on other codes it shows a toast.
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

			// If the request threw, retCode is still null, and a failure message is shown.
			@Override
			public void postExecute() {
				// The try block catches any exception here, including one from errMsg being null
				// or from a missing token key, and prints it instead of letting it propagate.
				try {
					if (TextUtils.isEmpty(retCode)) {
						Util.toast("获取验证码失败");
					} else if (retCode.equals("0000")){
						Object object=result.retData;
						if(object instanceof JSONObject){
							JSONObject jo=(JSONObject) object;
							token = jo.getString("token");
						}
					} else if (retCode.equals("1032")) {
						Util.toast(R.string.msg_amount_use_done);
					} else if (retCode.equals("1001")) {
						// For "1001", the toast depends on errMsg being "1", "2" or "3"; any other
						// value shows nothing.
						if(errMsg.equals("1")){
							Util.toast(R.string.phone_error);
						}else if(errMsg.equals("2")){
							Util.toast(R.string.msg_amount_use_done);
						}else if(errMsg.equals("3")){
							Util.toast(errMsg);
						}
					} else {
						Util.toast(errMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doInBackground() {
				// Any exception is swallowed, so retCode stays null and postExecute reports
				// failure.
				try {
					CommonServiceManager manager = CommonServiceManager
							.getInstance();
					result = manager.getMobileVerifyCode(phoneNum,"1");
					retCode = result.retCode;
					errMsg = result.errMsg;
				} catch (Exception e) {

				}
			}
		}.execute();
	}

	/**
	 * Disables the check button while the request runs; on "0000" it saves the number, closes the
	 * dialog and moves on to the Bluetooth search.
	 */
	private void checkVerifiCode(final SMSCheckView view,final CommonDialog cd,final String phoneNum,final String verifiCode) {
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
				if (TextUtils.isEmpty(retCode)) {
					Util.toast("验证失败");
				} else if (retCode.equals("0000")) {//保存手机号
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = sp.edit();
					// phoneNumber is set here, or from the stored number at startup, and that
					// value is what gets sent to the device controller and saved.
					phoneNumber = phoneNum;
					// Stored as Base64 to match the decode in initSmsVerDialog.
					byte[] enPhoneNum = new Base64().encode(phoneNum
							.getBytes());
					editor.putString("phoneNum", new String(enPhoneNum));
					editor.commit();
					cd.hideImm();//隐藏键盘
					cd.dismiss();//解除对话框
					showBlueToothDialog();
				} else if (retCode.equals("1001")) {
					Util.toast(R.string.vercode_error);
				}else{
					Util.toast(errMsg);
				}
			}

			@Override
			public void doInBackground() {
				try {
					CommonServiceManager manager2 = CommonServiceManager
							.getInstance();
					ResultForService result = manager2.getMobileVerifyState(
							phoneNum, token, verifiCode);
					retCode = result.retCode;
					errMsg = result.errMsg;
				} catch (Exception e) {

				}
			}
		}.execute();
	}

	/**
	 * Creates the adapter, list, dialogs and receiver only once and reuses them on later calls;
	 * when Bluetooth is off it asks the user to enable it, and the receiver starts discovery once
	 * the adapter reports it is on.
	 */
	private void showBlueToothDialog() {

		if (bluetoothadapter == null) {
			bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (blueToothList == null) {
			// A copy-on-write list allows the polling thread and the receiver to iterate while the
			// main thread adds or clears entries, without a ConcurrentModificationException.
			blueToothList = new CopyOnWriteArrayList<NLDevice>();
		}
		// If either dialog is missing, both are recreated.
		if (opendl == null || mpd == null) {
			opendl = new OpenBTDialog(this);
			mpd = new MyProgressDialog(this);

		}
		if (br == null) {//注册广播接收器接收蓝牙信息
			br = new BroadcastReceiver() {

				@Override
				public void onReceive(Context arg0, Intent intent) {
					String action = intent.getAction();
					if (BluetoothDevice.ACTION_FOUND.equals(action)) {//搜索到蓝牙设备
						BluetoothDevice d = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						if (Util.bluetoothDeviceFilter(d.getName())) {
							// Only devices whose name passes Util.bluetoothDeviceFilter are added,
							// and only when the address is not yet listed or the list is empty.
							if (!ifAddressExist(d.getAddress())||blueToothList.size()<=0) {
								NLDevice tempDevice = new NLDevice();
								tempDevice.setMacAddress(d.getAddress());
								tempDevice.setName(d.getName());
								tempDevice.setConnectType(ConnectType.BLUETOOTH);
								tempDevice.setDefault(false);
								blueToothList.add(tempDevice);
								if (TextUtils.isEmpty(macAddress) && btListDialog != null) {
									btListDialog.upDateBTList(blueToothList);
								}
							}
						}
					} else if ("android.bluetooth.adapter.action.STATE_CHANGED"
							.equals(action)) {
						if (bluetoothadapter.isEnabled()) {//蓝牙打开之后开始搜索
							mpd.dismiss();
							startDiscovery();
						}
					}
				}

				private boolean ifAddressExist(String addr) {
					for (NLDevice devcie : blueToothList) {
						if (addr.equals(devcie.getMacAddress())) {
							return true;
						}
					}
					return false;
				}

			};
			IntentFilter intent = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Registered once here and unregistered in onDestroy.
			registerReceiver(br, intent);
		}
		if (bluetoothadapter.isEnabled()) {
			startDiscovery();
		} else {
			opendl.show();// 提示打开蓝牙
		}
	}

	@Override
	protected void onDestroy() {

		// Both guards skip cleanup when showBlueToothDialog never ran.
		if (bluetoothadapter != null) {
			bluetoothadapter.cancelDiscovery();
		}
		if (br != null) {
			unregisterReceiver(br);
		}
		super.onDestroy();
	}

	/**
	 * Shows the list, starts discovery and launches a thread that polls once per second; when it
	 * stops, it cancels discovery and, on the UI thread, refreshes the list unless the search was
	 * cancelled, then marks the search over.
	 */
	private void startDiscovery() {
		showBlueTooths();
		bluetoothadapter.startDiscovery();
		new Thread(new Runnable() {
			private int time = 0;

			@Override
			public void run() {
				// Without a cancel the loop runs 15 times, one second each, so the search lasts
				// about 15 seconds.
				while (!isCancelSearch && time < 15) {
					try {
						for (NLDevice device : blueToothList) {
							macAddress.equals(device.getMacAddress());
						}
						Thread.sleep(1000);
						time++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				bluetoothadapter.cancelDiscovery();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (btListDialog != null) {
							if (!isCancelSearch) {
								btListDialog.upDateBTList(blueToothList);
							}
							btListDialog.searchOver();
						}
					}
				});

			}
		}).start();

	}

	/**
	 * Resets isCancelSearch before each search and builds the list dialog with its callbacks only
	 * when none exists.
	 */
	private void showBlueTooths() {
		isCancelSearch = false;
		if (btListDialog == null) {
			btListDialog = new BlueToothListDialog(this,
					R.style.content_dialog_style, blueToothList) {

				@Override
				public void searchAgain() {
					startDiscovery();
				}

				@Override
				public void selectBlueTooth(final NLDevice blueTooth) {
					searchOver();
					bluetoothadapter.cancelDiscovery();
					dismiss();  
					final EditText et = new EditText(InitDeviceActivity.this);
					et.setHint("请输入设备SN码后6位");
					final CommonDialog cd = new CommonDialog(InitDeviceActivity.this);
					cd.setMyTitle("设备SN");
					cd.setMyContentView(et);
					cd.setCancelable(false);
					cd.setBtn1("确定", new CommonDialog.SelfClick() {

						@Override
						public void onclick(View v) {
							sn = et.getText().toString();
							if (SuitKit.isEmpty(sn)) {
								Toast.makeText(InitDeviceActivity.this.mContext, "请输入SN码后6位", Toast.LENGTH_LONG).show();
								// The list dialog was dismissed but is still referenced, so an
								// empty entry reopens it.
								btListDialog.show();
							} else {
								// Setting the flag ends the polling thread early without it
								// refreshing the list, and clearing the dialog reference makes the
								// next search build a new one.
								isCancelSearch = true;
								btListDialog = null;
								// 加载刷卡设备服务
								mpd.setMessage("正在连接...");
								mpd.setCancelable(false);
								mpd.show();
								Map<String, String> map = new HashMap<String, String>();
								map.put("KEY_MOBILE_NO", phoneNumber);
								map.put("KEY_BTADDR", blueTooth.getMacAddress());
								map.put("KEY_SN", sn);
								map.put("KEY_IMSI","460000000000000");

								BaseGridViewFragmentActivity.deviceController = new DeviceController(
										SeServiceType.BLUETOOTH, map, InitDeviceActivity.this.mContext,
										new ISEService.CallBack() {
											@Override
											public void serviceConnected(ISEService s) {
												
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

									@Override
									public void postExecute() {
										mpd.dismiss();
										if (TextUtils.isEmpty(errMsg)) {
											Intent intent = new Intent(
													InitDeviceActivity.this.mContext,
													BaseGridViewFragmentActivity.class);
											startActivity(intent);
											InitDeviceActivity.this.finish();
										} else {
											Util.toast(errMsg);
											blueToothList.clear();
										}

									}

									@Override
									public void doInBackground() {
										try {
											byte[] seid = BaseGridViewFragmentActivity.deviceController
													.fetchSeid();
											System.out.println(seid.toString());
											NLDevice device = new NLDevice();
											device.setMacAddress(blueTooth.getMacAddress());
											device.setName(blueTooth.getName());
											device.setConnectType(ConnectType.BLUETOOTH);
											device.setDefault(false);
											app.user.setConnectedDevice(
													device);
											// Preferences are written only after fetchSeid
											// succeeds; at the next start these values let
											// initSmsVerDialog skip the SMS dialog and let the
											// done button reuse the device.
											SharedPreferences sp = PreferenceManager
													.getDefaultSharedPreferences(InitDeviceActivity.this.mContext);
											SharedPreferences.Editor editor = sp
													.edit();
											// 保存macAddress和手机号码
											byte[] enPhoneNum = new Base64()
													.encode(phoneNumber
															.getBytes());
											editor.putString("macAddress",
													blueTooth.getMacAddress());
											editor.putString("phoneNum",
													new String(enPhoneNum));
											editor.putString("devicesn", sn);
											editor.commit();
										} catch (Exception e) {
											errMsg = "激活设备失败";
											e.printStackTrace(System.out);
										}

									}
								}.execute();
							}
						}
					});
					cd.setBtn2("取消", new CommonDialog.SelfClick() {

						@Override
						public void onclick(View v) {
							btListDialog.show();
						}
					});
					cd.show();
				}

				@Override
				public void back() {
					// back and exit do the same cleanup: stop discovery, drop the dialog, empty
					// the list and signal the polling thread to stop.
					bluetoothadapter.cancelDiscovery();
					btListDialog = null;
					blueToothList.clear();
					isCancelSearch = true;
		
				}

				@Override
				public void exit() {
					bluetoothadapter.cancelDiscovery();
					btListDialog = null;
					blueToothList.clear();
					isCancelSearch = true;
				}

			};
		}
		if (!btListDialog.isShowing()) {
			btListDialog.show();
		}
	}

	/**
	 * The confirm button enables the adapter and shows a progress dialog, which the receiver's
	 * state-change branch dismisses before it starts discovery; the cancel button closes the
	 * activity.
	 */
	private class OpenBTDialog extends CommonDialog {
		public OpenBTDialog(Context context) {
			super(context);
			init();
		}

		private void init() {
			setMyTitle("提示");
			setLineColor(InitDeviceActivity.this.getResources().getColor(R.color.titlebar_blue));
			setMyMessage("App需要打开手机的蓝牙功能，是否现在打开？");
			setBtn1("确定", new CommonDialog.SelfClick() {

				@Override
				public void onclick(View v) {
					bluetoothadapter.enable();
					mpd.setMessage("正在打开蓝牙...");
					mpd.show();
				}
			});
			setBtn2("取消", new CommonDialog.SelfClick() {

				@Override
				public void onclick(View v) {
					OpenBTDialog.this.dismiss();
					InitDeviceActivity.this.finish();
				}
			});
		}
	}
}
