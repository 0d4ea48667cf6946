/*
 * Gives every screen that extends it a portrait window with no title bar, a hidden soft keyboard,
 * shared progress dialogs, back handling on the navigation bar and default card-reader callbacks.
 * onCreate registers the activity with the application object and builds the dialogs. onDestroy
 * unregisters it and sets isDestory, which the show and hide helpers check before they touch any
 * dialog. Dialog requests made off the main thread are wrapped in Messages and sent through
 * defaultHandler to handleMessage on the main thread. onStop detaches this activity from the
 * shared SwiperManager, and reader matching ends in simulateClickNextStep on success or
 * swiperStateHandler on failure.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.ExceptionHandler;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwipeStateHandler;
import com.chinamobile.schebao.lakala.swiper.SwiperEmvListener;
import com.chinamobile.schebao.lakala.swiper.SwiperInputPinListener;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.swiper.SwiperManagerListener;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.library.component.NavigationBar;
import com.newland.mtype.module.common.emv.EmvTransInfo;

import java.util.List;

/**
 * Implements each swiper listener interface with default bodies, so subclasses override only the
 * callbacks they need; the activity itself is the listener handed to SwiperManager and
 * MatchMultiSwiper.
 */
public class BaseActivity extends FragmentActivity implements Handler.Callback,SwiperManagerListener,MatchMultiSwiperListener,SwiperInputPinListener,SwiperEmvListener  {
	/**
	 * Assigned in onCreate from getApplication(), so it is null before that.
	 */
	public ApplicationExtension app = null;
    
	/**
	 * 用于界面更新的handler
	 */
	protected Handler defaultHandler = new Handler(this);
	
	protected Context context = null;
	/**
	 * 进度条
	 */
	protected MyProgressDialog progressDialog;
	/**
	 * toolbar
	 */
	protected com.fenvetix.library.component.NavigationBar navigationBar;
	/**
	 * Created without a message in onCreate; within this class it is only dismissed, in onDestroy.
	 */
	protected MyProgressDialog progressWithNoMsgDialog = null;
	///////////***************************返回到Home事件******************************///////////
	private boolean isActive = true;

	/**
	 * Both start as empty strings and are replaced together by setSidAndAmount.
	 */
	private String sidForTimeOut = "", amountForTimeOut = "";
	////////////*****************************刷卡**********************************/////////////
	protected SwiperManager swiperManager = SwiperManager.getInstance();
    /**
     * Holds the not-logged-in, unplugged and KSN-mismatch dialogs that cancelPresentDialogs and
     * cancelUnplugDialog close.
     */
    protected SwipeStateHandler swiperStateHandler  = new SwipeStateHandler(this);
	
    
	/**
	 * Last text passed to showProgressBar; null when showProgressBarNotText is used.
	 */
	private String progressText;
	/**
	 * Becomes true at the end of onDestroy; dialog helpers and posted Runnables check it so they
	 * do nothing on a destroyed screen.
	 */
	private boolean isDestory;
	
