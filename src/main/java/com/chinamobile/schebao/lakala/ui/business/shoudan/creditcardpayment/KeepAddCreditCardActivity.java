/*
 * Collects a credit card number, entered twice, and its issuing bank for a deposit card handed in
 * through the launching intent. The bank comes back from a bank-list screen. The two numbers are
 * checked locally, then handed to an asynchronous CardNumberChecker whose three callbacks drive
 * the progress bar. On an accepted result the activity fills a CreditCard and opens
 * DepositCardVerifyActivity with both cards. The submit button reacts only while the agreement
 * checkbox is ticked.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CardNumberChecker;
import com.chinamobile.schebao.lakala.common.CardNumberHelper;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CreditCard;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.datadefine.OpenBankInfo;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.common.CommonBankListActivity;
import com.chinamobile.schebao.lakala.ui.custom.BasePwdAndNumberKeyboardActivity;
import com.fenvetix.library.component.LabelEditText;
import com.fenvetix.library.component.TwoLineTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click listener, checkbox listener and CardNumberChecker callback, so all
 * user and network events come back to this one instance.
 */
public class KeepAddCreditCardActivity extends BasePwdAndNumberKeyboardActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,CardNumberChecker.ICardNumberCheck {

    private LabelEditText creditCardLayout;
    private LabelEditText  keepCreditCardLayout;
    private EditText  mCreditCard;
    private EditText  mKeepCreditCard;
    private TwoLineTextView mDepositCard; //储蓄卡信息
    private TextView        mOpenBankEdit; //开户行
    private ImageView       mOpenBankImg; //银行logo

    /**
     * Set only from the bank-list result; its bankCode is sent to the card checker on submit.
     */
    private OpenBankInfo mOpenBankInfo;
    private Button btnSubmit;
    /**
     * Action string of the launching intent, forwarded unchanged to the next screen and used to
     * choose between a started-for-result or a plain launch.
     */
    private String mAction;
    private DepositCard mDepositCardInfo; //填完储蓄卡之后的数据
    /**
     * Created in initData only when both the action and the deposit card are present; filled in
     * onCardCheckComplete.
     */
    private CreditCard mCreditCardInfo; //填完信用卡之后的数据
    private ScrollView mScrollView;
    private CheckBox checkBox;
    private TextView serviceText;

    /**
     * Both numbers are refreshed on every isInputValid call, so the checker callback reads the
     * value that was validated.
     */
    private String mCardNumberString;//信用卡卡号
    private String mkeepCardNumberString;// 第二次确认信用卡卡号

