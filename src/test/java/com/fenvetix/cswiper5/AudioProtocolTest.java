package com.fenvetix.cswiper5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvetix.cswiper5.IInstruct.CMD;
import com.fenvetix.cswiper5.IInstruct.ERROR;
import com.fenvetix.cswiper5.decode.Decode;
import com.fenvetix.cswiper5.decode.Decode.DecodeState;
import com.fenvetix.cswiper5.decode.Voice;
import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.setting.CSettingFactory;
import com.fenvetix.cswiper5.util.StringUtil;
import com.newland.mtype.util.ISOUtils;

import org.junit.Test;

import java.util.Arrays;

/** The Q2_06 audio protocol: CFenvetixInstruct's frames and the uplink bit stream the chosen decoder reads. */
public class AudioProtocolTest {

	private final CFenvetixInstruct instruct = new CFenvetixInstruct((byte) 0);

	/** Every frame XORs to 0; its length counts the payload and the XOR byte. */
	@Test
	public void frames() {
		assertArrayEquals(bytes("8D00022100AE"), instruct.GetCommand(CMD.CMD_TO_ID));
		assertArrayEquals(bytes("8D00022200AD"), instruct.GetCommand(CMD.CMD_TO_CARD));
		assertEquals(CMD.CMD_FROM_CARD, instruct.ParseCommand(bytes("8F00022200AF")));
		assertEquals(CMD.CMD_FROM_TIMEOUT, instruct.ParseCommand(bytes("8F000124AA")));

		byte[] ksn = AudioJackReader.frame(0x21, bytes("6955000000000001"));
		assertEquals(CMD.CMD_FROM_ID, instruct.ParseCommand(ksn));
		assertEquals("6955000000000001", instruct.GetKsn());
		ksn[6] ^= 0x10;
		assertEquals(CMD.CMD_MAX, instruct.ParseCommand(ksn));
		assertEquals(ERROR.ERROR_CHECK, instruct.GetError());
		assertEquals(CMD.CMD_MAX, instruct.ParseCommand(Arrays.copyOf(AudioJackReader.frame(0x21, bytes("0102")), 6)));
		assertEquals(ERROR.ERROR_UNKNOW, instruct.GetError());

		// ok, format, KSN, track lengths, masked PAN, encrypted tracks, random, expiry, holder
		String card = "00" + "0101" + "086955000000000001" + "010002030300" + "10" + ascii("622202******7890")
				+ "03A1B2C3" + "0102030405060708" + ascii("2912") + "03" + ascii("LEE");
		assertEquals(CMD.CMD_FROM_DATA, instruct.ParseCommand(AudioJackReader.frame(0x23, bytes(card))));
		assertEquals("622202******7890", instruct.GetMaskedPAN());
		assertEquals("A1B2C3", instruct.GetEncTracks());
		assertEquals(3, instruct.GetTrack2Length());
		assertEquals("0102030405060708", instruct.GetRandomNumber());
		assertEquals("2912", instruct.GetExpiryDate());
		assertEquals("LEE", instruct.GetCardHolderName());
		// a failed read (first byte not 0) is still a data frame, without a card
		assertEquals(CMD.CMD_FROM_DATA, instruct.ParseCommand(AudioJackReader.frame(0x23, bytes("01"))));
		assertNull(instruct.GetMaskedPAN());
	}

	/**
	 * MH1601IODecode with CSetting's numbers: 20 half-waves skipped, then from the first bit 1 each
	 * bit MSB first (two half-waves of at most 13 samples = 1, a longer one = 0); 50 quiet samples
	 * end a burst of at least 40 half-waves. A frame may span two recorded chunks.
	 */
	@Test
	public void bitStreamDecoding() {
		CSetting setting = CSettingFactory.create();
		Decode decode = setting.getDecode();
		decode.InitDecoder(setting);
		Voice voice = new Voice();
		byte[] frame = AudioJackReader.frame(0x21, bytes("6955000000000001"));
		short[] signal = withSilence(AudioJackReader.modulate(frame));
		assertEquals(DecodeState.DECODE_DECODING, feed(decode, voice, Arrays.copyOfRange(signal, 0, 1500)));
		assertEquals(DecodeState.DECODE_COMPLETE, feed(decode, voice, Arrays.copyOfRange(signal, 1500, signal.length)));
		assertArrayEquals(frame, Arrays.copyOf(voice.getResult_data(), voice.getResult_size()));

		decode.InitDecoder(setting);
		voice.clear();
		short[] burst = Arrays.copyOf(AudioJackReader.modulate(new byte[0]), 39 * 18);
		assertEquals(DecodeState.DECODE_IDLE, feed(decode, voice, withSilence(burst)));
	}

	private static DecodeState feed(Decode decode, Voice voice, short[] chunk) {
		voice.setVoice_data(chunk);
		voice.setVoice_size(chunk.length);
		voice.setVoice_point(0);
		return decode.DecodeDataStream(voice);
	}

	private static short[] withSilence(short[] s) {
		short[] out = new short[s.length + 1000];
		System.arraycopy(s, 0, out, 500, s.length);
		return out;
	}

	private static String ascii(String s) {
		return StringUtil.byte2HexStr(s.getBytes());
	}

	private static byte[] bytes(String hex) {
		return ISOUtils.hex2byte(hex);
	}
}
