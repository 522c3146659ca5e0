/*
 * Lets the user set, adjust or clear a sleep timer in minutes, storing the result in BBCRadioTab's
 * shared static fields recLen (in seconds) and isSleep. onCreate wires five buttons to the single
 * onClick switch. onStart refills the field from an active timer, and the plus and minus buttons
 * step the number shown in the text field.
 */
package com.alnonia.apps.RadioVietnam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Dialog_SetSleep extends Dialog implements View.OnClickListener{
	Context context;
	Button ok,cancel,del,add,minus;
	EditText ed;
	public Dialog_SetSleep(Context context) {
		super(context);
		this.context  = context;
	}
	public Dialog_SetSleep(Context context, int theme) {
		super(context, theme);
		this.context  = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		del = (Button)findViewById(R.id.dialog_button_delete);
		del.setOnClickListener(this);
		ok = (Button)findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(this);
		cancel = (Button)findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(this);
		add = (Button)findViewById(R.id.a);
		add.setOnClickListener(this);
		minus = (Button)findViewById(R.id.m);
		minus.setOnClickListener(this);
		ed = (EditText)findViewById(R.id.edit);
	}
	@Override
	protected void onStart() {
		// Shows whole minutes from the stored seconds; integer division drops the remainder, so 90
		// seconds shows as 1.
		if(BBCRadioTab.isSleep){
			ed.setText(""+BBCRadioTab.recLen/60);
		}
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m:
			int time1 = ed.getText().toString().trim().length()>0 ? Integer.parseInt(""+ed.getText()) : 0;
			// Stops at zero so the field never goes negative; an empty field counts as 0.
			if(time1>0)
				ed.setText(""+(time1-1));
			break;
		case R.id.a:
			int time = ed.getText().toString().trim().length()>0 ? Integer.parseInt(""+ed.getText()) : 0;
			ed.setText(""+(time+1));
			break;
		case R.id.dialog_button_delete:
			// A value of -1 together with isSleep false marks that no timer is set.
			BBCRadioTab.recLen=-1;
			BBCRadioTab.isSleep = false;
			this.dismiss();
			break;
		case R.id.dialog_button_ok:
			if(ed.getText()!=null && ed.getText().toString().trim().length()>0){
				int time2 = Integer.parseInt(""+ed.getText());
				// Minutes become seconds: entering 5 stores 300, which onStart divides back to 5.
				BBCRadioTab.recLen = time2*60;
				BBCRadioTab.isSleep = true;
				this.dismiss();
				Toast.makeText(getContext(), "sleep timer enabled",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getContext(), "Please enter the digital",Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.dialog_button_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
		
	}

}
