/*
 * Runs the second registration step: the user enters a login password and accepts two agreements.
 * A background thread then registers the wallet for the phone number taken from the intent and
 * performs a terminal check-in. Worker threads never touch views directly; they post the integer
 * codes below to defaultHandler, and handleMessage drives the progress dialog, the register button
 * and navigation on the main thread. requestState records how far the flow got, so a failed
 * check-in makes the next button press retry only the check-in and makes back navigation ask for
 * confirmation. Once both steps succeed, a prompt shows for two seconds and the user is sent to
 * the login screen.
 */
package com.chinamobile.schebao.lakala.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.WalletServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.Statistic;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.swiper.TerminalCheckinTask;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.library.component.NavigationBar;

import org.json.JSONObject;

public class Register2_PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes posted by worker threads to defaultHandler and dispatched in handleMessage;
     * each value must stay distinct from the others.
     */
    private final int DIALOG_CANCEL = 0;
    private final int DIALOG_SHOW = 1;
    private final int POST_DATA_OK = 2;
    private final int NEXT_STEP = 3;
    private final int ERROR_MSG = 4;
    private final int REGIEST_SUCCESS = 5;

    private EditText loginPasswordEdit;

    private CheckBox checkProtocol, checkProtocolWallet, checkShowPwd;

    private TextView loginPasswordText, agreetex, walletAgreetex;

    private BtnWithTopLine nextBtn;

    private String loginPassword, phone;

    private SpannableStringBuilder style;

    /**
     * Success prompt created on POST_DATA_OK and cancelled by the delayed NEXT_STEP message.
     */
    private AlertDialog dialog2;
    /**
     * Text shown by the ERROR_MSG toast; it is written on a worker thread, from the server's
     * errMsg or from the check-in error buffer, before ERROR_MSG is posted.
     */
    private String info;

    /**
     * REGIEST means the wallet is not registered yet, CHECKIN means registration succeeded but
     * terminal check-in failed and must be retried, and SUCCESS means both steps completed.
     */
    enum State {
        SUCCESS, REGIEST, CHECKIN;
    }

    /**
     * Written from worker threads and read on the main thread by onClick, onKeyDown and the
     * navigation listener.
     */
    private State requestState = State.REGIEST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2_person_info);
        initUI();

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
    protected void initUI() {
        super.initUI();
        // If there is no intent, phone stays null; it is later used both as the registration phone
        // and as the stored user name.
        Intent intent = getIntent();
        if (intent != null) {
            phone = getIntent().getStringExtra("phoneNumber");
        }
        navigationBar.setTitle(R.string.wallet_newregiest_title);
        navigationBar.setOnNavBarClickListener(onNavBarClickListener);

        loginPasswordText = (TextView) findViewById(R.id.password_login).findViewById(
                R.id.id_combinatiion_text_edit_text);
        loginPasswordEdit = (EditText) findViewById(R.id.password_login).findViewById(
                R.id.id_combination_text_edit_edit);

        // The input class and the password variation are separate bits, so adding them combines
        // them; the show-password checkbox later swaps only the variation.
        loginPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);

        String str2 = Util.suffixSpaceToString(getString(R.string.wallet_regiest_loginpwd));
        // The styled range runs from length-1 to length, which is exactly the final character of
        // str2.
        SpannableStringBuilder style = Util.buildRed(str2, str2.length() - 1, str2.length());
        loginPasswordText.setText(style);
        loginPasswordEdit.setHint(R.string.login_password);

        // 用于限制钱包登录密码的长度
        int maxLength = 20;
        // LengthFilter blocks typing past 20 characters, matching the upper bound that
        // isInputValid checks.
        InputFilter[] arrayOfInputFilter = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        loginPasswordEdit.setFilters(arrayOfInputFilter);

        agreetex = (TextView) findViewById(R.id.scanagreement);
        agreetex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreetex.getPaint().setAntiAlias(true);
        checkProtocol = (CheckBox) findViewById(R.id.protocol_fenvetix);

        agreetex.setOnClickListener(this);

        checkProtocolWallet = (CheckBox) findViewById(R.id.protocol_wallet);

        walletAgreetex = (TextView) findViewById(R.id.scanagreement_wallet);
        walletAgreetex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        walletAgreetex.getPaint().setAntiAlias(true);
        walletAgreetex.setOnClickListener(this);

        nextBtn = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
        nextBtn.setText(R.string.register);
        // This enables the button regardless of the checkbox states; the listeners change it only
        // once a box is toggled.
        nextBtn.setEnabled(true);
        nextBtn.setOnClickListener(this);

        checkShowPwd = (CheckBox) findViewById(R.id.check_showpwd);

        setCheckListeners();

    }

    private void setCheckListeners() {
        // The button is enabled only while both agreement boxes are checked; each listener reads
        // the other box's current state, so unchecking either box disables it.
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkProtocolWallet.isChecked()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundResource(R.drawable.orange_btn_bg);
                } else {
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.disable_btn_bg);
                }
            }
        });

        checkProtocolWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkProtocol.isChecked()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundResource(R.drawable.orange_btn_bg);
                } else {
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.disable_btn_bg);
                }
            }
        });

        // Only the variation changes between visible and hidden password; the text input class
        // stays the same.
        checkShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    loginPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    loginPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_common_guide_button:
                if (isInputValid()) {
                    // Disabled before the worker starts so a second tap cannot launch a second
                    // request; handleMessage re-enables it when a result, error or cancel message
                    // arrives.
                    disableView(nextBtn);
                    // After registration succeeds but check-in fails, requestState is CHECKIN, so
                    // this tap repeats only the check-in and does not register the wallet again.
                    if (State.REGIEST == requestState) {
                        postData();
                    } else {
                        checkIn();
                    }
                }
                break;
            case R.id.scanagreement:
                Intent intent1 = new Intent(this, ProtocalActivity.class);
                intent1.putExtra("protocalKey", ProtocalActivity.EProtocalType.SERVICE_PROTOCAL);
                startActivity(intent1);
                break;
            case R.id.scanagreement_wallet:
                Intent intent = new Intent(this, ProtocalActivity.class);
                intent.putExtra("protocalKey", ProtocalActivity.EProtocalType.WALLET_PROTOCAL);
                startActivity(intent);
                break;
        }
    }

    private void confirmDialog() {
        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // OK closes the activity; cancel only dismisses the dialog, leaving the user on this
        // screen to retry the check-in.
        TitleMsgAndButtonWrap wrap = new TitleMsgAndButtonWrap(Register2_PersonInfoActivity.this, 0,
                R.string.wallet_regiest_backdialog_content, R.string.ok, R.string.cancel, okClick, cancel);
        DialogCreator.createAlertDialog(wrap).show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message except DIALOG_SHOW and REGIEST_SUCCESS re-enables the register button, so
        // it stays disabled from the click in onClick until the worker reports a result, error or cancel.
        if (msg.what != DIALOG_SHOW && msg.what != REGIEST_SUCCESS) {
            enableView(nextBtn);
        }
        switch (msg.what) {
            case DIALOG_CANCEL:
                progressDialog.cancel();
                break;

            case DIALOG_SHOW:
                progressDialog.show();
                break;

            case POST_DATA_OK:
                progressDialog.cancel();
                dialog2 = DialogCreator.createPromptDialog(Register2_PersonInfoActivity.this, true, R.string.register_dialog);
                dialog2.show();
                // Keeps the prompt up for 2000 ms, after which NEXT_STEP closes it and opens the
                // login screen.
                defaultHandler.sendEmptyMessageDelayed(NEXT_STEP, 2000);
                break;

            // NEXT_STEP closes the prompt and moves on; the category 14 log is written only when
            // REGIEST_SUCCESS is sent.
            case NEXT_STEP:
                dialog2.cancel();
                showNext();
                break;
            case REGIEST_SUCCESS:
                Statistic.getInstance().writeLogByCategoryID(14, "");
                break;
            case ERROR_MSG:
                progressDialog.cancel();
                Util.toast(info);
                break;
        }
        return true;
    }

    // 注册钱包账户
    private void postData() {
        // The service call returns its result synchronously, so the registration and the follow-up
        // check-in run on a new thread rather than on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                    String password = loginPasswordEdit.getText().toString();
                    String pwLevel = Util.checkPWLevel(password);
                    WalletServiceManager service = WalletServiceManager.getInstance();
                    ResultForService result = service.registerWallet(phone, password, pwLevel);

                    // info is set before the return code is checked so that the ERROR_MSG toast
                    // can show the server's message.
                    info = result.errMsg;
                    Parameters.user.userName = phone;
                    // Only "0000" counts as success; any other code posts ERROR_MSG and leaves
                    // requestState at REGIEST, so the next tap registers again.
                    if (result.retCode.equals("0000")) {

                        // 注册新增用户数
                        StatisticsManager.getInstance(Register2_PersonInfoActivity.this).onEvent(
                                StatisticsManager.RegisterUserCount, "", StatisticsManager.register,
                                StatisticsManager.DESC_register, StatisticsManager.ORIGIN_REGISTER);
                        // 注册第3步（注册钱包服务）
                        StatisticsManager.getInstance(Register2_PersonInfoActivity.this).onEvent(
                                StatisticsManager.PageTace, "", StatisticsManager.register_3,
                                StatisticsManager.DESC_register_3, StatisticsManager.ORIGIN_REGISTER);

                        // getString throws JSONException when a key is missing; that lands in the
                        // catch below, which cancels the progress dialog while requestState is
                        // still REGIEST.
                        JSONObject datas = (JSONObject) result.retData;
                        Parameters.user.walletTerminalNO = datas.getString("psamNo");
                        Parameters.user.userId = datas.getString("userId");
                        Parameters.user.token = datas.getString("userToken");

                        // Posted before the check-in, so the statistics log records the
                        // registration even if the check-in then fails; this message does not
                        // re-enable the button.
                        defaultHandler.sendEmptyMessage(REGIEST_SUCCESS);
                        // The check-in runs on this same worker thread; on failure checkInTerminal
                        // has already posted ERROR_MSG or DIALOG_CANCEL, and either one re-enables
                        // the button.
                        boolean checkState = checkInTerminal();
                        if (!checkState) {
                            requestState = State.CHECKIN;
                        } else {
                            requestState = State.SUCCESS;
                            defaultHandler.sendEmptyMessage(POST_DATA_OK);
                        }

                    } else {
                        defaultHandler.sendEmptyMessage(ERROR_MSG);
                    }
                } catch (Exception e) {
                    // Besides closing the progress dialog, DIALOG_CANCEL re-enables the register
                    // button through handleMessage.
                    defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
                    exceptionFilter(e);
                }
            }
        });
        t.start();
    }

    private void showNext() {
        startToLogin();
    }

    // 登录
    private void startToLogin() {
        Parameters.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the activities
        // above it are finished and it is brought forward; finish() closes this screen in either
        // case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the phone number on under the same extra key this screen received it with.
        intent.putExtra("phoneNumber", phone);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isInputValid() {
        boolean result = false;
        loginPassword = loginPasswordEdit.getText().toString().trim();
        // The check uses the trimmed text, so " abc12 " trims to 5 characters and is rejected,
        // while 6 to 20 characters go on to the strength check.
        if (loginPassword.length() < 6 || loginPassword.length() > 20) {
            AlertDialog dialog = DialogCreator.createInputPromptDialog(Register2_PersonInfoActivity.this,
                    R.string.PW_illegal_title, R.string.PW_illegal_content);
            dialog.show();
        } else if (Util.checkPWLevel(loginPassword).equals("BAD")) {
            AlertDialog dialog = DialogCreator.createInputPromptDialog(Register2_PersonInfoActivity.this,
                    R.string.PW_illegal_title, R.string.PW_illegal_content0);
            dialog.show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 执行终端签到任务；签到失败时切换到重新签到状态并提示错误信息，之后再次点击注册按钮会重新签到。
     */
    private boolean checkInTerminal() {
        // Returns false both when the task reports failure and when it throws; in both cases
        // requestState becomes CHECKIN, so the next tap and back navigation take the retry path.
        boolean checkState = false;
        try {
            StringBuilder errText = new StringBuilder();
            // The task writes its failure text into errText, which then becomes the toast message.
            checkState = TerminalCheckinTask.getInstance().checkin(Parameters.user.walletTerminalNO, errText);
            if (!checkState) {
                requestState = State.CHECKIN;
                info = errText.toString();
                defaultHandler.sendEmptyMessage(ERROR_MSG);
            }
        } catch (Exception e) {
            requestState = State.CHECKIN;
            defaultHandler.sendEmptyMessage(DIALOG_CANCEL);
            exceptionFilter(e);
        }
        return checkState;
    }

    /**
     * Retry path that runs only the check-in on a worker thread, reusing the terminal number
     * postData stored; checkInTerminal handles failures itself, so only success is acted on here.
     */
    private void checkIn() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                defaultHandler.sendEmptyMessage(DIALOG_SHOW);
                boolean checkState = checkInTerminal();
                if (checkState) {
                    requestState = State.SUCCESS;
                    defaultHandler.sendEmptyMessage(POST_DATA_OK);
                }
            }
        });
        t.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed only while a check-in is pending; every other key, and back in
        // any other state, gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && State.CHECKIN == requestState) {
            confirmDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Mirrors onKeyDown for the navigation bar's back item; other items are ignored.
     */
    private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {
        @Override
        public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
            if (navBarItem == NavigationBar.NavigationBarItem.back) {
                if (State.CHECKIN == requestState) {
                    confirmDialog();
                } else {
                    finish();
                }
            }
        }
    };
}
