/*
 * Records usage statistics as comma-separated rows in a log file on the device, encrypts each row,
 * and later sends the saved files to a remote service. A process-wide singleton gathers device
 * details once. Most row-writing methods then build a row in a shared buffer, encrypt it with a
 * per-file DESede key and append it to statistic.txt, whose first line holds that key encrypted
 * with RSA. generateSTT moves the current file to a timestamped .stt file and starts a new one
 * with a fresh key; upLoadStt sends each .stt file and deletes it when the server answers "0000".
 * Some rows skip the file and are posted at once through a task queue, falling back to the log
 * when posting fails.
 */
package com.chinamobile.schebao.lakala.bll.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.chinamobile.schebao.lakala.bll.service.AlarmServerceManager;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.encrypt.DESedeCoder;
import com.chinamobile.schebao.lakala.common.encrypt.RSAEncrypt;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.ThreadRunQueue;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.swiper.SwiperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.KeyGenerator;

/**
 * 统计类
 */
public class Statistic {

    /**
     * 单例对象
     */
    private static Statistic instance = null;

    /**
     * 用户ID
     */
    private static String userId = "";

    /**
     * 根据Activity的类的名称获取统计ID为MAP
     */
    private static Map<String, String> activityStatMap = new HashMap<String, String>() {
        {
            // Keys are simple activity class names, as passed to statisticPV and StatisticPCode;
            // values are the page IDs written into category 0011 and 0018 rows. A class name
            // missing from this map produces no page-view row at all.
            put("ZhuanZhangHuiKuan1_OrderInputActivity", "M50010_N1"); // 输入订单
            put("ZhuanZhangHuiKuan1_HistoryCardDataActivity","M50010_N2"); // 转账历史
            put("ZhuanZhangDaEKaiTong_CardListActivity", "M50010_N3"); // 新增卡
            put("ZhuanZhangDaEKaiTong_OpenActivity", "M50010_N4"); // 转账大额开通
            put("ZhuanZhangHuiKuan1_EditHistoryCardActivity", "M50010_N6"); // 新维护界面（管理卡片）
            put("ZhuanZhangHuiKuan2_OrderConfirmActivity", "M50010_N10"); // 订单确认
            put("ZhuanZhangHuiKuan3_OrderSubmitActivity", "M50010_N11"); // 输入密码
            put("ZhuanZhangHuiKuan0_QueryDataActivity", "M50010_N12"); // 交易结果
            put("HuanDai_IntroductionActivity", "168_1");// 还贷广告页向导页
            put("HuanDai_CreateNewActivity", "168_2"); // 还贷列表的.新增的界面
            put("HuanDai_OrderInputActivity", "168_3");// 还款新增输入页面
            put("HuanDai_SubmitActivity", "168_4");// 提交189交易
            put("HuanDai_ListActivity", "168_6");// 还贷列表界面
            put("HuanDai_HistoryActivity", "168_7");// 还款历史列表界面
            put("ShouJiChongZhi1_OrderInputActivity", "M20020_1"); // 手机充值：输入订单
            put("ShouJiChongZhi1_SelectAmountActivity", "M20020_2"); // 手机充值：选择充值金额
            put("ShouJiChongZhi2_OrderSubmitActivity", "M20020_3"); // 手机充值：提交订单
            put("ShouJiChongZhi0_HistoryActivity", "M20020_5"); // 查看充值历史
            put("ShouJiChongZhi0_EditHistoryDataActivity", "M20020_6"); // 重新编辑历史记录
            put("YuEChaXun1_OrderSubmitActivity", "M30000_1"); // 余额查询：提交订单
            put("YuEChaXun2_OrderFinaleActivity", "M30000_2"); // 余额查询：查询结果
            put("FenvetixMovieMainActivity", "B00014_N1"); // 电影导航
            put("FenvetixMovie_DianYingActivity", "B00014_N2"); // 选择电影
            put("FenvetixMovie_YingYuanActivity", "B00014_N3"); // 已选电影：选择影院
            put("FenvetixMovie_MyMovieTicketActivity", "B00014_N4"); // 我的电影票
            put("FenvetixMovie_DianYingDetailActivity", "B00014_N5"); // 电影详情
            put("FenvetixMovie_SelectedMovieForYingYuan", "B00014_N6"); // 已选电影：详情
            put("FenvetixMovie_YingYuan_SelectActivity", "B00014_N7"); // 选择影院：选择电影
            put("FenveTixMovie_SelectTicketActivity", "B00014_N8"); // 选择座位：输入订单
            put("FenvetixMovie_SubmitActivity", "B00014_N9"); // 提交订单：支付
            put("DianYing_FinalActivity", "B00014_N10"); // 查询未支付电影结果
            put("FenvetixMovie_CityListActivity", "B00014_N11"); // 收藏的电影：当前城市
            put("ZhangDanHaoFuKuan1_OrderInputActivity", "M50005_1"); // 账单号付款：输入订单
            put("ZhangDanHaoFuKuan2_OrderSubmitActivity", "M50005_2"); // 账单号付款：提交订单
            put("ZhiFuBaoJiaoYiHaoFuKuan1_OrderInputActivity", "M50002_1"); // 支付宝交易号付款：输入订单
            put("ZhiFuBaoJiaoYiHaoFuKuan2_OrderSubmitActivity", "M50002_2"); // 支付宝交易号付款：提交订单
            put("CaiFuTongZhangHuChongZhi1_OrderInputActivity", "M50004_1"); // 彩付通账户充值：输入订单
            put("CaiFuTongZhangHuChongZhi2_OrderSubmitActivity", "M50004_2"); // 彩付通账户充值：提交订单
            put("ZhiFuBaoChongZhiMa1_OrderInputActivity", "M50003_1"); // 支付宝充值码：输入订单
            put("ZhiFuBaoChongZhiMa2_OrderSubmitActivity", "M50003_2"); // 支付宝充值码：提交订单
            put("ZhiFuBaoChongZhiMaPromptActivity", "M50003_4"); // 充值码使用说明
            put("ZhangHuZhiChong1_OrderInputActivity", "M50006_1"); // 账户直充：输入订单
            put("ZhangHuZhiChong2_OrderSubmitActivity", "M50006_2"); // 账户直充：提交订单
            put("GongYiJuanKuan1_OrderInputActivity", "M50008_1"); // 公益捐款：输入订单
            put("GongYiJuanKuan2_OrderSubmitActivity", "M50008_2"); // 公益捐款：提交订单
            put("GongYiJuanKuan1_DonationQueryActivity", "M50008_4"); // 公益捐款：捐款查询
            put("JiaoYiChaXunActivity", "B00007_1"); // 交易类型查询：首页导航
            put("JiaoYiChaXun_SelectCategoryActivity", "B00007_2"); // 交易类型查询：选择交易类型
            put("JiaoYiChaXun_DetailActivity", "B00007_3"); // 交易类型查询：账户流水详情
            put("JiaoYiChaXun_SearchActivity", "B00007_4"); // 交易查询：搜索
            put("WangDianChaXun_VicinityListActivity", "B00008_2"); // 网点信息查询：附近网点
            put("WangDianChaXun_DetailInfoActivity", "B00008_4"); // 网点详情
            put("WangDianChaXun_CityListActivity", "B00008_5"); // 网点业务查询：当前城市
            put("TiXingService1_ListActivity", "B00009_1"); // 提醒服务：列表
            put("TiXingService1_EditActivity", "B00009_2"); // 提醒服务：编辑
            put("TiXingService1_AddActivity", "B00009_3"); // 提醒服务：新增
            put("TiXingService1_CategoryListActivity", "B00009_4"); // 提醒服务：类别列表
            put("TiXingService1_CategoryAddActivity", "B00009_5"); // 提醒服务：新增类别
            put("TiXingService1_DeleteListActivity", "B00009_6"); // 提醒服务：删除列表
            put("ZhangDanFenQi_Intro_Activity", "16L_1"); // 账单分期
            put("ZhangDanFenQi_HistoryActivity", "16L_2"); // 账单分期：历史记录
            put("ZhangDanFenQi_BankListActivity", "16L_3"); // 账单分期：银行列表
            put("ZhangDanFenQi_1_OrderInput_Activity", "16L_4"); // 账单分期：订单填写
            put("ZhangDanFenQi_3_OrderSubmit_Activity", "16L_5"); // 账单分期；订单提交
            put("ZhangDanFenQi_2_OrderConfirmActivity", "16L_6"); // 账单分期；订单确认
            put("ZhangDanFenQi_2_OrderInput_Activity", "16L_8"); // 账单分期；订单输入
            put("ZhangDanFenQi_BusinessDetil_Activity", "16L_9"); // 账单分期；业务详情
            put("GouMaiYiLaBao1_ProductsInfoActivity", "B00001_1"); // 购买：产品信息
            put("Register1_PhoneNumberActivity", "B00011_1"); // 注册：手机号码
            put("Register1_PhoneNumber_SmsCodeActivity", "B00011_2"); // 注册：获取短信验证码（填写短信验证码）
            put("Register2_PersonInfoActivity", "B00011_3"); // 注册：完善信息（填写真实姓名等）
            put("ResetPassword2_SmsActivity", "ZHMM_2"); // 修改密码
            put("ResetPassword3_SetPasswordActivity", "ZHMM_3"); // 修改密码：完成
            put("YouXiChongZhiKa1_OrderInputActivity", "M50007_1"); // 游戏充值卡：输入订单
            put("YouXiChongZhiKa2_OrderSubmitActivity", "M50007_2"); // 游戏充值卡：提交订单
            put("YouXiChongZhiKa0_SelectItemActivity", "M50007_4"); // 游戏充值卡：选择商家
            put("BaoXian0_MainActivity", "173_1"); // 保险服务：主页面
            put("BaoXian1_IntroActivity", "173_2"); // 保险服务：保险简介
            put("BaoXian2_CategoryListActivity", "173_3"); // 保险服务：保险类型列表
            put("BaoXian2_DetailInfoActivity", "173_4"); // 保险服务：保险产品详细信息
            put("BaoXian3_InputUserDataActivity", "173_5"); // 保险服务：填写保单信息
            put("BaoXian3_SelectDateActivity", "173_6"); // 保险服务：选择起始日期
            put("BaoXian4_SubmitActivity", "173_8"); // 保险服务：确认提交保单
            put("BaoXian_BusinessDetil_Activity", "173_7"); // 保险服务：办理详细说明页面
            put("JiaoTongWeiZhang0_MainActivity", "172_1"); // 违章代办：首页导航
            put("JiaoTongWeiZhang_WeiZhangChaXun_Order_Input_1_Activity",
                    "172_2"); // 违章查询：订单输入1
            put("ChePaiListFieldItemsActivity", "172_3"); // 违章代办：选择车辆
            put("JiaoTongWeiZhang_AddCheLiang", "172_4"); // 违章代办：添加车辆
            put("JiaoTongWeiZhang_ChooseCllx3_Activity", "172_5"); // 违章代办：车辆类型选择
            put("TrafficareaListFieldItemsActivity", "172_6"); // 违章代办：选择违章城市
            put("JiaoTongWeiZhang_WeiZhangChaXun_Order_infor2_Activity",
                    "172_7"); // 违章查询：订单信息
            put("JiaoTongWeiZhang_WeiZhangChaXun_ticket_infor3_Activity",
                    "172_8"); // 违章代办：选择回执单
            put("JiaoTongWeiZhang_WeiZhangChaXun_Add_Addressee_Activity",
                    "172_9"); // 违章代办：添加邮寄地址
            put("JiaoTongWeiZhang1_ZiZhuBanLi_Input1Activity", "172_11"); // 违章代办：订单提交
            put("jiaoTongWeiZhang2_submitActivity", "172_13"); // 违章代办：提交订单
            put("JiaoTongWeiZhang0_YWSMActivity", "172_14"); // 违章代办：支付说明
            put("JiaoTongWeiZhang_OrderInfo_Main", "172_15"); // 违章代办：交易结果
            put("JiaoTongWeiZhang_OrderInfo_DetailActivity", "172_16"); // 违章代办：交易详情
            put("BianLiTeHui_ShowProductInfo2_Activity", "B00015N_3"); // 便利帮特惠：产品信息
            put("BianLiTeHui_GouWuCheActivity", "B00015_N5"); // 便利帮特惠：购物车
            put("BianLiTeHui_OrderInput3Activity", "B00015_N7"); // 便利帮特惠：选择配送
            put("BianLiTeHui_ZhiFuFangShiSelectActivity", "B00015_N8"); // 便利帮特惠：支付
            put("BianLiTeHui_YouHuiQuan_Option_Activity", "B00015_N9"); // 便利帮特惠：使用优惠券
            put("BianLiTeHui_YouHuiQuan_Activate_Activity", "B00015_N10"); // 便利帮特惠：绑定优惠券
            put("BianLiTeHui_FinalActivity", "B00015_N11"); // 便利帮特惠：提交完成
            put("BianLiTeHui_TeHuiCategory_Activity", "B00015_N12"); // 便利帮特惠：产品特惠分类列表
            put("BianLiTeHui_QingDanActivity", "B00015_N19"); // 便利帮特惠：清单
            put("BianLiTeHui_YouHuiQuan_Activity", "B00015_N20"); // 便利帮特惠：优惠券列表
            put("ShenZhouZuCheActivity", "ZCFW_1"); // 神州租车服务：首页
            put("MoreFeatureActivity", "B00010_1"); // 更多服务：首页导航
            put("UserProfile1_InputActivity", "B00010_2"); // 更多服务：个人资料
            put("FeedBackActivity", "B00010_3"); // 更多服务：意见反馈
            put("OpenSwiper2_PersonInfoActivity", "B00010_4"); // 更多服务：我要申请刷卡器
            put("AboutUsActivity", "B00010_5"); // 更多服务：关于我们
            put("ProtocalActivity", "B00010_6"); // 更多服务：注册协议
            put("Hangyeka_OrderInput1Activity", "17G_1"); // 在线银行卡办理 输入订单
            put("Hangyeka_ConfirmOrderActivity", "17E_1"); // 在线银行卡办理 确认订单
            put("WoYaoShouKuan_MainActivity", "17L_1"); // 我要收款：首页导航
            put("WoYaoShouKuan0_QrcodeActivity", "17L_2"); // 我要收款：显示二维码
            put("WoYaoShouKuan1_AddInfoActivity", "17L_3"); // 我要收款：添加姓名
            put("WoYaoShouKuan2_OrderSubmitActivity", "17L_4"); // 我要收款：完成确认
            put("WoYaoShouKuan3_TranFinalActivity", "17L_5"); // 我要收款：查询结果
            put("WoYaoShouKuan_ReceiverNote_Activity", "17L_6"); // 收款通知
            put("WoYaoShouKuan_MyNotes_Activity", "17L_7"); // 收款笔记
            put("WoYaoShouKuan_Select_Card_Activity", "17L_8"); // 我要收款：选择银行卡
            put("WoYaoShouKuan0_EditAccountActivity", "17L_10"); // 我要收款：添加银行卡
            put("WoYaoShouKuan1_OrderInputActivity", "17L_12"); // 我要收款：录入卡号与金额
            put("Wallet_PayBalanceRecord", "110001_1");
            put("Wallet_PayBalanceRecordFilter", "110001_2");
            put("Wallet_PaybalanceRecordDetail", "110001_3"); // 查询钱包明细
            put("Wallet_HongBaoPayListActivity", "HBZF_1");// 红包支付列表
            put("MessageDetailActivity", "MESSAGE_2"); // 消息中心
            put("XykTiXingServiceMainActivity", "M50001_22"); // 智能还款提醒页面
            put("XykMainActivity", "M50001_1"); // 信用卡主页
            put("XykManageActivity", "M50001_5"); // 信用卡主页
            // XykTiXingServiceMainActivity was already put above with M50001_22; this later put
            // replaces that value, so the page is logged as M50001_10.
            put("XykTiXingServiceMainActivity", "M50001_10"); // 智能还款-提醒服务进入主页
            put("KeepAddCreditCardActivity", "M50001_12"); // 智能还款-新增信用卡
            put("AddDepositCardActivity", "M50001_16"); // 新增银行卡
            put("DepositCardVerifyActivity", "M50001_17"); // 新增储蓄卡验证
            put("XykSelectPayTypeActivity", "M50001_2"); // 选择支付类型
            put("XinYongKaHuanKuan1_HistoryRecordCardActivity", // 选择储蓄卡
                    "M50001_4");
            // XykManageActivity above maps to the same M50001_5, so rows from these two pages
            // carry the same ID.
            put("XinYongKaHuanKuan1_EditHistoryCardActivity", "M50001_5"); // 维护卡片列表
            put("Wallet_Activation_Activity", "QBJH_1"); // 钱包激活
            put("Wallet_ChongZhi_OrderInput1Activity", "QBCZ_1"); // 钱包充值
            put("SaoYiSao_OrderInput1Activity", "SWEEP_8"); // 扫一扫
            put("SaoYiSao_ZhangDanHaoInfo_Activity", "SWEEP_1"); // 扫一扫
            put("SaoYiSao_ZhangDanHao_SubmitActivity", "SWEEP_2"); // 扫一扫
            put("ShoujiHaoHuiKuan_OrderInputActivity", "M50010_1"); // 手机号汇款
            put("Shoudan_Collections_Swip", "B00002_N_1"); // 收单刷卡界面
            put("Shoudan_Collections_AmoutInput", "B00002_N_2"); // 收单界面
            put("Shoudan_Collections_PhoneNumberInput", "B00002_N_3"); // 报文初始化
            put("Shoudan_Caculator", "B00002_N_16"); // 计算器
            // Same key as the line above, so this value replaces it: Shoudan_Caculator is logged
            // as B00002_N_11, never B00002_N_16.
            put("Shoudan_Caculator", "B00002_N_11"); // 计算器
            put("Shoudan_Account_Info", "B00002_N_19"); // 收单账号信息
            put("Shoudan_Register", "B00002_N_21"); // 收单注册
            put("Shoudan_Collections_Cancel_Selection", "B00002_N_23"); // 收单界面

        }
    };

