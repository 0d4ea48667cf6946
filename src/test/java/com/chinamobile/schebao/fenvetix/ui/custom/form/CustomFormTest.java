package com.chinamobile.schebao.fenvetix.ui.custom.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.TestServer;
import com.chinamobile.schebao.lakala.ui.custom.form.IFormField;
import com.chinamobile.schebao.lakala.ui.custom.form.IFormFieldDataLoader;
import com.chinamobile.schebao.lakala.ui.custom.form.ListFieldItemsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The dynamic form built from its JSON definition, filled in, validated and read. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormTest {

	/** The README example, as written there; the user's input comes between its two parts. */
	@Test
	public void formFromJsonIsFilledValidatedAndRead() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// In an Activity: the form goes into any ViewGroup of the screen.
		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(container);

		String definition = "{'fields':[{'name':'amount','type':'text','title':'金额','key':'amount',"
				+ "'allowEmpty':false,'precision':2,'hint':'0.00'}],"
				+ "'forms':[{'include':'amount'},"
				+ "{'name':'bank','type':'list','title':'银行','key':'bankCode','data-url':'banks'}]}";
		CustomForm form = new CustomForm();
		// A list's items named by "data-url" come from the caller's loader, set before initialize.
		form.getDataLoaderManager().setDefaultListener((IFormFieldDataLoader) (field, config, name, url, values) ->
				new JSONArray(List.of(Map.of("value", "0102", "text", "工商银行"),
						Map.of("value", "0105", "text", "建设银行"))));
		form.initialize(container, definition, null);

		// the user: submits with no amount, then types one (two decimals kept) and picks a bank
		EditText amount = (EditText) form.getField("amount").getBaseView();
		assertEquals("金额", form.getField("amount").getTitle());
		assertSame(form.getField("amount"), form.validate());
		assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
		amount.setText("123456789.456");
		assertEquals("12345678.45", amount.getText().toString());
		EditText bank = (EditText) form.getField("bank").getBaseView();
		assertEquals("工商银行", bank.getText().toString());
		TestServer.tap(bank);
		ListFieldItemsActivity picker = TestServer.follow(ListFieldItemsActivity.class, 2000);
		ListView list = (ListView) picker.findViewById(R.id.id_form_listfield_items_list);
		assertEquals("请选择银行", ((TextView) picker.findViewById(R.id.id_form_listfield_items_lable)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		TestServer.deliverResult(activity, picker);
		assertEquals("建设银行", bank.getText().toString());

		// On submit: validate() returns the first field that fails (it has shown its message), else null.
		Map<String, String> results = null;
		if (form.validate() == null) {
			results = form.getResluts(); // {amount=12345678.45, bankCode=0105}
		}
		assertEquals(Map.of("amount", "12345678.45", "bankCode", "0105"), results);
	}

	/** The definition's rules: includes, loader arguments, dates, radio groups, value checks. */
	@Test
	public void fieldsFollowTheirDefinition() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		activity.setContentView(container);
		String[] asked = new String[2];
		CustomForm form = new CustomForm();
		form.getDataLoaderManager().addFieldListener("city", (IFormFieldDataLoader) (field, config, name, url, values) -> {
			asked[0] = name;
			asked[1] = url + values;
			return new JSONArray(List.of(Map.of("value", "SZ", "text", "深圳")));
		});
		String definition = "{'fields':[{'name':'max','type':'hidden','key':'max','value':'500'}],"
				+ "'forms':[{'include':'nosuch'},{'include':'max'},"
				+ "{'name':'pay','type':'text','title':'缴费','key':'pay','multiple':'50','compare':[['max','<=']]},"
				+ "{'name':'city','type':'list','title':'城市','key':'city','data-url':'http://host/cities',"
				+ "'conditionFields':['max']},"
				+ "{'name':'day','type':'datepicker','title':'日期','key':'day'},"
				+ "{'name':'none','type':'radiogroup','title':'空'},"
				+ "{'name':'kind','type':'radiogroup','title':'类型','key':'kind','data':"
				+ "[{'text':'个人','value':'P'},{'text':'企业','value':'C'}]}]}";
		assertTrue(form.initialize(container, definition, null));

		// an include of an unknown common field adds nothing; the known one is added
		assertEquals("500", form.getField("max").getValue());
		assertNull(form.getField("nosuch"));
		// the loader gets the data name, the URL itself and the condition fields' values
		assertEquals("data", asked[0]);
		assertEquals("http://host/cities{max=500}", asked[1]);
		assertEquals("SZ", form.getField("city").getValue());

		// amount rules: a multiple of 50, at most the "max" field
		IFormField pay = form.getField("pay");
		((EditText) pay.getBaseView()).setText("120");
		assertSame(pay, form.validate());
		assertEquals("缴费必须是 50 的整倍数。", ShadowToast.getTextOfLatestToast());
		((EditText) pay.getBaseView()).setText("550");
		assertSame(pay, form.validate());
		((EditText) pay.getBaseView()).setText("450");
		assertNull(form.validate());

		// the date picker writes yyyy-MM-dd, zero-padded
		TestServer.tap(form.getField("day").getBaseView());
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-01-05", form.getField("day").getValue());

		// a radio group without data shows no buttons; with data the first is checked, a tap moves it
		assertNull(form.getField("none").getValue());
		IFormField kind = form.getField("kind");
		assertEquals("P", kind.getValue());
		LinearLayout row = (LinearLayout) kind.getLayout().findViewById(R.id.id_jtwz_text_radio_group1);
		row.getChildAt(2).performClick();
		assertEquals("C", form.getResluts().get("kind"));
	}
}
