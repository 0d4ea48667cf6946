/* Stand-in part of the payment server (see PaymentServer): credit-card repayment by a swiped card, and the debit
 * cards a user registers for repayment with the credit cards they repay (agreements); the real server is not
 * available here.
 *
 * Fee rules (kept here): a repayment of up to FREE_UP_TO_FEN (1000.00 yuan) is free; above it the fee is
 * FEE_PER_MILLE (1 per mille) of the amount, rounded up to the fen, at least MIN_FEE_FEN (2.00) and at most
 * MAX_FEE_FEN (25.00). One repayment is at most MAX_AMOUNT_FEN (50000.00). The card swiped pays amount + fee.
 * State: repayment orders by sid (user, credit card, amount, fee, the swiped card, paid or not); per user, the debit
 * cards registered for repayment (holder, ID number, phone, state) and per debit card its agreements with credit cards.
 * States (regstat / status): "1" verified (bound), "2" the bank is still verifying the holder, "9" verification
 * failed, "0" closed. A registration is "9" when the card table (ReaderEndpoints) holds the debit card under another
 * holder, "2" for OFFLINE_VERIFY_MS after registering with a bank in OFFLINE_BANKS, else "1". An open agreement has
 * the state of its debit card's registration; a closed one "0". When its last agreement is cancelled, the debit card's
 * registration closes (it leaves the list); registering it again opens it anew.
 *
 * Endpoints (base URL + path; every call with userToken, else 1004):
 *   queryTrans.json busid M50001 (fee query)  termid, inpan (credit card), amount (yuan), otrack, rnd, pinkey, issms,
 *       mobileno -> {price (amount + fee), fee, sid} in fen; a new order. Checks: 1015 inpan not a credit card number
 *       (CardsEndpoints: digits, check digit, BIN), 1052 amount not a positive yuan amount with at most two decimals,
 *       or above the limit; then the card checks of ReaderEndpoints.checkCard (1027, 1014, 1030, 1055).
 *   commitTransaction.json busid M90000 (repay)  + srcsid -> {sysref, pan (masked), sytm, sid, fee, price}: the swiped
 *       card pays price, the credit card (when the card table holds it) gets the amount, and it joins the user's
 *       repayment cards (CardsEndpoints.addRepayCard). 1060 srcsid not an order of this user for this card number and
 *       amount, 1061 the order is already paid; the card checks; 1014 another card than the one queried; 1051 balance
 *       too low.
 *   commitTransaction.json busid 18Q (register the debit card with a credit card)  custname, idnumber, bkcontact,
 *       pan + oebkcode (debit card and its bank), inpan + iebkcode (credit card and its bank) -> {regstat, sytm}; opens
 *       the agreement. 1014 pan not a debit card / 1015 inpan not a credit card, 1040 card not of the bank named,
 *       1001 holder, ID number or phone missing or malformed, 1062 the user has XYBDCX0 (CardsEndpoints) debit cards,
 *       1067 another of the user's open debit cards has another holder or ID number (one holder per user: the app
 *       shows 18J's one custname on every row).
 *   commitTransaction.json busid 18I (bind a credit card)  pan, inpan, iebkcode -> {regstat: "1", sytm}. 1063 the debit
 *       card is not registered, 1064 it is not verified ("1"), 1015 / 1040 the credit card, 1065 it has CXBDXY0 open
 *       agreements.
 *   commitTransaction.json busid 18K (cancel an agreement)  pan, inpan -> 0000; 1066 no open agreement of the two.
 *   queryTrans.json busid 18J  qrytype, rownum (offset), pan, inpan:
 *       "5" -> {regstat, rownum} of the debit card pan (1063 not registered);
 *       "4" -> {info: [{status}], rownum} the agreement of pan and inpan ([] none);
 *       "6" -> {info: [{obankcode, oicon, obankname, ocardNo, status}], agrenum, rownum, oacctnum, custname} the user's
 *              debit cards that are not closed, PAGE_SIZE from offset rownum (reply rownum: offset of the next page);
 *       "2" -> {info: [{ibankcode, iicon, ibankname, icardNo, status}], agrenum, rownum, iacctnum, custname} the open
 *              agreements of debit card pan, paged the same way; 1016 other qrytype. oicon / iicon are empty, as
 *              CardsEndpoints' bankimg (the app shows its assets/<bankCode>.png).
 *
 * For other endpoint modules (package-private): fen(yuan) (a yuan amount text in fen, or -1).
 */