    /**
     * 分隔符
     */
    private final static String COMMA = ",";

    /**
     * 用户的设备信息
     */
    public DeviceInfo deviceInfo;

    /**
     * Shared buffer for building one row at a time. Every writer resets it with setLength(0) and
     * must hold writeLock while doing so; otherwise two rows could be mixed into one line.
     */
    private StringBuilder sb;
    /**
     * Used only by writeLogOfGeneral to build each row, while sb collects that method's already
     * encrypted rows into a single batch for one file write.
     */
    private StringBuilder mRowStrBuilder;
    /**
     * Has to be reentrant: writeLog(String, boolean) locks and then calls writeLog(String), which
     * locks again, and writeLogOfGeneral holds it while calling writeLogByCategoryID. A plain
     * non-reentrant lock would deadlock on these nested calls.
     */
    private ReentrantLock writeLock;
    private SimpleDateFormat sdf;
    private ThreadRunQueue threadRunQueue;
    /**
     * DESede key for rows in the current statistic.txt only. writeLogGeneralEncryKey replaces it
     * every time it writes a header, so a row encrypted with it must land in the file that starts
     * with that header.
     */
    private byte[] mDesKey;
    /**
     * Counts exceptions thrown while uploading .stt files. Nothing in this class resets it, so
     * after the tenth exception upLoadStt does nothing for the rest of the instance's life. Server
     * replies with other codes do not raise it.
     */
    private int uploadExceptionTimes = 0;

