/*
 * Drives the card-reader connection check for a payment screen, choosing between an audio reader
 * (QV30E) and a Bluetooth reader (QV30E_BLUETOOTH) held in the shared SwiperManager.
 * checkConnection is the entry point: it matches a present device right away, otherwise runs a
 * timed Bluetooth discovery or asks the user to turn Bluetooth on. Every path ends in matchSwiper,
 * whose outcome comes back through the MatchMultiSwiperListener callbacks; those update the
 * dialogs and report progress to the host through ConnectionCallback. The manager's fields for
 * dialogs, the last discovery results, the matching flag and the alive flag are shared by all
 * these callbacks, and the alive flag turns them into no-ops once destory has run. The host must
 * set a callback and pass an Activity as context, because both are used without checks.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.adapter.ListViewAdapter;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.DefaultAlertDialog;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.ExceptionHandler;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.swiper.ESwiperState;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiper;
import com.chinamobile.schebao.lakala.transaction.MatchMultiSwiperListener;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.OpenSwiperActivity;
import com.chinamobile.schebao.lakala.ui.ShouDanMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicemanagement.DeviceManagementActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.BluetoothSearch;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.OnBluetoothEnableListener;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.OnDiscoveryFinishedListener;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.android.swiper.SwiperBusType;
import com.fenvetix.android.swiper.SwiperType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 连接管理器用于通用的音频设备和蓝牙设备的SwiperManager连接检查，
 *<p>
 *它包含了蓝牙搜索逻辑，蓝牙或者音频设备管理逻辑，比如蓝牙设备已开启但是未找到设备时提示
 * 跳转到设备管理等等。
 *<p>
 *使用要求：业务模块中，使用匹配器进行设备匹配的界面在返回时（onResume)和Home切回来（onRestart）
 * 时，由开发者手动调用{@link #hideDialogs()}来隐藏掉未消失的弹出框，再调用{@link #checkConnection()} 来重新判断
 * 连接的类型，匹配或者搜索可用设备列表。
 *<p>
 *建议用法：业务模块中，定义一个全局的<tt>ConnectionManager</tt>成员变量，该成员变量可以定义成员方法，在里面
 * 实例化<tt>ConnectionManager</tt>类，并实现<tt>ConnectionCallback</tt>接口来获取连接状态，做出对应界面
 * 的更新处理。在<tt>Activity</tt>的<tt>onCreate</tt>方法中调用该方法。
 */
public class ConnectionManager implements MatchMultiSwiperListener
{
    /**
     * Shared singleton that holds the current reader type and connect parameters; switching type
     * is always done with the saveSwiperType/setSwiperType pair.
     */
    private SwiperManager swiperManager = SwiperManager.getInstance();
    private BluetoothSearch bluetoothSearch;
    /**
     * Results of the last Bluetooth discovery; they back the device-list dialog and decide whether
     * the retry button in illegalBluetoothDevice shows the list again or re-matches directly.
     */
    private List<NLDevice> deviceList = new ArrayList<NLDevice>();
    private DefaultAlertDialog deviceListDialog;
    private Dialog matchResultDialog;
    private Dialog progressDialog;
    private TipsDialog tipsDialog;
    private Context context;
    private SwiperUserConflictProcesser userConflictProcesser;
    /**
     * True from construction until destory; dialog helpers and match callbacks check it so nothing
     * is shown for a torn-down screen.
     */
    private boolean isActivityAlive = false;
    /**
     * Set while a match is running; discovery results that arrive during a match are discarded
     * because of it.
     */
    private boolean isMacthing = false;
    private ConnectionCallback connectionCallback;
    /**
     * Device already connected when the manager is built; when non-null and Bluetooth is on,
     * checkConnection skips discovery and matches this device.
     */
    private final NLDevice connectedDevice;
    /**
     * Request code used when OpenSwiperActivity is started for result, so the host's
     * onActivityResult can recognise the reply.
     */
    public static final int OPEN_SWIPER=101;
    /**
     * States reported to the host through ConnectionCallback.onConnectionState as the connection
     * flow advances.
     */
    public enum ConnectionState
    {
        OPENING_BLUETOOTH,
        SIGN_UP_START,
        SEARCHING,
        FINISH_SEARCHING,
        SIGN_UP_FAILED_AUDIO,
        SIGN_UP_FAILED_BLUETOOTH,
        SIGN_UP_SUCCESS_AUDIO,
        SIGN_UP_SUCCESS_BLUETOOTH,
        NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED,
        ONLINE_VALIDATING
    }

