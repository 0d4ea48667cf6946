package com.fenvetix.cswiper5;

import android.media.AudioTrack;

import com.fenvetix.cswiper6.SimulatedCard;
import com.newland.mtype.util.ISOUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * A Q2_06 card reader in the headset jack, for tests. It hears the left channel of what the app
 * plays (Speaker, a shadow of AudioTrack's 16-bit writes: MH1601Encode's line code, 93 samples a
 * half byte) and answers into the microphone (ShadowAudioRecord source) as MH1601IODecode reads
 * it: 30 long half-waves, then each bit MSB first, 1 = two short (9 samples), 0 = one long (18).
 * Frames are CFenvetixInstruct's: 0x21 KSN, 0x22 ready, 0x23 the card given to swipe(), 0x24 when
 * no card comes within window ms. Both ends run at real-time pace (44100 samples a second).
 */
public class AudioJackReader implements ShadowAudioRecord.AudioRecordSource {

	private static final int RATE = 44100;
	private static final int[] CENTER = { 4, 13, 23, 32, 41, 50, 59, 69, 78, 88 }; // start, bit 0..7, stop
	static volatile AudioJackReader current;

	private final byte[] ksn;
	private final ArrayDeque<Short> mic = new ArrayDeque<Short>();
	private boolean waiting;
	private long deadline;
	public volatile long window = 20000;
	public int ksnRequests;

	private AudioJackReader(String ksnHex) {
		ksn = ISOUtils.hex2byte(ksnHex);
	}

	/** Puts a reader with this KSN in the jack (the test still sends the plug broadcast). */
	public static AudioJackReader plugIn(String ksnHex) {
		current = new AudioJackReader(ksnHex);
		ShadowAudioRecord.setSource(current);
		return current;
	}

	/** The user swipes the card; read only while the reader waits for one. */
	public synchronized void swipe(SimulatedCard card) {
		if (!waiting) {
			return;
		}
		waiting = false;
		byte[] rnd = new byte[8];
		new SecureRandom().nextBytes(rnd);
		byte[] enc = ISOUtils.hex2byte(card.encryptedTrack2(rnd));
		byte[] pan = card.maskedPan().getBytes();
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		d.write(new byte[] { 0, 1, 1, (byte) ksn.length }, 0, 4); // ok, format id 01, KSN
		d.write(ksn, 0, ksn.length);
		d.write(new byte[] { 1, 0, 2, (byte) enc.length, 3, 0, (byte) pan.length }, 0, 7);
		d.write(pan, 0, pan.length);
		d.write(enc.length);
		d.write(enc, 0, enc.length);
		d.write(rnd, 0, 8);
		d.write(card.expiryDate.getBytes(), 0, 4);
		d.write(card.holderName.getBytes().length);
		d.write(card.holderName.getBytes(), 0, card.holderName.getBytes().length);
		send(0x23, d.toByteArray());
	}

	private synchronized void heard(byte[] f) {
		switch (f[3]) {
		case 0x21:
			ksnRequests++;
			send(0x21, ksn);
			break;
		case 0x22:
			send(0x22, new byte[] { 0 });
			waiting = true;
			deadline = System.currentTimeMillis() + window;
			break;
		case 0x25:
			waiting = false;
			break;
		default:
			break;
		}
	}

	private void send(int cmd, byte[] payload) {
		for (short s : modulate(frame(cmd, payload))) {
			mic.add(s);
		}
	}

	/** 8F, length (payload + XOR byte), command, payload, XOR of all. */
	static byte[] frame(int cmd, byte[] payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0x8F;
		f[1] = (byte) ((payload.length + 1) >> 8);
		f[2] = (byte) (payload.length + 1);
		f[3] = (byte) cmd;
		System.arraycopy(payload, 0, f, 4, payload.length);
		for (int i = 0; i < f.length - 1; i++) {
			f[f.length - 1] ^= f[i];
		}
		return f;
	}

	/** The reader's uplink signal for one frame. */
	public static short[] modulate(byte[] frame) {
		StringBuilder halves = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			halves.append('L');
		}
		for (byte b : frame) {
			for (int bit = 7; bit >= 0; bit--) {
				halves.append(((b >> bit) & 1) == 1 ? "SS" : "L");
			}
		}
		halves.append('S'); // ends the last half-wave
		short[] pcm = new short[halves.length() * 18];
		int n = 0;
		short level = 16000;
		for (int h = 0; h < halves.length(); h++) {
			for (int i = halves.charAt(h) == 'L' ? 18 : 9; i > 0; i--) {
				pcm[n++] = level;
			}
			level = (short) -level;
		}
		return Arrays.copyOf(pcm, n);
	}

	@Override
	public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
		try {
			Thread.sleep(size * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
		synchronized (this) {
			if (waiting && System.currentTimeMillis() > deadline) {
				waiting = false;
				send(0x24, new byte[0]);
			}
			for (int i = 0; i < size; i++) {
				Short s = mic.poll();
				data[offset + i] = s == null ? 0 : s;
			}
		}
		return size;
	}

	/** One buffer the app played: 8D frames in MH1601Encode's line code on the left channel. */
	void hear(short[] pcm, int offset, int size, int channels) {
		int n = size / channels;
		int p = 0;
		while (p < n && Math.abs(pcm[offset + p * channels]) < 10000) {
			p++;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int low = -1;
		for (; p + 93 <= n; p += 93) {
			int[] bits = new int[10];
			for (int i = 0; i < 10; i++) {
				bits[i] = pcm[offset + (p + CENTER[i]) * channels] < 0 ? 1 : 0;
			}
			if (bits[0] != 0 || bits[9] != 1) {
				break;
			}
			int nibble = 0;
			for (int k = 0; k < 4; k++) {
				nibble |= bits[2 + 2 * k] << k; // Manchester pair 10 = 1, 01 = 0
			}
			if (low < 0) {
				low = nibble;
			} else {
				frame.write(low | nibble << 4);
				low = -1;
			}
		}
		byte[] f = frame.toByteArray();
		if (f.length < 5 || f[0] != (byte) 0x8D || f.length < ((f[1] & 0xFF) << 8 | (f[2] & 0xFF)) + 4) {
			return;
		}
		byte xor = 0;
		for (int i = 0; i < ((f[1] & 0xFF) << 8 | (f[2] & 0xFF)) + 4; i++) {
			xor ^= f[i];
		}
		if (xor == 0) {
			heard(f);
		}
	}

	/** AudioTrack's 16-bit writes go to the reader in the jack, at playing pace. */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		@RealObject
		private AudioTrack track;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			AudioJackReader reader = current;
			if (reader != null) {
				reader.hear(data, offset, size, track.getChannelCount());
			}
			try {
				Thread.sleep(size * 1000L / track.getChannelCount() / RATE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}
}
