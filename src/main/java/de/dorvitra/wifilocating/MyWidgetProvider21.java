/*
 * Drives a home-screen app widget that shows the Wi-Fi state, network name, signal as a bar image
 * and dBm text, IP address and link speed. It offers three click targets: open
 * WiFiScannerActivity, toggle Wi-Fi, and open WidgetConfig21. onUpdate, the unlock broadcast and a
 * custom refresh action all run the same per-widget loop: wire the click PendingIntents, call the
 * static updateAppWidget for a full update, then push the handlers again as a partial update.
 * updateAppWidget reads the style choices from a private SharedPreferences file, queries
 * WifiManager and ConnectivityManager, and picks texts and images by connection state. The signal
 * in dBm becomes a number via (dBm + 113) / 2, and one of two lookup helpers turns that number
 * into a bar image.
 */
package de.dorvitra.wifilocating;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import java.util.Iterator;
import java.util.List;


/**
 * Holds no per-widget data: every widget's content is rebuilt on each call from the preferences
 * and live Wi-Fi queries, so all widgets of this provider show the same status.
 */
public class MyWidgetProvider21 extends AppWidgetProvider {
 
	static String TAG = "WifiOverview360";
		
	/**
	 * Action of the broadcast PendingIntent on buttonwidget01. The intent names this class as its
	 * target, so the tap comes back to onReceive here.
	 */
	public static String ACTION_TOGGLE_WIFI = "de.dorvitra.wifilocating.TOGGLE_WIFI";
	/**
	 * An intent with this action makes onReceive rebuild every widget of this provider with its
	 * click handlers. It is the same work onUpdate does, but without starting the service.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.dorvitra.wifilocating.COUNTER_UPDATE";
		
	/**
	 * Name of the private SharedPreferences file from which updateAppWidget reads
	 * WhichWidgetStyle, alphaWert and SHOWCOLORBARS. When a key is missing, the reads fall back to
	 * style 0, alpha 0 and no colour bars.
	 */
	public static final String PREF_FILE_NAME21 = "preffile21";	
	/**
	 * Written by onUpdate and onEnabled. It carries nothing from one broadcast to the next,
	 * because the system creates a new receiver instance for each broadcast.
	 */
	Context myContext;

