/*
 * Binds scanned Wi-Fi entries (WLANInfos) to list rows. getView reuses or inflates a row and
 * caches its child views in a WlanHolder, then attaches two click listeners bound to the current
 * item. It fills the label, signal bars, channel and encryption, and picks colours from the item's
 * wlanknown value and the grouping state. Much of what a row shows depends on static flags read
 * directly from FragmentWifiScanner and WiFiScannerActivity, so the next getView call draws
 * whatever those flags say at that moment. Button clicks call static methods on
 * FragmentWifiScanner and stop and restart its shared counter while auto-scan is on. Private
 * helpers turn dBm into bar images, MHz into a channel number and a capability string into a short
 * label, and startScaleAnim grows member rows when a group opens.
 */
package de.dorvitra.wifilocating;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Rows are built entirely in getView, and the list recycles row views. For that reason each branch
 * below sets every text, colour and visibility it is responsible for, so a reused row does not
 * keep values from the network it showed before.
 */
public class WLANAdapter  extends ArrayAdapter<WLANInfos> {

    static String TAG = "WifiOverview360";
    public String PREF_FILE_NAME = "preffile";

    /**
     * Both values come from the constructor. context is used for system services, strings, colours
     * and animations in getView, in the click listeners and in the helpers.
     */
    public int layoutResourceId;
    public Context context;

    /**
     * Position of the last row that got an entry animation. getView compares the next position
     * with it to choose the animation direction. It starts at 0, so the first animated row always
     * uses bottom_in.
     */
    private int lastposition = 0;

    private SharedPreferences preferences = null;

    /**
     * Holds an entry animation only within one getView call. It is set back to null right after
     * the animation starts, while the running animation stays attached to the row view.
     */
    private Animation animation = null;



