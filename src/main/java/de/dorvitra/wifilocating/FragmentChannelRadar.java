/*
 * Draws each Wi-Fi access point from the latest scan as a bar over its channel, on a 2.4 GHz chart
 * and a 5 GHz chart that a ViewFlipper switches between, and shows the connected network's name,
 * channel, BSSID, IP, speed and network counts. onCreateView binds the views and makes a first
 * pass. Once the page becomes visible, a layout listener turns the chart size into static bar
 * dimensions and starts MyCount, whose onFinish refreshes and restarts it. Each refresh,
 * getActualSSID matches scan results by BSSID against per-band record lists and passes new and
 * previous levels to drawOval24ghz or drawOval5ghz, which animate one bar and label per BSSID.
 */
package de.dorvitra.wifilocating;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * getInstance and both newInstance overloads store the instance in the static field fragment. The
 * context, chart layouts, bar dimensions and timer are static too, so every instance of this class
 * shares them.
 */
public class FragmentChannelRadar  extends Fragment{


    /**
     * The wide tab buttons select a band page. The *_line buttons under them show each band's
     * network count, which the end of getActualSSID sets.
     */
    private Button bu_24ghz_left;
	private Button bu_24ghz_left_line;
	private Button bu_5ghz_right;
	private Button bu_5ghz_right_line;
	/**
	 * Set by checkNetzstatus: true when Wi-Fi is enabled. It gates the refresh calls in
	 * onCreateView and MyCount.onFinish.
	 */
	private boolean wifi_ist_an = false;
	/**
	 * Set by checkNetzstatus: true only in the CONNECTED state. When false, getActualSSID and
	 * check_24GHz_and_5GHz_Channel skip reading the connection info and show the not-connected
	 * text.
	 */
	private boolean wifi_connect = false;
	private WifiManager my_wifiManager = null;
	/**
	 * Loop flag of the scan-wait loops. It becomes true once getScanResults returns a non-empty
	 * list.
	 */
	public boolean mScanResultIsAvailable = false;
	/**
	 * Channel of the connected access point, or -1 when not connected or when its frequency was
	 * not found in the scan.
	 */
	private int connected_channel = -1;
	/**
	 * One record per 2.4 GHz BSSID ever seen: ssid, BSSID, channel and last level, joined by the
	 * "§§§" separator. getActualSSID reads field 3 as the old level for the next animation and
	 * writes 0 there when the BSSID is missing from a scan.
	 */
	private ArrayList <String> wlans_complete_24ghz = new ArrayList<String>();
	/**
	 * BSSIDs that already have a bar, index-aligned with myImageViewArray and myTextViewArray. The
	 * shown code only adds entries, so a vanished network keeps its views at zero height.
	 */
	private ArrayList <String> wlans_drawn   	= new ArrayList <String>();
	private ArrayList <ImageView> myImageViewArray = new ArrayList <ImageView>();
	private ArrayList <TextView> myTextViewArray = new ArrayList <TextView>();
	/**
	 * 5 GHz record list in the same format as wlans_complete_24ghz. The next three lists mirror
	 * wlans_drawn and its view lists for drawOval5ghz.
	 */
	private ArrayList <String> wlans_complete_5ghz = new ArrayList<String>();
	private ArrayList <String> wlans_drawn_5ghz  = new ArrayList <String>();
	private ArrayList <ImageView> myImageViewArray_5ghz = new ArrayList <ImageView>();
	private ArrayList <TextView> myTextViewArray_5ghz = new ArrayList <TextView>();
	private TextView tv_radar_ssid  			= null;
	private TextView tv_radar_channel			= null;
	private TextView tv_radar_bssid				= null;
	private TextView tv_radar_ip				= null;
	private TextView tv_radar_wlan_count		= null;
	private TextView tv_radar_speed				= null;
	private boolean startanim = false;
	/**
	 * Holds the two chart pages. showNext moves from the 2.4 GHz page to the 5 GHz page and
	 * showPrevious moves back, so is_24ghz must stay in step with the page shown.
	 */
	private ViewFlipper my_flipper_24_and_5ghz	= null;
	private boolean   is_24ghz					= true;
	public String PREF_FILE_NAME = "preffile";


	private float scale = 1;
	/**
	 * Starts at 4, so the first MyCount.onFinish raises it to 5 and starts a scan at once. After
	 * that it is reset to 0, and a scan is started every fifth round.
	 */
	private int scan_counter = 4;


	/**
	 * Both branches hide the same three items, so this page shows none of them in any orientation
	 * or on any device type.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
			MenuItem item = menu.findItem(R.id.run_endless);
			item.setVisible(false);
			item = menu.findItem(R.id.check_internet);
			item.setVisible(false);
			item = menu.findItem(R.id.menu_settings);
			item.setVisible(false);
		
		}else {
			MenuItem item = menu.findItem(R.id.run_endless);
			item.setVisible(false);
			item = menu.findItem(R.id.check_internet);
			item.setVisible(false);
			item = menu.findItem(R.id.menu_settings);
			item.setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}



	/**
	 * Handles no item itself. Returning false lets the activity or other fragments process the
	 * selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return false;
	}


	@Override
	public void onDestroy() {
		// The timer is static and restarts itself in onFinish, so onPause, onStop and onDestroy
		// each cancel it to end the refresh loop.
		counter.cancel(); 
		super.onDestroy();
	}
	

	@Override
	public void onPause() { 
		counter.cancel();
		super.onPause(); 
	}
	

	@Override
	public void onResume() {

		// The WifiManager is fetched again from the static context before the timer may restart.
		// The timer only runs while setUserVisibleHint has marked the page visible, and cancelling
		// before starting keeps a single countdown running.
		my_wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		counter.cancel();
		if (FRAGMENT_IS_VISIBLE) {
			counter.start();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		counter.cancel();
		super.onStop();
	}


	/**
	 * Each call replaces the shared instance that getInstance returns with a new one.
	 */
	public static FragmentChannelRadar newInstance(int sectionNumber) {
		fragment = new FragmentChannelRadar();
		return fragment;
	}

	/**
	 * Returns the shared instance and creates it on first use. A later newInstance call replaces
	 * it.
	 */
	public static FragmentChannelRadar getInstance() {
		if (fragment == null) {
			fragment = new FragmentChannelRadar();
		}
		return fragment;
	}

	public static FragmentChannelRadar newInstance(String section_label) {
		fragment = new FragmentChannelRadar();
		return fragment;
	}




	private static final int DENSITY_MEDIUM = 160;
	/**
	 * Static so that the static helpers getPx and getDimension can reach resources. It is set in
	 * onCreateView and also serves as the monitor object of the scan-wait loops.
	 */
	private static Context context;
	static String TAG = "WifiOverview360";
	/**
	 * Mirrors the last setUserVisibleHint value. The draw methods and the timer start in onResume
	 * depend on it.
	 */
	public static boolean FRAGMENT_IS_VISIBLE = false;
	/**
	 * While true, every draw call treats its bar as new and grows it from zero. The layout
	 * listeners set it to false once the sizes are measured.
	 */
	private static boolean FIRST_ANIMATION = true;
	/**
	 * Length in milliseconds of one wait in the scan-wait loops.
	 */
	public static final int WAIT_FOR_SCAN_RESULT = 5000;
	/**
	 * Milliseconds after which the scan-wait loops give up. It is checked only before each wait.
	 */
	public static final int WIFI_SCAN_TIMEOUT = 20000;
	/**
	 * Shared refresh timer. onCreateView creates it with a 1500 ms run and 1000 ms ticks.
	 */
	public static MyCount counter = null;

	/**
	 * One fade-in animation object is shared by all labels that appear for the first time.
	 */
	private Animation animFadeIn;

	private static FrameLayout fl_channels;

	private static FrameLayout.LayoutParams textview_parms = null;
	private static FrameLayout.LayoutParams imageview_parms = null;
	/**
	 * 2.4 GHz chart geometry in pixels, filled by the layout listeners. kanalOffset is the step
	 * between channels, kanalBreite the bar width, abstand the height per 10 dB and maxHeight the
	 * bar height at full scale. The initial values of 1 hold until the first layout pass.
	 */
	private static int kanalHoehe    = 1;
	private static int abstand 	     = 1;
	private static int maxHeight     = 1;
	private static int kanalBreite   = 1;
	private static int kanalOffset   = 1;

	private static FrameLayout fl_channels_5Ghz;


	private static FrameLayout.LayoutParams textview_parms_5Ghz = null;
	private static FrameLayout.LayoutParams imageview_parms_5Ghz = null;
	/**
	 * Same geometry for the 5 GHz chart. Its channel step comes from a fixed dp width rather than
	 * from the measured width.
	 */
	private static int kanalHoehe_5Ghz    = 1;
	private static int abstand_5Ghz 	     = 1;
	private static int maxHeight_5Ghz     = 1;
	private static int kanalBreite_5Ghz   = 1;
	private static int kanalOffset_5Ghz   = 1;


