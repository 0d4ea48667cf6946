/*
 * Collects the details of a bank transfer (receiving bank, card number, payee name, amount,
 * purpose, SMS phone and transfer mode) and passes them to RemittanceOrderConfirmActivity. On
 * create it fetches the fee rules in a background thread. Choosing a bank, either from the bank
 * list or from saved cards, rebuilds the list of transfer modes that bank supports. The chosen
 * mode's rule then prices the fee as the amount changes. Worker threads report back through
 * defaultHandler message codes, which handleMessage turns into dialog, toast and navigation steps
 * on the UI thread. The order query and the large-amount checks run as chained server calls that
 * end in nextStep.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.FeeRule;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BasePwdAndNumberKeyboardActivity;
import com.chinamobile.schebao.lakala.ui.custom.ContactBookHandler;
import com.chinamobile.schebao.lakala.ui.custom.CustomCheckedChangeListener;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.chinamobile.schebao.lakala.ui.custom.ListUtil;
import com.chinamobile.schebao.lakala.ui.custom.MoneyInputWatcher;
import com.chinamobile.schebao.lakala.ui.custom.PhoneNumberInputWatcher;
import com.fenvetix.library.component.NavigationBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 转账汇款订单提交 */
public class RemittanceOrderInputActivity extends BasePwdAndNumberKeyboardActivity
                                                                                implements
                                                                                View.OnClickListener,
                                                                                AdapterView.OnItemClickListener {
    /**
     * Input widgets found in initUI. openBankEdit and feeEdit are display-only; the rest take user
     * input.
     */
    private EditText openBankEdit;
    private EditText codeEdit;
    private EditText repeatCodeEdit;
    private EditText nameEdit;
    private EditText amountEdit;
    private EditText phoneEdit;
    private EditText feeEdit;
    private BtnWithTopLine nextButton;
    /**
     * Snapshots of the form taken by isInputValid just before submission. nextStep reads them, not
     * the live widgets, so validation must run first.
     */
    private String amount = "";
    private String cardNumber = "";
    private String phone = "";
    private String sidCode = "";
    /**
     * Filled from the order query reply in queryData. They stay "" if nextStep runs without that
     * query, and the empty values are still copied into the transfer info.
     */
    private String billno = "";
    private String price = "";
    private String handlingCharge = "";
    private String bankCode = "";
    private String name = "";
    private String bankname = "";
    private String orderId = "";
    /**
     * Every fee rule returned by the server, appended by the getFeeRule worker thread. It is
     * created in onCreate before that thread starts, so getFee never sees null after onCreate.
     */
    private List<FeeRule> feeRules = null;
    /**
     * The subset of feeRules the chosen bank supports, in slow, fast, instant order. It backs
     * ListSelectAdapter, and selectPosition indexes into it.
     */
    private List<FeeRule> supportList = null;
    /**
     * Per-bank support flags copied from OpenBankInfo. Only the exact string "1" enables a mode:
     * commonflag for slow, batchflag for fast, paymentflag for instant.
     */
    private String paymentflag = "";
    private String batchflag = "";
    private String commonflag = "";
    /**
     * Bank codes for the chosen bank. bankaliasb is used for slow and fast transfers, bankaliasp
     * for instant ones.
     */
    private String bankaliasb = "";
    private String bankaliasp = "";
    /**
     * Mode id ("1", "2" or "3") and display name sent with the order. They are set either by
     * auto-selection in UpdateRemiteModeLayout or by onItemClick.
     */
    private String tranType = "";
    private String tranTypeText = "";
    /**
     * Last errMsg from any server call. Worker threads write it before sending ERROR_MSG, and the
     * handler shows it as a toast.
     */
    private String info = "";
    /**
     * Mode ids that match the feeId values of the fee rules: "1" slow, "2" fast, "3" instant.
     */
    private final String SLOW_MODE = "1";
    private final String FAST_MODE = "2";
    private final String JIT_MODE = "3";
    /**
     * what codes posted by worker threads to defaultHandler. Every code except DIALOG_SHOW also
     * re-enables the next button.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_CANCEL = 1;
    private final int QUERY_HANDINGCHARGE = 2;
    private final int SHOW_NEXT = 3;
    private final int ERROR_MSG = 5;
    private final int GET_FEE_RULE_FAIL = 7;
    private final int CHECK_NO_CARD_INFO = 8;
    private final int CHECK_HAVE_CARD_INFO = 9;
    private final int CHECK_CARD_LIMIT_INFO_OK = 10;
    /**
     * 3选1
     */
    private ListView feeListView;
    /**
     * Created again for each bank choice, because the mode list it shows changes size.
     */
    private ListSelectAdapter adapter;
    private LinearLayout selectModeLayout;
    private TextView modeTitleText;
    private EditText usedForEdit;
    /**
     * Index of the chosen mode in supportList, or -1 when none is chosen. It is reset to -1 on
     * every bank change, so the user must pick a mode again unless only one exists.
     */
    private int selectPosition = -1;
    private OpenBankInfo openBankInfo;
    private LinearLayout repeatLayout;
    private CheckBox protocalCheck;
    private TextView protocalText;
    private CheckBox smsCheck;
    private RelativeLayout switchLayout;
    private String channelNo = "";// 渠道号
    private String callbackUrl = "";// 返回路径
    /**
     * Largest amount allowed without the large-amount service, parsed from the second "|" field of
     * a server parameter. It stays 0 when that parameter is empty, so any amount above 0 counts as
     * large.
     */
    private double maxAmount = 0;
    /**
     * Message text from the first "|" field of the same parameter. It is shown in the large-amount
     * dialog and also copied into the transfer info.
     */
    private String amountInfo = "";

    /**
     * navigationBar的item单击事件
     */
    private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {

        // Back goes through interceptBackEvent with the channel data. The "常用" action button hides
        // the number keyboard and opens the saved-card picker, whose result arrives with request
        // code 2184.
        @Override
        public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
            if (navBarItem == NavigationBar.NavigationBarItem.back) {
                interceptBackEvent(channelNo, callbackUrl);
            }else if (navBarItem == NavigationBar.NavigationBarItem.action) {
                hideNumberKeyboard();
                openBankEdit.requestFocus();
                openBankEdit.setFocusable(true);
                select();
            }
        }
    };

    /**
     * Recomputes the fee on each amount change, so feeEdit always reflects the current amount
     * under the chosen mode.
     */
    private TextWatcher amountTextWatcher = new MoneyInputWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clearing the amount shows a zero fee. When a mode is chosen, the fee is recomputed
            // just below anyway, and getFee also returns "0.00" for empty input.
            if(s.length() == 0) {
                feeEdit.setText("0.00");
            }
            // With no mode chosen there is no rule to apply, so the fee keeps its last value. The
            // three checks are the same as calling getFee with that mode's feeId for ids 1 to 3.
            if (selectPosition != -1) {
                if (supportList.get(selectPosition).feeId.equals("1")) {
                    feeEdit.setText(getFee("1"));
                }
                if (supportList.get(selectPosition).feeId.equals("2")) {
                    feeEdit.setText(getFee("2"));
                }
                if (supportList.get(selectPosition).feeId.equals("3")) {
                    feeEdit.setText(getFee("3"));
                }
            }
        }
    };

    /**
     * Used by the dialog shown when the fee rules could not be loaded. Without rules no fee can be
     * priced, so the screen closes.
     */
    private DialogInterface.OnClickListener retryOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }

    };

    /**
     * OnTouchListener
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the custom number keyboard when the user lifts a finger on a text field that
            // uses the system keyboard. Returning false lets the touch still focus the field.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideNumberKeyboard();
            }
            return false;
        }

    };

    /**
     * The fee-rule fetch starts only after initUI, so the widgets the handler touches (the
     * progress dialog and the next button) already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudan_remittance_order_input);
        StatisticsManager.getInstance(this).onEvent(
                StatisticsManager.PageTace, "",
                StatisticsManager.transfer_1,
                StatisticsManager.DESC_transfer_1,
                StatisticsManager.ORIGIN_TRANSFER);
        getIntent();
        initUI();
        // Must exist before getFeeRule's thread appends to it and before getFee reads its size.
        feeRules = new ArrayList<FeeRule>();
        getFeeRule();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    /**
     * Builds the form. The mode section stays hidden until a bank is chosen. The next button is
     * tied to the agreement checkbox, and the card, amount and phone fields are wired to the
     * custom number keyboard.
     */
    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(R.string.zhuan_zhang_hui_kuan);
        navigationBar.setOnNavBarClickListener(onNavBarClickListener);

        nextButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.next);
        navigationBar.setActionBtnText("常用");
        // 开户行
        TextView openBankText = (TextView) findViewById(R.id.account_pay_bank)
                .findViewById(R.id.id_combination_text_edit_image_text);
        openBankEdit = (EditText) findViewById(R.id.account_pay_bank)
                .findViewById(R.id.id_combination_text_edit_image_edit);
        String prompt1 = Util.addSpaceToStringFront(getString(R.string.opening_bank));
        openBankText.setText(prompt1);
        // No input type, no cursor and no focus make this field a pure tap target. A tap reaches
        // onClick, which opens the bank list.
        openBankEdit.setInputType(InputType.TYPE_NULL);
        openBankEdit.setCursorVisible(false);
        openBankEdit.setFocusable(false);

        // 收款方银行卡
        TextView codeText = (TextView) findViewById(R.id.account_pay_code)
                .findViewById(R.id.id_combinatiion_text_edit_text);
        codeEdit = (EditText) findViewById(R.id.account_pay_code)
                .findViewById(R.id.id_combination_text_edit_edit);
        String prompt2 = Util.addSpaceToStringFront(getString(R.string.remit_bank_card_code));
        codeText.setText(prompt2);
        codeEdit.setHint(R.string.common_card_no);
        codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Long-click is disabled on both card fields, which also blocks the system copy and paste
        // menu there.
        codeEdit.setLongClickable(false);

        // 确认收款方银行卡
        repeatLayout = (LinearLayout)findViewById(R.id.account_pay_repeat_code);
        TextView repeatCodeText = (TextView) findViewById(R.id.account_pay_repeat_code)
                .findViewById(R.id.id_combinatiion_text_edit_text);
        repeatCodeEdit = (EditText) findViewById(R.id.account_pay_repeat_code)
                .findViewById(R.id.id_combination_text_edit_edit);
        String prompt10 = Util.addSpaceToStringFront(getString(R.string.remit_bank_card_code));
        repeatCodeText.setText(prompt10);
        repeatCodeEdit.setHint(R.string.common_card_no_confirm);
        repeatCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        repeatCodeEdit.setLongClickable(false);

        // 收款人姓名
        TextView nameText = (TextView) findViewById(R.id.account_pay_name)
                .findViewById(R.id.id_combinatiion_text_edit_text);
        nameEdit = (EditText) findViewById(R.id.account_pay_name)
                .findViewById(R.id.id_combination_text_edit_edit);
        String prompt8 = Util.addSpaceToStringFront(getString(R.string.receiver_phone_name));
        nameText.setText(prompt8);
        nameEdit.setHint(R.string.real_name);
        nameEdit.setFocusableInTouchMode(true);
        // The payee name is limited to 20 characters, and the Done action only hides the soft
        // keyboard.
        InputFilter.LengthFilter[] filters8 = {new InputFilter.LengthFilter(
                20)};
        nameEdit.setFilters(filters8);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                Util.hideKeyboard(nameEdit);
                return false;
            }

        });
        // 转账金额
        TextView amountText = (TextView) findViewById(R.id.account_pay_amount)
                .findViewById(R.id.id_combinatiion_text_edit_text);
        amountEdit = (EditText) findViewById(R.id.account_pay_amount)
                .findViewById(R.id.id_combination_text_edit_edit);
        String prompt9 = Util.addSpaceToStringFront(getString(R.string.receiver_amount));
        amountText.setText(prompt9);
        amountEdit.setHint(R.string.receiver_amount);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // At most 10 characters, including the decimal point. isInputValid separately rejects
        // values above 9999999.99.
        InputFilter.LengthFilter[] filters2 = {new InputFilter.LengthFilter(
                10)};
        amountEdit.setFilters(filters2);// 限制输入10位金额
        amountEdit.addTextChangedListener(amountTextWatcher);
        // 支付手续费
        LinearLayout payFeeLayout = (LinearLayout) findViewById(R.id.account_pay_fee);
        TextView feeText = (TextView) payFeeLayout.findViewById(R.id.id_combinatiion_text_edit_text_01);
        feeEdit = (EditText) payFeeLayout.findViewById(R.id.id_combination_text_edit_edit);
        String prompt7 = Util.addSpaceToStringFront(getString(R.string.handling_charge));
        feeText.setText(prompt7);
        // The fee is shown, not typed. Tapping its row opens the fee rule page through onClick.
        feeEdit.setInputType(InputType.TYPE_NULL);
        feeEdit.setCursorVisible(false);
        feeEdit.setText("0.00");
        TextView ruleText = (TextView) payFeeLayout.findViewById(R.id.id_combinatiion_text_edit_text_02);
        ruleText.setText(getString(R.string.shoufeiguize));
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ruleText.setOnClickListener(this);
        payFeeLayout.setOnClickListener(this);
        // 转账模式 三选一
        modeTitleText = (TextView) findViewById(R.id.mode_title);
        modeTitleText.setVisibility(View.GONE);
        findViewById(R.id.receive_time).setVisibility(View.GONE);
        selectModeLayout = (LinearLayout) findViewById(R.id.list_bg_layout);
        selectModeLayout.setVisibility(View.GONE);
        feeListView = (ListView) findViewById(R.id.remit_mode_list);
        feeListView.setOnItemClickListener(this);

        // 转账用途
        TextView usedForText = (TextView) findViewById(R.id.remit_used_for)
                .findViewById(R.id.id_combinatiion_text_edit_text);
        String prompt11 = getString(R.string.remit_used_for_text);
        usedForText.setText(prompt11);
        usedForEdit = (EditText) findViewById(R.id.remit_used_for)
                .findViewById(R.id.id_combination_text_edit_edit);
        InputFilter.LengthFilter[] filters9 = {new InputFilter.LengthFilter(
                10)};
        usedForEdit.setFilters(filters9);
        usedForEdit.setHint(R.string.remit_used_for_text_hint);
        usedForEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usedForEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        usedForEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                Util.hideKeyboard(usedForEdit);
                return false;
            }

        });
        // 短信提醒
        switchLayout = (RelativeLayout) findViewById(R.id.include3);
        RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.id_include_phone_item);
        TextView phoneTitleText = (TextView) findViewById(R.id.id_combination_text_switch_text);
        phoneTitleText.setText(R.string.check_sms_receiver);
        smsCheck = (CheckBox) findViewById(R.id.id_combination_text_switch_switch);
        View viewLine = findViewById(R.id.phone_item_line);
        smsCheck.setOnCheckedChangeListener(new CustomCheckedChangeListener(
                phoneLayout, viewLine));

        TextView phoneText = (TextView) findViewById(R.id.id_common_phone_edit_image_phone);
        String prompt3 =Util.suffixSpaceToString(
                            getString(R.string.phone_number));
        phoneText.setText(prompt3);
        phoneEdit = (EditText) findViewById(R.id.id_common_phone_edit_image_edit);
        phoneEdit.addTextChangedListener(new PhoneNumberInputWatcher());
        ImageView phoneImg = (ImageView) findViewById(R.id.id_common_phone_edit_image_image);

        protocalCheck = (CheckBox) findViewById(R.id.check_agree);
        protocalText = (TextView) findViewById(R.id.scan_agreement);
        // Scales the agreement text by screen density. Densities other than the three listed keep
        // the layout's size.
        switch (Parameters.screenDensity) {
            case XHDPI:
                protocalCheck.setTextSize(15);
                protocalText.setTextSize(15);
                break;
            case HDPI:
                protocalCheck.setTextSize(13);
                protocalText.setTextSize(13);
                break;
            case MDPI:
                protocalCheck.setTextSize(10);
                protocalText.setTextSize(10);
                break;
        }

        protocalText.setOnClickListener(this);

        // The box starts checked, so the next button starts enabled. Unchecking it disables the
        // button and greys its background.
        protocalCheck.setChecked(true);
        protocalCheck
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    nextButton.setEnabled(true);
                    nextButton.setBtnBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.btn_topline_selector));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBtnBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.gray_bg));
                }
            }
        });
        // Created here, before any bank choice can call UpdateRemiteModeLayout, which clears and
        // refills it.
        supportList = new ArrayList<FeeRule>();
        openBankEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        phoneImg.setOnClickListener(this);
        // These views use the activity's own touch handling; the name and purpose fields instead
        // use onTouchListener, which only hides the number keyboard.
        switchLayout.setOnTouchListener(this);
        openBankEdit.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);
        usedForEdit.setOnTouchListener(onTouchListener);
        nameEdit.setOnTouchListener(onTouchListener);
        // The number keyboard must be set up before the fields are bound to it. The amount field
        // is the only one given 2 as its second argument.
        initNumberKeyboard();
        initNumberEdit(codeEdit, 0, 30);
        initNumberEdit(repeatCodeEdit, 0, 30);
        initNumberEdit(amountEdit, 2, 30);
        initNumberEdit(phoneEdit, 0, 30);
        feeListView.setVisibility(View.INVISIBLE);

    }

    /**
     * Back is routed to interceptBackEvent only when neither custom keyboard is open. In every
     * case the key still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isShowNumberKeyboard() && !isShowPwdKeyboard()) {
                interceptBackEvent(channelNo, callbackUrl);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles taps for the SMS row, next button, agreement link, fee rule, contact picker and bank
     * field. Every click is then also passed to the superclass handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere on the SMS row flips the switch, and its change listener shows or
            // hides the phone row.
            case R.id.include3:
                if (smsCheck.isChecked()) {
                    smsCheck.setChecked(false);
                } else {
                    smsCheck.setChecked(true);
                }
                break;
            // The next button goes straight to nextStep after local validation. The server order
            // query runs only through simulateClickNextStep or the large-amount chain.
            case R.id.id_common_guide_button:
                hideNumberKeyboard();
                if (isInputValid()) {
                    nextStep();
                }
                break;
            case R.id.scan_agreement:
                Intent intent = new Intent(this,BaoXian_BusinessDetil_Activity.class);
                intent.putExtra("categoryId", "M50010_1");
                startActivity(intent);
                break;
            // Both the fee row and the underlined rule text open the same transfer fee rule page.
            case R.id.account_pay_fee:
            case R.id.id_combinatiion_text_edit_text_02:
                intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocalKey",
                                ProtocalActivity.EProtocalType.ZHUAN_ZHANG_FEE_RULE);
                startActivity(intent);
                break;
            case R.id.id_common_phone_edit_image_image:
                hideNumberKeyboard();
                getPhoneNumber();
                break;
            // Passes the current bank name and the business code "M50010" to the bank list. The
            // pick returns with request code 40080.
            case R.id.id_combination_text_edit_image_edit:
                hideNumberKeyboard();
                intent = CommonBankListActivity.getIntent(this ,openBankEdit.getText().toString().trim() ,"M50010");
                startActivityForResult(intent, 40080);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Offers to open the large-amount transfer service, showing amountInfo in full-width
     * characters. The listener passed last starts RemittanceOpenActivity, and the dialog cannot be
     * dismissed with back.
     */
    private void showOpenBigAmountBusiness() {
        AlertDialog dialog = DialogCreator.createFullContentDialog(this,
                                        getString(R.string.cancel),
                                        getString(R.string.dredge_btn_txt),
                                        Util.ToQuanJiaoString(amountInfo),
                                        null ,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                Intent intent = new Intent(RemittanceOrderInputActivity.this,
                                                                                RemittanceOpenActivity.class);
                                                startActivity(intent);
                                            }
                                        });
        
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Resizes the form's scroll view whenever the number keyboard appears or hides, so the focused
     * field is not covered.
     */
    @Override
    protected void onNumberKeyboardVisibilityChanged(EditText edit,
    boolean isShow, int height) {
        resizeScrollView((ScrollView) findViewById(R.id.id_input_scroll));
    }

    /**
     * Runs on the UI thread for every code posted by the worker threads. The progress dialog is
     * shown on DIALOG_SHOW and cancelled by each outcome code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each worker result, whether success, failure or cancel, re-enables the next button. Only
        // the show-progress signal leaves it as is.
        if(msg.what != DIALOG_SHOW) {
            enableView(nextButton);
        }
        switch (msg.what) {
            case DIALOG_SHOW:
                progressWithNoMsgDialog.show();
                break;
            case DIALOG_CANCEL:
                progressWithNoMsgDialog.cancel();
                break;
            case QUERY_HANDINGCHARGE:
                queryData();
                break;
            // The order query succeeded and its reply fields are stored, so the confirmation
            // screen can open.
            case SHOW_NEXT:
                progressWithNoMsgDialog.cancel();
                nextStep();
                break;
            case ERROR_MSG:
                progressWithNoMsgDialog.cancel();
                Util.toast(info);
                break;
            // The fee-rule load failed. The single OK button finishes the activity through
            // retryOnClickListener.
            case GET_FEE_RULE_FAIL:
                progressWithNoMsgDialog.cancel();
                AlertDialog dialog = DialogCreator.createOneConfirmButtonDialog(this,
                                        getString(R.string.ok),
                                         getString(R.string.get_fee_rule_fail),
                                         retryOnClickListener);
                dialog.show();
                break;
            // The user already has the large-amount service, so the flow continues to the order
            // query.
            case CHECK_HAVE_CARD_INFO:
                progressWithNoMsgDialog.cancel();
                queryData();
                break;
            case CHECK_NO_CARD_INFO:
                progressWithNoMsgDialog.cancel();
                showOpenBigAmountBusiness();
                break;
            // The limit parameter was read. An amount of 60000 with maxAmount 50000 goes to the
            // service check; 40000 goes straight to confirmation.
            case CHECK_CARD_LIMIT_INFO_OK:
                progressWithNoMsgDialog.cancel();
                //如果大于限额，则需开通大额业务
                if (Double.parseDouble(amount) > maxAmount) {
                    queryBigAmountBusiness();
                }else{
                    nextStep();
                }
                break;
        }
        return true;
    }

    /**
     * 根据输入的金额和模式获取手续费
     *
     * @param type
     *            String 模式
     * @return String 手续费
     */
    private String getFee(String type) {
        // Prices the fee for a mode as amount times chargeRate, clamped between minFee/100 and
        // maxFee/100. The result is rounded half-up to 2 places and passed through
        // Util.formatAmount.
        String amountString = amountEdit.getText().toString().trim();
        String fee = "";
        // An empty amount gives "0.00". A lone "." or an empty rule list leaves fee as "", which
        // is returned unformatted.
        if (amountString.equals("")) {
            fee = "0.00";
        } else {
            if (!amountString.equals(".") && feeRules.size() > 0) {
                BigDecimal amount = new BigDecimal(amountString);
                // A zero amount, such as "0" or "0.00", returns "0.00" directly and skips
                // formatAmount.
                if (amount.compareTo(new BigDecimal("0")) == 0) {
                    return "0.00";
                }
                // If no rule has this feeId, this blank FeeRule is used as the rule.
                FeeRule feeRule = new FeeRule();
                for (int i = 0; i < feeRules.size(); i++) {
                    if (feeRules.get(i).feeId.equals(type)) {
                        feeRule = feeRules.get(i);
                        break;
                    }
                }
                // Example: amount 1000 at rate 0.001 gives 1.000. With minFee "200", the floor is
                // 2, so the fee becomes "2.00".
                BigDecimal countFee = amount.multiply(new BigDecimal(
                        feeRule.chargeRate));
                // Ties go to the minimum: a computed fee exactly equal to minFee/100 takes the
                // minFee branch.
                int count01 = countFee
                        .compareTo(
                                new BigDecimal(feeRule.minFee).divide(new BigDecimal(
                                        "100")));
                if (count01 == -1 || count01 == 0) {
                    fee = new BigDecimal(feeRule.minFee).divide(
                            new BigDecimal("100")).setScale(2, 4).toString();
                }
                // Checked after the minimum, so if the two bounds overlap the maximum wins.
                // Example: 50000 at 0.001 gives 50; with maxFee "2500" the cap is 25, so the fee
                // is "25.00".
                int count02 = countFee
                        .compareTo(
                                new BigDecimal(feeRule.maxFee).divide(new BigDecimal(
                                        "100")));
                if (count02 == 1 || count02 == 0) {
                    fee = new BigDecimal(feeRule.maxFee).divide(
                            new BigDecimal("100")).setScale(2, 4).toString();
                }
                // Only when neither bound applied, for example 10000 at 0.001 gives "10.00". The
                // argument 4 is BigDecimal.ROUND_HALF_UP.
                if (fee.equals("")) {
                    fee = countFee.setScale(2, 4).toString();
                }
            }
            if (!fee.equals("")) {
                fee = Util.formatAmount(fee);
            }
        }
        return fee;
    }

    /**
     * 根据模式，判断该银行支持哪种转账汇款
     *
     * @param type
     *            String 模式
     */
    private boolean isRemitModeValid(String type) {
        // Maps a mode id to the chosen bank's flag. An id other than "1", "2" or "3" returns
        // false.
        boolean isRemitModeValid = false;
        if (type.equals(JIT_MODE)) {
            if ("1".equals(paymentflag)) {
                isRemitModeValid = true;
            } else {
                isRemitModeValid = false;
            }
        }
        if (type.equals(FAST_MODE)) {
            if ("1".equals(batchflag)) {
                isRemitModeValid = true;
            } else {
                isRemitModeValid = false;
            }
        }
        if (type.equals(SLOW_MODE)) {
            if ("1".equals(commonflag)) {
                isRemitModeValid = true;
            } else {
                isRemitModeValid = false;
            }
        }
        return isRemitModeValid;
    }

    /**
     * 点击下一步
     */
    protected void nextStep() {
        // Packs the validated input and the fee into a RemittanceTransInfo for the confirmation
        // screen. It relies on isInputValid having filled amount, cardNumber, name and phone.
        Intent intent = new Intent(this, RemittanceOrderConfirmActivity.class);
        RemittanceTransInfo transInfo = new RemittanceTransInfo();
        transInfo.setBankName(bankname);
        transInfo.setBankCode(bankCode);
        transInfo.setCardNumber(cardNumber);
        transInfo.setName(name);
        transInfo.setAmount(amount);
        transInfo.setTranType(tranType);
        transInfo.setTranTypeText(tranTypeText);
        // Takes the fee from the screen, so it is whatever getFee last showed. The handlingCharge
        // value set by queryData is replaced here.
        handlingCharge = feeEdit.getText().toString();
        transInfo.setHandlingCharge(handlingCharge);
        // Total charged = fee + amount, for example 2.00 + 1000 gives 1002.00. setScale(2) has no
        // rounding mode, so both parts must have at most 2 decimals.
        BigDecimal price = new BigDecimal(handlingCharge).add(
                                                        new BigDecimal(amount)).
                                                        setScale(2);
        transInfo.setPrice(price.toString());
        transInfo.setBillNo(billno);
        transInfo.setSidCode(sidCode);
        transInfo.setOrderId(orderId);
        transInfo.setChannelNo(channelNo);
        transInfo.setAmountInfo(amountInfo);
        transInfo.setMaxAmount(new StringBuilder().append(maxAmount).toString());
        transInfo.setAddition(usedForEdit.getText().toString());

        // With SMS notice off, no phone number is sent, even if one was typed.
        if (!smsCheck.isChecked()) {
            phone = "";
        }

        transInfo.setPhoneNum(phone);
        intent.putExtra("trans_info", transInfo);
        startActivity(intent);
    }

    /**
     * 判断用户输入的数据格式是否正确
     *
     * @return 返回true表示格式正确
     */
    @Override
    protected boolean isInputValid() {
        // Checks the fields in on-screen order and toasts only the first problem. As a side effect
        // it stores the trimmed values into the fields nextStep reads.
        boolean z = false;
        String openBank = openBankEdit.getText().toString().trim();
        // Card number with its spaces removed, so "6222 0200" from formatCardNumberWithSpace
        // compares equal to the same digits typed without spaces.
        cardNumber = StringUtil.removeTrim(codeEdit.getText().toString());
        name = Util.formatString(nameEdit.getText().toString().trim());
        amount = amountEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString();
        if (openBank.length() == 0) {
           Util.toast(R.string.select_receiver_bank);
        } else if (cardNumber.equals("")) {
            Util.toast(R.string.input_account_prompt);
        } else {
            // The repeat card is compared to the raw trimmed text, not with spaces removed, so
            // both fields must be entered with the same spacing.
            if(repeatLayout.getVisibility() == View.VISIBLE){
                String repeatCard = repeatCodeEdit.getText().toString().trim();
                if (repeatCard.equals("")) {
                    Util.toast(R.string.credit_card_NO_repeat_hint);
                    return z;
                }
                if(!cardNumber.equals(repeatCard)){
                    Util.toast("两次输入的卡号不一致");
                    return z;
                }
            }
            // Amounts must lie in 1 to 9999999.99. For example 0.5 is refused as too small and
            // 10000000 as over the limit.
            if (name.equals("")) {
                Util.toast(R.string.input_name_prompt);
            } else if (amount.trim().equals("") || amount.trim() == null
                    || Double.parseDouble(amount.trim()) < 1) {
                Util.toast(R.string.remit_amount_little);
            } else if(Double.parseDouble(amount.trim()) > 9999999.99){
                Util.toast("金额输入超过限制");
            } else if (selectPosition == -1) {
                Util.toast(R.string.select_remit_mode_prompt);
            } else if (smsCheck.isChecked()) {
                if (!Util.checkPhoneNumber(Util.formatString(phone))) {
                    Util.toast(R.string.phone_illegal_content);
                } else {
                    z = true;
                }
            } else {
                z = true;
            }
        }
        return z;
    }

    private void select() {
        // Request code 2184 tells onActivityResult the result is a saved card with bank, number
        // and name.
        Intent intent = new Intent(this, RemittanceHistoryCardDataActivity.class);
        startActivityForResult(intent, 2184);
    }

    /**
     * 发送交易查询请求
     */
    private void queryData() {
        // Places the transfer order on a new thread using the validated snapshot plus the live
        // phone and purpose text. On success it stores price, fee, sid, bill number and order id,
        // then posts SHOW_NEXT.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Shows the progress dialog before the blocking call. Each exit path posts a
                    // code that cancels it.
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    PaymentServiceManager manager = PaymentServiceManager
                            .getInstance();
                    String phone = phoneEdit.getText().toString();
                    String remark = usedForEdit.getText().toString();
                    String chncode = channelNo;
                    if (Util.isEmpty(chncode)) {
                    }
                    // The bank name and code are each passed twice, and bankCode is the alias
                    // chosen for the selected mode.
                    ResultForService result = manager
                            .qtZhuanZhangHuiKuanChaXun(Parameters.user.userName,
                                    cardNumber, name, bankname, bankCode,
                                    bankCode, bankname, amount, phone, tranType,
                                    remark, "LAKALASD",
                                    Parameters.user.userId, "",
                                    swiperManager.getSwiperInfo());
                    String retCode = result.retCode;
                    Object retData = result.retData;
                    info = result.errMsg;
                    // A "0000" reply whose data is not a JSON object posts no message, so the
                    // progress dialog stays open.
                    if (retCode.equals("0000")) {
                        if (retData instanceof JSONObject) {
                            JSONObject jo = (JSONObject) retData;
                            price = Util.fen2Yuan(jo.getString("price"));
                            handlingCharge = Util.fen2Yuan(jo.getString("fee"));
                            sidCode = jo.getString("sid");
                            billno = jo.getString("billno");
                            orderId = jo.getString("orderId");
                            defaultHandler.sendEmptyMessage(SHOW_NEXT);
                        }
                    } else {
                        defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }
                } catch (Exception e) {
                    // A thrown exception is treated like a failure: the dialog is cancelled, then
                    // exceptionFilter and the logger handle the error.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                    new Debugger().log(e);
                }
            }
        }).start();
    }

    /**
     * 打开通讯录选择电话号码
     */
    public void getPhoneNumber() {
        // Opens the system contact picker with request code 0. The result is handled by the
        // RESULT_OK branch of onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns no data, so nothing changes. For 2184 and 40080
        // resultCode is not checked, only that data exists.
        if (data != null) {
            // Saved cards fill both card fields and the name. The confirmation row is hidden
            // because the number was not typed by hand.
            if (requestCode == 2184) {
                openBankInfo = (OpenBankInfo) data
                        .getSerializableExtra("openBankInfo");
                codeEdit.setText(Util.formatCardNumberWithSpace(data.getStringExtra("cardNo")));
                repeatCodeEdit.setText(Util.formatCardNumberWithSpace(data.getStringExtra("cardNo")));
                nameEdit.setText(data.getStringExtra("name"));
                repeatLayout.setVisibility(View.GONE);
                //更新转账模式
                UpdateRemiteModeLayout();
            } else if(requestCode == 40080){
                // A pick from the bank list changes only the bank and its modes. The typed card
                // number and name are kept.
                openBankInfo = (OpenBankInfo) data
                        .getSerializableExtra("openBankInfo");
               UpdateRemiteModeLayout();
            }else if (resultCode == Activity.RESULT_OK) {
                ContactBookHandler addrBook = new ContactBookHandler(this,
                        phoneEdit, data);
                addrBook.setPhoneNumberToEditText();
            }
        }
    }

	/**
	 * 根据银行信息，享用是否支付，更新列表支付类型
	 */
	private void UpdateRemiteModeLayout() {
		// Applies a newly chosen bank: copies its flags and codes, clears the mode choice and fee,
		// and rebuilds supportList. When exactly one mode is supported it is selected
		// automatically.
		bankname = openBankInfo.bankname;
		paymentflag = openBankInfo.paymentflag;
		batchflag = openBankInfo.batchflag;
		commonflag = openBankInfo.commonflag;
		bankaliasb = openBankInfo.bankaliasb;
		bankaliasp = openBankInfo.bankaliasp;

		openBankEdit.setText(bankname);
		// Resetting here stops a mode from the previous bank staying selected when the new bank
		// may not support it.
		selectPosition = -1;
		feeEdit.setText("0.00");
		supportList.clear();
		if (isRemitModeValid(SLOW_MODE)) {
			supportList.add(getFeeItem(SLOW_MODE));
		}
		if (isRemitModeValid(FAST_MODE)) {
			supportList.add(getFeeItem(FAST_MODE));
		}
		if (isRemitModeValid(JIT_MODE)) {
			supportList.add(getFeeItem(JIT_MODE));
		}
		// With two or three supported modes nothing is preselected, and the user must tap one in
		// the list. With none supported the list is shown empty.
		if (supportList.size() == 1) {
			selectPosition = 0;
			if (supportList.get(selectPosition).feeId.equals("1")) {
				feeEdit.setText(getFee("1"));
				tranType = "1";
				// As in onItemClick, slow and fast use bankaliasb while instant uses bankaliasp.
				bankCode = bankaliasb;
				tranTypeText = getFeeItem("1").transName;
			}
			if (supportList.get(selectPosition).feeId.equals("2")) {
				feeEdit.setText(getFee("2"));
				tranType = "2";
				bankCode = bankaliasb;
				tranTypeText = getFeeItem("2").transName;
			}
			if (supportList.get(selectPosition).feeId.equals("3")) {
				feeEdit.setText(getFee("3"));
				tranType = "3";
				bankCode = bankaliasp;
				tranTypeText = getFeeItem("3").transName;
			}
		}
		// A fresh adapter is needed because supportList changed. The list height is then fixed to
		// fit all rows, since it sits inside a ScrollView.
		adapter = new ListSelectAdapter(this);
		feeListView.setAdapter(adapter);
		ListUtil.setListViewHeightBasedOnChildren(feeListView);
		selectModeLayout.setVisibility(View.VISIBLE);
		modeTitleText.setVisibility(View.VISIBLE);
		feeListView.setVisibility(View.VISIBLE);
		findViewById(R.id.receive_time).setVisibility(View.VISIBLE);
	}

    private FeeRule getFeeItem(String feeId) {
        // Linear search by feeId. A blank FeeRule is returned when nothing matches, so callers
        // never get null.
        FeeRule feeRule = new FeeRule();
        for (int i = 0; i < feeRules.size(); i++) {
            if (feeRules.get(i).feeId.equals(feeId)) {
                feeRule = feeRules.get(i);
                break;
            }
        }
        return feeRule;
    }

    /**
     * Renders supportList as radio rows, with a filled radio for selectPosition. It reads the
     * activity's fields directly, so notifyDataSetChanged is needed after selectPosition changes.
     */
    private class ListSelectAdapter extends BaseAdapter {
        private Context c;

        public ListSelectAdapter(Context context) {
            c = context;
        }

        @Override
        public int getCount() {
            return supportList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the FeeRule. Callers index supportList directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
          TypeHolder typeHolder = null;
            // Standard view holder: rows are inflated once and recycled through their tag.
            if (convertView == null) {
                convertView = LinearLayout.inflate(c,
                        R.layout.shoudan_common_select_item_image, null);
                typeHolder = new TypeHolder();
                typeHolder.textView = (TextView) convertView
                        .findViewById(R.id.id_check_text);
                typeHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.id_check_image);
                typeHolder.editImage = (ImageView) convertView
                        .findViewById(R.id.id_check_check_btn);
                convertView.setTag(typeHolder);
            } else {
              typeHolder = (TypeHolder) convertView.getTag();
            }

            // Each row's text and radio views take the row position as their view id.
            typeHolder.textView.setId(position);
            typeHolder.textView.setText(supportList.get(position).transName);
            typeHolder.editImage.setId(position);
            // Every row shows a radio image; only its drawable shows the selection.
            if (position == selectPosition) {
              typeHolder.editImage
                        .setBackgroundResource(R.drawable.radio_button_selected);
              typeHolder.editImage.setVisibility(View.VISIBLE);
            } else {
              typeHolder.editImage
                        .setBackgroundResource(R.drawable.radio_button_unselect);
              typeHolder.editImage.setVisibility(View.VISIBLE);
            }
          typeHolder.imageView.setVisibility(View.GONE);
            return convertView;
        }

        private class TypeHolder {
            public TextView textView;
            public ImageView imageView;
            public ImageView editImage;

        }
    }

    /**
     * 选择转账模式
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Tapping a row selects that mode. It redraws the radios, reprices the fee and sets the
        // bank code, type id and name used by queryData and nextStep.
        selectPosition = position;
        adapter.notifyDataSetChanged();
        // Repricing here uses the amount already typed, so the fee is correct even if the amount
        // was entered before the mode.
        feeEdit.setText(getFee(supportList.get(position).feeId));
        if (supportList.get(position).feeId.equals(JIT_MODE)) {
            bankCode = bankaliasp;
            tranType = "3";
            tranTypeText = getFeeItem(JIT_MODE).transName;
        } else if (supportList.get(position).feeId.equals(FAST_MODE)) {
            bankCode = bankaliasb;
            tranType = "2";
            tranTypeText = getFeeItem(FAST_MODE).transName;
        } else if (supportList.get(position).feeId.equals(SLOW_MODE)) {
            bankCode = bankaliasb;
            tranType = "1";
            tranTypeText = getFeeItem(SLOW_MODE).transName;
        }
    }

    /**
     * Downloads all fee rules for business "M50010" on a new thread and appends them to feeRules.
     * On any failure the GET_FEE_RULE_FAIL dialog closes the screen.
     */
    private void getFeeRule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    CommonServiceManager manager = CommonServiceManager.getInstance();
                    ResultForService result = manager.getFee("0", "M50010", "",
                            channelNo);
                    String retCode = result.retCode;
                    Object retData = result.retData;
                    info = result.errMsg;
                    // If the reply is "0000" but its data is not a JSONArray, no message is posted
                    // and feeRules stays empty.
                    if (retCode.equals("0000")) {
                        if (retData instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) retData;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                FeeRule feeRule = new FeeRule();
                                feeRule.feeId = jo.getString("feeId");
                                feeRule.minFee = jo.getString("minFee");
                                feeRule.maxFee = jo.getString("maxFee");
                                feeRule.chargeRate = jo.getString("chargeRate");
                                feeRule.transName = jo.getString("transName");
                                // A missing key in any element throws, which counts as a failure
                                // even if earlier rules were already added.
                                feeRules.add(feeRule);
                            }
                            // Only cancels the progress dialog. Fees are computed on demand by
                            // getFee, so nothing needs redrawing.
                            defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                        }
                    } else {
                        defaultHandler.sendEmptyMessage(GET_FEE_RULE_FAIL);
                    }
                } catch (Exception e) {
                    defaultHandler.sendEmptyMessage(GET_FEE_RULE_FAIL);
                    new Debugger().log(e);
                }
            }
        }).start();
    }

    /**
     * Asks the server whether the user has the large-amount service. The result is signalled as
     * CHECK_NO_CARD_INFO or CHECK_HAVE_CARD_INFO, and ERROR_MSG on a non-"0000" reply.
     */
    private void queryBigAmountBusiness(){//查询用户是否已开通大额业务
        // Run under a named key in MutexThreadManager, separate from the order-query thread.
        MutexThreadManager.runThread("zkhkktdequerybigamountbusiness", new Runnable() {
            @Override
            public void run() {
                try {
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    Service_ZhuanZhang manager = Service_ZhuanZhang.getInstance();
                    ResultForService resultForService = manager.queryBigAmountRemitBusiness("M50030", Parameters.user.userName, "FENVETIX", Parameters.user.userId,"", "0");
                    info = resultForService.errMsg;
                    if(resultForService.retCode.equals("0000")){
                        JSONObject jsonObject = (JSONObject)resultForService.retData;
                        String cardInfos = jsonObject.getString("info");//如果已开通大额业务，则返回的cardInfos不为空（里面有具体的卡数据，这里没用到）
                        // An empty "info" value and the literal text "null" both mean the service
                        // is not open.
                        if((Util.isEmpty(cardInfos))||("null".equals(cardInfos))){//没有开通大额业务
                            defaultHandler.sendEmptyMessage(CHECK_NO_CARD_INFO);
                        }else{
                            defaultHandler.sendEmptyMessage(CHECK_HAVE_CARD_INFO);
                        }
                    }else{
                        defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }
                } catch (Exception e) {
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        });
    }
    
    /**
     * Loads the large-amount limit parameter and posts CHECK_CARD_LIMIT_INFO_OK. The handler then
     * compares the amount with maxAmount and goes to the service check or straight to nextStep.
     */
    private void checkAmountLimitInfo(){
        MutexThreadManager.runThread("zkhkktdecxdezzje", new Runnable() {
            @Override
            public void run() {
                try {
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    CommonServiceManager manager = CommonServiceManager.getInstance();
                    // Only the first element of the returned array is read. Its dictValue has the
                    // form message|limit.
                    ResultForService resultForService = manager.getParameter("DEZZXE0", "0001");
                    if(resultForService.retCode.equals("0000")){
                        JSONArray jsonArray = (JSONArray)resultForService.retData;
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String dictValue = jsonObject.getString("dictValue");
                        if((!Util.isEmpty(dictValue))&&(!"null".equals(dictValue))){
                            // Splits on a literal "|", for example "text|50000" gives amountInfo
                            // "text" and maxAmount 50000. A value with no "|" throws on strings[1]
                            // and takes the exception path.
                            String[] strings = dictValue.split("\\|");
                            amountInfo = strings[0];
                            maxAmount = Double.parseDouble(Util.formatString(strings[1]));
                        }
                        // Posted even when dictValue is empty, in which case the old amountInfo
                        // and maxAmount (0 at first) are used.
                        defaultHandler.sendEmptyMessage(CHECK_CARD_LIMIT_INFO_OK);
                    }else{
                        defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }
                } catch (Exception e) {
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        });
    }

    /**
     * The simulated next step runs the server order query, which on success leads to nextStep
     * through SHOW_NEXT. It skips isInputValid, so the snapshot fields hold whatever was last
     * stored.
     */
    @Override
    protected void simulateClickNextStep() {
        queryData();
    }
}
