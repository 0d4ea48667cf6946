/*
 * Feeds reader callbacks straight into SwiperManager and reads back the SwiperInfo it fills: a
 * magnetic swipe, then a chip read given as a TLV package, then PIN blocks. The last test uses
 * ReaderSteps to log in and bind readers, then runs TerminalCheckinTask and checks which readers
 * end up with keys in TerminalKey.
 */
package com.chinamobile.schebao.lakala.swiper;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.IMSI;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.bind;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.newKsn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.SimpleTLVPackage;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwiperManagerTest {

	private SwiperManager manager;

	@Before
	public void setUp() throws Exception {
		ReaderSteps.setUp();
		manager = SwiperManager.getInstance();
	}

	/** What a swipe or a chip read leaves in SwiperInfo: tracks split on "@", masked digits as X, card type. */
	@Test
	public void readerDataFillsSwiperInfo() {
		// info is fetched once and checked after every callback, so the callbacks must update this
		// same object in place.
		SwiperInfo info = manager.getSwiperInfo();
		// A swipe with no '@' in the track string puts it all in encTracks and leaves track1
		// empty. It also sets posemc to 0 and the type to MSC, and turns each '*' of the masked
		// PAN into 'X' (622202******0123 → 622202XXXXXX0123).
		manager.onDecodeCompleted(null, "00", "KSN1", "A1B2", 0, 24, 0, "0102030405060708", "622202******0123", "2912", "");
		assertEquals(SwiperInfo.CardType.MSC, info.getCardType());
		assertEquals("0", info.getPosemc());
		assertEquals("A1B2", info.getEncTracks());
		assertEquals("", info.getTrack1());
		assertEquals("0102030405060708", info.getRandomNumber());
		assertEquals("622202XXXXXX0123", info.getMaskedPan());
		assertEquals("", info.getIcc55());

		// Here the fifth argument is 30 and the tracks are 'T1T1@T2T2': the text before '@'
		// becomes track1 and the rest becomes encTracks.
		manager.onDecodeCompleted(null, "00", "KSN1", "T1T1@T2T2", 30, 24, 0, "0102030405060708", "622202******0123", "2912", "");
		assertEquals("T1T1", info.getTrack1());
		assertEquals("T2T2", info.getEncTracks());

		// Tag 5A feeds the masked PAN, 5F34 the card sequence number and 57 the Base64 track2;
		// 9F26 and 9F36 are copied into the field-55 package.
		TLVPackage chip = new SimpleTLVPackage();
		chip.append(0x5A, ISOUtils.hex2byte("6217001234567890"));
		chip.append(0x5F34, ISOUtils.hex2byte("01"));
		chip.append(0x57, ISOUtils.hex2byte("6217001234567890D2912201"));
		chip.append(0x9F26, ISOUtils.hex2byte("1122334455667788"));
		chip.append(0x9F36, ISOUtils.hex2byte("0007"));
		// The chip read switches the type to ICCard and posemc to 1, and empties the encTracks the
		// swipe left.
		manager.onRequestOnline(new EmvTransInfo(chip.pack()));
		assertEquals(SwiperInfo.CardType.ICCard, info.getCardType());
		assertEquals("1", info.getPosemc());
		assertEquals("6217001234567890", info.getMaskedPan());
		assertEquals("", info.getEncTracks());
		assertEquals("01", info.getCardsn());
		// track2 holds the tag-57 bytes in Base64, so decoding and hex-printing them gives back
		// the input.
		assertEquals("6217001234567890D2912201", ISOUtils.hexString(Base64.decodeBase64(info.getTrack2())));
		TLVPackage field55 = new SimpleTLVPackage();
		// icc55 is a Base64 TLV package, and unpacking it is the only way to read the copied tags.
		field55.unpack(Base64.decodeBase64(info.getIcc55()));
		assertEquals("1122334455667788", ISOUtils.hexString(field55.getValue(0x9F26)));
		assertEquals("0007", ISOUtils.hexString(field55.getValue(0x9F36)));
	}

	/** The PIN block the reader gives goes to the server in an RSA envelope, a new one each time; no PIN, none. */
	@Test
	public void pinBlockIsEncrypted() {
		manager.onPinInputCompleted(null, null, "06123456FFFFFFFF", 6);
		String first = manager.getSwiperInfo().getPin();
		// The result is 256 uppercase hex digits, a 128-byte RSA output, in place of the 16-digit
		// block passed in.
		assertTrue(first.matches("[0-9A-F]{256}"));
		manager.onPinInputCompleted(null, null, "06123456FFFFFFFF", 6);
		// Encrypting the same block twice gives different output, so only the form of the result
		// can be asserted.
		assertNotEquals(first, manager.getSwiperInfo().getPin());
		// An empty block of length 0 leaves the pin as an empty string.
		manager.onPinInputCompleted(null, null, "", 0);
		assertEquals("", manager.getSwiperInfo().getPin());
	}

	/** Terminal keys: login gives the master key, check-in the PIN key; only the user's own readers get them. */
	@Test
	public void terminalKeysComeFromLoginAndCheckin() throws Exception {
		login();
		String others = newKsn();
		// This reader is bound under the first login(). Its check-in is refused at the end, so the
		// second login() below holds another user.
		bind(others, IMSI);
		login();
		String own = newKsn();
		bind(own, IMSI);
		// The store is emptied first, so any key found below comes from this check-in.
		TerminalKey.clear();
		assertFalse(TerminalKey.hasKey(own));

		StringBuilder error = new StringBuilder();
		assertTrue(TerminalCheckinTask.getInstance().checkin(own, error));
		// The lookup still matches when the KSN is lower-cased.
		assertTrue(TerminalKey.hasKey(own.toLowerCase()));
		String master = TerminalKey.getMasterKey(own);
		String work = TerminalKey.getWorkKey(own);
		assertTrue(master.matches("[0-9A-F]{32}") && work.matches("[0-9A-F]{32}"));
		// A second check-in keeps the master key from login but gives a new work key.
		assertTrue(TerminalCheckinTask.getInstance().checkin(own, error));
		assertEquals(master, TerminalKey.getMasterKey(own));
		assertNotEquals(work, TerminalKey.getWorkKey(own));

		// The other user's reader gets false, the server's message written into error, and no key;
		// the own reader's keys stay.
		assertFalse(TerminalCheckinTask.getInstance().checkin(others, error));
		assertEquals("终端不属于该用户", error.toString());
		assertFalse(TerminalKey.hasKey(others));
		assertTrue(TerminalKey.hasKey(own));
	}
}
