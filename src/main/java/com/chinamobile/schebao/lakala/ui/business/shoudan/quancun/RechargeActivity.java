/*
 * Drives the top-up screen for an electronic-cash card account. It shows the card number, the
 * balance and the room left under 1000, and it takes either a preset amount or a typed one. On
 * "next" the amount is checked, and a card already marked as activated in shared preferences goes
 * straight to the payment screen. Otherwise a user-agreement dialog leads to checkConnection,
 * which matches the Bluetooth card reader and feeds each state to dealConnectionState to start a
 * zero-amount IC transfer. The EMV listener's onRequestOnline packs the card data and calls
 * cardActivate on a background thread, which saves success under the account number and then opens
 * payment. isShow and isFinish are static, so every instance of this activity shares them.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.quancun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.LogUtil;
import com.chinamobile.controller.AccountInfo;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.EditTextWithDel;
import com.chinamobile.schebao.BaseGridViewFragmentActivity;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.QuancunRechargeInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.payment.ConnectionManager;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.ISwiperEmvListener;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子现金快充
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        ConnectionManager.ConnectionCallback {
    /**
     * Holds the activity itself as a Context, so anonymous listeners and dialog callbacks can
     * start activities and build dialogs without qualifying this.
     */
    private Context mContext = this;
    /**
     * Intent extra key for the serializable AccountInfo. init reads it and dereferences it right
     * away, so the caller must supply it.
     */
    public static final String ACCOUNT_INFO = "accountInfo";
    /**
     * Request code for OpenSwiperActivity. onActivityResult reruns checkConnection on RESULT_OK
     * and finishes this screen on any other result.
     */
    public static final int OPEN_SWIPER = 101;
    private TextView cashNum = null;
    private TextView balance = null;
    private TextView recharge = null;
    private BtnWithTopLine nextStepButton;
    private LinearLayout radioGroup;
    private LinearLayout radioGroup1;
    /**
     * List index of the preset button that is now selected, which is also that button's view id.
     * onRadioButtonChanged uses it to put the unselected background back on the previous button.
     */
    private int lastCheckId;
    // 第一行 rengio button 数量
    private int firstLineSize = 0;
    // 第二行 rengio button 数量
    private int secondLineSize = 0;
    /**
     * Maximum number of preset buttons per row. Indices 0 to 4 go into radioGroup and 5 to 9 into
     * radioGroup1.
     */
    private final int itemPerLine = 5;
    /**
     * Preset amounts in whole yuan, as strings. A button's view id is its index here, which lets
     * onClick map a tapped button back to its amount.
     */
    List<String> rechargeList = new ArrayList<String>();

    private EditTextWithDel rechargeAmount = null;
    private AccountInfo accountInfo = null;
    private static final String RECHARGEABLE_FORMAT = "还可充值金额：%1$s元";
    /**
     * Wrapped in Html.fromHtml when used, so the font tag shows the balance in red.
     */
    private static final String ELECTRONIC_FORMAT = "电子现金余额：<font color='red'>%1$s</font>元";
    private static final String ELECTRONIC_NUM_FORMAT = "卡号：%1$s";
    /**
     * Balance formatted to two decimals. Both the remaining amount shown in init and the upper
     * limit checked in onClick are computed again from this string.
     */
    private String balanceStr;
    private QuancunRechargeInfo rechargeInfo;
    /**
     * Set false in init and true in onDestroy. The timeout dialog posted from cardActivate's
     * worker thread is shown only while it is false, which keeps a dialog from opening over a
     * destroyed screen.
     */
    private static boolean isFinish = false;
    /**
     * True while the device-not-found dialog from openDevice is showing. It stops matching
     * failures and reader errors from stacking a second copy, and either dialog button clears it.
     */
    private static boolean isShow = false;
    protected ConnectionManager connectionManager;
    private SwiperController swiperController;
    private SwiperManager swiperManager;
    private SharedPreferences sp = null;
    /**
     * Editor that cardActivate uses to persist the activation flag, keyed by the account number.
     */
    private SharedPreferences.Editor editor = null;
    // 用户协议
    private TextView tvUserAgreement;
    // 协议内容
    private TextView userAgreementContent;
    // 协议checkBox
    private CheckBox checkAgreement;
    private LinearLayout ll_user_agreeement;
    /**
     * pan, icc55, cardsn and track2 stay empty until getICInfo fills them from the EMV callback.
     * cardActivate then sends them to the activation service.
     */
    private String pan = "";
    // 55域
    private String icc55 = "";
    private String cardsn = "";
    private String track2 = "";
    /**
     * Key/value data parsed from the JSON stored under the account number. cardActivate adds
     * "cardActivate" and writes the whole map back, so other keys stored earlier are kept.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Whether activation has already succeeded for this account. It chooses between the
     * agreement-and-activation flow and direct payment, and it also gates the reader transfer in
     * dealConnectionState.
     */
    private boolean cardActivate = false;
    /**
     * The amount last accepted by onClick. cardActivate passes it to toPayment once activation
     * succeeds, so the user does not have to enter it again.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yintong_quancun_recharge);
        // Logs a page-view statistics event before init builds the UI.
        StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace, "", StatisticsManager.card_3,
                StatisticsManager.DESC_card_3, StatisticsManager.ORIGIN_CARD);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the analytics session together with the activity lifecycle.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    /**
     * Runs once from onCreate. It reads the account from the intent, fills the header texts and
     * builds the preset buttons. It then restores the activation flag and wires up the connection
     * manager and the reader controller.
     */
    private void init() {
        super.initUI();
        // Resets the shared static flag, because an earlier instance's onDestroy may have left it
        // true.
        isFinish = false;
        Intent intent = this.getIntent();
        accountInfo = (AccountInfo) intent.getSerializableExtra(ACCOUNT_INFO);
        navigationBar.setTitle(getString(R.string.express));
        cashNum = (TextView) findViewById(R.id.tv_elec_cash_num);
        balance = (TextView) findViewById(R.id.tv_balance);
        recharge = (TextView) findViewById(R.id.tv_recharge);
        radioGroup = (LinearLayout) findViewById(R.id.id_recharge_amount_radio_group);
        radioGroup1 = (LinearLayout) findViewById(R.id.id_recharge_amount_radio_group1);
        nextStepButton = (BtnWithTopLine) findViewById(R.id.id_common_guide_button);
        rechargeAmount = (EditTextWithDel) findViewById(R.id.et_recharge_amount);
        ll_user_agreeement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvUserAgreement.getPaint().setUnderlineText(true);
        tvUserAgreement.setOnClickListener(this);
        DecimalFormat dFormat = new DecimalFormat("0.00");
        // Example: a balance of 123.4 becomes "123.40".
        balanceStr = dFormat.format(accountInfo.getBalance());
        nextStepButton.setText(R.string.next);
        nextStepButton.setOnClickListener(this);
        cashNum.setText(String.format(ELECTRONIC_NUM_FORMAT,
                Util.formatCardNumberWithSpace(accountInfo.getAcctNo())));
        balance.setText(Html.fromHtml(String.format(ELECTRONIC_FORMAT, balanceStr)));
        // Remaining room is 1000 minus the parsed balance, formatted to two decimals. Example:
        // "123.40" gives 1000.0 - 123.4f, which is about 876.5999998 and shows as "876.60".
        recharge.setText(String.format(RECHARGEABLE_FORMAT,
                dFormat.format(1000.0 - Float.parseFloat(balanceStr))));
        listRechargeAmount();
        rechargeInfo = new QuancunRechargeInfo();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        try {
            // When nothing is stored for this account, the empty default makes the JSONObject
            // constructor throw JSONException. That is caught below, so map stays empty and
            // cardActivate stays false.
            JSONObject jobj = new JSONObject(sp.getString(accountInfo.getAcctNo(), ""));
            map = Util.getMap(jobj);
            cardActivate = (Boolean) map.get("cardActivate");
            Log.d("yjx", map.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.d("yjx", sp.getString("macAddress", ""));
        // Built from the user's connected device. setConnectionCallback routes its state changes
        // to onConnectionState here.
        connectionManager = new ConnectionManager(this, app.user.getConnectedDevice());
        connectionManager.setConnectionCallback(this);
        

        if (connectionManager != null) {
            swiperManager = connectionManager.getSwiperManager();
            // The reader type is both saved and set, and the connect parameters are given, before
            // the controller is taken from the manager and the EMV listener is attached to it.
            swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
            swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
            swiperManager.setConnectParams(app.user.getConnectedDevice());
            swiperController = swiperManager.getSwiperController();
            setSwiperEmvListener();
        }

    }

    /**
     * Starts reader matching, tagged with this activity's toString, and shows a blocking progress
     * dialog. Match progress is mapped onto ConnectionState values and passed to
     * onConnectionState, so a successful match leads dealConnectionState to start the IC read.
     */
    private void checkConnection() {
        MatchMultiSwiper.match(ApplicationExtension.getInstance(), this.toString(), new MatchMultiSwiperListener() {

            @Override
            public void onOnlineStart() {
                RechargeActivity.this.onConnectionState(ConnectionManager.ConnectionState.ONLINE_VALIDATING);
            }

            @Override
            public void onMatchMultiSwiperSuccessful() {
                RechargeActivity.this.onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_SUCCESS_BLUETOOTH);

            }

            @Override
            public void onMatchMultiSwiperStart() {
                RechargeActivity.this.onConnectionState(ConnectionManager.ConnectionState.SIGN_UP_START);
            }

            @Override
            public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause cause, Object data, String msg,
                    Exception e) {
                Log.d("yjx", cause.toString());
                // Failures are handled only while the activity is alive and the progress dialog is
                // still up. If the user has already dismissed the dialog, the failure is ignored.
                if (!isFinishing() && progressWithNoMsgDialog.isShowing()) {
                    switch (cause) {
                        case FAILED_CAUSE_NOT_LOGGED_IN:
                            Dialog matchResultDialog = DialogCreator.createLoginDialog(mContext);
                            matchResultDialog.show();
                            break;
                        case FAILED_CAUSE_SWIPER_NOT_MATCH:
                            if (!isShow) {
                                if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                                    progressWithNoMsgDialog.cancel();
                                }
                                openDevice("提示", "没有找到和包设备，请确认您的智能和包设备处于打开状态");
                            }
                            break;
                        case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:
                            if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                                progressWithNoMsgDialog.cancel();
                            }
                            // A failure to query the reader's state is reported with the
                            // network-error dialog.
                            noNetWorkDialog();
                            break;
                        case FAILED_CAUSE_STATE_NOTUSE:
                            // For this cause, data carries the reader's state as an ESwiperState.
                            ESwiperState swiperState = (ESwiperState) data;
                            if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                                progressWithNoMsgDialog.cancel();
                            }
                            switch (swiperState) {
                            // 刷卡器不可用
                            case unusable:
                                // An unusable reader is reported as SIGN_UP_FAILED_BLUETOOTH.
                                // dealConnectionState treats that the same as success, so an
                                // unactivated card still gets the authority call and IC transfer.
                                RechargeActivity.this.onConnectionState(
                                        ConnectionManager.ConnectionState.SIGN_UP_FAILED_BLUETOOTH);
                                break;
                            // 设备未激活
                            case disable:
                                // A disabled reader opens OpenSwiperActivity. Its result comes
                                // back to onActivityResult under OPEN_SWIPER, where success
                                // retries matching.
                                Intent intent = new Intent(RechargeActivity.this.context, OpenSwiperActivity.class);
                                RechargeActivity.this.startActivityForResult(intent, OPEN_SWIPER);
                                RechargeActivity.this.nextStepButton.setEnabled(true);
                                break;
                            // 设备和账号不匹配
                            case imsiError:
                                DialogCreator.createSwipeUnMatchDialog(RechargeActivity.this.context,
                                        RechargeActivity.this.context.getString(R.string.error),
                                        SwiperManager.getInstance().getSwiperUnmatchMessage()).show();
                                RechargeActivity.this.onConnectionState(
                                        ConnectionManager.ConnectionState.SIGN_UP_FAILED_BLUETOOTH);
                                break;
                            // 设备被占用
                            case conflict:
                                // Conflict shows a dialog whose re-login button clears the
                                // session, then re-enables next.
                                String errMsg1 = "您的智能和包设备已被其他手机号绑定，请重新登录";
                                RechargeActivity.this.userConflict(errMsg1);
                                RechargeActivity.this.nextStepButton.setEnabled(true);
                                break;
                            default:
                                break;
                            }
                            break;
                        case FAILED_CAUSE_UNTOUCHABLE:
                            // Retries matching right away. This repeats for as long as the same
                            // cause comes back and the progress dialog stays open.
                            RechargeActivity.this.checkConnection();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The dialog is shown only if it is not already showing, so a retry started from a failure
        // callback reuses the open dialog. Next stays disabled until the dialog is dismissed, when
        // the listener turns it back on.
        if (progressWithNoMsgDialog != null && !progressWithNoMsgDialog.isShowing() && !this.isFinishing()) {
            progressWithNoMsgDialog.setMessage("系统处理中...");
            progressWithNoMsgDialog.setCanceledOnTouchOutside(false);
            progressWithNoMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    nextStepButton.setEnabled(true);
                }
            });
            progressWithNoMsgDialog.show();
            nextStepButton.setEnabled(false);
        }
    }
    

    /**
     * Registers the reader's EMV callbacks. It is called from init and again from onRestart,
     * because onStop clears the listener. Only the online request, fallback and error callbacks do
     * any work.
     */
    private void setSwiperEmvListener() {
        swiperController.setSwiperEmvListener(new ISwiperEmvListener() {

            @Override
            public void onRequestTransferConfirm(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestSelectApplication(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestPinEntry(EmvTransInfo emvTransInfo) {

            }

            @Override
            public void onRequestOnline(EmvTransInfo emvTransInfo) {
                // getICInfo has to run first. It fills pan, icc55, cardsn and track2, which
                // cardActivate reads on its worker thread.
                getICInfo(emvTransInfo);

                cardActivate();
            }

            @Override
            public void onFallback(EmvTransInfo fallbackInfo) {
                LogUtil.log.d("yjx", "onFallback");
                // Fallback restarts matching on the UI thread, because checkConnection touches
                // dialogs and views.
                RechargeActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        RechargeActivity.this.checkConnection();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                LogUtil.log.d("yjx", errorMsg);
                // Errors are acted on only while the screen is alive and the progress dialog is
                // up. The "设备连接失败!" message is deliberately ignored.
                if (!RechargeActivity.this.isFinishing() && RechargeActivity.this.progressWithNoMsgDialog.isShowing()
                        && errorMsg != null) {
                    if (!"设备连接失败!".equals(errorMsg)) {
                        Log.d(this.getClass().getName(), "Notify finished Error Msg =" + errorMsg);
                        // A failure to open the reader, a read timeout or missing transaction info
                        // restarts matching. "设备未连接！" instead closes the progress dialog and shows
                        // the device-not-found dialog, once at most while isShow is set.
                        if ("打开读卡器失败!".equals(errorMsg))
                            checkConnection();
                        else if ("读卡失败 process time out!".equals(errorMsg))
                            checkConnection();
                        else if ("交易信息未设置!".equals(errorMsg))
                            checkConnection();
                        else if ("设备未连接！".equals(errorMsg)) {
                            if (!isShow) {
                                if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                                    progressWithNoMsgDialog.cancel();
                                }
                                openDevice("提示", "没有找到和包设备，请确认您的智能和包设备处于打开状态");
                            }
                        }
                    }
                }
            }

            @Override
            public void onEmvFinished(boolean arg0, EmvTransInfo arg1) {
                LogUtil.log.d("yjx", "onEmvFinished");
            }
        });

    }

    /**
     * Builds the preset buttons from rechargeList into one or two rows, with a divider image after
     * each button except the last in its row, and preselects index 1. Because of that layout,
     * button k of a row is child 2k of its LinearLayout, which onRadioButtonChanged depends on.
     */
    private void listRechargeAmount() {
        rechargeList.add("50");
        rechargeList.add("100");
        rechargeList.add("500");
        int sum = rechargeList.size();
        // With the three presets here, firstLineSize is 3 and secondLineSize is 0.
        firstLineSize = sum > 5 ? 5 : sum;
        secondLineSize = sum > 5 ? sum - 5 : 0;
        for (int i = 0; i < sum; i++) {
            // 通过 xml 生成 RadioButton
            RadioButton radioButton = (RadioButton) RadioButton.inflate(this, R.layout.radio_button, null);
            radioButton.setText(rechargeList.get(i) + "元");
            // The id equals the list index. onClick and onRadioButtonChanged both depend on this.
            radioButton.setId(i);// 增加ID
            // The tag marks preset buttons, so onClick can tell them apart from the other
            // clickable views.
            radioButton.setTag("radioButtonTag");
            radioButton.setOnClickListener(this);
            // The background follows the position in the row. With three presets, index 0 gets the
            // left style, 1 the middle style and 2 the right style.
            if (i < itemPerLine) {
                setRadioButtonBackground(radioButton, i, firstLineSize, false);
            } else {
                if (i - itemPerLine < itemPerLine) {
                    setRadioButtonBackground(radioButton, i - itemPerLine, secondLineSize, false);
                }
            }
            // 默认选中
            if (i == 1) {
                setRadioButtonBackground(radioButton, i, firstLineSize, true);
                lastCheckId = i;
                rechargeAmount.setText(rechargeList.get(1));
                rechargeAmount.setSelection(rechargeList.get(1).length());
            }

            if (i < itemPerLine) {
                radioGroup.addView(radioButton);
                // 播放radioButton之间的间隔线,最后一个radioButton后不增加
                if ((i < itemPerLine - 1) && i < rechargeList.size() - 1 && rechargeList.size() != 1) {
                    addDivideLine(radioGroup);
                }
            } else {
                radioGroup1.addView(radioButton);
                // 播放radioButton之间的间隔线,第二行最后一个radioButton后不增加
                if ((i < 2 * itemPerLine - 1) && rechargeList.size() - itemPerLine != 1) {
                    addDivideLine(radioGroup1);
                }
            }

        }
    }

    private void addDivideLine(LinearLayout layout) {
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.dividing_lines);
        layout.addView(imageView);// 每次后面加一条分界线
    }

    /**
     * 当选择radio button的时候 调用该函数
     * 
     * @param checkedId
     */
    private void onRadioButtonChanged(int checkedId) {
        int currentRadioIndex = checkedId;
        int currentLineSize = 0;
        RadioButton tempButton = null;
        RadioButton lastButton = null;
        // Ids above 4 belong to the second row, so they are offset by itemPerLine both for the
        // child lookup and for the in-row position.
        if (checkedId > itemPerLine - 1) {
            currentLineSize = secondLineSize;
            // 因为每个 radioButton 后面都有分割线，所以要乘2
            tempButton = (RadioButton) radioGroup1.getChildAt((checkedId - itemPerLine) * 2);
        } else {
            currentLineSize = firstLineSize;
            // 因为每个 radioButton 后面都有分割线，所以要乘2
            tempButton = (RadioButton) radioGroup.getChildAt(checkedId * 2);
        }
        tempButton.setChecked(true);

        setRadioButtonBackground(tempButton, currentRadioIndex > itemPerLine - 1 ? currentRadioIndex - itemPerLine
                : currentRadioIndex, currentLineSize, true);
        // 改变上一个 radio button背景
        if (lastCheckId != currentRadioIndex) {
            // 选择另一行的 radiobutton的时候
            if (lastCheckId > itemPerLine - 1) {
                // 因为每个 radioButton 后面都有分割线，所以要乘2
                lastButton = (RadioButton) radioGroup1.getChildAt((lastCheckId - itemPerLine) * 2);
                setRadioButtonBackground(lastButton, lastCheckId - itemPerLine, secondLineSize, false);
            } else {
                // 因为每个 radioButton 后面都有分割线，所以要乘2
                lastButton = (RadioButton) radioGroup.getChildAt(lastCheckId * 2);
                setRadioButtonBackground(lastButton, lastCheckId, firstLineSize, false);
            }

        }
        // 最新的保存为上一次选择
        lastCheckId = currentRadioIndex;

    }

    /**
     * 设置背景颜色
     * 
     * @param radio
     * @param checkId
     * @param size
     * @param isSelect
     */
    private void setRadioButtonBackground(RadioButton radio, int checkId, int size, boolean isSelect) {
        if (checkId == 0) {
            // 只有一个的时候
            if (size == 1) {
                if (isSelect) {
                    radio.setBackgroundResource(R.drawable.recharge_bg_down_1);
                } else {
                    radio.setBackgroundResource(R.drawable.recharge_bg);
                }

            } else {
                if (isSelect) {
                    radio.setBackgroundResource(R.drawable.recharge_left_bg_down_1);
                } else {
                    radio.setBackgroundResource(R.drawable.recharge_left_bg);
                }

            }
        } else if (checkId == size - 1) {
            if (isSelect) {
                radio.setBackgroundResource(R.drawable.recharge_right_bg_down_1);
            } else {
                radio.setBackgroundResource(R.drawable.recharge_right_bg);
            }

        } else {
            if (isSelect) {
                radio.setBackgroundResource(R.drawable.recharge_middle_bg_down_1);
            } else {
                radio.setBackgroundResource(R.drawable.recharge_middle_bg);
            }

        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if ("radioButtonTag".equals(tag)) {
            int id = v.getId();
            onRadioButtonChanged(id);
            rechargeAmount.setText(rechargeList.get(id));
            rechargeAmount.setSelection(rechargeList.get(id).length());
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            switch (v.getId()) {
            case R.id.id_common_guide_button:
                amount = rechargeAmount.getText().toString();
                // The limit is computed again from balanceStr, so it matches the remaining amount
                // shown in init.
                double canRecharge = 1000.0 - Float.parseFloat(balanceStr);
                // Checks run in order: empty, literal "0", Util.isAmountError, then over the
                // limit. An amount equal to the limit passes because only a positive difference is
                // rejected. Example: with balance "123.40", "900" is rejected and "876" passes.
                if (TextUtils.isEmpty(amount)) {
                    Util.toast("充值金额不能为空");
                } else if (amount.equals("0")) {
                    Util.toast("充值金额必须大于或等于1元");
                    rechargeAmount.setText("");
                } else if (Util.isAmountError(amount)) {
                    Util.toast("充值金额输入有误");
                    rechargeAmount.setText("");
                  //判断充值金额是否大于可充值金额，大于toast充值金额必须小于可充值金额，等于则不处理
                }else if(Integer.parseInt(amount)-canRecharge>0){
                    Util.toast("充值金额必须小于还可充值金额");
                    rechargeAmount.setText("");
                }  else {
                    // An unactivated card goes through the agreement dialog, reader matching and
                    // activation, and reaches payment from cardActivate. An activated card goes
                    // straight to payment.
                    if (!cardActivate) {
                        userAgreement();
                    } else {
                        toPayment(amount);
                    }
                }
                break;
            // 用户协议
            case R.id.tv_user_agreement:
                // The agreement link opens the full agreement screen and does not affect the
                // activation flow.
                Intent toUserAgreement = new Intent(mContext, UserAgreementActivity.class);
                startActivity(toUserAgreement);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fills rechargeInfo with the account number, the amount as both amount and price, a fee of
     * "0.00" and a fixed type name. It sets the PaymentForCall transaction type and opens the
     * payment screen with rechargeInfo under "trans_info". It is called from onClick on the UI
     * thread and from cardActivate's worker thread.
     */
    private void toPayment(String amount) {
        rechargeInfo.cashNum = accountInfo.getAcctNo();
        rechargeInfo.amount = amount;
        rechargeInfo.fee = "0.00";
        rechargeInfo.price = amount;
        rechargeInfo.transTypeName = "拉卡拉付款";
        TransactionManager.getInstance().setTransType(TransactionManager.TransType.PaymentForCall);
        Intent toPayment = new Intent(mContext, QuancunRechargePaymentActivity.class);
        toPayment.putExtra("trans_info", rechargeInfo);
        startActivity(toPayment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            app.user.setLogin(true);
            switch (requestCode) {

            case 0:
                TransactionManager.getInstance().setTransType(TransactionManager.TransType.PaymentForCall);
                Intent toPayment = new Intent(mContext, QuancunRechargePaymentActivity.class);
                toPayment.putExtra("trans_info", rechargeInfo);
                startActivity(toPayment);
                break;
            default:
                break;
            }
        } else if (requestCode == OPEN_SWIPER) {
            if (resultCode == RESULT_OK) {

                checkConnection();
            } else {
                this.finish();
            }
        }

    }

    /**
     * On the MutexThreadManager thread "cardActivate", sends the user name, account number and the
     * card data from getICInfo to the activation service. Success means retCode "0000", a
     * JSONObject result and cardstat "A". The finally block re-enables next on the UI thread
     * whatever the outcome.
     */
    private void cardActivate() {
        MutexThreadManager.runThread("cardActivate", new Runnable() {

            @Override
            public void run() {
                RechargeActivity.this.getString(R.string.unknown_error);
                ResultForService result;
                try {
                    PaymentServiceManager serviceManager = PaymentServiceManager.getInstance();
                    result = serviceManager.cardActivate(Parameters.user.userName, accountInfo.getAcctNo(), pan,
                            icc55, cardsn, track2, null);
                    Log.d("yjx", "retCode = " + result.retCode);
                    Log.d("yjx", "retData = " + result.retData);
                    Log.d("yjx", "errMsg = " + result.errMsg);
                    if ("0000".equals(result.retCode)) {
                        Object data = result.retData;
                        if (data instanceof JSONObject) {
                            JSONObject jb = (JSONObject) data;
                            String cardstat = ((JSONObject) data).getString("cardstat");
                            // The result is unpacked into rechargeInfo before cardstat is checked,
                            // so rechargeInfo changes even when the status is not "A".
                            rechargeInfo.unpackTransResult(jb);
                            if (cardstat.equals("A")) {
                                StatisticsManager.getInstance(mContext).onEvent(StatisticsManager.DeviceActivate, "",
                                        StatisticsManager.cardActivate, StatisticsManager.DESC_cardActivate,
                                        StatisticsManager.ORIGIN_CARD);
                                // On "A", closes the progress dialog, toasts, and persists the
                                // flag with commit, which writes synchronously on this worker
                                // thread. Only then does it open payment with the amount saved by
                                // onClick.
                                if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                                    progressWithNoMsgDialog.cancel();
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Util.toast("卡激活成功");
                                    }
                                });
                                cardActivate = true;
                                map.put("cardActivate", cardActivate);
                                JSONObject jobj = new JSONObject(map);
                                editor.putString(accountInfo.getAcctNo(), jobj.toString());
                                editor.commit();
                                toPayment(amount);
                            }

                        }
                    } else if ("0009".equals(result.retCode)) {
                        final String errMsg = result.errMsg;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Util.toast("卡激活失败");
                            }
                        });

                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }
                    } else {
                        rechargeInfo.setErrMsg(result.errMsg);
                        rechargeInfo.setResultCode(-1);
                        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                            progressWithNoMsgDialog.cancel();
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Util.toast("卡激活失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse error, is treated as a timeout. It
                    // marks rechargeInfo failed and shows the retry dialog unless onDestroy has
                    // already set isFinish.
                    rechargeInfo.setErrMsg("卡激活超时");
                    rechargeInfo.setResultCode(-1);
                    if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                        progressWithNoMsgDialog.cancel();
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isFinish) {
                                cardActivateTimeout();
                            }
                        }
                    });
                    Log.d("yjx", e.toString());
                    e.printStackTrace(System.out);
                } finally {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            nextStepButton.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows progress, then on thread "queryHandlingCharge" queries the fee for rechargeInfo's
     * amount and cashNum, so both must already be set. On "0000" it unpacks the result and also
     * stores it in this activity's intent as "quancun_info". It then sets the Quancun type and
     * opens payment with trans_info and sid.
     */
    public void queryFree() {
        if (null != progressWithNoMsgDialog) {
            progressWithNoMsgDialog.setMessage("查询手续费中...");
            progressWithNoMsgDialog.show();
        }
        MutexThreadManager.runThread("queryHandlingCharge", new Runnable() {

            @Override
            public void run() {
                try {
                    PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstance();
                    String cashNum = rechargeInfo.cashNum;
                    String amount = rechargeInfo.amount;
                    ResultForService result = paymentServiceManager.quancunFeeQuery(Parameters.user.userName, amount,
                            cashNum);
                    Log.d("yjx", "retCode = " + result.retCode);
                    Log.d("yjx", "retData = " + result.retData);
                    Log.d("yjx", "errMsg = " + result.errMsg);
                    if ("0000".equals(result.retCode)) {

                        JSONObject jsonObject = (JSONObject) result.retData;
                        String sid = jsonObject.getString("sid");
                        rechargeInfo.unpackTransResult(jsonObject);
                        getIntent().putExtra("quancun_info", rechargeInfo);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Util.toast("查询手续费成功");

                            }
                        });
                        TransactionManager.getInstance().setTransType(TransactionManager.TransType.Quancun);
                        Intent toPayment = new Intent(mContext, QuancunRechargePaymentActivity.class);
                        toPayment.putExtra("trans_info", rechargeInfo);
                        toPayment.putExtra("sid", sid);
                        startActivity(toPayment);
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Util.toast("查询手续费失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Util.toast("查询手续费失败");
                        }
                    });
                    Log.d("yjx", e.toString());
                }
                // The progress dialog is closed after both success and failure.
                if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing()) {
                    progressWithNoMsgDialog.cancel();
                }
            }
        });
    }

    /**
     * Builds the field-55 TLV from the EMV data. Each tag in list is appended with the getter at
     * the same index, so the order of the list and the order of the appends must stay aligned.
     */
    private void getICInfo(EmvTransInfo emvTransInfo) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0x9f26);// ARQC
        list.add(0x9f27);// 密文信息数据
        list.add(0x9f10);
        list.add(0x9f37);
        list.add(0x9f36);
        list.add(0x95);
        list.add(0x9a);
        list.add(0x9c);
        list.add(0x9f02);
        list.add(0x5f2a);
        list.add(0x82);
        list.add(0x9f1a);
        list.add(0x9f03);
        list.add(0x9f33);
        list.add(0x9f34);
        list.add(0x9f35);
        list.add(0x9f1e);
        list.add(0x84);
        list.add(0x9f09);
        list.add(0x9f41);
        list.add(0x9f63);

        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        tlvPackage.append(list.get(0), emvTransInfo.getAppCryptogram());
        tlvPackage.append(list.get(1), new byte[] { emvTransInfo.getCryptogramInformationData() });
        tlvPackage.append(list.get(2), emvTransInfo.getIssuerApplicationData());
        tlvPackage.append(list.get(3), emvTransInfo.getUnpredictableNumber());
        tlvPackage.append(list.get(4), emvTransInfo.getAppTransactionCounter());
        tlvPackage.append(list.get(5), emvTransInfo.getTerminalVerificationResults());
        tlvPackage.append(list.get(6), emvTransInfo.getTransactionDate());
        tlvPackage.append(list.get(7), String.valueOf(emvTransInfo.getTransactionType()));
        // The numeric amount strings are parsed to int and packed as BCD with a length argument of
        // 12. The terminal application version uses 4.
        tlvPackage.append(list.get(8),
                ISOUtils.intToBCD(Integer.parseInt(emvTransInfo.getAmountAuthorisedNumeric()), 12, true));
        tlvPackage.append(list.get(9), emvTransInfo.getTransactionCurrencyCode());
        tlvPackage.append(list.get(10), emvTransInfo.getApplicationInterchangeProfile());
        tlvPackage.append(list.get(11), emvTransInfo.getTerminalCountryCode());
        tlvPackage.append(list.get(12),
                ISOUtils.intToBCD(Integer.parseInt(emvTransInfo.getAmountOtherNumeric()), 12, true));
        tlvPackage.append(list.get(13), emvTransInfo.getTerminal_capabilities());
        tlvPackage.append(list.get(14), emvTransInfo.getCvmRslt());
        tlvPackage.append(list.get(15), emvTransInfo.getTerminalType());
        tlvPackage.append(list.get(16), emvTransInfo.getInterface_device_serial_number().getBytes());
        tlvPackage.append(list.get(17), emvTransInfo.getDedicatedFileName());
        tlvPackage.append(list.get(18), ISOUtils.intToBCD(Integer.parseInt(emvTransInfo.getAppVersionNumberTerminal()),
                4, true));
        tlvPackage.append(list.get(19), emvTransInfo.getTransactionSequenceCounter());
        tlvPackage.append(list.get(20), emvTransInfo.getCardProductIdatification());

        // pack serialises the appended tag/value pairs into one byte array, which is sent as
        // icc55.
        byte[] data55 = tlvPackage.pack();

        pan = emvTransInfo.getCardNo();
        // The packed TLV and the track-2 equivalent bytes are Base64-encoded into strings for the
        // service call. The card number and sequence number are kept as the reader gave them.
        icc55 = new String(new Base64().encode(data55));
        cardsn = emvTransInfo.getCardSequenceNumber();
        track2 = new String(new Base64().encode(emvTransInfo.getTrack_2_eqv_data()));

        Log.d("yjx", "cardsn = " + cardsn);
        // Ends the reader's EMV process once the data is captured. Activation continues on the
        // server through cardActivate.
        swiperController.cancelEmv(true);

    }

    @Override
    public void swipeTypeValidated() {
        LogUtil.log.d("yjx", "swipeTypeValidated()");
    }

    @Override
    public void notifyFinish() {

    }

    @Override
    public void onConnectionState(ConnectionManager.ConnectionState state) {
        dealConnectionState(state);

    }

    /**
     * 处理连接状态
     * 
     * @param state
     */
    private void dealConnectionState(ConnectionManager.ConnectionState state) {
        String phoneNum = sp.getString("phoneNum", null);
        String phoneNum1 = new String(new Base64().decode(phoneNum.getBytes()));
        switch (state) {
        case ONLINE_VALIDATING:
            break;
        case SIGN_UP_FAILED_AUDIO:
        case SIGN_UP_FAILED_BLUETOOTH:
            if (!cardActivate) {
                swiperController.authority(phoneNum1, Util.getIMSI(), BaseGridViewFragmentActivity.sn);
                swiperController.icTransfer(new BigDecimal(0), 0, 1, true);
            }
            break;
        case SIGN_UP_START:
            break;
        case SIGN_UP_SUCCESS_AUDIO:
        case SIGN_UP_SUCCESS_BLUETOOTH:
            if (!cardActivate) {
                swiperController.authority(phoneNum1, Util.getIMSI(), BaseGridViewFragmentActivity.sn);
                swiperController.icTransfer(new BigDecimal(0), 0, 1, true);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Device-not-found dialog. isShow is set after show, and both buttons clear it. "重新搜索" also
     * restarts matching.
     */
    private void openDevice(String title, String text) {
        final CommonDialog deviceDisconnectDialog = new CommonDialog(RechargeActivity.this);
        deviceDisconnectDialog.setMyTitle(title);
        deviceDisconnectDialog.setLineColor(getResources().getColor(R.color.titlebar_blue_1));
        deviceDisconnectDialog.setMyMessage(text);
        deviceDisconnectDialog.setBtn1("取消", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {
                isShow = false;
            }
        });
        deviceDisconnectDialog.setBtn2("重新搜索", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {
                isShow = false;
                checkConnection();

            }
        });
        deviceDisconnectDialog.show();
        isShow = true;
    }

    /**
     * Timeout dialog shown from cardActivate. "重新激活" restarts matching, which runs the card read
     * and activation again.
     */
    private void cardActivateTimeout() {
        CommonDialog cardActivateTimeout = new CommonDialog(mContext);
        cardActivateTimeout.setMyTitle("提示");
        cardActivateTimeout.setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
        cardActivateTimeout.setMyMessage("卡激活超时");
        cardActivateTimeout.setBtn1("取消", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {

            }
        });
        cardActivateTimeout.setBtn2("重新激活", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {
                checkConnection();
            }
        });
        cardActivateTimeout.show();
    }

    /**
     * Network-error notice with a single button that only closes it.
     */
    private void noNetWorkDialog() {
        CommonDialog noNetWork = new CommonDialog(mContext);
        noNetWork.setMyTitle("提示");
        noNetWork.setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
        noNetWork.setMyMessage("网络异常，请检查网络连接状况");
        noNetWork.setBtn1("确定", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {

            }
        });
        noNetWork.show();
    }

    /**
     * "重新登录" clears Parameters, marks the user logged out and starts LoginActivity with CLEAR_TOP
     * and SINGLE_TOP. That removes the activities above an existing login screen and reuses it.
     */
    private void userConflict(String errMsg) {
        CommonDialog userConflict = new CommonDialog(context);
        userConflict.setMyTitle("提示");
        userConflict.setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
        userConflict.setMyMessage(errMsg);
        userConflict.setBtn1("取消", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {

            }
        });
        userConflict.setBtn2("重新登录", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {
                Parameters.clear();
                app.user.setLogin(false);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        userConflict.show();
    }

    /**
     * Agreement dialog whose scroll area is 730/1136 of the screen height. Example: 1920 px gives
     * 1233. The checkbox starts checked. Confirming while it is checked starts checkConnection,
     * and confirming while it is unchecked only shows a toast.
     */
    private void userAgreement() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_agreement_dialog_content, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) ((double) dm.heightPixels * 730 / 1136));
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.id_scroll);
        scrollView.setLayoutParams(lpScrollView);
        userAgreementContent = (TextView) view.findViewById(R.id.tv_user_agreement_content);
        userAgreementContent.setText(Util.getAssetsFile(this, "user_agreement"));
        checkAgreement = (CheckBox) view.findViewById(R.id.cb_user_agreement);
        checkAgreement.setChecked(true);
        CommonDialog userAgreement = new CommonDialog(context);
        userAgreement.setMyTitle("用户协议");
        userAgreement.setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
        userAgreement.setMyContentView(view);
        userAgreement.setBtn1("取消", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {

            }
        });
        userAgreement.setBtn2("确定", new CommonDialog.SelfClick() {

            @Override
            public void onclick(View v) {
                if (checkAgreement.isChecked()) {
                    checkConnection();
                } else {
                    Util.toast("同意用户协议，才能激活使用银通和包卡");
                }

            }
        });
        userAgreement.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 回到本页时重新注册onStop中清除的监听
        setSwiperEmvListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 清除已注册的监听swiperEmvListener
        swiperManager.setSwiperEmvListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.connectionManager.destory();
        isFinish = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
