package com.fenvetix.lphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvetix.lphone.protocol.HandleProtocol;
import com.fenvetix.lphone.util.CorresponseUtil;
import com.newland.mtype.util.ISOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LKLMobile UART protocol: lphone's frames. */
@RunWith(RobolectricTestRunner.class)
public class UartProtocolTest {

	/** 55 AA, type, package id, length (data + XOR byte, low byte first), command, data, XOR from the type on, CC 33. */
	@Test
	public void frames() {
		HandleProtocol protocol = new HandleProtocol();
		assertEquals("55 AA 51 07 03 00 08 04 01 58 CC 33",
				CorresponseUtil.bcdBytes2Str(protocol.packProtocol((byte) 7, (byte) 8, new byte[] { 4, 1 })));

		byte[] ksn = ISOUtils.hex2byte("6955000000000001");
		byte[] reply = protocol.packResponse((byte) 7, (byte) 2, (byte) 0x41, (byte) 0, ksn);
		assertEquals(0, protocol.unpackProtocol(reply));
		assertArrayEquals(ksn, protocol.getBuffer());
		reply[9] ^= 1;
		assertEquals(1, protocol.unpackProtocol(reply));
		assertNull(protocol.getBuffer());
		// an error reply gives the command and its error code
		assertEquals(1, protocol.unpackProtocol(protocol.packResponse((byte) 7, (byte) 2, (byte) 0x45, (byte) 4, null)));
		assertArrayEquals(new byte[] { 2, 4 }, protocol.getBuffer());
		// a request the reader pushes must carry the package id the phone waits for, or a later one
		byte[] pushed = protocol.packProtocol((byte) 6, (byte) 5, new byte[] { 0 });
		assertEquals(1, protocol.unpackageRequest(pushed, (byte) 5, (byte) 7));
		assertEquals(0, protocol.unpackageRequest(pushed, (byte) 5, (byte) 6));
	}
}
