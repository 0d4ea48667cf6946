/*
 * Builds a configurable dialog from one inflated layout whose title, content and button areas
 * start empty and fill only as setters are called. The constructor inflates the layout, keeps a
 * reference to each part, empties the containers and sets the width to 90% of the screen. Setters
 * use the has* flags so each part is attached at most once; later calls only update text or
 * listeners. Every button and the exit icon hide the soft keyboard, dismiss the dialog and then
 * invoke the optional SelfClick. Static factories assemble common title/message/button
 * combinations, and only getErrDefault also shows the dialog.
 */
package com.chinamobile.myview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;

public class CommonDialog extends Dialog {

    private LinearLayout titleLay, contentLay, btnLay, stroke1, stroke2, mycontent;
    private View line, line0, line1, line2;
    private Context con;
    private TextView title, msg;
    private ImageView ivExit;
    private Button btn1, btn2, btn3;
    /**
     * Track which parts are attached, so a setter adds its view once and a repeat call never
     * re-adds an already parented view.
     */
    private boolean hasBtn1, hasBtn2, hasBtn3, hasTitle, hasMsg, hasContent, hasIvExit;
    private InputMethodManager imm;
    private View myView;

    public CommonDialog(Context context) {
        super(context, R.style.Theme_dialog);
        con = context;
        showDialog();
        // 0.9 of the screen width, e.g. 1080 px becomes 972 px.
        setAttributesX(0.9f);
    }

    /**
     * A null title or message leaves that part detached; the dialog is not shown.
     */
    public static CommonDialog newInstance(Context context, String title, String message) {
        CommonDialog cd = new CommonDialog(context);
        if (title != null)
            cd.setMyTitle(title);
        if (message != null)
            cd.setMyMessage(message);
        return cd;
    }

    private void showDialog() {
        imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
        // setContentView runs before the finds below, so the dialog-level findViewById for ivExit
        // can resolve within the inflated content.
        myView = LayoutInflater.from(con).inflate(R.layout.common_dialog, null);
        setContentView(myView);
        setCanceledOnTouchOutside(false);
        titleLay = (LinearLayout) myView.findViewById(R.id.title);
        contentLay = (LinearLayout) myView.findViewById(R.id.maincontent);
        mycontent = (LinearLayout) myView.findViewById(R.id.content);
        btnLay = (LinearLayout) myView.findViewById(R.id.btns);
        stroke1 = (LinearLayout) myView.findViewById(R.id.stroke1);
        stroke2 = (LinearLayout) myView.findViewById(R.id.stroke2);
        title = (TextView) myView.findViewById(R.id.titleText);
        ivExit = (ImageView) findViewById(R.id.ivExit);
        msg = (TextView) myView.findViewById(R.id.message);
        line0 = (View) myView.findViewById(R.id.line0);
        line = (View) myView.findViewById(R.id.line);
        line1 = (View) myView.findViewById(R.id.btn1_line);
        line2 = (View) myView.findViewById(R.id.btn2_line);
        btn1 = (Button) myView.findViewById(R.id.btn1);
        btn2 = (Button) myView.findViewById(R.id.btn2);
        btn3 = (Button) myView.findViewById(R.id.btn3);
        // References are taken before the containers are emptied, so the detached views stay in
        // fields and can be re-added by the setters.
        initNone();
    }

