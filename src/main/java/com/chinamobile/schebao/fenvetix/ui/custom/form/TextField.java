/*
 * Provides a text input field configured from JSON. initialize reads the validation limits into
 * fields. It then applies the hint, input type, length and character filters, initial text,
 * read-only mode, gravity and text size to the EditText, and registers this object for every edit
 * event. The listener callbacks forward to the FormField raise methods, and afterTextChanged keeps
 * value in step with the widget's text. validate runs the stored rules in a fixed order and stops
 * at the first one that returns false.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑框
 * 
 * 
 */
public class TextField extends FormField implements TextWatcher, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
        View.OnLongClickListener, View.OnKeyListener
{
    /**
     * Stays null until create finds it in the inflated layout; most setters do nothing while it is
     * null.
     */
    protected EditText edit = null;
    /**
     * Integer limits hold -1 when the config does not set them.
     */
    protected int maxLength = -1;
    protected int minLength = -1;
    protected String maxValue = null;
    protected String minValue = null;
    protected int precision = -1;
    protected String sameField = null;
    protected String multiple = null;
    protected String regular = null;
    protected String regularText = null;
    protected String unit = null;
    protected int inputType = InputType.TYPE_CLASS_TEXT;
    protected boolean readOnly = false;
    protected JSONArray compare = null;

    public TextField()
    {
        type = "text";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent)
    {
        super.create(form, context, parent);
        layout = inflater.inflate(R.layout.combination_text_edit, parent, false);
        title = layout.findViewById(R.id.id_combinatiion_text_edit_text);
        edit = (EditText) layout.findViewById(R.id.id_combination_text_edit_edit);
        return layout;
    }

    @Override
    public void initialize(JSONObject config)
    {
        if (config != null)
        {
            super.initialize(config);

            List<InputFilter> filters = new ArrayList<InputFilter>();
            setTitle(config.optString("title"));

            minLength = config.optInt("minLength", -1);
            // optString with a null fallback returns null when the key is absent, so unset bounds
            // and rules stay null.
            maxValue = config.optString("maxValue", null);
            minValue = config.optString("minValue", null);
            precision = config.optInt("precision", -1);
            sameField = config.optString("validateSame", null);
            multiple = config.optString("multiple", null);
            regular = config.optString("regular", null);
            regularText = config.optString("regularText", null);
            unit = config.optString("unit", null);
            inputType = config.optInt("inputType", inputType);
            readOnly = config.optBoolean("readOnly", false);
            compare = config.optJSONArray("compare");

            // Everything below, including listener registration, is skipped when the layout has no
            // edit widget.
            if (edit != null)
            {
                // 提示信息
                edit.setHint(config.optString("hint"));
                // 文本类型，默认为普通文本
                edit.setInputType(inputType);

                // 可以输入的行数
                if (config.has("maxLines"))
                    edit.setMaxLines(config.optInt("maxLines"));

                // 可以输入的长度
                if (config.has("maxLength"))
                {
                    // Recorded only here, so maxLength stays -1 when there is no edit widget or no
                    // "maxLength" key.
                    maxLength = config.optInt("maxLength");
                    filters.add(new InputFilter.LengthFilter(maxLength));
                }

                // 允许的字符集
                if (config.has("digits"))
                {
                    // An explicit "digits" set takes precedence over "digitsTpl", and an empty one
                    // adds no filter.
                    String digits = config.optString("digits");
                    if (!"".equals(digits))
                        filters.add(DigitsKeyListener.getInstance(digits));
                }
                // 使用字符集模板
                else if (config.has("digitsTpl"))
                {
                    // Template names map to fixed character sets. Any other name becomes empty,
                    // and no filter is added for it.
                    String digitsTpl = config.optString("digitsTpl");
                    if ("number".equals(digitsTpl))
                        digitsTpl = "0123456789";
                    else if ("float".equals(digitsTpl))
                        digitsTpl = "0123456789.";
                    else if ("hex".equals(digitsTpl))
                        digitsTpl = "0123456789ABCDEFabcdef";
                    else if ("alphabet".equals(digitsTpl))
                        digitsTpl = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLNMOPQRSTUVWXYZ";
                    else if ("number-letter".equals(digitsTpl))
                        digitsTpl = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLNMOPQRSTUVWXYZ";
                    else
                        digitsTpl = "";
                    if (!"".equals(digitsTpl))
                        filters.add(DigitsKeyListener.getInstance(digitsTpl));
                }


                // 默认值，默认值会覆盖数据值
                if (config.has("defaultValue"))
                    setValue(config.optString("defaultValue"));

                // 设置值
                else
                    setValue(config.optString("value"));

                // 设置过滤器
                if (filters.size() > 0)
                {
                    InputFilter[] t = new InputFilter[0];
                    // Filters are installed after the initial text is set, so that text does not
                    // pass through them. When the list is empty, setFilters is not called, and the
                    // filters from the layout stay in place.
                    edit.setFilters(filters.toArray(t));
                }

                // 只读模式
                setReadOnly(readOnly);

                // 对齐方式
                edit.setGravity(config.optInt("gravity", edit.getGravity()));

                // 字体大小
                if (config.has("textSize"))
                {
                    // When complexUnit is present, it is used as the TypedValue unit for textSize;
                    // otherwise setTextSize uses scaled pixels.
                    if (config.has("complexUnit"))
                        edit.setTextSize(config.optInt("complexUnit", TypedValue.COMPLEX_UNIT_DIP), (float) config.optDouble("textSize",
                                edit.getTextSize()));
                    else
                        edit.setTextSize((float) config.optDouble("textSize", edit.getTextSize()));
                }

                // 事件处理
                edit.addTextChangedListener(this);
                // The text watcher and these listeners are attached only after setValue above, so
                // the initial text does not fire afterTextChanged or the change events.
                edit.setOnTouchListener(this);
                edit.setOnClickListener(this);
                edit.setOnFocusChangeListener(this);
                edit.setOnLongClickListener(this);
                edit.setOnKeyListener(this);

                // 添加子层
                addChilds(config);
            }
        }
    }

    /** 设置字段值 */
    @Override
    public void setValue(String value)
    {
        // Once the watcher is attached, edit.setText triggers afterTextChanged, which re-reads
        // value from the widget and raises the change events.
        super.setValue(value);
        if (edit != null)
        {
            if (value != null)
                edit.setText(value);
            else
                edit.setText("");
        }
    }

    @Override
    public View getBaseView()
    {
        return edit;
    }

    @Override
    public void setTitle(String text)
    {
        if (title != null)
            ((TextView) title).setText(text);
    }

    @Override
    public String getTitle()
    {
        return (title != null) ? (String) ((TextView) title).getText() : null;
    }

    @Override
    public boolean validate()
    {
        // The checks short-circuit in this order: empty, match with another field, pattern,
        // minimum length, numeric range, multiple, then comparisons. Later checks do not run once
        // one of them returns false.
        return validateEmpty() && validateSame(sameField) && validateRegular(regular, regularText) && validateLength(minLength)
                && validateValue(minValue, maxValue, unit) && validateMultiple(multiple) && validateCompare(compare);
    }

    /** 设置字段焦点 */
    @Override
    public void setFocus()
    {
        if (edit != null)
            edit.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The previous value is captured first so that the value-change event can receive it.
        String oldValue = value;
        // formatPrecision gets the editable itself, so value is read only after it has had the
        // chance to adjust the text.
        formatPrecision(precision, s);
        value = s.toString();

        raiseOnConditionChanged();
        raiseOnValueChanged(oldValue);
    }

    @Override
    public void onClick(View view)
    {
        raiseOnClick(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return raiseOnTouch(view, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        raiseOnFocusChange(view, hasFocus);
    }

    @Override
    public boolean onLongClick(View view)
    {
        return raiseOnLongClick(view);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        return raiseOnKey(view, keyCode, event);
    }

    public void setInputType(int type)
    {
        // Stored even without a widget; initialize keeps this value unless the config has
        // "inputType".
        this.inputType = type;
        if (edit != null)
            edit.setInputType(inputType);
    }

    public int getInputType()
    {
        return inputType;
    }

    public String getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(String maxValue)
    {
        this.maxValue = maxValue;
    }

    public String getMinValue()
    {
        return minValue;
    }

    public void setMinValue(String minValue)
    {
        this.minValue = minValue;
    }

    public String getMultiple()
    {
        return multiple;
    }

    public void setMultiple(String multiple)
    {
        this.multiple = multiple;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        // Read-only hides the cursor and blocks focus by key and by touch. Without a widget, the
        // call leaves readOnly unchanged.
        if (edit != null)
        {
            this.readOnly = readOnly;
            if (!this.readOnly)
            {
                edit.setCursorVisible(true);
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
            }
            else
            {
                edit.setCursorVisible(false);
                edit.setFocusable(false);
                edit.setFocusableInTouchMode(false);
            }
        }
    }
}
