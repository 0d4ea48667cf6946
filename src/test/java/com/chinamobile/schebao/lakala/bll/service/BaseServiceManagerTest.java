/*
 * Calls BaseServiceManager against the JSON endpoints of the test server and checks how each kind
 * of reply is mapped. A result object becomes a ResultForService. An HTTP error, a body that is
 * not a result object, a missing session or an unknown token each come back as a BaseException
 * carrying its code. setUp takes the server's base URL and clears Parameters, so each test starts
 * with no user token.
 */
package com.chinamobile.schebao.lakala.bll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ExceptionCode;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How BaseServiceManager turns the server's replies into results and error codes. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceManagerTest {

	/**
	 * A fresh manager per test, since JUnit builds a new test object for each test method.
	 */
	private final BaseServiceManager manager = new BaseServiceManager();
	private String url;

	@Before
	public void setUp() throws Exception {
		url = TestServer.use().url();
		Parameters.clear();
	}

	/**
	 * Starts from createNameValuePair(false), the list built without a session, and appends one
	 * named parameter.
	 */
	private List<NameValuePair> params(String name, String value) throws BaseException {
		List<NameValuePair> p = manager.createNameValuePair(false);
		p.add(new BasicNameValuePair(name, value));
		return p;
	}

	private static void assertCode(int code, Exception e) {
		// The assertion message shows the exception itself when it is not a BaseException.
		assertTrue(String.valueOf(e), e instanceof BaseException);
		assertEquals(code, ((BaseException) e).getExceptionCode());
	}

	@Test
	public void repliesAndErrorCodes() throws Exception {
		// A reply object: retCode, errMsg, retData (JSON null → null).
		ResultForService r = manager.getRequest(url + "getLoginNameState.json", params("loginName", "13400000398"));
		assertEquals("1002", r.retCode);
		assertEquals("该手机号未注册", r.errMsg);
		assertNull(r.retData);
		r = manager.getRequest(url + "isChinaMobile.json", params("mobile", "13800138000"));
		assertEquals("0000", r.retCode);
		assertEquals("1", ((JSONObject) r.retData).getString("state"));

		try { // HTTP status other than 200 → 4097 with the status
			// The 404 comes from the unknown path; the parameters are simply null.
			manager.postRequest(url + "noSuchMethod.json", null);
			fail();
		} catch (BaseException e) {
			assertCode(ExceptionCode.ServerHttpError, e);
			assertEquals(404, e.getStatusCode());
		}
		try { // a body that is not a result object → 4096
			manager.getRequest(url + "getVerCodeImg.json", params("token", "t0ken"));
			fail();
		} catch (BaseException e) {
			assertCode(ExceptionCode.ServerResultDataError, e);
		}
		try { // no session: refused before any request → 4098
			// Parameters was cleared, so no user token exists and building a session list throws
			// before any request is made.
			manager.createNameValuePair(true);
			fail();
		} catch (BaseException e) {
			assertCode(ExceptionCode.HaveNotLoggedIn, e);
		}
		Parameters.user.token = "0123456789ABCDEF";
		// Once a token is set, the session list starts with it under the name userToken.
		List<NameValuePair> p = manager.createNameValuePair(true);
		assertEquals("userToken", p.get(0).getName());
		p.add(new BasicNameValuePair("loginName", "13400000398"));
		try { // a token the server does not know → 4098
			// The server rejects the token, and that refusal maps to the same code as having no
			// session at all.
			manager.postRequest(url + "updateUserPwd.json", p);
			fail();
		} catch (BaseException e) {
			assertCode(ExceptionCode.HaveNotLoggedIn, e);
		}
	}
}
