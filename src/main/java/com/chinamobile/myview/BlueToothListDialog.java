/*
 * Abstract dialog that shows a device list with a progress bar, a search-again button and a cancel
 * button, leaving the reactions to a subclass. The constructor stores the activity and list, and
 * onCreate inflates the layout and wires the views. The owner calls upDateBTList as results change
 * and searchOver when a search ends, which hides the progress bar and offers a retry if the list
 * is empty. Retry, item selection, cancel and back each route to one of the four abstract methods.
 * Because the views are bound in onCreate, which Dialog runs when first shown, upDateBTList and
 * searchOver must be called only after show.
 */
package com.chinamobile.myview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.chinamobile.adapter.ListViewAdapter;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.business.shoudan.devicetools.NLDevice;

import java.util.List;

public abstract class BlueToothListDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    private Activity activity = null;// 上下文环境
    private ListView btList = null;// 蓝牙列表
    private ProgressBar pb = null;// 进度条
    private LinearLayout searchAgainLayout = null;// 重新搜索布局
    private Button searchAgain = null;// 重新搜索按钮
    private Button btnCancel = null;// 取消按钮
    private ListViewAdapter btAdapter = null;// 蓝牙适配器
    /**
     * Indexed by onItemClick with the clicked position, so it must hold the same items, in the
     * same order, as the adapter shows.
     */
    private List<NLDevice> blueTooths = null;// 蓝牙列表列表

    public BlueToothListDialog(Activity activity, int theme,
            List<NLDevice> blueTooths) {
        super(activity, theme);
        this.activity = activity;
        this.blueTooths = blueTooths;
    }

    public BlueToothListDialog(Activity activity, List<NLDevice> blueTooths) {
        super(activity, R.style.Theme_dialog);
        this.activity = activity;
        this.blueTooths = blueTooths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_bt_list_dialog);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        btList = (ListView) findViewById(R.id.lv_bt_list);
        searchAgainLayout = (LinearLayout) findViewById(R.id.ll_search_again);
        searchAgain = (Button) findViewById(R.id.btn_search_again);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        pb = (ProgressBar) findViewById(R.id.pb_searching_bt);
        // The list is handed to the adapter here, so the adapter renders whatever list was passed
        // to the constructor.
        if (pb.getVisibility() == ProgressBar.VISIBLE) {

        }
        btAdapter = new ListViewAdapter(blueTooths, activity);
        btList.setAdapter(btAdapter);
        btList.setOnItemClickListener(this);
        searchAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry hides the retry row and shows the progress bar before searchAgain runs,
                // so the UI is in searching state before the subclass starts a search.
                searchAgainLayout.setVisibility(LinearLayout.GONE);
                pb.setVisibility(ProgressBar.VISIBLE);
                searchAgain();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before exit, so the subclass's exit work runs with the dialog already
                // closed.
                BlueToothListDialog.this.dismiss();
                exit();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Size is set after super.show so it applies to the window that show has created, e.g. a
        // 1080x1920 display gives 900 wide (1080/1.2) and 1280 high (1920/1.5), truncated to int.
        WindowManager manager = activity.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() / 1.2);
        lp.height = (int) (display.getHeight() / 1.5);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Dismisses and calls back before super.onBackPressed, so the subclass hook runs on every
        // back press while the dialog is up.
        this.dismiss();
        back();
        super.onBackPressed();
    }

    /**
     * 更新蓝牙列表
     * 
     * @param blueTooths
     */
    public void upDateBTList(List<NLDevice> blueTooths) {
        this.blueTooths = blueTooths;
        // Asks the adapter to redraw after the field is replaced; the field is what searchOver and
        // onItemClick read.
        btAdapter.notifyDataSetChanged();
    }

    /**
     * 蓝牙搜索结束
     */
    public void searchOver() {
        pb.setVisibility(ProgressBar.GONE);
        // An empty list after a search shows the retry row; a non-empty list only hides the
        // progress bar.
        if (blueTooths.size() == 0) {
            searchAgainLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        selectBlueTooth(blueTooths.get(position));
    }

    /**
     * 重新搜索
     */
    public abstract void searchAgain();

    /**
     * 用户选定设备后的响应
     * 
     * @param device
     *            设备信息
     */
    public abstract void selectBlueTooth(NLDevice device);

    /**
     * 退出弹出框后的操作
     */
    public abstract void exit();

    /**
     * 返回后的操作
     */
    public abstract void back();

}
