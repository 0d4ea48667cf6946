/* Stand-in part of the payment server (see PaymentServer): the bank tables and the saved bank cards of each user,
 * shared by credit-card repayment and transfer (the real server is not available here).
 *
 * Tables: BANKS (code, name, the aliases transfers name it by: bankaliasb (the code itself) for normal/next-day,
 * bankaliasp ("P" + code) for real-time; which of the three transfer modes it takes; the busids whose bank lists
 * carry it) and BINS (card number prefix -> bank, card type 1 debit / 2 credit). A card number is a card when it
 * has 13-19 digits, its Luhn check digit is right and a BIN matches. The dictionary of getParameter (key -> type,
 * value): DEZZXE0 the single-transfer limit, XYBDCX0 the repayment debit cards per user, CXBDXY0 the credit cards
 * per repayment debit card.
 * State: per user (phone), the saved cards, one numbering (cardId) for both kinds: repayment credit cards (added
 * when a credit card is repaid) and transfer payee cards (added when a transfer is paid).
 *
 * Endpoints (base URL + path):
 *   getbankByCardNo.json            cardNo, bankCode ("" any) -> {bankCode, bankName, cardType ("1" debit,
 *                                   "2" credit)}; 1014 not a card number (length, check digit, no BIN);
 *                                   1040 the card is of another bank than bankCode.
 *   getBankListForPay.json          bankCode ("" all), busid -> [{bankname, bankCode, bankimg, bankaliasb, bankaliasp,
 *                                   paymentflag, batchflag, commonflag}] the banks the busid serves (all banks for
 *                                   a busid no bank names); with a bankCode (code or alias) just that bank, 1041
 *                                   when the busid does not serve it. bankimg is empty: the app shows the logos it
 *                                   holds as assets/<bankCode>.png (a logo URL would be cached and read back with
 *                                   BitmapFactory.decodeFile, which Robolectric cannot do on this JDK without
 *                                   --add-opens java.base/java.io).
 *   getParameter.json               key, type -> type "0001": [{dictKey, dictValue}], "0002": {maxnum};
 *                                   1042 no such key of that type.
 *   getUserCardRecordForXYKHK.json  userToken, loginName -> [{cardId, cardNo, cardMemo}] the repayment cards
 *                                   ([]: none).
 *   getUserCardRecord.json          userToken, loginName, cardId ("" all) -> [{cardId, cardNo, accountName, bankName,
 *                                   bankFullName, bankFullNameCode, subBankFullNameCode, bankCode}] the payee cards;
 *                                   1024 no such card.
 *   updateUserCard.json             userToken, cardId, loginName, cardMemo -> 0000; 1024 no such card of the user.
 *   deleteUserCard.json             userToken, cardId, loginName -> 0000; 1024 no such card of the user.
 * Codes: 1004 session (no live token, or loginName not the session's user).
 *
 * For other endpoint modules (package-private), reached by CardsEndpoints.of(server):
 *   addRepayCard(phone, cardNo) -> cardId   saves a repaid credit card (once per number; the memo is kept);
 *   addPayeeCard(phone, cardNo, accountName, bankCode) -> cardId   saves a payee card (once per number; the
 *                                   name and bank are updated);
 *   binOf(cardNo) -> Bin {bank, type} or null;  bank(codeOrAlias) -> Bank or null;  serves(bank, busid).
 * API for tests: of(server), savedCardNumbers(phone), addRepayCard(phone, cardNo).
 */
