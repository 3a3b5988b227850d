package de.dorvitra.wifilocating;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class FragmentWifiScanner extends Fragment {


	static Context context;
	private static boolean receiverChecker = false;
	private static WifiManager my_wifiManager = null;
	public static boolean AUTO_SCAN_IS_ON = false;
	private static Button bt_scan = null;
	private static Button bt_scan_time = null;
	private static ProgressBar pb_scan = null;
	public static MyCount counter = null;
	private static boolean START_SCAN_FROM_BUTTON = false;
	private static Activity myActivity = null;
	private static boolean OPEN_BROWSER_DIALOG = false;
	private boolean first_receiver_start = true;
	private MyCount3 counter_5sec = null;
	private boolean switchview = true;


	public class WifiReceiver extends BroadcastReceiver {

	    //Wird aufgerufen, wenn Scan-Ergebnisse vorliegen oder sich die Verbindung aendert.
	    public void onReceive(Context c, Intent intent) {
	        String action = intent.getAction();
	        //Wenn WifiListe fertig geladen ist -> zeige Wifiausgabe
	        if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
	        	if(START_SCAN_FROM_BUTTON) {
	        		// Cleared before the output is shown, so a single button press handles only
	        		// the first scan result and later results are left to auto-scan.
	        		START_SCAN_FROM_BUTTON = false;
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(false);
					bt_scan.setBackgroundResource(R.drawable.button_selector_refresh);
	        		startWifiAusgabe(19);
	        	}

	        	if(AUTO_SCAN_IS_ON){
	        		pb_scan.setVisibility(View.INVISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(false);
	        	}
	        }
	        else {
	        	if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					FragmentWifiInformation.SHOW_NORMAL_SSID = true;
	        		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        		if(activeNetwork != null) {
	        			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

	        				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        				if(info.isConnected()){
								OPEN_BROWSER_DIALOG = false;
								DivWifiWindows.CAPTIVE = false;
	        					DivWifiWindows.checkCaptive(context);
		    	        		Handler handler_wait = new Handler();
		    	        		handler_wait.postDelayed(new Runnable() {
		    	        		      public void run() {
		    	        		    	  // CAPTIVE is cleared just before checkCaptive and read
		    	        		    	  // back 4500 ms later, so a value left from an earlier
		    	        		    	  // network is not used.
		    	        		    	  if(DivWifiWindows.CAPTIVE) {
		    	        		    		  // OPEN_BROWSER_DIALOG keeps the web page dialog from
		    	        		    		  // opening again for the same connection until a
		    	        		    		  // non-captive result clears it.
		    	        		    		  if(!OPEN_BROWSER_DIALOG)
		    	        		    		  {
		    	        		    			  if(!WiFiScannerActivity.myActivity.isFinishing())
		    	        		    			  dialogOpenWebPage(getContext());
		    	        		    			  OPEN_BROWSER_DIALOG = true;
		    	        		    		  }
		    	        		      		}
		    	        		    	  else{
		    	        		    		 OPEN_BROWSER_DIALOG = false;
		    	        		    	  }
		    	        		      }
		    	        		    } , 4500);
	        				}
	        				startWifiAusgabe(23);
	        			}
	        		}
	        	}
	        }
	    }
	}


	/**
	 * Acts only in onFinish; onTick stays empty.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(WiFiScannerActivity.myPagePosition == 0)
			{
				startWifiAusgabe(14);
				// A scan is started only when receiverChecker was set, and the flag is reset so
				// each setting yields one startScan.
				if(receiverChecker) {
					receiverChecker = false;
					if(switchview)
						pb_scan.setVisibility(View.VISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(true);
					bt_scan.setBackgroundResource(R.drawable.refresh_on);
					if(AUTO_SCAN_IS_ON)
						bt_scan_time.setBackgroundResource(R.drawable.refresh_clock_on);
					else
						bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
					my_wifiManager.startScan();
					first_receiver_start = true;
				}
				// Restarts the shared timer, so this cycle repeats only while page 0 is shown; on
				// any other page the chain stops until something starts it again.
				counter.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private class MyCount3 extends CountDownTimer {
		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(WiFiScannerActivity.myPagePosition == 0){
				if(!AUTO_SCAN_IS_ON)
					FragmentWifiScanner.checkNetzstatus(1);

				// Like MyCount, this timer re-arms itself only while page 0 is shown.
				counter_5sec.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
