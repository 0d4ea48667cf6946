/*
 * Contract for handling a received broadcast, given its Context and Intent.
 */
package com.chinamobile.iface;

import android.content.Context;
import android.content.Intent;

/**
 * @ClassName: ReceiveAction
 */
public interface ReceiveAction {
    public void onReceiveBroadcast(Context context, Intent intent);
}
