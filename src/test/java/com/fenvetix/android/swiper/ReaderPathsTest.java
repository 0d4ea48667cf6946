package com.fenvetix.android.swiper;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.newKsn;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.plug;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.settle;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.swiper.SwiperInfo;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.swiper.SwiperManagerListener;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.fenvetix.android.swiper.exception.SwiperControllerInitializeFailException;
import com.fenvetix.cswiper2.FudanReader;
import com.fenvetix.cswiper5.AudioJackReader;
import com.fenvetix.cswiper6.SimulatedCard;
import com.fenvetix.lphone.CSwiperController;
import com.fenvetix.lphone.UartReader;
import com.newland.mtype.util.ISOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The readers only a saved reader type selects (Q2_06, LKLMobile, Q2_02), each read through
 * SwiperManager and SwiperController as the app does (saved type, validate = KSN, swipe), against
 * a simulated reader at the driver the SDK talks to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackReader.Speaker.class)
public class ReaderPathsTest {

	private final SimulatedCard card = new SimulatedCard("6222021234567890", "2912", "101");
	/** What the app's reader listener was told: callback names, with the message for onError */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private SwiperManager manager;

	interface Step {
		void run() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		ReaderSteps.setUp();
		manager = SwiperManager.getInstance();
		manager.setSwiperManagerListener((SwiperManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SwiperManagerListener.class }, (proxy, m, args) -> {
					if (m.getDeclaringClass() == Object.class) {
						return m.getName().equals("equals") ? (Object) (proxy == args[0]) : (Object) System.identityHashCode(proxy);
					}
					events.add(m.getName().equals("onError") ? "onError " + args[1] : m.getName());
					return null;
				}));
	}

	@After
	public void tearDown() {
		SwiperManager.destory(); // while this test's application still holds the readers' receivers
		ShadowAudioRecord.clearSource();
	}

	/** Q2_06: the audio-jack reader, through cswiper5's frames, encoder, decoder and audio threads. */
	@Test
	public void audioJackReaderReadsKsnAndCard() throws Exception {
		String ksn = newKsn();
		AudioJackReader reader = AudioJackReader.plugIn(ksn);
		select(SwiperType.Q2_06);
		plugIn();
		assertTrue(manager.validateSwiper());
		assertEquals(ksn, Parameters.swiperNo);
		select(SwiperType.Q2_06); // the same adapter again (it reports its type), so the KSN read stays
		assertTrue(manager.validateSwiper());
		assertEquals(1, reader.ksnRequests);

		reader.window = 1000; // no card in time: the reader says timeout (0x24)
		manager.startSwiper();
		until(() -> events.contains("onTimeout"), 15000);
		reader.window = 20000;
		swipe(() -> reader.swipe(card), "622202XXXXXX7890");
	}

	/** LKLMobile: the phone's built-in reader, through lphone's request frames over the UART. */
	@Test
	public void uartReaderReadsKsnAndCard() throws Exception {
		String ksn = newKsn();
		UartReader reader = UartReader.attach(ksn);
		ShadowBuild.setDevice("laphone");
		select(SwiperType.LKLMobile);
		assertTrue(manager.validateSwiper());
		assertEquals(ksn, Parameters.swiperNo);
		swipe(() -> {
			// the worker waiting for the swipe registers itself first; a result before that is dropped
			until(() -> CSwiperController.result_thread != null, 5000);
			reader.swipe(card);
		}, "622202XXXXXXXX7890");
	}

	/** Q2_02: the reader behind the Fudan audio driver, through cswiper2's commands. */
	@Test
	public void fudanDriverReaderReadsKsnAndCard() throws Exception {
		String ksn = "CBC3" + newKsn().substring(4);
		FudanReader reader = FudanReader.attach(ksn);
		select(SwiperType.Q2_02);
		plugIn();
		assertTrue(manager.validateSwiper());
		assertEquals(ksn, Parameters.swiperNo);
		swipe(() -> {
			until(reader::waiting, 5000);
			reader.swipe(card);
		}, "622202XXXXXX7890");
	}

	/** A reader that does not answer is reported with the SDK's message; UNKNOWN has no adapter to load. */
	@Test
	public void failuresAreReported() throws Exception {
		FudanReader.attach(null);
		select(SwiperType.Q2_02);
		plugIn();
		assertFalse(manager.validateSwiper());
		until(() -> events.contains("onError ERROR_FAIL_TO_START"), 5000);

		SwiperController controller = manager.getSwiperController();
		try {
			controller.initialization(SwiperType.UNKNOWN);
			fail();
		} catch (SwiperControllerInitializeFailException e) {
			assertEquals(SwiperType.Q2_02, controller.getSwiperType());
		}
	}

	/** The user plugs the reader into the headset jack. */
	private static void plugIn() throws InterruptedException {
		plug(true);
		settle(200);
	}

	/** The saved type, as the app selects it (SwiperManager.setSwiperType(null) loads it). */
	private void select(SwiperType type) {
		manager.saveSwiperType(type);
		assertTrue(manager.setSwiperType(null));
		assertEquals(type, manager.getCurrentSwiperType());
	}

	/** Starts a swipe, lets the user swipe, and checks what SwiperInfo got: the PAN and track 2 for the server. */
	private void swipe(Step user, String maskedPan) throws Exception {
		events.clear();
		manager.startSwiper();
		until(() -> events.contains("onWaitingForCardSwipe"), 15000);
		user.run();
		until(() -> events.contains("onDecodeCompleted"), 15000);
		SwiperInfo info = manager.getSwiperInfo();
		assertEquals(maskedPan, info.getMaskedPan());
		assertEquals(card.encryptedTrack2(ISOUtils.hex2byte(info.getRandomNumber())), info.getEncTracks());
	}
}
