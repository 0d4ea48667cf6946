/*
 * Shows one saved card's number and editable alias, and lets the user rename the card or delete it
 * through the card service, then reports the outcome to the list screen that opened it. The caller
 * must supply a serializable "cardInfo" extra and a string "position" extra, both read in initUI.
 * Rename (confirm) and delete (deleteThisRecord) each show progressDialog, make the service call
 * on a new thread and post a message code to defaultHandler. handleMessage then cancels the dialog
 * and either shows a toast or sets RESULT_OK with "update" or "delete", the unchanged "position"
 * and, for a rename, "cardAlias", and finishes.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.library.component.NavigationBar;

/**
 * 功能: 编辑信用卡界面
 * 
 */
public class EditHistoryCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText cardAlias;         // 信用卡别名EditText
    private CardInfo cardInfo;          // 信用卡信息
    private String position;            // 项目在列表的位置(当修改、删除成功之后，需要更新列表的显示，这时需要把position传递给上一级界面历史刷卡界面)
    private final int DELETE_TAG = 1;
    private final int CONFIRM_TAG = 2;
    /**
     * Message codes that the worker threads post to defaultHandler and handleMessage dispatches
     * on, so they must stay distinct; RESULT_ERROR is shared by update and delete and carries the
     * server's errMsg in obj.
     */
    private final int MESSAGE_WHAT_UPDATE_OK = 3;

    private final int MESSAGE_WHAT_UPDATE_ERROR = 4;

    private final int MESSAGE_WHAT_DELETE_OK = 5;

    private final int MESSAGE_WHAT_DELETE_ERROR = 6;

    private final int MESSAGE_WHAT_RESULT_ERROR = 7;
    /**
     * Back returns RESULT_CANCELED with no extras; the action button, labelled delete in initUI,
     * only opens a confirmation dialog, and deleting starts from that dialog's listener.
     */
    private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {
        @Override
        public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
            if (navBarItem == NavigationBar.NavigationBarItem.back) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (navBarItem == NavigationBar.NavigationBarItem.action) {

                AlertDialog dialog = DialogCreator.createDeleteDataDialog(EditHistoryCardActivity.this, R.string.delete_history_credit_card_confirm,
                        deleteListener);
                dialog.show();
            }

        }
    };
    
    /**
     * 删除按钮的事件
     */
    private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
           // The which argument is not checked, so any dialog button wired to this listener starts
           // the delete.
           deleteThisRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudan_creditcard_edit_history_card);

        initUI();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Kept as the string it arrived as and echoed back in the result so the list can find the
        // row.
        position = getIntent().getStringExtra("position");
        // 控制导航栏组件
        TextView cardNumberTextView = (TextView) findViewById(R.id.id_combination_label_value_label);
        // The lookup is scoped to the included layout first so that the child from that include is
        // the one found.
        TextView cardAliasTextView = (TextView) findViewById(R.id.id_xykhk1_edit_history_include2).findViewById(R.id.id_combinatiion_text_edit_text);

        navigationBar.setActionBtnText(R.string.delete);
        navigationBar.setOnNavBarClickListener(onNavBarClickListener);
        navigationBar.setTitle(R.string.edit_history_credit_card);

        cardNumberTextView.setText(R.string.credit_card_NO);
        // 标签前加空格
        String aliasString = com.chinamobile.schebao.lakala.common.util.Util.addSpaceToStringFront(getString(R.string.credit_card_alias));
        cardAliasTextView.setText(aliasString);

        // 信用卡信息
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");

        TextView cardNumber = (TextView) findViewById(R.id.id_combination_label_value_value);
        // The card number is shown formatted with spaces; the raw number stays in cardInfo for the
        // service calls.
        cardNumber.setText(Util.formatCardNumberWithSpace(cardInfo.getCardNo()));

        cardAlias = (EditText) findViewById(R.id.id_combination_text_edit_edit);
        cardAlias.setInputType(InputType.TYPE_CLASS_TEXT);
        cardAlias.setGravity(Gravity.CENTER_VERTICAL);
        cardAlias.setText(cardInfo.getCardAlias());
        // Puts the cursor after the alias; this needs a non-null alias, which the list screen
        // supplies by replacing a blank memo with a placeholder.
        cardAlias.setSelection(cardInfo.getCardAlias().length());

        // 确定按钮
        Button confirmButton = (Button) findViewById(R.id.id_xykhk1_edit_history_include4).findViewById(R.id.id_common_guide_button);
        confirmButton.setText(R.string.ok);
        confirmButton.setOnClickListener(this);
        // onClick dispatches on the view id, not on this tag.
        confirmButton.setTag(CONFIRM_TAG);
    }

    @Override
    public void onClick(View v) {
        // Only the shared guide button id is handled; any other view is ignored.
        switch (v.getId()) {
        case R.id.id_common_guide_button:
            confirm();
            break;
        default:
            break;
        }
    }

    /**
     * 功能：删除信用卡记录
     * 
     */
    private void deleteThisRecord() {
        // Shown on the UI thread before the worker starts; every message the worker posts has a
        // handler branch that cancels it.
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	CommonServiceManager commonServiceManager = CommonServiceManager.getInstance();
                	
                	// Uses the logged-in user's name from Parameters.user; if any part of this
                	// throws, the catch below reports a generic delete failure.
                	ResultForService ret = commonServiceManager.deleteUserCard(cardInfo.getCardId(), Parameters.user.userName);
                	
                    // The constant is compared first, so a null retCode falls into the error
                    // branch, which toasts the server's errMsg.
                    if ("0000".equals(ret.retCode)) {
                        defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_OK);
                    } else {
                    	Message message = new Message();
                        message.what = MESSAGE_WHAT_RESULT_ERROR;
                        message.obj = ret.errMsg;
                        defaultHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception, network errors included, is logged and shown as the fixed
                    // "删除失败" toast.
                    new Debugger().log(e);
                    defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_ERROR);
                }
            }
        }).start();

    }

    /**
     * Runs on the handler's thread; every branch cancels the progress dialog, unknown codes are
     * ignored, and true is returned in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // 修改成功
        if (msg.what == MESSAGE_WHAT_UPDATE_OK) {
            progressDialog.cancel();
            Intent intent = new Intent();
            intent.putExtra("update", true);
            intent.putExtra("position", position);
            // The alias is read again from the field so the list can show the new value without a
            // reload.
            intent.putExtra("cardAlias", cardAlias.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        // 修改失败
        else if (msg.what == MESSAGE_WHAT_UPDATE_ERROR) {
            progressDialog.cancel();
            Util.toast("更新信用卡标识失败");
        }
        // 删除成功
        else if (msg.what == MESSAGE_WHAT_DELETE_OK) {
            progressDialog.cancel();
            Intent intent = new Intent();
            intent.putExtra("delete", true);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
        // 服务返回错误，提示错误信息
        else if (msg.what == MESSAGE_WHAT_RESULT_ERROR) {
            progressDialog.cancel();
            String errorMsg = (String) msg.obj;
            Util.toast(errorMsg);
        } else if (msg.what == MESSAGE_WHAT_DELETE_ERROR) {
            progressDialog.cancel();
            Util.toast("删除失败");
        }
        return true;
    }
    
    /**
     * 功能：更改信用卡信息
     * 
     */
    private void confirm() {
        // Captured as a final local so the worker sends the text as it was when the button was
        // pressed.
        final String alias = cardAlias.getText().toString();

        // An unchanged alias sends no request and leaves the screen open; any other text, an empty
        // one included, is sent as is.
        if (!alias.equals(cardInfo.getCardAlias())) {
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try { 	
                    	CommonServiceManager commonServiceManager = CommonServiceManager.getInstance();
                    	ResultForService ret = commonServiceManager.updateUserCard(cardInfo.getCardId(), Parameters.user.userName, alias);
                        if ("0000".equals(ret.retCode)) {
                            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_OK);
                        } else {
                            Message message = new Message();
                            message.what = MESSAGE_WHAT_RESULT_ERROR;
                            message.obj = ret.errMsg;
                            defaultHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        new Debugger().log(e);
                        // Unlike the server-error path, a thrown exception gives a fixed failure
                        // toast, not the server's message.
                        defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_ERROR);
                    }
                }
            }).start();
        }
    }

}
