/*
 * Controls a card-reader adapter chosen by SwiperType and tracks whether a reader is reachable
 * over headset audio, Wi-Fi, USB or Bluetooth, or is the host device itself. The app gets an
 * instance through getInstance and calls initialization to load an adapter by reflection. It then
 * calls validateSwiperType to confirm pairing by reading a KSN; the checked start and read methods
 * refuse to run until that result is YES. Headset and Wi-Fi broadcasts and a background UDP
 * listener update presence flags, and presence changes are posted to a Handler so plug events
 * reach the state listener on the creating thread. Adapter callbacks are forwarded directly to the
 * state, keyboard or EMV listener, and destory unregisters the receiver, drops the adapter and
 * wakes the UDP thread so it can end.
 */
package com.fenvetix.android.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvetix.android.swiper.adapter.ISwiperAdapter;
import com.fenvetix.android.swiper.adapter.ISwiperEmvAdapter;
import com.fenvetix.android.swiper.adapter.ISwiperEmvAdapterListener;
import com.fenvetix.android.swiper.adapter.ISwiperKeyboardAdapter;
import com.fenvetix.android.swiper.adapter.QV30EUsb_Adapter;
import com.fenvetix.android.swiper.exception.DeviceBusyException;
import com.fenvetix.android.swiper.exception.DeviceNotPresentException;
import com.fenvetix.android.swiper.exception.DeviceUnidentifiedException;
import com.fenvetix.android.swiper.exception.SwiperControllerDestroyedException;
import com.fenvetix.android.swiper.exception.SwiperControllerInitializeFailException;
import com.fenvetix.android.swiper.exception.SwiperControllerUninitializedException;
import com.fenvetix.android.swiper.exception.SwiperTypeNotYetVerifiedException;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the broadcast receiver for headset and Wi-Fi events, the listener for its own
 * adapter's callbacks and the callback of its own Handler, so it holds all presence and pairing
 * state in one place.
 */
