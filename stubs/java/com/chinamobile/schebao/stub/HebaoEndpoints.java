/* Stand-in part of the payment server (see PaymentServer): the endpoints of the home screen and the
 * wallet device (the real server is not available here).
 *
 * State: the secure elements whose activation was uploaded (SEID -> phone); the app release
 * on offer (version in the server's numbering, which the client sends as versionCode - 32, its apk
 * bytes and file name, whether the update is mandatory, its title and text).
 *
 * Endpoints (base URL + path):
 *   uploadDeviceData.json  mobile, seid, imsi -> {state: "1"} recorded (new, or again by the same
 *                          phone); {state: "0"} when that SEID is already recorded for another
 *                          phone; 1001 when the phone or the SEID (hex) is malformed.
 *   checkAppUpdate.json    version, platform -> [{currVersion, aimVersion, clientUrl, mustup,
 *                          descTitle, clientDesc}] when the release on offer is newer than
 *                          version, [] when there is none or it is not newer; 1001 when version is
 *                          not a number.
 *   apk/<name>             the offered release's apk bytes; 404 for any other name.
 *
 * API for tests (one server per JVM): publishRelease(aimVersion, apkName, apk, mustup, title, desc),
 * deviceOwner(seidHex), reset() (no devices, no release).
 */
package com.chinamobile.schebao.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HebaoEndpoints implements PaymentServer.Module {

	/** SEID -> phone */
	private static final Map<String, String> devices = new HashMap<String, String>();
	private static Integer releaseVersion;
	private static String releaseName;
	private static byte[] releaseApk;
	private static String releaseMustup;
	private static String releaseTitle;
	private static String releaseDesc;

	// ------------------------------------------------------------------ API

	/** Offers a release; mustup "0" = optional update, anything else = mandatory. */
	public static synchronized void publishRelease(int aimVersion, String apkName, byte[] apk, String mustup,
			String title, String desc) {
		releaseVersion = aimVersion;
		releaseName = apkName;
		releaseApk = apk.clone();
		releaseMustup = mustup;
		releaseTitle = title;
		releaseDesc = desc;
	}

	/** The phone the device with this SEID was uploaded for, or null. */
	public static synchronized String deviceOwner(String seidHex) {
		return devices.get(seidHex.toUpperCase(Locale.US));
	}

	/** Forgets every device and the release. */
	public static synchronized void reset() {
		devices.clear();
		releaseVersion = null;
		releaseName = null;
		releaseApk = null;
	}

	// ------------------------------------------------------------------ endpoints

	@Override
	public Object dispatch(PaymentServer server, String path, Map<String, String> p) {
		if ("uploadDeviceData.json".equals(path)) {
			return uploadDeviceData(p);
		} else if ("checkAppUpdate.json".equals(path)) {
			return checkAppUpdate(server, p);
		} else if (path.startsWith("apk/")) {
			return apk(path.substring("apk/".length()));
		}
		return null;
	}

	private static synchronized Map<String, Object> uploadDeviceData(Map<String, String> p) {
		String mobile = PaymentServer.v(p, "mobile");
		String seid = PaymentServer.v(p, "seid").toUpperCase(Locale.US);
		if (!PaymentServer.validPhone(mobile)) {
			return PaymentServer.fail("1001", "手机号码错误");
		}
		if (seid.length() == 0 || seid.length() % 2 != 0 || !seid.matches("[0-9A-F]+")) {
			return PaymentServer.fail("1001", "设备SEID错误");
		}
		String known = devices.get(seid);
		if (known != null && !known.equals(mobile)) {
			return PaymentServer.ok(PaymentServer.obj("state", "0"));
		}
		devices.put(seid, mobile);
		return PaymentServer.ok(PaymentServer.obj("state", "1"));
	}

	private static synchronized Map<String, Object> checkAppUpdate(PaymentServer server, Map<String, String> p) {
		int version;
		try {
			version = Integer.parseInt(PaymentServer.v(p, "version"));
		} catch (NumberFormatException e) {
			return PaymentServer.fail("1001", "版本号错误");
		}
		List<Object> offers = new ArrayList<Object>();
		if (releaseVersion != null && releaseVersion.intValue() > version) {
			offers.add(PaymentServer.obj("currVersion", String.valueOf(version), "aimVersion",
					String.valueOf(releaseVersion), "clientUrl", server.url() + "apk/" + releaseName, "mustup",
					releaseMustup, "descTitle", releaseTitle, "clientDesc", releaseDesc));
		}
		return PaymentServer.ok(offers);
	}

	private static synchronized Object apk(String name) {
		if (releaseApk != null && name.equals(releaseName)) {
			return releaseApk.clone();
		}
		return null;
	}
}
