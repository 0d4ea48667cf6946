/*
 * Shows the outcome of checking a deposit card and credit card pair and then binding the credit
 * card, and hands the updated cards back to whoever started the screen. The intent action picks
 * the mode: some modes start background work that may register the pair, queries its
 * authentication state and binds the card. Other modes only show the stored status. The worker
 * thread calls the service, writes authenticateStatus, bindStatus and both cards' status fields,
 * then posts message codes that handleMessage turns into UI updates through changeVerifyState. The
 * button or the back dialog then finishes the screen with a result, or returns to ManageActivity,
 * depending on the mode.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.Service_XykHuanKuan;
import com.chinamobile.schebao.lakala.common.thread.MutexLock;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.CreditCard;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.DepositCardStatus;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositCardVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The FROM_MODE values are compared against the launching intent's action, not an extra. A
     * mode outside these four makes initData and endEventHandle do nothing.
     */
    public final static String FROM_MODE_DepositManager_AddDepositCard_aadCreditCard =
        "from.AddDepositCard.addcreditCard";
    public final static String FROM_MODE_SelectPayMode_AddDepositCard =
        "from.AddDepositCard";
    public final static String FROM_MODE_AddCreditCard = "from.addcreditCard";
    public final static String FROM_MODE_DepositManager =
        "from.depositManager";
    /**
     * These keys are used both to read the cards from the incoming intent and to put the updated
     * cards into the result or forwarded intent.
     */
    public final static String KEY_DEPOSIT_CARD_INFO = "keyDepositCardInfo";
    public final static String KEY_CREDIT_CARD_INFO = "keyCreditCardInfo";
    /**
     * Message codes posted from the worker thread. The failure codes carry an Object[] of {error
     * message, status}. The succeed-verify code carries the query type string.
     */
    private final static int GETDATA_VERIFY_AUTHEN_RUSULT_SUCCEED = 1;
    private final static int GETDATA_BIND_CREDIT_SUCCEED = 2;
    private final static int GETDATA_BIND_RUSULT_FAILURE = 3;
    private final static int GETDATA_AUTHENCATE_RUSULT_FAILURE = 4;
    private static final String KEY_MUTEXLOCK = "key_mutexLock";
    private static final int DIALOG_ID_BACK = 101;

    /**
     * Set from the query reply's rownum field, with 0 when absent.
     */
    private int rownum = 0;
    private boolean specialStatus;

    /**
     * Starts at VERIF_FAILURE so that bindCreditCardAsyn first registers the pair with the
     * service. Only the add-credit-card mode presets it to VERIF_SUCCESS, which skips that step.
     */
    private DepositCardStatus authenticateStatus =
        DepositCardStatus.VERIF_FAILURE;
    private DepositCardStatus bindStatus =
        DepositCardStatus.VERIFI_CLOSED;

    private ImageView mVerifysucceedFailureImg;
    private TextView mVerifysucceedFailureText;
    private Button mCommitBt;

    private DepositCard mDepositCardInfo;
    private CreditCard mCreditCardInfo;
    private String mFromMode = "";

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

        case GETDATA_VERIFY_AUTHEN_RUSULT_SUCCEED:
            String qrytype = (String) msg.obj;
            // Type "5" is the authentication query. The screen repaints here only while
            // authentication is pending or failed. On success the worker goes on to binding, whose
            // message repaints later.
            if (qrytype.equals("5")) {

                if (authenticateStatus == DepositCardStatus.VERIFIING || authenticateStatus == DepositCardStatus.VERIF_FAILURE) {

                    changeVerifyState(authenticateStatus, null);
                }

            } else {
                changeVerifyState(bindStatus, null);
            }

            break;

        case GETDATA_BIND_CREDIT_SUCCEED:
            changeVerifyState(
                bindStatus, null);
            break;
        case GETDATA_BIND_RUSULT_FAILURE:

            // The failure payload is built by bindCreditCard or verifyResult as {errMsg,
            // VERIF_FAILURE}. That status replaces bindStatus and is copied onto the credit card
            // so it travels back in the result.
            final Object[] objs1 = (Object[]) msg.obj;

            final String str1 = (String) objs1[0];
            bindStatus = (DepositCardStatus) objs1[1];
            mCreditCardInfo.depositCardStatus = bindStatus;
            changeVerifyState(
                bindStatus, str1);

            Util.toast(str1);

            break;
        case GETDATA_AUTHENCATE_RUSULT_FAILURE:
            final Object[] objs2 = (Object[]) msg.obj;

            final String str2 = (String) objs2[0];
            // Same shape as the binding failure, but the status lands on authenticateStatus and
            // the deposit card.
            authenticateStatus = (DepositCardStatus) objs2[1];
            mDepositCardInfo.depositCardStatus = authenticateStatus;
            changeVerifyState(
                authenticateStatus, str2);
            Util.toast(str2);

            break;

        default:
            break;
        }

        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Reached through showDialog(DIALOG_ID_BACK) in endEventHandle. Android keeps the created
        // dialog for this id and reuses it on later calls.
        case DIALOG_ID_BACK: {

            return createBackDialog();
        }
        default:

            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xyk_verify_result);

        initUI();
        // initUI must run first, because initData ends in changeVerifyState, which writes to the
        // views looked up there.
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
    protected void onDestroy() {
        // Frees the lock named by KEY_MUTEXLOCK so it is not left taken once the screen is gone.
        MutexLock.release(KEY_MUTEXLOCK);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_common_guide_button: {
            // Passing false skips the still-verifying check, so the button leaves at once even if
            // work is still pending.
            endEventHandle(false);
            break;
        }
        default: {
            break;
        }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed entirely, and the navigation bar's back button is hidden in initUI, so
        // the button is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initUI() {
        super.initUI();

        navigationBar.setTitle(R.string.Security_verification);
        navigationBar.setBackBtnVisibility(View.GONE);

        mVerifysucceedFailureImg =
            (ImageView) findViewById(R.id.id_verify_succeed_or_failure_img);

        mVerifysucceedFailureText =
            (TextView) findViewById(R.id.id_verify_succeed_or_failure_prompt_text);

        mCommitBt = (Button) findViewById(R.id.id_common_guide_button);
        mCommitBt.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();

        // If the action or either card extra is missing, the method returns before storing
        // anything. mFromMode then stays "", the card fields stay null and no status is shown.
        String fromMode = intent.getAction();
        DepositCard depositCardInfo =
            intent.getParcelableExtra(KEY_DEPOSIT_CARD_INFO);

        CreditCard creditCardInfo =
            intent.getParcelableExtra(KEY_CREDIT_CARD_INFO);

        if (Util.isEmpty(fromMode)
            || depositCardInfo == null
            || creditCardInfo == null) {
            return;
        }

        mFromMode = fromMode;
        mDepositCardInfo = depositCardInfo;
        mCreditCardInfo = creditCardInfo;

        // Both add-deposit-card modes mark the cards as verifying and start the full flow,
        // including registering the pair, because authenticateStatus is still VERIF_FAILURE.
        if (mFromMode.equals(FROM_MODE_DepositManager_AddDepositCard_aadCreditCard)
            || mFromMode.equals(FROM_MODE_SelectPayMode_AddDepositCard)) {

            mDepositCardInfo.depositCardStatus = DepositCardStatus.VERIFIING;

            mCreditCardInfo.depositCardStatus = DepositCardStatus.VERIFIING;

            bindCreditCardAsyn();
        } else if (mFromMode.equals(FROM_MODE_AddCreditCard)) {

            // In the add-credit-card mode the deposit card is taken as already verified, so the
            // worker skips registration and goes straight to the authentication query.
            mDepositCardInfo.depositCardStatus = DepositCardStatus.VERIF_SUCCESS;

            mCreditCardInfo.depositCardStatus = DepositCardStatus.VERIFIING;

            authenticateStatus = DepositCardStatus.VERIF_SUCCESS;

            bindCreditCardAsyn();
        }

        // In FROM_MODE_DepositManager no work starts, and the credit card's incoming status is
        // shown as is.
        changeVerifyState(
            mCreditCardInfo.depositCardStatus, null);

    }

    private void endEventHandle(boolean isBackupEvent) {
        // result事件和返回键处理
        if(isBackupEvent) {
            // With true, leaving is held back behind the confirm dialog while either step is still
            // VERIFIING.
            if (authenticateStatus == DepositCardStatus.VERIFIING
                || bindStatus == DepositCardStatus.VERIFIING) {
                showDialog(DIALOG_ID_BACK);
                return;
            }
        }

        // Add from pay-mode selection returns both cards with RESULT_OK. The add-credit-card and
        // manager modes return only the credit card.
        if (mFromMode.equals(FROM_MODE_SelectPayMode_AddDepositCard)) {
            Intent intent = new Intent();

            intent.putExtra(KEY_DEPOSIT_CARD_INFO, mDepositCardInfo);
            intent.putExtra(KEY_CREDIT_CARD_INFO, mCreditCardInfo);

            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (mFromMode.equals(FROM_MODE_DepositManager_AddDepositCard_aadCreditCard)) {
            Intent intent = new Intent(this, ManageActivity.class);

            // CLEAR_TOP with SINGLE_TOP sends the deposit card back to a ManageActivity already in
            // the task and removes the activities above it, this one included. That is why no
            // finish() follows.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra(KEY_DEPOSIT_CARD_INFO, mDepositCardInfo);
            startActivity(intent);

        } else if (mFromMode.equals(FROM_MODE_AddCreditCard)) {

            Intent intent = new Intent();
            intent.putExtra(KEY_CREDIT_CARD_INFO, mCreditCardInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (mFromMode.equals(FROM_MODE_DepositManager)) {

            Intent intent = new Intent();
            intent.putExtra(KEY_CREDIT_CARD_INFO, mCreditCardInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

  private Dialog createBackDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setMessage(R.string.verification_is_not_completed_prompt)
          .setPositiveButton(R.string.confirm,
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Confirming to leave unfinished work returns RESULT_CANCELED with no data
                    // only in the pay-mode case. The other modes leave just as endEventHandle
                    // does.
                    if (mFromMode.equals(FROM_MODE_SelectPayMode_AddDepositCard)) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();

                    } else if (mFromMode.equals(FROM_MODE_DepositManager_AddDepositCard_aadCreditCard)) {
                        Intent intent =
                            new Intent(DepositCardVerifyActivity.this, ManageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        intent.putExtra(KEY_DEPOSIT_CARD_INFO, mDepositCardInfo);
                        startActivity(intent);

                    } else if (mFromMode.equals(FROM_MODE_AddCreditCard)) {

                        Intent intent = new Intent();
                        intent.putExtra(KEY_CREDIT_CARD_INFO, mCreditCardInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else if (mFromMode.equals(FROM_MODE_DepositManager)) {

                        Intent intent = new Intent();
                        intent.putExtra(KEY_CREDIT_CARD_INFO, mCreditCardInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                }
            })
          .setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });

      return builder.create();
  }

    /**
     * Repaints the icon, text and button for a status. A null status, such as an unknown code
     * mapped by getVerifyStatus, matches no branch and leaves the views unchanged. A message
     * replaces the default failure text only when it is not empty.
     */
    private void changeVerifyState(DepositCardStatus depositCardStatus,
        String message) {

        if (depositCardStatus == DepositCardStatus.VERIF_SUCCESS
            || depositCardStatus == DepositCardStatus.VERIF_COMPLETE) {
            mVerifysucceedFailureImg.setImageResource(R.drawable.ok);

            mVerifysucceedFailureText.setText(R.string.Security_verification_complete);

            if (FROM_MODE_SelectPayMode_AddDepositCard.equals(mFromMode)) {
                mCommitBt.setText(R.string.btn_xykhk_back);
            }else {
                mCommitBt.setText(R.string.go_to_view);
            }

        } else if (depositCardStatus == DepositCardStatus.VERIF_FAILURE
            || depositCardStatus == DepositCardStatus.VERIFI_CLOSED) {
            mVerifysucceedFailureImg.setImageResource(R.drawable.w_transaction_failure);
            if (Util.isEmpty(message)) {
                mVerifysucceedFailureText.setText(R.string.Security_verification_failure);
            }else {
                mVerifysucceedFailureText.setText(message);
            }
            mCommitBt.setBackgroundResource(R.drawable.common_button_selector);
            if (FROM_MODE_SelectPayMode_AddDepositCard.equals(mFromMode)) {
                mCommitBt.setText(R.string.btn_xykhk_back);
            }else{
                mCommitBt.setText(R.string.go_to_view);
            }
        } else if (depositCardStatus == DepositCardStatus.VERIFIING) {
            // While verifying, only the text changes. The icon keeps whatever it showed before.
            mVerifysucceedFailureText.setText(R.string.Security_verification);

            if (FROM_MODE_SelectPayMode_AddDepositCard.equals(mFromMode)) {
                mCommitBt.setText(R.string.btn_xykhk_back);
            }else{
                mCommitBt.setText(R.string.go_to_view);
            }
        }
    }

    /**
     * Runs the steps in order on a worker thread, stopping at the first step that returns false. A
     * false return means that step has already posted its failure message. Exceptions, including
     * JSONException from a missing reply field, go to exceptionFilter. The progress bar is hidden
     * in finally on every path.
     */
    private void bindCreditCardAsyn() {
        MutexThreadManager.runThread("getBindCreditCard", new Runnable() {

            @Override
            public void run() {
                try {
                    showProgressBar();
                    if (authenticateStatus ==
                            DepositCardStatus.VERIF_FAILURE) {

                        if (!verifyCreditCardAndDepositCard()) {
                            return;
                        }
                    }

                    // The authentication query overwrites authenticateStatus with the server's
                    // regstat, so binding runs only if the server reports "1" (VERIF_SUCCESS). A
                    // pending "2" ends the run quietly after the query's message.
                    if (!verifyResult("5")) {
                        return;
                    }

                    if (authenticateStatus != DepositCardStatus.VERIF_SUCCESS) {
                        return;
                    }

                    if (!bindCreditCard()) {
                        return;
                    }

                } catch (Exception e) {
                    exceptionFilter(e);
                    return;
                } finally {
                    hideProgressBar();
                }
            }

          });
    }

  /**
   * 获取查询结果
   */
    private void getVerifyResultAsyn() {
        // Type "4" takes verifyResult's binding branch, reading statuses from the info array into
        // bindStatus.
        MutexThreadManager.runThread("getVerifyResult", new Runnable() {

            @Override
            public void run() {
                showProgressBar();
                try {
                    verifyResult("4");

                } catch (Exception e) {
                    exceptionFilter(e);
                }
                hideProgressBar();
            }
        });

    }

    // 设置签约状态接口，用于验证信用卡和借记卡
  /**
   * return true成功
   */
    private boolean verifyCreditCardAndDepositCard() throws NoSuchAlgorithmException, IOException, BaseException, JSONException {
        // The holder name, ID and phone come from the deposit card, and each card supplies its own
        // number, bank number and bank name. Only retCode "0000" counts as success.
        ResultForService rfs =
                Service_XykHuanKuan.getInstance().bindVerifyAgreement(
                    mDepositCardInfo.cardHolder,
                    mDepositCardInfo.IDCard,
                    mDepositCardInfo.phone,
                    mCreditCardInfo.creditCardNo,
                    mCreditCardInfo.bankNo,
                    mCreditCardInfo.bankName,
                    mDepositCardInfo.depositCardNo,
                    mDepositCardInfo.bankNo,
                    mDepositCardInfo.bankName);

        Util.log("errr", rfs.retCode + " " + rfs.retData);

        if (rfs.retCode.equals("0000")) {

            return true;
        } else {
            defaultHandler.obtainMessage(
                GETDATA_AUTHENCATE_RUSULT_FAILURE,
                new Object[]{
                    rfs.errMsg, DepositCardStatus.VERIF_FAILURE})
                .sendToTarget();

            return false;
        }
    }

    // 绑卡接口
  /**
   * return true成功
   */
    private boolean bindCreditCard() throws NoSuchAlgorithmException, IOException, BaseException, JSONException {
        // Sends the same nine fields as the registration call. On "0000" the reply's regstat
        // becomes the new bindStatus, and its sytm field rides along in the success message.
        ResultForService rfs =
            Service_XykHuanKuan.getInstance().bindAgreement(
                mDepositCardInfo.cardHolder,
                mDepositCardInfo.IDCard,
                mDepositCardInfo.phone,
                mCreditCardInfo.creditCardNo,
                mCreditCardInfo.bankNo,
                mCreditCardInfo.bankName,
                mDepositCardInfo.depositCardNo,
                mDepositCardInfo.bankNo,
                mDepositCardInfo.bankName);

        Util.log("errr", rfs.retCode + " " + rfs.retData);

        if (rfs.retCode.equals("0000")) {

            JSONObject resultData =
                (JSONObject) rfs.retData;

            String sytm = resultData.getString("sytm");
            String strBindStatus = resultData.getString("regstat");// 绑定状态
            bindStatus = getVerifyStatus(strBindStatus);

            mCreditCardInfo.depositCardStatus = bindStatus;

            defaultHandler.obtainMessage(
                GETDATA_BIND_CREDIT_SUCCEED,
                sytm).sendToTarget();
        } else
        {
            // These three return codes set specialStatus. The failure message is posted the same
            // way for every non-"0000" code.
            if (rfs.retCode.equals("00Aa")||rfs.retCode.equals("00Ab")||rfs.retCode.equals("00A7")) {
                specialStatus=true;
            }
            defaultHandler.obtainMessage(
                GETDATA_BIND_RUSULT_FAILURE,
                new Object[]{
                    rfs.errMsg, DepositCardStatus.VERIF_FAILURE}).sendToTarget();
            return false;
        }

        return true;
    }

    // 查询接口
  /**
   * return true成功
   *
   */
  private boolean verifyResult(String qrytype) throws NoSuchAlgorithmException, IOException, BaseException, JSONException {
    // Each reply sets rownum. Type "5" then maps regstat onto the deposit card. Any other type
    // walks the info array instead.
    ResultForService rfs = Service_XykHuanKuan.getInstance().queryTrans("0",
                                                                        qrytype,
                                                                        mDepositCardInfo.depositCardNo,
                                                                        mCreditCardInfo.creditCardNo);
    Util.log("errr", rfs.retCode + " " + rfs.retData+" "+rfs.errMsg);
    if (rfs.retCode.equals("0000")) {
      JSONObject resultData = (JSONObject) rfs.retData;
      rownum = resultData.optInt("rownum",0);

      if (qrytype.equals("5")) {
        String strBindStatus = resultData.getString("regstat");
        authenticateStatus = getVerifyStatus(strBindStatus);
        mDepositCardInfo.depositCardStatus = authenticateStatus;
      } else {
        JSONArray infoData = resultData.getJSONArray("info");
        // Each entry overwrites bindStatus, so the last entry wins. For example, statuses "2" then
        // "1" leave VERIF_SUCCESS. An empty array leaves bindStatus and the card untouched.
        for (int i = 0, count = infoData.length(); i < count; i++) {
          JSONObject obj = infoData.getJSONObject(i);
          String status = obj.getString("status");
          bindStatus = getVerifyStatus(status);

          mCreditCardInfo.depositCardStatus = bindStatus;
        }
      }

      defaultHandler.obtainMessage(GETDATA_VERIFY_AUTHEN_RUSULT_SUCCEED,
          qrytype)
          .sendToTarget();

      return true;
    } else {
      // The failure code follows the query type, so the handler updates the matching status field
      // and card.
      if (qrytype.equals("5")) {
        defaultHandler.obtainMessage(GETDATA_AUTHENCATE_RUSULT_FAILURE,
            new Object[] { rfs.errMsg, DepositCardStatus.VERIF_FAILURE })
            .sendToTarget();
      } else {
        defaultHandler.obtainMessage(GETDATA_BIND_RUSULT_FAILURE,
            new Object[] { rfs.errMsg, DepositCardStatus.VERIF_FAILURE })
            .sendToTarget();
      }
      return false;
    }
  }

  /**
   * Maps server codes to statuses: "1" becomes VERIF_SUCCESS, "2" becomes VERIFIING, "9" becomes
   * VERIF_FAILURE and "0" becomes VERIFI_CLOSED. Any other code returns null, which then sits in
   * the status fields and makes changeVerifyState draw nothing. A null argument would throw
   * NullPointerException.
   */
  private DepositCardStatus getVerifyStatus(String verifyStatus) {
    DepositCardStatus status = null;

    if (verifyStatus.equals("1")) {
      status = DepositCardStatus.VERIF_SUCCESS;
    } else if (verifyStatus.equals("2")) {
      status = DepositCardStatus.VERIFIING;
    } else if (verifyStatus.equals("9")) {
      status = DepositCardStatus.VERIF_FAILURE;
    } else if (verifyStatus.equals("0")) {
      status = DepositCardStatus.VERIFI_CLOSED;
    }

    return status;
  }

}