    /**
     * Builds the Bluetooth search on the application context and creates the user-conflict helper;
     * the context passed in is later cast to Activity for dialogs and navigation.
     */
    public ConnectionManager(Context context, NLDevice connectedDevice)
    {
        this.connectedDevice = connectedDevice;
        bluetoothSearch = new BluetoothSearch(ApplicationExtension.getInstance());
        this.context = context;
        userConflictProcesser = new SwiperUserConflictProcesser();
        swiperManager = SwiperManager.getInstance();
        // With no matched reader type stored yet, falls back to the audio reader so later type
        // checks have a value.
        if (!swiperManager.isSwiperTypeMatched())
        {
            swiperManager.saveSwiperType(SwiperType.QV30E);
            swiperManager.setSwiperType(SwiperType.QV30E);
        }
        isActivityAlive = true;
    }

    /**
     * Lets the host swap the context used for dialogs and activity starts; it must still be an
     * Activity.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }


    private void showProgressDialog()
    {
    }

    /**
     * 显示出提示框（这里包括了信息提示框，确认和取消按钮的显示）来
     */
    private void showTips()
    {
        try
        {

                // Gives way to a visible match-result or user-conflict dialog, so those always
                // stay in front of a tip.
                if (!isActivityAlive || isMatchResultDialogShowing())
                {
                    return;
                }
                // Clears the progress and tip dialogs first; callers assign tipsDialog before
                // calling, so it is non-null here.
                hideDialogs();
                tipsDialog.show();


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏搜索弹框和提示框，注意全局弹框逻辑，比如匹配失败之类的。
     */
    public void hideDialogs()
    {
        try
        {
            // Only the progress and tip dialogs are closed here; the device list and the
            // match-result dialogs are left alone and have their own dismiss paths.
            if (!isActivityAlive)
            {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (tipsDialog != null && tipsDialog.isShowing())
            {
                tipsDialog.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 结束掉BluetoothSearch，和清理掉SwiperManager的托管设备
     * <p>应该在使用到的Activity的onDestroy方法中必须调取这个方法</p>
     */
    public void destory()
    {
        // Clearing the alive flag first makes any late discovery or match callback return early;
        // the reader held by SwiperManager is removed too.
        isActivityAlive = false;
        bluetoothSearch.stopDiscovery();
        swiperManager.deleteSwiper();
    }

    public boolean isMacthing()
    {
        return isMacthing;
    }

    /**
     * Lets outside code mark a match as running so that a discovery finishing meanwhile is
     * ignored.
     */
    public void setMacthing(boolean isMacthing)
    {
        this.isMacthing = isMacthing;
    }

    /**
     * 检查连接：有设备则直接匹配，否则在蓝牙开启时搜索蓝牙设备，蓝牙未开启时提示打开蓝牙。
     */
    public void checkConnection()
    {
        //如果正在匹配状态或者是匹配结果界面已经在显示状态，则跳过
        if (isMatchingDialogShowing() || isMatchResultDialogShowing())
        {
            return;
        }
        // A reader already present is matched as it is, whatever its type.
        if (swiperManager.isDevicePresent())
        {
            matchSwiper();
        } else if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH
                && swiperManager.isDevicePresent())
        {
            matchSwiper();
        } else
        {
            // With no present device the flow starts over from the audio type; it switches to
            // Bluetooth only once a device is chosen or found.
            if (swiperManager.getCurrentSwiperType() != SwiperType.QV30E)
            {
                swiperManager.saveSwiperType(SwiperType.QV30E);
                swiperManager.setSwiperType(SwiperType.QV30E);
            }
            if (bluetoothSearch.isEnable())
            {
                // 已传入连接中的设备时，直接选该设备进行登录，否则进入搜索流程。
                if (connectedDevice!=null)
                {
                    // Switches to the Bluetooth type and hands the given device to SwiperManager
                    // as connect parameters before matching.
                    swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
                    swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
                    swiperManager.setConnectParams(connectedDevice);
                    matchSwiper();
                }else {
                    //如果本地有默认设备，它的MAC地址的值为当前保存使用的值，如果没有默认设备，则用""代替
                    showProgressDialog();
                    // The callback is invoked without a null check, so setConnectionCallback must
                    // run before checkConnection.
                    connectionCallback.onConnectionState(ConnectionState.SEARCHING);
                    // The stored default device supplies the target MAC for discovery; with none
                    // stored an empty string is passed instead.
                    final NLDevice device = DBManager.getInstance().getDefaultDevice();
                    // Discovery runs for the given time (5000) and reports either early, when the
                    // target device shows up, or at the end with every device found.
                    bluetoothSearch.startDiscoveryForDefineTime(5000, device == null ? "" : device.getMacAddress(), new OnDiscoveryFinishedListener()
                    {
                        @Override
                        public void onFinished(Set<NLDevice> devices)
                        {
                            // The screen may have been destroyed while discovery ran.
                            if (!isActivityAlive)
                            {
                                return;
                            }
                            hideDialogs();
                            // A match that started meanwhile (for example via onTargetDeviceFound
                            // or a plugged audio reader) or an already valid reader makes this
                            // result stale.
                            if (isMacthing||swiperManager.isSwiperValid())
                            {
                                //如果搜索完毕，有交易流程在匹配，则该搜索结果作废
                                return;
                            }
                            connectionCallback.onConnectionState(ConnectionState.FINISH_SEARCHING);
                            onSearchFinished(devices);
                        }

                        // Fires when the stored default device is seen; it connects with that
                        // default device, which was looked up before discovery began.
                        @Override
                        public void onTargetDeviceFound(NLDevice nlDevice)
                        {
                            //搜索过程中找到默认设备，则直接用默认设备进行登录
                            swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
                            swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
                            swiperManager.setConnectParams(device);
                            matchSwiper();
                        }
                    });
                }
            } else
            {
                // With Bluetooth off and no audio or present reader, the user is asked to enable
                // Bluetooth; any other combination is only logged.
                if (!swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO)
                        && !swiperManager.isDevicePresent())
                {
                    noAudioDeviceWithBluetoothClosed();
                } else
                {
                    Log.d("More", "Unknown  Error" + " \n *\n *\n *\n *");
                }
            }
        }
    }


    /**
     * 设备插入检查方法，该方法是对音频流程的，对于蓝牙流程，将放弃重新做登录动作。
     */
    public void onDevicePlugged()
    {
        // Only the audio type re-matches on plug-in, so a Bluetooth session is not restarted by an
        // audio event.
        if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E)
        {
            //检查设备是否可用
            matchSwiper();
        }
    }

    /**
     * 对刷卡器进行匹配,可能有提示框显示
     */
    public void matchSwiper()
    {
        // The outcome arrives through onMatchMultiSwiperStart, onOnlineStart and then
        // onMatchMultiSwiperSuccessful or onMatchMultiSwiperFailed on this object.
        MatchMultiSwiper.match(ApplicationExtension.getInstance(), this.toString(), this);
    }


    @Override
    public void onMatchMultiSwiperStart()
    {
        // Closes every dialog this class owns, including the device list and result dialogs, since
        // a new match supersedes them.
        isMacthing = true;
        hideDialogs();
        hideMatchResultDialog();
        if (deviceListDialog != null && deviceListDialog.isShowing())
        {
            deviceListDialog.dismiss();
        }
        showProgressDialog();
        connectionCallback.onConnectionState(ConnectionState.SIGN_UP_START);
    }

    @Override
    public void onOnlineStart(){
        // Reported when the match moves to the online check stage.
        connectionCallback.onConnectionState(ConnectionState.ONLINE_VALIDATING);
    }

    /**
     * 设置回调接口的方法
     */
    public void setConnectionCallback(ConnectionCallback callback)
    {
        // Must be set before any call that can report state; most call sites use it without a null
        // check.
        connectionCallback = callback;
    }

    /**
     * 回调状态接口
     */
    public static interface ConnectionCallback
    {
        /**
         * 在连接状态改变时提供的回调方法
         * @param state 连接管理器当前状态
         */
        void onConnectionState(ConnectionState state);

        /**
         * 回调交易流程可以继续的方法
         */
        void swipeTypeValidated();

        /**
         * 需要结束当前交易界面，直接返回主界面
         */
        void notifyFinish();
    }

    /**
     * 在匹配失败时的回调
     *
     * @param cause 失败原因
     * @param target 附加数据
     * @param errorCode 错误说明
     * @param e 异常
     */
    @Override
    public void onMatchMultiSwiperFailed(MatchMultiSwiper.MatchFailCause cause, Object target,
                                         String errorCode, Exception e)
    {
        // The flag is cleared before the alive check so a later match can start even if this
        // screen is gone.
        isMacthing = false;
        if (isActivityAlive)
        {
            // A not-logged-in exception overrides whatever cause was given, so the login dialog
            // wins over every other failure path.
            if (ExceptionHandler.isNotLoggedIn(e))
            {
                cause = MatchMultiSwiper.MatchFailCause.FAILED_CAUSE_NOT_LOGGED_IN;
            }

            // The failure is reported by reader type before any dialog is chosen.
            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E)
            {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_FAILED_AUDIO);
            } else
            {
                connectionCallback.onConnectionState(ConnectionState.SIGN_UP_FAILED_BLUETOOTH);
            }
            hideDialogs();
            Log.d("xyz", cause.toString());
            switch (cause)
            {
                case FAILED_CAUSE_NOT_LOGGED_IN:
                    // The login dialog is kept as the match-result dialog so showTips and
                    // checkConnection defer to it while it is visible.
                    matchResultDialog = DialogCreator.createLoginDialog(context);
                    matchResultDialog.show();
                    return;
                case FAILED_CAUSE_UNPLUGGED:
                    //设备拔出时不再进行逻辑处理
                    return;
                // This case breaks instead of returning, so after finish is requested the
                // type-based handling below still runs.
                case FAILED_CAUSE_NOT_SET_SWIPER_TYPE:
                case FAILED_CAUSE_SWIPER_NOT_MATCH:
                    // Both causes toast and finish the host, which must be an Activity for this
                    // cast.
                    Util.toast("请确认您的和包设备处于打开状态");
                    ((Activity)context).finish();
                    break;
                case FAILED_CAUSE_GET_SWIPER_STATE_FAIL:
                    // A failed state query is shown as a network problem with a single button that
                    // ends the screen.
                    badNetWorkDialogd();
                    return;
                case FAILED_CAUSE_STATE_NOTUSE:
                    // While the user is choosing from the device list, a not-usable state is
                    // ignored and the list stays open; target must be an ESwiperState here.
                    if (deviceListDialog != null && deviceListDialog.isShowing())
                    {
                        return;
                    }
                    onSwipeStateNotUsed((ESwiperState)target);
                    return;
                // An unreachable reader has its stored data cleared, then the Bluetooth failure
                // tip is shown, which also resets the type to audio.
                case FAILED_CAUSE_UNTOUCHABLE:
                    //如果设备不可连接，需要清除掉保存的信息
                    swiperManager.deleteSwiper();
                    illegalBluetoothDevice();
                    return;
                default:
                    break;
            }
            // Reached only for the two causes that break and for unknown causes; handling then
            // follows the current reader type.
            if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E)
            {

                // For the audio type with Bluetooth off, the user is offered to turn it on; with
                // it on, either the last results are shown or, while a search still runs,
                // SEARCHING is reported again.
                if (!bluetoothSearch.isEnable())
                {
                    illegalAudioDevice();
                } else
                {
                    if (!bluetoothSearch.isSearching())
                    {
                        showSearchResult();
                    } else
                    {
                        connectionCallback.onConnectionState(ConnectionState.SEARCHING);
                        showProgressDialog();
                    }
                }
            } else if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH)
            {
                illegalBluetoothDevice();
            }
        }
    }


    /**
     * 判断是否处于匹配状态，有两种情况
     * <p>
     * 1)在等待其他设备连接列表显示状态
     * 2)弹框等待显示状态
     */
    private boolean isMatchingDialogShowing()
    {
        // Counts as matching when the device list or a tip is up, both of which wait for the user.
        return ((deviceListDialog != null && deviceListDialog.isShowing()) || (tipsDialog !=
                null && tipsDialog.isShowing()));
    }

    @Override
    public void onMatchMultiSwiperSuccessful()
    {
        isMacthing = false;
        // The matching flag is cleared even when the screen is gone, mirroring the failure path.
        if (!isActivityAlive)
        {
            return;
        }

        hideDialogs();
        // hideDialogs does not touch the device list, so it is closed here explicitly.
        if (deviceListDialog != null && deviceListDialog.isShowing())
        {
            deviceListDialog.dismiss();
        }
        // 回调通知交易流程可以进行
        if (connectionCallback != null)
        {
            // Tells the host the transaction can go on before the type-specific success state is
            // sent.
            connectionCallback.swipeTypeValidated();
        }
        if (swiperManager.getCurrentSwiperType() == SwiperType.QV30E_BLUETOOTH)
        {
            connectionCallback.onConnectionState(ConnectionState.SIGN_UP_SUCCESS_BLUETOOTH);
            // A Bluetooth reader is stored only when it has a non-empty name; the null check on
            // getName guards the length call.
            NLDevice nlDevice = swiperManager.getPresentDevice();
            if (nlDevice.getName() != null && nlDevice.getName().length() != 0)
            {
                addToDbs(nlDevice);
            }
        } else
        {
            connectionCallback.onConnectionState(ConnectionState.SIGN_UP_SUCCESS_AUDIO);
        }
    }

    /**
     * Inserts the device only when its MAC is not already stored, then marks that MAC as default
     * either way, so the next discovery in checkConnection targets it.
     */
    private void addToDbs(NLDevice nlDevice)
    {
        if (nlDevice == null)
        {
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        if (!dbManager.query(nlDevice.getMacAddress()))
        {
            dbManager.addDevice(nlDevice);
        }
        dbManager.setDeviceDefault(nlDevice.getMacAddress());
    }

    private boolean ifContainsDefaultDevice()
    {
        return false;
    }

    /**
     * 搜索到一些设备时调用该方法
     */
    private void onSearchFinished(Set<NLDevice> devices)
    {
        // Replaces, rather than appends to, the previous results so the list shows only this
        // search.
        deviceList.clear();
        deviceList.addAll(devices);
        showSearchResult();
    }

    /**
     * 请求打开蓝牙请求
     */
    private void requestEnableBluetooth()
    {

        // Reports OPENING_BLUETOOTH while the system request is pending.
        showProgressDialog();
        connectionCallback.onConnectionState(ConnectionState.OPENING_BLUETOOTH);
        bluetoothSearch.enableBluetooth(new OnBluetoothEnableListener()
        {
            @Override
            public void onEnableResult(boolean enabled)
            {
                // Whatever the result, the check reruns: enabled leads to discovery, refused leads
                // back to the enable prompt through the Bluetooth-off branch.
                hideDialogs();
                checkConnection();
            }
        });
    }

    /**
     * 当没有音频设备且蓝牙未开启时，弹窗提示用户是否需要开启蓝牙。
     * <p/>
     * 这里只有两种选择，一是开启蓝牙，二是直接退出掉支付界面
     */
    private void noAudioDeviceWithBluetoothClosed()
    {
        // Two choices only: the confirm button asks to enable Bluetooth, the cancel button asks
        // the host to finish.
        if (tipsDialog != null)
        {
            tipsDialog = null;
        }
        tipsDialog = new TipsDialog(context, "App需要打开手机的蓝牙功能，是否现在打开？", new
                CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                requestEnableBluetooth();
            }
        }, new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                connectionCallback.notifyFinish();
            }
        });
        showTips();
    }

    private void badNetWorkDialogd()
    {
        if (tipsDialog != null)
        {
            tipsDialog = null;
        }
        // The negative listener is null, so TipsDialog.init adds only the confirm button, which
        // ends the screen.
        tipsDialog = new TipsDialog(context, "当前网络不佳，无法验证您的设备", new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                connectionCallback.notifyFinish();
            }
        },null);
        showTips();
    }

    private void illegalBluetoothDevice()
    {
        // After a Bluetooth failure the type returns to audio so the next check starts from the
        // audio path.
        if (swiperManager.getCurrentSwiperType() != SwiperType.QV30E)
        {
            swiperManager.saveSwiperType(SwiperType.QV30E);
            swiperManager.setSwiperType(SwiperType.QV30E);
        }
        if (tipsDialog != null)
        {
            tipsDialog = null;
        }
        String mes = "请确保您的和包设备处于打开状态";
        // Uses the titled constructor so the tip reads as a connection failure with custom button
        // texts.
        tipsDialog = new TipsDialog(context, "连接失败", mes, "重新连接", new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                //如果有蓝牙设备列表，就显示列表，如果没有，就直接重新匹配。
                if (deviceList == null || deviceList.size() == 0)
                {
                    matchSwiper();
                } else
                {
                    showSearchResult();
                }
            }
        }, "取消", new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                connectionCallback.notifyFinish();
            }
        });
        showTips();
    }

    /**
     * 当设备是音频设备的时候，如果设备错误，就提示用户打开蓝牙
     */
    private void illegalAudioDevice()
    {
        if (tipsDialog != null)
        {
            tipsDialog = null;
        }
        tipsDialog = new TipsDialog(context, "App需要打开手机的蓝牙功能，是否现在打开？", new
                CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                requestEnableBluetooth();
            }
        }, new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                connectionCallback.notifyFinish();
            }
        });
        showTips();
    }

    /**
     * 显示选择设备列表窗
     */
    private void showSearchResult()
    {
        //当交易正在登录或者已有登录的刷卡设备时
        //当前的状态为交易
        if (isMacthing || !isActivityAlive || (swiperManager.getCurrentSwiperType() == SwiperType.QV30E && swiperManager.isSwiperTypeMatched()) || swiperManager.isSwiperValid())
        {
            return;
        }
        // No results leads to the prompt that sends the user to device management.
        if (deviceList == null || deviceList.size() == 0)
        {
            noneAvailableBluetoothDevice();
        } else
        {
            if ((deviceListDialog != null && deviceListDialog.isShowing()) || isMatchResultDialogShowing())
            {
                return;
            }

            // Sized by the dialog's own scale factors; the context must be an Activity for this
            // cast.
            deviceListDialog = new DefaultAlertDialog((Activity) context, R.layout
                    .common_choose_device_dialog, 1.2, 1.5);
            // Not cancelable, so leaving the list goes through the cancel button, which also ends
            // the screen.
            deviceListDialog.setCancelable(false);
            ListView devices = (ListView) deviceListDialog.findViewById(R.id.lv_device_list);
            Button cancel = (Button) deviceListDialog.findViewById(R.id.btn_cancel);
            ListAdapter adapter = new ListViewAdapter(deviceList, context);
            devices.setAdapter(adapter);
            devices.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Picking a row switches to Bluetooth with that device as connect parameters;
                    // onMatchMultiSwiperStart then closes the list.
                    swiperManager.saveSwiperType(SwiperType.QV30E_BLUETOOTH);
                    swiperManager.setSwiperType(SwiperType.QV30E_BLUETOOTH);
                    swiperManager.setConnectParams(deviceList.get(position));
                    matchSwiper();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closing the list and ending the screen go together, leaving no half-open
                    // state.
                    deviceListDialog.dismiss();
                    connectionCallback.notifyFinish();
                }
            });
            //执行到这一步之前，应该隐藏提示框和搜索框。
            hideDialogs();
        }
    }

    /**
     * 当前交易没有可用的蓝牙设备的弹框
     */
    private void noneAvailableBluetoothDevice()
    {
        // 没有搜索到可用的蓝牙设备时弹框提示，确认后进入设备管理界面。

        if (tipsDialog != null)
        {
            tipsDialog = null;
        }

        tipsDialog = new TipsDialog(context, "未找到您的智能和包设备，确认后进入设备管理界面", new
                CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                // Reuses the intent that started the current activity and retargets it, so its
                // extras travel to device management.
                Intent intent = ((Activity) context).getIntent();
                intent.setClass(context, DeviceManagementActivity.class);
                ((Activity) context).startActivity(intent);
            }
        }, new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                connectionCallback.notifyFinish();
            }
        });
        showTips();
    }

    /**
     * 匹配结果弹框或用户冲突弹框正在显示时返回true，否则返回false
     */
    private boolean isMatchResultDialogShowing()
    {
        // True when either the stored result dialog or the user-conflict dialog is visible;
        // callers use it to keep tips and new checks from covering them.
        if (matchResultDialog != null && matchResultDialog.isShowing())
        {
            return true;
        } else
        {
            return userConflictProcesser.dialog != null && userConflictProcesser.dialog.isShowing();
        }
    }

    /**
     * Closes both result-type dialogs so a new match or result starts from a clear screen.
     */
    private void hideMatchResultDialog()
    {
        if (matchResultDialog != null && matchResultDialog.isShowing())
        {
            matchResultDialog.dismiss();
        }
        if (userConflictProcesser.dialog != null && userConflictProcesser.dialog.isShowing())
        {
            userConflictProcesser.dialog.dismiss();
        }
    }

    /**
     * 显示登陆使用的用户与刷卡器操作的用户不一致的提示;提供切换刷卡器和重新登录按钮。
     *
     * @param parent 父Activity
     */
    public void showSwiperUserConflictDialog(Context parent, boolean isCancelFinish)
    {
        // isCancelFinish controls whether the conflict dialog's positive button in its
        // single-reader form finishes the host.
        userConflictProcesser.showDialog(parent, isCancelFinish);
    }

    /**
     * Closes only the user-conflict dialog; the stored match-result dialog is left as it is.
     */
    public void cancelMatchResultDialog()
    {
        if (userConflictProcesser != null)
        {
            if (userConflictProcesser.dialog != null && userConflictProcesser
                    .dialog.isShowing())
            {
                userConflictProcesser.dialog.dismiss();
            }
        }
    }


    public SwiperManager getSwiperManager()
    {
        return swiperManager;
    }

    private void renewSearch()
    {
        // Failure dialog whose retry button reruns checkConnection and whose cancel button does
        // nothing beyond the dialog's own handling.
        CommonDialog renewSearchDialog = new CommonDialog(context);
        renewSearchDialog.setMyTitle("失败");
        renewSearchDialog.setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
        renewSearchDialog.setMyMessage("没有找到可用的和包设备，请确认您的智能和包设备处于打开状态");
        renewSearchDialog.setBtn1("取消", new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {

            }
        });
        renewSearchDialog.setBtn2("重新搜索", new CommonDialog.SelfClick()
        {
            @Override
            public void onclick(View view)
            {
                checkConnection();
            }
        });

        renewSearchDialog.show();
    }

    private class TipsDialog extends CommonDialog
    {

        /**
         * Short form titled with a fixed prompt and fixed confirm and cancel texts.
         */
        public TipsDialog(Context context, String content, SelfClick onCLickListener, SelfClick
                onNegativeListener)
        {
            this(context, content, "确定", onCLickListener, "取消", onNegativeListener);
        }

        public TipsDialog(Context context, String content, String onPositiveText, SelfClick
                onPositiveListener,
                          String onNegativeText, SelfClick onNegativeListener)
        {
            super(context);
            init(context, content, onPositiveText, onPositiveListener, onNegativeText,
                    onNegativeListener);
        }

        public TipsDialog(Context context, String title, String content, String onPositiveText,
                          SelfClick onPositiveListener,
                          String onNegativeText, SelfClick onNegativeListener)
        {
            super(context);
            init(context, title, content, onPositiveText, onPositiveListener, onNegativeText,
                    onNegativeListener);
        }

        /**
         * Button 1 carries the negative action and button 2 the positive; a null listener leaves
         * its button out, which is how single-button tips are made.
         */
        private void init(Context context, String content, String onPositiveText, SelfClick
                onPositiveListener,
                          String onNegativeText, SelfClick onNegativeListener)
        {
            setMyTitle("提示");
            setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
            setMyMessage(content);
            if (onNegativeListener != null)
            {
                setBtn1(onNegativeText, onNegativeListener);
            }
            if (onPositiveListener != null)
            {
                setBtn2(onPositiveText, onPositiveListener);
            }
        }

        private void init(Context context, String title, String content, String
                onPositiveText, SelfClick
                onPositiveListener,
                          String onNegativeText, SelfClick onNegativeListener)
        {
            setMyTitle(title);
            setLineColor(context.getResources().getColor(R.color.titlebar_blue_1));
            setMyMessage(content);
            if (onNegativeListener != null)
            {
                setBtn1(onNegativeText, onNegativeListener);
            }
            if (onPositiveListener != null)
            {
                setBtn2(onPositiveText, onPositiveListener);
            }
        }

    }

    private void onSwipeStateNotUsed(ESwiperState swipeState){
        // Each handled state clears or redirects the reader; states not listed are ignored.
        switch (swipeState){
            case conflict:
                // The reader is dropped before the conflict dialog so a later check cannot reuse
                // it; this overload finishes the host on cancel.
                this.swiperManager.deleteSwiper();
                this.hideMatchResultDialog();
                this.userConflictProcesser.showDialog(this.context);
                return;
            case disable:
                connectionCallback.onConnectionState(ConnectionState.ONLINE_VALIDATING);
                // Reports ONLINE_VALIDATING and hands off to the activation screen; its reply
                // comes back to the host with request code OPEN_SWIPER.
                Intent intent=new Intent(context, OpenSwiperActivity.class);
                ((Activity)context).startActivityForResult(intent, OPEN_SWIPER);
                return;
            case imsiError:
                this.swiperManager.deleteSwiper();
                String dialogTitle = this.context.getString(R.string.error);
                // The message comes from SwiperManager, and the dialog is stored as the
                // match-result dialog so tips defer to it.
                String dialogMessage = SwiperManager.getInstance().getSwiperUnmatchMessage();
                this.hideMatchResultDialog();
                this.matchResultDialog = DialogCreator.createSwipeUnMatchDialog(this.context,dialogTitle, dialogMessage);
                this.matchResultDialog.show();
                return;
            case unusable:
                this.swiperManager.deleteSwiper();
                this.hideMatchResultDialog();
                this.matchResultDialog = DialogCreator.createUnusableDialog(this.context);
                this.matchResultDialog.show();
                return;
            default:
        }
    }

