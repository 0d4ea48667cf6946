/*
 * Defines what every decoder does: it is set up from a CSetting, fed Voice audio to move a
 * DecodeState forward, and then asked for its result.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

public abstract class Decode {
	public enum DecodeState{
		DECODE_IDLE,
		DECODE_DETECT,
		DECODE_DECODING,
		DECODE_COMPLETE,
		DECODE_ERROR,
		DECODE_MAX
	}
	protected DecodeState m_decodeState;
	abstract public void InitDecoder(CSetting cfgData);
	abstract public DecodeState DecodeDataStream(Voice voice);
	abstract public byte[] GetDecodeResult();
}
