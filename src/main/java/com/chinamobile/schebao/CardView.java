/*
 * Shows the user's card applications as a list and sends a tapped card on to the top-up screen.
 * onActivityCreated reads a one-time guide flag from the default shared preferences. It then binds
 * the user's aid list to one adapter shared by a visible and a hidden list, and replays any
 * selection left in BaseGridViewFragmentActivity.cardPosition. onClick stores the chosen aid and
 * either opens the top-up screen or asks the host activity to search for a device. Results from
 * login come back through onActivityResult, which picks the follow-up screen by request code or
 * shows an error toast.
 */
package com.chinamobile.schebao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.adapter.CardMenuAdapter;
import com.chinamobile.hebao.mainfrangment.BaseFragment;
import com.chinamobile.schebao.lakala.bll.statistics.StatisticsManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.TransactionManager;
import com.chinamobile.schebao.lakala.ui.business.shoudan.balance.QueryBalanceActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.creditcardpayment.CreditCardPaymentMainActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.mobilerecharge.RechargeOrderInputActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.quancun.QuancunActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.remittance.RemittanceOrderInputActivity;
import com.newland.util.CodecUtils;

import java.util.List;

public class CardView extends BaseFragment implements CardMenuAdapter.ICardOnclick {

    private boolean isFirst;
    /**
     * Public and static, so these views hold whatever the most recent onActivityCreated found
     * until it runs again.
     */
    public static ListView cardList;
    /**
     * Aid of the last tapped card; onActivityResult reuses it for REQUEST_CODE_QUANCUN, so onClick
     * must have set it first.
     */
    private byte[] aid;
    private List<byte[]> aids;
    public static ListView cardListHide;
    private View cardHide;
    public static ImageView ivAnim;
    public static ImageView ivAnimDown;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatisticsManager.getInstance(myActivity).onEvent(
                StatisticsManager.PageTace, "",
                StatisticsManager.card_1,
                StatisticsManager.DESC_card_1,
                StatisticsManager.ORIGIN_CARD);
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(myActivity);
        SharedPreferences.Editor editor = sp.edit();
        // The default is false, so the guide shows only when true was stored under this key
        // elsewhere.
        isFirst = sp.getBoolean("isFirst", false);

        // Show the card guide overlay once, then clear the flag
        if (isFirst) {
            myActivity.llCardLead.setVisibility(View.VISIBLE);
            DisplayMetrics dm = myActivity.getResources().getDisplayMetrics();
            // The guide height scales with the screen at 128/1136 of its height and its top margin
            // is 20%; a 1920 px screen gives 1920*128/1136 = 216 px high and a 384 px margin.
            LinearLayout.LayoutParams lpCardLead = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (dm.heightPixels * ((double) 128 / (double) 1136)));
            lpCardLead.setMargins(0, (int) (dm.heightPixels * 0.20), 0, 0);
            myActivity.ivCardLead.setLayoutParams(lpCardLead);

