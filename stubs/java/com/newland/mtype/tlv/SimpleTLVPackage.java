/* Stand-in for the Newland ME SDK's SimpleTLVPackage (not available here): BER-TLV pack/unpack with a find cursor. */
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SimpleTLVPackage implements TLVPackage {

	private final List<TLVMsg> tags = new ArrayList<TLVMsg>();
	private int tagToFind = -1;
	private int indexLastOccurrence = -1;

	@Override
	public void append(int tag, byte[] value) {
		tags.add(new TLVMsg(tag, value));
	}

	@Override
	public void append(int tag, String value) {
		append(tag, ISOUtils.hex2byte(value));
	}

	@Override
	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (TLVMsg msg : tags) {
			byte[] tlv = msg.getTLV();
			out.write(tlv, 0, tlv.length);
		}
		return out.toByteArray();
	}

	@Override
	public void unpack(byte[] data) {
		if (data == null) {
			return;
		}
		int i = 0;
		while (i < data.length) {
			int b = data[i] & 0xFF;
			// 元素之间的 0x00/0xFF 为填充
			if (b == 0x00 || b == 0xFF) {
				i++;
				continue;
			}
			int tag = b;
			i++;
			if ((b & 0x1F) == 0x1F) {
				do {
					check(data, i, 1);
					b = data[i++] & 0xFF;
					tag = (tag << 8) | b;
				} while ((b & 0x80) != 0);
			}
			check(data, i, 1);
			int len = data[i++] & 0xFF;
			if ((len & 0x80) != 0) {
				int n = len & 0x7F;
				check(data, i, n);
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			}
			check(data, i, len);
			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, len);
			i += len;
			tags.add(new TLVMsg(tag, value));
		}
	}

	private static void check(byte[] data, int pos, int n) {
		if (pos + n > data.length) {
			throw new IllegalArgumentException("BAD TLV FORMAT");
		}
	}

	@Override
	public byte[] getValue(int tag) {
		TLVMsg msg = find(tag);
		return msg == null ? null : msg.getValue();
	}

	@Override
	public String getString(int tag) {
		TLVMsg msg = find(tag);
		return msg == null ? null : ISOUtils.hexString(msg.getValue());
	}

	@Override
	public TLVMsg find(int tag) {
		tagToFind = tag;
		indexLastOccurrence = -1;
		return findNextTLV();
	}

	@Override
	public TLVMsg findNextTLV() {
		for (int i = indexLastOccurrence + 1; i < tags.size(); i++) {
			if (tags.get(i).getTag() == tagToFind) {
				indexLastOccurrence = i;
				return tags.get(i);
			}
		}
		return null;
	}

	@Override
	public Enumeration<TLVMsg> elements() {
		return Collections.enumeration(tags);
	}
}
