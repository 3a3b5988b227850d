package de.dorvitra.wifilocating;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Fragment whose scan controls live in static fields, so every instance of this fragment reads and
 * writes the same flag, button, progress bar and activity.
 */
public class FragmentWifiScanner extends Fragment {

	/**
	 * Decides what setWifiBalken does. While false, the method only resets the scan controls and
	 * leaves the signal images as they were. It starts out false.
	 */
	private static boolean wifi_ist_an = false;		
	/**
	 * Only dereferenced while wifi_ist_an is false, and must be non-null by then or setWifiBalken
	 * throws a NullPointerException.
	 */
	private static Button bt_scan = null;
	/**
	 * Same rule as bt_scan: needed only on the wifi-off path, where it is hidden.
	 */
	private static ProgressBar pb_scan = null;	
	/**
	 * Used only to switch off the activity's indeterminate progress indicator on the wifi-off
	 * path; must be non-null there.
	 */
	private static Activity myActivity = null;

	/**
	 * Maps an ASU reading to a bar graphic in iv_balken (strength_00 to strength_36) and a
	 * five-step status icon in iv_symbol (levels 0 to 4). There is no range check: values of 7 and
	 * below, including negatives, go to the lowest branch, and 46 and above go to the highest.
	 * Every int therefore sets both images whenever wifi_ist_an is true, and iv_balken and
	 * iv_symbol must be non-null in that case. When it is false, neither view is touched.
	 */
	private void setWifiBalken (int wifi_asu, ImageView iv_balken, ImageView iv_symbol, ImageView iv_emo, boolean wifi_open) {
		
		// With wifi off, the scan is treated as finished. Both progress indicators go away, the
		// button shows the refresh graphic again, and the bar and icon keep whatever they last
		// showed.
		if (!wifi_ist_an) {
			// INVISIBLE rather than GONE, so the progress bar keeps its space in the layout.
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
			bt_scan.setBackgroundResource(R.drawable.refresh);
		} else {

		// Chooses the palette. The two branches below use identical thresholds and icon levels and
		// differ only in the strength_ versus strength_blue_ prefix, so any change to a threshold
		// has to be made in both.
		if (WiFiScannerActivity.SHOWCOLORBARS){
			
			// Farbige Balken

			if (wifi_asu <= 7) {
				// Catch-all for weak readings: everything at or below 7, negatives included, shows
				// the empty bar and the level 0 icon.
				iv_balken.setImageResource(R.drawable.strength_00);
				// In every branch, an open network gets the plain icon and any other network gets
				// the _s_ variant of the same level.
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
					
			} else if (wifi_asu == 8) {
				// From 8 to 41 the bar index is the ASU minus 7; for example, an ASU of 20 selects
				// strength_13.
				iv_balken.setImageResource(R.drawable.strength_01);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);					
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_02);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 10) {
				iv_balken.setImageResource(R.drawable.strength_03);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);

			} else if (wifi_asu == 11) {
				// The icon steps up to level 1 at 11 and stays there through 14, while the bar
				// keeps changing each step.
				iv_balken.setImageResource(R.drawable.strength_04);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);	
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_05);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_06);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_07);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 15) {
				// 15 through 23 use the level 2 icon.
				iv_balken.setImageResource(R.drawable.strength_08);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_09);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_10);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_11);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_12);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_13);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_14);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_15);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_16);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 24) {
				// 24 through 29 use the level 3 icon.
				iv_balken.setImageResource(R.drawable.strength_17);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_18);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_19);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_20);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_21);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_22);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 30) {
				// From 30 upward the icon stays at level 4, and only the bar image still changes.
				iv_balken.setImageResource(R.drawable.strength_23);
				if (wifi_open) {
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				} else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_24);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_25);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_26);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_27);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_28);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_29);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_30);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_31);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_32);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_33);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 42) {
				// 42 repeats strength_34, so the one-image-per-ASU-step pattern ends at 41.
				iv_balken.setImageResource(R.drawable.strength_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 43) {
				// 43, 44 and 45 all show strength_35.
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu >= 46) {
				// Catch-all for 46 and above. Together with the branch for 7 and below, it makes
				// this chain cover every int.
				iv_balken.setImageResource(R.drawable.strength_36);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}
		} else {
			// Blaue Balken
			if (wifi_asu <= 7) {
				// Blue palette with the same thresholds: 7 and below, negatives included, shows
				// strength_blue_00 and the level 0 icon.
				iv_balken.setImageResource(R.drawable.strength_blue_00);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
					
			} else if (wifi_asu == 8) {
				// From 8 to 41 the bar index is again the ASU minus 7; for example, an ASU of 30
				// selects strength_blue_23.
				iv_balken.setImageResource(R.drawable.strength_blue_01);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_blue_02);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 10) {
				iv_balken.setImageResource(R.drawable.strength_blue_03);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);

			} else if (wifi_asu == 11) {
				// The level 1 icon covers 11 through 14.
				iv_balken.setImageResource(R.drawable.strength_blue_04);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);	
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_blue_05);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_blue_06);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_blue_07);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 15) {
				// The level 2 icon covers 15 through 23.
				iv_balken.setImageResource(R.drawable.strength_blue_08);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_blue_09);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_blue_10);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_blue_11);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_blue_12);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_blue_13);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_blue_14);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_blue_15);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_blue_16);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 24) {
				// The level 3 icon covers 24 through 29.
				iv_balken.setImageResource(R.drawable.strength_blue_17);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_blue_18);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_blue_19);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_blue_20);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_blue_21);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_blue_22);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 30) {
				// From 30 upward the icon stays at level 4.
				iv_balken.setImageResource(R.drawable.strength_blue_23);
				if (wifi_open) {
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				} else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_blue_24);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_blue_25);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_blue_26);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_blue_27);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_blue_28);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_blue_29);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_blue_30);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_blue_31);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_blue_32);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_blue_33);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_blue_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 42) {
				// 42 repeats strength_blue_34, matching the coloured branch.
				iv_balken.setImageResource(R.drawable.strength_blue_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 43) {
				// 43, 44 and 45 all show strength_blue_35.
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu >= 46) {
				// Catch-all for 46 and above, so every int sets both images here as well.
				iv_balken.setImageResource(R.drawable.strength_blue_36);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}
		}
		}
	}	
}
