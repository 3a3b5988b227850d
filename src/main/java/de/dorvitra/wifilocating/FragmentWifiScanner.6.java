package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * State lives in static fields so the static checkNetzstatus and connectWepConfig can reach it.
 */
public class FragmentWifiScanner extends Fragment {

    static Context context;
    /**
     * Delay in ms before the sort dialog closes.
     */
    private static int RIPPLE_DURATION = 250;
    public String PREF_FILE_NAME = "preffile";
    private static DhcpInfo dhcpInfo = null;
    public static String aktuellerSSID = null;
    private static boolean wifi_connect = false;
    private static boolean wifi_ist_an = false;
    private static WifiManager my_wifiManager = null;
    public static boolean SHOW_KNOWN_NETWORKS = false;
    /**
     * Sort mode: 0 none, 1 strength, 2 alphabetical, 3 open/known, 4 channel. It stays 2 until
     * setSort stores a choice under the key "WHICH_SORT".
     */
    private static int WHICH_SORT = 2;

    private static TextView tv_connected_channel = null;
    private static TextView tv_ssid_balken = null;
    private static TextView tv_ip = null;
    private static TextView tv_wlan_count = null;
    private static TextView tv_wlan_count2 = null;
    private static TextView tv_wlan_count3 = null;
    private static TextView tv_wlan_count4 = null;
    private static TextView tv_wlan_count5 = null;
    private static TextView tv_wlan_count6 = null;
    private static TextView tv_speed = null;
    private static Activity myActivity = null;