	static FragmentChannelRadar fragment = null;

	private static SwipeRefreshLayout swipe_overview = null;


	/**
	 * Root view of the page, either inflated in onCreateView or taken from the activity on
	 * landscape tablets. The layout listeners look up the measured container in it.
	 */
	private static View rootViewRadar 	= null;


	public Configuration config;


	/**
	 * Called when the pager shows or hides this page. Showing it registers a layout listener that
	 * measures the chart and starts refreshing; hiding it only stops the timer. It relies on
	 * onCreateView having set fl_channels and rootViewRadar.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		FRAGMENT_IS_VISIBLE = isVisibleToUser;

		// Make sure that we are currently visible
		if (FRAGMENT_IS_VISIBLE) {
			fl_channels.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int[] height_sv = {0};
					int[] width = {0};
					LinearLayout ll_hoehe = (LinearLayout) rootViewRadar.findViewById(R.id.scrollview_flipper_radar);

					height_sv[0] = ll_hoehe.getHeight();
					width[0] = ll_hoehe.getWidth();
					// Example: a 720 px wide container gives kanalOffset 40 and kanalBreite 160.
					// Each bar then spans four channel steps, and channel 6 starts at 40*5 = 200
					// px.
					kanalOffset = width[0] / 18;
					kanalBreite = (kanalOffset * 4);
					kanalHoehe = height_sv[0];
					// Example at density 2 with a 600 px high container: getPx(20) is 40.5, so
					// abstand = (int)(559.5 / 8) = 69 px per 10 dB and maxHeight = 69*70/10 = 483
					// px, the height of a -30 dBm bar.
					abstand = (int) ((kanalHoehe - getPx(20)) / 8f);
					maxHeight = (abstand*70) / 10;

					textview_parms = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					textview_parms.gravity = Gravity.BOTTOM;

					// Example at density 2: getPx(1048) is 2096.5. Divided by 28 that gives
					// 74.875, and adding 0.5 before truncating gives 75 px per 5 GHz slot and a
					// 150 px bar.
					kanalOffset_5Ghz = (int) (getPx(1048)/28 + 0.5f);
					kanalBreite_5Ghz = (kanalOffset_5Ghz * 2);
					kanalHoehe_5Ghz = height_sv[0];
					abstand_5Ghz = (int) ((kanalHoehe_5Ghz - getPx(20)) / 8f);
					maxHeight_5Ghz = (abstand_5Ghz*70) / 10;

					textview_parms_5Ghz = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					textview_parms_5Ghz.gravity = Gravity.BOTTOM;

					// The sizes are valid from here on, so later draws animate between old and new
					// heights instead of growing every bar from zero.
					FIRST_ANIMATION = false;


					// Draws once right away with the new sizes, then restarts the timer for the
					// periodic refresh.
					getActualSSID();

					counter.cancel();
					counter.start();

					// A zero width means layout has not happened yet, so the listener stays
					// registered and runs again on the next layout pass.
					// removeOnGlobalLayoutListener exists from API 16; older versions use the
					// deprecated name.
					if (width[0] > 0) {
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
							fl_channels.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} 
						else {
							fl_channels.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}
			});
		}else {
			if (counter != null) {
				counter.cancel();
			}
		}
	}//setUserVisibleHint




	/**
	 * Scales the bar only vertically, anchored at its bottom edge (pivot Y at 1.0 of its own
	 * height), from startScale to endScale of its layout height. Fill-after keeps the bar at
	 * endScale, which is why the next draw passes the previous ratio as startScale.
	 */
	public void scaleView(View v, float startScale, float endScale){
		Animation anim = new ScaleAnimation(
				1f, 1f, // Start and end values for the X axis scaling
				startScale, endScale, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
		anim.setFillAfter(true); // Needed to keep the result of the animation
		anim.setDuration(750);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		v.startAnimation(anim);
	}//scaleView



	/**
	 * Moves the label by endY minus startY pixels over 750 ms and keeps it there. A negative endY
	 * moves it up.
	 */
	private void translateAnim( TextView v,float startY,float endY){

		Animation anim = new TranslateAnimation(0, 0, startY,endY);
		anim.setFillAfter(true);
		anim.setDuration(750);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());


		v.startAnimation(anim);
	}

	/**
	 * Moves a label and fades it out at the same time; AnimationSet(false) lets each child keep
	 * its own interpolator. When the set ends, the label is made invisible and stays hidden until
	 * a draw call sets it visible again.
	 */
	private void translateAndFadeOutAnim (final TextView view, float startY,float endY){
		AnimationSet mAnimationSet = new AnimationSet(false);


		//***** Item entgleiten lassen *****
		Animation anim = new TranslateAnimation(0,0, startY,endY);//(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) 
		anim.setFillAfter(true);
		anim.setDuration(750);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		//***** Item ausblenden lassen *****
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_out2);


