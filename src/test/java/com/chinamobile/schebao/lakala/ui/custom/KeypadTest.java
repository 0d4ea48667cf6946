package com.chinamobile.schebao.lakala.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.receiver.AppInit;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The swipe + PIN block (CommonCardPasswordHandler with the PIN keypad) and the number keypad
 * of amount fields, each in the layouts a host screen includes (common_debit_card_password,
 * custom_keyboard, common_number_keyboard) under its scroll area.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

	private static final int SCROLL = R.id.id_checkStand_scroll_container;

	private Activity activity;
	private EditText amount;

	private void host() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		activity = controller.get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.setId(SCROLL);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		amount = new EditText(activity);
		form.addView(amount);
		inflater.inflate(R.layout.common_debit_card_password, form, true);
		scroll.addView(form);
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
		inflater.inflate(R.layout.custom_keyboard, root, true);
		inflater.inflate(R.layout.common_number_keyboard, root, true);
		activity.setContentView(root);
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		AppInit.initDisply();
	}

	/**
	 * The handler takes the reader singleton; one made here is ended here. One left by an earlier
	 * test holds that test's application, which no longer knows its receiver: it is left as found.
	 */
	@After
	public void tearDown() {
		try {
			SwiperManager.destory();
		} catch (IllegalArgumentException receiverOfAnEarlierApplication) {
		}
	}

	@Test
	public void swipedCardAndPinFromKeypadGiveEncryptedPin() {
		host();
		Parameters.swiperNo = "CBC0000001";
		CommonCardPasswordHandler handler = new CommonCardPasswordHandler(activity, SCROLL);
		handler.setCardEditHint("请刷借记卡");
		EditText card = (EditText) activity.findViewById(R.id.id_common_debit_password_debit);
		View keypad = activity.findViewById(R.id.id_custom_keyboard_tablelayout);

		// the reader waits, then reads a card: the masked number shows and the PIN keypad opens
		handler.onWaitingForCardSwipe();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_image_gif).getVisibility());
		handler.onDecodeCompleted("", "KSN", "ENCTRACKS", 0, 37, 0, "RND", "622202XXXXXX1234", "", "");
		assertEquals("622202******1234", card.getText().toString());
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertFalse(handler.isInputValid(true));
		assertEquals("请输入6位银行卡密码", ShadowToast.getTextOfLatestToast());

		// digits and delete on the keypad; the sixth digit closes it
		for (int key : new int[] {1, 2, 9}) {
			press(key);
		}
		activity.findViewById(R.id.id_custom_keyboard_button_number_del).performClick();
		for (int key : new int[] {3, 4, 5, 6}) {
			press(key);
		}
		assertEquals("123456", handler.passwordEditText.getText().toString());
		assertEquals(View.INVISIBLE, keypad.getVisibility());

		assertTrue(handler.isInputValid(true));
		String pin = handler.getCardInfo().getPassword();
		assertTrue(pin.matches("[0-9A-Fa-f]{64,}"));
		assertEquals("622202******1234", handler.getCardInfo().getCardNo());
		assertEquals("RND", handler.getCardInfo().getRnd());

		// a PIN of another length is refused; with the PIN optional, an empty one passes as ""
		handler.passwordEditText.setText("123");
		assertFalse(handler.isInputValid(false));
		handler.passwordEditText.setText("");
		assertTrue(handler.isInputValid(false));
		assertEquals("", handler.getCardInfo().getPassword());
	}

	@Test
	public void amountKeypadTypesOneDecimalPointAndFormatsOnTouch() {
		host();
		EditText cardNo = (EditText) activity.findViewById(R.id.id_common_debit_password_debit);
		new CommonNumberInputHandler(activity, SCROLL, amount, false);
		View keypad = activity.findViewById(R.id.id_keypad_root_layout);

		TestServer.tap(amount);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		for (String key : new String[] {"1", "2", ".", "5", "."}) {
			keypad.findViewWithTag(key).performClick();
		}
		assertEquals("12.5", amount.getText().toString());
		TestServer.tap(amount);
		assertEquals("12.50", amount.getText().toString());

		// for a card number the point key is off
		new CommonNumberInputHandler(activity, SCROLL, cardNo, true);
		TestServer.tap(cardNo);
		assertFalse(keypad.findViewWithTag(".").isEnabled());

		activity.findViewById(R.id.id_keypad_hide).performClick();
		assertEquals(View.INVISIBLE, keypad.getVisibility());
	}

	private void press(int digit) {
		int[] ids = {R.id.id_custom_keyboard_button_number_0, R.id.id_custom_keyboard_button_number_1,
				R.id.id_custom_keyboard_button_number_2, R.id.id_custom_keyboard_button_number_3,
				R.id.id_custom_keyboard_button_number_4, R.id.id_custom_keyboard_button_number_5,
				R.id.id_custom_keyboard_button_number_6, R.id.id_custom_keyboard_button_number_7,
				R.id.id_custom_keyboard_button_number_8, R.id.id_custom_keyboard_button_number_9};
		activity.findViewById(ids[digit]).performClick();
	}
}
