package com.alnonia.apps.RadioVietnam;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtato.lingsPlayer;

import java.io.IOException;
import java.io.InputStream;

public class Root_RentActivity extends BaseActivity{
    
    protected static final int maximum = 20;
    Button bk;
    LinearLayout ll;
    TextView CurrentTitle;
    lingsPlayer mNewRoyAudio;
    ListView myListView;
    private ToDoDB_Record myToDoDB;
    private Cursor myCursor;
    private int _id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_home);
        
        mNewRoyAudio = (lingsPlayer)getApplicationContext();
        findView();
    }
    private void findView(){
        
        CurrentTitle=(TextView)findViewById(R.id.CurrentTitle);
        CurrentTitle.setText(getIntent().getStringExtra("title"));
        
        bk=(Button)findViewById(R.id.back);
        bk.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                Root_Tab_Activity.group.pop();
            }
        });
        // Returning false lets the click listener still receive the tap after the pressed
        // background is shown.
        bk.setOnTouchListener(new Button.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        bk.setBackgroundResource(R.drawable.back_p);
                        break;
                    case MotionEvent.ACTION_UP:
                        bk.setBackgroundResource(R.drawable.back);
                        break;
                }
                return false;
            }
            
        });
        
        myToDoDB = new ToDoDB_Record(this);
        // Column order assumed throughout: 0 is the row id, 1 the title, 2 the icon file, 3 the
        // text shown as count, and 1 to 7 the fields passed to setData.
        myCursor = myToDoDB.select();
        
        LinearLayout.LayoutParams llParamsList = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT); // height
        ll = (LinearLayout) findViewById(R.id.linearLayoutListView);

        myListView = new ListView(getBaseContext());
        myListView.setLongClickable(true);
        myListView.setDividerHeight(4);
        ItemCustomAdapterStart adapter = new ItemCustomAdapterStart();
        myListView.setAdapter(adapter);
        
        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match cursor positions, because the adapter shows cursor rows in
                // order.
                myCursor.moveToPosition(position);
                _id = myCursor.getInt(0);
                mNewRoyAudio.setData(myCursor.getString(1),myCursor.getString(2),
                                               myCursor.getString(3),myCursor.getString(4), 
                                               myCursor.getString(5),
                                               myCursor.getString(6),
                                               myCursor.getString(7));
                BBCRadioTab.isPlay=true;
                Tab_PlayingActivity.isRecordPlay=false;
                Intent intent = new Intent(Root_RentActivity.this, Tab_PlayingActivity.class);
                BBCRadioTab.execAdsAction(intent);
            }
        });
        // Builds the long-press menu with a single entry whose id 2 is the one
        // onContextItemSelected handles.
        myListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 2, 0, "         delect");
            }
        });
        ll.addView(myListView, llParamsList);
     }
    /**
     * Requery first so the redrawn rows and the emptiness check both see rows changed while this
     * screen was hidden.
     */
    protected void onResume(){
        myCursor.requery();
        myListView.invalidateViews();
        checkISNull();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        myCursor.close();
        myToDoDB.close();
        super.onDestroy();
    }

    private void checkISNull() {
        // e.g. three saved rows set isBack to false, none set it to true.
        if(myCursor.getCount()>0){
            BBCRadioTab.isBack=false;
        }else{
            BBCRadioTab.isBack=true;
        }
    }
    /**
     * Every row uses the item_lev layout, so getItemViewType always reports TYPE_ITEM.
     */
    private class ItemCustomAdapterStart extends BaseAdapter{
        private LayoutInflater mInflater;
        public final int TYPE_ITEM_SC=2;
        public final int TYPE_ITEM = 1;
        private final int TYPE_MAX_COUNT = 3;
        public ItemCustomAdapterStart(){
            mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getItemViewType(int position) {
                return TYPE_ITEM;
         }

        public int getViewTypeCount() {
             return TYPE_MAX_COUNT;
        }
        public int getCount(){
            // Requeries on each count request, so the count reflects the table at that moment
            // rather than the last refresh.
            myCursor.requery();
            return myCursor.getCount();
        }
        public String getItem(int position){
            return position+"";
        }
        public long getItemId(int position){
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent){
            myCursor.moveToFirst();
            // Positions the shared cursor on this row before reading; the click and context-menu
            // handlers move the same cursor again before use.
            myCursor.moveToPosition(position);
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_lev, null);
            }
            String log="appd_logo/"+myCursor.getString(2);
            String title=myCursor.getString(1);
            String count=myCursor.getString(3);
            Drawable logo = null;
            try {
                // Loads the icon from appd_logo in the assets; if that fails, logo stays null and
                // the icon background is cleared.
                InputStream in = getAssets().open(log);
                logo = new BitmapDrawable(BitmapFactory.decodeStream(in));
                in.close();
            }catch ( IOException e ){
                e.printStackTrace();
            }
            ImageView icon_lev = (ImageView) convertView.findViewById(R.id.rdicon);
            icon_lev.setBackgroundDrawable(logo);
            TextView title_lev = (TextView) convertView.findViewById(R.id.title);
            title_lev.setText(title);
            TextView count_lev = (TextView) convertView.findViewById(R.id.count);
            count_lev.setText(count);
            
           
            return convertView;
            
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (2): {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                // Position of the long-pressed row, which also indexes the cursor.
                int witem = info.position;// the index of item
                myCursor.moveToPosition(witem);
                _id =  myCursor.getInt(0);
                deleteTodo();
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    private void deleteTodo() {
        // An _id of 0 means nothing is selected, so nothing is deleted; after a delete the cursor
        // is refreshed, the rows redrawn and _id reset to 0.
        if (_id != 0) {
            myToDoDB.delete(_id);
            myCursor.requery();
            myListView.invalidateViews();
            _id = 0;
        }
    }
    /**
     * Back pops the shared navigation group; all other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Root_Tab_Activity.group.pop();
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}
