/* Stand-in for the cswiper3 reader SDK's CSwiperController (not available here; reader type Q2_03, QL_01, QL_02 and QT168): same API as
 * com.fenvetix.cswiper5.CSwiperController, so it hands everything on to that controller and its audio protocol. */
package com.fenvetix.cswiper3;

import android.content.Context;

public class CSwiperController extends com.fenvetix.cswiper5.CSwiperController {

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		super(context, listener);
	}
}