    private void initNone() {
        // Detaches every child so each setter can add its view back without it already having a
        // parent.
        btnLay.removeAllViews();
        titleLay.removeAllViews();
        contentLay.removeAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 显示宽度
     * 
     * @param sx 乘以屏幕的宽度
     */
    public void setAttributesX(float sx) {
        DisplayMetrics dm2 = con.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The product is truncated to int, e.g. 0.5 of 1080 px gives 540 px.
        p.width = (int) (dm2.widthPixels * sx);
        dialogWindow.setAttributes(p);
    }

    /**
     * 显示高度
     * 
     * @param sx 乘以屏幕的高度
     */
    public void setAttributesY(float sx) {
        DisplayMetrics dm2 = con.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (dm2.heightPixels * sx);
        dialogWindow.setAttributes(p);
    }

    /**
     * 铺满全屏
     */
    public void setFull() {
        DisplayMetrics dm2 = con.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Uses raw pixel dimensions from DisplayMetrics, not the ratio-based sizing.
        p.height = dm2.heightPixels;
        p.width = dm2.widthPixels;
        dialogWindow.setAttributes(p);
    }

    /**
     * Only the first call sets text; later calls leave the title unchanged because the text is set
     * inside the flag check.
     */
    public void setMyTitle(String tl) {
        if (!hasTitle) {
            titleLay.addView(title);
            title.setText(tl);
            hasTitle = true;
        }
    }

    /**
     * The icon is attached once, but the listener is replaced on every call; a null sc just hides
     * the keyboard and dismisses.
     */
    public void setDialogExit(final SelfClick sc) {
        if (!hasIvExit) {
            titleLay.addView(ivExit);
            hasIvExit = true;
        }
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImm();
                dismiss();
                if (sc != null) {
                    sc.onclick(v);
                }
            }
        });
    }

    /**
     * The first call attaches btn1; later calls replace its text and listener. The keyboard is
     * hidden before dismiss, while the window still has the token hideImm needs.
     */
    public void setBtn1(String str, final SelfClick sc) {
        if (!hasBtn1) {
            btnLay.addView(btn1);
            btn1.setText(str);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
            hasBtn1 = true;
        } else {
            btn1.setText(str);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
        }
    }

    public void setBtn2(String str, final SelfClick sc) {
        if (!hasBtn2) {
            // Adds the line1 divider before btn2, so setBtn1 then setBtn2 yields btn1, line1,
            // btn2.
            btnLay.addView(line1);
            btnLay.addView(btn2);
            btn2.setText(str);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
            hasBtn2 = true;
        } else {
            btn2.setText(str);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
        }
    }

    public void setBtn3(String str, final SelfClick sc) {
        if (!hasBtn3) {
            // Buttons are appended in call order, and btn3 is followed by line2; calling setBtn1,
            // setBtn2, setBtn3 yields btn1, line1, btn2, btn3, line2.
            btnLay.addView(btn3);
            btnLay.addView(line2);
            btn3.setText(str);
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
            hasBtn3 = true;
        } else {
            btn3.setText(str);
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideImm();
                    dismiss();
                    if (sc != null) {
                        sc.onclick(v);
                    }
                }
            });
        }
    }

    /**
     * Keeps line0 as the last child of contentLay. If content was added first, line0 is detached,
     * then msg and line0 are appended, giving content, msg, line0. The text is updated on every
     * call, unlike the title.
     */
    public void setMyMessage(String mymsg) {
        if (hasContent && !hasMsg) {
            contentLay.removeView(line0);
        }
        if (!hasMsg) {
            contentLay.addView(msg);
            contentLay.addView(line0);
            hasMsg = true;
        }
        msg.setText(mymsg);
    }

    /**
     * On first use after a message, line0 is moved below the content area, giving msg, content,
     * line0. Each call appends v to mycontent, so repeated calls stack views.
     */
    public void setMyContentView(View v) {
        if (hasMsg) {
            contentLay.removeView(line0);
        }
        if (!hasContent) {
            contentLay.addView(mycontent);
            contentLay.addView(line0);
            hasContent = true;
        }
        mycontent.addView(v);
    }

    // 添加短线
    public void addLine() {
        // line0 must be detached first, e.g. by removeLine, because adding a view that already has
        // a parent throws IllegalStateException.
        contentLay.addView(line0);
    }

    // 去除短线
    public void removeLine() {
        contentLay.removeView(line0);
    }

    public void setStrokeColor(int color) {
        // The button strip shares the stroke color with the two stroke layouts.
        btnLay.setBackgroundColor(color);
        stroke1.setBackgroundColor(color);
        stroke2.setBackgroundColor(color);
    }

    public void setTitleBackgroundColor(int color) {
        titleLay.setBackgroundColor(color);
    }

    public void setContentBackgroundColor(int color) {
        mycontent.setBackgroundColor(color);
        contentLay.setBackgroundColor(color);
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
        line0.setBackgroundColor(color);
        line1.setBackgroundColor(color);
        line2.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleTextSize(float size) {
        title.setTextSize(size);
    }

    public void setMessageTextColor(int color) {
        msg.setTextColor(color);
    }

    public void setMessageTextSize(float size) {
        msg.setTextSize(size);
    }

    public void setBtn1TextColor(int color) {
        btn1.setTextColor(color);
    }

    public void setBtn2TextColor(int color) {
        btn2.setTextColor(color);
    }

    public void setBtn3TextColor(int color) {
        btn3.setTextColor(color);
    }

    /**
     * Returns the dialog unshown with a single button that closes it; the caller must call show.
     */
    public static CommonDialog getTipDefault(Context context, String title, String msg) {
        CommonDialog cd = new CommonDialog(context);
        cd.setMyTitle(title);
        cd.setMyMessage(msg);
        cd.setBtn1("确定", null);
        return cd;
    }

    /**
     * 错误对话框的弹出
     * 
     * @param context
     * @param msg
     * @return
     */
    public static CommonDialog getErrDefault(Context context, String msg) {
        CommonDialog cd = new CommonDialog(context);
        cd.setMyTitle("错误");
        cd.setMyMessage(msg);
        cd.setBtn1("确定", null);

        // Unlike the other factories, this one shows the dialog before returning it.
        cd.show();
        return cd;
    }

    /**
     * 新建一个普通对话框
     * 
     * @param context
     * @param title
     * @param msg
     * @return
     */
    public static CommonDialog build(Context context, String title, String msg) {

        CommonDialog cd = new CommonDialog(context);
        // 设置标题
        if (title != null) {
            cd.setMyTitle(title);
        }
        // 设置对话框的内容区域
        if (msg != null) {
            cd.setMyMessage(msg);
        }

        return cd;
    }

    // 隐藏键盘
    public void hideImm() {
        // peekDecorView returns null before the window's decor exists, and the token is null while
        // it is not attached; in either case there is nothing to hide.
        View view1 = getWindow().peekDecorView();
        if (view1 != null && view1.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }

    // ****************************按钮的点击事件********************************
    public interface SelfClick {
        /**
         * Receives the clicked view after the dialog has already been dismissed.
         */
        public void onclick(View v);
    }

}
