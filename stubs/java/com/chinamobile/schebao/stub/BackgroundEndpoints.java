/* Stand-in part of the payment server (see PaymentServer): the endpoints of the app's background work.
 *
 * State: push messages queued per IMEI (each handed out once, ids from a counter, polls counted); usage statistics
 * per IMEI: the rows sent one at a time and the rows of the uploaded statistics files, which are decrypted as the
 * app encrypts them (a "0000,<hex>" header line carries the file's DESede key under the server's RSA key 1, see
 * ServerKeys; every other line is the hex of one DESede/ECB/PKCS5 row); uploaded error logs; the splash picture per
 * screen size; the message log that the bundled AVOS history query reads.
 *
 * Endpoints (base URL + path):
 *   android/pushmsg/          imei  (statisticsURL) -> [{id, type, name, synopsis, content, url, note}], the messages
 *                             queued for that IMEI, which are then dropped; [] when none.
 *   insertStaticesInfo.json   imei, info                     -> 0000; 1001 when info is not a row ("dddd,...").
 *   uploadStatisticsLog.json  imei, fileType, file (Base64)  -> 0000; 1001 when a line does not decrypt.
 *   uploadErrorLog.json       loginName, imei, level, version, desc, logType, file (Base64) -> 0000; 1001 empty file.
 *   getMobilehomePic.json     imgSize -> {picname, updateurl}; 1040 when there is no picture for that size.
 *   homepic/<picname>.png     the picture's bytes (image/png).
 *   rtm/messages/logs/        [from | convid], [timestamp], [limit] -> [{conv-id, from, to, data, timestamp, is-room}]:
 *                             the kept messages of that sender or conversation, older than timestamp, newest first,
 *                             at most limit (a JSON array, not the retCode envelope: the AVOS client reads it so).
 *
 * API for tests: queuePush(imei, type, name, synopsis, content, url), polls(imei), statisticRows(imei),
 * errorLogs(), setHomePic(imgSize, picname, png), addMessage(convid, from, to, room, data, timestamp) (convid null:
 * the conversation of from and to, md5 of the sorted peer ids joined by ":"); PaymentServer.background() gives
 * this module.
 */