/**
 * SwiperUserConflictProcesser
 * 处理登录用户与刷卡器用户不一致时的弹框及按钮逻辑。
 */
    private class SwiperUserConflictProcesser implements DialogInterface.OnClickListener{
        private SwiperManager swiperManager ;
        private AlertDialog dialog;
        private Activity parentActivity;
        /**
         * 0 when both audio and WIFI readers are present, 2 otherwise; onClick reads it to decide
         * what each button does.
         */
        private int showMode;
        private boolean isCancelFinish;
        public SwiperUserConflictProcesser(){
            this.swiperManager = SwiperManager.getInstance();
        }
        public void showDialog(Context parent){
            this.showDialog(parent, true);
        }

        /**
         * The context must be an Activity; it is kept for finishing and for starting the login
         * screen.
         */
        public void showDialog(Context parent, boolean isCancelFinish){
            this.parentActivity = (Activity)parent;
            this.isCancelFinish = isCancelFinish;

            String msg;
            TitleMsgAndButtonWrap dialogContent;
            // With both readers present the message names the current reader type and offers
            // switching; otherwise a fixed message with a cancel option is used.
            if(this.swiperManager.isPhysicalDevicePresent(SwiperBusType.AUDIO) && this.swiperManager.isPhysicalDevicePresent(SwiperBusType.WIFI)){
                this.showMode = 0;
                msg = String.format(parentActivity.getString(R.string.swiper_user_unusual_message_multiswiper),swiperManager.getCurrentSwiperType().getName());
                dialogContent = new TitleMsgAndButtonWrap(this.parentActivity,this.parentActivity.getString(R.string.swiper_user_unusual_title), msg, R.string.swiper_switch_swiper, R.string.swiper_user_unusual_login, this, this);
            }else{
                this.showMode = 2;
                dialogContent = new TitleMsgAndButtonWrap(this.parentActivity,R.string.swiper_user_unusual_title, R.string.swiper_user_unusual_message, R.string.cancel,  R.string.swiper_user_unusual_login, this, this);
            }

            // Any visible conflict dialog is cancelled first so at most one is shown.
            if(dialog != null && dialog.isShowing()){
                dialog.cancel();
            }

            dialog = DialogCreator.createAlertDialog(dialogContent);
            dialog.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is closed before acting, whichever button was pressed.
            dialog.cancel();
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    switch (this.showMode){
                        case 0:
                            // In mode 0 nothing more happens while SwiperManager still lists
                            // reader types.
                            if(!swiperManager.getSwiperTypes().isEmpty()){
                                return;
                            }
                            ConnectionManager.this.startSetSwipeTypeActivity(this.parentActivity);
                            break;
                        case 2:
                            // In mode 2 the host is finished only when asked to and when it is not
                            // the main screen, so the user is not dropped out of the app.
                            if(isCancelFinish && !(this.parentActivity instanceof ShouDanMainActivity)){
                                this.parentActivity.finish();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (this.showMode){
                        case 0:case 2:
                            // Every button other than the positive one clears the shared
                            // parameters, goes to login reusing an existing instance on the stack,
                            // and finishes the current screen.
                            Parameters.clear();
                            Intent loginIntent = new Intent(parentActivity, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            this.parentActivity.startActivity(loginIntent);
                            this.parentActivity.finish();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Not cancelable, so the user must press OK, which finishes the host activity.
     */
    public void showUsrConflictDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format(context.getString(R.string.swiper_user_unusual_message_multiswiper), swiperManager.getCurrentSwiperType().getName()));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                ((Activity) context).finish();
            }
        });
        /*强制用户点击确定按钮*/
        builder.setCancelable(false);
        builder.show();
    }

    private void startSetSwipeTypeActivity(Context context){
    }
}
