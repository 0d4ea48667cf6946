/*
 * A single shared helper applies slide transitions between activities. bottomIn sets
 * R.anim.bottom_in as the enter animation with no exit animation, and bottomOut sets
 * R.anim.bottom_out as the exit animation with no enter animation. Both must follow startActivity
 * or finish.
 */
package com.chinamobile.schebao.lakala.common;

import android.app.Activity;

import com.chinamobile.schebao.R;

public class LklAnimation {
	/**页面跳转动画*/
	//由底向上
	public final static String BOTTOM_IN = "bottom_in";
	public final static String BOTTOM_OUT = "bottom_out";
	
	private static LklAnimation instance;
	
	public static synchronized LklAnimation getInstance()
	{
		if(instance == null)
		{
			instance = new LklAnimation();
		}
		return instance;
	}
	
	private LklAnimation(){}
	
	public void bottomIn(Activity activity){
		activity.overridePendingTransition(R.anim.bottom_in, 0);
	}
	
	public void bottomOut(Activity activity){
		activity.overridePendingTransition(0, R.anim.bottom_out);
	}
	
	
}
