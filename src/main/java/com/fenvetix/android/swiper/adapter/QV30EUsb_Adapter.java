/*
 * Bridges the Bluetooth cswiper6 CSwiperController and its EMV listener to ISwiperEmvAdapter. On
 * top of the plain swipe commands it adds chip-card operations: AID and CA public key management,
 * PIN entry, second issuance and cancelling. A command reaches the controller only when the
 * controller field is non-null; otherwise it does nothing, and queries return false or null. Card,
 * PIN and EMV callbacks go to one ISwiperEmvAdapterListener set through setListener. Connect and
 * disconnect events are folded into the plugged and unplugged events.
 */
package com.fenvetix.android.swiper.adapter;

import android.content.Context;
import android.util.Log;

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

public class QV30EUsb_Adapter implements ISwiperEmvAdapter,
		CSwiperController.CSwiperStateChangedListener,
		CSwiperController.EmvControllerListener {
	/**
	 * Tag for the debug lines written on plug and unplug; it holds the simple class name
	 * "QV30EUsb_Adapter".
	 */
	private final String TAG = QV30EUsb_Adapter.class.getSimpleName();

	/**
	 * Every command below is guarded by a null check on this field, so while it is null nothing is
	 * sent and queries fall back to false or null.
	 */
	private CSwiperController controller = null;
	/**
	 * Held as the EMV listener type; setListener enforces that with a cast.
	 */
	private ISwiperEmvAdapterListener listener = null;

	public QV30EUsb_Adapter(Context context) {
		super();
	}

	@Override
	public void startSwiper(String tipAmount) {
	}

	@Override
	public void startSwiper(String tipAmount, ModuleType[] cardReaderModuleTypes) {
		// The tip amount and reader module types are handed to the controller unchanged, nulls
		// included.
		if (this.controller != null) {
			this.controller.startCSwiper(tipAmount, cardReaderModuleTypes);
		}
	}

	@Override
	public void startInputPIN() {
		if (this.controller != null) {
			this.controller.startInputPin();
		}
	}

	@Override
	public void setStartParameter(int paramType, Object paramValue) {
		if (this.controller != null) {
			// The type and value are passed as an untyped pair; this adapter does no checking of
			// either.
			this.controller.setStartParameter(paramType, paramValue);
		}
	}

	@Override
	public void resetScreen() {
		if (this.controller != null) {
			this.controller.resetScreen();
		}
	}

	@Override
	public void cancelEmv(boolean destroyEmvService) {
		if (this.controller != null) {
			this.controller.cancelEmv(destroyEmvService);
		}
	}

	@Override
	public void startSwiper() {
		if (this.controller != null) {
			// The no-argument start is the same as startSwiper(null, null): no tip amount and no
			// module types.
			this.controller.startCSwiper(null,
					null);
		}
	}

	@Override
	public void stopSwiper() {
		if (this.controller != null) {
			this.controller.stopCSwiper();
		}
	}

	@Override
	public void deleteSwiper() {
		if (this.controller != null) {
			this.controller.deleteCSwiper();
		}
	}

	@Override
	public boolean isDevicePresent() {
		if (this.controller == null) {
			return false;
		}

		return this.controller.isDevicePresent();
	}

	@Override
	public SwiperControllerState getSwiperState() {
		if (this.controller == null) {
			return null;
		}

		// Reports STATE_IDLE whenever a controller exists, without asking it, so the value does
		// not follow the device's actual state; null comes back only when there is no controller.
		return SwiperControllerState.STATE_IDLE;
	}

	@Override
	public void setDetectDeviceChange(boolean detectDevice) {
		if (this.controller != null) {
			this.controller.setDetectDeviceChange(detectDevice);
		}
	}

	@Override
	public boolean detectDeviceChange() {
		if (this.controller == null) {
			return false;
		}

		return this.controller.detectDeviceChange();
	}

	@Override
	public String getSwiperKsn() {
		if (this.controller == null) {
			return null;
		}

		return this.controller.getCSwiperKsn();
	}

	@Override
	public SwiperType getSwiperType() {
		return SwiperType.QV30E_USB;
	}

	@Override
	public void setListener(ISwiperAdapterListener listener) {
		// The cast throws ClassCastException unless the argument implements
		// ISwiperEmvAdapterListener, so a plain ISwiperAdapterListener is rejected here; null
		// passes and turns forwarding off.
		this.listener = (ISwiperEmvAdapterListener) listener;
	}

	@Override
	public void onEmvFinished(boolean isSuccess, EmvTransInfo context)
			throws Exception {
		if (this.listener != null) {
			// Any exception thrown by the listener propagates back to the calling controller,
			// since these EMV callbacks declare throws Exception.
			this.listener.onEmvFinished(isSuccess, context);
		}
	}

	@Override
	public void onFallback(EmvTransInfo context) throws Exception {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener).onFallback(context);
			}
		}
	}

	@Override
	public void onRequestOnline(EmvTransInfo context) throws Exception {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener)
						.onRequestOnline(context);
			}
		}
	}

	@Override
	public void onRequestPinEntry(EmvTransInfo context) throws Exception {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener)
						.onRequestPinEntry(context);
			}
		}
	}

	@Override
	public void onRequestSelectApplication(EmvTransInfo context)
			throws Exception {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener)
						.onRequestSelectApplication(context);
			}
		}
	}

	@Override
	public void onRequestTransferConfirm(EmvTransInfo context) throws Exception {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener)
						.onRequestTransferConfirm(context);
			}
		}
	}

	@Override
	public void onCardSwipeDetected() {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener)
						.onCardSwipeDetected();
			}
		}
	}

	@Override
	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		if (this.listener != null) {
			if (this.listener instanceof ISwiperEmvAdapterListener) {
				((ISwiperEmvAdapterListener) this.listener).onDecodeCompleted(
						formatID, ksn, encTracks, track1Length, track2Length,
						track3Length, randomNumber, maskedPAN, expiryDate,
						cardHolderName);
			}
		}
	}

	@Override
	public void onDecodeError(CSwiperController.DecodeResult decodeResult) {
		if (this.listener != null) {
			// Maps the decode result by constant name, as in the other adapters; a null
			// decodeResult throws NullPointerException at toString.
			this.listener.onDecodeError(SwiperDecodeResult
					.valueOf(decodeResult.toString()));
		}
	}

	@Override
	public void onDecodingStart() {
		if (this.listener != null) {
			this.listener.onDecodingStart();
		}
	}

	@Override
	public void onDeviceConnected() {
		// A Bluetooth connection is reported as a device plug, so listeners receive one event type
		// for both.
		this.onDevicePlugged();
	}

	@Override
	public void onDeviceDisconnected() {
		// Disconnection is likewise folded into the unplug event, including its debug log line.
		this.onDeviceUnplugged();
	}

	@Override
	public void onDevicePlugged() {
		// Logs at debug level before forwarding, on both direct calls and calls routed through
		// onDeviceConnected.
		Log.d(TAG, "onDevicePlugged");
		if (this.listener != null) {
			this.listener.onDevicePlugged();
		}
	}

	@Override
	public void onDeviceUnplugged() {
		Log.d(TAG, "onDeviceUnplugged");
		if (this.listener != null) {
			this.listener.onDeviceUnplugged();
		}
	}

	@Override
	public void onError(String error) {
		if (this.listener != null) {
			// The error arrives as a single string here, whereas the onError methods of the other
			// two adapters forward a numeric code and a message.
			this.listener.onError(error);
		}
	}

	@Override
	public void onInterrupted() {
		if (this.listener != null) {
			this.listener.onInterrupted();
		}
	}

	@Override
	public void onNoDeviceDetected() {
		if (this.listener != null) {
			this.listener.onNoDeviceDetected();
		}
	}

	@Override
	public void onPinInputCompleted(String randomNumber, String pin,
			int length) {
		if (this.listener != null) {
			// The PIN result reaches the listener only if it also implements
			// ISwiperKeyboardAdapterListener; otherwise it is dropped without notice.
			if (this.listener instanceof ISwiperKeyboardAdapterListener) {
				((ISwiperKeyboardAdapterListener) this.listener)
						.onPinInputCompleted(randomNumber, pin,
								length);
			}
		}
	}

	@Override
	public void onTimeout() {
		if (this.listener != null) {
			this.listener.onTimeout();
		}
	}

	@Override
	public void onWaitingForCardSwipe() {
		if (this.listener != null) {
			this.listener.onWaitingForCardSwipe();
		}
	}

	@Override
	public void onWaitingForDevice() {
		if (this.listener != null) {
			this.listener.onWaitingForDevice();
		}
	}

	@Override
	public void onWaitingForPinEnter() {
		if (this.listener != null) {
			// Unlike onPinInputCompleted, this goes through the EMV listener type with no
			// keyboard-listener check.
			this.listener.onWaitingForPinEnter();
		}
	}

	@Override
	public void addAID(AIDConfig aid) {
		if (this.controller != null) {
			// Exceptions from this call and from doSecondIssuance are reported through onError; those
			// from the other configuration and cancel calls below are caught and only printed, so
			// callers get no signal that a key or cancel request failed.
			try {
				this.controller.addAID(aid);
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null) {
					// Reports e.toString(), which gives the exception class name followed by ": "
					// and its message when there is one, for example "java.io.IOException:
					// timeout".
					this.listener.onError(e.toString());
				}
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
				// The RID bytes and key object are passed unchanged.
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
				// Both the RID and the key index go to the controller as given; this adapter does
				// not range-check the index.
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
	public void setConnectParams(String[] connectParams) {
		if (this.controller != null) {
			try {
				// The parameter array is handed over as is; its layout is left to the controller.
				this.controller.setConnectParams(connectParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doSecondIssuance(SecondIssuanceRequest secondIssuanceRequest) {
		if (this.controller != null) {
			try {
				this.controller.doSecondIssuance(secondIssuanceRequest);
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null) {
					// The error text has the same form as in addAID, so a listener cannot tell
					// from it which of the two operations failed.
					this.listener.onError(e.toString());
				}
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
	public void icTransfer(BigDecimal amount, int inIcOnLineCount,
			int inIcOfflineCount, boolean nfcIsOnline) {
	}

	@Override
	public void authority(String imei, String imsi, String tokenkey) {
	}

	@Override
	public Map<String, Object> getSwipeCardExtendData() {
		return null;
	}

	@Override
	public List<TradeDetail> fetchPbocLog() {
		return null;
	}
}
