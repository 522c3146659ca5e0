package com.alnonia.apps.RadioVietnam;

import android.content.Context;
import android.content.DialogInterface;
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

public class Root_AddActivity extends BaseActivity {
	TextView CurrentTitle;
	LinearLayout ll;
	lingsPlayer mNewRoyAudio;
	Button bk, add;
	ListView myListView;
	private ToDoDB_Favorite myToDoDB;
	private Cursor myCursor;
	protected static final int maximum = 20;
	/**
	 * Row id of the entry chosen for deletion; 0 means none is pending.
	 */
	private int _id;
	Dialog_Add dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);
		mNewRoyAudio = (lingsPlayer) getApplicationContext();
		findView();
	}

	@Override
	protected void onResume() {
		checkISNull();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the database that produced it.
		myCursor.close();
		myToDoDB.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercept the ‘Back’ button press
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Going back to the previous screen in the group replaces this activity's view, so the
			// key is consumed here.
			Root_Tab_Activity.group.pop();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void findView() {

		CurrentTitle = (TextView) findViewById(R.id.CurrentTitle);
		CurrentTitle.setText(getIntent().getStringExtra("title"));
		bk = (Button) findViewById(R.id.back);
		add = (Button) findViewById(R.id.add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the parent activity, the group hosting this one, and is
				// given the shared player.
				dialog = new Dialog_Add(Root_AddActivity.this.getParent(),
						R.style.MyDialog, mNewRoyAudio);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Redraws the rows so the adapter's getCount requeries and picks up what
						// the dialog saved, then refreshes the empty state.
						myListView.invalidateViews();
						checkISNull();
					}
				});
				dialog.show();

			}
		});
		bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Root_Tab_Activity.group.pop();

			}
		});
		bk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Root_AddActivity.this.bk
							.setBackgroundResource(R.drawable.back_p);
					break;
				case MotionEvent.ACTION_UP:
					Root_AddActivity.this.bk
							.setBackgroundResource(R.drawable.back);
					break;
				}
				// Returning false lets the click listener still receive the touch after the
				// background swap.
				return false;
			}
		});
		myToDoDB = new ToDoDB_Favorite(this);
		myCursor = myToDoDB.select();
		LinearLayout.LayoutParams llParamsList = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll = (LinearLayout) findViewById(R.id.linearLayoutListView);
		myListView = new ListView(getBaseContext());
		myListView.setLongClickable(true);
		myListView.setDividerHeight(4);
		ItemCustomAdapterStart adapter = new ItemCustomAdapterStart(0);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cursor columns 1 to 7 are passed to the player in order; column 0 is the row id.
				myCursor.moveToPosition(position);
				_id = myCursor.getInt(0);
				mNewRoyAudio.setData(myCursor.getString(1),
						myCursor.getString(2), myCursor.getString(3),
						myCursor.getString(4), myCursor.getString(5),
						myCursor.getString(6), myCursor.getString(7));
				BBCRadioTab.isPlay = true;
				Tab_PlayingActivity.isRecordPlay = false;
				Intent in2 = new Intent(Root_AddActivity.this,
						Tab_PlayingActivity.class);
				// The playing screen is launched through BBCRadioTab.execAdsAction rather than
				// being started directly.
				BBCRadioTab.execAdsAction(in2);
			}
		});
		myListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Item ids 1 and 2 are the values onContextItemSelected switches on.
				menu.add(0, 1, 0, "         Edit");
				menu.add(0, 2, 0, "         Delete");
			}
		});
		ll.addView(myListView, llParamsList);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Info for the clicked object
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int witem = info.position;
		switch (item.getItemId()) {
		case 1:
			myCursor.moveToPosition(witem);
			// Edit pre-fills the dialog from columns 1, 4 and 7 of the long-pressed row.
			dialog = new Dialog_Add(this.getParent(), R.style.MyDialog,
					mNewRoyAudio, myCursor.getString(1), myCursor.getString(4),
					myCursor.getString(7));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					myListView.invalidateViews();
					checkISNull();
				}
			});
			dialog.show();

			break;
		case 2:
			myCursor.moveToPosition(witem);
			_id = myCursor.getInt(0);
			deleteTodo();
			checkISNull();
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void checkISNull() {
		// An empty favourites table sets isBack to true; one or more rows set it to false.
		if (myCursor.getCount() > 0)
			BBCRadioTab.isBack = false;
		else
			BBCRadioTab.isBack = true;
	}

	private void deleteTodo() {
		// Skips when no row has been picked, and resetting to 0 afterwards prevents a repeat
		// delete of the same id.
		if (_id == 0)
			return;
		myToDoDB.delete(_id);
		// Requeries before invalidating so the redrawn list no longer includes the deleted row.
		myCursor.requery();
		myListView.invalidateViews();

		_id = 0;
	}

	private class ItemCustomAdapterStart extends BaseAdapter {
		public final int TYPE_ITEM_SC = 2;
		public final int TYPE_ITEM = 1;
		/**
		 * Three view types are reported, covering type values 0 to 2, while every row uses
		 * TYPE_ITEM.
		 */
		private final int TYPE_MAX_COUNT = TYPE_ITEM_SC + 1;
		private LayoutInflater mInflater;

		public ItemCustomAdapterStart(int startPos) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			// Requerying here keeps the count in step with the table each time the list measures
			// itself.
			myCursor.requery();
			return myCursor.getCount();
		}

		@Override
		public String getItem(int position) {
			return position + "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myCursor.moveToFirst();
			myCursor.moveToPosition(position);
			View v = convertView;

			if (v == null) {
				v = mInflater.inflate(R.layout.item_lev, null);
			}

			// Column 2 names a logo file in the assets' appd_logo folder; column 1 is the title
			// and column 3 the count text.
			String log = "appd_logo/" + myCursor.getString(2);
			String title = myCursor.getString(1);
			String count = myCursor.getString(3);
			Drawable logo = null;
			try {
				InputStream in = getAssets().open(log);
				logo = new BitmapDrawable(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageView tb = (ImageView) v.findViewById(R.id.rdicon);
			tb.setBackgroundDrawable(logo);
			TextView tv = (TextView) v.findViewById(R.id.title);
			tv.setText(title);

			TextView tv3 = (TextView) v.findViewById(R.id.count);
			tv3.setText(count);

			return v;
		}
	}
}
