/*
 * Empty response class that holds no fields and defines no behavior.
 */
package com.chinamobile.schebao.fenvetix.bll.service.shoudan;

public class AreaInfoRsp {
}