    private void setSort() {
        // A dialog shown on a finishing activity fails with a bad window token, so in that case no
        // dialog opens.
        if (!WiFiScannerActivity.myActivity.isFinishing()) {
            View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            RadioGroup rGroup = (RadioGroup) textEntryView.findViewById(R.id.radiogroup_wlan);

            final RadioButton rb_no_sort = (RadioButton) textEntryView.findViewById(R.id.radio_no_sort);
            final RadioButton rb_strength = (RadioButton) textEntryView.findViewById(R.id.radio_strength);
            final RadioButton rb_alphabetical = (RadioButton) textEntryView.findViewById(R.id.radio_alphabetical);
            final RadioButton rb_open_known = (RadioButton) textEntryView.findViewById(R.id.radio_open_known);
            final RadioButton rb_channel = (RadioButton) textEntryView.findViewById(R.id.radio_channel);
            RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

            alert.setCancelable(true);
            alert.setView(textEntryView);

            final Dialog dialog = alert.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            // Preselects the current mode. Any value outside 0..4 shows as no sorting.
            if (WHICH_SORT == 0) {
                rb_no_sort.setChecked(true);
            } else if (WHICH_SORT == 1) {
                rb_strength.setChecked(true);
            } else if (WHICH_SORT == 2) {
                rb_alphabetical.setChecked(true);
            } else if (WHICH_SORT == 3) {
                rb_open_known.setChecked(true);
            } else if (WHICH_SORT == 4) {
                rb_channel.setChecked(true);
            } else {
                rb_no_sort.setChecked(true);
            }

            // The listener is attached only after the preselection above, so opening the dialog
            // does not store, toast or reload anything.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                    // This will get the radiobutton that has changed in its check state
                    RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);
                    checkedRadioButton.isChecked();
                    if (checkedId == R.id.radio_no_sort) {
                        WHICH_SORT = 0;
                        // apply() writes asynchronously. WHICH_SORT in memory is already updated,
                        // so the reload below uses the new mode before the write finishes.
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_sorting), Toast.LENGTH_LONG).show();
                        }

                        // Closes after RIPPLE_DURATION (250 ms) rather than at once, so the
                        // checked button stays visible briefly.
                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    } else if (checkedId == R.id.radio_strength) {
                        WHICH_SORT = 1;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_strength), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else if (checkedId == R.id.radio_alphabetical) {
                        WHICH_SORT = 2;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_alphabetical_order), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else if (checkedId == R.id.radio_open_known) {
                        WHICH_SORT = 3;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_open_known), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    } else if (checkedId == R.id.radio_channel) {
                        WHICH_SORT = 4;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_channel), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else {
                        // No sorting
                        WHICH_SORT = 0;
                        // An unknown id falls back to no sorting, the same as radio_no_sort.
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_sorting), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    }

                    // Reloads the visible list after every choice, while the dialog is still open.
                    if (SHOW_KNOWN_NETWORKS) {
                        showKnownWlans();
                    } else {
                        startWifiAusgabe(10);
                    }

                }
            });

            // Closing with this button changes nothing; the previous sort mode stays.
            bu_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Handler handler_check = new Handler();
                    handler_check.postDelayed(new Runnable() {
                        public void run() {
                            dialog.cancel();
                        }
                    }, RIPPLE_DURATION);
                }
            });

            dialog.show();
        }

    }


    private void startAmimTranslateZoom(Button bu01) {
        Animation anim_star_01 = AnimationUtils.loadAnimation(myActivity, R.anim.scale_ak2);
        Interpolator interpolator = new BounceInterpolator();
        anim_star_01.setInterpolator(interpolator);
        // The fixed 1000 ms duration and the bounce interpolator replace what the animation
        // resource sets.
        anim_star_01.setDuration(1000);
        anim_star_01.reset();
        // Clearing first makes a running animation restart from the beginning.
        bu01.clearAnimation();
        bu01.startAnimation(anim_star_01);
    }

    /**
     * Scales only the Y axis, pivoting on the bottom edge (Y pivot 1.0), so a bar grows or shrinks
     * from its base. For example, scaleView(bar, 0f, 0.6f) ends with the bar at 60 % of its
     * height, anchored at the bottom.
     */
    public static void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    @SuppressWarnings({"unused", "ConstantConditions"})
    public static void checkNetzstatus(int test) {
        int linkSpeed = 0;
        if (my_wifiManager.isWifiEnabled()) {
            wifi_ist_an = true;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // A finished connection is checked first. The detailed-state chain below only handles
            // the states where wifi is not connected.
            if (wifi.isConnected()) { // Wifi ist mit irgendwas uns WLAN verbunden
                // We have a connection
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                dhcpInfo = my_wifiManager.getDhcpInfo();
                aktuellerSSID = wifiInfo.getSSID();

                // getSSID() returns the name wrapped in double quotes when it decodes as UTF-8.
                // Every quote is removed, so "\"HomeNet\"" becomes HomeNet. A null SSID shows the
                // placeholder string.
                if (aktuellerSSID != null) {
                    // Anfuehrungszeichen um die SSID entfernen
                    if (aktuellerSSID.contains("\"")) {
                        aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
                    }
                } else {
                    aktuellerSSID = context.getString(R.string.str_no_ssid);
                }
                tv_ssid_balken.setText("" + aktuellerSSID);
                // Without DHCP info the IP view keeps its previous text.
                if(dhcpInfo!=null) {
                    String ip = intToIp(dhcpInfo.ipAddress);
                    tv_ip.setText("" + ip);
                }
                myActivity.setProgressBarIndeterminateVisibility(false);
                linkSpeed = wifiInfo.getLinkSpeed();
                tv_speed.setText(linkSpeed + " Mbps");
                // WifiInfo.getFrequency() exists from API 21 on. On older systems the channel view
                // is not updated while connected.
                if (Build.VERSION.SDK_INT >= 21) {
                    tv_connected_channel.setText(getWifichannel(wifiInfo.getFrequency()) + " (" + wifiInfo.getFrequency() + " MHz)");
                }
                wifi_connect = true;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                tv_ssid_balken.setText(context.getString(R.string.str_ip_traffic_not_available));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                tv_ssid_balken.setText(context.getString(R.string.str_performing_authentication));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
                wifi_connect = false;
                myActivity.setProgressBarIndeterminateVisibility(false);
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                tv_ssid_balken.setText(context.getString(R.string.str_attempt_to_connect_failed));

            } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
                tv_ssid_balken.setText(context.getString(R.string.str_ready_to_start_setup));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                tv_ssid_balken.setText(context.getString(R.string.str_awaiting_ip_from_dhcp_server));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                // The progress indicator is switched on only here. It is switched off on connect,
                // FAILED, unknown states and wifi off; the other states leave it as it is.
                myActivity.setProgressBarIndeterminateVisibility(true);
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                tv_ssid_balken.setText(context.getString(R.string.str_ip_traffic_is_suspended));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
                tv_ssid_balken.setText(context.getString(R.string.str_scanning_net));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                tv_ssid_balken.setText(context.getString(R.string.str_currently_setting_up));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                tv_ssid_balken.setText(context.getString(R.string.str_disconnecting));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else {
                myActivity.setProgressBarIndeterminateVisibility(false);
                wifi_connect = false;
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                tv_ssid_balken.setText(context.getString(R.string.str_unknown));
            }
        } else {  // WLAN ist NICHT eingeschaltet!
            wifi_ist_an = false;

            tv_ssid_balken.setText(context.getString(R.string.str_wifi_is_off));
            tv_connected_channel.setText(" ");
            tv_wlan_count.setText(" ");
            tv_wlan_count2.setText(" ");
            tv_wlan_count3.setText(" ");
            tv_wlan_count4.setText(" ");
            tv_wlan_count5.setText(" ");
            tv_wlan_count6.setText(" ");
            tv_speed.setText("-");
            tv_connected_channel.setText("-");
            tv_ip.setText("-");

            // Hides the progress indicator after 1 s rather than at once. myActivity is read when
            // the runnable fires.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    myActivity.setProgressBarIndeterminateVisibility(false);
                }
            }, 1000);
        }
    }

    /**
     * Wraps the string in double quotes, as WifiConfiguration expects: MyNet becomes "MyNet".
     * Quotes inside the string pass through unchanged.
     */
    protected static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    // Legt eine Netzwerkkonfiguration passend zur Verschluesselung an und verbindet sich damit
    private static void connectWepConfig(String ssid, String passwort, final String bssid, String str_mysecurity) {

        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wc = new WifiConfiguration();


        // Nothing happens unless the last checkNetzstatus saw wifi enabled: no toast, and no
        // configuration is added.
        if (wifi_ist_an) {
            // PSK is tested before WEP, so a security string holding both takes the PSK branch.
            // Anything unrecognised gets the same keyless configuration as the explicit open
            // branch.
            if (str_mysecurity.contains("PSK")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                // WifiConfiguration expects a plain-text SSID in double quotes. Setting bssid ties
                // the configuration to that one access point.
                wc.SSID = "\"" + ssid + "\"";
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.BSSID = bssid;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                // An empty password leaves the key unset.
                if (passwort.length() != 0) {
                    // Exactly 64 hex digits go in unquoted, which WifiConfiguration takes as the
                    // raw 256-bit key; any other password is wrapped in quotes and taken as an
                    // ASCII passphrase.
                    if (passwort.matches("[0-9A-Fa-f]{64}")) {
                        wc.preSharedKey = passwort;
                    } else {
                        wc.preSharedKey = "\"" + passwort + "\"";
                    }
                }

            } else if (str_mysecurity.contains("WEP")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();

                wc.SSID = "\"" + ssid + "\"";
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.BSSID = bssid;

                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // Both open and shared-key authentication are allowed, so an access point using
                // either one can be joined.
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (passwort.length() != 0) {
                    // 10, 26 or 58 hex digits are used as WEP keys, otherwise ASCII
                    int length = passwort.length();
                    // Example: 10 hex digits encode a 5-byte (40-bit) key and 26 encode 13 bytes
                    // (104-bit). A 10-character password with a non-hex letter is quoted and used
                    // as ASCII instead.
                    if (((length == 10 || length == 26 || length == 58) && passwort.matches("[0-9A-Fa-f]*"))) {
                        wc.wepKeys[0] = passwort;
                    } else {
                        wc.wepKeys[0] = "\"" + passwort + "\"";
                    }
                }
            } else if (str_mysecurity.contains(context.getString(R.string.str_open2)) | str_mysecurity.contains("ESS") | str_mysecurity.contains("Open") | str_mysecurity.contains("OPEN")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                wc.SSID = "\"" + ssid + "\"";
                wc.BSSID = bssid;
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                wc.SSID = "\"" + ssid + "\"";
                wc.BSSID = bssid;
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            // addNetwork returns the new network id, or -1 if the system rejects the
            // configuration. enableNetwork(res, true) disables the other saved networks so this
            // one is picked.
            int res = my_wifiManager.addNetwork(wc);
            my_wifiManager.saveConfiguration();
            my_wifiManager.enableNetwork(res, true);

            // Cleared so the status counts as not connected until checkNetzstatus sees the new
            // link.
            wifi_connect = false;

            my_wifiManager.startScan();

            // startWifiAusgabe(11) runs 8 s later, after the scan and the connection attempt have
            // had time to progress.
            Handler handler_wait = new Handler();
            handler_wait.postDelayed(new Runnable() {
                public void run() {
                    startWifiAusgabe(11);
                }
            }, 8000);
        }
    }

}