    /**
     * Field initializers run before the constructor body, so ApplicationExtension must already be
     * set up when the singleton is first created; all log files (statistic.txt and the .stt files)
     * live in this directory.
     */
    private String logDir = ApplicationExtension.getInstance().getFilesDir().getPath() // 应用程序内部存储路径
            + "/log/"; // 日志路径

    private String logFilePath = logDir + "statistic.txt"; // 日志详细路径

    private Statistic() {
        // 初始化log
        File logFile = new File(logFilePath); // 取得路径Statistic.txt日志文件
        // This local shadows the logDir field. It is the parent of statistic.txt, which is the
        // same directory, and it is created here so that createNewFile in initLogFile can succeed.
        File logDir = new File(logFile.getParent());
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        deviceInfo = new DeviceInfo();
        sb = new StringBuilder();
        mRowStrBuilder = new StringBuilder();
        writeLock = new ReentrantLock();
        // Produces the time field of every row, in 24-hour yyyy-MM-dd HH:mm:ss form.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        // Must come after deviceInfo is created, since it fills that object. It runs only here, so
        // every value, including the network connection type, stays as it was when the singleton
        // was built.
        gatherDeviceInfo();
        threadRunQueue = new ThreadRunQueue();
        // Runs last because the header write uses writeLock, sb and the RSA encryptor; calling it
        // before those fields are assigned would throw a NullPointerException.
        initLogFile();
    }

