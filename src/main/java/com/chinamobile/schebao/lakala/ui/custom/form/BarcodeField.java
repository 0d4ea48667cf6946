/*
 * Form field made of a title, an edit box and a button from its own layout; pressing the button
 * registers the field in a static map under a hex key built from its hash code and starts an
 * activity for result with that key as an extra. Code handling the result can pass the key to
 * getBarcodeFieldInstance to reach this field again, and removeBarcodeFieldInstance drops it.
 */
package com.chinamobile.schebao.lakala.ui.custom.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.schebao.R;
import com.chinamobile.schebao.fenvetix.ui.custom.form.*;

import java.util.HashMap;
import java.util.Map;

public class BarcodeField extends TextField {
    public static final String BARCODE_FIELD_HASCODE = "BCF_HASHCODE";
    /**
     * Shared by all instances and keyed by the hex key; entries stay until
     * removeBarcodeFieldInstance is called with the same key.
     */
    private static Map<String, BarcodeField> barcodeFieldList = new HashMap<String, BarcodeField>();
    protected Button button = null;

    public BarcodeField() {
        this.type = "barcode";
    }

    @Override
    public View create(ICustomForm form, Context context, ViewGroup parent) {
        this.context = context;
        this.form = form;
        inflater = LayoutInflater.from(this.context);
        layout = inflater.inflate(R.layout.common_form_barcode_field, parent, false);
        title = layout.findViewById(R.id.id_combinatiion_text_edit_text);
        edit = (EditText) layout.findViewById(R.id.id_combination_text_edit_edit);
        button = (Button) layout.findViewById(R.id.id_common_guide_button);
        button.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button)) {
            Activity parent = (Activity) layout.getContext();
            Intent intent = new Intent();
            // Eight uppercase hex digits, zero-padded: a hash code of 255 gives 000000FF. Pressing
            // again yields the same key, so the entry is just replaced.
            String key = String.format("%08X", hashCode());
            addBarcodeFieldInstance(key, this);
            intent.putExtra(BARCODE_FIELD_HASCODE, key);
            parent.startActivityForResult(intent, 0);
        }
        // The parent's onClick still runs for every click, the button's included.
        super.onClick(view);
    }

    public static void addBarcodeFieldInstance(String key, BarcodeField parameter) {
        barcodeFieldList.put(key, parameter);
    }

    public static BarcodeField getBarcodeFieldInstance(String key) {
        return barcodeFieldList.get(key);
    }

    public static void removeBarcodeFieldInstance(String key) {
        barcodeFieldList.remove(key);
    }
}