    /**
     * The array goes to ArrayAdapter, which serves getItem(position) and the row count from it.
     * This class keeps no other copy of the items.
     */
    public WLANAdapter(Context context, int layoutResourceId, WLANInfos[] data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    /**
     * Steps run in a fixed order: obtain a row and its holder, replace both click listeners, set
     * label and visibility, set signal, channel and encryption, apply colours, then run the
     * optional resize animation and the entry animation. The colour step must come after the
     * encryption step, because wlanknown 2 overwrites the encryption text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both listeners capture this item. They are replaced on every bind, so the buttons of a
        // recycled row always act on the network the row shows now.
        WLANInfos wlanInfos = getItem(position);

        WlanHolder holder;

        // A null convertView means the list has no row to reuse. A new row is inflated and its
        // child views are looked up once and stored in a holder, so later binds skip findViewById.
        if (convertView == null) {

            // new
            holder = new WlanHolder();
            // attachToRoot is false: the parent supplies layout parameters, and the list attaches
            // the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_wlan, parent, false);

            // The number cell, the SSID-count badge (text, image and its LinearLayout) and the
            // row's main RelativeLayout are cached together, because the colour step updates them
            // together.
            holder.tv_number = convertView.findViewById(R.id.textview_number);
            holder.tv_number_ssids = convertView.findViewById(R.id.textview_ssid_number);
            holder.ll_number_ssids = convertView.findViewById(R.id.linearlayout_ssid_number);

            holder.rl_main = convertView.findViewById(R.id.relativelayout_main);

            holder.iv_number_ssids = convertView.findViewById(R.id.imageview_ssid_number);

            holder.tv_ssid = convertView.findViewById(R.id.textview_ssid);;
            holder.iv_wlanicon = convertView.findViewById(R.id.imageview_wifi_symbol);
            holder.iv_wlanbalken = convertView.findViewById(R.id.imageview_balken);
            holder.tv_encryption = convertView.findViewById(R.id.textview_encryption);
            holder.tv_channel = convertView.findViewById(R.id.textview_channel);
            holder.tv_dbm = convertView.findViewById(R.id.textview_dbm);
            holder.bu_action = convertView.findViewById(R.id.button_action);

            // The group toggle button and the placeholder are used only while SSID grouping is on.
            holder.bu_show_all_networks = convertView.findViewById(R.id.button_show_all_networks);
            holder.tv_placeholder = convertView.findViewById(R.id.textview_placeholder);

            // The tag is the only link between a recycled row and its holder. The reuse branch
            // casts it back and expects every row from this adapter to carry one.
            convertView.setTag(holder);

        } else {
            holder = (WlanHolder) convertView.getTag();
        }

        // Set on every bind and replaces the listener left from the row's previous item.
        holder.bu_action.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Wi-Fi state is read when the button is pressed, not when the row was drawn,
                // because it can change in between.
                WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

                if(wifi.isWifiEnabled() == false) {

                    // With Wi-Fi off, only a toast is shown and the auto-scan counter is left
                    // running.
                    Toast.makeText(context, context.getString(R.string.str_wifi_is_off), Toast.LENGTH_SHORT).show();

                } else {

                    // While auto-scan is on, the shared counter is cancelled before the action and
                    // started again after it. This way the counter cannot fire in the middle of
                    // the action on this thread.
                    if(FragmentWifiScanner.AUTO_SCAN_IS_ON) {
                        FragmentWifiScanner.counter.cancel();
                    }

                    // Three mutually exclusive paths, tested in this order: the known-networks
                    // mode, items with wlanknown 3, and all other items, which request a
                    // connection.
                    if(FragmentWifiScanner.SHOW_KNOWN_NETWORKS) {

                        // getConfiguredNetworks may return null, which the check below handles. An
                        // empty list leads to no call at all.
                        List<WifiConfiguration> known_wifiList = wifi.getConfiguredNetworks();
                        if (known_wifiList != null) {
                            for (WifiConfiguration result : known_wifiList) {

                                // WifiConfiguration holds a UTF-8 SSID wrapped in double quotes,
                                // so the scanned name is quoted before comparing. For example,
                                // Home becomes "Home" with the quote characters included. Every
                                // matching configuration triggers its own call with its priority
                                // and networkId, so duplicate entries produce several calls.
                                if (("\"" + wlanInfos.ssid + "\"").equals(result.SSID)) {
                                    FragmentWifiScanner.chooseWlanAction(wlanInfos.ssid, result.priority, result.networkId);
                                }
                            }
                        }

                    } else if(wlanInfos.wlanknown == 3) {

                        // For wlanknown 3, the click only switches the pager to page 1, and only
                        // when the active connection is Wi-Fi. Otherwise the click has no effect
                        // apart from the counter restart.
                        if (wifi.isWifiEnabled()) {

                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // getActiveNetworkInfo is null when nothing is connected. The type
                            // test stops a mobile-data connection from switching the page.
                            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                                WiFiScannerActivity.mViewPager.setCurrentItem(1);
                            }
                        }

                    } else {

                        if(wifi.isWifiEnabled()) {

                            // The target is passed as "ssid [bssid]", the same format the row
                            // label uses for a single network, for example Home [<bssid>].
                            FragmentWifiScanner.networkConnect(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");

                        }

                    }

                    // The counter restarts on every path past the Wi-Fi check, including a
                    // known-networks lookup that found no match.
                    if(FragmentWifiScanner.AUTO_SCAN_IS_ON) {
                        FragmentWifiScanner.counter.start();
                    }
                }
            }
        });

        // Final locals give the anonymous listener and the delayed Runnable access to this row's
        // badge and main layout.
        final LinearLayout ll_anim = holder.ll_number_ssids;
        final RelativeLayout rl = holder.rl_main;

        // Toggles the group of networks sharing this SSID. It is also replaced on every bind, so
        // it always targets the current item.
        holder.bu_show_all_networks.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Outside grouping mode the button does nothing.
                if (WiFiScannerActivity.GROUP_SSIDS == true) {

                    // Plays a 500 ms bounce scale on the count badge. reset and clearAnimation
                    // make a repeated click restart the bounce from its beginning instead of
                    // stacking on an unfinished one.
                    Animation anim_star_01 = AnimationUtils.loadAnimation(context, R.anim.scale_ak5);
                    anim_star_01.setInterpolator(new BounceInterpolator());
                    anim_star_01.setDuration(500);
                    anim_star_01.reset();
                    ll_anim.clearAnimation();
                    ll_anim.startAnimation(anim_star_01);

                    // The Handler binds to the looper of the click's thread, which is the main
                    // thread. The Runnable therefore runs on the UI thread 500 ms later, the same
                    // length as the bounce, so the badge finishes before the list contents change.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            // OPEN gives the direction. An open group is collapsed through
                            // mySSIDzusammenklappen, which also receives this row's layout. A
                            // closed group is opened through setAllSSIDsToOpen for this SSID.
                            if (wlanInfos.OPEN == true) {

                                FragmentWifiScanner.mySSIDzusammenklappen(wlanInfos.ssid, wlanInfos.bssid, rl);

                            } else {
                                // Toggle Gruppe auf und zu
                                FragmentWifiScanner.setAllSSIDsToOpen(wlanInfos.ssid);


                            }

                            // cancel followed by start makes the auto-scan counter run again from
                            // the moment of the toggle.
                            if (FragmentWifiScanner.AUTO_SCAN_IS_ON == true) {

                                FragmentWifiScanner.counter.cancel();
                                FragmentWifiScanner.counter.start();
                            }
                        }
                    }, 500);
                }
            }
        });



        // A null BSSID is replaced in the item itself with a single space. The labels then read
        // "ssid [ ]" instead of "ssid [null]", and the bssid.equals call in the colour step has a
        // non-null receiver.
        if (wlanInfos != null && wlanInfos.bssid == null) {

            wlanInfos.bssid = " ";
        }

        // Three label layouts: grouping on with the group open shows one row per BSSID, grouping
        // on with the group closed shows one summary row per SSID, and grouping off shows every
        // network on its own row.
        if (WiFiScannerActivity.GROUP_SSIDS == true) {

            if(wlanInfos.OPEN == true) {


                // andzahl_gleicher_ssid is the number of scanned networks sharing this SSID. A
                // value above 1 means the row is part of a group.
                if(wlanInfos.andzahl_gleicher_ssid > 1) {

                    // group_position 2 or more marks members after the first row. They show the
                    // placeholder and an empty number, so only the first row of the group carries
                    // an index.
                    if(wlanInfos.group_position >= 2) {

                        holder.tv_placeholder.setVisibility(View.VISIBLE);
                        holder.ll_number_ssids.setVisibility(View.VISIBLE);

                        holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");
                        holder.tv_number.setText("");

                    } else {

                        // The first row of an open group keeps its number and the visible count
                        // badge and hides the placeholder.
                        holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");
                        holder.tv_placeholder.setVisibility(View.GONE);

                        // ssid group ist visible
                        holder.ll_number_ssids.setVisibility(View.VISIBLE);
                        holder.tv_number.setText(wlanInfos.number + "");
                    }

                } else {

                    // A network with a unique SSID looks the same with grouping on as with
                    // grouping off.
                    holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");
                    holder.tv_placeholder.setVisibility(View.GONE);
                    holder.ll_number_ssids.setVisibility(View.GONE);
                    holder.tv_number.setText(wlanInfos.number + "");
                }

            } else {

                if(wlanInfos.andzahl_gleicher_ssid > 1) {

                    // In a collapsed group the BSSID is replaced by the member count. For example,
                    // three networks named Home give "Home [3 <str_networks>]".
                    holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.andzahl_gleicher_ssid + " " + context.getString(R.string.str_networks) + "]");
                    holder.tv_placeholder.setVisibility(View.GONE);
                    holder.ll_number_ssids.setVisibility(View.VISIBLE);
                    holder.tv_number.setText(wlanInfos.number + "");

                } else {

                    holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");
                    holder.tv_placeholder.setVisibility(View.GONE);
                    holder.ll_number_ssids.setVisibility(View.GONE);
                    holder.tv_number.setText(wlanInfos.number + "");
                }

            }

        } else {

            // Without grouping, the placeholder and badge container are hidden on every row.
            holder.tv_ssid.setText(wlanInfos.ssid + " [" + wlanInfos.bssid + "]");
            holder.tv_placeholder.setVisibility(View.GONE);
            holder.ll_number_ssids.setVisibility(View.GONE);
            holder.tv_number.setText(wlanInfos.number + "");
        }

        // -200 is the sentinel tested here for a network with no current signal value. The row
        // draws the lowest bar level, a dash for dBm, a blank channel and the out-of-range text,
        // and skips the encryption lookup.
        if(wlanInfos.dbm == -200) {

            setWifiBalken(0, holder.iv_wlanbalken, holder.iv_wlanicon, false);

            holder.tv_dbm.setText("-");
            holder.tv_channel.setText(" ");
            holder.tv_encryption.setText(context.getString(R.string.str_network_out_of_range));


        } else {

            // Converts dBm to a 0-based strength with integer division. For example, -60 gives 53
            // / 2 = 26, -90 gives 23 / 2 = 11 and -113 gives 0. Everything at -98 dBm or below
            // reaches the lowest bar branch (15 / 2 = 7), and -21 dBm or above reaches the highest
            // (92 / 2 = 46).
            int asunumber = (wlanInfos.dbm + 113) / 2;

            setWifiBalken(asunumber, holder.iv_wlanbalken, holder.iv_wlanicon, false);

            holder.tv_dbm.setText(wlanInfos.dbm + "");
            // Shows the looked-up channel next to the raw MHz value. For example, 2437 gives
            // "<str_ch> 6 (2437)", and a frequency missing from the table shows channel -1.
            holder.tv_channel.setText(context.getString(R.string.str_ch) + " " + getWifichannel(wlanInfos.frequency) + " (" + wlanInfos.frequency + ")");

            if (wlanInfos.encryption != null) {

                // A capability string of exactly [ESS] carries no security flags and gets the
                // open-network label. Any other string goes through setShortEncryption.
                if (wlanInfos.encryption.equals("[ESS]")) {

                    holder.tv_encryption.setText(context.getString(R.string.str_open_wifi_network));

                } else {

                    holder.tv_encryption.setText(setShortEncryption(wlanInfos.encryption));

                }

            } else {

                // A network with no capability string shows a dash.
                holder.tv_encryption.setText ("-");
            }
        }

        // Colour scheme by wlanknown: 0, 1, 2 and 3 are handled explicitly, and every other value
        // falls into the last branch. The number cell, count badge and SSID text share one colour.
        // The row background is dark_blue5 only for a shared SSID while grouping is on, and
        // dark_blue2 in every other case.
        if ((wlanInfos.wlanknown == 0)) {

            holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));

            // For a shared SSID the badge shows the member count. Otherwise it gets a transparent
            // background and a blank text, so a recycled row does not keep an old count.
            if(wlanInfos.andzahl_gleicher_ssid > 1) {

                holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));
                // In this branch and in the fallback branch the badge text turns white on
                // light_blue6 only here; all other schemes write dark_blue on the coloured badge.
                holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));

                // The darker background sets grouped rows apart from single ones, and the text
                // layout step has already decided which grouped rows are visible.
                if(WiFiScannerActivity.GROUP_SSIDS) {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                } else {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                }

            } else {

                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setText(" ");

                holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
            }

            // SSID text is white for wlanknown 0.
            holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else if (wlanInfos.wlanknown == 1) {

            // wlanknown 1 is split further by comparing the item with FragmentWifiScanner.mySSID
            // and myBSSID. The same SSID and BSSID give green, the same SSID with a different
            // BSSID gives green2, and any other SSID gives light_blue.
            if ((FragmentWifiScanner.mySSID != null)  && (wlanInfos.ssid.equals(FragmentWifiScanner.mySSID))) {

                // bssid cannot be null here because nulls were replaced by a space earlier. If
                // myBSSID is null, equals returns false and the green2 branch is taken.
                if ((wlanInfos.bssid.equals(FragmentWifiScanner.myBSSID))) {

                    holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.green));

                    if(wlanInfos.andzahl_gleicher_ssid > 1) {

                        holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                        holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                        if(WiFiScannerActivity.GROUP_SSIDS) {

                            holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                        } else {
                            holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                        }

                    } else {

                        holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        holder.tv_number_ssids.setText(" ");
                        holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                    }

                } else {

                    // Same structure as the green branch, using green2 for the number cell, SSID
                    // text and badge.
                    holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.green2));
                    holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.green2));

                    if(wlanInfos.andzahl_gleicher_ssid > 1) {

                        holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                        holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green2));
                        holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green2));
                        holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                        if(WiFiScannerActivity.GROUP_SSIDS) {

                            holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                        } else {
                            holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                        }


                    } else {

                        holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        holder.tv_number_ssids.setText(" ");
                        holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                    }

                }

            } else {

                // The SSID differs from mySSID, or mySSID is null: light_blue scheme. The SSID
                // text colour is set only after the badge branches.
                holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue));

                if(wlanInfos.andzahl_gleicher_ssid > 1) {

                    holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                    holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue));
                    holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue));
                    holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                    if(WiFiScannerActivity.GROUP_SSIDS) {

                        holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                    } else {

                        holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                    }


                } else {

                    holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                    holder.tv_number_ssids.setText(" ");
                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                }

                // The SSID text colour is set on both sides of the badge test, so recycled rows
                // always get it.
                holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.light_blue));

            }

        } else if (wlanInfos.wlanknown == 2) {

            // wlanknown 2 uses the orange scheme.
            holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));

            if(wlanInfos.andzahl_gleicher_ssid > 1) {

                holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
                holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                if(WiFiScannerActivity.GROUP_SSIDS) {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                } else {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                }

            } else {

                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setText(" ");
                holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
            }

            holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.orange));

            // Overwrites whatever the encryption step wrote earlier with the open-network label,
            // so this line must stay after that step.
            holder.tv_encryption.setText(context.getString(R.string.str_open_wifi_network));

        } else if (wlanInfos.wlanknown == 3) {

            // wlanknown 3 uses the green scheme without the BSSID comparison done for value 1.
            // These are also the rows whose action button switches the pager.
            holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.green));

            if(wlanInfos.andzahl_gleicher_ssid > 1) {

                holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                if(WiFiScannerActivity.GROUP_SSIDS) {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                } else {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                }

            }  else {

                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setText(" ");
                holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
            }

            holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.green));

        } else {

            // Fallback for any other wlanknown value. It matches the scheme for 0 except that the
            // badge text is dark_blue.
            holder.tv_number.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));

            if(wlanInfos.andzahl_gleicher_ssid > 1) {

                holder.tv_number_ssids.setText(wlanInfos.andzahl_gleicher_ssid + "");
                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue6));
                holder.tv_number_ssids.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));

                if(WiFiScannerActivity.GROUP_SSIDS) {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue5));

                } else {

                    holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
                }

            } else {

                holder.iv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.tv_number_ssids.setText(" ");
                holder.tv_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                holder.rl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
            }

            // SSID text is white for the fallback scheme.
            holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.white));
        }


        // & evaluates both sides. This outer null check on ssid is what lets the inner ssid.equals
        // run without a null receiver, because the inner & does not short-circuit either.
        if((wlanInfos.ssid != null)  & (FragmentWifiScanner.RESIZE_SSID != null)) {


            // The grow-in effect requires grouping, API level 21 or higher and the
            // MAKE_SIZE_ANIMATION flag at the same time.
            if((WiFiScannerActivity.GROUP_SSIDS & (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) & FragmentWifiScanner.MAKE_SIZE_ANIMATION) {

                // Only member rows (group_position 2 and up) of the SSID named in RESIZE_SSID grow
                // in. The first row of that group stays at its normal size.
                if((wlanInfos.group_position >= 2) & wlanInfos.ssid.equals(FragmentWifiScanner.RESIZE_SSID)) {

                    // The row is set to 1 px height and a layout is requested before the animation
                    // starts, so it is drawn collapsed and then grown by startScaleAnim.
                    ViewGroup.LayoutParams layoutParams = holder.rl_main.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 1;
                    holder.rl_main.requestLayout();
                    startScaleAnim(holder.rl_main);
                }
            }
        }

        // Apply Animation Wifi-List
        if(!FragmentWifiScanner.AUTO_SCAN_IS_ON & !FragmentWifiScanner.NO_WLAN_ANIMATION) {

            // The direction follows scrolling. A position at or after the last animated one, for
            // example 6 after 5, plays bottom_in. An earlier one, for example 4 after 5, plays
            // slide_in_up. Both animations are skipped while auto-scan is on or NO_WLAN_ANIMATION
            // is set.
            if (position >= lastposition) {

                animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

            } else {

                animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
            }

            // A new interpolator is set on each freshly loaded animation before it starts on the
            // row.
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            convertView.startAnimation(animation);
            animation = null;

            // Updated only when an animation ran, so a scan-driven redraw does not change the
            // direction used later.
            lastposition = position;
        }

        // The same view object is returned whether it was inflated or reused, now fully bound to
        // this position.
        return convertView;
    }


    /**
     * Picks two images from wifi_asu: a bar image from a fine scale and a Wi-Fi symbol with five
     * levels. SHOWCOLORBARS chooses between the strength_ and strength_blue_ sets, which use
     * identical thresholds. wifi_open selects plain symbols over the s_ variants, and both calls
     * in this class pass false. The tests cover up to 7, each value from 8 to 45, and 46 upward,
     * so every int sets both images.
     */
    private void setWifiBalken(int wifi_asu, ImageView iv_balken, ImageView iv_symbol, boolean wifi_open) {

        if (WiFiScannerActivity.SHOWCOLORBARS == true) {

            // Everything at 7 or below, including negative values from very weak signals, uses the
            // first images. The out-of-range sentinel also lands here through its 0 argument.
            if (wifi_asu <= 7) {
                iv_balken.setImageResource(R.drawable.strength_00);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 8) {
                iv_balken.setImageResource(R.drawable.strength_01);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 9) {
                iv_balken.setImageResource(R.drawable.strength_02);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 10) {
                iv_balken.setImageResource(R.drawable.strength_03);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 11) {
                iv_balken.setImageResource(R.drawable.strength_04);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 12) {
                iv_balken.setImageResource(R.drawable.strength_05);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 13) {
                iv_balken.setImageResource(R.drawable.strength_06);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 14) {
                iv_balken.setImageResource(R.drawable.strength_07);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 15) {
                iv_balken.setImageResource(R.drawable.strength_08);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 16) {
                iv_balken.setImageResource(R.drawable.strength_09);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 17) {
                iv_balken.setImageResource(R.drawable.strength_10);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 18) {
                iv_balken.setImageResource(R.drawable.strength_11);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 19) {
                iv_balken.setImageResource(R.drawable.strength_12);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 20) {
                iv_balken.setImageResource(R.drawable.strength_13);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 21) {
                iv_balken.setImageResource(R.drawable.strength_14);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 22) {
                iv_balken.setImageResource(R.drawable.strength_15);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 23) {
                iv_balken.setImageResource(R.drawable.strength_16);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 24) {
                iv_balken.setImageResource(R.drawable.strength_17);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 25) {
                iv_balken.setImageResource(R.drawable.strength_18);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 26) {
                iv_balken.setImageResource(R.drawable.strength_19);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 27) {
                iv_balken.setImageResource(R.drawable.strength_20);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 28) {
                iv_balken.setImageResource(R.drawable.strength_21);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 29) {
                iv_balken.setImageResource(R.drawable.strength_22);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 30) {
                iv_balken.setImageResource(R.drawable.strength_23);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 31) {
                iv_balken.setImageResource(R.drawable.strength_24);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 32) {
                iv_balken.setImageResource(R.drawable.strength_25);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 33) {
                iv_balken.setImageResource(R.drawable.strength_26);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 34) {
                iv_balken.setImageResource(R.drawable.strength_27);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 35) {
                iv_balken.setImageResource(R.drawable.strength_28);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 36) {
                iv_balken.setImageResource(R.drawable.strength_29);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 37) {
                iv_balken.setImageResource(R.drawable.strength_30);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 38) {
                iv_balken.setImageResource(R.drawable.strength_31);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 39) {
                iv_balken.setImageResource(R.drawable.strength_32);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 40) {
                iv_balken.setImageResource(R.drawable.strength_33);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 41) {
                iv_balken.setImageResource(R.drawable.strength_34);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 42) {
                iv_balken.setImageResource(R.drawable.strength_34);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 43) {
                iv_balken.setImageResource(R.drawable.strength_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 44) {
                iv_balken.setImageResource(R.drawable.strength_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 45) {
                iv_balken.setImageResource(R.drawable.strength_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu >= 46) {
                iv_balken.setImageResource(R.drawable.strength_36);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            }

        } else {

            if (wifi_asu <= 7) {
                iv_balken.setImageResource(R.drawable.strength_blue_00);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 8) {
                iv_balken.setImageResource(R.drawable.strength_blue_01);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 9) {
                iv_balken.setImageResource(R.drawable.strength_blue_02);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 10) {
                iv_balken.setImageResource(R.drawable.strength_blue_03);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
                }
                ;
            } else if (wifi_asu == 11) {
                iv_balken.setImageResource(R.drawable.strength_blue_04);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 12) {
                iv_balken.setImageResource(R.drawable.strength_blue_05);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 13) {
                iv_balken.setImageResource(R.drawable.strength_blue_06);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 14) {
                iv_balken.setImageResource(R.drawable.strength_blue_07);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
                }
                ;
            } else if (wifi_asu == 15) {
                iv_balken.setImageResource(R.drawable.strength_blue_08);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 16) {
                iv_balken.setImageResource(R.drawable.strength_blue_09);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 17) {
                iv_balken.setImageResource(R.drawable.strength_blue_10);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 18) {
                iv_balken.setImageResource(R.drawable.strength_blue_11);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 19) {
                iv_balken.setImageResource(R.drawable.strength_blue_12);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 20) {
                iv_balken.setImageResource(R.drawable.strength_blue_13);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 21) {
                iv_balken.setImageResource(R.drawable.strength_blue_14);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 22) {
                iv_balken.setImageResource(R.drawable.strength_blue_15);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 23) {
                iv_balken.setImageResource(R.drawable.strength_blue_16);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
                }
                ;
            } else if (wifi_asu == 24) {
                iv_balken.setImageResource(R.drawable.strength_blue_17);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 25) {
                iv_balken.setImageResource(R.drawable.strength_blue_18);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 26) {
                iv_balken.setImageResource(R.drawable.strength_blue_19);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 27) {
                iv_balken.setImageResource(R.drawable.strength_blue_20);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 28) {
                iv_balken.setImageResource(R.drawable.strength_blue_21);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 29) {
                iv_balken.setImageResource(R.drawable.strength_blue_22);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);
                }
                ;
            } else if (wifi_asu == 30) {
                iv_balken.setImageResource(R.drawable.strength_blue_23);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 31) {
                iv_balken.setImageResource(R.drawable.strength_blue_24);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 32) {
                iv_balken.setImageResource(R.drawable.strength_blue_25);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 33) {
                iv_balken.setImageResource(R.drawable.strength_blue_26);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 34) {
                iv_balken.setImageResource(R.drawable.strength_blue_27);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 35) {
                iv_balken.setImageResource(R.drawable.strength_blue_28);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 36) {
                iv_balken.setImageResource(R.drawable.strength_blue_29);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 37) {
                iv_balken.setImageResource(R.drawable.strength_blue_30);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 38) {
                iv_balken.setImageResource(R.drawable.strength_blue_31);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 39) {
                iv_balken.setImageResource(R.drawable.strength_blue_32);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 40) {
                iv_balken.setImageResource(R.drawable.strength_blue_33);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 41) {
                iv_balken.setImageResource(R.drawable.strength_blue_34);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 42) {
                iv_balken.setImageResource(R.drawable.strength_blue_34);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 43) {
                iv_balken.setImageResource(R.drawable.strength_blue_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 44) {
                iv_balken.setImageResource(R.drawable.strength_blue_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu == 45) {
                iv_balken.setImageResource(R.drawable.strength_blue_35);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            } else if (wifi_asu >= 46) {
                iv_balken.setImageResource(R.drawable.strength_blue_36);
                if (wifi_open) {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
                } else {
                    iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
                }
                ;
            }
        }
    }

    /**
     * Exact-match lookup from a centre frequency in MHz to a channel number. Any value not listed
     * returns -1, which the row then displays as the channel. For example, 2412 gives 1, 2437
     * gives 6 and 5180 gives 36.
     */
    private int getWifichannel(int frequenz) {

        int channel_temp = -1;

        // -1 is tested explicitly but gives the same result as the final else.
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
        } else if (frequenz == 5180) {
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
        } else {
            channel_temp = -1;
        }
        // The result is either a listed channel or -1, never 0.
        return channel_temp;
    }

