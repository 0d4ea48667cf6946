/* Stand-in for the AVOS Cloud (LeanCloud) SDK's GenericObjectCallback (not available here): the
 * answer to one PaasClient request. */
package com.avos.avoscloud;

public abstract class GenericObjectCallback {
	/** the response body of a successful request */
	public abstract void onSuccess(String content, AVException e);

	/** the request failed; content is the response body when there was one */
	public abstract void onFailure(Throwable error, String content);
}