    /**
     * Synchronized so that two threads can't both see null and build two instances, each with its
     * own key and header. Callers should get the instance through this method each time, because
     * the shared userId is refreshed here on every call.
     */
    public synchronized static Statistic getInstance() {
        if (instance == null) {
            instance = new Statistic();
        }
        // userId is static and overwritten on every call. An empty in-memory user name falls back
        // to the "userName" preference, and that falls back to "", so the user ID field of a row
        // is never null.
        userId = Parameters.user.userName;
        if (userId == null || userId.equals("")) {

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(ApplicationExtension
                            .getInstance().getApplicationContext());
            String userName = sp.getString("userName", "");
            if (Util.isEmpty(userName)) {
                userName = "";
            }
            userId = userName;
        }
        return instance;
    }

    /**
     * 功能说明：生成扩展名为stt的文件
     */
    public void generateSTT() {
        // Holds the lock for the whole rotation so that no row can be appended between the rename
        // and the new header; such a row would be encrypted with the old key but stored in the new
        // file.
        writeLock.lock();
        File tmpLogFile = new File(logFilePath);
        // Rotates only a file longer than 262 bytes; a file at or below that size stays in place
        // and keeps collecting rows. The new name is the current millisecond count as 16 uppercase
        // hex digits, e.g. 255 ms gives 00000000000000FF.stt.
        if (tmpLogFile.exists() && tmpLogFile.length() > 262) {
            String sttFilePath = logDir.concat(String.format("%016X.stt",
                    System.currentTimeMillis()));
            File stt = new File(sttFilePath);
            tmpLogFile.renameTo(stt);
            // The renamed file takes its header with it, so a new statistic.txt is created here
            // with a freshly generated key and header.
            initLogFile();
        }
        writeLock.unlock();
    }

    /**
     * 功能说明：初始化日志文件
     */
    private void initLogFile() {
        // createNewFile errors are only printed. The header is written in any case, because
        // FileOutputStream in append mode creates the file if it is missing.
        File logFile = new File(logFilePath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        writeLogGeneralEncryKey();
    }

    /**
     * 功能说明：写日志
     *
     * @param logContent 日志内容
     */
    private void writeLog(String logContent) {
        // Appends the text exactly as given, adding no newline and no encryption; callers supply
        // their own line ends. Failures are printed and the text is dropped.
        writeLock.lock();
        FileOutputStream fos = null;
        try {
            // The true flag opens the file in append mode, so the header and all earlier rows are
            // kept.
            fos = new FileOutputStream(logFilePath, true);
            fos.write(logContent.getBytes());

            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        writeLock.unlock();
    }

    /**
     * With isEncrypt true, the row becomes one encrypted line ending in "\n". If encryption fails,
     * encryptRowContent returns "" and only an empty line is written. With false, the text is
     * written as is.
     */
    private void writeLog(String logContent, boolean isEncrypt) {
        writeLock.lock();
        Log.d("FENVETIX", "Log length==" + logContent.length());
        if (isEncrypt) {
            logContent = encryptRowContent(logContent);
            logContent = logContent + "\n";
        }
        writeLog(logContent);
        writeLock.unlock();
    }

    /**
     * 功能说明：写Log文件头部的公钥加密信息
     */
    @SuppressWarnings("unused")
    private void writeLogGeneralEncryKey() {
        // Makes a new random DESede key, stores it in mDesKey for later rows, and writes it,
        // RSA-encrypted, as the file's first line. Any failure is logged and mDesKey keeps its
        // earlier value.
        writeLock.lock();
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("DESede");
            // 168 is the DESede key size in bits, so getEncoded yields a 24-byte key.
            keyGenerator.init(168, new SecureRandom());
            mDesKey = keyGenerator.generateKey().getEncoded();
            String deskeyEncryString = RSAEncrypt.getInstance(1).encryptData(mDesKey);

            sb.setLength(0);
            String categoryID = "0000";
            // The header row has only two fields, category 0000 and the encrypted key. Unlike data
            // rows it is not DESede-encrypted, so a reader can recover the key before it decrypts
            // the lines that follow.
            sb.append(categoryID).append(COMMA) // 0,类别ID
                    .append(deskeyEncryString).append("\n"); // 1,item
            writeLog(sb.toString());
        } catch (Exception e) {
            new Debugger().log(e);
        }
        writeLock.unlock();
    }

    /**
     * 功能说明：加密Log内容
     *
     * @param str 要加密的Log内容
     * @return 加密后的Log内容，失败时为空字符串
     */
    private String encryptRowContent(String str) {
        // Starts as "" so that any exception from the cipher or the converter yields an empty
        // result instead of null.
        String encrypt = "";
        try {
            // Encrypts the bytes of the row in the platform default charset with the current
            // file's key, then turns the cipher bytes into text with RSAEncrypt.byteArrayToString
            // so that each row fits on one line.
            byte[] encryptedData = DESedeCoder.encrypt(str.getBytes(), mDesKey);
            encrypt = RSAEncrypt.byteArrayToString(encryptedData);
            Util.log("er", "encrypt--->" + encrypt);
        } catch (Exception e) {
            new Debugger().log(e);
        }
        return encrypt;
    }

    /**
     * 功能说明：上传统计数据
     * 描述:Log文件信息发向服务器，服务器成功接收时，客户端删除成功的文件，失败不删除文件
     */
    public void upLoadStt() {
        // Uploads run only while fewer than ten exceptions have been counted, that is, while the
        // counter is at most 9.
        if (uploadExceptionTimes <= 9) {
            // When there is no network, nothing is rotated or sent; only a 9999 error row is
            // written, and it goes into statistic.txt for a later upload.
            if (Util.isNetworkAvailable()) {
                // Rotating first puts the rows logged so far into a .stt file, so they are sent in
                // this same pass.
                generateSTT();
                File file = new File(logDir);
                FileInputStream inputStream = null;
                ArrayList<String> fileNamearray = new ArrayList<String>();
                // Collects the paths first and uploads afterwards. Error rows written during the
                // upload go into the new statistic.txt, not into a .stt file, so they don't join
                // this batch.
                File[] files = file.listFiles();
                for (File f : files) {
                    String fileName = f.getName();
                    if (fileName.endsWith(".stt")) {
                        fileNamearray.add(f.getAbsolutePath());
                    }
                }

                for (String filepath : fileNamearray) {
                    File statisticFilefile = new File(filepath);
                    try {
                        // Empty .stt files are skipped and left on disk.
                        if (statisticFilefile.length() <= 0) {
                            continue;
                        }
                        CommonServiceManager manager = CommonServiceManager.getInstance();
                        inputStream = new FileInputStream(statisticFilefile);
                        // The whole file is read into one array, sized by available(), and sent in
                        // a single request tagged with the IMEI and the name "statistic".
                        byte[] data = new byte[inputStream.available()];
                        inputStream.read(data);
                        ResultForService result = manager.uploadStatisticsLog(deviceInfo.IMEI, "statistic", data);
                        // Only a "0000" reply deletes the file. Any other code leaves it in place
                        // to be sent again on a later call, and a 9999 row records the code and
                        // message.
                        if (result.retCode.equals("0000")) {
                            statisticFilefile.delete();
                        } else {
                            String message = String.format(
                                    "服务端明确返回的错误类型；retCode:%s->errMsg:%s", result.retCode, result.errMsg);
                            getInstance().writeLogByCategoryID(9999, message);
                        }
                    } catch (Exception e) {
                        new Debugger().log(e);
                        String exceptionCode = "";
                        // For a BaseException the row also carries its status code; for any other
                        // exception that field stays empty and only the message is logged.
                        if (e instanceof BaseException) {
                            exceptionCode = ((BaseException) e).getStatusCode() + "";
                        }
                        String message = String.format("其他异常;%s->%s", exceptionCode, e.getMessage());
                        getInstance().writeLogByCategoryID(9999, message);
                        // Only thrown exceptions count toward the ten-failure limit checked at the
                        // top of this method.
                        uploadExceptionTimes++;
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            new Debugger().log(e);
                        }
                    }
                }
            } else {
                String message = "客户端未联网或客户端网络较差";
                getInstance().writeLogByCategoryID(9999, message);
            }
        }
    }

