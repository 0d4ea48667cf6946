/*
 * Loads fee rules from a service, lets the user pick one of the allowed transfer modes from a
 * list, and computes the fee for an amount. queryFee fills allFeeRules keyed by feeId. showFeeList
 * filters those rules by the three mode flags into supportFeeRules, and the inner adapter draws
 * that filtered list with a radio image on the selected row. selectPosition indexes
 * supportFeeRules and is -1 when nothing is chosen. Clicks and the single-rule case set it and
 * report the chosen rule to the listener. getFee and getSelectedFeeId read that selection, so
 * queryFee and showFeeList must run before them.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.bll.service.CommonServiceManager;
import com.chinamobile.schebao.lakala.common.encrypt.MAC;
import com.chinamobile.schebao.lakala.common.util.Util;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.FeeRule;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeeRuleSelector implements AdapterView.OnItemClickListener {

	public interface OnFeeRuleSelectListener {
		void onFeeRuleSelected(FeeRule feeRule);
	}

	/**
	 * Each key is matched against the feeId keys of allFeeRules, and getSupportedFeeRule adds the
	 * matching rules in this order.
	 */
	private final String SLOW_MODE = "1";
	private final String FAST_MODE = "2";
	private final String JIT_MODE = "3";

	private final String logTag = "FeeRuleSelector";

	private ListView listView;
	private List<FeeRule> supportFeeRules;
	private Map<String, FeeRule> allFeeRules; // key: feeId(1: 普通模式, 2: 快速模式,
												// 3: 实时模式)
	private int selectPosition;
	private OnFeeRuleSelectListener listener;

	private ListSelectAdapter adapter;

	public FeeRuleSelector(Context context, ListView listView,
			OnFeeRuleSelectListener listener) {
		this.listView = listView;
		selectPosition = -1;
		supportFeeRules = new ArrayList<FeeRule>();
		allFeeRules = new HashMap<String, FeeRule>();
		this.listener = listener;
		adapter = new ListSelectAdapter(context);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 查询手续费规则
	 * 
	 * @return 错误信息，查询成功时为null
	 * @throws ParseException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws BaseException
	 */
	public String queryFee(String sysNo, String serviceId, String callbackInfo,
			String feeType) throws NoSuchAlgorithmException, ParseException,
			IOException, BaseException {

		CommonServiceManager csManager = CommonServiceManager.getInstance();
		// The service id gets a "_1" suffix, so "X" is sent as "X_1".
		ResultForService rsMap = csManager.getFee(sysNo, String.format("%s_1",
				serviceId), callbackInfo, feeType);

		String errorMsg = null;
		// Only retCode "0000" counts as success. Any other code returns errMsg and leaves the
		// previously loaded rules untouched.
		if (rsMap.retCode.equals("0000")) {
			try {
				JSONArray feeRuleArray = (JSONArray) rsMap.retData;

				// The rules are cleared only after retData has been cast, so a failed cast keeps
				// the old rules. A failure partway through the loop leaves only the rules read so
				// far. When a feeId repeats, the last rule read wins.
				allFeeRules.clear();

				for (int i = 0; i < feeRuleArray.length(); i++) {
					JSONObject jsonObject = feeRuleArray.getJSONObject(i);

					FeeRule feeRule = new FeeRule();

					feeRule.feeId = jsonObject.getString("feeId");
					feeRule.minFee = jsonObject.getString("minFee");
					feeRule.maxFee = jsonObject.getString("maxFee");
					feeRule.chargeRate = jsonObject.getString("chargeRate");
					feeRule.transName = jsonObject.getString("transName");

					allFeeRules.put(feeRule.feeId, feeRule);
				}
			} catch (Exception e) {
				// Any failure here, such as a missing field or retData that is not a JSONArray,
				// becomes a BaseException with code 4096, so callers never see the JSON exception
				// itself.
				throw new BaseException("JSON format error.", 4096, 0);
			}
		} else {
			errorMsg = rsMap.errMsg;
		}

		return errorMsg;
	}

	/**
	 * 显示手续费列表
	 * 
	 * @param showSlowMode
	 *            是否显示普通模式
	 * @param showFastMode
	 *            是否显示快速模式
	 * @param showJITMode
	 *            是否显示实时模式
	 */
	public void showFeeList(boolean showSlowMode, boolean showFastMode,
			boolean showJITMode) {
		// Filtering uses whatever queryFee loaded last. If nothing matches, the list becomes empty
		// with no selection.
		supportFeeRules = getSupportedFeeRule(showSlowMode, showFastMode,
				showJITMode);

		// With exactly one allowed mode, that mode is selected at once and reported to the
		// listener. Otherwise any earlier choice is cleared.
		if (supportFeeRules.size() == 1) {
			selectPosition = 0;

			if (listener != null) {
				listener.onFeeRuleSelected(supportFeeRules.get(selectPosition));
			}
		} else {
			selectPosition = -1;
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes supportFeeRules, the same list the adapter draws.
		selectPosition = position;

		adapter.notifyDataSetChanged();

		if (listener != null) {
			listener.onFeeRuleSelected(supportFeeRules.get(selectPosition));
		}
	}

	private List<FeeRule> getSupportedFeeRule(boolean slow, boolean fast,
			boolean jit) {
		List<FeeRule> feeRules = new ArrayList<FeeRule>();

		if (slow && allFeeRules.containsKey(SLOW_MODE)) {
			feeRules.add(allFeeRules.get(SLOW_MODE));
		}

		if (fast && allFeeRules.containsKey(FAST_MODE)) {
			feeRules.add(allFeeRules.get(FAST_MODE));
		}

		if (jit && allFeeRules.containsKey(JIT_MODE)) {
			feeRules.add(allFeeRules.get(JIT_MODE));
		}

		return feeRules;
	}

	// 根据选中的转账模式，计算得到手续费
	public String getFee(String feeType, String transAmount) {
		// "0.00" is returned for an empty amount, an invalid selection, an unknown feeType or a
		// non-positive amount.
		String fee = "0.00";
		BigDecimal base = new BigDecimal(100);

		if (!Util.isEmpty(transAmount)) {
			// The selection only gates the calculation. The rule actually used is looked up by the
			// feeType argument, not by the selected row.
			if (selectPosition < 0 || selectPosition >= supportFeeRules.size()) {
				Log.d(logTag,
						String.format("The index of fee rule is error. index = %d",
								selectPosition));
			} else {
				Double dTransAmount = MAC.StringToDouble(transAmount);

				FeeRule feeRule = allFeeRules.get(feeType);

				if (feeRule == null) {
					Log.d(logTag, String.format("Not found fee rule. feeId = %s",
							feeType));
				} else {
					if (dTransAmount > 0 && feeRule != null) {
						// The fee is the amount times chargeRate, clamped between minFee and
						// maxFee. Those two are stored in hundredths and divided by 100. For
						// example, amount "500" with rate "0.006", minFee "200" and maxFee "5000"
						// gives 3.000, which lies between 2 and 50 and is returned as "3.00".
						// Amount "100" gives 0.6, which is raised to "2.00".
						BigDecimal dValue = BigDecimal.valueOf(dTransAmount)
								.multiply(new BigDecimal(feeRule.chargeRate));
						BigDecimal dMinFee = new BigDecimal(feeRule.minFee)
								.divide(base);
						BigDecimal dMaxFee = new BigDecimal(feeRule.maxFee)
								.divide(base);

						if (dValue.compareTo(dMinFee) <= 0) {
							dValue = dMinFee;

						}

						if (dValue.compareTo(dMaxFee) >= 0) {
							dValue = dMaxFee;
						}

						// Rounds half-up to two places, so 0.125 becomes "0.13".
						fee = dValue.setScale(2, BigDecimal.ROUND_HALF_UP)
								.toString();
					}
				}
			}
		}

		return fee;
	}

	// 获取手续费类型
	public String getSelectedFeeId() {
		String feeId = null;

		// Returns null, after logging, when nothing is selected or the index lies outside the
		// current list.
		if (selectPosition < 0 || selectPosition >= supportFeeRules.size()) {
			Log.d(logTag,
					String.format("The index of fee rule is error. index = %d",
							selectPosition));
		} else {
			feeId = supportFeeRules.get(selectPosition).feeId;
		}

		return feeId;
	}

	private class ListSelectAdapter extends BaseAdapter {
		private Context context = null;

		public ListSelectAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer list on each call, so replacing supportFeeRules and notifying the
			// adapter is enough to refresh the rows.
			return supportFeeRules.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeHolder mHolder = null;
			if (convertView == null) {
				convertView = (LinearLayout) LinearLayout.inflate(context,
						R.layout.common_select_item_image, null);
				mHolder = new TypeHolder();
				mHolder.textView = (TextView) convertView
						.findViewById(R.id.id_check_text);
				mHolder.imageView = (ImageView) convertView
						.findViewById(R.id.id_check_image);
				mHolder.editImage = (ImageView) convertView
						.findViewById(R.id.id_check_check_btn);
				convertView.setTag(mHolder);
			} else {
				mHolder = (TypeHolder) convertView.getTag();
			}

			mHolder.textView.setText(supportFeeRules.get(position).transName);

			// The radio state is always drawn on the right-hand image, and the left image is
			// removed from layout.
			if (position == selectPosition) {
				mHolder.editImage
						.setBackgroundResource(R.drawable.radio_button_selected);
			} else {
				mHolder.editImage
						.setBackgroundResource(R.drawable.radio_button_unselect);
			}

			mHolder.editImage.setVisibility(View.VISIBLE);

			mHolder.imageView.setVisibility(View.GONE);

			return convertView;
		}

		private class TypeHolder {
			public TextView textView;
			public ImageView imageView;
			public ImageView editImage;
		}
	}
}
