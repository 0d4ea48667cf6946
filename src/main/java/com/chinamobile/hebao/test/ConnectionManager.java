/*
 * Detects a card swiper, either in the audio jack (QV30E) or over Bluetooth (QV30E_BLUETOOTH),
 * signs it up through MatchMultiSwiper, and guides the user with dialogs while reporting each
 * stage to a ConnectionCallback. checkConnection is the entry point. A present device is matched
 * at once. With Bluetooth on, a 5-second discovery either matches the stored default device as
 * soon as it appears or offers the found devices for choice. With Bluetooth off, the user is asked
 * to enable it. The four MatchMultiSwiper listener methods update isMacthing, swap dialogs and
 * turn each failure cause into a follow-up dialog or screen. setConnectionCallback must run before
 * checkConnection, because most calls use the callback without a null check.
 */
package com.chinamobile.hebao.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.ExceptionHandler;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper.MatchFailCause;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement.DeviceManagementActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.OnBluetoothEnableListener;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperType;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener to MatchMultiSwiper.match, so the onMatchMultiSwiper* and
 * onOnlineStart methods below decide what happens after every match attempt.
 */
public class ConnectionManager implements com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener {

    /**
     * Built from the application instance rather than the screen context; destory stops its
     * discovery.
     */
    private BluetoothSearch bluetoothSearch;
    /**
     * Used to build every dialog. It is cast to Activity when screens are started, so those paths
     * need an Activity here. setContext replaces it.
     */
    private Context context;
    private SwiperManager swiperManager;

    private SwiperUserConflictProcesser userConflictProcesser;

    /**
     * Results of the last discovery, replaced in place by onSearchFinished. The item index clicked
     * in the chooser is read back from this list.
     */
    private List<NLDevice> deviceList = new ArrayList<>();

    private String[] macAddresses;
    /**
     * Labels for the chooser, index-aligned with deviceList; a null device name becomes "Unknown
     * Device".
     */
    private String[] deviceNames;

    /**
     * Request code passed to startActivityForResult when the swiper state is disable, so the
     * hosting activity can recognise the result.
     */
    public static final int OPEN_SWIPER = 101;

    /**
     * True from construction until destory. While false, dialogs are neither shown nor hidden, and
     * discovery and match results are ignored.
     */
    private boolean isActivityAlive = false;
    /**
     * 是否处于刷卡器匹配过程中
     */
    private boolean isMacthing = false;

    /**
     * Holds the login, unusable or mismatch dialog. While it shows, showTips and showSearchResult
     * open nothing and checkConnection returns early.
     */
    private Dialog matchResultDialog;
    private Dialog progressDialog;
    /**
     * Single prompt slot filled by showTips; any earlier prompt is dismissed first, so only one
     * tip shows at a time.
     */
    private Dialog tipsDialog;
    /**
     * The Bluetooth device chooser; hideDialogs leaves it alone, so the match callbacks dismiss it
     * explicitly.
     */
    private Dialog deviceListDialog;

    private void showProgressDialog() {
    }

