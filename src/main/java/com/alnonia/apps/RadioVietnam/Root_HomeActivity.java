/*
 * Builds the top-level menu of three entries and opens the chosen section inside the shared
 * activity group. The list rows come from title, and a tap turns the row position into an intent.
 * Position 0 opens Root_Home_item with the file name from name[0], 1 opens Root_RentActivity and 2
 * opens Root_AddActivity, and each intent carries the row title as the "title" extra. Back on this
 * screen shuts playback down and finishes the activity.
 */
package com.alnonia.apps.RadioVietnam;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galtato.lingsPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Root_HomeActivity extends BaseActivity {
	TextView CurrentTitle;
	LinearLayout ll;
	lingsPlayer mNewRoyAudio;
	String[] title={"Local","Recent Played","User Added Stations"};
	String[] name={"t_reg_Vietnam.xml","RENT","RENT"};
	String head ="file:///android_asset/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out2);
		setContentView(R.layout.tab_home);
		
		mNewRoyAudio = (lingsPlayer) getApplicationContext();
		
		findView();
	}
	
	private void findView() {
		Button bk=(Button)findViewById(R.id.back);
		// The back button is hidden here because Back on this screen exits instead of popping.
		bk.setVisibility(View.INVISIBLE);
		CurrentTitle=(TextView)findViewById(R.id.CurrentTitle);
		CurrentTitle.setText("Radio Vietnam");
		ll = (LinearLayout)findViewById(R.id.linearLayoutListView);
		LinearLayout.LayoutParams llParamsList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView list = new ListView(this);
		// 生成动态数组，加入数据    
		ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();    
		// Builds one map per title; the keys match the from array given to SimpleAdapter, which
		// binds ItemTitle and ItemText to the two text views.
		for(int i=0;i<title.length;i++)   
		{   
			HashMap<String, Object> map = new HashMap<String, Object>();   
			map.put("ItemTitle", title[i]);   
			map.put("ItemText", ">>"); 
			listitem.add(map);    
		}    
		// 生成适配器的Item和动态数组对应的元素   
		SimpleAdapter listitemAdapter = new SimpleAdapter(this,listitem,// 数据源    
				R.layout.item_dir,//ListItem的XML实现   
				//动态数组与ImageItem对应的子项          
				new String[] {"ItemTitle", "ItemText"},     
				new int[] {R.id.textSeparator,R.id.TextView01}    
				);    
		// 添加并且显示   
		list.setDividerHeight(4);
		list.setAdapter(listitemAdapter);
		ll.addView(list,llParamsList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = null;
				if (position == 0){
					in = new Intent(Root_HomeActivity.this,Root_Home_item.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("filename", name[position]);
					in.addFlags(position);
				}
				else if(position == 1)
					in = new Intent(Root_HomeActivity.this,Root_RentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				else if(position == 2)
					in = new Intent(Root_HomeActivity.this,Root_AddActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("title", title[position]);
				
				// Pushes the intent so the group swaps its view to the new section and can later
				// pop back to this one.
				Root_Tab_Activity.group.addView(in);
				
			}
		});
			
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Intercept the ‘Back’ button press
        boolean b=false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// Marks the exit in BBCRadioTab before tearing down playback.
        	BBCRadioTab.exit = true;
			Timer time = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if(   Tab_PlayingActivity.mNewRoyAudio !=null){
					Tab_PlayingActivity.mNewRoyAudio.pause();
					Tab_PlayingActivity.mNewRoyAudio.stop();}
				}
			};
			// The player is paused and stopped 200 ms later on the Timer's own thread, and only if
			// Tab_PlayingActivity still holds one.
			time.schedule(task, 200);
			if(Tab_PlayingActivity.mt != null){
				// Stopped and then cleared so a later check on mt sees null.
				Tab_PlayingActivity.mt.stop();
				Tab_PlayingActivity.mt = null;
			}
			// Any pending sleep timer is dropped along with playback.
			BBCRadioTab.isSleep = false;
			finish();
            b = true;
        }
        else {
            b = super.onKeyDown(keyCode, event); 
        }
        return b;
    }
}
