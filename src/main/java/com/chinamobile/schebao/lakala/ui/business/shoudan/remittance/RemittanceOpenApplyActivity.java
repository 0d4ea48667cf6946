/*
 * Collects a merchant's application for large-amount remittance. The form is prefilled from
 * Parameters.merchantInfo and checked field by field in validateValues, which on success copies
 * the values into the shared remittanceOpenInfo. remittanceOpenApply then sends that object on a
 * background thread, and the thread reports back only through defaultHandler messages.
 * handleMessage turns those messages into a progress indicator, an error toast built from the
 * shared info string, or a move to RemittanceOpenApplyEndInputActivity. The city field is filled
 * from a region list loaded by getChina and reused through a cached dialog, and submission also
 * needs the agreement checkbox ticked.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.remittance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.Service_ZhuanZhang;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.log.Debugger;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.ProtocalActivity;
import com.chinamobile.schebao.lakala.ui.business.shoudan.BaseTransActivity;
import com.chinamobile.schebao.lakala.ui.component.BtnWithTopLine;

import java.util.List;

/***
 * 汇款开通申请
 */
public class RemittanceOpenApplyActivity extends BaseTransActivity implements
		View.OnClickListener {

	/**
	 * Filled only from the region dialog, since a click opens the picker; its text has "-" removed
	 * when copied into remittanceOpenInfo.
	 */
	private EditText editLocalCity;// 开通城市
	private EditText editName;
	private EditText editSex;
	private EditText editMobile;
	private EditText editPhone;
	private EditText editMallName;
	private EditText editCardNO;
	private EditText editCompanyName;

	/**
	 * Checked in onClick only after validateValues has passed.
	 */
	private CheckBox cbAgreen;// 是否同意结算账户变更协议
	/** 申请大额 */
	private BtnWithTopLine btnSubmit;

	private EditText editCardEffectDate;
	private EditText editType;
	private EditText editEmial;
	private EditText editCompanyAddr;
	private EditText editSendAddr;
	private ImageView imgMore;

	private Dialog sexDialog;
	private Dialog areaSelecitonDialog;
	// 错误消息的提示语
	private String info = "";

	/**
	 * Message codes that background threads send to defaultHandler and handleMessage dispatches
	 * on; only their distinctness matters here.
	 */
	private final static int DIALOG_SHOW = 0x0203;
	private final static int DIALOG_CLOSED = 0x0204;
	private final static int ERROR_MSG = 0x0301;
	private final static int SHOW_NEXT = 0x0302;
	/**
	 * Created up front and overwritten field by field on every successful validation, so the
	 * submit thread always reads the latest form values from this one object.
	 */
	private RemittanceOpenInfo remittanceOpenInfo = new RemittanceOpenInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shoudan_remittance_open_apply);

		initUI();
	}

	/**
	 * Pairs with onResume so analytics sees each foreground period of this screen.
	 */
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	};

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle("申请大额");

		editLocalCity = (EditText) findViewById(R.id.tv_area_value);
		editName = (EditText) findViewById(R.id.edit_name);
		editSex = (EditText) findViewById(R.id.tv_sex_value);
		editMobile = (EditText) findViewById(R.id.edit_phone);
		editPhone = (EditText) findViewById(R.id.edit_zuoji);
		editEmial = (EditText) findViewById(R.id.edit_email);
		editCompanyName = (EditText) findViewById(R.id.edit_company_name);
		editCompanyAddr = (EditText) findViewById(R.id.edit_company_address);
		editSendAddr = (EditText) findViewById(R.id.edit_send_address);
		editMallName = (EditText) findViewById(R.id.edit_mall_name);
		editCardNO = (EditText) findViewById(R.id.edit_card_no);

		// Prefilled values stay editable and are validated again on submit like typed input.
		editName.setText(Parameters.merchantInfo.getRealName());
		editMobile.setText(Parameters.merchantInfo.getMobileNo());
		editEmial.setText(Parameters.merchantInfo.getEmail());
		editCompanyName.setText(Parameters.merchantInfo.getBusinessName());
		// Province, city, district and home address are joined directly with no separator.
		editCompanyAddr.setText(Parameters.merchantInfo.getProvince()
				+ Parameters.merchantInfo.getCity()
				+ Parameters.merchantInfo.getDistrict()
				+ Parameters.merchantInfo.getHomeAddr());

		editCardNO.setText(Parameters.merchantInfo.getIdCardNo());

		// City and sex are chosen through dialogs rather than typed.
		editLocalCity.setOnClickListener(this);
		editSex.setOnClickListener(this);

		cbAgreen = (CheckBox) findViewById(R.id.box_agreen);
		btnSubmit = (BtnWithTopLine) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		imgMore = (ImageView) findViewById(R.id.img_area_more);

		// Opens the settlement account change protocol that the checkbox refers to.
		findViewById(R.id.tv_settlement_pro).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area_value:// 开通城市
			getChina();
			break;

		case R.id.tv_sex_value:
			showSexDialog();
			break;

		case R.id.tv_settlement_pro:
			Intent settlementMerchantChange = new Intent(
					RemittanceOpenApplyActivity.this, ProtocalActivity.class);
			settlementMerchantChange.putExtra(
					"protocalKey",
					ProtocalActivity.EProtocalType.SETTLEMENT_MERCHANT_CHANGE);
			startActivity(settlementMerchantChange);
			break;

		case R.id.btn_submit:// 提交
			// Validation runs first and already fills remittanceOpenInfo, so with the box unticked
			// the object is updated but nothing is sent.
			if (validateValues()) {
				if (cbAgreen.isChecked()) {
					remittanceOpenApply();
				} else {
					Toast.makeText(RemittanceOpenApplyActivity.this,
							"请选择结算账户变更协议", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns true, so every message is treated as consumed after the base class has
		// seen it.
		super.handleMessage(msg);
		switch (msg.what) {
		case DIALOG_SHOW:
			showProgressBar();
			break;
		case DIALOG_CLOSED:
			hideProgressBar();
			break;
		// info was set by the worker thread just before it sent this message.
		case ERROR_MSG:// 错误消息提示
			hideProgressBar();
			Util.toast(info);
			break;
		case SHOW_NEXT://下一步显示
			hideProgressBar();
			Intent intent = new Intent(RemittanceOpenApplyActivity.this, RemittanceOpenApplyEndInputActivity.class);
			startActivity(intent);
			// Finishing removes the form, so Back from the next screen does not return to it.
			finish();
			break;
		default:
			break;
		}

		return true;
	}

	private void remittanceOpenApply() {

		// Runs the request off the UI thread under the key "RemittanceOpenApply"; all UI work
		// comes back through defaultHandler.
		MutexThreadManager.runThread("RemittanceOpenApply", new Thread() {

			@Override
			public void run() {
				try {
					defaultHandler.sendEmptyMessage(DIALOG_SHOW);
					Service_ZhuanZhang manager = Service_ZhuanZhang
							.getInstance();
					ResultForService result = manager.remittanceOpenApply(remittanceOpenInfo);

					String retCode = result.retCode;
					// Assigned before either message is sent, so the ERROR_MSG handler shows this
					// result's message.
					info = result.errMsg;
					// Only a retCode of "0000" counts as success; any other code shows errMsg.
					if (retCode.equals("0000")) {//提交成功
						defaultHandler.sendEmptyMessage(SHOW_NEXT);
					} else {//提交失败
						defaultHandler.sendEmptyMessage(ERROR_MSG);
					}

				} catch (Exception e) {
					// On an exception the progress is closed through DIALOG_CLOSED and reporting
					// is left to exceptionFilter, so no ERROR_MSG toast is shown.
					defaultHandler.sendEmptyMessage(DIALOG_CLOSED);
					exceptionFilter(e);
					new Debugger().log(e);
				}
			}
		});
	}

	/** 验证值 */
	public boolean validateValues() {
		// Checks run in a fixed order and stop at the first failure with one toast; for example,
		// an empty email shows only the email prompt even if the mobile is also empty.
		boolean result = false;
		String name = editName.getText().toString().trim();
		if (Util.isEmpty(name)) {
			showToast("请输入姓名");
		} else if (Util.isEmpty(editSex.getText().toString().trim())) {
			showToast("请选择性别");
		} else if (Util.isEmpty(editEmial.getText().toString().trim())) {
			showToast("请输入邮箱地址");
		} else if (!Util.checkEmailAddress(editEmial.getText().toString().trim())) {
			showToast("请输入正确的邮箱地址");
		} else if (Util.isEmpty(editMobile.getText().toString().trim())) {
			showToast("请输入手机号码");
		} else if (!Util.checkPhoneNumber(editMobile.getText().toString()
				.trim())) {
			showToast("请输入正确的手机号码");
		} else if (!Util.isEmpty(editPhone.getText().toString().trim())		
				&& !Util.isPhoneNumberValid(editPhone.getText().toString().trim())) {	
			// The landline is optional: an empty value skips this check, and a non-empty one must
			// pass isPhoneNumberValid.
			showToast("请输入正确的座机号");		
		}	
		 else if (Util.isEmpty(editCompanyName.getText().toString().trim())) {
			showToast("请输入公司名称");
		} else if (Util.isEmpty(editSendAddr.getText().toString().trim())) {
			showToast("请输入寄送地址");
		} else if (Util.isEmpty(editMallName.getText().toString().trim())) {
			showToast("请输入店铺名称");
		} else if (Util.isEmpty(editCardNO.getText().toString().trim())) {
			showToast("请输入证件号");
		} else {
			// Reached only when every check above passed, so the object is never half-filled from
			// an invalid form.
			if (remittanceOpenInfo == null) {
				remittanceOpenInfo = new RemittanceOpenInfo();
			}
			// For example, a picked city "X-Y" is stored as "XY"; an empty city is not rejected
			// above and is stored as empty.
			remittanceOpenInfo.setCity(editLocalCity.getText().toString()
					.trim().replace("-", ""));
			remittanceOpenInfo.setPhonenum(editMobile.getText().toString()
					.trim());
			// Sex text equal to "男" maps to "2" and any other non-empty choice maps to "1",
			// matching the code scheme on the gender field.
			remittanceOpenInfo.setGender("男".equals(editSex.getText().toString()
					.trim()) ? "2" : "1");
			remittanceOpenInfo.setBusinessName(editCompanyName.getText()
					.toString().trim());
			remittanceOpenInfo.setBusinessAddr(editCompanyAddr.getText()
					.toString().trim());
			// The same fixed version value "33" is sent with every application.
			remittanceOpenInfo.setVer("33");
			remittanceOpenInfo.setEmail(editEmial.getText().toString().trim());
			remittanceOpenInfo.setMailingAddress(editSendAddr.getText()
					.toString().trim());
			// The store name goes into companyName, while the company name field went into
			// businessName.
			remittanceOpenInfo.setCompanyName(editMallName.getText()
					.toString().trim());
			remittanceOpenInfo.setStudioCamera(editPhone.getText().toString()
					.trim());
			result = true;
		}
		return result;
	}

	/**
	 * Short toast used for each validation prompt.
	 */
	private void showToast(String msg) {
		Toast.makeText(RemittanceOpenApplyActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}

	/** 选择性别 */
	private void showSexDialog() {
		// A new dialog is built on every click and replaces the sexDialog reference; each option
		// copies its own label into editSex and then dismisses.
		View contentView = LayoutInflater.from(RemittanceOpenApplyActivity.this)
				.inflate(R.layout.activity_shoudan_sex_dialog, null);
		final TextView tvMan = (TextView) contentView
				.findViewById(R.id.tv_sex_man);
		contentView.setBackgroundResource(R.color.white);

		tvMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSex.setText(tvMan.getText().toString().trim());
				sexDialog.dismiss();
			}
		});
		final TextView tvFeman = (TextView) contentView
				.findViewById(R.id.tv_sex_feman);
		tvFeman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSex.setText(tvFeman.getText().toString().trim());
				sexDialog.dismiss();
			}
		});
		// Assigned before show, and the listeners read sexDialog at click time, so they dismiss
		// this newest instance.
		sexDialog = new Dialog(RemittanceOpenApplyActivity.this,
				R.style.signatrue_dialog);
		sexDialog.setContentView(contentView);
		sexDialog.show();
	}

	/**
	 * 显示地区选择对话框
	 * 
	 * @param items
	 *            地区选项
	 */
	private void showRegionSelectionDialog(final String[] items) {
		// A null or empty list shows nothing and leaves areaSelecitonDialog null, so the next
		// click loads the regions again.
		if (items != null && items.length > 0) {
			areaSelecitonDialog = new AlertDialog.Builder(
					RemittanceOpenApplyActivity.this)
					.setTitle("请选择")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen region name is written as-is; "-" is removed later in
							// validateValues.
							RemittanceOpenApplyActivity.this.editLocalCity
									.setText(items[which]);
						}
					}).create();
			areaSelecitonDialog.show();
		}
	}

	/**
	 * 获取地区
	 */
	private void getChina() {
		// Regions are loaded only until a dialog exists; after that the same dialog and list are
		// shown again.
		if (areaSelecitonDialog == null) {
			MutexThreadManager.runThread("get china", new Runnable() {

				@Override
				public void run() {
					// Shown before the query; the finally block hides it on both success and
					// failure.
					RemittanceOpenApplyActivity.this.showProgressWithNoMsg();
					try {
						// Blocking query for the region list under the code "G_CMB_AREA", run on
						// this worker thread.
						final List<ShoudanService.Region> regions = ShoudanService.getInstance()
								.queryAreaInfoCMB("G_CMB_AREA");
						// Posted to defaultHandler so that the dialog is built on the thread that
						// owns the handler.
						RemittanceOpenApplyActivity.this.defaultHandler
								.post(new Runnable() {
									@Override
									public void run() {
										// Keeps the service's order, one name for each Region.
										String[] items = new String[regions.size()];
										for (int i = 0; i < items.length; i++)
											items[i] = regions.get(i).getName();
										showRegionSelectionDialog(items);
									}
								});
					} catch (Exception e) {
						// A failed load is reported through exceptionFilter; the finally block
						// still hides the progress dialog.
						exceptionFilter(e);
						e.printStackTrace();
						// Skips the post on failure; the finally block still runs first.
						return;
					} finally {
						RemittanceOpenApplyActivity.this.hideProgressDialog();
					}
				}
			});
		} else {
			// 地区列表已加载，直接重新显示对话框
			areaSelecitonDialog.show();
		}
	}

	/** 汇款开通申请 */
	public class RemittanceOpenInfo {
		/**
		 * Plain string holder filled by validateValues and passed whole to
		 * Service_ZhuanZhang.remittanceOpenApply.
		 */
		private String city;// 开通城市
		private String phonenum; // 手机号码
		private String gender; // 性别 (1/2 -->女/男)
		private String businessName;// 公司名
		private String businessAddr;// 公司地址
		private String email;// 邮箱
		private String ver;// 版本号
		private String companyName;// 店铺名称
		/**
		 * May be an empty string, because the landline is optional in validation.
		 */
		private String studioCamera;// 座机
		private String mailingAddress;// 邮寄地址

		public String getStudioCamera() {
			return studioCamera;
		}

		public void setStudioCamera(String studioCamera) {
			this.studioCamera = studioCamera;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getMailingAddress() {
			return mailingAddress;
		}

		public void setMailingAddress(String mailingAddress) {
			this.mailingAddress = mailingAddress;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getBusinessAddr() {
			return businessAddr;
		}

		public void setBusinessAddr(String businessAddr) {
			this.businessAddr = businessAddr;
		}

		public String getBusinessName() {
			return businessName;
		}

		public void setBusinessName(String businessName) {
			this.businessName = businessName;
		}

		public String getVer() {
			return ver;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}

	}

}
