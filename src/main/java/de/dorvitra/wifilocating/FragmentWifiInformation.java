/*
 * Shows the device's current Wi-Fi connection on a pager page. It covers connection state and
 * SSID, the BSSID and its manufacturer, the device MAC, link speed, DHCP addresses and lease,
 * encryption, frequency, channel, channel width, and the external IP, which a background task
 * fetches once. The signal level also drives a rotating needle and a scrolling history graph.
 * onCreateView binds every view into static fields, prepares the graph bitmap, fills the details
 * once and starts the IP lookup. The one shared static MyCount timer then finishes 500 ms after
 * each start and restarts itself while its page is current: each run redraws the graph, and every
 * sixth connected run also refreshes all details, or the page is cleared while Wi-Fi is down.
 * Lifecycle and visibility callbacks cancel and restart that timer, and every static helper needs
 * the context and views bound by an earlier onCreateView.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class FragmentWifiInformation extends Fragment {

    /**
     * Log tag used by GetExternalIP when its request fails with an IOException.
     */
    static String TAG = "WifiOveview360";
    /**
     * Shared instance handed out by getInstance and replaced by each newInstance call.
     */
    static FragmentWifiInformation fragment = null;
    // For 2tes Diagramm der Darstllungsebene beim WIFI
    private static Context context;
    /**
     * Width of the history graph in samples. The bitmap is px(282) wide, and once this many
     * samples are stored the graph scrolls instead of growing.
     */
    private static int MAX_WIFI_ZAEHLER = 282;
    /**
     * Sample coordinates of the history graph, with 283 entries so that indices 0 to 282 fit. x_
     * holds the sample index, which is scaled by px only when drawn; y_ holds the already scaled
     * pixel height of the dark area above the curve. Index 282 takes the newest sample just before
     * the scroll step shifts everything one place left.
     */
    private static int[] x_ = new int[283];
    private static int[] y_ = new int[283];
    /**
     * Lighter stroke for the line joining consecutive samples; its width and color are set in
     * onCreateView.
     */
    private static Paint paint_wifi_line = new Paint();
    /**
     * Graph image that getWifiBitmap recycles and recreates on each sample, so only the Bitmap
     * most recently returned may be drawn.
     */
    private static Bitmap bitmap_wifi = null;
    private static Canvas canvas_wifi = null;
    /**
     * Darker paint for the vertical columns. getWifiBitmap switches it to FILL for one rectangle
     * and back to STROKE, so any temporary style change must be undone before the columns are
     * drawn again.
     */
    private static Paint paint_wifi = new Paint();
    private static DrawFilter drawFilter_wifi;
    private static ImageView imageViewDiagramm2 = null;

    /**
     * Text views bound in onCreateView and written by fillin_WifiContent, scanWifiNet and
     * clear_WifiContent. Being static, they point at the views of the most recent onCreateView.
     */
    private static TextView tv_ssid = null, tv_bssid = null, tv_mac = null, tv_manufacturer = null,
            tv_speed = null, tv_strength = null, tv_capabilities = null, tv_frequency = null, tv_channel = null,
            tv_ip = null, tv_netmask = null, tv_gateway = null, tv_dhcp = null, tv_dns1 = null, tv_dns2 = null, tv_dhcplease = null, tv_external_ip = null;
    private static TextView tv_channel_bandwidth = null;
    private static FrameLayout fl_channel_bandwidth = null;
    private static TextView tv_skale_channel = null;
    private static TextView tv_skale_dbm = null;
    /**
     * Statistics row written only by getWifiBitmap (running time, average dBm, current percent,
     * average percent) and blanked by clear_WifiContent.
     */
    private static TextView tv_time = null, tv_dbm_du = null, tv_dbm_prozent = null, tv_dbm_prozent_du = null;
    private static ImageView iv_symbol = null;
    /**
     * Reloaded by every fillin_WifiContent call. scanWifiNet, clear_WifiContent and getWifiBitmap
     * use this manager without fetching it themselves, so fillin_WifiContent must have run at
     * least once before them.
     */
    private static WifiManager my_wifiManager = null;
    private static WifiInfo wifiInfo = null;
    private static DhcpInfo dhcpInfo = null;
    /**
     * External IP text set by GetExternalIP.onPostExecute and displayed by fillin_WifiContent; it
     * stays null until that task has finished.
     */
    private static String str_externalip = null;
    /**
     * Set by scanWifiNet from the capabilities of the connected network; setWifiBalken reads it to
     * choose the open or the secured icon set.
     */
    private static boolean wifi_open = false;
    /**
     * count_wifi counts graph samples for the averages, and secondteiler counts samples toward the
     * next displayed second. The two percent fields hold the running sum of per-sample percentages
     * and its integer average.
     */
    private static int count_wifi = 0,
            secondteiler = 0, dbmprozentdurchschnittdouble_wifi = 0, dbmprozentkomplett_double_wifi = 0;
    /**
     * Average dBm over all samples, recomputed after each sample from the long sum in the next
     * field divided by count_wifi.
     */
    private static float wifidoubledurschnitt = 0.0f;
    private static long wifidoubledurschnittkomplett = 0l;
    /**
     * Elapsed time shown in tv_time. getWifiBitmap advances it by one second for every two samples
     * and carries it into minutes and hours at 60.
     */
    private static int wifi_second = 0, wifi_minute = 0, wifi_hour = 0;
    /**
     * Number of samples in the graph, from 0 up to MAX_WIFI_ZAEHLER; once the graph scrolls it
     * stays at that cap.
     */
    public static int zaehler_wifi = 0;
    private static int[] wert_wifi = new int[500];
    private static int wert2_wifi = 0;
    private static int[] farbwert_wifi = new int[500];
    private static int xwert_wifi_temp = 0;
    // Zeiger der WLAN-Anzeige
    private static ImageView iv_wlan_rotate = null;
    // Counter, der die GUI wiederholt aktualisiert
    public static MyCount counter = new MyCount(500l, 1000l);
    private static boolean tacho_is_shown = true;
    private static boolean show_colorbars = false;
    private static SwipeRefreshLayout swipe_overview = null;
    private static View rootView = null;
    public static boolean SHOW_NORMAL_SSID = true;
    /**
     * Counts timer runs between full detail refreshes. Its start value of 10 makes the first
     * connected run refresh at once. After that it is reset to 0 and refreshes again when it has
     * climbed back to 5, which is every sixth connected run.
     */
    private static int COUNTER_NET_INFO_UPDATE = 10;
    /**
     * Counts timer runs while Wi-Fi is disconnected. 0 means the last run saw a connection, 1 is
     * set right after the page is cleared, and the page is cleared again once the count has passed
     * 60.
     */
    private static int enable_wifi_counter = 0;
    /**
     * Needle angle of the latest animation, and the angle (modulo 360) the next animation starts
     * from.
     */
    private static float newRotation_wlan = 0, oldRotation_wlan = 0;
    private static RotateAnimation anim_wlan;
    private Configuration config;
    private boolean startanim = false;
    private boolean sd_is_open = false;
    private SharedPreferences preferences;
    private String PREF_FILE_NAME = "preffile";
    /**
     * Whether the internet check menu action shows a toast; onCreateView reads it from the
     * preferences file under SHOW_TOAST, with true as the default.
     */
    private boolean SHOW_TOAST = true;

    /**
     * Both newInstance overloads ignore their argument and replace the shared instance with a new
     * fragment.
     */
    public static FragmentWifiInformation newInstance(int sectionNumber) {
        fragment = new FragmentWifiInformation();
        return fragment;
    }

    /**
     * Returns the shared instance, creating one only when none exists yet.
     */
    public static FragmentWifiInformation getInstance() {
        if (fragment == null) fragment = new FragmentWifiInformation();
        return fragment;
    }

    public static FragmentWifiInformation newInstance(String string) {
        fragment = new FragmentWifiInformation();
        return fragment;
    }

    /**
     * The fragment inflates no menu of its own, so both items must already be in the menu built by
     * the hosting activity, or findItem returns nothing to change.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.findItem(R.id.run_endless).setVisible(false);
        menu.findItem(R.id.check_internet).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true only for the internet check action, so every other item is left to other
        // handlers.
        boolean x = true;
        switch (item.getItemId()) {

            case R.id.check_internet:
                try {
                    // Any exception thrown by the toast or by
                    // DivWifiWindows.checkInternetconnection is dropped, and the item still counts
                    // as handled.
                    if (SHOW_TOAST) Toast.makeText(context, context.getString(R.string.str_check_internet_connection),
                            Toast.LENGTH_LONG).show();
                    DivWifiWindows.checkInternetconnection(context);
                } catch (Exception e) {
                }
                break;
            default:
                x = false;
                break;
        }
        return x;
    }


    /**
     * Cancels the shared timer. onPause and onStop below do the same, so no timer run keeps
     * updating the views after the page leaves the screen.
     */
    @Override
    public void onDestroy() {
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
        // Cancelling before starting stops a countdown that is still pending, so only one timer
        // chain runs after resuming.
        counter.cancel();
        counter.start();
        super.onResume();
    }

    @Override
    public void onStop() {
        counter.cancel();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // fragment visible
            counter.cancel();
            counter.start();
        } else if (counter != null) {
            counter.cancel();
        }
    }

    private static String intToIp(int i) {
        return (i & 255) + "." + ((i >> 8) & 255) + "." + ((i >> 16) & 255) + "."
                + ((i >> 24) & 255);
    }

    /**
     * Maps a frequency in MHz to a Wi-Fi channel number for the 2.4 GHz, 5 GHz and 4.9 GHz bands.
     * For example, 2437 gives 6, 5180 gives 36 and 4920 gives 184; -1 and any frequency not listed
     * give -1.
     */
    private static int getWifichannel(int frequenz) {
        int channel_temp;
        // 2400 MHz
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
        }
        // 5000
        else if (frequenz == 5180) {
            channel_temp = 36;
        } else if (frequenz == 5200) {
            channel_temp = 40;
        } else if (frequenz == 5220) {
            channel_temp = 44;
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
        }
        // 4000
        else if (frequenz == 4915) {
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
        } else {
            channel_temp = -1;
        }
        return channel_temp;
    }

    /**
     * Resets the page when the connection is gone. tv_ssid shows either that Wi-Fi is off or the
     * current connection state. All other details and statistics become a space or a dash. The
     * needle goes back to its zero angle through rotateImageViewAnimWlan(0, -200), and the icon
     * and needle switch to their off images.
     */
    private static void clear_WifiContent() {

        if (!my_wifiManager.isWifiEnabled()) {
            tv_ssid.setText(context.getString(R.string.str_wifi_is_off));
        } else {
            ConnectivityManager myConMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi network's detailed state is read. The chain below has no else, so
            // CONNECTED and any state not listed leave the tv_ssid text as it was.
            NetworkInfo.DetailedState netzStatus = myConMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            //Wenn WLAN eingeschatet ist
            if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                tv_ssid.setText(context.getString(R.string.str_ip_traffic_not_available));
            } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                tv_ssid.setText(context.getString(R.string.str_performing_authentication));
            } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
                tv_ssid.setText(context.getString(R.string.str_attempt_to_connect_failed));
            } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
                tv_ssid.setText(context.getString(R.string.str_ready_to_start_setup));
            } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                tv_ssid.setText(context.getString(R.string.str_awaiting_ip_from_dhcp_server));
            } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                tv_ssid.setText(context.getString(R.string.str_ip_traffic_is_suspended));
            } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
                tv_ssid.setText(context.getString(R.string.str_scanning_net));
            } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                tv_ssid.setText(context.getString(R.string.str_currently_setting_up));
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                tv_ssid.setText(context.getString(R.string.str_disconnecting));
            }
        }

        tv_bssid.setText(" ");
        tv_mac.setText(" ");
        tv_manufacturer.setText(" ");
        tv_speed.setText(" ");
        tv_ip.setText(" ");
        tv_dhcplease.setText(" ");
        tv_netmask.setText(" ");
        tv_gateway.setText(" ");
        tv_dhcp.setText(" ");
        tv_dns1.setText(" ");
        tv_dns2.setText(" ");
        tv_strength.setText(" ");
        tv_external_ip.setText(" ");
        tv_channel_bandwidth.setText(" ");

        tv_dbm_du.setText(" ");
        tv_dbm_prozent.setText(" ");
        tv_dbm_prozent_du.setText(" ");
        tv_time.setText(" ");
        tv_frequency.setText(" ");
        tv_channel.setText(" ");
        tv_skale_channel.setText("-");

        tv_capabilities.setText(" ");
        tv_skale_dbm.setText("-");
        // rotateImageViewAnimWlan treats -200 as -100, which is 0 degrees, and skips its own text
        // update, so the dash set above remains.
        if (tacho_is_shown) {
            tv_skale_dbm.setText("-");
            rotateImageViewAnimWlan(0, -200);
        }
        iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
        iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan_off);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        if (visible) {
            fillin_WifiContent();
            counter.cancel();
            counter.start();
        } else if (counter != null) counter.cancel();
        super.setMenuVisibility(visible);
    }

    /**
     * Refreshes the detail fields from the live connection. The state text is always written. Only
     * when connected does it also write the SSID, BSSID, MAC, manufacturer, speed, DHCP data,
     * level and external IP, and then call scanWifiNet for encryption, frequency, channel and
     * width. It also reloads my_wifiManager, wifiInfo and dhcpInfo, which the other static helpers
     * read.
     */
    private static void fillin_WifiContent() {
        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = my_wifiManager.getConnectionInfo();
        dhcpInfo = my_wifiManager.getDhcpInfo();

        ConnectivityManager myConMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each known detailed state has its own text, and any unlisted state shows the unknown
        // text. CONNECTED writes nothing here, because the SSID branch below handles it.
        NetworkInfo.DetailedState netzStatus = myConMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();

        //Wenn WLAN eingeschatet ist
        if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
        } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
            tv_ssid.setText(context.getString(R.string.str_ip_traffic_not_available));
        } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
            tv_ssid.setText(context.getString(R.string.str_performing_authentication));
        } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
            tv_ssid.setText(context.getString(R.string.str_attempt_to_connect_failed));
        } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
            tv_ssid.setText(context.getString(R.string.str_ready_to_start_setup));
        } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            tv_ssid.setText(context.getString(R.string.str_awaiting_ip_from_dhcp_server));
        } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
            tv_ssid.setText(context.getString(R.string.str_ip_traffic_is_suspended));
        } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
            tv_ssid.setText(context.getString(R.string.str_scanning_net));
        } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
            tv_ssid.setText(context.getString(R.string.str_currently_setting_up));
        } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
            tv_ssid.setText(context.getString(R.string.str_disconnecting));
        } else {
            tv_ssid.setText(context.getString(R.string.str_unknown));
        }

        if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {
            String my_aktuellerSSID = wifiInfo.getSSID();
            // All double quotes are removed, so a name reported as "Home" in quotes is shown as
            // Home; a null name becomes a single space.
            if (my_aktuellerSSID != null && my_aktuellerSSID.contains("\"")) {
                my_aktuellerSSID = my_aktuellerSSID.replaceAll("\"", "");
            }
            if (my_aktuellerSSID == null) {
                my_aktuellerSSID = " ";
            }
            // The plain SSID is written straight away only once. After that, tv_ssid is updated
            // by the delayed task below, which adds the captive portal note when
            // DivWifiWindows.CAPTIVE is set.
            if (SHOW_NORMAL_SSID) {
                tv_ssid.setText("" + my_aktuellerSSID);
                SHOW_NORMAL_SSID = false;
            }
            // The runnable reads DivWifiWindows.CAPTIVE 4.5 seconds after checkCaptive was called,
            // on the thread that created the Handler. It rewrites tv_ssid from the captured final
            // copy of the SSID, not from the text currently shown.
            DivWifiWindows.checkCaptive(context);
            final String finalMy_aktuellerSSID = my_aktuellerSSID;
            Handler handler_wait = new Handler();
            handler_wait.postDelayed(new Runnable() {
                public void run() {
                    if (DivWifiWindows.CAPTIVE) {
                        tv_ssid.setText(finalMy_aktuellerSSID + "\n" +
                                context.getString(R.string.str_captive_portal));
                    } else {
                        tv_ssid.setText("" + finalMy_aktuellerSSID);
                    }
                }
            }, 4500);
            tv_bssid.setText("" + wifiInfo.getBSSID());

            // From Android M on, the device MAC is read from the wlan0 interface by
            // getWifiMacAddress; older versions take it from WifiInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_mac.setText("" + getWifiMacAddress());
            } else {
                tv_mac.setText(wifiInfo.getMacAddress());
            }
            // The manufacturer comes from the access point's BSSID, not from the device MAC shown
            // above it.
            tv_manufacturer.setText("" + getManufacturerFromMac("" + wifiInfo.getBSSID()));
            tv_speed.setText(wifiInfo.getLinkSpeed() + " Mbps");
            // Each DhcpInfo int is printed through intToIp. The lease duration is in seconds and
            // is shown as hh:mm:ss, so 86400 becomes 24:00:00.
            if (dhcpInfo != null) {
                tv_ip.setText("" + intToIp(dhcpInfo.ipAddress));
                tv_dhcplease.setText(mySecondsToString(dhcpInfo.leaseDuration) + " " +
                        context.getString(R.string.str_hh_mm_ss));
                tv_netmask.setText("" + intToIp(dhcpInfo.netmask));
                tv_gateway.setText("" + intToIp(dhcpInfo.gateway));
                tv_dhcp.setText("" + intToIp(dhcpInfo.serverAddress));
                tv_dns1.setText("" + intToIp(dhcpInfo.dns1));
                tv_dns2.setText("" + intToIp(dhcpInfo.dns2));
            }
            int dbmwert = wifiInfo.getRssi();

        // Bei unplausiblem Wert den Pegel aus den Scan-Ergebnissen nehmen
            if (dbmwert > -12) {
                final WifiInfo aktuellesWifi = my_wifiManager.getConnectionInfo();
                final String aktuellerBSSID = aktuellesWifi.getBSSID();
                List<ScanResult> wifiList = my_wifiManager.getScanResults();
                if (wifiList != null) {
                    for (ScanResult result : wifiList) {
                        if (result.BSSID.equals(aktuellerBSSID)) {
                            dbmwert = result.level;
                            break;
                        }
                    }
                }
            }
            tv_strength.setText(dbmwert + " " + context.getString(R.string.str_dbm2));
            tv_external_ip.setText("" + str_externalip);
        // Wifi Net scanning
            scanWifiNet();
        }
    }


    /**
     * Returns the hardware address of the interface named wlan0 as uppercase hex pairs joined by
     * colons; bytes 0A 1B 2C 3D 4E 5F give 0A:1B:2C:3D:4E:5F. It returns an empty string when no
     * such interface exists, when the interface reports no address, or when any exception occurs.
     */
    public static String getWifiMacAddress() {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                // Each byte adds two hex digits and a colon; the colon after the last byte is
                // removed below.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));

                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        return "";
    }


    /**
     * Looks up the access point's vendor in the mac_manufacturer string array. The first eight
     * characters of the uppercased BSSID (A4:2B:B0 from a4:2b:b0:11:22:33) are searched for in
     * every entry. The text after the first '*' of a matching entry becomes the result, and with
     * several matches the last one wins. Strings shorter than eight characters, strings containing
     * ERROR and the string unknown keep the unknown text.
     */
    private static String getManufacturerFromMac(String mac) {
        String myManufacturer = context.getString(R.string.str_unknown);
        if (mac.length() >= 3 && !mac.contains("ERROR") & !mac.equals("unknown") && mac != null &&
                mac.length() >= 8) {
            String maccut = mac.toUpperCase().substring(0, 8);
            String[] myMAC_manufacturer = context.getResources().getStringArray(R.array.mac_manufacturer);
            int laenge = myMAC_manufacturer.length;
            for (int i = 0; i < laenge; i++) {
                if (myMAC_manufacturer[i].contains(maccut)) {
                    myManufacturer = myMAC_manufacturer[i].split("\\*")[1];
                }
            }
        }
        return myManufacturer;
    }

    /**
     * Finds the scan result for the connected BSSID and shows its encryption, frequency, channel
     * and, from Android M on, channel width. Each result is first written as one labelled line,
     * for example: Home, BSSID: aa:bb:cc:dd:ee:ff, capabilities: [WPA2-PSK-CCMP][ESS], frequency:
     * 2437, level: -55, channelWidth: 1. The fields are then cut back out by splitting that line
     * on the labels. If no result matches, the capabilities stay null and the frequency and
     * channel stay -1.
     */
    @SuppressWarnings("StringConcatenationInLoop")
    private static void scanWifiNet() {

        String my_capabilities = null;
        int my_wifichannel = -1;
        int net_frequenz = -1;
        int my_bandwidth = -1;
        final WifiInfo aktuellesWifi = my_wifiManager.getConnectionInfo();
        String aktuellerBSSID = aktuellesWifi.getBSSID();
        String aktuellerSSID = aktuellesWifi.getSSID();
        if (aktuellerSSID != null && aktuellerSSID.contains("\"")) {
            aktuellerSSID.replaceAll("\"", "");
        }
        List<ScanResult> wifiList = my_wifiManager.getScanResults();
        int wifiList_size = 0;
        if (wifiList != null) {
            wifiList_size = wifiList.size();
        }
        // One line per scan result, in the order getScanResults returned them. A null or empty
        // list gives an empty array, and the matching loop below then does nothing.
        String str_wifi_nets[] = new String[wifiList_size];
        int ee = 0;
        if (wifiList != null) {
            for (ScanResult result : wifiList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    str_wifi_nets[ee] = result.SSID + ", BSSID: " +
                            result.BSSID + ", capabilities: " + result.capabilities + ", frequency: " +
                            result.frequency + ", level: " + result.level + ", channelWidth: " +
                            result.channelWidth;
                else str_wifi_nets[ee] = result.SSID + ", BSSID: " +
                        result.BSSID + ", capabilities: " + result.capabilities + ", frequency: " +
                        result.frequency + ", level: " + result.level;
                ee++;
            }
        }

        for (int i = 0; i < wifiList_size; i++) {

            // Splitting on the BSSID label and then on the capabilities label leaves the BSSID
            // alone in element 0, for example aa:bb:cc:dd:ee:ff, ready for an exact comparison.
            String[] BSSID_Array = str_wifi_nets[i].split(", BSSID: ")[1].split(", capabilities: ");
            if (aktuellerBSSID != null & BSSID_Array != null) {
                if (BSSID_Array[0] != null && aktuellerBSSID.equals(BSSID_Array[0])) {
                    // The part before ", level" still ends with the frequency field. Splitting it
                    // on the capabilities label puts the capabilities text, followed by the
                    // frequency, in element 1.
                    String[] capa_Array = str_wifi_nets[i].split(", level");
                    if (capa_Array != null) {
                        String[] capa_Array2 = capa_Array[0].split(", capabilities: ");
                        int array_laenge = capa_Array2.length;
                        // Without text after the capabilities label the network counts as open
                        // (the split still gives two parts, so the else branch decides). wifi_open
                        // chooses between the open and secured icon sets in setWifiBalken.
                        if (array_laenge <= 1) {
                            my_capabilities = context.getString(R.string.str_open_wifi_network);
                            wifi_open = true;
                        } else {
                            // Keeps the capabilities text up to the next ", ", which is the start
                            // of the frequency field. Without WPA, WEP, SAE or OWE in it the network
                            // is open.
                            my_capabilities = capa_Array2[1].split(", ")[0];
                            wifi_open = !(my_capabilities.contains("WPA") | my_capabilities.contains("WEP") | my_capabilities.contains("SAE") | my_capabilities.contains("OWE"));
                        }
                    } else {
                        my_capabilities = context.getString(R.string.str_can_not_get_encryption);
                    }
                    // Element 1 starts with the frequency, for example "2437, level: -55". The
                    // text before the first comma is parsed and mapped to a channel. If parsing
                    // fails, the frequency is set to -1 and the channel keeps its starting value
                    // of -1.
                    String[] frequency_Array = str_wifi_nets[i].split(", frequency: ");
                    if (frequency_Array[1] != null) {
                        String[] frequency_Array2 = frequency_Array[1].split(",");
                        if (frequency_Array2 != null) {
                            try {
                                net_frequenz = Integer.parseInt(frequency_Array2[0]);
                                my_wifichannel = getWifichannel(net_frequenz);
                            } catch (Exception e) {
                                net_frequenz = -1;
                            }
                        } else {
                            net_frequenz = -1;
                            my_wifichannel = -1;
                        }
                    } else {
                        net_frequenz = -1;
                        my_wifichannel = -1;
                    }
                    // The channel width label exists only in lines built on Android M and later,
                    // so it is read only there; a value that does not parse leaves my_bandwidth at
                    // -1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] bandwidth_Array = str_wifi_nets[i].split(", channelWidth: ");
                        if (bandwidth_Array[1] != null) {
                            String[] bandwidth_Array2 = bandwidth_Array[1].split(",");
                            if (bandwidth_Array2 != null) {
                                try {
                                    my_bandwidth = Integer.parseInt(bandwidth_Array2[0]);
                                } catch (Exception e) {
                                }
                            } else {
                                my_bandwidth = -1;
                            }
                        } else {
                            my_bandwidth = -1;
                        }
                    }
                    // Only the first scan result with the connected BSSID is used.
                    break;
                }
            }
        }

        tv_bssid.setText("" + aktuellesWifi.getBSSID());
        // When no scan result matched, my_capabilities is still null, and setShortEncryption turns
        // it into a single space.
        tv_capabilities.setText("" + setShortEncryption(my_capabilities));
        tv_frequency.setText("" + net_frequenz);
        tv_channel.setText("" + my_wifichannel);
        tv_skale_channel.setText("" + my_wifichannel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any other value leaves the previous text in place.
            if (my_bandwidth == ScanResult.CHANNEL_WIDTH_20MHZ) {
                tv_channel_bandwidth.setText("20 MHz");
            } else if (my_bandwidth == ScanResult.CHANNEL_WIDTH_40MHZ) {
                tv_channel_bandwidth.setText("40 MHz");
            } else if (my_bandwidth == ScanResult.CHANNEL_WIDTH_80MHZ) {
                tv_channel_bandwidth.setText("80 MHz");
            } else if (my_bandwidth == ScanResult.CHANNEL_WIDTH_160MHZ) {
                tv_channel_bandwidth.setText("160 MHz");
            } else if (my_bandwidth == ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ) {
                tv_channel_bandwidth.setText("160 MHz\n(80 MHz +80 MHz)");
            }
        } else {
            // Below Android M the width text is emptied; onCreateView has already hidden its frame
            // there.
            tv_channel_bandwidth.setText("");
        }

    }

    /**
     * Formats the capabilities text for display. With WiFiScannerActivity.SHORT_ENCRYPTION off, it
     * returns the encryption label followed by the full text. With it on, the text becomes the
     * name picked by the first test that matches, with /WPS added when WPS appears. For example,
     * [WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS] gives WPA/WPA2/WPS, and [WPA2-PSK-CCMP][SAE-CCMP]
     * gives WPA2 because WPA2 is tested first. Text that matches no test returns the open network
     * text, without the WPS check.
     */
    private static String setShortEncryption(String long_encryption) {

        String encryption;

        if (long_encryption == null) {
            encryption = " ";
        } else {
            if (!WiFiScannerActivity.SHORT_ENCRYPTION) {
                encryption = context.getString(R.string.str_encryption) + " " + long_encryption;
            } else {
                // "WPA-" matches only WPA entries without a version digit, because in WPA2 the A
                // is followed by 2 rather than by a dash.
                if (long_encryption.contains("WPA2") & long_encryption.contains("WPA-")) {
                    encryption = "WPA/WPA2";
                } else if (long_encryption.contains("WPA2")) {
                    encryption = "WPA2";
                } else if (long_encryption.contains("WPA-")) {
                    encryption = "WPA";
                } else if (long_encryption.contains("WEP")) {
                    encryption = "WEP";
                } else if (long_encryption.contains("SAE")) {
                    encryption = "WPA3";
                } else if (long_encryption.contains("OWE")) {
                    encryption = "OWE";
                } else {
                    encryption = context.getString(R.string.str_open_wifi_network);
                    return encryption;
                }
                // Ist WPS aktiv?
                if (long_encryption.contains("WPS")) {
                    encryption = encryption + "/" + "WPS";
                }
            }
        }
        return encryption;
    }


    /**
     * Shows the level on the needle gauge and picks the status icon from the ASU-like value
     * computed in getWifiBitmap and from wifi_open. Values up to 10 give icon level 0, 11 to 14
     * give level 1, 15 to 23 give level 2, 24 to 29 give level 3, and 30 to 45 and values above 46
     * give level 4. Open networks use the stat_sys_wifi_signal_N icons and secured ones the
     * stat_sys_wifi_signal_s_N icons; for example, -60 dBm arrives as 26 and shows level 3.
     */
    private static void setWifiBalken(int wifi_asu, int dbm) {
        if (tacho_is_shown) {
            // rotateImageViewAnimWlan writes the same dBm text again, unless dbm is -200.
            tv_skale_dbm.setText("" + dbm);
            rotateImageViewAnimWlan(wifi_asu, dbm);
        }
        if (show_colorbars) {
            if (wifi_asu <= 7) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 8) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 9) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 10) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 11) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 12) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 13) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 14) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 15) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 16) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 17) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 18) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 19) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 20) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 21) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 22) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 23) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 24) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 25) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 26) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 27) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 28) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 29) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 30) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 31) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 32) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 33) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 34) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 35) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 36) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 37) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 38) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 39) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 40) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 41) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 42) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 43) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 44) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 45) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu > 46) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            }
        } else {
            if (wifi_asu <= 7) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 8) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 9) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 10) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
            } else if (wifi_asu == 11) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 12) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 13) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 14) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
            } else if (wifi_asu == 15) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 16) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 17) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 18) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 19) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 20) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 21) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 22) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 23) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
            } else if (wifi_asu == 24) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 25) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 26) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 27) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 28) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 29) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
            } else if (wifi_asu == 30) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 31) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 32) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 33) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 34) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 35) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 36) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 37) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 38) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 39) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 40) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 41) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 42) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 43) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 44) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu == 45) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            } else if (wifi_asu > 46) {
                if (wifi_open)
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                else iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
            }
        }
    }

    /**
     * Converts a size to whole pixels with the font-scaled density, rounding to nearest; with a
     * scaledDensity of 2.0, px(1.5f) is 3. The graph's size and coordinates all pass through this,
     * so the graph grows with the user's font scale as well as with the screen density.
     */
    private static int px(float dips) {
        float DP = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(dips * DP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = container.getContext();
        setHasOptionsMenu(true);
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SHOW_TOAST = preferences.getBoolean("SHOW_TOAST", SHOW_TOAST);
        // Wenn als Table im Landscape dann die Daten aus der WiFiScannerActivity nehmen
        if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
            rootView = WiFiScannerActivity.rootViewWlanInfo;
        } else {
            rootView = inflater.inflate(R.layout.main_wifi_info, container, false);
        }
        tv_ssid = (TextView) rootView.findViewById(R.id.text_wifi_ssid);
        tv_bssid = (TextView) rootView.findViewById(R.id.text_wifi_bssid);
        tv_mac = (TextView) rootView.findViewById(R.id.text_wifi_mac);
        tv_manufacturer = (TextView) rootView.findViewById(R.id.text_wifi_manufacturer);
        tv_speed = (TextView) rootView.findViewById(R.id.text_wifi_speed);
        tv_strength = (TextView) rootView.findViewById(R.id.text_wifi_net_strength);
        tv_capabilities = (TextView) rootView.findViewById(R.id.text_wifi_capabilities);
        tv_frequency = (TextView) rootView.findViewById(R.id.text_wifi_frequency);
        tv_channel = (TextView) rootView.findViewById(R.id.text_wifi_channel);

        tv_ip = (TextView) rootView.findViewById(R.id.text_wifi_ip);
        tv_netmask = (TextView) rootView.findViewById(R.id.text_wifi_netmask);
        tv_gateway = (TextView) rootView.findViewById(R.id.text_wifi_gateway);
        tv_dhcp = (TextView) rootView.findViewById(R.id.text_wifi_dhcp);
        tv_dns1 = (TextView) rootView.findViewById(R.id.text_wifi_dns1);
        tv_dns2 = (TextView) rootView.findViewById(R.id.text_wifi_dns2);
        tv_dhcplease = (TextView) rootView.findViewById(R.id.text_wifi_dhcplease);
        tv_external_ip = (TextView) rootView.findViewById(R.id.text_wifi_external_ip);
        tv_channel_bandwidth = (TextView) rootView.findViewById(R.id.textview_channel_width);
        fl_channel_bandwidth = (FrameLayout) rootView.findViewById(R.id.framelayout_channel_bandwidth);
        // The channel width row is hidden below Android M, where scan results carry no channel
        // width field and scanWifiNet reads none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) fl_channel_bandwidth.setVisibility(View.GONE);

        tv_dbm_du = (TextView) rootView.findViewById(R.id.text_du_strength);
        tv_dbm_prozent = (TextView) rootView.findViewById(R.id.text_percent);
        tv_dbm_prozent_du = (TextView) rootView.findViewById(R.id.text_du_percent);
        tv_time = (TextView) rootView.findViewById(R.id.text_time);

        tv_skale_dbm = (TextView) rootView.findViewById(R.id.textview_dbm_wlan);
        tv_skale_channel = (TextView) rootView.findViewById(R.id.textview_channel_wlan);
        iv_symbol = (ImageView) rootView.findViewById(R.id.wifi_symbol2);

        iv_wlan_rotate = (ImageView) rootView.findViewById(R.id.imageview_zeiger_new);
        // Restores the active needle image, which clear_WifiContent replaces with the off image.
        iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);

        imageViewDiagramm2 = (ImageView) rootView.findViewById(R.id.wifiImage);
        paint_wifi_line.setStyle(Paint.Style.STROKE);
        paint_wifi_line.setStrokeWidth(px(1.5f));
        paint_wifi_line.setAntiAlias(true);
        paint_wifi_line.setColor(context.getResources().getColor(R.color.light_blue));
        paint_wifi.setStyle(Paint.Style.STROKE);
        paint_wifi.setStrokeWidth(px(1.5f));
        paint_wifi.setAntiAlias(true);
        paint_wifi.setColor(ContextCompat.getColor(context, R.color.dark_blue));
        // Blank graph bitmap of px(282) by px(64), which getWifiBitmap replaces on every sample.
        // The draw filter below turns on anti-aliasing for everything drawn on this first canvas.
        bitmap_wifi = Bitmap.createBitmap(px(MAX_WIFI_ZAEHLER), px(64), Bitmap.Config.ARGB_8888);
        canvas_wifi = new Canvas(bitmap_wifi);
        bitmap_wifi.setDensity(DisplayMetrics.DENSITY_XHIGH);
        drawFilter_wifi = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        canvas_wifi.setDrawFilter(drawFilter_wifi);
        fillin_WifiContent();

        // Externe IP ermitteln
        try {
            // The result arrives later, through onPostExecute into str_externalip, so the fill
            // just above still shows no external IP.
            GetExternalIP getExternalIP = new GetExternalIP();
            getExternalIP.execute();
        } catch (Exception e) {
            Log.i("KAIBITS", "ERROR");
        }
        return rootView;
    }


    /**
     * Takes one signal sample and returns the redrawn history graph. While Wi-Fi is not connected,
     * or the level reads exactly -200, the current bitmap is returned unchanged and no statistics
     * move. Otherwise the level, with the same scan result fallback as fillin_WifiContent, updates
     * the icon and needle, the running averages, the elapsed clock and the graph.
     */
    private static Bitmap getWifiBitmap(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.isConnected()) {
            return bitmap_wifi;
        } else {
            // When the graph holds exactly one sample, the image view gets the cyan gradient
            // background that shows below the dark columns.
            if (zaehler_wifi == 1) {
                ImageView iv_wifi = (ImageView) rootView.findViewById(R.id.wifiImage);
                iv_wifi.setBackgroundResource(R.drawable.cyan_verlauf);
            }
            wifiInfo = my_wifiManager.getConnectionInfo();
            int dbmwert_wifi = wifiInfo.getRssi();
            // Bei unplausiblem Wert den Pegel aus den Scan-Ergebnissen nehmen
            if (dbmwert_wifi > -12) {
                final WifiInfo aktuellesWifi = my_wifiManager.getConnectionInfo();
                final String aktuellerBSSID = aktuellesWifi.getBSSID();
                List<ScanResult> wifiList = my_wifiManager.getScanResults();
                if (wifiList != null) {
                    for (ScanResult result : wifiList) {
                        if (result.BSSID.equals(aktuellerBSSID)) {
                            dbmwert_wifi = result.level;
                            break;
                        }
                    }
                }
            }

            if (dbmwert_wifi == -200) {
                return bitmap_wifi;
            } else {
                // ASU-like value from dBm by integer division: -60 dBm gives 53 / 2 = 26, and -113
                // gives 0. Levels below -113 give negative values, which the percent clamp below
                // turns into 0.
                int asunumber_wifi2 = (dbmwert_wifi + 113) / 2;
                count_wifi++;
                secondteiler++;
                setWifiBalken(asunumber_wifi2, dbmwert_wifi);
                // For the percentage the value is clamped to 0 to 46, so 26 gives 26 * 100 / 46 =
                // 56 percent and anything from 46 up gives 100.
                int asunumber_prozent_wifi;
                if (asunumber_wifi2 >= 46) {
                    asunumber_prozent_wifi = 46;
                } else {
                    asunumber_prozent_wifi = asunumber_wifi2;
                }
                if (asunumber_wifi2 <= 0) {
                    asunumber_prozent_wifi = 0;
                }
                wifidoubledurschnittkomplett = wifidoubledurschnittkomplett + dbmwert_wifi;
                // The sum is divided as a float, so a sum of -135 over 2 samples stores -67.5.
                // count_wifi was incremented above, so it is at least 1 here.
                wifidoubledurschnitt = (float) wifidoubledurschnittkomplett / count_wifi;
                int dbmprozent_double_wifi = (asunumber_prozent_wifi * 100) / 46;
                dbmprozentkomplett_double_wifi = dbmprozentkomplett_double_wifi + dbmprozent_double_wifi;
                // The average percent is the summed percentages divided by the sample count in
                // integer arithmetic, so samples of 56 and 61 give 117 / 2 = 58.
                dbmprozentdurchschnittdouble_wifi = dbmprozentkomplett_double_wifi / count_wifi;
                // The clock advances one second for every two samples and carries into minutes and
                // hours at 60. It counts samples, not wall time, so it stands still while the
                // timer is stopped.
                if (secondteiler >= 2) {
                    wifi_second = wifi_second + 1;
                    secondteiler = 0;
                }
                if (wifi_second >= 60) {
                    wifi_minute = wifi_minute + 1;
                    wifi_second = 0;
                }
                if (wifi_minute >= 60) {
                    wifi_hour = wifi_hour + 1;
                    wifi_minute = 0;
                }
                String str_second2, str_minute2, str_hour2;
                if (wifi_second <= 9) {
                    str_second2 = "0" + String.valueOf(wifi_second);
                } else {
                    str_second2 = String.valueOf(wifi_second);
                }
                if (wifi_minute < 10) {
                    str_minute2 = "0" + String.valueOf(wifi_minute);
                } else {
                    str_minute2 = String.valueOf(wifi_minute);
                }
                if (wifi_hour < 10) {
                    str_hour2 = "0" + String.valueOf(wifi_hour);
                } else {
                    str_hour2 = String.valueOf(wifi_hour);
                }
                // The average dBm is shown with at most two decimals, in the default locale's
                // number format.
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                tv_time.setText(context.getString(R.string.str_time) + " " + str_hour2 + ":" + str_minute2 + ":" + str_second2);
                tv_dbm_du.setText("" + nf.format(wifidoubledurschnitt));
                tv_dbm_prozent.setText(dbmprozent_double_wifi + "%");
                tv_dbm_prozent_du.setText(dbmprozentdurchschnittdouble_wifi + context.getString(R.string.str_percent_symbol));
                // The graph scale tops out at 41, so every stronger signal draws at full height.
                if (asunumber_wifi2 >= 41) {
                    asunumber_wifi2 = 41;
                }
                // Each sample recycles the previous bitmap and redraws a fresh one from all stored
                // samples; the caller hands the new bitmap to the ImageView.
                bitmap_wifi.recycle();
                bitmap_wifi = Bitmap.createBitmap(px(MAX_WIFI_ZAEHLER), px(64), Bitmap.Config.ARGB_8888);
                canvas_wifi = new Canvas(bitmap_wifi);
                bitmap_wifi.setDensity(DisplayMetrics.DENSITY_XHIGH);
                int maxValue = 41;
                if (maxValue == 0) {
                    maxValue = 1;
                }
                // Height of the dark part above the curve. For 26, 26 * 64 / 41 = 40, so 64 - 40 =
                // 24 units (scaled by px) are dark and the rest shows the background; a value of 0
                // gives a full-height dark column.
                int hoehe = ((asunumber_wifi2 * 64) / maxValue);
                hoehe = 64 - hoehe;
                int height = px(hoehe);
                // Filling phase: after incrementing, the new sample goes to index zaehler_wifi,
                // and the loop draws columns 0 through zaehler_wifi - 1, with joining lines from
                // index 2 on.
                if (zaehler_wifi < MAX_WIFI_ZAEHLER) {
                    zaehler_wifi++;
                    x_[zaehler_wifi] = zaehler_wifi;
                    y_[zaehler_wifi] = height;
                    for (int j = 0; j < zaehler_wifi; j++) {
                        canvas_wifi.drawLine(px(x_[j]), 0, px(x_[j]), y_[j], paint_wifi);
                        if (j > 1) {
                            canvas_wifi.drawLine(px(x_[j - 1]), y_[j - 1], px(x_[j]), y_[j], paint_wifi_line);
                        }
                    }
                    // fill the not yet drawn area right of the last value
                    paint_wifi.setStyle(Paint.Style.FILL);
                    canvas_wifi.drawRect(px(x_[zaehler_wifi - 1]), 0, px(MAX_WIFI_ZAEHLER), px(64), paint_wifi);
                    paint_wifi.setStyle(Paint.Style.STROKE);
                } else {
                    // shift the array by one step
                    y_[zaehler_wifi] = height;
                    for (int i = 1; i < MAX_WIFI_ZAEHLER + 1; i++) {
                        y_[i - 1] = y_[i];
                    }
                    for (int i = 0; i < MAX_WIFI_ZAEHLER; i++) {
                        canvas_wifi.drawLine(px(i), 0, px(i), y_[i], paint_wifi);
                        if (i > 1) {
                            canvas_wifi.drawLine(px(i - 1), y_[i - 1], px(i), y_[i], paint_wifi_line);
                        }
                    }
                }
                return bitmap_wifi;
            }
        }
    }


    // Methode für die Definition der Animierung
    private void startAmimFadeIn(FrameLayout fl_fade) {

        // Makes the layout visible, then fades it in over 400 ms. clearAnimation first stops any
        // animation still running on the layout, so the fade starts from its beginning.
        fl_fade.setVisibility(View.VISIBLE);
        Animation anim_star_01 = AnimationUtils.loadAnimation(context, R.anim.fade_in); //get animation
        anim_star_01.setDuration(400); //set duration of animation
        anim_star_01.reset();
        fl_fade.clearAnimation();
        fl_fade.startAnimation(anim_star_01); //begin animation
    }


    /**
     * Rotate image by an absolute angle.
     */
    private static void rotateImageViewAnimWlan(int wlan_asu_ori, int wlan_dbm) {
        // A value of -200 is drawn as -100, the needle's zero angle, and leaves the dBm text
        // untouched.
        if (wlan_dbm == -200) {
            wlan_dbm = -100;
        } else {
            tv_skale_dbm.setText("" + wlan_dbm);
        }
        float mywlan_asu = wlan_dbm + 100;
        // The needle covers 144 degrees across 80 dB starting at -100: -60 gives 40 * 144 / 80 =
        // 72 degrees, -20 gives 144, and levels below -100 give negative angles.
        newRotation_wlan = (mywlan_asu * 144) / 80;
        // The rotation pivots on the center of the needle image.
        anim_wlan = new RotateAnimation(oldRotation_wlan, newRotation_wlan, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The next animation starts from this angle, so the needle moves on from where it stopped
        // instead of jumping back to 0.
        oldRotation_wlan = newRotation_wlan % 360;
        anim_wlan.setInterpolator(new DecelerateInterpolator());
        anim_wlan.setDuration(500);
        anim_wlan.setFillEnabled(true);    // to make sure the animation results persist
        anim_wlan.setFillAfter(true);      // to make sure the animation results persist
        iv_wlan_rotate.startAnimation(anim_wlan);
    }

    private float getDp(float px) {
        // Pixels to dp, rounded to a whole number; with a density of 2.0, 45 px gives (int)(22.5 +
        // 0.5) = 23.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return ((int) (px / displayMetrics.density + 0.5));//dp
    }

    private float getPx(float d) {
        // dp to pixels without rounding; with a density of 2.0, 10 gives 20.5, because the added
        // 0.5 stays in the float.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return ((float) (d * displayMetrics.density + 0.5));//px
    }

    public static final String mySecondsToString(int time) {
        // Formats a duration in seconds as hh:mm:ss, so 3725 gives 01:02:05. Hours are not
        // wrapped, so 360000 gives 100:00:00.
        int seconds = time % 60;
        int minutes = (time / 60) % 60;
        int hours = time / 3600;
        String secondsStr = (seconds < 10 ? "0" : "") + seconds;
        String minutesStr = (minutes < 10 ? "0" : "") + minutes;
        String hoursStr = (hours < 10 ? "0" : "") + hours;
        return new StringBuffer(hoursStr).append(":").append(minutesStr)
                .append(":").append(secondsStr).toString();
    }


    //Timer Funktionen
    public static class MyCount extends CountDownTimer {
        /**
         * With the arguments used here, onFinish fires once, 500 ms after start, because the 1000
         * ms tick interval is longer than the whole countdown; onTick is empty anyway.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs one update and restarts the countdown, but only while this fragment's page is
         * current: position 0 in the tablet landscape layout, position 1 otherwise. On any other
         * page the chain stops until onResume, setUserVisibleHint, setMenuVisibility or
         * startWifiInfoCounter starts it again.
         */
        @Override
        public void onFinish() {

            if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {
                if (WiFiScannerActivity.myPagePosition == 0) {
                    // Wenn Verbindung besteht
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Connected: a nonzero enable_wifi_counter means the page was cleared earlier,
                    // so the live needle image is put back before the counter is reset.
                    if (wifi.isConnected()) {
                        if (enable_wifi_counter != 0) {
                            iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
                        }
                        enable_wifi_counter = 0;
                        // Full details are refreshed on every sixth connected run, while the graph
                        // takes a sample on every run.
                        if (COUNTER_NET_INFO_UPDATE >= 5) {
                            fillin_WifiContent();
                            COUNTER_NET_INFO_UPDATE = 0;
                        } else {
                            COUNTER_NET_INFO_UPDATE = COUNTER_NET_INFO_UPDATE + 1;
                        }
                        imageViewDiagramm2.setImageBitmap(FragmentWifiInformation.getWifiBitmap(context));
                    } else {
                        // Keine Verbindung
                        if (enable_wifi_counter == 0 || enable_wifi_counter > 60) {
                            // Disconnected: the page is cleared on the first such run, and again
                            // whenever the counter has passed 60, which is every 61st run.
                            // getWifiBitmap returns the current graph unchanged here.
                            clear_WifiContent();
                            imageViewDiagramm2.setImageBitmap(FragmentWifiInformation.getWifiBitmap(context));
                            enable_wifi_counter = 1;
                        } else {
                            enable_wifi_counter++;
                        }
                    }
                    counter.start();
                }
            } else {
                // Same steps as the tablet branch, for the layout where this page sits at position
                // 1.
                if (WiFiScannerActivity.myPagePosition == 1) {
                    // Wenn Verbindung besteht
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi.isConnected()) {
                        if (enable_wifi_counter != 0) {
                            iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
                        }
                        enable_wifi_counter = 0;
                        if (COUNTER_NET_INFO_UPDATE >= 5) {
                            fillin_WifiContent();
                            COUNTER_NET_INFO_UPDATE = 0;
                        } else {
                            COUNTER_NET_INFO_UPDATE = COUNTER_NET_INFO_UPDATE + 1;
                        }
                        imageViewDiagramm2.setImageBitmap(FragmentWifiInformation.getWifiBitmap(context));
                    } else {
                        // Keine Verbindung
                        if (enable_wifi_counter == 0 || enable_wifi_counter > 60) {
                            clear_WifiContent();
                            imageViewDiagramm2.setImageBitmap(FragmentWifiInformation.getWifiBitmap(context));
                            enable_wifi_counter = 1;
                        } else {
                            enable_wifi_counter++;
                        }
                    }
                    counter.start();
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Restarts the shared timer from outside the fragment; cancelling first stops a countdown that
     * is still pending.
     */
    public static void startWifiInfoCounter() {
        counter.cancel();
        counter.start();
    }


    /**
     * Fetches the external IP, once per onCreateView. doInBackground reads the whole response from
     * a fixed address into web_content, without line breaks, and returns nothing. onPostExecute,
     * on the main thread, extracts the address and stores it in the preferences file and in
     * str_externalip, which the next fillin_WifiContent shows.
     */
    private class GetExternalIP extends AsyncTask<String, Void, String> {

        String web_content = null;
        String EXTERNE_IP = null;

        @Override
        protected String doInBackground(String... params) {

            StringBuilder sb = new StringBuilder();
            URL url;

            try {
                url = new URL("http://checkip.dyndns.org");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Connecting and reading each wait up to 10 seconds before a timeout, an
                // IOException, ends the attempt with web_content set to null.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                int responseCode = con.getResponseCode();
                // Any status other than 200 leaves web_content null, which onPostExecute reports
                // as the cannot get text.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    bis.close();
                    web_content = sb.toString();
                }

            } catch (IOException e) {
                Log.d(TAG, "ERROR 759, IOException: " + e);
                e.printStackTrace();
                web_content = null;
            }

            // The result travels in the web_content field, so onPostExecute ignores its parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if(web_content!=null) {
                boolean contains = web_content.contains("Current IP Address:");

                // A page shorter than 400 characters that contains the label yields the text
                // between "Current IP Address: " and "</body"; for example, a body of Current IP
                // Address: X followed by </body gives X. Longer pages, or pages without the label,
                // give the cannot get text.
                if (web_content.length() < 400 & contains) {
                    String[] temp = web_content.split("Current IP Address: ");
                    String[] temp2 = temp[1].split("</body");
                    EXTERNE_IP = temp2[0];
                } else {
                    EXTERNE_IP = context.getString(R.string.str_can_not_get_external_ip);
                }
            } else {
                EXTERNE_IP = context.getString(R.string.str_can_not_get_external_ip);
            }

            // The value is saved in the preferences file under EXTERNE_IP; apply writes it without
            // blocking the main thread.
            preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("EXTERNE_IP", EXTERNE_IP);
            editor.apply();
            str_externalip = EXTERNE_IP;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