		mAnimationSet.addAnimation(anim);
		mAnimationSet.addAnimation(fadeOutAnimation);



		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				view.setVisibility(View.INVISIBLE);
			}
		});


		view.startAnimation(mAnimationSet);
	}

	/**
	 * Restarts a bouncing scale animation on an image button. clearAnimation first stops any run
	 * still in progress.
	 */
	private void startAmimTranslateZoomImageButton( ImageButton bu01) {
		Animation anim_star_01 = AnimationUtils.loadAnimation(context, R.anim.scale_ak2);
		anim_star_01.setInterpolator(new BounceInterpolator());
		anim_star_01.setDuration(1000);
		anim_star_01.reset();


		bu01.clearAnimation();
		bu01.startAnimation(anim_star_01);
	}



	/**
	 * Static variant of the measuring listener in setUserVisibleHint. It fills the same static
	 * sizes but neither draws nor starts the timer, and it removes itself once the width is
	 * non-zero.
	 */
	public static void getDimension() {
		fl_channels.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] height_sv = {0};
				int[] width = {0};
				LinearLayout sv_hoehe = (LinearLayout) rootViewRadar.findViewById(R.id.scrollview_flipper_radar);

				height_sv[0] = sv_hoehe.getHeight();
				width[0] = sv_hoehe.getWidth();
				kanalOffset = width[0] / 18;
				kanalBreite = (kanalOffset * 4);
				kanalHoehe = height_sv[0];

				abstand = (int) ((kanalHoehe - getPx(20)) / 8f);
				abstand = (kanalHoehe - 20) / 8;
				maxHeight = (abstand*70) / 10;

				textview_parms = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				textview_parms.gravity = Gravity.BOTTOM;

				kanalOffset_5Ghz = (int) (getPx(1048)/28 + 0.5f);
				kanalBreite_5Ghz = (kanalOffset_5Ghz * 2);
				kanalHoehe_5Ghz = height_sv[0];
				abstand_5Ghz = (int) ((kanalHoehe_5Ghz - getPx(20)) / 8f);
				maxHeight_5Ghz = (abstand_5Ghz*70) / 10;

				textview_parms_5Ghz = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				textview_parms_5Ghz.gravity = Gravity.BOTTOM;

				FIRST_ANIMATION = false;

				if (width[0] > 0) {
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						fl_channels.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} 
					else {
						fl_channels.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}



	/**
	 * Maps a centre frequency in MHz to its channel number by exact match. -1 and any frequency
	 * not listed give -1. Example: 2437 gives 6 and 5180 gives 36. Callers put results under 15 on
	 * the 2.4 GHz chart.
	 */
	private int getWifichannel(int frequenz) {

		int channel_temp = -1;

		if		(frequenz == -1)	      {channel_temp = -1;}
		else if (frequenz == 2412)	      {channel_temp = 1;}
		else if (frequenz == 2417)	      {channel_temp = 2;}
		else if (frequenz == 2422)	      {channel_temp = 3;}
		else if (frequenz == 2427)	      {channel_temp = 4;}
		else if (frequenz == 2432)	      {channel_temp = 5;}
		else if (frequenz == 2437)	      {channel_temp = 6;}
		else if (frequenz == 2442)	      {channel_temp = 7;}
		else if (frequenz == 2447)	      {channel_temp = 8;}
		else if (frequenz == 2452)	      {channel_temp = 9;}
		else if (frequenz == 2457)        {channel_temp = 10;}
		else if (frequenz == 2462)	      {channel_temp = 11;}
		else if (frequenz == 2467)	      {channel_temp = 12;}
		else if (frequenz == 2472)	      {channel_temp = 13;}
		else if (frequenz == 2484)	      {channel_temp = 14;}

//		5 GHz

		else if (frequenz == 5035)	      {channel_temp = 7;}
		else if (frequenz == 5040)	      {channel_temp = 8;}
		else if (frequenz == 5045)	      {channel_temp = 9;}

		else if (frequenz == 5055)	      {channel_temp = 11;}
		else if (frequenz == 5060)        {channel_temp = 12;}
				
		else if (frequenz == 5080)	      {channel_temp = 16;}
		else if (frequenz == 5170)	      {channel_temp = 34;}
		else if (frequenz == 5180)	      {channel_temp = 36;}
		else if (frequenz == 5190)	      {channel_temp = 38;}
		else if (frequenz == 5200)	      {channel_temp = 40;}
		else if (frequenz == 5210)	      {channel_temp = 42;}
		else if (frequenz == 5220)	      {channel_temp = 44;}
		else if (frequenz == 5230)        {channel_temp = 46;}
		else if (frequenz == 5240)	      {channel_temp = 48;}
		else if (frequenz == 5260)	      {channel_temp = 52;}
		else if (frequenz == 5280)	      {channel_temp = 56;}
		else if (frequenz == 5300)	      {channel_temp = 60;}
		else if (frequenz == 5320)        {channel_temp = 64;}
		else if (frequenz == 5500)	      {channel_temp = 100;}
		else if (frequenz == 5520)	      {channel_temp = 104;}
		else if (frequenz == 5540)	      {channel_temp = 108;}
		else if (frequenz == 5560)	      {channel_temp = 112;}
		else if (frequenz == 5580)	      {channel_temp = 116;}
		else if (frequenz == 5600)	      {channel_temp = 120;}
		else if (frequenz == 5620)	      {channel_temp = 124;}
		else if (frequenz == 5640)	      {channel_temp = 128;}
		else if (frequenz == 5660)	      {channel_temp = 132;}
		else if (frequenz == 5680)	      {channel_temp = 136;}
		else if (frequenz == 5700)                       {channel_temp = 140;}
		else if (frequenz == 5735)                       {channel_temp = 147;}
		else if (frequenz == 5745)                       {channel_temp = 149;}
		else if (frequenz == 5755)                       {channel_temp = 151;}
		else if (frequenz == 5765)                       {channel_temp = 153;}
		else if (frequenz == 5775)                       {channel_temp = 155;}
		else if (frequenz == 5785)                       {channel_temp = 157;}
		else if (frequenz == 5795)                       {channel_temp = 159;}
		else if (frequenz == 5805)                       {channel_temp = 161;}
		else if (frequenz == 5815)	                  {channel_temp = 163;}
		else if (frequenz == 5825)	                  {channel_temp = 165;}
		else if (frequenz == 5835)                       {channel_temp = 167;}
		else if (frequenz == 5855)                       {channel_temp = 171;}

//		4.9 GHz

		else if (frequenz == 4915)                       {channel_temp = 183;}
		else if (frequenz == 4920)                       {channel_temp = 184;}
		else if (frequenz == 4925)                       {channel_temp = 185;}
		else if (frequenz == 4935)                       {channel_temp = 187;}
		else if (frequenz == 4940)                       {channel_temp = 188;}
		else if (frequenz == 4945)                       {channel_temp = 189;}
		else if (frequenz == 4960)                       {channel_temp = 192;}
		else if (frequenz == 4980)                       {channel_temp = 196;}
		return channel_temp;


	}//getWifichannel

	/**
	 * Returns the bar colour code for a network. It gives 1 when the SSID matches a saved network,
	 * 4 when it also equals the connected SSID, 2 when the network is not saved and its scan
	 * entry's capabilities are exactly "[ESS]", and 0 otherwise. Code 3 is chosen by the caller
	 * for the connected BSSID. Saved networks are checked first, so a saved open network gets 1 or
	 * 4.
	 */
	private int whichWLanKnown(String SSID, String BSSID, String connected_SSID, String connected_BSSID) {
		int wlanknown = 0;
		List<WifiConfiguration> known_wlanList = my_wifiManager.getConfiguredNetworks();		
		if (known_wlanList == null) {
			wlanknown = 0;
		}else {
			for (int n=0; n < known_wlanList.size(); n++) {
				WifiConfiguration my_wc = known_wlanList.get(n);
				String ssid =  my_wc.SSID;
				if (ssid == null) {continue;}
				// Saved SSIDs are compared without their first and last characters, which are the
				// surrounding double quotes, so a saved name in quotes matches the bare scan name.
				String str_myssid = ssid.substring(1, ssid.length() - 1);
				
				if (SSID.equals(str_myssid)) {
					// Every access point whose SSID equals the connected SSID gets 4, not only the
					// connected BSSID.
					if (SSID.equals(connected_SSID)) {
						wlanknown = 4;
					}else {
						wlanknown = 1;
					}
					return wlanknown;
				}
			}//for
			
			List<ScanResult> wifiList = my_wifiManager.getScanResults();
			
			if (wifiList == null) {
				wlanknown = 0;
			} else {
				
				try {
				    wifiList.size();
				} catch (NullPointerException nullPointer) {
				    return wlanknown;
				}
				
				for (ScanResult result : wifiList) {
					// The capabilities string must equal [ESS] exactly. Any added flag, such as a
					// security tag, leaves the code at 0.
					if (result.BSSID.equals(BSSID) & result.capabilities.equals("[ESS]")) {
						// capabilities only [ESS]: open network
						wlanknown = 2;
						return wlanknown;
					}
				}//for
			}//result
		}//known_wlanList
		

		return wlanknown;
	}

	/**
	 * One refresh. It updates the connection status, makes sure scan results exist, updates the
	 * per-band records, draws or animates every bar, and writes the counts, channel and IP. It is
	 * called from the layout listener, onCreateView and each MyCount round.
	 */
	private void getActualSSID() {
		String my_SSID = null;
		String my_BSSID = null;

		int connected_wlan_frequency = -1;
		connected_channel = -1;

		WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

		// Must run before the wifi_connect checks below, because they read the flag it sets.
		checkNetzstatus();

		if (wifi_connect) {
			// get the current information of the connected access
			// point
			my_SSID = wifiInfo.getSSID();	    	
			my_BSSID = wifiInfo.getBSSID();

			if (my_SSID != null && my_SSID.contains("\"")) {
				// WifiInfo.getSSID returns the name in double quotes when it is valid UTF-8. All
				// quotes are removed so it can be compared with ScanResult.SSID.
				my_SSID = my_SSID.replaceAll("\"", "");
			}

			//Wifi Verbindungsgeschwindigkeit
			int speed = wifiInfo.getLinkSpeed();
			// getLinkSpeed is in Mbps, so the speed is shown as it is.
			tv_radar_speed.setText(speed + " Mbps");
		}

		List<ScanResult> netList = null;

		// Only a null list starts a new scan; an empty list is used as it is.
		netList = my_wifiManager.getScanResults();
		if (netList == null ) {
			// rescan and wait for result
			my_wifiManager.startScan();
			mScanResultIsAvailable = false;
			long startTime = System.currentTimeMillis();

			// Blocks the calling thread in waits of up to 5 s each until the scan list is
			// non-empty. The 20 s limit is only checked at the top of each round, so the wait can
			// last about 25 s before returning without drawing. On the main thread nothing
			// notifies and a wait would freeze the page, so it returns at once, and the timer
			// tries again.
			while (mScanResultIsAvailable == false) {
				if ((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT || Looper.myLooper() == Looper.getMainLooper()) {
					//Error: Scan timeout
					return;
				}
				synchronized (context) {
					try {
						context.wait(WAIT_FOR_SCAN_RESULT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					
					if (my_wifiManager.getScanResults() != null) {
						if (my_wifiManager.getScanResults().size() > 0) {
							mScanResultIsAvailable = true;
						}
					}
						
				}
			}
		}


		// Read again because the wait loop may have filled the list.
		netList = my_wifiManager.getScanResults();
		
		int wifiList_size_24_ghz = 0;
		int wifiList_size_5_ghz  = 0;
		String connected_SSID  = null;
		String connected_BSSID = null;
		int    connected_CHANNEL = 0;
		int    connected_dbm = 0;
		
		// Two empty lists mean the first fill, where every result is drawn from old level 0 and
		// recorded. Otherwise the records are updated in place and only new BSSIDs are appended.
		if (wlans_complete_24ghz.size() < 1 && wlans_complete_5ghz.size() < 1) {
			for(int i=0;i<netList.size();i++) {
				ScanResult sr = netList.get(i);
				int channel_temp = getWifichannel(sr.frequency);
				// Results under channel 15 go to the 2.4 GHz chart and list, all others to the 5
				// GHz ones.
				if (channel_temp < 15) {
					//	 Draw Wlan-Items
					wifiList_size_24_ghz++;
				
					String ssid_temp=null;
					// The connected AP is only recorded in this branch. Its bar is drawn with code
					// 3 by the call below, once, in the pass over its own result.
					if (my_BSSID != null && sr.BSSID.equals(my_BSSID)) {
						// Hidden networks have an empty SSID and are labelled with the no-name
						// string. The same label is stored in the record.
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}
						
						//connected wlan
											
						connected_SSID = ssid_temp;
						connected_BSSID = sr.BSSID;
						connected_CHANNEL = channel_temp;							
						connected_dbm = sr.level;
						// The record keeps the raw level, so the next refresh animates from this
						// value.
						wlans_complete_24ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
						
					} else {//sr.BSSID != my_BSSID
												
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}	
						// drawOval24ghz turns old level 0 into -100, so a new bar grows from zero
						// height.
						drawOval24ghz(ssid_temp, sr.BSSID, sr.level, 0, channel_temp, my_BSSID,   whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
						wlans_complete_24ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
					}										
					
					if (connected_SSID != null && sr.BSSID.equals(connected_BSSID)) {
						drawOval24ghz(connected_SSID, connected_BSSID, connected_dbm, 0, connected_CHANNEL, my_BSSID, 3);						
					} //if
					

				}else { //only 5 GHz
					wifiList_size_5_ghz++;
					String ssid_temp=null;
					if (my_BSSID != null && sr.BSSID.equals(my_BSSID)) {
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}
						//connected wlan

						connected_SSID = ssid_temp;
						connected_BSSID = sr.BSSID;
						connected_CHANNEL = channel_temp;							
						connected_dbm = sr.level;
						wlans_complete_5ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);

					}else { //new wlan
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}						

						drawOval5ghz(ssid_temp, sr.BSSID, sr.level, 0, channel_temp, my_BSSID,  whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
						wlans_complete_5ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);										
					}

					if (connected_SSID != null && sr.BSSID.equals(connected_BSSID)) {
						drawOval5ghz(connected_SSID, connected_BSSID, connected_dbm, 0, connected_CHANNEL, my_BSSID, 3);						
					}
				}//5 ghz
			}//for
		} else { //update existing paths
			// Update pass: each stored record is looked up in the scan by BSSID. Found records are
			// redrawn from the stored level to the new one; missing ones are drawn toward zero and
			// their stored level is set to 0.
			connected_SSID = null;
			// Stored level of the connected access point. After the loop it is the start height of
			// its green bar.
			int oldLevel2 = 0;
			for (int i = 0; i < wlans_complete_24ghz.size(); i++) {
				boolean found = false;
				int oldlevel;
				String [] tmp = wlans_complete_24ghz.get(i).split("§§§");
				String ssid_temp=null;

				// Only 2.4 GHz results are compared here, and the first result with the record's
				// BSSID ends the search.
				for(int j = 0 ; j < netList.size(); j++) {
					ScanResult sr = netList.get(j);
					int channel_temp = getWifichannel(sr.frequency);

					if (channel_temp < 15) {
						//middle path
						if (my_BSSID != null && tmp[1].equals(sr.BSSID)   &   my_BSSID.equals(sr.BSSID)) {                            
							found = true;
							connected_wlan_frequency = sr.frequency;
							// The BSSID text is set only in the update passes, so it first changes
							// on the refresh after the first fill.
							tv_radar_bssid.setText(sr.BSSID + "");

							if (sr.SSID.length() < 1) {
								ssid_temp = context.getString(R.string.str_no_name);
							}else {
								ssid_temp = sr.SSID;
							}

							connected_SSID = ssid_temp;
							connected_BSSID = sr.BSSID;
							connected_CHANNEL = channel_temp;
							connected_dbm = sr.level;
							
							oldlevel = Integer.valueOf(tmp[3]);
							oldLevel2 = oldlevel;
							
							
							// The connected record keeps the new level, so the next refresh
							// animates its bar from here.
							wlans_complete_24ghz.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);

							break; 
						} else if (tmp[1].equals(sr.BSSID)) {
							found = true;
							
							oldlevel = Integer.valueOf(tmp[3]);

							if (sr.SSID.length() < 1) {
								ssid_temp = context.getString(R.string.str_no_name);
							}else {
								ssid_temp = sr.SSID;
							}

							drawOval24ghz(ssid_temp, sr.BSSID, sr.level, oldlevel, channel_temp, my_BSSID,   whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
							wlans_complete_24ghz.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
							break;
						}						
					}						
				}//for

				// Example: a BSSID stored at -70 that is missing is drawn with dbm 0, which
				// becomes -100, so its bar shrinks to zero and its label fades out. The record
				// then holds 0, so the next miss animates from zero to zero.
				if (!found) {
					oldlevel = Integer.valueOf(tmp[3]);
					int channel = Integer.valueOf(tmp[2]);
					
					drawOval24ghz(tmp[0], tmp[1], 0, oldlevel, channel, my_BSSID,  whichWLanKnown(tmp[0], tmp[1], my_SSID, my_BSSID));
					wlans_complete_24ghz.set(i, tmp[0] + "§§§" + tmp[1] + "§§§" + channel + "§§§" + 0);
				}								


			}
			// Drawn once after the loop, from the level kept in oldLevel2 to the current level.
			if (connected_SSID != null) {
				drawOval24ghz(connected_SSID, connected_BSSID, connected_dbm, oldLevel2, connected_CHANNEL, my_BSSID, 3);	
			}
			// Cleared so that the 5 GHz pass draws a connected bar only if it finds the connected
			// BSSID among the 5 GHz records.
			connected_SSID = null;
			
			// 5 GHz pass: the same lookup as above, skipping results below channel 15.
			for (int i = 0; i < wlans_complete_5ghz.size(); i++) {
				boolean found = false;
				int oldlevel;
				String [] tmp = wlans_complete_5ghz.get(i).split("§§§");
				String ssid_temp=null;

				for (int j = 0; j < netList.size(); j++) {
					ScanResult sr = netList.get(j);
					int channel_temp = getWifichannel(sr.frequency);

					if (channel_temp < 15) {
						continue;
					}

					//Draw Wlan-Items 5 GHz
					if (my_BSSID != null && tmp[1].equals(sr.BSSID)   &   my_BSSID.equals(sr.BSSID)) {                            
						found = true;
						connected_wlan_frequency = sr.frequency;
						tv_radar_bssid.setText(sr.BSSID + "");

						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}

						connected_SSID = ssid_temp;
						connected_BSSID = sr.BSSID;
						connected_CHANNEL = channel_temp;
						connected_dbm = sr.level;
						oldlevel = Integer.valueOf(tmp[3]);
						oldLevel2 = oldlevel;
												
						wlans_complete_5ghz.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);

						break; 
					} else if (tmp[1].equals(sr.BSSID)) {
						found = true;

						oldlevel = Integer.valueOf(tmp[3]);

						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}

						drawOval5ghz(ssid_temp, sr.BSSID, sr.level, oldlevel, channel_temp, my_BSSID,  whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
						wlans_complete_5ghz.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
						break;
					}						

				}//for

				if (!found) {
					oldlevel = Integer.valueOf(tmp[3]);
					int channel = Integer.valueOf(tmp[2]);
					
					// As on 2.4 GHz, the bar is drawn toward zero and the record is stored with
					// level 0.
					drawOval5ghz(tmp[0], tmp[1], 0, oldlevel, channel, my_BSSID,  whichWLanKnown(tmp[0], tmp[1], my_SSID, my_BSSID));
					wlans_complete_5ghz.set(i, tmp[0] + "§§§" + tmp[1] + "§§§" + channel + "§§§" + 0);
				}								


			}
			if (connected_SSID != null) {
				drawOval5ghz(connected_SSID, connected_BSSID, connected_dbm, oldLevel2, connected_CHANNEL, my_BSSID, 3);
			}

			//neue WLAN-Elemente einfügen
			
			for(int j = 0 ; j < netList.size(); j++) {				
				// Appends BSSIDs seen for the first time in this scan. They are drawn from old
				// level 0, so they grow from zero. Every result of the scan is counted here, once.
				ScanResult sr = netList.get(j);
				boolean found = false;

				// The channel decides which record list is searched, with the same under-15 rule
				// as the passes above.
				int channel_temp = getWifichannel(sr.frequency);
				if (channel_temp < 15) {
					wifiList_size_24_ghz++;

					for(int i = 0 ; i < wlans_complete_24ghz.size(); i++) {
						String [] tmp = wlans_complete_24ghz.get(i).split("§§§");

						// Matching uses the BSSID only. The update pass above has already
						// rewritten the SSID, channel and level of matched records.
						if (tmp[1].equals(sr.BSSID)) {
							found = true;
							break;
						}
					}
					if (!found) {						
						String ssid_temp=null;
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}
						drawOval24ghz(ssid_temp, sr.BSSID, sr.level, 0, channel_temp, my_BSSID,  whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
						wlans_complete_24ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
																		
					}
				} else {
					wifiList_size_5_ghz++;

					for(int i = 0 ; i < wlans_complete_5ghz.size(); i++) {
						String [] tmp = wlans_complete_5ghz.get(i).split("§§§");

						if (tmp[1].equals(sr.BSSID)) {
							found = true;
							break;
						}
					}
					if (!found) {						
						String ssid_temp=null;
						if (sr.SSID.length() < 1) {
							ssid_temp = context.getString(R.string.str_no_name);
						}else {
							ssid_temp = sr.SSID;
						}
						drawOval5ghz(ssid_temp, sr.BSSID, sr.level, 0, channel_temp, my_BSSID,  whichWLanKnown(ssid_temp, sr.BSSID, my_SSID, my_BSSID));
						wlans_complete_5ghz.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + channel_temp + "§§§" + sr.level);
					}
				}				
			}//if neue elemente

		}

		// Shown as 2.4 GHz count / 5 GHz count, for example "7 / 3". Both counts include every
		// result of this scan, hidden networks too.
		tv_radar_wlan_count.setText(wifiList_size_24_ghz + " / " + wifiList_size_5_ghz);
		bu_24ghz_left_line.setText("" + wifiList_size_24_ghz);
		bu_5ghz_right_line.setText("" + wifiList_size_5_ghz);


		if (wifi_connect) {

			// connected_wlan_frequency is set only when the update pass finds the connected BSSID.
			// Otherwise getWifichannel(-1) returns -1 and "-" is shown.
			connected_channel = getWifichannel(connected_wlan_frequency);

			tv_radar_ssid.setText(my_SSID + "");
			if (connected_channel == -1) {
				tv_radar_channel.setText("-");
			}else {
				tv_radar_channel.setText(connected_channel + "");
			}



		}else {
			tv_radar_ssid.setText(context.getString(R.string.str_not_connected));
			tv_radar_channel.setText("-");
			tv_radar_bssid.setText("-");
			connected_channel = -1;
		}
		if (wifi_connect) {
			// The IP is read from DHCP info and is only written while connected.
			setzeIP();		
		}

	}//getActualSSID


	/**
	 * Reads whether Wi-Fi is on and the detailed state of the Wi-Fi network, shows a matching
	 * status text in the SSID field, and sets wifi_ist_an and wifi_connect. Only CONNECTED sets
	 * wifi_connect; every other state clears it. With Wi-Fi off, the detail fields are reset to
	 * "-".
	 */
	public void checkNetzstatus() {
		if (my_wifiManager.isWifiEnabled()) {
			wifi_ist_an = true;
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   

			NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();


			// The channel is reset here, and the caller fills it in again once the connected
			// frequency is known.
			tv_radar_channel.setText("-");
			if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {

				WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

				String aktuellerSSID = wifiInfo.getSSID();

				if (aktuellerSSID != null && aktuellerSSID.contains("\"")) {
					aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
				}

				tv_radar_ssid.setText(aktuellerSSID + "");
				

				wifi_connect = true;
			} else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
				tv_radar_ssid.setText(context.getString(R.string.str_ip_traffic_not_available));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
				tv_radar_ssid.setText(context.getString(R.string.str_performing_authentication));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
				wifi_connect = false;
				tv_radar_ssid.setText(context.getString(R.string.str_attempt_to_connect_failed));
			} else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
				tv_radar_ssid.setText(context.getString(R.string.str_ready_to_start_setup));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
				tv_radar_ssid.setText( context.getString(R.string.str_awaiting_ip_from_dhcp_server));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
				tv_radar_ssid.setText(context.getString(R.string.str_ip_traffic_is_suspended));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
				tv_radar_ssid.setText(context.getString(R.string.str_scanning_net));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
				tv_radar_ssid.setText(context.getString(R.string.str_currently_setting_up));
				wifi_connect = false;
			} else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
				tv_radar_ssid.setText(context.getString(R.string.str_disconnecting));
				wifi_connect = false;
			} else {
				wifi_connect = false;
				tv_radar_ssid.setText(context.getString(R.string.str_unknown));
			}
		} else {
			wifi_ist_an = false;
			tv_radar_ssid.setText(context.getString(R.string.str_wifi_is_off));
			tv_radar_channel.setText("-");
			tv_radar_ip.setText("-");
			tv_radar_wlan_count.setText("-");
			tv_radar_speed.setText("-");
		}
	}

	/**
	 * Prints the lowest byte first, which is how DhcpInfo stores the first octet. Example:
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int address) {
		return ( address & 0xFF)+ "." + 
		((address >> 8 ) & 0xFF) + "." +
		((address >> 16 ) & 0xFF) + "." +
		(( address >> 24 ) & 0xFF ) ;
	}



	/**
	 * Shows the address assigned by DHCP. getActualSSID calls it only while connected.
	 */
	private void setzeIP() {

		DhcpInfo my_dhcpInfo = my_wifiManager.getDhcpInfo();

		tv_radar_ip.setText(intToIp(my_dhcpInfo.ipAddress) + "");
	}


	/**
	 * Slide animations for the flipper. A value of 1.0 relative to the parent is one parent width,
	 * so the page enters from or leaves toward that side within 600 ms.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,	+1.0f, Animation.RELATIVE_TO_PARENT,	 0.0f,
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 0.0f
				);
		inFromRight.setDuration(600);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 -1.0f,
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 0.0f
				);
		outtoLeft.setDuration(600);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Counterparts used when going back to the 2.4 GHz page: enter from the left, leave to the
	 * right.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,	-1.0f, Animation.RELATIVE_TO_PARENT,	 0.0f,
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 0.0f
				);
		inFromLeft.setDuration(600);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 +1.0f,
				Animation.RELATIVE_TO_PARENT,	 0.0f, Animation.RELATIVE_TO_PARENT,	 0.0f
				);
		outtoRight.setDuration(600);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}






	/**
	 * Finds the connected access point's channel in the scan list and selects the band tab that
	 * holds it, flipping to the 5 GHz page when the channel is 15 or above. It draws no bars.
	 * onCreateView calls it once, after checkNetzstatus has set wifi_connect and before
	 * getActualSSID.
	 */
	private void check_24GHz_and_5GHz_Channel(){
		

		String my_SSID = null;
		String my_BSSID = null;

		int connected_wlan_frequency = -1;
		connected_channel = -1;

		WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

		if (wifi_connect) {
			// get the current information of the connected access
			// point
			my_SSID = wifiInfo.getSSID();	    	
			my_BSSID = wifiInfo.getBSSID();

			if (my_SSID != null && my_SSID.contains("\"")) {
				my_SSID = my_SSID.replaceAll("\"", "");
			}
		}

		List<ScanResult> netList = null;

		netList = my_wifiManager.getScanResults();

		// Same wait as in getActualSSID. On the main thread the loop returns before waiting, so
		// the tabs stay unchanged.
		if (netList == null ) {
			// rescan and wait for result
			my_wifiManager.startScan();
			mScanResultIsAvailable = false;
			long startTime = System.currentTimeMillis();

			while (mScanResultIsAvailable == false) {
				if ((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT || Looper.myLooper() == Looper.getMainLooper()) {
					//Error: Scan timeout
					return;
				}
				synchronized (context) {
					try {
						context.wait(WAIT_FOR_SCAN_RESULT);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (my_wifiManager.getScanResults() != null) {
						if (my_wifiManager.getScanResults().size() > 0) {
							mScanResultIsAvailable = true;
						}
					}

				}
			}
		}

		// Read again because the wait loop may have filled the list.
		netList = my_wifiManager.getScanResults();

		if(wifi_connect) {
			int net_size = netList.size();

			// The last result with the connected BSSID wins. If none matches, the frequency stays
			// -1 and the channel shows "-".
			for(int i=0;i<net_size;i++) {
				ScanResult sr = netList.get(i);
				if (my_BSSID != null && sr.BSSID != null && my_BSSID.equals(sr.BSSID)) {
					connected_wlan_frequency = sr.frequency;
				}
			}
		}

		if (wifi_connect) {

			connected_channel = getWifichannel(connected_wlan_frequency);			

			tv_radar_ssid.setText(my_SSID + "");
			if (connected_channel == -1) {
				tv_radar_channel.setText("-");
			}else {
				tv_radar_channel.setText(connected_channel + "");
			}
			TextView tv_channelnr = (TextView) rootViewRadar.findViewById(R.id.text_radar_channel);
			if (connected_channel == -1) {
				tv_channelnr.setText("-");
			}else {				
				tv_channelnr.setText(connected_channel + "");
			}


			// Only the 5 GHz case flips the page. The 2.4 GHz case restyles the tabs and leaves
			// the page as it is.
			if (connected_channel < 15) {

				is_24ghz = true;

				bu_24ghz_left.setBackgroundResource(R.drawable.button_back_blue_right);
				bu_24ghz_left.setTextColor(ContextCompat.getColor(context,R.color.dark_blue));
				bu_24ghz_left_line.setBackgroundResource(R.drawable.button_blue_line);
				bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context,R.color.light_blue));

				bu_5ghz_right.setBackgroundResource(R.drawable.button_back_dark_left);
				bu_5ghz_right.setTextColor(ContextCompat.getColor(context,R.color.light_blue6));
				bu_5ghz_right_line.setBackgroundResource(R.drawable.button_grey_line);
				bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context,R.color.light_blue6));

			} else{

				is_24ghz = false;

				bu_24ghz_left.setBackgroundResource(R.drawable.button_back_dark_left);
				bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
				bu_24ghz_left_line.setBackgroundResource(R.drawable.button_grey_line);
				bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));

				bu_5ghz_right.setBackgroundResource(R.drawable.button_back_blue_right);
				bu_5ghz_right.setTextColor(ContextCompat.getColor(context,R.color.dark_blue));
				bu_5ghz_right_line.setBackgroundResource(R.drawable.button_blue_line);
				bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context,R.color.light_blue));

				// Slides the 5 GHz page in from the right, the same animation the tab buttons use.
				my_flipper_24_and_5ghz.setInAnimation(inFromRightAnimation());
				my_flipper_24_and_5ghz.setOutAnimation(outToLeftAnimation());

				my_flipper_24_and_5ghz.showNext();
			}
		}else {

			tv_radar_ssid.setText(context.getString(R.string.str_not_connected));
			tv_radar_channel.setText("-");
			connected_channel = -1;
		}		
	}






	// position of a 5 GHz channel on the radar scale
	private int channel5GhzOffsetMultiplikator(int channel_temp) {

		// Slots run from 1 to 8 for channels 36 to 64, 10 to 20 for 100 to 140, and 22 to 26 for
		// 149 to 165, leaving one empty slot between groups. Any other channel, such as 38 or 151,
		// falls back to slot 1. Example: channel 100 is slot 10, so its bar starts 9 offsets in.
		int return_offset = 1;
		switch (channel_temp) {
		case 36 : return_offset = 1 ;  break;
		case 40 : return_offset = 2 ;  break;
		case 44 : return_offset = 3 ;  break;
		case 48 : return_offset = 4 ;  break;
		case 52 : return_offset = 5 ;  break;
		case 56 : return_offset = 6 ;  break;
		case 60 : return_offset = 7 ;  break;
		case 64 : return_offset = 8 ;  break;
		case 100 : return_offset = 10;  break;
		case 104 : return_offset = 11;  break;
		case 108 : return_offset = 12;  break;
		case 112 : return_offset = 13;  break;
		case 116 : return_offset = 14;  break;
		case 120 : return_offset = 15;  break;
		case 124 : return_offset = 16;  break;
		case 128 : return_offset = 17;  break;
		case 132 : return_offset = 18;  break;
		case 136 : return_offset = 19;  break;
		case 140 : return_offset = 20;  break;
		case 149 : return_offset = 22;  break;
		case 153 : return_offset = 23;  break;
		case 157 : return_offset = 24;  break;
		case 161 : return_offset = 25;  break;
		case 165 : return_offset = 26;  break;
		}
		return return_offset;
	}



	/**
	 * Converts dp to pixels using the display density and adds 0.5, so a later (int) cast rounds
	 * to the nearest pixel. Example at density 2: getPx(20) is 40.5, which casts to 40.
	 */
	private static float getPx(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (float)((dp * scale) + 0.5);
	}
	/**
	 * Inverse of getPx: pixels divided by density, rounded to a whole number but returned as a
	 * float. Example at density 3: 100 px gives 33.
	 */
	private float getDp(float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) ((px / scale) + 0.5);

	}

	/**
	 * Estimates the screen diagonal in inches from whole-inch width and height, since integer
	 * division by dpi truncates, and compares it with 8.4. Example: 1600 x 2560 px at 320 dpi
	 * gives 5 and 8 inches, a diagonal of about 9.43, so the result is true.
	 */
	private boolean isTabletDevice10Zoll() {

		// Reads the metrics through the activity's static myActivity, so that activity must
		// already exist.
		Display display = WiFiScannerActivity.myActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		int dens=displayMetrics.densityDpi;
		int width=displayMetrics.widthPixels/dens;
		int height=displayMetrics.heightPixels/dens;

		return Math.sqrt(width*width+height*height) >= 8.4;

	}

	/**
	 * Uses scaledDensity, which includes the user's font scale, and rounds to the nearest pixel.
	 * Example: 12 at 2.0 gives 24.
	 */
	private int px(float dips){
		float px = dips*context.getResources().getDisplayMetrics().scaledDensity;
		return Math.round(px);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);


		// On a landscape tablet the view comes from the activity and the context from
		// FragmentChannelChecker instead of inflating. The static context must be set before any
		// helper that reads it, such as getPx, runs.
		if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {

			rootViewRadar  = WiFiScannerActivity.rootViewChannelRadar;
			context = FragmentChannelChecker.context;

		} else {
			rootViewRadar = inflater.inflate(R.layout.main_show_radar, container, false);
			context = container.getContext();
		}


		// Loaded with the context chosen above and shared by all new labels.
		animFadeIn = AnimationUtils.loadAnimation(context ,R.anim.fade_in);
		// Needed for onCreateOptionsMenu to be called, which hides the menu items.
		setHasOptionsMenu(true); 
		tv_radar_ssid        		= (TextView) rootViewRadar.findViewById(R.id.text_radar_ssid);
		tv_radar_channel      		= (TextView) rootViewRadar.findViewById(R.id.text_radar_channel);
		tv_radar_bssid        		= (TextView) rootViewRadar.findViewById(R.id.text_radar_bssid);
		tv_radar_ip            		= (TextView) rootViewRadar.findViewById(R.id.text_radar_ip);
		tv_radar_wlan_count       	= (TextView) rootViewRadar.findViewById(R.id.text_radar_wlan_count);
		tv_radar_speed              = (TextView) rootViewRadar.findViewById(R.id.text_radar_speed);

		bu_24ghz_left_line  = (Button) rootViewRadar.findViewById(R.id.button_switch_left_line_channel_radar);
		bu_5ghz_right_line  = (Button) rootViewRadar.findViewById(R.id.button_switch_right_line_channel_radar);
		bu_24ghz_left       = (Button) rootViewRadar.findViewById(R.id.button_switch_left_channel_radar);
		bu_5ghz_right       = (Button) rootViewRadar.findViewById(R.id.button_switch_right_channel_radar);

		my_flipper_24_and_5ghz = (ViewFlipper) rootViewRadar.findViewById(R.id.flipper_radar);

		fl_channels = (FrameLayout) rootViewRadar.findViewById(R.id.framelayout_channel_imageviews);
		fl_channels_5Ghz = (FrameLayout) rootViewRadar.findViewById(R.id.framelayout_channel_imageviews5ghz);


		// A 1.5 s countdown. onFinish does the work and restarts it; ticks do nothing.
		counter = new MyCount(1500,1000);

		my_wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

		bu_24ghz_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the band based on is_24ghz. Going to 5 GHz uses showNext with a slide
				// from the right; going back uses showPrevious with a slide from the left. The
				// listener on bu_5ghz_right has the same body.
				if (is_24ghz) {
					is_24ghz = false;
					bu_24ghz_left.setBackgroundResource(R.drawable.button_back_dark_left);
					bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
					bu_24ghz_left_line.setBackgroundResource(R.drawable.button_grey_line);
					bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));

					bu_5ghz_right.setBackgroundResource(R.drawable.button_back_blue_right);
					bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
					bu_5ghz_right_line.setBackgroundResource(R.drawable.button_blue_line);
					bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));



					my_flipper_24_and_5ghz.setInAnimation(inFromRightAnimation());
					my_flipper_24_and_5ghz.setOutAnimation(outToLeftAnimation());

					my_flipper_24_and_5ghz.showNext();

				}else {
					is_24ghz = true;
					bu_24ghz_left.setBackgroundResource(R.drawable.button_back_blue_right);
					bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
					bu_24ghz_left_line.setBackgroundResource(R.drawable.button_blue_line);
					bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));

					bu_5ghz_right.setBackgroundResource(R.drawable.button_back_dark_left);
					bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
					bu_5ghz_right_line.setBackgroundResource(R.drawable.button_grey_line);
					bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));


					my_flipper_24_and_5ghz.setInAnimation(inFromLeftAnimation());
					my_flipper_24_and_5ghz.setOutAnimation(outToRightAnimation());

					my_flipper_24_and_5ghz.showPrevious();
				}
			}

		});

		bu_5ghz_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (is_24ghz) {
					is_24ghz = false;
					bu_24ghz_left.setBackgroundResource(R.drawable.button_back_dark_left);
					bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
					bu_24ghz_left_line.setBackgroundResource(R.drawable.button_grey_line);
					bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));

					bu_5ghz_right.setBackgroundResource(R.drawable.button_back_blue_right);
					bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
					bu_5ghz_right_line.setBackgroundResource(R.drawable.button_blue_line);
					bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));



					my_flipper_24_and_5ghz.setInAnimation(inFromRightAnimation());
					my_flipper_24_and_5ghz.setOutAnimation(outToLeftAnimation());

					my_flipper_24_and_5ghz.showNext();

				}else {
					is_24ghz = true;
					bu_24ghz_left.setBackgroundResource(R.drawable.button_back_blue_right);
					bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
					bu_24ghz_left_line.setBackgroundResource(R.drawable.button_blue_line);
					bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));

					bu_5ghz_right.setBackgroundResource(R.drawable.button_back_dark_left);
					bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
					bu_5ghz_right_line.setBackgroundResource(R.drawable.button_grey_line);
					bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));


					my_flipper_24_and_5ghz.setInAnimation(inFromLeftAnimation());
					my_flipper_24_and_5ghz.setOutAnimation(outToRightAnimation());

					my_flipper_24_and_5ghz.showPrevious();
				}

			}

		});

		// checkNetzstatus sets wifi_ist_an and wifi_connect, which both following calls read. The
		// channel check runs first, so the band page is chosen before any bars are drawn.
		checkNetzstatus();
		if (wifi_ist_an) check_24GHz_and_5GHz_Channel();
		if (wifi_ist_an) getActualSSID();

		// With Wi-Fi on but not connected, the 2.4 GHz count button gets the active text colour.
		if (my_wifiManager.isWifiEnabled() & (!wifi_connect)) {
			bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
		}


		return rootViewRadar;
	}




	/**
	 * Draws or updates the bar and label of one BSSID on the 2.4 GHz chart. dbm is the new level
	 * and old_dbm the level the animation starts from, with 0 meaning no signal. wlanKnown picks
	 * the colour: 0 unknown, 1 saved, 2 open, 3 connected, 4 same SSID as connected. Nothing
	 * happens while the page is hidden.
	 */
	private void drawOval24ghz(String ssid_name,String bssid,int dbm,int old_dbm, int channel, String connected_bssid, int wlanKnown) {
		if (FRAGMENT_IS_VISIBLE) {
			ImageView iv_channels = null;
			TextView tv_channels = null;
			String tmp01;
			boolean CURVE_IS_DRAWN = false;

			// wlans_drawn, myImageViewArray and myTextViewArray are parallel lists. The same
			// index holds one BSSID's key, bar and label, so all three must grow together.
			for (int i = 0; i < wlans_drawn.size(); i++) {
				tmp01 = wlans_drawn.get(i);
				if (tmp01.equals(bssid)) {					
					iv_channels = myImageViewArray.get(i); //old WlanList
					tv_channels = myTextViewArray.get(i); //old WlanList				

					CURVE_IS_DRAWN = true;
					break;
				}
			}

			//Unbekannte WLAN-Elemente werden hier erzeugt
			if (CURVE_IS_DRAWN == false) {
				// For a new BSSID, its views are created, added to the three parallel lists and
				// attached to fl_channels. The label is added first, so the bar is drawn over it.
				iv_channels = new ImageView(context);
				tv_channels = new TextView(context);


				tv_channels.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

				myImageViewArray.add(iv_channels); //old WlanList
				myTextViewArray.add(tv_channels);  //old WlanList
				wlans_drawn.add(bssid);

				if (wlanKnown == 0) {
					iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
					tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
				}else 
					if (wlanKnown == 1) {
						iv_channels.setBackgroundResource(R.drawable.radar_01_cyan);
						tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
					}
					else 
						if (wlanKnown == 2) {
							iv_channels.setBackgroundResource(R.drawable.radar_04_orange);
							tv_channels.setTextColor(ContextCompat.getColor(context, R.color.orange));
						}
						else 
							if (wlanKnown == 3) {
								iv_channels.setBackgroundResource(R.drawable.radar_02_green);
								tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green));
							}
							else 
								if (wlanKnown == 4) {
									iv_channels.setBackgroundResource(R.drawable.radar_02a_green);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green2));
								}
								else {
									iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
								}

				fl_channels.addView(tv_channels);
				fl_channels.addView(iv_channels);

			} else { //Image ist schon bekannt und muss vielleicht seine Farbe wechseln
				// Existing views are recoloured on every call, so a network that becomes saved or
				// connected changes colour on the next refresh.
				if (wlanKnown == 0) {
					iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
					tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
				}else 
					if (wlanKnown == 1) {
						iv_channels.setBackgroundResource(R.drawable.radar_01_cyan);
						tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
					}
					else 
						if (wlanKnown == 2) {
							iv_channels.setBackgroundResource(R.drawable.radar_04_orange);
							tv_channels.setTextColor(ContextCompat.getColor(context, R.color.orange));
						}
						else 
							if (wlanKnown == 3) {
								iv_channels.setBackgroundResource(R.drawable.radar_02_green);
								tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green));
							}
							else 
								if (wlanKnown == 4) {
									iv_channels.setBackgroundResource(R.drawable.radar_02a_green);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green2));
								}
								else {
									iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
								}
			}


			// 0 stands for no signal and is drawn as -100 dBm, the zero-height baseline.
			if (dbm == 0) dbm = -100;
			if (old_dbm == 0) old_dbm = -100;

			// The arithmetic is done in integers before the float conversion. With abstand 69, -60
			// dBm gives 40*69/10 = 276 px and -70 dBm gives 207 px.
			final float height = (dbm+100)*abstand/10;
			final float oldheight = (old_dbm+100)*abstand/10;
			final float altehoehe = (old_dbm+100)*abstand/10;

			int channel_14_offset = 0;
			// Channel 14 is moved a fixed extra 12 dp, or 16 dp on tablets, to the right of where
			// the regular channel step would put it.
			if (channel == 14) {
				if (WiFiScannerActivity.IS_TABLET) {
					channel_14_offset = (int) getPx(16);
				}else {
					channel_14_offset = (int) getPx(12);
				}
			}

			// The height as a fraction of the bar's full layout height. With maxHeight 483, 276 px
			// gives about 0.57, and a level above -30 dBm gives a fraction above 1.
			final float newHeight = (height/maxHeight); 

			final float oldHeight = (altehoehe/maxHeight);

			textview_parms = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			textview_parms.gravity = Gravity.BOTTOM;

			// Every bar gets the full chart height, and scaleView shrinks it. Its left margin
			// kanalOffset * (channel - 1) places it, for example 40 * 5 = 200 px for channel 6.
			imageview_parms = new FrameLayout.LayoutParams(
					kanalBreite,
					maxHeight);
			imageview_parms.setMargins(kanalOffset * (channel-1) + channel_14_offset, 0, 0, 0);
			imageview_parms.gravity = Gravity.BOTTOM;
			iv_channels.setLayoutParams(imageview_parms);
			// The label text is the name and level, for example "Home, -60".
			tv_channels.setText(ssid_name + ", " + dbm);
			tv_channels.setLayoutParams(textview_parms);


			// New bars, and every bar while FIRST_ANIMATION holds, grow from zero and place the
			// label straight at its final height.
			if (CURVE_IS_DRAWN == false | FIRST_ANIMATION) { //Erstes mal 
				textview_parms.setMargins(kanalOffset * (channel-1) + channel_14_offset, 0, 0, (int)height);
				if (dbm == -100) {
					//In Balken soll die Wlanstaerke-Zahlenwert nicht angezeigt werden
					tv_channels.setVisibility(View.INVISIBLE);
				} else {
					//Textview hinzufügen
					tv_channels.setAnimation(animFadeIn);
					tv_channels.startAnimation(animFadeIn); 
				}
				scaleView(iv_channels, 0f, newHeight);
			} else { //Balken wird jetzt animiert
				// An old level of -100 means the BSSID is back from the missing state. Its hidden
				// label is shown again, placed at the old (zero) height without its own animation
				// while the bar grows.
				if (old_dbm == -100){ //Item kommt neu ins Spiel
					if (dbm != -100) tv_channels.setVisibility(View.VISIBLE);
					textview_parms.setMargins(kanalOffset * (channel-1) + channel_14_offset, 0, 0, (int)oldheight);
				} else {
					// The label starts at the old height through its bottom margin and is
					// translated by oldheight minus height, which is negative when the level rose
					// and moves it up. Example: -70 to -60 with abstand 69 places it at 207 px and
					// moves it 69 px up to 276 px. A drop to no signal also fades it out.
					if (dbm == -100) {
						translateAndFadeOutAnim(tv_channels,0f,oldheight-height);
					} else {
						translateAnim(tv_channels,0f,oldheight-height);
					}
					textview_parms.setMargins(kanalOffset * (channel-1) + channel_14_offset, 0, 0, (int)oldheight);
				}
				// The bar scales from the previous fraction, which matches the fill-after state of
				// its last animation.
				scaleView(iv_channels, oldHeight, newHeight);
			}
		}
	}//drawOval



	/**
	 * Same steps as drawOval24ghz for the 5 GHz chart, using the 5 GHz lists, fl_channels_5Ghz and
	 * the 5 GHz sizes. Bar positions come from channel5GhzOffsetMultiplikator instead of the
	 * channel number.
	 */
	private void drawOval5ghz(String ssid_name,String bssid,int dbm,int old_dbm, int channel, String connected_bssid, int wlanKnown) {
		if (FRAGMENT_IS_VISIBLE) {
			ImageView iv_channels = null;
			TextView tv_channels = null;
			String tmp01;
			boolean CURVE_IS_DRAWN = false;

			for (int i = 0; i < wlans_drawn_5ghz.size(); i++) {
				tmp01 = wlans_drawn_5ghz.get(i);
				if (tmp01.equals(bssid)) {					
					iv_channels = myImageViewArray_5ghz.get(i); //old WlanList
					tv_channels = myTextViewArray_5ghz.get(i); //old WlanList				

					CURVE_IS_DRAWN = true;
					break;
				}
			}

			//Unbekannte WLAN-Elemente werden hier erzeugt
			if (CURVE_IS_DRAWN == false) {
				iv_channels = new ImageView(context);
				tv_channels = new TextView(context);


				tv_channels.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);				

				myImageViewArray_5ghz.add(iv_channels); //old WlanList
				myTextViewArray_5ghz.add(tv_channels);  //old WlanList
				wlans_drawn_5ghz.add(bssid);

				if (wlanKnown == 0) {
					iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
					tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
				}else 
					if (wlanKnown == 1) {
						iv_channels.setBackgroundResource(R.drawable.radar_01_cyan);
						tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
					}
					else 
						if (wlanKnown == 2) {
							iv_channels.setBackgroundResource(R.drawable.radar_04_orange);
							tv_channels.setTextColor(ContextCompat.getColor(context, R.color.orange));
						}
						else 
							if (wlanKnown == 3) {
								iv_channels.setBackgroundResource(R.drawable.radar_02_green);
								tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green));
							}
							else 
								if (wlanKnown == 4) {
									iv_channels.setBackgroundResource(R.drawable.radar_02a_green);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green2));
								}
								else {
									iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
								}

				fl_channels_5Ghz.addView(tv_channels);
				fl_channels_5Ghz.addView(iv_channels);

			} else { //Image ist schon bekannt und muss vielleicht seine Farbe wechseln
				if (wlanKnown == 0) {
					iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
					tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
				}else 
					if (wlanKnown == 1) {
						iv_channels.setBackgroundResource(R.drawable.radar_01_cyan);
						tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
					}
					else 
						if (wlanKnown == 2) {
							iv_channels.setBackgroundResource(R.drawable.radar_04_orange);
							tv_channels.setTextColor(ContextCompat.getColor(context, R.color.orange));
						}
						else 
							if (wlanKnown == 3) {
								iv_channels.setBackgroundResource(R.drawable.radar_02_green);
								tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green));
							}
							else 
								if (wlanKnown == 4) {
									iv_channels.setBackgroundResource(R.drawable.radar_02a_green);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.green2));
								}
								else {
									iv_channels.setBackgroundResource(R.drawable.radar_03_cyan6);
									tv_channels.setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
								}
			}


			if (dbm == 0) dbm = -100;
			if (old_dbm == 0) old_dbm = -100;

			// Example with abstand_5Ghz 69: -55 dBm gives 45*69/10 = 310 px.
			final float height_5Ghz = (dbm+100)*abstand_5Ghz/10;
			final float oldheight_5Ghz = (old_dbm+100)*abstand_5Ghz/10;
			final float altehoehe_5Ghz = (old_dbm+100)*abstand_5Ghz/10;


			//Bestimmen, wie gross die Moveview wird
			final float newHeight_5Ghz = (height_5Ghz/maxHeight_5Ghz); 
			final float oldHeight_5Ghz = (altehoehe_5Ghz/maxHeight_5Ghz);

			textview_parms_5Ghz = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			textview_parms_5Ghz.gravity = Gravity.BOTTOM;

			imageview_parms_5Ghz = new FrameLayout.LayoutParams(
					kanalBreite_5Ghz,
					maxHeight_5Ghz);

			//Pruefen und Justieren auf welcher MessPunktBreite rauf gemalt wird
			if (channel < 100) {
				// Bars get an extra 5 dp, or 7 dp for channels 100 to 166, on top of the slot
				// offset, while labels use the slot offset alone. Example at density 2 with a 75
				// px slot: channel 100 is slot 10, so 75*9 + 14 = 689 px.
				imageview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1) + (int)getPx(5), 0, 0, 0);
			}else if (channel < 149) {
				imageview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1) + (int)getPx(7), 0, 0, 0);
			}else if (channel < 167) {
				imageview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1) + (int)getPx(7), 0, 0, 0);
			}else         {
				imageview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1) + (int)getPx(5), 0, 0, 0);
			} 

			imageview_parms_5Ghz.gravity = Gravity.BOTTOM;
			iv_channels.setLayoutParams(imageview_parms_5Ghz);
			tv_channels.setText(ssid_name + ", " + dbm);
			tv_channels.setLayoutParams(textview_parms_5Ghz);


			if (CURVE_IS_DRAWN == false | FIRST_ANIMATION) { //Erstes mal 
				// The label margin uses only the slot offset, for example 75*9 = 675 px for
				// channel 100, without the bar's extra dp.
				textview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1), 0, 0, (int)height_5Ghz);
				if (dbm == -100) {
					//In Balken soll die Wlanstaerke-Zahlenwert nicht angezeigt werden
					tv_channels.setVisibility(View.INVISIBLE);
				} else {
					//Textview hinzufügen
					tv_channels.setAnimation(animFadeIn);
					tv_channels.startAnimation(animFadeIn); 
				}
				scaleView(iv_channels, 0f, newHeight_5Ghz);
			} else { //Balken wird jetzt animiert
				// Label handling matches the 2.4 GHz chart: a returning network shows its label at
				// zero height, others slide, and a lost one also fades out.
				if (old_dbm == -100){ //Item kommt neu ins Spiel
					if (dbm != -100) tv_channels.setVisibility(View.VISIBLE);
					textview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1), 0, 0, (int)oldheight_5Ghz);
				} else {
					if (dbm == -100) {
						translateAndFadeOutAnim(tv_channels,0f,oldheight_5Ghz-height_5Ghz);
					} else {
						translateAnim(tv_channels,0f,oldheight_5Ghz-height_5Ghz);
					}
					textview_parms_5Ghz.setMargins(kanalOffset_5Ghz * (channel5GhzOffsetMultiplikator(channel)-1), 0, 0, (int)oldheight_5Ghz);
				}
				scaleView(iv_channels, oldHeight_5Ghz, newHeight_5Ghz);
			}
		}
	}//drawOval5ghz




	/**
	 * Countdown used as a repeating refresh. Only onFinish does work, and it starts the shared
	 * counter again, so refreshes come about every 1.5 s until a lifecycle method or
	 * setUserVisibleHint cancels the timer.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Refreshes only while the pager is at position 3 or the landscape tablet layout is
			// active. Otherwise the timer is not restarted, and refreshing stops until the page is
			// shown or resumed again.
			if (WiFiScannerActivity.myPagePosition == 3 | (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
				// Reads the Wi-Fi state again, so wifi_ist_an follows Wi-Fi being switched on or off.
				checkNetzstatus();
				if (my_wifiManager.isWifiEnabled()) {
					scan_counter++;
					if (scan_counter > 4) {
						// With onFinish every 1.5 s, a new scan is requested about every 7.5 s.
						// The rounds in between redraw from the latest results.
						my_wifiManager.startScan();
						scan_counter = 0;
					}

					if (wifi_ist_an) {
						getActualSSID();
					}
				}
				counter.start();
			}
		}

		/**
		 * Ticks are not used; the interval only matters to CountDownTimer itself.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}


}//class FragmentChannelRadar
