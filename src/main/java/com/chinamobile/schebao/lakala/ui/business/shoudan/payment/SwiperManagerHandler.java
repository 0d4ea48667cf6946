/*
 * Connects the shared card-reader manager to a payment screen. It registers itself as the reader,
 * PIN-entry and EMV listener, turns reader events into SwiperProcessState values, and forwards
 * card info and results to a SwiperManagerCallback. A swipe begins with startSwipe, which needs an
 * amount unless the transaction is a revocation or a query. After a card is read, PIN entry starts
 * unless PIN input is marked separate. The finished PIN sends magnetic-stripe cards to
 * onMscProcessEnd and IC cards to a field 55 upload. After the host replies, doSecondIssuance
 * feeds the reply to the card, and onEmvFinished either ends the flow or asks for a TC upload,
 * depending on whether the transaction went online.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import android.content.Context;
import android.util.Log;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.swiper.SwiperEmvListener;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.swiper.SwiperInputPinListener;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.swiper.SwiperManagerListener;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.android.swiper.exception.DeviceUnidentifiedException;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.tlv.TLVPackage;

import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Description:刷卡器管理器
 */
public class SwiperManagerHandler implements SwiperManagerListener, SwiperInputPinListener ,SwiperEmvListener {

    /**
     * Shared manager obtained in the constructor; every callback reads the current card info from
     * it through getSwiperInfo.
     */
    public SwiperManager swiperManager;          // 刷卡器管理器
    /**
     * Must be set through setAmount before startSwipe for purchase-type transactions; it is also
     * reused by startMsc when an IC card falls back to a magnetic-stripe swipe.
     */
    private String amount = null;                // 交易金额
    /**
     * Updated by onProcessEvent after the callback is notified, and set directly on PIN completion
     * and on a TC request; onTimeout and reset branch on it.
     */
    private SwiperProcessState swiperProcessState = SwiperProcessState.NORMAL;       // 刷卡器处理状态  ：普通、结束、超时、异常等
    /**
     * Cleared once a card has been read or the EMV process has finished.
     */
    private boolean isRepeat = true;                         // 是否重复刷卡

    /**
     * When true, onDecodeCompleted and onRequestOnline skip the automatic startInputPin and leave
     * PIN entry to the caller.
     */
    private boolean isPinInputSeparate = false;              // 是否银行卡独立输密码
    /**
     * When false, reset does nothing: no card read or PIN input is cancelled and the screen is not
     * reset.
     */
    private boolean isResetable = true;                      // 是否可重启
    /**
     * Set by doSecondIssuance and cleared by onEmvFinished or the string onError. While it is set,
     * an error is treated as a second-issuance failure and a TC upload is still requested.
     */
    private boolean isDoingSecIss = false;                   //是否正在进行二次签发
    /**
     * Set to true only through setOnlineHappen; onEmvFinished uses it to choose between ending the
     * flow and requesting a TC upload.
     */
    private boolean isOnlineHappen = false;                   //是否有联机
    /**
     * Receiver of all forwarded events; the private forwarding helpers check it for null, so their
     * events are dropped until it is set.
     */
    private SwiperManagerCallback swiperManagerCallback;
    /**
     * Asked to recheck the reader connection after a rejected swipe, a recoverable read error or
     * an interruption; it stays null with the no-argument constructor.
     */
    private ConnectionManager connectionManager;             //连接刷卡器管理器
    private Context context;

    /**
     * Uses the context-free manager instance and leaves connectionManager and context null; the
     * paths that call checkConnection rely on the two-argument constructor.
     */
    public SwiperManagerHandler() {
        swiperManager = SwiperManager.getInstance();
        isPinInputSeparate = false;
        isOnlineHappen = false;
        registerListener();
    }

    public boolean isOnlineHappen() {
        return isOnlineHappen;
    }

    /**
     * The caller sets this once the transaction has gone online, so that onEmvFinished requests a
     * TC upload instead of just finishing.
     */
    public void setOnlineHappen(boolean isOnlineHappen) {
        this.isOnlineHappen = isOnlineHappen;
    }

