/*
 * Tests the saved credit-card list that the repayment screen opens from its right navigation
 * button. Two cards are stored on the stub for the logged-in phone. The list shows each with its
 * memo and a number grouped in fours. The first card is renamed and the second deleted through the
 * edit screen, and the server is then checked to hold one card with the new memo. Tapping the
 * remaining row hands its number back to the repayment screen. Each child screen's result is
 * passed back explicitly with TestServer.deliverResult once that screen finishes.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.login;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.texts;
import static com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ReaderSteps;
import com.chinamobile.schebao.stub.CardsEndpoints;
import com.chinamobile.schebao.stub.PaymentServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The saved credit cards behind the repayment screen's 历史记录: list, rename, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

	private PaymentServer server;
	/**
	 * The login phone; the stub's saved cards are keyed by it.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		server = ReaderSteps.setUp();
		phone = login();
	}

	/**
	 * Passing a null convertView makes the adapter build a new row each time, so the text read
	 * reflects the data at that moment.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the edit screen of a row (its right-hand icon). */
	private static EditHistoryCardActivity edit(ListView list, int position) throws Exception {
		((ViewGroup) row(list, position)).getChildAt(2).performClick();
		// The edit screen opens from the row's third child, its right-hand icon.
		return TestServer.follow(EditHistoryCardActivity.class, 5000);
	}

	/**
	 * Two repaid cards are listed; the first is renamed, the second deleted (on the server too); picking the
	 * first puts its number into the repayment screen.
	 */
	@Test
	public void listRenameDeletePick() throws Exception {
		CardsEndpoints.of(server).addRepayCard(phone, RepaymentTest.CREDIT);
		CardsEndpoints.of(server).addRepayCard(phone, "4392251234567003");
		CreditCardPaymentMainActivity main = Robolectric.buildActivity(CreditCardPaymentMainActivity.class).setup().get();
		main.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		HistoryRecordCardActivity history = TestServer.follow(HistoryRecordCardActivity.class, 5000);
		ListView list = history.findViewById(R.id.id_xykhk1_history_list);
		until(() -> list.getAdapter() != null, 5000);
		assertEquals(2, list.getAdapter().getCount());
		// A card without a memo shows 无标识, and 6253301234567009 appears as 6253 3012 3456 7009.
		assertEquals("无标识|6253 3012 3456 7009|", texts(row(list, 0)));

		EditHistoryCardActivity edit = edit(list, 0);
		((EditText) edit.findViewById(R.id.id_combination_text_edit_edit)).setText("工资卡");
		edit.findViewById(R.id.id_common_guide_button).performClick();
		// Waiting for the edit screen to finish makes sure its result is set before it is handed
		// to the list.
		until(edit::isFinishing, 5000);
		TestServer.deliverResult(history, edit);
		assertEquals("工资卡|6253 3012 3456 7009|", texts(row(list, 0)));

		edit = edit(list, 1);
		// On the edit screen the right navigation button deletes the card, after the confirmation
		// dialog accepted on the next line.
		edit.findViewById(com.fenvetix.library.R.id.nav_right_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(edit::isFinishing, 5000);
		TestServer.deliverResult(history, edit);
		assertEquals(1, list.getAdapter().getCount());
		// The server is checked as well as the screen: one record is left, and it carries the memo
		// typed above.
		JSONArray saved = (JSONArray) CommonServiceManager.getInstance()
				.getUserCardRecordForXYKHK(Parameters.user.userName, null).retData;
		assertEquals(1, saved.length());
		assertEquals("工资卡", saved.getJSONObject(0).getString("cardMemo"));

		// Picking a row finishes the list screen, and its delivered result fills the repayment
		// screen's card-number field.
		list.performItemClick(row(list, 0), 0, 0);
		TestServer.deliverResult(main, history);
		assertEquals(RepaymentTest.CREDIT,
				Util.formatString(((EditText) main.findViewById(R.id.edit_card_no)).getText().toString()));
	}
}
