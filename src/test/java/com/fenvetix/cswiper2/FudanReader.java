package com.fenvetix.cswiper2;

import com.fenvetix.cswiper6.SimulatedCard;

import cn.com.fmsh.cube.base.CubeDriverFactory;
import cn.com.fmsh.cube.base.DeviceControl;
import cn.com.fmsh.util.FM_Bytes;

import java.util.Arrays;

/**
 * A Q2_02 reader behind the Fudan audio driver (the DeviceControl stand-in), for tests. The KSN
 * query (an empty command) gets its KSN and 90 00; the swipe request (E1 02 .. and the phone's
 * 8-byte random) makes it wait for a card; a swipe sends the card as cswiper2 reads it: BCD first
 * 6 and last 4 PAN digits, YY, MM, track 2 and 3 lengths, track 2 XOR the random, 90 00.
 */
public class FudanReader implements DeviceControl.Device {

	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private final byte[] ksn;
	private byte[] random;

	private FudanReader(String ksnHex) {
		ksn = FM_Bytes.hexStringToBytes(ksnHex);
	}

	/** Attaches a reader with this KSN to the driver (null: none). */
	public static FudanReader attach(String ksnHex) {
		FudanReader reader = ksnHex == null ? null : new FudanReader(ksnHex);
		CubeDriverFactory.instance().getDeviceControl().setDevice(reader);
		return reader;
	}

	@Override
	public synchronized byte[] transmit(byte[] command) {
		if (command.length == 0) {
			return FM_Bytes.join(ksn, OK);
		}
		if (command.length == 14 && command[0] == (byte) 0xE1 && command[1] == 0x02) {
			random = Arrays.copyOfRange(command, 6, 14);
		}
		return OK;
	}

	public synchronized boolean waiting() {
		return random != null;
	}

	/** The user swipes the card; read only while a swipe request waits. */
	public synchronized void swipe(SimulatedCard card) {
		if (random == null) {
			return;
		}
		byte[] enc = FM_Bytes.hexStringToBytes(card.encryptedTrack2(random));
		random = null;
		String pan = card.pan;
		byte[] head = FM_Bytes.hexStringToBytes(pan.substring(0, 6) + pan.substring(pan.length() - 4)
				+ card.expiryDate + String.format("%02X00", enc.length));
		CubeDriverFactory.instance().getDeviceControl().deliver(FM_Bytes.join(FM_Bytes.join(head, enc), OK));
	}
}
