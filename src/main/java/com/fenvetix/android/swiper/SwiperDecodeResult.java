package com.fenvetix.android.swiper;

/**
 * Constant names must match each controller's DecodeResult names, because adapters convert them by
 * name with valueOf.
 */
public enum SwiperDecodeResult {
    /**
     * The current swipe does not contain valid magnetic stripe data and cannot be decoded.
     */
    DECODE_SWIPE_FAIL(1),
    
    /**
     * CRC error occurred.
     */
    DECODE_CRC_ERROR(2),
    
    /**
     * Data communication error occurred.
     */
    DECODE_COMM_ERROR(3),
    
    /**
     * Unknown error occurred.
     */
    DECODE_UNKNOWN_ERROR(4);
    
    private int decode;
    
    SwiperDecodeResult(int arg){this.decode = arg;}
    
}
