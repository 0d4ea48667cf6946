/* Stand-in for the Newland ME SDK's CAPublicKey (not available here): a CA public key; the app only passes it through. */
package com.newland.mtype.module.common.emv;

public class CAPublicKey {
}
