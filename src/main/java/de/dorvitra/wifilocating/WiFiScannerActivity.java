package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

/**
 * Main activity: hosts the pages in a ViewPager. Six pages on a phone (or a tablet in portrait),
 * three on a tablet in landscape, where each page fragment embeds its partner.
 */
public class WiFiScannerActivity extends AppCompatActivity {

	public static Activity myActivity;
	public static ViewPager mViewPager;
	public static int myPagePosition = 0;

	public static boolean IS_TABLET;
	public static boolean LANDSCAPE;
	public static boolean SHOW_TOAST = true;
	public static boolean GROUP_SSIDS = true;
	public static boolean SHOW_NO_AD = false;
	public static boolean SHOWCOLORBARS = false;
	public static boolean SHORT_ENCRYPTION = false;

	// Combined landscape roots, written by the page fragments for their embedded partner.
	public static View rootViewWlanInfo;
	public static View rootViewChannelRadar;
	public static View rootViewSignalStability;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragment state is not restored: the page count and mapping depend on the orientation.
		super.onCreate(null);
		myActivity = this;

		Configuration config = getResources().getConfiguration();
		IS_TABLET = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		LANDSCAPE = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

		final SharedPreferences preferences = getSharedPreferences(
				"preffile", Context.MODE_PRIVATE);
		SHOWCOLORBARS = preferences.getBoolean("SHOWCOLORBARS", SHOWCOLORBARS);
		SHORT_ENCRYPTION = preferences.getBoolean("SHORT_ENCRYPTION", SHORT_ENCRYPTION);

		mViewPager = new ViewPager(this);
		mViewPager.setId(R.id.pager);
		// The pager's page is not restored either: it would become current before its fragment has a view.
		mViewPager.setSaveEnabled(false);
		setContentView(mViewPager);
		// The pages keep their views in static fields: every page stays alive, so none is built anew.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				myPagePosition = position;
			}
		});
		myPagePosition = mViewPager.getCurrentItem();
	}

	private class PagesAdapter extends FragmentPagerAdapter {
		public PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (LANDSCAPE & IS_TABLET) {
				switch (position) {
				case 0:
					return FragmentWifiScanner.newInstance(position);
				case 1:
					return FragmentChannelChecker.newInstance(position);
				default:
					return FragmentWlanDiagramme.newInstance(position);
				}
			}
			switch (position) {
			case 0:
				return FragmentWifiScanner.newInstance(position);
			case 1:
				return FragmentWifiInformation.newInstance(position);
			case 2:
				return FragmentChannelChecker.newInstance(position);
			case 3:
				return FragmentChannelRadar.newInstance(position);
			case 4:
				return FragmentWlanDiagramme.newInstance(position);
			default:
				return FragmentSignalStability.newInstance(position);
			}
		}

		@Override
		public int getCount() {
			return (LANDSCAPE & IS_TABLET) ? 3 : 6;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// run_endless and check_internet are left to the fragments.
		if (item.getItemId() == R.id.menu_settings) {
			showSettings();
		} else if (item.getItemId() == R.id.menu_ping) {
			startActivity(new Intent(this, PingActivity.class));
		} else if (item.getItemId() == R.id.menu_trace) {
			startActivity(new Intent(this, StartTraceRoute.class));
		} else if (item.getItemId() == R.id.add_network) {
			DivWifiWindows.NewNetworkDialog(this);
		} else if (item.getItemId() == R.id.information) {
			DivWifiWindows.ShowInfoWindow(this);
		} else if (item.getItemId() == R.id.shortcut) {
			// The shortcut joins the connected network: its SSID is the name, the first icon its picture.
			NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null && wifi.isConnected()) {
				String ssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getSSID().replaceAll("\"", "");
				DivWifiWindows.setShortcut(ssid, ssid, 0, this);
			} else {
				Toast.makeText(this, getString(R.string.str_you_are_not_connected_to_a_wlan), Toast.LENGTH_SHORT).show();
			}
		} else {
			return false;
		}
		return true;
	}

	/** Settings that the pages read from "preffile"; each checkbox writes its key at once. */
	private void showSettings() {
		final String[] keys = { "SHOW_TOAST", "LETWIFION", "SHOWCOLORBARS", "SHORT_ENCRYPTION" };
		final SharedPreferences preferences = getSharedPreferences("preffile", Context.MODE_PRIVATE);
		final boolean[] checked = { SHOW_TOAST, preferences.getBoolean("LETWIFION", false), SHOWCOLORBARS, SHORT_ENCRYPTION };
		new AlertDialog.Builder(this).setTitle(R.string.str_settings)
				.setMultiChoiceItems(R.array.str_settings_array, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
						preferences.edit().putBoolean(keys[which], isChecked).apply();
						SHOW_TOAST = checked[0];
						SHOWCOLORBARS = checked[2];
						SHORT_ENCRYPTION = checked[3];
					}
				}).setPositiveButton(android.R.string.ok, null).show();
	}

	public static Animation inFromRightAnimation() {
		return slideAnimation(+1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slideAnimation(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slideAnimation(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slideAnimation(0.0f, +1.0f);
	}

	/** Slides a view sideways by its parent's width, as the scanner page flips between its two lists. */
	private static Animation slideAnimation(float fromX, float toX) {
		Animation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slide.setDuration(600);
		slide.setInterpolator(new AccelerateInterpolator());
		return slide;
	}
}
