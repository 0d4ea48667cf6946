/* Stand-in for the AVOS Cloud (LeanCloud) SDK's SaveCallback (not available here): told when a
 * background save ends; e is null on success. */
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
