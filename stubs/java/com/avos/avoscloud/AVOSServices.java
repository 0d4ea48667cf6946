/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVOSServices (not available here): the SDK
 * modules whose server can be set through AVOSCloud.setModuleServers. */
package com.avos.avoscloud;

public enum AVOSServices {
	STATISTICS_SERVICE
}
