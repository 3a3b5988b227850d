package de.dorvitra.wifilocating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
	public static View rootViewChanelRadar;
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
			return true;
		}
		return false;
	}

	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(600);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(600);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(600);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(600);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
