/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVErrorUtils (not available here): turns a failed
 * request into an AVException, taking code and message from a {"code","error"} body when the
 * server sent one. */
package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class AVErrorUtils {
	public static AVException createException(Throwable error, String content) {
		if (content != null) {
			try {
				JSONObject body = JSON.parseObject(content);
				if (body != null && body.containsKey("code")) {
					return new AVException(body.getIntValue("code"), body.getString("error"));
				}
			} catch (RuntimeException notJson) {
				// fall through to the error itself
			}
		}
		if (error instanceof AVException) {
			return (AVException) error;
		}
		if (error instanceof IOException) {
			AVException e = new AVException(AVException.CONNECTION_FAILED, error.getMessage());
			e.initCause(error);
			return e;
		}
		if (error != null) {
			return new AVException(error.getMessage(), error);
		}
		return new AVException(AVException.OTHER_CAUSE, content);
	}
}