	/**
	 * A layout without the navigation bar view is tolerated: the listener is attached only when
	 * the lookup finds it, and only the back item is handled, by finishing the activity.
	 */
	protected void initTopNavigationBar()
	{
		navigationBar = (NavigationBar)findViewById(R.id.id_navigation_bar);
		if (navigationBar != null)
		{
			//toolbar事件
			navigationBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
				public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
					if(navBarItem == NavigationBar.NavigationBarItem.back){
						finish();
					}
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		//无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (ApplicationExtension) getApplication();
		// Adds this screen to the application's activity list; onDestroy removes it again.
		ApplicationExtension.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Built eagerly and kept apart from the DLGID_PROGRESS dialog, which onCreateDialog builds
		// separately.
		progressDialog = DialogCreator.createDialogWithMessage(this, R.string.working);
		progressDialog.setCanceledOnTouchOutside(false);
		progressWithNoMsgDialog = new MyProgressDialog(this, null);
		progressWithNoMsgDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onDestroy() {
		if (progressWithNoMsgDialog != null){
			progressWithNoMsgDialog.dismiss();
		}
		ApplicationExtension.getInstance().removeActivity(this);
		super.onDestroy();
		isDestory = true;
	}
	
	/**
	 * A child screen that returns resultCode 1 with the action "action.set.swipe.type.ok" starts
	 * reader matching again; any other code or action, or a null Intent, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置刷卡器类型成功后，自动匹配设置
		if (resultCode == 1 && null != data) {

			String dataConstant = "action.set.swipe.type.ok";
			String dataForSwipe = data.getAction();
			if(null != dataForSwipe && dataConstant.equals(dataForSwipe))
				{
				matchMultiSwipeType();}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consumes the Menu key by returning true, so no options menu opens; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
			
		}
		
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Listeners are removed before super.onStop so a reader event cannot reach a screen that
		// is no longer visible.
		unConfigSwipe(this);
		unConfigPinSwiper(this);
		super.onStop();
		// After Home is pressed, for example, no process of this package is in the foreground, so
		// isActive turns false.
		if (!isAppOnForeground()) {
			isActive = false;
	        }   
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
	        }
	}
	
	
	/**
	 * Receives the messages that showDialogEx and dismissDialogEx send from other threads, with
	 * the dialog id in arg1. It returns true for every message, so the Handler's own handleMessage
	 * is never reached.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			case MESSAGE_WHAT_SHOW_DIALOG:
				this.showDialogEx(msg.arg1);
				break;
			case MESSAGE_WHAT_DISMISS_DIALOG:
				this.dismissDialogEx(msg.arg1);
				break;
			case MESSAGE_WHAT_SHOW_RESET_DIALOG:
				this.hideProgressBar();
				break;
		}
		return true;
	}
	/**
	 * onCreateDialog builds dialogs only for DLGID_PROGRESS and DLGID_SWIPER_UNPLUG_ONE; any other
	 * id yields null.
	 */
	private static final int MESSAGE_WHAT_SHOW_RESET_DIALOG 	= -11;
	private static final int MESSAGE_WHAT_SHOW_DIALOG 			= -12;
	private static final int MESSAGE_WHAT_DISMISS_DIALOG 		= -13;
    private static final int DLGID_PROGRESS 					= -100;
	private static final int DLGID_NETWORK_TIMEOUT 				= -101;
	private static final int DLGID_SOCKET_EXCEPTION				= -102;
	private static final int DLGID_SOCKET_EXCEPTION_RETRY		= -103;
	private static final int DLGID_SWIPER_UNPLUG_ONE 			= -105;

	
	/**
	 * Called by the framework the first time showDialog is used with an id; the Activity keeps
	 * that dialog for later shows of the same id.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;
		switch (id)
		{
			case DLGID_PROGRESS:
				dlg = DialogCreator.createDialogWithMessage(this, R.string.working);
				break;
			case DLGID_SWIPER_UNPLUG_ONE:
				dlg = DialogCreator.createUnpluggedDialogCancel(this);
				break;
		}
		return dlg;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
	}
	/**
	 * Closes the three dialogs owned by swiperStateHandler in one call.
	 */
	public void cancelPresentDialogs() {
		  swiperStateHandler.cancelNotLoginDailog();
		  swiperStateHandler.cancelUnPlugDialog();
		  swiperStateHandler.cancelKsnNotMatchDialog();
	}
	protected void startTranErrorFinaleActivity()
	{
		// Passes empty strings as the message and the code.
		startTranErrorFinaleActivity("", "");
	}
	
	/**
	 * Empty hook in this class; subclasses override it to open their error screen.
	 */
	protected void startTranErrorFinaleActivity(String errorMessage, String errorCode)
	{

	}
	
	protected void setSidAndAmount(String sid, String amount)
	{
		amountForTimeOut = amount;
		sidForTimeOut = sid;
	}
	
	/**
	 * 返回码为交易超时时，进入交易失败页面
	 */
	protected void filterReturnTranTimeOut(ResultForService resultForService)
	{
		// The code "1030" routes to the no-argument overload, so the error screen receives empty
		// strings.
		if ("1030".equals(resultForService.retCode))
		{
			startTranErrorFinaleActivity();
		}
	}
	
	protected boolean isUserLogin() {
		// Counts as logged in only when both the user name and the token are non-empty according
		// to Util.isEmpty.
		return !Util.isEmpty(Parameters.user.userName) && !Util.isEmpty(Parameters.user.token);
	}
	
	/**
	 * 展开带文字的加载框<br>
	 * 1.在主线程中直接调用
	 * @param text - 提示文字
	 */
	protected void showProgressBar(String text)
	{
		// Once the screen is destroyed the call is ignored and progressText is left unchanged.
		if( ! isDestory){
			progressText = text;
			this.showDialogEx(DLGID_PROGRESS);
		}
	}

	/**
	 * 展开带文字的加载框<br>
	 * 1.在主线程中直接调用
	 * @param resid - 提示文字资源Id
	 */
	protected void showProgressBar(int resid)
	{
		showProgressBar(getString(resid));
	}
	
	/**
	 * 展开带文字的加载框<br>
	 * 1.在主线程中直接调用
	 */
	protected void showProgressBar()
	{
		showProgressBar(R.string.working);
	}

	/**
	 * 展开不带文字的加载框<br>
	 * 1.在主线程中直接调用
	 */
	protected void showProgressBarNotText()
	{
		// Passes null, which is stored as the progress text.
		showProgressBar(null);
	}
	
	/**
	 * 关闭加载框
	 */
	protected void hideProgressBar()
	{
		if( ! isDestory){
			this.dismissDialogEx(DLGID_PROGRESS);
		}
	}
	
	
	/**
	 * 展开已有的dialog<br>
	 * 1.可以在子线程直接调用
	 * @param dlgId - 和onCreateDialog连用的dialog
	 */
	protected void showDialogEx(final int dlgId)
	{
		// Looper.myLooper() is null on a thread without a looper, so the equals test fails and the
		// message path is taken. Example: a worker calls showDialogEx(-100), which sends what -12
		// with arg1 -100; handleMessage then calls showDialogEx(-100) again, now on the main
		// thread, and it reaches showDialog.
		if (!Looper.getMainLooper().equals(Looper.myLooper()))
		{
			Message msg = new Message();
			msg.arg1 = dlgId;
			msg.what = MESSAGE_WHAT_SHOW_DIALOG;
			defaultHandler.sendMessage(msg);
		}
		else
		{
			showDialog(dlgId);	
		}
	}
	
	/**
	 * 关闭已有的dialog<br>
	 * 1.可以在子线程直接调用
	 * @param dlgId - 和onCreateDialog连用的dialog
	 */
	protected void dismissDialogEx(int dlgId)
	{
		if (!Looper.getMainLooper().equals(Looper.myLooper()))
		{
			Message msg = new Message();
			msg.arg1 = dlgId;
			msg.what = MESSAGE_WHAT_DISMISS_DIALOG;
			defaultHandler.sendMessage(msg);
		}
		else
		{
			// dismissDialog throws for an id that was never shown, so the error is logged and
			// dropped instead of crashing.
			try { dismissDialog(dlgId); } catch (Exception ex) {	
				new Debugger().log(ex);
			}//防止出现多次dismissDialog而跑异常的情况
		}
	}
	
	///////////////***********************子类初始化********************************////////////
	/**
	 * 初始化UI
	 */
	protected void initUI()
	{
		initTopNavigationBar();
	}

	/**
	 * 发送http请求
	 */
	protected void requestData()
	{
		
	}
	
	/**
	 * 检查输入是否合法
	 * @return
	 */
	protected boolean isInputValid()
	{
		// Returns false unless a subclass overrides it.
		return false;
	}
	
	protected void showTimeoutDialog(final Context context)
    {
    	// Posting moves the dialog onto the handler's thread; isDestory is checked when the
    	// Runnable runs, because the screen may be destroyed between post and run.
    	defaultHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if( ! isDestory){
					DialogCreator.createConnectionTimeOutDialog(context).show();
				}
			}
		});
    }
	protected void showSocketDialog(final Context context) {
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                if( ! isDestory){
                    DialogCreator.createSocketExceptionDialog(context).show();
                }
            }
        });
    }
	/**
	 * Same as the overload above, but the dialog gets a listener for its retry choice.
	 */
	protected void showSocketDialog(final Context context, final DialogInterface.OnClickListener retryListener) {
		defaultHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if( ! isDestory){
					DialogCreator.createSocketExceptionDialog(context, retryListener).show();
				}
			}
		});
	}
    protected void disableButton(Button button)
	{
		// Acts only when the state actually changes, and it marks the button pressed so it looks
		// held down while disabled; the three methods below follow the same pattern.
		if (null != button && button.isEnabled())
		{
			button.setEnabled(false);
			button.setPressed(true);
		}
	}
	
	protected void disableView(View view)
	{
		if (null != view && view.isEnabled())
		{
			view.setEnabled(false);
			view.setPressed(true);
		}
	}
	
	protected void enableView(View view)
	{
		if (null != view && !view.isEnabled())
		{
			view.setEnabled(true);
			view.setPressed(false);
		}
	}
	
	protected void enableButton(Button button)
	{
		if (null != button && !button.isEnabled())
		{
			button.setEnabled(true);
			button.setPressed(false);
		}
	}
	
	/**
	 * 重新设置刷卡器类型
	 */
	protected void matchMultiSwipeType(){
		// The activity is passed as both context and listener, so the outcome arrives in
		// onMatchMultiSwiperStart, Successful or Failed.
		MatchMultiSwiper.match(this, this.toString(), (MatchMultiSwiperListener)this);
	}

	protected boolean isDevicePresent() 
	{
		boolean result = false;
		
		// A reader counts as present if an audio or WiFi physical device is detected or the
		// manager reports a device.
		if(swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) || 
				swiperManager.isPhysicalDevicePresent(SwiperBusType.WIFI) ||
				swiperManager.isDevicePresent())
		{
			result = true;
		}
		
		return result;
	}
	
	protected void showUnplugDialogCancel() {
		// Calls showDialog directly, without the thread switch that showDialogEx adds.
		showDialog(DLGID_SWIPER_UNPLUG_ONE);
	}

	public void resumeConfigSwipe(SwiperManagerListener listener) {
		// Uses resumeSwiperManagerListener rather than setSwiperManagerListener, which configSwipe
		// calls.
		swiperManager.resumeSwiperManagerListener(listener);
	}
	
	public void configSwipe(SwiperManagerListener listener){
		swiperManager.setSwiperManagerListener(listener);
	}
	public void configPinSwipe(SwiperInputPinListener listener){
		swiperManager.setSwiperInputPinListener(listener);
	}

	public void unConfigSwipe(SwiperManagerListener listener) {
		swiperManager.unsetSwiperManagerListener(listener);
	}
	
	public void unConfigPinSwiper(SwiperInputPinListener listener){
		swiperManager.unsetSwiperInputPinListener(listener);
	}
	
	public void unConfigEmvListener(SwiperEmvListener listener){
		swiperManager.unsetSwiperEmvListener(listener);
	}
	
	/**
	 * Scans the running processes and returns true if any process named after this package has
	 * foreground importance; a null process list gives false.
	 */
	public boolean isAppOnForeground() {   
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();   
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();   
        if (appProcesses == null)   
        	return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {   
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
            	isForeground = true;
            }   
        }   
        return isForeground;
    }   	
	
	///////////////**************************留给重写使用********************************//////////////
	protected void simulateClickNextStep() {};

	////////////////*******************************异常处理**************************//////////////
	protected void exceptionFilter(Exception ex)
	{
		// Passes the handler along with the exception so the filter can post UI work to this
		// screen.
		ExceptionHandler.filter(this, defaultHandler, ex);
	}
	
	protected void  interceptBackEvent(String currntUserchannelStatus, String cancerType)
	{
		Util.interceptBackEvent(this,currntUserchannelStatus, cancerType);
		
	}
	
	private void cancelUnplugDialog() {
		swiperStateHandler.dismissUnplugedDialog();
	}
	@Override
	public void onDevicePlugged() {

	}

	@Override
	public void onDeviceUnplugged() {
	}

	@Override
	public void onNoDeviceDetected() {
	}
	
	public void onWaitingForDevice() {
		
	}
	
	@Override
	public void onInterrupted() {
		
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onError(int errorState, String message) {
		
	}

	@Override
	public void onWaitingForCardSwipe() {
		
	}

	@Override
	public void onCardSwipeDetected() {
		
	}

	@Override
	public void onDecodingStart() {
		
	}
	
	@Override
	public void onDecodeCompleted(String formatID, String ksn, String encTracks, int encTrack1Length,
			int encTrack2Length, int encTrack3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		
	}
	
	@Override
	public void onDecodeError(SwiperDecodeResult decodeResult) {
		
	}

	@Override
	public void onPhysicalDeviceInserted(SwiperBusType busType) {
	   // A reader being inserted closes any unplugged-reader dialog.
	   cancelUnplugDialog();
	}

	@Override
	public void onPhysicalDeviceRemoved(SwiperBusType busType) {
		
	}
	
	@Override
	public void onError(String errorMessage) {
		
	}


	@Override
	public void onPinInputCompleted(SwiperController controller, String randomNumber,
			String pin, int length) {
		
	}

	@Override
	public void onWaitingForPinEnter(SwiperController controller) {
		
	}

	@Override
	public void onResetScreen() {
		
	}

	@Override
	public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {
		
	}

	@Override
	public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {
		
	}

	@Override
	public void onRequestPinEntry(EmvTransInfo emvTransInfo) {
		
	}

	@Override
	public void onRequestOnline(EmvTransInfo emvTransInfo) {
		
	}

	@Override
	public void onEmvFinished(boolean success, EmvTransInfo emvTransInfo) {
		
	}

	@Override
	public void onFallback(EmvTransInfo emvTransInfo) {
		
	}


	@Override
	public void onOnlineStart() {
		
	}
	@Override
	public void onMatchMultiSwiperFailed(
			MatchMultiSwiper.MatchFailCause matchFailCause, Object exception, 
			String retCode, Exception e) {
		// Match failures are handled by the shared state handler, which owns the related dialogs.
		swiperStateHandler.onMatchMultiSwiperFailed(matchFailCause, exception, retCode, e);
	}
	@Override
	public void onMatchMultiSwiperSuccessful() {
		simulateClickNextStep();
	}

	@Override
	public void onMatchMultiSwiperStart() {

	}
	
}
