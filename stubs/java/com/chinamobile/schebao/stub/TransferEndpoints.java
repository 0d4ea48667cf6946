/* Stand-in part of the payment server (see PaymentServer): transfers, their fee rules, large-amount accounts and the
 * large-amount application (the real server is not available here).
 *
 * Tables: the transfer fee rules (feeId 1 normal, 2 next-day, 3 real-time: rate on the amount, minimum and maximum
 * in fen); the single-transfer limit is CardsEndpoints' dictionary value DEZZXE0 ("text|yuan"); the business
 * descriptions of getBusiDesc; the large-amount cities (dictionary G_CMB_AREA).
 * State: the transfers by sid (made by the query, marked paid by the commit); per user (phone) the cards paid from,
 * the large-amount accounts (card, holder, bank, status 1 open / 9 failed) and the large-amount application
 * (status 1 under review, 2 approved, 3 refused).
 *
 * Endpoints (base URL + path):
 *   getFee.json                  feeId, busid -> feeId "0": [{feeId, minFee, maxFee, chargeRate, transName}] the
 *                                busid's rules; else {feeId, isfixed, minFee, maxFee, chargeRate, transName};
 *                                1043 no such rule.
 *   getBusiDesc.json             code -> [{id, aName, aImg, aUrl, aContent, reqSys, note}] ([]: none).
 *   getCommonDict.json           dictKey G_CMB_AREA -> {G_CMB_AREA: [{code, name}]} (other keys: not this module's).
 *   queryRemitTrans.json busid M50010 (transfer query)   userToken, mobile, billno (payee card), blname (payee),
 *                                qscode (bank code or alias), tranType (fee id), amount (yuan) -> {price, fee (fen), sid,
 *                                billno, orderId}; the fee is the rule's rate on the amount, rounded half up, kept
 *                                between its minimum and maximum. Checks: 1004 session, 1014 payee card not a card
 *                                number, 1041 bank not served, 1040 card of another bank, 1045 no payee name, 1046
 *                                mode not taken by the bank, 1044 amount not 1.00-9999999.99 yuan.
 *   commitRemitTransaction.json busid M80001 (transfer)   srcsid, orderId, billno, amount, fee (fen), savMark,
 *                                userToken, termid, otrack, rnd, pinkey -> {pan (masked), sysref, sid, sytm, price,
 *                                fee}; the paying card (ReaderEndpoints' table) is charged amount + fee, the payee
 *                                card (when in the table) credited the amount, and with savMark "1" the payee is
 *                                saved among the user's payee cards (CardsEndpoints). Checks, in order: session,
 *                                terminal, card, issuer, PIN (ReaderEndpoints.checkCard); 1047 no such pending
 *                                transfer of the user; 1048 order, payee, amount or fee differ from the query;
 *                                00E amount over the limit and the paying card not an open large-amount account of
 *                                the user; 00P4 a card the user has not paid from while MAX_PAY_CARDS are in use
 *                                (the client's "转出卡张数超限"); 1051 balance too low.
 *   queryTrans.json busid M20021 (open large-amount)   userToken, mobile, pan, blname, ebkname, ebkcode -> 0000;
 *                                the account is open (1) when the card is in the card table, else failed (9).
 *                                Checks: 1004, 1014, 1052 not a debit card, 1041 bank not served for M20021, 1040
 *                                card of another bank, 1045 no name, 1053 the card is already open.
 *   queryTrans.json busid M50030 (list)   userToken, mobile, rownum (offset) -> {info, acctsum, rownum}: up to
 *                                PAGE accounts from the offset joined by "^^", each cardNo||name||bankname||
 *                                verifyStatus||bankimg (bankimg the name of the bank's logo among the app's assets,
 *                                <code>.png, as CardsEndpoints' bank list has it); info "" when none; rownum the
 *                                offset after this page.
 *   queryTrans.json busid M30030 (close)   userToken, mobile, pan -> 0000 (the account is removed); 1054 no such
 *                                account.
 *   business/channel/cmb/largeapply/{phone}.json   userToken, verifyType, city, gender, phonenum, email,
 *                                businessAddr, businessName, companyName, mailingAddress, officePhone -> 0000 (the
 *                                application is under review); 1004, 1056 a field missing or malformed, 1057 an
 *                                application under review or approved already.
 *
 * API for tests: of(server), addPayee(phone, cardNo, name) saves a payee as a paid transfer does,
 * reviewLargeApply(phone, approved), bigAmountStatus(phone, pan) (null: no account).
 * Paid transfers join the user's transaction records, and the application's status is the user's CMB_LARGE_APPLY
 * merchant status (MerchantEndpoints).
 */
