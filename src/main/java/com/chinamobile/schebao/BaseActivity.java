/*
 * Base for the app's screens. onCreate builds an exit confirmation dialog and a progress dialog
 * and caches the ApplicationExtension in app, and initUI wires the top NavigationBar's back item
 * to finish. It also manages the fragment in R.id.realtabcontent: switchFragment and
 * switchFragmentBack replace it with mirrored animations and record it in curfragment, which
 * onKeyDown, pop and clearStack read and refresh. Back goes to the current fragment's goBack when
 * it implements FragmentGoBack; otherwise pop unwinds the back stack, and when the stack is empty
 * a second press within two seconds calls app.exit.
 */
package com.chinamobile.schebao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.iface.FragmentGoBack;
import com.chinamobile.myview.CommonDialog;
import com.chinamobile.myview.MyProgressDialog;
import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.ui.LoginActivity;
import com.fenvetix.library.component.NavigationBar;

import java.util.Date;

public class BaseActivity extends FragmentActivity {
	public static String LOG_TAG = WelcomeActivity.class.getName();

	protected NavigationBar navigationBar;
	protected MyProgressDialog myProgressDialog;
	protected ApplicationExtension app;

	private static final int MESSAGE_WHAT_SHOW_DIALOG = -12;
	private static final int MESSAGE_WHAT_SHOW_RESET_DIALOG = -11;
	private static final int MESSAGE_WHAT_DISMISS_DIALOG = -13;
	
    private static final int DLGID_SWIPER_UNPLUG_ONE = -105;
	
    private FragmentManager fragmentManager;
    private Fragment curfragment;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		
		// 退出确认对话框
		exitDialog = CommonDialog.newInstance(this, "提示", "您确定退出和包？");
		exitDialog.setLineColor(getResources().getColor(R.color.titlebar_blue));
		// The first button confirms and finishes this activity; the second gets no listener.
		exitDialog.setBtn1("确定", new CommonDialog.SelfClick() {

			@Override
			public void onclick(View v) {
				finish();
			}
		});
		exitDialog.setBtn2("取消", null);

		
		
		myProgressDialog = new MyProgressDialog(this);
		// The dialog cannot be dismissed by tapping outside it.
		myProgressDialog.setCanceledOnTouchOutside(false);
		