public class SwiperController extends BroadcastReceiver implements
        ISwiperEmvAdapterListener, Handler.Callback {
	
	/**
	 * The detect mode decides how isDevicePresent answers; it comes from the initialized
	 * SwiperType and falls back to NONE when an adapter is deleted.
	 */
	public static final int DETECT_MODE_NONE = 0;
	
	/**
	 * In this mode presence and the plug/unplug flag come from the adapter itself, and the
	 * adapter's own plug callbacks are forwarded to the state listener.
	 */
	public static final int DETECT_MODE_BY_ADAPTER = 1;
	

	public static final int DETECT_MODE_HEADSET = 2;
	

	public static final int DETECT_MODE_WIFI = 3;
	

	public static final int DETECT_MODE_LAPHONE = 4;
	
	
	public static final int DETECT_MODE_BLUETOOTH = 5;
	
	public static final int DETECT_MODE_USB = 6;
	
	
	/**
	 * Index values for setStartParameter; they are passed to a keyboard adapter unchanged.
	 */
	public static final int PARAM_INDEX_TRAN_TYPE = 1;//交易类型
	public static final int PARAM_INDEX_SINGLE_LINE_TEXT = 2;//单行显示文本
	public static final int PARAM_INDEX_FULL_SCREEN_TEXT = 3;//全屏显示文本
	
	//WIFI心跳(单位:毫秒)
	private int socketTimeoutTime = 5000;
	//WIFI心跳检测失败次数
	private long failedMaxTimes = 2;
	
	/**
	 * With DEBUG false, log() writes nothing, so the validateSwiperType trace messages never reach
	 * Logcat; the direct Log.d calls elsewhere bypass this switch.
	 */
	static final boolean DEBUG = false;
	static final String TAG = "Controller";
	
	private ISwiperStateListener swiperControllerListener = null;
	private ISwiperKeyboardListener swiperKeyboardListener = null;
	private ISwiperEmvListener swiperEmvListener;
	private ISwiperAdapter swiperAdapter = null;
	/**
	 * Maps each SwiperType id to its type, leaving out types whose id is null; destory sets it to
	 * null.
	 */
	private Map<String, SwiperType> supportedSwiperMap = null;
	/**
	 * UNKNOWN until validateSwiperType runs; initialization, deleteSwiper and presence changes
	 * outside adapter mode set it back to UNKNOWN.
	 */
	private SwiperTypeMatchResult swiperTypeMatchResult = SwiperTypeMatchResult.UNKNOWN;
	private Context context = null;
	/**
	 * Starts true and is cleared by the constructor; onReceive, the raise methods and the UDP
	 * thread check it so they stop work after destory.
	 */
	private boolean isDestroyed = true;
	/**
	 * Gates only the Handler-delivered plug and unplug events; in adapter mode the adapter keeps
	 * its own flag instead.
	 */
	private boolean isDetectDeviceChange = true;
	
	private boolean headsetIsDevicePresent = false;
	private boolean wifiIsDevicePresent = false; //WIFI连接状态
	/**
	 * setWPayfiState keeps this false whenever wifiIsDevicePresent is false.
	 */
	private boolean wifiIsPayfi = false; //WIFI连接后是否为Payfi设备
	private boolean isUSBConnected = false;
	
	/**
	 * Built on the constructing thread, so that thread needs a Looper, and handleMessage runs on
	 * it.
	 */
	private Handler handler = null;
	private int deviceDetectMode = DETECT_MODE_NONE;
	
	/**
	 * Also the monitor the UDP thread waits on and continueReceive notifies; the thread sets it to
	 * null as it ends.
	 */
	private Thread socketThread = null; //接收Socket广播的线程
	private boolean exitSocketThread = false; //退出接收Socket广播的线程
	/**
	 * Holds the KSN from the last successful validation and is cleared whenever the match result
	 * becomes anything but YES.
	 */
	private String validateKSN = "";
	private SwiperType currentSwiperType = SwiperType.UNKNOWN;
	
	/**
	 * Message codes between the raise methods and handleMessage; the two physical-device codes
	 * carry the SwiperBusType in msg.obj.
	 */
	private static final int HM_DEVICE_PLUGGED = 200;
	private static final int HM_DEVICE_UNPLUGGED = 201;
	private static final int HM_PHYSICAL_DEVICE_INSERTED = 202;
	private static final int HM_PHYSICAL_DEVICE_REMOVED = 203;

	static {
		// Loads the native library behind encryptPwd and generateMAC; if loading fails, the class
		// fails to initialize.
		System.loadLibrary("swiperctrl");
	}

	private SwiperController(Context context) {
		// The id lookup is built first, so getSupportedSwiperMap works as soon as the constructor
		// returns.
		this.supportedSwiperMap = new HashMap<String, SwiperType>();
		for (SwiperType sy : SwiperType.values()) {
			if (sy.getId() != null) {
				this.supportedSwiperMap.put(sy.getId(), sy);
			}
		}
		
		// context must be set before the socket thread object is built, because that object's
		// constructor fetches the Wi-Fi service through this controller's context.
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The low priority only matters when a broadcast is delivered in order.
		filter.setPriority(-1000);
		this.context.registerReceiver(this, filter);
		
		this.isDestroyed=false;
		
		this.handler=new Handler(this);
		
		//启动接收WIFI心跳信息(Socket)的线程
		this.exitSocketThread=false;
		// The thread starts at once, but wifiIsDevicePresent is still false, so its first step is
		// to wait on socketThread until a Wi-Fi connection wakes it.
		socketThread=new Thread(new ReceiveSocketBroadcastThread(this));
		socketThread.start();
	}
	
    @Override 
    protected void finalize() throws Throwable {
    	// Runs destory when the object is collected; if destory already ran, the receiver is not
    	// unregistered again because isDestroyed is true.
    	this.destory();
        super.finalize();
    }
	
	@Override
    // BroadcastReceiver事件接收函数
	public void onReceive(Context context, Intent intent) {
		// After destory, context and handler are null, so broadcasts that still arrive are
		// ignored.
		if(this.isDestroyed){
			return;
		}
		
		String action = intent.getAction();
		// Presence is sampled before and after the update so plug events go out only when the
		// current mode's answer changes; in HEADSET mode, for example, a Wi-Fi disconnect raises
		// nothing here.
		boolean oldIsDevicePresent = this.isDevicePresent();
		if(action.equals(Intent.ACTION_HEADSET_PLUG)){
			this.headsetPlugReceive(context, intent);
		}
		else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
			this.wifiStateReceive(context, intent);
		}
		else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			this.networkStateReceive(context, intent);
		}
		
		if(oldIsDevicePresent != this.isDevicePresent()){
			// In adapter mode the adapter decides presence, so a broadcast leaves its pairing
			// result alone.
			if(deviceDetectMode!= SwiperController.DETECT_MODE_BY_ADAPTER){
				this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
			}
			this.raiseDevicePlugEvents();
		}
	}
	
	//处理Handler消息
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the Handler's thread; plug and unplug depend on isDetectDeviceChange, while
		// physical insert and remove messages are forwarded whenever a listener is set.
		switch(msg.what){
			case HM_DEVICE_PLUGGED: {
				if(this.swiperControllerListener != null && isDetectDeviceChange){
					this.swiperControllerListener.onDevicePlugged(this);
				}
				break; 
			}
			case HM_DEVICE_UNPLUGGED: {
				if(this.swiperControllerListener != null && isDetectDeviceChange){
					this.swiperControllerListener.onDeviceUnplugged(this);
				}
				break; 
			}
			case HM_PHYSICAL_DEVICE_INSERTED: {
				if(this.swiperControllerListener != null){
					this.swiperControllerListener.onPhysicalDeviceInserted(this, (SwiperBusType)msg.obj);
				}
				break;
			}
			case HM_PHYSICAL_DEVICE_REMOVED: {
				if(this.swiperControllerListener != null){
					this.swiperControllerListener.onPhysicalDeviceRemoved(this, (SwiperBusType)msg.obj);
				}
				break;
			}
		}
		// Returns true for every code, including unknown ones, so the Handler does no further
		// handling.
		return true;
	}
	

	//初始化 SwiperController
	public static SwiperController getInstance(Context context){
		// Each call builds a new controller with its own receiver registration and UDP thread, so
		// each instance needs its own destory call.
		SwiperController controller = new SwiperController(context);
		return controller;
	}
	
	//销毁启动的服务
	public void destory() {
		// Unregistering only once matters because Android throws IllegalArgumentException for a
		// receiver that is not registered.
		if(!this.isDestroyed){
			this.context.unregisterReceiver(this);
		}
		
		// Setting the exit flag before the notify below lets a UDP thread blocked in receive leave
		// at the next loop check, within one receive timeout.
		this.exitSocketThread=true; //退出接收Socket广播的线程
		this.deleteSwiper();
		this.supportedSwiperMap = null;
		this.swiperControllerListener = null;
		this.context = null;
		this.handler = null;
		this.isDestroyed = true;
		// The notify comes last, after isDestroyed is true, so a thread waiting for Wi-Fi wakes,
		// sees the destroyed state and breaks out.
		this.continueReceive();
	}
	
	public boolean isDestroyed(){
		return this.isDestroyed;
	}
	
	public boolean isInitialized(){
		// True only means an adapter object exists; it does not mean the reader is present or
		// paired.
		return this.swiperAdapter != null;
	}
	
	public boolean isSupportInputPIN(){
		// Only keyboard adapters offer PIN input, so an EMV-only adapter reports false here.
		return (this.swiperAdapter != null) && (this.swiperAdapter instanceof ISwiperKeyboardAdapter);
	}
	
	public void setSwiperStateListener(ISwiperStateListener listener) {
		this.swiperControllerListener = listener;
	}
	
	public void setSwiperKeyboardListener(ISwiperKeyboardListener listener) {
		this.swiperKeyboardListener = listener;
	}
	
	public void setSwiperEmvListener(ISwiperEmvListener listener){
		this.swiperEmvListener = listener;
	}
	
	public Map<String, SwiperType> getSupportedSwiperMap(){
		// Returns the field itself, which is null after destory.
		return this.supportedSwiperMap;
	}

	//初始化刷卡设备
	public void initialization(SwiperType swiperType) throws SwiperControllerInitializeFailException, SwiperControllerDestroyedException {
		// The destroyed check comes first because context and handler are gone after destory.
		if(this.isDestroyed){
			throw new SwiperControllerDestroyedException();
		}
		
		// Old presence and mode are saved so plug events fire only if loading this type changes
		// one of them.
		boolean oldIsDevicePresent = this.isDevicePresent();
		int oldDeviceDetectMode = this.deviceDetectMode;
		try{
			this.getAdapterInstance(swiperType);
		}
		catch(Exception ex){
			// Reflection and constructor failures are rewrapped with their message and cause; for
			// an InvocationTargetException the cause is the adapter constructor's exception. A
			// previous adapter of another type may already have been deleted by then.
			throw new SwiperControllerInitializeFailException(ex.getMessage(), ex.getCause());
		}
		
		this.deviceDetectMode = swiperType.getDeviceDetectMode();
		this.isDetectDeviceChange = true;
		// A new or reused adapter starts unverified, so validateSwiperType must run again before
		// the checked start methods.
		this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
		// Registers this controller for the adapter's callbacks, which it forwards to the app's
		// listeners.
		this.swiperAdapter.setListener(this);
		// Example: going from no adapter (mode NONE) to a HEADSET type raises an event even if
		// presence stays the same, because the mode differs.
		if(oldIsDevicePresent != this.isDevicePresent() || oldDeviceDetectMode != this.deviceDetectMode){
			this.raiseDevicePlugEvents();
		}
	}
	
	/**
	 * Same steps as the single-argument form, except that args go to the adapter constructor after
	 * the Context.
	 */
	public void initialization(SwiperType swiperType, Object... args) throws SwiperControllerInitializeFailException, SwiperControllerDestroyedException {
		if(this.isDestroyed){
			throw new SwiperControllerDestroyedException();
		}
		
		boolean oldIsDevicePresent = this.isDevicePresent();
		int oldDeviceDetectMode = this.deviceDetectMode;
		try{
			this.getAdapterInstance(swiperType, args);
		}
		catch(Exception ex){
			throw new SwiperControllerInitializeFailException(ex.getMessage(), ex.getCause());
		}
		
		this.deviceDetectMode = swiperType.getDeviceDetectMode();
		this.isDetectDeviceChange = true;
		this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
		this.swiperAdapter.setListener(this);
		if(oldIsDevicePresent != this.isDevicePresent() || oldDeviceDetectMode != this.deviceDetectMode){
			this.raiseDevicePlugEvents();
		}
	}
	  
	/**
	 * Reads the KSN only when the result is not already YES, so a confirmed pairing returns
	 * without touching the reader, while a NO result is retried on every call.
	 */
	public boolean validateSwiperType() throws SwiperControllerUninitializedException, DeviceNotPresentException {
		
		//若SwiperAdapter还没初始化，抛出异常
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		//若读卡器设备没准备好，抛出异常
		boolean isDevicePresent = this.isDevicePresent();
		this.log("validateSwiperType isDevicePresent  = " + isDevicePresent);
		if(!isDevicePresent){
			throw new DeviceNotPresentException();
		}
		
		this.log("validateSwiperType swiperTypeMatchResult  = " + this.swiperTypeMatchResult.toString());
		if(this.swiperTypeMatchResult != SwiperController.SwiperTypeMatchResult.YES){
			
			try {
				//获取读卡器KSN（本函数会阻塞当前线程，返回结果需要做非空判断）
				validateKSN = this.swiperAdapter.getSwiperKsn();
				this.log("validateSwiperType validateKSN  = " + this.validateKSN);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from the reader counts as a failed pairing, the same as an empty
				// KSN.
				validateKSN="";
			}
			
			//通过非空判断，确认配对成功
			if (validateKSN != null && !validateKSN.equals("")) {
				this.setSwiperTypeMatchResult(SwiperTypeMatchResult.YES);
			}
			//未通过非空判断，确认配对失败
			else {
				this.setSwiperTypeMatchResult(SwiperTypeMatchResult.NO);
			}
		}
		
		return this.swiperTypeMatchResult == SwiperTypeMatchResult.YES;
	}
	
	public String getKsnByValidateResult(){
		// Empty unless the last pairing result was YES, because setSwiperTypeMatchResult clears it
		// otherwise.
		return validateKSN;
	}
	
	//判断SwiperBusType类型的设备是否插入
	public boolean isPhysicalDevicePresent(SwiperBusType busType){
		boolean result = false;
		
		// A bus type without a case here answers false, and a null busType throws
		// NullPointerException at the switch.
		switch(busType){
			case AUDIO:{
				result = this.headsetIsDevicePresent;
				break;
			}
			case WIFI:{			
				// Wi-Fi counts only after the UDP listener has heard a matching broadcast, not
				// merely when a network is connected.
				result = this.wifiIsDevicePresent && this.wifiIsPayfi;
				break;
			}
			case LAPHONE:{			
				result = this.isLAPhone();
				break;
			}
			case BLUETOOTH: {
				// Bluetooth is reported present unconditionally; Bluetooth connection changes
				// reach the app through the adapter's plug callbacks.
				result = true;
				break;
			}
			case USB: {
				// USB presence follows the class of the loaded adapter, not any USB attach
				// broadcast.
				result = this.swiperAdapter==null || !(this.swiperAdapter instanceof QV30EUsb_Adapter) ? false : true;
				break;
			}
		}
		
		return result;
	}
	
	//设备配对是否成功
	public boolean isSwiperTypeMatched() {
		return this.swiperTypeMatchResult == SwiperTypeMatchResult.YES;
	}
	
	//获取WIFI心跳检测超时时间
	public int getPayFiHeartbeatsTimeout() {
		// The value is in milliseconds; the UDP thread re-reads it before each receive, so a
		// change takes effect on the next round.
		return socketTimeoutTime;
	}
	
	//设置WIFI心跳检测超时时间(单位:毫秒)
	public void setPayFiHeartbeatsTimeout(int timeoutTime) {
		this.socketTimeoutTime=timeoutTime;
	}
	
	//获取WIFI心跳检测次数
	public long getPayFiHeartbeatsTimeoutMaxTimes() {
		return failedMaxTimes;
	}
	
	//设置WIFI心跳检测次数
	public void setPayFiHeartbeatsTimeoutMaxTimes(long failedMaxTimes) {
		// Example with the defaults: each round sleeps 1 s and then waits up to 5000 ms, so after
		// two silent rounds, about 12 s, the listener stops until the next Wi-Fi connection wakes
		// it.
		this.failedMaxTimes=failedMaxTimes;
	}

	//开始刷卡
	public void startSwiper() throws SwiperControllerUninitializedException, DeviceBusyException, SwiperTypeNotYetVerifiedException, DeviceUnidentifiedException {
		// Checks run in a fixed order: adapter, then pairing (UNKNOWN before NO), then adapter
		// state; only an idle adapter accepts a start.
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.UNKNOWN){
			throw new SwiperTypeNotYetVerifiedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.NO){
			throw new DeviceUnidentifiedException();
		}
		
		if(this.swiperAdapter.getSwiperState() == SwiperControllerState.STATE_IDLE){
			this.swiperAdapter.startSwiper();
		}
		else{
			throw new DeviceBusyException();
		}
	}
	
	//开始刷卡
	public void startSwiper(String amount) throws SwiperControllerUninitializedException, DeviceBusyException, SwiperTypeNotYetVerifiedException, DeviceUnidentifiedException {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.UNKNOWN){
			throw new SwiperTypeNotYetVerifiedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.NO){
			throw new DeviceUnidentifiedException();
		}
		
		if(this.swiperAdapter.getSwiperState() == SwiperControllerState.STATE_IDLE){
			// The amount reaches keyboard or EMV adapters; any other adapter starts without it.
			if(this.swiperAdapter instanceof ISwiperKeyboardAdapter){
				log("KeyboardAdapter startSwiper amount = " + amount);
				((ISwiperKeyboardAdapter)this.swiperAdapter).startSwiper(amount);
			}else if(this.swiperAdapter instanceof ISwiperEmvAdapter){
				log("EmvAdapter startSwiper amount = " + amount);
				((ISwiperEmvAdapter)this.swiperAdapter).startSwiper(amount);
			}else{
				this.swiperAdapter.startSwiper();
			}
		}
		else{
			throw new DeviceBusyException();
		}
	}
	
	/**
	 * Unlike the other start methods, this one skips the initialization, pairing and idle checks
	 * and does nothing unless the adapter is an EMV adapter.
	 */
	public void startSwiper(String amount, ModuleType[] cardReaderModuleTypes){
		if(this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).startSwiper(amount, cardReaderModuleTypes);
		}
	}
	 
	//开始输入密码
	public void startInputPIN() throws SwiperControllerUninitializedException, DeviceBusyException, SwiperTypeNotYetVerifiedException, DeviceUnidentifiedException {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.UNKNOWN){
			throw new SwiperTypeNotYetVerifiedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.NO){
			throw new DeviceUnidentifiedException();
		}
		
		if(this.swiperAdapter.getSwiperState() == SwiperControllerState.STATE_IDLE){
			// An idle adapter without a keypad returns here silently, with no event.
			if(this.swiperAdapter instanceof ISwiperKeyboardAdapter){
				((ISwiperKeyboardAdapter)this.swiperAdapter).startInputPIN();
			}
		}
		else{
			throw new DeviceBusyException();
		}
	}
	
	//停止刷卡
	public void stopSwiper() throws SwiperControllerUninitializedException {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		// A stop on an idle adapter is skipped, so a second call does not reach the adapter.
		if(this.swiperAdapter.getSwiperState() != SwiperControllerState.STATE_IDLE){
			this.swiperAdapter.stopSwiper();
		}
	}

	//删除当前刷卡设备
	public void deleteSwiper() {
		// The pairing result is reset even when no adapter exists, which also clears validateKSN.
		this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
		if(this.swiperAdapter != null){
			this.swiperAdapter.deleteSwiper();
			this.swiperAdapter = null;
			currentSwiperType = SwiperType.UNKNOWN;
			// The mode falls back to NONE only when an adapter was actually removed.
			this.deviceDetectMode = DETECT_MODE_NONE;
		}
	}
	 
	//判断当前刷卡设备是否准备好，只有准备好才能刷卡或输入PIN
	public boolean isDevicePresent() {
		boolean result = false;
		
		// The case labels are the DETECT_MODE_* values 0 to 6; any other mode answers false.
		switch(this.deviceDetectMode){
			case 0: {
				// The BLUETOOTH check answers true unconditionally, so this case always yields
				// true.
				if(this.isPhysicalDevicePresent(SwiperBusType.AUDIO)||this.isPhysicalDevicePresent(SwiperBusType.WIFI)||this.isPhysicalDevicePresent(SwiperBusType.LAPHONE)||this.isPhysicalDevicePresent(SwiperBusType.BLUETOOTH)||this.isPhysicalDevicePresent(SwiperBusType.USB))
					result = true;
				break;
			}
			case 1: {
				// In adapter mode with no adapter loaded, presence is false.
				if(this.swiperAdapter != null){
					result = this.swiperAdapter.isDevicePresent();
				}
				break;
			}
			case 2: {
				result = this.isPhysicalDevicePresent(SwiperBusType.AUDIO);
				break;
			}
			case 3: {
				result = this.isPhysicalDevicePresent(SwiperBusType.WIFI);
				break;
			}
			case 4: {
				result = this.isPhysicalDevicePresent(SwiperBusType.LAPHONE);
				break;
			}
			case 5:{
				result = true;
				break;
			}
			case 6:{
				result = this.isPhysicalDevicePresent(SwiperBusType.USB);
				break;
			}
		}
		
		return result;
	}
	
	//获取当前刷卡设备的状态
	public SwiperControllerState getSwiperState() throws SwiperControllerUninitializedException, DeviceNotPresentException {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		return this.swiperAdapter.getSwiperState();
	}
	
	//设置是否监听设备Plug/Unplug事件
	public void setDetectDeviceChange(boolean detectDevice) throws SwiperControllerUninitializedException {
		// The flag goes to wherever plug events come from: the adapter in adapter mode, or the
		// Handler path otherwise. In adapter mode with no adapter, the call is dropped.
		if(this.deviceDetectMode == SwiperController.DETECT_MODE_BY_ADAPTER) {
			if(this.swiperAdapter != null) {
				this.swiperAdapter.setDetectDeviceChange(detectDevice);
			}
		}
		else {
			this.isDetectDeviceChange = detectDevice;
		}
	}
	
	//判断是否监听设备Plug/Unplug事件
	public boolean detectDeviceChange() {
		// Mirrors setDetectDeviceChange: adapter mode asks the adapter, or reports false when
		// there is none.
		return this.deviceDetectMode == SwiperController.DETECT_MODE_BY_ADAPTER ?
			(this.swiperAdapter != null) ? this.swiperAdapter.detectDeviceChange() : false : this.isDetectDeviceChange;
	}
	
	//获取当前刷卡设备的Ksn（本函数会阻塞当前线程，建议不要用在UI线程中）
	public String getSwiperKsn() throws SwiperControllerUninitializedException, DeviceBusyException, SwiperTypeNotYetVerifiedException, DeviceUnidentifiedException  {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.UNKNOWN){
			throw new SwiperTypeNotYetVerifiedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.NO){
			throw new DeviceUnidentifiedException();
		}
		
		// Unlike validateSwiperType, this needs a YES pairing first and refuses to read while the
		// adapter is busy.
		if(this.swiperAdapter.getSwiperState() != SwiperControllerState.STATE_IDLE){
			throw new DeviceBusyException();
		}
		
		String ksn="";
		try {
			ksn=this.swiperAdapter.getSwiperKsn();
		} catch (Exception e) {
			e.printStackTrace();
			// Adapter exceptions are swallowed and turned into an empty string; a null from the
			// adapter is returned as is.
			ksn="";
		}
		
		return ksn;
	}
	
	public SwiperType getSwiperType() throws SwiperControllerUninitializedException{
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		// currentSwiperType is set only when getAdapterInstance builds a new adapter, and
		// deleteSwiper resets it to UNKNOWN.
		return this.currentSwiperType;
	}

	public void setStartParameter(int index, Object data) throws SwiperControllerUninitializedException{
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		// A non-keyboard adapter ignores start parameters without error.
		if(this.swiperAdapter instanceof ISwiperKeyboardAdapter){
			((ISwiperKeyboardAdapter)this.swiperAdapter).setStartParameter(index,data);
		}
	}
	
	public void resetScreen() throws SwiperControllerUninitializedException, SwiperTypeNotYetVerifiedException, DeviceUnidentifiedException {
		if(this.swiperAdapter == null){
			throw new SwiperControllerUninitializedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.UNKNOWN){
			throw new SwiperTypeNotYetVerifiedException();
		}
		
		if(this.swiperTypeMatchResult == SwiperTypeMatchResult.NO){
			throw new DeviceUnidentifiedException();
		}
		
		// An adapter that implements both interfaces gets both resetScreen calls.
		if(this.swiperAdapter instanceof ISwiperKeyboardAdapter){
			((ISwiperKeyboardAdapter)this.swiperAdapter).resetScreen();
		}
		if(this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)this.swiperAdapter).resetScreen();
		}
	}
	
	@Override
	public void onDevicePlugged() {
		System.out.println("Controller : onDevicePlugged");
		// Adapter plug callbacks are forwarded only in the modes whose presence the adapter
		// reports (adapter, Bluetooth, USB); in other modes plug events come from broadcasts
		// through the Handler. These calls run on the adapter's calling thread and ignore
		// isDetectDeviceChange.
		if(((this.deviceDetectMode == SwiperController.DETECT_MODE_BY_ADAPTER)
				||(this.deviceDetectMode == SwiperController.DETECT_MODE_BLUETOOTH)
				|| (this.deviceDetectMode == SwiperController.DETECT_MODE_USB))
				&& (this.swiperControllerListener != null)){
			this.swiperControllerListener.onDevicePlugged(this);				
		}
	}
	
	@Override
	public void onDeviceUnplugged() {
		System.out.println("Controller : onDeviceUnplugged");
		if(((this.deviceDetectMode == SwiperController.DETECT_MODE_BY_ADAPTER)
				||(this.deviceDetectMode == SwiperController.DETECT_MODE_BLUETOOTH)
				|| (this.deviceDetectMode == SwiperController.DETECT_MODE_USB))
				&& (this.swiperControllerListener != null)){
			this.swiperControllerListener.onDeviceUnplugged(this);		
			// The pairing reset follows the listener call and happens only when a listener is set,
			// so with no listener an unplug leaves a YES result in place.
			this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
		}
	}
	/**
	 * The adapter's wait-for-device callback is not passed on.
	 */
	@Override
	public void onWaitingForDevice() {
	}

	@Override
	public void onNoDeviceDetected() {
		// These adapter callbacks pass through to the state listener, with this controller as the
		// source, on the adapter's thread; they are dropped when no listener is set.
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onNoDeviceDetected(this);			
		}
	}
	
	@Override
	public void onWaitingForCardSwipe() {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onWaitingForCardSwipe(this);			
		}
	}
	
	@Override
	public void onCardSwipeDetected() {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onCardSwipeDetected(this);			
		}
	}
	
	@Override
	public void onDecodingStart() {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onDecodingStart(this);			
		}
	}
	
	@Override
	public void onDecodeError(SwiperDecodeResult decodeResult) {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onDecodeError(this, decodeResult);			
		}
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onError(this, errorCode, errorMsg);			
		}
	}
	
	@Override
	public void onInterrupted() {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onInterrupted(this);			
		}
	}
	
	@Override
	public void onTimeout() {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onTimeout(this);			
		}
	}
	
	@Override
	public void onDecodeCompleted(String formatID , String ksn , String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName) {
		if(this.swiperControllerListener != null){
			this.swiperControllerListener.onDecodeCompleted(this , formatID , ksn , encTracks, track1Length, track2Length, track3Length, randomNumber , maskedPAN , expiryDate , cardHolderName );			
		}
	}
	
	@Override
	public void onPinInputCompleted(String randomNumber, String PIN,
			int length) {
		// Keyboard callbacks go to the separate keyboard listener, not to the state listener.
		if(this.swiperKeyboardListener != null){
			this.swiperKeyboardListener.onPinInputCompleted(this, randomNumber, PIN, length);			
		}
	}
	
	@Override
	public void onWaitingForPinEnter() {
		if(this.swiperKeyboardListener != null){
			this.swiperKeyboardListener.onWaitingForPinEnter(this);			
		}
	}
	
	@Override
	public void onResetScreenCompleted() {
		if(this.swiperKeyboardListener != null){
			this.swiperKeyboardListener.onResetScreenCompleted(this);			
		}
	}


	/**
	 * Implemented in the swiperctrl native library; being static, they need no instance, adapter
	 * or initialization.
	 */
	public static native String encryptPwd(String cardNo, String pwd, String randomNum, boolean isKSN);

	public static native String generateMAC(String macKey, String macData, String randomNo, boolean isKSN);

	@SuppressWarnings("unchecked")
	private void getAdapterInstance(SwiperType swiperType, Object... args)
			throws IllegalAccessException, InstantiationException,
			ClassNotFoundException, IllegalArgumentException,
			InvocationTargetException, SecurityException, NoSuchMethodException {
		// A type without an adapter class (UNKNOWN) has no adapter to load and is rejected.
		if (swiperType == null || swiperType.getClassName() == null) {
			throw new IllegalArgumentException();
		}


		// An adapter of the same type is kept and args are then unused; an adapter of a different
		// type is deleted first, which resets mode and pairing. Example: initialization(A)
		// followed by initialization(A, x) keeps the first adapter, built without x.
		if (this.swiperAdapter != null) {
			if (this.swiperAdapter.getSwiperType() != swiperType) {
				this.deleteSwiper();
			}
		}
		
		if (this.swiperAdapter == null) {
			// The adapter class is loaded by the name the SwiperType gives and needs a public
			// constructor taking a Context followed by the types of any extra arguments.
			Class<ISwiperAdapter> isaClass = (Class<ISwiperAdapter>) Class.
					forName(swiperType.getClassName());
			// Slot 0 is always the Context, and extra argument i follows at index i + 1; two args
			// give the signature (Context, args[0].getClass(), args[1].getClass()).
			Class<?>[] types = new Class<?>[args.length + 1];
			Object[] values = new Object[args.length + 1];
			types[0] = Context.class;
			values[0] = this.context;
			for (int i = 0; i < args.length; i++) {
				// Runtime classes are used for the lookup, so an Integer argument needs a
				// constructor taking Integer rather than int, and a null argument throws
				// NullPointerException here.
				types[i + 1] = args[i].getClass();
				values[i + 1] = args[i];
			}
			Constructor<ISwiperAdapter> constructor = isaClass.getConstructor(types);
			// currentSwiperType is set only after construction succeeds, so a failed load leaves
			// it UNKNOWN.
			this.swiperAdapter = constructor.newInstance(values);
			currentSwiperType=swiperType;
		}
	}
	
	
	void log(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Listens for UDP broadcasts on port 9890 to tell whether the connected Wi-Fi network has the
	 * reader on it; it listens only while Wi-Fi is connected and unconfirmed and waits on the
	 * socketThread monitor otherwise.
	 */
	private class ReceiveSocketBroadcastThread implements Runnable{
		private SwiperController controller = null;
		private DatagramPacket dataPacket = null;
		private DatagramSocket  udpSocket = null;
		/**
		 * These are the two accepted payloads; a packet must equal one of them byte for byte.
		 */
		private byte[] LKL_IDT_MOFi_0 = null;
		private byte[] LKL_IDT_MOFi_1 = null;
		/**
		 * Held while listening so broadcast packets reach the socket, and released while the
		 * thread waits.
		 */
		private WifiManager.MulticastLock multicasLock = null;
		private byte[] buffer;
		
		public ReceiveSocketBroadcastThread(SwiperController controller){
			this.controller = controller;
			// One 256-byte buffer is reused for every packet.
			this.buffer = new byte[256];
			this.dataPacket = new DatagramPacket(this.buffer, this.buffer.length);
			this.LKL_IDT_MOFi_0 = "LKL_IDT_MOFi-0".getBytes();
			this.LKL_IDT_MOFi_1 = "LKL_IDT_MOFi-1".getBytes();
			this.multicasLock = ((WifiManager)this.controller.context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("FenvetixSwiperController");
		}
		
		@Override
		public void run(){
			boolean bPayfiIsDevicePresent = false;
			long failedTimes = 0; //检测失败次数，达到failedMaxTimes次，就认为是连接了非Payfi设备
			Log.d("SwiperController", "Socket Thread Begin.");
			
			this.multicasLock.acquire();
			while(!this.controller.exitSocketThread){
				try{
					
					synchronized(this.controller.socketThread){
						//当WIFI未连接或已识别为Payfi设备或失败次数达到上限，就关闭Socket并等待唤醒
						if(!this.controller.wifiIsDevicePresent || this.controller.wifiIsPayfi || failedTimes >= SwiperController.this.failedMaxTimes){
							if(udpSocket != null){
								udpSocket.close();
								udpSocket = null;
							}
							this.multicasLock.release();
							// continueReceive wakes this wait on a Wi-Fi connection or on destory,
							// and the failure count then restarts from zero.
							this.controller.socketThread.wait();
							this.multicasLock.acquire();							
							failedTimes=0;
							
							// destory also wakes this wait, so the destroyed check must follow it;
							// otherwise one more receive round would run before the loop condition
							// is read.
							if(this.controller.isDestroyed){
								break;
							}
						}
					}
					
					// The one-second pause paces the rounds, so each failed round lasts about 1 s
					// plus the receive timeout.
					Thread.sleep(1000); //延时1秒钟
					
					bPayfiIsDevicePresent = false;
					if(udpSocket == null){
						// Binding the fixed port throws BindException when another socket holds
						// it.
						udpSocket = new DatagramSocket(9890);
						udpSocket.setSoTimeout(SwiperController.this.socketTimeoutTime);
						udpSocket.setBroadcast(true);
					}
					else if(udpSocket.getSoTimeout() != SwiperController.this.socketTimeoutTime){
						udpSocket.setSoTimeout(SwiperController.this.socketTimeoutTime);
					}
					
					// Blocks for up to socketTimeoutTime; a timeout throws and is counted as a
					// failure below.
					udpSocket.receive(this.dataPacket);
					if(isMOFiBroadcastData(this.dataPacket, LKL_IDT_MOFi_0) || isMOFiBroadcastData(this.dataPacket, LKL_IDT_MOFi_1)){
						bPayfiIsDevicePresent = true;
					}
					else{
						bPayfiIsDevicePresent = false;
						Log.d("SwiperController", "Not PayFi broadcast data");
					}
				}
				catch(BindException ex){
					Log.d("SwiperController", "UDP BindException");
					continue;
				}
				catch(SocketException ex){
					// Other socket errors drop the socket, so the next round opens a new one.
					if(udpSocket != null){
						udpSocket.close();
					}
					udpSocket = null;
					Log.d("SwiperController", "UDP SocketException");
				}
				catch(IOException ex){
					Log.d("SwiperController", "UDP Timeout");
				}
				catch(InterruptedException ex){
					Log.d("SwiperController", "UDP InterruptedException");
				}
				catch(Exception ex){
					Log.d("SwiperController", "UDP Other Exception");
				}
				
				// A match marks Wi-Fi as the reader's network, which also makes the next round
				// wait; anything else counts one failure.
				if(bPayfiIsDevicePresent){					
					synchronized(this.controller){
						this.controller.setWPayfiState(this.controller.wifiIsDevicePresent, true);
					}
				}
				else{
					failedTimes++;
				}
			}
			
			if(udpSocket != null){
				udpSocket.close();
			}
			
			udpSocket = null;
			this.multicasLock.release();
			// Clearing socketThread makes later continueReceive calls do nothing.
			this.controller.socketThread = null;
			Log.d("SwiperController", "Socket Thread End.");
		}
		
		private boolean isMOFiBroadcastData(DatagramPacket dataPacket, byte[] tag){
			boolean result = false;
			
			if(tag == null || dataPacket == null){
				return result;
			}
			
			int dataLength = dataPacket.getLength();
			// The length must match exactly: for a tag of n bytes, a packet of n + 1 bytes fails
			// even if its first n bytes match.
			if(dataLength == tag.length){
				byte[] data = dataPacket.getData();
				for(int index=0; index<tag.length; index++){
					if(data[index] != tag[index]){
						return result;
					}
				}
				
				result = true;
			}
			
			return result;
		}
		
	}
	
	/************************************************************************************************/
	/*************************************广播监听函数********************************************/
	/************************************************************************************************/
	
	//监听耳机插拔
	private void headsetPlugReceive(Context context, Intent intent){
		// With the defaults of 0, a missing extra counts as unplugged or as having no microphone.
		int state = intent.getIntExtra("state", 0);
		int microphone = intent.getIntExtra("microphone", 0);
		if(state == 1) {
			// A headset without a microphone counts as absent; state 1 with microphone 0 gives
			// false.
			if(microphone == 0){
				this.headsetIsDevicePresent = false;
			}
			else{
				this.headsetIsDevicePresent = true;
				Log.d("SwiperController", "Headset is inserted");
			}
		}
		else{
			this.headsetIsDevicePresent = false;
			Log.d("SwiperController", "Headset is removed");
		}
		
		// Sent on every headset broadcast, even when presence did not change.
		this.raisePhysicalDevicePlugEvents(SwiperBusType.AUDIO);
	}
	
	//监听WiFi状态改变
	private void wifiStateReceive(Context context, Intent intent){
		int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		// Only the disabling states are handled; enabling Wi-Fi changes nothing until the
		// network-state broadcast reports a connection.
		if(wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
			this.setWPayfiState(false, false);
			Log.d("SwiperController", "WIFI disable");
		}
	}
	
    //监听WiFi连接状态改变
	private void networkStateReceive(Context context, Intent intent){
		NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if(info != null && info.isConnected()){
			// A new connection starts unconfirmed, and the UDP thread is woken to look for the
			// reader's broadcast.
			this.setWPayfiState(true, false);
			this.continueReceive(); //启动接收WIFI心跳信息(Socket)的线程
			Log.d("SwiperController", "WIFI network connected");
		}
		else{
			this.setWPayfiState(false, false);
			Log.d("SwiperController", "WIFI network disconnected");
		}
	}
	
	/************************************************************************************************/
	/*************************************消息发送函数********************************************/
	/************************************************************************************************/
	
	//发送设备连接消息
	private void raiseDevicePlugEvents(){
		// Posting instead of calling makes the listener run on the Handler's thread; the current
		// presence, not the direction of the change, picks the message.
		if(!this.isDestroyed && this.handler != null){
			if(this.isDevicePresent()){
				this.handler.sendEmptyMessage(SwiperController.HM_DEVICE_PLUGGED);
			}
			else{
				this.handler.sendEmptyMessage(SwiperController.HM_DEVICE_UNPLUGGED);
			}
		}
	}
	
	//发送物理设备连接消息
	private void raisePhysicalDevicePlugEvents(SwiperBusType busType){
		// The message is filled in before the check but sent only while the controller is live;
		// bus types other than AUDIO, WIFI and LAPHONE send nothing.
		Message msg = new Message();
		msg.obj = busType;
		if(!this.isDestroyed && this.handler != null){
			switch(busType){
				case AUDIO:{
					if(this.isPhysicalDevicePresent(SwiperBusType.AUDIO)){
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_INSERTED;
					}
					else{
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_REMOVED;
					}
					this.handler.sendMessage(msg);
					break;
				}
				case WIFI:{
					if(this.isPhysicalDevicePresent(SwiperBusType.WIFI)){
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_INSERTED;
					}
					else{
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_REMOVED;
					}
					this.handler.sendMessage(msg);
					break;
				}
				case LAPHONE:{
					if(this.isPhysicalDevicePresent(SwiperBusType.LAPHONE)){
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_INSERTED;
					}
					else{
						msg.what = SwiperController.HM_PHYSICAL_DEVICE_REMOVED;
					}
					this.handler.sendMessage(msg);
					break;
				}
			}
		}
	}
	
	/************************************************************************************************/
	/*************************************其它函数********************************************/
	/************************************************************************************************/
	
	//设置刷卡设备的配对结果
	private void setSwiperTypeMatchResult(SwiperTypeMatchResult result){
		this.swiperTypeMatchResult = result;
		// This keeps validateKSN tied to a YES result.
		if(this.swiperTypeMatchResult != SwiperTypeMatchResult.YES){
			this.validateKSN = "";
		}
	}
	
	//跟据WIFI连接状态或是否为Payfi的消息，修改当前状态
	private synchronized void setWPayfiState(boolean wifiPresent, boolean isPayfi){
		// Compares the combined Wi-Fi presence before and after. Example: (true, false) after a
		// confirmed reader turns presence off and raises removal events, while repeating (true,
		// false) raises nothing.
		boolean oldPayfiIsDevicePresent = this.isPhysicalDevicePresent(SwiperBusType.WIFI);
		this.wifiIsDevicePresent = wifiPresent;
		// isPayfi is ignored when Wi-Fi is absent, so (false, true) still yields false.
		this.wifiIsPayfi = wifiPresent && isPayfi;
		if(oldPayfiIsDevicePresent != this.isPhysicalDevicePresent(SwiperBusType.WIFI)){
			if(!oldPayfiIsDevicePresent){
				Log.d("SwiperController", "PayFi is connected");
			}
			else{
				Log.d("SwiperController", "PayFi is disconnected");
			}
			
			this.raisePhysicalDevicePlugEvents(SwiperBusType.WIFI);
			
			// Only the Wi-Fi and NONE modes depend on Wi-Fi presence, so only they reset pairing
			// and raise plug events here.
			if(this.deviceDetectMode == SwiperController.DETECT_MODE_WIFI ||
					this.deviceDetectMode == SwiperController.DETECT_MODE_NONE){
				this.setSwiperTypeMatchResult(SwiperTypeMatchResult.UNKNOWN);
				this.raiseDevicePlugEvents();				
			}
		}
	}
	
	//继续接收WIFI心跳信息(Socket)的线程
	private void continueReceive(){
		// Copied to a local because the UDP thread may set the field to null as it ends.
		Thread thread = this.socketThread;
		if(thread != null){
			// notifyAll must hold the same monitor that the UDP thread waits on.
			synchronized(thread){
				thread.notifyAll();
			}
		}
	}
	
	//是否为拉卡拉手机终端
	private boolean isLAPhone(){
		boolean flg = false;		
		// Build.DEVICE is compared exactly, including case.
		if(Build.DEVICE.equals("laphone")){	
			flg = true;
		}
		return flg;
	}

	//刷卡设备的配对结果 UNKNOWN,未验证
//	                           YES,已验证
//	                           NO,未通过验证

	private enum SwiperTypeMatchResult {
		UNKNOWN, YES, NO
	}
	
	public void setConnectParams(String[] params){
		// Each EMV operation from here on forwards only when the adapter implements
		// ISwiperEmvAdapter and otherwise returns silently.
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).setConnectParams(params); 
		}
	}
	public void cancelEmv(boolean b){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).cancelEmv(b); 
		}
	}
	public void addAID(AIDConfig aidConfig){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).addAID(aidConfig); 
		}
		
	}
	public void deleteAID(byte[] aid){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).deleteAID(aid); 
		}
	}

	public void clearAllAID(){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).clearAllAID(); 
		}
	}

	public void addCAPublicKey(byte[] rid,CAPublicKey capk){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).addCAPublicKey(rid,capk); 
		}
	}

	public void deleteCAPublicKey(byte[] rid,int index){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).deleteCAPublicKey(rid,index); 
		}
	}

	public void clearAllCAPublicKey(byte[] rid){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).clearAllCAPublicKey(rid); 
		}
	}

	public void doSecondIssuance(SecondIssuanceRequest request){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).doSecondIssuance(request); 
		}
	}
	
	public void cancelPininput(){
		if(this.swiperAdapter!=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).cancelPininput();
		}
	}
	
	public void cancelCardRead(){
		if(this.swiperAdapter !=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).cancelCardRead();
		}
	}
	
	public void icTransfer(BigDecimal amount,int processingCode,int innerProcessingCode,boolean isForceOnline){
		if(this.swiperAdapter !=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).icTransfer(amount,processingCode,innerProcessingCode,isForceOnline);
		}
	}
	
	
	public void authority(String phone ,String imsi,String sn){
		if(this.swiperAdapter !=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
			((ISwiperEmvAdapter)swiperAdapter).authority(phone,imsi,sn);
		}
	}
	
	
	

