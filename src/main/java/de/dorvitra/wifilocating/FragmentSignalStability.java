/*
 * Drives a Wi-Fi signal-quality screen. A dial needle and icon follow the connected network's
 * RSSI, an optional beep repeats at an interval that shrinks as the signal improves, and a quality
 * test pings the gateway, the DHCP server and the DNS server and reports the average packet loss.
 * A self-restarting CountDownTimer (MyCount) is the heartbeat: each finish refreshes the
 * connection state, moves the dial, picks the next interval and, while a test is active, either
 * starts another ping round or ends the test with a summary. A round runs an AsyncTask that pings
 * one target and feeds each reply to three rotating text lines and a sliding marker, alongside two
 * threads that ping the gateway and DNS server for loss figures. Most state, views and the context
 * sit in static fields shared by these pieces, so onCreateView must bind the views before the
 * timer or a round touches them.
 */
package de.dorvitra.wifilocating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FragmentSignalStability extends Fragment {

    static String TAG = "WifiOverview360";
    /**
     * Shared by every static helper and inner task to reach resources and system services; set in
     * onCreateView, so nothing that reads it may run before the view has been created.
     */
    static Context context;
    /**
     * Single shared fragment slot, written by the factory methods below.
     */
    static FragmentSignalStability fragment = null;
    private static RotateAnimation anim_wlan;
    private static SwipeRefreshLayout swipe_overview = null;
    /**
     * Sliding window of recent reply times in whole milliseconds; onProgressUpdate averages it to
     * place the marker, and after each update it holds at most four values.
     */
    private static ArrayList<Integer> Mittelwert = new ArrayList<Integer>();
    /**
     * Persisted under "SOUNDONOFF"; the heartbeat reads it to decide whether to beep and which
     * interval to use.
     */
    public static boolean sound_on = false;
    private static StringBuilder total_text = new StringBuilder();
    /**
     * Chooses the output line for the next ping message: 0, 1 and 2 on the first pass, then it
     * cycles 3, 4, 5, so every later message has two earlier lines to fade.
     */
    private static int text_counter = 0;
    public static String my_gateway = null;
    public static String my_dhcp = null;
    /**
     * Latest RSSI in dBm and its ASU value, computed as (dBm + 113) / 2 with integer division; −60
     * dBm gives 26.
     */
    public static int dbmwert_wifi = 0;
    public static int asunumber_wifi = 0;
    private static int asunumber_wifi2 = 0;
    /**
     * Set by calculateBeepCount; rotateImageViewAnimWlan also caps the needle animation at this
     * length, so a faster beep also gives a faster needle move.
     */
    private static float beepcount_in_ms = 500f;
    /**
     * Needle angles in degrees; the previous angle starts the next RotateAnimation, so the needle
     * moves on from where it last stopped.
     */
    private static float newRotation_wlan = 0, oldRotation_wlan = 0;
    private static String ping_name = "Gateway";
    private static boolean FRAGMENT_IS_VISIBLE = false;
    private static Button bu_sound = null;
    private static RippleView bu_test = null;
    private static TextView tv_wifi_tacho_dbm = null;
    private static TextView tv_ssid = null;
    private static TextView tv_wlan_status = null;
    private static TextView tv_bssid = null;
    private static TextView tv_channel = null;
    private static TextView tv_textoutput = null;
    private static TextView tv_textoutput01 = null;
    private static TextView tv_textoutput02 = null;
    private static TextView tv_textoutput03 = null;
    private static TextView tv_textoutput04 = null;
    private static ImageView iv_wlan_rotate = null;
    private static ImageView iv_led = null;
    private static ImageView iv_wlan_symbol = null;
    private static ProgressBar pb_test = null;
    private static ScrollView sv_textoutput = null;
    private static LinearLayout ll_quality_01 = null;
    public static WifiManager my_wifiManager = null;
    public static WifiInfo wifiInfo = null;
    private static DhcpInfo dhcpInfo = null;
    private static MediaPlayer mp_beep_high = null;
    /**
     * Heartbeat timer. onFinish may replace this field with a new MyCount holding the next
     * interval before starting it, so every cancel and start goes through the field and not
     * through a saved reference.
     */
    public static MyCount counter = new MyCount(500, 1000);
    /**
     * True between the press that starts a test and the press, hide or test end that stops it.
     */
    private static boolean toggleTestButton = false;
    private static boolean wifi_is_on = false;
    private static boolean wifi_is_connected = false;
    /**
     * Flips on each connected heartbeat so the LED alternates between its two images.
     */
    private static boolean led_switch = true;
    /**
     * Set while Wi-Fi is off so the next heartbeat with Wi-Fi on restores the live needle image.
     */
    private static boolean switch_zeiger = false;
    private static String my_SSID = null;
    /**
     * Channel and frequency of the connected access point, −1 when the scan list does not contain
     * its BSSID.
     */
    private static int my_wifichannel = -1;
    private static int my_net_frequenz = -1;
    private static String my_BSSID = null;
    private static String my_DNS1 = null;
    /**
     * Gap in milliseconds between two lines of ping output above which StartTestAsync reports a
     * synthetic slow reply.
     */
    private static long pingtimeout = 1250;
    private static int run_x_4 = 0;
    /**
     * Value passed to ping's -c option for each async round.
     */
    private static int pingnumber = 1;
    /**
     * Picks the target of the next async round: true for the gateway, false for the DHCP server;
     * onPostExecute flips it after each round.
     */
    private static boolean switch_ping = false;
    /**
     * Replies counted since the test started, synthetic slow replies included; a test not in
     * endless mode ends once this reaches 20.
     */
    private static int complete_counter = 0;
    private static String myPing = "  ";
    private static StartTestAsync my_startTestAsync = null;
    private static PlayMyMusic my_playMusicAsync = null;
    private static ImageView iv_wlan_skala = null;
    private static ImageView iv_move = null;
    private static ImageView iv_back = null;
    /**
     * Marker geometry: view_width comes from the background image's layout width, x_position is
     * the target of the current slide.
     */
    private static float view_width = 0f;
    private static float x_position = 0f;
    /**
     * Endless mode, persisted under "RUNENDLESS"; when true a test keeps starting new rounds until
     * the user stops it.
     */
    public static boolean run_endless = true;
    /**
     * True while an async round is running; the heartbeat starts no new round while it is set.
     */
    private static boolean ping_laeuft = false;
    private static boolean ping_laeuft2 = false;
    /**
     * Asks the running async round to stop at its next output line; the round clears it again when
     * it stops.
     */
    public static boolean ping_break = false;
    private static Thread mBackground1 = null;
    private static Thread mBackground2 = null;
    /**
     * Stop flags for the two ping threads, checked after each line they read.
     */
    private static boolean break_task_01 = false;
    private static boolean break_task_02 = false;
    private static boolean first_click = false;
    /**
     * Sum of round averages for the current test; percent_counter is the number of rounds and the
     * divisor of the final average.
     */
    private static int loss_percent_complete = 0;
    private static int percent_counter = 1;
    /**
     * Loss slots, −1 until a result arrives: 01 from the async round, 03 from thread one, 04 from
     * thread two; 05 to 07 are not read in the code shown.
     */
    private static int loss_percent_01 = -1;
    private static int loss_percent_03 = -1;
    private static int loss_percent_04 = -1;
    private static int loss_percent_05 = -1;
    private static int loss_percent_06 = -1;
    private static int loss_percent_07 = -1;
    private static double time_01 = 0;
    private static String myPing_01 = null;
    private static View rootView = null;
    private static int refresh_counter = 10;
    private static RandomCreator random = new RandomCreator();
    /**
     * Becomes true at the end of onCreateView; setUserVisibleHint only touches views and threads
     * once it is set.
     */
    private boolean FRAGMENT_IS_INITIALIZED = false;
    private boolean is_tablet = false;
    /**
     * Marker state: old_x_position is where the last slide ended, minus_x the random jolt of the
     * next move and asu_einfluss the weak-signal penalty.
     */
    private static float old_x_position = 0;
    private static float minus_x = 25;
    private static float asu_einfluss = 40;
    public String PREF_FILE_NAME = "preffile";
    private boolean SHOW_TOAST = true;

    /**
     * Replaces the shared slot with a fresh fragment on every call, whereas getInstance creates
     * one only when the slot is empty.
     */
    public static FragmentSignalStability newInstance(int sectionNumber) {
        fragment = new FragmentSignalStability();
        return fragment;
    }

    public static FragmentSignalStability getInstance() {
        if (fragment == null) {
            fragment = new FragmentSignalStability();
        }
        return fragment;
    }

    /**
     * Like the int overload, this always stores and returns a new instance.
     */
    public static FragmentSignalStability newInstance(String string) {
        fragment = new FragmentSignalStability();
        return fragment;
    }

    //Rechnet einen in Integer gespeicherten IP Wert in einen besser lesbaren String um
    private static String intToIp(int i) {
        return ((i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF));
    }

    /**
     * Starts one test round: fresh ping threads, cleared stop flags, addresses read from DhcpInfo,
     * the button relabelled to cancel and the progress bar shown, then after 550 ms the async
     * round and both threads.
     */
    private static void startAllWlanTests() {
        // Old threads are stopped before new Thread objects are built, because a Java Thread can
        // be started only once and starting a used one throws IllegalThreadStateException.
        closeThreads();
        initBackgroundThread();
        break_task_01 = false;
        break_task_02 = false;
        // Marking the round as running already here keeps the heartbeat from launching a second
        // round during the 550 ms wait.
        ping_laeuft = true;
        ping_break = false;
        total_text.setLength(0);
        // Cleared first so that, without DhcpInfo, both stay null instead of keeping the previous
        // network's addresses.
        my_gateway = null;
        my_dhcp = null;
        dhcpInfo = my_wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            my_gateway = FragmentSignalStability.intToIp(dhcpInfo.gateway);
            my_dhcp = FragmentSignalStability.intToIp(dhcpInfo.serverAddress);
        }
        tv_textoutput01.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textoutput02.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textoutput03.setTextColor(ContextCompat.getColor(context, R.color.white));
        bu_test.setText(context.getString(R.string.str_cancel));
        pb_test.setVisibility(View.VISIBLE);
        //Tests nach 550 ms verzögert starten
        Handler handler_wait = new Handler();
        // The Handler belongs to the calling thread's looper, so the delayed start runs there; the
        // isAlive checks skip a thread that is already running.
        handler_wait.postDelayed(new Runnable() {
            @Override
            public void run() {
                my_startTestAsync = (StartTestAsync) new StartTestAsync().execute(my_gateway);
                if (!mBackground1.isAlive()) mBackground1.start();
                if (!mBackground2.isAlive()) mBackground2.start();
            }
        }, 550);
    }

    //Threads schließen
    public static void closeThreads() {
        // Interrupts whichever ping thread is still alive and cancels the async round only while
        // ping_laeuft reports one running; cancel(true) also makes isCancelled() true, which the
        // round checks after each output line.
        if (mBackground1 != null && mBackground1.isAlive()) {
            mBackground1.interrupt();
            mBackground1.isInterrupted();
        }
        if (mBackground2 != null && mBackground2.isAlive()) {
            mBackground2.interrupt();
            mBackground2.isInterrupted();
        }
        if (ping_laeuft && my_startTestAsync != null) {
            my_startTestAsync.cancel(true);
        }
    }

    //Zeigeanimation im Kreis um Winkelwerte zu ändern
    private static void rotateImageViewAnimWlan(int wlan_asu_ori, int wlan_dbm) {
        // −200 stands for "no reading": the dial shows "-" and the needle goes to its −100 dBm
        // rest position.
        if (wlan_dbm == -200) {
            wlan_dbm = -100;
            tv_wifi_tacho_dbm.setText("-");
        } else {
            tv_wifi_tacho_dbm.setText("" + wlan_dbm);
        }

        // Icon steps by ASU: up to 10, 11–14, 15–23, 24–29 and above 29; −60 dBm, ASU 26, gets
        // wlan_03.
        if (wlan_asu_ori <= 10) {
            iv_wlan_symbol.setImageResource(R.drawable.wlan_00);
        } else if (wlan_asu_ori <= 14) {
            iv_wlan_symbol.setImageResource(R.drawable.wlan_01);
        } else if (wlan_asu_ori <= 23) {
            iv_wlan_symbol.setImageResource(R.drawable.wlan_02);
        } else if (wlan_asu_ori <= 29) {
            iv_wlan_symbol.setImageResource(R.drawable.wlan_03);
        } else if (wlan_asu_ori > 29) {
            iv_wlan_symbol.setImageResource(R.drawable.wlan_04);
        }

        // The dial spans 144 degrees over 80 dB: −100 dBm is 0 degrees, −60 dBm is 40 × 144 / 80 =
        // 72 degrees, −20 dBm is 144 degrees.
        float mywlan_asu = wlan_dbm + 100;
        newRotation_wlan = (mywlan_asu * 144) / 80;

        anim_wlan = new RotateAnimation(oldRotation_wlan, newRotation_wlan, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Saved as the start of the next animation, reduced modulo 360.
        oldRotation_wlan = newRotation_wlan % 360;
        anim_wlan.setInterpolator(new DecelerateInterpolator());
        // The animation lasts at most 500 ms and shorter when beeps come faster, so it ends before
        // the next heartbeat moves the needle again.
        if (beepcount_in_ms >= 500) {
            anim_wlan.setDuration(500);
        } else {
            anim_wlan.setDuration((long) beepcount_in_ms);
        }
        // The view itself is never rotated; fillAfter keeps the needle drawn at the end angle
        // until the next animation replaces it.
        anim_wlan.setFillEnabled(true);
        anim_wlan.setFillAfter(true);
        iv_wlan_rotate.startAnimation(anim_wlan);
    }

    //Berechnet aus der Signalstärke den Abstand der Beeps in ms, je länger, desto schlechter
    private static int calculateBeepCount(int wifiasu) {
        // Callers pass dBm + 100. Worked through: 40 gives multiplier 1.0, 40 × 100 / 80 = 50 %,
        // 1000 − 500 + 100 = 600 ms; 20 gives 25 %, 850 × 1.3 = 1105 ms; 0 is raised to 1, giving
        // 1 %, 1090 × 1.5 = 1635 ms.
        beepcount_in_ms = 500f;
        float beep_multiplikator;
        int asu_prozent, asu_prozent2;

        if (wifiasu <= 0) {
            wifiasu = 1;
        }

        // Stronger signals get a smaller multiplier, which shortens the interval further on top of
        // the percentage.
        if (wifiasu >= 60) {
            beep_multiplikator = 0.9f;
        } else if (wifiasu >= 40) {
            beep_multiplikator = 1.0f;
        } else if (wifiasu >= 30) {
            beep_multiplikator = 1.1f;
        } else if (wifiasu >= 20) {
            beep_multiplikator = 1.3f;
        } else {
            beep_multiplikator = 1.5f;
        }
        asu_prozent = (wifiasu * 100) / 80;
        asu_prozent2 = (1000 - ((asu_prozent * 1000) / 100)) + 100;
        beepcount_in_ms = asu_prozent2 * (beep_multiplikator);

        // From 89 upward the percentage passes 110 and the difference turns negative; the absolute
        // value keeps the interval positive, so 100 gives 125 %, −150 × 0.9 = −135, then 135 ms.
        // At 88 the result is 0 ms.
        if (beepcount_in_ms < 0) {
            beepcount_in_ms = beepcount_in_ms * (-1);
        }
        return (int) beepcount_in_ms;
    }

    //Nach allen WLAN Netzwerken im Umkreis scannen
    private static void scanWifiNet() {
        // Finds the connected access point in the scan list by BSSID and shows its channel and
        // frequency. startScan only requests a scan, and getScanResults returns the latest
        // finished one, so the values can lag one scan behind.
        boolean go_on = false;
        my_wifiManager.startScan();
        List<ScanResult> results = my_wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.BSSID != null && my_BSSID != null && my_BSSID.equals(result.BSSID)) {
                    my_net_frequenz = result.frequency;
                    // Converts the frequency through FragmentWifiScanner.getWifichannel; the loop
                    // stops at the first matching BSSID.
                    my_wifichannel = FragmentWifiScanner.getWifichannel(my_net_frequenz);
                    go_on = true;
                    break;
                }
            }
        }
        // Without a match both values become −1 and the label reads "-1 (-1 MHz)".
        if (!go_on) {
            my_net_frequenz = -1;
            my_wifichannel = -1;
            tv_channel.setText(my_wifichannel + " (" + my_net_frequenz + " MHz)");
        } else {
            tv_channel.setText(my_wifichannel + " (" + my_net_frequenz + " MHz)");
        }
    }

    //Prüfen ob Netzwerk verbunden ist
    private static void checkNetzstatus() {
        // Runs at creation, on becoming visible and on every heartbeat. It sets wifi_is_on and
        // wifi_is_connected, which the heartbeat and the test button use to decide what to run,
        // and refreshes the SSID, BSSID, status text and LED.
        WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = my_wifiManager.getConnectionInfo();
        if (my_wifiManager.isWifiEnabled()) {
            wifi_is_on = true;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            iv_led.setBackgroundResource(R.drawable.led_blue);
            if (wifi != null) {
                if (wifi.isConnected()) {
                    wifi_is_connected = true;
                    WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                    my_SSID = wifiInfo.getSSID().toString();

                    dhcpInfo = my_wifiManager.getDhcpInfo();
                    if (dhcpInfo != null) {
                        my_DNS1 = FragmentSignalStability.intToIp(dhcpInfo.dns1);
                    }

                    // The platform reports UTF-8 SSIDs wrapped in double quotes; they are stripped
                    // for display.
                    if (my_SSID != null && my_SSID.contains("\"")) {
                        my_SSID = my_SSID.replaceAll("\"", "");
                    }

                    tv_ssid.setText("" + my_SSID);
                    // A missing BSSID becomes a single space, so scanWifiNet always compares
                    // against a non-null value after a connection.
                    if (wifiInfo.getBSSID() != null) {
                        my_BSSID = wifiInfo.getBSSID();
                    } else {
                        my_BSSID = " ";
                    }
                    tv_bssid.setText("" + my_BSSID);
                    tv_wlan_status.setText(context.getString(R.string.str_connected));
                    iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
                    // refresh_counter counts calls from 0 to 9 and resets on the tenth.
                    if (refresh_counter >= 10) {
                        iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
                        refresh_counter = 0;
                    }
                    refresh_counter++;
                    // Runs after my_BSSID is set above, since the channel lookup matches on it.
                    scanWifiNet();
                } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_not_connected));
                } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_performing_authentication));
                } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
                    tv_wlan_status.setText(context.getString(R.string.str_attempt_to_connect_failed));
                    wifi_is_connected = false;
                } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_ready_to_start_setup));
                } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_awaiting_ip_from_dhcp_server));
                } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_ip_traffic_is_suspended));
                } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_scanning_net));
                } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_currently_setting_up));
                } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_disconnecting));
                } else {
                    wifi_is_connected = false;
                    tv_wlan_status.setText(context.getString(R.string.str_unknown));
                }
            }
        } else {
            wifi_is_connected = false;
            wifi_is_on = false;
            tv_ssid.setText(context.getString(R.string.str_wifi_is_off));
            tv_bssid.setText("-");
            tv_channel.setText("-");
            tv_wifi_tacho_dbm.setText("-");
            tv_wlan_status.setText(context.getString(R.string.str_wifi_is_off));
            iv_led.setBackgroundResource(R.drawable.led_back);
            iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan_off);
            // Makes the next heartbeat with Wi-Fi on restore the live needle image.
            switch_zeiger = true;
        }
    }

    /**
     * Builds, but does not start, two threads that each run the ping command and read its output
     * line by line. The Handler is bound to the looper of the thread calling this method, so the
     * first thread's display updates are posted there.
     */
    private static void initBackgroundThread() {
        final Handler handler2 = new Handler();
        mBackground1 = new Thread(new Runnable() {
            @Override
            public void run() {
                String inputLine = "";
                Runtime runtime = Runtime.getRuntime();
                Process process = null;
                try {
                    // Thread one: two 248-byte echo requests to the gateway with a two-second
                    // deadline.
                    process = runtime.exec(new String[]{"ping", "-w 2", "-c 2", "-s 248", my_gateway});
                } catch (IOException e) {
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    // The first output line, ping's header, is read and dropped; the loop handles
                    // the replies and the statistics.
                    if ((inputLine = in.readLine()) != null) {
                        while ((inputLine = in.readLine()) != null) {
                            myPing_01 = inputLine;
                            // Each line is stored in myPing_01 and parsed on the handler's thread:
                            // "64 bytes from host: icmp_seq=1 ttl=64 time=3.12 ms" splits at ": ",
                            // then at "time=", then at the space, which gives 3.12.
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    String[] temp, temp3;
                                    if (myPing_01 != null && myPing_01.contains(": ")) {
                                        temp = myPing_01.split(": ");
                                        if (temp.length >= 2 && !isBlank(temp[1]) && temp[1].contains("time=")) {
                                            temp3 = temp[1].split("time=");
                                            time_01 = Double.parseDouble(temp3[1].split("\\ ")[0]);
                                            tv_textoutput04.setText("Asynchron WLAN tasks, time: " + time_01 + " ms");
                                            startAmimTranslateZoom(tv_textoutput04);
                                            // When a stop has been requested, the time line fades
                                            // out right after it appears.
                                            if (break_task_01) {
                                                startAmimFadeOut_50(tv_textoutput04);
                                                startAmimFadeOut_50_0(tv_textoutput04);
                                            }
                                        }
                                    }
                                }
                            });

                            // Parses a summary like "2 packets transmitted, 2 received, 0% packet
                            // loss, time 1001ms", taking the third comma field once a "+1 errors"
                            // field is joined to the one before. A number that fails to parse
                            // counts as 0 % loss.
                            if (inputLine.contains("packet loss")) {
                                String[] temp2 = inputLine.replace(", +", " +").split(", ");
                                String[] temp3 = temp2[2].split("% packet loss");
                                try {
                                    loss_percent_03 = Integer.valueOf(temp3[0]);
                                } catch (NumberFormatException e) {
                                    loss_percent_03 = 0;
                                }
                            }
                            // The stop flag is only checked between lines, so a stop takes effect
                            // with the next line of ping output.
                            if (break_task_01) break;
                        }
                        //nur bei Abbruch, nicht am Ende der Ausgabe
                        if (inputLine != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                            mBackground1.interrupt();
                        }
                    }
                } catch (IOException e) {
                }
                // Covers the normal end of output, where the loop ran out of lines.
                try {
                    in.close();
                } catch (IOException e) {
                }

            }
        });

        // Thread two is built the same way but only produces a packet-loss figure.
        mBackground2 = new Thread(new Runnable() {
            @Override
            public void run() {
                String inputLine = "";
                Runtime runtime = Runtime.getRuntime();
                Process process = null;
                try {
                    // Two 1016-byte echo requests to the first DNS server, my_DNS1, which
                    // checkNetzstatus reads from DhcpInfo.
                    process = runtime.exec(new String[]{"ping", "-w 2", "-c 2", "-s 1016", my_DNS1});
                } catch (IOException e) {
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    if ((inputLine = in.readLine()) != null) {
                        while ((inputLine = in.readLine()) != null) {
                            // Same summary parsing as in thread one, written to loss_percent_04.
                            if (inputLine.contains("packet loss")) {
                                String[] temp2 = inputLine.replace(", +", " +").split(", ");
                                String[] temp3 = temp2[2].split("% packet loss");
                                try {
                                    loss_percent_04 = Integer.valueOf(temp3[0]);
                                } catch (NumberFormatException e) {
                                    loss_percent_04 = 0;
                                }
                            }
                            if (break_task_02) break;
                        }
                        in.close();
                    }
                } catch (IOException e) {
                }
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        });
    }

    private static void MoveAnimation(float my_ping) {
        // divisor = ping / 3, plus 25 for each ASU below 40, capped at 1000; a slow reply or a
        // weak signal pushes the marker left. Width 326, 30 ms at ASU 30: 10 + 250 = 260.
        float divisor = my_ping / 3f;
        if (asunumber_wifi < 40) {
            asu_einfluss = 40 - asunumber_wifi;
            divisor = divisor + (asu_einfluss * 25);
        }

        if (divisor > 1000) {
            divisor = 1000f;
        }
        float offset_x = 26f;
        // A draw of 6 to 10 out of 0 to 10 flips the 4 to 24 px jolt to the other direction.
        float minus_multiplikator = random.getRandomInt(0, 10);
        minus_x = random.getRandomInt(4, 24);

        if (minus_multiplikator > 5) {
            minus_x = minus_x * (-1);
        }
        iv_move.clearAnimation();
        // x = (width − 26) − (width − 26) × divisor / 1000; with width 326 and divisor 260 this is
        // 300 − 78 = 222 px.
        x_position = ((view_width - offset_x) * divisor / 1000);
        x_position = view_width - offset_x - x_position;

        // Two-stage move: a 250 ms jolt from the last position by minus_x, then on its end a 500
        // ms slide to x_position, which becomes the start point of the next call.
        Animation animation = new TranslateAnimation(old_x_position, old_x_position - minus_x, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation2 = new TranslateAnimation(old_x_position - minus_x, x_position, 0, 0);
                animation2.setInterpolator(new DecelerateInterpolator());
                animation2.setDuration(500);
                animation2.setFillAfter(true);
                iv_move.startAnimation(animation2);
                old_x_position = x_position;
            }
        });
        iv_move.startAnimation(animation);
    }

    private static void startAmimFadeOut_50(final TextView tv_01) {
        // Loads the fade_out_50 resource, keeps its end state with fillAfter and sets the view
        // INVISIBLE when it ends; clearAnimation first stops anything still running on the view.
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_50);
        fadeOut.reset();
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setFillEnabled(true);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_01.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_01.clearAnimation();
        tv_01.startAnimation(fadeOut);
    }

    private static void startAmimFadeOut_50_0(final TextView tv_01) {
        // Same steps as startAmimFadeOut_50 with the fade_out_50_0 resource; the rotation in
        // onProgressUpdate uses it for the line two steps back.
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_50_0);
        fadeOut.reset();
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setFillEnabled(true);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_01.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_01.clearAnimation();
        tv_01.startAnimation(fadeOut);
    }

    private static void startAmimFadeIn(final TextView tv_01) {
        // The view is made visible before the animation starts, so the fade-in is seen from its
        // first frame, and again when it ends.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeIn.reset();
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setFillEnabled(true);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_01.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        tv_01.clearAnimation();
        tv_01.setVisibility(View.VISIBLE);
        tv_01.startAnimation(fadeIn);
    }

    private static void startAmimTranslateZoom(TextView tv01) {
        // Bounce-interpolated scale_ak4 animation of 700 ms that highlights the time line reported
        // by thread one.
        Animation anim_star_01 = AnimationUtils.loadAnimation(context, R.anim.scale_ak4);
        anim_star_01.reset();
        anim_star_01.setInterpolator(new BounceInterpolator());
        anim_star_01.setDuration(700);
        anim_star_01.setFillEnabled(true);
        anim_star_01.setFillAfter(true);
        tv01.clearAnimation();
        tv01.startAnimation(anim_star_01);
    }

    //Rundet auf die angegebene Anzahl Nachkommastellen
    public static double round(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value:
        // round(1.25, 1) gives 1.3 because 1.25 is exact in binary. Negative places are rejected.
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static boolean isBlank(String str) {
        int strLen;
        // True for null, empty, or text made only of characters that Character.isWhitespace
        // accepts; guards the reply parsing in thread one.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(str.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    private void openDialogHelp() {
        // Shows the help layout in a cancelable dialog under a custom title view; the Back button
        // only closes it.
        LayoutInflater factory = LayoutInflater.from(context);
        View textEntryView = factory.inflate(R.layout.dialog_help, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View customTitle;
        customTitle = factory.inflate(R.layout.custom_title_dialog, null);
        alert.setCustomTitle(customTitle);

        TextView tv_title = (TextView) customTitle.findViewById(R.id.textview_titel);
        tv_title.setText(context.getString(R.string.str_help));
        ImageView iv_dialog_logo = (ImageView) customTitle.findViewById(R.id.iv_icon);
        iv_dialog_logo.setImageResource(R.drawable.wlan_symbol_new);

        alert.setTitle(context.getString(R.string.str_help));
        alert.setIcon(android.R.drawable.ic_menu_help);

        alert.setView(textEntryView);
        alert.setCancelable(true);
        alert.setPositiveButton(context.getString(R.string.str_back),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );

        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences preferences2;
        SharedPreferences.Editor editor2;
        // Only the run_endless item is handled: each press flips the mode, swaps the icon and
        // saves it under "RUNENDLESS", so onCreateView restores it next time.
        switch (item.getItemId()) {
            case R.id.run_endless:
                if (run_endless) {
                    item.setIcon(R.drawable.ic_menu_endless_off);
                    run_endless = false;
                    preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    editor2 = preferences2.edit();
                    editor2.putBoolean("RUNENDLESS", run_endless);
                    editor2.apply();
                    if (SHOW_TOAST)
                        Toast.makeText(context, context.getString(R.string.str_run_endless) +
                                " " + context.getString(R.string.str_off), Toast.LENGTH_SHORT).show();
                } else {
                    item.setIcon(R.drawable.ic_menu_endless_on);
                    run_endless = true;
                    if (SHOW_TOAST)
                        Toast.makeText(context, context.getString(R.string.str_run_endless) +
                                " " + context.getString(R.string.str_on), Toast.LENGTH_SHORT).show();
                    preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    editor2 = preferences2.edit();
                    editor2.putBoolean("RUNENDLESS", run_endless);
                    editor2.apply();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the run_endless item with an icon matching the current mode and hides
        // check_internet and menu_settings on this page.
        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            MenuItem item = menu.findItem(R.id.run_endless);
            item.setVisible(true);
            menu.findItem(R.id.check_internet).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
            if (run_endless) {
                item.setIcon(R.drawable.ic_menu_endless_on);
            } else {
                item.setIcon(R.drawable.ic_menu_endless_off);
            }
        } else {
            MenuItem item = menu.findItem(R.id.run_endless);
            item.setVisible(true);
            menu.findItem(R.id.check_internet).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
            if (run_endless) {
                item.setIcon(R.drawable.ic_menu_endless_on);
            } else {
                item.setIcon(R.drawable.ic_menu_endless_off);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat and asks the running round to end before its threads are
        // interrupted.
        ping_break = true;
        closeThreads();
        counter.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the heartbeat and the ping work; onResume restarts only the
        // heartbeat.
        counter.cancel();
        ping_break = true;
        closeThreads();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the needle to rest (−100 dBm, 0 degrees); cancelling before the start keeps a
        // single timer running, and it starts only when the page is visible.
        iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
        rotateImageViewAnimWlan(0, -100);
        counter.cancel();
        if (FRAGMENT_IS_VISIBLE) {
            counter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer and then runs the same teardown as onDestroy.
        counter.cancel();
        ping_break = true;
        onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible after the view exists, rebuilds the ping threads, refreshes the
        // status and restarts the heartbeat. On hiding, ends any test the way the stop button
        // does: shows the loss summary, sets every stop flag, resets the counters and closes the
        // threads.
        super.setUserVisibleHint(isVisibleToUser);
        FRAGMENT_IS_VISIBLE = isVisibleToUser;
        if (isVisibleToUser) {
            if (FRAGMENT_IS_INITIALIZED) {
                initBackgroundThread();
                checkNetzstatus();
                counter.cancel();
                counter.start();
            }
        } else {
            toggleTestButton = false;
            counter.cancel();
            if (FRAGMENT_IS_INITIALIZED) {
                counter.cancel();
                int loss_percent_complete2;
                // Averages the three loss slots of the last run and adds it to the sum of the
                // earlier runs, divided by the number of runs: 0, 50 and 0 give 16. With no run
                // yet all three hold -1, which shows "-".
                loss_percent_complete2 = lastRunLossPercent();
                loss_percent_complete = (loss_percent_complete + loss_percent_complete2) / percent_counter;
                tv_textoutput01 = (TextView) rootView.findViewById(R.id.textview_textoutput01);
                tv_textoutput01.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_textoutput02 = (TextView) rootView.findViewById(R.id.textview_textoutput02);
                tv_textoutput03 = (TextView) rootView.findViewById(R.id.textview_textoutput03);

                bu_test.setText(context.getString(R.string.str_quality_test));
                pb_test.setVisibility(View.INVISIBLE);
                if (loss_percent_complete != -1) {
                    tv_textoutput01.setText("Lost transmissions: " + loss_percent_complete + " %");
                } else {
                    tv_textoutput01.setText("Lost transmissions: -");
                }
                tv_textoutput02.setText(" ");
                tv_textoutput03.setText(" ");
                tv_textoutput04.setText(" ");
                startAmimFadeIn(tv_textoutput01);
                break_task_01 = true;
                break_task_02 = true;
                ping_break = true;
                first_click = false;
                percent_counter = 1;
                loss_percent_complete = 0;
                closeThreads();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change ends the current test: stop flags set, counters reset, threads
        // closed, but no summary is shown.
        super.onConfigurationChanged(newConfig);
        break_task_01 = true;
        break_task_02 = true;
        ping_break = true;
        first_click = false;
        percent_counter = 1;
        loss_percent_complete = 0;
        closeThreads();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views, loads the saved toggles, takes a first RSSI reading and wires both
        // buttons. In tablet landscape the root view and context come from static fields of
        // WiFiScannerActivity and FragmentWlanDiagramme instead of a new inflation.
        super.onCreateView(inflater, container, savedInstanceState);
        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            rootView = WiFiScannerActivity.rootViewSignalStability;
            context = FragmentWlanDiagramme.context;
        } else {
            rootView = inflater.inflate(R.layout.main_signalstrength, container, false);
            context = container.getContext();
        }
        setHasOptionsMenu(true);
        // Saved values override the field defaults, and the current values serve as fallbacks when
        // a key is absent.
        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SHOW_TOAST = preferences2.getBoolean("SHOW_TOAST", SHOW_TOAST);
        sound_on = preferences2.getBoolean("SOUNDONOFF", sound_on);
        run_endless = preferences2.getBoolean("RUNENDLESS", run_endless);

        iv_wlan_rotate = (ImageView) rootView.findViewById(R.id.imageview_zeiger);
        iv_wlan_skala = (ImageView) rootView.findViewById(R.id.imageview_skala);
        iv_move = (ImageView) rootView.findViewById(R.id.imageview_ping_move);
        iv_back = (ImageView) rootView.findViewById(R.id.imageview_back);
        iv_led = (ImageView) rootView.findViewById(R.id.imageview_led);
        iv_wlan_symbol = (ImageView) rootView.findViewById(R.id.imageview_wlan_sysmbol);
        iv_wlan_rotate.setScaleType(ImageView.ScaleType.FIT_START);
        iv_wlan_skala.setScaleType(ImageView.ScaleType.FIT_START);
        tv_wifi_tacho_dbm = (TextView) rootView.findViewById(R.id.textview_dbm_wlan);
        tv_ssid = (TextView) rootView.findViewById(R.id.textview_ssid);
        tv_wlan_status = (TextView) rootView.findViewById(R.id.textview_wlan_status);
        tv_bssid = (TextView) rootView.findViewById(R.id.textview_bssid);
        tv_channel = (TextView) rootView.findViewById(R.id.textview_channel);
        tv_textoutput = (TextView) rootView.findViewById(R.id.textview_textoutput01);
        tv_textoutput01 = (TextView) rootView.findViewById(R.id.textview_textoutput01);
        tv_textoutput02 = (TextView) rootView.findViewById(R.id.textview_textoutput02);
        tv_textoutput03 = (TextView) rootView.findViewById(R.id.textview_textoutput03);
        tv_textoutput04 = (TextView) rootView.findViewById(R.id.textview_textoutput04);
        bu_sound = (Button) rootView.findViewById(R.id.button_sound);
        bu_test = (RippleView) rootView.findViewById(R.id.button_start_stresstest);
        sv_textoutput = (ScrollView) rootView.findViewById(R.id.scrollview_textoutput);
        ll_quality_01 = (LinearLayout) rootView.findViewById(R.id.linearlayout_01);

        pb_test = (ProgressBar) rootView.findViewById(R.id.progress_quailitytest);
        pb_test.setVisibility(View.INVISIBLE);

        // Marker positions in MoveAnimation are computed in the unit of this layout width.
        view_width = iv_back.getLayoutParams().width;
        if (sound_on) {
            bu_sound.setBackgroundResource(R.drawable.sound_is_on);
        } else {
            bu_sound.setBackgroundResource(R.drawable.sound_is_off);
        }

        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = my_wifiManager.getConnectionInfo();
            dhcpInfo = my_wifiManager.getDhcpInfo();
            // In tablet landscape the dBm comes from FragmentWlanDiagramme.connected_dbm,
            // otherwise from the current connection's RSSI.
            dbmwert_wifi = FragmentWlanDiagramme.connected_dbm;
            asunumber_wifi = (dbmwert_wifi + 113) / 2;
            asunumber_wifi2 = (dbmwert_wifi + 113) / 2;
            // asunumber_wifi starts 10 below the ASU value; the next heartbeat resets it to (dBm +
            // 113) / 2 without the offset. −60 dBm gives 26 and 16.
            asunumber_wifi = asunumber_wifi2 - 10;
        } else {
            my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = my_wifiManager.getConnectionInfo();
            dhcpInfo = my_wifiManager.getDhcpInfo();
            dbmwert_wifi = wifiInfo.getRssi();
            asunumber_wifi = (dbmwert_wifi + 113) / 2;
            asunumber_wifi2 = (dbmwert_wifi + 113) / 2;
            asunumber_wifi = asunumber_wifi2 - 10;
        }

        // The first needle position and icon use the full ASU value and the first reading.
        rotateImageViewAnimWlan(asunumber_wifi2, dbmwert_wifi);
        // Threads are prepared here; startAllWlanTests replaces them before each round.
        initBackgroundThread();
        bu_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound_on) {
                    sound_on = false;
                    bu_sound.setBackgroundResource(R.drawable.sound_is_off);
                } else {
                    sound_on = true;
                    bu_sound.setBackgroundResource(R.drawable.sound_is_on);
                }
                // The change is saved under "SOUNDONOFF" and the next heartbeat picks it up when
                // choosing its interval.
                final SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                final SharedPreferences.Editor mEdit1 = preferences.edit();
                mEdit1.putBoolean("SOUNDONOFF", sound_on);
                mEdit1.apply();
            }
        });

        bu_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops; toggleTestButton holds which press this is.
                // Hiding the fragment or the end of a test resets it to "start".
                toggleTestButton = !toggleTestButton;
                if (toggleTestButton) {
                    // A new test starts from clean counters. The first round starts only when
                    // Wi-Fi is on and connected, but first_click is set either way, so the
                    // heartbeat starts rounds once a connection exists.
                    percent_counter = 1;
                    loss_percent_complete = 0;
                    text_counter = 0;
                    complete_counter = 0;
                    if (wifi_is_on && wifi_is_connected) {
                        startAllWlanTests();
                    }
                    first_click = true;
                } else {
                    int loss_percent_complete2;
                    // Same three-slot average as on hide, applied when the user stops a test.
                    loss_percent_complete2 = lastRunLossPercent();
                    loss_percent_complete = (loss_percent_complete + loss_percent_complete2) / percent_counter;
                    tv_textoutput01 = (TextView) rootView.findViewById(R.id.textview_textoutput01);
                    tv_textoutput01.setTextColor(ContextCompat.getColor(context, R.color.white));
                    tv_textoutput02 = (TextView) rootView.findViewById(R.id.textview_textoutput02);
                    tv_textoutput03 = (TextView) rootView.findViewById(R.id.textview_textoutput03);

                    bu_test.setText(context.getString(R.string.str_quality_test));
                    pb_test.setVisibility(View.INVISIBLE);
                    if (loss_percent_complete != -1) {
                        tv_textoutput01.setText("Lost transmissions: " + loss_percent_complete + " %");
                    } else {
                        tv_textoutput01.setText("Lost transmissions: -");
                    }
                    tv_textoutput02.setText(" ");
                    tv_textoutput03.setText(" ");
                    tv_textoutput04.setText(" ");
                    startAmimFadeIn(tv_textoutput01);
                    break_task_01 = true;
                    break_task_02 = true;
                    ping_break = true;
                    first_click = false;
                    percent_counter = 1;
                    loss_percent_complete = 0;
                    closeThreads();
                }
            }
        });

        // Set only after every view is bound, so setUserVisibleHint's view work waits until now.
        FRAGMENT_IS_INITIALIZED = true;
        // First status refresh, so the labels are filled before the heartbeat first fires.
        checkNetzstatus();
        return rootView;
    }

    /** Average of the three loss slots that a run measures (DHCP server, gateway, DNS). */
    private static int lastRunLossPercent() {
        // Integer division truncates toward zero: slots of 0, 0 and 100 give 33.
        return (loss_percent_01 + loss_percent_03 + loss_percent_04) / 3;
    }

    //AsyncTask zur Durchführung von Ping Abfragen
    private static class StartTestAsync extends AsyncTask<String, String, String> {

        /**
         * Runs one ping round against the gateway or the DHCP server and publishes each output
         * line together with the target name; nothing is pinged when Wi-Fi is not connected at the
         * start.
         */
        @Override
        protected String doInBackground(String... ziel) {

            String inputLine = "";
            long timedifference_2 = 0;
            long startTime_2 = 0;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            Runtime runtime = Runtime.getRuntime();
            Process process = null;
            int count1 = 0;

            if (wifi.isConnected()) {
                try {
                    // Targets alternate between rounds: the gateway with 56-byte payloads, the
                    // DHCP server with 1016-byte payloads, pingnumber requests each, two-second
                    // deadline.
                    if (switch_ping) {
                        process = runtime.exec(new String[]{"ping", "-w 2", "-c " + pingnumber, "-s 56", my_gateway});
                        ping_name = "Gateway";
                    } else {
                        process = runtime.exec(new String[]{"ping", "-w 2", "-c " + pingnumber, "-s 1016", my_dhcp});
                        ping_name = "DHCP";
                    }
                } catch (IOException e) {
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    if (wifi.isConnected()) {
                        // The header line is read and dropped, as in the threads.
                        if ((inputLine = in.readLine()) != null) {

                            while ((inputLine = in.readLine()) != null) {
                                // startTime_2 marks the previous line; the first line sets it to
                                // now, so its gap is 0.
                                if (count1 == 0) startTime_2 = System.currentTimeMillis();
                                count1++;
                                long endTime_2 = System.currentTimeMillis();
                                // A gap above pingtimeout is published as a synthetic reply "xxx:
                                // ttl 64 time=<gap> ms" in place of the real line, which
                                // onProgressUpdate shows in red with the gap as its time; a 1400
                                // ms gap publishes time=1400.
                                if ((endTime_2 - startTime_2) > pingtimeout) {
                                    timedifference_2 = (endTime_2 - startTime_2);
                                    startTime_2 = endTime_2;

                                    // Stop requests are honoured only between lines; ping_break is
                                    // cleared here so the next round is not stopped by an old
                                    // request.
                                    if (ping_break | isCancelled()) {
                                        ping_laeuft = false;
                                        ping_break = false;
                                        break;
                                    }
                                    String timeout_msg = "xxx: ttl 64 time=" + timedifference_2 + " ms";
                                    publishProgress(timeout_msg, ping_name);
                                } else {
                                    startTime_2 = System.currentTimeMillis();

                                    if (ping_break | isCancelled()) {
                                        ping_laeuft = false;
                                        ping_break = false;
                                        break;
                                    }
                                    myPing = inputLine;
                                    publishProgress(myPing, ping_name);
                                }
                            }
                        }
                    } else {
                        // Losing the connection during the round publishes one message with
                        // time=5000, which onProgressUpdate shows as not connected.
                        String timeout_msg = "disconnected: ttl 64 time=5000 ms";
                        publishProgress(timeout_msg, ping_name);
                    }
                } catch (IOException e) {
                    ping_laeuft = false;
                    ping_break = false;
                }
                try {
                    in.close();
                } catch (IOException e) {
                    ping_laeuft = false;
                    ping_break = false;
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Flips the target for the next round and releases ping_laeuft so the heartbeat may
            // start another round.
            switch_ping = !switch_ping;
            ping_laeuft = false;
            // Keeps the line rotation within 3 to 5 after the first pass.
            if (text_counter > 5) text_counter = 3;
        }

        @Override
        protected void onPreExecute() {
            ping_laeuft = true;
        }

        @Override
        protected void onCancelled() {
            // Hides the progress bar; the scroll is posted so it runs after the pending layout
            // pass.
            ping_laeuft = false;
            pb_test.setVisibility(View.INVISIBLE);
            sv_textoutput.post(new Runnable() {
                @Override
                public void run() {
                    sv_textoutput.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        @Override
        protected void onProgressUpdate(String... text) {

            if (((text_counter == 0) | (text_counter == 3))) {
                tv_textoutput = (TextView) rootView.findViewById(R.id.textview_textoutput01);
                tv_textoutput.setVisibility(View.VISIBLE);
            } else if ((text_counter == 1) | (text_counter == 4)) {
                tv_textoutput = (TextView) rootView.findViewById(R.id.textview_textoutput02);
                tv_textoutput.setVisibility(View.VISIBLE);
            } else if ((text_counter == 2) | (text_counter == 5)) {
                tv_textoutput = (TextView) rootView.findViewById(R.id.textview_textoutput03);
                tv_textoutput.setVisibility(View.VISIBLE);
            }
            // A lost connection is shown in red and pushes the marker with a 1500 ms ping, a
            // divisor of 500 before the weak-signal penalty.
            if (text[0].contains("disconnected")) {
                tv_textoutput.setTextColor(Color.RED);
                tv_textoutput.setText(context.getString(R.string.str_not_connected));
                MoveAnimation(1500f);
                if (text_counter == 1) startAmimFadeOut_50(tv_textoutput01);
                if (text_counter == 2) {
                    startAmimFadeOut_50_0(tv_textoutput01);
                    startAmimFadeOut_50(tv_textoutput02);
                }

                // From 3 on, the current line fades in, the previous one gets fade_out_50 and the
                // one before fade_out_50_0.
                if (text_counter == 3) {
                    startAmimFadeIn(tv_textoutput01);
                    startAmimFadeOut_50_0(tv_textoutput02);
                    startAmimFadeOut_50(tv_textoutput03);
                } else if (text_counter == 4) {
                    startAmimFadeIn(tv_textoutput02);
                    startAmimFadeOut_50_0(tv_textoutput03);
                    startAmimFadeOut_50(tv_textoutput01);
                } else if (text_counter == 5) {
                    startAmimFadeIn(tv_textoutput03);
                    startAmimFadeOut_50_0(tv_textoutput01);
                    startAmimFadeOut_50(tv_textoutput02);
                }

                text_counter++;
                if (text_counter > 5) text_counter = 3;
            } else {
                if (text[0].contains("xxx")) {
                    // Synthetic slow replies, marked by "xxx", are shown in red.
                    tv_textoutput.setTextColor(Color.RED);
                } else {
                    tv_textoutput.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
                if (text[0].contains(": ")) {
                    String[] temp = text[0].split(": ");
                    // Only reply lines with "time=" are counted toward complete_counter and added
                    // to the window.
                    if (temp[1].contains("time=")) {
                        String[] temp3 = temp[1].split("time=");
                        String[] temp4 = temp3[1].split("\\ ");
                        complete_counter++;
                        double ping_temp = Double.parseDouble(temp4[0]);
                        int wert = 0;
                        // Window example: with 10, 20, 30 and 40 stored, adding 50 makes five, the
                        // oldest is removed, and the marker moves to (20 + 30 + 40 + 50) / 4 = 35.
                        Mittelwert.add((int) ping_temp);
                        if (Mittelwert.size() >= 5) {
                            Mittelwert.remove(0);
                        }
                        for (int i1 = 0; i1 < Mittelwert.size(); i1++) {
                            wert = wert + Mittelwert.get(i1);
                        }
                        wert = wert / Mittelwert.size();
                        MoveAnimation(wert);
                        // text[1] holds the target name passed by publishProgress, "Gateway" or
                        // "DHCP".
                        tv_textoutput.setText("WLAN quality (" + text[1] + "): " + complete_counter + ", Time: " + ping_temp + " ms");
                    }

                    if (text_counter == 1) startAmimFadeOut_50(tv_textoutput01);
                    if (text_counter == 2) {
                        startAmimFadeOut_50_0(tv_textoutput01);
                        startAmimFadeOut_50(tv_textoutput02);
                    }

                    if (text_counter == 3) {
                        startAmimFadeIn(tv_textoutput01);
                        startAmimFadeOut_50_0(tv_textoutput02);
                        startAmimFadeOut_50(tv_textoutput03);
                    } else if (text_counter == 4) {
                        startAmimFadeIn(tv_textoutput02);
                        startAmimFadeOut_50_0(tv_textoutput03);
                        startAmimFadeOut_50(tv_textoutput01);
                    } else if (text_counter == 5) {
                        startAmimFadeIn(tv_textoutput03);
                        startAmimFadeOut_50_0(tv_textoutput01);
                        startAmimFadeOut_50(tv_textoutput02);
                    }

                    text_counter++;
                    if (text_counter > 5) text_counter = 3;
                } else if (text[0].contains("packet loss")) {
                    String[] temp2 = text[0].replace(", +", " +").split(", ");
                    String[] temp3 = temp2[2].split("% packet loss");
                    try {
                        loss_percent_01 = Integer.valueOf(temp3[0]);
                    } catch (NumberFormatException e) {
                        loss_percent_01 = 0;
                    }
                }
            }
        }
    }

    //AsyncTask zum Abspielen des Signaltons im Hintergrund
    private static class PlayMyMusic extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Plays one beep, beephigh when connected and beeplow otherwise, on the task's
            // background thread; each player resets and releases itself when playback completes.
            if (wifi_is_connected) {
                try {
                    // The shared field is overwritten by every beep; each completion listener
                    // releases the player it is handed.
                    mp_beep_high = MediaPlayer.create(context, R.raw.beephigh);
                    mp_beep_high.start();
                    mp_beep_high.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp_beep_high) {
                            //close and release resource
                            mp_beep_high.reset();
                            mp_beep_high.release();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mp_beep_high = MediaPlayer.create(context, R.raw.beeplow);
                    mp_beep_high.start();
                    mp_beep_high.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp_beep_high) {
                            //close and release resource
                            mp_beep_high.reset();
                            mp_beep_high.release();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    //Zufallszahlengenerator
    private static final class RandomCreator {
        /**
         * Returns a value from min to max inclusive: nextInt(max − min + 1) + min, so (4, 24)
         * yields 4 to 24.
         */
        public int getRandomInt(int min, int max) {
            try {
                // Each call seeds a new Random from the clock; the 9 ms pause on the calling
                // thread gives consecutive calls different seeds.
                Thread.sleep(9);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            Random randomizer = new Random(System.currentTimeMillis());
            //Generate a random number which is in between lowerbound, and upperbound
            return (randomizer.nextInt((max - min) + 1) + min);
        }
    }

    public static class MyCount extends CountDownTimer {
        /**
         * Used as a one-shot timer whose onFinish starts the next one; the tick interval of 1000
         * ms does no work.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Refreshes the status first, since every branch below depends on wifi_is_on and
            // wifi_is_connected.
            checkNetzstatus();
            if (!wifi_is_on) {
                tv_ssid.setText(context.getString(R.string.str_wifi_is_off));
                tv_bssid.setText("-");
                tv_channel.setText("-");
                tv_wifi_tacho_dbm.setText("-");
                tv_textoutput01.setText(" ");
                tv_textoutput02.setText(" ");
                tv_textoutput03.setText(" ");
                tv_textoutput04.setText(" ");
                tv_textoutput.setText(context.getString(R.string.str_wifi_is_off));
                tv_wlan_status.setText(context.getString(R.string.str_wifi_is_off));
                iv_led.setBackgroundResource(R.drawable.led_back);
                switch_zeiger = true;
                iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan_off);
                // ASU 6 selects wlan_00, and −100 dBm puts the needle at rest.
                asunumber_wifi = 6;
                rotateImageViewAnimWlan(asunumber_wifi, -100);
            } else {
                if (wifi_is_connected) {
                    if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
                        dbmwert_wifi = FragmentWlanDiagramme.connected_dbm;
                    } else {
                        wifiInfo = my_wifiManager.getConnectionInfo();
                        dbmwert_wifi = wifiInfo.getRssi();
                    }
                    asunumber_wifi = (dbmwert_wifi + 113) / 2;
                    rotateImageViewAnimWlan(asunumber_wifi, dbmwert_wifi);
                    // With sound on, the next heartbeat waits calculateBeepCount(dBm + 100): −60
                    // dBm gives 600 ms, −80 dBm 1105 ms. With sound off the interval is a fixed
                    // 1000 ms.
                    counter = new MyCount(calculateBeepCount(dbmwert_wifi + 100), 1000);
                    if (sound_on) {
                        my_playMusicAsync = (PlayMyMusic) new PlayMyMusic().execute();
                    } else {
                        counter = new MyCount(1000, 1000);
                    }

                    if (led_switch) {
                        led_switch = !led_switch;
                        iv_led.setBackgroundResource(R.drawable.led_blue);
                    } else {
                        led_switch = !led_switch;
                        iv_led.setBackgroundResource(R.drawable.led_back);
                    }
                } else {
                    rotateImageViewAnimWlan(0, -100);
                    // When disconnected, the interval is 1500 ms with sound on and 1000 ms with it
                    // off.
                    counter = new MyCount(1500, 1000);
                    tv_textoutput.setTextColor(Color.RED);
                    tv_textoutput.setText(context.getString(R.string.str_not_connected));
                    if (sound_on) {
                        my_playMusicAsync = (PlayMyMusic) new PlayMyMusic().execute();
                    } else {
                        counter = new MyCount(1000, 1000);
                    }
                    iv_led.setBackgroundResource(R.drawable.led_back);
                }
                if (wifi_is_on) {
                    if (wifi_is_connected) {
                        // A new round is considered only when none is running; ping_laeuft stays
                        // true from startAllWlanTests until the async round ends.
                        if (!ping_laeuft && !ping_laeuft2) {
                            if (first_click) {
                                // Endless mode restarts indefinitely. Otherwise runs repeat until
                                // 20 replies are counted, then the summary is shown and the test
                                // state reset. Before each new run the loss average of the run
                                // just finished is added to loss_percent_complete.
                                if (run_endless) {
                                    loss_percent_complete += lastRunLossPercent();
                                    startAllWlanTests();
                                    percent_counter++;
                                } else if (complete_counter < 20) {
                                    loss_percent_complete += lastRunLossPercent();
                                    startAllWlanTests();
                                    percent_counter++;
                                } else {
                                    int loss_percent_complete2;
                                    loss_percent_complete2 = lastRunLossPercent();
                                    // Three rounds averaging 0, 30 and 60: the first two are added
                                    // as later rounds start (sum 30, percent_counter 3), then (30
                                    // + 60) / 3 = 30 % is shown.
                                    loss_percent_complete = (loss_percent_complete + loss_percent_complete2) / percent_counter;
                                    tv_textoutput01 = (TextView) rootView.findViewById(R.id.textview_textoutput01);
                                    tv_textoutput01.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    tv_textoutput02 = (TextView) rootView.findViewById(R.id.textview_textoutput02);
                                    tv_textoutput03 = (TextView) rootView.findViewById(R.id.textview_textoutput03);

                                    bu_test.setText(context.getString(R.string.str_quality_test));
                                    pb_test.setVisibility(View.INVISIBLE);
                                    if (loss_percent_complete != -1) {
                                        tv_textoutput01.setText("Lost transmissions: " + loss_percent_complete + " %");
                                    } else {
                                        tv_textoutput01.setText("Lost transmissions: -");
                                    }
                                    tv_textoutput02.setText(" ");
                                    tv_textoutput03.setText(" ");
                                    tv_textoutput04.setText(" ");
                                    startAmimFadeIn(tv_textoutput01);
                                    break_task_01 = true;
                                    break_task_02 = true;
                                    ping_break = true;
                                    first_click = false;
                                    // Resetting the toggle makes the next button press start a new
                                    // test again.
                                    toggleTestButton = false;
                                    percent_counter = 1;
                                    loss_percent_complete = 0;
                                    closeThreads();
                                }
                            }
                        }
                    } else {
                        // Wi-Fi is on but not connected: the output lines are cleared and the
                        // first one shows the not-connected text.
                        tv_textoutput01 = (TextView) rootView.findViewById(R.id.textview_textoutput01);
                        tv_textoutput01.setTextColor(ContextCompat.getColor(context, R.color.white));
                        tv_textoutput02 = (TextView) rootView.findViewById(R.id.textview_textoutput02);
                        tv_textoutput03 = (TextView) rootView.findViewById(R.id.textview_textoutput03);
                        tv_textoutput02.setText(" ");
                        tv_textoutput03.setText(" ");
                        tv_textoutput01.setText(context.getString(R.string.str_not_connected));
                        tv_textoutput04.setText(" ");
                        startAmimFadeIn(tv_textoutput01);
                    }
                }
                // Restores the live needle image once Wi-Fi is back on after an off period.
                if (switch_zeiger) {
                    iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
                    switch_zeiger = false;
                }
            }
            // Starts whichever timer the field holds now, which may be the new one chosen above,
            // so the heartbeat continues until something cancels it.
            counter.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
