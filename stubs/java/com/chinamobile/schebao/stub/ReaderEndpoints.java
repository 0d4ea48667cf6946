/* Stand-in part of the payment server (see PaymentServer): the card-reader endpoints and the bank cards they act on.
 *
 * State: readers (psam = reader KSN) bound to a user, with the IMSI of the phone that bound them (the user's
 * bindings go into PaymentServer.psamOwner, so login.json/checkin.json give the reader its terminal keys); readers
 * the server has suspended; and a CARD TABLE: pan -> holder name, balance in fen, 6-digit PIN, whether its issuer
 * answers.
 *
 * Endpoints (base URL + path):
 *   checkUserDeviceInfo.json  userToken, psamNo, deviceId (IMSI), telecomOperators, mobilePhoneModel, ...
 *       -> {loginName (the reader's owner, "" if none), state, msg}; state "1" the session user's reader, "0" not
 *       bound to anyone (the app offers to bind it), "-1" the user's but bound from a phone with another IMSI,
 *       "-2" another user's reader, "2" suspended by the server.
 *   bindPsamCardToUser.json   userToken, loginName, psamNo, telecomOperators (IMSI), mobilePhoneModel, ...
 *       -> 0000; 1026 no SIM (empty IMSI); 1025 the reader is another user's.
 *   getNewUnitList.json       -> [{unitid, unitname, unitdesc}] the reader models the server accepts.
 *   queryTrans.json busid M30000 (balance)   userToken, termid, otrack, rnd, pinkey
 *       -> {pan (masked), amount (fen), sytm (yyyyMMddHHmmss)}; the query joins the user's records (MerchantEndpoints).
 * Card checks for every card payment: otrack is the hex of the track 2 ASCII XOR the 8-byte random number rnd
 * (cycled), as the QV30E readers send it; pinkey is RSA key 2 (ServerKeys) over the hex ISO 9564 format-0 PIN block
 * the app's native encryptPwd makes (account field zero).
 * Codes: 1004 session, 1027 terminal not the user's, 1014 unreadable track or unknown card, 1055 wrong PIN,
 * 1030 timeout (the card's issuer does not answer), 1051 balance too low (charge).
 *
 * API for tests: addCard(pan, holder, balanceFen, pin), balance(pan), setIssuerOnline(pan, on),
 * suspendReader(psam); PaymentServer.reader() gives this module.
 * For other endpoint modules (package-private): checkCard(server, p, found) the checks of a card payment,
 * checkTerminal(server, p, found) its session and terminal checks alone, charge(pan, fen), credit(pan, fen),
 * holder(pan), masked(pan).
 */