/**
 * EMV callbacks go to the EMV listener and are dropped when none is set; the parameter named
 * context is the transaction info, not an Android Context.
 */
@Override
public void onRequestSelectApplication(EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onRequestSelectApplication(context);			
	}
}

@Override
public void onRequestTransferConfirm(EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onRequestTransferConfirm(context);			
	}
}

@Override
public void onRequestPinEntry(EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onRequestPinEntry(context);			
	}
}

@Override
public void onRequestOnline(EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onRequestOnline(context);			
	}
}

@Override
public void onEmvFinished(boolean isSuccess, EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onEmvFinished(isSuccess,context);			
	}
}

@Override
public void onFallback(EmvTransInfo context) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onFallback(context);			
	}
}

/**
 * This one-argument onError goes to the EMV listener, while the two-argument form goes to the
 * state listener.
 */
@Override
public void onError(String e) {
	if(this.swiperEmvListener != null){
		this.swiperEmvListener.onError(e);			
	}
}

public Map<String, Object> getSwipeCardExtendData(){
	if(this.swiperAdapter !=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
		// Returns null when no EMV adapter is loaded, so callers must check for it.
		return ((ISwiperEmvAdapter)swiperAdapter).getSwipeCardExtendData();
	}
	return null;
}

public List<TradeDetail> fetchPbocLog(){
	if(this.swiperAdapter !=null && this.swiperAdapter instanceof ISwiperEmvAdapter){
		// As with the extend data, a non-EMV or missing adapter yields null rather than an empty
		// list.
		return ((ISwiperEmvAdapter)swiperAdapter).fetchPbocLog();
	}
	return null;
}
}
