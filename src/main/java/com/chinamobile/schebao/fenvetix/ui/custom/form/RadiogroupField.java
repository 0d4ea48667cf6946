/*
 * Builds a single-choice set of buttons from a JSON "data" array of text/value pairs, laid out as
 * two horizontal rows of up to four buttons with divider images between neighbours. initialize
 * must run after create, because it fills the two row layouts that create looks up. Selection is
 * tracked by hand in lastCheckId rather than by a RadioGroup. onClick stores the clicked button's
 * tag as the field value, and onRadioButtonChanged then swaps the pressed and plain backgrounds
 * between the new and the previous button.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单选按钮组
 * 
 * 
 */
public class RadiogroupField extends FormField implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    private JSONArray data = null;
    /**
     * Zero-based index of the button drawn as selected, used on the next click to restore that
     * button's plain background.
     */
    private int lastCheckId; // 记录上一次被选中的按钮id
    /**
     * One-based position of the initially selected button.
     */
    private int checked = 0;// 默认选中的按钮
    /**
     * Buttons in the first row: the total, capped at itemPerLine.
     */
    private int firstLineSize = 0;
    /**
     * Buttons in the second row: the total minus four when there are more than four, otherwise
     * zero; e.g. 6 items give 4 and 2.
     */
    private int secondLineSize = 0;
    private final int itemPerLine = 4;  //每行条目数
    private LinearLayout radioGroup1;
    private LinearLayout radioGroup2;


    public RadiogroupField()
    {
        type = "radiogroup";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent)
    {
        super.create(form, context, parent);
        layout = (ViewGroup) inflater.inflate(R.layout.combination_text_radiogroup, parent, false);
        title = layout.findViewById(R.id.id_combination_text_radiogroup_text);
        radioGroup1 = (LinearLayout) layout.findViewById(R.id.id_jtwz_text_radio_group1);
        radioGroup2 = (LinearLayout) layout.findViewById(R.id.id_jtwz_text_radio_group2);
        
        return layout;
    }

    @Override
    public void initialize(JSONObject config)
    {
        if (config != null)
        {
            super.initialize(config);

            setTitle(config.optString("title"));
            // 加载按钮数据
            data = config.optJSONArray("data");
            checked = config.optInt("defaultValue", checked);// 默认属性

            checked = config.optInt("checked", checked);

            // A missing or zero setting selects the first item.
            checked = checked == 0 ? 1 : checked;
            listRechargeAmount(checked);
        }
    }

    /**
     * Creates one button per entry with the entry's "text", its array index as id and its "value"
     * as tag, then adds it to the row for that index. checkID is one-based, so checkID 2 marks
     * index 1 pressed and sets the field value to that entry's value. An entry lacking "text" or
     * "value" is logged, and no button is added for it.
     */
    private void listRechargeAmount(int checkID)
    {
    	int sum = data == null ? 0 : data.length();
    	firstLineSize = sum > itemPerLine ? itemPerLine : sum;
    	secondLineSize = sum > itemPerLine ? sum - itemPerLine : 0;
        for (int i = 0; i < sum; i++)
        {
            JSONObject msg;
            try
            {
                if (data != null)
                {
                    msg = data.getJSONObject(i);
                    RadioButton radioButton = (RadioButton) RadioButton.inflate(layout.getContext(),
                            R.layout.radio_button, null);
                    radioButton.setText(msg.getString("text"));
                    radioButton.setId(i);
                    radioButton.setTag(msg.getString("value"));
                    radioButton.setOnClickListener(this);
                    if(i<itemPerLine){
                    	setRadioButtonBackground(radioButton, i, firstLineSize, false);
                    }else if(i - itemPerLine<itemPerLine){
                    	setRadioButtonBackground(radioButton, i - itemPerLine, secondLineSize, false);
                    }
                    if (checkID - 1 == i)
                    {
                        setValue(msg.getString("value"));
                        setRadioButtonBackground(radioButton, i < itemPerLine ? i : i - itemPerLine,
                                i < itemPerLine ? firstLineSize : secondLineSize, true);
                        // 记录选中的ID,以便下次事件使用
                        lastCheckId = i;

                    }
                    if(i < itemPerLine)
                    {
	                    radioGroup1.addView(radioButton);
	                    // A divider follows a first-row button unless it fills the last slot of
	                    // the row or is the last item; e.g. with three items, dividers follow
	                    // indexes 0 and 1, so the children go button, divider, button, divider,
	                    // button.
	                    if (i < itemPerLine - 1 && i < data.length() - 1&&data.length() != 1)
	                    {
	                        addDivideLine(radioGroup1);
	                    }
                    }
                    else
                    {
                    	radioGroup2.addView(radioButton);
	                    // Same rule for the second row, offset by four; e.g. with six items, only
	                    // index 4 gets a divider.
	                    if (i - itemPerLine < itemPerLine - 1 && i < data.length() - 1)
	                    {
	                        addDivideLine(radioGroup2);
	                    }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }
    
    @Override
    public void onClick(View v)
    {
    	String tag = (String) v.getTag();
        setValue(tag);
        int id = v.getId();
        onRadioButtonChanged(id);
    }
    
    /**
     * The parameter shadows the field of the same name, so the context is taken from this.layout.
     */
    private void addDivideLine(LinearLayout layout)
    {
        ImageView imageView = new ImageView(this.layout.getContext());
        imageView.setBackgroundResource(R.drawable.dividing_lines);
        layout.addView(imageView);
    }
    
    /**
     * Ids above 3 sit in the second row at slot id-4. The child index is slot*2 because dividers
     * sit between the buttons; e.g. id 5 is child 2 of radioGroup2. The button is marked pressed,
     * and the previously selected button gets its plain background back if it is a different one.
     */
    private void onRadioButtonChanged(int checkedId)
    {
    	RadioButton radioButton;
    	int currentLineSize;
    	int currentCheckId = checkedId;
    	if(checkedId > 3)
    	{
    		currentLineSize = secondLineSize;
    		int i = checkedId - 4;
    		radioButton =(RadioButton) radioGroup2.getChildAt(i * 2);
    	}else{
    		radioButton = (RadioButton) radioGroup1.getChildAt(checkedId * 2);
    		currentLineSize = firstLineSize;
    	}
    	radioButton.setChecked(true);
		setRadioButtonBackground(radioButton, checkedId > 3 ? checkedId - 4 : checkedId,
				currentLineSize, true);
		
		if (lastCheckId != currentCheckId) {
			if (lastCheckId > 3) {
				RadioButton lastCheckedRadioButton = (RadioButton) radioGroup2
						.getChildAt((lastCheckId - 4) * 2);
				setRadioButtonBackground(lastCheckedRadioButton, lastCheckId - 4,
						secondLineSize, false);
			} else {
				RadioButton lastCheckedRadioButton = (RadioButton) radioGroup1
						.getChildAt(lastCheckId * 2);
				setRadioButtonBackground(lastCheckedRadioButton, lastCheckId,
						firstLineSize, false);
			}

		}

		lastCheckId = currentCheckId;
    	
    }
    
    /**
     * Picks a background by slot within a row: a lone button (size 1) gets the standalone image,
     * slot 0 the left edge, slot size-1 the right edge, and any other slot the middle. In a row of
     * four, slots 0 to 3 get left, middle, middle and right. isChecked selects the pressed
     * variant.
     */
    private void setRadioButtonBackground(RadioButton radioButton,int position,int size,boolean isChecked){
    	if(position == 0){
    		if(size == 1){
    			if(isChecked){
    				radioButton.setBackgroundResource(R.drawable.recharge_bg_down);
    			}else{
    				radioButton.setBackgroundResource(R.drawable.recharge_bg);
    			}
    		}else{
    			if(isChecked){
    				radioButton.setBackgroundResource(R.drawable.recharge_left_bg_down);
    			}else{
    				radioButton.setBackgroundResource(R.drawable.recharge_left_bg);
    			}
    		}
    	}else if(position == size - 1){
    		if(isChecked){
				radioButton.setBackgroundResource(R.drawable.recharge_right_bg_down);
			}else{
				radioButton.setBackgroundResource(R.drawable.recharge_right_bg);
			}
    	}else{
    		if(isChecked){
				radioButton.setBackgroundResource(R.drawable.recharge_middle_bg_down);
			}else{
				radioButton.setBackgroundResource(R.drawable.recharge_middle_bg);
			}
    	}
    } 

    @Override
    public void setTitle(String text)
    {
        if (title != null)
        {
            ((TextView) title).setText(text);
        }
    }

    @Override
    public String getTitle()
    {
        return title != null ? (String) ((TextView) title).getText() : null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
    }
}
