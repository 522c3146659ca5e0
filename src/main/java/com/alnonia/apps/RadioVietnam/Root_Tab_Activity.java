/*
 * Sets up the home tab's activity group: it shows the tab layout, stores itself in a static field,
 * then hands an intent for the home activity to addView.
 */
package com.alnonia.apps.RadioVietnam;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class Root_Tab_Activity extends MyActivityGroup {
    static int i=0;
    public static MyActivityGroup group;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_home);
        // Public static so other code can reach this group instance.
        group=this;
        
        Intent intent = new Intent(this, Root_HomeActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addView(intent);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes every key, Back included.
        return true;
    }
    @Override
    LinearLayout getMainView() {
        return (LinearLayout) findViewById(R.id.LinearLayout01);
    }

    

}
