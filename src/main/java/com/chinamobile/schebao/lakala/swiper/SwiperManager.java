/*
 * Keeps a singleton wrapper around the Fenvetix SwiperController. setSwiperType initialises the
 * controller with a chosen or saved reader type, validateSwiper checks it and records the KSN and
 * type, and startSwipeByTransType sets screen parameters for the transaction before starting a
 * magstripe-only or magstripe-plus-IC read. Controller callbacks arrive on this object, which
 * first writes card data (tracks, masked PAN, KSN, encrypted PIN, EMV info) into the shared
 * SwiperInfo and then forwards the event. Reader status lives in static Parameters fields:
 * checkUserDeviceInfo maps the server reply into Parameters.swiperState, and an unplug resets it
 * to unusable. Every start call clears SwiperInfo first, so results must be read before the next
 * swipe starts.
 */
package com.chinamobile.schebao.lakala.swiper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.chinamobile.myview.EnterPwdDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.encrypt.RSAEncrypt;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.ConnectType;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.fenvetix.android.swiper.ISwiperEmvListener;
import com.fenvetix.android.swiper.ISwiperKeyboardListener;
import com.fenvetix.android.swiper.ISwiperStateListener;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.android.swiper.exception.DeviceBusyException;
import com.fenvetix.android.swiper.exception.DeviceNotPresentException;
import com.fenvetix.android.swiper.exception.DeviceUnidentifiedException;
import com.fenvetix.android.swiper.exception.SwiperControllerDestroyedException;
import com.fenvetix.android.swiper.exception.SwiperControllerInitializeFailException;
import com.fenvetix.android.swiper.exception.SwiperControllerUninitializedException;
import com.fenvetix.android.swiper.exception.SwiperTypeNotYetVerifiedException;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton bridge between the Fenvetix SwiperController and the app. It registers itself as the
 * controller's state, keyboard and EMV listener, and copies card data into one shared SwiperInfo.
 * Each callback goes to the one registered listener of that kind, and is dropped when none is set.
 */
