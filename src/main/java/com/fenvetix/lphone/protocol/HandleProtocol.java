/*
 * Builds and parses framed packets laid out as start bytes 0x55 0xAA, a packet-type byte, a packet
 * id, a two-byte little-endian length, a command byte, the parameters, an XOR checksum and end
 * bytes 0xCC 0x33. packProtocol and packResponse build frames. unpackProtocol and unpackageRequest
 * scan a received buffer for the start bytes and validate the frame, returning 0 for success, 1
 * for failure and 2 when the frame is not yet complete. The parsers leave the extracted payload or
 * error code in hBuffer, so getBuffer must be read after an unpack call and before the next one on
 * the same instance.
 */
package com.fenvetix.lphone.protocol;

import com.fenvetix.lphone.util.CorresponseUtil;
import com.fenvetix.lphone.util.Logger;

/**
 * 请求报文和响应报文解析组装。
 * 
 */
public class HandleProtocol {

	public static final String TAG = "handleprotocol";

	private static Logger log = Logger.getInstace();

	/**
	 * After unpackProtocol this holds the parameters, or the command and error code of a 0x45
	 * reply. After unpackageRequest it holds the command followed by the parameters, or two bytes
	 * with an error code in index 1 (1 wrong type, 2 bad checksum, 3 packet id too low, 4 wrong
	 * command).
	 */
	private byte[] hBuffer; // 请求报文的参数、错误码、应答参数

	/**
	 * 数据打包成请求报文。
	 */
	public byte[] packProtocol(byte packageId, byte cmd, byte[] pBuffer) {
		log.print(TAG, packageId + "包长度" + CorresponseUtil.packageId);
		int pSize = 0;
		if (pBuffer != null && pBuffer.length > 0) {
			pSize = pBuffer.length;
		}
		// The ten fixed bytes are two start bytes, type, id, two length bytes, command, checksum
		// and two end bytes; for example 3 parameters give 13 bytes, with parameters at 7..9, the
		// checksum at 10 and the end bytes at 11 and 12.
		byte[] dataBuffer = new byte[10 + pSize];
		dataBuffer[0] = (byte) 0x55;
		dataBuffer[1] = (byte) 0xAA;
		dataBuffer[2] = (byte) 0x51;// 包类型
		dataBuffer[3] = packageId;
		// The length counts the parameters plus the checksum byte, low byte first, so 3 parameters
		// give 0x04 0x00; the parsers rely on this to find the checksum at 7 + length - 1.
		dataBuffer[4] = (byte) ((pSize + 1) & 0xFF);
		dataBuffer[5] = (byte) (((pSize + 1) >> 8) & 0xFF);
		dataBuffer[6] = cmd;
		byte verify = 0;
		// The checksum starts as the XOR of the type, id, both length bytes and the command, and
		// the loop below folds in each parameter.
		verify = (byte) (dataBuffer[2] ^ dataBuffer[3] ^ dataBuffer[4] ^ dataBuffer[5] ^ dataBuffer[6]);
		if (pSize > 0) {
			for (int i = 0; i < pBuffer.length; i++) {
				dataBuffer[7 + i] = pBuffer[i];
				verify = (byte) (verify ^ pBuffer[i]);
			}
		}
		dataBuffer[10 + pSize - 3] = verify;
		dataBuffer[10 + pSize - 2] = (byte) 0xCC;
		dataBuffer[10 + pSize - 1] = (byte) 0x33;
		String data = CorresponseUtil.bcdBytes2Str(dataBuffer);
		log.print("handleProtocol", "请求报文:" + data);
		return dataBuffer;
	}

