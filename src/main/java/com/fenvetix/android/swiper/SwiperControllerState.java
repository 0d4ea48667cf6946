package com.fenvetix.android.swiper;

/**
 * Constant names must match the controller state names, because the adapters convert a controller
 * state to this enum by name with valueOf.
 */
public enum SwiperControllerState {
    /**
     * The controller is currently idle.
     */
    STATE_IDLE(1),

    /**
     * The controller is currently waiting for the device to be plugged in.
     */
    STATE_WAITING_FOR_DEVICE(2),

    /**
     * Swipe is in progress(Recording).
     */
    STATE_RECORDING(3),

    /**
     * Swipe has been completed, and the swipe result is being decoded.
     */
    STATE_DECODING(4);
    
    private int state;
    
	private SwiperControllerState(int state) {
		this.state = state;
	}
	
	/**
	 * Returns the numeric code given to the constant, from 1 (IDLE) to 4 (DECODING).
	 */
	public int getSate(){return state;}
	
}
