/* Stand-in part of the payment server (see PaymentServer): phone top-up and each user's top-up numbers (the real
 * server is not available here).
 *
 * Table: the top-up denominations (cardCode -> face value in yuan); a top-up charges the card its face value.
 * State: per user (phone), the numbers topped up, newest first, each with the alias the user gave it.
 *
 * Endpoints (base URL + path):
 *   getRechargeAmount.json          mobile -> [{cardName (yuan), cardCode}] the denominations; 1001 when mobile is
 *                                   not a China Mobile number.
 *   commitTransaction.json busid M20020 (top-up)   userToken, termid, mobile, mobileno, mobileno2, chgtype, chncode,
 *                                   otrack, rnd, pinkey -> {pan (masked), price (fen), sid, sysref, sytm}; the card
 *                                   (ReaderEndpoints' table) is charged the price and mobileno joins the user's
 *                                   numbers (first, its alias kept). Checks: session, terminal, card, issuer, PIN
 *                                   (ReaderEndpoints.checkCard), then 1001 mobileno not a China Mobile number or not
 *                                   the same as mobileno2, 1016 unknown chgtype, 1051 balance too low.
 *   getRechargeMobile.json          userToken, loginName -> [{mobileNo, mobileMark}] ([]: none).
 *   updateRechargeMobileMark.json   userToken, loginName, mobileNo, mobileMark -> 0000; 1024 not one of the user's.
 *   deleteRechargeMobileHis.json    userToken, loginName, mobileNo -> 0000; 1024 not one of the user's.
 * Codes: 1004 session (no live token, or loginName not the session's user).
 *
 * API for tests: of(server), addNumber(phone, mobileNo, mobileMark) puts a number first in the user's numbers.
 */
package com.chinamobile.schebao.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopUpEndpoints implements PaymentServer.Module {

	/** cardCode -> face value in yuan */
	private static final String[][] DENOMINATIONS = { { "YD010", "10" }, { "YD020", "20" }, { "YD030", "30" },
			{ "YD050", "50" }, { "YD100", "100" }, { "YD200", "200" }, { "YD300", "300" }, { "YD500", "500" } };

	/** phone -> (mobileNo -> mobileMark), newest first */
	private final Map<String, LinkedHashMap<String, String>> numbers = new HashMap<String, LinkedHashMap<String, String>>();
	private int seq = 0;

	// ------------------------------------------------------------------ API

	public static TopUpEndpoints of(PaymentServer server) {
		return server.module(TopUpEndpoints.class);
	}

	public synchronized void addNumber(String phone, String mobileNo, String mobileMark) {
		add(phone, mobileNo);
		numbers.get(phone).put(mobileNo, mobileMark);
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("getRechargeAmount.json".equals(path)) {
			if (!PaymentServer.isChinaMobileNo(PaymentServer.v(p, "mobile"))) {
				return PaymentServer.fail("1001", "只支持中国移动号码充值");
			}
			List<Object> list = new ArrayList<Object>();
			for (String[] d : DENOMINATIONS) {
				list.add(PaymentServer.obj("cardName", d[1], "cardCode", d[0]));
			}
			return PaymentServer.ok(list);
		} else if ("commitTransaction.json".equals(path) && "M20020".equals(PaymentServer.v(p, "busid"))) {
			return topUp(server, p);
		} else if ("getRechargeMobile.json".equals(path)) {
			return list(server, p);
		} else if ("updateRechargeMobileMark.json".equals(path) || "deleteRechargeMobileHis.json".equals(path)) {
			return edit(server, p, path.startsWith("delete"));
		}
		return null;
	}

	/** 手机充值 (M20020) */
	private Object topUp(PaymentServer server, Map<String, String> p) {
		ReaderEndpoints.Card[] found = new ReaderEndpoints.Card[1];
		Object failed = server.reader().checkCard(server, p, found);
		if (failed != null) {
			return failed;
		}
		String mobileno = PaymentServer.v(p, "mobileno");
		if (!PaymentServer.isChinaMobileNo(mobileno) || !mobileno.equals(PaymentServer.v(p, "mobileno2"))) {
			return PaymentServer.fail("1001", "充值号码有误");
		}
		String yuan = null;
		for (String[] d : DENOMINATIONS) {
			if (d[0].equals(PaymentServer.v(p, "chgtype"))) {
				yuan = d[1];
			}
		}
		if (yuan == null) {
			return PaymentServer.fail("1016", "充值面额有误");
		}
		long fen = Long.parseLong(yuan) * 100;
		if (!server.reader().charge(found[0].pan, fen)) {
			return PaymentServer.fail("1051", "余额不足");
		}
		PaymentServer.User u = server.sessionUser(p, null);
		String sysref;
		synchronized (this) {
			add(u.phone, mobileno);
			sysref = String.format("%012d", ++seq);
		}
		MerchantEndpoints.add(u, "手机充值", fen, 0, found[0].pan, mobileno, sysref, true);
		return PaymentServer.ok(PaymentServer.obj("pan", ReaderEndpoints.masked(found[0].pan), "price",
				String.valueOf(fen), "sid", server.hex(8), "sysref", sysref, "sytm", PaymentServer.now()));
	}

	/** Puts mobileNo first in the user's numbers, keeping its mark ("" for a new one). */
	private void add(String phone, String mobileNo) {
		LinkedHashMap<String, String> old = numbers.get(phone);
		LinkedHashMap<String, String> own = new LinkedHashMap<String, String>();
		own.put(mobileNo, old == null || old.get(mobileNo) == null ? "" : old.get(mobileNo));
		if (old != null) {
			for (Map.Entry<String, String> e : old.entrySet()) {
				if (!own.containsKey(e.getKey())) {
					own.put(e.getKey(), e.getValue());
				}
			}
		}
		numbers.put(phone, own);
	}

	private Object list(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "loginName");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		synchronized (this) {
			return PaymentServer.ok(list(u.phone));
		}
	}

	private List<Object> list(String phone) {
		List<Object> list = new ArrayList<Object>();
		LinkedHashMap<String, String> own = numbers.get(phone);
		if (own != null) {
			for (Map.Entry<String, String> e : own.entrySet()) {
				list.add(PaymentServer.obj("mobileNo", e.getKey(), "mobileMark", e.getValue()));
			}
		}
		return list;
	}

	private Object edit(PaymentServer server, Map<String, String> p, boolean delete) {
		PaymentServer.User u = server.sessionUser(p, "loginName");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		synchronized (this) {
			return edit(u.phone, PaymentServer.v(p, "mobileNo"), delete ? null : PaymentServer.v(p, "mobileMark"));
		}
	}

	/** Deletes mobileNo from the user's numbers (mark null) or gives it the mark. */
	private Object edit(String phone, String mobileNo, String mark) {
		LinkedHashMap<String, String> own = numbers.get(phone);
		if (own == null || !own.containsKey(mobileNo)) {
			return PaymentServer.fail("1024", "没有这个充值号码");
		}
		if (mark == null) {
			own.remove(mobileNo);
		} else {
			own.put(mobileNo, mark);
		}
		return PaymentServer.ok(null);
	}
}