    /**
     * Replaces any progress or tip dialog with one built from the builder. It is skipped after
     * destory or while a match-result dialog shows, so that dialog is never covered. Exceptions
     * from create or show are printed and swallowed.
     */
    private void showTips(AlertDialog.Builder builder) {
        try {
            if (isActivityAlive && !isMatchResultDialogShowing()) {
                hideDialogs();
                tipsDialog = builder.create();
                tipsDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only the progress and tip dialogs. The chooser and match-result dialogs are
     * dismissed separately by their callers.
     */
    public void hideDialogs() {
        /**隐藏dialogs，在dialog显示时会调用*/
        try {
            if (isActivityAlive) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (tipsDialog != null && tipsDialog.isShowing()) {
                    tipsDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isActivityAlive before stopping discovery, so an onFinished that arrives late returns
     * without touching the UI.
     */
    public void destory() {
        isActivityAlive = false;
        bluetoothSearch.stopDiscovery();
    }


    public boolean isMacthing() {
        return isMacthing;
    }

    /**
     * Setting this to true from outside suppresses the chooser and the handling of discovery
     * results until a match callback clears it.
     */
    public void setMacthing(boolean isMacthing) {
        this.isMacthing = isMacthing;
    }

    /**
     * Makes sure some swiper type is active: when none is matched, QV30E is both saved and set, so
     * checkConnection starts from the audio case.
     */
    public ConnectionManager(Context context) {
        this.context = context;
        bluetoothSearch = new BluetoothSearch(ApplicationExtension.getInstance());

        userConflictProcesser = new SwiperUserConflictProcesser();

        swiperManager = SwiperManager.getInstance();
        if (!swiperManager.isSwiperTypeMatched()) {
            swiperManager.saveSwiperType(SwiperType.QV30E);
            swiperManager.setSwiperType(SwiperType.QV30E);
        }
        isActivityAlive = true;
    }


    /**
     * 检查刷卡器连接状态
     */
    public void checkConnection() {

        // Returns while a chooser, tip, result or conflict dialog shows, so repeated calls do not
        // stack dialogs or restart discovery.
        if (isMatchingDialogShowing() || isMatchResultDialogShowing())
            return;

        // A device of the current type is already present, so sign-up can start without searching.
        if (swiperManager.isDevicePresent()){
            matchSwiper();
        } else if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH &&
                swiperManager.isDevicePresent()) {
            matchSwiper();
        } else {
            // Falls back to the audio type before searching, so a failure before any Bluetooth
            // device is chosen is treated as an audio failure.
            if (swiperManager.getCurrentSwiperType() != SwiperType.QV30E) {
                swiperManager.saveSwiperType(SwiperType.QV30E);
                swiperManager.setSwiperType(SwiperType.QV30E);
            }
            if (bluetoothSearch.isEnable()) {
                showProgressDialog();
                this.connectionCallback.onConnectionState(ConnectionState.SEARCHING);

                // The stored default device's MAC becomes the discovery target; with no default
                // device, an empty string is passed instead.
                final NLDevice device = DBManager.getInstance().getDefaultDevice();
                // Discovery runs for 5000 ms. Results come back through the listener below:
                // onTargetDeviceFound when the target MAC is seen, and onFinished with the whole
                // list at the end.
                bluetoothSearch.startDiscoveryForDefineTime(5000,
                        device == null ? "" : device.getMacAddress(),
                        new OnDiscoveryFinishedListener<NLDevice>() {
                            @Override
                            public void onFinished(List<NLDevice> nlDevices) {
                                // Ignored after destory. The list is offered only when no match is
                                // running and the swiper is not yet valid, so a match started by
                                // onTargetDeviceFound takes precedence.
                                if (isActivityAlive) {
                                    hideDialogs();
                                    if (!isMacthing && !swiperManager.isSwiperValid()) {
                                        connectionCallback.onConnectionState(ConnectionState.FINISH_SEARCHING);
                                        onSearchFinished(nlDevices);
                                    }
                                }
                            }

                            @Override
                            public void onTargetDeviceFound(NLDevice nlDevice) {
                                // Switches to the Bluetooth type and connects with the stored
                                // default device (the outer device), not the nlDevice argument,
                                // then starts matching.
                                swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
                                swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
                                swiperManager.setConnectParams(device);
                                matchSwiper();
                            }
                        });

            } else {
                //1.提示插入耳机或者打开蓝牙
                if (swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) ||
                        swiperManager.isDevicePresent()) {
                    Log.d("More", "Unknown  Error \n *\n *\n *\n *");
                } else {
                    noAudioDeviceWithBluetoothClosed();
                }
            }
        }
    }

    /**
     * Re-matches on a plug event only while the audio type is current; with Bluetooth selected the
     * event is ignored.
     */
    public void onDevicePlugged() {
        if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E)
            matchSwiper();
    }

    /**
     * Starts sign-up with the application instance, this object's toString as a tag, and this
     * object as the listener that receives the outcome.
     */
    public void matchSwiper() {
        MatchMultiSwiper.match(ApplicationExtension.getInstance(),
                this.toString(),
                this);
    }

    @Override
    public void onMatchMultiSwiperStart() {
        // isMacthing is set first, so discovery results and showSearchResult hold off during the
        // match. Every dialog, including the chooser and result dialogs, is then cleared.
        isMacthing = true;
        hideDialogs();
        hideMatchResultDialog();

        if (deviceListDialog != null && deviceListDialog.isShowing()) {
            deviceListDialog.dismiss();
        }

        showProgressDialog();

        connectionCallback.onConnectionState(ConnectionState.SIGN_UP_START);

    }

    @Override
    public void onOnlineStart() {
        connectionCallback.onConnectionState(ConnectionState.ONLINE_VALIDATING);
    }

    private ConnectionCallback connectionCallback;

    /**
     * Must be called before checkConnection or any match callback. Only swipeTypeValidated is
     * guarded against a null callback.
     */
    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    /**
     * onConnectionState receives each stage; swipeTypeValidated fires once on a successful match,
     * before the success state; notifyFinish fires when the user cancels a prompt.
     */
    public interface ConnectionCallback {
        void onConnectionState(ConnectionState connectionState);

        void swipeTypeValidated();

        void notifyFinish();
    }


    public enum ConnectionState {
        OPENING_BLUETOOTH, // 蓝牙打开中
        SIGN_UP_START, // 开始签到
        SEARCHING, // 搜索中
        FINISH_SEARCHING, // 结束搜索
        SIGN_UP_FAILED_AUDIO, // 音频刷卡器签到失败
        SIGN_UP_FAILED_BLUETOOTH, // 蓝牙刷卡器签到失败
        SIGN_UP_SUCCESS_AUDIO, // 音频刷卡器签到成功
        SIGN_UP_SUCCESS_BLUETOOTH, // 蓝牙刷卡器签到成功
        NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED, // 没有音频刷卡器,并且当前蓝牙已关闭
        ONLINE_VALIDATING, // 在线验证中
    }


    /**
     * Clears isMacthing and reports a failed state for the current type. It then handles the
     * cause: causes that return deal with themselves, while a type mismatch and any unlisted cause
     * fall through to a follow-up based on the swiper type.
     */
    @Override
    public void onMatchMultiSwiperFailed(MatchFailCause cause, Object data, String msg, Exception e) {
        isMacthing = false;
        if (isActivityAlive) {
            //如果是未登录，改变cause
            if (ExceptionHandler.isNotLoggedIn(e)) {
                cause = MatchFailCause.FAILED_CAUSE_NOT_LOGGED_IN;
            }

            // The failed state is reported before the cause is examined, so it is sent even for
            // causes that return early.
            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E) {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_FAILED_AUDIO);
            } else {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_FAILED_BLUETOOTH);
            }

            hideDialogs();
            switch (cause) {
                case FAILED_CAUSE_NOT_SET_SWIPER_TYPE:
                case FAILED_CAUSE_SWIPER_NOT_MATCH: // 表示刷卡器类型不匹配
                    String type = swiperManager.getCurrentSwiperType() == SwiperType.QV30E ? "音频" : "蓝牙";
                    Util.toast("刷卡器类型不匹配" + ":" + type);
                    break;
                // Deletes the swiper and shows the reconnect prompt, which also resets the type to
                // audio.
                case FAILED_CAUSE_UNTOUCHABLE:
                    swiperManager.deleteSwiper();
                    illegalBluetoothDevice();
                    return;
                case FAILED_CAUSE_STATE_NOTUSE:// 刷卡器非可用状态
                    // While the user is picking from the chooser, a not-usable result shows no
                    // error over it.
                    if (deviceListDialog != null && deviceListDialog.isShowing()) {
                        // 如果刷卡器选择列表弹出框正在显示，就不弹出错误提示框
                        return;
                    }
                    // For this cause, data is expected to be an ESwiperState; any other object
                    // makes the cast throw ClassCastException.
                    ESwiperState state = (ESwiperState) data;
                    onSwipeStateNotUsed(state);
                    return;
                case FAILED_CAUSE_NOT_LOGGED_IN:
                    // Stored in matchResultDialog, so it blocks tips, the chooser and
                    // checkConnection until dismissed.
                    matchResultDialog = DialogCreator.createLoginDialog(context);
                    matchResultDialog.show();
                    return;
                case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:
                    badNetWorkDialogd();
                    return;
                default:
                    break;

            }

            // Example: the type is QV30E, Bluetooth is on and discovery is still running, so
            // SEARCHING is reported and the later onFinished shows the chooser. If discovery is
            // over, the chooser shows now. If Bluetooth is off, the unsupported-audio prompt
            // appears.
            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E) {
                if (!bluetoothSearch.isEnable()) { // 当前蓝牙已关闭
                    illegalAudioDevice();
                } else {
                    if (!bluetoothSearch.isSearching()) { // 蓝牙搜索结束
                        showSearchResult();
                    } else { // 蓝牙搜索还没有结束
                        connectionCallback.onConnectionState(ConnectionState.SEARCHING);
                        showProgressDialog();
                    }
                }
            } else if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH) {
                illegalBluetoothDevice();
            }
        }
    }


    /**
     * 匹配刷卡器弹出框是否正在显示
     *
     * @return true 显示 false 未显示
     */
    private boolean isMatchingDialogShowing() {
        // True when the chooser or a tip prompt is on screen; checkConnection uses it to avoid
        // restarting.
        return (deviceListDialog != null && deviceListDialog.isShowing())
                || (tipsDialog != null && tipsDialog.isShowing());
    }

    @Override
    public void onMatchMultiSwiperSuccessful() {
        isMacthing = false;
        if (isActivityAlive) {
            hideDialogs();

            if (deviceListDialog != null && deviceListDialog.isShowing()) {
                deviceListDialog.dismiss();
            }

            if (connectionCallback != null) {
                connectionCallback.swipeTypeValidated();
            }

            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH) {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_SUCCESS_BLUETOOTH);

                // A Bluetooth device with a non-empty name is stored and made default, so the next
                // discovery in checkConnection targets it directly.
                NLDevice nlDevice = swiperManager.getPresentDevice();
                if (nlDevice.getName() != null && nlDevice.getName().length() != 0) {
                    addToDbs(nlDevice);// 添加到数据库
                }
            } else {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_SUCCESS_AUDIO);
            }

        }
    }

    /**
     * Adds the device only when its MAC is not yet stored, avoiding duplicates, but always marks
     * it as default. A null device is ignored.
     */
    private void addToDbs(NLDevice nlDevice) {
        if (nlDevice != null) {
            DBManager dbManager = DBManager.getInstance();
            if (!dbManager.query(nlDevice.getMacAddress())) {
                dbManager.addDevice(nlDevice);
            }

            dbManager.setDeviceDefault(nlDevice.getMacAddress());
        }
    }

    private boolean ifContainsDefaultDevice() {
        return false;
    }

    /**
     * Refills the same list object rather than replacing it, then shows the chooser or the
     * no-device prompt.
     */
    private void onSearchFinished(List<NLDevice> nlDevices) {
        deviceList.clear();
        deviceList.addAll(nlDevices);

        showSearchResult();

    }

    /**
     * Reports OPENING_BLUETOOTH and asks for Bluetooth. Whatever the result, it hides dialogs and
     * reruns checkConnection, which searches if Bluetooth is now on or prompts again if not.
     */
    private void requestEnableBluetooth() {
        showProgressDialog();

        connectionCallback.onConnectionState(ConnectionState.OPENING_BLUETOOTH);

        bluetoothSearch.enableBluetooth(new OnBluetoothEnableListener() {
            @Override
            public void onEnableResult(boolean b) {
                hideDialogs();
                checkConnection();
            }
        });
    }

    /**
     * 当没有可用的音频设备连接并且当前蓝牙设备被关闭时
     */
    private void noAudioDeviceWithBluetoothClosed() {
        // The button labelled 确定 sits in the negative slot and turns Bluetooth on; 取消 in the
        // positive slot ends the flow through notifyFinish. Cancel-by-back is disabled, so one of
        // them must be pressed.
        connectionCallback.onConnectionState(ConnectionState.NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("没有找到刷卡器，请打开蓝牙或把刷卡器插入耳机孔");
        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 请求开启蓝牙
                requestEnableBluetooth();
            }
        });
        alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionCallback.notifyFinish();
            }
        });
        showTips(alertDialog);
    }

    /**
     * Shown when the swiper state cannot be fetched; its only button ends the flow through
     * notifyFinish.
     */
    private void badNetWorkDialogd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("当前网络不佳,无法验证您的设备");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionCallback.notifyFinish();
            }
        });

        showTips(builder);
    }

    /**
     * 当前蓝牙是无效的蓝牙设备
     */
    private void illegalBluetoothDevice() {

        // Resets to the audio type, so a retry does not keep trying the rejected Bluetooth device
        // as the active type.
        if (swiperManager.getCurrentSwiperType() != SwiperType.QV30E) {
            swiperManager.saveSwiperType(SwiperType.QV30E);
            swiperManager.setSwiperType(SwiperType.QV30E);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("设备未连接成功，请重新连接");
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionCallback.notifyFinish();
            }
        });
        builder.setNegativeButton("重新连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry re-matches with the current type when discovery found nothing; otherwise
                // it reopens the chooser.
                if (deviceList == null || deviceList.size() == 0) {
                    matchSwiper();
                } else {
                    showSearchResult();
                }
            }
        });

        showTips(builder);
    }

    /**
     * 当前插入的是不适配的刷卡器
     */
    private void illegalAudioDevice() {
        // Shown when an audio swiper failed and Bluetooth is off. Confirm enables Bluetooth and
        // rechecks; cancel ends through notifyFinish.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("现在连接的刷卡器不适配，请打开蓝牙或重新连接刷卡器");
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionCallback.notifyFinish();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestEnableBluetooth();
            }
        });

        showTips(builder);
    }

    /**
     * 显示搜索到的刷卡器的 结果
     */
    private void showSearchResult() {
        // No chooser while a match runs, after destory, or when the audio type is current and
        // matched.
        if (isMacthing || !isActivityAlive ||
                (swiperManager.getCurrentSwiperType() == SwiperType.QV30E && swiperManager.isSwiperTypeMatched())) {
            return;
        }
        // A swiper that is already valid needs no choice.
        if (swiperManager.isSwiperValid())
            return;

        // An empty result list leads to the no-device prompt instead of an empty chooser.
        if (deviceList == null || deviceList.size() == 0) {
            noneAvailableBluetoothDevice();
            return;
        }

        macAddresses = new String[deviceList.size()];
        deviceNames = new String[deviceList.size()];
        // Only names are filled; the click handler reads the chosen device from deviceList by the
        // same index.
        for (int i = 0; i < deviceList.size(); i++) {
            deviceNames[i] = deviceList.get(i).getName() == null ? "Unknown Device" : deviceList.get(i).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择要连接的蓝牙收款宝");
        builder.setItems(deviceNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 选中对应的项,那么保存 蓝牙刷卡器名字 和 mac地址
                ConnectionManager.this.swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
                ConnectionManager.this.swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
                ConnectionManager.this.swiperManager.setConnectParams(deviceList.get(which));

                // 匹配所选中的蓝牙刷卡器
                matchSwiper();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                connectionCallback.notifyFinish();
            }
        });
        builder.setCancelable(false);

        // The builder is prepared before these checks but dropped if a chooser is already open or
        // a result dialog shows.
        if (deviceListDialog != null && deviceListDialog.isShowing()) {
            return;
        }

        if (isMatchResultDialogShowing()) {
            return;
        }

        hideDialogs();

        deviceListDialog = builder.create();
        deviceListDialog.show();
    }

    /**
     * 没有可显示的蓝牙设备
     */
    private void noneAvailableBluetoothDevice() {
        // Confirm opens DeviceManagementActivity, which needs context to be an Activity; cancel
        // ends through notifyFinish.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("没有连接设备，请连接拉卡拉刷卡器；确认后进入设备管理界面");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionCallback.notifyFinish();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到 设备管理 界面进行连接设备
                Intent it = new Intent(context, DeviceManagementActivity.class);
                ((Activity)context).startActivity(it);
            }
        });

        showTips(builder);
    }

    /**
     * 匹配结果弹出框是否正在显示
     *
     * @return true 如果正在显示 false 如果未显示
     */
    private boolean isMatchResultDialogShowing() {
        // Also counts the user-conflict dialog, so that dialog blocks tips, the chooser and
        // checkConnection like matchResultDialog.
        return (matchResultDialog != null && matchResultDialog.isShowing())
                || (userConflictProcesser.dialog != null && userConflictProcesser.dialog.isShowing());
    }

    /**
     * Clears both kinds of result dialog; called when a new match starts and before a new result
     * dialog is shown.
     */
    private void hideMatchResultDialog() {
        if (matchResultDialog != null && matchResultDialog.isShowing()) {
            matchResultDialog.dismiss();
        }

        if (userConflictProcesser.dialog != null && userConflictProcesser.dialog.isShowing()) {
            userConflictProcesser.dialog.dismiss();
        }
    }

    public void showSwiperUserConflictDialog(Context context, boolean isCancelFinish) {
        // Shows the conflict dialog for the given context and stores it, so
        // isMatchResultDialogShowing sees it.
        userConflictProcesser.showDialog(context, isCancelFinish);
    }

    /**
     * Dismisses only the conflict dialog; matchResultDialog is left as is.
     */
    public void cancelMatchResultDialog() {
        if (userConflictProcesser != null && userConflictProcesser.dialog != null
                && userConflictProcesser.dialog.isShowing()) {
            userConflictProcesser.dialog.dismiss();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Formats the current swiper type's name into the message. The dialog is not stored in any
     * field, so the dialog checks here ignore it. Confirm finishes the activity.
     */
    public void showUsrConflictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setMessage(String.format(context.getString(R.string.swiper_user_unusual_message_multiswiper), swiperManager.getCurrentSwiperType().getName()));
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 刷卡器匹配之间，用于处理多（多个用户一个设备）用户的异常的刷卡器
     *
     */
    private class SwiperUserConflictProcesser implements android.content.DialogInterface.OnClickListener {

        private AlertDialog dialog;
        private Activity parentActivity;
        private int showMode;
        private boolean isCancelFinish;

        private SwiperManager swiperManager = SwiperManager.getInstance();

        public SwiperUserConflictProcesser() {
        }

        /**
         * Defaults isCancelFinish to true; this form is used when a match reports a conflict
         * state.
         */
        public void showDialog(Context context) {
            showDialog(context, true);
        }

        public void showDialog(Context context, boolean isCancelFinish) {
            parentActivity = (Activity) context;
            this.isCancelFinish = isCancelFinish;
            TitleMsgAndButtonWrap dialogContent;

            // Mode 0 is chosen only when both an AUDIO and a WIFI physical device are present;
            // every other case uses mode 2.
            if (swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) &&
                    swiperManager.isPhysicalDevicePresent(SwiperBusType.WIFI)) {
                showMode = 0;
                String msg = String.format(parentActivity.getString(R.string.swiper_user_unusual_message_multiswiper), swiperManager.getCurrentSwiperType().getName());
                dialogContent = new TitleMsgAndButtonWrap(parentActivity, parentActivity.getString(R.string.swiper_user_unusual_title),
                        msg, R.string.swiper_switch_swiper, R.string.swiper_user_unusual_login, this, this);
            } else {
                showMode = 2;
                dialogContent = new TitleMsgAndButtonWrap(parentActivity, R.string.swiper_user_unusual_title,
                        R.string.swiper_user_unusual_message, R.string.cancel, R.string.swiper_user_unusual_login, this, this);
            }

            // A conflict dialog still on screen is cancelled, so only one instance exists at a
            // time.
            if (null != dialog && dialog.isShowing()) {
                dialog.cancel();
            }

            dialog = DialogCreator.createAlertDialog(dialogContent);
            dialog.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The clicked dialog is cancelled before acting, whichever button was pressed.
            dialog.cancel();
            switch (which) {
                // BUTTON1 equals BUTTON_POSITIVE. In mode 0 it starts the type-setting step only
                // when no swiper types are known. In mode 2 it finishes the parent unless
                // isCancelFinish is false or the parent is ShouDanMainActivity.
                case DialogInterface.BUTTON1:
                    switch (showMode) {
                        case 0:
                            if (swiperManager.getSwiperTypes().isEmpty()) {
                                startSetSwipeTypeActivity(parentActivity);
                            }

                            break;

                        case 2:
                            if (isCancelFinish && !(parentActivity instanceof ShouDanMainActivity)) {
                                parentActivity.finish();
                            }
                            break;
                    }
                    break;

                // Any other button, in either mode, clears Parameters and opens LoginActivity.
                default:
                    switch (showMode) {
                        case 0:
                        case 2:
                            Parameters.clear();
                            Intent intent = new Intent(parentActivity, LoginActivity.class);
                            parentActivity.startActivity(intent);
                            break;
                    }
                    break;
            }
        }

    }

    private void startSetSwipeTypeActivity(Context parentActivity) {
    }

    /**
     * disable opens OpenSwiperActivity for a result with OPEN_SWIPER. unusable, imsiError and
     * conflict first delete the swiper and clear any earlier result dialog, then show their own
     * dialog. Other states do nothing, and a null state throws.
     */
    private void onSwipeStateNotUsed(ESwiperState state) {
        switch (state) {
            case disable:
                Intent intent = new Intent(context, OpenSwiperActivity.class);
                ((Activity)context).startActivityForResult(intent, OPEN_SWIPER);
                break;
            case unusable:
                swiperManager.deleteSwiper();
                hideMatchResultDialog();
                matchResultDialog = DialogCreator.createUnusableDialog(context);
                matchResultDialog.show();
                break;
            case imsiError:
                swiperManager.deleteSwiper();
                String title = context.getString(R.string.error);
                // The mismatch text comes from swiperManager and is read before
                // hideMatchResultDialog.
                String swiperTip = swiperManager.getSwiperUnmatchMessage();
                hideMatchResultDialog();
                matchResultDialog = DialogCreator.createSwipeUnMatchDialog(context,
                        title, swiperTip);
                matchResultDialog.show();
                break;
            case conflict:
                swiperManager.deleteSwiper();
                hideMatchResultDialog();
                userConflictProcesser.showDialog(context);
                break;
        }
    }

}