	/**
	 * 解析CSwiper应答报文。
	 */
	public int unpackProtocol(byte[] dataBuffer) {
		String protocal = CorresponseUtil.bcdBytes2Str(dataBuffer);
		log.print("handleProtocol", "解析报文:" + protocal);
		int length = 0; // 应答参数的长度+1
		int postion = 0; // 起始符的位置
		for (int i = 0; i < dataBuffer.length; i++) {
			// Reaching the last byte without a start pair ends the scan with 1, so execution only
			// continues past the loop after a break.
			if (i + 1 >= dataBuffer.length) {
				return 1;
			}
			// 校验起始符
			if (0x55 == dataBuffer[i]
					&& ((0xFF) & 0xAA) == (dataBuffer[i + 1] & (0xFF))) {
				if (i + 5 >= dataBuffer.length) {
					return 1;
				}
				// The frame end lies at i + length + 9; for example a match at 0 with length 4
				// needs 13 bytes.
				length = (dataBuffer[i + 5] << 8) & 0xFF00
						| (dataBuffer[i + 4] & 0xFF);
				log.print("handleProtocol", "报文长度" + length);
				if (i + length + 9 > 400) {
					return 1;
				}
				// 2 tells the caller to gather more bytes and parse again.
				if (i + length + 9 > dataBuffer.length) {
					return 2;
				}
				postion = i;
				break;
			}
		}
		log.print("handleprotocol", "起始符的位置" + postion + "," + length + "包长度"
				+ dataBuffer.length);
		byte verify = 0; // 校验和
		// Seeds the checksum from the header bytes, in the same order packProtocol uses.
		verify = (byte) (dataBuffer[postion + 2] ^ dataBuffer[postion + 3]
				^ dataBuffer[postion + 4] ^ dataBuffer[postion + 5] ^ dataBuffer[postion + 6]);

		log.print("handleprotocol", dataBuffer[postion + 2] + ","
				+ dataBuffer[postion + 3] + "," + dataBuffer[postion + 4] + ","
				+ dataBuffer[postion + 5] + "," + dataBuffer[postion + 6]);
		// 0x41 is the positive reply type; its end bytes sit right after the checksum at postion +
		// 7 + length.
		if (0x41 == dataBuffer[postion + 2]) {// 正确应答报文
			log.print("handleprotocol", "包类型ox41");
			if (0xCC == (dataBuffer[postion + 10 + length - 3] & 0xFF)
					&& 0x33 == dataBuffer[postion + 10 + length - 2]) {// 终止符校验
				// A length of 1 means only the checksum follows the command, so no parameters are
				// copied.
				if (length > 1) {// 存在应答参数
					log.print("handleprotocol", "有应答参数");
					hBuffer = new byte[length - 1];
					for (int j = 0; j < length - 1; j++) {
						hBuffer[j] = dataBuffer[postion + 7 + j];
						verify = (byte) (verify ^ dataBuffer[postion + 7 + j]);
					}

				}
				if (verify != dataBuffer[postion + 7 + length - 1]) {
					log.print("handleprotocol", verify + "校验和不对"
							+ dataBuffer[postion + 7 + length - 1]);
					hBuffer = null;
					return 1;
				} else {
					log.print("handleprotocol", "正确应答");
					return 0;
				}
			} else {
				log.print("handleprotocol", (dataBuffer[postion + 10 + length
						- 3] & 0xFF)
						+ ","
						+ (postion + 10 + length - 3)
						+ "终止符不对"
						+ (postion + 10 + length - 2)
						+ ","
						+ dataBuffer[postion + 10 + length - 2]);
				return 1;
			}
		} else if (0x45 == dataBuffer[postion + 2]) {// 错误应答
			log.print("handleprotocol", "包类型0x45");
			if (postion + 11 > dataBuffer.length) {
				return 1;
			}
			if (0xCC == (dataBuffer[postion + 9] & 0xFF)// 终止符检测
					&& 0x33 == dataBuffer[postion + 10]) {
				verify = (byte) (verify ^ dataBuffer[postion + 7]);
				if (verify != dataBuffer[postion + 8]) {
					log.print("handleprotocol", "校验码不对");
					hBuffer = null;
					return 1;
				}
				// Even a valid error reply returns 1; the caller tells it apart from a broken
				// frame because hBuffer is non-null.
				hBuffer = new byte[] { dataBuffer[postion + 6],
						dataBuffer[postion + 7] };
				log.print("handleprotocol", "错误应答");
				return 1;
			} else {
				log.print("handleprotocol", "终止符不对");
				return 1;
			}
		}
		// Any other packet type is treated as failure.
		return 1;
	}

