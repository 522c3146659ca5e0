/*
 * Shows a web page whose address comes from the application object, under a scrolling title for
 * the current station. onCreate casts the application context to lingsPlayer before findView,
 * which reads the title and URL from it; onResume then refreshes the title text and its colour. A
 * WebViewClient keeps navigation inside the view and hides the progress bar when a page finishes.
 * A touch listener turns two-finger spreads into zoom steps, and the activity finishes itself
 * whenever it is stopped.
 */
package com.alnonia.apps.RadioVietnam;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galtato.lingsPlayer;

public class WebViewActivity extends BaseActivity  {
	AutoScrollTextView CurrentRadio;
	lingsPlayer mNewRoyAudio;
	private WebView webView;
	private Button back;
	ProgressBar pb;
	float OldX1,OldX2,OldY1,OldY2;
	float NewX1,NewX2,NewY1,NewY2;
	int i = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		mNewRoyAudio = (lingsPlayer)getApplicationContext();
		
		findView();
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {

		setCurrentRadio();

		super.onResume();
	}

	private void setCurrentRadio(){
		// The colour reflects the shared play flag at resume time only and is not updated while
		// the activity stays visible.
		int TextColor = R.color.title_color_stop;
		if(BBCRadioTab.isPlay == true){
			TextColor = R.color.title_color_play;
		}
		CurrentRadio.setText(mNewRoyAudio.getTitle());
		CurrentRadio.setTextColor(getResources().getColor(TextColor));
		CurrentRadio.init(getWindowManager());
	}
	@Override
	protected void onStop() {
		// Finishing on every stop removes the activity, so the page is not kept once the user
		// leaves it.
		finish();
		super.onStop();
	}
	
	public void findView(){
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		CurrentRadio = (AutoScrollTextView)findViewById(R.id.CurrentRadio);
		
		CurrentRadio.setText(mNewRoyAudio.getTitle()+" ");
		CurrentRadio.init(getWindowManager());
		CurrentRadio.startScroll();
		
		webView = (WebView)findViewById(R.id.webView1);
		 
		webView.loadUrl( mNewRoyAudio.getPro()+" ");

		// Loading the link in the same view and returning true keeps followed links inside this
		// WebView, and the subclass still inherits the progress-bar hiding.
		webView.setWebViewClient(new myWebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {  
  
				 view.loadUrl(url);  
				 return true;  
			 }  
		}); 
		// Two-finger pinch: zoom the page when the finger distance changes by 25px or more
		webView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float disOld,disNew;

				 switch (event.getAction()) {
				 case MotionEvent.ACTION_POINTER_2_DOWN:
					 // When a second finger goes down, both finger positions become the baseline
					 // for measuring the spread.
					 if(event.getPointerCount() == 2){
						 for(int i = 0; i < event.getPointerCount(); i++){
								
								if(i==0){
									OldX1 = event.getX(i);
									OldY1 = event.getY(i);
								}else if(i==1){
									OldX2 = event.getX(i);
									OldY2 = event.getY(i);
								}
								
							}
					 }
				 break;
				 case MotionEvent.ACTION_MOVE:
					 if(event.getPointerCount() == 2){
						 for(int i = 0; i < event.getPointerCount(); i++){
								
								if(i==0){
									NewX1 = event.getX(i);
									NewY1 = event.getY(i);
								}else if(i==1){
									NewX2 = event.getX(i);
									NewY2 = event.getY(i);
								}
								
							}
						 disOld = (float) Math.sqrt(Math.pow(OldX2-OldX1, 2)+Math.pow(OldY2-OldY1, 2));
						 disNew = (float) Math.sqrt(Math.pow(NewX2-NewX1, 2)+Math.pow(NewY2-NewY1, 2));
						 Log.d("onTouch","disOld="+disOld+"|disNew="+disNew);
						 // Example: fingers 100px apart, then 130px apart, gives +30, so the page
						 // zooms in one step; 100 to 110 gives +10 and nothing happens.
						 if((disNew-disOld) <= -25){
							 webView.zoomOut();
						 }else if((disNew-disOld) >= 25 ){
							 webView.zoomIn();
						 }
							
							// The baseline moves to the current positions after every two-finger
							// move, zoomed or not, so each 25px step is measured only against the
							// previous move event, and a slow spread of small steps never zooms.
							OldX1 = NewX1;
							OldX2 = NewX2;
							OldY1 = NewY1;
							OldY2 = NewY2;
						}
				 break;
				 default:  
				  break;
				  }
				// Returning false lets the WebView still handle the touch itself, e.g. scrolling.
				return false;
			}});
		
		
	}
	
	class myWebViewClient extends WebViewClient {      
		 @Override
		 public void onPageFinished(WebView view, String url) {  
			  pb.setVisibility(View.INVISIBLE);  
			  super.onPageFinished(view, url);  
			 }  
	}
	
	

}
