/*
 * Lists the user's saved credit cards fetched from the card service; tapping a row returns its
 * spaced card number to the caller, and tapping a row's edit icon opens EditHistoryCardActivity,
 * whose result is applied to the list. onCreate starts requestData on a background thread, which
 * fills dataList and posts message codes to defaultHandler; handleMessage then switches between
 * the list and the empty-tips text. dataList is shared state: the worker fills it before posting
 * REQUEST_OK, the adapter reads it directly, and onActivityResult edits it in place. A row's
 * position is the index into dataList and travels to the edit screen and back as a string.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.CardInfo;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.chinamobile.schebao.lakala.ui.custom.ListViewBaseAdapter;
import com.fenvetix.library.component.NavigationBar;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled only by requestData; the adapter reads it directly, so any change must be followed by
     * notifyDataSetChanged.
     */
    private List<CardInfo> dataList = new ArrayList<CardInfo>();// 信用卡信息
    private InnerListAdapter adapter;
    private ListView listView;
    private TextView tipsText;
    private LinearLayout listLayout;
    /**
     * Held as a field so the worker thread and the edit listener can reach the activity, for
     * dialogs and for startActivityForResult.
     */
    private Context context = this;
    
    /**
     * Message codes posted to defaultHandler and dispatched in handleMessage; SHOW_DIALOG lets the
     * worker open the dialog through the handler.
     */
    private final int MESSAGE_WHAT_REQUEST_OK = 1;

    private final int MESSAGE_WHAT_REQUEST_ERROR = 2;

    private final int MESSAGE_WHAT_EXCEPTION = 3;

    private final int MESSAGE_WHAT_SHOW_DIALOG = 4;

    private final int MESSAGE_WHAT_CANCEL_DIALOG = 5;
    
    /**
     * Only back is handled; this screen sets no action button.
     */
    private NavigationBar.OnNavBarClickListener onNavBarClickListener = new NavigationBar.OnNavBarClickListener() {
        @Override
        public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
            if (navBarItem == NavigationBar.NavigationBarItem.back) {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudan_creditcard_payment_history_card);
        // 查询历史信用卡界面
        StatisticsManager.getInstance(this).onEvent(StatisticsManager.PageTace,  
                "" ,  
                StatisticsManager.repayment_2 ,  
                StatisticsManager.DESC_repayment_2 ,  
                StatisticsManager.ORIGIN_REPAYMENT);  

        initUI();

        // The request runs once per onCreate, off the UI thread, because requestData makes a
        // blocking network call.
        new Thread(new Runnable() {
            public void run() {
                requestData();
            }
        }).start();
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

    protected void initUI() {
        super.initUI();

        // 控制导航栏组件
        navigationBar.setTitle(R.string.history_credit_card);
        navigationBar.setOnNavBarClickListener(onNavBarClickListener);

        listView = (ListView) findViewById(R.id.id_xykhk1_history_list);
        tipsText = (TextView) findViewById(R.id.tips_text);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        // The list stays hidden until REQUEST_OK decides between the list and the tips text.
        listLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_WHAT_SHOW_DIALOG) {
            progressWithNoMsgDialog.show();
        } else if (msg.what == MESSAGE_WHAT_REQUEST_OK) {
            progressWithNoMsgDialog.cancel();
            // An adapter is only built when there is data, so after an empty result adapter stays
            // null.
            if (dataList.size() > 0) {
                tipsText.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                adapter = new InnerListAdapter(this);
                listView.setAdapter(adapter);
            } else {
                listLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
            }

        } else if (msg.what == MESSAGE_WHAT_REQUEST_ERROR) {
            progressWithNoMsgDialog.cancel();
            String errorMsg = (String) msg.obj;
            Util.toast(errorMsg);

        } else if (msg.what == MESSAGE_WHAT_EXCEPTION) {
            progressWithNoMsgDialog.cancel();
        } else if (msg.what == MESSAGE_WHAT_CANCEL_DIALOG) {
            progressWithNoMsgDialog.cancel();

        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly; the caller receives the number formatted with
        // spaces, not the raw one.
        Intent data = new Intent().putExtra("creditCardNumber", Util.formatCardNumberWithSpace(dataList.get(position).getCardNo()));

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 执行请求数据的操作
     */
    @Override
    protected void requestData() {

        try {
            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_DIALOG);

            CommonServiceManager commonServiceManager = CommonServiceManager.getInstance();

            ResultForService ret = commonServiceManager.getUserCardRecordForXYKHK(Parameters.user.userName, null);

            if ("0000".equals(ret.retCode)) {
                // retData must be a JSONArray; any other type throws ClassCastException and ends
                // in the generic Exception branch.
                JSONArray jsonArray = (JSONArray) ret.retData;   
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String cardId = jsonObject.getString("cardId");
                    String cardNo = jsonObject.getString("cardNo");
                    // A memo that is blank after trimming, or the text "null", becomes "无标识"; for
                    // example "  " trims to "" and is replaced, so every alias is non-empty.
                    String cardMemo = jsonObject.getString("cardMemo").trim();
                    if ("".equals(cardMemo) || "null".equals(cardMemo)) {
                        cardMemo = "无标识";
                    }
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.setCardId(cardId);
                    cardInfo.setCardNo(cardNo);
                    cardInfo.setCardAlias(cardMemo);

                    // A missing key throws JSONException partway through, which leaves a partial
                    // list that is never shown because the Exception branch is taken.
                    dataList.add(cardInfo);
                }

                // 成功
                defaultHandler.sendEmptyMessage(MESSAGE_WHAT_REQUEST_OK);
            } else {

                Message message = new Message();
                message.what = MESSAGE_WHAT_REQUEST_ERROR;
                message.obj = ret.errMsg;
                // For retCode 1023 (no records) the empty list is shown, with no error toast.
                if (!"1023".equals(ret.retCode)) {
                    defaultHandler.sendMessage(message);
                } else {
                    defaultHandler.sendEmptyMessage(MESSAGE_WHAT_REQUEST_OK);
                }
            }

        } catch (SocketException e) {
            // Each connection failure closes the progress dialog first, then shows the matching
            // dialog through the BaseActivity helpers, called from this worker thread with
            // context.
            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_CANCEL_DIALOG);
            showSocketDialog(context);
        } catch (ConnectTimeoutException e) {
            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_CANCEL_DIALOG);
            showTimeoutDialog(context);
        } catch (SocketTimeoutException e) {
            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_CANCEL_DIALOG);
            showTimeoutDialog(context);
        } catch (Exception e) {
            // Any other failure, JSON errors included, is logged and only closes the dialog.
            new Debugger().log(e);
            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_EXCEPTION);
        }
    }

    /**
     * 编辑按钮的事件
     */
    private View.OnClickListener eidtOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, EditHistoryCardActivity.class);
            // The tag is the row position set in getView; the card and the position, as a string,
            // go to the edit screen, and onActivityResult does not check the request code 1.
            int position = (Integer) v.getTag();
            CardInfo cardInfo = dataList.get(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("cardInfo", cardInfo);
            intent.putExtras(bundle);

            intent.putExtra("position", position + "");

            ((Activity) context).startActivityForResult(intent, 1);
        }
    };

    /**
     * 列表的Adapter
     */
    private class InnerListAdapter extends ListViewBaseAdapter {
        private Context context;

        public InnerListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the CardInfo; callers read dataList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a new view stores its Holder as tag, and a reused view takes it
            // back, so findViewById runs once per view.
            if (convertView == null) {
                // 加载列表项中组件对应的布局
                convertView = RelativeLayout.inflate(context, R.layout.shoudan_combination_up_down_image, null);
                holder = new Holder();
                holder.alias = (TextView) convertView.findViewById(R.id.id_combination_up_down_image_up);
                holder.cardNumber = (TextView) convertView.findViewById(R.id.id_combination_up_down_image_down);
                holder.imageView = (ImageView) convertView.findViewById(R.id.id_combination_up_down_image_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            setViewStyle(position, convertView, getCount());

            String cardNumberString = dataList.get(position).getCardNo();
            holder.cardNumber.setText(com.chinamobile.schebao.lakala.common.util.Util.formatCardNumberWithSpace(cardNumberString));

            holder.alias.setText(dataList.get(position).getCardAlias());

            // Tags and the image id are set again on every bind because a recycled view can move
            // to another row; this keeps the edit listener's position right after a removal.
            holder.cardNumber.setTag(position);
            holder.imageView.setOnClickListener(eidtOnClickListener);
            holder.imageView.setTag(position);
            holder.imageView.setId(position);
            return convertView;
        }

        private class Holder {
            public TextView alias;
            public TextView cardNumber;
            public ImageView imageView;
        }

    }

    /**
     * 接到返回结果后
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the edit screen is acted on; a cancelled edit leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            boolean update = data.getBooleanExtra("update", false);
            boolean delete = data.getBooleanExtra("delete", false);
            // 如果是修改成功
            if (update) {
                // The string position from the edit screen is parsed back to the index; the alias
                // is changed in place, with no reload.
                int position = Integer.parseInt(data.getStringExtra("position"));
                String cardAlias = data.getStringExtra("cardAlias");
                CardInfo cardInfo = dataList.get(position);
                cardInfo.setCardAlias(cardAlias);
                
                adapter.notifyDataSetChanged();
            }
            // 如果是删除成功
            else if (delete) {
                
                int position = Integer.parseInt(data.getStringExtra("position"));
                // Integer.parseInt gives an int, so this removes by index; later rows move up by
                // one, e.g. deleting row 1 of 3 makes the old row 2 the new row 1.
                dataList.remove(position);

                adapter.notifyDataSetChanged();
                
                // Deleting the last card switches to the tips text, as an empty first load does.
                if (dataList.size() == 0) {
                    listLayout.setVisibility(View.GONE);
                    tipsText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
