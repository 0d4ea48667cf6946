/* Stand-in part of the payment server (see PaymentServer): the e-cash (quancun) loads onto the chip card of the
 * wallet device (the real server is not available here).
 *
 * State (one server per JVM): the e-cash cards activated for loading (card number -> phone); the loads, each from
 * its fee query (1FQ sid) through the payment (1FR sid) to the card's answer (TCCHK): user, e-cash card, amount,
 * paying debit card, reference number, state.
 *
 * Endpoints (base URL + commitTransaction.json, by busid):
 *   1GM (card activation)  userToken, termid, mobile, billno (the card number the device reports), pan, icc55, cardsn,
 *       track2 (icc55 and track2 Base64 of the chip's 55 data and track 2 equivalent)
 *       -> {cardstat "A", sid, sysref}; the card is activated for the session user. 0009 when the chip data is not
 *       that card's (no cryptogram 9F26, track 2 of another card, pan not billno) or the card is another user's.
 *   1FQ (fee query)        userToken, termid, mobile, billno (e-cash card), amount (whole yuan)
 *       -> {sid, fee "0.00", amount, price}: a quote for loading amount onto the card. 1001 amount not 1..1000 yuan,
 *       0009 the card is not activated for the user.
 *   1FR (load)             srcsid (the quote), userToken, termid, amount, billno, otrack, rnd, pinkey (the paying
 *       debit card, checked like every card payment: ReaderEndpoints.checkCard), ocicc55, octrack2, occardsn (the
 *       e-cash card's load request: its ARQC 9F26 over the amount 9F02)
 *       -> {sid, icc55 (Base64: 91 issuer authentication data = ARPC + "00", 72 issuer script PUT DATA 9F79 with
 *       the amount), rsp "00", tc_asyflag "1", pan (masked debit card), sysref, sytm}; the debit card is charged the
 *       amount. 0009 unknown quote or one not matching amount/card, chip data not the quoted card's or not for the
 *       amount; 0051 balance too low.
 *   TCCHK (the card's answer to the load)  userToken, termid, mobile, tc_asyflag, tcvalue ("0" TC: the card took
 *       the load; "1" it did not), tcicc55, sid (tc_asyflag "1") or srcsid (the load's sid)
 *       -> {sid, sysref, amount, fee, price}: with a TC the load is recorded (MerchantEndpoints.add, type 圈存); without
 *       one the debit card gets the amount back and the load is recorded as failed. A second answer for the same load
 *       changes nothing. 0009 no such load. While setAnswering(false), TCCHK gets no answer (HTTP 404).
 * Codes: 1004 session, 1027 terminal not the user's, and those of ReaderEndpoints.checkCard.
 *
 * API for tests: reset() (no activated cards, no loads, answering), activate(cardNo, phone) as 1GM does,
 * activatedBy(cardNo) (the phone, or null), setAnswering(on).
 */
