/*
 * Drives an on-screen digit keypad, held as one lazily created shared instance, that edits a given
 * EditText at its cursor. init binds the activity's ten digit buttons and its delete button to
 * this listener, tags each digit button with its digit string, then makes the keypad visible.
 * onClick then inserts that tag or deletes one character before the cursor. onClick and the
 * no-argument hideKeyboardView need init to have run first. The hide that takes an activity looks
 * the layout up itself, and getVisibility reports INVISIBLE while no layout is bound.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.chinamobile.schebao.R;

public class CustomKeyboard  implements View.OnClickListener
{
	private Button[] buttons = new Button[10];
	
	
	/**
	 * Index i holds the id of the button for digit i; init relies on this order to give each
	 * button the tag i.
	 */
	private int[] button_number_ids = {
			R.id.id_custom_keyboard_button_number_0
			,R.id.id_custom_keyboard_button_number_1
			,R.id.id_custom_keyboard_button_number_2
			,R.id.id_custom_keyboard_button_number_3
			,R.id.id_custom_keyboard_button_number_4
			,R.id.id_custom_keyboard_button_number_5
			,R.id.id_custom_keyboard_button_number_6
			,R.id.id_custom_keyboard_button_number_7
			,R.id.id_custom_keyboard_button_number_8
			,R.id.id_custom_keyboard_button_number_9
			};

	private Button button_del;
	private EditText mEditText;
	private TableLayout keyboardLayout;
	private static  CustomKeyboard instance;
	
	private CustomKeyboard()
	{
		
	}
	
	public static CustomKeyboard getInstance()
	{
		if(instance==null)
		{
			instance = new CustomKeyboard();
		}
		return instance;
	}
	
	public void init(Activity activity,EditText editText)
	{
		mEditText = editText;
		keyboardLayout = (TableLayout)activity.findViewById(R.id.id_custom_keyboard_tablelayout);
		for(int i=0;i<button_number_ids.length;i++)
		{
			buttons[i] = (Button)activity.findViewById(button_number_ids[i]);
			buttons[i].setTag(i+"");
			buttons[i].setOnClickListener(this);
		}
		button_del = (Button)activity.findViewById(R.id.id_custom_keyboard_button_number_del);
		button_del.setOnClickListener(this);
		showKeyboardView();
	}
	
	@Override
	public void onClick(View v) {
		Editable editable = mEditText.getEditableText();
		int start = mEditText.getSelectionStart();
		if(v.getId()==R.id.id_custom_keyboard_button_number_del)
		{
			if(editable!=null && editable.length()>0)
            {
                // Backspace removes the character just before the cursor; with the cursor at 0
                // nothing is removed.
                if(start>0)
                {
                    editable.delete(start-1,start);
                }
            }
		}
		else if(v.getId()==R.id.id_custom_keyboard_button_number_done)
		{
			keyboardLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			String tag = (String)((Button)v).getTag();
			// Digit buttons carry their digit as a string tag, so the button at index 7 inserts
			// "7" at the cursor.
			editable.insert(start, tag);
		}
	}
	
	
	private void showKeyboardView()
	{
		if(keyboardLayout.getVisibility()==View.GONE || keyboardLayout.getVisibility()==View.INVISIBLE)
		{
			keyboardLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideKeyboardView()
	{
		if(keyboardLayout.getVisibility()==View.VISIBLE)
		{
			keyboardLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideKeyboardView(Activity activity)
	{
		keyboardLayout = (TableLayout)activity.findViewById(R.id.id_custom_keyboard_tablelayout);
		if(keyboardLayout.getVisibility()==View.VISIBLE)
		{
			keyboardLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public int getVisibility()
	{
		
		return keyboardLayout==null?View.INVISIBLE:keyboardLayout.getVisibility();
	}

}
