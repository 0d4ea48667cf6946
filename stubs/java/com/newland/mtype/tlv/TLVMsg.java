/* Stand-in for the Newland ME SDK's TLVMsg (not available here): one BER-TLV element. */
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;

public class TLVMsg {

	private final int tag;
	private final byte[] value;

	public TLVMsg(int tag, byte[] value) {
		this.tag = tag;
		this.value = value == null ? new byte[0] : value;
	}

	public int getTag() {
		return tag;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * BER编码的长度字节：小于128为1字节，否则 0x81/0x82 加长度
	 */
	public byte[] getL() {
		int len = value.length;
		if (len < 0x80) {
			return new byte[] { (byte) len };
		} else if (len <= 0xFF) {
			return new byte[] { (byte) 0x81, (byte) len };
		}
		return new byte[] { (byte) 0x82, (byte) (len >> 8), (byte) len };
	}

	/**
	 * 标签、长度、值
	 */
	public byte[] getTLV() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean started = false;
		for (int shift = 24; shift >= 0; shift -= 8) {
			int b = (tag >> shift) & 0xFF;
			if (b != 0 || started || shift == 0) {
				out.write(b);
				started = true;
			}
		}
		byte[] l = getL();
		out.write(l, 0, l.length);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}
}
