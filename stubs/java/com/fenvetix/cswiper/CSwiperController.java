/* Stand-in for the cswiper reader SDK's CSwiperController (not available here; reader type Q2_01): same API as
 * com.fenvetix.cswiper5.CSwiperController, so it hands everything on to that controller and its audio protocol. */
package com.fenvetix.cswiper;

import android.content.Context;

public class CSwiperController extends com.fenvetix.cswiper5.CSwiperController {

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		super(context, listener);
	}
}