package com.chinamobile.schebao.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReaderEndpoints implements PaymentServer.Module {

	static class Card {
		String pan;
		String holder;
		long balanceFen;
		String pin;
		boolean issuerOnline = true;
	}

	private final Map<String, Card> cards = new HashMap<String, Card>();
	/** IMSI of the phone each bound reader was bound from */
	private final Map<String, String> readerImsi = new HashMap<String, String>();
	private final Set<String> suspended = new HashSet<String>();

	// ------------------------------------------------------------------ API

	public synchronized void addCard(String pan, String holder, long balanceFen, String pin) {
		Card c = new Card();
		c.pan = pan;
		c.holder = holder;
		c.balanceFen = balanceFen;
		c.pin = pin;
		cards.put(pan, c);
	}

	/** The card's balance in fen; -1 for an unknown card. */
	public synchronized long balance(String pan) {
		Card c = cards.get(pan);
		return c == null ? -1 : c.balanceFen;
	}

	public synchronized void setIssuerOnline(String pan, boolean online) {
		cards.get(pan).issuerOnline = online;
	}

	public synchronized void suspendReader(String psam) {
		suspended.add(psam.toUpperCase());
	}

	// ------------------------------------------------------------------ for other modules

	/** Takes fen from the card; false (nothing taken) when the balance is lower. */
	synchronized boolean charge(String pan, long fen) {
		Card c = cards.get(pan);
		if (c == null || c.balanceFen < fen) {
			return false;
		}
		c.balanceFen -= fen;
		return true;
	}

	synchronized void credit(String pan, long fen) {
		cards.get(pan).balanceFen += fen;
	}

	/** The holder of the card, or null for an unknown card. */
	synchronized String holder(String pan) {
		Card c = cards.get(pan);
		return c == null ? null : c.holder;
	}

	/** The card whose track 2 otrack/rnd carry, or null (unreadable, unknown card). */
	private synchronized Card card(String otrack, String rnd) {
		String track2 = track2(otrack, rnd);
		if (track2 == null || track2.indexOf('=') < 0) {
			return null;
		}
		return cards.get(track2.substring(0, track2.indexOf('=')));
	}

	/**
	 * The session and terminal checks of a reader request: a live session, and termid (a reader KSN) bound to its user
	 * or the user's wallet terminal. Returns the fail reply, or null with the user in found[0].
	 */
	static Object checkTerminal(PaymentServer server, Map<String, String> p, PaymentServer.User[] found) {
		String termid = PaymentServer.v(p, "termid");
		synchronized (server) {
			PaymentServer.User u = server.sessionUser(p, null);
			if (u == null) {
				return PaymentServer.sessionFail();
			}
			if (!termid.equalsIgnoreCase(u.psamNo) && !u.phone.equals(server.psamOwner.get(termid.toUpperCase()))) {
				return PaymentServer.fail("1027", "终端不属于该用户");
			}
			found[0] = u;
			return null;
		}
	}

	/**
	 * The usual checks of a card payment, in order: session, terminal, card, issuer, PIN. Returns the fail reply,
	 * or null with the card in found[0].
	 */
	Object checkCard(PaymentServer server, Map<String, String> p, Card[] found) {
		Object failed = checkTerminal(server, p, new PaymentServer.User[1]);
		if (failed != null) {
			return failed;
		}
		Card c = card(PaymentServer.v(p, "otrack"), PaymentServer.v(p, "rnd"));
		if (c == null) {
			return PaymentServer.fail("1014", "无效卡号");
		}
		synchronized (this) {
			if (!c.issuerOnline) {
				return PaymentServer.fail("1030", "交易超时");
			}
		}
		if (!c.pin.equals(pin(ServerKeys.decrypt(2, PaymentServer.v(p, "pinkey"))))) {
			return PaymentServer.fail("1055", "密码错误");
		}
		found[0] = c;
		return null;
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("checkUserDeviceInfo.json".equals(path)) {
			return checkUserDeviceInfo(server, p);
		} else if ("bindPsamCardToUser.json".equals(path)) {
			return bindPsamCardToUser(server, p);
		} else if ("getNewUnitList.json".equals(path)) {
			return getNewUnitList();
		} else if ("queryTrans.json".equals(path) && "M30000".equals(PaymentServer.v(p, "busid"))) {
			return queryBalance(server, p);
		}
		return null;
	}

	private Object checkUserDeviceInfo(PaymentServer server, Map<String, String> p) {
		String psam = PaymentServer.v(p, "psamNo").toUpperCase();
		synchronized (server) {
			PaymentServer.User u = server.sessionUser(p, null);
			if (u == null) {
				return PaymentServer.sessionFail();
			}
			if (psam.length() == 0) {
				return PaymentServer.fail("1027", "刷卡器编号为空");
			}
			String owner = psam.equalsIgnoreCase(u.psamNo) ? u.phone : server.psamOwner.get(psam);
			synchronized (this) {
				if (owner == null) {
					return PaymentServer.ok(PaymentServer.obj("loginName", "", "state", "0", "msg", "刷卡器未开通"));
				}
				if (!owner.equals(u.phone)) {
					return PaymentServer.ok(PaymentServer.obj("loginName", owner, "state", "-2", "msg",
							"刷卡器已与其他用户绑定"));
				}
				if (suspended.contains(psam)) {
					return PaymentServer.ok(PaymentServer.obj("loginName", owner, "state", "2", "msg", "刷卡器已停用"));
				}
				String imsi = readerImsi.get(psam);
				if (imsi != null && !imsi.equals(PaymentServer.v(p, "deviceId"))) {
					return PaymentServer.ok(PaymentServer.obj("loginName", owner, "state", "-1", "msg",
							"此刷卡器已在另一部手机上开通，请使用开通时的手机"));
				}
				return PaymentServer.ok(PaymentServer.obj("loginName", owner, "state", "1", "msg", ""));
			}
		}
	}

	private Object bindPsamCardToUser(PaymentServer server, Map<String, String> p) {
		String psam = PaymentServer.v(p, "psamNo").toUpperCase();
		String imsi = PaymentServer.v(p, "telecomOperators");
		synchronized (server) {
			PaymentServer.User u = server.sessionUser(p, "loginName");
			if (u == null) {
				return PaymentServer.sessionFail();
			}
			if (imsi.length() == 0) {
				return PaymentServer.fail("1026", "未检测到SIM卡");
			}
			String owner = server.psamOwner.get(psam);
			if (psam.length() == 0 || (owner != null && !owner.equals(u.phone))) {
				return PaymentServer.fail("1025", "该刷卡器已被其他用户绑定");
			}
			server.psamOwner.put(psam, u.phone);
			synchronized (this) {
				readerImsi.put(psam, imsi);
			}
			return PaymentServer.ok(null);
		}
	}

	private static Object getNewUnitList() {
		List<Object> units = new ArrayList<Object>();
		units.add(PaymentServer.obj("unitid", "0009", "unitname", "QV30E", "unitdesc", "音频刷卡器(带键盘)"));
		units.add(PaymentServer.obj("unitid", "0011", "unitname", "QV30E_BLUE", "unitdesc", "蓝牙刷卡器"));
		return PaymentServer.ok(units);
	}

	/** 余额查询 (M30000) */
	private Object queryBalance(PaymentServer server, Map<String, String> p) {
		Card[] found = new Card[1];
		Object failed = checkCard(server, p, found);
		if (failed != null) {
			return failed;
		}
		long balance;
		synchronized (this) {
			balance = found[0].balanceFen;
		}
		MerchantEndpoints.add(server.sessionUser(p, null), "余额查询", 0, 0, found[0].pan, "", null, true);
		return PaymentServer.ok(PaymentServer.obj("pan", masked(found[0].pan), "amount", String.valueOf(balance),
				"sytm", PaymentServer.now()));
	}

	// ------------------------------------------------------------------ card data

	/** Track 2 text from the reader's ciphertext: hex XOR the 8-byte random number, cycled; null if malformed. */
	static String track2(String otrack, String rnd) {
		byte[] t = PaymentServer.bytes(otrack);
		byte[] r = PaymentServer.bytes(rnd);
		if (t == null || r == null || t.length == 0 || r.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length; i++) {
			sb.append((char) ((t[i] ^ r[i % r.length]) & 0xFF));
		}
		return sb.toString();
	}

	/** The PIN in a hex ISO 9564 format-0 block with a zero account field, or null. */
	static String pin(String block) {
		if (block == null || !block.matches("0[4-9A-Ca-c][0-9]{4,12}F*") || block.length() != 16) {
			return null;
		}
		int len = Integer.parseInt(block.substring(1, 2), 16);
		String pin = block.substring(2, 2 + len);
		return block.substring(2 + len).matches("F*") ? pin : null;
	}

	static String masked(String pan) {
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) {
			sb.append('*');
		}
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}
}
