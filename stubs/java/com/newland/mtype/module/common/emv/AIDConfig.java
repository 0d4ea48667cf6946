/* Stand-in for the Newland ME SDK's AIDConfig (not available here): an AID parameter set; the app only passes it through. */
package com.newland.mtype.module.common.emv;

public class AIDConfig {
}
