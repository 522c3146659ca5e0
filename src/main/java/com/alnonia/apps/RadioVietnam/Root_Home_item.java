/*
 * Builds a two-level station browser from an XML asset whose name arrives in the "filename" extra.
 * getData parses that file once per tag into maps keyed by element index, and the list adapter and
 * click handler read those maps by row position, so getData must run before findView. Rows of type
 * 0 are headings that open another instance of this screen on the file named in their accessurl.
 * Rows of type 1 are stations: their seven fields go to the application object and an intent for
 * the playing screen goes to BBCRadioTab. Navigation runs through Root_Tab_Activity.group rather
 * than startActivity.
 */
package com.alnonia.apps.RadioVietnam;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Root_Home_item extends BaseActivity
{
    Button bk;
    TextView CurrentTitle;
    /**
     * Static, so every instance shares one value; each onCreate overwrites it before getData reads
     * it.
     */
    static String XMLNAME;
    ListView list;
    lingsPlayer mNewRoyAudio;
    AssetManager am;
    String head="assets/app_XML/";
    /**
     * These maps are parallel: key i holds the text of the i-th element with that tag anywhere in
     * the file, so a row's fields line up only when each tag occurs once per item, in the same
     * order.
     */
    Map<Integer, String> titleMap;
    Map<Integer, String> iconMap;
    Map<Integer, String> CountMap;
    Map<Integer, String> accessurlMap;
    Map<Integer, String> proMap;
    Map<Integer, String> logMap;
    Map<Integer, String> descriptionMap;
    /**
     * Row kind per index: 0 is a heading row, 1 a station row; it picks both the layout and the
     * click action.
     */
    Map<Integer, Integer> typeMap;
    LinearLayout ll;
    
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.tab_home);
         mNewRoyAudio = (lingsPlayer)getApplicationContext();
         XMLNAME = getIntent().getStringExtra("filename");
         // Must precede findView, because the adapter built there reads titleMap and typeMap as
         // soon as the list asks for rows.
         getData();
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
        // Only swaps the pressed and normal background; returning false leaves the event
        // unconsumed so the click listener above still runs.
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
        
        ll = (LinearLayout) findViewById(R.id.linearLayoutListView);
        LinearLayout.LayoutParams llParamsList = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width
                LinearLayout.LayoutParams.WRAP_CONTENT); // height
        list = new ListView(this);
        ItemCustomAdapterStart listitemAdapter = new ItemCustomAdapterStart();
        list.setDividerHeight(4);
        list.setAdapter(listitemAdapter);
        ll.addView(list, llParamsList);
        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unboxes the Integer from typeMap, so every row index needs an entry there.
                if(typeMap.get(position)==1){
                    // Hands the station's seven fields to the application object, where the
                    // playing screen can read them after this activity is left.
                    mNewRoyAudio.setData(titleMap.get(position), iconMap.get(position), 
                                         CountMap.get(position), accessurlMap.get(position), 
                                         proMap.get(position), logMap.get(position), 
                                         descriptionMap.get(position));
                    BBCRadioTab.isPlay=true;
                    Tab_PlayingActivity.isRecordPlay=false;
                    Intent intent = new Intent(Root_Home_item.this, Tab_PlayingActivity.class);
                    // The intent goes to BBCRadioTab.execAdsAction rather than being started here.
                    BBCRadioTab.execAdsAction(intent);
                }else{
                    // A heading row opens this same screen one level deeper: its accessurl becomes
                    // the next file name, so an accessurl of "b.xml" makes the new instance read
                    // app_XML/b.xml.
                    Intent intent = new Intent(Root_Home_item.this, Root_Home_item.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra("filename",  accessurlMap.get(position));
                    intent.putExtra("title", titleMap.get(position));
                    Root_Tab_Activity.group.addView(intent);
                }
            }
        });
    }
    /**
     * Each call reopens and reparses the whole file; "item" elements are read through getNode2 for
     * their first attribute, not their text.
     */
    public void getData(){
        titleMap = getNode("title",null,"app_XML/"+XMLNAME);
        iconMap = getNode("icon", null,"app_XML/"+XMLNAME);
        CountMap = getNode("bandwidth", null,"app_XML/"+XMLNAME);
        accessurlMap=getNode("accessurl", null,"app_XML/"+XMLNAME);
        proMap=getNode("pro", null,"app_XML/"+XMLNAME);
        logMap=getNode("logo", null,"app_XML/"+XMLNAME);
        descriptionMap=getNode("description", null,"app_XML/"+XMLNAME);
        typeMap=getNode2("item", " ","app_XML/"+XMLNAME);
    }
    /**
     * Serves rows straight from the parallel maps; getItem and getItemId are not used for lookup,
     * as the click handler indexes the maps by position itself.
     */
    class ItemCustomAdapterStart extends BaseAdapter{
        private LayoutInflater mInflater;
        public final int TYPE_ITEM = 1;
        public ItemCustomAdapterStart()
        {
            mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount(){
            // Row count follows the number of title elements, so typeMap and the other maps need
            // at least that many entries.
            return titleMap.size();
        }
        public Object getItem(int position){
            return null;
        }
        public long getItemId(int position){
            return 0;
        }
        public View getView(int position, View convertView, ViewGroup parent){
            int type = typeMap.get(position);
            // A recycled view is reused as is; this stays correct only because getItemViewType and
            // getViewTypeCount make the list recycle views within the same type.
            if (convertView == null){
                switch(type){
                    case 0:
                        convertView = mInflater.inflate(R.layout.item_dir, null);
                        break;
                    case 1:
                        convertView = mInflater.inflate(R.layout.item_lev, null);
                        break;
                }
            }
            String title=titleMap.get(position);
            switch(type){
                case 0:
                    TextView title_dir = (TextView) convertView.findViewById(R.id.textSeparator);
                    title_dir.setText(title);
                    break;
                case 1:
                    // Icons are read from the app's assets under appd_logo, e.g. an icon value of
                    // "a.png" opens appd_logo/a.png; if opening fails, logo stays null and the
                    // icon background is cleared.
                    String log="appd_logo/"+iconMap.get(position);
                    String count=CountMap.get(position);
                    Drawable logo = null;
                    try {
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
                    break;
            }
            return convertView;
            
        }
        public int getItemViewType(int row) {
            return typeMap.get(row);
        }
        
        public int getViewTypeCount() {
            // Two kinds, matching the 0 and 1 values typeMap holds.
            return 2;
        }
    }
    /**
     * Back pops the shared navigation group and consumes the key; all other keys go to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Root_Tab_Activity.group.pop();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
    
    /**
     * Returns index to text for every element named node, in document order. The Ab argument is
     * not read. If opening or parsing fails, the trace is printed and an empty map comes back.
     */
    Map<Integer,String> getNode(String node,String Ab,String fileName)
    {
        Map<Integer,String> article = new HashMap<Integer,String>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream in = getResources().getAssets().open(fileName);
            Document doc = builder.parse(new InputSource(in));
            in.close();
            NodeList nl = doc.getElementsByTagName(node);
            for(int i=0; i<nl.getLength(); i++) {
                String value = null;
                try {
                    // An empty element has no first child, so the exception is swallowed and null
                    // is stored: <title>A</title><title/> gives {0:"A", 1:null}.
                    value = nl.item(i).getFirstChild().getNodeValue();
                } catch ( Exception e ) {
                    
                }
                article.put(i, value);
            }
            
            return article;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
       
        return article;
    }
    /**
     * Returns index to the first attribute of each element named node, parsed as an integer, e.g.
     * <item type="1"> maps to 1. Ab acts only as a switch: when null, the map stays empty.
     */
    Map<Integer,Integer> getNode2(String node,String Ab,String fileName)
    {
        Map<Integer,Integer> article = new HashMap<Integer,Integer>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream in = getResources().getAssets().open(fileName);
            Document doc = builder.parse(new InputSource(in));
            in.close();
            NodeList nl = doc.getElementsByTagName(node);
            for(int i=0; i<nl.getLength(); i++) {
                // A missing attribute or non-numeric value throws, the catch below prints it, and
                // only the entries stored before that element are returned.
                if (Ab != null)
                    article.put(i, Integer.parseInt(nl.item(i).getAttributes().item(0).getNodeValue()));
            }
            return article;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return article;
    }
}
