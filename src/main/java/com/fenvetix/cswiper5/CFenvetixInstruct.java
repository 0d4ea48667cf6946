/*
 * Builds outgoing command frames for a card reader and parses its reply frames into fields that
 * callers read back through getters. Outgoing frames are cloned from fixed templates, stamped with
 * the communication type at offset 4 and closed with an XOR checksum. ParseCommand checks an
 * incoming frame's header, length and checksum, then dispatches on the command byte to a helper
 * that fills the random, auth, KSN or card fields and adjusts m_error. Every public method is
 * synchronized on the instance, so each call is atomic, though another thread's parse can still
 * land between a caller's ParseCommand and the getters it calls afterwards.
 */
package com.fenvetix.cswiper5;

import com.fenvetix.cswiper5.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

//此类为通信命令的封装和解析
public class CFenvetixInstruct implements IInstruct {
    /**
     * Outgoing templates. GetCommand and GetCommandWithParam clone them and overwrite offset 4 and
     * the last byte, so the stored values at those two positions are never sent as they stand.
     */
    private final byte[] STR_TO_RAND = {(byte) 0x8D, 0x00, 0x02, 0x2F, 0x00, (byte) 0xA0};
    private final byte[] STR_TO_AUTH = {(byte) 0x8D, 0x00, 0x0E, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xB3};
    private final byte[] STR_TO_ID = {(byte) 0x8D, 0x00, 0x02, 0x21, 0x00, (byte) 0xAE};
    private final byte[] STR_TO_CARD = {(byte) 0x8D, 0x00, 0x02, 0x22, 0x00, (byte) 0xAD};
    private final byte[] STR_TO_DATA = {(byte) 0x8D, 0x00, 0x02, 0x23, 0x00, (byte) 0xAC};
    private final byte[] STR_TO_FINISH = {(byte) 0x8D, 0x00, 0x02, 0x25, 0x00, (byte) 0xAA};

    /**
     * Reply templates; ParseCommand compares a received 0x22 frame byte for byte against
     * STR_FROM_CARD, including offset 4 and the checksum.
     */
    private final byte[] STR_FROM_RAND = {(byte) 0x8F, 0x00, 0x05, 0x2F, 0x00, 0x00, 0x00, 0x00, (byte) 0xA5};
    private final byte[] STR_FROM_ID = {(byte) 0x8F, 0x00, 0x05, 0x21, 0x00, 0x00, 0x00, 0x00, (byte) 0xAB};
    private final byte[] STR_FROM_CARD = {(byte) 0x8F, 0x00, 0x02, 0x22, 0x00, (byte) 0xAF};
    private final byte[] STR_FROM_TIMEOUT = {(byte) 0x8F, 0x00, 0x01, 0x24, (byte) 0xAA};
    private final byte[] STR_FROM_FINISH = {(byte) 0x8F, 0x00, 0x01, 0x25, (byte) 0xAB};
    private final byte[] STR_FROM_ABNORMAL = {(byte) 0x8F, 0x00, 0x01, 0x20, (byte) 0xAE};

    /**
     * Raw card fields filled by GetCardDetails and cleared by reset before each card parse.
     */
    private byte[] m_formatID;
    private byte[] m_ksn;
    private byte[] m_encTracks;
    private int m_track1Length, m_track2Length, m_track3Length;
    private byte[] m_randomNumber;
    private byte[] m_maskedPAN;
    private byte[] m_expiryDate;
    private byte[] m_cardHolderName;
    /**
     * Not touched by reset, so the last random and auth values survive later card reads.
     */
    private byte[] m_rand;
    private byte[] m_auth;

    /**
     * Text forms handed out by the getters; null until the matching field has been parsed once.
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
     * Reset to ERROR_UNKNOW at the start of every ParseCommand call, then refined by the helpers
     * and the final success check.
     */
    private ERROR m_error;

