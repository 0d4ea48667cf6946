/* Stand-in for the wificat reader SDK's CSwiperController (not available here; reader type PAYFi): same API as
 * com.fenvetix.cswiper5.CSwiperController, so it hands everything on to that controller and its audio protocol. */
package com.fenvetix.wificat;

import android.content.Context;

public class CSwiperController extends com.fenvetix.cswiper5.CSwiperController {

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		super(context, listener);
	}
}
