package com.alnonia.apps.RadioVietnam;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtato.lingsPlayer;

public class Dialog_Add extends Dialog implements View.OnClickListener{
	Context context;
	lingsPlayer mNewRoyAudio;
	private ToDoDB_Favorite myToDoDB2;
	private Cursor myCursor2;
	private int _id2;
	private final int maximum2 = 20;
	Button ok,cancel;
	EditText ed_title,ed_url,ed_des;
	String Title,Uri,Desc;
	Boolean exist2;
	public Dialog_Add(Context context) {
		super(context);
	}
	public Dialog_Add(Context context, int theme, lingsPlayer play) {
		super(context, theme);
		myToDoDB2 = new ToDoDB_Favorite(context);
		myCursor2 = myToDoDB2.select();
		mNewRoyAudio=play;
		this.context  = context;
	}
	public Dialog_Add(Context context, int theme, lingsPlayer play,String sTitle,String sUri,String sDesc) {
		super(context, theme);
		myToDoDB2 = new ToDoDB_Favorite(context);
		myCursor2 = myToDoDB2.select();
		mNewRoyAudio=play;
		this.context  = context;
		Title = sTitle;
		Uri = sUri;
		Desc = sDesc;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add);
		ok = (Button)findViewById(R.id.button1);
		ok.setOnClickListener(this);
		cancel = (Button)findViewById(R.id.button2);
		cancel.setOnClickListener(this);
		ed_title = (EditText)findViewById(R.id.editText1);
		ed_url = (EditText)findViewById(R.id.editText2);
		ed_des = (EditText)findViewById(R.id.editText3);
		if(Title != null){
			ed_title.setText(Title);
			ed_url.setText(Uri);
			ed_des.setText(Desc);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Blank or whitespace-only titles are rejected with a toast, and the dialog stays
			// open.
			if(ed_title.getText().toString().trim().length()!=0){
				// When editing, the row with the old title is removed first so a renamed entry is
				// not left behind.
				if(Title != null){
					myCursor2.moveToFirst();
					
					while (!myCursor2.isAfterLast()){
						String ss =myCursor2.getString(1).trim();
						if(Title.trim().equals(ss)){
							_id2 = myCursor2.getInt(0);
							exist2 = true;
							deleteTodo2();
						}
						myCursor2.moveToNext();
					}
				}
				addTodo2();
				this.dismiss();
			}else{
				Toast.makeText(getContext(), "Title is null",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button2:
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	private void addTodo2() {
		myCursor2.moveToFirst();
		
		while (!myCursor2.isAfterLast()){
			String ss =myCursor2.getString(1).trim();
			if(ed_title.getText().toString().trim().equals(ss)){
				_id2 = myCursor2.getInt(0);
				exist2 = true;
				deleteTodo2();
			}
			myCursor2.moveToNext();
		}
		// The cap check runs after duplicate removal; for example, with 20 rows the row at the
		// cursor's last position is deleted, giving 19, and the insert brings the table back to
		// 20.
		if(myCursor2.getCount()>=maximum2){
			myCursor2.moveToLast();
			_id2 = myCursor2.getInt(0);
			exist2 = true;
			deleteTodo2();
		}
		

		myToDoDB2.insert(ed_title.getText().toString().trim(), "bbc_e.png", "*", ed_url.getText().toString().trim()+"",
				"getPro()", "bbc_e.png",ed_des.getText().toString().trim());
		myCursor2.requery();
		_id2 = 0;
	}


	private void deleteTodo2() {
		// An id of 0 means no row was selected, so nothing is deleted.
		if (_id2 == 0)
			return;
		myToDoDB2.delete(_id2);
		myCursor2.requery();
		if(!exist2)
			exist2=false;
		_id2 = 0;
	}

}