package com.chinamobile.schebao.stub;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class EcashEndpoints implements PaymentServer.Module {

	static class Load {
		String phone, cardNo, payPan, sysref;
		long fen;
		/** "quoted", "paid", "done", "failed" */
		String state = "quoted";
	}

	private static final Map<String, String> activated = new HashMap<String, String>();
	/** 1FQ sid -> load */
	private static final Map<String, Load> quotes = new HashMap<String, Load>();
	/** 1FR sid -> load */
	private static final Map<String, Load> loads = new HashMap<String, Load>();
	private static boolean answering = true;
	private static long seq = 0;

	// ------------------------------------------------------------------ API

	public static synchronized void reset() {
		activated.clear();
		quotes.clear();
		loads.clear();
		answering = true;
	}

	/** false: TCCHK gets no answer, as if the server could not be reached */
	public static synchronized void setAnswering(boolean on) {
		answering = on;
	}

	/** Activates the e-cash card for the user with this phone, as 1GM does. */
	public static synchronized void activate(String cardNo, String phone) {
		activated.put(cardNo, phone);
	}

	/** The phone the e-cash card was activated for, or null. */
	public static synchronized String activatedBy(String cardNo) {
		return activated.get(cardNo);
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if (!"commitTransaction.json".equals(path)) {
			return null;
		}
		String busid = PaymentServer.v(p, "busid");
		if (!"1GM".equals(busid) && !"1FQ".equals(busid) && !"1FR".equals(busid) && !"TCCHK".equals(busid)) {
			return null;
		}
		synchronized (EcashEndpoints.class) {
			if ("TCCHK".equals(busid) && !answering) {
				return null;
			}
		}
		if ("1FR".equals(busid)) {
			return load(server, p);
		}
		PaymentServer.User[] u = new PaymentServer.User[1];
		Object failed = ReaderEndpoints.checkTerminal(server, p, u);
		if (failed != null) {
			return failed;
		}
		synchronized (EcashEndpoints.class) {
			if ("1GM".equals(busid)) {
				return activate(server, u[0], p);
			} else if ("1FQ".equals(busid)) {
				return quote(server, u[0], p);
			}
			return confirm(server, u[0], p);
		}
	}

	/** 1GM 卡片激活 */
	private static Object activate(PaymentServer server, PaymentServer.User u, Map<String, String> p) {
		String pan = PaymentServer.v(p, "pan");
		Map<Integer, byte[]> icc = tlv(base64(PaymentServer.v(p, "icc55")));
		String track2 = PaymentServer.hex(base64(PaymentServer.v(p, "track2")));
		String owner = activated.get(pan);
		if (pan.length() == 0 || !pan.equals(PaymentServer.v(p, "billno")) || icc == null || !icc.containsKey(0x9F26)
				|| !track2.startsWith(pan + "D") || (owner != null && !owner.equals(u.phone))) {
			return PaymentServer.fail("0009", "卡片激活失败");
		}
		activated.put(pan, u.phone);
		return PaymentServer.ok(PaymentServer.obj("cardstat", "A", "sid", server.hex(8), "sysref", sysref()));
	}

	/** 1FQ 圈存手续费查询 */
	private static Object quote(PaymentServer server, PaymentServer.User u, Map<String, String> p) {
		String amount = PaymentServer.v(p, "amount");
		if (!amount.matches("[1-9][0-9]{0,3}") || Integer.parseInt(amount) > 1000) {
			return PaymentServer.fail("1001", "充值金额有误");
		}
		String cardNo = PaymentServer.v(p, "billno");
		if (!u.phone.equals(activated.get(cardNo))) {
			return PaymentServer.fail("0009", "电子现金卡未激活");
		}
		Load l = new Load();
		l.phone = u.phone;
		l.cardNo = cardNo;
		l.fen = Long.parseLong(amount) * 100;
		String sid = server.hex(8);
		quotes.put(sid, l);
		String yuan = MerchantEndpoints.yuan(l.fen);
		return PaymentServer.ok(PaymentServer.obj("sid", sid, "fee", "0.00", "amount", yuan, "price", yuan));
	}

	/** 1FR 圈存 */
	private Object load(PaymentServer server, Map<String, String> p) {
		ReaderEndpoints.Card[] found = new ReaderEndpoints.Card[1];
		Object failed = server.reader().checkCard(server, p, found);
		if (failed != null) {
			return failed;
		}
		PaymentServer.User u = server.sessionUser(p, null);
		synchronized (EcashEndpoints.class) {
			Load l = quotes.get(PaymentServer.v(p, "srcsid"));
			if (l == null || !"quoted".equals(l.state) || !l.phone.equals(u.phone)
					|| !l.cardNo.equals(PaymentServer.v(p, "billno"))
					|| !PaymentServer.v(p, "amount").equals(String.valueOf(l.fen / 100))) {
				return PaymentServer.fail("0009", "充值订单有误");
			}
			Map<Integer, byte[]> arqc = tlv(base64(PaymentServer.v(p, "ocicc55")));
			if (arqc == null || !arqc.containsKey(0x9F26) || !arqc.containsKey(0x9F02)
					|| Long.parseLong(PaymentServer.hex(arqc.get(0x9F02))) != l.fen
					|| !PaymentServer.hex(base64(PaymentServer.v(p, "octrack2"))).startsWith(l.cardNo + "D")) {
				return PaymentServer.fail("0009", "电子现金卡数据有误");
			}
			if (!server.reader().charge(found[0].pan, l.fen)) {
				return PaymentServer.fail("0051", "余额不足");
			}
			l.state = "paid";
			l.payPan = found[0].pan;
			l.sysref = sysref();
			String sid = server.hex(8);
			loads.put(sid, l);
			return PaymentServer.ok(PaymentServer.obj("sid", sid, "icc55", issuerData(arqc.get(0x9F26), l.fen), "rsp",
					"00", "tc_asyflag", "1", "pan", ReaderEndpoints.masked(l.payPan), "sysref", l.sysref, "sytm",
					PaymentServer.now()));
		}
	}

	/** TCCHK 圈存结果(TC)上送 */
	private static Object confirm(PaymentServer server, PaymentServer.User u, Map<String, String> p) {
		String sid = "1".equals(PaymentServer.v(p, "tc_asyflag")) ? PaymentServer.v(p, "sid")
				: PaymentServer.v(p, "srcsid");
		Load l = loads.get(sid);
		if (l == null || !l.phone.equals(u.phone)) {
			return PaymentServer.fail("0009", "原交易不存在");
		}
		if ("paid".equals(l.state)) {
			boolean taken = "0".equals(PaymentServer.v(p, "tcvalue"));
			if (!taken) {
				server.reader().credit(l.payPan, l.fen);
			}
			l.state = taken ? "done" : "failed";
			MerchantEndpoints.add(u, "圈存", l.fen, 0, l.payPan, l.cardNo, l.sysref, taken);
		}
		String yuan = MerchantEndpoints.yuan(l.fen);
		return PaymentServer.ok(PaymentServer.obj("sid", sid, "sysref", l.sysref, "amount", yuan, "fee", "0.00",
				"price", yuan));
	}

	// ------------------------------------------------------------------ issuer data

	/**
	 * 91: ARPC (the ARQC with the answer code "00" folded in) + "00"; 72: script id and PUT DATA 9F79 carrying the
	 * amount (BCD) and a 4-byte MAC folded over the command.
	 */
	private static String issuerData(byte[] arqc, long fen) {
		byte[] arc = "00".getBytes();
		byte[] arpc = arqc.clone();
		arpc[0] ^= arc[0];
		arpc[1] ^= arc[1];
		ByteArrayOutputStream issuerAuth = new ByteArrayOutputStream();
		issuerAuth.write(arpc, 0, arpc.length);
		issuerAuth.write(arc, 0, 2);
		byte[] command = PaymentServer.bytes(String.format("04DA9F790A%012d", fen));
		byte[] mac = new byte[4];
		for (int i = 0; i < command.length; i++) {
			mac[i % 4] ^= command[i] ^ arqc[i % arqc.length];
		}
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		write(script, encode(0x9F18, PaymentServer.bytes(String.format("%08d", seq))));
		ByteArrayOutputStream cmd = new ByteArrayOutputStream();
		write(cmd, command);
		write(cmd, mac);
		write(script, encode(0x86, cmd.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, encode(0x91, issuerAuth.toByteArray()));
		write(out, encode(0x72, script.toByteArray()));
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	// ------------------------------------------------------------------ helpers

	private static String sysref() {
		return String.format("%012d", 900000000000L + ++seq);
	}

	private static byte[] base64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	/** The TLVs of a BER-TLV list (one- or two-byte tags), or null when it does not parse. */
	private static Map<Integer, byte[]> tlv(byte[] b) {
		Map<Integer, byte[]> m = new HashMap<Integer, byte[]>();
		int i = 0;
		try {
			while (i < b.length) {
				int tag = b[i++] & 0xFF;
				if ((tag & 0x1F) == 0x1F) {
					tag = (tag << 8) | (b[i++] & 0xFF);
				}
				int len = b[i++] & 0xFF;
				if (len == 0x81) {
					len = b[i++] & 0xFF;
				} else if (len == 0x82) {
					len = ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
				}
				byte[] v = new byte[len];
				System.arraycopy(b, i, v, 0, len);
				i += len;
				m.put(tag, v);
			}
		} catch (RuntimeException e) {
			return null;
		}
		return m.isEmpty() ? null : m;
	}

	private static byte[] encode(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (tag > 0xFF) {
			out.write(tag >> 8);
		}
		out.write(tag & 0xFF);
		if (value.length > 0x7F) {
			out.write(0x81);
		}
		out.write(value.length);
		write(out, value);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}
}
