/*
 * Adapts a Bluetooth card-reader controller to the app's EMV swiper adapter interface, passing
 * commands one way and device events the other. Caller commands go to the single controller:
 * starting a read, PIN entry, AID and CA key management, IC transfers and second issuance. The
 * constructor registers this object with that controller as both its state listener and its EMV
 * listener. The controller's callbacks come back here and are relayed to the one listener set
 * through setListener. Each method that uses the controller checks it first, so if construction
 * failed the adapter stays inert and returns false or null instead of throwing.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;

import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;
import com.fenvetix.android.swiper.SwiperType;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 外接QV30刷卡终端适配类
 */
public class QV30Emv_Adapter implements ISwiperEmvAdapter, CSwiperController.CSwiperStateChangedListener, CSwiperController.EmvControllerListener{
	

	/**
	 * Stays null when the controller constructor throws, and is never assigned elsewhere, so a
	 * failed construction leaves every command a no-op for the adapter's whole life.
	 */
	private CSwiperController controller = null;
	/**
	 * Receives all relayed events; it is null until setListener is called, and while it is null
	 * each callback is dropped without error.
	 */
	private ISwiperEmvAdapterListener listener = null;
	
	public QV30Emv_Adapter(Context context) {
		try {
			// This object is passed twice, once as state listener and once as EMV listener; an
			// exception is only printed, which leaves the controller null.
			this.controller = new CSwiperController(context, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public QV30Emv_Adapter(Context context, String[] params) {
		try {
			// Works like the one-argument constructor but hands connection parameters to the
			// controller at creation; setConnectParams can change them later.
			this.controller = new CSwiperController(context, params, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void startSwiper(String amount) {

	}
	
	@Override
	public void startSwiper(String amount, ModuleType[] cardReaderModuleTypes) {
		// Unlike the no-argument overload, this passes the amount and the card reader module types
		// through to the controller.
		if (this.controller != null) {
			this.controller.startCSwiper(amount, cardReaderModuleTypes);
		}
	}

	@Override
	public void startInputPIN() {
		if (this.controller != null) {
			this.controller.startInputPin();
		}
	}

	@Override
	public void setStartParameter(int index, Object data) {
		if (this.controller != null) {
			this.controller.setStartParameter(index, data);
		}
	}

	@Override
	public void resetScreen() {
		if (this.controller != null) {
			this.controller.resetScreen();
		}
	}

	@Override
	public void cancelEmv(boolean b) {
		if (this.controller != null) {
			this.controller.cancelEmv(b);
		}
	}
	
	@Override
	public void startSwiper() {
		// Passes null for both amount and module types, so nothing about the transaction is fixed
		// by this call.
		if (this.controller != null) 
			this.controller.startCSwiper(null, null);
	}

	@Override
	public void stopSwiper() {
		if (this.controller != null) 
			this.controller.stopCSwiper();
	}

	@Override
	public void deleteSwiper() {
		if (this.controller != null) 
			this.controller.deleteCSwiper();
	}

	@Override
	public boolean isDevicePresent() {
		// When construction failed, the query methods return false for booleans and null for
		// objects, so callers must handle those defaults.
		return this.controller == null ? false : this.controller.isDevicePresent();
	}

	@Override
	public SwiperControllerState getSwiperState() {
		// Reports idle whenever the controller exists, without asking it, and null when
		// construction failed; the PayModem adapter instead maps the controller's live state.
		return this.controller == null ? null : SwiperControllerState.STATE_IDLE;
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (this.controller != null) this.controller.setDetectDeviceChange(detectDevice);
	}

	@Override
	public boolean detectDeviceChange() {
		return this.controller == null ? false : this.controller.detectDeviceChange();
	}

	@Override
	public String getSwiperKsn() {
		return this.controller == null ? null : this.controller.getCSwiperKsn();
	}
	
	@Override
	public SwiperType getSwiperType() {
		return SwiperType.QV30E_BLUETOOTH;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener) {
		// The cast throws ClassCastException for a listener that does not implement
		// ISwiperEmvAdapterListener, so callers of this adapter must pass the EMV listener type.
		this.listener = (ISwiperEmvAdapterListener)listener;
	}
	
	@Override
	public void onEmvFinished(boolean isSuccess, EmvTransInfo context) throws Exception {
		if (this.listener != null) {
			this.listener.onEmvFinished(isSuccess, context);
		}
	}

	@Override
	public void onFallback(EmvTransInfo context) throws Exception {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			 this.listener.onFallback(context);
		}
	}

	@Override
	public void onRequestOnline(EmvTransInfo context) throws Exception {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onRequestOnline(context);
		}
	}

	@Override
	public void onRequestPinEntry(EmvTransInfo context) throws Exception {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onRequestPinEntry(context);
		}
	}

	@Override
	public void onRequestSelectApplication(EmvTransInfo context) throws Exception {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onRequestSelectApplication(context);
		}
	}

	@Override
	public void onRequestTransferConfirm(EmvTransInfo context) throws Exception {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onRequestTransferConfirm(context);
		}
	}
	
	@Override
	public void onCardSwipeDetected() {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onCardSwipeDetected();
		}
	}
	
