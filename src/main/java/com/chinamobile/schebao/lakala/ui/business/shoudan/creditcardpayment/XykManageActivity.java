/*
 * Shows the credit cards linked to one deposit card, which arrives in the launching intent. The
 * user can add a card through another screen and, in edit mode, unlink one. On start, a
 * QueryCreditCards job first fetches the allowed maximum, then pages of linked cards, posting each
 * row onto the list the adapter shows. Unlinking goes through a confirm dialog and a
 * RemoveBingRelation job. Both jobs send numbered messages to defaultHandler, and handleMessage
 * acts on codes 3 to 6. The counts creditUsedNum and creditMaxNum are written by the jobs and by
 * screen events, and they decide whether the add button is enabled.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.service.Service_XykHuanKuan;
import com.chinamobile.schebao.lakala.common.graphic.ImageUtil;
import com.chinamobile.schebao.lakala.common.graphic.ScrollBitmap;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.StringUtil;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CreditCard;
import com.chinamobile.schebao.lakala.datadefine.DepositCard;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.datadefine.TitleMsgAndButtonWrap;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.DepositCardStatus;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManageActivity.ViewMode;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.ManagerAdapter.EBussinessType;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;
import com.fenvetix.library.component.NavigationBar;
import com.fenvetix.library.component.NavigationBar.NavigationBarItem;
import com.fenvetix.library.component.NavigationBar.OnNavBarClickListener;
import com.fenvetix.library.component.TwoLineSingleLineTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信用卡管理
 *
 */
