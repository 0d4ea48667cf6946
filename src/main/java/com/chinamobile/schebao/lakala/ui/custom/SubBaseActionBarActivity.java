/*
 * Adds to the base activity a root view found in initUI, helpers that fetch text and edit views
 * nested inside an included layout, and guarded show and dismiss calls for two inherited progress
 * dialogs. initUI must run after the content view holds a view with id root, and before the find
 * helpers, which throw otherwise. Subclasses turn on the right action-bar button by overriding
 * isShowRightBtn, and can read isDestory to see that the activity is being destroyed.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.schebao.R;

/**
 * Customized from BaseActivity. It offers lookup of views inside the root
 * view and helpers to show and dismiss progress dialogs.
 */
@Deprecated
public abstract class SubBaseActionBarActivity extends BaseActivity implements View.OnClickListener {
    protected static final int DIALOG_CANCEL = 2;
    protected static final int DIALOG_SHOW = 1;
    protected static final int POST_ERROR_MESSAGE = 0;
    protected ViewGroup mRootView;
    protected Context mContext;
    protected String errMsg;
    protected boolean isDestory; // 页面是否销毁

    @Override
    protected void initUI() {
        super.initUI();
        this.mContext = this;
        mRootView = (ViewGroup) findViewById(R.id.root);
        // 是否显示actionbar的右边字icon
        if (isShowRightBtn()) {
            navigationBar.setActionBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses; returning false leaves the action button's visibility as it was.
     */
    protected boolean isShowRightBtn() {
        return false;
    }

    /**
     * 获取View节点
     *
     * @param rlId
     * @param tvId
     * @return
     */
    protected TextView findIncludeTextView(int rlId, int tvId) {
        if (mRootView == null)
            throw new IllegalStateException("mRootView is null");
        // The lookup is two-step, first the container by rlId and then the child inside it, so the
        // same child id can sit in several includes.
        View view = mRootView.findViewById(rlId);
        return (TextView) view.findViewById(tvId);
    }

    /**
     * 获取EditText
     *
     * @param rlId
     * @param etId
     * @return
     */
    protected EditText findIncludeEditView(int rlId, int etId) {
        if (mRootView == null)
            throw new IllegalStateException("mRootView is null");
        View view = mRootView.findViewById(rlId);
        return (EditText) view.findViewById(etId);
    }

    // 显示无文字的进度框
    protected void showDialogs() {
        // Each helper checks both null and the current state, so showing twice or dismissing a
        // hidden dialog does nothing.
        if (progressWithNoMsgDialog != null && !progressWithNoMsgDialog.isShowing())
            progressWithNoMsgDialog.show();
    }

    protected void dismissDialogs() {
        if (progressWithNoMsgDialog != null && progressWithNoMsgDialog.isShowing())
            progressWithNoMsgDialog.dismiss();
    }

    protected void showProgressMsg() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    protected void dismissProgressMsg() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the flag is already true while the parent tears down.
        isDestory = true;
        super.onDestroy();
    }
}