    /**
     * 初始化刷卡器管理器
     *
     * @param context
     */
    public SwiperManagerHandler(ConnectionManager connectionManager, Context context) {
        this.swiperManager = SwiperManager.getInstance(context);
        this.connectionManager = connectionManager;
        this.context = context;
        this.isPinInputSeparate = false;
        this.isOnlineHappen = false;
        registerListener();
    }

    /**
     * 注册相关监听
     */
    public void registerListener() {
        // All three listener roles point at this handler, so reader, PIN and EMV callbacks reach
        // this object once a swipe starts.
        swiperManager.setSwiperManagerListener(this);
        swiperManager.setSwiperInputPinListener(this);
        swiperManager.setSwiperEmvListener(this);
    }

    /**
     * 当需要联机时的回调
     */
    @Override
    public void onRequestOnline(EmvTransInfo emvTransInfo) {
        // The EMV flow has read the card, so the swipe is reported as ended before PIN entry
        // starts; the PIN result then reaches onPinInputCompleted and takes the IC branch.
        Log.i("SwiperManagerHandler", "onRequestOnline");
        onProcessEvent(SwiperProcessState.SWIPE_END);
        if (!isPinInputSeparate) {//若为 PIN 和交易密码分开输入，则不回调输入密码方法
            startInputPin();                       // 开始输入交易密码  --------------同时输入交易密码
        }
    }

    /**
     * 刷卡完成时  EMV交易完成回调 ，成功或失败
     */
    @Override
    public void onEmvFinished(boolean result,EmvTransInfo emvTransInfo) {
    	// The result flag is not consulted, so success and failure follow the same path. Once the
    	// transaction has gone online, the TC is uploaded whatever the outcome; otherwise the
    	// screen is simply told to finish.
    	isDoingSecIss = false;
        isRepeat = false;
        if (!isOnlineHappen){
        	this.isOnlineHappen = false;
        	notifyFinish();
        }else {
        	/**
        	 * 发生过联机时 无论成功失败 均上送TC
        	 */
        	requestUploadTC();
		}
    }

    /**
     * iC卡EMV过程、V30重刷是否取消
     */
    public void cancelEmv(boolean isSwipeCard) {
        // Only an IC card has an EMV process to cancel, so nothing happens for a magnetic-stripe
        // card; the flag is passed through unchanged.
        if (swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.ICCard) {
            if (isSwipeCard) {
                swiperManager.cancelEmv(true);
            } else {
                swiperManager.cancelEmv(false);
            }
        }

    }