    /**
     * 功能说明：获取当前时间毫秒数（16进制字符串）
     */
    private String getCurrentTimeMillis() {
        // Gives a 16-digit uppercase hex millisecond count, the same form used in .stt file names,
        // and passes it as the first argument to threadRunQueue.add.
        return String.format("%016X", System.currentTimeMillis());
    }

    /**
     * 功能说明：记录通用类数据
     */
    public void writeLogOfGeneral() {
        // Writes four rows, 0002 to 0005, which differ only in field 5: OS version, carrier,
        // language and app version name. All four are written to the file together, followed by a
        // 0013 network-type row.
        writeLock.lock();
        try {
            // sb holds the encrypted rows of this batch, while mRowStrBuilder holds the plain text
            // of the row being built.
            sb.setLength(0);

            String categoryID;
            // 0002:操作系统版本
            mRowStrBuilder.setLength(0);
            categoryID = "0002"; // 类别ID
            mRowStrBuilder.append(categoryID).append(COMMA) // 0,类别ID
                    .append(sdf.format(new Date())).append(COMMA) // 1,时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,IMEI号码
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,手机号码
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI号码
                    .append(deviceInfo.osVersion).append(COMMA) // 5,操作系统版本号
                    .append(Util.getChanel()).append(COMMA) // 6,当前软件的渠道号
                    .append(userId); // 7,用户ID
            // Each row is encrypted on its own and ends with "\n", so the file keeps one encrypted
            // row per line, as writeLog(String, boolean) produces.
            sb.append(encryptRowContent(mRowStrBuilder.toString())).append("\n"); // 加密Log内容并换行

            // 0003:手机运营商
            mRowStrBuilder.setLength(0);
            categoryID = "0003"; // 类别ID
            mRowStrBuilder.append(categoryID).append(COMMA) // 0,类别ID
                    .append(sdf.format(new Date())).append(COMMA) // 1,时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,IMEI号码
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,手机号码
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI号码
                    .append(deviceInfo.teleCompany).append(COMMA) // 5,运营商
                    .append(Util.getChanel()).append(COMMA) // 6,当前软件的渠道号
                    .append(userId); // 7,用户ID
            sb.append(encryptRowContent(mRowStrBuilder.toString())).append("\n");

            // 0004:语言版本
            mRowStrBuilder.setLength(0);
            categoryID = "0004"; // 类别ID
            mRowStrBuilder.append(categoryID).append(COMMA) // 0,类别ID
                    .append(sdf.format(new Date())).append(COMMA) // 1,时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,IMEI号码
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,手机号码
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI号码
                    .append(deviceInfo.language).append(COMMA) // 5,语言版本
                    .append(Util.getChanel()).append(COMMA) // 6,当前软件的渠道号
                    .append(userId); // 7,用户ID
            sb.append(encryptRowContent(mRowStrBuilder.toString())).append("\n");

            // 0005:版本号
            mRowStrBuilder.setLength(0);
            categoryID = "0005"; // 类别ID
            mRowStrBuilder.append(categoryID).append(COMMA) // 0,类别ID
                    .append(sdf.format(new Date())).append(COMMA) // 1,时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,IMEI号码
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,手机号码
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI号码
                    .append(deviceInfo.appVersionString).append(COMMA) // 5,版本名称
                    .append(Util.getChanel()).append(COMMA) // 6,当前软件的渠道号
                    .append(userId); // 7,用户ID
            sb.append(encryptRowContent(mRowStrBuilder.toString())).append("\n");

            mRowStrBuilder.setLength(0);
            // The rows are already encrypted, so the plain writeLog is used. The 0013 row is then
            // written by a nested call while this method still holds the lock, which the reentrant
            // lock allows.
            writeLog(sb.toString());
            // 网络连接类型
            writeLogByCategoryID(13, null);
        } catch (Exception e) {
            new Debugger().log(e);
        }
        writeLock.unlock();
    }

