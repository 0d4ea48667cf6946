package com.fenvetix.android.swiper.adapter;

import com.fenvetix.cswiper6.bluetooth.TradeDetail;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Adds IC card, EMV and PBOC operations, AID and CA public key management, and second issuance on
 * top of the keyboard adapter.
 */
public interface ISwiperEmvAdapter extends ISwiperKeyboardAdapter {

	/**
	 * 拉卡拉pboc指令开始发卡
	 * 
	 * @param oaepPad UnionPay公钥
	 * @param moduleTypes 模块类型
	 */
	public void startSwiper(String oaepPad, ModuleType[] moduleTypes);
	
	/**
	 * 读卡返回的扩展数据
	 */
	public Map<String, Object> getSwipeCardExtendData();
	
	/**
	 * 取消读IC卡
	 */
	public void cancelCardRead();
	
	/**
	 * 取消emv刷卡过程
	 */
	public void cancelEmv(boolean cancelQPBOGOnline);
	
	/**
	 * 拉卡拉pboc流程金融交易
	 * 
	 * @param montaryAmount 交易金额
	 * @param emvprocess 指定交易内容
	 * @param requestEmvdata 指定委托交易
	 * @param ackOnlineResult 是否自动应答联机交易结果
	 */
	public void icTransfer(BigDecimal montaryAmount, int emvprocess, int requestEmvdata, boolean ackOnlineResult);
	
	/**
	 * 验证冰卡用户身份
	 * @param tac 公钥
	 * @param ac 应用密文
	 * @param issuercodetableindex IssuerCodeTable索引
	 */
	public void authority(String tac, String ac, String issuercodetableindex);
	
	/**
	 * PBOC流水
	 */
	public List<TradeDetail> fetchPbocLog();
	
	/**
	 * 添加AID
	 * @param aidConfig AIDConfig对象
	 */
	public void addAID(AIDConfig aidConfig);
	
	/**
	 * 删除AID
	 * @param aid AID
	 */
	public void deleteAID(byte[] aid);
	
	/**
	 * 清除所有AID配置数据
	 */
	public void clearAllAID();
	
	/**
	 * 添加RID对应的公钥数据
	 * @param rid RID
	 * @param caPublicKey CAPublicKey对象
	 */
	public void addCAPublicKey(byte[] rid, CAPublicKey caPublicKey);
	
	/**
	 * 根据RID和索引删除CA公钥
	 * @param rid RID
	 * @param index 索引
	 */
	public void deleteCAPublicKey(byte[] rid,int index);
	
	/**
	 * 根据RID清除CA公钥
	 * @param rid RID
	 */
	public void clearAllCAPublicKey(byte[] rid);
	
	/**
	 * Cancels a PIN entry that is waiting on the device.
	 */
	public void cancelPininput();
	/**
	 * 二次发卡
	 */
	public void doSecondIssuance(SecondIssuanceRequest request);

	/**
	 * Connection parameters are passed as a string array whose meaning is left to each
	 * implementation.
	 */
	public void setConnectParams(String[] params);

	/**
	 * These device-state callbacks have the same names as those the swiper adapters forward to
	 * their listeners.
	 */
	public void onDevicePlugged();

	public void onDeviceUnplugged();

	public void onNoDeviceDetected();

	public void onWaitingForDevice();
}
