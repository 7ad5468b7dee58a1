package com.solsatra.android.GAND.GloftKRHP.GLiveHTML;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

class GLLiveActivity$SoftKeyboard
{
    String initialText;
    String fieldName;
	private GLLiveActivity activity;
    Context context;
    BackKeyLayout container;
    boolean isActive;
    RelativeLayout keyboardLayout;
    EditText inputField;
    Button doneButton;

    GLLiveActivity$SoftKeyboard(GLLiveActivity activity, Context context, BackKeyLayout container)
    {
    	this.activity = activity;
        this.context = context;
        this.container = container;
        isActive = false;
        keyboardLayout = new RelativeLayout(this.context);
        keyboardLayout.setGravity(17);
        keyboardLayout.setBackgroundColor(0xff000000);
        inputField = new EditText(this.context);
        inputField.setFocusable(true);
        inputField.setInputType(177);
        inputField.setImeOptions(6);
        inputField.setOnEditorActionListener(new KeyboardEditorActionListener(this, activity));
        keyboardLayout.addView(inputField);
        doneButton = new Button(this.context);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new KeyboardDoneClickListener(this, activity));
        keyboardLayout.addView(doneButton);
    }

    public final void hide()
    {
        if(isActive)
        {
            isActive = false;
            GLLiveActivity.instance.runOnUiThread(new SubmitKeyboardInputTask(this));
        }
    }

    public final void show(String newString, String s1, String s2)
    {
        if(isActive)
        {
        	return;
        }
        isActive = true;
        if(newString == null)
        {
        	this.initialText = "";
        }
        else
        {
        	this.initialText = newString;
        }
        if(s1.contains("password"))
        	inputField.setInputType(129);
        else
            if(s1.contains("username"))
            	inputField.setInputType(177);
            else
            	inputField.setInputType(1);
        
        fieldName = s1;
        inputField.setHint(s2);
        inputField.setText(this.initialText);
        GLLiveActivity.instance.runOnUiThread(new ShowKeyboardLayoutTask(this));
    }
}
