package com.chinamobile.iface;

import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.util.List;

/**
 * 蓝牙列表接口
 * 
 * 
 */
public interface BlueToothItemClick {
    /**
     * 列表项点击回调
     * 
     * @param blueTooths
     *            蓝牙列表
     * @param position
     *            列表坐标
     */
    public void itemClick(List<NLDevice> blueTooths, int position);

    /**
     * 退出
     */
    public void cancel();
}
