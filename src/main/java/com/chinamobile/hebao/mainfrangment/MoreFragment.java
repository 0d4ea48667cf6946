/*
 * The "more" tab of a main screen: a menu of rows, each tap routed through one onClick switch to
 * another screen, device pairing, logout or an app-update check. The update path is a chain: an
 * AsyncTaskDoing asks the service, postExecute reads the JSON array and may open appUpdate's
 * dialog, whose button calls showDownloadDialog, which starts the downloadApk thread. That thread
 * posts progress and finish messages to mHandler, and the finish message calls installApk. The UI
 * and the thread share cancelUpdate, progress, mSavePath and apkName as plain fields, so apkName
 * must be set by postExecute and mSavePath by the thread before installApk reads them.
 */
package com.chinamobile.hebao.mainfrangment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.hebao.subfragment.SubFragmentActivity;
import com.chinamobile.hebao.subfragment.SystemHelpActivity;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.BlueToothSearchActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.UpdatePasswordActivity;
import com.chinamobile.schebao.UserGuideActivity;
import com.chinamobile.schebao.WelcomeActivity;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.AsyncTaskDoing;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The rows of the menu. rl_update_password and rl_login_cancel only become visible after
	 * rl_user_login is tapped, and nothing in this class hides them again.
	 */
	private RelativeLayout rl_card_manage, rl_default_card, rl_connect_device,
			rl_user_guide, rl_help, rl_about, rl_new_version, rl_user_login;
	private RelativeLayout rl_login_cancel, rl_update_password;
	private Button bt_exit;
	/**
	 * userName and sp are filled by cancelLogin and read later inside its confirm callback, so
	 * they must stay fields rather than locals.
	 */
	private String userName;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Closes the analytics span opened in onResume; both calls must use the same tag, or the
		// page time is not paired.
		super.onPause();
		// 保存Fragment页面结束
		AVAnalytics.onFragmentEnd("more-fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面开始
		AVAnalytics.onFragmentStart("more-fragment");
	}

	/**
	 * 创建View
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Logs a page-view event each time the view is built, not on each resume, so it fires
		// again only when the view is recreated.
		StatisticsManager.getInstance(myActivity).onEvent(
				StatisticsManager.PageTace, "",
				StatisticsManager.more_1,
				StatisticsManager.DESC_more_1,
				StatisticsManager.ORIGIN_MORE);

		View v = inflater.inflate(R.layout.more, null);
		rl_card_manage = (RelativeLayout) v.findViewById(R.id.rl_card_manager);
		rl_default_card = (RelativeLayout) v.findViewById(R.id.rl_default_card);
		rl_connect_device = (RelativeLayout) v
				.findViewById(R.id.rl_connect_device);
		rl_user_login = (RelativeLayout) v.findViewById(R.id.rl_user_login);
		rl_update_password = (RelativeLayout) v.findViewById(R.id.rl_update_password);
		rl_login_cancel = (RelativeLayout) v.findViewById(R.id.rl_login_cancel);
				
		rl_user_guide = (RelativeLayout) v.findViewById(R.id.rl_user_guide);
		rl_help = (RelativeLayout) v.findViewById(R.id.rl_help);
		rl_about = (RelativeLayout) v.findViewById(R.id.rl_about);
		rl_new_version = (RelativeLayout) v.findViewById(R.id.rl_new_version);
		bt_exit = (Button) v.findViewById(R.id.bt_exit);
		// Every row sends its clicks to this fragment's onClick, which tells them apart by view
		// id.
		rl_default_card.setOnClickListener(this);
		rl_user_guide.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_new_version.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		rl_card_manage.setOnClickListener(this);
		rl_connect_device.setOnClickListener(this);
		rl_user_login.setOnClickListener(this);
		rl_update_password.setOnClickListener(this);
		rl_login_cancel.setOnClickListener(this);
		return v;
	}

	/**
	 * 监听事件
	 * */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		switch (v.getId()) {
		case R.id.rl_card_manager:
			// Card management needs the host's device controller; the tapped id goes along as
			// "clickid" so SubFragmentActivity can choose its page.
			if (BaseGridViewFragmentActivity.deviceController != null) {
				Intent it = new Intent(getActivity(), SubFragmentActivity.class);
				it.putExtra("clickid", v.getId());
				startActivity(it);
				break;
			} else {
				Toast.makeText(getActivity(), "您尚未连接设备！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		case R.id.rl_default_card:
			break;
		case R.id.rl_connect_device:
			// A missing or empty number means no connection number is set up yet, so the user is
			// sent to WelcomeActivity instead of the device search.
			String phoneNum = sp
					.getString("phoneNum", null);
			if (TextUtils.isEmpty(phoneNum)) {
				Intent it = new Intent(getActivity(), WelcomeActivity.class);
				getActivity().startActivity(it);
				// The home screen gives way to the SMS check without exiting, which would end the session.
				LoginActivity.isLoginBack = true;
				// The flag is true only while finish() runs and is reset right after, so no later
				// screen sees it set.
				getActivity().finish();
				LoginActivity.isLoginBack = false;
			} else {
				Intent it = new Intent(getActivity(),
						BlueToothSearchActivity.class);
				// The stored number is Base64 text; for example "MTM4" decodes to "138" before it
				// goes to the search screen.
				String dePhoneNum = new String(
						new Base64().decode(phoneNum.getBytes()));
				it.putExtra("phoneNo", dePhoneNum);
				// Request code 1 is passed, but onActivityResult only switches on resultCode.
				startActivityForResult(it, 1);
			}
			break;
		case R.id.rl_user_login:
			rl_user_login.setVisibility(View.GONE);
			rl_update_password.setVisibility(View.VISIBLE);
			rl_login_cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_update_password:
			Intent intent = new Intent(myActivity, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_login_cancel:
			cancelLogin();
			break;
		case R.id.rl_user_guide:
			Intent it3 = new Intent(getActivity(), UserGuideActivity.class);
			startActivity(it3);
			break;
		case R.id.rl_help:
			Intent it4 = new Intent(getActivity(), SystemHelpActivity.class);
			startActivity(it4);
			break;
		case R.id.rl_new_version:
			// The dialog ignores outside touches and is dismissed in postExecute whether the check
			// worked or not.
			final MyProgressDialog progressDialog = new MyProgressDialog(getActivity(), "正在检测新版本...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new AsyncTaskDoing() {
		 		// Stays null if doInBackground throws, including when checkAppUpdate returns null
		 		// and the log line fails; postExecute turns that into the retry toast.
		 		ResultForService result = null;
		
		 		@Override
				public void progressUpdate(int pro) {
		 			
				}
		
				@Override
				public void preExecute() {
				}
		
				@Override
				public void postExecute() {
					progressDialog.dismiss();
					if(result == null) {
						Util.toast("更新失败，请重试");
					} else {
						// "0000" means success, and only then is retData read as the list of
						// updates; an empty list means nothing newer exists.
						if(result.retCode.equals("0000")) {
							JSONArray jsonArray = (JSONArray) result.retData;
							if(jsonArray.length() == 0) {
								Util.toast("已是最新版本");
							} else {
								// Each entry is handled on its own, so several entries can raise
								// several toasts or dialogs, and apkName keeps the value from the
								// last one.
								for(int i=0; i<jsonArray.length(); i++) {
									JSONObject jobj = null;
									try {
										jobj = jsonArray.getJSONObject(i);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Map<String, Object> map = Util.getMap(jobj);
									int currVersion = Integer.parseInt(map.get("currVersion").toString());
									int aimVersion = Integer.parseInt(map.get("aimVersion").toString());
									String clientUrl = map.get("clientUrl").toString();
									String mustup = map.get("mustup").toString();
									String descTitle = map.get("descTitle").toString();
									String clientDesc = map.get("clientDesc").toString();
									// Takes the text after the last slash, so a clientUrl ending
									// in "/pkg/app.apk" gives "app.apk"; with no slash,
									// lastIndexOf returns -1 and the whole URL is used.
									apkName = clientUrl.substring(clientUrl.lastIndexOf("/") + 1);
									Log.d("MoreFragment", "apkName=" + apkName);
									Log.d("MoreFragment", "apkName=" + clientUrl);
									
									// Versions are compared as integers: current 5 and target 6
									// opens the update dialog, equal values give the "latest"
									// toast, and a higher current value does nothing.
									if(currVersion == aimVersion) {
										Util.toast("已是最新版本");
									} else if(currVersion < aimVersion) {
										appUpdate(descTitle, clientDesc, clientUrl, mustup);
									}
								}
							}
						} else {
							Util.toast(result.errMsg);
						}
					}
				}
				
				@Override
				public void doInBackground() {
					try {
						
						// The version sent is the version code minus 32, so a code of 40 is sent
						// as "8".
						String version = (Integer.parseInt(Util.getVersionCode()) - 32) + "";
						Util.getAppVersionName();
						CommonServiceManager commonServiceManager = CommonServiceManager.getInstance();
						result = commonServiceManager.checkAppUpdate(version);
						Log.d("MoreFragment", "result = " + result.toString());
						Log.d("MoreFragment", "retCode = " + result.retCode);
						Log.d("MoreFragment", "errMsg = " + result.errMsg);
						Log.d("MoreFragment", "retData = " + result.retData);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
			break;
		case R.id.rl_about:
			// The about page reuses the protocol screen, selected by the MORE_ABOUT_PAGE key.
			Intent protocol = new Intent(this.getActivity(), ProtocalActivity.class);
			protocol.putExtra("protocalKey", ProtocalActivity.EProtocalType.MORE_ABOUT_PAGE);
			this.startActivity(protocol);
			break;
		case R.id.bt_exit:
			myActivity.exitSystem();
			break;
		
		default:
			Intent it5 = new Intent(getActivity(), SubFragmentActivity.class);
			it5.putExtra("clickid", v.getId());
			startActivity(it5);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_CANCELED is 0, so this case also runs when the search screen closes
		// without setting a result.
		switch (resultCode) {
		case 0:
			/* 蓝牙初始化 */
			BluetoothAdapter.getDefaultAdapter().disable();
			BluetoothAdapter.getDefaultAdapter().enable();
			if (data != null) {
				Toast.makeText(getActivity(), data.getStringExtra("err"),
						Toast.LENGTH_SHORT).show();
				System.out.println("error = " + data.getStringExtra("err"));
			}
			break;
		case 1:
			/* 交互正常 */
			myActivity.setConnected(true);
			break;
		case 2:
			/* 未设置连接号码 */
			Toast.makeText(getActivity(), "您尚未设置连接号码", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 新版本更新动态对话框
	 */
	private void appUpdate(String descTitle, String clientDesc, final String clientUrl, String mustup) {
		CommonDialog appUpdateDialog = new CommonDialog(myActivity);
		appUpdateDialog.setMyTitle(descTitle);
		appUpdateDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		appUpdateDialog.setMyMessage(clientDesc);
		// Only "0" makes the update optional, with a close action and a "later" button whose
		// callbacks do nothing. Any other value leaves a single update button on a dialog that
		// cannot be cancelled.
		if(mustup.equals("0")) {
			appUpdateDialog.setDialogExit(new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
				}
			});
			appUpdateDialog.setBtn1("稍后再说", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
				}
			});
			appUpdateDialog.setBtn2("立即更新", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
					showDownloadDialog(clientUrl);
				}
			});
		} else {
			appUpdateDialog.setBtn1("立即更新", new CommonDialog.SelfClick() {
				@Override
				public void onclick(View v) {
					showDownloadDialog(clientUrl);
				}
			});
			appUpdateDialog.setCancelable(false);
		}
		appUpdateDialog.show();
	}

	/**
	 * Message codes posted by the download thread to mHandler.
	 */
	private static final int DOWNLOAD = 1; // 正在下载
	private static final int DOWNLOAD_FINISH = 2; // 下载完毕
	private ProgressBar mProgress;
	private TextView mtextView;
	private boolean cancelUpdate = false; // 是否取消更新
	private String mSavePath; // 下载保存路径
	private String apkName;
	private int progress; // 下载进度
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, the main
	 * thread, so the view updates below run there.
	 */
	private Handler mHandler = new Handler() { // 通过Handler去更新UI
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mtextView.setText("正在下载" + progress + "%");
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 显示下载对话框并开始下载apk
	 */
	private void showDownloadDialog(String clientUrl) {
		// Resets the flag so that cancelling an earlier download does not stop this one at its
		// first check.
		cancelUpdate = false;
		// 构造软件下载对话框
		View downloadView = LayoutInflater.from(myActivity).inflate(
				R.layout.download_apk_dialog_content, null);
		mtextView = (TextView) downloadView.findViewById(R.id.tvProgress);
		mtextView.setText("正在下载...");
		mProgress = (ProgressBar) downloadView.findViewById(R.id.progressbar);
		
		final CommonDialog downloadDialog = new CommonDialog(myActivity);
		downloadDialog.setMyTitle("正在更新");
		downloadDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		downloadDialog.setMyContentView(downloadView);
		// Closing and cancelling only raise the flag; the download loop sees it at its next check,
		// leaves, and the thread then dismisses the dialog.
		downloadDialog.setDialogExit(new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				cancelUpdate = true;
			}
		});
		downloadDialog.setBtn1("取消", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				cancelUpdate = true;
			}
		});
		downloadDialog.show();
		// 下载文件
		downloadApk(clientUrl, downloadDialog);
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk(final String clientUrl, final CommonDialog downloadDialog) {
		
		// The transfer runs on a plain thread; progress text and bar are changed only through
		// mHandler messages.
		new Thread() {
			public void run() {
				super.run();
				try {
					// 判断SD卡是否已挂载
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// 存到本应用自己的目录，其他应用无法替换安装包
						mSavePath = myActivity.getExternalFilesDir("download").getPath();
						URL url = new URL(clientUrl);
						// 创建连接
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream is = null;
						FileOutputStream fos = null;
						try {
						conn.connect();
						// 获取文件大小
						int length = conn.getContentLength();
						// 创建输入流
						is = conn.getInputStream();

						File file = new File(mSavePath);
						// 判断文件目录是否存在
						if (!file.exists()) {
							// mkdir creates only the last level of the path.
							file.mkdir();
						}
						File apkFile = new File(mSavePath, apkName);
						fos = new FileOutputStream(apkFile);
						int count = 0;
						// 缓存
						byte buf[] = new byte[1024];
						// 写入到文件中
						do {
							int numread = is.read(buf);
							if (numread > 0) {
								count += numread;
							}
							// 计算进度条位置
							if (length > 0) {
								progress = (int) (((float) count / length) * 100);
							}
							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							// End of stream sends DOWNLOAD_FINISH and so starts the install;
							// leaving the loop by cancelling sends no finish message, so nothing
							// is installed and the partial file stays on disk.
							if (numread <= 0) {
								// 下载完成
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!cancelUpdate);// 点击取消就停止下载.
						} finally {
							if (fos != null) try { fos.close(); } catch (IOException e) { }
							if (is != null) try { is.close(); } catch (IOException e) { }
							conn.disconnect();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 取消下载对话框显示
				downloadDialog.dismiss();
			};
		}.start();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// If the file is missing, the method returns without any message.
		File apkfile = new File(mSavePath, apkName);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type hands the file to the system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}
	
	/**
	 * 取消登陆方法
	 */
	private void cancelLogin() {
		// Reads the stored user name now; the confirm button below checks it when pressed.
		sp = PreferenceManager.getDefaultSharedPreferences(myActivity);
		userName = sp.getString("userName", "");
		
		CommonDialog cancelLoginDialog = new CommonDialog(myActivity);
		cancelLoginDialog.setMyTitle("提示");
		cancelLoginDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
		cancelLoginDialog.setMyMessage("确定退出登录？");
		cancelLoginDialog.setBtn1("取消", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
			}
		});
		cancelLoginDialog.setBtn2("确定", new CommonDialog.SelfClick() {
			@Override
			public void onclick(View v) {
				// An empty name, including the "" default when none was stored, shows the failure
				// toast and keeps the session.
				if(!TextUtils.isEmpty(userName)) {
					// Clears the shared parameters, marks the user logged out and removes the
					// stored name and password; commit writes synchronously, so they are gone
					// before LoginActivity starts.
					Parameters.clear();
					app.user.setLogin(false);
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("userName");
					editor.remove("password");
					editor.commit();
					Intent intent = new Intent(myActivity, LoginActivity.class);
					// SINGLE_TOP reuses a LoginActivity already at the top of the task instead of
					// stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					Util.toast(R.string.login_cancel_fail);
				}
			}
		});
		cancelLoginDialog.show();
	}
}