    /**
     * Hands scheduling of the periodic upload to the alarm manager, passing the application and 1.
     */
    public void startUploadSchedule() {
        AlarmServerceManager.getInstance().sendDataStatisticsAlarm(ApplicationExtension.getInstance(), 1);
    }

    public void updateFirstRunData() {
        // Does nothing after the first run. On the first run it sends a 0010 activation row at
        // once and writes a 0001 install row to the log.
        if (ApplicationExtension.getInstance().isFirstRun()) {
            Util.log("count", "first run");
            StringBuilder activateInfoBuilder = new StringBuilder();
            activateInfoBuilder
                    .append("0010").append(COMMA) // 0,类别ID,激活
                    .append(sdf.format(new Date()).trim()).append(COMMA) // 1,激活日期时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,IMEI号码
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,手机号码
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI号码
                    .append(Parameters.downloadFlag).append(COMMA) // 5,下载渠道
                    .append(userId).append(COMMA) // 6,用户名
                    .append(Util.getAppVersionCode()); // 7，版本号

            // The activation row goes through the task queue rather than the file.
            // UploadInTimeTask writes it to the log, encrypted, only if the server does not answer
            // "0000".
            String activateInfo = activateInfoBuilder.toString().trim();
            UploadInTimeTask uploadInTimeTask = new UploadInTimeTask(deviceInfo.IMEI, activateInfo);
            threadRunQueue.add(getCurrentTimeMillis(), uploadInTimeTask);

            // 写第一次安装Log
            writeLock.lock();
            try {
            // The lock is taken only here, because this part reuses the shared sb buffer; the
            // activation row above uses its own builder.
            sb.setLength(0);
            String categoryID = "0001";
            sb.append(categoryID).append(COMMA) // 0,类别ID
                    .append(sdf.format(new Date())).append(COMMA) // 1,Log的生成时间
                    .append(deviceInfo.IMEI).append(COMMA) // 2,用户设备的IMEI
                    .append(deviceInfo.phoneNumber).append(COMMA) // 3,用户手机号
                    .append(deviceInfo.IMSI).append(COMMA) // 4,IMSI
                    .append(deviceInfo.deviceModel).append(COMMA) // 5,用户设备型号
                    .append(deviceInfo.resolvingCapabilityString).append(COMMA) // 6,客户端分辨率
                    .append(Util.getChanel()).append(COMMA) // 7,当前软件的渠道号，
                    .append(userId); // 8,用户ID
            // The 0001 row is encrypted with the current file key and appended as one line.
            writeLog(sb.toString(), true);
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * 功能说明：统计功能
     * 参数: categoryID：命令列表的类别ID param：统计需要输入的必须的参数数据，默认是null
     */
    public void writeLogByCategoryID(int categoryID, Object param) {
        // Each category builds its own field layout, so the field count and order differ between
        // cases. Any exception, including a bad param type, is only logged and the row is dropped,
        // and the finally block releases the lock.
        Log.d("FENVETIX", "categoryId==" + categoryID + "   param==" + param);
        writeLock.lock();
        try {
            // A categoryID with no matching case writes nothing. The cases are the decimal form of
            // the four-digit category code written as the first field, e.g. 11 writes "0011".
            switch (categoryID) {
                /**
                 * ID：0006，功能：用户使用的插卡刷卡器的类型
                 */
                case 6:
                    sb.setLength(0);
                    // Drops the first two characters of the swiper type ID; an ID shorter than two
                    // characters throws, and the row is lost.
                    String swiperType = SwiperManager.getInstance().loadSwiperType().getId().substring(2);
                    String swiperNumber = Parameters.swiperNo;
                    // A null param would be appended as the text "null", so it is replaced with an
                    // empty string for the spare field.
                    if (param == null) {
                        param = "";
                    }
                    sb.append("0006").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId).append(COMMA) // 用户ID
                            .append(deviceInfo.deviceModel).append(COMMA) // 用户设备型号
                            .append(swiperType).append(COMMA) // 刷卡器类型
                            .append(swiperNumber).append(COMMA) // 刷卡器序列号
                            .append(Util.getChanel()).append(COMMA) // 当前软件的渠道号
                            .append(param); // 备用参数

                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0007，功能：锁定刷卡器刷银行卡成功的频度和数量
                 */
                case 7:
                    sb.setLength(0);

                    swiperType = SwiperManager.getInstance().loadSwiperType().getId().substring(2);
                    sb.append("0007").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId).append(COMMA) // 用户ID
                            .append(swiperType).append(COMMA) // 刷卡器类型
                            .append(Util.getChanel()).append(COMMA) // 当前软件的渠道号，
                            .append(Util.getAppVersionCode()); // 版本号

                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0008，功能：锁定刷卡器刷银行卡失败的频度和数量
                 */
                case 8:
                    sb.setLength(0);

                    swiperType = SwiperManager.getInstance().loadSwiperType().getId().substring(2);
                    sb.append("0008").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId).append(COMMA) // 用户ID
                            .append(swiperType).append(COMMA) // 刷卡器类型
                            .append(Util.getChanel()).append(COMMA) // 当前软件的渠道号，
                            .append(Util.getAppVersionCode()); // 版本号

                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0011，功能：用户点击页面，写用户操作日志
                 */
                case 11:
                    sb.setLength(0);
                    // A null param leaves out the page ID field together with its comma, so such a
                    // row has one field fewer than a row with a page ID.
                    sb.append("0011").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId) // 用户ID
                            .append(param == null ? "" : ","
                                    + param.toString()); // 页面统计ID
                    sb.append(",").append(Util.getChanel()); // 当前软件的渠道号
                    // A pending product ID wins over a pending purchase type. Whichever one is
                    // used is reset to -1 so that it is not added to the next page row; if both
                    // are set, the purchase type stays for the next 0011 row.
                    if (Parameters.productId != -1) {
                        sb.append(",").append(String.valueOf(Parameters.productId));
                        Parameters.productId = -1;
                    } else if (Parameters.GouMai_Type != -1) {
                        sb.append(",").append(String.valueOf(Parameters.GouMai_Type));
                        Parameters.GouMai_Type = -1;// 使用完需要该回来，否则影响别的Activity
                    } else
                        sb.append(",").append("");
                    // When neither value is set, the empty field above keeps the version code in
                    // the same column as in rows that have one.
                    sb.append(",").append(Util.getAppVersionCode()); // 版本号

                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0012，功能：用户操作被调起的应用程序，用于统计第三方软件的频度和数量
                 */
                case 12:
                    sb.setLength(0);

                    // A null param gives an empty field here, keeping the channel in the last
                    // column.
                    sb.append("0012").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId).append(COMMA) // 用户ID
                            .append(param == null ? "" : param.toString()) // 用户操作被调起的应用程序
                            .append(COMMA).append(Util.getChanel()); // 当前软件的渠道号

                    writeLog(sb.toString(), true);
                    break;
                /**
                 * ID：0013，功能：用户通过何种网络与服务器通讯
                 */
                case 13:
                    sb.setLength(0);

                    // connectType is the value captured when the singleton was created, not the
                    // current network state.
                    sb.append("0013").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(userId).append(COMMA) // 用户ID
                            .append(deviceInfo.connectType).append(COMMA) // 当前用户的网络连接类型
                            .append(Util.getChanel()); // 当前软件的渠道号

                    writeLog(sb.toString(), true);
                    break;
                /**
                 * ID：0014，功能：用户激活应用时，上传用户设备的手机型号，手机品牌，运营商，网络连接类型，版本号
                 */
                case 14:
                    // Category 0014 is never written to the file directly. It is posted at once on
                    // the task queue and reaches the log only through the upload task's fallback,
                    // so it uses its own builder and does not touch sb.
                    StringBuilder registerBuilder = new StringBuilder();
                    registerBuilder
                            .append("0014")
                            .append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA)
                            .append(Util.getChanel()).append(COMMA) // 当前软件的渠道号
                            .append(userId).append(COMMA) // 用户ID
                            .append(Util.getPhoneModel()).append(COMMA)
                            .append(Util.getPhoneType()).append(COMMA)
                            .append(Util.getPhoneISP()).append(COMMA)
                            .append(deviceInfo.connectType).append(COMMA)
                            .append(deviceInfo.appVersionString); // 手机型号、手机品牌、运营商、网络连接类型、版本号
                    UploadInTimeTask uploadInTimeTask = new UploadInTimeTask(
                            deviceInfo.IMEI, registerBuilder.toString()
                            .trim());
                    threadRunQueue.add(getCurrentTimeMillis(),
                            uploadInTimeTask);
                    break;