public class SwiperManager implements ISwiperStateListener,
		ISwiperKeyboardListener, ISwiperEmvListener {
	private static final String tag = "SwiperManager";
	private static final String DefaultSwiperKey = "defaultSwiper";
	/**
	 * Created by the synchronized getInstance(Context) and set back to null by destory, so the
	 * next lookup builds a new controller binding and a new SwiperInfo.
	 */
	private static SwiperManager instance;
	private Context context;
	private SwiperController swiperController;
	/**
	 * Default shared preferences of the given context; only the saved reader type id under
	 * DefaultSwiperKey is read or written here.
	 */
	private SharedPreferences dsp;
	private SharedPreferences.Editor dspEditor;
	/**
	 * Created empty and only handed out by getSwiperTypes, so callers share and may fill this same
	 * list.
	 */
	private List<SwiperType> swiperTypes;
	/**
	 * Set only by a successful setSwiperType and then saved by validateSwiper;
	 * getCurrentSwiperType asks the controller instead of reading this field.
	 */
	private SwiperType currentSwiperType;
	private SwiperManagerListener swiperManagerListener;
	private SwiperInputPinListener swiperInputPinListener;
	private SwiperEmvListener swiperEmvListener;
	/**
	 * Shared card-data holder filled by the decode, PIN and EMV callbacks and cleared at the start
	 * of each read.
	 */
	private SwiperInfo swiperInfo;

	/**
	 * Set to false by setSwiperType, by an unplug and by the connection-failure EMV error; only
	 * setIsSwiperValid can make it true.
	 */
	private boolean isSwiperValid;

	/**
	 * 刷卡器检测失败的信息
	 */
	private String swiperUnmatchMessage;

	/**
	 * The order matters: listeners are registered on the controller before anything else, so no
	 * callback is missed. Device-change detection is switched on before any reader type is
	 * initialised; setDetectDeviceChange swallows an uninitialised-controller error here.
	 */
	private SwiperManager(Context context) {
		this.context = context;
		// The controller is obtained per context from its own getInstance; this object becomes its
		// state, EMV and keyboard listener.
		this.swiperController = SwiperController.getInstance(this.context);
		swiperController.setSwiperStateListener(this);

		dsp = PreferenceManager.getDefaultSharedPreferences(context);
		dspEditor = dsp.edit();

		swiperController.setSwiperEmvListener(this);
		swiperController.setSwiperKeyboardListener(this);

		setDetectDeviceChange(true);
		this.swiperTypes = new ArrayList<SwiperType>();
		// Starts as UNKNOWN so validateSwiper can always save a non-null type, even before
		// setSwiperType succeeds.
		this.currentSwiperType = SwiperType.UNKNOWN;

		this.swiperInfo = new SwiperInfo();
		this.presentDevice = new NLDevice();
	}

	/**
	 * Only sets the context and preferences. The controller, SwiperInfo and present device stay
	 * null, no listener is registered and the singleton is untouched, so the null-guarded
	 * controller methods do nothing on such an instance.
	 */
	public SwiperManager(Context context, boolean loadRandomTable) {
		this.context = context;

		dsp = PreferenceManager.getDefaultSharedPreferences(context);
		dspEditor = dsp.edit();

	}

	public void setSwiperEmvListener() {
		swiperController.setSwiperEmvListener(this);
	}

	/**
	 * Stores the given device and hands the controller one connection parameter built from its
	 * MAC; for a MAC of 00:11:22:33:44:55 the controller receives "btaddr:00:11:22:33:44:55".
	 */
	public void setConnectParams(NLDevice connectDevice) {

		if (presentDevice == null) {
			presentDevice = new NLDevice();
		}
		presentDevice = connectDevice;
		if (swiperController != null) {
			swiperController
					.setConnectParams(new String[] { "btaddr:"
							+ presentDevice.getMacAddress() });
		}

	}

	/**
	 * Synchronized so only one instance is created. The context passed on the first call is the
	 * one kept for the life of the instance.
	 */
	public synchronized static SwiperManager getInstance(Context context) {
		if (instance == null) {
			instance = new SwiperManager(context);
		}
		return instance;
	}

	/**
	 * The unsynchronized null check falls through to the synchronized overload, which checks again
	 * before creating the instance with the application context.
	 */
	public static SwiperManager getInstance() {
		if (instance == null) {
			instance = getInstance(ApplicationExtension.getInstance());
		}
		return instance;
	}

	public List<SwiperType> getSwiperTypes() {
		return swiperTypes;
	}

	public SwiperController getSwiperController() {
		return swiperController;
	}

	/**
	 * Destroys the controller before dropping the instance, so a later getInstance starts again
	 * from a fresh controller lookup and listener registration.
	 */
	public synchronized static void destory() {
		if (instance != null && instance.swiperController != null) {
			instance.swiperController.destory();
		}
		instance = null;
	}

	/**
	 * Each setter replaces any listener of its kind; only one listener per kind receives
	 * callbacks.
	 */
	public void setSwiperManagerListener(SwiperManagerListener swiperManagerlistener) {
		this.swiperManagerListener = swiperManagerlistener;
	}
	public void setSwiperInputPinListener(SwiperInputPinListener swiperInputPinListener) {
		this.swiperInputPinListener = swiperInputPinListener;
	}
	public void setSwiperEmvListener(SwiperEmvListener swiperEmvListener) {
		this.swiperEmvListener = swiperEmvListener;
	}
	/**
	 * 恢复监听器：listener 为 null 时不做处理；仅当 listener 与当前监听器相同，
	 * 或当前监听器为 null 时才设置
	 * 
	 * @param listener
	 */
	public void resumeSwiperManagerListener(SwiperManagerListener listener) {
		// With no current listener, any non-null listener is installed; otherwise only the same
		// listener is set again, so a returning screen can't displace one that registered after
		// it.
		if (listener != null && (listener.equals(swiperManagerListener)||swiperManagerListener==null)) {
			this.swiperManagerListener = listener;
		}
	}


	/**
	 * 根据不同的交易类型进行刷卡
	 * 
	 * @param amount
	 * @param type
	 */
	public void startSwipeByTransType(String amount, TransactionManager.TransType type) {
		// QV30E readers take integer screen values and are started without a module list. Queries
		// and revocations start with no amount, while collections and other types pass the amount.
		if (getCurrentSwiperType() == SwiperType.QV30E) {// QV30E 设备按交易类型分流程刷卡
			switch (type) {
			case Collection:
				this.setStartParameter(1, 1);
				startSwiper(amount);
				break;
			case Query:
				this.setStartParameter(1, 3);
				startSwiper();
				break;
			case Revocation:
			case RevocationAgain:
				this.setStartParameter(1, 2);
				startSwiper();
				break;
			default:
				startSwiper(amount);
				break;
			}
		} else {
			// Other reader types use the string labels below and start both magstripe and IC
			// modules. ContributePayment and unlisted types start magstripe only; Query and
			// Revocation pass a null amount.
			switch (type) {
			case Collection:
				this.setStartParameter(1, "1");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				this.startMscAndIC(amount);
				break;
			case Query:
				this.setStartParameter(1, "3");
				this.setStartParameter(4, 31);
				this.setStartParameter(5, 25);
				this.setStartParameter(6, false);
				this.startMscAndIC(null);
				break;
			case Revocation:
			case RevocationAgain:
				this.setStartParameter(1, "2");
				this.setStartParameter(4, 2);
				this.setStartParameter(5, 25);
				this.setStartParameter(6, false);
				this.startMscAndIC(null);
				break;
			case Remittance:
				// Index 1 gets the business name only on QV30E_BLUETOOTH and "1" on every other
				// reader; see setConvenientBusinessParams.
				this.setConvenientBusinessParams("转账汇款");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case CreditCardPayment:
				this.setConvenientBusinessParams("信用卡还款");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case MobileRecharge:
				this.setConvenientBusinessParams("手机充值");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case WebMall:
				this.setConvenientBusinessParams("社区商城");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case PaymentForCall:
				this.setConvenientBusinessParams("收款");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case ContributePayment:
				this.setConvenientBusinessParams("特约商户缴费");
				startMsc(amount);
				break;
			case RentCollection:
				this.setConvenientBusinessParams("收银宝");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			case Quancun:
				this.setConvenientBusinessParams("中银通圈存");
				this.setStartParameter(4, 0);
				this.setStartParameter(5, 1);
				this.setStartParameter(6, false);
				startMscAndIC(amount);
				break;
			default: {
				this.setStartParameter(1, "交易");
				startMsc(amount);
			}
				break;
			}
		}

	}

	/**
	 * 根据交易类型打上对应标签
	 */
	public void setParamByType() {
		// Applies the same screen parameters as startSwipeByTransType for the transaction type
		// held by TransactionManager, but starts no read. Unlike that method, WebMall,
		// PaymentForCall and ContributePayment set only the label here.
		switch (TransactionManager.getInstance().getTransType()) {
		case Collection:
			this.setStartParameter(1, "1");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		case Query:
			this.setStartParameter(1, "3");
			this.setStartParameter(4, 31);
			this.setStartParameter(5, 25);
			this.setStartParameter(6, false);
			break;
		case Revocation:
		case RevocationAgain:
			this.setStartParameter(1, "2");
			this.setStartParameter(4, 2);
			this.setStartParameter(5, 25);
			this.setStartParameter(6, false);
			break;
		case Remittance:
			this.setConvenientBusinessParams("转账汇款");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		case CreditCardPayment:
			this.setConvenientBusinessParams("信用卡还款");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		case MobileRecharge:
			this.setConvenientBusinessParams("手机充值");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		case WebMall:
			this.setConvenientBusinessParams("社区商城");
			break;
		case PaymentForCall:
			this.setConvenientBusinessParams("收款");
			break;
		case ContributePayment:
			this.setConvenientBusinessParams("特约商户缴费");
			break;
		case RentCollection:
			this.setConvenientBusinessParams("收银宝");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		case Quancun:
			this.setConvenientBusinessParams("中银通圈存");
			this.setStartParameter(4, 0);
			this.setStartParameter(5, 1);
			this.setStartParameter(6, false);
			break;
		default:
			this.setStartParameter(1, "交易");
			break;
		}

	}

	/**
	 * Clears SwiperInfo and stops any running read before starting magstripe-only reading;
	 * stopSwiper logs and swallows an uninitialised-controller error.
	 */
	public void startMsc(String amount) {
		if (swiperController != null) {
			swiperInfo.clearHistory();
			this.stopSwiper();// 先停止之前的刷卡
			// 只是申请开启磁条卡刷卡
			swiperController.startSwiper(amount,
					new ModuleType[] { ModuleType.COMMON_SWIPER });
		}
	}

	/**
	 * 先停止之前的刷卡，再开始刷卡
	 * 
	 * @param amount
	 *            交易金额
	 */
	private void startMscAndIC(String amount) {
		// Stops first and then clears, the reverse of startMsc; either way SwiperInfo is empty
		// when the new read starts.
		if (swiperController != null) {
			this.stopSwiper();// 先停止之前的刷卡
			swiperInfo.clearHistory();
			swiperController.startSwiper(amount,
					new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD });
		}
	}

	/**
	 * 根据刷卡器类型选择参数，如果是蓝牙则设置交易类型名称，否则设置为 "1"
	 * 
	 * @param typeName
	 */
	private void setConvenientBusinessParams(String typeName) {
		// A Remittance on a QV30E_BLUETOOTH reader gets label "转账汇款" at index 1, while the same
		// call on a Q2_01 reader sets "1".
		if (getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH) {
			this.setStartParameter(1, typeName);
		} else {
			this.setStartParameter(1, "1");
		}
	}

	/**
	 * 取消EMV申请流程
	 * 
	 * @param isCancel
	 */
	public void cancelEmv(boolean isCancel) {
		this.swiperController.cancelEmv(isCancel);
	}

	/**
	 * Clears the listener only when the caller passes the one now registered, so a late unset from
	 * an older screen leaves a newer listener in place. The two methods below follow the same
	 * rule.
	 */
	public void unsetSwiperManagerListener(SwiperManagerListener listener) {
		if (listener != null && listener.equals(swiperManagerListener)) {
			this.swiperManagerListener = null;
		}
	}

	public void unsetSwiperInputPinListener(SwiperInputPinListener listener) {
		if (listener != null && listener.equals(swiperInputPinListener)) {
			this.swiperInputPinListener = null;
		}
	}

	public void unsetSwiperEmvListener(SwiperEmvListener listener) {
		if (listener != null && listener.equals(swiperEmvListener)) {
			this.swiperEmvListener = null;
		}
	}

	public boolean setSwiperType(SwiperType swiperType) {
		boolean result = false;
		if (swiperController != null) {
			// A null or UNKNOWN request falls back to the type saved in preferences; on a first
			// run nothing is saved, the lookup yields UNKNOWN, and Q2_01 is used.
			if (swiperType == SwiperType.UNKNOWN || swiperType == null) {
				swiperType = loadSwiperType();

				// 如果从本地读取到的还是未知（之前可能没有保存过刷卡器类型），则默认使用 Q2_01
				if (swiperType == SwiperType.UNKNOWN) {
					swiperType = SwiperType.Q2_01;
				}
			}

			try {
				swiperController.initialization(swiperType);
				// The field changes only after initialization succeeds; on either caught exception
				// the field and the result stay as they were and false is returned.
				currentSwiperType = swiperType;
				// Initialization drops the controller's pairing, so the reader is matched again.
				isSwiperValid = false;
				result = true;
			} catch (SwiperControllerInitializeFailException e) {
				new Debugger().log(e);
			} catch (SwiperControllerDestroyedException e) {

			}
		}
		return result;
	}

	/**
	 * 刷卡器类型验证
	 * 
	 * @return
	 */
	public boolean validateSwiperType() {
		boolean isValidateSwiperType = false;
		try {
			// Any exception from the controller is printed and reported as false.
			isValidateSwiperType = swiperController.validateSwiperType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValidateSwiperType;
	}

	/**
	 * 验证刷卡器(厂商校验)并获取刷卡器ksn(设备识别号)，成功后保存刷卡器类型
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public boolean validateSwiper() {
		if (swiperController == null) {
			return false;
		}

		try {
			// Unlike validateSwiperType, only three exception types are caught here; any other
			// exception reaches the caller.
			boolean result = swiperController.validateSwiperType();
			if (result) {
				// 如果厂商校验成功，直接获取刷卡器KSN
				Parameters.swiperNo = swiperController.getKsnByValidateResult();
				if (Parameters.swiperNo != null) {
					// The KSN is stored upper-case in the static Parameters, so a reported "ab12"
					// becomes "AB12" for the server calls and key lookups that use swiperNo.
					Parameters.swiperNo = Parameters.swiperNo.toUpperCase();
				}
				// Saves the type last given to setSwiperType, so the next setSwiperType(UNKNOWN)
				// can restore it.
				this.saveSwiperType(currentSwiperType);
			}
			return result;
		} catch (SwiperControllerUninitializedException e) {
			return false;
		} catch (DeviceNotPresentException e) {

			return false;
		} catch (DeviceOutofLineException e) {

			return false;
		}
	}

	public boolean isDeviceTouchable() {
		boolean result = false;
		if (swiperController != null) {
			// QV30E counts as reachable without a KSN; every other type needs getSwiperKsn to
			// return a non-empty value, and that method gives "" on the errors it catches.
			if (this.getCurrentSwiperType() == SwiperType.QV30E) {
				// QV30E 设备不检查 KSN
				result = true;
			} else {
				String tempKsn = getSwiperKsn();
				if (getSwiperKsn() != null && tempKsn.length() != 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Device last set by setConnectParams or setPresentDevice, or created empty on first use.
	 */
	private NLDevice presentDevice;

	public NLDevice getPresentDevice() {
		if (presentDevice == null) {
			presentDevice = new NLDevice();
		}
		// QV30E 设备的通信类型设置为音频
		if (this.getCurrentSwiperType() == SwiperType.QV30E) {
			presentDevice.setConnectType(ConnectType.AUDIO);
			presentDevice.setName(Parameters.swiperNo);
		}
		// The device is created or updated above even when no type is initialised, but callers
		// then get null.
		if (getCurrentSwiperType() == SwiperType.UNKNOWN) {
			return null;
		}
		return presentDevice;
	}

	public void cancelPinInput() {
		if (swiperController != null) {
			if (swiperController.isDevicePresent()) {
				// The cancel runs on a MutexThreadManager thread rather than the caller's thread,
				// and only while the controller reports a device present.
				MutexThreadManager.runThread("cancelPininput", new Runnable() {

					@Override
					public void run() {
						swiperController.cancelPininput();
					}
				});
			}

		}
	}

	public void cancelCardRead() {
		if (swiperController != null) {
			if (swiperController.isDevicePresent()) {
				// Uses the same thread name as cancelPinInput; the call made is cancelCardRead.
				MutexThreadManager.runThread("cancelPininput", new Runnable() {

					@Override
					public void run() {
						swiperController.cancelCardRead();
					}
				});
			}

		}
	}

	public void setPresentDevice(NLDevice presentDevice) {
		this.presentDevice = presentDevice;
	}

	/**
	 * 判断刷卡器是否匹配
	 * 
	 * @return
	 */
	public boolean isSwiperTypeMatched() {
		if (swiperController == null) {
			return false;
		} else {
			return swiperController.isSwiperTypeMatched();
		}
	}

	public String getSwiperUnmatchMessage() {
		return swiperUnmatchMessage;
	}

	/**
	 * 验证刷卡器(绑定包设备)并获取用户名和刷卡器状态
	 * 
	 * @return errMsg 返回出错信息
	 * @throws Exception
	 */
	public String checkUserDeviceInfo() throws Exception {
		// Returns "" when a state was received and handled with no check-in error; otherwise it
		// returns a check-in error or the service error text.
		String errMsg = "";
		// 将刷卡器状态描述翻译为刷卡器状态枚举

		CommonServiceManager commonServiceManager = CommonServiceManager
				.getInstance();
		// Both deviceId and telecomOperators are filled from Util.getIMSI().
		String deviceId = Util.getIMSI();
		String telecomOperators = Util.getIMSI();
		String mobilePhoneModel = Util.getPhoneModel();
		String mobilePhoneProduct = Util.getPhoneType();
		String mobilePhoneManuFacturer = Util.getPhonePhoneManuFacturer();

		ResultForService rfs = commonServiceManager.checkUserDeviceInfo(
				Parameters.swiperNo, deviceId, telecomOperators,
				mobilePhoneModel, mobilePhoneProduct, mobilePhoneManuFacturer);
		String state = "";
		// Only a "0000" reply is parsed. A JSONObject without loginName or state throws
		// JSONException from getString, and that reaches the caller.
		if ("0000".equals(rfs.retCode)) {
			JSONObject jo = (JSONObject) rfs.retData;
			Parameters.userForSwiper = jo.getString("loginName");
			state = jo.getString("state");
			if ("-1".equals(state)) {
				swiperUnmatchMessage = jo.getString("msg");
			}
		}

		// Maps the reply state: "-2" conflict, "-1" imsiError with the server message kept for
		// getSwiperUnmatchMessage, "0" disable, "1" enable or unusable, any other non-empty value
		// unusable. An empty state means no "0000" reply; swiperState is then left unchanged and
		// the service error is returned.
		if ("-2".equals(state)) {
			Parameters.swiperState = ESwiperState.conflict;
		} else if ("-1".equals(state)) {
			Parameters.swiperState = ESwiperState.imsiError;
		} else if ("0".equals(state)) {
			Parameters.swiperState = ESwiperState.disable;
		} else if ("1".equals(state)) {
			// For state "1" without a stored master key, a check-in runs first; on failure its
			// message, collected in errMsgBuf, becomes the return value.
			if (!TerminalKey.hasKey(Parameters.swiperNo)) {// 是否存在主密钥
				StringBuilder errMsgBuf = new StringBuilder();
				if (TerminalCheckinTask.getInstance().checkin(
						Parameters.swiperNo, errMsgBuf)) {// 如果签到成功
					// 刷卡状态改变为可用
					Parameters.swiperState = ESwiperState.enable;
				} else {
					// 否则刷卡器状态改为不可用
					errMsg = errMsgBuf.toString();
					Parameters.swiperState = ESwiperState.unusable;
				}
			} else {
				Parameters.swiperState = ESwiperState.enable;
			}
		} else if (!"".equals(state)) {
			Parameters.swiperState = ESwiperState.unusable;
		} else {
			errMsg = rfs.errMsg;
		}
		return errMsg;
	}

	public void startSwiper() {
		if (swiperController != null) {
			try {
				swiperInfo.clearHistory();
				// Starts with the controller's current parameters; any exception is logged, not
				// thrown, and SwiperInfo has already been cleared.
				swiperController.startSwiper();
			} catch (Exception ex) {
				Log.e(tag, "启动刷卡异常", ex);
			}
		}
	}

	public void startSwiper(String amount) {
		if (swiperController != null) {
			try {
				swiperInfo.clearHistory();
				swiperController.startSwiper(amount);
			} catch (Exception ex) {
				Log.w(tag, "启动刷卡异常", ex);
			}
		}
	}

	public void startInputPIN() {
		// Opens the PIN dialog on the current activity. On completion the PIN is encrypted with
		// encryptPin and fed to onPinInputCompleted with a null controller and length 6, the same
		// path a keypad PIN takes.
		Dialog dialog = new EnterPwdDialog(ApplicationExtension
				.getInstance().getCurActivity(), R.style.enter_pwd_dialog,
				new EnterPwdDialog.IPinComplete() {

					@Override
					public void doNext(String pin) {
						SwiperManager.this.onPinInputCompleted(null, null,
								SwiperManager.this.encryptPin(pin), 6);
					}
				});
		dialog.show();
	}

	/**
	 * PIN加密
	 * 
	 * */
	public String encryptPin(String password) {
		// Encrypts with the master and work keys stored for the current Parameters.swiperNo, so a
		// reader must be validated first; the developer-URL flag is passed on to the controller.
		String encryptString = SwiperController.encryptPwd(TerminalKey
				.getMasterKey(Parameters.swiperNo), TerminalKey
				.getWorkKey(Parameters.swiperNo), password,
				Parameters.useDeveloperURL);
		return encryptString;

	}

	
	/**
	 * 刷卡控制参数设置
	 * @param transtype
	 * @param screentxt
	 */
	public void setStartParameter(int transtype, Object screentxt) {
		// Uninitialised-controller errors are swallowed, so parameters set before setSwiperType
		// are silently lost.
		if (swiperController != null) {
			try {
				swiperController.setStartParameter(transtype, screentxt);
			} catch (SwiperControllerUninitializedException e) {

			}
		}
	}

	public void stopSwiper() {
		if (swiperController != null) {
			try {
				swiperController.stopSwiper();
			} catch (SwiperControllerUninitializedException e) {
				Log.e(tag, "StopSwiper Error", e);
			}
		}
	}

	public void deleteSwiper() {
		if (swiperController != null) {
			swiperController.deleteSwiper();
		}
	}

	public boolean isDevicePresent() {
		if (swiperController == null) {
			return false;
		} else {
			return swiperController.isDevicePresent();
		}
	}

	public boolean isPhysicalDevicePresent(SwiperBusType busType) {
		if (swiperController == null) {
			return false;
		} else {
			return swiperController.isPhysicalDevicePresent(busType);
		}
	}

	/**
	 * Returns null when the controller is missing, uninitialised or reports no device.
	 */
	public SwiperControllerState getSwiperState() {
		SwiperControllerState state = null;
		if (swiperController != null) {
			try {
				state = swiperController.getSwiperState();
			} catch (SwiperControllerUninitializedException e) {

			} catch (DeviceNotPresentException e) {

			}
		}
		return state;
	}

	public void setDetectDeviceChange(boolean detectDevice) {
		if (swiperController != null) {
			try {
				swiperController.setDetectDeviceChange(detectDevice);
			} catch (SwiperControllerUninitializedException e) {

			}
		}
	}

	public boolean detectDeviceChange() {
		if (swiperController == null) {
			return false;
		} else {
			return swiperController.detectDeviceChange();
		}
	}

	/**
	 * Returns "" rather than throwing when there is no controller or the reader is uninitialised,
	 * busy, unverified, unidentified or offline.
	 */
	public String getSwiperKsn() {
		if (swiperController == null) {
			return "";
		}
		try {
			return swiperController.getSwiperKsn();

		} catch (SwiperControllerUninitializedException e) {

		} catch (DeviceBusyException e) {

		} catch (SwiperTypeNotYetVerifiedException e) {

		} catch (DeviceUnidentifiedException e) {

		} catch (DeviceOutofLineException e) {

		}
		return "";
	}

	public void saveSwiperType(SwiperType swiperType) {
		dspEditor.putString(DefaultSwiperKey, swiperType.getId());
		// commit writes synchronously, so the saved type is on disk before validateSwiper returns.
		dspEditor.commit();
	}

	public SwiperType loadSwiperType() {
		// A missing key reads as UNKNOWN's id. The id is looked up in the controller's supported
		// map, and an id not in the map, or a missing controller, also yields UNKNOWN.
		String swiperId = dsp.getString(DefaultSwiperKey,
				SwiperType.UNKNOWN.getId());
		SwiperType type = null;
		if (swiperController != null) {
			type = (SwiperType) swiperController.getSupportedSwiperMap().get(swiperId);
		}
		if (type == null) {
			type = SwiperType.UNKNOWN;
		}
		return type;
	}

	public boolean isSwiperValid() {
		return isSwiperValid;
	}

	public void setIsSwiperValid(boolean isSwiperValid) {
		this.isSwiperValid = isSwiperValid;
	}

	/**
	 * Asks the controller live, so after a failed setSwiperType this can differ from the last
	 * saved or requested type.
	 */
	public SwiperType getCurrentSwiperType() {
		SwiperType type;
		if (swiperController == null) {
			type = SwiperType.UNKNOWN;
		} else {
			try {
				type = swiperController.getSwiperType();
			} catch (SwiperControllerUninitializedException e) {
				type = SwiperType.UNKNOWN;
			}
		}
		return type;
	}

	public void resetScreen() {
		try {
			if (swiperController != null) {
				swiperController.resetScreen();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SwiperInfo getSwiperInfo() {
		return swiperInfo;
	}

	public void setSwiperInfo(SwiperInfo swiperInfo) {
		this.swiperInfo = swiperInfo;
	}

	@Override
	public void onDevicePlugged(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onDevicePlugged();
			Log.e("", "On Device onDeviceConnected");
		}
	}

	@Override
	public void onDeviceUnplugged(SwiperController controller) {
		// An unplug always invalidates the reader, so it must pass validation again after
		// reconnection.
		isSwiperValid = false;

		// The previous reader, state and user are kept only when a KSN is set, so a second unplug
		// with an empty KSN doesn't overwrite the saved values. swiperNo itself stays set.
		if (!Util.isEmpty(Parameters.swiperNo)) {
			Parameters.preSwiperNo = Parameters.swiperNo;
			Parameters.preSwiperState = Parameters.swiperState;
			Parameters.preUserForSwiper = Parameters.userForSwiper;
		}
		Parameters.swiperState = ESwiperState.unusable;
		Parameters.userForSwiper = "";
		if (swiperManagerListener != null) {
			swiperManagerListener.onDeviceUnplugged();
		}
	}

	@Override
	public void onNoDeviceDetected(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onNoDeviceDetected();
		}
	}

	@Override
	public void onWaitingForCardSwipe(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onWaitingForCardSwipe();
		}
	}

	@Override
	public void onCardSwipeDetected(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onCardSwipeDetected();
		}
	}

	@Override
	public void onDecodingStart(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onDecodingStart();
		}
	}

	@Override
	public void onDecodeError(SwiperController controller,
			SwiperDecodeResult decodeResult) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onDecodeError(decodeResult);
		}
	}

	@Override
	public void onError(SwiperController controller, int errorId,
			String errorInfo) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onError(errorId, errorInfo);
		}
	}

	@Override
	public void onInterrupted(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onInterrupted();
		}
	}

	@Override
	public void onTimeout(SwiperController controller) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onTimeout();
		}
	}

	
	/**
	 * 磁条卡解码完后回调该方法
	 */
	@Override
	public void onDecodeCompleted(SwiperController controller, String formatId,
			String ksn, String encTracks, int track1Length,
			int track2Length, int track3Length, String randomNumber,
			String maskedPAN, String expiryDate, String cardHolderName) {
		Log.d("yjx", track2Length + "---");
		Log.d("yjx", track3Length + "---");
		// Magstripe data is marked card type MSC with posemc "0"; onRequestOnline uses "1" for IC
		// cards.
		swiperInfo.setCardType(SwiperInfo.CardType.MSC);
		swiperInfo.setPosemc("0");
		swiperInfo.setKsn(ksn);
		String track1 = "";
		// The encrypted tracks may hold track 1 and the rest joined by "@": "T1@T2" stores T1 as
		// track1 and T2 as encTracks, while "T2" alone stores T2 with an empty track1. Parts after
		// the second are not stored.
		String[] track = encTracks.split("@");
		
		if (track.length == 1) { // 只有二磁道的情况
			swiperInfo.setEncTracks(encTracks);
			swiperInfo.setTrack1(track1);
		} else { // 有一磁道的情况
			swiperInfo.setTrack1(track[0]);
			swiperInfo.setEncTracks(track[1]);
		}
		swiperInfo.setRandomNumber(randomNumber);
		// Every '*' in the formatted PAN becomes 'X' in the stored mask; the listener still gets
		// the raw maskedPAN.
		swiperInfo.setMaskedPan(Util.formatString(maskedPAN).replace("*", "X"));
		if (swiperManagerListener != null) {

			// The listener receives the unsplit encTracks string as the controller sent it, not
			// the split value stored above.
			swiperManagerListener.onDecodeCompleted(formatId, ksn, encTracks,
					track1Length, track2Length, track3Length, randomNumber,
					maskedPAN, expiryDate, cardHolderName);
		}
	}

	@Override
	public void onPhysicalDeviceInserted(SwiperController controller,
			SwiperBusType busType) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onPhysicalDeviceInserted(busType);
		}
	}

	@Override
	public void onPhysicalDeviceRemoved(SwiperController controller,
			SwiperBusType busType) {
		if (swiperManagerListener != null) {
			swiperManagerListener.onPhysicalDeviceRemoved(busType);
		}
	}

	@Override
	public void onPinInputCompleted(SwiperController controller,
			String formatFlag, String pwd, int pwdLength) {
		// A zero length stores an empty PIN; otherwise the block is RSA-encrypted and upper-cased
		// into SwiperInfo, while the listener still gets the unencrypted value.
		if (pwdLength == 0) {
			swiperInfo.setPin("");
		} else {
			swiperInfo.setPin(RSAEncrypt.getInstance(2)
					.encryptData(pwd).toUpperCase());
		}
		if (swiperInputPinListener != null) {
			swiperInputPinListener.onPinInputCompleted(controller, formatFlag,
					pwd, pwdLength);
		}
	}

	@Override
	public void onWaitingForPinEnter(SwiperController controller) {
		if (swiperInputPinListener != null) {
			swiperInputPinListener.onWaitingForPinEnter(controller);
		}
	}

	/**
	 * Built once when the class loads, with response code "00" and fixed nine-byte issuer script
	 * and authentication fields.
	 */
	private static SecondIssuanceRequest secondInssuanceRequest = new SecondIssuanceRequest();
	static {
		secondInssuanceRequest.setAuthorisationResponseCode("00");

		secondInssuanceRequest
				.setIssuerScriptTemplate1(new byte[] { 0x01, 0x01, 0x01, 0x01,
						0x01, 0x01, 0x01, 0x01, 0x01 });
		secondInssuanceRequest

		.setIssuerScriptTemplate2(new byte[] { 0x01, 0x01, 0x01, 0x01,
				0x01, 0x01, 0x01, 0x01, 0x01 });
		secondInssuanceRequest
				.setIssuerAuthenticationData(new byte[] { 0x01, 0x01, 0x01,
						0x01, 0x01, 0x01, 0x01, 0x01, 0x01 });

	}

	/**
	 * 二次发卡
	 * 
	 * @param request
	 */
	public void doSecondIssuance(SecondIssuanceRequest request) {
		// Passes the caller's request straight to the controller.
		if (swiperController != null) {
			swiperController.doSecondIssuance(request);
		}
	}

	@Override
	public void onResetScreenCompleted(SwiperController controller) {

	}

	@Override
	public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {
		if (swiperEmvListener != null) {
			swiperEmvListener.onRequestSelectApplication(emvTransInfo);
		}
	}

	@Override
	public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {
		if (swiperEmvListener != null) {
			swiperEmvListener.onRequestTransferConfirm(emvTransInfo);
		}
	}

	@Override
	public void onRequestPinEntry(EmvTransInfo emvTransInfo) {
		if (swiperEmvListener != null) {
			swiperEmvListener.onRequestPinEntry(emvTransInfo);
		}
	}

	@Override
	public void onRequestOnline(EmvTransInfo emvTransInfo) {
		// Replaces magstripe fields with IC values: the KSN comes from Parameters.swiperNo, the
		// PAN from the EMV data, and tracks and random number are emptied so data from an earlier
		// swipe isn't sent.
		swiperInfo.setEmvTransInfo(emvTransInfo);
		swiperInfo.setKsn(Parameters.swiperNo);
		swiperInfo.setEncTracks("");
		swiperInfo.setRandomNumber("");
		swiperInfo.setMaskedPan(emvTransInfo.getCardNo());
		swiperInfo.setCardType(SwiperInfo.CardType.ICCard);
		swiperInfo.setPosemc("1");
		if (swiperEmvListener != null) {
			swiperEmvListener.onRequestOnline(emvTransInfo);
		}

	}

	@Override
	public void onEmvFinished(boolean isApproved, EmvTransInfo emvTransInfo) {
		handleEmvFinished(isApproved, emvTransInfo);
	}

	/**
	 * Stores the EMV data and approval flag before notifying. Exceptions thrown by the listener
	 * are logged and not passed back into the controller's callback.
	 */
	private void handleEmvFinished(boolean isApproved, EmvTransInfo emvTransInfo) {
		swiperInfo.setEmvTransInfo(emvTransInfo);
		swiperInfo.setTCValue(isApproved);
		if (swiperEmvListener != null) {
			try {
				swiperEmvListener.onEmvFinished(isApproved, emvTransInfo);
			} catch (Exception e) {
				Log.e("", "Exception", e);
			}
		}
	}

	/**
	 * 交易降级到磁道交易
	 */
	@Override
	public void onFallback(EmvTransInfo emvTransInfo) {
		if (swiperEmvListener != null) {
			swiperEmvListener.onFallback(emvTransInfo);
		}
	}

	@Override
	public void onError(String errorMsg) {
		if (swiperEmvListener != null) {
			swiperEmvListener.onError(errorMsg);
		}
		// On exactly the connection-failure message, after the listener is told, the reader is
		// marked invalid and reading stops; other error texts change no state.
		if ("设备连接失败!".equals(errorMsg)) {
			setIsSwiperValid(false);
			stopSwiper();
		}

	}
}
