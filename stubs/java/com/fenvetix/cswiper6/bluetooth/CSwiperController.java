/* Stand-in for the cswiper6 Bluetooth SDK's CSwiperController (not available here; reader type QV30E_BLUETOOTH, a Newland
 * EMV reader). It simulates the reader and the chip of the card in it, from state it holds, set through its static API:
 *   setKsn(ksn)            the reader's KSN (default "6900000000000002");
 *   presentCard(card)      swipe a SimulatedCard (read by the read that is waiting, or by the next one).
 * setConnectParams("btaddr:<mac>") connects (onDeviceConnected) through com.newland.me.ConnUtils. Callbacks run on the
 * main Looper. Swipe: waiting -> detected -> decoding -> onDecodeCompleted, extend data {serviceCode, expiryDate}.
 * authority(phone, imsi, sn) on a wallet device (the SimulatedSe at the connected address, its SN tail and bound phone)
 * makes that device's e-cash card the chip card that icTransfer loads and fetchPbocLog reads, so a load raises the
 * balance the device reports (DeviceController.fetchAcctInfo). Chip: detected -> onRequestOnline(ARQC) ->
 * doSecondIssuance -> onEmvFinished (TC when the host answered "00", else AAC); an approved transaction goes into the
 * card's log, and a load adds to its e-cash balance. A read with no card times out after 30 s (onTimeout). The
 * simulated EMV kernel checks no AID or CA key tables. PIN entry on the keypad waits (onWaitingForPinEnter) until it
 * is cancelled: nothing is typed on the simulated keypad.
 */
package com.fenvetix.cswiper6.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.fenvetix.cswiper6.SimulatedCard;
import com.newland.me.ConnUtils;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Simulates a Bluetooth EMV reader: every callback is queued through post(), which drops the work
 * once deleteCSwiper has set deleted, and the static card, KSN and sequence fields are shared
 * under the class lock. startRead arms a 30 s timeout and reads either a swiped card or the
 * authorised e-cash card. A chip read fills the emv tag map and asks the host to go online. The
 * map then holds that one open transaction until doSecondIssuance or cancelEmv builds the last
 * cryptogram and finishEmv clears it.
 */
public class CSwiperController {

	public enum DecodeResult {
		DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
	}

	public interface CSwiperStateChangedListener {
		public void onDevicePlugged();

		public void onDeviceUnplugged();

		public void onDeviceConnected();

		public void onDeviceDisconnected();

		public void onNoDeviceDetected();

		public void onWaitingForDevice();

		public void onWaitingForCardSwipe();

		public void onCardSwipeDetected();

		public void onDecodingStart();

		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName);

		public void onDecodeError(DecodeResult decodeResult);

		public void onError(String errorMsg);

		public void onInterrupted();

		public void onTimeout();

		public void onPinInputCompleted(String randomNumber, String pin, int length);

