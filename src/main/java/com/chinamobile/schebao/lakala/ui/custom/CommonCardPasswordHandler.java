/*
 * Drives a screen that reads a card through a swiper and takes a six-digit PIN on a custom
 * keyboard. The public swiper callbacks (onWaitingForCardSwipe, onCardSwipeDetected,
 * onDecodeCompleted, onError and the rest) each pass one state to setCardLineState. That method
 * sets the card field hint, the progress bar, the animation and the reswipe button together for
 * that state. A decoded swipe fills the shared cardInfo with track data, the random number and the
 * masked card number. isInputValid later checks the card and PIN fields and stores the encrypted
 * PIN in the same cardInfo. onResume and onPause start and stop the swiper. Showing or hiding the
 * keyboard also resizes the scroll area to the space left above the keyboard.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.encrypt.RSAEncrypt;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.swiper.TerminalKey;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperControllerState;
import com.fenvetix.android.swiper.SwiperDecodeResult;

/**
 * Receives touches on the PIN field and clicks on the reswipe and keyboard-done buttons; the
 * constructor registers all three.
 */
public class CommonCardPasswordHandler implements View.OnTouchListener, View.OnClickListener {

    private String tag = "swiper";

    private Context context;

    /**
     * Resource id of the ScrollView that is resized whenever the PIN keyboard is shown or hidden;
     * resetScrollViewHeight looks it up again on each call.
     */
    private int scrollViewId;

    private EditText cardEditText;
    public EditText passwordEditText;
    protected Button reswipeButton;
    private ProgressBar handlingBar;
    public CustomGifView dynamicImageView;

    /**
     * Hint restored to the card field after a clear, or while waiting for a first swipe; it stays
     * null until setCardEditHint is called.
     */
    private String cardHint;
    /**
     * Collects the swipe data and the encrypted PIN; getCardInfo hands it out and clearData
     * empties it.
     */
    private CardInfo cardInfo = new CardInfo();

    private AlertDialog swiperUnpluggedDialog;

    /**
     * Last error from onError; getLastErrorMsg turns this code and text into the toast shown in
     * the swipeError state.
     */
    private int mLastErrorCode;
    private String mLastErrorMsg;

    private SwiperManager swiperManager;

    /**
     * Set by a failed decode so the next waiting state shows the reswipe hint instead of cardHint;
     * success, timeout and error clear it.
     */
    private boolean isSwipeFailed = false;

    private ESwipeState swipeState = ESwipeState.swipeInit;

    /**
     * @param scrollViewId 需要滚动的ScrollView
     */
    public CommonCardPasswordHandler(Context context, int scrollViewId) {

        // The context must be the Activity that holds every view looked up below: the cast fails
        // for any other context, and a view the activity lacks comes back null and throws on first
        // use.
        this.context = context;
        this.scrollViewId = scrollViewId;

        Activity activity = (Activity) context;
        reswipeButton = (Button) activity.findViewById(R.id.id_common_debit_password_static);

        dynamicImageView = (CustomGifView) activity.findViewById(R.id.swipe_image_gif);

        dynamicImageView.setGif(R.drawable.swipe);

        cardEditText = (EditText) activity.findViewById(R.id.id_common_debit_password_debit);
        passwordEditText = (EditText) activity.findViewById(R.id.id_common_debit_password_password);

        Button keyboardHide = (Button) activity.findViewById(R.id.id_custom_keyboard_button_number_done);
        keyboardHide.setOnClickListener(this);

        reswipeButton.setOnClickListener(this);

        // The PIN field's touches are taken over so that the system keyboard is hidden and the
        // custom keyboard shown instead (see onTouch).
        passwordEditText.setOnTouchListener(this);
        // The PIN field starts unfocused; only showKeyBoard and resetScrollViewHeight request
        // focus for it.
        passwordEditText.clearFocus();

        passwordEditText.addTextChangedListener(passwordInputWatcher);

        handlingBar = (ProgressBar) activity.findViewById(R.id.swipe_handling);

        if (swiperUnpluggedDialog == null) {
            swiperUnpluggedDialog = DialogCreator.createUnpluggedDialogCancel(context);
        }

        // Shared swiper instance; its reported state decides whether startSwiper and stopSwiper
        // act at all.
        swiperManager = SwiperManager.getInstance();
    }