package com.chinamobile.schebao.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardsEndpoints implements PaymentServer.Module {

	static final class Bank {
		final String code;
		final String name;
		final String aliasB;
		final String aliasP;
		/** real-time, next-day, normal transfers: "1" taken */
		final String paymentflag;
		final String batchflag;
		final String commonflag;
		/** busids whose bank list carries this bank */
		final List<String> busids;

		Bank(String code, String name, String flags, String... busids) {
			this.code = code;
			this.name = name;
			this.aliasB = code;
			this.aliasP = "P" + code;
			this.paymentflag = flags.substring(0, 1);
			this.batchflag = flags.substring(1, 2);
			this.commonflag = flags.substring(2, 3);
			this.busids = Arrays.asList(busids);
		}
	}

	static final class Bin {
		final String prefix;
		final Bank bank;
		/** 1 debit, 2 credit */
		final int type;

		Bin(String prefix, Bank bank, int type) {
			this.prefix = prefix;
			this.bank = bank;
			this.type = type;
		}
	}

	static final class SavedCard {
		String cardId;
		String cardNo;
		/** true: a repayment credit card; false: a transfer payee card */
		boolean repay;
		String memo = "";
		String accountName = "";
		Bank bank;
	}

	private static final String REPAY_BANKS = "M50001";
	private static final String CREDIT_BANKS = "18I";
	private static final String TRANSFER_BANKS = "M50010";
	private static final String LARGE_TRANSFER_BANKS = "M20021";

	static final List<Bank> BANKS = Collections.unmodifiableList(Arrays.asList(
			new Bank("0102", "工商银行", "111", REPAY_BANKS, CREDIT_BANKS, TRANSFER_BANKS),
			new Bank("0103", "农业银行", "011", REPAY_BANKS, CREDIT_BANKS, TRANSFER_BANKS),
			new Bank("0104", "中国银行", "111", REPAY_BANKS, CREDIT_BANKS, TRANSFER_BANKS),
			new Bank("0105", "建设银行", "111", REPAY_BANKS, CREDIT_BANKS, TRANSFER_BANKS),
			new Bank("0301", "交通银行", "001", CREDIT_BANKS, TRANSFER_BANKS),
			new Bank("0308", "招商银行", "111", REPAY_BANKS, CREDIT_BANKS, TRANSFER_BANKS,
					LARGE_TRANSFER_BANKS)));

	static final List<Bin> BINS;
	static {
		Map<String, Bank> b = new HashMap<String, Bank>();
		for (Bank bank : BANKS) {
			b.put(bank.code, bank);
		}
		BINS = Collections.unmodifiableList(Arrays.asList(
				new Bin("622202", b.get("0102"), 1), new Bin("625330", b.get("0102"), 2),
				new Bin("622848", b.get("0103"), 1), new Bin("622836", b.get("0103"), 2),
				new Bin("621661", b.get("0104"), 1), new Bin("625908", b.get("0104"), 2),
				new Bin("621700", b.get("0105"), 1), new Bin("436742", b.get("0105"), 2),
				new Bin("622260", b.get("0301"), 1), new Bin("622258", b.get("0301"), 2),
				new Bin("622588", b.get("0308"), 1), new Bin("439225", b.get("0308"), 2)));
	}

	/** getParameter: key -> {type, value}; type "0002" values are the maxnum. */
	static final Map<String, String[]> DICTIONARY;
	static {
		Map<String, String[]> d = new LinkedHashMap<String, String[]>();
		d.put("DEZZXE0", new String[] { "0001", "单笔转账金额超过5万元需开通大额转账|50000" });
		d.put("XYBDCX0", new String[] { "0002", "3" });
		d.put("CXBDXY0", new String[] { "0002", "5" });
		DICTIONARY = Collections.unmodifiableMap(d);
	}

	private final Map<String, List<SavedCard>> cardsByPhone = new HashMap<String, List<SavedCard>>();
	private int cardSeq = 0;

	// ------------------------------------------------------------------ API

	/** The module of that server. */
	public static CardsEndpoints of(PaymentServer server) {
		return server.module(CardsEndpoints.class);
	}

	/** The numbers of the user's saved cards (repayment cards, then payee cards), in saving order. */
	public synchronized List<String> savedCardNumbers(String phone) {
		List<String> numbers = new ArrayList<String>();
		for (boolean repay : new boolean[] { true, false }) {
			for (SavedCard c : cards(phone)) {
				if (c.repay == repay) {
					numbers.add(c.cardNo);
				}
			}
		}
		return numbers;
	}

	// ------------------------------------------------------------------ for other modules

	/** Saves a repaid credit card for the user (once per number); its cardId. */
	public synchronized String addRepayCard(String phone, String cardNo) {
		SavedCard c = find(phone, cardNo, true);
		if (c == null) {
			c = newCard(phone, cardNo, true);
		}
		return c.cardId;
	}

	/** Saves a payee card for the user (once per number; name and bank updated); its cardId. */
	synchronized String addPayeeCard(String phone, String cardNo, String accountName, String bankCode) {
		SavedCard c = find(phone, cardNo, false);
		if (c == null) {
			c = newCard(phone, cardNo, false);
		}
		c.accountName = accountName;
		Bank bank = bank(bankCode);
		c.bank = bank != null ? bank : binOf(cardNo) != null ? binOf(cardNo).bank : null;
		return c.cardId;
	}

	/** The BIN entry of a card number, or null when it is not a card number. */
	static Bin binOf(String cardNo) {
		if (!isCardNumber(cardNo)) {
			return null;
		}
		for (Bin bin : BINS) {
			if (cardNo.startsWith(bin.prefix)) {
				return bin;
			}
		}
		return null;
	}

	/** 13-19 digits with a right Luhn check digit. */
	private static boolean isCardNumber(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** The bank with that code or alias, or null. */
	static Bank bank(String codeOrAlias) {
		for (Bank bank : BANKS) {
			if (bank.code.equals(codeOrAlias) || bank.aliasB.equals(codeOrAlias) || bank.aliasP.equals(codeOrAlias)) {
				return bank;
			}
		}
		return null;
	}

	/** Whether the busid's bank list carries the bank (a busid no bank names carries all). */
	static boolean serves(Bank bank, String busid) {
		for (Bank b : BANKS) {
			if (b.busids.contains(busid)) {
				return bank.busids.contains(busid);
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("getbankByCardNo.json".equals(path)) {
			return getbankByCardNo(p);
		} else if ("getBankListForPay.json".equals(path)) {
			return getBankListForPay(p);
		} else if ("getParameter.json".equals(path)) {
			return getParameter(p);
		} else if ("getUserCardRecordForXYKHK.json".equals(path)) {
			return cardRecords(server, p, true);
		} else if ("getUserCardRecord.json".equals(path)) {
			return cardRecords(server, p, false);
		} else if ("updateUserCard.json".equals(path)) {
			return editCard(server, p, false);
		} else if ("deleteUserCard.json".equals(path)) {
			return editCard(server, p, true);
		}
		return null;
	}

	private static Object getbankByCardNo(Map<String, String> p) {
		Bin bin = binOf(PaymentServer.v(p, "cardNo").replace(" ", ""));
		if (bin == null) {
			return PaymentServer.fail("1014", "无效卡号");
		}
		String bankCode = PaymentServer.v(p, "bankCode");
		if (bankCode.length() > 0 && bank(bankCode) != bin.bank) {
			return PaymentServer.fail("1040", "卡号与所选银行不符");
		}
		return PaymentServer.ok(PaymentServer.obj("bankCode", bin.bank.code, "bankName", bin.bank.name, "cardType",
				String.valueOf(bin.type)));
	}

	private static Object getBankListForPay(Map<String, String> p) {
		String busid = PaymentServer.v(p, "busid");
		String bankCode = PaymentServer.v(p, "bankCode");
		List<Object> list = new ArrayList<Object>();
		if (bankCode.length() > 0) {
			Bank bank = bank(bankCode);
			if (bank == null || !serves(bank, busid)) {
				return PaymentServer.fail("1041", "暂不支持该银行");
			}
			list.add(bankItem(bank));
			return PaymentServer.ok(list);
		}
		for (Bank bank : BANKS) {
			if (serves(bank, busid)) {
				list.add(bankItem(bank));
			}
		}
		return PaymentServer.ok(list);
	}

	private static Map<String, Object> bankItem(Bank bank) {
		return PaymentServer.obj("bankname", bank.name, "bankCode", bank.code, "bankimg", "", "bankaliasb",
				bank.aliasB, "bankaliasp", bank.aliasP,
				"paymentflag", bank.paymentflag, "batchflag", bank.batchflag, "commonflag", bank.commonflag);
	}

	private static Object getParameter(Map<String, String> p) {
		String[] entry = DICTIONARY.get(PaymentServer.v(p, "key"));
		String type = PaymentServer.v(p, "type");
		if (entry == null || !entry[0].equals(type)) {
			return PaymentServer.fail("1042", "参数不存在");
		}
		if ("0002".equals(type)) {
			return PaymentServer.ok(PaymentServer.obj("maxnum", entry[1]));
		}
		List<Object> list = new ArrayList<Object>();
		list.add(PaymentServer.obj("dictKey", PaymentServer.v(p, "key"), "dictValue", entry[1]));
		return PaymentServer.ok(list);
	}

	private Object cardRecords(PaymentServer server, Map<String, String> p, boolean repay) {
		PaymentServer.User u = server.sessionUser(p, "loginName");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String cardId = PaymentServer.v(p, "cardId");
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			for (SavedCard c : cards(u.phone)) {
				if (c.repay != repay || (!repay && cardId.length() > 0 && !cardId.equals(c.cardId))) {
					continue;
				}
				if (repay) {
					list.add(PaymentServer.obj("cardId", c.cardId, "cardNo", c.cardNo, "cardMemo", c.memo));
				} else {
					String code = c.bank == null ? "" : c.bank.code;
					String name = c.bank == null ? "" : c.bank.name;
					list.add(PaymentServer.obj("cardId", c.cardId, "cardNo", c.cardNo, "accountName", c.accountName,
							"bankName", name, "bankFullName", name, "bankFullNameCode", code, "subBankFullNameCode",
							code, "bankCode", code));
				}
			}
		}
		if (!repay && cardId.length() > 0 && list.isEmpty()) {
			return PaymentServer.fail("1024", "卡片不存在");
		}
		return PaymentServer.ok(list);
	}

	private Object editCard(PaymentServer server, Map<String, String> p, boolean delete) {
		PaymentServer.User u = server.sessionUser(p, "loginName");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		String cardId = PaymentServer.v(p, "cardId");
		synchronized (this) {
			for (SavedCard c : cards(u.phone)) {
				if (c.cardId.equals(cardId)) {
					if (delete) {
						cards(u.phone).remove(c);
					} else {
						c.memo = PaymentServer.v(p, "cardMemo");
					}
					return PaymentServer.ok(null);
				}
			}
		}
		return PaymentServer.fail("1024", "卡片不存在");
	}

	// ------------------------------------------------------------------ state

	private List<SavedCard> cards(String phone) {
		return cardsByPhone.computeIfAbsent(phone, k -> new ArrayList<SavedCard>());
	}

	private SavedCard find(String phone, String cardNo, boolean repay) {
		for (SavedCard c : cards(phone)) {
			if (c.repay == repay && c.cardNo.equals(cardNo)) {
				return c;
			}
		}
		return null;
	}

	private SavedCard newCard(String phone, String cardNo, boolean repay) {
		SavedCard c = new SavedCard();
		cardSeq++;
		c.cardId = String.valueOf(cardSeq);
		c.cardNo = cardNo;
		c.repay = repay;
		cards(phone).add(c);
		return c;
	}
}