    /**
     * Copied into offset 4 of every outgoing frame.
     */
    private byte m_commType = 0;

    /*
     * @commType the type of communication
     */
    public CFenvetixInstruct(byte commType) {
        // Fields start null or zero and the error starts as ERROR_SUCCESS, so GetError reports
        // success before any frame has been parsed.
        m_formatID = null;
        m_ksn = null;
        m_encTracks = null;
        m_track1Length = 0;
        m_track2Length = 0;
        m_track3Length = 0;
        m_randomNumber = null;
        m_maskedPAN = null;
        m_expiryDate = null;
        m_cardHolderName = null;
        m_rand = null;
        m_auth = null;
        m_randString = null;
        m_authString = null;
        m_formatIDString = null;
        m_ksnString = null;
        m_encTracksString = null;
        m_randomNumberString = null;
        m_maskedPANString = null;
        m_expiryDateString = null;
        m_cardHolderNameString = null;
        m_error = ERROR.ERROR_SUCCESS;

        m_commType = commType;
    }

    /**
     * XOR of the first length bytes; for example 0x01, 0x02, 0x03 gives 0x01^0x02=0x03, then
     * 0x03^0x03=0x00. Outgoing frames store this value in their last byte, so XOR over a whole
     * valid frame, checksum included, comes to zero.
     */
    private byte CheckXORSum(byte[] data, int length) {
        byte ret = 0;

        for (int i = 0; i < length; i++)
            ret ^= data[i];

        return ret;
    }

    private boolean isEquals(byte[] src, int start, byte[] dest, int length) {
        // The bounds check stops arraycopy from throwing when the source is shorter than the
        // compared window.
        if (src.length < start + length)
            return false;

        byte[] tmp = new byte[length];
        System.arraycopy(src, start, tmp, 0, tmp.length);

        // Arrays.equals also requires dest to have exactly length bytes.
        return Arrays.equals(tmp, dest);
    }