            // Clearing both the stored flag and the field means later fragments skip the guide and
            // onClick hides it.
            editor.putBoolean("isFirst", false);
            editor.commit();
            this.isFirst = false;
        }

        cardList = (ListView) getActivity().findViewById(R.id.card_list_listview);
        cardListHide = (ListView) getActivity().findViewById(R.id.card_list_listview_hide);
        ivAnim = (ImageView) getActivity().findViewById(R.id.iv_anim);
        ivAnimDown = (ImageView) getActivity().findViewById(R.id.iv_anim_down);
        cardHide = getActivity().findViewById(R.id.card_hide);
        aids = app.user.getAidList();
        // One adapter serves both lists, so they always show the same aids; it also gets the
        // animation views and both lists so it can switch between them.
        CardMenuAdapter adapter = new CardMenuAdapter(getActivity(), aids, ivAnim, cardHide, ivAnimDown, cardList, cardListHide);
        cardList.setAdapter(adapter);
        cardListHide.setAdapter(adapter);
        adapter.setCardOnclickListener(this);
        // An empty or null list still gets the adapter; the toast only tells the user no card was
        // found.
        if (aids == null || aids.size() == 0) {
            Toast.makeText(getActivity(), "未找到卡！", Toast.LENGTH_LONG).show();
        }
        // Resume a card selection that was pending before the fragment was recreated
        if(BaseGridViewFragmentActivity.cardPosition != -1 && aids != null
                && BaseGridViewFragmentActivity.cardPosition < aids.size()) {
        	// The bound check keeps a position left over from a longer list away from aids.get.
        	onClick(BaseGridViewFragmentActivity.cardPosition);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics span opened in onResume; the tag must match the one used there.
        AVAnalytics.onFragmentEnd("card-view-fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart("card-view-fragment");
    }


    @Override
    public void onClick(int position) {
        // onActivityCreated has already cleared isFirst, so a tap hides the guide.
        if (!isFirst) {
            myActivity.llCardLead.setVisibility(View.GONE);
        }
        // Recorded before the aid is matched, so the selection stays pending if the device must be
        // found first; it goes back to -1 only once the top-up screen opens.
        BaseGridViewFragmentActivity.cardPosition = position;
        aid = aids.get(position);
        String aidStr = CodecUtils.hexString(aid);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Only these two aids, compared as their upper-case hex form, lead anywhere; any other
        // card just stays recorded in cardPosition.
        if ("A0000003330101060048080000010000".equals(aidStr)
                || "A0000003330101060048080000030000".equals(aidStr)) {
            if(BaseGridViewFragmentActivity.connected) {
                toQuancun(aid);
                BaseGridViewFragmentActivity.cardPosition = -1;
            } else {
                // With no device connected the aid stays pending, so a later onActivityCreated can
                // replay the click.
                myActivity.searchDevice();
            }
        }
    }

    /**
     * Hides the guide and animation and shows the hidden copy of the list in place of the visible
     * one, then starts QuancunActivity with the aid as an extra.
     */
    private void toQuancun(byte[] aid) {
        myActivity.llCardLead.setVisibility(View.GONE);
        ivAnim.setVisibility(View.GONE);
        cardListHide.setVisibility(View.VISIBLE);
        cardList.setVisibility(View.GONE);
        cardList.setVerticalScrollBarEnabled(true);
        cardListHide.setVerticalScrollBarEnabled(true);
        Intent quanCun = new Intent(getActivity(), QuancunActivity.class);
        quanCun.putExtra("aid", aid);
        // SINGLE_TOP reuses an instance already on top of the stack instead of starting another.
        quanCun.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(quanCun);
    }
    /**
     * Request codes matched in onActivityResult; the switch there is their only reader here.
     */
    private static final int REQUEST_CODE_QUANCUN = 4;
    private static final int REQUEST_CODE_CHARGE = 3;
    private static final int REQUEST_CODE_TRANSFER = 1;
    private static final int REQUEST_CODE_INQUIRY = 2;
    private static final int REQUEST_CODE_SUBLOAD = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 counts as success: the user is marked logged in first, and each case
        // except top-up stores a transaction type in TransactionManager before starting its
        // screen; unknown request codes do nothing.
        if (resultCode == 1) {
            app.user.setLogin(true);
            switch (requestCode) {
                case REQUEST_CODE_QUANCUN:
                    toQuancun(aid);
                    break;
                case REQUEST_CODE_TRANSFER:
                    TransactionManager.getInstance().setTransType(
                            TransactionManager.TransType.Remittance);
                    Intent transfer = new Intent(getActivity(),
                            RemittanceOrderInputActivity.class);
                    transfer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(transfer);
                    break;
                case REQUEST_CODE_CHARGE:
                    TransactionManager.getInstance().setTransType(
                            TransactionManager.TransType.MobileRecharge);
                    Intent recharge = new Intent(getActivity(),
                            RechargeOrderInputActivity.class);
                    recharge.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(recharge);
                    break;
                case REQUEST_CODE_INQUIRY:
                    TransactionManager.getInstance().setTransType(
                            TransactionManager.TransType.Query);
                    Intent enquiry = new Intent(getActivity(),
                            QueryBalanceActivity.class);
                    enquiry.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(enquiry);
                    break;
                case REQUEST_CODE_SUBLOAD:
                    TransactionManager.getInstance().setTransType(
                            TransactionManager.TransType.CreditCardPayment);
                    Intent intent = new Intent(getActivity(),
                            CreditCardPaymentMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            dowrong(resultCode);
        }
    }

    /**
     * Maps failure codes to toasts: 0 not registered, -1 wrong password, -2 other error; any other
     * code shows nothing.
     */
    private void dowrong(int resultCode) {
        if (resultCode == 0) {
            Util.toast("未注册");
        } else if (resultCode == -1) {
            Util.toast("密码错误");
        } else if (resultCode == -2) {
            Util.toast("其他错误");
        }
    }
}
