/*
 * Contract between the reader protocol and its callers. CMD names both the requests to build and
 * the results of parsing, and ERROR explains the outcome of a parse. The getters expose fields
 * decoded from the last parsed reply.
 */
package com.fenvetix.cswiper5;

public interface IInstruct {

    /**
     * CMD_TO_* values go to the builders, CMD_FROM_* values come back from ParseCommand, and
     * CMD_MAX serves as the failure result.
     */
    public enum CMD {
        CMD_TO_RAND, // 查询随机数
        CMD_TO_ID, // 请求ksn
        CMD_TO_AUTH, // 回传鉴权内容
        CMD_TO_AUTHCLEAN, // 通知刷卡器清屏
        CMD_TO_CARD, // 查询刷卡状态
        CMD_TO_DATA, // 请求刷卡数据
        CMD_TO_FINISH, // 终止刷卡
        CMD_TO_PASSTHROUGH, // 透传
        CMD_FROM_RAND,
        CMD_FROM_ID,
        CMD_FROM_AUTH,
        CMD_FROM_AUTHCLEAN,
        CMD_FROM_CARD,
        CMD_FROM_DATA,
        CMD_FROM_FINISH,
        CMD_FROM_TIMEOUT,
        CMD_FROM_FINISTH,
        CMD_FROM_ABNORMAL, // 无卡异常报告
        CMD_FROM_PASSTHROUGH, // 透传接收
        CMD_MAX
    }

    /**
     * Status of the last parse, read through GetError.
     */
    public enum ERROR {
        ERROR_SUCCESS,
        ERROR_CHECK,
        ERROR_CMD,
        ERROR_LEN,
        ERROR_FRAME,
        ERROR_DATA,
        ERROR_UNKNOW,
        ERROR_MAX
    }

    public CMD ParseCommand(byte[] cmdData);

    public byte[] GetCommand(CMD cmd);

    public byte[] GetCommandWithParam(CMD cmd, byte[] param);

    public String GetKsn();

    public String GetFormatID();

    public String GetEncTracks();

    public int GetTrack1Length();

    public int GetTrack2Length();

    public int GetTrack3Length();

    public String GetRandomNumber();

    public String GetMaskedPAN();

    public String GetExpiryDate();

    public String GetCardHolderName();

    public ERROR GetError();

    public String GetRand();

    public String GetAuth();

    public byte[] GetPassthroughData();

}