                /**
                 * ID: 0015, 功能: 用户登录
                 */
                case 15:
                    sb.setLength(0);
                    sb.append("0015")
                            .append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(Util.getChanel()).append(COMMA) // 当前软件的渠道号
                            .append(userId).append(COMMA) // 用户ID
                            .append(Util.getPhoneModel()).append(COMMA)
                            .append(Util.getPhoneType()).append(COMMA)
                            .append(Util.getPhoneISP()).append(COMMA)
                            .append(deviceInfo.connectType).append(COMMA)
                            .append(deviceInfo.appVersionString); // 手机型号、手机品牌、运营商、网络连接类型、版本号
                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0016，功能：写评分日志
                 */
                case 16:
                    sb.setLength(0);
                    sb.append("0016").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(deviceInfo.deviceModel) // 用户设备型号
                            .append(COMMA) // 分割符号
                            .append(Util.getChanel()) // 当前软件的渠道号
                            .append(COMMA) // 分割符号
                            .append(userId); // 用户ID

                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0017，功能：点击推送服务
                 */
                case 17:
                    // param must be a Long; a null or other type throws and the row is lost. The
                    // sign holds the status: -42 becomes ID 42 with status 0, while 42 stays 42
                    // with status 1.
                    long msgId = (Long) param;
                    int pushStatus = 0;
                    if (msgId < 0) {
                        msgId = -msgId;
                        pushStatus = 0;
                    } else {
                        pushStatus = 1;
                    }

                    sb.setLength(0);
                    sb.append("0017").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(msgId).append(COMMA) // 推送消息ID
                            .append(deviceInfo.deviceModel).append(COMMA) // 手机型号
                            .append(Util.getChanel()).append(COMMA)// 下载渠道
                            .append(pushStatus).append(COMMA); // 推送消息状态
                    // Like 0014, this row is posted at once instead of being appended, and it ends
                    // with a trailing comma.
                    UploadInTimeTask uploadLog = new UploadInTimeTask(
                            deviceInfo.IMEI, sb.toString());
                    threadRunQueue.add(getCurrentTimeMillis(), uploadLog);
                    break;

                /**
                 * ID：0018，功能：针对哪一个业务(Business)类型的哪一个功能(Function)的哪一个页面的哪一个产品编号
                 */
                case 18:
                    // param must be a String array of at least four elements: business, function,
                    // page ID and product number. A shorter array throws, and nothing is written.
                    String[] args = (String[]) param;
                    sb.setLength(0);
                    sb.append("0018").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(deviceInfo.deviceModel) // 用户设备型号
                            .append(COMMA).append(Util.getChanel()) // 当前软件的渠道号
                            .append(COMMA).append(userId).append(COMMA) // 用户ID
                            .append(args[0]).append(COMMA) // 业务类型ID
                            .append(args[1]).append(COMMA) // 功能类型ID
                            .append(args[2]).append(COMMA) // 页面统计ID
                            .append(args[3]); // 产品编号
                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0019，功能：写应用安装卸载信息
                 */
                case 19:
                    sb.setLength(0);
                    sb.append("0019").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(deviceInfo.deviceModel) // 用户设备型号
                            .append(COMMA).append(Util.getChanel())
                            .append(COMMA).append(userId).append(COMMA)
                            .append(param).append(COMMA)
                            .append(Util.getAppVersionCode());
                    writeLog(sb.toString(), true);
                    break;