	/**
	 * Routes each broadcast. Deletion is handled first. Every other action first checks that at
	 * least one widget of this provider still exists, then dispatches on the action, and finally
	 * hands over to the base class for the standard widget actions.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	 
	    final String action = intent.getAction();
	    
	    // Deletion is checked before the existence test below, because after a removal the
	    // remaining id list may already be empty.
	    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
	        // Reads getExtras() directly. The id defaults to INVALID_APPWIDGET_ID when the extra
	        // is absent, and the next check filters that value out.
	        final int appWidgetId = intent.getExtras().getInt(
	                AppWidgetManager.EXTRA_APPWIDGET_ID,
	                AppWidgetManager.INVALID_APPWIDGET_ID);
	        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	            // Wraps the single id in an array because onDeleted takes all deleted ids at once.
	            this.onDeleted(context, new int[] { appWidgetId });
	        }
	    } else {
	        // check, if our Widget exist
	        ComponentName thisAppWidget = new ComponentName(
	                context.getPackageName(), getClass().getName());
	        AppWidgetManager appWidgetManager = AppWidgetManager
	                .getInstance(context);
	        // The ComponentName is built from getClass(), so the lookup returns only the ids bound
	        // to this provider class, not those of other widget providers in the package.
	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
	        // With no widget placed, nothing is drawn. The return also skips super.onReceive at
	        // the end, so the base class does not dispatch this broadcast either.
	        if (appWidgetIds.length < 1) {
	            onDisabled(context);
	            return;
	        }

	        // update requested by the service
	        if (COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction())) {
	            
	            // One RemoteViews is reused for all widgets, so its actions accumulate from one
	            // iteration to the next. Because actions are applied in order, the handlers set
	            // last for each view win, and those belong to the current widget.
	            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);
	        	int my_appWidgetId;
	            
	            // Iterates all placed widgets of this provider, not only the one that caused the
	            // broadcast.
	            for (int appWidgetID : appWidgetIds) {
	            	
	            	//its for the PendingIntent for the onClick-buttons
	            	my_appWidgetId = appWidgetID;
	                // Start WiFiScannerActivity when clicking on a widget_main area
	                // then add the current AppWidgetId to the launchIntent,
	                // so we know from which widget the Activity was started
	            	Intent launchIntent = new Intent(context, WiFiScannerActivity.class);
	            	launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	            	// The widget id doubles as request code. PendingIntents that differ only in
	            	// extras count as equal, so with one shared code FLAG_UPDATE_CURRENT would
	            	// overwrite the extra, and every widget would open the activity with the last
	            	// id.
	            	PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            	//here you create a handler to the desired rectangle in your layout 
	            	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);

	                //***second handler for the button with WifiOn/Off
	            	Intent clickIntent;
	                PendingIntent mPendingIntent;
	                
	            	clickIntent = new Intent(context, MyWidgetProvider21.class);
	            	clickIntent.setAction(ACTION_TOGGLE_WIFI);
	            	clickIntent.putExtra("msg", "Message for Button 1");
	            	// Request code 0 is shared by every widget. That is enough because this
	            	// broadcast carries no widget id; FLAG_UPDATE_CURRENT only refreshes the
	            	// constant msg extra.
	            	mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidget01, mPendingIntent);
	                               
	                //******third handler for the preferences dialog
	            	Intent intent_pref;
	                PendingIntent mPendingIntent_pref;

	                //PREFERENCES
	                intent_pref = new Intent(context, WidgetConfig21.class);
	                intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	                // Uses the same per-widget request code as the scanner launch. The two do not
	                // collide: their target classes differ, and the target is part of
	                // PendingIntent equality.
	                mPendingIntent_pref = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
	                //here you create a handler to the desired rectangle in your layout 
	                mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, mPendingIntent_pref);

	                // updateAppWidget pushes the status with the click handlers as a full update;
	                // the handler views below are merged into it by a partial update.
	                updateAppWidget(context, appWidgetManager, appWidgetID);
	                // Tell the AppWidgetManager to perform an update on the
	                // current app_widget
	                appWidgetManager.partiallyUpdateAppWidget(appWidgetID, mRemoteViews);
	            } //end for
	                                
	        } //end if (COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction()))
	        
	        
	        //***something with Wifi is pressed**************************************
	        
	        else if (ACTION_TOGGLE_WIFI.equals(intent.getAction())) {
	       				
				// The RemoteViews built below carries only the toggle icon. It has no click
				// handlers, which updateAppWidget supplies in its full update.
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);							
            	// Build an update that holds the updated widget contents
				RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);
				// This image sits on the shared view before the loop. The partial update after
				// each full update reapplies it, so it replaces whatever buttonwidget01 icon
				// updateAppWidget picked.
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
				
                // The branch follows the state before the switch. When Wi-Fi is on, every widget
                // is redrawn and then Wi-Fi is turned off; when it is off, every widget is redrawn
                // and then Wi-Fi is turned on.
                if (wifiManager.isWifiEnabled()) {
                	//Wifi ist eingeschaltet, also muesste ich das aktuelle Icon entsprechend aendern 
                	for (int appWidgetID : appWidgetIds) {
						mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
					
						// updateAppWidget queries the Wi-Fi state itself, so the status it draws
						// here is still the one from before setWifiEnabled below.
						updateAppWidget(context, appWidgetManager, appWidgetID);

                		// Tell the AppWidgetManager to perform an update on the
                		// current app_widget
                		appWidgetManager.partiallyUpdateAppWidget(appWidgetID, mRemoteViews);
				
					}//end for
                   
                    // Runs only after all widgets have been pushed, so no widget in this pass
                    // shows the new state yet.
                    wifiManager.setWifiEnabled(false);
                                         
                } else  {
                	//Wifi ist aus, also aendere ich das Icon entsprechend
                	
					for (int appWidgetID : appWidgetIds) {
						mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
						
						updateAppWidget(context, appWidgetManager, appWidgetID);

						// Tell the AppWidgetManager to perform an update on the
						// current app_widget
						appWidgetManager.partiallyUpdateAppWidget(appWidgetID, mRemoteViews);
									
					}//end for
			
                	// Turns Wi-Fi on after the redraw loop, mirroring the off branch above.
                	wifiManager.setWifiEnabled(true);
            	
			   }
                
			}
			
	        else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
	        	//start the wifi-service
            	startWifiService(context);

            	// Handles ACTION_USER_PRESENT, sent when the user unlocks the device. The service
            	// is started first, then every widget gets the same rebuild as in the refresh
            	// branch above, reusing one RemoteViews for all of them.
            	RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);
            	int my_appWidgetId;
            	
            	for (int appWidgetID : appWidgetIds) {
	            	
	            	//its for the PendingIntent for the onClick-buttons
	            	my_appWidgetId = appWidgetID;
	                // Start WiFiScannerActivity when clicking on a widget_main area
	                // then add the current AppWidgetId to the launchIntent,
	                // so we know from which widget the Activity was started
	            	Intent launchIntent = new Intent(context, WiFiScannerActivity.class);
	               	launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	               	// Per-widget request code, so each widget's scanner launch keeps its own
	               	// EXTRA_APPWIDGET_ID.
	               	PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                //here you create a handler to the desired rectangle in your layout 
	               	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);

	                //***second handler for the button with WifiOn/Off
	               	Intent clickIntent;
	                PendingIntent mPendingIntent;
	                
	               	clickIntent = new Intent(context, MyWidgetProvider21.class);
	               	clickIntent.setAction(ACTION_TOGGLE_WIFI);
	               	clickIntent.putExtra("msg", "Message for Button 1");
	               	// Shared request code 0 for the toggle, as in the refresh branch.
	               	mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	               	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidget01, mPendingIntent);
	                               
	               	//******third handler for the preferences dialog
	               	Intent intent_pref;
	                PendingIntent mPendingIntent_pref;

	                //PREFERENCES
	               	intent_pref = new Intent(context, WidgetConfig21.class);
	               	intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	               	mPendingIntent_pref = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
	                //here you create a handler to the desired rectangle in your layout 
	               	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, mPendingIntent_pref);

	               	// The full update comes first and the partial update second, so the handlers
	               	// merged afterwards stay in place.
	               	updateAppWidget(context, appWidgetManager, appWidgetID);
	                // Tell the AppWidgetManager to perform an update on the
	                // current app_widget
	               	appWidgetManager.partiallyUpdateAppWidget(appWidgetID, mRemoteViews);
	            } //end for
	         	            	
            }

		
		}
        
		// Reached by every action that did not return early, including deletion and the two custom
		// actions. The base class dispatches only the standard widget actions, such as the update
		// broadcast that leads to onUpdate, and leaves custom actions alone.
		super.onReceive(context, intent);
	} // END onReceive
	
	
	 /**
	  * Called with the ids the system wants refreshed, which may be fewer than all placed widgets.
	  * It starts the service first, then wires and draws each given widget in the same way as
	  * onReceive.
	  */
	 @Override
   	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		myContext = context;
		startWifiService(context);

