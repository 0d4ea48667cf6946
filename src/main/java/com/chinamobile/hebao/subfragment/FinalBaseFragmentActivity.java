/*
 * Base activity that shows one fragment at a time in the R.id.content container and tracks it in
 * curfragment so back presses can be routed. switchContent replaces that fragment, optionally onto
 * the back stack. The back key and pop then either let a FragmentGoBack fragment handle the press,
 * pop the stack and re-read the shown fragment, or finish, calling the setResultData hook first
 * when thirdCall is set. It also records stop and foreground state and offers helpers for one
 * reusable toast, one broadcast receiver, the soft keyboard, preferences and orientation.
 */
package com.chinamobile.hebao.subfragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.chinamobile.iface.FragmentGoBack;
import com.chinamobile.iface.ReceiveAction;
import com.chinamobile.schebao.R;
import com.newland.lqq.kit.DebugUtil;

import java.util.List;

public class FinalBaseFragmentActivity extends FragmentActivity
{
	private FragmentManager fm;
	/**
	 * The fragment that back handling acts on; it is null until switchContent runs, which makes
	 * pop finish the activity at once.
	 */
	private Fragment curfragment;
	/**
	 * When true, every finishing path in pop calls setResultData before finish.
	 */
	protected boolean thirdCall = false;
	private BroadcastReceiver br;
	private IntentFilter ifl;
	private InputMethodManager imm;
	private SharedPreferences sharepf;

	private Toast singleToast;
	/**
	 * Result of isAppOnForeground taken at the last onStop; it stays true until the first stop.
	 */
	private boolean screenhold = true;
	/**
	 * True between onStop and the next onResume.
	 */
	private boolean stop;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fm = this.getSupportFragmentManager();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		sharepf = this.getSharedPreferences("mysp", Context.MODE_PRIVATE);

		// One toast reused by showToast, so a new message replaces the shown text instead of
		// queueing another toast.
		singleToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		singleToast.setDuration(Toast.LENGTH_LONG);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		stop = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		stop = true;
		screenhold = isAppOnForeground();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver made by Register; this is skipped when Register was never
		// called.
		if (br != null)
			unregisterReceiver(br);
	}

	/**
	 * Replaces whatever is in R.id.content with the fragment and makes it current; anmi adds slide
	 * animations for enter, exit and their pop reversals.
	 */
	public void switchContent(Fragment fragment, boolean addtobackstack, boolean anmi)
	{
		try
		{
			if(curfragment!=null)
			{
				DebugUtil.log_x("curFragment:" + fragment.getClass().getSimpleName());
			}
			curfragment = fragment;
			FragmentTransaction ft = fm.beginTransaction();
			if (anmi) ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

			if (addtobackstack)
			{
				// The entry is named with the container id as a string, which setCurFragment
				// parses back with Integer.parseInt to find the fragment shown after a pop.
				ft.addToBackStack(String.valueOf(R.id.content));
			}
			ft.replace(R.id.content, fragment);
			// Commits even after the activity state was saved, at the cost of the change possibly
			// being lost on restore.
			ft.commitAllowingStateLoss();
			DebugUtil.log_w("switch done");
		}
		catch (Exception e)
		{
		}
	}

	public void pop()
	{
		if (curfragment == null)
		{
			if (thirdCall) setResultData();
			finish();
			return;
		}
		try
		{
			// When entries exist, one is popped synchronously so setCurFragment sees the fragment
			// now in the container.
			if (fm.getBackStackEntryCount() > 0)
			{
				if (fm.popBackStackImmediate()) setCurFragment();
			}
			else
			{
				// With an empty stack, the fragment actually in the container decides: a
				// FragmentGoBack handles the press itself, any other fragment ends its activity,
				// and an empty container ends this one.
				curfragment = fm.findFragmentById(R.id.content);
				if (curfragment != null)
				{
					if (curfragment instanceof FragmentGoBack)
						((FragmentGoBack) curfragment).goBack();
					else
					{
						if (thirdCall) setResultData();
						curfragment.getActivity().finish();
					}
				}
				else
				{
					if (thirdCall) setResultData();
					finish();
				}
			}
			if(curfragment != null)
			{
				DebugUtil.log_x("curFragment:" + curfragment.getClass().getSimpleName());
			}
		}
		catch (Exception e)
		{
		}
	}

	public void clearStack()
	{
		try
		{
			// Pops synchronously back to and including the entry with id 0, then takes whatever is
			// left in the container as current.
			fm.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			curfragment = fm.findFragmentById(R.id.content);
			if(curfragment != null)
			{
				DebugUtil.log_x("curFragment:" + curfragment.getClass().getSimpleName());
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed: a FragmentGoBack current fragment handles it, otherwise pop
		// chooses between popping and finishing. Other keys return false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (this.curfragment instanceof FragmentGoBack)
				((FragmentGoBack) curfragment).goBack();
			else
				pop();
			return true;
		}
		return false;
	}

	private void setCurFragment()
	{
		if (fm.getBackStackEntryCount() > 0)
		{
			// Reads the top remaining entry, whose name was set by switchContent, so parsing it
			// gives the container id to look up.
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
			int fragmentId = Integer.parseInt(entry.getName());

			curfragment = fm.findFragmentById(fragmentId);
		}
		else
		{
			curfragment = fm.findFragmentById(R.id.content);
		}
	}

	public Fragment getCurfragment()
	{
		return curfragment;
	}

	/**
	 * True only when a running process has the package's name and foreground importance; a null
	 * process list gives false.
	 */
	public boolean isAppOnForeground()
	{

		// Returns a list of application processes that are running on the
		// device
		boolean bol = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) return bol;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return true;

		}
		return bol;
	}

	public boolean isScreenhold()
	{
		return screenhold;
	}

	public boolean isStop()
	{
		return stop;
	}

	public boolean isThirdCall()
	{
		return thirdCall;
	}

	public void setThirdCall(boolean thirdCall)
	{
		this.thirdCall = thirdCall;
	}

	/**
	 * Empty hook for subclasses; pop calls it before finishing when thirdCall is set.
	 */
	public void setResultData()
	{

	}

	/**
	 * Builds one filter from all the actions and one receiver that forwards each broadcast to ra
	 * when ra is not null; it stays registered until onDestroy.
	 */
	public void Register(String[] actions, final ReceiveAction ra)
	{
		ifl = new IntentFilter();

		for (String s : actions)
			ifl.addAction(s);
		br = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (ra != null) ra.onReceiveBroadcast(context, intent);
			}
		};
		FinalBaseFragmentActivity.this.registerReceiver(br, ifl);
	}

	public void hideImm()
	{
		// peekDecorView gives null before the decor exists, and an unattached view has no token;
		// in either case nothing is hidden.
		View v = this.getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null)
		{
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public SharedPreferences getSharedPreferences()
	{
		return sharepf;
	}

	public void showToast(String msg)
	{
		singleToast.setText(msg);
		singleToast.show();
	}

	/*
	 * requestedOrientation: true to set portrait (Width < height); false to set landscape (Width > height)
	 */
	public void setScreenMode(boolean requestedOrientation)
	{
		if (requestedOrientation)
		{// set Width < height
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{// set Width > height
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

}
