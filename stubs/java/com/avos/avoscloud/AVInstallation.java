/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVInstallation (not available here): this
 * device's installation, with an installation id made when it is first used and an object id
 * given when it is saved. */
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {
	private static AVInstallation current;

	private final String installationId = UUID.randomUUID().toString().replace("-", "");
	private volatile String objectId;

	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			current = new AVInstallation();
		}
		return current;
	}

	public String getInstallationId() {
		return installationId;
	}

	/** null until the installation has been saved */
	public String getObjectId() {
		return objectId;
	}

	/** saves on a background thread, then calls back there */
	public void saveInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (AVInstallation.this) {
					if (objectId == null) {
						objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
					}
				}
				if (callback != null) {
					callback.done(null);
				}
			}
		}, "AVInstallation-save").start();
	}
}
