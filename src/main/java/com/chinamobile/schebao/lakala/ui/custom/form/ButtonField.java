/*
 * Form field showing a single button, whose text stands as the field title and whose click and
 * touch events are passed on through FormField's raiseOnClick and raiseOnTouch.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chinamobile.schebao.R;

import org.json.JSONObject;

public class ButtonField extends FormField implements View.OnClickListener,
        View.OnTouchListener {
    private Button button = null;

    public ButtonField() {
        this.type = "button";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent) {
        super.create(form, context, parent);
        layout = inflater.inflate(R.layout.common_guide_button, parent, false);
        button = (Button) layout.findViewById(R.id.id_common_guide_button);
        return layout;
    }

    @Override
    public void initialize(JSONObject config) {
        // create must run first because button is set there; with a null config nothing is set up
        // and no listeners are attached.
        if (config != null) {
            super.initialize(config);
            this.setTitle(config.optString("title"));
            button.setOnClickListener(this);
            button.setOnTouchListener(this);
        }
    }

    @Override
    public View getBaseView() {
        return button;
    }

    @Override
    public void setTitle(String title) {
        // Before create, button is null, so setTitle is ignored and getTitle returns null.
        if (button != null) {
            button.setText(title);
        }
    }

    @Override
    public String getTitle() {
        return button != null ? button.getText().toString() : null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning the raise result decides whether the touch counts as consumed.
        return this.raiseOnTouch(view, event);
    }

    @Override
    public void onClick(View view) {
        this.raiseOnClick(view);
    }

}
