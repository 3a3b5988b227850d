/*
 * Repeatedly reads Wi-Fi scan results and the connection state, keeps a signal history for each
 * network it has seen, and draws those histories as a scrolling line chart next to a list of the
 * networks. setUserVisibleHint waits for a layout pass, sizes the chart bitmap from the frame and
 * starts the one-second MyCount timer. Each time that timer finishes while the chart page is
 * selected, evaluatingScanResults refreshes the lists, getWifiBitmap draws a frame into the
 * ImageView, and the timer restarts itself. All of this state is static and shared by index:
 * wlans_complete holds "name§§§bssid§§§dbm" strings, y_ArrayList holds one history array per entry
 * at the same index, and wlansDiagramme backs the list adapter in the same order. In tablet
 * landscape the same layout also hosts FragmentSignalStability, whose timer and threads are
 * started and stopped together with this one.
 */
package de.dorvitra.wifilocating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Almost every field is static because MyCount is a static nested class that reaches the views and
 * lists without a fragment reference. As a result only one set of views is live at a time, and
 * each onCreateView call replaces it.
 */
public class FragmentWlanDiagramme extends Fragment {

    /**
     * Last instance made by the factory methods; every newInstance call replaces it, while
     * getInstance creates one only when none exists yet.
     */
    static FragmentWlanDiagramme fragment = null;
    /**
     * Created only in tablet landscape by onCreateView, which also calls its onCreateView directly
     * with the same inflater and container.
     */
    static FragmentSignalStability signalStabilityFragment = null;
    /**
     * Taken from the container in onCreateView. px, getMyLineColor and every string lookup depend
     * on it, so none of them may run before the first view has been created.
     */
    static Context context;
    /**
     * RSSI of the connected network, stored when evaluatingScanResults builds or merges the list.
     * It stays at -100 until a connected network is found in the scan results.
     */
    public static int connected_dbm = -100;
    /**
     * Set to true only inside the layout listener once the chart has a width, and to false when
     * the page is hidden. onFinish draws only while it is true, and onResume resets the list only
     * while it is true.
     */
    public static boolean FRAGMENT_IS_VISIBLE = false;
    /**
     * BSSID of the row the user last tapped. Every drawing pass widens the line of this network to
     * px(3), while all other lines use px(1); the initial single space keeps it from matching
     * until a row is tapped.
     */
    public static String markiertes_BSSID = " ";
    public static final int WIFI_SCAN_TIMEOUT = 20000;
    public static final int WAIT_FOR_SCAN_RESULT = 5000;
    public static boolean mScanResultIsAvailable = false;
    /**
     * One-shot timer with a total of 1000 ms and a tick interval of 1000 ms, so onTick has nothing
     * to do. onFinish starts it again, which makes it fire about once a second as long as the
     * chart page stays selected.
     */
    public static MyCount counter = new MyCount(1000, 1000);
    public static class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        public void onTick(long millisUntilFinished) { }
        /**
         * The chart is pager page 2 in tablet landscape and page 4 otherwise. The timer restarts
         * only while that page is current, so leaving the page ends the loop after at most one
         * more tick; while the page is current but not visible, the timer keeps restarting without
         * drawing.
         */
        public void onFinish() {
            if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
                if (WiFiScannerActivity.myPagePosition == 2) {
                    if (FRAGMENT_IS_VISIBLE) {
                        // Must run before getWifiBitmap, because it sets verbundenesWLAN and
                        // appends a history array for every new BSSID, and the drawing code reads
                        // y_ArrayList at the same indexes as wlans_complete.
                        evaluatingScanResults();
                        imageViewWlanDiagramm.setImageBitmap(getWifiBitmap( context));
                    }
                    counter.start();
                }
            } else {
                if (WiFiScannerActivity.myPagePosition == 4) {
                    if (FRAGMENT_IS_VISIBLE) {
                        evaluatingScanResults();
                        imageViewWlanDiagramm.setImageBitmap(getWifiBitmap( context));
                    }
                    counter.start();
                }
            }
        }
    }
    /**
     * Chart bitmap size in pixels. Both are set in the layout listener, and diagrammHoehe already
     * has px(20) taken off there.
     */
    private static int diagrammBreite = 0;
    private static int diagrammHoehe = 0;
    /**
     * Pixels per 10 dB. A sample is drawn (dbm + 100) * abstand / 10 pixels above the bottom edge.
     * Example: with abstand 47 and height 380, -60 dBm gives 40*47/10 = 188, so y = 192; -100 dBm
     * lands exactly on the bottom edge.
     */
    private static int abstand = 0;
    private static int maxHeight = 0;
    /**
     * Rows backing the list adapter. Index i describes the same network as wlans_complete index i,
     * and the array is reallocated whenever a new BSSID is appended.
     */
    private static WLANInfosDiagramme[] wlansDiagramme;
    private static WLANAdapterDiagramme adapter;
    /**
     * Elapsed-time display. It advances by one second for each drawn frame, that is, once per
     * timer tick, and it carries into minutes and hours at 60.
     */
    private static int wifi_second = 0;
    private static int wifi_minute = 0;
    private static int wifi_hour = 0;
    private static boolean MAKE_COLOR_ANIMATION = false;
    /**
     * BSSID of the connected network, or "-" when not connected. The drawing passes compare each
     * entry's BSSID with it to choose between the green area path and the coloured line path.
     */
    private static String verbundenesWLAN = "-";
    /**
     * One entry for every BSSID seen since the last reset, in order of first appearance, with the
     * SSID or placeholder name, the BSSID and the latest dBm joined by "§§§". Entries are only
     * appended or overwritten, and an entry missing from a scan is set to -100 rather than
     * removed, which keeps the indexes into y_ArrayList and wlansDiagramme stable.
     */
    private static ArrayList<String> wlans_complete = new ArrayList<String>();
    /**
     * Scratch reference to the history array being updated. Each pass fetches it from y_ArrayList
     * before writing and stores it back afterwards.
     */
    private static Integer[] y_ = new Integer[1];
    /**
     * History arrays parallel to wlans_complete. Each has MAX_WIFI_ZAEHLER+1 slots holding y pixel
     * positions, with null where no sample was taken yet.
     */
    private static ArrayList<Integer[]> y_ArrayList = new ArrayList<>();
    /**
     * Replaced by a new bitmap of the same size on every frame in getWifiBitmap, with a new canvas
     * built over it.
     */
    private static Bitmap bitmap_wifi;
    private static Canvas canvas_wifi;
    private static DrawFilter drawFilter_wifi;
    /**
     * Number of sample columns across the chart, recomputed as diagrammBreite / px(1) in the
     * layout listener. It stays 250 until the first layout with a width.
     */
    private static int MAX_WIFI_ZAEHLER = 250;
    /**
     * Next column to fill. It counts from 0 up to MAX_WIFI_ZAEHLER while the chart fills, then
     * stays there while each history scrolls left by one slot per frame.
     */
    private static int zaehler_wifi = 0;
    private static ImageView imageViewWlanDiagramm;
    private static ArrayList<ImageView> myImageViewArray = new ArrayList<>();
    private static ArrayList<TextView> myTextViewArray = new ArrayList<>();
    /**
     * Both are set by checkNetzstatus on each tick. WIFI_CONNECT is true only for the CONNECTED
     * detailed state.
     */
    private static boolean WIFI_IS_AN = false;
    private static boolean WIFI_CONNECT = false;
    /**
     * Shared by all lines. Its colour and width are changed before each entry is drawn, so every
     * pass must set both before it calls drawLine.
     */
    private static Paint paint_wifi_line = new Paint();
    /**
     * Dark blue paint for the area drawn for the connected network. It is switched to FILL for one
     * rectangle and back to STROKE afterwards.
     */
    private static Paint paint_wifi = new Paint();
    private static ListView lv_wlandiagramme = null;
    private static TextView tv_diagramme_ssid = null;
    private static TextView tv_diagramme_time = null;
    private static TextView tv_diagramme_channel = null;
    private static TextView tv_diagramme_bssid = null;
    private static TextView tv_diagramme_ip = null;
    private static TextView tv_diagramme_wlan_count = null;
    private static TextView tv_diagramme_speed = null;
    private static WifiManager my_wifiManager = null;
    private static View rootViewDiagramme = null;
    /**
     * Becomes true after a frame drawn while disconnected has cleared the background to
     * transparent. The next connected frame sets the gradient background again and clears it, so
     * each change happens only once.
     */
    private static boolean WLAN_WAR_VERBUNDEN_JETZT_NICHT_MEHR = false;
    /**
     * Set by onResume so the first connected frame after resuming sets the gradient background
     * again, even when the column counter is not at 1.
     */
    private static boolean REDRAW_BACKGROUND = false;
    /**
     * First visible list position that was last restored, compared with the current one on every
     * merge.
     */
    private static int old_index = 0;
    /**
     * Paces scan requests. A scan is requested when the count reaches 4, it is reset to 0 and then
     * incremented to 1, so after the first request at the fifth call, a new scan follows every
     * fourth call.
     */
    private static int scan_counter = 0;
    private static List<ScanResult> netList = null;
    /**
     * Shared-preferences file holding the SHOW_TOAST and RUNENDLESS flags.
     */
    public String PREF_FILE_NAME = "preffile";
    private boolean SHOW_TOAST = true;
    /**
     * Layout whose global-layout callback sizes the chart. It is null until onCreateView has run.
     */
    private FrameLayout fl_diagramme = null;
    private WifiInfo wifiInfo = null;
    private DhcpInfo dhcpInfo= null;

    /**
     * Creates a new fragment and stores it in the static field, replacing any earlier one.
     */
    public static FragmentWlanDiagramme newInstance(int sectionNumber) {
        fragment = new FragmentWlanDiagramme();
        return fragment;
    }
    /**
     * Creates the instance lazily on first use and returns the same one afterwards.
     */
    public static FragmentWlanDiagramme getInstance() {
        if (fragment == null) {
            fragment = new FragmentWlanDiagramme();
        }
        return fragment;
    }
    public FragmentWlanDiagramme() { }
    public static FragmentWlanDiagramme newInstance(String ref) {
        fragment = new FragmentWlanDiagramme();
        return fragment;
    }

    private static String intToIp(int i) {
        return  ( i & 0xFF) + "." +
                (( i >> 8 ) & 0xFF) + "." +
                (( i >> 16 ) & 0xFF) + "." +
                ( i >> 24 & 0xFF);
    }

    /**
     * Only tablet landscape handles the endless item. There a tap flips
     * FragmentSignalStability.run_endless, swaps the icon, stores the flag under "RUNENDLESS" with
     * apply and shows a toast when SHOW_TOAST is set. Every item, handled or not, is then passed
     * on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences preferences2;
        SharedPreferences.Editor editor2;
        if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
            switch (item.getItemId()) {
                // The two branches differ only in whether the toast comes before or after the
                // preference write; both store the new value.
                case R.id.run_endless:
                    if (FragmentSignalStability.run_endless == true) {
                        item.setIcon(R.drawable.ic_menu_endless_off);
                        FragmentSignalStability.run_endless = false;
                        preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        editor2 = preferences2.edit();
                        editor2.putBoolean("RUNENDLESS", FragmentSignalStability.run_endless);
                        editor2.apply();
                        if (SHOW_TOAST) {
                            Toast.makeText(context, context.getString(R.string.str_run_endless) + " " + context.getString(R.string.str_off), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        item.setIcon(R.drawable.ic_menu_endless_on);
                        FragmentSignalStability.run_endless = true;
                        if (SHOW_TOAST) {
                            Toast.makeText(context, context.getString(R.string.str_run_endless) + " " + context.getString(R.string.str_on), Toast.LENGTH_SHORT).show();
                        }
                        preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        editor2 = preferences2.edit();
                        editor2.putBoolean("RUNENDLESS", FragmentSignalStability.run_endless);
                        editor2.apply();
                    }
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * findItem results are used without null checks, so the menu must already contain run_endless,
     * check_internet and menu_settings when this runs.
     */
    @Override
    public void onCreateOptionsMenu (final Menu menu, MenuInflater inflater){
        // The endless item is visible only in tablet landscape, its icon mirroring run_endless.
        // Internet check and settings are hidden on this page in both layouts.
        if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
            MenuItem item = menu.findItem(R.id.run_endless);
            item.setVisible(true);
            item.setIcon(FragmentSignalStability.run_endless ? R.drawable.ic_menu_endless_on : R.drawable.ic_menu_endless_off);
            menu.findItem(R.id.check_internet).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
        } else {
            MenuItem item = menu.findItem(R.id.run_endless);
            item.setVisible(false);
            menu.findItem(R.id.check_internet).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the timer so no frame is drawn while paused. In tablet landscape the stability chart's
     * timer is also stopped, its pings are told to break and its threads are closed. onResume
     * restarts them only while the page is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        counter.cancel();
        if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
            FragmentSignalStability.counter.cancel();
            FragmentSignalStability.ping_break = true;
            FragmentSignalStability.closeThreads();
        }
    }

    @Override
    public void onResume() {
        // Set before the visibility check, so the background is refreshed on the next connected
        // frame even if the page only becomes visible later.
        REDRAW_BACKGROUND = true;
        if (FRAGMENT_IS_VISIBLE) {
            // An empty adapter clears the list right away; the rebuild on the next tick refills
            // it.
            wlansDiagramme = new WLANInfosDiagramme[0];
            adapter = new WLANAdapterDiagramme(context, R.layout.item_list_wlandiagramme, wlansDiagramme);
            lv_wlandiagramme.setAdapter(adapter);
            // Emptying the list and its histories makes the next evaluatingScanResults run take
            // the rebuild branch and fill it from a fresh scan, with the chart back at the left edge.
            wlans_complete.clear();
            y_ArrayList.clear();
            zaehler_wifi = 0;
            counter.cancel();
            // Cancelling first leaves only one countdown pending, so onFinish cannot run twice per
            // second.
            counter.start();
            if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
                FragmentSignalStability.counter.cancel();
                FragmentSignalStability.counter.start();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Clearing the lists makes the next evaluatingScanResults call take its rebuild branch, and
     * drawing starts again at the left edge. The chart size itself is only recomputed when the
     * layout listener runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        zaehler_wifi = 0;
        wlans_complete.clear();
        y_ArrayList.clear();
    }
    /**
     * A true hint requires onCreateView to have run, because fl_diagramme is used at once. The
     * listener stays registered through every layout pass until one reports a width above zero;
     * then it sizes the chart, removes itself and starts the timers.
     */
    @Override
    public void setUserVisibleHint (final boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Diese Methode wird nur fürs Canvas gebraucht!!!
            fl_diagramme.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            int[] height_imageview = {0};
                            height_imageview[0] = imageViewWlanDiagramm.getHeight();
                            int[] height_fl = {0};
                            int width[] = {0};
                            // Height and width are read from the separate
                            // framelayout_diagramm_hoehe frame, not from the frame the listener is
                            // attached to.
                            FrameLayout fl_hoehe = (FrameLayout) rootViewDiagramme.findViewById(R.id.framelayout_diagramm_hoehe);
                            height_fl[0] = fl_hoehe.getHeight();
                            width[0] = fl_hoehe.getWidth();
                            diagrammBreite = width[0];
                            diagrammHoehe = height_fl[0];
                            // Keeps px(20) free below the chart. Example: a frame height of 420
                            // with px(20) = 40 gives diagrammHoehe 380, abstand 47, and maxHeight
                            // 47*70/8 = 411 with integer truncation.
                            diagrammHoehe = diagrammHoehe - px(20);
                            abstand = (int) (diagrammHoehe / 8f);
                            maxHeight = (abstand * 70) / 8;
                            if ((diagrammBreite > 0)) {
                                // Visibility is set only once a width is known, so timer callbacks
                                // never draw before the bitmap and its size fields exist.
                                FRAGMENT_IS_VISIBLE = isVisibleToUser;
                                // Fallback for frames shorter than px(20), which would otherwise
                                // give a zero or negative bitmap height.
                                if (diagrammHoehe < 1) {
                                    diagrammHoehe = 120;
                                }
                                bitmap_wifi = Bitmap.createBitmap(diagrammBreite, diagrammHoehe, Bitmap.Config.ARGB_8888);
                                canvas_wifi = new Canvas(bitmap_wifi);
                                bitmap_wifi.setDensity(DisplayMetrics.DENSITY_XHIGH);
                                // A filter that clears no flags and sets ANTI_ALIAS_FLAG turns on
                                // anti-aliasing for every draw on this canvas, whatever paint is
                                // used.
                                drawFilter_wifi = new PaintFlagsDrawFilter(0,
                                        Paint.ANTI_ALIAS_FLAG);
                                canvas_wifi.setDrawFilter(drawFilter_wifi);
                                // One history sample per px(1) column. Example: width 1080 and
                                // px(1) = 3 give 360 samples. History arrays get their length from
                                // this value when they are created, so a new width restarts the
                                // chart with a fresh list.
                                if (MAX_WIFI_ZAEHLER != (int) ((float) diagrammBreite / px(1))) {
                                    zaehler_wifi = 0;
                                    wlans_complete.clear();
                                    y_ArrayList.clear();
                                }
                                MAX_WIFI_ZAEHLER = (int) ((float) diagrammBreite / px(1));

                                // removeOnGlobalLayoutListener exists from API 16 on; older
                                // releases only have the deprecated removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    fl_diagramme.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    fl_diagramme.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                // Restarting here means the first frame is drawn about one second
                                // after sizing.
                                counter.cancel();
                                counter.start();
                                if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
                                    FragmentSignalStability.counter.cancel();
                                    FragmentSignalStability.counter.start();
                                }
                            }
                        }
                    });
        } else {
            // Hiding the page clears the flag and stops both timers. A listener added by an
            // earlier true hint stays registered until a layout pass reports a width.
            FRAGMENT_IS_VISIBLE = isVisibleToUser;
            if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
                FragmentSignalStability.counter.cancel();
                FragmentSignalStability.ping_break = true;
                FragmentSignalStability.closeThreads();
            }
            counter.cancel();
        }
    }
    /**
     * Maps an exact centre frequency in MHz to its channel number through a chain of comparisons.
     * Example: 2437 gives 6 and 5180 gives 36. Any frequency not listed, and -1, give -1.
     */
    private static int getWifichannel(int frequenz) {
        int channel_temp = -1;
        if (frequenz == -1) {
            channel_temp = -1;
        } else if (frequenz == 2412) {
            channel_temp = 1;
        } else if (frequenz == 2417) {
            channel_temp = 2;
        } else if (frequenz == 2422) {
            channel_temp = 3;
        } else if (frequenz == 2427) {
            channel_temp = 4;
        } else if (frequenz == 2432) {
            channel_temp = 5;
        } else if (frequenz == 2437) {
            channel_temp = 6;
        } else if (frequenz == 2442) {
            channel_temp = 7;
        } else if (frequenz == 2447) {
            channel_temp = 8;
        } else if (frequenz == 2452) {
            channel_temp = 9;
        } else if (frequenz == 2457) {
            channel_temp = 10;
        } else if (frequenz == 2462) {
            channel_temp = 11;
        } else if (frequenz == 2467) {
            channel_temp = 12;
        } else if (frequenz == 2472) {
            channel_temp = 13;
        } else if (frequenz == 2484) {
            channel_temp = 14;
        } else if (frequenz == 5035) {
            channel_temp = 7;
        } else if (frequenz == 5040) {
            channel_temp = 8;
        } else if (frequenz == 5045) {
            channel_temp = 9;
        } else if (frequenz == 5055) {
            channel_temp = 11;
        } else if (frequenz == 5060) {
            channel_temp = 12;
        } else if (frequenz == 5080) {
            channel_temp = 16;
        } else if (frequenz == 5170) {
            channel_temp = 34;
        } else if (frequenz == 5180) {
            channel_temp = 36;
        } else if (frequenz == 5190) {
            channel_temp = 38;
        } else if (frequenz == 5200) {
            channel_temp = 40;
        } else if (frequenz == 5210) {
            channel_temp = 42;
        } else if (frequenz == 5220) {
            channel_temp = 44;
        } else if (frequenz == 5230) {
            channel_temp = 46;
        } else if (frequenz == 5240) {
            channel_temp = 48;
        } else if (frequenz == 5260) {
            channel_temp = 52;
        } else if (frequenz == 5280) {
            channel_temp = 56;
        } else if (frequenz == 5300) {
            channel_temp = 60;
        } else if (frequenz == 5320) {
            channel_temp = 64;
        } else if (frequenz == 5500) {
            channel_temp = 100;
        } else if (frequenz == 5520) {
            channel_temp = 104;
        } else if (frequenz == 5540) {
            channel_temp = 108;
        } else if (frequenz == 5560) {
            channel_temp = 112;
        } else if (frequenz == 5580) {
            channel_temp = 116;
        } else if (frequenz == 5600) {
            channel_temp = 120;
        } else if (frequenz == 5620) {
            channel_temp = 124;
        } else if (frequenz == 5640) {
            channel_temp = 128;
        } else if (frequenz == 5660) {
            channel_temp = 132;
        } else if (frequenz == 5680) {
            channel_temp = 136;
        } else if (frequenz == 5700) {
            channel_temp = 140;
        } else if (frequenz == 5735) {
            channel_temp = 147;
        } else if (frequenz == 5745) {
            channel_temp = 149;
        } else if (frequenz == 5755) {
            channel_temp = 151;
        } else if (frequenz == 5765) {
            channel_temp = 153;
        } else if (frequenz == 5775) {
            channel_temp = 155;
        } else if (frequenz == 5785) {
            channel_temp = 157;
        } else if (frequenz == 5795) {
            channel_temp = 159;
        } else if (frequenz == 5805) {
            channel_temp = 161;
        } else if (frequenz == 5815) {
            channel_temp = 163;
        } else if (frequenz == 5825) {
            channel_temp = 165;
        } else if (frequenz == 5835) {
            channel_temp = 167;
        } else if (frequenz == 5855) {
            channel_temp = 171;
        } else if (frequenz == 4915) {
            channel_temp = 183;
        } else if (frequenz == 4920) {
            channel_temp = 184;
        } else if (frequenz == 4925) {
            channel_temp = 185;
        } else if (frequenz == 4935) {
            channel_temp = 187;
        } else if (frequenz == 4940) {
            channel_temp = 188;
        } else if (frequenz == 4945) {
            channel_temp = 189;
        } else if (frequenz == 4960) {
            channel_temp = 192;
        } else if (frequenz == 4980) {
            channel_temp = 196;
        }
        return channel_temp;
    }
    /**
     * Converts dp to whole pixels with scaledDensity, which includes the user's font scale, and
     * rounds to the nearest value. Example: 20 at a scale of 2.625 gives 52.5, which rounds to 53.
     */
    private static int px(float dips) {
        float DP = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(dips * DP);
    }
    /**
     * Sets WIFI_IS_AN and WIFI_CONNECT and writes a status text into the SSID field. The channel
     * text is blanked here and refilled by evaluatingScanResults only when the connected BSSID
     * appears in the scan results.
     */
    private static void checkNetzstatus() {
        if ( my_wifiManager.isWifiEnabled()) {
            WIFI_IS_AN = true;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo(TYPE_WIFI) is used without a null check, so a device must report a
            // Wi-Fi network type.
            NetworkInfo.DetailedState netzStatus = mWifi.getDetailedState();
            tv_diagramme_channel.setText(" ");
            if ( netzStatus == NetworkInfo.DetailedState.CONNECTED) {
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                String aktuellerSSID = wifiInfo.getSSID();
                // getSSID returns UTF-8 names wrapped in double quotes; every quote is stripped
                // before display.
                if ((aktuellerSSID != null) && aktuellerSSID.contains("\"")) {
                    aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
                }
                tv_diagramme_ssid.setText("" + aktuellerSSID);
                WIFI_CONNECT = true;
            } else if ( netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_ip_traffic_not_available));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_performing_authentication));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.FAILED) {
                WIFI_CONNECT = false;
                tv_diagramme_ssid.setText( context.getString(R.string.str_attempt_to_connect_failed));
            } else if ( netzStatus == NetworkInfo.DetailedState.IDLE) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_ready_to_start_setup));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_awaiting_ip_from_dhcp_server));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_ip_traffic_is_suspended));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.SCANNING) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_scanning_net));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_currently_setting_up));
                WIFI_CONNECT = false;
            } else if ( netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                tv_diagramme_ssid.setText( context.getString(R.string.str_disconnecting));
                WIFI_CONNECT = false;
            } else {
                WIFI_CONNECT = false;
                tv_diagramme_ssid.setText( context.getString(R.string.str_unknown));
            }
        } else {
            WIFI_IS_AN = false;
            tv_diagramme_ssid.setText( context.getString(R.string.str_wifi_is_off));
            tv_diagramme_channel.setText(" ");
        }
    }
    /**
     * Picks a line colour by list index. Indexes 0 to 32 each get their own resource, 33 to 40
     * reuse color_04 to color_11, and any higher index gets light_blue3. Because entries are only
     * appended, a network keeps its colour until the lists are reset.
     */
    private static int getMyLineColor (int k) {
        return (k == 0) ? ContextCompat.getColor(context, R.color.color_00) :
        (k == 1) ? ContextCompat.getColor(context, R.color.color_01) :
        (k == 2) ? ContextCompat.getColor(context, R.color.color_02) :
        (k == 3) ? ContextCompat.getColor(context, R.color.color_03) :
        (k == 4) ? ContextCompat.getColor(context, R.color.color_04) :
        (k == 5) ? ContextCompat.getColor(context, R.color.color_05) :
        (k == 6) ? ContextCompat.getColor(context, R.color.color_06) :
        (k == 7) ? ContextCompat.getColor(context, R.color.color_07) :
        (k == 8) ? ContextCompat.getColor(context, R.color.color_08) :
        (k == 9) ? ContextCompat.getColor(context, R.color.color_09) :
        (k == 10) ? ContextCompat.getColor(context, R.color.color_10) :
        (k == 11) ? ContextCompat.getColor(context, R.color.color_11) :
        (k == 12) ? ContextCompat.getColor(context, R.color.color_12) :
        (k == 13) ? ContextCompat.getColor(context, R.color.color_13) :
        (k == 14) ? ContextCompat.getColor(context, R.color.color_14) :
        (k == 15) ? ContextCompat.getColor(context, R.color.color_15) :
        (k == 16) ? ContextCompat.getColor(context, R.color.color_16) :
        (k == 17) ? ContextCompat.getColor(context, R.color.color_17) :
        (k == 18) ? ContextCompat.getColor(context, R.color.color_18) :
        (k == 19) ? ContextCompat.getColor(context, R.color.color_19) :
        (k == 20) ? ContextCompat.getColor(context, R.color.color_20) :
        (k == 21) ? ContextCompat.getColor(context, R.color.color_21) :
        (k == 22) ? ContextCompat.getColor(context, R.color.color_22) :
        (k == 23) ? ContextCompat.getColor(context, R.color.color_23) :
        (k == 24) ? ContextCompat.getColor(context, R.color.color_24) :
        (k == 25) ? ContextCompat.getColor(context, R.color.color_25) :
        (k == 26) ? ContextCompat.getColor(context, R.color.color_26) :
        (k == 27) ? ContextCompat.getColor(context, R.color.color_27) :
        (k == 28) ? ContextCompat.getColor(context, R.color.color_28) :
        (k == 29) ? ContextCompat.getColor(context, R.color.color_29) :
        (k == 30) ? ContextCompat.getColor(context, R.color.color_30) :
        (k == 31) ? ContextCompat.getColor(context, R.color.color_31) :
        (k == 32) ? ContextCompat.getColor(context, R.color.color_32) :
        (k == 33) ? ContextCompat.getColor(context, R.color.color_04) :
        (k == 34) ? ContextCompat.getColor(context, R.color.color_05) :
        (k == 35) ? ContextCompat.getColor(context, R.color.color_06) :
        (k == 36) ? ContextCompat.getColor(context, R.color.color_07) :
        (k == 37) ? ContextCompat.getColor(context, R.color.color_08) :
        (k == 38) ? ContextCompat.getColor(context, R.color.color_09) :
        (k == 39) ? ContextCompat.getColor(context, R.color.color_10) :
        (k == 40) ? ContextCompat.getColor(context, R.color.color_11) : ContextCompat.getColor(context, R.color.light_blue3);
    }
    /**
     * The container must not be null, since the static context is taken from it. In tablet
     * landscape a root left from an earlier call is detached from its parent before a new one is
     * inflated; an InflateException is swallowed there, and rootViewDiagramme then keeps whatever
     * it held before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = container.getContext();

        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SHOW_TOAST = preferences2.getBoolean("SHOW_TOAST", SHOW_TOAST);
        if ((WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)) {
            if (rootViewDiagramme != null) {
                ViewGroup parent = (ViewGroup) rootViewDiagramme.getParent();
                if (parent != null) {
                    parent.removeView(rootViewDiagramme);
                }
            }
            try {
                rootViewDiagramme = inflater.inflate(R.layout.main_landscape_03, container, false);
            } catch ( InflateException e) {}
            ArrayList<Fragment> list = new ArrayList<Fragment>();
            // The shared root is published through WiFiScannerActivity before the stability
            // fragment's onCreateView is called by hand on the same inflater and container.
            WiFiScannerActivity.rootViewSignalStability = rootViewDiagramme;
            signalStabilityFragment = new FragmentSignalStability();
            list.add(signalStabilityFragment);
            signalStabilityFragment.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootViewDiagramme = inflater.inflate(R.layout.main_diagramme, container, false);
        }
        setHasOptionsMenu(true);
        fl_diagramme = (FrameLayout) rootViewDiagramme.findViewById(R.id.framelayout_diagramm_imageviews);
        imageViewWlanDiagramm = (ImageView) rootViewDiagramme.findViewById(R.id.wlanDiagrammeImage);
        tv_diagramme_time = (TextView) rootViewDiagramme.findViewById(R.id.textview_diagramm_time);
        tv_diagramme_ssid = (TextView) rootViewDiagramme.findViewById(R.id.text_diagramme_ssid);
        tv_diagramme_channel = (TextView) rootViewDiagramme.findViewById(R.id.text_diagramme_channel);
        tv_diagramme_bssid = (TextView) rootViewDiagramme.findViewById(R.id.text_diagramme_bssid);
        lv_wlandiagramme = (ListView) rootViewDiagramme.findViewById(R.id.listview_wlandiagramme);
        tv_diagramme_ip = (TextView) rootViewDiagramme.findViewById(R.id.text_radar_ip);
        tv_diagramme_wlan_count = (TextView) rootViewDiagramme.findViewById(R.id.text_radar_wlan_count);
        tv_diagramme_speed = (TextView) rootViewDiagramme.findViewById(R.id.text_radar_speed);
        // The list is kept in static fields across views, so a new view shows the kept adapter.
        if (adapter != null) {
            lv_wlandiagramme.setAdapter(adapter);
        }

        // position indexes wlansDiagramme, which is the array the current adapter was built on.
        // Marking a BSSID widens its line on the next frame and redraws the rows.
        lv_wlandiagramme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (wlansDiagramme == null || adapter == null) {
                    return;
                }
                WLANInfosDiagramme tmp = wlansDiagramme[position];
                if (tmp.bssid != null) {
                    markiertes_BSSID = tmp.bssid;
                    adapter.notifyDataSetChanged();
                    MAKE_COLOR_ANIMATION = true;
                }
            }
        });
        // The first scan is requested here, so results may already exist when the timer first
        // fires a second after sizing.
        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = my_wifiManager.getConnectionInfo();
        dhcpInfo = my_wifiManager.getDhcpInfo();
        my_wifiManager.startScan();

        // Base settings for the shared line paint; width and colour are changed again for every
        // entry while drawing.
        paint_wifi_line.setStyle(Paint.Style.STROKE);
        paint_wifi_line.setStrokeWidth(px(1));
        paint_wifi_line.setAntiAlias(true);
        paint_wifi_line.setColor(ContextCompat.getColor(context, R.color.light_blue));

        paint_wifi.setStyle(Paint.Style.STROKE);
        paint_wifi.setStrokeWidth(px(2.0f));
        paint_wifi.setAntiAlias(true);
        paint_wifi.setColor(ContextCompat.getColor(context, R.color.dark_blue2));

        return rootViewDiagramme;
    }
    /**
     * Draws one frame into a newly allocated bitmap of the chart size in three stages: background
     * switching, the connected network as a green line over dark blue shading, and every other
     * network as a coloured line. While zaehler_wifi is below MAX_WIFI_ZAEHLER each sample goes
     * into that column and the counter advances. After that, each new sample goes into the extra
     * last slot and the array shifts left by one.
     */
    private static Bitmap getWifiBitmap(Context context) {
        // Uses the non-short-circuit operator, but both operands are plain booleans, so the result
        // is the same as with ||.
        if ((zaehler_wifi == 1) | REDRAW_BACKGROUND) {
            if (WIFI_CONNECT) {
                imageViewWlanDiagramm.setBackgroundResource(R.drawable.green_verlauf);
                REDRAW_BACKGROUND = false;
            }
        }
        // Example: 00:00:59 becomes 00:01:00 on the next frame, because second 60 carries into the
        // minute.
        wifi_second++;
        if (wifi_second >= 60) { wifi_minute++; wifi_second = 0; }
        if (wifi_minute >= 60) { wifi_hour++; wifi_minute = 0; }
        String str_second = (wifi_second <= 9) ? "0" + String.valueOf(wifi_second) : String.valueOf(wifi_second);
        String str_minute = (wifi_minute < 10) ? "0" + String.valueOf(wifi_minute) : String.valueOf(wifi_minute);
        String str_hour = (wifi_hour < 10) ? "0" + String.valueOf(wifi_hour) : String.valueOf(wifi_hour);
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        tv_diagramme_time.setText(context.getString(R.string.str_time) + " " + str_hour + ":" + str_minute + ":" + str_second);

        bitmap_wifi.recycle();
        bitmap_wifi = Bitmap.createBitmap(diagrammBreite, diagrammHoehe, Bitmap.Config.ARGB_8888);
        canvas_wifi = new Canvas(bitmap_wifi);
        bitmap_wifi.setDensity(DisplayMetrics.DENSITY_XHIGH);

        // The connected network is drawn only while WIFI_CONNECT is set. Otherwise its entry is
        // treated like any other network in the final pass, because verbundenesWLAN is then "-".
        if (WIFI_CONNECT) {
            if (WLAN_WAR_VERBUNDEN_JETZT_NICHT_MEHR) {
                imageViewWlanDiagramm.setBackgroundResource(R.drawable.green_verlauf);
                WLAN_WAR_VERBUNDEN_JETZT_NICHT_MEHR = false;
            }
            if (zaehler_wifi < MAX_WIFI_ZAEHLER) {
                for (int k=0; k<wlans_complete.size(); k++) {
                    String tmp = wlans_complete.get(k);
                    String[] tmp2 = tmp.split("§§§");
                    if (markiertes_BSSID.equals(tmp2[1])) {
                        paint_wifi_line.setStrokeWidth(px(3));
                    } else {
                        paint_wifi_line.setStrokeWidth(px(1));
                    }
                    // Both operands are evaluated, so tmp2[1] is read even when verbundenesWLAN is
                    // null, but the equals call only runs when both are non-null.
                    if (verbundenesWLAN != null & tmp2[1] != null) {
                        if (verbundenesWLAN.equals(tmp2[1])) {
                            WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                            int dbm = (wifiInfo.getRssi());
                            // Any RSSI above -12 dBm is replaced by the level of the connected
                            // BSSID from the scan list. If that BSSID is not listed, the reported
                            // value is kept.
                            if (dbm > -12) {
                                // Unplausibler RSSI: Pegel aus der Scan-Liste nehmen
                                wifiInfo = my_wifiManager.getConnectionInfo();
                                String aktuellerBSSID = wifiInfo.getBSSID();
                                List<ScanResult> wifiList = my_wifiManager.getScanResults();
                                if (wifiList != null) {
                                    for (ScanResult result : wifiList) {
                                        if (result.BSSID.equals(aktuellerBSSID)) {
                                            dbm = result.level;
                                            break;
                                        }
                                    }
                                }
                            }
                            paint_wifi_line.setColor(ContextCompat.getColor(context, R.color.green));
                            // Example: -50 dBm with abstand 47 and height 380 gives 50*47/10 =
                            // 235, so y = 145.
                            int height = ((dbm + 100) * abstand) / 10;
                            height = diagrammHoehe - height;
                            y_ = y_ArrayList.get(k);
                            y_[zaehler_wifi] = height;
                            if (MAKE_COLOR_ANIMATION) {
                                for (int j = 0; j < zaehler_wifi; j++) {
                                    if (y_[j] == null) {
                                        y_[j] = diagrammHoehe;
                                    }
                                    // Each column strokes from the top edge down to its sample,
                                    // shading the region above the curve. The data line starts at
                                    // column 2, so it always has a previous point to join.
                                    canvas_wifi.drawLine((j - 1) * px(1.0f), 0, px(1.0f) * j, y_[j], paint_wifi);// Hintergrund
                                    if (j > 1) {
                                        canvas_wifi.drawLine((j - 1) * px(1.0f), y_[j - 1], px(1.0f) * j, y_[j], paint_wifi_line); // Datenlinie
                                    }
                                }
                            } else {

                                for (int j = 0; j < zaehler_wifi; j++) {
                                    if (y_[j] == null) {
                                        y_[j] = diagrammHoehe;
                                    }
                                    canvas_wifi.drawLine((j - 1) * px(1.0f), 0, px(1.0f) * j, y_[j], paint_wifi);// Hintergrund
                                    if (j > 1) {
                                        canvas_wifi.drawLine((j - 1) * px(1.0f), y_[j - 1], px(1.0f) * j, y_[j], paint_wifi_line); // Datenlinie
                                    }
                                }
                            }
                            paint_wifi.setStyle(Paint.Style.FILL);
                            // Fills everything from the current column to the right edge, so the
                            // part of the chart not yet reached shows as solid dark blue. The
                            // style is set back to STROKE right after, so later lines are not
                            // filled.
                            canvas_wifi.drawRect((zaehler_wifi-1)*px(1f), 0, diagrammBreite, diagrammHoehe, paint_wifi);
                            paint_wifi.setStyle(Paint.Style.STROKE);
                            y_ArrayList.set(k, y_);
                            // The measured level is written both into the list string and into the
                            // adapter row, so the list shows the same value as the chart.
                            wlans_complete.set(k, tmp2[0] + "§§§" + tmp2[1] + "§§§" + dbm);
                            wlansDiagramme[k].dbm = dbm;
                        }
                    }
                }
            } else {
                // The chart is full here, so zaehler_wifi equals MAX_WIFI_ZAEHLER and the new
                // sample lands in the extra last slot of the history array.
                for (int k=0; k<wlans_complete.size(); k++) {
                    String tmp = wlans_complete.get(k);
                    String[] tmp2 = tmp.split("§§§");
                    if (markiertes_BSSID.equals(tmp2[1])) {
                        paint_wifi_line.setStrokeWidth(px(3));
                    } else {
                        paint_wifi_line.setStrokeWidth(px(1));
                    }
                    if (verbundenesWLAN.equals(tmp2[1])) {
                        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                        int dbm = (wifiInfo.getRssi());
                        if (dbm > -12) {
                            // Unplausibler RSSI: Pegel aus der Scan-Liste nehmen
                            String aktuellerBSSID = wifiInfo.getBSSID();
                            List<ScanResult> wifiList = my_wifiManager.getScanResults();
                            if (wifiList != null) {
                                for (ScanResult result : wifiList) {
                                    if (result.BSSID.equals(aktuellerBSSID)) {
                                        dbm = result.level;
                                        break;
                                    }
                                }
                            }
                        }
                        paint_wifi_line.setColor(ContextCompat.getColor(context, R.color.green));
                        int dbm2 = Integer.valueOf(tmp2[2]);
                        int height = ((dbm + 100) * abstand) / 10;
                        height = diagrammHoehe - height;
                        y_ = y_ArrayList.get(k);
                        y_[zaehler_wifi] = height;
                        // Shifts slots 1 through MAX down by one. Example with MAX 360: the sample
                        // written to y_[360] ends in y_[359], the value in y_[0] is dropped, and
                        // y_[360] keeps a copy until the next frame overwrites it.
                        for (int l=1; l<(MAX_WIFI_ZAEHLER+1); l++) {
                            y_[l-1] = y_[l];
                        }
                        for (int j = 0; j < MAX_WIFI_ZAEHLER; j++) {
                            if (y_[j] != null) {
                                canvas_wifi.drawLine(px(1.0f) * j, 0, px(1.0f) * j, y_[j], paint_wifi);// Hintergrund
                                // A network joined after the chart filled up has no earlier samples.
                                if (j > 1 && y_[j - 1] != null) {
                                    canvas_wifi.drawLine((j - 1) * px(1.0f), y_[j - 1], px(1.0f) * j, y_[j], paint_wifi_line); // Datenlinie
                                }
                            }
                        }
                        y_ArrayList.set(k, y_);
                        wlans_complete.set(k, tmp2[0]+"§§§"+tmp2[1]+"§§§"+dbm);
                    }
                }
            }
        } else {
            // Clears the background once when the connection is lost; the flag stops this from
            // repeating on every later frame.
            if (WLAN_WAR_VERBUNDEN_JETZT_NICHT_MEHR == false) {
                imageViewWlanDiagramm.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                WLAN_WAR_VERBUNDEN_JETZT_NICHT_MEHR = true;
            }
        }

        // Draws every network except the connected one. In this filling phase the loop stops one
        // column before zaehler_wifi, so the sample just stored appears on the next frame, after
        // the counter has moved past it.
        if (zaehler_wifi < MAX_WIFI_ZAEHLER) {
            for (int k=0; k<wlans_complete.size(); k++) {
                String tmp = wlans_complete.get(k);
                String[] tmp2 = tmp.split("§§§");
                // The connected BSSID is skipped here because its green line was already drawn
                // above.
                if ( tmp2[1] != null & !verbundenesWLAN.equals(tmp2[1])) {
                    if (markiertes_BSSID.equals(tmp2[1])) {
                        paint_wifi_line.setStrokeWidth(px(3));
                    } else {
                        paint_wifi_line.setStrokeWidth(px(1));
                    }
                    paint_wifi_line.setColor(getMyLineColor(k));
                    int dbm2 = Integer.valueOf(tmp2[2]);
                    int height = ((dbm2 + 100) * abstand) / 10;
                    height = (diagrammHoehe - height);
                    y_ = y_ArrayList.get(k);
                    y_[zaehler_wifi] = height;

                    for (int l=0; l<zaehler_wifi; l++) {
                        // A segment is drawn only when both ends exist and neither lies on the
                        // bottom edge. Since -100 dBm, the value given to networks missing from a
                        // scan, lands exactly on the bottom edge, those gaps leave no line.
                        if ((l>1) && (y_[l] != null & y_[l-1] != null) && ( y_[l-1] != diagrammHoehe & y_[l] != diagrammHoehe)) {
                          canvas_wifi.drawLine((l-1)*px(1f), y_[l-1], px(1f)*l, y_[l], paint_wifi_line); // Linie
                        }
                    }
                    y_ArrayList.set(k, y_);
                }
            }
            // Advances once per frame whether or not a connection exists. It stops once it reaches
            // MAX_WIFI_ZAEHLER, which switches every later frame to the scrolling branch.
            zaehler_wifi += 1;
        } else {
            // Scrolling phase for every network that is not the connected one: store the sample in
            // the last slot, shift left by one, then draw every column that has two valid
            // neighbouring points.
            for (int k=0; k<wlans_complete.size(); k++) {
                String tmp = wlans_complete.get(k);
                String[] tmp2 = tmp.split("§§§");
                if (markiertes_BSSID.equals(tmp2[1])) {
                    paint_wifi_line.setStrokeWidth(px(3));
                } else {
                    paint_wifi_line.setStrokeWidth(px(1));
                }
                paint_wifi_line.setColor(getMyLineColor(k));
                if (!verbundenesWLAN.equals(tmp2[1])) {
                    int dbm2 = Integer.valueOf(tmp2[2]);
                    int height = ((dbm2 + 100) * abstand) / 10;
                    height = diagrammHoehe - height;
                    y_ = y_ArrayList.get(k);
                    y_[zaehler_wifi] = height;
                    for (int l=1; l<(MAX_WIFI_ZAEHLER+1); l++) {
                        y_[l-1] = y_[l];
                    }
                    for (int j = 0; j < MAX_WIFI_ZAEHLER; j++) {
                        if ((j>1) && (y_[j] != null & y_[j-1] != null) && (y_[j-1] != diagrammHoehe & y_[j] != diagrammHoehe)) {
                            canvas_wifi.drawLine((j-1)*px(1f), y_[j-1], px(1f)*j, y_[j], paint_wifi_line); // Linie
                        }
                    }
                    y_ArrayList.set(k, y_);
                }
            }
        }
        return bitmap_wifi;
    }
    /**
     * Refreshes the status texts and merges the latest scan results into the parallel lists. After
     * a reset, when wlans_complete is empty, it builds every list from the scan. Otherwise it
     * updates known entries, sets those missing from the scan to -100, and appends new BSSIDs with
     * empty histories, rebuilding the adapter whenever one is added.
     */
    private static void evaluatingScanResults() {
        WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
        checkNetzstatus();
        if (!WIFI_IS_AN) {
            tv_diagramme_ssid.setText( context.getString(R.string.str_wifi_is_off));
            tv_diagramme_channel.setText(" ");
            tv_diagramme_bssid.setText(" ");
        } else {
            String my_SSID, my_BSSID = null;
            int connected_channel;
            if (WIFI_CONNECT) {
                my_SSID = wifiInfo.getSSID();
                my_BSSID = wifiInfo.getBSSID();
                if ((my_SSID != null) && my_SSID.contains("\"")) {my_SSID = my_SSID.replaceAll("\"","");}

                int speed = wifiInfo.getLinkSpeed();
                // Link speed is shown as is below 1000. Otherwise it is divided by 100000 first,
                // so 866 shows as 866 Mbps and 2000000 as 20 Mbps.
                if (speed < 1000) {
                    tv_diagramme_speed.setText(speed+" Mbps");
                } else {
                    tv_diagramme_speed.setText((speed/100000)+" Mbps");
                }

                DhcpInfo my_dhcpInfo = my_wifiManager.getDhcpInfo();
                tv_diagramme_ip.setText(""+intToIp(my_dhcpInfo.ipAddress));
                // The BSSID stored here is what getWifiBitmap compares entries with to find the
                // connected network.
                verbundenesWLAN = my_BSSID;

                tv_diagramme_ssid.setText("" + my_SSID);
                tv_diagramme_bssid.setText(" "+my_BSSID);

            } else {
                tv_diagramme_ssid.setText( context.getString(R.string.str_not_connected));
                tv_diagramme_channel.setText( "-");
                tv_diagramme_bssid.setText("-");
                tv_diagramme_speed.setText("-");
                tv_diagramme_ip.setText("-");
                verbundenesWLAN = "-";
            }
            // Reads the results left by the most recent scan; new scans are requested only at the
            // pace set by scan_counter.
            netList = my_wifiManager.getScanResults();
            if (scan_counter >= 4) {
                my_wifiManager.startScan();
                scan_counter = 0;
            }
            scan_counter += 1;
            if (netList != null) {
                int net24Ghz = 0, net5Ghz = 0;
                for (int i = 0; i < netList.size(); i++) {
                    ScanResult sr = netList.get(i);
                    // Any result below 15 counts as 2.4 GHz. That includes -1 for unlisted
                    // frequencies and the numbers 7 to 12 that the 5.0x GHz entries map to;
                    // everything else counts as 5 GHz.
                    if (getWifichannel(sr.frequency) < 15) {
                        net24Ghz += 1;
                    } else {
                        net5Ghz += 1;
                    }
                }
                tv_diagramme_wlan_count.setText("" + net24Ghz + " / " + net5Ghz);
                // Rebuild branch, taken on the first tick and after every reset. The entries
                // follow the order of the scan list, and each one gets an empty history array.
                if (wlans_complete.size() < 1) {
                    for (int j =0; j<netList.size(); j++) {
                        ScanResult sr = netList.get(j);
                        String ssid_temp = "";
                        if (my_BSSID != null && sr.BSSID.equals(my_BSSID)) {
                            // Selbst verbundenes WLAN
                            String connected_SSID = "";
                            ssid_temp = context.getString(R.string.str_no_name);
                            if (sr.SSID.length()<1) {
                                connected_SSID = context.getString(R.string.str_no_name);
                            } else {
                                connected_SSID = sr.SSID;
                            }
                            connected_channel = getWifichannel(sr.frequency);
                            tv_diagramme_channel.setText("" + connected_channel);
                            // The connected entry takes the RSSI from the connection info instead
                            // of the scan level, with the same fallback for values above -12 dBm
                            // as the drawing code.
                            connected_dbm = wifiInfo.getRssi();
                            if (connected_dbm > -12) {
                                // Unplausibler RSSI: Pegel aus der Scan-Liste nehmen
                                wifiInfo = my_wifiManager.getConnectionInfo();
                                String aktuellerBSSID = wifiInfo.getBSSID();
                                List<ScanResult> wifiList = my_wifiManager.getScanResults();
                                if (wifiList != null) {
                                    for (ScanResult result : wifiList) {
                                        if (result.BSSID.equals(aktuellerBSSID)) {
                                            connected_dbm = result.level;
                                            break;
                                        }
                                    }
                                }
                            }
                            wlans_complete.add(connected_SSID + "§§§" + sr.BSSID + "§§§" + connected_dbm);
                            // One slot more than the column count. The scrolling phase writes each
                            // new sample into the last slot before shifting, so MAX_WIFI_ZAEHLER+1
                            // slots are needed.
                            y_ = new Integer[MAX_WIFI_ZAEHLER+1];
                            y_ArrayList.add(y_);
                        } else {
                            ssid_temp = context.getString(R.string.str_no_name);
                            if (sr.SSID.length() < 1) {
                                ssid_temp = context.getString(R.string.str_no_name);
                            } else {
                                ssid_temp = sr.SSID;
                            }
                            wlans_complete.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + sr.level);
                            y_ = new Integer[MAX_WIFI_ZAEHLER+1];
                            y_ArrayList.add(y_);
                        }
                    }
                    // Rows are numbered from 1 in list order, and each row is given the connected
                    // BSSID.
                    wlansDiagramme = new WLANInfosDiagramme[wlans_complete.size()];
                    adapter = new WLANAdapterDiagramme(context, R.layout.item_list_wlandiagramme, wlansDiagramme);
                    for (int i = 0; i < wlans_complete.size(); i++) {
                        String[] tmp = wlans_complete.get(i).split("§§§");
                        int dbm = Integer.parseInt(tmp[2]);
                        wlansDiagramme[i] = new WLANInfosDiagramme((i+1), tmp[0], tmp[1], Integer.parseInt(tmp[2]), verbundenesWLAN);
                    }
                    lv_wlandiagramme.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // First merge pass: each known entry looks for its BSSID in the scan list. The
                    // connected one takes the RSSI, any other match takes the scan level, and
                    // entries with no match are set to -100.
                    for (int i = 0; i < wlans_complete.size(); i++) {
                        boolean found = false;
                        String[] tmp = wlans_complete.get(i).split("§§§");
                        for (int j = 0; j < netList.size(); j++) {
                            ScanResult sr = netList.get(j);
                            String ssid_temp = "";
                            // && binds weaker than &, so the BSSID comparisons run only when
                            // my_BSSID is not null, while both comparisons are evaluated together.
                            if (my_BSSID != null && tmp[1].equals(sr.BSSID) & my_BSSID.equals(sr.BSSID)) {
                                // Selbst verbundenes WLAN
                                found = true;
                                ssid_temp = context.getString(R.string.str_no_name);
                                if (sr.SSID.length() < 1) {
                                    ssid_temp = context.getString(R.string.str_no_name);
                                } else {
                                    ssid_temp = sr.SSID;
                                }
                                connected_channel = getWifichannel(sr.frequency);
                                tv_diagramme_channel.setText("" + connected_channel);
                                connected_dbm = wifiInfo.getRssi();
                                if (connected_dbm > -12) {
                                    // Unplausibler RSSI: Pegel aus der Scan-Liste nehmen
                                    wifiInfo = my_wifiManager.getConnectionInfo();
                                    String aktuellerBSSID = wifiInfo.getBSSID();
                                    List<ScanResult> wifiList = my_wifiManager.getScanResults();
                                    if (wifiList != null) {
                                        for (ScanResult result : wifiList) {
                                            if (result.BSSID.equals(aktuellerBSSID)) {
                                                connected_dbm = result.level;
                                                break;
                                            }
                                        }
                                    }
                                }
                                wlansDiagramme[i].dbm = connected_dbm;
                                wlans_complete.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + connected_dbm);
                                break;
                            } else {
                                if (tmp[1].equals(sr.BSSID)) {
                                    found = true;
                                    ssid_temp = context.getString(R.string.str_no_name);
                                    if (sr.SSID.length() < 1) {
                                        ssid_temp = context.getString(R.string.str_no_name);
                                    } else {
                                        ssid_temp = sr.SSID;
                                    }
                                    wlansDiagramme[i].dbm = sr.level;
                                    wlans_complete.set(i, ssid_temp + "§§§" + sr.BSSID + "§§§" + sr.level);
                                    break;
                                }
                            }
                        }
                        if (found == false) {
                            // Das WLAN, was nicht mehr in der Scan-Liste ist
                            wlans_complete.set(i, tmp[0] + "§§§" + tmp[1] + "§§§" + "-100");
                            wlansDiagramme[i].dbm = -100;
                        }
                    }
                    // The scroll position is read before the adapter may be replaced, because
                    // setAdapter returns the list to the top.
                    int index = lv_wlandiagramme.getFirstVisiblePosition();
                    boolean updateAdapter = false;
                    // Second merge pass: every scan result writes its level into the matching
                    // entry, which also replaces the RSSI stored for the connected network in the
                    // first pass. A BSSID with no entry is appended.
                    for (int j = 0; j < netList.size(); j++) {
                        boolean found = false;
                        ScanResult sr = netList.get(j);
                        for (int i = 0; i<wlans_complete.size(); i++) {
                            String tmp[] = wlans_complete.get(i).split("§§§");
                            if (tmp[1].equals(sr.BSSID)) {
                                found = true;
                                wlans_complete.set(i, tmp[0] + "§§§" + tmp[1] + "§§§" + sr.level);
                                wlansDiagramme[i].dbm = sr.level;
                                break;
                            }
                        }
                        // The adapter array is rebuilt inside the loop for each new BSSID. With
                        // several new networks it is rebuilt several times, and only the last
                        // build, which covers every entry, is kept.
                        if (found == false) {
                            // Neues WLAN einbauen
                            String ssid_temp = "";
                            ssid_temp = context.getString(R.string.str_no_name);
                            if (sr.SSID.length()<1) {
                                ssid_temp = context.getString(R.string.str_no_name);
                            } else {
                                ssid_temp = sr.SSID;
                            }
                            wlans_complete.add(ssid_temp + "§§§" + sr.BSSID + "§§§" + sr.level);
                            y_ = new Integer[MAX_WIFI_ZAEHLER+1];
                            y_ArrayList.add(y_);
                            // Alle neu laden
                            wlansDiagramme = new WLANInfosDiagramme[wlans_complete.size()];
                            adapter = new WLANAdapterDiagramme(context, R.layout.item_list_wlandiagramme, wlansDiagramme);
                            for (int i = 0; i < wlans_complete.size(); i++) {
                                String[] tmp = wlans_complete.get(i).split("§§§");
                                int dbm = Integer.parseInt(tmp[2]);
                                wlansDiagramme[i] = new WLANInfosDiagramme(i+1, tmp[0], tmp[1], Integer.parseInt(tmp[2]), verbundenesWLAN);
                            }
                            updateAdapter = true;
                        }
                    }
                    // A new adapter loses the scroll position, so the first visible row saved
                    // earlier is restored and remembered.
                    if (updateAdapter) {
                        lv_wlandiagramme.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_wlandiagramme.setSelectionFromTop(index, 0);
                        old_index = index;
                    } else {
                            adapter.notifyDataSetChanged();
                    }
                    // When the adapter was kept but the user scrolled since the last tick, the new
                    // position is applied again and remembered.
                    if (old_index != index) {
                        lv_wlandiagramme.setSelectionFromTop(index, 0);
                        old_index = index;
                    }
                }
            }
        }
    }

}