package com.chinamobile.schebao.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class BackgroundEndpoints implements PaymentServer.Module {

	/** One uploaded error log. */
	public static class ErrorLog {
		public String loginName, logType, text;
	}

	static class Message {
		String convid, from, data;
		List<String> to;
		boolean room;
		long timestamp;
	}

	private final Map<String, List<Map<String, Object>>> pushQueue = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> polls = new HashMap<String, Integer>();
	private final Map<String, List<String>> statisticRows = new HashMap<String, List<String>>();
	private final List<ErrorLog> errorLogs = new ArrayList<ErrorLog>();
	/** screen size -> picture name */
	private final Map<String, String> homePics = new HashMap<String, String>();
	private final Map<String, byte[]> picFiles = new HashMap<String, byte[]>();
	private final List<Message> messages = new ArrayList<Message>();
	private long pushSeq = 0;

	// ------------------------------------------------------------------ API

	/** Queues a push message for the device; returns its id. */
	public synchronized long queuePush(String imei, int type, String name, String synopsis, String content,
			String url) {
		long id = ++pushSeq;
		pushQueue.computeIfAbsent(imei, k -> new ArrayList<Map<String, Object>>()).add(PaymentServer.obj("id", id, "type", type, "name", name, "synopsis", synopsis, "content", content,
				"url", url, "note", ""));
		return id;
	}

	/** How often the device asked for its push messages. */
	public synchronized int polls(String imei) {
		Integer n = polls.get(imei);
		return n == null ? 0 : n;
	}

	/** The statistics rows received from the device, in order of arrival (plain text). */
	public synchronized List<String> statisticRows(String imei) {
		List<String> rows = statisticRows.get(imei);
		return rows == null ? new ArrayList<String>() : new ArrayList<String>(rows);
	}

	public synchronized List<ErrorLog> errorLogs() {
		return new ArrayList<ErrorLog>(errorLogs);
	}

	/** The splash picture the server offers for that screen size (ThemeManager.getResulation). */
	public synchronized void setHomePic(String imgSize, String picname, byte[] png) {
		homePics.put(imgSize, picname);
		picFiles.put(picname, png);
	}

	public synchronized void addMessage(String convid, String from, List<String> to, boolean room, String data,
			long timestamp) {
		Message m = new Message();
		if (convid == null) {
			List<String> peers = new ArrayList<String>(to);
			peers.add(from);
			Collections.sort(peers);
			convid = md5(String.join(":", peers));
		}
		m.convid = convid;
		m.from = from;
		m.to = new ArrayList<String>(to);
		m.room = room;
		m.data = data;
		m.timestamp = timestamp;
		messages.add(m);
	}

	// ------------------------------------------------------------------ endpoints

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("android/pushmsg/".equals(path)) {
			return pushMsg(PaymentServer.v(p, "imei"));
		} else if ("insertStaticesInfo.json".equals(path)) {
			return insertStaticesInfo(p);
		} else if ("uploadStatisticsLog.json".equals(path)) {
			return uploadStatisticsLog(p);
		} else if ("uploadErrorLog.json".equals(path)) {
			return uploadErrorLog(p);
		} else if ("getMobilehomePic.json".equals(path)) {
			return homePic(server, PaymentServer.v(p, "imgSize"));
		} else if (path.startsWith("homepic/") && path.endsWith(".png")) {
			synchronized (this) {
				return picFiles.get(path.substring("homepic/".length(), path.length() - 4));
			}
		} else if ("rtm/messages/logs/".equals(path)) {
			return messageLogs(p);
		}
		return null;
	}

	private synchronized Object pushMsg(String imei) {
		polls.put(imei, polls(imei) + 1);
		List<Map<String, Object>> queue = pushQueue.remove(imei);
		return PaymentServer.ok(queue == null ? new ArrayList<Object>() : queue);
	}

	private synchronized Object insertStaticesInfo(Map<String, String> p) {
		String info = PaymentServer.v(p, "info");
		if (!info.matches("\\d{4},.*")) {
			return PaymentServer.fail("1001", "统计数据格式错误");
		}
		rows(PaymentServer.v(p, "imei")).add(info);
		return PaymentServer.ok(null);
	}

	private Object uploadStatisticsLog(Map<String, String> p) {
		String text = new String(Base64.getDecoder().decode(PaymentServer.v(p, "file")), StandardCharsets.UTF_8);
		List<String> rows = new ArrayList<String>();
		byte[] key = null;
		try {
			for (String line : text.split("\n")) {
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("0000,")) {
					Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					rsa.init(Cipher.DECRYPT_MODE, ServerKeys.privateKey(1));
					key = rsa.doFinal(PaymentServer.bytes(line.substring(5)));
				} else {
					Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
					des.init(Cipher.DECRYPT_MODE,
							SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
					rows.add(new String(des.doFinal(PaymentServer.bytes(line)), StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			return PaymentServer.fail("1001", "统计文件无法解密");
		}
		synchronized (this) {
			rows(PaymentServer.v(p, "imei")).addAll(rows);
		}
		return PaymentServer.ok(null);
	}

	private synchronized Object uploadErrorLog(Map<String, String> p) {
		byte[] file = Base64.getDecoder().decode(PaymentServer.v(p, "file"));
		if (file.length == 0) {
			return PaymentServer.fail("1001", "日志为空");
		}
		ErrorLog log = new ErrorLog();
		log.loginName = PaymentServer.v(p, "loginName");
		log.logType = PaymentServer.v(p, "logType");
		log.text = new String(file, StandardCharsets.UTF_8);
		errorLogs.add(log);
		return PaymentServer.ok(null);
	}

	private Object homePic(PaymentServer server, String imgSize) {
		String pic;
		synchronized (this) {
			pic = homePics.get(imgSize);
		}
		if (pic == null) {
			return PaymentServer.fail("1040", "暂无启动图片");
		}
		return PaymentServer.ok(PaymentServer.obj("picname", pic, "updateurl",
				server.url() + "homepic/" + pic + ".png"));
	}

	private synchronized Object messageLogs(Map<String, String> p) {
		String from = PaymentServer.v(p, "from");
		String convid = PaymentServer.v(p, "convid");
		long before = p.containsKey("timestamp") ? Long.parseLong(PaymentServer.v(p, "timestamp")) : Long.MAX_VALUE;
		int limit = p.containsKey("limit") ? Integer.parseInt(PaymentServer.v(p, "limit")) : Integer.MAX_VALUE;
		List<Message> found = new ArrayList<Message>();
		for (Message m : messages) {
			if ((from.length() == 0 || from.equals(m.from)) && (convid.length() == 0 || convid.equals(m.convid))
					&& m.timestamp < before) {
				found.add(m);
			}
		}
		found.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
		List<Object> reply = new ArrayList<Object>();
		for (Message m : found.subList(0, Math.min(limit, found.size()))) {
			reply.add(PaymentServer.obj("conv-id", m.convid, "from", m.from, "to", m.to, "data", m.data,
					"timestamp", m.timestamp, "is-room", m.room));
		}
		return reply;
	}

	// ------------------------------------------------------------------ helpers

	private List<String> rows(String imei) {
		return statisticRows.computeIfAbsent(imei, k -> new ArrayList<String>());
	}

	private static String md5(String s) {
		try {
			return PaymentServer.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
					.toLowerCase(Locale.ROOT);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
