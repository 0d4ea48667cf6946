package com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chinamobile.schebao.lakala.ui.business.shoudan.database.ConnectType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 蓝牙搜索: turns Bluetooth on and runs a discovery for a fixed time through the phone's
 * BluetoothAdapter. Every callback runs on the main thread.
 */
public class BluetoothSearch {

	private static final String TAG = "BluetoothSearch";

	/** How long enableBluetooth waits for the adapter to report STATE_ON. */
	private static final long ENABLE_TIMEOUT = 10000;

	private final Context context;
	private final BluetoothAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean isSearching = false;
	private String targetMac = "";
	private OnDiscoveryFinishedListener discoveryListener;
	/** Found devices by address, in the order found. */
	private final Map<String, NLDevice> foundDevices = new LinkedHashMap<String, NLDevice>();
	private boolean targetReported = false;

	private OnBluetoothEnableListener enableListener;

	public BluetoothSearch(Context context) {
		this.context = context;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Whether the phone has Bluetooth and it is on.
	 */
	public boolean isEnable() {
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Whether a startDiscoveryForDefineTime is running.
	 */
	public boolean isSearching() {
		return isSearching;
	}

	/**
	 * Asks the adapter to turn on and reports whether Bluetooth is on once the adapter has
	 * answered or ENABLE_TIMEOUT has passed.
	 */
	public void enableBluetooth(OnBluetoothEnableListener listener) {
		cancelEnable();
		enableListener = listener;
		if (adapter == null) {
			finishEnable();
			return;
		}
		if (adapter.isEnabled()) {
			finishEnable();
			return;
		}
		context.registerReceiver(stateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		boolean started = false;
		try {
			started = adapter.enable();
		} catch (SecurityException e) {
			Log.d(TAG, "enable refused", e);
		}
		if (!started || adapter.isEnabled()) {
			finishEnable();
		} else {
			handler.postDelayed(enableTimeout, ENABLE_TIMEOUT);
		}
	}

	/**
	 * Runs a discovery for millis milliseconds. A device whose address equals targetMac (any
	 * case) is reported at once through onTargetDeviceFound; at the end onFinished gets every
	 * device found. A discovery already running is stopped first without reporting.
	 */
	public void startDiscoveryForDefineTime(int millis, String targetMac,
			OnDiscoveryFinishedListener listener) {
		stopDiscovery();
		this.targetMac = targetMac == null ? "" : targetMac;
		this.discoveryListener = listener;
		this.targetReported = false;
		foundDevices.clear();
		isSearching = true;

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(discoveryReceiver, filter);
		if (adapter != null) {
			try {
				if (adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
				adapter.startDiscovery();
			} catch (SecurityException e) {
				Log.d(TAG, "discovery refused", e);
			}
		}
		handler.postDelayed(discoveryTimeout, millis);
	}

	/**
	 * Stops a running discovery; its listener is not called.
	 */
	public void stopDiscovery() {
		handler.removeCallbacks(discoveryTimeout);
		if (!isSearching) {
			return;
		}
		endDiscovery();
		discoveryListener = null;
	}

	private void endDiscovery() {
		isSearching = false;
		try {
			context.unregisterReceiver(discoveryReceiver);
		} catch (IllegalArgumentException e) {
			// 未注册
		}
		if (adapter != null) {
			try {
				adapter.cancelDiscovery();
			} catch (SecurityException e) {
				Log.d(TAG, "cancel discovery refused", e);
			}
		}
	}

	private final Runnable discoveryTimeout = new Runnable() {
		@Override
		public void run() {
			if (!isSearching) {
				return;
			}
			endDiscovery();
			OnDiscoveryFinishedListener listener = discoveryListener;
			discoveryListener = null;
			if (listener != null) {
				listener.onFinished(new LinkedHashSet<NLDevice>(foundDevices
						.values()));
			}
		}
	};

	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isSearching
					|| !BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				return;
			}
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null || device.getAddress() == null) {
				return;
			}
			String address = device.getAddress();
			NLDevice nlDevice = foundDevices.get(address);
			if (nlDevice == null) {
				nlDevice = new NLDevice();
				nlDevice.setName(readName(device));
				nlDevice.setMacAddress(address);
				nlDevice.setConnectType(ConnectType.BLUETOOTH);
				nlDevice.setDefault(false);
				foundDevices.put(address, nlDevice);
			}
			if (!targetReported && targetMac.length() != 0
					&& targetMac.equalsIgnoreCase(address)
					&& discoveryListener != null) {
				targetReported = true;
				discoveryListener.onTargetDeviceFound(nlDevice);
			}
		}
	};

	private String readName(BluetoothDevice device) {
		try {
			return device.getName();
		} catch (SecurityException e) {
			return null;
		}
	}

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON
					|| state == BluetoothAdapter.STATE_OFF) {
				finishEnable();
			}
		}
	};

	private final Runnable enableTimeout = new Runnable() {
		@Override
		public void run() {
			finishEnable();
		}
	};

	private void cancelEnable() {
		handler.removeCallbacks(enableTimeout);
		try {
			context.unregisterReceiver(stateReceiver);
		} catch (IllegalArgumentException e) {
			// 未注册
		}
		enableListener = null;
	}

	/**
	 * Reports the adapter's state to the waiting listener, once, on the main thread.
	 */
	private void finishEnable() {
		final OnBluetoothEnableListener listener = enableListener;
		cancelEnable();
		if (listener == null) {
			return;
		}
		final boolean enabled = isEnable();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEnableResult(enabled);
			}
		});
	}
}
