/*
 * Turns exceptions from network and server calls into feedback for the user. filter and
 * showExceptionMsg post their UI work onto the given Handler, so they can be called off the UI
 * thread. Socket, unknown host and connect timeout errors get a socket dialog, read timeouts get a
 * timeout dialog, and BaseException codes 4096, 4097 and 4098 get a confirm dialog with the
 * matching string. filter differs only for code 4098, where it starts TokenOutOfDateActivity
 * instead of showing a dialog. filter2Toast shows the same messages as toasts on the Activity's UI
 * thread, and two predicates classify timeouts and code 4098.
 */
package com.chinamobile.schebao.lakala.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.ui.TokenOutOfDateActivity;
import com.chinamobile.schebao.lakala.ui.custom.DialogCreator;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionHandler
{

	private static ExceptionHandler instance;

	private ExceptionHandler()
	{

	}

	public static boolean filter(final Context context,
			Handler handler, Exception e)
	{
		getInstance();
		// The method returns false, after logging, only for an exception that matches none of the
		// branches; the caller must deal with those itself.
		boolean isHandle = true;
		if (e instanceof SocketException || e instanceof UnknownHostException
				|| e instanceof ConnectTimeoutException)
		{
			showSocketDialog(context, handler);

		}
		else if (e instanceof SocketTimeoutException)
		{
			showTimeoutDialog(context, handler);
		}
		else if (e instanceof BaseException)
		{
			String errorText = "";
			// A BaseException code other than these three leaves errorText empty, and an empty
			// confirm dialog is shown.
			switch (((BaseException) e).getExceptionCode())
			{
				case 4096:
					errorText = context
							.getString(R.string.error_data_format_invalid);
					break;
				case 4097:
					// The server status template is filled with the exception's status code.
					errorText = String.format(
							context.getString(R.string.error_server_status_error),
							((BaseException) e).getStatusCode());
					break;
				case 4098:
					errorText = context.getString(R.string.token_fail);
					break;
			}
			final String finalString = errorText;
			// For code 4098 no dialog is shown. The application context is used, and starting an
			// activity from outside an Activity needs FLAG_ACTIVITY_NEW_TASK.
			if (((BaseException) e).getExceptionCode() == 4098){
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Context context = ApplicationExtension.getInstance();
						Intent intent = new Intent(context,
								TokenOutOfDateActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
			else{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						DialogCreator.createConfirmDialog(context, context
								.getResources().getString(R.string.ok),
								finalString).show();
					}
				});
			}
			
		}
		else
		{
			isHandle = false;
			new Debugger().log(e);
		}

		return isHandle;
	}

	public static boolean showExceptionMsg(final Context context,
			Handler handler, Exception e)
	{
		// Same mapping as filter, except that code 4098 also gets the confirm dialog instead of
		// the activity launch.
		getInstance();
		boolean isHandle = true;
		if (e instanceof SocketException || e instanceof UnknownHostException
				|| e instanceof ConnectTimeoutException)
		{
			showSocketDialog(context, handler);
		}
		else if (e instanceof SocketTimeoutException)
		{
			showTimeoutDialog(context, handler);
		}
		else if (e instanceof BaseException)
		{
			String errorText = "";
			switch (((BaseException) e).getExceptionCode())
			{
				case 4096:
					errorText = context
							.getString(R.string.error_data_format_invalid);
					break;
				case 4097:
					errorText = String.format(
							context.getString(R.string.error_server_status_error),
							((BaseException) e).getStatusCode());
					break;
				case 4098:
					errorText = context.getString(R.string.token_fail);
					break;
			}
			final String finalString = errorText;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					DialogCreator.createConfirmDialog(context, context
							.getResources().getString(R.string.ok),
							finalString).show();
				}
			});
		}
		else
		{
			isHandle = false;
			new Debugger().log(e);
		}

		return isHandle;
	}

	public static void filter2Toast(final Activity context,
			Exception e)
	{
		// Null arguments return quietly, and unmatched exceptions are only printed; nothing tells
		// the caller whether the exception was handled.
		if (context == null || e == null)
			return;
		if (e instanceof SocketException || e instanceof UnknownHostException
				|| e instanceof ConnectTimeoutException)
		{
			toastRunOnUI(context, R.string.socket_error);
		}
		else if (e instanceof SocketTimeoutException)
		{
			toastRunOnUI(context, R.string.connection_time_out);
		}
		else if (e instanceof BaseException)
		{
			String errorText = "";
			switch (((BaseException) e).getExceptionCode())
			{
				case 4096:
					errorText = context
							.getString(R.string.error_data_format_invalid);
					break;
				case 4097:
					errorText = String.format(
							context.getString(R.string.error_server_status_error),
							((BaseException) e).getStatusCode());
					break;
				case 4098:
					errorText = context.getString(R.string.token_fail);
					break;
			}
			toastRunOnUI(context, errorText);
		}
		else
		{
			e.printStackTrace();
		}
	}

	/**
	 * Takes a string resource id; the overload below takes ready text, such as the formatted
	 * status message.
	 */
	private static void toastRunOnUI(final Activity context,
			final int content)
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Util.toast(content);
			}
		});
	}

	private static void toastRunOnUI(final Activity context,
			final String content)
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Util.toast(content);
			}
		});
	}
	
	public static boolean isNetworkTiemout(Exception e){
		boolean itemout = false;
		// Only the two timeout types count; UnknownHostException and SocketException give false.
		if (e != null && (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException)){
			itemout = true;
		}
		return itemout;
	}
	
	public static boolean isNotLoggedIn(Exception e){
		boolean notLoggedIn = false;
		if (e != null && e instanceof BaseException && (((BaseException) e).getExceptionCode() == 4098)){
			notLoggedIn = true;
		}
		return notLoggedIn;
	}

	private static ExceptionHandler getInstance()
	{
		if (instance == null)
			instance = new ExceptionHandler();
		return instance;
	}

	private static void showTimeoutDialog(final Context context, Handler handler)
	{

		// The dialog is built and shown on the handler's thread, not on the caller's.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				DialogCreator.createConnectionTimeOutDialog(context).show();
			}
		});
	}

	private static void showSocketDialog(final Context context, Handler handler)
	{

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				DialogCreator.createSocketExceptionDialog(context).show();
			}
		});
	}
}
