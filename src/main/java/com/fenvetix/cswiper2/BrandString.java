package com.fenvetix.cswiper2;

/**
 * 按手机型号(Build.MODEL)调整音频参数的表。
 * MobileBrand 每项为 {型号, "上行采样率,下行采样率,音量衰减,磁道时间,起始时间,速率"}；
 * BrandWave 每项为 {型号, "波形序号"}。
 * 表中没有的型号使用 CSwiperController 的默认参数。尚未收录任何型号。
 */
public class BrandString {

	public static final String[][] MobileBrand = new String[][] {};

	public static final String[][] BrandWave = new String[][] {};
}
