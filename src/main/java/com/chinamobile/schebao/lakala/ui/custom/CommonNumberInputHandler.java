/*
 * Shows a custom numeric keypad for text fields and resizes a ScrollView so the content fits above
 * it. Touching a field reformats its text as an amount unless it is used for card input, and hides
 * the PIN keyboard of a CommonCardPasswordHandler when isHangyeka is set. Releasing the touch
 * builds a CustomNumberKeyboard for that field and places the cursor where the finger lifted.
 * isFirst and editTexts record whether the keypad is up and for which field, so the scroll area is
 * resized only on the first show, after a hide, or on a change of field.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CommonNumberInputHandler implements View.OnTouchListener, View.OnClickListener {

    private Context context;

    private int scrollViewId;
    /**
     * The field the keypad currently serves; onTouch replaces it with whichever view was touched.
     */
    public EditText editText;
    private boolean isUsedForCard;
    /**
     * Holds at most one field, the one the keypad was last shown for; showKeyBoard compares
     * against it to detect a change of field.
     */
    private List<EditText> editTexts = new ArrayList<EditText>();
    /**
     * True until the keypad is shown and set again by hideKeyBoard, so the first show after a hide
     * always resizes.
     */
    private boolean isFirst = true;

    private CustomNumberKeyboard customNumberKeyboard;
    private boolean isHangyeka = false;
    /**
     * Created only in onTouch, and only when isHangyeka is set.
     */
    private CommonCardPasswordHandler cardPasswordHandler;

    /**
     * @param context     必须是Activity
     * @param scrollViewId 滚动区的ID
     * @param editText    点击后触发显示键盘的EditText
     * @param isUsedForCard 是否是用于刷卡界面的键盘输入
     */
    public CommonNumberInputHandler(Context context, int scrollViewId, View editText, boolean isUsedForCard) {

        // The view must be an EditText; any other view fails this cast.
        this.editText = (EditText) editText;

        this.context = context;
        this.scrollViewId = scrollViewId;
        this.isUsedForCard = isUsedForCard;

        Activity activity = (Activity) context;

        Button keyboardHide = (Button) activity.findViewById(R.id.id_keypad_hide);
        keyboardHide.setOnClickListener(this);
        // onTouch treats whichever view it is attached to as the current field.
        this.editText.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        editText = (EditText) v;
        if (!isUsedForCard) {
            // Non-card fields are reformatted as an amount on every touch, before their layout is
            // read for cursor placement.
            editText.setText(Util.formatString(Util.formatAmount(editText.getText().toString().trim(), true)));
        }
        Layout layout = editText.getLayout();

        if (isHangyeka) {
            // The password keyboard is hidden through one handler built on first use. Building it registers the
            // click, touch and text listeners on the password views to that instance.
            if (cardPasswordHandler == null) {
                // Building the handler registers its click, touch and text listeners on the
                // password views, so it is built once and then reused.
                cardPasswordHandler = new CommonCardPasswordHandler(context, scrollViewId);
            }
            cardPasswordHandler.hideKeyBoard(context);
        }
        boolean flag = true; //是否可处理事件或触摸

        if (v.getId() == editText.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Util.hideKeyboard(editText);

                if (editTexts.size() == 0) {
                    editTexts.add(editText);
                }
                editText.setCursorVisible(true);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeyBoard();
                editText.setFocusable(true);
                editText.requestFocus();

                // The touch point is mapped to a text offset: y plus the field's scroll picks the
                // line, and x picks the character on that line.
                int line = layout.getLineForVertical(editText.getScrollY()
                        + (int) event.getY());
                int off = layout.getOffsetForHorizontal(line, (int) event.getX());
                Selection.setSelection(editText.getEditableText(), off);

            }
        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_keypad_hide:
                hideKeyBoard();
                break;
            default:
                break;
        }
    }


    /**
     * A new CustomNumberKeyboard is built on every show. The scroll area is resized on the first
     * show, when the keypad is not visible, or when the field differs from the last one; touching
     * the same field again with the keypad up skips the resize.
     */
    private void showKeyBoard() {
        boolean isshow = getKeyboardVisibility(); //获取键盘显示状态
        customNumberKeyboard = new CustomNumberKeyboard((Activity) context, editText, isUsedForCard);
        if (isFirst) {
            resetScrollViewHeight(true); // 显示键盘
            isFirst = false;
        } else {
            if (!isshow) {
                resetScrollViewHeight(true); // 显示键盘
            } else {
                if (editTexts.get(0).getId() != editText.getId()) {
                    resetScrollViewHeight(true); // 显示键盘
                }
            }
        }
        editTexts.clear();
        editTexts.add(editText);
    }

    /**
     * A keyboard is built if none exists yet, so there is always one to hide; resetting isFirst
     * makes the next show resize again.
     */
    public void hideKeyBoard() {
        if (customNumberKeyboard == null)
            customNumberKeyboard = new CustomNumberKeyboard((Activity) context, editText, isUsedForCard);

        customNumberKeyboard.hideKeyboardView();
        resetScrollViewHeight(false); // 隐藏键盘
        isFirst = true;
    }


    public void resetScrollViewHeight(boolean isShowKeyboard) {

        Activity activity = (Activity) context;
        ScrollView scrollView = (ScrollView) activity.findViewById(scrollViewId);

        ViewGroup.LayoutParams params = scrollView.getLayoutParams();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int top = scrollView.getTop();
        Log.d("scrollView top", " " + top);

        if (isShowKeyboard) //显示键盘时，重置ScrollView高度
        {

            LinearLayout keyboardLayout = (LinearLayout) activity.findViewById(R.id.id_keypad_root_layout);

            int newScrollViewHeight = Parameters.screenHeight - keyboardLayout.getHeight() - statusBarHeight - top;
            params.height = newScrollViewHeight;
            scrollView.setLayoutParams(params);

            // fullScroll can move focus to the top-most view, so onTouch requests focus on the
            // field right after showKeyBoard.
            scrollView.fullScroll(View.FOCUS_UP);
        } else//隐藏键盘时，重置ScrollView高度
        {
            params.height = Parameters.screenHeight - top - statusBarHeight;
            scrollView.setLayoutParams(params);
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandle = false;

        // Returns true only when Back hid a visible keypad.
        if (keyCode == KeyEvent.KEYCODE_BACK && getKeyboardVisibility()) {
            //点击返回键，隐藏键盘
            hideKeyBoard();
            isHandle = true;
        }

        return isHandle;
    }

    /**
     * 获取键盘是否显示
     */
    public boolean getKeyboardVisibility() {
        // The activity must contain the keypad root layout; otherwise the lookup returns null and
        // this call throws.
        LinearLayout keyboardLayout = (LinearLayout) ((Activity) context).findViewById(R.id.id_keypad_root_layout);

        return keyboardLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置触摸时是否先隐藏密码键盘
     */
    public void setHangyeka(boolean isHangyeka) {
        this.isHangyeka = isHangyeka;
    }
}
