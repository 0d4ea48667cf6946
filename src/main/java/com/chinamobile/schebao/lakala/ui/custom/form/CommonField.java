/*
 * Form field with no view of its own whose child configs are added to the form as common fields,
 * and removed again by name when the child list changes or the field is removed.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共项
 */
public class CommonField extends FormField {
    public CommonField() {
        this.type = "common";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent) {
        this.form = form;
        return null;
    }

    @Override
    public void initialize(JSONObject config) {
        super.initialize(config);
        this.setChilds(this.getChilds(config));
    }

    @Override
    public void onRemoved() {
        this.removeCommonField();
    }

    @Override
    public void setChilds(JSONArray childs) {
        // Old children must be removed before super.setChilds replaces them, because
        // removeCommonField reads the stored list: with a and b stored and c passed in, a and b
        // are removed, then c is added.
        this.removeCommonField();

        // Without a form nothing is added, yet the list is still stored.
        if (childs != null && form != null) {
            int length = childs.length();
            for (int i = 0; i < length; i++) {
                form.addCommonField(childs.optJSONObject(i));
            }
        }
        super.setChilds(childs);
    }

    private void removeCommonField() {
        JSONArray childs = this.getChilds();
        if (null == childs || null == form) {
            return;
        }
        int length = childs.length();
        for (int i = 0; i < length; i++) {
            JSONObject config = childs.optJSONObject(i);
            if (config != null) {
                form.removeCommonField(config.optString("name"));
            }
        }
    }
}