		// The cast requires the manifest's application class to be ApplicationExtension, otherwise
		// a ClassCastException is thrown.
		app = (ApplicationExtension) getApplication();
	}
	


	protected void initTopNavigationBar() {
		// In layouts without id_navigation_bar this stays null and no listener is attached, so
		// subclasses that call navigationBar need that view.
		navigationBar = (NavigationBar) findViewById(R.id.id_navigation_bar);
		if (navigationBar != null) {
			navigationBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
				@Override
				public void onNavItemClick(NavigationBar.NavigationBarItem navBarItem) {
					if (navBarItem == NavigationBar.NavigationBarItem.back) {
						finish();
					}
				}
			});
		}
	}

	protected void initUI() {
		initTopNavigationBar();
	}
	
	/**
	 * Hook for subclasses; the default does nothing.
	 */
	protected void requestData() {

	}

	/**
	 * By default input is treated as invalid until a subclass overrides this.
	 */
	protected boolean isInputValid() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void interceptBackEvent(String channelCode, String callbackUrl) {
    	Util.interceptBackEvent(this, channelCode, callbackUrl);
	}
	
	
	/**
	 * Builds a new dialog on each call and replaces the field, so the touch-outside setting made
	 * in onCreate does not apply to it.
	 */
	public void processDialog(String message) {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setMessage(message);
		myProgressDialog.show();
	}
	
	protected void showUnplugDialogCancel() {
		showDialog(DLGID_SWIPER_UNPLUG_ONE);
    }

	private CommonDialog exitDialog;
	/**
	 * exitDialog is built in onCreate; the null check covers calls made before that.
	 */
	public void exitSystem() {
		if (exitDialog != null) {
			exitDialog.show();
		}
	}
    
    
    public Fragment getCurFragment(){
    	return curfragment;
    }
    
    
    /**
     * 切换到指定的fragment
     * @param fragment
     * @param addtobackstack
     * @param anmi
     */
    public void switchFragment(final Fragment fragment,boolean addtobackstack,boolean anmi) {
        try{

		// curfragment is updated even on the early return below, so Back handling targets the tab
		// that was tapped again.
		curfragment = fragment;
		// A tab tapped again keeps its page: support-v4 r7 would remove a fragment that replaces
		// itself and not add it back.
		if (fragment.isAdded())
			return;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The four animations are, in order, enter, exit, pop-enter and pop-exit.
		if(anmi)ft.setCustomAnimations(R.anim.push_left_in,R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
		if (addtobackstack) {
		    // The entry name is the decimal string of the R.id.content id, and setCurFragment
		    // parses it back as an int, so it must stay numeric.
		    ft.addToBackStack(String.valueOf(R.id.content));
		}

        ft.replace(R.id.realtabcontent, fragment);
        // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without
        // IllegalStateException, but the change can be lost on restore. Any exception is caught
        // and ignored.
        ft.commitAllowingStateLoss();
    }catch (Exception e) {
    }
    }
    
   
    /**
     * Mirror of switchFragment for going backward, with the animation directions swapped. It has
     * no isAdded check, so it always replaces.
     */
    public void switchFragmentBack(final Fragment fragment,boolean addtobackstack,boolean anmi) {
        try{

	curfragment = fragment;
	FragmentTransaction ft = fragmentManager.beginTransaction();
	if(anmi)ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out,
            R.anim.push_left_in, R.anim.push_left_out);
	if (addtobackstack) {
	    ft.addToBackStack(String.valueOf(R.id.content));
	}

    ft.replace(R.id.realtabcontent, fragment);
    ft.commitAllowingStateLoss();
    }catch (Exception e) {
    }
    }
	
    /**
     * 弹出栈
     */
    public void pop() {
        // With no fragment being tracked, Back simply finishes the activity.
        if (curfragment == null) finish();
        else{
        try {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // popBackStackImmediate runs the pop synchronously, so setCurFragment sees the
                // restored fragment.
                if (fragmentManager.popBackStackImmediate()) {
                    setCurFragment();
                }
            } else {
                curfragment = fragmentManager.findFragmentById(R.id.realtabcontent);
                if (curfragment != null) {
                    if (curfragment instanceof FragmentGoBack) {
                        ((FragmentGoBack) curfragment).goBack();
                    } else {
                        exit();
                    }
                } else {
                    exit();
                }

            }
        } catch (Exception e) {

        }
        }
    }
    
    /**
     * 清空栈
     */
    public void clearStack(){
        try {
            // Popping back to entry 0 inclusive removes every back-stack entry.
            fragmentManager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            curfragment = fragmentManager.findFragmentById(R.id.realtabcontent);
        } catch (Exception e) {
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, so the framework does not finish the activity on its
        // own. Other keys return false without calling super.
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	isKeyDown = true;
            if(curfragment != null ){
                if(curfragment instanceof FragmentGoBack){
                    ((FragmentGoBack) curfragment).goBack();
                }else{
                    pop();
                }
            }else{
                pop();
            }
        }
        
        return isKeyDown;
    }
    
    /**
     * Both branches end up reading whichever fragment is now in realtabcontent.
     */
    private void setCurFragment() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
        	FragmentManager.BackStackEntry bse = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            int fragmentId = Integer.parseInt(bse.getName());
            curfragment = fragmentManager.findFragmentById(R.id.realtabcontent);
        }else
        	curfragment = fragmentManager.findFragmentById(R.id.realtabcontent);

    }

    public static final long TWO_SECOND = 2000;
    private long preTime;
    private void exit(){
        // preTime starts at 0, so the first press always shows the toast. For example, presses at
        // t and t+1500 ms exit the app; a second press at t+2500 shows the toast again and resets
        // the timer.
        long time = new Date().getTime();
        if (time - preTime > TWO_SECOND) {
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            preTime = time;
        } else {
            app.exit();
        }
    }
    
    private boolean isDestory;
    @Override
    public void finish(){
    	// isInstance also matches subclasses of BaseGridViewFragmentActivity.
    	if (BaseGridViewFragmentActivity.class.isInstance(this)) {
    		if(!LoginActivity.isLoginBack){
    			app.removeActivity(this);
    			app.exit();
    		}
		}
    	super.finish();
    }
    
    
}