    /**
     * Caps the PIN at six characters. At six the keyboard hides; above six, the character at index
     * 6 is deleted, so typing a seventh digit into "123456" removes it again. That delete fires
     * afterTextChanged once more with length 6, which hides the keyboard.
     */
    private TextWatcher passwordInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 6) {
                hideKeyBoard();
            } else if (s.length() > 6) {
                s.delete(6, 7);
            }
        }
    };


    /**
     * Returns true for the PIN field, so its default touch handling is consumed: ACTION_DOWN hides
     * the system keyboard and ACTION_UP shows the custom one. Any other view returns false and
     * keeps its normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean flag = true;

        if (v.getId() == R.id.id_common_debit_password_password) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Util.hideKeyboard(passwordEditText);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeyBoard();
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * The reswipe button restarts reading only when a swiper is present, clearing the old card and
     * PIN first; otherwise it shows the unplugged dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_common_debit_password_static:

                Log.d(tag, "" + swiperManager.isDevicePresent() + "," + swiperManager.getSwiperState());

                if (swiperManager.isDevicePresent()) {
                    clearData();
                    startSwiper();
                } else {
                    swiperUnpluggedDialog.show();
                }
                break;

            case R.id.id_custom_keyboard_button_number_done:
                hideKeyBoard();
                break;

            default:
                break;
        }
    }


    /**
     * The numeric keypad used by other fields is hidden first, then the PIN keyboard is attached
     * to passwordEditText and the scroll area shrinks to fit above it.
     */
    private void showKeyBoard() {
        hiddenNumberHandler(context);
        passwordEditText.requestFocus();
        CustomKeyboard.getInstance().init((Activity) context, passwordEditText);
        resetScrollViewHeight(true); // 显示键盘
    }

    public void hideKeyBoard() {
        CustomKeyboard.getInstance().hideKeyboardView();
        resetScrollViewHeight(false); // 隐藏键盘
    }

    /**
     * Same as hideKeyBoard(), but passes the given context, cast to Activity, to the keyboard when
     * hiding it.
     */
    public void hideKeyBoard(Context context) {
        CustomKeyboard.getInstance().hideKeyboardView((Activity) context);
        resetScrollViewHeight(false); // 隐藏键盘
    }

    /**
     * 设置是否显示动态图,是否隐藏刷卡按钮
     */
    public void changeSwipeImageDynamic(boolean isDynamic) {

        // The animation and the reswipe button are exclusive: true shows the animation and hides
        // the button, and false does the reverse.
        if (isDynamic) {
            dynamicImageView.setVisibility(View.VISIBLE);
            reswipeButton.setVisibility(View.GONE);
        } else {
            dynamicImageView.setVisibility(View.GONE);
            reswipeButton.setVisibility(View.VISIBLE);
        }
    }

    private void setCardEditText(String cardNo) {
        cardEditText.setText(cardNo);
    }

    /**
     * The hint is stored as well as applied, so clears and the waiting state can restore it.
     */
    public void setCardEditHint(String hint) {
        cardHint = hint;
        cardEditText.setHint(cardHint);
    }

    /**
     * The height becomes the screen height minus the ScrollView's top and the status bar, less the
     * keyboard height when the keyboard is shown. Example: screen 1280, top 100, status bar 50 and
     * keyboard 400 give 730 shown and 1130 hidden.
     */
    private void resetScrollViewHeight(boolean isShowKeyboard) {

        Activity activity = (Activity) context;

        ScrollView scrollView = (ScrollView) activity.findViewById(scrollViewId);

        ViewGroup.LayoutParams params = scrollView.getLayoutParams();

        Rect frame = new Rect();
        // The top of the visible display frame is used as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int top = scrollView.getTop();

        if (isShowKeyboard) //显示键盘时，重置ScrollView高度
        {
            // The keyboard height is read as laid out; before the table is measured getHeight
            // returns 0, and the scroll area then keeps its full height.
            TableLayout keyboardLayout = (TableLayout) activity.findViewById(R.id.id_custom_keyboard_tablelayout);

            int newScrollViewHeight = Parameters.screenHeight - top - keyboardLayout.getHeight() - statusBarHeight;
            params.height = newScrollViewHeight;
            scrollView.setLayoutParams(params);
            // fullScroll scrolls to the bottom and moves focus to the bottom-most focusable view,
            // so focus is given back to the PIN field afterwards.
            scrollView.fullScroll(View.FOCUS_DOWN);

            passwordEditText.requestFocus();
        } else//隐藏键盘时，重置ScrollView高度
        {
            params.height = Parameters.screenHeight - top - statusBarHeight;
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * 验证输入
     *
     * @param isOnlyDebitPassword 是否只显示借记卡和密码输入
     */
    public boolean isInputValid(boolean isOnlyDebitPassword) {
        // Both modes need a card number. Debit-only mode needs exactly six PIN digits; the other
        // mode accepts an empty PIN or six digits. Each failure shows one toast and returns false.
        boolean isInputValid = false;

        String cardNo = cardEditText.getText().toString();
        // Only the PIN is trimmed; the card field holds the masked number set by a swipe.
        String password = passwordEditText.getText().toString().trim();

        if (Util.isEmpty(cardNo)) {
            if (isOnlyDebitPassword) {
                Util.toast(R.string.swiper_swipe_debit_card);
            } else {
                Util.toast(R.string.swiper_swipe_card);
            }
        } else if (isOnlyDebitPassword) {
            if (password.length() != 6) {
                Util.toast(R.string.swiper_input_password);
            } else {
                isInputValid = true;
            }
        } else {//密码可不输入
            if (password.equals("") || (password.length() == 6)) {
                isInputValid = true;
            } else {
                Util.toast(R.string.toast_input_password_error);
            }
        }

        // encrypt returns "" both for an empty PIN and on failure, so a non-empty plain PIN with
        // an empty result counts as an error. An empty PIN stores "" in cardInfo.
        if (isInputValid) {
            String plainPassword = password;
            password = encrypt(password);
            if (!Util.isEmpty(plainPassword) && Util.isEmpty(password)) {
                isInputValid = false;
                Util.toast(R.string.toast_input_password_error);
            } else {
                cardInfo.setPassword(password);
            }
        }

        return isInputValid;
    }

    /**
     * Returns true only when Back closed a visible PIN keyboard, so the caller can skip its own
     * Back handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandle = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && CustomKeyboard.getInstance().getVisibility() == View.VISIBLE) {
            //点击返回键，隐藏键盘
            hideKeyBoard();
            isHandle = true;
        }

        return isHandle;
    }


    /**
     * Resuming starts reading; onPause stops the swiper and clears the entered card and PIN.
     */
    public void onResume() {
        startSwiper();
    }

    public void onPause() {
        stopSwiper();
        clearData();
    }


    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * The dialog is created if needed and shown only when it is not already showing.
     */
    public void showUnpluggedDialog() {
        if (swiperUnpluggedDialog == null) {
            swiperUnpluggedDialog = DialogCreator.createUnpluggedDialogCancel(context);
        }

        if (!swiperUnpluggedDialog.isShowing()) {
            swiperUnpluggedDialog.show();
        }
    }

    public void dismissUnpluggedDialog() {
        if (swiperUnpluggedDialog != null && swiperUnpluggedDialog.isShowing()) {
            swiperUnpluggedDialog.dismiss();
        }
    }

    /**
     * Any running session is stopped first, and reading starts only if the manager then reports
     * STATE_IDLE. If stopping does not return it to idle at once, nothing is started.
     */
    public void startSwiper() {
        stopSwiper();
        if (swiperManager.getSwiperState() == SwiperControllerState.STATE_IDLE) {
            swiperManager.startSwiper();
        }
    }

    public void stopSwiper() {
        if (swiperManager.getSwiperState() != SwiperControllerState.STATE_IDLE) {
            swiperManager.stopSwiper();
        }
    }


    /**
     * 设置刷卡状态
     *
     * @param state 刷卡状态
     */
    private void setCardLineState(ESwipeState state) {

        // Each branch sets the progress bar, hint, alert icon and animation/button toggle for its
        // own state. A branch leaves untouched whatever it does not set.
        if (state == ESwipeState.swipeInit) {
            handlingBar.setVisibility(View.GONE);
            cardEditText.setHint("刷卡器准备中……");
            cardEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//去掉小红点
            changeSwipeImageDynamic(false);
            // This overrides the button that changeSwipeImageDynamic(false) just showed, so while
            // preparing both the animation and the reswipe button are hidden.
            reswipeButton.setVisibility(View.GONE);
        } else if (state == ESwipeState.swipeWaiting) {
            handlingBar.setVisibility(View.GONE);
            if (isSwipeFailed) {
                cardEditText.setHint(R.string.swipe_reswipe_card);
            } else {
                cardEditText.setHint(cardHint);
            }
            cardEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//去掉小红点
            changeSwipeImageDynamic(true);
        } else if (state == ESwipeState.swipeHandling) {
            handlingBar.setVisibility(View.VISIBLE);
            cardEditText.setHint(R.string.swipe_handling);
            changeSwipeImageDynamic(false);
            reswipeButton.setVisibility(View.GONE);
        } else if (state == ESwipeState.swipeOk) {
            isSwipeFailed = false;
            handlingBar.setVisibility(View.GONE);
            cardEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//去掉小红点
            changeSwipeImageDynamic(false);
            // The PIN keyboard opens after a good swipe unless six digits are already entered.
            if (passwordEditText.getText().length() != 6) {
                showKeyBoard(); //显示密码输入框
            }
        } else if (state == ESwipeState.swipeFailed) {
            // A failed decode keeps the animation visible and restarts the swiper at once for
            // another try.
            isSwipeFailed = true;
            handlingBar.setVisibility(View.GONE);
            cardEditText.setHint(R.string.swipe_reswipe_card);
            Util.toast(R.string.swipe_swipe_error);
            dynamicImageView.setVisibility(View.VISIBLE);
            startSwiper();
        } else if (state == ESwipeState.swipeTimeout) {
            // A timeout shows the alert icon and leaves the reswipe button visible; the swiper is
            // not restarted here.
            isSwipeFailed = false;
            handlingBar.setVisibility(View.GONE);
            cardEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.swipe_alert, 0, 0, 0);//显示小红点
            changeSwipeImageDynamic(false);
            cardEditText.setHint(R.string.swipe_swipe_time_out);
        } else if (state == ESwipeState.swipeError) {
            isSwipeFailed = false;
            handlingBar.setVisibility(View.GONE);
            cardEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//去掉小红点
            changeSwipeImageDynamic(false);
            cardEditText.setHint("请重新刷卡");
            // The toast appears only when getLastErrorMsg yields text; onInterrupted also lands
            // here and reuses whatever error was stored last.
            if (!Util.isEmpty(getLastErrorMsg())) {
                Util.toast(getLastErrorMsg());
            }
        }
    }

    /**
     * Codes -3 and -4 always map to fixed string resources. Code -2 falls back to a resource when
     * no text came. Code -1 returns the stored text as it is, possibly null. Any other code gives
     * the stored text, or "" when it is empty.
     */
    private String getLastErrorMsg() {
        String msg;
        switch (mLastErrorCode) {
            case -1: {
                msg = mLastErrorMsg;
                break;
            }
            case -2: {
                msg = !Util.isEmpty(mLastErrorMsg) ? mLastErrorMsg : context.getString(R.string.swiper_start_fail);
                break;
            }
            case -3: {
                msg = context.getString(R.string.swiper_swipeNo_null);
                break;
            }
            case -4: {
                msg = context.getString(R.string.swiper_device_buy);
                break;
            }
            default: {
                msg = !Util.isEmpty(mLastErrorMsg) ? mLastErrorMsg : "";
                break;
            }
        }
        return msg;
    }

    /**
     * 检测到刷卡
     */
    public void onCardSwipeDetected() {
        Log.d(tag, "onCardSwipeDetected");
        setCardLineState(ESwipeState.swipeHandling);
    }

    /**
     * 刷卡数据返回
     */
    public void onDecodeCompleted(String formatID, String ksn,
                                  String encTracks, int track1Length, int track2Length, int track3Length,
                                  String randomNumber, String maskedPAN, String expiryDate, String cardHolderName) {

        Log.d(tag, "onDecodeCompleted");
        Log.d(tag, "randomNumber ->" + randomNumber);
        Log.d(tag, "encTracks ->" + encTracks);
        Log.d(tag, "track2Length ->" + track2Length);
        Log.d(tag, "track3Length ->" + track3Length);
        Log.d(tag, "maskedPAN ->" + maskedPAN);

        String dbNo;
        // X placeholders in the masked number become asterisks, so "1234XXXXXX5678" turns into
        // "1234******5678"; this form is both displayed and stored.
        dbNo = maskedPAN.replaceAll("X", "*");
        setCardEditText(dbNo);

        setCardLineState(ESwipeState.swipeOk);

        // Track data and the random number are stored as received, beside the displayed card
        // number.
        cardInfo.setOtrack(encTracks);
        cardInfo.setRnd(randomNumber);
        cardInfo.setCardNo(dbNo);
    }

    /**
     * 解码失败
     *
     * @param decodeResult 刷卡错误信息
     */
    public void onDecodeError(SwiperDecodeResult decodeResult) {
        Log.d(tag, "onDecodeError");
        // The decode result is not examined: every decode error takes the swipeFailed path, which
        // restarts the swiper.
        setCardLineState(ESwipeState.swipeFailed);
    }

    /**
     * 开始解析数据
     */
    public void onDecodingStart() {
        Log.d(tag, "onDecodingStart");
        setCardLineState(ESwipeState.swipeHandling);
    }

    /**
     * 插入刷卡头
     */
    public void onDevicePlugged() {
        Log.d(tag, "onDevicePlugged");
    }

    /**
     * 拔出刷卡头
     */
    public void onDeviceUnplugged() {
        Log.d(tag, "onDeviceUnplugged");
        showUnpluggedDialog();
        // Along with the dialog, the card line returns to the preparing state.
        setCardLineState(ESwipeState.swipeInit);
    }

    /**
     * 刷卡器出错
     */
    public void onError(int errorCode, String errorMsg) {
        Log.d(tag, "onError");
        // These are stored before the state change because the swipeError branch reads them
        // through getLastErrorMsg.
        mLastErrorCode = errorCode;
        mLastErrorMsg = errorMsg;
        setCardLineState(ESwipeState.swipeError);
    }

    /**
     * 连接中断
     */
    public void onInterrupted() {
        Log.d(tag, "onInterrupted");
        // No new error is stored, so the message comes from the last onError call, if there was
        // one.
        setCardLineState(ESwipeState.swipeError);
    }

    /**
     * 无刷卡器
     */
    public void onNoDeviceDetected() {
        Log.d(tag, "onNoDeviceDetected");
    }

    /**
     * 刷卡超时
     */
    public void onTimeout() {
        Log.d(tag, "onTimeout");
        setCardLineState(ESwipeState.swipeTimeout);
    }

    /**
     * 等待刷卡
     */
    public void onWaitingForCardSwipe() {
        Log.d(tag, "onWaitingForCardSwipe");
        // The card field is emptied so the waiting hint shows through.
        setCardEditText("");
        setCardLineState(ESwipeState.swipeWaiting);
    }

    /**
     * 等待刷卡器插入
     */
    public void onWaitingForDevice() {
        Log.d(tag, "onWaitingForDevice");
        setCardEditText("");
        setCardLineState(ESwipeState.swipeInit);
    }

    /**
     * The PIN is encrypted with the terminal keys looked up by Parameters.swiperNo, then wrapped
     * with RSA. An empty PIN or any exception gives ""; isInputValid tells them apart by its input.
     */
    private String encrypt(String pin) {

        // Both values are read from the global Parameters on every call, so they must be set
        // before a PIN is validated.
        String psamCardNo = Parameters.swiperNo;
        boolean useDeveloperKey = Parameters.useDeveloperURL;
        String rsa = "";

        try {
            if (Util.isEmpty(pin)) {
                rsa = "";
            } else {

                String masterKey = TerminalKey.getMasterKey(psamCardNo);
                String pinKey = TerminalKey.getWorkKey(psamCardNo);

                String temPIN = SwiperController.encryptPwd(masterKey, pinKey, pin, useDeveloperKey);

                RSAEncrypt rsaEncrypt = RSAEncrypt.getInstance(2);
                rsa = rsaEncrypt.encryptData(temPIN);
                Util.log("fenvetix_tag", "rsa:\n" + rsa);
            }
        } catch (Exception e) {
            new Debugger().log(e);
            rsa = "";
        }

        return rsa;
    }


    /**
     * An empty password returns "" without looking up any keys; any other password goes through
     * encrypt and gives "" on failure.
     */
    public String getEncryptPassword(String password) {

        if (Util.isEmpty(password)) {
            return "";
        } else {
            return encrypt(password);
        }

    }


    /**
     * Same reset as clearData(), but only when result is non-null; the content of result is not
     * read.
     */
    public void clearData(ResultForService result) {

        final ResultForService resultFinal = result;

        final Activity activity = (Activity) context;

        if (resultFinal != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    passwordEditText.setText("");
                    cardEditText.setText("");
                    cardEditText.setHint(cardHint);
                    cardInfo.clear();
                }
            });
        }

    }


    public void clearData() {

        final Activity activity = (Activity) context;

        // runOnUiThread runs the reset at once on the UI thread and queues it otherwise, so
        // callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passwordEditText.setText("");
                cardEditText.setText("");
                cardEditText.setHint(cardHint);
                cardInfo.clear();
            }
        });

    }


    /**
     * Hides the numeric keypad layout and drops its keep-screen-on flag; an activity without that
     * layout is left unchanged.
     */
    public static void hiddenNumberHandler(Context context) {
        LinearLayout id_keypad_root_layout = (LinearLayout) ((Activity) context).findViewById(R.id.id_keypad_root_layout);
        if (id_keypad_root_layout != null) {
            id_keypad_root_layout.setKeepScreenOn(false);
            id_keypad_root_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * UI states that setCardLineState applies; each swiper callback above maps to one of them.
     */
    private enum ESwipeState {
        swipeInit,
        swipeWaiting,
        swipeOk,
        swipeFailed,
        swipeError,
        swipeTimeout,
        swipeHandling
    }

}
