/*
 * Drives a card-swipe reader over a UART link with a framed request/reply protocol. Most command
 * methods clear the shared readData and cBuffer fields, then call translate, which packs a frame
 * with the shared HandleProtocol, writes it, reads the reply and leaves the payload in cBuffer.
 * The command method then decodes cBuffer into a string, a number, a flag or raw bytes. translate
 * is synchronized, tries up to three times, joins replies that arrive in pieces, and raises the
 * shared packageId when the device reports a repeated id. The swipe-result and test-result methods
 * do not send a request: they poll with Uart.ReadFromUart and acknowledge each frame they receive.
 */
package com.fenvetix.lphone.util;

import com.fenvetix.lphone.protocol.HandleProtocol;
import com.uart.jnilib.Uart;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 刷卡器通讯工具类
 *
 */
public class CorresponseUtil {
	
	/**
	 * Writes a bare frame with command byte 2 directly through Uart, with no retry and no parsing.
	 * Any non-empty reply counts as the device being present.
	 */
	public static boolean isPresent(int packageId) {
		boolean isPresent = false;
		byte[] pack = handleProtocol.packProtocol((byte)packageId, (byte)2, null);
		try {
			log.print(TAG, "设备是否存在请求报文"+bcdBytes2Str(pack));
			readData = Uart.WriteAndRead(pack,30,1000, 40);
			if(readData != null && readData.lReadLen > 0){
				log.print(TAG,"设备是否存在应答报文"+bcdBytes2Str(readData.caReadBuf));
				Uart.read(30, 1000, 40);
				isPresent = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isPresent;
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public static String getVersion(int packageId){
		String version = null;
		StringBuffer varsion = null;
		cBuffer = null;
		readData = null;
		try {
			log.print(TAG, packageId+"包长度"+CorresponseUtil.packageId);
			// The reply payload needs at least six bytes, read as three pairs. Each nibble is
			// printed as a decimal number.
			int result = translate(packageId, CMD_TO_VERSION , null,30);
			if(result == 0){
				if(cBuffer != null && cBuffer.length >= 6){
					varsion = new StringBuffer();
					// For 0x12 0x34 the first field is "1234,". A nibble above 9 prints as two
					// digits, so 0x1A gives "110".
					int v_h = (cBuffer[0] >> 4) & 0x0F;
					int v_ml = cBuffer[0] & 0x0F;
					int v_mh = (cBuffer[1] >> 4) & 0x0F;
					int v_l = cBuffer[1] & 0x0F;
					
					varsion.append(v_h+""+v_ml+v_mh+v_l+",");
					
					int mh_h = (cBuffer[2] >> 4) & 0x0F;
					int mh_l = cBuffer[2] & 0x0F;
					int ml_h = (cBuffer[3] >> 4) & 0x0F;
					int ml_l = cBuffer[3] & 0x0F;
					
					// For 0x10 0x23 this field is "1.02 Build 03,". The zero pad applies only when
					// the last nibble is below 10, so 0x2F gives "Build 15".
					if(ml_l < 10)
						varsion.append(mh_h+"."+mh_l+ml_h+" "+"Build 0"+ml_l+",");
					else
						varsion.append(mh_h+"."+mh_l+ml_h+" "+"Build "+ml_l+",");
					
					int sh_h = (cBuffer[4] >> 4) & 0x0F;
					int sh_l = cBuffer[4] & 0x0F;
					int sl_h = (cBuffer[5] >> 4) & 0x0F;
					int sl_l = cBuffer[5] & 0x0F;
					
					if(sl_l < 10)
						varsion.append(sh_h+"."+sh_l+sl_h+" "+"Build 0"+sl_l+",");
					else
						varsion.append(sh_h+"."+sh_l+sl_h+" "+"Build "+sl_l+",");
				}
			}
			
			// The string keeps a trailing comma after the third field. null is returned when the
			// command fails or the payload is short.
			if(varsion != null){
				version = varsion.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return version;
	}

	public static String getKsn(int packageId){
		String ksn = null;
		readData = null;
		cBuffer = null;
		try {
			// The KSN is the uppercase hex of the whole payload, so bytes 0x01 0xAB give "01AB".
			int result = translate(packageId, CMD_TO_KSN, null, 30);
			if(result == 0){
				if(cBuffer != null && cBuffer.length > 0){
					ksn = bcd2Str(cBuffer);
					log.print(TAG, cBuffer.length+"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ksn;
	}
	
	public static void setOutOfCtrlTimer(int packageId,int Mtime){
		
		try {
			// Splits the value big-endian into four bytes: 60000 (0x0000EA60) is sent as 00 00 EA
			// 60. The result of translate is discarded.
			int h = (Mtime >> 24) & 0xFF;
			int z = (Mtime >> 16) & 0xFF;
			int l = (Mtime >> 8) & 0x00FF;
			int end = Mtime & 0xFF;
			byte[] array = new byte[]{
				(byte) h,
				(byte) z,
				(byte) l,
				(byte) end
			};
			translate(packageId, CMD_TO_SETTIME, array, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getOutOfCtrlTimer(int packageId){
		int times = 0;
		try {
			// 0x10 is 16, the value of CMD_TO_GETTIME. cBuffer is not cleared first, but it is
			// only read when result is 0, and translate has assigned it whenever that happens.
			int result = translate(packageId, 0x10, null, 30);
			if(result == 0){
				if(cBuffer != null && cBuffer.length >= 4){
					int[] timeBytes = new int[4];
					for(int i=0;i< 4;i++){
						// Masking stops sign extension: byte 0xEA is -22 and becomes 234. Bytes 00
						// 00 EA 60 rebuild 60000. 0 is returned on failure or when the payload is
						// shorter than four bytes.
						timeBytes[i] = cBuffer[i] & 0xFF;
					}
					times = (timeBytes[0] << 24) | (timeBytes[1] << 16) | (timeBytes[2] << 8) | timeBytes[3];
					log.print(TAG, times+"chaoshi");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}
	
	public static String getSerial(int packageId){
		
		String serial = null;
		readData = null;
		cBuffer = null;
		try {
			int result = translate(packageId, CMD_TO_SERIAL, null, 36);
			if(result == 0){
				if(cBuffer != null && cBuffer.length > 0){
					byte[] backup = new byte[]{
							(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
							(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF
					};
					// A payload of exactly fourteen 0xFF bytes is returned as hex. Any other
					// payload, including 0xFF runs of another length, is decoded as UTF-8 text.
					if(Arrays.equals(cBuffer, backup)){
						serial = bcd2Str(cBuffer);
					}else{
						try {
							serial = new String(cBuffer,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}
	
	/**
	 * 启动刷卡
	 * @return
	 */
	public static boolean startCSwiper(int packageId){
		
		readData = null;
		cBuffer = null;
		try {
			// Only a protocol code of 0 gives true. An exception from translate, such as lost
			// continuation data, gives false.
			int result = translate(packageId, CMD_TO_CSWIPER, null, 20);
			if(result == 0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
		
	/**
	 * Parses each frame as a CMD_TO_CSWIPERRESULT request. A code of 0 ends with success, 2 means
	 * the frame is split, and 1 keeps polling. Only reads that return data advance index, so at
	 * most three frames are parsed, while empty reads keep the loop waiting.
	 */
	public static boolean getCSwiperResult(int packageId){
		boolean isOver = false;
		int progress = 1;
		readData = null;
		int index = 0;
		try {
			while(1== progress && index < 3){
				//读取刷卡阶段信息
				readData = Uart.ReadFromUart(20, 1000, 40);
				if(readData !=null && readData.lReadLen > 0){
					log.print(TAG, progress+"");
					progress = handleProtocol.unpackageRequest(readData.caReadBuf,(byte)CMD_TO_CSWIPERRESULT, (byte)packageId);
					log.print(TAG, "解析结果："+progress);
					if(2 == progress){
						byte backup[] = readData.caReadBuf;
						// The saved first chunk is joined with the next read and parsed again. If
						// that read is null, progress stays 2 and the loop ends.
						readData = Uart.ReadFromUart(20, 1000, 40);
						if(readData != null && readData.caReadBuf != null){
							byte[] data_pay = appendRead(backup, readData);
							progress = handleProtocol.unpackageRequest(data_pay,(byte)CMD_TO_CSWIPERRESULT, (byte)packageId);
						}
					}
					// This payload feeds both the reply frame and the final check.
					cBuffer = handleProtocol.getBuffer();
					index++;
				}
				log.print(TAG, progress+"");
				if(progress == 0){
					// On completion, an acknowledgement frame with 0x41 and status 0 is written
					// back.
					byte[] progressBuffer = handleProtocol.packResponse((byte) packageId, (byte)CMD_TO_CSWIPERRESULT, (byte)0x41, (byte) 0, null);
					Uart.WriteToUart(progressBuffer);
				}else{
					if(readData != null){
						byte[] comeback = null;
						// Otherwise a 0x45 frame carrying the first payload byte is sent. comeback
						// stays null when there is no payload.
						if(cBuffer != null && cBuffer.length > 0)
							comeback = handleProtocol.packResponse((byte) packageId, (byte)0x00, (byte)0x45, cBuffer[0], null);
						
						if(comeback != null)
							log.print("handleProtocol", "发送应答报文:"+bcdBytes2Str(comeback));
						Uart.WriteToUart(comeback);
					}
				}
				if(readData == null){
					Thread.sleep(1000);
				}
			}
			// True only for a finished exchange whose payload starts with a non-zero byte followed
			// by zero. For example, 01 00 gives true and 00 00 gives false.
			isOver =  progress == 0 && cBuffer != null && cBuffer.length > 1 && cBuffer[0] != 0 && cBuffer[1] == 0;		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			
		return isOver;
	}

	public static String getResultData(int packageId){
		
		String data = null;
		StringBuffer track = null;
		readData = null;
		cBuffer = null;
		try {
			// Decoded layout: byte 0, KSN in bytes 1-8, bytes 9-11, random in bytes 12-19, card
			// digits in bytes 20-24, two bytes at 25-26, a name length and name, then the
			// remainder.
			int result = translate(packageId, CMD_TO_DATA, null, 400);
			if(result == 0){
				if(cBuffer != null && cBuffer.length > 0){
					
					log.print(TAG, "磁道数据"+cBuffer.length);
					// Any exception thrown here or below is caught at the end. The method then
					// returns null, because data is only set once the string is complete.
					if(cBuffer.length < 28)
						throw new Exception("数据长度错误");
					
					track = new StringBuffer();
					// Single bytes are written as signed decimals, so 0x81 appears as -127.
					track.append(Byte.toString(cBuffer[0])+",");
					
					//ksn
					byte[] mksn = new byte[8];
					System.arraycopy(cBuffer, 1, mksn, 0, 8);
					track.append(bcd2Str(mksn)+",");
					
					track.append(Byte.toString(cBuffer[9])+",");
					track.append(Byte.toString(cBuffer[10])+",");
					track.append(Byte.toString(cBuffer[11])+",");
					
					//random
					byte[] random = new byte[8];
					System.arraycopy(cBuffer, 12, random, 0, 8);
					track.append(bcd2Str(random)+",");
					
					//获取卡号（中间部分以X掩盖）
					for(int i=0;i<3;i++){
						// Bytes 20-22 give the first six digits and bytes 23-24 the last four,
						// with eight X between them: 12 34 56 and 78 90 yield 123456XXXXXXXX7890.
						int LL = (cBuffer[i+20] & 0X0F);
						int HH = (cBuffer[i+20] >> 4) & 0x0F;
						track.append(HH+""+LL);
					}
					track.append("XXXXXXXX");
					
					for(int n=0;n<2;n++){
						int LL = (cBuffer[n+23] & 0X0F);
						int HH = (cBuffer[n+23] >> 4) & 0x0F;
						track.append(HH+""+LL);
					}
					
					int Y_L = (cBuffer[25] & 0X0F);
					int Y_H = (cBuffer[25] >> 4) & 0x0F;
					// Bytes 25 and 26 form one field, so 0x25 0x12 gives ",2512,".
					track.append(","+Y_H+""+Y_L);
					
					int M_L = (cBuffer[26] & 0X0F);
					int M_H = (cBuffer[26] >> 4) & 0x0F;
					track.append(M_H+""+M_L+",");
					
					//获取姓名
					byte[] opc = null;
					int opcLen = 0;
					int opcLenP = 27;
					int opcDataP = 28;
					// When both bytes are 0xFF (-1 as signed), the name length moves from index 27
					// to 29 and its data from 28 to 30.
					if(-1 == cBuffer[25] && -1 == cBuffer[26]){
						opcLenP = 29;
						opcDataP = 30;
					}
					if(cBuffer.length <= opcLenP)
						throw new Exception("数据长度错误");
					// The length is read unsigned (0-255), and both checks keep the copy inside
					// the payload. A zero length leaves an empty field.
					opcLen = cBuffer[opcLenP] & 0xFF;
					if(opcDataP + opcLen > cBuffer.length)
						throw new Exception("数据长度错误");
					if(opcLen > 0){
						opc = new byte[opcLen];
						System.arraycopy(cBuffer, opcDataP, opc, 0, opcLen);
					}
					if(null != opc){
						try {
							track.append(new String(opc,"UTF-8")+",");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						track.append(",");
					}
					
					//加密磁道数据
					byte[] trackData = new byte[cBuffer.length - opcLen - opcDataP];
					System.arraycopy(cBuffer, opcDataP + opcLen, trackData, 0, trackData.length);
					track.append(bcd2Str(trackData));
				}
			}
			
			if(track != null){
				data = track.toString();
				log.print(TAG,data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	/**
	 * 停止刷卡
	 */
	public static void stopCSwiper(int packageId){
		readData = null;
		cBuffer = null;
		try {
			// translate treats a stop reply whose second byte is 1 as success, but the outcome is
			// discarded here.
			translate(packageId, CMD_TO_STOP, null, 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生成随机数
	 * @param len 需要生成的随机数长度
	 * @return
	 */
	public static byte[] getRandom(int len, int packageId){
		byte[] random = null;
		readData = null;
		cBuffer = null;
		try {
			// The length travels as one byte, so 256 wraps to 0. The array returned is the payload
			// itself.
			int result = translate(packageId, CMD_TO_RANDOM, new byte[]{(byte)len}, 30);
			if(result == 0 && cBuffer!= null && cBuffer.length > 0){
				random = cBuffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return random;
	}
	
	/**
	 * 测试指令，置刷卡头进入测试状态
	 * @param whichOne 测试类型，1：厂内测试，2：出厂测试
	 * @return
	 */
	public static boolean startCSwiperTest(byte whichOne, int packageId){
		
		readData = null;
		cBuffer = null;
		try {
			int result = translate(packageId, CMD_TO_TEST_CSWIPER, new byte[]{whichOne}, 20);
			if(result == 0)
				return true;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
		
	/**
	 * 获取当前测试结果
	 * @return
	 */
	public static String getTestResult(int packageId){
		
		StringBuffer result = null;
		int cswiperTestState = 1;
		int retry = 0;
		try {
			readData = null;
			
			// 0x82 equals CMD_TO_TEST_RESULT. Only non-empty reads count toward retry, and a null
			// read also waits one second.
			while(1 ==cswiperTestState && retry < 3){
				log.print(TAG, "取刷卡测试结果");
				readData = Uart.ReadFromUart(25, 1000, 40);
				if(readData != null && readData.lReadLen > 0){
					log.print(TAG, readData.caReadBuf.length+"");
				}else{
					if(readData == null)
						Thread.sleep(1000);
					continue;
				}
				
				retry++;
				
				cswiperTestState = handleProtocol.unpackageRequest(readData.caReadBuf,(byte)0x82, (byte)packageId);
				if(2 == cswiperTestState){
					
					byte backup[] = readData.caReadBuf;
					readData = Uart.ReadFromUart(25, 1000, 40);
					if(readData != null && readData.caReadBuf != null){
						byte[] data_pay = appendRead(backup, readData);
						// The joined frame is parsed with unpackProtocol, not with
						// unpackageRequest as the first chunk was.
						cswiperTestState = handleProtocol.unpackProtocol(data_pay);
					}
				}
				
				cBuffer = handleProtocol.getBuffer();
				
				if(cswiperTestState == 0 && cBuffer != null && cBuffer.length > 5){
					result = new StringBuffer();
					
					// Bytes 1-2 are little-endian: 0x10 0x01 gives 0x0110 = 272. Bytes 3-5 follow
					// as unsigned decimals, for example "272,0,1,255".
					int length = ((cBuffer[2] & 0xFF) << 8 | (cBuffer[1] & 0xFF));
					
					result.append(length+",");
					
					result.append(((int)cBuffer[3] & 0xFF)+",");
					result.append(((int)cBuffer[4] & 0xFF)+",");
					result.append(((int)cBuffer[5] & 0xFF));
					
					byte[] progressBuffer = handleProtocol.packResponse((byte) packageId, (byte) 0x82, (byte)0x41, (byte) 0, null);
					Uart.WriteToUart(progressBuffer);
				}
				if(1 == cswiperTestState){
					byte[] comeback = null;
					if(cBuffer != null && cBuffer.length > 0){
						comeback = handleProtocol.packResponse((byte) packageId, (byte)0x00, (byte)0x45, cBuffer[0], null);
					}
					Uart.WriteToUart(comeback);
				}
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Interruption discards any result built so far.
			return null;
		} 
		
		return result == null ? null : result.toString();
	}
	
	/**
	 * 验证签名
	 * @param random
	 * @param packageId
	 * @return
	 */
	public static boolean doVerify(byte[] random, int packageId){
		
		boolean vo = false;
		readData = null;
		cBuffer = null;
		try {
			// The random bytes are sent as the parameter of CMD_TO_VERIFY (0x83, i.e. 131).
			int result = translate(packageId, CMD_TO_VERIFY, random, 20);
			if(result == 0){
				vo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return vo;
	}
	
	/**
	 * 加载签名数据
	 * @param signatureData
	 * @param packageId
	 * @return
	 */
	public static boolean loadPublishData(byte[] signatureData, int packageId){
		
		boolean vo = false;
		try {
			// readData and cBuffer are not cleared first. translate overwrites them when a reply
			// arrives.
			int result = translate(packageId, CMD_TO_PUBLISH_DATA, signatureData, 20);
			if(result == 0){
				vo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return vo;
	}
	
	/**
	 * 取消签名-发布（使用当前包Id发送）
	 * @param packageId
	 */
	public static void clearPublishData(int packageId){
		try {
			// The packageId argument is not used. The frame carries the shared static counter
			// instead.
			translate(CorresponseUtil.packageId, CMD_TO_PUBLISH_CLEAR, null, 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置向发布签名钥匙
	 * @param keyID 密钥索引
	 * @param packageId
	 * @return
	 */
	public static boolean setPublishData(int keyID, int packageId){
		boolean isSuccess = false;
		readData = null;
		cBuffer = null;
		try {
			// The parameter bytes are 0xF5 followed by keyID truncated to one byte.
			int result = translate(packageId, CMD_TO_DOWNLOAD_DEVICE, new byte[]{(byte)0xF5,(byte)keyID}, 20);
			if(result == 0){
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * 获取发送签名状态
	 * @param packageId
	 * @param Keyid
	 * @return
	 */
	public static byte[] getPublishState(int packageId, int Keyid){
		byte[] state = null;
		readData = null;
		cBuffer = null;
		try {
			int result = translate(packageId, CMD_TO_PUBLISH_STATE, new byte[]{(byte)Keyid}, 20);
			if(result == 0){
				// The payload is returned without a length check, so it may be empty.
				state = cBuffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return state;
	}
	
	/**
	 * get设备数据
	 * @param packageId
	 * @param state
	 * @return
	 */
	public static byte[] getDeviceData(int packageId, int state){
		byte[] data = null;
		readData = null;
		cBuffer = null;
		try {
			int result = translate(packageId, CMD_TO_READ_DEVICE, new byte[]{(byte)state}, 20);
			if(result == 0){
				data = cBuffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * 发送control指令
	 * @param packageId 
	 * @param protocolId 协议命令字
	 * @param sendData 包括参数
	 * @param readLen 读取数据的长度
	 * @return 协议码
	 * @throws Exception
	 */
	public synchronized static int translate(int packageId, int protocolId, byte[] sendData , int readLen) throws Exception{
		// Loops while the code is 1 and fewer than three attempts have been made. Code 2 is
		// consumed inside; any other code ends the loop and is returned.
		int result = 1;
		int index = 0;
		while(1 == result && index < 3){
			try {
				// The frame is rebuilt on each attempt so an incremented packageId takes effect on
				// the retry.
				byte[] pack = handleProtocol.packProtocol((byte)packageId, (byte)protocolId, sendData);
				log.print(TAG, protocolId+"手机发送的报文:"+bcdBytes2Str(pack));
				// A missing or empty reply leaves result at 1, and the next attempt follows the 60
				// ms pause.
				readData = Uart.WriteAndRead(pack, readLen,1000, 40);
				if(readData != null && readData.lReadLen > 0){
					log.print(TAG,"手机接收的报文:"+bcdBytes2Str(readData.caReadBuf));
					result = handleProtocol.unpackProtocol(readData.caReadBuf);
					log.print(TAG, "解析结果："+result);
					byte[] data = null;
					// While the frame is partial, the bytes gathered so far are copied and the
					// next read is appended. A null read throws, and the exception reaches the
					// caller.
					while(2 == result){
						byte[] packets;
						if(data == null)
							packets = readData.caReadBuf;
						else{
							packets = new byte[data.length];
							System.arraycopy(data, 0, packets, 0, data.length);
						}
						
						readData = Uart.ReadFromUart(30, 1000, 40);
						if(readData != null && readData.caReadBuf != null)
							log.print(TAG, bcdBytes2Str(readData.caReadBuf));
						else
							throw new Exception("数据丢失");
						data = appendRead(packets, readData);
						
						result = handleProtocol.unpackProtocol(data);
					}
					// Callers read the payload from this shared field after translate returns.
					cBuffer = handleProtocol.getBuffer();
					if(1 == result && cBuffer != null && cBuffer.length > 0){
						// A code of 1 with payload 00 03 raises both the local and the shared
						// packageId before the retry. 3 matches PACKAGE_ERROR_PID_REPEAT.
						if(cBuffer[0] == 0){
							switch(cBuffer[1]){
								case 0x03:
									packageId++;
									CorresponseUtil.packageId++;
									break;
								default:
									break;
							}
						}else{
							// For CMD_TO_STOP, a non-zero first byte with second byte 1 counts as
							// success, which also ends the loop.
							if(protocolId == CMD_TO_STOP && (1 == cBuffer[1]))
								result = 0;
						}						
					}
				}
				Thread.sleep(60);
				index++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Interruption stops retrying and returns the last code.
				break;
			}
		}
		
		return result;
	}
	
	private static byte[] appendRead(byte[] head, Uart.ReadData rd) {
		// Appends only the valid part of the read, bounded by lReadLen and by the buffer size. A
		// 10-byte head plus a 64-byte buffer with lReadLen 5 gives 15 bytes; a negative lReadLen
		// adds nothing.
		int len = Math.max(0, Math.min(rd.lReadLen, rd.caReadBuf.length));
		byte[] joined = new byte[head.length + len];
		System.arraycopy(head, 0, joined, 0, head.length);
		System.arraycopy(rd.caReadBuf, 0, joined, head.length, len);
		return joined;
	}
	
	/**
	 * Used for logging: 0x1A 0x05 becomes "1A 05", and trim drops the trailing space.
	 */
	public static String bcdBytes2Str(byte[] src) {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < src.length; i++) {
			int datal = (src[i] >> 4) & 0x0F;
			int datar = src[i] & 0x0F;
			result.append(Integer.toHexString(datal).toUpperCase()
					+ Integer.toHexString(datar).toUpperCase() + " ");
		}

		return result.toString().trim();
	}
	
	/**
	 * byte数组转16进制字符串
	 * 
	 * @param src
	 *            数据源
	 * @return
	 */
	public static String bcd2Str(byte[] src) {
		StringBuffer result = new StringBuffer();

		// The same digits without separators, so 0x1A 0x05 gives "1A05" and an empty array gives
		// "".
		for (int i = 0; i < src.length; i++) {
			int datal = (src[i] >> 4) & 0x0F;
			int datar = src[i] & 0x0F;
			result.append(Integer.toHexString(datal).toUpperCase() + Integer.toHexString(datar).toUpperCase());
		}

		return result.toString().trim();
	}
	
	/** 当前与刷卡头操作的包Id */
	public static int packageId = 0;
	
	/** 是否停止刷卡 */
	public static boolean isStopCswiper = false;
	
	/** 读取的数据 */
	public static Uart.ReadData readData;
	/**
	 * Holds the payload of the most recent parsed reply, written by translate and by the polling
	 * methods.
	 */
	public static byte[] cBuffer;
	
	public static final int PUBLISH_ERROR_UNDO = 1;
	
	/** 厂内测试 */
	public final static int TEST_IN_FACTORY = 1;
	/** 出厂测试 */
	public final static int TEST_OUT_FACTORY = 2;
	
	public static final int ReCorresponse = 60;
	
	/**取刷卡器操作结果*/
	/*操作错误*/
	public static final int CSWIP_FAIL = 0x02;
	/*操作成功*/
	public static final int CSWIP_SUCCESS = 0x00;
	/*无效数据，数据校验有误*/
	public static final int CSWIP_INVALID = 0x01;
	/*加密失败*/
	public static final int CSWIP_ENCRYP_FAIL = 0x03;
	
	public static final int CLEAR_ERROR_UNDO = 1;
	public static final int PUBLISH_ERROR_BAD_INDEX = 2;
	public static final int PUBLISH_ERROR_PUBLISHED = 3;
	public static final int PUBLISH_ERROR_WITHOUT_RANDOM = 4;
	public static final int PUBLISH_ERROR_WRONG_CHECK = 1;
	
	/**请求包错误，数据校验有误*/
	public static final int PACKAGE_ERROR_CHECK_WRONG = 2;
	/**不能识别的数据*/
	public static final int PACKAGE_ERROR_UNRECOGNIZE = 1;
	/**包ID重复*/
	public static final int PACKAGE_ERROR_PID_REPEAT = 3;
	/**不能识别的命令*/
	public static final int PACKAGE_ERROR_CMD_UNRECOGNIZE = 4;
	
	/**刷卡器发生错误命令不可用*/
	public static final int CSWIP_ERROR_UNAVAILABLE = 1;
	/**刷卡器发生错误该命令正在执行*/
	public static final int CSWIP_ERROR_REPEAT = 2;
	/**刷卡器发生错误硬件不可用*/
	public static final int CSWIP_ERROR_HARD_UNAVAILABLE = 3;

	/** 加载发布的数据 */
	public static final int CMD_TO_PUBLISH_DATA = 132;
	
	/** 获取发布状态 */
	public static final int CMD_TO_PUBLISH_STATE = 133;
	
	/** 取消签名*/
	public static final int CMD_TO_PUBLISH_CLEAR = 134;
	
	/** 下发设备数据 */
	public static final int CMD_TO_DOWNLOAD_DEVICE = 135;
	/** 读取设备数据 */
	public static final int CMD_TO_READ_DEVICE = 136;
	
	/** 验证发布的签名 */
	public static final int CMD_TO_VERIFY = 0x83;
	
	
	/** 刷卡器测试 */
	public static final int CMD_TO_TEST_CSWIPER= 129;
	
	/** 刷卡器结果 */
	public static final int CMD_TO_TEST_RESULT= 130;

	private static final String TAG = "corresponseutil";
	private static Logger log = Logger.getInstace();
	
	/**
	 * One parser shared by every call. getBuffer hands out the payload from its latest unpack.
	 */
	public static HandleProtocol handleProtocol = new HandleProtocol();
	
	public static final int CMD_TO_VERSION = 1;//version
	public static final int CMD_TO_KSN = 2;//ksn
	public static final int CMD_TO_SERIAL = 3;//device serial
	public static final int CMD_TO_CSWIPER = 4;//开始刷卡
	public static final int CMD_TO_CSWIPERRESULT = 5;
	public static final int CMD_TO_DATA = 6;
	public static final int CMD_TO_STOP = 7;
	public static final int CMD_TO_RANDOM = 8;
	public static final int CMD_TO_SETTIME = 9;
	public static final int CMD_TO_GETTIME = 16;
	
	/**
	 * These match the 1000 and 40 passed literally to each Uart call here, so changing them alone
	 * changes none of those calls.
	 */
	public static final int LMaxIdleTime = 1000;
	public static final int LMaxInterval = 40;
}