package com.chinamobile.schebao.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferEndpoints implements PaymentServer.Module {

	static final class FeeRule {
		final String feeId;
		final String transName;
		final String chargeRate;
		final long minFen;
		final long maxFen;

		FeeRule(String feeId, String transName, String chargeRate, long minFen, long maxFen) {
			this.feeId = feeId;
			this.transName = transName;
			this.chargeRate = chargeRate;
			this.minFen = minFen;
			this.maxFen = maxFen;
		}
	}

	/** busid -> its fee rules */
	private static final Map<String, List<FeeRule>> FEE_RULES = new HashMap<String, List<FeeRule>>();
	static {
		List<FeeRule> transfer = new ArrayList<FeeRule>();
		transfer.add(new FeeRule("1", "普通到账", "0.001", 200, 2500));
		transfer.add(new FeeRule("2", "次日到账", "0.0015", 300, 3500));
		transfer.add(new FeeRule("3", "实时到账", "0.002", 500, 5000));
		FEE_RULES.put("M50010", transfer);
	}

	/** Distinct cards a user may pay transfers from. */
	static final int MAX_PAY_CARDS = 3;
	/** Large-amount accounts per page of the list. */
	static final int PAGE = 10;

	private static final String[][] CMB_AREAS = { { "110000", "北京" }, { "310000", "上海" },
			{ "440300", "广东-深圳" }, { "510100", "四川-成都" } };

	static final class Pending {
		String sid;
		String phone;
		String orderId;
		String payee;
		String payeeName;
		String bankCode;
		long amountFen;
		long feeFen;
		boolean paid;
		String sysref;
		String time;
	}

	static final class Account {
		String pan;
		String name;
		CardsEndpoints.Bank bank;
		String status;
	}

	private final PaymentServer server;
	private final Map<String, Pending> pending = new HashMap<String, Pending>();
	private final Map<String, Set<String>> payCards = new HashMap<String, Set<String>>();
	private final Map<String, List<Account>> accounts = new HashMap<String, List<Account>>();
	private final Map<String, Integer> applications = new HashMap<String, Integer>();
	private int seq = 0;

	TransferEndpoints(PaymentServer server) {
		this.server = server;
	}

	// ------------------------------------------------------------------ API

	/** The module of that server. */
	public static TransferEndpoints of(PaymentServer server) {
		return server.module(TransferEndpoints.class);
	}

	/** Saves a payee card (of the bank its number names) among the user's payees, as a paid transfer does. */
	public void addPayee(String phone, String cardNo, String name) {
		CardsEndpoints.of(server).addPayeeCard(phone, cardNo, name, CardsEndpoints.binOf(cardNo).bank.code);
	}

	/** Ends the review of the user's large-amount application: approved (2) or refused (3). */
	public synchronized void reviewLargeApply(String phone, boolean approved) {
		if (applications.containsKey(phone)) {
			applications.put(phone, approved ? 2 : 3);
			MerchantEndpoints.setMerchantStatus(phone, "CMB_LARGE_APPLY", approved ? "2" : "3");
		}
	}

	/** The status of the user's large-amount account for that card ("1" open, "9" failed), or null. */
	public synchronized String bigAmountStatus(String phone, String pan) {
		Account a = account(phone, pan);
		return a == null ? null : a.status;
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		String busid = PaymentServer.v(p, "busid");
		if ("getFee.json".equals(path)) {
			return getFee(p);
		} else if ("getBusiDesc.json".equals(path)) {
			return getBusiDesc(p);
		} else if ("getCommonDict.json".equals(path) && "G_CMB_AREA".equals(PaymentServer.v(p, "dictKey"))) {
			return cmbAreas();
		} else if ("queryRemitTrans.json".equals(path) && "M50010".equals(busid)) {
			return queryTransfer(server, p);
		} else if ("commitRemitTransaction.json".equals(path) && "M80001".equals(busid)) {
			return commitTransfer(server, p);
		} else if ("queryTrans.json".equals(path) && "M20021".equals(busid)) {
			return openBigAmount(server, p);
		} else if ("queryTrans.json".equals(path) && "M50030".equals(busid)) {
			return listBigAmount(server, p);
		} else if ("queryTrans.json".equals(path) && "M30030".equals(busid)) {
			return closeBigAmount(server, p);
		} else if (path.startsWith("business/channel/cmb/largeapply/") && path.endsWith(".json")) {
			return largeApply(server, path.substring("business/channel/cmb/largeapply/".length(), path.length() - 5), p);
		}
		return null;
	}

	// ------------------------------------------------------------------ fee rules, descriptions, areas

	private static Object getFee(Map<String, String> p) {
		List<FeeRule> rules = FEE_RULES.get(PaymentServer.v(p, "busid"));
		String feeId = PaymentServer.v(p, "feeId");
		if (rules != null && "0".equals(feeId)) {
			List<Object> list = new ArrayList<Object>();
			for (FeeRule r : rules) {
				list.add(PaymentServer.obj("feeId", r.feeId, "minFee", String.valueOf(r.minFen), "maxFee",
						String.valueOf(r.maxFen), "chargeRate", r.chargeRate, "transName", r.transName));
			}
			return PaymentServer.ok(list);
		}
		FeeRule r = rules == null ? null : rule(rules, feeId);
		if (r == null) {
			return PaymentServer.fail("1043", "无此收费规则");
		}
		return PaymentServer.ok(PaymentServer.obj("feeId", r.feeId, "isfixed", "0", "minFee", String.valueOf(r.minFen),
				"maxFee", String.valueOf(r.maxFen), "chargeRate", r.chargeRate, "transName", r.transName));
	}

	private static FeeRule rule(List<FeeRule> rules, String feeId) {
		for (FeeRule r : rules) {
			if (r.feeId.equals(feeId)) {
				return r;
			}
		}
		return null;
	}

	/** The rule's fee in fen for an amount in fen: rate on the amount, half up, between minimum and maximum. */
	static long fee(FeeRule r, long amountFen) {
		long fen = new BigDecimal(amountFen).multiply(new BigDecimal(r.chargeRate)).setScale(0, BigDecimal.ROUND_HALF_UP)
				.longValue();
		return Math.min(Math.max(fen, r.minFen), r.maxFen);
	}

	private static Object getBusiDesc(Map<String, String> p) {
		String code = PaymentServer.v(p, "code");
		List<Object> list = new ArrayList<Object>();
		if (code.startsWith("M50010") || "M20021".equals(code)) {
			list.add(PaymentServer.obj("id", code, "aName", "转账汇款服务协议", "aImg", "", "aUrl", "", "aContent",
					"<p>转账汇款服务由您用刷卡器刷本人银行卡付款，款项按您选择的到账方式转入收款卡。</p>"
							+ "<p>单笔转账金额超过限额时，须先开通大额转账。</p>",
					"reqSys", "", "note", ""));
		}
		return PaymentServer.ok(list);
	}

	private static Object cmbAreas() {
		List<Object> list = new ArrayList<Object>();
		for (String[] a : CMB_AREAS) {
			list.add(PaymentServer.obj("code", a[0], "name", a[1]));
		}
		return PaymentServer.ok(PaymentServer.obj("G_CMB_AREA", list));
	}

	// ------------------------------------------------------------------ transfer

	/** 转账汇款查询 (M50010) */
	private Object queryTransfer(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String payee = PaymentServer.v(p, "billno");
		CardsEndpoints.Bin bin = CardsEndpoints.binOf(payee);
		if (bin == null) {
			return PaymentServer.fail("1014", "收款卡号无效");
		}
		CardsEndpoints.Bank bank = CardsEndpoints.bank(PaymentServer.v(p, "qscode"));
		if (bank == null || !CardsEndpoints.serves(bank, "M50010")) {
			return PaymentServer.fail("1041", "暂不支持该银行");
		}
		if (bin.bank != bank) {
			return PaymentServer.fail("1040", "收款卡号与收款银行不符");
		}
		String name = PaymentServer.v(p, "blname");
		if (name.length() == 0) {
			return PaymentServer.fail("1045", "请输入收款人姓名");
		}
		String mode = PaymentServer.v(p, "tranType");
		FeeRule r = rule(FEE_RULES.get("M50010"), mode);
		String flag = "1".equals(mode) ? bank.commonflag : "2".equals(mode) ? bank.batchflag : bank.paymentflag;
		if (r == null || !"1".equals(flag)) {
			return PaymentServer.fail("1046", "收款银行不支持该到账方式");
		}
		long amount = RepaymentEndpoints.fen(PaymentServer.v(p, "amount"));
		if (amount < 100 || amount > 999999999L) {
			return PaymentServer.fail("1044", "转账金额应在1元至9999999.99元之间");
		}
		Pending t = new Pending();
		t.phone = u.phone;
		t.payee = payee;
		t.payeeName = name;
		t.bankCode = bank.code;
		t.amountFen = amount;
		t.feeFen = fee(r, amount);
		t.sid = server.hex(8);
		synchronized (this) {
			t.orderId = PaymentServer.now() + String.format("%06d", ++seq);
			pending.put(t.sid, t);
		}
		return PaymentServer.ok(PaymentServer.obj("price", String.valueOf(t.amountFen + t.feeFen), "fee",
				String.valueOf(t.feeFen), "sid", t.sid, "billno", t.payee, "orderId", t.orderId));
	}

	/** 转账汇款付款 (M80001) */
	private Object commitTransfer(PaymentServer server, Map<String, String> p) {
		ReaderEndpoints.Card[] found = new ReaderEndpoints.Card[1];
		Object failed = server.reader().checkCard(server, p, found);
		if (failed != null) {
			return failed;
		}
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String pan = found[0].pan;
		Pending t;
		synchronized (this) {
			t = pending.get(PaymentServer.v(p, "srcsid"));
			if (t == null || t.paid || !t.phone.equals(u.phone)) {
				return PaymentServer.fail("1047", "订单不存在或已支付");
			}
			if (!t.orderId.equals(PaymentServer.v(p, "orderId")) || !t.payee.equals(PaymentServer.v(p, "billno"))
					|| t.amountFen != RepaymentEndpoints.fen(PaymentServer.v(p, "amount"))
					|| !String.valueOf(t.feeFen).equals(PaymentServer.v(p, "fee"))) {
				return PaymentServer.fail("1048", "订单信息不符");
			}
			if (t.amountFen > limitFen() && !"1".equals(bigAmountStatus(u.phone, pan))) {
				return PaymentServer.fail("00E", "单笔转账金额超过限额，请先为付款卡开通大额转账");
			}
			Set<String> cards = payCards.computeIfAbsent(u.phone, k -> new HashSet<String>());
			if (!cards.contains(pan) && cards.size() >= MAX_PAY_CARDS) {
				return PaymentServer.fail("00P4", "转出卡张数超限");
			}
			if (!server.reader().charge(pan, t.amountFen + t.feeFen)) {
				return PaymentServer.fail("1051", "余额不足");
			}
			cards.add(pan);
			t.paid = true;
			t.sysref = String.format("%012d", ++seq);
			t.time = PaymentServer.now();
		}
		MerchantEndpoints.add(u, "转账", t.amountFen, t.feeFen, pan, t.payee, t.sysref, true);
		if (server.reader().balance(t.payee) >= 0) {
			server.reader().credit(t.payee, t.amountFen);
		}
		if ("1".equals(PaymentServer.v(p, "savMark"))) {
			CardsEndpoints.of(server).addPayeeCard(u.phone, t.payee, t.payeeName, t.bankCode);
		}
		return PaymentServer.ok(PaymentServer.obj("pan", ReaderEndpoints.masked(pan), "sysref", t.sysref, "sid", t.sid,
				"sytm", t.time, "price", String.valueOf(t.amountFen + t.feeFen), "fee", String.valueOf(t.feeFen)));
	}

	/** The single-transfer limit in fen (dictionary DEZZXE0, "text|yuan"). */
	private static long limitFen() {
		String value = CardsEndpoints.DICTIONARY.get("DEZZXE0")[1];
		return new BigDecimal(value.substring(value.indexOf('|') + 1)).movePointRight(2).longValue();
	}

	// ------------------------------------------------------------------ large-amount accounts

	private Account account(String phone, String pan) {
		List<Account> list = accounts.get(phone);
		if (list != null) {
			for (Account a : list) {
				if (a.pan.equals(pan)) {
					return a;
				}
			}
		}
		return null;
	}

	/** 开通大额转账 (M20021) */
	private Object openBigAmount(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String pan = PaymentServer.v(p, "pan");
		CardsEndpoints.Bin bin = CardsEndpoints.binOf(pan);
		if (bin == null) {
			return PaymentServer.fail("1014", "无效卡号");
		}
		if (bin.type != 1) {
			return PaymentServer.fail("1052", "请使用储蓄卡开通大额转账");
		}
		CardsEndpoints.Bank bank = CardsEndpoints.bank(PaymentServer.v(p, "ebkcode"));
		if (bank == null || !CardsEndpoints.serves(bank, "M20021")) {
			return PaymentServer.fail("1041", "暂不支持该银行");
		}
		if (bin.bank != bank) {
			return PaymentServer.fail("1040", "卡号与所选银行不符");
		}
		String name = PaymentServer.v(p, "blname");
		if (name.length() == 0) {
			return PaymentServer.fail("1045", "请输入持卡人姓名");
		}
		boolean known = server.reader().balance(pan) >= 0;
		synchronized (this) {
			Account a = account(u.phone, pan);
			if (a != null && "1".equals(a.status)) {
				return PaymentServer.fail("1053", "该卡已开通大额转账");
			}
			if (a == null) {
				a = new Account();
				a.pan = pan;
				accounts.computeIfAbsent(u.phone, k -> new ArrayList<Account>()).add(a);
			}
			a.name = name;
			a.bank = bank;
			a.status = known ? "1" : "9";
		}
		return PaymentServer.ok(null);
	}

	/** 查询大额转账卡 (M50030) */
	private Object listBigAmount(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		int offset = PaymentServer.rownum(p);
		StringBuilder info = new StringBuilder();
		int total;
		int end;
		synchronized (this) {
			List<Account> list = accounts.get(u.phone);
			total = list == null ? 0 : list.size();
			end = Math.min(total, offset + PAGE);
			for (int i = offset; i < end; i++) {
				Account a = list.get(i);
				if (info.length() > 0) {
					info.append("^^");
				}
				info.append(a.pan).append("||").append(a.name).append("||").append(a.bank.name).append("||")
						.append(a.status).append("||").append(a.bank.code).append(".png");
			}
		}
		return PaymentServer.ok(PaymentServer.obj("info", info.toString(), "acctsum", String.valueOf(total), "rownum",
				String.valueOf(Math.max(offset, end))));
	}

	/** 关闭大额转账 (M30030) */
	private Object closeBigAmount(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		synchronized (this) {
			Account a = account(u.phone, PaymentServer.v(p, "pan"));
			if (a == null) {
				return PaymentServer.fail("1054", "无此大额转账卡");
			}
			accounts.get(u.phone).remove(a);
		}
		return PaymentServer.ok(null);
	}

	/** 大额开户申请 */
	private Object largeApply(PaymentServer server, String phone, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, null);
		if (u == null || !u.phone.equals(phone)) {
			return PaymentServer.sessionFail();
		}
		Map<String, String> missing = new LinkedHashMap<String, String>();
		missing.put("businessName", "公司名称");
		missing.put("companyName", "店铺名称");
		missing.put("mailingAddress", "寄送地址");
		for (Map.Entry<String, String> e : missing.entrySet()) {
			if (PaymentServer.v(p, e.getKey()).length() == 0) {
				return PaymentServer.fail("1056", "请填写" + e.getValue());
			}
		}
		if (!PaymentServer.validPhone(PaymentServer.v(p, "phonenum"))) {
			return PaymentServer.fail("1056", "手机号码有误");
		}
		if (!PaymentServer.v(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return PaymentServer.fail("1056", "邮箱地址有误");
		}
		if (!PaymentServer.v(p, "gender").matches("[12]")) {
			return PaymentServer.fail("1056", "请选择性别");
		}
		synchronized (this) {
			Integer status = applications.get(phone);
			if (status != null && status.intValue() != 3) {
				return PaymentServer.fail("1057", "您已提交过大额申请");
			}
			applications.put(phone, 1);
			MerchantEndpoints.setMerchantStatus(phone, "CMB_LARGE_APPLY", "1");
		}
		return PaymentServer.ok(null);
	}
}