    private static final int REQUEST_OPENBANK_LIST = 99;
    /**
     * Public request code for the verify screen, used when the action is from.addcreditCard.
     */
    public final static int REQUEST_CODE_ADDCREDIT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyk_keep_card);
        // initUI must run before initData, because initData writes into the deposit-card view that
        // initUI looks up.
        initUI();
        initData();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bank-list screen reports a pick with result code 2457 and an openBankInfo extra;
        // other codes leave the bank unchanged.
        if (requestCode == REQUEST_OPENBANK_LIST && 2457 == resultCode) {
            mOpenBankInfo = (OpenBankInfo) data.getSerializableExtra("openBankInfo");
            updateBankInfo();
        }else if(requestCode == REQUEST_CODE_ADDCREDIT && resultCode == RESULT_OK){
            this.setResult(RESULT_OK,data);
            this.finish();
        }
    }

    @Override
    protected void onNumberKeyboardVisibilityChanged(EditText editText, boolean isVisible, int coveredHeight) {
        // Refits the scroll area when the custom number keyboard appears or hides, so the focused
        // field can stay reachable.
        resizeScrollView(mScrollView);
    }

    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(R.string.add_credit_card);
        //开户行区域
        RelativeLayout openBankLayout = (RelativeLayout) findViewById(R.id.id_deposit_openbank_layout);
        TextView openBankText = (TextView) openBankLayout.findViewById(R.id.id_combination_text_image_text_image_LeftText);
        mOpenBankImg = (ImageView) openBankLayout.findViewById(R.id.id_combination_text_image_text_image_leftImage);
        mOpenBankEdit = (TextView) openBankLayout.findViewById(R.id.id_combination_text_image_text_image_rightText); // 显示开户行
        openBankText.setText(Util.suffixSpaceToString(getString(R.string.bankName)));

        RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.id_combination_right_layout);
        rightLayout.setOnClickListener(this);

        //储蓄卡信息
        mDepositCard = (TwoLineTextView) findViewById(R.id.id_depositcard_info);
        // Blanks every text on the deposit-card row until initData fills it.
        mDepositCard.setFirstLineHint("");
        mDepositCard.setSecondLineText("");
        mDepositCard.setRightText("");
        mDepositCard.setLeftIconResource(R.drawable.add_btn);
        // 信用卡卡号
        creditCardLayout = (LabelEditText) findViewById(R.id.id_creditcard_layout);
        creditCardLayout.setLabelText(Util.suffixSpaceToString(getString(R.string.credit_card_NO)));
        creditCardLayout.setHint(R.string.credit_card_NO_hint);
        mCreditCard = creditCardLayout.getEditText(); // 信用卡输入框
        // Phone input type gives a numeric soft keyboard; long-click is disabled so text cannot be
        // pasted into either box.
        mCreditCard.setInputType(InputType.TYPE_CLASS_PHONE);
        mCreditCard.setLongClickable(false);
        // Each box gets its own CardNumberHelper watcher instance.
        mCreditCard.addTextChangedListener(new CardNumberHelper());

        // 信用卡卡号第二次确认
        keepCreditCardLayout = (LabelEditText) findViewById(R.id.id_keep_creditcard_layout);
        keepCreditCardLayout.setLabelText(Util.suffixSpaceToString(getString(R.string.credit_card_NO)));
        keepCreditCardLayout.setHint(R.string.credit_card_NO_repeat_hint);
        mKeepCreditCard = keepCreditCardLayout.getEditText(); // 信用卡输入框
        mKeepCreditCard.setInputType(InputType.TYPE_CLASS_PHONE);
        mKeepCreditCard.setLongClickable(false);
        mKeepCreditCard.addTextChangedListener(new CardNumberHelper());

        btnSubmit = (Button) findViewById(R.id.id_common_guide_button);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText(R.string.next);
        // Submit starts disabled and unchecked; only onCheckedChanged turns it on.
        btnSubmit.setClickable(false);
        btnSubmit.setBackgroundResource(R.drawable.disable_btn_bg);
        serviceText=(TextView)findViewById(R.id.id_service_agreement);
        serviceText.setOnClickListener(this);
        checkBox=(CheckBox)findViewById(R.id.id_agree_checkBox);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(false);
        // The custom keyboard must be set up before the two card boxes are registered with it.
        initNumberKeyboard();
        initNumberEdit(mCreditCard, 0, 30);
        initNumberEdit(mKeepCreditCard, 0, 30);
        // Looked up last; onNumberKeyboardVisibilityChanged uses it.
        mScrollView = (ScrollView) findViewById(R.id.layout_center);

    }

    /**
     * 刷新银行信息
     */
    private void updateBankInfo() {
        // Shows the picked bank name and loads its logo from the bank code and image path.
        mOpenBankEdit.setText(mOpenBankInfo.bankname);
        ImageUtil.loadBankLogo(this, mOpenBankImg,mOpenBankInfo.bankCode,mOpenBankInfo.bankimg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_common_guide_button:
                // 提交
                if (isInputValid()) {
                    CardNumberChecker cardNumberChecker = new CardNumberChecker(
                            mCardNumberString, mOpenBankInfo.bankCode, this);
                    cardNumberChecker.execute();
                }
                break;
            case R.id.id_service_agreement:
                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocalKey",
                        ProtocalActivity.EProtocalType.NOCARD_REPAYMENT_PROTOCAL);
                startActivity(intent);
                break;
            case R.id.id_combination_right_layout:
                // 开户行
                Intent intent1 = CommonBankListActivity.getIntent(this, mOpenBankEdit.getText().toString().trim(), "18I");
                startActivityForResult(intent1, REQUEST_OPENBANK_LIST);
                break;
        }

    }

    @Override
    protected boolean isInputValid() {
        boolean result = false;
        String openBank = mOpenBankEdit.getText().toString().trim();
        // Both boxes are read through Util.formatString before any check.
        mCardNumberString = Util.formatString(mCreditCard.getText().toString());
        mkeepCardNumberString = Util.formatString(mKeepCreditCard.getText().toString());

        // Checks run in order and stop at the first failure, showing one toast. Example: bank set,
        // both numbers pass checkCreditCard but differ, so only toast_input_not_equal is shown and
        // false is returned.
        if (openBank.equals("")) {
            Util.toast(R.string.bank_null);
        } else if (mCardNumberString.equals("")) {
            Util.toast(R.string.toast_card_number_null);
        } else if (!Util.checkCreditCard(mCardNumberString)) {
            Util.toast(R.string.toast_input_not_xinyongka_equal);
        } else if (mkeepCardNumberString.equals("")) {
            Util.toast(R.string.toast_card_number_null);
        } else if(!Util.checkCreditCard(mkeepCardNumberString)) {
            Util.toast(R.string.toast_input_not_xinyongka_equal);
        }else if (!mCardNumberString.equals(mkeepCardNumberString)){
            Util.toast(R.string.toast_input_not_equal);
        } else {
            result = true;
        }
        return result;
    }

    private void initData() {
        Intent intent = getIntent();
        mAction = intent.getAction();
        mDepositCardInfo = (DepositCard) intent.getParcelableExtra("keyDepositCardInfo");

        // Without an action or deposit card the method returns early, leaving the row empty and
        // mCreditCardInfo unset.
        if(Util.isEmpty(mAction) || null == mDepositCardInfo){
            return;
        }else{
            mCreditCardInfo = new CreditCard();
            // Holder name is copied from the deposit card; it is not entered on this screen.
            mCreditCardInfo.cardHolder = mDepositCardInfo.cardHolder;
        }
        mDepositCard.setFirstLineHint(mDepositCardInfo.bankName);
        // Card number shown through StringUtil.formatCardNumberN4S4N4.
        mDepositCard.setSecondLineText(StringUtil.formatCardNumberN4S4N4(mDepositCardInfo.depositCardNo));
        mDepositCard.setRightText(mDepositCardInfo.cardHolder);
        ImageUtil.loadBankLogo(this, mDepositCard,mDepositCardInfo.bankNo,mDepositCardInfo.bankimg);
    }

    @Override
    public void onPreCardCheck() {
        // Shows the progress bar before the check request runs; each later callback hides it.
        showProgressBar();
    }

    @Override
    public void onCardCheckException(Exception e) {
        hideProgressBar();
        // Errors go to the shared exceptionFilter after the progress bar is hidden.
        exceptionFilter(e);
    }

    @Override
    public void onCardCheckComplete(int cardType, String illegalCode, JSONObject data) {
        hideProgressBar();
        // Only card type 2 moves on; any other type shows a toast and keeps the form open.
        if (cardType != 2) {
            Util.toast("请输入正确的信用卡卡号");
        }else {
            try {
                // Bank name and code come from the checker response; the number is the one
                // validated locally.
                mCreditCardInfo.bankName = data.getString("bankName");
                mCreditCardInfo.creditCardNo = mCardNumberString;
                mCreditCardInfo.bankNo = data.getString("bankCode");
                // Logo path is built from the returned bankCode.
                mCreditCardInfo.bankimg = "https://mobile.payments.example/images/bank/" + data.getString("bankCode") + ".png";
                startNextStep();
            } catch (JSONException e) {
                // A missing response field is only printed, so no next step starts.
                e.printStackTrace();
            }
        }
    }

    private void startNextStep() {
        Intent intent = new Intent();
        intent.setAction(mAction);
        // Both cards travel as intent extras under the same keys this screen reads.
        intent.putExtra("keyDepositCardInfo", mDepositCardInfo);
        // 信用卡带到下页
        intent.putExtra("keyCreditCardInfo",mCreditCardInfo);
        intent.setClass(this,DepositCardVerifyActivity.class);
        // For this action the verify result returns to onActivityResult, which forwards RESULT_OK
        // and finishes.
        if(mAction.equals("from.addcreditCard")){
            startActivityForResult(intent,REQUEST_CODE_ADDCREDIT);
        }else{
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hides the number keyboard on every toggle, then sets the submit button's clickability
        // and background to match the checkbox.
        hideNumberKeyboard();
        if (isChecked) {
            btnSubmit.setClickable(true);
            btnSubmit.setBackgroundResource(R.drawable.common_button_selector);
        } else {
            btnSubmit.setClickable(false);
            btnSubmit.setBackgroundResource(R.drawable.disable_btn_bg);
        }
    }
}