    /**
     * 读卡完成
     */
    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks,
                                  int track1Length, int track2Length, int track3Length,
                                  String randomNumber, String maskedPAN, String expiryDate,
                                  String cardHolderName) {
        // The decoded track arguments are not used here; the card data reaches the callback
        // through getSwiperInfo. A card that fails the service-code check gets no state change and
        // no PIN prompt.
        Log.i("SwiperManagerHandler", "onDecodeCompleted");
       //判断刷卡类型，IC卡不允许按磁条卡刷卡
        if (swipeTypeValidated()){
        	isRepeat = false;
        	onProcessEvent(SwiperProcessState.SWIPE_END);
        	if (!isPinInputSeparate) {//若为 PIN 和交易密码分开输入，则不回调输入密码方法
        		startInputPin();                       // 开始输入交易密码  --------------同时输入交易密码
        	}
		}
    }
    
	/**
	 * Returns false, after a toast and a connection recheck, when the stripe's service code marks
	 * the card as a chip card; returns true when the code is absent or the reader gives no extend
	 * data.
	 */
	private boolean swipeTypeValidated() {
		boolean isValid = true;
		Map<String, Object> readLatestData = swiperManager.getSwiperController().getSwipeCardExtendData();
		// Readers without EMV (the QV30E audio reader) give no extend data: nothing to check.
		if (readLatestData == null) {
			return isValid;
		}
	        
	      //服务代码
	      String serviceCode = null;
	      //有效期
	      String expirydate = null;
	        
			if (null != readLatestData.get("serviceCode")) {
				serviceCode = readLatestData.get("serviceCode").toString();
			}

			if (null != readLatestData.get("expiryDate")) {
				expirydate = readLatestData.get("expiryDate").toString();
			}
			
			Log.d("yjx", String.valueOf(serviceCode));
			Log.d("yjx", String.valueOf(expirydate));
			
			// A magnetic-stripe service code starting with 2 or 6 identifies a chip card. For
			// example, "201" or "620" is rejected, while "101" passes.
			if (serviceCode != null && (serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6"))) {
				Util.toast("您刷的是一张IC卡，请刷磁条卡");
				connectionManager.checkConnection();
				isValid = false;
			}
		return isValid;
	}

    
    /**
     * 输入密码完成回调
     */
    @Override
    public void onPinInputCompleted(SwiperController controller, String PINBlock, String KSN, int temp) {
        Log.i("SwiperManagerHandler", "onPinInputCompleted");
        // The PIN block argument is unused, and the state is set directly rather than through
        // onProcessEvent, so the callback gets no PIN_INPUT_COMPLETE event. The card type then
        // decides the next step: magnetic stripe ends locally, while an IC card needs its field 55
        // data uploaded.
        swiperProcessState = SwiperProcessState.PIN_INPUT_COMPLETE;
        if (swiperManager.getSwiperInfo().getCardType() == SwiperInfo.CardType.MSC) {
            mscProcessEnd();                     // 磁条卡流程结束
        } else {
            requestUploadIC55();                //请求55域信息
        }
    }

    /**
     * Hands the card info to the callback so it can send the IC card's field 55 data to the host.
     */
    private void requestUploadIC55() {
        Log.i("SwiperManagerHandler", "requestUploadIC55");
        if (swiperManagerCallback != null) {
            swiperManagerCallback.onRequestUploadIC55(swiperManager.getSwiperInfo());
        }
    }

    @Override
    public void onFallback(EmvTransInfo emvTransInfo) {
        Log.i("SwiperManagerHandler", "onFallback");
        downGradeSwipe(); // 发起磁条卡刷卡流程
    }

    /**
     * 刷卡器所有相关回调异常 处理
     */
    @Override
    public void onError(String errorMessage) {
    	// During second issuance, any error marks the card info as a second-issuance error and
    	// still requests a TC upload. Otherwise, a null message or the connection-failure message
    	// is ignored. The three recoverable messages show a hint and recheck the connection
    	// without finishing. Any other message, including the not-connected one after its hint,
    	// ends the flow.
    	if(isDoingSecIss){
    		isDoingSecIss = false;
    		swiperManager.getSwiperInfo().secIssError();
    		swiperManagerCallback.requestUploadTc(swiperManager.getSwiperInfo());
    	}else{
    		if(errorMessage!=null&&!"设备连接失败!".equals(errorMessage)) {
    			isDoingSecIss = false;
        		Log.d(SwiperManagerHandler.this.getClass().getName(), "Notify finished Error Msg =" + errorMessage);
        		if ("打开读卡器失败!".equals(errorMessage)) {
        			Util.toast(R.string.swipe_reswipe_card);
        			connectionManager.checkConnection();
        			return;
        		} else if ("读卡失败 process time out!".equals(errorMessage)) {//V30读卡超时
        			Util.toast(R.string.swip_time_out);
        			connectionManager.checkConnection();
        			return;
        		}  else if ("交易信息未设置!".equals(errorMessage)) {
        			Util.toast(errorMessage);  
        			connectionManager.checkConnection();
        			return;
        		} else if ("设备未连接！".equals(errorMessage)) {
        			Util.toast("请确认您的和包设备处于打开状态");
        		} 
        		
        		notifyFinish();
    		} else {
    			isDoingSecIss = false;
    		}
    	}
    	
    }

    /** 准备输入交易密码 */
    @Override
    public void onWaitingForPinEnter(SwiperController controller) {
        Log.i("SwiperManagerHandler", "onWaitingForPinEnter");
        // Recording this state lets onTimeout report a PIN timeout and lets reset cancel pending
        // PIN input on the Bluetooth reader.
        onProcessEvent(SwiperProcessState.WAITING_FOR_PIN_INPUT);
    }

    @Override
    public void onDevicePlugged() {
    	// Plug-in is reported as a process event only for the audio QV30E reader while
    	// Parameters.isGiveUp is false; in every other case that flag is cleared instead.
    	if (!Parameters.isGiveUp && swiperManager.getCurrentSwiperType() == SwiperType.QV30E ) {
    		 onProcessEvent(SwiperProcessState.DEVICE_PLUGGED);
    	}else {
    		Parameters.isGiveUp=false;
		}
        Log.i("SwiperManagerHandler", "on device plugged");
    }

    @Override
    public void onDeviceUnplugged() {
        Log.i("SwiperManagerHandler", "onDeviceUnplugged");
        onProcessEvent(SwiperProcessState.DEVICE_UNPLUGGED);
    }

    /** 刷卡器等待刷卡回调 */
    @Override
    public void onWaitingForCardSwipe() {
        Log.i("SwiperManagerHandler", "onWaitingForCardSwipe");
        onProcessEvent(SwiperProcessState.WAITING_FOR_CARD_SWIPE);
    }

    /** 刷卡器被中断回调 --提示重新刷卡 */
    @Override
    public void onInterrupted() {
        Log.i("SwiperManagerHandler", "Notify Finished  Reason on interrupted");
        // For the Bluetooth reader, and for the audio reader while it is still valid, an
        // interruption asks for a reswipe unless PaymentActivity.isSwiperBack is set; in that case
        // the flag is cleared instead. Other reader types are ignored.
        if(swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH){
            if (PaymentActivity.isSwiperBack == false) {
                Util.toast(R.string.reswipe);

                connectionManager.checkConnection();
            }else {
                PaymentActivity.isSwiperBack = false;
            }
        } else if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E && swiperManager.isSwiperValid()) {
            if (PaymentActivity.isSwiperBack == false) {
                Util.toast(R.string.reswipe);
                connectionManager.checkConnection();
            }else {
                PaymentActivity.isSwiperBack = false;
            }
        }
    }

    /** 刷卡超时回调 或  交易密码输入超时回调 */
    @Override
    public void onTimeout() {
        // One timeout callback serves both the swipe wait and the PIN wait, so the last recorded
        // state tells them apart; any other state only logs.
        if (swiperProcessState == SwiperProcessState.WAITING_FOR_CARD_SWIPE) {    // 等待被刷 状态下  被刷时间超时回调
            onProcessEvent(SwiperProcessState.SWIPE_TIMEOUT);
        } else if (swiperProcessState == SwiperProcessState.WAITING_FOR_PIN_INPUT) {      // 交易密码输入超时回调
            onProcessEvent(SwiperProcessState.PIN_INPUT_TIMEOUT);
        } else {
            Log.d("Exception", "Unknown SwiperProcessState");
        }
    }

    /** 重置刷卡器：蓝牙V30时取消刷卡或密码输入，并重置屏幕 */
    public void reset() {
        Log.d("SwiperManagerHandler", "Handler" + swiperProcessState);
        // Only the Bluetooth reader gets an explicit cancel of the pending card read or PIN input;
        // the screen is reset for every reader type while resetting is allowed.
        if (isResetable) {
            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH) {
                if (swiperProcessState == SwiperProcessState.WAITING_FOR_CARD_SWIPE) {        // 等待被刷
                    swiperManager.cancelCardRead();                                            // 取消刷卡
                }
                if (swiperProcessState == SwiperProcessState.WAITING_FOR_PIN_INPUT) {         // 等待 PIN 输入
                    swiperManager.cancelPinInput();                                            // 取消 PIN 输入
                }
            }
            swiperManager.resetScreen();
        }
    }

    @Override
    public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {
        Log.d("SwiperManagerHandler", "on request transfer confirm");
        // Only logs and shows the callback name as a toast; no confirmation is returned to the
        // reader.
        Util.toastCenter("onRequestTransferConfirm");
    }

    /**
     * Tells the callback the reader flow is over: after an EMV end without online processing, a
     * non-recoverable error, or removal of the audio reader.
     */
    private void notifyFinish() {
        if (swiperManagerCallback != null) {
            swiperManagerCallback.onNotifyFinish();
        }
    }

    private void mscProcessEnd() {
        if (swiperManagerCallback != null) {
            swiperManagerCallback.onMscProcessEnd(swiperManager.getSwiperInfo());
        }
    }

    private void requestUploadTC() {
        if (swiperManagerCallback != null) {
            // EMV_FINISH is recorded only when a callback exists to receive the upload request.
            swiperProcessState = SwiperProcessState.EMV_FINISH;
            swiperManagerCallback.requestUploadTc(swiperManager.getSwiperInfo());
        }
    }

    /** 处理 刷卡器的所有过程事件 */
    private void onProcessEvent(SwiperProcessState swiperProcessState) {
        // The callback sees the new state before the field changes, so during the callback
        // getSwiperProcessState still returns the previous state.
        if (null != swiperManagerCallback) {
            swiperManagerCallback.onProcessEvent(swiperProcessState, swiperManager.getSwiperInfo());   // 处理相关事件
        }
        this.swiperProcessState = swiperProcessState;
    }

    /** 刷卡器切换成磁条卡模式 */
    public void downGradeSwipe() {
        // 参数设置成刷磁条卡模式，并提示刷卡
        swiperManager.setParamByType();                 // 设置当前使用刷卡类型
        // setParamByType has already switched the reader to stripe mode; the stored transaction
        // amount is reused for the new swipe.
        swiperManager.startMsc(amount);                 // 开启磁条卡刷卡
    }

    public void startInputPin() {
        // The PIN result arrives through onPinInputCompleted, and a PIN timeout arrives through
        // onTimeout.
        swiperManager.startInputPIN();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // This overload ignores the error code and always shows the message and ends the flow,
        // unlike the string-only overload, which lets some errors be retried.
        Log.d(this.getClass().getName(), "Error Msg =" + errorMessage);
        Util.toastCenter(errorMessage);
        notifyFinish();
    }

    // 开始刷卡处理
    public void startSwipe() throws DeviceUnidentifiedException{
    	
        // validateSwiperType both detects and sets the reader type, so it runs before
        // startSwipeByTransType.
        boolean isValidate = swiperManager.validateSwiperType();   // 检查并设置 设备类型
        if (!isValidate){
        	throw new DeviceUnidentifiedException() ;	// 如果设备连接不可用，抛出异常
        } 
        TransactionManager.TransType transType = TransactionManager.getInstance().getTransType();
        // Revocation, RevocationAgain and Query carry no amount; any other transaction type needs
        // setAmount first. For example, a purchase with a null amount throws here before the
        // reader starts.
        if (amount == null&&transType!= TransactionManager.TransType.RevocationAgain&&transType!=TransactionManager.TransType.Revocation&&transType!=TransactionManager.TransType.Query) {
           throw new RuntimeException("Amount should not be null!!!");
        }
        swiperManager.startSwipeByTransType(amount,transType);
    }

	/**
	 * 发起二次签发
	 */
	public void doSecondIssuance(boolean isOnlineSuccess,String qfResponseIcc55,String authCode) {
		// The request is built from the host result and its Base64 field 55 reply, then sent in
		// finally. The card therefore gets a second-issuance request even if the reply cannot be
		// decoded; the request is then only partly filled.
		SecondIssuanceRequest sir = new SecondIssuanceRequest();
		isDoingSecIss = true;
		if (isOnlineSuccess) {
			sir.setAuthorisationResponseCode("00"); //消费成功
		} else {
			sir.setAuthorisationResponseCode("01"); //消费失败
		}
        try {
        	 TLVPackage tlvPackage = new SimpleTLVPackage(); 
        	 Base64 base64 = new Base64();
        	 // An empty reply, or the literal text "null", means the host returned no IC data, so
        	 // only the response code and the authorization code go to the card.
        	 if(!"".equals(qfResponseIcc55) && !"null".equals(qfResponseIcc55)){
        		 byte[] rslt = base64.decode(qfResponseIcc55.getBytes());
                 tlvPackage.unpack(rslt);
                 tlvPackage.getValue(0x89);
                 // Tag 91 holds the issuer authentication data, and tags 71 and 72 hold the issuer
                 // script templates; absent or empty tags are left out of the request.
                 byte[] isssuerAuthenticationData = tlvPackage.getValue(0x91);
                 byte[] issuerScriptTemplate1 = tlvPackage.getValue(0x71);
                 byte[] issuerScriptTemplate2 = tlvPackage.getValue(0x72);
                 
                 if (null != isssuerAuthenticationData && isssuerAuthenticationData.length != 0) {
                	 sir.setIssuerAuthenticationData(isssuerAuthenticationData); //发卡行认证数据
                 }
                 if (null != issuerScriptTemplate1 && issuerScriptTemplate1.length != 0) {
                	 sir.setIssuerScriptTemplate1(issuerScriptTemplate1); //发卡行脚本模板1
                 } 
                 if (null != issuerScriptTemplate2 && issuerScriptTemplate2.length != 0) {
                	 sir.setIssuerScriptTemplate2(issuerScriptTemplate2); //发卡行脚本模板2
                	 // Records on the card info whether a non-empty tag 72 script came back in the
                	 // reply.
                	 swiperManager.getSwiperInfo().setIfRetScpic55(true);
                 } else {
                	 swiperManager.getSwiperInfo().setIfRetScpic55(false);
                 }
        	 }
            
            // Only a six-character authorization code is passed to the card; codes of any other
            // length are dropped.
            if(!"".equals(authCode) && authCode.length() == 6){
            	sir.setAuthorisationCode(authCode.getBytes());
            }
		}catch (Exception e) {
			Log.d("SwiperManagerHandler","Unpack Response Error",e);
		}finally{
            swiperManager.doSecondIssuance(sir);
        }
		
	}

    /** 按键独立 */

    public boolean isPinInputSeparate() {
        return isPinInputSeparate;
    }

    /**
     * Set before a card is read; it decides whether onDecodeCompleted and onRequestOnline start
     * PIN entry themselves.
     */
    public void setPinInputSeparate(boolean pinInputSeparate) {
        isPinInputSeparate = pinInputSeparate;
    }

    /**
     * Returns the last state passed to onProcessEvent, or the state set on PIN completion or a TC
     * request.
     */
    public SwiperProcessState getSwiperProcessState() {
        return swiperProcessState;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Must be called before startSwipe for every transaction type that needs an amount.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public SwiperManagerCallback getSwiperManagerCallback() {
        return swiperManagerCallback;
    }

    /**
     * Until this is set, process events, finish notices and upload requests from the private
     * helpers are dropped.
     */
    public void setSwiperManagerCallback(SwiperManagerCallback swiperManagerCallback) {
        this.swiperManagerCallback = swiperManagerCallback;
    }

    /**
     * The start of decoding and a screen reset need no handling here; the other callbacks drive
     * the state.
     */
    @Override
    public void onDecodingStart() {
        
    }

    @Override
    public void onResetScreen() {
        
    }

    @Override
    public void onPhysicalDeviceInserted(SwiperBusType promotedBusType) {
         Log.d(this.getClass().getName(), "On PhysicalDeviceInsert");
        
    }

    @Override
    public void onPhysicalDeviceRemoved(SwiperBusType supportedBusType) {
        Log.d(this.getClass().getName(), "On PhysicalDeviceRemoved");
        // Removing the audio QV30E reader ends the flow; removal of any other reader type is only
        // logged.
        if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E) {
            notifyFinish();
        }
        
    }

    /**
     * Decode errors, application selection and EMV PIN-entry requests are not acted on; PIN entry
     * is started through startInputPin.
     */
    @Override
    public void onDecodeError(SwiperDecodeResult swiperDecodeResult) {
        
    }

    @Override
    public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {
        
    }

    @Override
    public void onRequestPinEntry(EmvTransInfo emvTransInfo) {
        
    }

  
    public boolean isResetable() {
        return isResetable;
    }

    /**
     * Set to false to make reset a no-op.
     */
    public void setResetable(boolean resetable) {
        isResetable = resetable;
    }

    /**
     * Swipe detection and the absence of a device are not acted on here.
     */
    @Override
    public void onCardSwipeDetected() {
    }

    @Override
    public void onNoDeviceDetected() {
    }
}
