package com.chinamobile.controller;

import static org.junit.Assert.assertEquals;

import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.bluetoothapi.impl.SimulatedSe;
import com.newland.util.CodecUtils;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the card list and card storage rest on, read from the device through DeviceController. */
public class DeviceControllerTest {

	private static final String ECASH = "A0000003330101060048080000010000";
	private static final String CITY = "D156000015CCECB8AECDA8BFA800";
	private static final String MAC = "00:11:22:33:44:55";

	private SimulatedSe se;

	@Before
	public void setUp() {
		SimulatedSe.reset();
		se = SimulatedSe.add(MAC, "SN0000123456", "0102030405060708090A", 0x12000);
	}

	private static DeviceController controller(String mobile, String sn) {
		Map<String, String> in = new HashMap<String, String>();
		in.put("KEY_MOBILE_NO", mobile);
		in.put("KEY_BTADDR", MAC);
		in.put("KEY_SN", sn);
		in.put("KEY_IMSI", "460001234567890");
		return new DeviceController(SeServiceType.BLUETOOTH, in, null, null);
	}

	/** AID list: every applet in device order; storage: a card's sizes summed, the total as reported. */
	@Test
	public void aidListAndStorage() throws Exception {
		se.addApplet(ECASH, 0x0C00, 0x0200, 0x0010);
		se.addApplet(CITY, 0x0800);
		for (int i = 0; i < 8; i++) {
			se.addApplet(String.format("A00000000310100%d", i), 0x0100 * (i + 1));
		}
		DeviceController dc = controller("13500000499", "123456");
		List<byte[]> aids = dc.fetchAidList();
		assertEquals(10, aids.size());
		assertEquals(ECASH, CodecUtils.hexString(aids.get(0)));
		assertEquals(CITY, CodecUtils.hexString(aids.get(1)));
		assertEquals("A000000003101007", CodecUtils.hexString(aids.get(9)));
		assertEquals(Integer.valueOf(0x0C00 + 0x0200 + 0x0010), dc.fetchSpecifiedStorageSize(aids.get(0)));
		assertEquals(Integer.valueOf(0x0800), dc.fetchSpecifiedStorageSize(aids.get(1)));
		assertEquals(Integer.valueOf(0x0800), dc.fetchSpecifiedStorageSize(aids.get(9)));
		assertEquals(Integer.valueOf(0x12000), dc.fetchTotalStorage());
	}

	/** The e-cash account: card number, expiry and the balance in yuan to the cent. */
	@Test
	public void ecashAccount() throws Exception {
		se.addApplet(ECASH, 0x0C00).setBalance(1234).setCardAccount("6228480000000000011", "301231", "01");
		AccountInfo info = controller("13500000499", "123456").fetchAcctInfo(hex(ECASH));
		assertEquals(new BigDecimal("12.34"), info.getBalance());
		assertEquals("6228480000000000011F", info.getAcctNo());
		assertEquals("301231", info.getExpiredDate());
		assertEquals("01", info.getCardSequenceNumber());
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
