/*
 * Reads data from a secure element through an ISE service: the list of application IDs under a set
 * of security domains, the free and total storage, the SEID, and account data for a chosen
 * application. Each public query checks the connection, opens a session on the first reader, opens
 * a logical channel, sends APDUs and parses the TLV replies, and closes the session in a finally
 * block. fetchAidList fills aidKeyMap, and fetchSpecifiedStorageSize later uses that map to pick
 * its channel, so the list should be fetched first. fetchAcctInfo also builds a field-55 block
 * from a fixed tag list.
 */
package com.chinamobile.controller;

import android.content.Context;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.chinamobile.bluetoothapi.impl.Const;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.nfc.SEServiceFactory;
import com.newland.me.ConnUtils;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.tlv.TLVMsg;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceController {
	
	/**
	 * 安全域AID列表
	 */
	private static List<String> ssdList = new ArrayList<String>();
	/**
	 * 55域数据标签
	 */
	private static List L_55TAGS = new ArrayList();
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceController.class);
	static {
		// The order of this list is the order pack55Data writes the tags, and tags the card does
		// not supply are left out.
		L_55TAGS.add(0x9f26);
		L_55TAGS.add(0x9f27);
		L_55TAGS.add(0x9f10);
		L_55TAGS.add(0x9f37);
		L_55TAGS.add(0x9f36);
		L_55TAGS.add(0x95);
		L_55TAGS.add(0x9a);
		L_55TAGS.add(0x9c);
		L_55TAGS.add(0x9f02);
		L_55TAGS.add(0x5f2a);
		L_55TAGS.add(0x82);
		L_55TAGS.add(0x9f1a);
		L_55TAGS.add(0x9f03);
		L_55TAGS.add(0x9f33);
		L_55TAGS.add(0x9f74);
		L_55TAGS.add(0x9f34);
		L_55TAGS.add(0x9f35);
		L_55TAGS.add(0x9f1e);
		L_55TAGS.add(0x84);
		L_55TAGS.add(0x9f09);
		L_55TAGS.add(0x9f41);
		L_55TAGS.add(0x91);
		L_55TAGS.add(0x71);
		L_55TAGS.add(0x72);
		L_55TAGS.add(0xdf31);
		L_55TAGS.add(0x9f63);
		L_55TAGS.add(0x8a);
		L_55TAGS.add(0xdf32);
		L_55TAGS.add(0xdf33);
		L_55TAGS.add(0xdf34);

		ssdList.add("00");
		ssdList.add("");
		ssdList.add("");
	}
	public ISEService iseService;

	/**
	 * Const.setParams runs before the service is created so the parameters are in place when
	 * SEServiceFactory builds it; until the service reports itself connected, most queries throw
	 * DeviceRTException -102.
	 */
	public DeviceController(SeServiceType type, Map<String, String> params, Context context, ISEService.CallBack callBack) {
		// param init
		Const.setParams(params);
		// ise server conn
		iseService = SEServiceFactory.newInstance(type, context, callBack);
	}

	private boolean isConnect() {
		return iseService == null ? false : iseService.isConnected();
	}

	public List<byte[]> fetchAidList() throws Exception {
		// 接口保护
		if (!isConnect()) {
			throw new DeviceRTException(-102, "iseService is not init!");
		}
		
		IReader reader[] = iseService.getReaders();
		if (reader.length < 1) {
			return null;
		}
		ISession session = null;
		try {
			this.aidKeyMap = new HashMap<String, String>();
			List<byte[]> aidList = new ArrayList<byte[]>();
			session = reader[0].openSession();
			for (String ssd : ssdList) {
				IChannel channel;
				try {
					channel = session.openLogicalChannel(ISOUtils.hex2byte(ssd));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				
				// The reply is split three ways: the last two bytes are the status word, the first
				// two bytes are dropped, and the rest is kept as TLV data; a reply shorter than
				// four bytes makes the array size negative.
				byte []resp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, 0x2F, 0x00, 0x00});
				byte []respSW = new byte[2];
				System.arraycopy(resp, resp.length-2, respSW, 0, 2);
				byte []respTlv = new byte[resp.length - 4];
				System.arraycopy(resp, 2, respTlv, 0, respTlv.length);
						
				// While the status is 0x6310 the same command is sent again with P2 0x01. Each
				// follow-up reply with status 0x6310 or 0x9000 has all but its last two bytes
				// appended, and any other status ends the loop without appending.
				while (Arrays.equals(respSW, new byte[]{0x63, 0x10})){
					byte []temResp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, 0x2F, 0x01, 0x00});
					System.arraycopy(temResp, temResp.length-2, respSW, 0, 2);
					if (Arrays.equals(respSW, new byte[]{0x63, 0x10}) || Arrays.equals(respSW, new byte[]{(byte) 0x90, 0x00})){
						int len = temResp.length - 2;
						respTlv = appendResponse(respTlv, temResp, len);
					}
				}		
					
				TLVPackage tlvPackage1 = unpackData(respTlv);
					
				byte []tlv61 = tlvPackage1.getValue(0x61);
				TLVMsg tlvMsg2;
				do {
					// Entries of five bytes or less are ignored. For longer ones the first byte is
					// the AID length, read as unsigned through its hex text: 0x08 gives 8, so
					// bytes 1 to 8 are the AID, and 0xA0 gives 160.
					if (tlv61 != null && tlv61.length > 5) {
						byte []l = new byte[]{tlv61[0]};
						int lenghth = Integer.parseInt(ISOUtils.hexString(l), 16);
						byte []aid = new byte[lenghth];
						System.arraycopy(tlv61, 1, aid, 0, aid.length);
						aidList.add(aid);
						// Maps the AID's upper-case-or-not hex text to the security domain string
						// it was found under; a later duplicate AID overwrites the earlier domain.
						this.aidKeyMap.put(ISOUtils.hexString(aid), ssd);
					}
						
					// Walks the remaining entries that findNextTLV returns until it gives null;
					// tlv61 keeps its old value when it does, but the loop then exits.
					tlvMsg2 = tlvPackage1.findNextTLV();
					if (tlvMsg2 != null){
						tlv61 = tlvMsg2.getValue();
					}
				} while (tlvMsg2 != null);
			}
			return aidList;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * 查询某应用的剩余空间存储信息
	 * 
	 * @throws IOException
	 */
	public Integer fetchSpecifiedStorageSize(byte[] reqAid) throws IOException {
		if (!isConnect()) {
			throw new DeviceRTException(-102, "iseService is not init!");
		}
		
		//得到ISE的Reader
		IReader reader[] = iseService.getReaders();
		if(reader.length<1){
			return null;
		}
		ISession session = null;
		try {
			//开启Session
			session = reader[0].openSession();
			//根据主机选择的AID,发送提取指令
			IChannel channel;
			// Without a prior fetchAidList the channel is opened with a single zero byte;
			// otherwise with the domain recorded for reqAid.
			if (this.aidKeyMap == null) {
				channel = session.openLogicalChannel(new byte[1]);
			} else {
				channel = session.openLogicalChannel(ISOUtils.hex2byte(this.aidKeyMap.get(ISOUtils.hexString(reqAid))));
			}
			byte []resp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, 0x2F, 0x00, 0x00});
			byte []respSW = new byte[2];
			System.arraycopy(resp, resp.length-2, respSW, 0, 2);
			byte []respTlv = new byte[resp.length - 4];
			System.arraycopy(resp, 2, respTlv, 0, respTlv.length);
					
			while (Arrays.equals(respSW, new byte[]{0x63, 0x10})){
				byte []temResp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, 0x2F, 0x01, 0x00});
				System.arraycopy(temResp, temResp.length-2, respSW, 0, 2);
				if (Arrays.equals(respSW, new byte[]{0x63, 0x10}) || Arrays.equals(respSW, new byte[]{(byte) 0x90, 0x00})){
					int len = temResp.length - 2;
					respTlv = appendResponse(respTlv, temResp, len);
				}
			}		
			//解析应答数据，得到剩余空间存储信息
			TLVPackage tlvPackage1 = unpackData(respTlv);
			
			//解析应答TLV数据,逐个读取tag=0x61的数据
			TLVMsg tlvMsg1 = tlvPackage1.find(0x61);		
			do {
				if (tlvMsg1 != null && tlvMsg1.getValue().length > 5) {
					byte []tlv61 = tlvMsg1.getValue();
					byte []l = new byte[]{tlv61[0]};
					int length = Integer.parseInt(ISOUtils.hexString(l), 16);
					byte []aid = new byte[length];
					System.arraycopy(tlv61, 1, aid, 0, aid.length);
					// Bytes after the AID are summed as two-byte big-endian words: 01 00 00 20
					// gives 0x0100 + 0x0020 = 288. An odd trailing byte is dropped by the integer
					// division.
					byte []storageSize = new byte[tlv61.length - 1 - aid.length];
					System.arraycopy(tlv61, 1 + aid.length, storageSize, 0, storageSize.length);
					int temp = 0;
					for (int i = 0;i < storageSize.length/2; i++){
						byte []st = new byte[]{storageSize[2 * i], storageSize[2 * i + 1]};
						temp = temp + Integer.parseInt(ISOUtils.hexString(st), 16);
					}
					// Returns the sum for the first entry whose AID equals reqAid; if none match,
					// the method falls through to return null.
					if (Arrays.equals(reqAid, aid)){
						return temp;
					}
				}
				tlvMsg1 = tlvPackage1.findNextTLV();
			} while (tlvMsg1 != null);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return null;		
	}
	
	/**
	 * 查询存储空间的总容量
	 * 
	 * @return 总容量
	 */
	public Integer fetchTotalStorage() throws IOException {
		//参数校验
		if (!isConnect()) {
			throw new DeviceRTException(-102, "iseService is not init!");
		}
		
		//得到ISE的Reader
		IReader reader[] = iseService.getReaders();
		if(reader.length<1){
			return null;
		}		
		ISession session = null;
		try {
			//开启Session
			session = reader[0].openSession();
			//开启ISD
			IChannel channel = session.openLogicalChannel(new byte[1]);
			//获取RespAPDU
			byte []resp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, (byte) 0xFF, 0x20, 0x00});
			//取状态字
			byte []temp = new byte[2];
			// The status word must be 0x9000, otherwise DeviceInvokeException is thrown. The data
			// is then taken from byte 2 up to the status word, as in fetchAidList.
			System.arraycopy(resp, resp.length-2, temp, 0, 2);
			
			if (!Arrays.equals(temp, new byte[]{}) && !Arrays.equals(temp, new byte[]{(byte) 0x90, 0x00})){
				throw new DeviceInvokeException("");
			}
					
			byte []respTlv = new byte[resp.length - 4];
			System.arraycopy(resp, 2, respTlv, 0, respTlv.length);
			
			TLVPackage tlvPackage = unpackData(respTlv);
			
			//解析应答TLV数据,以获得返回的tag=0x82
			TLVMsg tlvMsg = tlvPackage.find(0x82);
			if (tlvMsg != null) {
				byte []storageSize = tlvMsg.getValue();
				// The whole 0x82 value is read as one big-endian number: 00 01 00 00 gives 65536.
				// A value above 0x7FFFFFFF makes Integer.parseInt throw NumberFormatException.
				return Integer.parseInt(ISOUtils.hexString(storageSize), 16);
			}
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return null;	
		
	}
	
	/**
	 * 获取持卡人账号信息，包括二磁道信息、卡号、有效期、余额等
	 * 
	 * @throws IOException
	 */
	public AccountInfo fetchAcctInfo(byte[] reqAid) throws IOException {
		if (!isConnect()) {
			throw new DeviceRTException(-102, "iseService is not init!");
		}
		
		//得到ISE的Reader
		IReader reader[] = iseService.getReaders();
		if(reader.length<1){
			return null;
		}
		//Session初始化 
		ISession session = null;
		AccountInfo acctInfo = new AccountInfo();	
		// Starts empty so the field-55 block can be built even when neither record below returns
		// data.
		byte []data55tag = new byte[]{};
		try {
			//开启Session
			session = reader[0].openSession();
			//根据主机选择的AID,发送提取指令
			IChannel channel = session.openLogicalChannel(reqAid);
			//获取账号信息
			byte[] cmd = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x01, 0x14, 0x00};
			TLVMsg tlvMsg = fetchTlvMsg(channel, cmd, 0x70);
			if (tlvMsg != null){
				byte []acctTlv = tlvMsg.getValue();
				TLVPackage acctTlvPackage = ISOUtils.newTlvPackage();
				acctTlvPackage.unpack(acctTlv);
						
				//设置卡号、版本、币种、有效期
				acctInfo.setAcctNo(acctTlvPackage.getString(0x5A));
				acctInfo.setAppVer(acctTlvPackage.getString(0x9F08));
				acctInfo.setCurrencyCode(acctTlvPackage.getString(0x5F28));
				acctInfo.setExpiredDate(acctTlvPackage.getString(0x5F24));
				
			}
			
			//get balance 
			byte []respTemp = channel.transmit(new byte[]{(byte) 0x80, (byte) 0xCA, (byte) 0x9F, (byte) 0x79, 0x00});
					
			// The balance reply is taken without checking its status word; only the last two bytes
			// are removed before unpacking.
			byte []respTlvData = new byte[respTemp.length - 2];
			System.arraycopy(respTemp, 0, respTlvData, 0, respTlvData.length);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			tlvPackage.unpack(respTlvData);
		
			String balance = tlvPackage.getString(0x9F79);
			if (balance != null){
				// The balance text is read in cents and scaled to two decimals with half-up
				// rounding: 000000012345 becomes 123.45. Text that is not a number makes
				// BigDecimal throw NumberFormatException.
				BigDecimal balanceTemp = new BigDecimal(balance).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
				acctInfo.setBalance(balanceTemp);
			}
			
			//二磁道信息
			cmd = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x01, 0x0C, 0x00};
			tlvMsg = fetchTlvMsg(channel, cmd, 0x70);
			if (tlvMsg != null) {
				byte []trackDataTlv = tlvMsg.getValue();		
				TLVPackage trackDataTlvPackage = ISOUtils.newTlvPackage();
				trackDataTlvPackage.unpack(trackDataTlv);
				acctInfo.setSecondTrackData(trackDataTlvPackage.getValue(0x57));
			
			}
			  
			//卡序列号
			cmd = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x04, 0x14, 0x00};
			tlvMsg = fetchTlvMsg(channel, cmd, 0x70);
			if (tlvMsg != null) {
				byte []cardDataTlv = tlvMsg.getValue();
				TLVPackage cardDataTlvPackage = ISOUtils.newTlvPackage();
				cardDataTlvPackage.unpack(cardDataTlv);
				
				acctInfo.setCardSequenceNumber(cardDataTlvPackage.getString(0x5F34));
				// This record's TLV bytes are the first part of the field-55 source; the record
				// read next is appended after them.
				data55tag = cardDataTlv;
			}
			
			//get 9f63
			cmd = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x03, 0x14, 0x00};
			TLVMsg tlv9f63 = fetchTlvMsg(channel, cmd, 0x70);
			if (tlv9f63 != null){
				byte []cardDataTlv = tlv9f63.getValue();
				if (data55tag == null){
					data55tag = cardDataTlv;
				}else{
					byte[] temp = new byte[cardDataTlv.length + data55tag.length];
					System.arraycopy(data55tag, 0, temp, 0, data55tag.length);
					System.arraycopy(cardDataTlv, 0, temp, data55tag.length, cardDataTlv.length);
					data55tag = temp;
				}
			}
			
			//55域数据
			TLVPackage pack55Tlv = ISOUtils.newTlvPackage();
			// The joined records are unpacked together, and only the tags in L_55TAGS are copied
			// out in that list's order.
			pack55Tlv.unpack(data55tag);
			byte []pack55Data = pack55Data(pack55Tlv, L_55TAGS);
			
			acctInfo.setArea55Data(pack55Data);

		} finally {
			if (session != null) {
				session.close();
			}
		}
		return acctInfo;
	}

	/**
	 * Drops the last two bytes of the reply as the status word without checking them, unpacks the
	 * rest, and returns the entry with tag id, or null when it is absent.
	 */
	private TLVMsg fetchTlvMsg(IChannel channel, byte[] cmd, int id) throws IOException {
		byte []resp = channel.transmit(cmd);
		byte []temp = new byte[resp.length - 2];
		System.arraycopy(resp, 0, temp, 0, temp.length);
		
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		tlvPackage.unpack(temp);
		TLVMsg tlvMsg1 = tlvPackage.find(id);
		return tlvMsg1;

	}

	/**
	 * 拼响应指令返回的TLV数据
	 */
	private static byte[] appendResponse(byte[] dst, byte[] src, int n){
		// Keeps all of dst and then the first n bytes of src; callers pass n as the reply length
		// minus two, so the status word is left out.
		byte []temp = new byte[dst.length + n];
		System.arraycopy(dst, 0, temp, 0, dst.length);
		System.arraycopy(src, 0, temp, dst.length, n);
		return temp;
	}
	
	/**
	 * 查询某应用的详细信息
	 * 
	 * @param aid
	 *            应用ID，通过 fetchAidList获取
	 * @throws IOException
	 */
	public byte[] fetchSpecifiedAidDetail(byte[] aid) throws IOException {
		// Unlike the other queries, a missing connection returns null here instead of throwing.
		if (!isConnect()) {
			return null;
		}
		
		//得到ISE的Reader
		IReader reader[] = iseService.getReaders();
		if(reader.length<1){
			return null;
		}
		//Session初始化 
		ISession session = null;
		try {
			//开启Session
			session = reader[0].openSession();
			//根据主机选择的AID,发送提取指令
			IChannel channel = session.openLogicalChannel(aid);
			//返回选择应用时的应答数据
			return channel.getSelectResponse();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * 查询SE的SEID
	 */
	public byte[] fetchSeid() throws IOException {
		//参数校验
		if (!isConnect()) {
			throw new DeviceRTException(-102, "iseService is not init!");
		}
		
		//得到ISE的Reader
		IReader reader[] = iseService.getReaders();
		if(reader.length<1){
			return null;
		}
		ISession session = null;
		//Session初始化 
		try{
			//开启Session
			session = reader[0].openSession();
			//开启ISD
			IChannel channel = session.openLogicalChannel(new byte[1]);
			//获取RespAPDU
			byte []resp = channel.transmit(new byte[]{(byte) 0x80, (byte)0xCA, 0x00, 0x45, 0x00});
			//取状态字
			byte []temp = new byte[2];
			System.arraycopy(resp, resp.length-2, temp, 0, 2);
					
			// Any status other than 0x9000 throws DeviceInvokeException; the returned SEID is the
			// value of tag 0x45, or whatever getValue gives when that tag is missing.
			if (!Arrays.equals(temp, new byte[]{(byte) 0x90, 0x00})){
				throw new DeviceInvokeException("");
			}
					
			byte []respTlv = new byte[resp.length - 2];
			System.arraycopy(resp, 0, respTlv, 0, respTlv.length);
			TLVPackage tlvPackage1 = ISOUtils.newTlvPackage();
			tlvPackage1.unpack(respTlv);			
					
			return tlvPackage1.getValue(0x45);
		}finally{
			if (session != null){
				session.close();
			}
		}
		
	}
	
	  /**
	   * TLV解包
	   * 
	   */
	  private TLVPackage unpackData(byte []val){
		  // Prepends tag byte 0x60, so the leading bytes of val are read as the length of one
		  // wrapping TLV. The wrapped value is then unpacked into the same package. The loop only
		  // prints each entry to standard output.
		  byte []newVal = new byte[val.length + 1];
		  newVal[0] = (byte)0x60;
		  System.arraycopy(val, 0, newVal, 1, val.length);
		  TLVPackage msgpackage1 = ISOUtils.newTlvPackage();
		  msgpackage1.unpack(newVal);
		  msgpackage1.unpack(msgpackage1.getValue(0x60));
		  TLVPackage msgpackage = ISOUtils.newTlvPackage();
		    for (final Enumeration<TLVMsg> enumer = msgpackage1.elements(); enumer
		            .hasMoreElements();) {
		        final TLVMsg tmp = enumer.nextElement();
		        if(tmp==null){
		            continue;
		        }
		        System.out.println("[tag]:0x"+Integer.toHexString(tmp.getTag())+",[len]:"+ISOUtils.hexString(tmp.getL())+",[value]:"+(tmp.getValue()==null?"null":ISOUtils.hexString(tmp.getValue())));
		    }
		  return msgpackage1;
	  }
	  
	  private byte[] pack55Data(TLVPackage externalPackage, List<Integer> tags){
		  TLVPackage pckg = ISOUtils.newTlvPackage();
		  // Each tag is looked up separately. A missing tag or one that throws is skipped, so one
		  // bad entry does not stop the rest from being packed.
		  for (Integer i : tags) {
			try{
				byte []temp = externalPackage.getValue(i);
				if (temp != null){
					pckg.append(i, temp);
				}
			}catch(Exception ex){}
		  }
		  return pckg.pack();
	  }
	  
	  public void disconnectBluetooth(){
		  // Disconnects through ConnUtils' device manager rather than through iseService.
		  ConnUtils.getDeviceManager().disconnect();
	  }
	  
	  public ISEService getIseService(){
		  return iseService;
	  }
	  
	  /**
	   * Null until fetchAidList runs, and replaced by a new map on each of those calls; keys are
	   * AID hex text and values are the security domain strings from ssdList.
	   */
	  private Map<String, String> aidKeyMap = null;
}
