/*
 * Opens ListFieldItemsActivity as the picker for this list field. It hands over the items, title,
 * current selection and this field through a shared parameter registry.
 */
package com.chinamobile.schebao.fenvetix.ui.custom.form;

import android.app.Activity;
import android.content.Intent;
import com.chinamobile.schebao.lakala.ui.custom.form.*;

/**
 * 选择列表
 * 
 * 
 */
public class TrafficAreaListField extends ListField
{
	@Override
    public void showSelectActivity()
	{
        // Items are built from the config on first use and kept for later calls.
        if (listItems == null)
        {
            if (config != null)
                listItems = getListItemData(config);
        }

        // Nothing opens when the view's context is not an Activity or when no items could be
        // loaded.
        if (layout.getContext() instanceof Activity && listItems != null)
        {
            Activity activity = ((Activity) layout.getContext());

            Intent intent = new Intent(activity, ListFieldItemsActivity.class);
            ListFieldItemParameter parameter = new ListFieldItemParameter();
            parameter.listItems = listItems;
            parameter.titleText = getTitle();
            parameter.lableText = "";
            parameter.backToClass = activity.getClass();
            parameter.field = this;
            parameter.selectedIndex = selectedIndex;
            if(parameter.selectedValue != null)
            	parameter.selectedValue.equals("");
            parameter.selectedValue = getValue();

            // The parameter's identity hash, formatted as eight hex digits, is the key it is
            // registered under and passed to the activity as the "Parameter" extra.
            String key = String.format("%08X", parameter.hashCode());
            addListFieldItemParameter(key, parameter);
            intent.putExtra("Parameter", key);

            activity.startActivityForResult(intent, 0);
        }
    
    }
    
	
}
