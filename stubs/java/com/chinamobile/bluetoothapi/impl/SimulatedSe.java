/* Stand-in for the China Mobile Bluetooth SE device (not available here): a simulated Bluetooth
 * secure element. Each device holds its own state: Bluetooth address, serial number (SN), the
 * phone it is bound to, SEID, total storage, and its card applets (AID, storage sizes, records,
 * e-cash balance). It answers the APDUs that DeviceController sends from that state, and refuses
 * activation with the codes the app handles (41 phone, 42 SN, 43 bound elsewhere).
 *
 * An e-cash applet's chip card (setCardAccount) is a SimulatedCard: the Bluetooth reader stand-in reads and loads
 * that same card (CSwiperController.authority), so its balance is the one GET DATA 9F79 reports.
 *
 * Test set-up:
 *   SimulatedSe.reset();
 *   SimulatedSe se = SimulatedSe.add("00:11:22:33:44:55", "SN0000123456", "0102...", 0x10000);
 *   se.addApplet("A0000003330101060048080000010000", 0x1000, 0x0200)
 *     .setBalance(12345).setCardAccount("6228480000000000011", "301231", "01");
 */
package com.chinamobile.bluetoothapi.impl;

import com.fenvetix.cswiper6.SimulatedCard;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.tlv.TLVMsg;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class SimulatedSe {
	/** AID of the issuer security domain, reached by selecting {00} */
	static final String ISD_AID = "A000000151000000";

	private static final Map<String, SimulatedSe> devices = new LinkedHashMap<String, SimulatedSe>();

	private final String macAddress;
	private final String sn;
	private final byte[] seid;
	private final int totalStorage;
	private final Map<String, Applet> applets = new LinkedHashMap<String, Applet>();
	/** what a long application list has left for GET DATA 2F01 */
	private byte[] rest;
	private String boundMobile;
	private String boundImsi;
	private boolean poweredOn = true;

	private SimulatedSe(String macAddress, String sn, byte[] seid, int totalStorage) {
		this.macAddress = macAddress;
		this.sn = sn;
		this.seid = seid;
		this.totalStorage = totalStorage;
	}

	// ------------------------------------------------------------------ test set-up

	/** removes every simulated device */
	public static synchronized void reset() {
		devices.clear();
	}

	/** adds a powered-on, unbound device at this Bluetooth address (replacing one there) */
	public static synchronized SimulatedSe add(String macAddress, String sn, String seidHex, int totalStorage) {
		SimulatedSe se = new SimulatedSe(macAddress.toUpperCase(Locale.US), sn, ISOUtils.hex2byte(seidHex), totalStorage);
		devices.put(se.macAddress, se);
		return se;
	}

	/** the device at this Bluetooth address, or null */
	public static synchronized SimulatedSe get(String macAddress) {
		return macAddress == null ? null : devices.get(macAddress.toUpperCase(Locale.US));
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getSn() {
		return sn;
	}

	/** the phone number the device is bound to, or null while unbound */
	public synchronized String getBoundMobile() {
		return boundMobile;
	}

	/** binds the device as if the phone with this number and IMSI had activated it */
	public synchronized SimulatedSe bindTo(String mobile, String imsi) {
		boundMobile = mobile;
		boundImsi = imsi;
		return this;
	}

	/** a device switched off cannot be reached: sessions and commands fail with IOException */
	public synchronized SimulatedSe setPoweredOn(boolean on) {
		poweredOn = on;
		return this;
	}

	/** installs a card applet; each size is one 2-byte storage figure the device reports for it */
	public synchronized Applet addApplet(String aidHex, int... sizes) {
		Applet a = new Applet(ISOUtils.hex2byte(aidHex), sizes);
		applets.put(a.key(), a);
		return a;
	}

	/** the chip card of the first applet with e-cash and an account, or null */
	public synchronized SimulatedCard ecashCard() {
		for (Applet a : applets.values()) {
			if (a.balance != null && a.card() != null) {
				return a.card();
			}
		}
		return null;
	}

	/** the installed applet with this AID, or null */
	public synchronized Applet applet(String aidHex) {
		return applets.get(aidHex.toUpperCase(Locale.US));
	}

	/** A card applet: its AID, storage sizes, records (by SFI and record number) and e-cash balance. */
	public static final class Applet {
		private final byte[] aid;
		private final int[] sizes;
		private final Map<Integer, byte[]> records = new HashMap<Integer, byte[]>();
		/** e-cash balance in cents; null when the applet has no e-cash */
		private Long balance;
		/** the applet's chip card once it has an account (setCardAccount); it then holds the balance */
		private SimulatedCard card;

		private Applet(byte[] aid, int[] sizes) {
			this.aid = aid;
			this.sizes = sizes.clone();
		}

		String key() {
			return ISOUtils.hexString(aid);
		}

		public synchronized long getBalance() {
			return card != null ? card.ecBalance : balance == null ? 0 : balance;
		}

		/** sets the e-cash balance in cents (the applet then answers GET DATA 9F79) */
		public synchronized Applet setBalance(long cents) {
			balance = cents;
			if (card != null) {
				card.ecBalance = cents;
			}
			return this;
		}

		/** the applet's chip card (PAN, counter, e-cash balance, log), or null before setCardAccount */
		public synchronized SimulatedCard card() {
			return card;
		}

		/**
		 * Writes the account records from card data: SFI 2 record 1 (5A PAN, 9F08 application
		 * version, 5F28 issuer country, 5F24 expiry YYMMDD), SFI 1 record 1 (57 track 2) and
		 * SFI 2 record 4 (5F34 card sequence number).
		 */
		public synchronized Applet setCardAccount(String pan, String expiry, String cardSeq) {
			ByteArrayOutputStream acct = new ByteArrayOutputStream();
			write(acct, tlv(0x5A, ISOUtils.hex2byte(padF(pan))));
			write(acct, tlv(0x9F08, ISOUtils.hex2byte("0030")));
			write(acct, tlv(0x5F28, ISOUtils.hex2byte("0156")));
			write(acct, tlv(0x5F24, ISOUtils.hex2byte(expiry)));
			records.put((2 << 8) | 1, acct.toByteArray());
			String track2 = pan + "D" + expiry.substring(0, 4) + "2200000000000";
			records.put((1 << 8) | 1, tlv(0x57, ISOUtils.hex2byte(padF(track2))));
			records.put((2 << 8) | 4, tlv(0x5F34, ISOUtils.hex2byte(cardSeq)));
			SimulatedCard c = new SimulatedCard(pan, expiry.substring(0, 4), "220");
			c.sequenceNumber = cardSeq;
			c.discretionaryData = "0000000000";
			c.ecBalance = getBalance();
			card = c;
			return this;
		}
	}

	// ------------------------------------------------------------------ device side

	synchronized void checkReachable() throws IOException {
		if (!poweredOn) {
			throw new IOException("device " + macAddress + " is out of reach");
		}
	}

	/**
	 * Activation on the first session of a link: the SN entered must be the last six characters
	 * of the device SN; an unbound device binds to the phone; a bound one accepts only its phone
	 * number (41 when the same SIM asks with another number, 43 when another phone asks).
	 */
	synchronized void activate(String mobile, String snTail, String imsi) throws IOException {
		checkReachable();
		String tail = sn.length() > 6 ? sn.substring(sn.length() - 6) : sn;
		if (snTail == null || !snTail.equalsIgnoreCase(tail)) {
			refuse(42);
		}
		if (mobile == null || mobile.length() == 0) {
			refuse(41);
		}
		if (boundMobile == null) {
			boundMobile = mobile;
			boundImsi = imsi;
		} else if (boundMobile.equals(mobile)) {
			boundImsi = imsi;
		} else {
			boolean sameSim = boundImsi == null ? imsi == null : boundImsi.equals(imsi);
			refuse(sameSim ? 41 : 43);
		}
	}

	private static void refuse(int code) throws IOException {
		// The app reads the code as a substring of the message, so no other digits go in it.
		throw new DeviceInvokeException("device refused activation, code " + code);
	}

	/** SELECT by AID; returns the FCI and status, or throws for an empty or unknown AID */
	synchronized byte[] select(byte[] aid) throws IOException {
		checkReachable();
		if (aid == null || aid.length == 0) {
			throw new IOException("no AID to select");
		}
		String key = aidKey(aid);
		if (!ISD_AID.equals(key) && !applets.containsKey(key)) {
			throw new IOException("no applet with AID " + key);
		}
		return withSw(tlv(0x6F, tlv(0x84, ISOUtils.hex2byte(key))), 0x9000);
	}

	/** the AID in hex; {00} is the issuer security domain's */
	static String aidKey(byte[] aid) {
		return aid.length == 1 && aid[0] == 0 ? ISD_AID : ISOUtils.hexString(aid);
	}

	/** one command APDU to the applet with this AID (ISD_AID = the security domain) */
	synchronized byte[] transmit(String aidHex, byte[] c) throws IOException {
		checkReachable();
		if (c == null || c.length < 4) {
			return sw(0x6700);
		}
		int cla = c[0] & 0xFF;
		int ins = c[1] & 0xFF;
		int p1 = c[2] & 0xFF;
		int p2 = c[3] & 0xFF;
		if (ins == 0xCA) {
			if (cla != 0x80 && cla != 0x00) {
				return sw(0x6E00);
			}
			return getData(aidHex, (p1 << 8) | p2);
		}
		if (ins == 0xB2) {
			if (cla != 0x00) {
				return sw(0x6E00);
			}
			return readRecord(aidHex, p1, p2);
		}
		return sw(0x6D00);
	}

	private byte[] getData(String aidHex, int tag) {
		if (ISD_AID.equals(aidHex)) {
			switch (tag) {
			case 0x0045:
				return withSw(tlv(0x45, seid), 0x9000);
			case 0x2F00: {
				// one 61 entry per applet: AID length, AID, its 2-byte storage sizes
				ByteArrayOutputStream list = new ByteArrayOutputStream();
				for (Applet a : applets.values()) {
					ByteArrayOutputStream v = new ByteArrayOutputStream();
					v.write(a.aid.length);
					write(v, a.aid);
					for (int s : a.sizes) {
						v.write((s >> 8) & 0xFF);
						v.write(s & 0xFF);
					}
					write(list, tlv(0x61, v.toByteArray()));
				}
				return part(tlv(0x2F00, list.toByteArray()));
			}
			case 0x2F01:
				return rest == null ? sw(0x6A88) : part(rest);
			case 0xFF20:
				return withSw(tlv(0xFF20, tlv(0x82, ISOUtils.hex2byte(Integer.toHexString(totalStorage)))), 0x9000);
			default:
				return sw(0x6A88);
			}
		}
		Applet a = applets.get(aidHex);
		if (a == null) {
			return sw(0x6A82);
		}
		synchronized (a) {
			if (tag == 0x9F79 && a.balance != null) {
				return withSw(tlv(0x9F79, ISOUtils.hex2byte(String.format(Locale.US, "%012d", a.getBalance()))), 0x9000);
			}
		}
		return sw(0x6A88);
	}

	private byte[] readRecord(String aidHex, int record, int p2) {
		if ((p2 & 0x07) != 0x04) {
			return sw(0x6A86);
		}
		Applet a = applets.get(aidHex);
		if (a == null) {
			return sw(0x6985);
		}
		byte[] content;
		synchronized (a) {
			content = a.records.get(((p2 >> 3) << 8) | record);
		}
		if (content == null) {
			return sw(0x6A83);
		}
		return withSw(tlv(0x70, content), 0x9000);
	}

	// ------------------------------------------------------------------ bytes

	private static byte[] tlv(int tag, byte[] value) {
		return new TLVMsg(tag, value).getTLV();
	}

	/** a short APDU's answer carries at most 256 bytes; more data waits under 6310 */
	private byte[] part(byte[] data) {
		int n = Math.min(data.length, 256);
		rest = n < data.length ? Arrays.copyOfRange(data, n, data.length) : null;
		return withSw(Arrays.copyOf(data, n), rest == null ? 0x9000 : 0x6310);
	}

	private static byte[] withSw(byte[] data, int sw) {
		byte[] r = new byte[data.length + 2];
		System.arraycopy(data, 0, r, 0, data.length);
		r[data.length] = (byte) (sw >> 8);
		r[data.length + 1] = (byte) sw;
		return r;
	}

	private static byte[] sw(int sw) {
		return withSw(new byte[0], sw);
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}

	private static String padF(String digits) {
		return digits.length() % 2 == 0 ? digits : digits + "F";
	}
}
