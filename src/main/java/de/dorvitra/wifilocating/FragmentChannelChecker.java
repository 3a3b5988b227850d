/*
 * Shows a Wi-Fi channel assessment page. It reads the device's scan results, counts networks per
 * 2.4 GHz and 5 GHz channel, scores each channel and highlights the channels with the fewest
 * competing networks. check_24GHz_and_5GHz_Channel and getActualSSID find the connected access
 * point by BSSID and turn its frequency into a channel through getWifichannel; checkChannels24GHz
 * weighs neighbouring channels through ChannelResult, while checkChannels5GHz rates each 5 GHz
 * channel by its own count. Both band checks rank channels by sorting zero-padded strings, set
 * rating images, bounce the best-ranked images and finish with setzeIP. State passes between these
 * steps through instance fields such as wifi_connect, connected_channel, is_24ghz, is_24ghz_netz
 * and the channel_01 to channel_14 counts, so checkNetzstatus has to run first and the band check
 * last. A MyCount timer repeats the refresh, and on tablets in landscape the page also hosts a
 * FragmentChannelRadar built on the same root view.
 */
package de.dorvitra.wifilocating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static fields fragment, channelRadarFragment and context are shared by every instance of this
 * class. newInstance overwrites fragment on each call and onCreateView overwrites context, so
 * whichever call ran most recently decides what the other methods see.
 */
public class FragmentChannelChecker extends Fragment {

    /**
     * Assigned from the container in onCreateView and used for system services, colour lookups and
     * the locale check; it stays null until the first onCreateView has run.
     */
    public static Context context;

    /**
     * Length in ms of each wait slice in the scan wait loops, and also the period of the MyCount
     * timer, so the page refresh repeats about every 5000 ms.
     */
    public static final int WAIT_FOR_SCAN_RESULT = 5000;
    /**
     * Limit in ms after which a scan wait loop gives up and returns from its method without
     * updating the UI.
     */
    public static final int WIFI_SCAN_TIMEOUT = 20000;

    static String TAG = "WifiOverview360";
    /**
     * Last instance created through newInstance or getInstance; getInstance only creates a new one
     * while this is still null.
     */
    static FragmentChannelChecker fragment = null;
    /**
     * Radar fragment created in onCreateView on tablets in landscape; its onCreateView is called
     * directly from this class on the shared root view.
     */
    static FragmentChannelRadar channelRadarFragment = null;

    /**
     * The two band tabs: the left pair selects 2.4 GHz and the right pair 5 GHz. The *_line
     * buttons also carry the network count of their band, written by setzeIP, and every band
     * switch swaps backgrounds and text colours between the pairs.
     */
    private Button bu_24ghz_left;
    private Button bu_24ghz_left_line;
    private Button bu_5ghz_right;
    private Button bu_5ghz_right_line;

    public Configuration config;
    private SharedPreferences preferences;

    /**
     * True only after checkNetzstatus saw the Wi-Fi DetailedState CONNECTED; SSID, IP, link speed
     * and the overall rating image all branch on it.
     */
    private boolean wifi_connect = false;

    private WifiManager my_wifiManager = null;

    /**
     * Set false before a scan wait loop starts and true once getScanResults returns a non-null,
     * non-empty list, which ends that loop.
     */
    public boolean mScanResultIsAvailable = false;

    /**
     * Highest scan result count seen since the fragment was created; it is only ever raised, never
     * reset.
     */
    private int max_wifi_list_size = 0;

    /**
     * Counts from the latest scan: all results, results whose channel number is below 15 (which
     * includes -1 for frequencies getWifichannel does not know) and all other results. setzeIP
     * shows the last two.
     */
    private int wifiList_size = 0;
    private int wifiList_size_24_ghz = 0;
    private int wifiList_size_5_ghz = 0;

    /**
     * Created in onCreateView; onDestroy, onPause, onResume and onStop all call it without a null
     * check, so they rely on onCreateView having run first.
     */
    private FragmentChannelChecker.MyCount counter = null;

    /**
     * Number of scan results on each 2.4 GHz channel. checkChannels24GHz clears and refills them,
     * and ChannelResult reads them as neighbour weights; channel_14 is only read as a neighbour of
     * channels 12 and 13.
     */
    private int channel_01 = 0;
    private int channel_02 = 0;
    private int channel_03 = 0;
    private int channel_04 = 0;
    private int channel_05 = 0;
    private int channel_06 = 0;
    private int channel_07 = 0;
    private int channel_08 = 0;
    private int channel_09 = 0;
    private int channel_10 = 0;
    private int channel_11 = 0;
    private int channel_12 = 0;
    private int channel_13 = 0;
    private int channel_14 = 0;

    /**
     * Overall rating image for the connected channel; setzeSternValuation sets it on 2.4 GHz,
     * setzeSterne_5GHz on 5 GHz, and checkNetzstatus shows leer in it when Wi-Fi is off.
     */
    private ImageView iv_sterne = null;

    /**
     * Per-channel rating images for 2.4 GHz channels 1 to 13; ChannelResult sets their drawable
     * and setBounce animates them.
     */
    private ImageView iv_sterne_01 = null;
    private ImageView iv_sterne_02 = null;
    private ImageView iv_sterne_03 = null;
    private ImageView iv_sterne_04 = null;
    private ImageView iv_sterne_05 = null;
    private ImageView iv_sterne_06 = null;
    private ImageView iv_sterne_07 = null;
    private ImageView iv_sterne_08 = null;
    private ImageView iv_sterne_09 = null;
    private ImageView iv_sterne_10 = null;
    private ImageView iv_sterne_11 = null;
    private ImageView iv_sterne_12 = null;
    private ImageView iv_sterne_13 = null;

    /**
     * Per-channel rating images for the 5 GHz channels in the field names, set by setzeSterne_5GHz
     * from the raw network count on each channel.
     */
    private ImageView iv_sterne_36 = null;
    private ImageView iv_sterne_40 = null;
    private ImageView iv_sterne_44 = null;
    private ImageView iv_sterne_48 = null;
    private ImageView iv_sterne_52 = null;
    private ImageView iv_sterne_56 = null;
    private ImageView iv_sterne_60 = null;
    private ImageView iv_sterne_64 = null;

    private ImageView iv_sterne_100 = null;
    private ImageView iv_sterne_104 = null;
    private ImageView iv_sterne_108 = null;
    private ImageView iv_sterne_112 = null;
    private ImageView iv_sterne_116 = null;
    private ImageView iv_sterne_120 = null;
    private ImageView iv_sterne_124 = null;
    private ImageView iv_sterne_128 = null;
    private ImageView iv_sterne_132 = null;
    private ImageView iv_sterne_136 = null;
    private ImageView iv_sterne_140 = null;

    private ImageView iv_sterne_149 = null;
    private ImageView iv_sterne_153 = null;
    private ImageView iv_sterne_157 = null;
    private ImageView iv_sterne_161 = null;
    private ImageView iv_sterne_165 = null;

    /**
     * Channel of the scan entry whose BSSID matches the current connection, or -1 when not
     * connected or when that BSSID is absent from the scan list.
     */
    private int connected_channel = -1;

    private TextView tv_ssid_01 = null;
    private TextView tv_channel_01 = null;
    private TextView tv_better_channels = null;
    private TextView tv_channel_ip = null;
    private TextView tv_channel_wlan_count = null;
    private TextView tv_channel_speed = null;
    private TextView tv_channelnr1 = null;

    /**
     * Holds the 2.4 GHz page first and the 5 GHz page second; showNext moves to the 5 GHz page and
     * showPrevious returns to the 2.4 GHz page.
     */
    private ViewFlipper my_flipper_24_and_5ghz = null;

    /**
     * is_24ghz is the band page currently selected; is_24ghz_netz is the band of the connection, 0
     * for none, 1 for 2.4 GHz and 2 for 5 GHz, and decides which band check writes the link speed.
     */
    private boolean is_24ghz = true;
    private int is_24ghz_netz = 0;

    /**
     * Set in onCreateView when the locale country is US or CA; channels 12 and 13 are then hidden,
     * not scored by ChannelResult and pushed to the end of the 2.4 GHz ranking.
     */
    private boolean ist_US = false;

    public String PREF_FILE_NAME = "preffile";

    private String my_language = "english_us";

    private boolean startanim = false;

    /**
     * Kept between onCreateView calls so the tablet landscape branch can detach the previous view
     * from its parent before inflating a replacement.
     */
    private View rootView = null;

    /**
     * Creates a new instance and stores it in the static fragment field, replacing any earlier
     * one; sectionNumber is not read and no arguments bundle is attached.
     */
    public static FragmentChannelChecker newInstance(int sectionNumber) {
        fragment = new FragmentChannelChecker();
        return fragment;
    }

    /**
     * Returns the stored instance and creates one only while none exists; a later newInstance call
     * replaces what this returns.
     */
    public static FragmentChannelChecker getInstance() {
        if (fragment == null) {
            fragment = new FragmentChannelChecker();
        }
        return fragment;
    }

    /**
     * Same as newInstance(int): the string argument is not read and the new instance replaces the
     * stored one.
     */
    public static FragmentChannelChecker newInstance(String string){
        fragment = new FragmentChannelChecker();
        return fragment;
    }

    /**
     * Hides the run_endless, check_internet and menu_settings items while this page supplies the
     * menu, in both layout modes. The menu passed in must contain all three IDs, since findItem
     * returns null for a missing item and setVisible is called on the result.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            MenuItem item=menu.findItem(R.id.run_endless);
            item.setVisible(false);
            item=menu.findItem(R.id.check_internet);
            item.setVisible(false);
            item=menu.findItem(R.id.menu_settings);
            item.setVisible(false);
        }else{
            MenuItem item=menu.findItem(R.id.run_endless);
            item.setVisible(false);
            item=menu.findItem(R.id.check_internet);
            item.setVisible(false);
            item=menu.findItem(R.id.menu_settings);
            item.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles no item itself: returning false leaves the selection to the activity or other
     * fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return false;
    }

    /**
     * Acts only on tablets in landscape, where the radar shares this page: its static counter is
     * restarted when the page becomes visible and cancelled when it is hidden. The visible branch
     * calls FragmentChannelRadar.counter without a null check, so the radar must have been created
     * before the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            if (isVisibleToUser) {
                FragmentChannelRadar.FRAGMENT_IS_VISIBLE=true;
                FragmentChannelRadar.getDimension();
                // Cancelling before start makes the radar counter begin a fresh full countdown
                // instead of continuing whatever countdown was pending.
                FragmentChannelRadar.counter.cancel();
                FragmentChannelRadar.counter.start();
                Log.e(TAG, "START COUNTER");
            } else {
                if (FragmentChannelRadar.counter!=null) {
                    FragmentChannelRadar.counter.cancel();
                }
            }
        }
    }

    /**
     * Stops the refresh timer so onFinish no longer reaches views or the WifiManager once the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        counter.cancel();
        super.onDestroy();
    }

    /**
     * Stops the refresh while the fragment is paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        counter.cancel();
        super.onPause();
    }

    /**
     * Cancelling first removes any countdown still pending before a new full 5000 ms countdown
     * begins, so at most one countdown of this timer is queued.
     */
    @Override
    public void onResume() {
        counter.cancel();
        counter.start();
        super.onResume();
    }

    /**
     * Cancels again on stop, which is harmless when onPause already cancelled the timer.
     */
    @Override
    public void onStop() {
        counter.cancel();
        super.onStop();
    }