    /**
     * A null array yields an empty string, so a field whose length prefix was zero reads as ""
     * rather than null after a card parse. With str false the bytes go through
     * StringUtil.byte2HexStr; with str true each byte becomes one character.
     */
    private String byteArrayToString(byte[] data, boolean str) {
        if (data != null) {
            if (str == false) {
                return StringUtil.byte2HexStr(data);
            } else {
                try {
                    // ISO-8859-1 maps each byte to one char and every Java platform must support
                    // it, so the empty catch is not reached in practice.
                    String temp = new String(data, "ISO-8859-1");
                    return temp;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return "";
    }

    /**
     * Clears only card fields; rand, auth and the error stay as they were.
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

        m_formatIDString = null;
        m_ksnString = null;
        m_encTracksString = null;
        m_randomNumberString = null;
        m_maskedPANString = null;
        m_expiryDateString = null;
        m_cardHolderNameString = null;
    }

    private CMD GetCardDetails(byte[] data, int dataLen) {
        // Layout after the error flag:
        // format ID length + format ID, KSN length + KSN,
        // three track lengths, each preceded by one byte,
        // masked PAN length + masked PAN,
        // encrypted tracks length + encrypted tracks,
        // 8-byte random number, 4-byte expiry date,
        // card holder name length + card holder name
        CMD retCmd = CMD.CMD_MAX;
        if (data == null || dataLen < 1 || data.length < dataLen) {
            m_error = ERROR.ERROR_DATA;
            return retCmd;
        }
        int index = 0;
        byte bFlag = data[index++];

        // Reset runs before the flag test, so a nonzero flag leaves every card field null or zero
        // and still returns CMD_FROM_DATA below.
        reset();
        if (bFlag == 0) {
            try {
                int len = 0;

                // format id
                len = data[index++] & 0x00FF;
                // The prefix byte is masked with 0xFF, so lengths run 0 to 255; a prefix of 0x0A
                // copies ten bytes and advances index by eleven in all.
                if (len > 0) {
                    m_formatID = new byte[len];
                    System.arraycopy(data, index, m_formatID, 0, m_formatID.length);
                    index += m_formatID.length;
                }
                m_formatIDString = byteArrayToString(m_formatID, false);

                // ksn
                len = data[index++] & 0x00FF;
                if (len > 0) {
                    m_ksn = new byte[len];
                    System.arraycopy(data, index, m_ksn, 0, m_ksn.length);
                    index += m_ksn.length;
                }
                m_ksnString = byteArrayToString(m_ksn, false);

                // track 1 length
                index++;
                // One byte is skipped before each track length byte, so each track length takes
                // two bytes of the payload.
                m_track1Length = data[index++];

                // track 2 length
                index++;
                m_track2Length = data[index++];

                // track 3 length
                index++;
                m_track3Length = data[index++];

                // masked pan
                len = data[index++] & 0x00FF;
                if (len > 0) {
                    m_maskedPAN = new byte[len];
                    System.arraycopy(data, index, m_maskedPAN, 0, m_maskedPAN.length);
                    index += m_maskedPAN.length;
                }
                // PAN, expiry date and holder name are kept as characters; the other fields become
                // StringUtil.byte2HexStr output.
                m_maskedPANString = byteArrayToString(m_maskedPAN, true);

                // encrypted tracks
                len = data[index++] & 0x00FF;
                if (len > 0) {
                    m_encTracks = new byte[len];
                    System.arraycopy(data, index, m_encTracks, 0, m_encTracks.length);
                    index += m_encTracks.length;
                }
                m_encTracksString = byteArrayToString(m_encTracks, false);

                // random number
                m_randomNumber = new byte[8];
                // Random number and expiry date have fixed sizes and no prefix; if the payload
                // ends early, arraycopy throws and the catch below takes over.
                System.arraycopy(data, index, m_randomNumber, 0, m_randomNumber.length);
                index += m_randomNumber.length;
                m_randomNumberString = byteArrayToString(m_randomNumber, false);

                // expiry date
                m_expiryDate = new byte[4];
                System.arraycopy(data, index, m_expiryDate, 0, m_expiryDate.length);
                index += m_expiryDate.length;
                m_expiryDateString = byteArrayToString(m_expiryDate, true);

                // card holder name
                len = data[index++] & 0x00FF;
                if (len > 0) {
                    m_cardHolderName = new byte[len];
                    System.arraycopy(data, index, m_cardHolderName, 0, m_cardHolderName.length);
                    index += m_cardHolderName.length;
                }
                m_cardHolderNameString = byteArrayToString(m_cardHolderName, true);
            } catch (Exception e) {
                // A truncated payload lands here: fields already parsed stay set, CMD_MAX is
                // returned, and m_error keeps ERROR_UNKNOW from ParseCommand.
                return retCmd;
            }
        }

        retCmd = CMD.CMD_FROM_DATA;
        return retCmd;
    }

    private CMD GetRandDetails(byte[] data, int dataLen) {
        CMD retCmd = CMD.CMD_MAX;

        int RAND_LENGTH = 4;
        // The caller passes the payload with its checksum byte still at the end; only the first
        // four bytes are kept.
        if (dataLen >= RAND_LENGTH) {
            m_rand = new byte[RAND_LENGTH];
            System.arraycopy(data, 0, m_rand, 0, m_rand.length);
            m_randString = byteArrayToString(m_rand, false);
            retCmd = CMD.CMD_FROM_RAND;
            m_error = ERROR.ERROR_SUCCESS;
        } else {
            m_error = ERROR.ERROR_DATA;
        }

        return retCmd;
    }

    private CMD GetAuthDetails(byte[] data, int dataLen) {
        // first byte is a status flag, followed by the 12-byte auth value
        CMD retCmd = CMD.CMD_MAX;

        if (data == null || dataLen < 1 || data.length < dataLen) {
            m_error = ERROR.ERROR_DATA;
            return retCmd;
        }
        int index = 0;
        byte bFlag = data[index++];
        // With flag 0 but too few bytes, CMD_MAX is returned without touching m_error, so
        // ParseCommand leaves it at ERROR_UNKNOW.
        if (bFlag == 0) {
            final int AUTH_LENGTH = 12;
            // data still ends with the checksum byte, so dataLen 14 (flag, twelve auth bytes,
            // checksum) passes this test.
            if (dataLen >= index + AUTH_LENGTH) {
                m_auth = new byte[AUTH_LENGTH];
                System.arraycopy(data, index, m_auth, 0, m_auth.length);
                m_authString = byteArrayToString(m_auth, false);
                index += m_auth.length;

                retCmd = CMD.CMD_FROM_AUTH;
                m_error = ERROR.ERROR_SUCCESS;
            }
        } else
            m_error = ERROR.ERROR_DATA;

        return retCmd;
    }

    private CMD GetKsnDetails(byte[] data, int dataLen) {
        // the whole payload is taken as the KSN
        CMD retCmd = CMD.CMD_MAX;

        // The caller passes descLen, which excludes the checksum, so every remaining payload byte
        // becomes the KSN; this replaces any KSN from an earlier card parse.
        if (dataLen > 0) {
            m_ksn = new byte[dataLen];
            System.arraycopy(data, 0, m_ksn, 0, m_ksn.length);
            m_ksnString = byteArrayToString(m_ksn, false);
            retCmd = CMD.CMD_FROM_ID;
            m_error = ERROR.ERROR_SUCCESS;
        } else {
            m_error = ERROR.ERROR_DATA;
        }

        return retCmd;
    }

    @Override
    public synchronized CMD ParseCommand(byte[] cmdData) {
        CMD retCmd = CMD.CMD_MAX;
        m_error = ERROR.ERROR_UNKNOW;
        // Five bytes is the smallest frame: header, two length bytes, command byte and checksum.
        if (cmdData == null || cmdData.length < 5) {
            return retCmd;
        }
        // Frame: 0x8F, 2-byte length, command byte, then "length" bytes
        // ending with the xor checksum
        int index = 0;
        // Reading offset 3 before the header check is in bounds because the length test above
        // guarantees five bytes.
        byte bFlag = cmdData[index + 3];
        if (cmdData[index + 0] != (byte) 0x8F) {
            return retCmd;
        }

        // Big-endian length: bytes 0x01 0x02 give 258, and the frame then spans 258 + 4 = 262
        // bytes; bytes past that are ignored.
        int dataLen = ((cmdData[index + 1] << 8) & 0xFF00) | (cmdData[index + 2] & 0x00FF);
        if (dataLen < 1 || dataLen + 4 > cmdData.length) {
            return retCmd;
        }

        // Payload length without the trailing checksum byte.
        int descLen = dataLen - 1;
        byte xorVal = CheckXORSum(cmdData, (dataLen + 4));

        if (xorVal != 0) {
            m_error = ERROR.ERROR_CHECK;
            return retCmd;
        }

        byte[] data;
        switch (bFlag) {
        case 0x21:
            data = new byte[descLen];
            System.arraycopy(cmdData, 4, data, 0, descLen);
            retCmd = GetKsnDetails(data, descLen);
            break;
        case 0x22:
            // Any byte that differs from the template, including offset 4, rejects the frame and
            // leaves m_error at ERROR_UNKNOW.
            if (isEquals(cmdData, 0, STR_FROM_CARD, STR_FROM_CARD.length)) {
                retCmd = CMD.CMD_FROM_CARD;
            }
            break;
        case 0x23:
            data = new byte[descLen];
            System.arraycopy(cmdData, 4, data, 0, descLen);
            retCmd = GetCardDetails(data, descLen);
            break;
        // These replies are accepted for any length that passed the checks; their payload is not
        // read.
        case 0x24: // no payload, only the xor byte
            retCmd = CMD.CMD_FROM_TIMEOUT;
            break;
        case 0x25: // no payload, only the xor byte
            retCmd = CMD.CMD_FROM_FINISH;
            break;
        case 0x20: // no payload, only the xor byte
            retCmd = CMD.CMD_FROM_ABNORMAL;
            break;
        case 0x2F:
            // Rand and auth copy dataLen bytes, so their data arrays keep the checksum as the last
            // byte.
            data = new byte[dataLen];
            System.arraycopy(cmdData, 4, data, 0, dataLen);
            retCmd = GetRandDetails(data, dataLen);
            break;
        case 0x30:
            data = new byte[dataLen];
            System.arraycopy(cmdData, 4, data, 0, dataLen);
            retCmd = GetAuthDetails(data, dataLen);
            break;
        default:
            m_error = ERROR.ERROR_CMD;
        }

        // Any recognised reply overrides the helper's error with success; on CMD_MAX the error set
        // earlier stays.
        if (retCmd != CMD.CMD_MAX)
            m_error = ERROR.ERROR_SUCCESS;

        return retCmd;
    }

    @Override
    public synchronized byte[] GetCommandWithParam(CMD cmd, byte[] data) {
        byte[] cmdData = null;
        switch (cmd) {
        case CMD_TO_AUTH:
            // A null data array throws here; a length other than twelve returns null.
            if (data.length != 12)
                break;
            cmdData = STR_TO_AUTH.clone();
            // The twelve parameter bytes fill offsets 5 to 16, leaving offset 17 for the checksum.
            System.arraycopy(data, 0, cmdData, 5, data.length);
            cmdData[4] = m_commType;
            cmdData[cmdData.length - 1] = CheckXORSum(cmdData, (cmdData.length - 1));
            break;
        default:
            // Commands other than CMD_TO_AUTH ignore data and use the plain templates.
            cmdData = GetCommand(cmd);
            break;
        }

        return cmdData;
    }

    @Override
    public synchronized byte[] GetCommand(CMD cmd) {
        // Outgoing frames start with 0x8D; byte 4 carries the comm type and
        // the last byte the xor checksum
        byte[] retCmd = null;
        byte[] cmdData = null;
        switch (cmd) {
        case CMD_TO_RAND:
            cmdData = STR_TO_RAND;
            break;
        case CMD_TO_ID:
            cmdData = STR_TO_ID;
            break;
        case CMD_TO_CARD:
            cmdData = STR_TO_CARD;
            break;
        case CMD_TO_DATA:
            cmdData = STR_TO_DATA;
            break;
        case CMD_TO_FINISH:
            cmdData = STR_TO_FINISH;
            break;
        default:
            // An unlisted command leaves cmdData null, so null is returned.
            break;
        }

        if (cmdData != null) {
            // Cloning keeps the shared template unchanged when offset 4 and the checksum are
            // written.
            retCmd = cmdData.clone();
            retCmd[4] = m_commType;
            // The checksum covers every byte before it, including the communication type just
            // written.
            retCmd[retCmd.length - 1] = CheckXORSum(retCmd, (retCmd.length - 1));
        }

        return retCmd;
    }

    @Override
    public synchronized String GetKsn() {
        // Getters return values from the most recent parse that set them; nothing is recomputed
        // here.
        return m_ksnString;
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
        // Track lengths are zero after reset, after a nonzero card flag, or when the read stopped
        // before the track bytes.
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
        // Reflects the most recent ParseCommand call, or ERROR_SUCCESS if none has run.
        return m_error;
    }

    @Override
    public synchronized String GetRand() {
        return m_randString;
    }

    @Override
    public synchronized String GetAuth() {
        return m_authString;
    }

    @Override
    public synchronized byte[] GetPassthroughData() {
        // Always returns null.
        return null;
    }

}
