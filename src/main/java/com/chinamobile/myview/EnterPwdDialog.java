/*
 * Full-screen dialog that collects a six-digit PIN through its own number pad, not the system
 * keyboard. Each digit or delete key goes through onClick to setPwd. setPwd writes into the next
 * empty box of six one-character EditTexts, using the length of their joined text from getPwd as
 * the position. When the sixth box gets a digit, a text watcher on it passes the PIN to the
 * IPinComplete callback and dismisses the dialog. Cancel and Back both dismiss the dialog and
 * finish the host activity.
 */
package com.chinamobile.myview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.schebao.R;

/**
 * @title EnterPwdDialog.java
 * @description 输入密码对话框
 */

public class EnterPwdDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Host activity: supplies the window manager and visible frame used for sizing in show, loads
	 * the animations, and is finished on cancel or Back.
	 */
	private Activity activity;
	private View keyboard = null;// 键盘
	private EditText pwdOne = null, pwdTwo = null, pwdThree = null, pwdFour = null, pwdFive = null, pwdSix = null;
	/**
	 * Receives the finished PIN; when null, filling the sixth box neither reports the PIN nor
	 * dismisses the dialog.
	 */
	private IPinComplete pc = null;

	/**
	 * @title IPinComplete
	 * @description 当用户输入完六位密码后的回调接口
	 */
	public interface IPinComplete {
		void doNext(String pwd);
	}

	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;

	/**
	 * Maps each number-pad key view id to its digit; initView walks the keys to make this dialog
	 * their click listener.
	 */
	private static final SparseIntArray PwdTvMap = new SparseIntArray();

	static {
		PwdTvMap.put(R.id.tv_num_one, ONE);
		PwdTvMap.put(R.id.tv_num_two, TWO);
		PwdTvMap.put(R.id.tv_num_three, THREE);
		PwdTvMap.put(R.id.tv_num_four, FOUR);
		PwdTvMap.put(R.id.tv_num_five, FIVE);
		PwdTvMap.put(R.id.tv_num_six, SIX);
		PwdTvMap.put(R.id.tv_num_seven, SEVEN);
		PwdTvMap.put(R.id.tv_num_eight, EIGHT);
		PwdTvMap.put(R.id.tv_num_nine, NINE);
		PwdTvMap.put(R.id.tv_num_zero, ZERO);
	}

	public EnterPwdDialog(Activity activity, int theme, IPinComplete pc) {
		super(activity, theme);
		this.activity = activity;
		this.pc = pc;
	}

	public EnterPwdDialog(Activity activity, IPinComplete pc) {
		super(activity);
		this.activity = activity;
		this.pc = pc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_enter_password);
		initView();
	}

	/**
	 * The top of the activity's visible display frame is the height taken by the status bar above
	 * it.
	 */
	private int statusBarHeight() {
		Rect rectangle = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		return statusBarHeight;
	}

	@Override
	public void show() {
		// Attributes are changed after super.show(), which creates the dialog if needed, so the
		// window and the layout set in onCreate exist when the size is applied.
		super.show();
		WindowManager windowManager =activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		// Fills the screen width and all the height below the status bar; e.g. a 1920-pixel
		// display with a frame top of 72 gives a 1848-pixel window.
		lp.height = display.getHeight() - statusBarHeight();
		getWindow().setAttributes(lp);
	}

	private void initView() {
		// 加载密码键盘视图
		keyboard = findViewById(R.id.inc_keyboard);
		// 加载动画效果
		Animation animationBottom = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
		// The keypad slides in from the bottom while the row of PIN boxes below slides in from the
		// top.
		keyboard.startAnimation(animationBottom);

		for (int i = 0, count = PwdTvMap.size(); i < count; i++) {
			TextView tv = (TextView) keyboard.findViewById(PwdTvMap.keyAt(i));
			tv.setOnClickListener(this);
		}

		// 输入法删除按钮
		ImageView numDel = (ImageView) keyboard.findViewById(R.id.tv_num_del);
		// 密码输入框布局
		LinearLayout inputPwdLayout = (LinearLayout) findViewById(R.id.ll_input_pwd);
		Animation animationTop = AnimationUtils.loadAnimation(activity, R.anim.top_in);
		inputPwdLayout.startAnimation(animationTop);

		pwdOne = (EditText) findViewById(R.id.tv_pwd_one);
		pwdTwo = (EditText) findViewById(R.id.tv_pwd_two);
		pwdThree = (EditText) findViewById(R.id.tv_pwd_three);
		pwdFour = (EditText) findViewById(R.id.tv_pwd_four);
		pwdFive = (EditText) findViewById(R.id.tv_pwd_five);
		pwdSix = (EditText) findViewById(R.id.tv_pwd_six);

		// 输入法隐藏按钮
		ImageView hide = (ImageView) keyboard.findViewById(R.id.iv_hide);
		// 退出按钮
		ImageView cancel = (ImageView) findViewById(R.id.iv_cancel);
		LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.ll_keyboard);

		numDel.setOnClickListener(this);
		hide.setOnClickListener(this);
		// Tapping the keypad area or any PIN box brings the keypad back if it was hidden.
		keyboardLayout.setOnClickListener(this);
		cancel.setOnClickListener(this);
		pwdOne.setOnClickListener(this);
		pwdTwo.setOnClickListener(this);
		pwdThree.setOnClickListener(this);
		pwdFour.setOnClickListener(this);
		pwdFive.setOnClickListener(this);
		pwdSix.setOnClickListener(this);
		// Only the last box is watched because setPwd fills boxes in order, so it becomes
		// non-empty only when the sixth digit arrives.
		pwdSix.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Deleting the sixth digit leaves the box empty, so this check keeps a deletion
				// from reporting a five-digit PIN.
				if (!TextUtils.isEmpty(s.toString()) && pc != null) {
					// The PIN is read before dismiss, while all six boxes still hold their digits.
					pc.doNext(getPwd());// 下一步业务回调
					dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			dismiss();
			// Cancel abandons the whole screen, not just the dialog.
			activity.finish();
			break;
		case R.id.ll_keyboard:
		case R.id.tv_pwd_one:
		case R.id.tv_pwd_two:
		case R.id.tv_pwd_three:
		case R.id.tv_pwd_four:
		case R.id.tv_pwd_five:
		case R.id.tv_pwd_six:
			if (keyboard != null && keyboard.getVisibility() == View.GONE) {
				keyboard.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_hide:
			if (keyboard != null && keyboard.getVisibility() == View.VISIBLE) {
				keyboard.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_num_one:
			setPwd("1");
			break;
		case R.id.tv_num_two:
			setPwd("2");
			break;
		case R.id.tv_num_three:
			setPwd("3");
			break;
		case R.id.tv_num_four:
			setPwd("4");
			break;
		case R.id.tv_num_five:
			setPwd("5");
			break;
		case R.id.tv_num_six:
			setPwd("6");
			break;
		case R.id.tv_num_seven:
			setPwd("7");
			break;
		case R.id.tv_num_eight:
			setPwd("8");
			break;
		case R.id.tv_num_nine:
			setPwd("9");
			break;
		case R.id.tv_num_zero:
			setPwd("0");
			break;
		case R.id.tv_num_del:
			// An empty string tells setPwd to clear the last filled box instead of filling the
			// next one.
			setPwd("");
			break;
		}
	}

	/**
	 * @title setPwd
	 * @description 设置密码数字的显示与隐藏
	 * @param num
	 */
	private void setPwd(String num) {
		// The joined length equals the count of filled boxes as long as boxes are filled in order,
		// which this method does; e.g. "123" plus digit 4 gives length 3 and writes the fourth
		// box.
		String pwd = getPwd();
		int length = 0;
		if (!TextUtils.isEmpty(pwd)) {
			length = pwd.length();
		}
		// Delete targets the box before the next empty one; e.g. with "123" entered, length 2
		// clears the third box. With nothing entered the length is -1 and no case matches, so
		// delete does nothing.
		if ("".equals(num)) {
			length = pwd.length() - 1;
		}

		// A digit pressed when all six boxes are full gives length 6, matches no case and is
		// dropped.
		switch (length) {
		case 0:
			pwdOne.setText(num);
			break;
		case 1:
			pwdTwo.setText(num);
			break;
		case 2:
			pwdThree.setText(num);
			break;
		case 3:
			pwdFour.setText(num);
			break;
		case 4:
			pwdFive.setText(num);
			break;
		case 5:
			pwdSix.setText(num);
			break;
		}

	}

	/**
	 * @title getPwd
	 * @description 获取用户输入的密码
	 */
	private String getPwd() {
		// Empty boxes add nothing, so the result holds only the digits entered so far, at most
		// six.
		return pwdOne.getText().toString() + pwdTwo.getText().toString() + pwdThree.getText().toString()
				+ pwdFour.getText().toString() + pwdFive.getText().toString() + pwdSix.getText().toString();
	}
	
	@Override
	public void onBackPressed() {
		// Back, like cancel, also finishes the host activity before the default Back handling
		// runs.
		dismiss();
		activity.finish();
		super.onBackPressed();
	}
}