    /**
     * Finds the connected channel and selects the matching band page. It reads SSID and BSSID,
     * waits for scan results when none exist, takes the frequency of the scan entry with the same
     * BSSID and converts it with getWifichannel. It sets connected_channel, is_24ghz and
     * is_24ghz_netz, which the band checks read, so it runs after checkNetzstatus and before them.
     * In the shown code only onCreateView calls it, so the automatic switch to the 5 GHz page
     * happens for the first view only.
     */
    private void check_24GHz_and_5GHz_Channel() {
        String my_SSID = null;
        String my_BSSID = null;

        int connected_wlan_frequency = -1;

        // Reset first, so an early return from the scan wait leaves -1 instead of the channel from
        // an earlier refresh.
        connected_channel = -1;

        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

        // SSID and BSSID are read only when connected; otherwise both stay null and no scan entry
        // can match below.
        if (wifi_connect) {
            my_SSID = wifiInfo.getSSID();
            my_BSSID = wifiInfo.getBSSID();
            if (my_SSID != null) {
                // getSSID can return the name wrapped in double quotes; every quote is removed for
                // display, so "Office" becomes Office.
                if (my_SSID.contains("\"")) {
                    my_SSID = my_SSID.replaceAll("\"", "");
                }
            }
        }

        // A null list means no result is available yet; an empty but non-null list skips the wait
        // and simply yields no matches.
        List<ScanResult> netList = my_wifiManager.getScanResults();

        // If no scan results exist yet, a scan is started and this thread waits for results in
        // WAIT_FOR_SCAN_RESULT slices. The loop ends once results are non-null and non-empty, or
        // returns from the whole method after WIFI_SCAN_TIMEOUT. The timeout is checked before
        // each 5000 ms wait, so the total can reach about 25000 ms. On the main thread
        // (onCreateView, a click listener or the timer) nothing notifies and a wait would freeze
        // the page, so it returns at once as on a timeout, and the timer tries again.
        if (netList == null) {
            my_wifiManager.startScan();
            mScanResultIsAvailable=false;
            long startTime = System.currentTimeMillis();
            while (!mScanResultIsAvailable) {

                if (((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT) || Looper.myLooper() == Looper.getMainLooper()) {
                    return;
                }
                synchronized (this) {
                    try {
                        wait(WAIT_FOR_SCAN_RESULT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((my_wifiManager.getScanResults() != null) && (my_wifiManager.getScanResults().size() > 0)) {
                        mScanResultIsAvailable = true;
                    }
                }
            }

        }

        // Read again after the optional wait, so this holds the list the wait loop found when it
        // succeeded.
        netList = my_wifiManager.getScanResults();

        // When several scan entries share the BSSID the last one wins; when none match,
        // connected_wlan_frequency stays -1, which getWifichannel passes through as channel -1.
        if (wifi_connect) {
            int net_size = netList.size();
            for (int i = 0; i < net_size; i++) {
                ScanResult sr = netList.get(i);

                getWifichannel(sr.frequency);

                if (my_BSSID != null) {
                    if (sr.BSSID != null) {
                        if (my_BSSID.equals(sr.BSSID)) {
                            connected_wlan_frequency = sr.frequency;
                        }
                    }
                }
            }
        }

        if (wifi_connect) {
            connected_channel = getWifichannel(connected_wlan_frequency);
            tv_ssid_01.setText("" + my_SSID);
            tv_channel_01.setText("" + connected_channel);
            tv_channelnr1.setText("" + connected_channel);
            // Channel numbers below 15 count as 2.4 GHz, so the 2.4 GHz tab gets the active style
            // and the flipper stays on its first page; a -1 channel (connected but BSSID not in
            // the scan) also takes this branch. Example: frequency 2437 gives channel 6 and this
            // branch, while 5180 gives 36 and the else branch.
            if (connected_channel < 15 ) {
                is_24ghz=true;
                is_24ghz_netz=1;
                // Active tab gets the blue background with dark blue text and a blue line, the
                // inactive tab the dark background with light_blue6 text and a grey line; the tab
                // listeners use the same four-button swap.
                bu_24ghz_left.setBackgroundResource(R.drawable.button_back_blue_right);
                bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                bu_24ghz_left_line.setBackgroundResource(R.drawable.button_blue_line);
                bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                bu_5ghz_right.setBackgroundResource(R.drawable.button_back_dark_left);
                bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
                bu_5ghz_right_line.setBackgroundResource(R.drawable.button_grey_line);
                bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
            }else {
                is_24ghz=false;
                is_24ghz_netz=2;
                bu_24ghz_left.setBackgroundResource(R.drawable.button_back_dark_left);
                bu_24ghz_left.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
                bu_24ghz_left_line.setBackgroundResource(R.drawable.button_grey_line);
                bu_24ghz_left_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue6));
                bu_5ghz_right.setBackgroundResource(R.drawable.button_back_blue_right);
                bu_5ghz_right.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                bu_5ghz_right_line.setBackgroundResource(R.drawable.button_blue_line);
                bu_5ghz_right_line.setTextColor(ContextCompat.getColor(context, R.color.light_blue));
                // Moves the flipper to the 5 GHz page with the right-to-left slide, giving the
                // same state a tap on the tabs produces when switching to 5 GHz.
                my_flipper_24_and_5ghz.setInAnimation(inFromRightAnimation());
                my_flipper_24_and_5ghz.setOutAnimation(outToLeftAnimation());
                my_flipper_24_and_5ghz.showNext();

            }
        }else {
            // Not connected: is_24ghz keeps its current value, so the page shown does not change.
            is_24ghz_netz=0;
            tv_ssid_01.setText(getString(R.string.str_not_connected));
            tv_channel_01.setText("-");
            connected_channel = -1;
        }
    }


    /**
     * Slides a view in from one parent width to the right to its normal place over 600 ms,
     * speeding up as it goes; paired with outToLeftAnimation when switching to the 5 GHz page. A
     * new Animation is built on each call.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(600);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;

    }

    /**
     * Slides the outgoing view from its place to one parent width to the left over 600 ms; the out
     * half of the switch to the 5 GHz page.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(600);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Mirror of inFromRightAnimation: enters from one parent width to the left, used with
     * outToRightAnimation when returning to the 2.4 GHz page.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(600);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides the outgoing 5 GHz page one parent width to the right while the 2.4 GHz page enters
     * from the left.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(600);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Refreshes the SSID text, the channel text and connected_channel from the current connection
     * without touching the band tabs or the flipper, so the timer can call it every cycle without
     * switching pages. The BSSID lookup and the scan wait work as in check_24GHz_and_5GHz_Channel.
     */
    private void getActualSSID() {
        String my_SSID = null;
        String my_BSSID = null;

        int connected_wlan_frequency = -1;

        connected_channel = -1;

        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

        if (wifi_connect) {
            my_SSID = wifiInfo.getSSID();
            my_BSSID = wifiInfo.getBSSID();
            if (my_SSID != null) {
                if (my_SSID.contains("\"")) {
                    my_SSID = my_SSID.replaceAll("\"", "");
                }
            }
        }
        List<ScanResult> netList = my_wifiManager.getScanResults();

        // Same bounded wait for a first scan result; on the main thread it returns at once,
        // leaving connected_channel at -1 and the SSID and channel texts from the previous
        // refresh.
        if (netList == null) {
            my_wifiManager.startScan();
            mScanResultIsAvailable=false;
            long startTime = System.currentTimeMillis();
            while (!mScanResultIsAvailable) {

                if (((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT) || Looper.myLooper() == Looper.getMainLooper()) {
                    return;
                }
                synchronized (this) {
                    try {
                        wait(WAIT_FOR_SCAN_RESULT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((my_wifiManager.getScanResults() != null) && (my_wifiManager.getScanResults().size() > 0)) {
                        mScanResultIsAvailable = true;
                    }
                }
            }

        }

        netList = my_wifiManager.getScanResults();

        // Only the BSSID match matters here; unlike check_24GHz_and_5GHz_Channel this loop makes
        // no other per-entry call.
        if (wifi_connect) {
            int net_size = netList.size();
            for (int i = 0; i < net_size; i++) {
                ScanResult sr = netList.get(i);


                if (my_BSSID != null) {
                    if (sr.BSSID != null) {
                        if (my_BSSID.equals(sr.BSSID)) {
                            connected_wlan_frequency = sr.frequency;
                        }
                    }
                }
            }
        }

        // After this, connected_channel drives the 2.4 GHz ranking lookup and the 5 GHz count
        // correction in the band check that follows.
        if (wifi_connect) {
            connected_channel = getWifichannel(connected_wlan_frequency);
            tv_ssid_01.setText("" + my_SSID);
            tv_channel_01.setText("" + connected_channel);
        }else {
            tv_ssid_01.setText(getString(R.string.str_not_connected));
            tv_channel_01.setText("-");
            connected_channel = -1;
        }
    }

    /**
     * Maps a centre frequency in MHz to a channel number and returns -1 for -1 and for any
     * frequency not listed. 2.4 GHz channels 1 to 13 follow 2407 + 5 * n, 5 GHz channels follow (f
     * - 5000) / 5, e.g. 5180 gives 36 and 5745 gives 149, and 4915 to 4980 follow (f - 4000) / 5.
     * Entries 5035 to 5080 give numbers 7 to 16, so callers that test channel < 15 treat the first
     * five of those as 2.4 GHz and count them with channels 7, 8, 9, 11 and 12.
     */
    private int getWifichannel(int frequenz) {
        int channel_temp = -1;
        // -1 is the callers' marker for no matching BSSID and is passed through unchanged.
        if (frequenz == -1) {
            channel_temp = -1;
        }else
        if (frequenz == 2412) {
            // 2412 = 2407 + 5 * 1; each following 2.4 GHz channel adds 5 MHz, so 2437 gives 6 and
            // 2472 gives 13.
            channel_temp = 1;
        }else
        if (frequenz == 2417) {
            channel_temp = 2;
        }else
        if (frequenz == 2422) {
            channel_temp = 3;
        }else
        if (frequenz == 2427) {
            channel_temp = 4;
        }else
        if (frequenz == 2432) {
            channel_temp = 5;
        }else
        if (frequenz == 2437) {
            channel_temp = 6;
        }else
        if (frequenz == 2442) {
            channel_temp = 7;
        }else
        if (frequenz == 2447) {
            channel_temp = 8;
        }else
        if (frequenz == 2452) {
            channel_temp = 9;
        }else
        if (frequenz == 2457) {
            channel_temp = 10;
        }else
        if (frequenz == 2462) {
            channel_temp = 11;
        }else
        if (frequenz == 2467) {
            channel_temp = 12;
        }else
        if (frequenz == 2472) {
            channel_temp = 13;
        }else
        if (frequenz == 2484) {
            // Channel 14 sits 12 MHz above channel 13 instead of 5, so it is listed separately
            // from the 2407 + 5 * n steps above it.
            channel_temp = 14;
        }else
        if (frequenz == 5035) {
            channel_temp = 7;
        }else
        if (frequenz == 5040) {
            channel_temp = 8;
        }else
        if (frequenz == 5045) {
            channel_temp = 9;
        }else
        if (frequenz == 5055) {
            channel_temp = 11;
        }else
        if (frequenz == 5060) {
            channel_temp = 12;
        }else
        if (frequenz == 5080) {
            channel_temp = 16;
        }else
        if (frequenz == 5170) {
            channel_temp = 34;
        }else
        if (frequenz == 5180) {
            // 5 GHz list in 5 MHz units from 5000: 5180 gives (5180 - 5000) / 5 = 36, 5320 gives
            // 64, 5500 gives 100.
            channel_temp = 36;
        }else
        if (frequenz == 5190) {
            channel_temp = 38;
        }else
        if (frequenz == 5200) {
            channel_temp = 40;
        }else
        if (frequenz == 5210) {
            channel_temp = 42;
        }else
        if (frequenz == 5220) {
            channel_temp = 44;
        }else
        if (frequenz == 5230) {
            channel_temp = 46;
        }else
        if (frequenz == 5240) {
            channel_temp = 48;
        }else
        if (frequenz == 5260) {
            channel_temp = 52;
        }else
        if (frequenz == 5280) {
            channel_temp = 56;
        }else
        if (frequenz == 5300) {
            channel_temp = 60;
        }else
        if (frequenz == 5320) {
            channel_temp = 64;
        }else
        if (frequenz == 5500) {
            channel_temp = 100;
        }else
        if (frequenz == 5520) {
            channel_temp = 104;
        }else
        if (frequenz == 5540) {
            channel_temp = 108;
        }else
        if (frequenz == 5560) {
            channel_temp = 112;
        }else
        if (frequenz == 5580) {
            channel_temp = 116;
        }else
        if (frequenz == 5600) {
            channel_temp = 120;
        }else
        if (frequenz == 5620) {
            channel_temp = 124;
        }else
        if (frequenz == 5640) {
            channel_temp = 128;
        }else
        if (frequenz == 5660) {
            channel_temp = 132;
        }else
        if (frequenz == 5680) {
            channel_temp = 136;
        }else
        if (frequenz == 5700) {
            channel_temp = 140;
        }else
        if (frequenz == 5735) {
            channel_temp = 147;
        }else
        if (frequenz == 5745) {
            channel_temp = 149;
        }else
        if (frequenz == 5755) {
            channel_temp = 151;
        }else
        if (frequenz == 5765) {
            channel_temp = 153;
        }else
        if (frequenz == 5775) {
            channel_temp = 155;
        }else
        if (frequenz == 5785) {
            channel_temp = 157;
        }else
        if (frequenz == 5795) {
            channel_temp = 159;
        }else
        if (frequenz == 5805) {
            channel_temp = 161;
        }else
        if (frequenz == 5815) {
            channel_temp = 163;
        }else
        if (frequenz == 5825) {
            channel_temp = 165;
        }else
        if (frequenz == 5835) {
            channel_temp = 167;
        }else
        if (frequenz == 5855) {
            channel_temp = 171;
        }else
        if (frequenz == 4915) {
            // 4.9 GHz entries: the channel is (f - 4000) / 5, so 4915 gives 183 and 4980 gives
            // 196.
            channel_temp = 183;
        }else
        if (frequenz == 4920) {
            channel_temp = 184;
        }else
        if (frequenz == 4925) {
            channel_temp = 185;
        }else
        if (frequenz == 4935) {
            channel_temp = 187;
        }else
        if (frequenz == 4940) {
            channel_temp = 188;
        }else
        if (frequenz == 4945) {
            channel_temp = 189;
        }else
        if (frequenz == 4960) {
            channel_temp = 192;
        }else
        if (frequenz == 4980) {
            channel_temp = 196;

        }else
        if (frequenz == 5035) {
            channel_temp = 7;
        }else
        if (frequenz == 5040) {
            channel_temp = 8;
        }else
        if (frequenz == 5045) {
            channel_temp = 9;
        }else
        if (frequenz == 5055) {
            channel_temp = 11;
        }else
        if (frequenz == 5060) {
            channel_temp = 12;
        }else
        if (frequenz == 5080) {
            channel_temp = 16;
        }else
        if (frequenz == 5170) {
            channel_temp = 34;

        }else{
            // Any frequency not listed above, including unlisted 5 GHz channels and anything in
            // other bands, ends here as -1.
            channel_temp = -1;
        }
        return channel_temp;
    }

    /**
     * Counts scan results on 2.4 GHz channels 1 to 14, scores each channel through ChannelResult,
     * ranks the channels by score and writes the recommendation into tv_better_channels while
     * bouncing the images of the chosen channels. It also refreshes the band counts and, when
     * connected on 2.4 GHz, the link speed, and ends with setzeIP. It reads connected_channel,
     * is_24ghz_netz and ist_US, so check_24GHz_and_5GHz_Channel or getActualSSID must have run
     * before it in the same refresh.
     */
    private void checkChannels24GHz() {
        // Ranking array: each entry becomes score~~~channel with the score zero-padded to two
        // digits, so the plain string sort further down orders by score first and then by the
        // channel text.
        String sort_channels[] = new String[14];

        sort_channels[0] = "0";
        sort_channels[1] = "0";
        sort_channels[2] = "0";
        sort_channels[3] = "0";
        sort_channels[4] = "0";
        sort_channels[5] = "0";
        sort_channels[6] = "0";
        sort_channels[7] = "0";
        sort_channels[8] = "0";
        sort_channels[9] = "0";
        sort_channels[10] = "0";
        sort_channels[11] = "0";
        sort_channels[12] = "0";
        sort_channels[13] = "0";

        // Channel labels in ranked order, filled from the part after ~~~ once the ranking is
        // sorted.
        String sort_channels2[] = new String[14];

        sort_channels2[0] = "0";
        sort_channels2[1] = "0";
        sort_channels2[2] = "0";
        sort_channels2[3] = "0";
        sort_channels2[4] = "0";
        sort_channels2[5] = "0";
        sort_channels2[6] = "0";
        sort_channels2[7] = "0";
        sort_channels2[8] = "0";
        sort_channels2[9] = "0";
        sort_channels2[10] = "0";
        sort_channels2[11] = "0";
        sort_channels2[12] = "0";
        sort_channels2[13] = "0";

        // Scores in ranked order as strings, filled from the part before ~~~; only the top three
        // and the connected channel's entry are parsed to int later.
        String channel_wert[] = {"0","0","0","0","0","0","0","0","0","0","0","0","0","0"};

        // These counts are fields because ChannelResult reads the neighbours' counts; clearing
        // them here makes each refresh count only the current scan.
        channel_01=0;
        channel_02=0;
        channel_03=0;
        channel_04=0;
        channel_05=0;
        channel_06=0;
        channel_07=0;
        channel_08=0;
        channel_09=0;
        channel_10=0;
        channel_11=0;
        channel_12=0;
        channel_13=0;
        channel_14=0;

        // Only the band holding the connection writes the link speed; when the connection is on 5
        // GHz, checkChannels5GHz does it. In this case the recommendation text is first reset to -
        // and filled again by the ranking below.
        if (is_24ghz_netz==1) {
            if (wifi_connect) {
                tv_better_channels.setText("-");
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                tv_channel_speed.setText(wifiInfo.getLinkSpeed() + " " + getString(R.string.str_mbps));
            }else {
                tv_better_channels.setText("-");
                tv_channel_speed.setText("-");
            }
        }

        List<ScanResult> netList = my_wifiManager.getScanResults();

        if (netList == null) {
            my_wifiManager.startScan();
            mScanResultIsAvailable=false;
            long startTime = System.currentTimeMillis();
            while (!mScanResultIsAvailable) {

                if (((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT) || Looper.myLooper() == Looper.getMainLooper()) {
                    return;
                }
                synchronized (this) {
                    try {
                        wait(WAIT_FOR_SCAN_RESULT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((my_wifiManager.getScanResults() != null) && (my_wifiManager.getScanResults().size() > 0)) {
                        mScanResultIsAvailable = true;
                    }
                }
            }

        }

        List<ScanResult> netList1 = my_wifiManager.getScanResults();

        // wifiList_size and max_wifi_list_size are updated from this list, and the per-band counts
        // are cleared first so they describe only this scan.
        wifiList_size = netList1.size();
        if (max_wifi_list_size<=wifiList_size) {
            max_wifi_list_size = wifiList_size;
        }

        wifiList_size_24_ghz = 0;
        wifiList_size_5_ghz = 0;

        // The list is not changed inside the loop, so the size read on each pass stays the same.
        for (int i = 0; i < netList1.size(); i++) {
            ScanResult sr = netList1.get(i);

            int channel_temp=0;

            channel_temp = getWifichannel(sr.frequency);

            // Per-band split by channel number: anything below 15, including -1 for an unknown
            // frequency, counts as 2.4 GHz. Example: results on 2437, 2462 and 5180 give 2 for 2.4
            // GHz and 1 for 5 GHz.
            if (channel_temp<15){
                wifiList_size_24_ghz=wifiList_size_24_ghz+1;
            }else {
                wifiList_size_5_ghz=wifiList_size_5_ghz+1;
            }
            // Each result raises at most one counter; results whose channel number lies outside 1
            // to 14 leave all fourteen unchanged.
            if (channel_temp==1) {
                channel_01=channel_01+1;
            }
            if (channel_temp==2) {
                channel_02=channel_02+1;
            }
            if (channel_temp==3) {
                channel_03=channel_03+1;
            }
            if (channel_temp==4) {
                channel_04=channel_04+1;
            }
            if (channel_temp==5) {
                channel_05=channel_05+1;
            }
            if (channel_temp==6) {
                channel_06=channel_06+1;
            }
            if (channel_temp==7) {
                channel_07=channel_07+1;
            }
            if (channel_temp==8) {
                channel_08=channel_08+1;
            }
            if (channel_temp==9) {
                channel_09=channel_09+1;
            }
            if (channel_temp==10) {
                channel_10=channel_10+1;
            }
            if (channel_temp==11) {
                channel_11=channel_11+1;
            }
            if (channel_temp==12) {
                channel_12=channel_12+1;
            }
            if (channel_temp==13) {
                channel_13=channel_13+1;
            }
            if (channel_temp==14) {
                channel_14=channel_14+1;
            }
        }


        int wert_01 = 0;
        int wert_02 = 0;
        int wert_03 = 0;
        int wert_04 = 0;
        int wert_05 = 0;
        int wert_06 = 0;
        int wert_07 = 0;
        int wert_08 = 0;
        int wert_09 = 0;
        int wert_10 = 0;
        int wert_11 = 0;
        int wert_12 = 0;
        int wert_13 = 0;
        int wert_14 = 0;
        int channel_wert_0_temp = 0;
        int channel_wert_2_temp = 0;
        // ChannelResult returns the weighted interference of each channel (lower is better) and
        // sets that channel's rating image as a side effect; all counts are final here, so the
        // order of these calls does not change any score.
        wert_01 = ChannelResult(1, channel_01);
        wert_02 = ChannelResult(2, channel_02);
        wert_03 = ChannelResult(3, channel_03);
        wert_04 = ChannelResult(4, channel_04);
        wert_05 = ChannelResult(5, channel_05);
        wert_06 = ChannelResult(6, channel_06);
        wert_07 = ChannelResult(7, channel_07);
        wert_08 = ChannelResult(8, channel_08);
        wert_09 = ChannelResult(9, channel_09);
        wert_10 = ChannelResult(10, channel_10);
        wert_11 = ChannelResult(11, channel_11);
        wert_12 = ChannelResult(12, channel_12);
        wert_13 = ChannelResult(13, channel_13);
        wert_14 = ChannelResult(14, channel_14);

        // Scores below 10 get a leading zero, so the string order matches numeric order for scores
        // 0 to 99. Example: score 6 on channel 6 becomes 06~~~6 and sorts before 11~~~1.
        sort_channels[0] = Integer.toString(wert_01)+"~~~"+"1";
        if (wert_01<10){
            sort_channels[0] = "0"+sort_channels[0];
        }
        sort_channels[1] = Integer.toString(wert_02)+"~~~"+"2";
        if (wert_02<10){
            sort_channels[1] = "0"+sort_channels[1];
        }
        sort_channels[2] = Integer.toString(wert_03)+"~~~"+"3";
        if (wert_03<10){
            sort_channels[2] = "0"+sort_channels[2];
        }
        sort_channels[3] = Integer.toString(wert_04)+"~~~"+"4";
        if (wert_04<10){
            sort_channels[3] = "0"+sort_channels[3];
        }
        sort_channels[4] = Integer.toString(wert_05)+"~~~"+"5";
        if (wert_05<10){
            sort_channels[4] = "0"+sort_channels[4];
        }
        sort_channels[5] = Integer.toString(wert_06)+"~~~"+"6";
        if (wert_06<10){
            sort_channels[5] = "0"+sort_channels[5];
        }
        sort_channels[6] = Integer.toString(wert_07)+"~~~"+"7";
        if (wert_07<10){
            sort_channels[6] = "0"+sort_channels[6];
        }
        sort_channels[7] = Integer.toString(wert_08)+"~~~"+"8";
        if (wert_08<10){
            sort_channels[7] = "0"+sort_channels[7];
        }
        sort_channels[8] = Integer.toString(wert_09)+"~~~"+"9";
        if (wert_09<10){
            sort_channels[8] = "0"+sort_channels[8];
        }
        sort_channels[9] = Integer.toString(wert_10)+"~~~"+"10";
        if (wert_10<10){
            sort_channels[9] = "0"+sort_channels[9];
        }
        sort_channels[10] = Integer.toString(wert_11)+"~~~"+"11";
        if (wert_11<10){
            sort_channels[10] = "0"+sort_channels[10];
        }
        sort_channels[11] = Integer.toString(wert_12)+"~~~"+"12";
        if (wert_12<10){
            sort_channels[11] = "0"+sort_channels[11];
        }
        sort_channels[12] = Integer.toString(wert_13)+"~~~"+"13";
        if (wert_13<10){
            sort_channels[12] = "0"+sort_channels[12];
        }
        sort_channels[13] = Integer.toString(wert_14)+"~~~"+"14";
        if (wert_14<10){
            sort_channels[13] = "0"+sort_channels[13];
        }

        // In US mode the entries for channels 12 and 13 are replaced, and channel 14's entry is
        // replaced in every locale. Each replacement is 99~~~14, so those slots sort after any
        // two-digit score below 99 and read as label 14, which setBounce ignores.
        if (ist_US == true) {
            sort_channels[11] = ""+"99~~~14";
            sort_channels[12] = ""+"99~~~14";
        }
        sort_channels[13] = ""+"99~~~14";

        // Lexicographic sort: equal scores are ordered by channel text, so 05~~~11 comes before
        // 05~~~6 because the character 1 sorts before 6.
        Arrays.sort(sort_channels);

        // Splits every ranked entry back into its channel label and score. Example: 06~~~6 gives
        // label 6 in sort_channels2 and score 06 in channel_wert.
        for (int i = 0; i < 14; i++) {
            String level_Array[] = sort_channels[i].split("~~~");
            sort_channels2[i] = level_Array[1];
            channel_wert[i] = level_Array[0];
        }

        String and_more = " ";


        // channel_wert_0_temp takes the fourth-ranked channel's score, and and_more becomes " ..."
        // when the third-ranked channel's score is not greater than that value, i.e. when the
        // third and fourth places are tied; otherwise it is a single space. and_more is only
        // shown in the last text branch further down.
        if (sort_channels2[3].equals("1")) {
            // Example: third place is channel 6 with score 4 and fourth place is channel 1 with
            // score 4; 4 > 4 is false, so and_more becomes " ...".
            channel_wert_0_temp = wert_01;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        // Same comparison with channel 2 in fourth place; the fourteen blocks differ only in which
        // wert_ value becomes channel_wert_0_temp and which becomes channel_wert_2_temp.
        if (sort_channels2[3].equals("2")) {
            channel_wert_0_temp = wert_02;
            if (sort_channels2[2].equals("1")) {channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")) {channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{and_more = " ...";}}
            if (sort_channels2[2].equals("3")) {channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")) {channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")) {channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")) {channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")) {channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")) {channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")) {channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")) {channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")) {channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")) {channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")) {channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")) {channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("3")) {
            channel_wert_0_temp = wert_03;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("4")) {
            channel_wert_0_temp = wert_04;
            if (sort_channels2[2].equals("1")) {channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")) {channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")) {channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")) {channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")) {channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")) {channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")) {channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")) {channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")) {channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")) {channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")) {channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")) {channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")) {channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")) {channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("5")) {
            channel_wert_0_temp = wert_05;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("6")) {
            channel_wert_0_temp = wert_06;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("7")) {
            channel_wert_0_temp = wert_07;
            if (sort_channels2[2].equals("1")) {channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")) {channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")) {channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")) {channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")) {channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")) {channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")) {channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")) {channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")) {channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")) {channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")) {channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")) {channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")) {channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")) {channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("8")) {
            channel_wert_0_temp = wert_08;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("9")) {
            channel_wert_0_temp = wert_09;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("10")) {
            channel_wert_0_temp = wert_10;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("11")) {
            channel_wert_0_temp = wert_11;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("12")) {
            channel_wert_0_temp = wert_12;
            if (sort_channels2[2].equals("1")) {channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")) {channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")) {channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")) {channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")) {channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")) {channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")) {channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")) {channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")) {channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")) {channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")) {channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")) {channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")) {channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")) {channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("13")) {
            channel_wert_0_temp = wert_13;
            if (sort_channels2[2].equals("1")){ channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")){ channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")){ channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")){ channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")){ channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")){ channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")){ channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")){ channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")){ channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")){ channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")){ channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")){ channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")){ channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")){ channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }
        if (sort_channels2[3].equals("14")) {
            channel_wert_0_temp = wert_14;
            if (sort_channels2[2].equals("1")) {channel_wert_2_temp = wert_01; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("2")) {channel_wert_2_temp = wert_02; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("3")) {channel_wert_2_temp = wert_03; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("4")) {channel_wert_2_temp = wert_04; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("5")) {channel_wert_2_temp = wert_05; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("6")) {channel_wert_2_temp = wert_06; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("7")) {channel_wert_2_temp = wert_07; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("8")) {channel_wert_2_temp = wert_08; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("9")) {channel_wert_2_temp = wert_09; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("10")) {channel_wert_2_temp = wert_10; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("11")) {channel_wert_2_temp = wert_11; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("12")) {channel_wert_2_temp = wert_12; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("13")) {channel_wert_2_temp = wert_13; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
            if (sort_channels2[2].equals("14")) {channel_wert_2_temp = wert_14; if (channel_wert_2_temp>channel_wert_0_temp) {and_more = " ";}else{ and_more = " ...";}}
        }

        // Position of the connected channel in the ranking, searched among the first 13 entries
        // only. It stays -1 when not connected, when connected on 5 GHz or when the connected
        // channel is ranked last, and the parse of channel_wert[-1] below then throws into the
        // catch.
        int ist_nummer = -1;

        for (int i = 0; i < 13; i++) {
            // Compares the channel label text with the connected channel number as text, e.g.
            // label 6 matches connected_channel 6.
            if (sort_channels2[i].equals(Integer.toString(connected_channel))){
                ist_nummer=i;
            }
        }

        int channel_wert_0 = -1;
        int channel_wert_1 = -1;
        int channel_wert_2 = -1;
        int channel_wert_ist_nummer= -1;

        // With Wi-Fi off nothing here changes tv_better_channels or starts an animation; only
        // setzeIP below still runs.
        if(my_wifiManager.isWifiEnabled()){

            // check_exception becomes true only when all four parses succeed; any failure,
            // including an index of -1, leaves it false.
            boolean check_exception = false;
            try{
                channel_wert_0=Integer.valueOf(channel_wert[0]).intValue();
                channel_wert_1=Integer.valueOf(channel_wert[1]).intValue();
                channel_wert_2=Integer.valueOf(channel_wert[2]).intValue();
                channel_wert_ist_nummer=Integer.valueOf(channel_wert[ist_nummer]).intValue();
                check_exception = true;
            }catch(Exception ex) {}

            if (check_exception == true) {

                // Scores are ascending, so channel_wert_0 <= channel_wert_1 <= channel_wert_2. If
                // the third score is at or below the connected channel's score, three channels and
                // and_more are shown; if only the third is higher, three channels; if the second
                // and third are higher, only the first. Example: top scores 2, 4 and 7 with
                // connected score 5 give 7 > 5 but not 4 > 5, so three channels are listed without
                // and_more.
                if (channel_wert_2>channel_wert_ist_nummer) {
                    if (channel_wert_1>channel_wert_ist_nummer) {
                        if (channel_wert_0>channel_wert_ist_nummer) {
                            tv_better_channels.setText(getString(R.string.str_no_better_channels));
                        }else {
                            tv_better_channels.setText(""+sort_channels2[0]);
                            setBounce(""+sort_channels2[0]);
                        }

                    }else {
                        tv_better_channels.setText(""+sort_channels2[0]+" * "+sort_channels2[1]+" * "+sort_channels2[2]);
                        setBounce(""+sort_channels2[0]);
                        setBounce(""+sort_channels2[1]);
                        setBounce(""+sort_channels2[2]);
                    }
                }else {
                    tv_better_channels.setText(""+sort_channels2[0]+" * "+sort_channels2[1]+" * "+sort_channels2[2]+and_more);
                    setBounce(""+sort_channels2[0]);
                    setBounce(""+sort_channels2[1]);
                    setBounce(""+sort_channels2[2]);
                }

            }else {
                // When parsing failed, such as when not connected on 2.4 GHz, the top three still
                // bounce but the recommendation text keeps its earlier value.
                setBounce(""+sort_channels2[0]);
                setBounce(""+sort_channels2[1]);
                setBounce(""+sort_channels2[2]);
            }

        }

        // Runs whether or not Wi-Fi is enabled, so the IP and count texts always reflect this
        // refresh.
        setzeIP();
    }

    /**
     * Sets a rating image from a raw network count: 0 networks gives sterne12, each further
     * network one step lower, and 12 or more gives sterne00. A negative count matches no branch
     * and leaves the image as it was, and with Wi-Fi off the image is leer whatever the count.
     */
    private void setzeSterne_5GHz(ImageView iv_sterne, int wert) {
        if(my_wifiManager.isWifiEnabled()){
            if (wert == 0) {
                iv_sterne.setImageResource(R.drawable.sterne12);
            }else if (wert == 1) {
                iv_sterne.setImageResource(R.drawable.sterne11);
            }else if (wert == 2) {
                iv_sterne.setImageResource(R.drawable.sterne10);
            }else if (wert == 3) {
                iv_sterne.setImageResource(R.drawable.sterne09);
            }else if (wert==4) {
                iv_sterne.setImageResource(R.drawable.sterne08);
            }else if (wert==5) {
                iv_sterne.setImageResource(R.drawable.sterne07);
            }else if (wert==6) {
                iv_sterne.setImageResource(R.drawable.sterne06);
            }else if (wert==7) {
                iv_sterne.setImageResource(R.drawable.sterne05);
            }else if (wert==8) {
                iv_sterne.setImageResource(R.drawable.sterne04);
            }else if (wert==9) {
                iv_sterne.setImageResource(R.drawable.sterne03);
            }else if (wert==10) {
                iv_sterne.setImageResource(R.drawable.sterne02);
            }else if (wert==11) {
                iv_sterne.setImageResource(R.drawable.sterne01);
            }else if (wert>=12) {
                iv_sterne.setImageResource(R.drawable.sterne00);
            }
        }else{
            iv_sterne.setImageResource(R.drawable.leer);
        }
    }

    /**
     * Counts scan results on 5 GHz channels 36 to 165, rates each channel by its own count through
     * setzeSterne_5GHz with no neighbour weighting, ranks channels by count and lists and bounces
     * the least used ones. It also refreshes the band counts and, when connected on 5 GHz, the
     * link speed, and ends with setzeIP.
     */
    private void checkChannels5GHz() {
        // Each used slot becomes a count zero-padded to two digits, a semicolon and a label of
        // channel_ plus three digits, e.g. 03;channel_036.
        String sort_channels[] = new String[25];

        sort_channels[0] = "99";
        sort_channels[1] = "99";
        sort_channels[2] = "99";
        sort_channels[3] = "99";
        sort_channels[4] = "99";
        sort_channels[5] = "99";
        sort_channels[6] = "99";
        sort_channels[7] = "99";
        sort_channels[8] = "99";
        sort_channels[9] = "99";
        sort_channels[10] = "99";
        sort_channels[11] = "99";
        sort_channels[12] = "99";
        sort_channels[13] = "99";
        sort_channels[14] = "99";
        sort_channels[15] = "99";
        sort_channels[16] = "99";
        sort_channels[17] = "99";
        sort_channels[18] = "99";
        sort_channels[19] = "99";
        sort_channels[20] = "99";
        sort_channels[21] = "99";
        sort_channels[22] = "99";
        sort_channels[23] = "99";
        sort_channels[24] = "99";

        // Local counts, rebuilt on every call; unlike the 2.4 GHz counts nothing outside this
        // method reads them.
        int channel_36 = 0;
        int channel_40 = 0;
        int channel_44 = 0;
        int channel_48 = 0;
        int channel_52 = 0;
        int channel_56 = 0;
        int channel_60 = 0;
        int channel_64 = 0;
        int channel_100 = 0;
        int channel_104 = 0;
        int channel_108 = 0;
        int channel_112 = 0;
        int channel_116 = 0;
        int channel_120 = 0;
        int channel_124 = 0;
        int channel_128 = 0;
        int channel_132 = 0;
        int channel_136 = 0;
        int channel_140 = 0;
        int channel_149 = 0;
        int channel_153 = 0;
        int channel_157 = 0;
        int channel_161 = 0;
        int channel_165 = 0;

        int wert_1 = 0;
        int wert_2 = 0;
        int wert_3 = 0;

        // Writes the link speed only when the connection is on 5 GHz, and resets the
        // recommendation text to - before the ranking fills it again.
        if (is_24ghz_netz==2) {

            if (wifi_connect) {
                tv_better_channels.setText("-");
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                tv_channel_speed.setText(wifiInfo.getLinkSpeed() + " " + getString(R.string.str_mbps));
            }else {
                tv_channel_speed.setText("-");
                tv_better_channels.setText("-");
            }

        }

        List<ScanResult> netList = my_wifiManager.getScanResults();

        // Same bounded wait as in the other checks; an early return here skips every count, image,
        // text and setzeIP update of this refresh.
        if (netList == null) {
            my_wifiManager.startScan();
            mScanResultIsAvailable=false;
            long startTime = System.currentTimeMillis();
            while (!mScanResultIsAvailable) {

                if (((System.currentTimeMillis() - startTime) > WIFI_SCAN_TIMEOUT) || Looper.myLooper() == Looper.getMainLooper()) {
                    return;
                }
                synchronized (this) {
                    try {
                        wait(WAIT_FOR_SCAN_RESULT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((my_wifiManager.getScanResults() != null) && (my_wifiManager.getScanResults().size() > 0)) {
                        mScanResultIsAvailable = true;
                    }
                }
            }

        }

        List<ScanResult> netList1 = my_wifiManager.getScanResults();

        // Same size bookkeeping as in checkChannels24GHz, so whichever band check ran last sets
        // the values setzeIP shows.
        wifiList_size = netList1.size();
        if (max_wifi_list_size<=wifiList_size) {
            max_wifi_list_size = wifiList_size;
        }

        wifiList_size_24_ghz = 0;
        wifiList_size_5_ghz = 0;

        for (int i = 0; i < netList1.size(); i++) {
            ScanResult sr = netList1.get(i);

            int channel_temp=0;

            channel_temp = getWifichannel(sr.frequency);

            if (channel_temp<15){
                wifiList_size_24_ghz=wifiList_size_24_ghz+1;
            }else {
                wifiList_size_5_ghz=wifiList_size_5_ghz+1;
            }

            // Only results on the listed 2.4 and 5 GHz channels enter this block; the 2.4 GHz
            // numbers match none of the inner tests, so only the 5 GHz channels are counted.
            if (channel_temp==1 || channel_temp==2 ||  channel_temp==3 ||  channel_temp==4 ||  channel_temp==5 || channel_temp==6 || channel_temp==7 ||  channel_temp==8 ||
                    channel_temp==9 ||  channel_temp==10 ||  channel_temp==11 ||  channel_temp==12 ||  channel_temp==13 || channel_temp==14 ||  channel_temp==36 ||  channel_temp==40 ||
                    channel_temp==44 ||  channel_temp==48 ||  channel_temp==52 || channel_temp==56 ||  channel_temp==60 ||  channel_temp==64 ||  channel_temp==100 ||  channel_temp==104 ||
                    channel_temp==108 || channel_temp==112 ||  channel_temp==116 ||  channel_temp==120 ||  channel_temp==124 || channel_temp==128 ||  channel_temp==132 ||
                    channel_temp==136 || channel_temp==140 ||  channel_temp==149 ||  channel_temp==153 ||  channel_temp==157 || channel_temp==161 ||  channel_temp==165) {

                if (channel_temp==36) {
                    channel_36=channel_36+1;					}
                if (channel_temp==40) {
                    channel_40=channel_40+1;					}
                if (channel_temp==44) {
                    channel_44=channel_44+1;					}
                if (channel_temp==48) {
                    channel_48=channel_48+1;					}
                if (channel_temp==52) {
                    channel_52=channel_52+1;					}
                if (channel_temp==56) {
                    channel_56=channel_56+1;					}
                if (channel_temp==60) {
                    channel_60=channel_60+1;					}
                if (channel_temp==64) {
                    channel_64=channel_64+1;					}
                if (channel_temp==100) {
                    channel_100=channel_100+1;					}
                if (channel_temp==104) {
                    channel_104=channel_104+1;					}
                if (channel_temp==108) {
                    channel_108=channel_108+1;					}
                if (channel_temp==112) {
                    channel_112=channel_112+1;					}
                if (channel_temp==116) {
                    channel_116=channel_116+1;					}
                if (channel_temp==120) {
                    channel_120=channel_120+1;					}
                if (channel_temp==124) {
                    channel_124=channel_124+1;					}
                if (channel_temp==128) {
                    channel_128=channel_128+1;					}
                if (channel_temp==132) {
                    channel_132=channel_132+1;					}
                if (channel_temp==136) {
                    channel_136=channel_136+1;					}
                if (channel_temp==140) {
                    channel_140=channel_140+1;					}
                if (channel_temp==149) {
                    channel_149=channel_149+1;					}
                if (channel_temp==153) {
                    channel_153=channel_153+1;					}
                if (channel_temp==157) {
                    channel_157=channel_157+1;					}
                if (channel_temp==161) {
                    channel_161=channel_161+1;					}
                if (channel_temp==165) {
                    channel_165=channel_165+1;					}
            }
        }

        // The connected access point appears in the scan itself, so one result is removed from its
        // channel's count before rating, and iv_sterne shows the reduced count. Example: three
        // results on channel 44 while connected there give 2 and sterne10.
        if (connected_channel==36) {
            channel_36=channel_36-1;
            setzeSterne_5GHz(iv_sterne,channel_36);
        }
        if (connected_channel==40) {
            channel_40=channel_40-1;
            setzeSterne_5GHz(iv_sterne,channel_40);
        }
        if (connected_channel==44) {
            channel_44=channel_44-1;
            setzeSterne_5GHz(iv_sterne,channel_44);
        }
        if (connected_channel==48) {
            channel_48=channel_48-1;
            setzeSterne_5GHz(iv_sterne,channel_48);
        }
        if (connected_channel==52) {
            channel_52=channel_52-1;
            setzeSterne_5GHz(iv_sterne,channel_52);
        }
        if (connected_channel==56) {
            channel_56=channel_56-1;
            setzeSterne_5GHz(iv_sterne,channel_56);
        }
        if (connected_channel==60) {
            channel_60=channel_60-1;
            setzeSterne_5GHz(iv_sterne,channel_60);
        }
        if (connected_channel==64) {
            channel_64=channel_64-1;
            setzeSterne_5GHz(iv_sterne,channel_64);
        }
        if (connected_channel==100) {
            channel_100=channel_100-1;
            setzeSterne_5GHz(iv_sterne,channel_100);
        }
        if (connected_channel==104) {
            channel_104=channel_104-1;
            setzeSterne_5GHz(iv_sterne,channel_104);
        }
        if (connected_channel==108) {
            channel_108=channel_108-1;
            setzeSterne_5GHz(iv_sterne,channel_108);
        }
        if (connected_channel==112) {
            channel_112=channel_112-1;
            setzeSterne_5GHz(iv_sterne,channel_112);
        }
        if (connected_channel==116) {
            channel_116=channel_116-1;
            setzeSterne_5GHz(iv_sterne,channel_116);
        }
        if (connected_channel==120) {
            channel_120=channel_120-1;
            setzeSterne_5GHz(iv_sterne,channel_120);
        }
        if (connected_channel==124) {
            channel_124=channel_124-1;
            setzeSterne_5GHz(iv_sterne,channel_124);
        }
        if (connected_channel==128) {
            channel_128=channel_128-1;
            setzeSterne_5GHz(iv_sterne,channel_128);
        }
        if (connected_channel==132) {
            channel_132=channel_132-1;
            setzeSterne_5GHz(iv_sterne,channel_132);
        }
        if (connected_channel==136) {
            channel_136=channel_136-1;
            setzeSterne_5GHz(iv_sterne,channel_136);
        }
        if (connected_channel==140) {
            channel_140=channel_140-1;
            setzeSterne_5GHz(iv_sterne,channel_140);
        }
        if (connected_channel==149) {
            channel_149=channel_149-1;
            setzeSterne_5GHz(iv_sterne,channel_149);
        }
        if (connected_channel==153) {
            channel_153=channel_153-1;
            setzeSterne_5GHz(iv_sterne,channel_153);
        }
        if (connected_channel==157) {
            channel_157=channel_157-1;
            setzeSterne_5GHz(iv_sterne,channel_157);
        }
        if (connected_channel==161) {
            channel_161=channel_161-1;
            setzeSterne_5GHz(iv_sterne,channel_161);
        }
        if (connected_channel==165) {
            channel_165=channel_165-1;
            setzeSterne_5GHz(iv_sterne,channel_165);
        }

        // Counts are padded to two digits so the string sort orders by count, and labels to three
        // digits so equal counts fall back to numeric channel order, 036 before 100, and
        // setBounce_5GHz can match them.
        if (channel_36<10) { sort_channels[0] = ""+"0"+channel_36+";channel_036";}else{ sort_channels[0] = ""+""+channel_36+";channel_036"; }
        if (channel_40<10)	{sort_channels[2] = ""+"0"+channel_40+";channel_040";}else{sort_channels[2] = ""+""+channel_40+";channel_040";}
        if (channel_44<10)	{sort_channels[3] = ""+"0"+channel_44+";channel_044";}else{sort_channels[3] = ""+""+channel_44+";channel_044";}
        if (channel_48<10)	{sort_channels[4] = ""+"0"+channel_48+";channel_048";}else{sort_channels[4] = ""+""+channel_48+";channel_048";}
        if (channel_52<10)	{sort_channels[5] = ""+"0"+channel_52+";channel_052";}else{sort_channels[5] = ""+""+channel_52+";channel_052";}
        if (channel_56<10)	{sort_channels[6] = ""+"0"+channel_56+";channel_056";}else{sort_channels[6] = ""+""+channel_56+";channel_056";}
        if (channel_60<10)	{sort_channels[7] = ""+"0"+channel_60+";channel_060";}else{sort_channels[7] = ""+""+channel_60+";channel_060";}
        if (channel_64<10)	{sort_channels[8] = ""+"0"+channel_64+";channel_064";}else{sort_channels[8] = ""+""+channel_64+";channel_064";}
        if (channel_100<10)	{sort_channels[9] = ""+"0"+channel_100+";channel_100";}else{sort_channels[9] = ""+""+channel_100+";channel_100";}
        if (channel_104<10)	{sort_channels[10] = ""+"0"+channel_104+";channel_104";}else{sort_channels[10] = ""+""+channel_104+";channel_104";}
        if (channel_108<10)	{sort_channels[11] = ""+"0"+channel_108+";channel_108";}else{sort_channels[11] = ""+""+channel_108+";channel_108";}
        if (channel_112<10)	{sort_channels[12] = ""+"0"+channel_112+";channel_112";}else{sort_channels[12] = ""+""+channel_112+";channel_112";}
        if (channel_116<10)	{sort_channels[13] = ""+"0"+channel_116+";channel_116";}else{sort_channels[13] = ""+""+channel_116+";channel_116";}
        if (channel_120<10)	{sort_channels[14] = ""+"0"+channel_120+";channel_120";}else{sort_channels[14] = ""+""+channel_120+";channel_120";}
        if (channel_124<10)	{sort_channels[15] = ""+"0"+channel_124+";channel_124";}else{sort_channels[15] = ""+""+channel_124+";channel_124";}
        if (channel_128<10)	{sort_channels[16] = ""+"0"+channel_128+";channel_128";}else{sort_channels[16] = ""+""+channel_128+";channel_128";}
        if (channel_132<10)	{sort_channels[17] = ""+"0"+channel_132+";channel_132";}else{sort_channels[17] = ""+""+channel_132+";channel_132";}
        if (channel_136<10)	{sort_channels[18] = ""+"0"+channel_136+";channel_136";}else{sort_channels[18] = ""+""+channel_136+";channel_136";}
        if (channel_140<10)	{sort_channels[19] = ""+"0"+channel_140+";channel_140";}else{sort_channels[19] = ""+""+channel_140+";channel_140";}
        if (channel_149<10)	{sort_channels[20] = ""+"0"+channel_149+";channel_149";}else{sort_channels[20] = ""+""+channel_149+";channel_149";}
        if (channel_153<10)	{sort_channels[21] = ""+"0"+channel_153+";channel_153";}else{sort_channels[21] = ""+""+channel_153+";channel_153";}
        if (channel_157<10)	{sort_channels[22] = ""+"0"+channel_157+";channel_157";}else{sort_channels[22] = ""+""+channel_157+";channel_157";}
        if (channel_161<10)	{sort_channels[23] = ""+"0"+channel_161+";channel_161";}else{sort_channels[23] = ""+""+channel_161+";channel_161";}
        if (channel_165<10)	{sort_channels[24] = ""+"0"+channel_165+";channel_165";}else{sort_channels[24] = ""+""+channel_165+";channel_165";}

        // Each 5 GHz image is rated by its count, after the connected channel's own entry was
        // removed above.
        setzeSterne_5GHz(iv_sterne_36, channel_36);
        setzeSterne_5GHz(iv_sterne_40, channel_40);
        setzeSterne_5GHz(iv_sterne_44, channel_44);
        setzeSterne_5GHz(iv_sterne_48, channel_48);
        setzeSterne_5GHz(iv_sterne_52, channel_52);
        setzeSterne_5GHz(iv_sterne_56, channel_56);
        setzeSterne_5GHz(iv_sterne_60, channel_60);
        setzeSterne_5GHz(iv_sterne_64, channel_64);
        setzeSterne_5GHz(iv_sterne_100, channel_100);
        setzeSterne_5GHz(iv_sterne_104, channel_104);
        setzeSterne_5GHz(iv_sterne_108, channel_108);
        setzeSterne_5GHz(iv_sterne_112, channel_112);
        setzeSterne_5GHz(iv_sterne_116, channel_116);
        setzeSterne_5GHz(iv_sterne_120, channel_120);
        setzeSterne_5GHz(iv_sterne_124, channel_124);
        setzeSterne_5GHz(iv_sterne_128, channel_128);
        setzeSterne_5GHz(iv_sterne_132, channel_132);
        setzeSterne_5GHz(iv_sterne_136, channel_136);
        setzeSterne_5GHz(iv_sterne_140, channel_140);
        setzeSterne_5GHz(iv_sterne_149, channel_149);
        setzeSterne_5GHz(iv_sterne_153, channel_153);
        setzeSterne_5GHz(iv_sterne_157, channel_157);
        setzeSterne_5GHz(iv_sterne_161, channel_161);
        setzeSterne_5GHz(iv_sterne_165, channel_165);

        // After sorting, index 0 holds the least used channel. Example: 00;channel_040 sorts
        // before 01;channel_036.
        Arrays.sort(sort_channels);

        // Splitting on channel_ leaves the three-digit label in element 1; splitting on ; leaves
        // the padded count in element 0, used only for the tie test.
        String[] Array_channel_01 = sort_channels[0].split("channel_");
        String[] Array_channel_02 = sort_channels[1].split("channel_");
        String[] Array_wert03 = sort_channels[2].split(";");
        String[] Array_channel_03 = sort_channels[2].split("channel_");
        String[] Array_wert04 = sort_channels[3].split(";");
        String[] Array_channel_04 = sort_channels[3].split("channel_");
        String[] Array_channel_05 = sort_channels[4].split("channel_");

        // When the third and fourth ranked channels have the same count, the fourth image bounces
        // too and the text ends with " ..." to show that more equal choices exist. Example: counts
        // 00, 00, 01 and 01 give a tie, so four images bounce.
        if (Array_wert03[0].equals(Array_wert04[0])) {
            setBounce_5GHz(""+Array_channel_01[1]);
            setBounce_5GHz(""+Array_channel_02[1]);
            setBounce_5GHz(""+Array_channel_03[1]);
            setBounce_5GHz(""+Array_channel_04[1]);
            try{
                // Integer.valueOf drops the leading zero of a label, so 036 is shown as 36; if a
                // parse throws, the wert_ values after it keep 0.
                wert_1=Integer.valueOf(Array_channel_01[1]).intValue();
                wert_2=Integer.valueOf(Array_channel_02[1]).intValue();
                wert_3=Integer.valueOf(Array_channel_03[1]).intValue();
                Integer.valueOf(Array_channel_04[1]).intValue();
                Integer.valueOf(Array_channel_05[1]).intValue();
            }catch(Exception ex) { }
            // The text lists only the first three channels even when four bounce; the trailing "
            // ..." stands for the rest.
            tv_better_channels.setText(" "+wert_1+" * "+wert_2+" * "+wert_3+" ...");
        }else{
            setBounce_5GHz(""+Array_channel_01[1]);
            setBounce_5GHz(""+Array_channel_02[1]);
            setBounce_5GHz(""+Array_channel_03[1]);
            try{
                wert_1=Integer.valueOf(Array_channel_01[1]).intValue();
                wert_2=Integer.valueOf(Array_channel_02[1]).intValue();
                wert_3=Integer.valueOf(Array_channel_03[1]).intValue();
                Integer.valueOf(Array_channel_04[1]).intValue();
                Integer.valueOf(Array_channel_05[1]).intValue();
            }catch(Exception ex) { }
            tv_better_channels.setText(" "+wert_1+" * "+wert_2+" * "+wert_3);
        }

        setzeIP();
    }

    /**
     * Scores one 2.4 GHz channel from the channel_ fields and returns that score, called
     * multiplikator: three times the networks on the channel, plus twice those one channel away
     * and once those two away, with fewer neighbours at the band edges. The connected channel
     * first drops one network for its own access point. The channel's image gets the drawable for
     * 12 minus the score, and the connected channel also updates iv_sterne through
     * setzeSternValuation.
     */
    public int ChannelResult(int which_channel, int channel_wert) {
        int multiplikator = 1;
        int result = 0;

        // Channel 1 weights: itself 3, channel 2 by 2, channels 3 and 4 by 1 each.
        if (which_channel == 1) {

            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }

            // Example: 2 networks on channel 1 while connected there, 1 on channel 2, 0 on 3 and 1
            // on 4 give (2 - 1) * 3 = 3, plus 2, plus 0, plus 1, so the score is 6.
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_02*2;
            channel_wert = channel_wert + channel_03*1;
            channel_wert = channel_wert + channel_04*1;
            multiplikator = channel_wert;

            // result = 12 - score: a score of 0 gives 12 and sterne12, a score of 6 gives
            // sterne06, and any score of 12 or more gives a result below 1 and sterne00.
            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_01.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_01.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_01.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_01.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_01.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_01.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_01.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_01.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_01.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_01.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_01.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_01.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_01.setImageResource(R.drawable.sterne00);
            }
            // Only the connected channel updates the overall rating image; other channels change
            // only their own image.
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }

        }
        // Channel 2 weights: itself 3, channels 1 and 3 by 2, channel 4 by 1.
        if (which_channel == 2) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_01*2;
            channel_wert = channel_wert + channel_03*2;
            channel_wert = channel_wert + channel_04*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){ 		iv_sterne_02.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_02.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_02.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_02.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_02.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_02.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_02.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_02.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_02.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_02.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_02.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_02.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_02.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }

        }
        // Channel 3 weights: itself 3, channels 2 and 4 by 2, channels 1 and 5 by 1; channels 4 to
        // 11 follow the same pattern shifted by one channel each.
        if (which_channel == 3) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_01*1;
            channel_wert = channel_wert + channel_02*2;
            channel_wert = channel_wert + channel_04*2;
            channel_wert = channel_wert + channel_05*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){ 		iv_sterne_03.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_03.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_03.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_03.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_03.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_03.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_03.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_03.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_03.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_03.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_03.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_03.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_03.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }

        }
        if (which_channel == 4) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_02*1;
            channel_wert = channel_wert + channel_03*2;
            channel_wert = channel_wert + channel_05*2;
            channel_wert = channel_wert + channel_06*1;
            multiplikator = channel_wert;

            result = 12 - multiplikator;

            if (result >= 12){		iv_sterne_04.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_04.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_04.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_04.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_04.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_04.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_04.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_04.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_04.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_04.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_04.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_04.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_04.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }

        }
        if (which_channel == 5) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_03*1;
            channel_wert = channel_wert + channel_04*2;
            channel_wert = channel_wert + channel_06*2;
            channel_wert = channel_wert + channel_07*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_05.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_05.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_05.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_05.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_05.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_05.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_05.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_05.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_05.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_05.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_05.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_05.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_05.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        // Example: 1 network on channel 4, 0 on 5, 2 on 6 while connected there, 1 on 7 and 0 on 8
        // give (2 - 1) * 3 = 3, plus 1, plus 0, plus 2, plus 0, a score of 6 and sterne06 on both
        // images.
        if (which_channel == 6) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_04*1;
            channel_wert = channel_wert + channel_05*2;
            channel_wert = channel_wert + channel_07*2;
            channel_wert = channel_wert + channel_08*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_06.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_06.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_06.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_06.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_06.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_06.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_06.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_06.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_06.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_06.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_06.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_06.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_06.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        // Example without connection: 1 network on channel 5, 2 on 6, 0 on 7, 1 on 8 and 0 on 9
        // give 0 + 1 + 4 + 2 + 0 = 7, so result is 5 and the image is sterne05.
        if (which_channel == 7) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_05*1;
            channel_wert = channel_wert + channel_06*2;
            channel_wert = channel_wert + channel_08*2;
            channel_wert = channel_wert + channel_09*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_07.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_07.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_07.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_07.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_07.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_07.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_07.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_07.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_07.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_07.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_07.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_07.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_07.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        if (which_channel == 8) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_06*1;
            channel_wert = channel_wert + channel_07*2;
            channel_wert = channel_wert + channel_09*2;
            channel_wert = channel_wert + channel_10*1;
            multiplikator = channel_wert;

            result = 12 - multiplikator;

            if (result >= 12){		iv_sterne_08.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_08.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_08.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_08.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_08.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_08.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_08.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_08.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_08.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_08.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_08.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_08.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_08.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }

        }
        if (which_channel == 9) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_07*1;
            channel_wert = channel_wert + channel_08*2;
            channel_wert = channel_wert + channel_10*2;
            channel_wert = channel_wert + channel_11*1;
            multiplikator = channel_wert;

            result = 12 - multiplikator;

            if (result >= 12){		iv_sterne_09.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_09.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_09.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_09.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_09.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_09.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_09.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_09.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_09.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_09.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_09.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_09.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_09.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        if (which_channel == 10) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_08*1;
            channel_wert = channel_wert + channel_09*2;
            channel_wert = channel_wert + channel_11*2;
            channel_wert = channel_wert + channel_12*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_10.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_10.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_10.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_10.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_10.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_10.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_10.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_10.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_10.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_10.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_10.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_10.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_10.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        if (which_channel == 11) {
            if (connected_channel==which_channel) {
                channel_wert = channel_wert -1;
            }
            channel_wert = channel_wert*3;
            channel_wert = channel_wert + channel_09*1;
            channel_wert = channel_wert + channel_10*2;
            channel_wert = channel_wert + channel_12*2;
            channel_wert = channel_wert + channel_13*1;
            multiplikator = channel_wert;

            result = 12  - multiplikator;

            if (result >= 12){		iv_sterne_11.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne_11.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne_11.setImageResource(R.drawable.sterne10);
            }else if (result == 9) {iv_sterne_11.setImageResource(R.drawable.sterne09);
            }else if (result == 8) {iv_sterne_11.setImageResource(R.drawable.sterne08);
            }else if (result == 7) {iv_sterne_11.setImageResource(R.drawable.sterne07);
            }else if (result == 6) {iv_sterne_11.setImageResource(R.drawable.sterne06);
            }else if (result == 5) {iv_sterne_11.setImageResource(R.drawable.sterne05);
            }else if (result == 4) {iv_sterne_11.setImageResource(R.drawable.sterne04);
            }else if (result == 3) {iv_sterne_11.setImageResource(R.drawable.sterne03);
            }else if (result == 2) {iv_sterne_11.setImageResource(R.drawable.sterne02);
            }else if (result == 1) {iv_sterne_11.setImageResource(R.drawable.sterne01);
            }else if (result < 1) {iv_sterne_11.setImageResource(R.drawable.sterne00);
            }
            if (connected_channel==which_channel) {
                setzeSternValuation(result);
            }
        }
        // With ist_US set, channels 12 and 13 are not scored: their calls return the initial
        // multiplikator of 1 and leave their images unchanged. Channel 14 has no block in any
        // locale, so its call also returns 1.
        if (ist_US == false) {
            // Channel 12 weights: itself 3, channels 11 and 13 by 2, channels 10 and 14 by 1.
            if (which_channel == 12) {
                if (connected_channel==which_channel) {
                    channel_wert = channel_wert -1;
                }
                channel_wert = channel_wert*3;
                channel_wert = channel_wert + channel_10*1;
                channel_wert = channel_wert + channel_11*2;
                channel_wert = channel_wert + channel_13*2;
                channel_wert = channel_wert + channel_14*1;
                multiplikator = channel_wert;

                result = 12 - multiplikator;

                if (result >= 12){		iv_sterne_12.setImageResource(R.drawable.sterne12);
                }else if (result == 11){iv_sterne_12.setImageResource(R.drawable.sterne11);
                }else if (result == 10){iv_sterne_12.setImageResource(R.drawable.sterne10);
                }else if (result == 9){	iv_sterne_12.setImageResource(R.drawable.sterne09);
                }else if (result == 8){	iv_sterne_12.setImageResource(R.drawable.sterne08);
                }else if (result == 7){ iv_sterne_12.setImageResource(R.drawable.sterne07);
                }else if (result == 6){ iv_sterne_12.setImageResource(R.drawable.sterne06);
                }else if (result == 5){	iv_sterne_12.setImageResource(R.drawable.sterne05);
                }else if (result == 4){	iv_sterne_12.setImageResource(R.drawable.sterne04);
                }else if (result == 3){	iv_sterne_12.setImageResource(R.drawable.sterne03);
                }else if (result == 2){	iv_sterne_12.setImageResource(R.drawable.sterne02);
                }else if (result == 1){	iv_sterne_12.setImageResource(R.drawable.sterne01);
                }else if (result < 1){	iv_sterne_12.setImageResource(R.drawable.sterne00);
                }
                if (connected_channel==which_channel) {
                    setzeSternValuation(result);
                }
            }

            // Channel 13 weights: itself 3, channels 12 and 14 by 2, channel 11 by 1.
            if (which_channel == 13) {
                if (connected_channel==which_channel) {
                    channel_wert = channel_wert -1;
                }
                channel_wert = channel_wert*3;
                channel_wert = channel_wert + channel_11*1;
                channel_wert = channel_wert + channel_12*2;
                channel_wert = channel_wert + channel_14*2;
                multiplikator = channel_wert;

                result = 12  - multiplikator;

                if (result >= 12){		iv_sterne_13.setImageResource(R.drawable.sterne12);
                }else if (result == 11){iv_sterne_13.setImageResource(R.drawable.sterne11);
                }else if (result == 10){iv_sterne_13.setImageResource(R.drawable.sterne10);
                }else if (result == 9){	iv_sterne_13.setImageResource(R.drawable.sterne09);
                }else if (result == 8){	iv_sterne_13.setImageResource(R.drawable.sterne08);
                }else if (result == 7){ iv_sterne_13.setImageResource(R.drawable.sterne07);
                }else if (result == 6){ iv_sterne_13.setImageResource(R.drawable.sterne06);
                }else if (result == 5){	iv_sterne_13.setImageResource(R.drawable.sterne05);
                }else if (result == 4){	iv_sterne_13.setImageResource(R.drawable.sterne04);
                }else if (result == 3){	iv_sterne_13.setImageResource(R.drawable.sterne03);
                }else if (result == 2){	iv_sterne_13.setImageResource(R.drawable.sterne02);
                }else if (result == 1){	iv_sterne_13.setImageResource(R.drawable.sterne01);
                }else if (result < 1){	iv_sterne_13.setImageResource(R.drawable.sterne00);
                }
                if (connected_channel==which_channel) {
                    setzeSternValuation(result);
                }
            }
        }
        // Returns the weighted score, not result, so a lower value means less interference;
        // checkChannels24GHz sorts on it in ascending order.
        return multiplikator;
    }

    /**
     * Sets the overall rating image iv_sterne from a result on the 12-step scale, 12 or more
     * giving sterne12 and below 1 giving sterne00; when not connected it shows leer whatever the
     * value.
     */
    private void setzeSternValuation(int result) {

        if (wifi_connect) {

            if (result >= 12){		iv_sterne.setImageResource(R.drawable.sterne12);
            }else if (result == 11){iv_sterne.setImageResource(R.drawable.sterne11);
            }else if (result == 10){iv_sterne.setImageResource(R.drawable.sterne10);
            }else if (result == 9){	iv_sterne.setImageResource(R.drawable.sterne09);
            }else if (result == 8){	iv_sterne.setImageResource(R.drawable.sterne08);
            }else if (result == 7){ iv_sterne.setImageResource(R.drawable.sterne07);
            }else if (result == 6){ iv_sterne.setImageResource(R.drawable.sterne06);
            }else if (result == 5){	iv_sterne.setImageResource(R.drawable.sterne05);
            }else if (result == 4){	iv_sterne.setImageResource(R.drawable.sterne04);
            }else if (result == 3){	iv_sterne.setImageResource(R.drawable.sterne03);
            }else if (result == 2){	iv_sterne.setImageResource(R.drawable.sterne02);
            }else if (result == 1){	iv_sterne.setImageResource(R.drawable.sterne01);
            }else if (result < 1){	iv_sterne.setImageResource(R.drawable.sterne00);
            }

        }else{
            iv_sterne.setImageResource(R.drawable.leer);
        }
    }

    /**
     * Formats DhcpInfo.ipAddress, which holds the first octet in its lowest byte, as dotted
     * decimal by shifting and masking each byte from low to high. Example: 0x0101A8C0 gives
     * 192.168.1.1. The & 0xFF mask keeps the sign bits that >> copies in out of each octet.
     */
    private String intToIp(int i) {
        return ((i) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }

    /**
     * Writes the IP address, or - when not connected, and the band counts from the last band
     * check: the combined text as 2.4/5, e.g. 7/3, and each count on its own band tab.
     */
    private void setzeIP() {
        if (wifi_connect) {
            DhcpInfo my_dhcpInfo = my_wifiManager.getDhcpInfo();
            tv_channel_ip.setText(""+intToIp(my_dhcpInfo.ipAddress));
        }else {
            tv_channel_ip.setText("-");
        }
        // Both band checks recount every scan result, so the counts match regardless of which band
        // was checked last.
        tv_channel_wlan_count.setText(wifiList_size_24_ghz+"/"+wifiList_size_5_ghz);
        bu_5ghz_right_line.setText(""+wifiList_size_5_ghz);
        bu_24ghz_left_line.setText(""+wifiList_size_24_ghz);
    }

    /**
     * Sets wifi_connect and the SSID line from the Wi-Fi network's DetailedState: only CONNECTED
     * sets it true and shows the SSID, every other state shows its own status string and leaves it
     * false. With Wi-Fi off it also blanks the IP and count texts and the overall rating image.
     * Each refresh calls it first because everything after it branches on wifi_connect.
     */
    public void checkNetzstatus() {
        // Reset first; only the CONNECTED branch sets it back to true.
        wifi_connect=false;
        if(my_wifiManager.isWifiEnabled()){
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                String aktuellerSSID = wifiInfo.getSSID();
                if (aktuellerSSID != null) {
                    if (aktuellerSSID.contains("\"")) {
                        aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
                    }
                }
                // SSID shown with its quotes removed, the same way the other SSID readers do it.
                tv_ssid_01.setText(""+aktuellerSSID);
                wifi_connect=true;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                // Each other state replaces the SSID line with a status string, so the line acts
                // as a status display until the connection completes.
                tv_ssid_01.setText(getString(R.string.str_ip_traffic_not_available));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                tv_ssid_01.setText(getString(R.string.str_performing_authentication));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
                wifi_connect=false;
                tv_ssid_01.setText(getString(R.string.str_attempt_to_connect_failed));
            } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
                tv_ssid_01.setText(getString(R.string.str_ready_to_start_setup));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                tv_ssid_01.setText(getString(R.string.str_awaiting_ip_from_dhcp_server));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                tv_ssid_01.setText(getString(R.string.str_ip_traffic_is_suspended));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
                tv_ssid_01.setText(getString(R.string.str_scanning_net));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                tv_ssid_01.setText(getString(R.string.str_currently_setting_up));
                wifi_connect=false;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                tv_ssid_01.setText(getString(R.string.str_disconnecting));
                wifi_connect=false;
            } else {
                wifi_connect=false;
                tv_ssid_01.setText(getString(R.string.str_unknown));
            }
        }
        else{
            wifi_connect=false;
            tv_ssid_01.setText(getString(R.string.str_wifi_is_off));
            tv_channel_ip.setText("-");
            tv_channel_wlan_count.setText("-");


            // Clears only the overall image; the per-channel images change on the next band check.
            iv_sterne.setImageResource(R.drawable.leer);

        }
    }

    /**
     * Starts the scale_ak3 animation on the view with a bounce interpolator, 1000 ms per cycle and
     * endless repeat. clearAnimation first replaces any animation already running on that view, so
     * repeated refreshes never stack animations; the animation keeps running until the view's
     * animation is cleared or replaced.
     */
    private void startAmimTranslateZoomImageButton(ImageView bu01){

        Animation anim_star_01 = AnimationUtils.loadAnimation(getContext(), R.anim.scale_ak3);

        anim_star_01.setInterpolator(new BounceInterpolator());
        anim_star_01.setDuration(1000);
        anim_star_01.setRepeatCount(Animation.INFINITE);
        anim_star_01.reset();

        bu01.clearAnimation();
        bu01.startAnimation(anim_star_01);

    }

    /**
     * Maps a label from the 2.4 GHz ranking, 1 to 13, to its rating image and animates it; any
     * other label, such as 14 from the replaced slots, has no effect.
     */
    private void setBounce(String bounce){
        if (bounce.equals("1")) { startAmimTranslateZoomImageButton(iv_sterne_01); }
        if (bounce.equals("2")) { startAmimTranslateZoomImageButton(iv_sterne_02); }
        if (bounce.equals("3")) { startAmimTranslateZoomImageButton(iv_sterne_03); }
        if (bounce.equals("4")) { startAmimTranslateZoomImageButton(iv_sterne_04); }
        if (bounce.equals("5")) { startAmimTranslateZoomImageButton(iv_sterne_05); }
        if (bounce.equals("6")) { startAmimTranslateZoomImageButton(iv_sterne_06); }
        if (bounce.equals("7")) { startAmimTranslateZoomImageButton(iv_sterne_07); }
        if (bounce.equals("8")) { startAmimTranslateZoomImageButton(iv_sterne_08); }
        if (bounce.equals("9")) { startAmimTranslateZoomImageButton(iv_sterne_09); }
        if (bounce.equals("10")) {startAmimTranslateZoomImageButton(iv_sterne_10); }
        if (bounce.equals("11")) {startAmimTranslateZoomImageButton(iv_sterne_11); }
        if (bounce.equals("12")) {startAmimTranslateZoomImageButton(iv_sterne_12); }
        if (bounce.equals("13")) {startAmimTranslateZoomImageButton(iv_sterne_13); }
    }

    /**
     * Maps a three-digit 5 GHz label from the ranking to its rating image and animates it; labels
     * 036 to 140 are handled and any other label has no effect.
     */
    private void setBounce_5GHz(String bounce){
        if (bounce.equals("036")) {startAmimTranslateZoomImageButton(iv_sterne_36);}
        if (bounce.equals("040")) {startAmimTranslateZoomImageButton(iv_sterne_40);}
        if (bounce.equals("044")) {startAmimTranslateZoomImageButton(iv_sterne_44);}
        if (bounce.equals("048")) {startAmimTranslateZoomImageButton(iv_sterne_48);}
        if (bounce.equals("052")) {startAmimTranslateZoomImageButton(iv_sterne_52);}
        if (bounce.equals("056")) {startAmimTranslateZoomImageButton(iv_sterne_56);}
        if (bounce.equals("060")) {startAmimTranslateZoomImageButton(iv_sterne_60);}
        if (bounce.equals("064")) {startAmimTranslateZoomImageButton(iv_sterne_64);}

        if (bounce.equals("100")) {startAmimTranslateZoomImageButton(iv_sterne_100);}
        if (bounce.equals("104")) {startAmimTranslateZoomImageButton(iv_sterne_104);}
        if (bounce.equals("108")) {startAmimTranslateZoomImageButton(iv_sterne_108);}
        if (bounce.equals("112")) {startAmimTranslateZoomImageButton(iv_sterne_112);}
        if (bounce.equals("116")) {startAmimTranslateZoomImageButton(iv_sterne_116);}
        if (bounce.equals("120")) {startAmimTranslateZoomImageButton(iv_sterne_120);}
        if (bounce.equals("124")) {startAmimTranslateZoomImageButton(iv_sterne_124);}
        if (bounce.equals("128")) {startAmimTranslateZoomImageButton(iv_sterne_128);}
        if (bounce.equals("132")) {startAmimTranslateZoomImageButton(iv_sterne_132);}
        if (bounce.equals("136")) {startAmimTranslateZoomImageButton(iv_sterne_136);}
        if (bounce.equals("140")) {startAmimTranslateZoomImageButton(iv_sterne_140);}
    }

    /**
     * Builds the page: inflates the layout for the current mode, binds the views, creates the
     * timer and WifiManager, attaches the tab listeners, applies the US/CA channel limit, runs one
     * full refresh and starts the timer. The order matters: checkNetzstatus sets wifi_connect
     * before the SSID and channel checks, check_24GHz_and_5GHz_Channel sets the band before the
     * band check, and ist_US is set before checkChannels24GHz reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // container must be non-null here; its context becomes the static context used by the
        // whole class.
        context = container.getContext();

        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            // On tablets in landscape a previous root view, if any, is detached from its parent
            // first so the old view is not left inside an earlier container.
            if (rootView!=null) {
                ViewGroup parent = (ViewGroup)rootView.getParent();
                if (parent!=null) {
                    parent.removeView(rootView);
                }
            }
            // If inflation throws, the exception is ignored and rootView keeps its previous value.
            try {
                rootView = inflater.inflate(R.layout.main_landscape_02, container, false);
            } catch (InflateException e) {
            }
            // The landscape layout also holds the radar views: the root view is published through
            // WiFiScannerActivity.rootViewChannelRadar and a new FragmentChannelRadar builds its
            // part on it through a direct onCreateView call.
            List<Fragment> list = new ArrayList<>();
            WiFiScannerActivity.rootViewChannelRadar = rootView;
            channelRadarFragment= new FragmentChannelRadar();
            list.add(channelRadarFragment);
            channelRadarFragment.onCreateView(inflater, container, savedInstanceState);
        }else{
            rootView = inflater.inflate(R.layout.main_channelchecker, container, false);
        }

        // Makes onCreateOptionsMenu run for this fragment, which is how the activity's items get
        // hidden on this page.
        setHasOptionsMenu(true);

        // Every ID must exist in the inflated layout, since the refresh methods use these views
        // without null checks.
        iv_sterne = (ImageView) rootView.findViewById(R.id.image_sterne);
        iv_sterne_01 = (ImageView) rootView.findViewById(R.id.image_sterne_01);
        iv_sterne_02 = (ImageView) rootView.findViewById(R.id.image_sterne_02);
        iv_sterne_03 = (ImageView) rootView.findViewById(R.id.image_sterne_03);
        iv_sterne_04 = (ImageView) rootView.findViewById(R.id.image_sterne_04);
        iv_sterne_05 = (ImageView) rootView.findViewById(R.id.image_sterne_05);
        iv_sterne_06 = (ImageView) rootView.findViewById(R.id.image_sterne_06);
        iv_sterne_07 = (ImageView) rootView.findViewById(R.id.image_sterne_07);
        iv_sterne_08 = (ImageView) rootView.findViewById(R.id.image_sterne_08);
        iv_sterne_09 = (ImageView) rootView.findViewById(R.id.image_sterne_09);
        iv_sterne_10 = (ImageView) rootView.findViewById(R.id.image_sterne_10);
        iv_sterne_11 = (ImageView) rootView.findViewById(R.id.image_sterne_11);
        iv_sterne_12 = (ImageView) rootView.findViewById(R.id.image_sterne_12);
        iv_sterne_13 = (ImageView) rootView.findViewById(R.id.image_sterne_13);

        iv_sterne_36 = (ImageView) rootView.findViewById(R.id.image_sterne_36);
        iv_sterne_40 = (ImageView) rootView.findViewById(R.id.image_sterne_40);
        iv_sterne_44 = (ImageView) rootView.findViewById(R.id.image_sterne_44);
        iv_sterne_48 = (ImageView) rootView.findViewById(R.id.image_sterne_48);
        iv_sterne_52 = (ImageView) rootView.findViewById(R.id.image_sterne_52);
        iv_sterne_56 = (ImageView) rootView.findViewById(R.id.image_sterne_56);
        iv_sterne_60 = (ImageView) rootView.findViewById(R.id.image_sterne_60);
        iv_sterne_64 = (ImageView) rootView.findViewById(R.id.image_sterne_64);

        iv_sterne_100 = (ImageView) rootView.findViewById(R.id.image_sterne_100);
        iv_sterne_104 = (ImageView) rootView.findViewById(R.id.image_sterne_104);
        iv_sterne_108 = (ImageView) rootView.findViewById(R.id.image_sterne_108);
        iv_sterne_112 = (ImageView) rootView.findViewById(R.id.image_sterne_112);
        iv_sterne_116 = (ImageView) rootView.findViewById(R.id.image_sterne_116);
        iv_sterne_120 = (ImageView) rootView.findViewById(R.id.image_sterne_120);
        iv_sterne_124 = (ImageView) rootView.findViewById(R.id.image_sterne_124);
        iv_sterne_128 = (ImageView) rootView.findViewById(R.id.image_sterne_128);
        iv_sterne_132 = (ImageView) rootView.findViewById(R.id.image_sterne_132);
        iv_sterne_136 = (ImageView) rootView.findViewById(R.id.image_sterne_136);
        iv_sterne_140 = (ImageView) rootView.findViewById(R.id.image_sterne_140);

        iv_sterne_149 = (ImageView) rootView.findViewById(R.id.image_sterne_149);
        iv_sterne_153 = (ImageView) rootView.findViewById(R.id.image_sterne_153);
        iv_sterne_157 = (ImageView) rootView.findViewById(R.id.image_sterne_157);
        iv_sterne_161 = (ImageView) rootView.findViewById(R.id.image_sterne_161);
        iv_sterne_165 = (ImageView) rootView.findViewById(R.id.image_sterne_165);

        tv_channelnr1 = (TextView) rootView.findViewById(R.id.textview_channelnumber2);

        tv_ssid_01= (TextView) rootView.findViewById(R.id.text_ssid01);
        tv_channel_01= (TextView) rootView.findViewById(R.id.text_channel_01);
        tv_better_channels= (TextView) rootView.findViewById(R.id.text_channels);
        tv_channel_ip = (TextView) rootView.findViewById(R.id.text_channel_ip);
        tv_channel_wlan_count = (TextView) rootView.findViewById(R.id.text_channel_wlan_count);
        tv_channel_speed = (TextView) rootView.findViewById(R.id.text_channel_speed);

        // Header label assembled at runtime from two string resources separated by a space.
        TextView tv1_tmp = (TextView) rootView.findViewById(R.id.text_channel_wlan_count2);
        tv1_tmp.setText(getString(R.string.str_wlans_24_5ghz) +" "+ getString(R.string.str_ch2));

        bu_24ghz_left_line = (Button) rootView.findViewById(R.id.button_switch_left_line_channel);
        bu_5ghz_right_line = (Button) rootView.findViewById(R.id.button_switch_right_line_channel);
        bu_24ghz_left = (Button) rootView.findViewById(R.id.button_switch_left_channel);
        bu_5ghz_right = (Button) rootView.findViewById(R.id.button_switch_right_channel);
        my_flipper_24_and_5ghz = (ViewFlipper) rootView.findViewById(R.id.flipper_channelchecker);

        // 5000 ms countdown with a 1000 ms tick; only onFinish does work, so the page refreshes
        // once per 5000 ms period.
        counter = new FragmentChannelChecker.MyCount(WAIT_FOR_SCAN_RESULT, 1000);
        // Obtained through the static context; every scan, connection and DHCP read in the class
        // goes through this manager.
        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if(my_wifiManager.isWifiEnabled()){

        }

        // First status pass, so wifi_connect and the SSID line are set before anything reads them;
        // it runs again after the locale check.
        checkNetzstatus();

        // Each tap toggles the band whatever the current state: from 5 GHz it slides back to the
        // 2.4 GHz page and scrolls to the top, otherwise it slides to the 5 GHz page. The matching
        // band check then runs at once, so the new page is filled without waiting for the timer.
        bu_24ghz_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (is_24ghz==false) {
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

                    // Scrolls the shared ScrollView up one page so the 2.4 GHz list is seen from
                    // its top after switching back.
                    ScrollView	myScroll = (ScrollView)rootView.findViewById(R.id.scrollview_flipper);
                    myScroll.pageScroll(View.FOCUS_UP);

                }else {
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
                }

                if (is_24ghz==true) {
                    checkChannels24GHz();
                }else {
                    checkChannels5GHz();
                }
            }
        });

        // Same toggle as the 2.4 GHz tab, so either tab switches to the other band when tapped.
        bu_5ghz_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (is_24ghz==false) {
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

                    ScrollView	myScroll = (ScrollView)rootView.findViewById(R.id.scrollview_flipper);
                    myScroll.pageScroll(View.FOCUS_UP);

                }else {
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
                }

                if (is_24ghz==true) {
                    checkChannels24GHz();
                }else {
                    checkChannels5GHz();
                }
            }
        });

        // For country US or CA, channels 12 and 13 are hidden with INVISIBLE, which keeps their
        // layout space, and ist_US removes them from scoring and ranking.
        String mylocale = context.getResources().getConfiguration().locale.getCountry();
        if (mylocale.equals("US") | mylocale.equals("CA")) {
            FrameLayout fl_sterne_12 = (FrameLayout) rootView.findViewById(R.id.frame_sterne_12);
            fl_sterne_12.setVisibility(View.INVISIBLE);
            FrameLayout fl_sterne_13 = (FrameLayout) rootView.findViewById(R.id.frame_sterne_13);
            fl_sterne_13.setVisibility(View.INVISIBLE);
            ist_US=true;
        }

        // Full initial refresh in dependency order: connection state, connected channel, band
        // page, then the band check.
        checkNetzstatus();
        getActualSSID();
        check_24GHz_and_5GHz_Channel();
        if (is_24ghz==true) {
            checkChannels24GHz();
        }else {
            checkChannels5GHz();
        }

        // With Wi-Fi on but no connection the 2.4 GHz count tab gets the highlighted text colour,
        // since check_24GHz_and_5GHz_Channel styles the tabs only when connected.
        if (my_wifiManager.isWifiEnabled() && wifi_connect == false) {
            bu_24ghz_left_line.setTextColor(getResources().getColor(R.color.light_blue));
        }
        // First countdown; each onFinish restarts it, so refreshes continue until a lifecycle
        // method cancels the timer.
        counter.start();

        return rootView;
    }

    /**
     * Countdown used as a repeating timer: onFinish restarts the counter field, so after each full
     * period the page refreshes and the next period begins.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture,long countDownInterval) {
            super(millisInFuture,countDownInterval);

        }
        /**
         * Ticks are ignored; only the end of each period triggers work.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            // Refreshes only while its own page is shown (1 in tablet landscape, where it shares a
            // page with the radar, 2 otherwise) and Wi-Fi is on. The timer keeps cycling on other
            // pages without doing work.
            if (WiFiScannerActivity.myPagePosition == ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) ? 1 : 2)) {
                // The refresh skips check_24GHz_and_5GHz_Channel, so the page is never switched
                // automatically; only the connection state, the SSID and the currently selected
                // band are updated.
                checkNetzstatus();
                if(my_wifiManager.isWifiEnabled()){
                    getActualSSID();
                    if (is_24ghz) {
                        checkChannels24GHz();
                    }else {
                        checkChannels5GHz();
                    }
                }
            }
            // Restarted on every finish, even when no work was done, so the cycle keeps going
            // until the timer is cancelled.
            counter.start();
        }
    }
}
