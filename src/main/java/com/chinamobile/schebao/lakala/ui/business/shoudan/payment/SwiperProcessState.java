package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

/**
 * States passed to the callback; onTimeout decides between swipe and PIN timeout from
 * WAITING_FOR_CARD_SWIPE and WAITING_FOR_PIN_INPUT. NORMAL is the starting state.
 */
public enum SwiperProcessState {
    DEVICE_UNPLUGGED,   // 刷卡器移除
    DEVICE_PLUGGED,     // 刷卡器 插入
    SWIPE_TIMEOUT,      // 刷卡超时
    SWIPE_END,          // 刷卡结束
    PIN_INPUT_TIMEOUT,  // 密码输入超时
    WAITING_FOR_CARD_SWIPE, // 等待被刷
    WAITING_FOR_PIN_INPUT,  // 等待 PIN 输入状态
    RND_ERROR,  //RND异常
    NORMAL,     // 刷卡器运行中  普通状态
    PIN_INPUT_COMPLETE, // 密码输入完成
    EMV_FINISH

}
