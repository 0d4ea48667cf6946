/*
 * Lists each supported card-reader model as an enum constant. Each constant carries a short code,
 * a display name and the fully qualified name of the adapter class that drives it. It also carries
 * a description, a device-detection mode number and the bus it connects over. Callers read these
 * through the getters, and the name and description can also be changed through setters.
 */
package com.fenvetix.android.swiper;

import com.fenvetix.android.swiper.adapter.LKLMobile_Adapter;
import com.fenvetix.android.swiper.adapter.Q2_01_Adapter;
import com.fenvetix.android.swiper.adapter.Q2_02_Adapter;
import com.fenvetix.android.swiper.adapter.Q2_03_Adapter;
import com.fenvetix.android.swiper.adapter.Q2_06_Adapter;
import com.fenvetix.android.swiper.adapter.QV30EUsb_Adapter;
import com.fenvetix.android.swiper.adapter.QV30E_Adapter;
import com.fenvetix.android.swiper.adapter.QV30Emv_Adapter;
import com.fenvetix.android.swiper.adapter.WIFI_PayModem_Adapter;

public enum SwiperType {
    
    /**
     * UNKNOWN is the only constant with a null adapter class name and description, mode 0 and bus
     * NONE, so code that reads getClassName must handle null.
     */
    UNKNOWN("UNKNOWN", "UNKNOWN", null, null, 0, SwiperBusType.NONE),
    /**
     * Class.getName() keeps the stored string tied to a real class, so renaming or moving an
     * adapter updates this table at compile time.
     */
    Q2_01("0001", "Q2(01)", Q2_01_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO), 
    Q2_02("0002", "Q2(02)", Q2_02_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
    Q2_03("0003", "Q2(03)", Q2_03_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
	Q2_06("0008", "Q2(06)", Q2_06_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
    /**
     * QL_01, QL_02 and QT168 reuse Q2_03_Adapter, so one adapter class can back several types with
     * different codes and names.
     */
    QL_01("0004", "QL(01)", Q2_03_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
    QL_02("0005", "QL(02)", Q2_03_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
    QT168("0006", "QT168", Q2_03_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
    PAYFi("0007", "PAY-Fi", WIFI_PayModem_Adapter.class.getName(), "", 3, SwiperBusType.WIFI),
	QV30E("0009", "QV30E", QV30E_Adapter.class.getName(), "", 2, SwiperBusType.AUDIO),
	LKLMobile("0010", "LKLMobile", LKLMobile_Adapter.class.getName(), "", 4, SwiperBusType.LAPHONE),
	QV30E_BLUETOOTH("0011", "QV30E_BLUE", QV30Emv_Adapter.class.getName(), "", 5, SwiperBusType.BLUETOOTH),
	QV30E_USB("0012", "QV30E_USB", QV30EUsb_Adapter.class.getName(), "", 6, SwiperBusType.USB);
	
	/**
	 * Codes do not follow declaration order (Q2_06 is "0008" while PAY-Fi is "0007"), so look
	 * types up by getId rather than by ordinal.
	 */
	private String id;
    private String name;
    private String className;
    private String descript;
    private int deviceDetectMode;
    private SwiperBusType busType;
    
    
	private SwiperType(String id, String name, String className, String descript, int deviceDetectMode, SwiperBusType busType) {
		this.id = id;
		this.name = name;
		this.className = className;
		this.descript = descript;
		this.deviceDetectMode = deviceDetectMode;
		this.busType = busType;
	}
	
	public String getId(){return id;}
	public String getClassName(){return className;}
	public String getName() {return name;}
	/**
	 * Enum constants are single shared instances, so setName and setDescript change the value that
	 * every user of that constant sees for the rest of the process.
	 */
	public void setName(String name) {this.name = name;}
	public String getDescript() {return descript;}
	public void setDescript(String descript) {this.descript = descript;}
	public int getDeviceDetectMode() {return deviceDetectMode;}
	public SwiperBusType getBusType() {return busType;}
}
