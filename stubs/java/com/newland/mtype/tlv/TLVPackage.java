/* Stand-in for the Newland ME SDK's TLVPackage (not available here): an ordered list of BER-TLV elements. */
package com.newland.mtype.tlv;

import java.util.Enumeration;

public interface TLVPackage {

	public void append(int tag, byte[] value);

	/**
	 * value 为16进制文本
	 */
	public void append(int tag, String value);

	public byte[] pack();

	/**
	 * 解析 BER-TLV 数据，元素追加到已有元素之后
	 */
	public void unpack(byte[] data);

	/**
	 * 第一个该标签元素的值，没有时为 null；同时作为 findNextTLV 的起点
	 */
	public byte[] getValue(int tag);

	/**
	 * 第一个该标签元素的值(大写16进制)，没有时为 null；同时作为 findNextTLV 的起点
	 */
	public String getString(int tag);

	public TLVMsg find(int tag);

	/**
	 * 上一次查找之后的下一个同标签元素，没有时为 null
	 */
	public TLVMsg findNextTLV();

	public Enumeration<TLVMsg> elements();
}