	/**
	 * 解析请求报文
	 * 
	 * @param dataBuffer
	 *            完整的数据信息
	 * @param cmd
	 *            指令
	 * @param packageId
	 *            包序号
	 * @return 0,正确 1,错误 2,数据没有接受完整
	 */
	public int unpackageRequest(byte[] dataBuffer, byte cmd, byte packageId) {
		String protocal = CorresponseUtil.bcdBytes2Str(dataBuffer);
		log.print("handleProtocol", "解析请求报文:" + protocal);
		int length = 0;
		int postion = 0; // 起始符的位置
		for (int i = 0; i < dataBuffer.length; i++) {
			if (i + 1 >= dataBuffer.length) {
				return 1;
			}
			// 校验起始符
			if (0x55 == dataBuffer[i]
					&& ((0xFF) & 0xAA) == (dataBuffer[i + 1] & (0xFF))) {
				if (i + 5 >= dataBuffer.length) {
					return 1;
				}
				length = (dataBuffer[i + 5] << 8) & 0xFF00
						| (dataBuffer[i + 4] & 0xFF);
				if (i + length + 9 > 400) {
					return 1;
				}
				if (i + length + 9 > dataBuffer.length) {
					return 2;
				}
				postion = i;
				break;
			}
		}
		// Only 0x51, the type packProtocol writes, is accepted as a request.
		if (0x51 != dataBuffer[postion + 2]) {// 包类型
			log.print("handleprotocol", "包类型不正确");
			hBuffer = new byte[2];
			hBuffer[1] = (byte) 0x01;
			return 1;
		}
		// A packet id below the expected one counts as a repeat, while equal or higher ids are
		// accepted.
		if ((dataBuffer[postion + 3] & (0xFF)) < (packageId & (0xFF))) {
			log.print("handleprotocol", "包序号重复");
			hBuffer = new byte[2];
			hBuffer[1] = (byte) 0x03;
			return 1;
		}
		if (cmd != dataBuffer[postion + 6]) {// 指令识别
			log.print("handleprotocol", "指令不可识别");
			hBuffer = new byte[2];
			hBuffer[1] = (byte) 0x04;
			return 1;
		}
		byte verify = 0;
		verify = (byte) (dataBuffer[postion + 2] ^ dataBuffer[postion + 3]
				^ dataBuffer[postion + 4] ^ dataBuffer[postion + 5] ^ dataBuffer[postion + 6]);
		/* 终止符检测 */
		if ((dataBuffer[postion + 7 + length] & (0xFF)) != 0xCC
				|| dataBuffer[postion + 8 + length] != 0x33) {
			log.print("handleprotocol", "终止符不正确");
			return 1;
		}
		/* 校验码检测 */
		for (int i = 0; i < length - 1; i++) {
			verify = (byte) (verify ^ dataBuffer[postion + 7 + i]);
		}
		if (verify != dataBuffer[postion + 7 + length - 1]) { // 校验码
			log.print("handleprotocol", (verify & (0xFF)) + "," + length
					+ "校验和不对说明数据有错"
					+ (dataBuffer[postion + 7 + length - 1] & (0xFF)));
			hBuffer = new byte[2];
			hBuffer[1] = (byte) 0x02;
			return 1;
		}
		if (length > 1) {
			// The command is stored ahead of the parameters, so hBuffer is one byte longer than
			// the parameter count.
			hBuffer = new byte[length];
			hBuffer[0] = cmd;
			for (int i = 0; i < length - 1; i++) {
				hBuffer[1 + i] = dataBuffer[postion + 7 + i];
			}
		}
		return 0;
	}

	/**
	 * 响应报文
	 * 
	 * @param packageId
	 *            包序号
	 * @param cmd
	 *            指令
	 * @param packType
	 *            包类型
	 * @param eType
	 *            错误码
	 * @param pBuffer
	 *            数据域
	 * @return 完整的响应报文
	 */
	public byte[] packResponse(byte packageId, byte cmd, byte packType,
			byte eType, byte[] pBuffer) {
		byte[] dataBuffer = null;
		int pSize = 0;
		// An error response carries only the error code, so its length field is 2 (code plus
		// checksum) and the code lands at index 7 of the 11 bytes.
		if (0x45 == packType) {// 错误应答
			dataBuffer = new byte[11];
			dataBuffer[4] = (byte) (2 & 0xFF);
			dataBuffer[5] = (byte) ((2 >> 8) & 0xFF);
			dataBuffer[dataBuffer.length - 4] = eType;
		} else {
			if (pBuffer != null && pBuffer.length > 0) {
				pSize = pBuffer.length;
			}
			dataBuffer = new byte[10 + pSize];
			if (null != pBuffer)
				System.arraycopy(pBuffer, 0, dataBuffer, 7, pSize);// 数据域
			dataBuffer[4] = (byte) ((pSize + 1) & 0xFF);
			dataBuffer[5] = (byte) (((pSize + 1) >> 8) & 0xFF);
		}
		dataBuffer[0] = (byte) 0x55;
		dataBuffer[1] = (byte) 0xAA;
		dataBuffer[2] = packType;// 包类型
		dataBuffer[3] = packageId;
		dataBuffer[6] = cmd;

		// XORs every byte from the type up to the byte before the checksum, which covers the same
		// bytes as the checksum in packProtocol.
		dataBuffer[dataBuffer.length - 3] = 0;
		for (int i = 2; i < dataBuffer.length - 3; i++) {
			dataBuffer[dataBuffer.length - 3] ^= dataBuffer[i];
		}
		dataBuffer[dataBuffer.length - 2] = (byte) 0xCC;
		dataBuffer[dataBuffer.length - 1] = (byte) 0x33;
		return dataBuffer;
	}

	/* 请求报文的参数、错误码、应答参数 */
	public byte[] getBuffer() {
		return hBuffer;
	}
}
