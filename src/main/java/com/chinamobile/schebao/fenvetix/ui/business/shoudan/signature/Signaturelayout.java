/*
 * Wraps one SignatureView in a white RelativeLayout that centers its child, and forwards clearing,
 * bitmap export and paint access to that view so callers work only with the layout.
 */
package com.chinamobile.schebao.fenvetix.ui.business.shoudan.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * <pre>
 *     desc   : 手势签名和水印
 * </pre>
 */
public class Signaturelayout extends RelativeLayout {
    private Context context;

    private SignatureView signatureView;

    public Signaturelayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Signaturelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both constructors store the context before calling this, because the SignatureView is built
     * from that field.
     */
    private void init() {
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        signatureView = new SignatureView(context);
        this.addView(signatureView);
    }

    /**
     * The mark text goes unchanged to the child view, which produces the resulting bitmap.
     */
    public Bitmap getMarkBitmap(String mark) {
        return signatureView.getMarkBitmap(mark);
    }

    public void clear() {
        signatureView.clear();
    }

    public SignatureView getSv() {
        return signatureView;
    }

    public Bitmap getOriginalBitmap(){
        return signatureView.getOriginalBitmap();
    }

    public Paint getStrPaint() {
        return signatureView.getPaint();
    }
}
