package com.chinamobile.schebao.lakala.datadefine;

/**
 * 类名称：ExceptionCode
 * 类描述：异常码, 用于与异常一同抛出
 * 
 * 
 */
public final class ExceptionCode {
	/**
	 * The codes are distinct and sequential from 0x1000 (4096). Keep new codes distinct.
	 */
	public static final int ServerResultDataError = 0x1000; // 服务返回数据错误
	public static final int ServerHttpError = 0x1001; // 请求结果非OK, 例如404
	public static final int HaveNotLoggedIn = 0x1002; // 尚未登录
}
