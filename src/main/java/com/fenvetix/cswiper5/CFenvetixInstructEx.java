/*
 * Builds command frames for a card-swipe reader and parses its replies, keeping the decoded fields
 * for the getters. GetCommand and GetCommandWithParam build outbound frames through fillParam.
 * Each frame is a 0x8d start byte, frame number, command code, comm type, two-byte big-endian
 * payload length, payload and a trailing XOR byte. ParseCommand checks an inbound frame's 0x8F
 * start byte, length, XOR and frame number, then passes the payload to a Get...Details helper
 * chosen by the command byte, which stores the fields. The m_frameNum counter is shared by both
 * directions: each built frame takes a number, and a reply is checked against the numbers most
 * recently handed out. Parsed values and the last error stay in fields until a later parse
 * overwrites them.
 */
package com.fenvetix.cswiper5;

import com.fenvetix.cswiper5.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class CFenvetixInstructEx implements IInstruct {

    /**
     * Command codes travel in byte 2 of frames in both directions; the inbound switch compares
     * them with a signed byte, so any code above 0x7F needs a byte cast there.
     */
    private final int CMD_OTHER = 0x20; // 无卡异常报告
    private final int CMD_KSN = 0x21;  //刷卡器向服务器发送ksn的命令
    private final int CMD_SWIP_QUEST = 0x22; //刷卡命令：指示服务器刷卡器进入刷卡状态
    private final int CMD_SWIP_DATA = 0x23; //刷卡命令：磁条迹数据传送
    private final int CMD_SWIP_TIMEOUT = 0x24; //刷卡结束：刷卡超时
    private final int CMD_SWIP_OVER = 0x25; // 刷卡结束：刷卡终止
    private final int CMD_RAND = 0x2F; //批量传输随机数
    private final int CMD_AUTH = 0x30; // 服务器验证刷卡
    private final int CMD_AUTHCLEAN = 0x32; // 服务器验证刷卡通知刷卡器清屏
    private final int CMD_PASSTHROUGH_SEND = 0xA0; // 透传数据发送
    private final int CMD_PASSTHROUGH_RECV = 0xA1; // 透传数据接收

    /**
     * Card fields filled by GetCardDetails, and m_ksn also by GetKsnDetails; each stays null when
     * its length byte was zero or the card frame's status flag was nonzero.
     */
    private byte[] m_formatID;    // FormatID
    private byte[] m_ksn;        // KSN(ASCII/十六进制)
    private byte[] m_encTracks;    // 加密后的磁道数据
    private int m_track1Length;        // 一磁道加密后长度
    private int m_track2Length;        // 二磁道加密后长度
    private int m_track3Length;        // 三磁道加密后长度
    private byte[] m_randomNumber;    // 服务器传下来的随机数数据
    private byte[] m_maskedPAN;    // 屏蔽主账号PAN (ASCII/十六进制)
    private byte[] m_expiryDate;    // 有效期, 如果有效期不存
    // 在, 以"FFFFFFFF"传回.
    private byte[] m_cardHolderName;    // 持卡人名称(ASCII/十六进制)

    private byte[] m_rand;        // 随机数
    private byte[] m_auth;        // 鉴权参数

    private byte[] m_passthroughData;    // 透传数据

    /**
     * Text forms of the byte fields made by byteArrayToString; the string getters return these,
     * not the arrays.
     */
    private String m_randString;
    private String m_authString;
    private String m_formatIDString;
    private String m_ksnString;
    private String m_encTracksString;
    private String m_randomNumberString;
    private String m_maskedPANString;
    private String m_expiryDateString;
    private String m_cardHolderNameString;

    /**
     * Outcome of the most recent ParseCommand; building commands leaves it unchanged.
     */
    private ERROR m_error = ERROR.ERROR_SUCCESS;
    /**
     * Copied into byte 3 of every outbound frame; byte 3 of inbound frames is not read.
     */
    private byte m_commType = 0;
    /**
     * Int counter whose low eight bits are the frame number on the wire, shared by sending and
     * receiving.
     */
    private int m_frameNum = 0;

    public CFenvetixInstructEx(byte commType) {
        super();
        m_commType = commType;
        Random rd = new Random(new Date().getTime());
        // The byte cast keeps the starting value within -128..127; only its low byte ever reaches
        // a frame.
        m_frameNum = (byte) rd.nextInt();
    }

    // 校验异或和的值
    private byte CheckXORSum(byte[] bData, int iLen) {
        byte bRet = 0;
        for (int i = 0; i < iLen; i++) {
            bRet ^= bData[i];
        }
        return bRet;
    }

    /**
     * True only when src holds length bytes from srcPos and they equal dst exactly, so dst must
     * also be length bytes long; a window past the end of src gives false rather than an
     * exception.
     */
    private boolean isEquals(byte[] src, int srcPos, byte[] dst, int length) {
        boolean bRet = false;

        if (src.length >= (srcPos + length)) {
            byte[] temp = new byte[length];
            System.arraycopy(src, srcPos, temp, 0, length);

            bRet = Arrays.equals(temp, dst);
        }

        return bRet;
    }

    /**
     * Returns "" for null. With isVisible false the bytes go through StringUtil.byte2HexStr; with
     * true they decode as ISO-8859-1, which maps each byte to exactly one char.
     */
    private String byteArrayToString(byte[] data, boolean isVisible) {
        String sb = "";

        if (data != null) {
            if (!isVisible) {
                sb = StringUtil.byte2HexStr(data);
            } else {
                try {
                    sb = new String(data, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

        return sb;

    }

    /**
     * Clears every parsed card, random, auth and passthrough field, including a KSN stored by an
     * earlier KSN frame, but leaves m_error and the frame counter alone. GetCardDetails is its
     * only caller, so a card frame never shows the previous card's values.
     */
    private void reset() {
        m_track1Length = 0;
        m_track2Length = 0;
        m_track3Length = 0;

        m_formatID = null;
        m_ksn = null;
        m_encTracks = null;
        m_randomNumber = null;
        m_maskedPAN = null;
        m_expiryDate = null;
        m_cardHolderName = null;

        m_rand = null;
        m_auth = null;

        m_passthroughData = null;

        m_formatIDString = null;
        m_ksnString = null;
        m_encTracksString = null;
        m_randomNumberString = null;
        m_maskedPANString = null;
        m_expiryDateString = null;
        m_cardHolderNameString = null;

        m_randString = null;
        m_authString = null;
    }

    // 解析卡片信息
    private CMD GetCardDetails(byte[] data, int dataLen) {
        CMD iRet = CMD.CMD_MAX;
        int iStartIndex = 0;

        // An empty payload is refused before reset, so the previous card's fields survive.
        if (dataLen < 1 || data.length < 1) {
            m_error = ERROR.ERROR_DATA;
            return iRet;
        }

        byte bFlag = data[iStartIndex];
        iStartIndex++;

        reset();

        // Lengths are used as sent; one that runs past the payload throws an index exception,
        // caught below, which keeps the fields parsed so far and returns CMD_MAX.
        try {
            if (0 == bFlag) {
                // Read unsigned, so a length byte of 0x80 means 128 bytes.
                int tmpLen = (int) data[iStartIndex] & 0xFF;
                iStartIndex++;
                if (tmpLen > 0) {
                    m_formatID = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_formatID, 0,
                            m_formatID.length);
                    iStartIndex += m_formatID.length;
                }
                m_formatIDString = byteArrayToString(m_formatID, false);

                // ksn
                tmpLen = (int) data[iStartIndex] & 0xFF;
                iStartIndex++;
                if (tmpLen > 0) {
                    m_ksn = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_ksn, 0, m_ksn.length);
                    iStartIndex += m_ksn.length;
                }
                m_ksnString = byteArrayToString(m_ksn, false);

                // 磁道长度: 每个长度前跳过一个字节
                iStartIndex++;
                // The track lengths are stored as sent and are not used here to split m_encTracks.
                m_track1Length = (int) data[iStartIndex];
                iStartIndex++;
                iStartIndex++;
                m_track2Length = (int) data[iStartIndex];
                iStartIndex++;
                iStartIndex++;
                m_track3Length = (int) data[iStartIndex];
                iStartIndex++;

                // masked PAN
                tmpLen = (int) data[iStartIndex];
                iStartIndex++;
                if (tmpLen > 0) {
                    m_maskedPAN = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_maskedPAN, 0,
                            m_maskedPAN.length);
                    iStartIndex += m_maskedPAN.length;
                }
                m_maskedPANString = byteArrayToString(m_maskedPAN, true);

                // encTracks
                tmpLen = (int) data[iStartIndex];
                iStartIndex++;
                if (tmpLen > 0) {
                    m_encTracks = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_encTracks, 0,
                            m_encTracks.length);
                    iStartIndex += m_encTracks.length;
                }
                m_encTracksString = byteArrayToString(m_encTracks, false);

                // 随机数的长度
                tmpLen = (int) data[iStartIndex];
                iStartIndex++;
                if (tmpLen > 0) {
                    m_randomNumber = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_randomNumber, 0,
                            m_randomNumber.length);
                    iStartIndex += m_randomNumber.length;
                }
                m_randomNumberString = byteArrayToString(m_randomNumber, false);

                // expiryData
                m_expiryDate = new byte[4];
                byte[] tmpExpiry = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                        (byte) 0xFF};

                // All four bytes 0xFF mean no expiry, reported as an empty string instead of
                // decoded bytes.
                if (!StringUtil.isEqualsByte(data, iStartIndex, tmpExpiry, tmpExpiry.length)) {
                    System.arraycopy(data, iStartIndex, m_expiryDate, 0,
                            m_expiryDate.length);
                    m_expiryDateString = byteArrayToString(m_expiryDate, true);
                } else {
                    m_expiryDateString = "";
                }
                iStartIndex += m_expiryDate.length;

                // cardHolderName
                tmpLen = (int) data[iStartIndex];
                iStartIndex++;
                if (tmpLen > 0) {
                    m_cardHolderName = new byte[tmpLen];
                    System.arraycopy(data, iStartIndex, m_cardHolderName, 0,
                            m_cardHolderName.length);
                    iStartIndex += m_cardHolderName.length;
                }

                m_cardHolderNameString = byteArrayToString(m_cardHolderName, true);
            }
            // Reached for both flag values; only an exception keeps CMD_MAX.
            iRet = CMD.CMD_FROM_DATA;
        } catch (Exception e) {
            // m_error is not set here, so ParseCommand reports ERROR_UNKNOW for a truncated card
            // payload.
            e.printStackTrace();
        }

        return iRet;
    }

    // 解析随机数
    private CMD GetRandDetails(byte[] data, int dataLen) {
        // Takes the whole payload as m_rand; a zero-length payload is accepted and gives an empty
        // array.
        CMD iRet = CMD.CMD_MAX;

        if (dataLen >= 0) {
            m_rand = new byte[dataLen];
            System.arraycopy(data, 0, m_rand, 0, m_rand.length);
            m_randString = byteArrayToString(m_rand, false);
            iRet = CMD.CMD_FROM_RAND;

            m_error = ERROR.ERROR_SUCCESS;
        } else {
            m_error = ERROR.ERROR_DATA;
        }

        return iRet;
    }

    // 解析加密信息
    private CMD GetAuthDetails(byte[] data, int dataLen) {
        // The first payload byte is a status flag. On 0 the remaining dataLen-1 bytes become
        // m_auth, empty when only the flag came. Otherwise ERROR_DATA is set and CMD_MAX returned,
        // and ParseCommand keeps that error.
        CMD iRet = CMD.CMD_MAX;
        int iStartIndex = 0;

        if (dataLen < 1 || dataLen > data.length) {
            m_error = ERROR.ERROR_DATA;
            return iRet;
        }

        byte bFlag = data[iStartIndex];
        iStartIndex++;

        if (0 == bFlag) {
            if (dataLen >= 1) {
                m_auth = new byte[dataLen - 1];
                System.arraycopy(data, iStartIndex, m_auth, 0, m_auth.length);
                m_authString = byteArrayToString(m_auth, false);
                iStartIndex += m_auth.length;

                iRet = CMD.CMD_FROM_AUTH;

                m_error = ERROR.ERROR_SUCCESS;
            }
        } else {
            m_error = ERROR.ERROR_DATA;
        }

        return iRet;
    }

    // 解析KSN
    private CMD GetKsnDetails(byte[] data, int dataLen) {
        // Unlike in a card frame, the whole payload is the KSN with no length prefix; an empty
        // payload sets ERROR_DATA. Card fields from an earlier frame are left as they were.
        CMD iRet = CMD.CMD_MAX;

        if (dataLen > 0) {
            m_ksn = new byte[dataLen];
            System.arraycopy(data, 0, m_ksn, 0, m_ksn.length);
            m_ksnString = byteArrayToString(m_ksn, false);
            iRet = CMD.CMD_FROM_ID;

            m_error = ERROR.ERROR_SUCCESS;
        } else {
            m_error = ERROR.ERROR_DATA;
        }

        return iRet;
    }

    private CMD GetPassthroughData(byte[] data, int dataLen) {
        CMD iRet = CMD.CMD_MAX;

        // Keeps its own copy of the payload; an empty payload still yields CMD_FROM_PASSTHROUGH.
        m_passthroughData = data.clone();

        iRet = CMD.CMD_FROM_PASSTHROUGH;

        return iRet;
    }

    public byte GetFrameNumber() {
        // Returns the current low byte and then advances, so calls starting at 127 give the bytes
        // 0x7F, 0x80, 0x81; only the cast reduces the int to eight bits.
        return (byte) m_frameNum++;
    }

    @Override
    public synchronized CMD ParseCommand(byte[] cmdData) {
        CMD retCmd = CMD.CMD_MAX;

        // Stays ERROR_UNKNOW for a null frame, a wrong start byte, or a failed sub-parse that sets
        // no error of its own.
        m_error = ERROR.ERROR_UNKNOW;

        // 命令为空,直接返回CMD_MAX
        if (cmdData == null) {
            return retCmd;
        }

        // 命令长度不够
        if (cmdData.length < 7) {
            // Seven bytes is the six-byte header plus the checksum with an empty payload.
            m_error = ERROR.ERROR_LEN;
            return retCmd;
        }

        byte bFlag = cmdData[2];

        int iIndex1 = 0;

        if ((byte) 0x8F != cmdData[iIndex1++]) {
            return retCmd;
        }

        // Example: bytes 01 2C give 300, so the frame must hold at least 307 bytes.
        int iDataLen = (cmdData[4] << 8) & 0xFF00;
        iDataLen |= ((int) cmdData[5] & 0x00FF);
        byte[] data;

        // 命令长度不足
        if (iDataLen + 7 > cmdData.length) {
            m_error = ERROR.ERROR_LEN;
            return retCmd;
        }

        // 异或校验
        if (CheckXORSum(cmdData, iDataLen + 7) != 0) {
            // The XOR over header, payload and checksum is 0 only when the checksum equals the XOR
            // of everything before it.
            m_error = ERROR.ERROR_CHECK;
            return retCmd;
        }

        // Compared modulo 256. An exact match always passes, and the lower bound lets up to
        // two earlier numbers through without advancing. Building any command with fillParam also
        // moves this counter.
        if (((m_frameNum - cmdData[1]) & 0xFF) <= 2) {
            // Worked numbers: after building frame 0x10 the counter sits at 0x11. A reply numbered
            // 0x11 has difference 0 and moves the counter to 0x12. Replies 0x10 or 0x0F are
            // accepted and leave it where it is, and 0x0E, difference 3, fails.
            if (cmdData[1] == (byte) m_frameNum) {
                m_frameNum++;
            }
        } else if (cmdData[1] != (byte) m_frameNum) {
            m_error = ERROR.ERROR_FRAME;
            return retCmd;
        }

        // Each case that carries a payload copies exactly the declared length from offset 6,
        // without header or checksum, before handing it to its parser.
        switch (bFlag) {
            case CMD_OTHER:
                retCmd = CMD.CMD_FROM_ABNORMAL;
                break;
            case CMD_KSN:
                // ksn数据
                data = new byte[iDataLen];
                System.arraycopy(cmdData, 6, data, 0, iDataLen);
                retCmd = GetKsnDetails(data, iDataLen);
                break;
            case CMD_SWIP_QUEST:
                // Index 6 is the first payload byte, or the checksum when the payload is empty; a
                // nonzero value leaves CMD_MAX and ERROR_UNKNOW.
                if (cmdData[6] != 0x00) {
                    break;
                }
                retCmd = CMD.CMD_FROM_CARD;
                break;
            case CMD_SWIP_DATA:
                // 卡信息数据
                data = new byte[iDataLen];
                System.arraycopy(cmdData, 6, data, 0, iDataLen);
                retCmd = GetCardDetails(data, iDataLen);
                break;
            case CMD_SWIP_TIMEOUT:
                retCmd = CMD.CMD_FROM_TIMEOUT;
                break;
            case CMD_SWIP_OVER:
                retCmd = CMD.CMD_FROM_FINISH;
                break;
            case CMD_RAND:
                // 批量传输随机数
                data = new byte[iDataLen];
                System.arraycopy(cmdData, 6, data, 0, iDataLen);
                retCmd = GetRandDetails(data, iDataLen);
                break;
            case CMD_AUTH:
                // 鉴权传回来的数据
                data = new byte[iDataLen];
                System.arraycopy(cmdData, 6, data, 0, iDataLen);
                retCmd = GetAuthDetails(data, iDataLen);
                break;
            case CMD_AUTHCLEAN:
                retCmd = CMD.CMD_FROM_AUTHCLEAN;
                break;
            // 0xA1 does not fit a signed byte, so the label is cast to -95 to match bFlag; an int
            // label of 161 would not compile in a byte switch.
            case (byte)CMD_PASSTHROUGH_RECV:
                // 透传传回来的数据
                data = new byte[iDataLen];
                System.arraycopy(cmdData, 6, data, 0, iDataLen);
                retCmd = GetPassthroughData(data, iDataLen);
                break;
            default:
                m_error = ERROR.ERROR_CMD;
                break;
        }

        // A failed sub-parse keeps the error it set, such as ERROR_DATA from an empty KSN frame.
        if (retCmd != CMD.CMD_MAX) {
            m_error = ERROR.ERROR_SUCCESS;
        }

        return retCmd;
    }

    /**
     * Requires cmdData to be exactly 7 + param length bytes. The payload is written first and the
     * header after it, and the checksum goes last so it covers both. Example with comm type 01,
     * frame number 05 and a KSN request: 8D 05 21 01 00 00 A8. Each call takes one frame number.
     */
    private void fillParam(byte[] cmdData, byte cmd, byte[] param) {
        short len = 0;
        if (null != param) {
            len = (short) param.length;
            System.arraycopy(param, 0, cmdData, 6, param.length);
        }

        cmdData[0] = (byte) 0x8d;
        cmdData[1] = GetFrameNumber();
        cmdData[2] = cmd;
        cmdData[3] = m_commType;
        cmdData[4] = (byte) (len >> 8);
        cmdData[5] = (byte) (len & 0x00FF);
        cmdData[cmdData.length - 1] = CheckXORSum(cmdData, cmdData.length - 1);
    }

    @Override
    public synchronized byte[] GetCommandWithParam(CMD cmd, byte[] param) {
        byte[] cmdData = null;

        switch (cmd) {
            case CMD_TO_RAND:
                if (param.length == 1) {
                    cmdData = new byte[6 + param.length + 1];
                    byte tempCmd = (byte) CMD_RAND;
                    fillParam(cmdData, tempCmd, param);
                }

                break;
            case CMD_TO_AUTH:
                if (param.length == 12) {
                    cmdData = new byte[6 + param.length + 1];
                    byte tempCmd = (byte) CMD_AUTH;
                    fillParam(cmdData, tempCmd, param);
                }
                break;
            case CMD_TO_PASSTHROUGH:
                if (param.length > 0) {
                    cmdData = new byte[6 + param.length + 1];
                    byte tempCmd = (byte) CMD_PASSTHROUGH_SEND;
                    fillParam(cmdData, tempCmd, param);
                }
                break;
            default:
                cmdData = GetCommand(cmd);
                break;
        }

        return cmdData;

    }

    @Override
    public synchronized byte[] GetCommand(CMD cmd) {
        byte[] cmdData = new byte[6 + 1];
        byte tempCmd = 0;

        switch (cmd) {
            case CMD_TO_ID:
                tempCmd = (byte) CMD_KSN;
                break;
            case CMD_TO_AUTHCLEAN:
                tempCmd = (byte) CMD_AUTHCLEAN;
                break;
            case CMD_TO_CARD:
                tempCmd = (byte) CMD_SWIP_QUEST;
                break;
            case CMD_TO_DATA:
                tempCmd = (byte) CMD_SWIP_DATA;
                break;
            case CMD_TO_FINISH:
                tempCmd = (byte) CMD_SWIP_OVER;
                break;
            default:
                cmdData = null;
                break;
        }

        if (null != cmdData) {
            fillParam(cmdData, tempCmd, null);
        }

        return cmdData;
    }

    @Override
    public synchronized String GetKsn() {
        return this.m_ksnString;
    }

    @Override
    public synchronized String GetFormatID() {
        return m_formatIDString;
    }

    @Override
    public synchronized String GetEncTracks() {
        return m_encTracksString;
    }

    @Override
    public synchronized int GetTrack1Length() {
        return m_track1Length;
    }

    @Override
    public synchronized int GetTrack2Length() {
        return m_track2Length;
    }

    @Override
    public synchronized int GetTrack3Length() {
        return m_track3Length;
    }

    @Override
    public synchronized String GetRandomNumber() {
        return m_randomNumberString;
    }

    @Override
    public synchronized String GetMaskedPAN() {
        return m_maskedPANString;
    }

    @Override
    public synchronized String GetExpiryDate() {
        return m_expiryDateString;
    }

    @Override
    public synchronized String GetCardHolderName() {
        return m_cardHolderNameString;
    }

    @Override
    public synchronized ERROR GetError() {
        return m_error;
    }

    @Override
    public String GetRand() {
        return m_randString;
    }

    @Override
    public String GetAuth() {
        return m_authString;
    }

    @Override
    public byte[] GetPassthroughData() {
        return m_passthroughData;
    }
}
