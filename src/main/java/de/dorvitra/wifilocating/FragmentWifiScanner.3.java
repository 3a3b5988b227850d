package de.dorvitra.wifilocating;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class FragmentWifiScanner extends Fragment {	
	/**
	 * All state is static and shared by every instance of this fragment. The flags start false and
	 * the references start null until other code assigns them.
	 */
	private static boolean wifi_connect = false;
	private static boolean wifi_ist_an = false;
	private static WifiManager my_wifiManager = null;
	private static Button bt_scan = null;
	private static ProgressBar pb_scan = null;
	private static Activity myActivity = null;
	
	/**
	 * Sets the bar image for an ASU value and returns the same ImageView it was given. Both
	 * branches use one mapping: ASU 7 or below gives level 00, and 8 to 40 step one level per
	 * unit, so the level is ASU minus 7 (ASU 20 gives strength_13). 41 and 42 share level 34, 43
	 * to 45 share level 35, and 46 or above gives the top level 36.
	 */
	public static ImageView setWifiBalken2(int wifi_asu ,ImageView iv_balken) {
		
		// With WLAN off the signal value is ignored: the scan progress bar is hidden, the
		// activity's title spinner is stopped, the scan button goes back to the refresh icon and
		// the empty bar is shown. This branch needs pb_scan, myActivity and bt_scan to be set, or
		// it throws a NullPointerException.
		if (!wifi_ist_an) {	
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility (false);
			bt_scan.setBackgroundResource(R.drawable.refresh);
			iv_balken.setImageResource(R.drawable.strength_00);
			
		 } else if (WiFiScannerActivity.SHOWCOLORBARS) { 
			// Colored bars are used only while WiFiScannerActivity.SHOWCOLORBARS is true. Negative
			// ASU values also fall into this first case and show the empty bar.
			if (wifi_asu <= 7) {
				iv_balken.setImageResource(R.drawable.strength_00);
			} else if (wifi_asu == 8) {
				iv_balken.setImageResource(R.drawable.strength_01);
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_02);
			} else if (wifi_asu == 10){
				iv_balken.setImageResource(R.drawable.strength_03);				
			} else if (wifi_asu == 11) {
				iv_balken.setImageResource(R.drawable.strength_04);
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_05);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_06);
			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_07);
			} else if (wifi_asu == 15) {
				iv_balken.setImageResource(R.drawable.strength_08);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_09);
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_10);
			} else	if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_11);
			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_12);
			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_13);
			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_14);
			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_15);
			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_16);
			} else if (wifi_asu == 24) {
				iv_balken.setImageResource(R.drawable.strength_17);
			} else	if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_18);						
			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_19);
			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_20);
			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_21);
			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_22);
			} else if (wifi_asu == 30) {
				iv_balken.setImageResource(R.drawable.strength_23);
			} else	if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_24);						
			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_25);			
			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_26);
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_27);
			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_28);
			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_29);
			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_30);
			} else	if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_31);						
			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_32);			
			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_33);			
			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_34);
			} else if (wifi_asu == 42) {
				iv_balken.setImageResource(R.drawable.strength_34);
			} else if (wifi_asu == 43) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else
				if (wifi_asu >= 46) {
					iv_balken.setImageResource(R.drawable.strength_36);

				} else {
					iv_balken.setImageResource(R.drawable.strength_00);
				}
		 } else {
			 // Blue bars are the fallback when SHOWCOLORBARS is false. This table must keep the
			 // same thresholds as the colored one above, so change both together.
			 if (wifi_asu <= 7) {
					iv_balken.setImageResource(R.drawable.strength_blue_00);
				} else if (wifi_asu == 8) {
					iv_balken.setImageResource(R.drawable.strength_blue_01);
				} else if (wifi_asu == 9) {
					iv_balken.setImageResource(R.drawable.strength_blue_02);
				} else if (wifi_asu == 10){
					iv_balken.setImageResource(R.drawable.strength_blue_03);				
				} else if (wifi_asu == 11) {
					iv_balken.setImageResource(R.drawable.strength_blue_04);
				} else if (wifi_asu == 12) {
					iv_balken.setImageResource(R.drawable.strength_blue_05);
				} else if (wifi_asu == 13) {
					iv_balken.setImageResource(R.drawable.strength_blue_06);
				} else if (wifi_asu == 14) {
					iv_balken.setImageResource(R.drawable.strength_blue_07);
				} else if (wifi_asu == 15) {
					iv_balken.setImageResource(R.drawable.strength_blue_08);
				} else if (wifi_asu == 16) {
					iv_balken.setImageResource(R.drawable.strength_blue_09);
				} else if (wifi_asu == 17) {
					iv_balken.setImageResource(R.drawable.strength_blue_10);
				} else	if (wifi_asu == 18) {
					iv_balken.setImageResource(R.drawable.strength_blue_11);
				} else if (wifi_asu == 19) {
					iv_balken.setImageResource(R.drawable.strength_blue_12);
				} else if (wifi_asu == 20) {
					iv_balken.setImageResource(R.drawable.strength_blue_13);
				} else if (wifi_asu == 21) {
					iv_balken.setImageResource(R.drawable.strength_blue_14);
				} else if (wifi_asu == 22) {
					iv_balken.setImageResource(R.drawable.strength_blue_15);
				} else if (wifi_asu == 23) {
					iv_balken.setImageResource(R.drawable.strength_blue_16);
				} else if (wifi_asu == 24) {
					iv_balken.setImageResource(R.drawable.strength_blue_17);
				} else	if (wifi_asu == 25) {
					iv_balken.setImageResource(R.drawable.strength_blue_18);						
				} else if (wifi_asu == 26) {
					iv_balken.setImageResource(R.drawable.strength_blue_19);
				} else if (wifi_asu == 27) {
					iv_balken.setImageResource(R.drawable.strength_blue_20);
				} else if (wifi_asu == 28) {
					iv_balken.setImageResource(R.drawable.strength_blue_21);
				} else if (wifi_asu == 29) {
					iv_balken.setImageResource(R.drawable.strength_blue_22);
				} else if (wifi_asu == 30) {
					iv_balken.setImageResource(R.drawable.strength_blue_23);
				} else	if (wifi_asu == 31) {
					iv_balken.setImageResource(R.drawable.strength_blue_24);						
				} else if (wifi_asu == 32) {
					iv_balken.setImageResource(R.drawable.strength_blue_25);			
				} else if (wifi_asu == 33) {
					iv_balken.setImageResource(R.drawable.strength_blue_26);
				} else if (wifi_asu == 34) {
					iv_balken.setImageResource(R.drawable.strength_blue_27);
				} else if (wifi_asu == 35) {
					iv_balken.setImageResource(R.drawable.strength_blue_28);
				} else if (wifi_asu == 36) {
					iv_balken.setImageResource(R.drawable.strength_blue_29);
				} else if (wifi_asu == 37) {
					iv_balken.setImageResource(R.drawable.strength_blue_30);
				} else	if (wifi_asu == 38) {
					iv_balken.setImageResource(R.drawable.strength_blue_31);						
				} else if (wifi_asu == 39) {
					iv_balken.setImageResource(R.drawable.strength_blue_32);			
				} else if (wifi_asu == 40) {
					iv_balken.setImageResource(R.drawable.strength_blue_33);			
				} else if (wifi_asu == 41) {
					iv_balken.setImageResource(R.drawable.strength_blue_34);
				} else if (wifi_asu == 42) {
					iv_balken.setImageResource(R.drawable.strength_blue_34);
				} else if (wifi_asu == 43) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else if (wifi_asu == 44) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else if (wifi_asu == 45) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else
					if (wifi_asu >= 46) {
						iv_balken.setImageResource(R.drawable.strength_blue_36);

					} else {
						iv_balken.setImageResource(R.drawable.strength_blue_00);
					}
			 
		 }
	return iv_balken;	
	}
	
	/**
	 * Always returns true and does not look at any fragment state.
	 */
	public static boolean fragmnetWifiScannerAdded() {
		return true;
	}
	
	
	/**
	 * Returns true only when a connection was flagged and connection info was available. The
	 * result of disconnect() is not checked, so true means a disconnect was requested, not that it
	 * worked.
	 */
	private static boolean disconnect_Wlan() {
    	WifiInfo curWifi;
    	boolean returnCode = false;
    	
    	// my_wifiManager is only touched when wifi_connect is true, so it must be set by then.
    	if (wifi_connect == true) {
	    curWifi = my_wifiManager.getConnectionInfo();
	    if(null != curWifi)	    	
	    {
	       //hier wird die WLAN Verbindung getrennt
	    	my_wifiManager.disconnect();   
	    	returnCode = true;
	    }
    	}
    	return returnCode;
    }
}
