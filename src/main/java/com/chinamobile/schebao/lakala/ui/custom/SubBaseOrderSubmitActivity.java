/*
 * Frames an order submission screen: onCreate has the subclass set its layout, then initUI fills
 * the title and submit button from subclass resources, loads the order data and creates a
 * CommonCardPasswordHandler over the checkstand scroll container. Most card reader callbacks then
 * call the parent first and pass the same event on to the handler, so both keep track of the
 * swipe. Resume, pause and key presses also reach the handler, and isInputValid is answered wholly
 * by it.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.OrderInputInfo;
import com.fenvetix.android.swiper.SwiperDecodeResult;

/**
 * Base activity for submitting an order. Sub classes provide the content
 * view, title, submit text and order data; card swiping and password input
 * are passed on to a {@link CommonCardPasswordHandler}.
 */
public abstract class SubBaseOrderSubmitActivity extends SubBaseTranActivity {
    protected OrderInputInfo orderInputInfo;
    protected CustomOrderListAdapter orderListAdapter;
    protected Button mSubmitBtn;
    protected CardInfo cardInfo;

    protected CommonCardPasswordHandler debitPasswordHandler;

    abstract public void setMyContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initUI, since initUI looks up the submit button and
        // the handler's container by id.
        setMyContentView();
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle(getTitleRes());
        mSubmitBtn = (Button) findViewById(R.id.id_common_guide_button);
        mSubmitBtn.setText(getSubmitRes());
        mSubmitBtn.setOnClickListener(this);
        // Runs before debitPasswordHandler is created, so subclass implementations must not touch
        // the handler here.
        initOrderData();

        debitPasswordHandler =
                new CommonCardPasswordHandler(this, R.id.id_checkStand_scroll_container);
        debitPasswordHandler.setCardEditHint(getString(R.string.shouYintai_card_NO_hint));
    }

    protected abstract int getTitleRes();

    protected abstract int getSubmitRes();


    protected abstract void initOrderData();

    @Override
    protected void onResume() {
        super.onResume();
        // Swiping is configured and the handler resumed only with a reader attached; otherwise the
        // unplug dialog is shown and the handler is not resumed.
        if (isDevicePresent()) {
            super.configSwipe(this);
            debitPasswordHandler.onResume();
        } else {
            showUnplugDialogCancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is paused on every pause, including after a resume that skipped its onResume
        // because no reader was present.
        debitPasswordHandler.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The handler gets the key first; when it reports the key as consumed, the activity's own
        // handling is skipped.
        if (debitPasswordHandler.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isInputValid() {
        // Validity of the order input rests entirely on the handler's own check.
        return debitPasswordHandler.isInputValid(true);
    }

    @Override
    public void onCardSwipeDetected() {
        super.onCardSwipeDetected();
        debitPasswordHandler.onCardSwipeDetected();
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn, String encTracks,
                                  int track1Length, int track2Length, int track3Length, String randomNumber,
                                  String maskedPAN, String expiryDate, String cardHolderName) {
        super.onDecodeCompleted(formatID, ksn, encTracks,
                track1Length, track2Length, track3Length, randomNumber,
                maskedPAN, expiryDate, cardHolderName);
        debitPasswordHandler.onDecodeCompleted(formatID, ksn, encTracks,
                track1Length, track2Length, track3Length,
                randomNumber, maskedPAN, expiryDate, cardHolderName);
    }

    @Override
    public void onDecodeError(SwiperDecodeResult decodeResult) {
        super.onDecodeError(decodeResult);
        debitPasswordHandler.onDecodeError(decodeResult);
    }

    @Override
    public void onDecodingStart() {
        super.onDecodingStart();
        debitPasswordHandler.onDecodingStart();
    }

    @Override
    public void onDevicePlugged() {
        super.onDevicePlugged();
        debitPasswordHandler.onDevicePlugged();
    }

    @Override
    public void onDeviceUnplugged() {
        super.onDeviceUnplugged();
        debitPasswordHandler.onDeviceUnplugged();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Unlike the other reader callbacks, errors go only to the handler; the parent's onError
        // is not called.
        debitPasswordHandler.onError(errorCode, errorMsg);
    }

    @Override
    public void onInterrupted() {
        super.onInterrupted();
        debitPasswordHandler.onInterrupted();
    }

    @Override
    public void onNoDeviceDetected() {
        super.onNoDeviceDetected();
        debitPasswordHandler.onNoDeviceDetected();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        debitPasswordHandler.onTimeout();
    }

    @Override
    public void onWaitingForCardSwipe() {
        super.onWaitingForCardSwipe();
        debitPasswordHandler.onWaitingForCardSwipe();
    }

    @Override
    public void onWaitingForDevice() {
        super.onWaitingForDevice();
        debitPasswordHandler.onWaitingForDevice();
    }

}
