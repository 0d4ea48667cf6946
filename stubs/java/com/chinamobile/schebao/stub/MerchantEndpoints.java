/* Stand-in part of the payment server (see PaymentServer): the endpoints of the merchant main screen and the
 * transaction records (the real server is not available here).
 *
 * State (one server per JVM): the users' TRANSACTION RECORDS (phone, type name, amount and fee in fen, paying card,
 * receiving account, reference number, time, success); each user's MERCHANT RECORD (state 0 not open, 1 open,
 * 2 frozen, 3 verifying, 4 awaiting the second review, and its details), kept by the bank's back office; each user's
 * merchant statuses (code -> status); the G_CFG configuration dictionary.
 *
 * Endpoints (base URL + path):
 *   queryQuancunRecords.json      userToken, mobile, page (from 1), pageSize, startDate, endDate
 *                                 (yyyy-MM-dd HH:mm:ss, both included), dealType, status (SUCCESS | FAILURE),
 *                                 cardNo ("" = any)
 *       -> {totalCount, totalPage, successAmount, successCount, cancelAmount, cancelCount,
 *           records:[{dealTypeName, dealAmount, handlingCharge, sysSeq, paymentAccount, collectionAccount,
 *           dealDateTime, status, dealTerminalTypeName, payTypeName}], totals:[{dealTypeName, successCount,
 *           successAmount}]}: the user's records in the period, newest first, one page of them; amounts in yuan
 *           ("12.30"); the sums count the successful records of the period, revocations (a type name with 撤销)
 *           under cancel. 1004 session, 1001 a malformed date or page.
 *   queryMerchantInfo.json        userToken, mobile -> {merchantState, realName, mobileNo, email, businessName,
 *                                 province, city, district, homeAddr, idCardNo, accountType, accountNo} the user's
 *                                 merchant record ({merchantState: 0} when there is none). 1004 session.
 *   queryMerChantStatusList.json  userToken, mobile -> [{code, status}] the user's merchant statuses. 1004 session.
 *   getCommonDict.json            dictKey G_CFG -> {G_CFG: {name: value}}; other dictionaries are not this module's.
 *
 * For other endpoint modules (package-private): add(user, dealTypeName, amountFen, feeFen, pan, collectionAccount,
 * sysRef, success) records a transaction of the user at this moment; yuan(fen) writes an amount in yuan ("12.30").
 * API for tests: addRecord(phone, dealTypeName, amountFen, feeFen, pan, collectionAccount, success, time),
 * setMerchant(phone, state, name, value, ...) (the record's details by the reply's names), setMerchantStatus(phone,
 * code, status), setConfig(name, value).
 */