     	int my_appWidgetId;
    	RemoteViews mRemoteViews;
    	
    	// Created once outside the loop. As in onReceive, the click actions of later widgets are
    	// appended after those of earlier ones, and the last one applied wins.
    	mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);

    	// Perform this loop procedure for each Widget that belongs to this 
	    // provider
	    for (int appWidgetId : appWidgetIds) {
	    	
	    	//its for the PendingIntent for the onClick-buttons
	    	my_appWidgetId = appWidgetId;
	        // Start WiFiScannerActivity when clicking on a widget_main area
	        // then add the current AppWidgetId to the launchIntent,
	        // so we know from which widget the Activity was started
	    	Intent launchIntent = new Intent(context, WiFiScannerActivity.class);
	    	launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	    	// Per-widget request code, so that each widget's EXTRA_APPWIDGET_ID survives
	    	// FLAG_UPDATE_CURRENT.
	    	PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        //here you create a handler to the desired rectangle in your layout 
	    	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);

	        //***second handler for the button with WifiOn/Off
	    	Intent clickIntent;
	        PendingIntent mPendingIntent;
	        
	    	clickIntent = new Intent(context, MyWidgetProvider21.class);
	    	clickIntent.setAction(ACTION_TOGGLE_WIFI);
	    	clickIntent.putExtra("msg", "Message for Button 1");
	    	// Request code 0 for every widget; the toggle broadcast does not depend on which
	    	// widget was tapped.
	    	mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	mRemoteViews.setOnClickPendingIntent(R.id.buttonwidget01, mPendingIntent);
	                       
	        //******third handler for the preferences dialog
	    	Intent intent_pref;
	        PendingIntent mPendingIntent_pref;

	        //PREFERENCES
	        intent_pref = new Intent(context, WidgetConfig21.class);
	        intent_pref.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, my_appWidgetId);
	        mPendingIntent_pref = PendingIntent.getActivity(context.getApplicationContext(), my_appWidgetId, intent_pref, PendingIntent.FLAG_UPDATE_CURRENT);
	        //here you create a handler to the desired rectangle in your layout 
	        mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, mPendingIntent_pref);
	        
	        // The full update must come before the partial update, because a full update replaces
	        // every earlier view action for this widget.
	        updateAppWidget(context, appWidgetManager, appWidgetId);
	        // Tell the AppWidgetManager to perform an update on the
	        // current app_widget
	        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mRemoteViews);

	    }
    	// Runs after all widgets have been drawn. The base implementation adds nothing to the
    	// views.
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
	 };
	 
    @Override
    public void onDisabled(Context context) {
    	// Reached from the system when the last widget is removed, and from onReceive whenever no
    	// widget exists. It only delegates to the base class.
    	super.onDisabled(context);
    }
     
    @Override
    public void onEnabled(Context context) {
    	// Records the context only. No service is started here; that waits for onUpdate or an
    	// unlock broadcast.
    	myContext = context;
    
    	super.onEnabled(context);
    }
    
	
	/**
	 * Builds the full status view for one widget, with its click handlers, from the preferences and
	 * the current Wi-Fi state, then pushes it. It is static so that all three onReceive paths and
	 * onUpdate can share it.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
		int appWidgetId) {
		
	    	String mySSID;
	    	int dbmWert;   
	    	// A fresh RemoteViews on each call, so nothing set for an earlier widget leaks into
	    	// this full update.
	    	RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout21);
			// Defaults for the on state. The Wi-Fi-off branch below replaces both with the grey
			// and off images.
			mRemoteViews.setImageViewResource(R.id.image_widget, R.drawable.wlanon_blue);
			mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on);
			// The click handlers travel with the status: the host keeps only the views of the last
			// full update, so each full update must carry both.
			mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, new Intent(context, WiFiScannerActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), PendingIntent.FLAG_UPDATE_CURRENT));
			// Request code 0 is shared with the loops in onReceive and onUpdate, so all toggle
			// PendingIntents refer to one and the same broadcast.
			mRemoteViews.setOnClickPendingIntent(R.id.buttonwidget01, PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(context, MyWidgetProvider21.class).setAction(ACTION_TOGGLE_WIFI).putExtra("msg", "Message for Button 1"), PendingIntent.FLAG_UPDATE_CURRENT));
			// Per-widget request code again. Without it, the preferences screen would receive the
			// id of whichever widget was wired last.
			mRemoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, new Intent(context, WidgetConfig21.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), PendingIntent.FLAG_UPDATE_CURRENT));
	       
	    	//**PREFERENCES********************************************************************************
	        SharedPreferences prefer_2 = context.getSharedPreferences(PREF_FILE_NAME21, Context.MODE_PRIVATE);
	    	// An unset style reads as 0 and falls through to the final else below.
	    	int my_style = prefer_2.getInt("WhichWidgetStyle", 0);
	    	// Passed to setAlpha, where 0 is fully transparent and 255 fully opaque. An unset
	    	// value of 0 therefore makes the background of styles 1 to 4 invisible.
	    	int transparency = prefer_2.getInt("alphaWert", 0);
		    // true selects setWifiBalken2, false (the default) setWifiBalkenBlue for the bar
		    // image.
		    boolean show_colorbar = prefer_2.getBoolean("SHOWCOLORBARS", false);
		    
	    	//---set the background for the current style------------------------------------
	    	//-...its possible to set an individual transparency for each widget style
	      if (my_style == 1) {
    			mRemoteViews.setImageViewResource(R.id.imageviewback, R.drawable.widget21layout);
    			// setInt has the host call ImageView.setAlpha(int) by name on the background view.
    			mRemoteViews.setInt(R.id.imageviewback, "setAlpha", transparency);
    			
	      } else if (my_style == 2) {
    			mRemoteViews.setImageViewResource(R.id.imageviewback, R.drawable.widget21layout2);
    			mRemoteViews.setInt(R.id.imageviewback, "setAlpha", transparency);
    			
	      } else if (my_style == 3) {
    			mRemoteViews.setImageViewResource(R.id.imageviewback, R.drawable.widget21layout3);
    			mRemoteViews.setInt(R.id.imageviewback, "setAlpha", transparency);
    			
	      } else if (my_style == 4) {
    			mRemoteViews.setImageViewResource(R.id.imageviewback, R.drawable.widget21layout4);
    			mRemoteViews.setInt(R.id.imageviewback, "setAlpha", transparency);
    			
    	    } else {
    			// Any style outside 1 to 4, the default 0 included, gets the second background at
    			// full opacity 255 and ignores the stored transparency.
    			mRemoteViews.setImageViewResource(R.id.imageviewback, R.drawable.widget21layout2);
    			mRemoteViews.setInt(R.id.imageviewback, "setAlpha", 255);
    	    }
	      //**PREFERENCES/end
      
	    WifiManager my_wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
        // Both values are read up front: wifiInfo feeds the connected branch, my_dhcpInfo only the
        // IP line.
        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
        DhcpInfo my_dhcpInfo = my_wifiManager.getDhcpInfo();
       	
       	if ( my_wifiManager.isWifiEnabled() ) {
            //Wifi is on.....
           	mySSID = wifiInfo.getSSID();
           	
	    	//get SSID ----------------------------
	    	if (mySSID != null) {
	    		// getSSID can return the name wrapped in double quotes. replaceAll removes every
	    		// quote, so "HomeNet" becomes HomeNet, and a quote inside the name is removed as
	    		// well. A null SSID skips this and stays null.
	    		if (mySSID.contains("\"")) {
	    			mySSID = mySSID.replaceAll("\"","");
	        	}
	    	}
	    		  
	        //###Check, if connected......	
	        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // TYPE_WIFI asks for the Wi-Fi network only, so a mobile data connection never counts
            // as connected here.
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.DetailedState netzStatus = wifi.getDetailedState();
            
	    	// Only CONNECTED shows a signal reading. Every other state writes a dash before the
	    	// dBm unit, the empty bar image strength_00_72, a blank IP line and a status text in
	    	// text_ssid.
	    	if (netzStatus ==  NetworkInfo.DetailedState.CONNECTED) {
	    	    
	    		//get digit dbm-wert----------------------------
	    		dbmWert = wifiInfo.getRssi();

	    		// A reading of -5 passes this test and is replaced by the level of the matching
	    		// scan entry, while -60 is kept as it is. If no entry matches, dbmWert keeps its
	    		// original value.
	    		if (dbmWert > -12) {
	    			//implausible value: take the level of the current AP from the scan results
	              	String myBSSID = my_wifiManager.getConnectionInfo().getBSSID();
	                
	              	// A null list skips the lookup entirely and leaves dbmWert unchanged.
	              	List<ScanResult> myList = my_wifiManager.getScanResults();
	              		
	             	if (myList != null) {
	              		Iterator<ScanResult> iterator = myList.iterator();
	              			
	              		while(iterator.hasNext()) {
	              			ScanResult mynaechster = iterator.next();
	              			// Stops at the first entry whose BSSID equals the connected one, so a
	              			// duplicate entry later in the list is ignored.
	              			if (mynaechster.BSSID.equals(myBSSID)) {
	              		 	  dbmWert = mynaechster.level;
	              		 	  break;
	              			}
	              	    }
	              	}
	    		}
	    		  
	    		int asunumber = 0;
	    			  
	    		// Integer division truncates toward zero: -60 dBm gives 53 / 2 = 26, -97 gives 8,
	    		// -99 gives 7 and -21 gives 46. Below -113 the result is negative, and both bar
	    		// helpers treat that like 7 or less.
	    		asunumber = (dbmWert + 113) / 2;
	              	  
	    			//########set graphical strength#########################
	    		if (show_colorbar) {
	    			setWifiBalken2(asunumber, mRemoteViews);
	    		} else {
	    			setWifiBalkenBlue(asunumber, mRemoteViews);
	    		}
	    			  
	    		// Shows dbmWert, the same reading the bar uses.
	    		mRemoteViews.setTextViewText(R.id.text_widget_01, dbmWert + " "+ context.getString(R.string.str_dbm2));
	    		// The empty-string concatenation turns a null SSID into the text null.
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+mySSID);
	    			  
	    		if (my_dhcpInfo != null) {
	    			// Shows the IP address and link speed on two lines; getLinkSpeed reports the
	    			// speed in Mbps, hence the suffix.
	    			mRemoteViews.setTextViewText(R.id.text_ip,context.getString(R.string.str_ip) + " " +intToIp(my_dhcpInfo.ipAddress)+"\n"+context.getString(R.string.str_speed3)+" "+ wifiInfo.getLinkSpeed() +" Mbps");
	    		} else {
	    			// Without DHCP info, only the link speed line is shown.
	    			mRemoteViews.setTextViewText(R.id.text_ip,context.getString(R.string.str_speed3) + " "+ wifiInfo.getLinkSpeed() +" Mbps");
	    		}
	    			  
	        } else if (netzStatus ==  NetworkInfo.DetailedState.DISCONNECTED) {
	    			  
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
	    		// The empty bar is set explicitly, because the full update would otherwise fall
	    		// back to the layout default for widget_button.
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);	    			  
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_not_connected));
	    				
	        } else if (netzStatus ==  NetworkInfo.DetailedState.AUTHENTICATING) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
				// The transitional states AUTHENTICATING, OBTAINING_IPADDR, SCANNING, CONNECTING
				// and DISCONNECTING switch the toggle icon to its blue variant. DISCONNECTED,
				// FAILED, IDLE and SUSPENDED keep the default set at the top.
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);	
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_performing_authentication));
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.FAILED) {
	    		
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));	    			
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
	    		mRemoteViews.setTextViewText(R.id.text_ssid, ""+context.getString(R.string.str_connect_failed));
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.IDLE) {
	    		
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));	    			
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
	    		mRemoteViews.setTextViewText(R.id.text_ssid, ""+context.getString(R.string.str_ready_to_start));
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.OBTAINING_IPADDR) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    		mRemoteViews.setTextViewText(R.id.text_ssid, ""+context.getString(R.string.str_awaiting_ip));
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.SUSPENDED) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
	    		mRemoteViews.setTextViewText(R.id.text_ssid, ""+context.getString(R.string.str_no_traffic));
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);	    			
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    				
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.SCANNING) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));    			
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_scanning));
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.CONNECTING) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);    			
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_set_network));
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    			
	    	} else if (netzStatus ==  NetworkInfo.DetailedState.DISCONNECTING) {
	    			
	    		mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
				mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_on_blue);
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);    			 
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_disconnect2));
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");

	    	} else {
	    			
	     	    mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));
	    		// Any state not matched above, such as BLOCKED, shows the off symbol and an
	    		// unknown text even though Wi-Fi is enabled.
	    		mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_off);
	    		mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_unknown));
	    		mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);    			  
	    		mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    	}
	    		  
	    } else { //wifi is off...
	    	// With Wi-Fi off, no connection state is read. Both status images switch to their grey
	    	// and off variants, and the dBm text shows a dash.
	    	mRemoteViews.setImageViewResource(R.id.image_widget, R.drawable.wlanoff_grau);
			mRemoteViews.setImageViewResource(R.id.buttonwidget01, R.drawable.wlansymbol_off);
	    	mRemoteViews.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);    			  
	    	mRemoteViews.setTextViewText(R.id.text_ssid,""+context.getString(R.string.str_wifi_is_off));
	    	mRemoteViews.setTextViewText(R.id.text_ip, " \n ");
	    	mRemoteViews.setTextViewText(R.id.text_widget_01,"- " + context.getString(R.string.str_dbm2));    			  
	    		
	    } //end else Wi-Fi is off

	    
        // Tell the AppWidgetManager to perform an update on the 
        // current app widget
        appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
    } //end "updateAppWidget()--------------------------------------------------

	
	private static String intToIp(int i) {
		   // Reads the int low byte first, so 0x0101A8C0 gives 192.168.1.1. Each & 0xFF drops the
		   // sign bits that >> copies in, so a top byte of 0xC8 still prints 200. In the last
		   // term, >> binds tighter than &.
		   return  ( i & 0xFF) + "." +
		           ((i >> 8 ) & 0xFF) + "." +
		           ((i >> 16 ) & 0xFF) + "." +
		           ( i >> 24 & 0xFF) ;
		}

	
	/**
	 * Maps the number from updateAppWidget to one of the 37 bar images, 00 to 36. Up to 7 gives
	 * 00; from 8 to 41 the image index is the number minus 7, so 26 gives 19. 41 and 42 both give
	 * 34, 43 to 45 give 35, and 46 or more gives 36.
	 */
	private static void setWifiBalken2(int wifi_asu, RemoteViews remoteView) {
    	if (wifi_asu <= 7) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
			}
    	else if (wifi_asu == 8) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_01_72);	
    	} else if (wifi_asu == 9) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_02_72);
	    	} else if (wifi_asu == 10) {
	    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_03_72);
		    	} else if (wifi_asu == 11) {
		    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_04_72);
			    	} else if (wifi_asu == 12) {
			    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_05_72);
				    	} else if (wifi_asu == 13) {
				    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_06_72);
					    	} else if (wifi_asu == 14) {
					    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_07_72);
						    	} else if (wifi_asu == 15) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_08_72);
						    	} else if (wifi_asu == 16) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_09_72);
						    	} else if (wifi_asu == 17) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_10_72);
						    	} else if (wifi_asu == 18) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_11_72);
						    	} else if (wifi_asu == 19) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_12_72);	
    	} else if (wifi_asu == 20) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_13_72);	
    	} else if (wifi_asu == 21) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_14_72);
    	} else if (wifi_asu == 22) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_15_72);
    	} else if (wifi_asu == 23) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_16_72);
    	} else if (wifi_asu == 24) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_17_72);	
    	} else if (wifi_asu == 25) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_18_72);
    	} else if (wifi_asu == 26) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_19_72);
    	} else if (wifi_asu == 27) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_20_72);
    	} else if (wifi_asu == 28) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_21_72);	
    	} else if (wifi_asu == 29) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_22_72);
    	} else if (wifi_asu == 30) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_23_72);
    	} else if (wifi_asu == 31) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_24_72);
    	} else if (wifi_asu == 32) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_25_72);	
    	} else if (wifi_asu == 33) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_26_72);
    	} else if (wifi_asu == 34) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_27_72);
    	} else if (wifi_asu == 35) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_28_72);
    	} else if (wifi_asu == 36) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_29_72);	
    	} else if (wifi_asu == 37) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_30_72);
    	} else if (wifi_asu == 38) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_31_72);
    	} else if (wifi_asu == 39) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_32_72);
    	} else if (wifi_asu == 40) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_33_72);	
    	} else if (wifi_asu == 41) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_34_72);
    	} else if (wifi_asu == 42) {
    		// 42 reuses image 34 and 43 to 45 share 35, so the scale flattens just before the full
    		// bar at 46.
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_34_72);
    	} else if (wifi_asu == 43) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_35_72);
    	} else if (wifi_asu == 44) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_35_72);	
    	} else if (wifi_asu == 45) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_35_72);
    	} else if (wifi_asu == 46) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_36_72);
    	} else if (wifi_asu >= 46) {
    		// Covers every number above 46, e.g. 54 from an unreplaced reading of -5 dBm.
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_36_72);
    	} else remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_00_72);
	}//end setWifiBalken2
	
	
	/**
	 * Uses the same thresholds as setWifiBalken2 but picks from the blue image set.
	 * updateAppWidget uses it when colour bars are off in the preferences.
	 */
	private static void setWifiBalkenBlue(int wifi_asu, RemoteViews remoteView) {
    	if (wifi_asu <= 7) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_00);
			}
    	else if (wifi_asu == 8) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_01);	
    	} else if (wifi_asu == 9) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_02);
	    	} else if (wifi_asu == 10) {
	    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_03);
		    	} else if (wifi_asu == 11) {
		    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_04);
			    	} else if (wifi_asu == 12) {
			    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_05);
				    	} else if (wifi_asu == 13) {
				    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_06);
					    	} else if (wifi_asu == 14) {
					    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_07);
						    	} else if (wifi_asu == 15) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_08);
						    	} else if (wifi_asu == 16) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_09);
						    	} else if (wifi_asu == 17) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_10);
						    	} else if (wifi_asu == 18) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_11);
						    	} else if (wifi_asu == 19) {
						    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_12);	
    	} else if (wifi_asu == 20) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_13);	
    	} else if (wifi_asu == 21) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_14);
    	} else if (wifi_asu == 22) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_15);
    	} else if (wifi_asu == 23) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_16);
    	} else if (wifi_asu == 24) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_17);	
    	} else if (wifi_asu == 25) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_18);
    	} else if (wifi_asu == 26) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_19);
    	} else if (wifi_asu == 27) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_20);
    	} else if (wifi_asu == 28) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_21);	
    	} else if (wifi_asu == 29) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_22);
    	} else if (wifi_asu == 30) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_23);
    	} else if (wifi_asu == 31) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_24);
    	} else if (wifi_asu == 32) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_25);	
    	} else if (wifi_asu == 33) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_26);
    	} else if (wifi_asu == 34) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_27);
    	} else if (wifi_asu == 35) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_28);
    	} else if (wifi_asu == 36) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_29);	
    	} else if (wifi_asu == 37) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_30);
    	} else if (wifi_asu == 38) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_31);
    	} else if (wifi_asu == 39) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_32);
    	} else if (wifi_asu == 40) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_33);	
    	} else if (wifi_asu == 41) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_34);
    	} else if (wifi_asu == 42) {
    		// As in the coloured set, 42 repeats image 34 and 43 to 45 share 35.
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_34);
    	} else if (wifi_asu == 43) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_35);
    	} else if (wifi_asu == 44) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_35);	
    	} else if (wifi_asu == 45) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_35);
    	} else if (wifi_asu == 46) {
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_36);	
    	} else if (wifi_asu >= 46) {
    		// Every number from 46 up shows the full blue bar.
    		remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_36);	
    	} else remoteView.setImageViewResource(R.id.widget_button, R.drawable.strength_blue_72_00);
	}//end setWifiBalkenBlue
	
	
	 /**
	  * Called from onUpdate and from the unlock branch of onReceive. Starting an already running
	  * service delivers the intent to it again rather than creating a second instance.
	  */
	 private void startWifiService(Context context) {
		Intent service = new Intent(context.getApplicationContext(), WifiWidgetService.class);
		service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Starts WifiWidgetService through the application context rather than the receiver
		// context passed in.
		context.getApplicationContext().startService(service);
	}
	
} // EOF