public class XykManageActivity extends BaseActivity implements
        OnClickListener, OnNavBarClickListener, OnItemClickListener {

    /**
     * Key of the boolean extra that backEvent returns; it is true only after at least one card was
     * unlinked on this screen, since adding a card does not set isChanged.
     */
    public static final String LIST_CHANGED = "list_changed";

    private Context mCtx;
    /** 绑定快捷卡信息 */
    private DepositCard mDepositCard;
    /** 绑定的快捷卡 */
    private ArrayList<DepositCard> depositCards;

    /**
     * Loads a bank logo from the card's image address when the assets hold no picture for that
     * bank.
     */
    private ScrollBitmap mScrollBitmap;
    /** 布局api **/
    private ListView mCreditCardListView;
    private Button mAddBtn;
    private TextView mNotifyText;
    private XinYongKaAdapter mXinYongKaAdapter;
    private TwoLineSingleLineTextView mDepositCardView;

    /**
     * Mirrors the adapter's mode after each toggle so onItemClick knows whether a tap means
     * delete.
     */
    private ViewMode mListMode = ViewMode.DEFAULT;

    private static final int REQUEST_CODE_ADDCREDIT = 0x1;
    private static final String PARAMTER_KEY = "CXBDXY0";
    /**
     * Page size: a page returning exactly this many rows may be followed by one more request.
     */
    private static final int MAX_SIZE = 4;
    /**
     * Passed unchanged to queryTrans by the query job.
     */
    private String type = "2";
    /**
     * Set from the server's "agrenum" and compared with creditMaxNum to decide on a follow-up
     * page.
     */
    private int mTotalNum;
    /**
     * Starts at 0 for the first request, then is overwritten with the server's "rownum" and used
     * as the next page number.
     */
    private int mPage = 0;
    private String errMsg;
    private AlertDialog mAlertDelete;
    private boolean isChanged = false;
    /**
     * Read with optInt from "maxnum", so a missing key gives 0. With 0 used cards, changeGuideBtn
     * then finds 0 >= 0 and disables the add button.
     */
    private int creditMaxNum;
    private DepositCard mClicked;
    /**
     * Starts from the server's "iacctnum", then goes up on each added card and down on each
     * unlinked one.
     */
    private int creditUsedNum;
    /**
     * Set just before the follow-up page request; while true, fetchCreditInfos ends paging and
     * sends message 3.
     */
    private boolean isSecondRequest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyk_manager);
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

    /**
     * initUI reads depositCardNo from this card without a null check, so the launching intent must
     * carry the "cardno" extra.
     */
    private void processIntent() {
        mDepositCard = getIntent().getParcelableExtra("cardno");
    }

    @Override
    protected void initUI() {
        super.initUI();
        processIntent();
        // Assigned before the adapter is built, because XinYongKaAdapter's constructor passes mCtx
        // and mCreditCardListView to its superclass.
        mCtx = this;
        navigationBar.setTitle(R.string.credit_manager);
        navigationBar.setActionBtnText(R.string.edit);
        mDepositCardView = (TwoLineSingleLineTextView) findViewById(R.id.id_xyk_manager_mydepositcard);
        mAddBtn = (Button) findViewById(R.id.id_common_guide_button);
        mCreditCardListView = (ListView) findViewById(R.id.id_xyk_manager_list);
        mNotifyText = (TextView) findViewById(R.id.id_xyk_manager_notify);
        mScrollBitmap = new ScrollBitmap(1, 5, null, this, true);
        // This one list backs the adapter, receives rows from the query job and loses rows on
        // unlinking.
        depositCards = new ArrayList<DepositCard>();
        mXinYongKaAdapter = new XinYongKaAdapter(depositCards,
                EBussinessType.XINYONGKA);
        mAddBtn.setText(R.string.huankuan_add_credit);
        // Shows the last four digits of the deposit card, for example "1234" for a number ending
        // in 1234.
        mNotifyText.setText(getString(R.string.huankuan_carnotify,
                subCardLast4(mDepositCard.depositCardNo)));
        fillDepositCard(mDepositCard);

        mCreditCardListView.setAdapter(mXinYongKaAdapter);
        mCreditCardListView.setOnItemClickListener(this);

        navigationBar.setOnNavBarClickListener(this);
        mAddBtn.setOnClickListener(this);

        // Started last, after the adapter is attached, so rows posted by the job land in a list
        // that is already on screen.
        queryUserCreditCards();
    }

    private void fillDepositCard(DepositCard card) {
        mDepositCardView.setFirstLineText(card.bankName);
        mDepositCardView.setSecondLineText(StringUtil
                .formatCardNumberN4S4N4(card.depositCardNo));
        mDepositCardView.setCenterText(card.cardHolder);
        ImageUtil.loadBankLogo(this, mDepositCardView, card.bankNo, card.bankimg);
    }

    /** 截取4位快捷银行卡尾号 */
    private String subCardLast4(String cardNo) {
        // For a 16-digit number this is substring(12, 16). A null or empty number gives "".
        return TextUtils.isEmpty(cardNo) ? "" : cardNo.substring(
                cardNo.length() - 4, cardNo.length());
    }

    private void changeGuideBtn() {
        // With a maximum of 5, five used cards disable the button and four enable it.
        // setClickable(false) also stops onClick from starting the add screen.
        if (creditUsedNum >= creditMaxNum) {
            mAddBtn.setBackgroundResource(R.drawable.disable_btn_bg);
            mAddBtn.setClickable(false);
        } else {
            mAddBtn.setBackgroundResource(R.drawable.common_button_selector);
            mAddBtn.setClickable(true);
        }
    }

    private void queryUserCreditCards() {
        // The page goes in as text, "0" on the first call.
        QueryCreditCards r = new QueryCreditCards(depositCards, mPage + "",
                type, mDepositCard.depositCardNo, defaultHandler);
        MutexThreadManager.runThread("queryUserDepositCards", r);
    }

    @Override
    public void onNavItemClick(NavigationBarItem navBarItem) {
        switch (navBarItem) {
        case back:
            backEvent();
            break;
        case action:
            // The adapter toggles its own mode and returns the new one; the navigation button text
            // is then switched to match.
            mListMode = mXinYongKaAdapter.changeViewMode();
            ManageActivity.changeBtnTxt(navigationBar, mListMode);
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
        case R.id.id_common_guide_button:
            // The deposit card goes along under "keyDepositCardInfo", and the new card comes back
            // through onActivityResult under REQUEST_CODE_ADDCREDIT.
            Intent intent = new Intent(mCtx, KeepAddCreditCardActivity.class);
            intent.setAction("from.addcreditCard");
            intent.putExtra("keyDepositCardInfo", mDepositCard);
            startActivityForResult(intent, REQUEST_CODE_ADDCREDIT);
            break;
        default:
            break;
        }
    }

    /**
     * Used by both the navigation back item and the hardware back key, and it always reports
     * RESULT_OK with the change flag.
     */
    private void backEvent() {
        Intent intent = new Intent();
        intent.putExtra(LIST_CHANGED, isChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes: 3 means loading finished, 4 means an unlink succeeded with the row in arg1, 5
        // shows errMsg as a toast, and 6 disables the add button. Every message is reported as
        // handled.
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
        case 3:
            if (mXinYongKaAdapter != null) {
                mXinYongKaAdapter.notifyDataSetChanged();
            }
            changeGuideBtn();

            break;
        case 4:
            isChanged = true;
            int postion = msg.arg1;
            // postion is an int, so ArrayList.remove(int) removes by index. The index is the one
            // captured when the row was tapped.
            depositCards.remove(postion);
            creditUsedNum--;
            mXinYongKaAdapter.notifyDataSetChanged();
            changeGuideBtn();
            break;
        case 5:
            Util.toast(errMsg);
            break;
        case 6:
            mAddBtn.setBackgroundResource(R.drawable.disable_btn_bg);
            mAddBtn.setClickable(false);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Runs off the main thread. Its type field shadows the activity's, and creditCardNo stays ""
     * for every query.
     */
    public class QueryCreditCards implements Runnable {
        private ArrayList<DepositCard> mDatas;
        private String page;
        private String type;
        private Handler handler;
        private String depositCardNo;
        private String creditCardNo = "";

        public QueryCreditCards(ArrayList<DepositCard> datas, String page,
                String type, String depositCardNo, Handler handler) {
            mDatas = datas;
            this.page = page;
            this.type = type;
            this.depositCardNo = depositCardNo;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The finally block hides the progress bar on every exit, including the early
                // return and a caught exception.
                showProgressBar();
                // The maximum must be known before paging, because the follow-up decision and
                // changeGuideBtn both compare against creditMaxNum.
                if (!fetchCreditNum()) {
                    return;
                }
                Service_XykHuanKuan service = Service_XykHuanKuan.getInstance();
                fetchCreditInfos(service, page);
            } catch (Exception e) {
                new Debugger().log(e);
            } finally {
                hideProgressBar();
            }
        }

        private void fetchCreditInfos(Service_XykHuanKuan service, String page)
                throws Exception {
            ResultForService result = service.queryTrans(page, type,
                    depositCardNo, creditCardNo);
            String retCode = result.retCode;
            boolean isSuccess = Util.isProcessSuccess(retCode);
            if (isSuccess) {
                JSONObject root = (JSONObject) result.retData;
                // These activity fields are written here on the worker thread and later read on
                // the main thread by handleMessage and changeGuideBtn.
                mTotalNum = root.getInt("agrenum");
                mPage = root.getInt("rownum");

                creditUsedNum = root.getInt("iacctnum");
                // The holder name comes once from the root and is copied onto every card of the
                // page.
                String cardHolder = root.getString("custname");

                JSONArray datas = root.getJSONArray("info");
                int size = datas.length();
                for (int i = 0; i < size; i++) {
                    JSONObject data = datas.getJSONObject(i);

                    // Declared final so the posted Runnable can capture this row.
                    final DepositCard depositCard = DepositCard
                            .constructCredit(data);
                    depositCard.cardHolder = cardHolder;

                    // mDatas is the same list that backs the adapter. Rows are added on the
                    // main thread, and the adapter is told as each row is added.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDatas.add(depositCard);
                            mXinYongKaAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Paging stops when the total is under the configured maximum, when this page did
                // not come back with exactly MAX_SIZE rows, or when isSecondRequest is set.
                // Otherwise the next page, numbered by the server's "rownum", is appended to the
                // same list before message 3 is sent. The flag is set before the nested call, so
                // only one follow-up page is requested.
                if (mTotalNum < creditMaxNum || size != MAX_SIZE
                        || isSecondRequest) {
                    // Queued on the same handler after every row Runnable posted above, so the
                    // refresh in handleMessage happens once those rows are in the list.
                    handler.sendEmptyMessage(3);
                } else {
                    // Example: maxnum 5, agrenum 5 and 4 rows returned give 5 < 5 false and size
                    // == 4, so the page from "rownum" is fetched. That second call then sends
                    // message 3 whatever it returns.
                    isSecondRequest = true;
                    fetchCreditInfos(service, String.valueOf(mPage));
                }
            } else {
                // errMsg is shared with the toast in case 5, so it is set before the message is
                // sent.
                errMsg = result.errMsg;
                handler.sendEmptyMessage(5);
            }
        }

        /**
         * Returns true only when the parameter query succeeds. On failure it has already sent
         * message 5, and run stops without listing cards.
         */
        private boolean fetchCreditNum() throws Exception {
            boolean z = false;
            ResultForService result = CommonServiceManager.getInstance()
                    .getParameter(PARAMTER_KEY, "0002");
            String retCode = result.retCode;
            boolean isSuccess = Util.isProcessSuccess(retCode);
            if (isSuccess) {
                JSONObject retData = (JSONObject) result.retData;
                creditMaxNum = retData.optInt("maxnum");
                z = true;
            } else {
                errMsg = result.errMsg;
                handler.sendEmptyMessage(5);
            }
            return z;
        }
    }

    /**
     * Inner class that reads the activity's mCtx, mCreditCardListView and mScrollBitmap, and
     * stores the business type in the inherited type field.
     */
    class XinYongKaAdapter extends ManagerAdapter {
        public XinYongKaAdapter(ArrayList<DepositCard> depositCards,
                EBussinessType type) {
            super(mCtx, depositCards, mCreditCardListView);
            this.type = type;
        }

        @Override
        protected void processBankLogo(DepositCard data, int postion,
                View currentView, ViewGroup root, ViewHolder holder) {
            // Looks for a bundled picture named after the bank number plus ".png" and only falls
            // back to network loading when none exists.
            Drawable drawable = ImageUtil
                    .getDrawbleFromAssets(data.bankNo + ".png");
            if (drawable == null) {
                mScrollBitmap.loadImage(holder.item.getLeftIconImageView(),
                        data.bankimg, true);
            } else {
                holder.item.setLeftIconDrawable(drawable);
            }
        }

        @Override
        protected void processChangeMode(DepositCard data, int postion,
                View currentView, ViewGroup root, ViewHolder holder) {
            // These defaults are reset on each bind before the mode branches override them, so a
            // reused row holder does not keep the previous card's look.
            holder.item.setRightTextVisibility(View.VISIBLE);
            holder.item.setRightArrowVisibility(View.INVISIBLE);
            holder.item.setVerticalLine(true);
            // In edit mode every row offers "delete", and verified cards also drop the divider
            // line.
            if (ViewMode.EDIT == mode) {
                holder.item
                        .setRightTextBackgroundResource(R.drawable.nav_action_btn_bg_selector);
                holder.item.setRightTextVisibility(View.VISIBLE);
                holder.item.setRightText(R.string.delete);

                if (data.depositCardStatus == DepositCardStatus.VERIF_SUCCESS) {
                    holder.item.setVerticalLine(false);
                }
            } else {
                // Outside edit mode, only failed or pending cards show red status text; any other
                // status hides the text and the line.
                holder.item
                        .setRightTextBackgroundResource(R.drawable.action_btn_null);
                holder.item.setRightTextColor(mResources.getColor(R.color.red));
                switch (data.depositCardStatus) {
                case VERIF_FAILURE:
                    holder.item.setRightText(R.string.verify_failure);
                    break;
                case VERIFIING:
                    holder.item.setRightText(R.string.verify_ing);
                    break;
                default:
                    holder.item.setVerticalLine(false);
                    holder.item.setRightTextVisibility(View.INVISIBLE);
                    break;

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped card is recorded in every mode, but only edit mode acts. A card still under
        // verification gets an information dialog instead of a delete prompt.
        mClicked = depositCards.get(position);
        switch (mListMode) {
        case EDIT:
            if (mClicked.depositCardStatus == DepositCardStatus.VERIFIING) {
                DialogCreator.createOneConfirmButtonDialog(
                        mCtx,
                        getString(R.string.i_know),
                        getString(R.string.credit_config_delete_verifing), null)
                        .show();
            } else {
                deleteDeposit(depositCards, mClicked, position);
            }
            break;
        default:
            break;
        }
    }

    public void deleteDeposit(final ArrayList<DepositCard> depositCards,
            final DepositCard creditCard, final int postion) {
        // The dialog is built once and reused. Its confirm listener is replaced on every call, so
        // it captures the card and position of the latest tap.
        if (mAlertDelete == null) {
            TitleMsgAndButtonWrap alertWrap = new TitleMsgAndButtonWrap(mCtx, 0,
                    R.string.credit_config_delete, R.string.cancel, R.string.ok,
                    null, null);
            mAlertDelete = DialogCreator.createAlertDialog(alertWrap);
        }

        // 设置确定按钮
        mAlertDelete.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped card's number is kept in its depositCardNo field, because
                        // list rows are DepositCard objects.
                        RemoveBingRelation r = new RemoveBingRelation(
                                mDepositCard.depositCardNo,
                                creditCard.depositCardNo, postion, defaultHandler);
                        MutexThreadManager.runThread("RemoveBingRelation", r);
                        dialog.dismiss();
                    }
                });

        mAlertDelete.show();
    }

    /**
     * Asks the server to end the link between one credit card and the deposit card. On success it
     * sends message 4 carrying the row position; on failure it sends message 5.
     */
    public class RemoveBingRelation implements Runnable {

        private String depositCardNo;
        private String creditCardNo;
        private Handler handler;
        private int postion;

        public RemoveBingRelation(String depositCardNo, String creditCardNo,
                int postion, Handler handler) {
            this.depositCardNo = depositCardNo;
            this.creditCardNo = creditCardNo;
            this.postion = postion;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                showProgressBar();

                Service_XykHuanKuan service = Service_XykHuanKuan.getInstance();
                // cancelAgreement takes the credit card number first, the reverse of this class's
                // constructor order.
                ResultForService result = service.cancelAgreement(creditCardNo,
                        depositCardNo);
                String retCode = result.retCode;
                boolean isSuccess = Util.isProcessSuccess(retCode);
                if (isSuccess) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.arg1 = postion;
                    handler.sendMessage(msg);
                } else {
                    errMsg = result.errMsg;
                    handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                new Debugger().log(e);
            }
            // Reached after the try as well as after a caught exception, so the progress bar is
            // hidden on both paths.
            hideProgressBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_ADDCREDIT:
            if (resultCode == RESULT_OK) {
                // The returned CreditCard is copied into a DepositCard, with creditCardNo in
                // depositCardNo, because the list holds DepositCard rows. Raising creditUsedNum
                // lets changeGuideBtn disable the button once the maximum is reached.
                CreditCard creditCard = data
                        .getParcelableExtra("keyCreditCardInfo");
                if (creditCard != null) {
                    DepositCard depositCard = new DepositCard();
                    depositCard.bankName = creditCard.bankName;
                    depositCard.bankimg = creditCard.bankimg;
                    depositCard.bankNo = creditCard.bankNo;
                    depositCard.depositCardNo = creditCard.creditCardNo;
                    depositCard.cardHolder = creditCard.cardHolder;
                    depositCard.depositCardStatus = creditCard.depositCardStatus;
                    depositCards.add(depositCard);
                    creditUsedNum++;
                    mXinYongKaAdapter.notifyDataSetChanged();
                    changeGuideBtn();
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through backEvent so the caller still receives LIST_CHANGED;
        // returning true stops the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backEvent();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