package com.chinamobile.schebao.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepaymentEndpoints implements PaymentServer.Module {

	static final long FREE_UP_TO_FEN = 100000;
	static final long FEE_PER_MILLE = 1;
	static final long MIN_FEE_FEN = 200;
	static final long MAX_FEE_FEN = 2500;
	static final long MAX_AMOUNT_FEN = 5000000;
	/** banks that answer the holder verification later */
	static final List<String> OFFLINE_BANKS = Arrays.asList("0103");
	static final long OFFLINE_VERIFY_MS = 1500;
	static final int PAGE_SIZE = 4;

	static class Order {
		String sid;
		String phone;
		String inpan;
		long amountFen;
		long feeFen;
		String pan;
		boolean paid;
	}

	static class Registration {
		String pan;
		CardsEndpoints.Bank bank;
		String holder;
		String idnumber;
		/** state once the bank has answered */
		String finalState;
		long answerAt;
		boolean closed;
		/** credit card -> open */
		final Map<String, Boolean> agreements = new LinkedHashMap<String, Boolean>();

		String state() {
			if (closed) {
				return "0";
			}
			return System.currentTimeMillis() < answerAt ? "2" : finalState;
		}

		int openAgreements() {
			int n = 0;
			for (Boolean open : agreements.values()) {
				if (open) {
					n++;
				}
			}
			return n;
		}
	}

	private final Map<String, Order> orders = new HashMap<String, Order>();
	/** phone -> debit card -> registration, in registering order */
	private final Map<String, LinkedHashMap<String, Registration>> registrations =
			new HashMap<String, LinkedHashMap<String, Registration>>();
	private int seq = 0;

	/** The fee of a repayment of amountFen, in fen. */
	static long fee(long amountFen) {
		if (amountFen <= FREE_UP_TO_FEN) {
			return 0;
		}
		long fee = (amountFen * FEE_PER_MILLE + 999) / 1000;
		return Math.min(MAX_FEE_FEN, Math.max(MIN_FEE_FEN, fee));
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		String busid = PaymentServer.v(p, "busid");
		if ("queryTrans.json".equals(path)) {
			if ("M50001".equals(busid)) {
				return queryFee(server, p);
			} else if ("18J".equals(busid)) {
				return query(server, p);
			}
		} else if ("commitTransaction.json".equals(path)) {
			if ("M90000".equals(busid)) {
				return repay(server, p);
			} else if ("18Q".equals(busid)) {
				return register(server, p);
			} else if ("18I".equals(busid)) {
				return bind(server, p);
			} else if ("18K".equals(busid)) {
				return cancel(server, p);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ repayment

	/** The amount in fen of a yuan text with at most two decimals, or -1. */
	static long fen(String yuan) {
		try {
			BigDecimal v = new BigDecimal(yuan);
			if (v.signum() <= 0 || v.scale() > 2) {
				return -1;
			}
			return v.movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** 信用卡还款手续费查询 (M50001) */
	private Object queryFee(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String inpan = PaymentServer.v(p, "inpan");
		CardsEndpoints.Bin bin = CardsEndpoints.binOf(inpan);
		if (bin == null || bin.type != 2) {
			return PaymentServer.fail("1015", "信用卡卡号无效");
		}
		long amountFen = fen(PaymentServer.v(p, "amount"));
		if (amountFen <= 0 || amountFen > MAX_AMOUNT_FEN) {
			return PaymentServer.fail("1052", "还款金额无效或超过单笔限额");
		}
		ReaderEndpoints.Card[] card = new ReaderEndpoints.Card[1];
		Object failed = server.reader().checkCard(server, p, card);
		if (failed != null) {
			return failed;
		}
		Order o = new Order();
		o.phone = u.phone;
		o.inpan = inpan;
		o.amountFen = amountFen;
		o.feeFen = fee(amountFen);
		o.pan = card[0].pan;
		synchronized (this) {
			o.sid = String.format("HK%012d", ++seq);
			orders.put(o.sid, o);
		}
		return PaymentServer.ok(PaymentServer.obj("price", String.valueOf(o.amountFen + o.feeFen), "fee",
				String.valueOf(o.feeFen), "sid", o.sid));
	}

	/** 信用卡还款 (M90000) */
	private Object repay(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		Order o;
		synchronized (this) {
			o = orders.get(PaymentServer.v(p, "srcsid"));
			if (o == null || !o.phone.equals(u.phone) || !o.inpan.equals(PaymentServer.v(p, "inpan"))
					|| fen(PaymentServer.v(p, "amount")) != o.amountFen) {
				return PaymentServer.fail("1060", "订单不存在");
			}
			if (o.paid) {
				return PaymentServer.fail("1061", "订单已支付");
			}
		}
		ReaderEndpoints.Card[] card = new ReaderEndpoints.Card[1];
		Object failed = server.reader().checkCard(server, p, card);
		if (failed != null) {
			return failed;
		}
		if (!card[0].pan.equals(o.pan)) {
			return PaymentServer.fail("1014", "请使用查询时的银行卡");
		}
		synchronized (this) {
			if (o.paid) {
				return PaymentServer.fail("1061", "订单已支付");
			}
			if (!server.reader().charge(o.pan, o.amountFen + o.feeFen)) {
				return PaymentServer.fail("1051", "余额不足");
			}
			o.paid = true;
		}
		if (server.reader().balance(o.inpan) >= 0) {
			server.reader().credit(o.inpan, o.amountFen);
		}
		CardsEndpoints.of(server).addRepayCard(u.phone, o.inpan);
		String sysref;
		synchronized (this) {
			sysref = String.format("%012d", ++seq);
		}
		MerchantEndpoints.add(u, "信用卡还款", o.amountFen, o.feeFen, o.pan, o.inpan, sysref, true);
		return PaymentServer.ok(PaymentServer.obj("sysref", sysref, "pan", ReaderEndpoints.masked(o.pan), "sytm",
				PaymentServer.now(), "sid", o.sid, "fee", String.valueOf(o.feeFen), "price",
				String.valueOf(o.amountFen + o.feeFen)));
	}

	// ------------------------------------------------------------------ debit cards and agreements

	private LinkedHashMap<String, Registration> registrations(String phone) {
		return registrations.computeIfAbsent(phone, k -> new LinkedHashMap<String, Registration>());
	}

	/** null when the card is a card of that type of the bank named, else the fail reply. */
	private static Object checkCard(String pan, int type, String bankCode) {
		CardsEndpoints.Bin bin = CardsEndpoints.binOf(pan);
		if (bin == null || bin.type != type) {
			return type == 1 ? PaymentServer.fail("1014", "借记卡卡号无效")
					: PaymentServer.fail("1015", "信用卡卡号无效");
		}
		if (CardsEndpoints.bank(bankCode) != bin.bank) {
			return PaymentServer.fail("1040", "卡号与所选银行不符");
		}
		return null;
	}

	private static int maxnum(String key) {
		return Integer.parseInt(CardsEndpoints.DICTIONARY.get(key)[1]);
	}

	/** 持卡人验证及信息登记 (18Q) */
	private Object register(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String pan = PaymentServer.v(p, "pan");
		String inpan = PaymentServer.v(p, "inpan");
		Object failed = checkCard(pan, 1, PaymentServer.v(p, "oebkcode"));
		if (failed == null) {
			failed = checkCard(inpan, 2, PaymentServer.v(p, "iebkcode"));
		}
		if (failed != null) {
			return failed;
		}
		String holder = PaymentServer.v(p, "custname");
		if (holder.length() == 0 || !PaymentServer.v(p, "idnumber").matches("\\d{15}|\\d{17}[0-9Xx]")
				|| !PaymentServer.validPhone(PaymentServer.v(p, "bkcontact"))) {
			return PaymentServer.fail("1001", "持卡人信息有误");
		}
		String tableHolder = server.reader().holder(pan);
		synchronized (this) {
			LinkedHashMap<String, Registration> mine = registrations(u.phone);
			Registration r = mine.get(pan);
			for (Registration other : mine.values()) {
				if (!other.closed && other != r && (!other.holder.equals(holder)
						|| !other.idnumber.equalsIgnoreCase(PaymentServer.v(p, "idnumber")))) {
					return PaymentServer.fail("1067", "还款储蓄卡须为同一持卡人");
				}
			}
			if (r == null || r.closed) {
				int open = 0;
				for (Registration other : mine.values()) {
					if (!other.closed) {
						open++;
					}
				}
				if (open >= maxnum("XYBDCX0")) {
					return PaymentServer.fail("1062", "还款储蓄卡数量已达上限");
				}
			}
			if (r == null) {
				r = new Registration();
				r.pan = pan;
				mine.put(pan, r);
			}
			r.bank = CardsEndpoints.binOf(pan).bank;
			r.holder = holder;
			r.idnumber = PaymentServer.v(p, "idnumber");
			r.closed = false;
			r.finalState = tableHolder != null && !tableHolder.equals(holder) ? "9" : "1";
			r.answerAt = OFFLINE_BANKS.contains(r.bank.code) ? System.currentTimeMillis() + OFFLINE_VERIFY_MS : 0;
			r.agreements.put(inpan, Boolean.TRUE);
			return PaymentServer.ok(PaymentServer.obj("regstat", r.state(), "sytm", PaymentServer.now()));
		}
	}

	/** 绑定信用卡 (18I) */
	private Object bind(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String inpan = PaymentServer.v(p, "inpan");
		synchronized (this) {
			Registration r = registrations(u.phone).get(PaymentServer.v(p, "pan"));
			if (r == null || r.closed) {
				return PaymentServer.fail("1063", "该储蓄卡未登记");
			}
			if (!"1".equals(r.state())) {
				return PaymentServer.fail("1064", "该储蓄卡未通过验证");
			}
			Object failed = checkCard(inpan, 2, PaymentServer.v(p, "iebkcode"));
			if (failed != null) {
				return failed;
			}
			if (!Boolean.TRUE.equals(r.agreements.get(inpan)) && r.openAgreements() >= maxnum("CXBDXY0")) {
				return PaymentServer.fail("1065", "该储蓄卡绑定的信用卡数量已达上限");
			}
			r.agreements.put(inpan, Boolean.TRUE);
			return PaymentServer.ok(PaymentServer.obj("regstat", "1", "sytm", PaymentServer.now()));
		}
	}

	/** 解除绑定 (18K) */
	private Object cancel(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		synchronized (this) {
			Registration r = registrations(u.phone).get(PaymentServer.v(p, "pan"));
			String inpan = PaymentServer.v(p, "inpan");
			if (r == null || r.closed || !Boolean.TRUE.equals(r.agreements.get(inpan))) {
				return PaymentServer.fail("1066", "绑定关系不存在");
			}
			r.agreements.put(inpan, Boolean.FALSE);
			if (r.openAgreements() == 0) {
				r.closed = true;
			}
			return PaymentServer.ok(null);
		}
	}

	/** 查询绑定账户 (18J) */
	private Object query(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String qrytype = PaymentServer.v(p, "qrytype");
		int offset = PaymentServer.rownum(p);
		synchronized (this) {
			LinkedHashMap<String, Registration> mine = registrations(u.phone);
			Registration r = mine.get(PaymentServer.v(p, "pan"));
			if ("5".equals(qrytype)) {
				if (r == null || r.closed) {
					return PaymentServer.fail("1063", "该储蓄卡未登记");
				}
				return PaymentServer.ok(PaymentServer.obj("regstat", r.state(), "rownum", "0"));
			} else if ("4".equals(qrytype)) {
				List<Object> info = new ArrayList<Object>();
				Boolean open = r == null ? null : r.agreements.get(PaymentServer.v(p, "inpan"));
				if (open != null) {
					info.add(PaymentServer.obj("status", open ? r.state() : "0"));
				}
				return PaymentServer.ok(PaymentServer.obj("info", info, "rownum", "0"));
			} else if ("6".equals(qrytype)) {
				List<Registration> listed = new ArrayList<Registration>();
				String holder = "";
				for (Registration each : mine.values()) {
					if (!each.closed) {
						listed.add(each);
						holder = each.holder;
					}
				}
				List<Object> info = new ArrayList<Object>();
				for (int i = offset; i < listed.size() && i < offset + PAGE_SIZE; i++) {
					Registration each = listed.get(i);
					info.add(PaymentServer.obj("obankcode", each.bank.code, "oicon", "", "obankname",
							each.bank.name, "ocardNo", each.pan, "status", each.state()));
				}
				return PaymentServer.ok(PaymentServer.obj("info", info, "agrenum", listed.size(), "rownum",
						offset + info.size(), "oacctnum", listed.size(), "custname", holder));
			} else if ("2".equals(qrytype)) {
				List<String> open = new ArrayList<String>();
				if (r != null && !r.closed) {
					for (Map.Entry<String, Boolean> e : r.agreements.entrySet()) {
						if (e.getValue()) {
							open.add(e.getKey());
						}
					}
				}
				List<Object> info = new ArrayList<Object>();
				for (int i = offset; i < open.size() && i < offset + PAGE_SIZE; i++) {
					CardsEndpoints.Bank bank = CardsEndpoints.binOf(open.get(i)).bank;
					info.add(PaymentServer.obj("ibankcode", bank.code, "iicon", "", "ibankname", bank.name,
							"icardNo", open.get(i), "status", r.state()));
				}
				return PaymentServer.ok(PaymentServer.obj("info", info, "agrenum", open.size(), "rownum",
						offset + info.size(), "iacctnum", open.size(), "custname", r == null ? "" : r.holder));
			}
			return PaymentServer.fail("1016", "查询类型有误");
		}
	}
}
