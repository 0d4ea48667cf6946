/*
 * Shows a value as plain label text, with no title, and reports itself as unable to take focus.
 * create inflates the layout and routes click, touch and long-click events from the text view to
 * the FormField raise methods. initialize then sets the text from the config "value" and applies
 * the optional gravity and text size.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

import org.json.JSONObject;

/**
 * 标签框
 * 
 * 
 */
public class TitleLabelField extends FormField implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener
{
    private TextView textView = null;

    public TitleLabelField()
    {
        type = "titlelabel";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent)
    {
        super.create(form, context, parent);

        layout = inflater.inflate(R.layout.common_form_titlelabelfield, parent, false);
        textView = (TextView) layout.findViewById(R.id.id_form_titlefield_text);
        if (textView != null)
        {
            textView.setOnClickListener(this);
            textView.setOnTouchListener(this);
            textView.setOnLongClickListener(this);
            // Keeps the label out of focus traversal while it still receives clicks and touches.
            textView.setFocusable(false);
        }

        return layout;
    }

    @Override
    public void initialize(JSONObject config)
    {
        super.initialize(config);
        // Assigned directly instead of through setValue; the text view is updated just below.
        value = config.optString("value");
        if (textView != null)
        {
            textView.setText(value);

            // 对齐方式
            textView.setGravity(config.optInt("gravity", textView.getGravity()));

            // 字体大小
            if (config.has("textSize"))
            {
                // Uses the same rule as text fields: complexUnit picks the unit, and without it
                // the size is in scaled pixels.
                if (config.has("complexUnit"))
                    textView.setTextSize(config.optInt("complexUnit", TypedValue.COMPLEX_UNIT_DIP), (float) config.optDouble("textSize",
                            textView.getTextSize()));
                else
                    textView.setTextSize((float) config.optDouble("textSize", textView.getTextSize()));
            }
        }

    }

    @Override
    public View getBaseView()
    {
        return textView;
    }

    @Override
    public void setTitle(String text)
    {
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public void setValue(String value)
    {
        super.setValue(value);
        // Keeps the displayed text in step with the stored value.
        textView.setText(value);
    }

    @Override
    public boolean hasFocusable()
    {
        // Reports the field as unable to take focus, whatever the state of its views.
        return false;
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
    public boolean onLongClick(View view)
    {
        return raiseOnLongClick(view);
    }

}