    /**
     * Builds the encryption label from a scan capability string such as [WPA2-PSK-CCMP][WPS][ESS].
     * With SHORT_ENCRYPTION off, the whole string follows the str_encryption prefix. With it on,
     * the first matching family is chosen in a fixed order and /WPS is appended when present.
     */
    private String setShortEncryption(String long_encryption) {

        String encryption;

        // null gives a single space. The call in getView sits inside a non-null check, so that
        // call never reaches this case.
        if (long_encryption == null) {

            encryption = " ";

        } else if (!WiFiScannerActivity.SHORT_ENCRYPTION) {

            encryption = context.getString(R.string.str_encryption) + " " + long_encryption;

        } else {

            // Both families present: for example, [WPA-PSK-TKIP][WPA2-PSK-CCMP][WPS][ESS] gives
            // the prefix plus " WPA/WPA2/WPS". The WPA- test needs the dash because "WPA2-PSK"
            // contains WPA but never "WPA-", since 2 follows WPA there.
            if (long_encryption.contains("WPA2") & long_encryption.contains("WPA-")) {

                encryption = context.getString(R.string.str_encryption) + " WPA/WPA2";

            } else if (long_encryption.contains("WPA2")) {

                encryption = context.getString(R.string.str_encryption) + " WPA2";

            } else if (long_encryption.contains("WPA-")) {

                encryption = context.getString(R.string.str_encryption) + " WPA";

            } else if (long_encryption.contains("WEP")) {

                encryption = context.getString(R.string.str_encryption) + " WEP";

            } else if (long_encryption.contains("SAE")) {

                encryption = context.getString(R.string.str_encryption) + " WPA3";

            } else if (long_encryption.contains("OWE")) {

                encryption = context.getString(R.string.str_encryption) + " OWE";

            } else {

                encryption = context.getString(R.string.str_open_wifi_network);

                return encryption;
            }

            // WPS is appended to any recognised family. For example, [WEP][WPS] gives the prefix
            // plus " WEP/WPS".
            if (long_encryption.contains("WPS")) {

                encryption = encryption + "/WPS";
            }
        }

        return encryption;
    }


