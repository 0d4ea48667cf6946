package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ExceptionCode;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务请求基类
 * <br>
 * Sends the name/value pairs of its subclasses to the server over HttpURLConnection, as a query
 * string (GET) or a form-urlencoded UTF-8 body (POST, PUT), and reads the reply
 * {"retCode":..., "errMsg":..., "retData":...} into a ResultForService.
 * An HTTP status other than 200 throws BaseException ServerHttpError (4097), a reply that is not
 * such an object throws ServerResultDataError (4096), and a reply saying the userToken is unknown
 * or expired throws HaveNotLoggedIn (4098), which ExceptionHandler turns into a new login.
 * Network errors (refused, timeout) propagate as they are.
 */
public class BaseServiceManager {

	/**
	 * retCode of a reply whose userToken is unknown or expired.
	 */
	public static final String RETCODE_TOKEN_INVALID = "1004";

	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * Random code made once per manager by generateVercode.
	 */
	protected String vercode = "";

	/**
	 * 生成校验码
	 */
	protected void generateVercode() throws NoSuchAlgorithmException {
		byte[] seed = new byte[16];
		new SecureRandom().nextBytes(seed);
		byte[] digest = MessageDigest.getInstance("MD5").digest(seed);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		vercode = sb.toString();
	}

	/**
	 * 检查用户令牌, 未登录时抛出 HaveNotLoggedIn
	 */
	protected void UserTokenHavingIsValid() throws BaseException {
		if (Parameters.user == null || Parameters.user.token == null
				|| Parameters.user.token.length() == 0) {
			throw new BaseException("not logged in", ExceptionCode.HaveNotLoggedIn, 0);
		}
	}

	/**
	 * A new, mutable list. With addUserToken the token is checked first and sent as "userToken".
	 */
	public List<NameValuePair> createNameValuePair(boolean addUserToken) throws BaseException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (addUserToken) {
			UserTokenHavingIsValid();
			nameValuePairs.add(new BasicNameValuePair("userToken", Parameters.user.token));
		}
		return nameValuePairs;
	}

	/**
	 * Parameters.serviceURL + "&lt;method&gt;.json"
	 */
	protected String url(String method) {
		return Parameters.serviceURL.concat(method).concat(".json");
	}

	/**
	 * createNameValuePair(addUserToken) followed by the given name, value, name, value, ...
	 */
	protected List<NameValuePair> params(boolean addUserToken, String... namesAndValues)
			throws BaseException {
		List<NameValuePair> nameValuePairs = createNameValuePair(addUserToken);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return nameValuePairs;
	}

	protected ResultForService getRequest(String url, List<NameValuePair> nameValuePairs)
			throws IOException, BaseException {
		return parseResult(request("GET", url, nameValuePairs));
	}

	protected ResultForService postRequest(String url, List<NameValuePair> nameValuePairs)
			throws IOException, BaseException {
		return parseResult(request("POST", url, nameValuePairs));
	}

	protected ResultForService putRequest(String url, List<NameValuePair> nameValuePairs)
			throws IOException, BaseException {
		return parseResult(request("PUT", url, nameValuePairs));
	}

	/**
	 * GET whose reply body is returned as it is (an image, for example).
	 */
	protected InputStream getRequestForStream(String url, List<NameValuePair> nameValuePairs)
			throws IOException, BaseException {
		return new ByteArrayInputStream(request("GET", url, nameValuePairs));
	}

	/**
	 * 编码参数 (application/x-www-form-urlencoded, UTF-8); a null value is sent empty.
	 */
	protected static String encodeParams(List<NameValuePair> nameValuePairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (nameValuePairs != null) {
			for (NameValuePair pair : nameValuePairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), CHARSET));
				sb.append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	private byte[] request(String method, String url, List<NameValuePair> nameValuePairs)
			throws IOException, BaseException {
		String params = encodeParams(nameValuePairs);
		boolean hasBody = !"GET".equals(method);
		String fullUrl = url;
		if (!hasBody && params.length() > 0) {
			fullUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			if (hasBody) {
				byte[] body = params.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new BaseException("http status " + status, ExceptionCode.ServerHttpError, status);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private ResultForService parseResult(byte[] body) throws BaseException {
		JSONObject json;
		try {
			Object value = new JSONTokener(new String(body, CHARSET)).nextValue();
			if (!(value instanceof JSONObject) || !((JSONObject) value).has("retCode")) {
				throw new BaseException("reply is not a result object",
						ExceptionCode.ServerResultDataError, HttpURLConnection.HTTP_OK);
			}
			json = (JSONObject) value;
		} catch (JSONException e) {
			throw new BaseException("reply is not JSON", ExceptionCode.ServerResultDataError,
					HttpURLConnection.HTTP_OK, e);
		} catch (IOException e) {
			throw new BaseException("reply is not UTF-8", ExceptionCode.ServerResultDataError,
					HttpURLConnection.HTTP_OK, e);
		}
		ResultForService result = new ResultForService();
		result.retCode = json.optString("retCode");
		result.errMsg = json.optString("errMsg", "");
		Object data = json.opt("retData");
		result.retData = (data == JSONObject.NULL) ? null : data;
		if (RETCODE_TOKEN_INVALID.equals(result.retCode)) {
			throw new BaseException(result.errMsg, ExceptionCode.HaveNotLoggedIn,
					HttpURLConnection.HTTP_OK);
		}
		return result;
	}
}
