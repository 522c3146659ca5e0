/*
 * Keeps one shared cursor over the favourites table and turns it into a list of titles.
 * getInstance must be called first: it opens the database and cursor when none exist or close has
 * closed the cursor, and otherwise requeries the existing cursor.
 */
package com.alnonia.apps.RadioVietnam;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class getFav {
    private static ToDoDB_Favorite myToDoDB;
    private static Cursor myCursor;
    private static getFav ga;
    static ArrayList<String> listitem;
   
    static getFav getInstance(Context mContext)
    {
    	if(ga == null || myCursor.isClosed())
    	{
    		ga = new getFav();
    		myToDoDB = new ToDoDB_Favorite(mContext);
            myCursor = myToDoDB.select();
            listitem = new ArrayList<String>();
    	}
    	else
    	{
    		myCursor.requery();
    	}
    	
    	return ga;
    }
    
    static getFav close(Context mContext)
    {	
    		myCursor.close();
    		myToDoDB.close();
    		return ga;
    }
    
    public ArrayList<String> getTitles()
    {
    	listitem.clear();
    	myCursor.requery();
        myCursor.moveToFirst();
        while(!myCursor.isAfterLast())
        {
        	// Takes the second column (index 1) of each row, so an empty table yields an empty
        	// list; the same list object is cleared and returned on every call.
        	listitem.add(myCursor.getString(1));
        	myCursor.moveToNext();
        }
    	return listitem;
    }
        
	
}