    /**
     * Starts a ResizeAnimation on the view from 0 to 74 dp over 550 ms, easing in and out. getView
     * calls it right after forcing the row to 1 px height.
     */
    public void startScaleAnim(View view) {
        float pxFrom = 0f;
        float pixels = 74f;

        // convert dp to pixels
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates the pixel value. For example, density 2.0 gives 148 px and density
        // 2.75 gives (int) 203.5 = 203.
        int dpAsPixels = (int) (pixels*scale);

        // Both pixel bounds are ints, so the start value 0f is cast as well. The final boolean
        // argument is passed to ResizeAnimation unchanged.
        ResizeAnimation anim = new ResizeAnimation(view, (int) pxFrom, dpAsPixels, true);
        anim.setDuration(550);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        view.startAnimation(anim);
    }

    /**
     * Caches one row's child views so a recycled row is bound without repeated findViewById calls.
     * Each row holds exactly one instance in its tag.
     */
    private static class WlanHolder
    {

        /**
         * Shown only for member rows after the first in an open group. Hidden in all other
         * layouts.
         */
        TextView tv_placeholder;
        TextView tv_number;
        /**
         * Count badge text, filled only when the SSID is shared, otherwise blank with a
         * transparent background.
         */
        TextView tv_number_ssids;
        LinearLayout ll_number_ssids;
        ImageView iv_number_ssids;

        /**
         * The row's main layout: its background colour marks grouped rows, and it is the view
         * resized by startScaleAnim and passed to mySSIDzusammenklappen.
         */
        RelativeLayout rl_main;

        ImageView iv_wlanicon;
        /**
         * Bar image chosen by setWifiBalken. iv_wlanicon receives the matching five-level symbol.
         */
        ImageView iv_wlanbalken;

        TextView tv_ssid;
        TextView tv_encryption;
        TextView tv_channel;
        TextView tv_dbm;

        /**
         * The action button runs the known-network, pager or connect path. The other button
         * toggles the SSID group.
         */
        Button bu_action;
        Button bu_show_all_networks;

    }
}
