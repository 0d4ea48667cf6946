/*
 * A plain holder for one reader, filled through its setters by DBManager and BluetoothSearch.
 * Equality and hashing look only at the MAC address and ignore letter case. This lets a HashSet or
 * LinkedHashSet hold one entry per reader, even when its name, connect type or default flag differ
 * between copies.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools;

import com.chinamobile.schebao.lakala.ui.business.shoudan.database.ConnectType;

/**
 * 设备信息：名称、MAC地址、连接方式、是否默认设备。
 * Two entries with the same MAC address are the same device, so a set of found devices holds
 * each device once.
 */
public class NLDevice {
	private String name;
	private String macAddress;
	private ConnectType connectType;
	private boolean isDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public ConnectType getConnectType() {
		return connectType;
	}

	public void setConnectType(ConnectType connectType) {
		this.connectType = connectType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * "AA:BB" and "aa:bb" are equal; a null address equals only another null address.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NLDevice)) {
			return false;
		}
		String other = ((NLDevice) o).macAddress;
		return macAddress == null ? other == null : macAddress.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		// The address is upper-cased before hashing, so two addresses that equals treats as equal
		// also get the same hash; a null address hashes to 0.
		return macAddress == null ? 0 : macAddress.toUpperCase().hashCode();
	}
}