		public void onWaitingForPinEnter();
	}

	public interface EmvControllerListener {
		public void onRequestSelectApplication(EmvTransInfo context) throws Exception;

		public void onRequestTransferConfirm(EmvTransInfo context) throws Exception;

		public void onRequestPinEntry(EmvTransInfo context) throws Exception;

		public void onRequestOnline(EmvTransInfo context) throws Exception;

		public void onEmvFinished(boolean isSuccess, EmvTransInfo context) throws Exception;

		public void onFallback(EmvTransInfo context) throws Exception;
	}

	private static final long READ_TIMEOUT = 30000;
	/** 交易类型(9C)：圈存 */
	private static final byte TYPE_LOAD = 0x60;

	private static String ksn = "6900000000000002";
	private static SimulatedCard swipedCard;
	private static int transactionSequence = 0;
	private static CSwiperController active;

	public static synchronized void setKsn(String readerKsn) {
		ksn = readerKsn;
	}

	public static void presentCard(SimulatedCard card) {
		CSwiperController c;
		synchronized (CSwiperController.class) {
			swipedCard = card;
			c = active;
		}
		if (c != null) {
			c.handler.post(c.readCard);
		}
	}

	private final CSwiperStateChangedListener listener;
	private final EmvControllerListener emvListener;
	private final Handler handler;
	private final SecureRandom random = new SecureRandom();
	private final Object[] startParameters = new Object[8];
	private final Map<String, Object> extendData = new HashMap<String, Object>();
	private String address;
	private boolean deleted = false;
	private boolean detectDeviceChange = false;
	private boolean waitingForCard = false;
	private boolean waitingForPin = false;
	private boolean chipOnly = false;
	private long amountFen;
	/** 正在进行的IC卡交易(等待二次发卡)的数据 */
	private Map<Integer, byte[]> emv;
	private SimulatedCard emvCard;
	/** 和包设备里的电子现金卡(authority 验证通过后)，圈存和交易日志读写的IC卡 */
	private SimulatedCard seCard;

	public CSwiperController(Context context, CSwiperStateChangedListener listener, EmvControllerListener emvListener) {
		this.listener = listener;
		this.emvListener = emvListener;
		this.handler = new Handler(context.getMainLooper());
		synchronized (CSwiperController.class) {
			active = this;
		}
	}

	public CSwiperController(Context context, String[] params, CSwiperStateChangedListener listener,
			EmvControllerListener emvListener) {
		this(context, listener, emvListener);
		setConnectParams(params);
	}

	/**
	 * 连接参数 "btaddr:蓝牙地址"
	 */
	public void setConnectParams(String[] params) {
		String addr = null;
		for (String p : params) {
			if (p != null && p.startsWith("btaddr:")) {
				addr = p.substring("btaddr:".length());
			}
		}
		if (addr == null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onError("设备连接失败!");
				}
			});
			return;
		}
		address = addr;
		ConnUtils.getDeviceManager().connect(addr, new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						stopWaiting();
						listener.onDeviceDisconnected();
					}
				});
			}
		});
		post(new Runnable() {
			@Override
			public void run() {
				listener.onDeviceConnected();
			}
		});
	}

	private void post(Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!deleted) {
					r.run();
				}
			}
		});
	}

	private boolean connected() {
		return ConnUtils.getDeviceManager().isConnected(address);
	}

	public boolean isDevicePresent() {
		return connected();
	}

	public String getCSwiperKsn() {
		if (!connected()) {
			throw new DeviceOutofLineException("设备未连接！");
		}
		synchronized (CSwiperController.class) {
			return ksn;
		}
	}

	/**
	 * 开始刷卡(磁条卡)
	 *
	 * @param amount 交易金额(元)，可为 null；只有圈存走IC卡交易，刷卡不用金额
	 * @param moduleTypes 打开的读卡模块
	 */
	public void startCSwiper(String amount, ModuleType[] moduleTypes) {
		startRead(0, false);
	}

	/**
	 * IC卡圈存(电子现金充值)：读的是 authority 选定的电子现金卡
	 */
	public void icTransfer(BigDecimal amount, int emvProcess, int requestEmvData, boolean ackOnlineResult) {
		startRead(amount.movePointRight(2).longValue(), true);
	}

	private void startRead(final long fen, final boolean chip) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!connected()) {
					listener.onError("设备未连接！");
					return;
				}
				amountFen = fen;
				chipOnly = chip;
				waitingForCard = true;
				listener.onWaitingForCardSwipe();
				handler.postDelayed(timeout, READ_TIMEOUT);
				readCard.run();
			}
		});
	}

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (waitingForCard) {
				waitingForCard = false;
				listener.onTimeout();
			}
		}
	};

	private void stopWaiting() {
		handler.removeCallbacks(timeout);
		waitingForCard = false;
		waitingForPin = false;
	}

	private final Runnable readCard = new Runnable() {
		@Override
		public void run() {
			if (deleted || !waitingForCard) {
				return;
			}
			SimulatedCard card;
			synchronized (CSwiperController.class) {
				card = chipOnly ? seCard : swipedCard;
				if (!chipOnly) {
					swipedCard = null;
				}
			}
			if (card == null) {
				return;
			}
			stopWaiting();
			listener.onCardSwipeDetected();
			if (!chipOnly) {
				byte[] rnd = new byte[8];
				random.nextBytes(rnd);
				listener.onDecodingStart();
				extendData.put("serviceCode", card.serviceCode);
				extendData.put("expiryDate", card.expiryDate);
				listener.onDecodeCompleted("00", getCSwiperKsn(), card.encryptedTrack2(rnd), 0, card.track2().length(), 0,
						ISOUtils.hexString(rnd), card.maskedPan(), card.expiryDate, card.holderName);
			} else {
				startEmv(card);
			}
		}
	};

	/**
	 * 读卡：选择应用、读卡片数据，第一次生成应用密文(ARQC)后请求联机
	 */
	private void startEmv(SimulatedCard card) {
		Date now = new Date();
		emvCard = card;
		card.atc++;
		int seq;
		synchronized (CSwiperController.class) {
			seq = ++transactionSequence;
		}
		byte[] un = new byte[4];
		random.nextBytes(un);
		String pan = card.pan.length() % 2 == 0 ? card.pan : card.pan + "F";
		String serial = getCSwiperKsn();
		emv = new LinkedHashMap<Integer, byte[]>();
		emv.put(0x5A, ISOUtils.hex2byte(pan));
		emv.put(0x5F34, ISOUtils.hex2byte(card.sequenceNumber));
		emv.put(0x5F24, ISOUtils.hex2byte(card.expiryDate + "31"));
		emv.put(0x57, card.track2Equivalent());
		emv.put(0x84, ISOUtils.hex2byte("A000000333010101"));
		emv.put(0x82, ISOUtils.hex2byte("7C00"));
		emv.put(0x9F36, new byte[] { (byte) (card.atc >> 8), (byte) card.atc });
		emv.put(0x9F37, un);
		emv.put(0x9F02, ISOUtils.intToBCD((int) amountFen, 12, true));
		emv.put(0x9F03, ISOUtils.intToBCD(0, 12, true));
		emv.put(0x9C, new byte[] { TYPE_LOAD });
		emv.put(0x9A, ISOUtils.hex2byte(new SimpleDateFormat("yyMMdd", Locale.US).format(now)));
		emv.put(0x9F21, ISOUtils.hex2byte(new SimpleDateFormat("HHmmss", Locale.US).format(now)));
		emv.put(0x5F2A, ISOUtils.hex2byte("0156"));
		emv.put(0x9F1A, ISOUtils.hex2byte("0156"));
		emv.put(0x95, new byte[5]);
		emv.put(0x9F33, ISOUtils.hex2byte("E0E1C8"));
		emv.put(0x9F34, ISOUtils.hex2byte("420300"));
		emv.put(0x9F35, ISOUtils.hex2byte("22"));
		emv.put(0x9F1E, serial.substring(Math.max(0, serial.length() - 8)).getBytes());
		emv.put(0x9F09, ISOUtils.hex2byte("0030"));
		emv.put(0x9F41, ISOUtils.intToBCD(seq, 8, true));
		emv.put(0x9F10, ISOUtils.hex2byte("07010103A00000"));
		generateAC((byte) 0x80);
		final EmvTransInfo info = emvInfo();
		try {
			emvListener.onRequestOnline(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成应用密文：对卡号、金额、随机数、交易计数器、日期、类型和密文类型按8字节异或折叠
	 */
	private void generateAC(byte cid) {
		// Unlike a real EMV card, whose application cryptogram is a MAC keyed with the card's own
		// key, this stub folds the listed tags into 8 bytes with XOR and no key, so anyone holding
		// the same tag values can compute the same result.
		emv.put(0x9F27, new byte[] { cid });
		byte[] ac = new byte[8];
		int n = 0;
		int[] tags = { 0x5A, 0x9F02, 0x9F37, 0x9F36, 0x9A, 0x9C, 0x9F27 };
		for (int tag : tags) {
			for (byte b : emv.get(tag)) {
				ac[n++ % 8] ^= b;
			}
		}
		emv.put(0x9F26, ac);
	}

	private EmvTransInfo emvInfo() {
		TLVPackage tlv = new SimpleTLVPackage();
		for (Map.Entry<Integer, byte[]> e : emv.entrySet()) {
			tlv.append(e.getKey(), e.getValue());
		}
		return new EmvTransInfo(tlv.pack());
	}

	/**
	 * 二次发卡：主机应答码 "00" 时卡片生成TC，否则生成AAC，然后结束交易
	 */
	public void doSecondIssuance(final SecondIssuanceRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				if (emv == null) {
					return;
				}
				boolean approved = "00".equals(request.getAuthorisationResponseCode());
				if (request.getIssuerScriptTemplate1() != null || request.getIssuerScriptTemplate2() != null) {
					// 脚本结果：高半字节2表示脚本处理成功
					emv.put(0xDF31, new byte[] { 0x20, 0, 0, 0, 0 });
				}
				generateAC(approved ? (byte) 0x40 : (byte) 0x00);
				if (approved) {
					emvCard.ecBalance += amountFen;
					emvCard.log.add(0, new TradeDetail(ISOUtils.hexString(emv.get(0x9A)),
							ISOUtils.hexString(emv.get(0x9F21)), ISOUtils.hexString(emv.get(0x9C)),
							new BigDecimal(amountFen).movePointLeft(2)));
				}
				finishEmv(approved);
			}
		});
	}

	private void finishEmv(boolean approved) {
		EmvTransInfo info = emvInfo();
		emv = null;
		emvCard = null;
		try {
			emvListener.onEmvFinished(approved, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消读卡或正在进行的IC卡交易(交易以AAC结束)
	 */
	public void cancelEmv(boolean cancelOnline) {
		post(new Runnable() {
			@Override
			public void run() {
				stopWaiting();
				if (emv != null) {
					generateAC((byte) 0x00);
					finishEmv(false);
				}
			}
		});
	}

	public void cancelCardRead() {
		post(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(timeout);
				waitingForCard = false;
			}
		});
	}

	public void stopCSwiper() {
		post(new Runnable() {
			@Override
			public void run() {
				boolean wasWaiting = waitingForCard || waitingForPin;
				stopWaiting();
				if (wasWaiting) {
					listener.onInterrupted();
				}
			}
		});
	}

	public void deleteCSwiper() {
		stopWaiting();
		deleted = true;
		synchronized (CSwiperController.class) {
			if (active == this) {
				active = null;
			}
		}
		if (connected()) {
			ConnUtils.getDeviceManager().disconnect();
		}
	}

	public void startInputPin() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!connected()) {
					listener.onError("设备未连接！");
					return;
				}
				waitingForPin = true;
				listener.onWaitingForPinEnter();
			}
		});
	}

	public void cancelPininput() {
		post(new Runnable() {
			@Override
			public void run() {
				waitingForPin = false;
			}
		});
	}

	/**
	 * 刷卡前的屏幕显示参数：1 交易类型或名称("3" 为查询余额)，4-6 交易控制参数
	 */
	public void setStartParameter(int index, Object value) {
		if (index >= 0 && index < startParameters.length) {
			startParameters[index] = value;
		}
	}

	public void resetScreen() {
		for (int i = 0; i < startParameters.length; i++) {
			startParameters[i] = null;
		}
	}

	public void setDetectDeviceChange(boolean detectDevice) {
		this.detectDeviceChange = detectDevice;
	}

	public boolean detectDeviceChange() {
		return detectDeviceChange;
	}

	/**
	 * 最近一次刷磁条卡的服务代码(serviceCode)和有效期(expiryDate)
	 */
	public Map<String, Object> getSwipeCardExtendData() {
		return new HashMap<String, Object>(extendData);
	}

	/**
	 * 和包设备里电子现金卡的交易日志，新的在前；authority 未通过时为空
	 */
	public List<TradeDetail> fetchPbocLog() {
		if (!connected()) {
			throw new DeviceOutofLineException("设备未连接！");
		}
		synchronized (CSwiperController.class) {
			return seCard == null ? new ArrayList<TradeDetail>() : new ArrayList<TradeDetail>(seCard.log);
		}
	}

	/**
	 * 持卡人身份验证：连接的是和包设备(SimulatedSe，同一蓝牙地址)，SN 末6位和绑定的手机号相符时，
	 * 设备里的电子现金卡成为圈存(icTransfer)和交易日志(fetchPbocLog)读写的IC卡
	 */
	public void authority(String phone, String imsi, String sn) {
		SimulatedSe se = SimulatedSe.get(address);
		boolean holder = se != null && sn != null && sn.length() > 0 && se.getSn().endsWith(sn)
				&& phone != null && phone.equals(se.getBoundMobile());
		synchronized (CSwiperController.class) {
			seCard = holder ? se.ecashCard() : null;
		}
	}

	// 模拟的EMV内核不使用AID和CA公钥表，下面的参数管理调用不改变读卡结果
	public void addAID(AIDConfig aidConfig) {
	}

	public void deleteAID(byte[] aid) {
	}

	public void clearAllAID() {
	}

	public void addCAPublicKey(byte[] rid, CAPublicKey capk) {
	}

	public void deleteCAPublicKey(byte[] rid, int index) {
	}

	public void clearAllCAPublicKey(byte[] rid) {
	}
}