package com.chinamobile.schebao.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MerchantEndpoints implements PaymentServer.Module {

	static class Record {
		String phone, dealTypeName, pan, collectionAccount, sysSeq;
		long amountFen, feeFen, time;
		boolean success;
	}

	private static final List<Record> records = new ArrayList<Record>();
	/** phone -> merchant record: merchantState and the details */
	private static final Map<String, Map<String, Object>> merchants = new HashMap<String, Map<String, Object>>();
	private static final Map<String, Map<String, String>> statuses = new HashMap<String, Map<String, String>>();
	private static final Map<String, String> config = new LinkedHashMap<String, String>();
	private static long seq = 0;

	// ------------------------------------------------------------------ API

	/** A transaction of the user (phone) at that time; pan the paying card. */
	public static synchronized void addRecord(String phone, String dealTypeName, long amountFen, long feeFen,
			String pan, String collectionAccount, boolean success, Date time) {
		Record r = new Record();
		r.phone = phone;
		r.dealTypeName = dealTypeName;
		r.amountFen = amountFen;
		r.feeFen = feeFen;
		r.pan = pan;
		r.collectionAccount = collectionAccount;
		r.sysSeq = String.format("%012d", ++seq);
		r.success = success;
		r.time = time.getTime();
		records.add(r);
	}

	/** The user's merchant record as the back office sets it: its state and details (name, value, ...). */
	public static synchronized void setMerchant(String phone, int state, String... details) {
		Map<String, Object> merchant = PaymentServer.obj((Object[]) details);
		merchant.put("merchantState", String.valueOf(state));
		merchants.put(phone, merchant);
	}

	public static synchronized void setMerchantStatus(String phone, String code, String status) {
		statuses.computeIfAbsent(phone, k -> new LinkedHashMap<String, String>()).put(code, status);
	}

	/** An entry of the G_CFG dictionary. */
	public static synchronized void setConfig(String name, String value) {
		config.put(name, value);
	}

	// ------------------------------------------------------------------ for other modules

	/** Records a transaction of the user now; sysRef null gives it a reference number of its own. */
	static synchronized void add(PaymentServer.User u, String dealTypeName, long amountFen, long feeFen, String pan,
			String collectionAccount, String sysRef, boolean success) {
		addRecord(u.phone, dealTypeName, amountFen, feeFen, pan, collectionAccount, success, new Date());
		if (sysRef != null) {
			records.get(records.size() - 1).sysSeq = sysRef;
		}
	}

	// ------------------------------------------------------------------ endpoints

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("queryQuancunRecords.json".equals(path)) {
			return queryRecords(server, p);
		} else if ("queryMerchantInfo.json".equals(path)) {
			return merchantInfo(server, p);
		} else if ("queryMerChantStatusList.json".equals(path)) {
			return statusList(server, p);
		} else if ("getCommonDict.json".equals(path) && "G_CFG".equals(PaymentServer.v(p, "dictKey"))) {
			synchronized (MerchantEndpoints.class) {
				return PaymentServer.ok(PaymentServer.obj("G_CFG", new LinkedHashMap<String, Object>(config)));
			}
		}
		return null;
	}

	private Object merchantInfo(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		synchronized (MerchantEndpoints.class) {
			Map<String, Object> merchant = merchants.get(u.phone);
			return PaymentServer.ok(merchant == null ? PaymentServer.obj("merchantState", "0")
					: new LinkedHashMap<String, Object>(merchant));
		}
	}

	private Object statusList(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (MerchantEndpoints.class) {
			Map<String, String> own = statuses.get(u.phone);
			if (own != null) {
				for (Map.Entry<String, String> e : own.entrySet()) {
					list.add(PaymentServer.obj("code", e.getKey(), "status", e.getValue()));
				}
			}
		}
		return PaymentServer.ok(list);
	}

	private Object queryRecords(PaymentServer server, Map<String, String> p) {
		PaymentServer.User u = server.sessionUser(p, "mobile");
		if (u == null) {
			return PaymentServer.sessionFail();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setLenient(false);
		long start, end;
		int page, pageSize;
		try {
			start = sdf.parse(PaymentServer.v(p, "startDate")).getTime() / 1000;
			end = sdf.parse(PaymentServer.v(p, "endDate")).getTime() / 1000;
			page = Integer.parseInt(PaymentServer.v(p, "page"));
			pageSize = Integer.parseInt(PaymentServer.v(p, "pageSize"));
		} catch (ParseException | NumberFormatException e) {
			return PaymentServer.fail("1001", "查询条件格式错误");
		}
		if (page < 1 || pageSize < 1) {
			return PaymentServer.fail("1001", "查询条件格式错误");
		}
		String dealType = PaymentServer.v(p, "dealType");
		String status = PaymentServer.v(p, "status");
		String cardNo = PaymentServer.v(p, "cardNo");
		List<Record> found = new ArrayList<Record>();
		synchronized (MerchantEndpoints.class) {
			for (Record r : records) {
				long t = r.time / 1000;
				if (r.phone.equals(u.phone) && t >= start && t <= end
						&& (dealType.length() == 0 || dealType.equals(r.dealTypeName))
						&& (status.length() == 0 || status.equals(status(r)))
						&& (cardNo.length() == 0 || cardNo.equals(r.pan))) {
					found.add(r);
				}
			}
		}
		found.sort((a, b) -> Long.compare(b.time, a.time));
		long successFen = 0, cancelFen = 0;
		int successCount = 0, cancelCount = 0;
		Map<String, long[]> byType = new LinkedHashMap<String, long[]>();
		for (Record r : found) {
			if (!r.success) {
				continue;
			}
			if (r.dealTypeName.contains("撤销")) {
				cancelFen += r.amountFen;
				cancelCount++;
			} else {
				successFen += r.amountFen;
				successCount++;
			}
			long[] sum = byType.get(r.dealTypeName);
			if (sum == null) {
				sum = new long[2];
				byType.put(r.dealTypeName, sum);
			}
			sum[0]++;
			sum[1] += r.amountFen;
		}
		List<Object> totals = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : byType.entrySet()) {
			totals.add(PaymentServer.obj("dealTypeName", e.getKey(), "successCount", String.valueOf(e.getValue()[0]),
					"successAmount", yuan(e.getValue()[1])));
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
			Record r = found.get(i);
			list.add(PaymentServer.obj("dealTypeName", r.dealTypeName, "dealAmount", yuan(r.amountFen),
					"handlingCharge", yuan(r.feeFen), "sysSeq", r.sysSeq,
					"paymentAccount", r.pan.length() > 10 ? ReaderEndpoints.masked(r.pan) : r.pan,
					"collectionAccount", r.collectionAccount, "dealDateTime", out.format(new Date(r.time)),
					"status", status(r), "dealTerminalTypeName", "手机刷卡器", "payTypeName", "刷卡支付"));
		}
		return PaymentServer.ok(PaymentServer.obj("totalCount", found.size(),
				"totalPage", (found.size() + pageSize - 1) / pageSize,
				"successAmount", yuan(successFen), "successCount", String.valueOf(successCount),
				"cancelAmount", yuan(cancelFen), "cancelCount", String.valueOf(cancelCount),
				"records", list, "totals", totals));
	}

	private static String status(Record r) {
		return r.success ? "SUCCESS" : "FAILURE";
	}

	static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}
}