	@Override
	public void onDecodeCompleted(String formatID, String ksn, String encTracks,
			int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		if (this.listener != null && this.listener instanceof ISwiperEmvAdapterListener) {
			this.listener.onDecodeCompleted(formatID, ksn, encTracks, track1Length, track2Length, track3Length, randomNumber, maskedPAN, expiryDate, cardHolderName);
		}
	}

	@Override
	public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
		if (this.listener != null) {
			// Converts by constant name, so each DecodeResult name must exist in
			// SwiperDecodeResult or valueOf throws IllegalArgumentException; a null decodeResult
			// throws NullPointerException.
			this.listener.onDecodeError(SwiperDecodeResult.valueOf(decodeResult.toString()));
		}
	}

	@Override
	public void onDecodingStart() {
		if (this.listener != null) 
			this.listener.onDecodingStart();
	}

	/**
	 * Bluetooth connect and disconnect are reported to the listener as plug and unplug events, so
	 * listeners handle wired and Bluetooth presence through the same pair of callbacks.
	 */
	@Override
	public void onDeviceConnected() {
		onDevicePlugged();
	}

	@Override
	public void onDeviceDisconnected() {
		onDeviceUnplugged();
	}

	@Override
	public void onDevicePlugged() {
		if (this.listener != null) 
			this.listener.onDevicePlugged();
	}

	@Override
	public void onDeviceUnplugged() {
		if (this.listener != null) 
			this.listener.onDeviceUnplugged();
	}

	@Override
	public void onError(String errorMsg) {
		if (this.listener != null) 
			this.listener.onError(errorMsg);
	}

	@Override
	public void onInterrupted() {
		if (this.listener != null) 
			this.listener.onInterrupted();
	}

	@Override
	public void onNoDeviceDetected() {
		if (this.listener != null) 
			this.listener.onNoDeviceDetected();
	}

	@Override
	public void onPinInputCompleted(String rnd, String pin, int length) {
		// Forwards only when the listener also implements ISwiperKeyboardAdapterListener;
		// otherwise the PIN result is dropped without notice.
		if (this.listener != null && this.listener instanceof ISwiperKeyboardAdapterListener) 
			this.listener.onPinInputCompleted(rnd, pin, length);
	}

	@Override
	public void onTimeout() {
		if (this.listener != null) 
			this.listener.onTimeout();
	}

	@Override
	public void onWaitingForCardSwipe() {
		if (this.listener != null) 
			this.listener.onWaitingForCardSwipe();
	}

	@Override
	public void onWaitingForDevice() {
		if (this.listener != null) 
			this.listener.onWaitingForDevice();
	}

	@Override
	public void onWaitingForPinEnter() {
		if (this.listener != null) 
			this.listener.onWaitingForPinEnter();
	}

	/**
	 * The AID and CA public key methods share one pattern: skip when there is no controller, and
	 * print any exception without telling the listener or the caller.
	 */
	@Override
	public void addAID(AIDConfig aidConfig) {
		if (this.controller != null) {
			try {
				this.controller.addAID(aidConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void deleteAID(byte[] aid) {
		if (this.controller != null) {
			try {
				this.controller.deleteAID(aid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearAllAID() {
		if (this.controller != null) {
			try {
				this.controller.clearAllAID();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addCAPublicKey(byte[] rid, CAPublicKey capk) {
		if (this.controller != null) {
			try {
				this.controller.addCAPublicKey(rid, capk);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void deleteCAPublicKey(byte[] rid, int index) {
		if (this.controller != null) {
			try {
				this.controller.deleteCAPublicKey(rid, index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearAllCAPublicKey(byte[] rid) {
		if (this.controller != null) {
			try {
				this.controller.clearAllCAPublicKey(rid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setConnectParams(String[] params) {
		if (this.controller != null) {
			try {
				this.controller.setConnectParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doSecondIssuance(SecondIssuanceRequest request) {
		if (this.controller != null) {
			try {
				// Unlike the key and AID calls, a failure here also goes to the listener's onError
				// with the exception text, because the method returns nothing to the caller.
				this.controller.doSecondIssuance(request);
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null)
					this.listener.onError(e.toString());
			}
		}
	}

	@Override
	public void cancelPininput() {
		if (this.controller != null) {
			try {
				this.controller.cancelPininput();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void cancelCardRead() {
		if (this.controller != null) {
			try {
				this.controller.cancelCardRead();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void icTransfer(BigDecimal amount, int processingCode, int innerProcessingCode, boolean isForceOnline) {
		if (this.controller != null) {
			try {
				// As with second issuance, an exception is both printed and sent to the listener
				// as onError, so the UI learns the transfer could not be issued.
				this.controller.icTransfer(amount, processingCode, innerProcessingCode, isForceOnline);
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null)
					this.listener.onError(e.toString());
			}
		}
	}
	
	@Override
	public void authority(String data1, String data2, String data3) {
		if (this.controller != null) {
			try {
				this.controller.authority(data1, data2, data3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Map<String, Object> getSwipeCardExtendData() {
		if (this.controller != null) {
			try {
				// Returns null both when there is no controller and when the controller throws, so
				// callers must treat null as no data available.
				return this.controller.getSwipeCardExtendData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<TradeDetail> fetchPbocLog() {
		if (this.controller != null) {
			try {
				// Same null contract as the extend data: a missing controller and a failed fetch
				// both yield null rather than an empty list.
				return this.controller.fetchPbocLog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
