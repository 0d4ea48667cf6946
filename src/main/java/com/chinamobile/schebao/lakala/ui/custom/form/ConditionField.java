/*
 * Abstract base for fields holding a list of condition field names, empty at first; a null config
 * skips FormField's initialization.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ConditionField extends FormField implements IConditionField {
    protected List<String> conditionFieldNames = new ArrayList<String>();

    @Override
    public void initialize(JSONObject config) {
        if (config != null) {
            super.initialize(config);
        }
    }
}