                /**
                 * ID：0021,功能：记录用户执行的每个功能结果，统计交易成功和失败的比例
                 */
                case 21:
                    sb.setLength(0);
                    sb.append("0021").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.IMSI).append(COMMA) // IMSI号码
                            .append(deviceInfo.deviceModel) // 用户设备型号
                            .append(COMMA)
                            .append(deviceInfo.resolvingCapabilityString) // 客户端分辨率
                            .append(COMMA).append(Util.getChanel())
                            .append(COMMA).append(userId).append(COMMA)
                            .append(deviceInfo.appVersionString) // 版本号
                            .append(COMMA)
                            .append(SwiperManager.getInstance().loadSwiperType().getId().substring(2)) // 刷卡器类型
                            .append(COMMA).append(Parameters.swiperNo) // 刷卡器序列号
                            .append(COMMA).append(param);

                    writeLog(sb.toString(), true);
                    break;

                case 9999:
                    sb.setLength(0);
                    // Error rows have their own layout: no IMSI, the literal "1" as client flag,
                    // then the message passed as param, the channel and the user ID. upLoadStt
                    // writes these rows.
                    sb.append("9999").append(COMMA) // 类别ID
                            .append(sdf.format(new Date())).append(COMMA) // 时间
                            .append(deviceInfo.IMEI).append(COMMA) // IMEI号码
                            .append(deviceInfo.phoneNumber).append(COMMA) // 手机号码
                            .append(deviceInfo.deviceModel) // 用户设备型号
                            .append(COMMA).append(deviceInfo.osVersion) // 操作系统
                            .append(COMMA)
                            .append(deviceInfo.teleCompany).append(COMMA) // 运营商
                            .append(Util.getAppVersionCode()).append(COMMA) // 版本
                            .append("1") // 客户端标志
                            .append(COMMA).append(param) // 标志取值
                            .append(COMMA).append(Util.getChanel())
                            .append(COMMA).append(userId);
                    writeLog(sb.toString(), true);
                    break;
            }
        } catch (Exception e) {
            new Debugger().log(e);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * ClassName is a simple class name looked up in activityStatMap. Unmapped names are ignored,
     * and mapped ones become a 0011 row carrying the page ID.
     */
    public void statisticPV(String ClassName) {
        if (activityStatMap.containsKey(ClassName)) {
            writeLogByCategoryID(11, activityStatMap.get(ClassName));
            Log.d("err", "ClassName=" + ClassName + "   ___ID=" + activityStatMap.get(ClassName));
        }
    }

    /**
     * Writes the 0011 row on an AsyncTask background thread. getInstance is called again there, so
     * the row carries the user ID current at that moment. Exceptions are only logged.
     */
    public void statisticWritePVAsyn(final String categroyId) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Statistic.getInstance().writeLogByCategoryID(11, categroyId);
                } catch (Exception e) {
                    new Debugger().log(e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 功能说明：搜集设备信息
     */
    private void gatherDeviceInfo() {
        // Fills deviceInfo once, at construction. Each field falls back to "" when its source
        // gives null, so rows never contain "null" for these fields.
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationExtension
                .getInstance().getSystemService(
                        Context.TELEPHONY_SERVICE);

        deviceInfo.IMEI = Util.getIMEI();
        if (deviceInfo.IMEI == null) {
            deviceInfo.IMEI = "";
        }

        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber != null) {
            // Commas are removed because rows are comma-separated; a comma inside the number would
            // shift every later field.
            deviceInfo.phoneNumber = phoneNumber.replace(",", "");
        }
        deviceInfo.teleCompany = Util.getPhoneISP();
        String np = telephonyManager.getNetworkOperator();
        if (np != null) {
            // The default from Util.getPhoneISP is replaced by a one-letter code when the network
            // operator string starts with one of these prefixes. Any other prefix keeps the
            // default.
            if (np.startsWith("46000") || np.startsWith("46002")) {
                deviceInfo.teleCompany = "y";//移动
            } else if (np.startsWith("46001")) {
                deviceInfo.teleCompany = "l";//联通
            } else if (np.startsWith("46003")) {
                deviceInfo.teleCompany = "d";//电信
            }
        }
        deviceInfo.IMSI = Util.getIMSI();
        if (deviceInfo.IMSI == null) {
            deviceInfo.IMSI = "";
        }

        // A null Build.MODEL is already handled here, so the check below doesn't change the
        // result.
        deviceInfo.deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        if (deviceInfo.deviceModel == null) {
            deviceInfo.deviceModel = "";
        }
        // 用户设备的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ApplicationExtension
                .getInstance().getSystemService(
                        Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // Stored as width*height in pixels, e.g. 1080*1920.
        deviceInfo.resolvingCapabilityString = String.valueOf(dm.widthPixels)
                + '*' + String.valueOf(dm.heightPixels);

        PackageManager packageManager = ApplicationExtension
                .getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ApplicationExtension
                            .getInstance().getPackageName(), 0);
            // If the package lookup fails, the version name stays "".
            deviceInfo.appVersionString = packageInfo.versionName;
        } catch (Exception e) {
            new Debugger().log(e);
        }

        deviceInfo.osVersion = Util.getPhoneOSVersion();
        if (deviceInfo.osVersion == null) {
            deviceInfo.osVersion = "";
        }
        deviceInfo.language = ApplicationExtension.getInstance()
                .getResources().getConfiguration().locale.getLanguage();
        if (deviceInfo.language == null) {
            deviceInfo.language = "";
        }

        deviceInfo.connectType = Util.getNetworkStat();
    }

    /**
     * Posts one row at once with the device IMEI and falls back to appending it, encrypted, to the
     * log when the post does not succeed. The log copy goes out later in a .stt upload.
     */
    private class UploadInTimeTask implements Runnable {
        private String imei;
        private String info;

        public UploadInTimeTask(String Imei, String info) {
            this.imei = Imei;
            this.info = info;
        }

        @Override
        public void run() {
            boolean isSuccess = false;
            try {
                ResultForService rs;
                rs = CommonServiceManager.getInstance()
                        .insertStaticesInfo(imei, info);
                // Only a "0000" reply counts as success; any other code, or a null result that
                // throws below, leads to the fallback write.
                if ("0000".equals(rs.retCode)) {
                    isSuccess = true;
                }
                if (isSuccess) {
                    return;
                } else {
                    // writeLog takes writeLock, so a fallback row from a queue thread can't
                    // interleave with rows written elsewhere.
                    writeLog(info, true);
                }
            } catch (Exception e) {
                new Debugger().log(e);
                if (!isSuccess) {
                    // The fallback runs here too, so a thrown exception, as well as a non-"0000"
                    // reply, ends with the row saved locally.
                    writeLog(info, true);
                }
            }
        }
    }

    /**
     * 用户的设备信息
     */
    private class DeviceInfo {
        /**
         * Every field starts as "" and gatherDeviceInfo only replaces it with non-null values, so
         * rows show empty fields instead of "null".
         */
        public String IMEI = "";
        public String IMSI = "";
        public String phoneNumber = "";
        public String deviceModel = "";
        public String osVersion = "";
        public String appVersionString = "";
        public String teleCompany = "";
        public String teleCompanyNumber = "";
        public String language = "";
        public String resolvingCapabilityString = "";
        public String connectType = "";
    }

    /**
     * Returns null for a class name that is not in the map.
     */
    private String getActivityID(String classname) {
        return activityStatMap.get(classname);
    }

    /**
     * Writes a 0018 row only when both business and function differ from -1. activityId is a class
     * name, not a page ID; it is turned into one through activityStatMap.
     */
    public void StatisticPCode(int business, int function, String activityId,
                               String productNumber) {
        if ((business != -1) && (function != -1)) {
            String[] args = new String[4];
            args[0] = String.valueOf(business);
            args[1] = String.valueOf(function);
            // An unmapped class name gives null here, which StringBuilder appends as the text
            // "null" in the page ID field.
            args[2] = getActivityID(activityId);
            args[3] = productNumber;
            Util.log("err", Arrays.toString(args));
            writeLogByCategoryID(18, args);
        }
    }
}
