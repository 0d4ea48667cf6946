package com.fenvetix.lphone;

import com.fenvetix.cswiper6.SimulatedCard;
import com.fenvetix.lphone.protocol.HandleProtocol;
import com.newland.mtype.util.ISOUtils;
import com.uart.jnilib.Uart;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

/**
 * An LKLMobile reader on the phone's UART (the Uart stand-in), for tests. It answers lphone's
 * requests (55 AA 51 pid len cmd data xor CC 33) with 0x41 replies: 2 KSN, 4 start swipe, 6 the
 * card's data, 7 stop; a bad XOR or an unknown command gets a 0x45 reply. A swipe pushes the
 * swipe-result request (cmd 5, status 0) to the phone.
 */
public class UartReader implements Uart.Peer {

	private final HandleProtocol protocol = new HandleProtocol();
	private final byte[] ksn;
	private byte[] cardData;
	private int startPid = -1;

	private UartReader(String ksnHex) {
		ksn = ISOUtils.hex2byte(ksnHex);
	}

	public static UartReader attach(String ksnHex) {
		UartReader reader = new UartReader(ksnHex);
		Uart.setPeer(reader);
		return reader;
	}

	@Override
	public synchronized void onReceive(byte[] f) {
		if (f.length < 10 || f[0] != 0x55 || f[1] != (byte) 0xAA || f[2] != 0x51) {
			return; // the phone's acknowledgements
		}
		int len = (f[4] & 0xFF) | (f[5] & 0xFF) << 8;
		if (f.length < len + 9) {
			return;
		}
		byte xor = 0;
		for (int i = 2; i < 6 + len; i++) {
			xor ^= f[i];
		}
		byte[] out = null;
		switch (xor != f[6 + len] ? -1 : f[6]) {
		case 2:
			out = ksn;
			break;
		case 4:
			startPid = f[3] & 0xFF;
			break;
		case 6:
			out = cardData;
			break;
		case 7:
			startPid = -1;
			break;
		default:
			Uart.feed(protocol.packResponse(f[3], f[6], (byte) 0x45, (byte) (xor != f[6 + len] ? 2 : 4), null));
			return;
		}
		Uart.feed(protocol.packResponse(f[3], f[6], (byte) 0x41, (byte) 0, out));
	}

	/** The user swipes the card; read only after the phone started a swipe. */
	public synchronized void swipe(SimulatedCard card) {
		if (startPid < 0) {
			return;
		}
		byte[] rnd = new byte[8];
		new SecureRandom().nextBytes(rnd);
		byte[] name = card.holderName.getBytes();
		String pan = card.pan;
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		d.write(0);
		d.write(ksn, 0, 8);
		byte[] enc = ISOUtils.hex2byte(card.encryptedTrack2(rnd));
		d.write(new byte[] { 0, (byte) enc.length, 0 }, 0, 3);
		d.write(rnd, 0, 8);
		byte[] bcd = ISOUtils.hex2byte(pan.substring(0, 6) + pan.substring(pan.length() - 4) + card.expiryDate);
		d.write(bcd, 0, bcd.length);
		d.write(name.length);
		d.write(name, 0, name.length);
		d.write(enc, 0, enc.length);
		cardData = d.toByteArray();
		Uart.feed(protocol.packProtocol((byte) (startPid + 1), (byte) 5, new byte[] { 0 }));
		startPid = -1;
	}
}
