/*
 * Shows a help menu as a grid of labels read from a string-array resource and opens a help page
 * for the tapped label. onCreate inflates the layout and calls initUI, which sets up the
 * navigation bar, builds the adapter over the array and registers this activity as the grid's
 * click listener. The adapter draws each label in a square cell a third of the screen wide.
 * onItemClick turns the tapped position into a help-type value and passes it to ProtocalActivity
 * under the "protocalKey" extra, so the order of entries in the array decides which page each
 * label opens.
 */
package com.chinamobile.schebao.lakala.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.BaseActivity;
import com.fenvetix.library.component.NavigationBar;

/**
 * <br>
 * 文件名: ProtocalMenuActivity.java <br>
 * 功能描述: <br>
 * 协议的菜单页 <br>
 */
public class ProtocalMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gdProtocalMenu;
    private String[] menus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal_menu);
        initUI();
    }
    
    /**
     * Paired with onResume so the analytics library sees when this screen is in the foreground and
     * can measure time spent on it.
     */
    protected void onPause() {
    	super.onPause();
    	   // 统计时长
    	AVAnalytics.onPause(this);
    };
    
    protected void onResume() {
    	super.onResume();
    	   // 统计时长
    	AVAnalytics.onResume(this);
    };

    @Override
    protected void initUI() {
        super.initUI();
        navigationBar.setTitle("使用帮助");
        // Only the back item is handled, and it closes this screen; taps on any other
        // navigation-bar item do nothing.
        navigationBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
            @Override
            public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
                if (navBarItem == NavigationBar.NavigationBarItem.back) {
                    finish();
                }
            }
        });
        gdProtocalMenu = (GridView) findViewById(R.id.grid_protocal_menu);
        // The same array feeds the adapter, so the grid has one cell per entry and a cell's
        // position is also its index in this array.
        menus = getResources().getStringArray(R.array.protocal_menu);
        ProtocalMenuAdapter adapter = new ProtocalMenuAdapter(menus);
        gdProtocalMenu.setAdapter(adapter);
        gdProtocalMenu.setOnItemClickListener(this);
    }


    /**
     * Plain adapter over the menu labels: the item is the label string, and the item id is just
     * its position.
     */
    class ProtocalMenuAdapter extends BaseAdapter {
        private String[] menus;


        public ProtocalMenuAdapter(String[] menus) {
            this.menus = menus;
        }


        @Override
        public int getCount() {
            return menus.length;
        }


        @Override
        public Object getItem(int position) {
            return menus[position];
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Recycles views through the holder pattern, then resizes and relabels the cell on every
         * call, whether it was just inflated or reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            TextView tvMenu = null;
            // A null convertView means there is no recycled cell to reuse, so a new one is
            // inflated and its TextView is cached in a holder stored as the view's tag; reused
            // cells read the TextView back from that tag instead of looking it up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_protocal_menu_item, null);
                viewHolder = new ViewHolder();
                tvMenu = (TextView) convertView.findViewById(R.id.tv_protocal_type);
                viewHolder.setTvMenu(tvMenu);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
                tvMenu = viewHolder.getTvMenu();
            }

            // 重新设置convertView的高度,一行三列
            AbsListView.LayoutParams params = new AbsListView.LayoutParams((getWidth() - 12) / 3, (getWidth() - 12) / 3);
            // (width − 12) / 3 is used for both sides, so cells are square; on a 1080-pixel-wide
            // screen each is (1080 − 12) / 3 = 356 pixels, and integer division drops any
            // remainder.
            convertView.setLayoutParams(params);

            tvMenu.setText(menus[position]);
            return convertView;
        }


        /**
         * Reads the current display width in pixels from the enclosing activity's window manager;
         * it is read again for each cell drawn rather than cached.
         */
        private int getWidth() {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        /**
         * Holds the cell's label view so getView can set the text without a findViewById call on
         * reused cells.
         */
        class ViewHolder {
            private TextView tvMenu;  // 菜单栏


            public TextView getTvMenu() {
                return tvMenu;
            }


            public void setTvMenu(TextView tvMenu) {
                this.tvMenu = tvMenu;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 11 each choose one help type and start ProtocalActivity; any other
        // position builds the intent but starts nothing.
        Intent callBackIntent = new Intent(ProtocalMenuActivity.this, ProtocalActivity.class);
        switch (position) {
            case 0:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_MERCHANT_COLLECTION);
                startActivity(callBackIntent);
                break;
            case 1:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_CANCEL_TRANS);
                startActivity(callBackIntent);
                break;
            case 2:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_CREDIT_CARD_BACK);
                startActivity(callBackIntent);
                break;
            case 3:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_TRANSFER);
                startActivity(callBackIntent);
                break;
            case 4:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_PRODUCT_ADAPTER);
                startActivity(callBackIntent);
                break;
            case 5:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_PRODUCT_CON);
                startActivity(callBackIntent);
                break;
            case 6:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_REGISTER_OPEN);
                startActivity(callBackIntent);
                break;
            case 7:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_ABOUT_SWIP);
                startActivity(callBackIntent);
                break;
            case 8:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_TRANS_SAFE);
                startActivity(callBackIntent);
                break;
            case 9:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_INFO_SHENHE_UPDATE);
                startActivity(callBackIntent);
                break;

            case 10:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_MERCHANT_UP);
                startActivity(callBackIntent);
                break;

            case 11:
                callBackIntent.putExtra("protocalKey", ProtocalActivity.EProtocalType.HELP_PRODUCT_SERVICE);
                startActivity(callBackIntent);
                break;
            default:
                break;
        }
    }
}
