/*
 * Runs the system ping command against an address the user types, then shows the output,
 * reply-time statistics, host lookup results and a bar chart of reply times. A press on the start
 * button launches three AsyncTasks in a fixed chain. WriteLinuxArpFileAsync runs a short probe
 * ping, and its last line sets the chart scale through initBitmap. GetMyHostName then resolves the
 * address and reads a MAC from the kernel ARP table. Finally StartPingAsync streams each ping line
 * to onProgressUpdate, which builds total_text, the min, average and max, optional beeps and the
 * bars drawn by startPaint. The ping_runs flag makes the same button cancel a running chain, and
 * two SharedPreferences files keep the ping settings, display switches, language, last address and
 * a five-entry address history.
 */
package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Activity for the whole ping screen. The UI and the inner tasks' background and UI-thread methods
 * all read and write its fields, so those fields carry data from one task of the chain to the
 * next.
 */
public class PingActivity extends Activity {

    /**
     * Delay in milliseconds, passed to Handler.postDelayed, between a press on the settings
     * dialog's close button and the dialog's cancel.
     */
    private static int RIPPLE_DURATION = 250;
    Context context;
    /**
     * SharedPreferences file for ping timeout, size and count, the sound, autoscroll and bar
     * switches, and the MYLANGUAGE choice read in initAll.
     */
    public String PREF_FILE_NAME = "preffile";
    /**
     * Rebuilt from the current resource configuration each time initAll applies a language; only
     * its locale is changed before it is pushed back.
     */
    public Configuration config;
    /**
     * Static, so every instance of this activity in the process shares this address history.
     * loadArray overwrites it from preferences, saveArray shifts new addresses in at index 0, and
     * the autocomplete adapter is built on this array. The shift code addresses indexes 0 to 4
     * directly and relies on exactly five entries.
     */
    private static final String[] PING_ADDRESSES = new String[] {
            "www.pingtool.example",
            "www.google.com",
            "www.yandex.ru",
            "192.168.0.1",
            "192.168.1.1"
    };

    /**
     * Preferences file for the history: Last_inetaddress holds the last address, and Status_size
     * with Status_0 onward holds the list.
     */
    private static String PREF_ARRAY_NAME = "prefarrayfile";

    private FrameLayout fl_error = null;
    private FrameLayout fl_server = null;
    private ImageView iv_blocks = null;
    private ScrollView sv_output = null;
    private RippleView bu_start_ping = null;
    private Button bu_sound = null;
    private TextView tv_ping_output = null;

    private TextView tv_ping_min = null;
    private TextView tv_ping_average = null;
    private TextView tv_ping_max = null;
    private TextView tv_error = null;
    private TextView tv_server = null;
    private TextView tv_macmanufacturer = null;
    private TextView tv_mac = null;
    private TextView tv_hostname = null;
    private TextView tv_hostaddress = null;
    private TextView tv_canonicalhost = null;

    private AutoCompleteTextView et_address = null;
    private EditText et_pingbytes = null;
    private EditText et_pingnumber = null;
    private EditText et_pingtimeout = null;
    private ProgressBar pb_ping = null;

    private ImageView iv_draw = null;

    private Bitmap bitmap = null;
    private Canvas mycanvas = null;
    private Paint mypaint = null;

    private boolean is_tablet = false;
    private double scale = 0;
    private boolean hasFocus = false;
    /**
     * True while a chain runs, from WriteLinuxArpFileAsync.onPreExecute until StartPingAsync
     * finishes or a task is cancelled. The start button uses it to choose between starting and
     * cancelling.
     */
    private boolean ping_runs = false;
    /**
     * Timeout in seconds, total packet size in bytes and echo count. initAll loads them from
     * preferences, and StartPingAsync.onPreExecute parses them back from the text fields and
     * stores them again.
     */
    private int pingtimeout = 60;
    private int pingbytes = 64;
    private int pingnumber = 4;

    /**
     * Last line published by StartPingAsync, with CR LF appended. Its onPostExecute splits this
     * line at "=" to read the final min, average and max.
     */
    private String myPing = "  ";
    /**
     * Status of the last StartPingAsync run. It is 0 once an output line after the first is
     * published, -1 when starting the process throws, -2 on a read error, -3 on a close error and
     * -4 when the process gives no first line. onPostExecute treats only 0 as success. The value
     * carries over from the previous run until one of these assignments happens.
     */
    private int checker = -1;
    /**
     * Last line read by WriteLinuxArpFileAsync on its background thread. Its onPostExecute parses
     * this line once the background work has ended.
     */
    private String firstping = "";

    /**
     * Handles of the three chain tasks, kept so that the button and lifecycle methods can cancel
     * them. A handle stays set after its task ends, and cancelling a finished AsyncTask has no
     * effect.
     */
    private GetMyHostName my_getMyHostName = null;
    private StartPingAsync my_startPingAsync = null;
    private WriteLinuxArpFileAsync my_writeLinuxArpFileAsync = null;

    /**
     * Lookup results written by GetMyHostName in the background and shown in its onPostExecute.
     * initAll sets them to the str_unknown text, and a lookup that throws leaves whatever they
     * held before.
     */
    private String hostname = null;
    private String hostip4 = null;
    private String hostip6 = null;
    private String mac = null;
    private String canonicalHostname = null;


    private boolean sound_on = false;
    private boolean autoscroll_on = true;
    private boolean pingbars_show = true;
    boolean landscape = false;

    /**
     * Number of bar slots, recomputed in initAll from the screen width. The three arrays get two
     * spare slots so that the scroll loop in startPaint, which reads index i + 1 up to MAX_BARS -
     * 2, stays inside them.
     */
    private int MAX_BARS = 32;
    private double[] ping_array = new double[MAX_BARS + 2];
    private int[] ping_colorfill = new int[MAX_BARS + 2];
    private int[] ping_colorborder = new int[MAX_BARS + 2];

    /**
     * Output of the current run as shown in the output view. GetMyHostName clears it before the
     * run, and the share menu item sends it.
     */
    private StringBuilder total_text = new StringBuilder();

    /**
     * Running min, max and sum of reply times. The first timed reply of a run resets them.
     * ping_counter counts each output line that contains ": " and serves as the divisor for the
     * average.
     */
    private double ping_max = 0;
    private double ping_min = 0;
    private double ping_sum = 0;
    private int ping_counter = 0;
    /**
     * Address cut out of a parenthesised probe line. It replaces the lookup's address when that
     * address contains a colon, and each probe resets it to null when it starts.
     */
    private String first_hostip4 = null;

    /**
     * Chart geometry set by initBitmap: scale factor, bitmap width and height in pixels, the y of
     * the zero line, and the reply time mapped to the full chart height.
     */
    private double bitmap_scale_faktor = 1;
    private int bitmap_breite = 150;
    private int bitmap_hoehe = 202;
    private float bottom = 200;
    private float max_ping = 500;

    /**
     * Horizontal step in pixels from one bar's left edge to the next. initAll also divides the
     * display width by it to get MAX_BARS.
     */
    private float abstand = 29;


    /**
     * Keeps the activity as context and does all setup in initAll.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        initAll();
    }

    /**
     * Builds the screen from stored settings: orientation, language, layout, views, chart slots
     * and listeners. The language is applied before setContentView, so the layout is inflated
     * after the chosen locale is set.
     */
    private void initAll() {

        // Cancels tasks left over from an earlier call. On the first call both handles are still
        // null.
        if (my_getMyHostName != null) my_getMyHostName.cancel(true);
        if (my_startPingAsync != null) my_startPingAsync.cancel(true);

        // Phones are held in portrait, while tablets keep free rotation. The landscape flag comes
        // from the current display size; for example, 1920 by 1080 gives landscape.
        is_tablet = isTabletDim();
        if (!is_tablet) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        landscape = isLandscape(display, display.getWidth(), display.getHeight());

        // Each stored value falls back to the field's initial value when its key is absent.
        SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        pingtimeout = prefs.getInt("PINGTIMEOUT", pingtimeout);
        pingbytes = prefs.getInt("PINGBYTES", pingbytes);
        pingnumber = prefs.getInt("PINGNUMBER", pingnumber);
        sound_on = prefs.getBoolean("SOUNDONOFF", sound_on);
        autoscroll_on = prefs.getBoolean("AUTOSCROLLONOFF", autoscroll_on);
        pingbars_show = prefs.getBoolean("PINGBARSONOFF", pingbars_show);

        // Display name of the device default locale, used only by the Russian test in the second
        // language chain.
        String locale = Locale.getDefault().getDisplayName();
        // Each branch copies the current configuration, swaps its locale and pushes it with
        // updateConfiguration. In this first chain, both "default" and any unlisted value end in
        // the device default locale.
        String my_language = prefs.getString("MYLANGUAGE", "default");
        if (my_language.equals("default")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.getDefault();
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("deutsch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.GERMAN;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("englisch_uk")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("englisch_us")) {
            config = new Configuration(getResources().getConfiguration());


            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("spanisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("es", "ES");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("portugiesisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("pt", "PT");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("russisch")) {
            config = new Configuration(getResources().getConfiguration());
            Locale myLocale = new Locale("ru", "RU");
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("chinesisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.SIMPLIFIED_CHINESE;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("japanisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.JAPAN;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else if (my_language.equals("koreanisch")) {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.KOREA;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            config = new Configuration(getResources().getConfiguration());
            config.locale = Locale.getDefault();
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // Second pass for any choice other than "default". It repeats most branches and adds
        // "francais", which the first chain sends to the default locale. The Russian branch also
        // fires when my_language matched no earlier branch here, such as "spanisch", and the
        // default locale's display name contains the given text.
        if (!my_language.equals("default")) {
            if (my_language.equals("deutsch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.GERMAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("englisch_uk")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("englisch_us")) {
                config = new Configuration(getResources().getConfiguration());


                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("francais")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.FRANCE;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("russisch") | locale.contains("усский")) {
                config = new Configuration(getResources().getConfiguration());
                Locale myLocale = new Locale("ru", "RU");
                config.locale = myLocale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("chinesisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.SIMPLIFIED_CHINESE;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("japanisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.JAPAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("koreanisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.KOREA;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else if (my_language.equals("englisch_us")) {
                config = new Configuration(getResources().getConfiguration());


                config.locale = Locale.ENGLISH;
            }
        }


        // A single space is the stored "nothing saved" marker and is replaced by the first history
        // entry.
        SharedPreferences preferences = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
        String myLastInetAddress = preferences.getString("Last_inetaddress", " ");
        if (myLastInetAddress.equals(" ")) myLastInetAddress = PING_ADDRESSES[0];

        final int sdkVersion = Build.VERSION.SDK_INT;

        // The layout variant follows the width and height test above.
        if (landscape) {
            setContentView(R.layout.main_ping_landscape);
        } else {
            setContentView(R.layout.main_ping);
        }

        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar_ping));
        toolbar.setTitleTextColor(ContextCompat.getColor(PingActivity.this, R.color.light_blue));
        toolbar.setNavigationIcon(R.drawable.back_arrow2);
        toolbar.setTitle(getString(R.string.str_ping));
        // Back arrow: cancels the lookup and ping tasks, then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_getMyHostName != null) my_getMyHostName.cancel(true);
                if (my_startPingAsync != null) my_startPingAsync.cancel(true);
                PingActivity.this.finish();
            }
        });

        // Gives the lookup fields the str_unknown text at startup, so onPostExecute has something
        // to show when the lookup throws before assigning them.
        hostname = getString(R.string.str_unknown);
        hostip4 = getString(R.string.str_unknown);
        hostip6 = getString(R.string.str_unknown);
        mac = getString(R.string.str_unknown);
        canonicalHostname = getString(R.string.str_unknown);
        ping_runs = false;


        iv_blocks = (ImageView) findViewById(R.id.imageview_blocks);

        fl_error = (FrameLayout) findViewById(R.id.framelayout_error);
        // The error panel stays hidden until StartPingAsync reports a failed run, and the spinner
        // shows only while a chain runs.
        fl_error.setVisibility(View.GONE);
        fl_server = (FrameLayout) findViewById(R.id.framelayout_server);

        tv_server = (TextView) findViewById(R.id.textview_server);
        sv_output = (ScrollView) findViewById(R.id.scrollview_output);
        pb_ping = (ProgressBar) findViewById(R.id.progress_ping);
        pb_ping.setVisibility(View.INVISIBLE);
        bu_start_ping = (RippleView) findViewById(R.id.button_start_ping);
        bu_sound = (Button) findViewById(R.id.button_sound);
        tv_ping_output = (TextView) findViewById(R.id.textview_output);
        tv_error = (TextView) findViewById(R.id.textview_error);


        tv_hostname = (TextView) findViewById(R.id.textview_hostname);
        tv_hostaddress = (TextView) findViewById(R.id.textview_hostaddress);
        tv_canonicalhost = (TextView) findViewById(R.id.textview_canonicalhostname);
        tv_macmanufacturer = (TextView) findViewById(R.id.textview_macmanufacturer);
        tv_mac = (TextView) findViewById(R.id.textview_mac);
        tv_ping_min = (TextView) findViewById(R.id.textview_ping_min);
        tv_ping_average = (TextView) findViewById(R.id.textview_ping_average);
        tv_ping_max = (TextView) findViewById(R.id.textview_ping_max);

        et_address = (AutoCompleteTextView) findViewById(R.id.edittext_ping_address);
        et_pingtimeout = (EditText) findViewById(R.id.edittext_timeout);
        et_pingbytes = (EditText) findViewById(R.id.edittext_bytes);
        et_pingnumber = (EditText) findViewById(R.id.edittext_number);
        // The fields start with the saved values, and StartPingAsync.onPreExecute parses them back
        // at each run.
        et_pingtimeout.setText("" + pingtimeout);
        et_pingbytes.setText("" + pingbytes);
        et_pingnumber.setText("" + pingnumber);

        ImageView iv_sv_size = (ImageView) findViewById(R.id.imageview_sv_size);
        // Screen density. initBitmap later replaces it with a clamped value that the chart drawing
        // uses.
        scale = getBaseContext().getResources().getDisplayMetrics().density;
        int display_width = display.getWidth();  // deprecated

        // Sizes the bar slots to the chart width, which in landscape is half the display plus 20
        // px. MAX_BARS is (width + 20) / abstand rounded down, minus 4. For example, a portrait
        // width of 1080 gives 1100 / 29 = 37.9, so 37 - 4 = 33 slots and arrays of 35. The 1 px
        // high image view gets the width minus 20 in portrait, or half the landscape chart width
        // minus 20.
        if (landscape) {
            display_width = display_width / 2 + 20;
            int barsOnScreen = (int) (display_width / abstand);
            MAX_BARS = (int) ((display_width + 20) / abstand) - 4;
            ping_array = new double[MAX_BARS + 2];
            ping_colorfill = new int[MAX_BARS + 2];
            ping_colorborder = new int[MAX_BARS + 2];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display_width / 2 - 20, 1); //value is in pixels
            iv_sv_size.setLayoutParams(layoutParams);
        } else {
            int barsOnScreen = (int) ((display_width - 20) / abstand);
            MAX_BARS = (int) ((display_width + 20) / abstand) - 4;
            ping_array = new double[MAX_BARS + 2];
            ping_colorfill = new int[MAX_BARS + 2];
            ping_colorborder = new int[MAX_BARS + 2];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display_width - 20, 1); //value is in pixels
            iv_sv_size.setLayoutParams(layoutParams);
        }

        iv_draw = (ImageView) findViewById(R.id.imageview_bitmap);
        // The stored history is loaded before the adapter below is built on the same array.
        loadArray();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, PING_ADDRESSES);
        // Suggestions appear after one typed character. The field and the server label start with
        // the last saved address.
        et_address.setThreshold(1);
        et_address.setAdapter(adapter);
        et_address.setText(myLastInetAddress);
        tv_server.setText("" + myLastInetAddress);
        if (sound_on) { bu_sound.setBackgroundResource(R.drawable.sound_is_on); }
        else bu_sound.setBackgroundResource(R.drawable.sound_is_off);

        DhcpInfo dhcpInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();

        // Focus goes to the start button, so the address field does not hold it when the screen
        // opens.
        bu_start_ping.setFocusable(true);
        bu_start_ping.requestFocus();


        // The same button starts and cancels. Each press saves the address first. Starting runs
        // WriteLinuxArpFileAsync, whose completion starts the lookup and then the ping; cancelling
        // stops all three tasks.
        bu_start_ping.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                saveArray();
                hideSoftKeyboard(et_address);
                et_address.clearFocus();
                et_pingtimeout.clearFocus();
                et_pingbytes.clearFocus();
                et_pingnumber.clearFocus();
                if (ping_runs) {
                    if (my_writeLinuxArpFileAsync != null) my_writeLinuxArpFileAsync.cancel(true);
                    if (my_getMyHostName != null) my_getMyHostName.cancel(true);
                    if (my_startPingAsync != null) my_startPingAsync.cancel(true);
                    bu_start_ping.setText(getString(R.string.str_ping));
                } else {
                    // Clears every result view before the chain starts. The button label becomes
                    // the cancel text until StartPingAsync ends.
                    pb_ping.setVisibility(View.VISIBLE);
                    bu_start_ping.setText(getString(R.string.str_cancel));
                    tv_error.setText(" ");
                    tv_hostname.setText(" ");
                    tv_hostaddress.setText(" ");
                    tv_canonicalhost.setText(" ");
                    tv_macmanufacturer.setText(" ");
                    tv_mac.setText(" ");
                    tv_ping_min.setText(" ");
                    tv_ping_average.setText(" ");
                    tv_ping_max.setText(" ");

                    // The typed text is pinged as it stands. saveArray substitutes a value only in
                    // the history, so an empty field reaches ping as an empty argument.
                    String ip_address = et_address.getText().toString();
                    bu_start_ping.setFocusable(true);
                    bu_start_ping.requestFocus();
                    tv_ping_output.setText(" ");
                    tv_ping_output.setTextColor(Color.WHITE);
                    my_writeLinuxArpFileAsync = (WriteLinuxArpFileAsync) new WriteLinuxArpFileAsync().execute(new String[]{ip_address});
                }
            }
        });

        // Toggles sound and stores it at once with the synchronous commit; the settings dialog
        // writes the same key.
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
                SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor mEdit1 = preferences.edit();
                mEdit1.putBoolean("SOUNDONOFF", sound_on);
                mEdit1.commit();
            }
        });

        // Each touch on the address field alternates between showing and hiding the keyboard,
        // tracked in hasFocus. Returning false leaves the touch for the field to handle as usual.
        et_address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == et_address) {
                    if (!hasFocus) {
                        showSoftKeyboard(et_address);
                        hasFocus = true;
                    } else {
                        hideSoftKeyboard(et_address);
                        hasFocus = false;
                        bu_start_ping.setFocusable(true);
                        bu_start_ping.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Stores the typed address and cancels all three tasks; finish is called after
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveArray();
        if (my_writeLinuxArpFileAsync != null) my_writeLinuxArpFileAsync.cancel(true);
        if (my_getMyHostName != null) my_getMyHostName.cancel(true);
        if (my_startPingAsync != null) my_startPingAsync.cancel(true);
        finish();
    }

    /**
     * Leaving the foreground during a chain cancels the lookup and ping tasks, though not the
     * probe task. It also clears ping_runs, so the next press starts a new chain.
     */
    @Override
    public void onPause() {
        if (ping_runs) {
            if (my_getMyHostName != null) my_getMyHostName.cancel(true);
            if (my_startPingAsync != null) my_startPingAsync.cancel(true);
            ping_runs = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same cancellation as onPause, for when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        if (ping_runs) {
            if (my_getMyHostName != null) my_getMyHostName.cancel(true);
            if (my_startPingAsync != null) my_startPingAsync.cancel(true);
            ping_runs = false;
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Cancels the lookup and ping tasks if a chain runs, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (ping_runs) {
            if (my_getMyHostName != null) my_getMyHostName.cancel(true);
            if (my_startPingAsync != null) my_startPingAsync.cancel(true);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Resolves the target, its names and its MAC in the background. onPostExecute then shows them
     * and starts StartPingAsync with the same address text.
     */
    private class GetMyHostName extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String[] params) {
            // The MAC starts as the literal text "unknown" and keeps it when the lookup throws.
            mac = "unknown";
            try {
                // getByName is a static method of InetAddress, so both calls do the same lookup
                // and may return either family. The text checks below sort out the result.
                InetAddress inet4Addr = Inet4Address.getByName(params[0]);
                InetAddress inet6Addr = Inet6Address.getByName(params[0]);

                hostname = inet4Addr.getHostName();
                hostip4 = inet4Addr.getHostAddress();
                hostip6 = inet6Addr.getHostAddress();
                // An IPv6 text with a dot means the result was IPv4, so IPv6 shows as unknown. An
                // IPv4 text with a colon means the result was IPv6, and the probe's parsed address
                // takes its place when one was found.
                if (hostip6.contains(".")) hostip6 = getString(R.string.str_unknown);
                if (hostip4.contains(":")) if (first_hostip4 != null) hostip4 = first_hostip4;
                // getCanonicalHostName may do a reverse lookup. The ARP table is then searched
                // with the IPv4 text.
                canonicalHostname = inet4Addr.getCanonicalHostName();

                // Get MAC address
                mac = getMacFromArpCache(hostip4);

            } catch (UnknownHostException e) {
            }
            // Returns the input unchanged; onPostExecute shows it as the server and passes it on
            // to the ping run.
            return params[0];
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Empties the shared output buffer, so the share action holds only this run.
            total_text.delete(0, total_text.length());
            tv_ping_output.setText(" ");
            tv_hostname.setText("" + hostname);
            tv_hostaddress.setText("" + hostip4 + " (IPV4)\n" + hostip6 + " (IPV6)");
            tv_canonicalhost.setText("" + canonicalHostname);
            // Without a MAC, both MAC views show a dash. Otherwise the manufacturer is looked up
            // from the MAC's first three octets.
            if (mac.equals(getString(R.string.str_unknown))) {
                tv_canonicalhost.setText("" + canonicalHostname);
                tv_mac.setText("-");
                tv_macmanufacturer.setText("-");
            } else {
                String myManufacturer = getString(R.string.str_unknown);
                long ms = System.currentTimeMillis();
                if (!mac.equals(getString(R.string.str_unknown))) myManufacturer = getManufacturerFromMac(mac);
                long ms2 = System.currentTimeMillis();
                long ms3 = ms2 - ms;
                tv_mac.setText("" + mac);
                tv_macmanufacturer.setText("" + myManufacturer);
            }
            tv_server.setText("" + result);
            // Starts the ping run only if this task was not cancelled, and keeps the handle for
            // cancelling.
            if (!isCancelled()) {
                my_startPingAsync = (StartPingAsync) new StartPingAsync().execute(new String[]{result});
            }
        }

        /**
         * A cancelled lookup ends the chain: the flag, spinner and animation reset, and no ping is
         * started.
         */
        @Override
        protected void onCancelled() {
            ping_runs = false;
            pb_ping.setVisibility(View.INVISIBLE);
            iv_blocks.setImageResource(R.drawable.pic_01);
        }
    }

    /**
     * Reads the int as four bytes, lowest byte first; for example, 0x0100A8C0 gives 192.168.0.1.
     * The mask after each shift drops sign bits, and the shift binds tighter than the mask.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Home calls onDestroy directly, which saves, cancels and finishes. Share sends total_text as
     * text, with its character count in the chooser title. Settings opens the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onDestroy();
                break;
            case R.id.share_result: {
                String output = total_text.toString();
                int size = output.length();
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.putExtra(Intent.EXTRA_SUBJECT, "ping_result.txt");
                myIntent.putExtra(Intent.EXTRA_TEXT, total_text.toString());
                myIntent.setType("text/text");
                startActivity(Intent.createChooser(myIntent, getString(R.string.str_share_output) + " - size: " + size + " Bytes"));
                break;
            }
            case R.id.settings:
                startSettings();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share and settings items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_ping, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Probe run that pings the target with -c 2. It keeps the output lines read within 1.5 s of
     * the first line after the header. Those lines give first_hostip4, and the last one supplies
     * the reply time that sets the chart scale. onPostExecute then starts GetMyHostName.
     */
    private class WriteLinuxArpFileAsync extends AsyncTask<String, String, String> {

        int count = 0;
        String myInet = " ";

        @Override
        public String doInBackground(String... params) {
            Runtime runtime = Runtime.getRuntime();
            Process process = null;
            myInet = params[0];
            try {
                process = runtime.exec(new String[]{"ping", "-c 2", params[0]});
            } catch (IOException e) {
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            long startTime = 0;
            try {
                // The first line is read and dropped. The timer starts on the next line, and any
                // line arriving after 1500 ms ends the loop, so a slow second reply can be left
                // out.
                String inputLine = in.readLine();
                if (inputLine != null) {
                    while ((inputLine = in.readLine()) != null) {
                        if (count == 0) startTime = System.currentTimeMillis();
                        if ((System.currentTimeMillis() - startTime) > 1500) break;
                        // Each line overwrites firstping, so after the loop it holds the last line
                        // kept. Each line is also published for parsing on the UI thread.
                        firstping = inputLine;
                        publishProgress(new String[]{firstping});
                        count++;

                        if (isCancelled()) break;
                    }
                }
            } catch (IOException e) {
            }

            try {
                in.close();
            } catch (IOException e) {
            }

            return "";
        }

        /**
         * Marks the chain as running and forgets any address from an earlier probe.
         */
        @Override
        protected void onPreExecute() {
            ping_runs = true;
            first_hostip4 = null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            if (text[0].contains("(")) {
                first_hostip4 = text[0].replaceAll(".*\\(|\\).*", "");
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The last output line is split at "=". When it holds no "=", initBitmap gets 25 and
            // one extra bar slot; a blank count field counts as 1 there too.
            String[] split_ping2 = firstping.split("\\=");
            if ((split_ping2 == null) || (split_ping2.length <= 1)) {
                pingnumber = editTextIsNotEmpty(et_pingnumber) ? Integer.valueOf(et_pingnumber.getText().toString()) : 1;
                initBitmap(25, pingnumber + 1);
            } else {
                // The text after "=" is split at "/", and its second field is the reply time used
                // for scaling. For example, " 1.2/3.4/5.6/0.7 ms" gives 3.4, so initBitmap gets 3
                // and picks the 100 ms range.
                String[] ping01 = split_ping2[1].split("\\/");

                // An empty count becomes 1 without changing the field; a count below 1 is raised
                // to 1 and written back.
                String temp = et_pingnumber.getText().toString();
                if (temp.length() < 1) {
                    temp = "1";
                    pingnumber = Integer.valueOf(temp);
                }
                else {
                    pingnumber = Integer.valueOf(temp);
                    if (pingnumber < 1) {
                        pingnumber = 1;
                        et_pingnumber.setText("" + 1);
                    }
                }

                double pingwert = 25;
                if ((ping01 != null) && (ping01.length > 1) && (ping01[1] != null)) pingwert = Double.parseDouble(ping01[1]);
                initBitmap((int) pingwert, pingnumber);
            }
            // The lookup starts with the address the probe was given, whatever the probe printed.
            my_getMyHostName = (GetMyHostName) new GetMyHostName().execute(new String[]{myInet});
        }

        /**
         * A cancelled probe starts no lookup and clears the flag and spinner.
         */
        @Override
        protected void onCancelled() {
            ping_runs = false;
            pb_ping.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Main ping run: it streams ping output lines to the UI, where they build the text, statistics
     * and bars, and at the end it shows the final summary or an error.
     */
    private class StartPingAsync extends AsyncTask<String, String, String> {

        /**
         * is_timeout is set when the timeout text arrives and suppresses the summary. myCounter
         * steps the animation images.
         */
        private boolean is_timeout = false;
        private int myCounter = 0;

        @Override
        protected String doInBackground(String[] params) {

            int count = 0;
            double startTime = 0;
            Runtime runtime = Runtime.getRuntime();

            Process process = null;
            try {
                // ping's -s option sets the ICMP payload, so the 8 byte ICMP header is taken off
                // the total the user entered. For example, 64 becomes 56, and 8 or less becomes 1.
                int pingbytes_temp = pingbytes;
                if (pingbytes <= 8) pingbytes_temp = 9;
                pingbytes_temp = pingbytes_temp - 8;

                // Count and payload go to ping as single "-c n" and "-s n" arguments.
                process = runtime.exec(new String[]{ "ping", "-c " + pingnumber, "-s " + pingbytes_temp, params[0]});
                } catch(IOException e){
                    checker = -1;
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

                // The first line is dropped, and the timer starts on the next line. The limit is
                // pingtimeout seconds, so 60 gives 60000 ms. The check runs only when a line
                // arrives, and on expiry the timeout text is published in place of the line.
                try {
                    String inputLine = in.readLine();
                    if (inputLine != null) {
                        while ((inputLine = in.readLine()) != null) {
                            if (count == 0) startTime = System.currentTimeMillis();
                            if ((System.currentTimeMillis() - startTime) > (pingtimeout * 1000)) {
                                publishProgress(new String[]{getString(R.string.str_timeout)});
                                break;
                            }
                            count++;

                            if (isCancelled()) break;

                            // Each kept line is stored with CR LF and published, and checker
                            // becomes 0 after the first one.
                            myPing = inputLine + "\r\n";
                            publishProgress(new String[]{myPing});
                            checker = 0;
                        }
                    } else checker = -4;
                } catch (IOException j) {
                    checker = -2;
                }

                try {
                    in.close();
                } catch (IOException e) {
                    checker = -3;
                }

                return "";
            }

            /**
             * Runs on the UI thread before the process starts. It resets the counters and swaps
             * the error panel for the server panel. It then reads the three fields, using 60, 4
             * and 64 for blanks, and stores them with commit.
             */
            @Override
            protected void onPreExecute () {
                ping_runs = true;
                ping_counter = 0;
                myCounter = 0;
                fl_error.setVisibility(View.GONE);
                fl_server.setVisibility(View.VISIBLE);
                iv_blocks.setImageResource(R.drawable.pic_01);
                if (editTextIsNotEmpty(et_pingtimeout)) {
                    pingtimeout = Integer.valueOf(et_pingtimeout.getText().toString());
                } else {
                    pingtimeout = 60;
                    et_pingtimeout.setText("" + pingtimeout);
                }
                if (editTextIsNotEmpty(et_pingnumber)) {
                    pingnumber = Integer.valueOf(et_pingnumber.getText().toString());
                } else {
                    pingnumber = 4;
                    et_pingnumber.setText("" + pingnumber);
                }
                if (editTextIsNotEmpty(et_pingbytes)) {
                    pingbytes = Integer.valueOf(et_pingbytes.getText().toString());
                } else {
                    pingbytes = 64;
                    et_pingbytes.setText("" + pingbytes);
                }
                SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor mEdit1 = preferences.edit();
                mEdit1.putInt("PINGTIMEOUT", pingtimeout);
                mEdit1.putInt("PINGBYTES", pingbytes);
                mEdit1.putInt("PINGNUMBER", pingnumber);
                mEdit1.commit();
            }

            @Override
            protected void onProgressUpdate (String[] text){

                String[] temp;
                double ping_temp;

                // Shows pic_02 to pic_06 on five successive lines and pic_01 on the sixth, then
                // restarts, so the image cycles every six lines.
                myCounter++;
                if (myCounter == 1)
                    iv_blocks.setImageResource(R.drawable.pic_02);
                else if (myCounter == 2)
                    iv_blocks.setImageResource(R.drawable.pic_03);
                else if (myCounter == 3)
                    iv_blocks.setImageResource(R.drawable.pic_04);
                else if (myCounter == 4)
                    iv_blocks.setImageResource(R.drawable.pic_05);
                else if (myCounter == 5)
                    iv_blocks.setImageResource(R.drawable.pic_06);
                else {
                    iv_blocks.setImageResource(R.drawable.pic_01);
                    myCounter = 0;
                }

                // The timeout text is shown after the output but not added to total_text, and it
                // makes onPostExecute skip the summary.
                if (text[0].contains(getString(R.string.str_timeout))) {
                    tv_ping_output.setText(total_text + "\n" + text[0] + "\n");
                    is_timeout = true;
                } else {

                    // With sound on, each line containing a colon beeps: low for a Host
                    // Unreachable line, high for any other. Each beep uses a new MediaPlayer that
                    // releases itself when it finishes.
                    if (sound_on) {
                        if (text[0].contains(":")) {
                            if (text[0].contains("Host Unreachable")) {
                                try {
                                    MediaPlayer mp_beep_Low = MediaPlayer.create(getBaseContext(), R.raw.beeplow);
                                    mp_beep_Low.start();
                                    mp_beep_Low.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp_beep_Low) {
                                            mp_beep_Low.reset();
                                            mp_beep_Low.release();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    MediaPlayer mp_beepHigh = MediaPlayer.create(getBaseContext(), R.raw.beephigh);
                                    mp_beepHigh.start();
                                    mp_beepHigh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp_beepHigh) {
                                            mp_beepHigh.reset();
                                            mp_beepHigh.release();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    temp = text[0].split(": ");

                    if (text[0].contains(": ")) {
                        // ping_counter grows for every such line, with or without a time, and
                        // serves both as the divisor of the average and as the bar index.
                        ping_counter++;
                        total_text.append(temp[1]);
                        tv_ping_output.setText(total_text);
                        if (temp[1].contains("time=")) {
                            ping_temp = Double.parseDouble(temp[1].split("time=")[1].split("\\ ")[0]);
                            // The first counted line seeds min and max with its time and clears
                            // the sum.
                            if (ping_counter == 1) {
                                ping_max = ping_temp;
                                ping_min = ping_temp;
                                ping_sum = 0;
                                tv_ping_min.setText(ping_min + " ms");
                                tv_ping_max.setText(ping_max + " ms");
                                tv_ping_average.setText(ping_min + " ms");
                            }
                            // A time not above the current min becomes the new min. Any other time
                            // replaces max only if it is larger.
                            if (ping_temp <= ping_min) {
                                ping_min = ping_temp;
                                tv_ping_min.setText(ping_min + " ms");
                            } else if ((ping_temp > ping_min) && (ping_temp > ping_max)) {
                                ping_max = ping_temp;
                                tv_ping_max.setText(ping_max + " ms");
                            }
                            // ping_sum holds the running sum, and the mean shown is sum /
                            // ping_counter, rounded to one decimal with a period separator. For
                            // example, 10, 12 and 14 ms show 12 ms.
                            ping_sum = ping_sum + ping_temp;
                            double ping_ergebnis = ping_sum / ping_counter;

                            final NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                            formatter.setMaximumFractionDigits(1);
                            tv_ping_average.setText(formatter.format(ping_ergebnis) + " ms");
                            // Draws the bar at slot ping_counter - 1, with the time cut to whole
                            // milliseconds.
                            startPaint(ping_counter - 1, (int) ping_temp);
                        }
                    } else if (text[0].contains(" = ")) {
                        String[] temp2 = text[0].split(" = ");
                        total_text.append("\n" + temp2[0] + " =\n" + temp2[1]);
                        tv_ping_output.setText(total_text);
                    } else {
                        total_text.append(text[0]);
                        tv_ping_output.setText(total_text);
                    }
                    // The scroll is posted so that it runs after the view has laid out the new
                    // text.
                    if (autoscroll_on) {
                        sv_output.post(new Runnable() {
                            @Override
                            public void run() {
                                sv_output.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            }

            /**
             * Unless the run timed out, a nonzero checker or a last line without "=" shows the
             * address error. Otherwise the last line's fields replace the live statistics; for
             * example, "... = 1.2/3.4/5.6/0.7 ms" sets min 1.2, average 3.4 and max 5.6. In every
             * case the flag, spinner, animation and button label then reset.
             */
            @Override
            protected void onPostExecute (String result){
                String[] split_ping = myPing.split("\\=");

                if (!is_timeout) {
                    if (checker != 0) {
                        fl_server.setVisibility(View.GONE);
                        fl_error.setVisibility(View.VISIBLE);
                        tv_error.setText(getString(R.string.str_error_address));
                        tv_ping_min.setText(" - ms");
                        tv_ping_average.setText(" - ms");
                        tv_ping_max.setText(" - ms");
                        // These locals look up again the same views that the fields of the same
                        // names hold.
                        TextView tv_hostname = (TextView) findViewById(R.id.textview_hostname);
                        tv_hostname.setText("-");
                        TextView tv_hostaddress = (TextView) findViewById(R.id.textview_hostaddress);
                        tv_hostaddress.setText("-");
                        TextView tv_canonicalhostname = (TextView) findViewById(R.id.textview_canonicalhostname);
                        tv_canonicalhostname.setText("-");

                    } else {
                        if ((split_ping != null) && (split_ping.length > 1)) {
                            String[] ping01 = split_ping[1].split("\\/");
                            tv_ping_min.setText(ping01[0] + " ms");
                            tv_ping_average.setText(" " + ping01[1] + " ms");
                            tv_ping_max.setText(" " + ping01[2] + " ms");
                        } else {
                            fl_server.setVisibility(View.GONE);
                            fl_error.setVisibility(View.VISIBLE);
                            tv_error.setText(getString(R.string.str_error_address));
                            tv_ping_min.setText(" - ms");
                            tv_ping_average.setText(" - ms");
                            tv_ping_max.setText(" - ms");
                        }
                    }
                }

                ping_runs = false;
                pb_ping.setVisibility(View.INVISIBLE);
                iv_blocks.setImageResource(R.drawable.pic_01);
                if (autoscroll_on) {
                    sv_output.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_output.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                bu_start_ping.setText(getString(R.string.str_ping));
            }

            /**
             * Cancellation resets the flag, spinner and animation and scrolls the output to its
             * end.
             */
            @Override
            protected void onCancelled () {
                ping_runs = false;
                pb_ping.setVisibility(View.INVISIBLE);
                iv_blocks.setImageResource(R.drawable.pic_01);
                if (autoscroll_on) {
                    sv_output.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_output.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        }

        /**
         * toggleSoftInput flips the keyboard's state; the touch listener alternates this call with
         * hideSoftKeyboard by way of hasFocus.
         */
        protected void showSoftKeyboard (EditText input){
            InputMethodManager tm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            tm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        /**
         * Hides the keyboard attached to the given field's window.
         */
        protected void hideSoftKeyboard (EditText input){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }

        /**
         * Stores the typed address as the last one and puts a new address at the head of the
         * history. A blank field stores the first history entry instead, which the loop then
         * finds, so nothing else changes. An address already listed keeps the list order. A new
         * one pushes every entry down one place, drops the fifth and rewrites Status_size and all
         * Status_ keys. Returns the commit result.
         */
        private boolean saveArray () {
            boolean ergebnis = false;

            String myString = et_address.getText().toString();
            SharedPreferences preferences = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdit1 = preferences.edit();

            if (myString.length() < 1) myString = PING_ADDRESSES[0];
            mEdit1.putString("Last_inetaddress", myString);

            for (int i = 0; i < PING_ADDRESSES.length; i++) {
                if (myString.equals(PING_ADDRESSES[i])) {
                    ergebnis = mEdit1.commit();
                    return ergebnis;
                }
            }

            // Wenn eintrag neu ist, Kette nach unten schieben
            PING_ADDRESSES[4] = PING_ADDRESSES[3];
            PING_ADDRESSES[3] = PING_ADDRESSES[2];
            PING_ADDRESSES[2] = PING_ADDRESSES[1];
            PING_ADDRESSES[1] = PING_ADDRESSES[0];
            PING_ADDRESSES[0] = et_address.getText().toString();

            mEdit1.putInt("Status_size", PING_ADDRESSES.length);
            for (int i = 0; i < PING_ADDRESSES.length; i++) {
                mEdit1.remove("Status_" + i);
                mEdit1.putString("Status_" + i, PING_ADDRESSES[i]);
            }
            ergebnis = mEdit1.commit();
            return ergebnis;
        }

        /**
         * Text made only of whitespace counts as empty.
         */
        private boolean editTextIsNotEmpty (EditText etText){
            if (etText.getText().toString().trim().length() > 0)
                return true;
            else
                return false;
        }

        /**
         * Only width and height decide; a square display counts as portrait.
         */
        private boolean isLandscape (Display display,int width, int height){
            return(width > height);
        }

        /**
         * Pixel sizes divided by dpi give whole inches, rounded down before the diagonal is taken.
         * For example, 1080 by 1920 at 480 dpi gives 2 and 4, a diagonal of 4.47, so not a tablet.
         * 1600 by 2560 at 320 dpi gives 5 and 8, a diagonal of 9.43, so a tablet.
         */
        private boolean isTabletDim () {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int x = displayMetrics.widthPixels / displayMetrics.densityDpi;
            int y = displayMetrics.heightPixels / displayMetrics.densityDpi;
            return Math.sqrt(x * x + y * y) >= 5.7;
        }

        /**
         * Reads Status_size entries back into the history. With nothing saved the size is 0 and
         * the built-in list stays; a missing Status_ key yields null.
         */
        private void loadArray () {
            SharedPreferences preferences = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
            int size = preferences.getInt("Status_size", 0);
            for (int i = 0; i < size; i++) {
                PING_ADDRESSES[i] = preferences.getString("Status_" + i, null);
            }
        }

        /**
         * Settings dialog with three switches for bars, autoscroll and beep. The fields are first
         * reloaded from preferences. Each change goes to its field at once and is saved with
         * apply, so the dialog has no confirm step.
         */
        private void startSettings () {
            View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_ping_settings, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            final SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            sound_on = preferences.getBoolean("SOUNDONOFF", sound_on);
            autoscroll_on = preferences.getBoolean("AUTOSCROLLONOFF", autoscroll_on);
            pingbars_show = preferences.getBoolean("PINGBARSONOFF", pingbars_show);

            RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);
            RelativeLayout rl_ping_bars = (RelativeLayout) textEntryView.findViewById(R.id.relativelayout_show_ping_bars);
            final ToggleButton tb_ping_bars = (ToggleButton) textEntryView.findViewById(R.id.togglebutton_ping_bars);
            RelativeLayout rl_output_scroll = (RelativeLayout) textEntryView.findViewById(R.id.relativelayout_output_scroll);
            final ToggleButton tb_output_scroll = (ToggleButton) textEntryView.findViewById(R.id.togglebutton_autoscroll);
            RelativeLayout rl_beep = (RelativeLayout) textEntryView.findViewById(R.id.relativelayout_beep);
            final ToggleButton tb_beep = (ToggleButton) textEntryView.findViewById(R.id.togglebutton_beep);

            tb_beep.setChecked(sound_on);
            tb_ping_bars.setChecked(pingbars_show);
            tb_output_scroll.setChecked(autoscroll_on);

            // setChecked with the state the switch already has fires no further change, so this
            // listener does not loop.
            tb_ping_bars.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tb_ping_bars.setChecked(true);
                        pingbars_show = true;
                    } else {
                        tb_ping_bars.setChecked(false);
                        pingbars_show = false;
                    }
                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PINGBARSONOFF", pingbars_show);
                    editor.apply();
                }
            });

            // Tapping the row flips the switch. setChecked then fires the switch listener, which
            // stores the same value a second time.
            rl_ping_bars.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tb_ping_bars.isChecked()) {
                        tb_ping_bars.setChecked(false);
                        pingbars_show = false;
                    } else {
                        tb_ping_bars.setChecked(true);
                        pingbars_show = true;
                    }

                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PINGBARSONOFF", pingbars_show);
                    editor.apply();
                }
            });

            tb_output_scroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tb_output_scroll.setChecked(true);
                        autoscroll_on = true;
                    } else {
                        tb_output_scroll.setChecked(false);
                        autoscroll_on = false;
                    }
                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("AUTOSCROLLONOFF", autoscroll_on);
                    editor.apply();
                }
            });

            rl_output_scroll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tb_output_scroll.isChecked()) {
                        tb_output_scroll.setChecked(false);
                        autoscroll_on = false;
                    } else {
                        tb_output_scroll.setChecked(true);
                        autoscroll_on = true;
                    }

                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("AUTOSCROLLONOFF", autoscroll_on);
                    editor.apply();
                }
            });

            tb_beep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        tb_beep.setChecked(true);
                        sound_on = true;
                    } else {
                        tb_beep.setChecked(false);
                        sound_on = false;
                    }
                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("SOUNDONOFF", sound_on);
                    editor.apply();
                }
            });

            rl_beep.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (tb_beep.isChecked()) {
                        tb_beep.setChecked(false);
                        sound_on = false;
                    } else {
                        tb_beep.setChecked(true);
                        sound_on = true;
                    }

                    SharedPreferences preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("SOUNDONOFF", sound_on);
                    editor.apply();
                }
            });

            alert.setCancelable(true);
            alert.setView(textEntryView);
            final Dialog dialog = alert.create();

            // The close button cancels the dialog RIPPLE_DURATION milliseconds after the press.
            bu_no.setOnClickListener(new View.OnClickListener() {
                @Override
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

        /**
         * Searches /proc/net/arp, whose rows are split at runs of spaces, with the IP in column 0
         * and the hardware address in column 3. The first row whose IP matches decides. Text
         * shaped as six two-character groups joined by colons is returned. Any other value, or the
         * all-zero address, gives str_unknown, as do a null IP, no matching row or a read error.
         */
        private String getMacFromArpCache (String ip){
            if (ip == null)
                return getString(R.string.str_unknown);
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/net/arp"));
                String line;
                while ((line = br.readLine()) != null) {
                    String[] splitted = line.split(" +");
                    if ((splitted != null) && (splitted.length >= 4)) {
                        if (ip.equals(splitted[0])) {
                            String mac = splitted[3];
                            if (mac.matches("..:..:..:..:..:..")) {
                                if (mac.equals("00:00:00:00:00:00")) {
                                    return getString(R.string.str_unknown);
                                }
                                return mac;
                            } else {
                                return getString(R.string.str_unknown);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return getString(R.string.str_unknown);
        }

        /**
         * Upper-cases the MAC and keeps its first eight characters, the first three octets with
         * colons such as AA:BB:CC. It scans the mac_manufacturer resource for entries containing
         * them and returns the text after the first "*" of the last match, or "unknown". A MAC
         * containing ERROR or equal to "unknown" skips the scan.
         */
        private String getManufacturerFromMac (String mac){
            String myManufacturer = "unknown";
            if (!(mac.contains("ERROR") | mac.equals("unknown"))) {
                String maccut = mac.toUpperCase().substring(0, 8);
                String[] myMAC_manufacturer = getResources().getStringArray(R.array.mac_manufacturer);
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
         * Creates the chart bitmap for a run and draws its axes, grid lines and labels; it does
         * nothing while bars are hidden. ms_faktor picks the range: up to 40 ms gives 100, up to
         * 100 gives 150, and above that 250. The height is the range times bitmap_scale_faktor, so
         * with scale 1.5 and 3 ms the height and bottom are both 250 px.
         */
        private void initBitmap ( int ms_faktor, int anzahl_pings){

            if (pingbars_show) {
                // The bar count is capped at MAX_BARS before it sets the width.
                if (anzahl_pings > MAX_BARS) anzahl_pings = MAX_BARS;
                // Grafik
                bitmap_scale_faktor = 1;
                bitmap_breite = 150;
                bitmap_hoehe = 202;

                scale = getBaseContext().getResources().getDisplayMetrics().density;
                // The density is clamped to 1.5 or 2, so bitmap_scale_faktor below ends up as 2.5
                // or 3. This overwrites the field scale that startPaint uses for x_offset, so
                // initBitmap has to run before the first bar is drawn.
                if (scale < 2) {
                    scale = 1.5;
                } else if (scale == 2) {
                    scale = 1.5;
                } else if (scale > 2) {
                    scale = 2;
                }

                if (is_tablet) {
                    bitmap_scale_faktor = bitmap_scale_faktor + scale;
                } else {
                    bitmap_scale_faktor = bitmap_scale_faktor + scale;
                }

                if (ms_faktor <= 40) {
                    bitmap_hoehe = (int) (100.0 * bitmap_scale_faktor);
                    max_ping = 100;
                } else {
                    if (ms_faktor <= 100) {
                        bitmap_hoehe = (int) (150.0 * bitmap_scale_faktor);
                        max_ping = 150;
                    } else {
                        bitmap_hoehe = (int) (250.0 * bitmap_scale_faktor);
                        max_ping = 250;
                    }
                }

                bottom = bitmap_hoehe;

                // Below the cap, the width leaves four extra 29 px slots; for example, 4 pings
                // give 8 × 29 = 232 px. At the cap the width is exactly MAX_BARS × 29.
                if (anzahl_pings < MAX_BARS)
                    bitmap_breite = (anzahl_pings + 4) * 29;
                else bitmap_breite = anzahl_pings * 29;

                // Two extra rows keep the zero line at y = bottom inside the bitmap.
                bitmap = Bitmap.createBitmap(bitmap_breite, bitmap_hoehe + 2, Bitmap.Config.ARGB_8888);
                mycanvas = new Canvas(bitmap);
                iv_draw.setImageBitmap(bitmap);

                mypaint = new Paint();
                mypaint.setAntiAlias(true);
                mypaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                mypaint.setStyle(Paint.Style.STROKE);

                mypaint.setColor(0xffCccccc);
                mycanvas.drawLine((float) (30 * scale), bottom, bitmap_breite, bottom, mypaint);  // horizontale Linie
                mycanvas.drawLine((float) (30 * scale), 0, (float) (30 * scale), bitmap_hoehe, mypaint);  // vertikale Linie

                mypaint.setColor(0x55ffffff);
                // Grid lines sit at a quarter, a half and three quarters of the height from the
                // top. The labels use integer division, so a range of 150 gives 150, 75 and 37.
                float bottomfaktor = (bottom / 4);
                mycanvas.drawLine((float) (30 * scale), bottomfaktor * 1, bitmap_breite, bottomfaktor * 1, mypaint);  // Hilfslinie
                mycanvas.drawLine((float) (30 * scale), bottomfaktor * 2, bitmap_breite, bottomfaktor * 2, mypaint);  // Hilfslinie
                mycanvas.drawLine((float) (30 * scale), bottomfaktor * 3, bitmap_breite, bottomfaktor * 3, mypaint);  // Hilfslinie

                mypaint.setStyle(Paint.Style.FILL);
                mypaint.setColor(0xAAffffff);
                if (is_tablet) {
                    mypaint.setTextSize((float) (16 * scale));
                } else {
                    mypaint.setTextSize((float) (16 * scale));
                }

                mycanvas.drawText("" + (int) max_ping, 0, 1 * bottomfaktor, mypaint);  // Hilfswerte
                mycanvas.drawText("" + (int) max_ping / 2, 0, 2 * bottomfaktor, mypaint);  // Hilfswerte
                mycanvas.drawText("" + (int) max_ping / 4, 0, 3 * bottomfaktor, mypaint);  // Hilfswerte
                mycanvas.drawText("0", 0, bottom - 5, mypaint);  // Hilfswert

                mypaint.setColor(0xFF00FDFF);
                if (is_tablet) {
                    mypaint.setTextSize((float) (12 * scale));
                } else {
                    mypaint.setTextSize((float) (12 * scale));
                }
                mycanvas.drawText(" (ms)", 0, 18, mypaint);  // Hilfswert
            }
        }

        /**
         * Draws one reply of my_ms as a bar at slot count, colored by time band; it does nothing
         * while bars are hidden. The bar height is my_ms × bottom / max_ping, so 40 ms on a 250 px
         * chart with a range of 100 gives 100 px and a top at 150. Times above max_ping give a
         * negative top, and the bitmap clips the bar.
         */
        private void startPaint ( int count, int my_ms){
            if (pingbars_show) {

                float left = 0;
                float x_offset = (float) (37 * scale);
                float y = my_ms * bottom / max_ping;
                float breite = 21;
                float top = bottom - y;

                int farbeumrandung;
                int farbe_fuellen;

                // Bands run from 200 ms down in fixed steps to under 10 ms. Each band's fill is
                // its border color with the alpha byte set to 0x44.
                if (my_ms >= 200) {
                    farbeumrandung = 0xFFFF4400;
                    farbe_fuellen = 0x44FF4400;
                } else if (my_ms >= 100) {
                    farbeumrandung = 0xFFFF5900;
                    farbe_fuellen = 0x44FF5900;
                } else if (my_ms >= 50) {
                    farbeumrandung = 0xFFFE8B02;
                    farbe_fuellen = 0x44FE8B02;
                } else if (my_ms >= 40) {
                    farbeumrandung = 0xFFDF9822;
                    farbe_fuellen = 0x44DF9822;
                } else if (my_ms >= 30) {
                    farbeumrandung = 0xFF00C4E9;
                    farbe_fuellen = 0x4400C4E9;
                } else if (my_ms >= 25) {
                    farbeumrandung = 0xFF00D5BA;
                    farbe_fuellen = 0x4400D5BA;
                } else if (my_ms >= 20) {
                    farbeumrandung = 0xFF00E675;
                    farbe_fuellen = 0x4400E675;
                } else if (my_ms >= 15) {
                    farbeumrandung = 0xFF00F43A;
                    farbe_fuellen = 0x4400F43A;
                } else if (my_ms >= 10) {
                    farbeumrandung = 0xFF00FF0C;
                    farbe_fuellen = 0x4400FF0C;
                } else {
                    farbeumrandung = 0xFF570000;
                    farbe_fuellen = 0x44570000;
                }

                // Until the chart is full, slots 0 to MAX_BARS - 4 are drawn in place and
                // recorded. With 33 slots, for example, counts 0 to 29 draw directly.
                if (count < (MAX_BARS - 3)) {
                    ping_colorfill[count] = farbe_fuellen;
                    ping_colorborder[count] = farbeumrandung;
                    ping_array[count] = my_ms;

                    mypaint.setStyle(Paint.Style.FILL);
                    mypaint.setColor(farbe_fuellen);
                    // Every bar is shifted right by x_offset and repeats every abstand (29) px
                    // with a width of 21, which leaves an 8 px gap. With scale 1.5, x_offset is
                    // 55.5, so bar 2 spans x 113.5 to 134.5.
                    mycanvas.drawRect((abstand * count + left + x_offset), top, (abstand * (count) + breite + x_offset), bottom, mypaint);
                    mypaint.setStyle(Paint.Style.STROKE);
                    mypaint.setColor(farbeumrandung);
                    mycanvas.drawRect((abstand * count + left + x_offset), top, (abstand * (count) + breite + x_offset), bottom, mypaint);

                    mypaint.setStyle(Paint.Style.STROKE);
                    mypaint.setColor(0xffCccccc);
                    mycanvas.drawLine(0, bottom, bitmap_breite, bottom, mypaint);  // horizontale Linie
                    iv_draw.invalidate();
                } else {

                    // Once the chart is full, the newest reply goes into slot MAX_BARS - 3, and
                    // the whole chart is redrawn on a new bitmap of the same size.
                    ping_array[(MAX_BARS - 3)] = my_ms;
                    ping_colorfill[(MAX_BARS - 3)] = farbe_fuellen;
                    ping_colorborder[(MAX_BARS - 3)] = farbeumrandung;

                    bitmap = Bitmap.createBitmap(bitmap_breite, bitmap_hoehe + 2, Bitmap.Config.ARGB_8888);
                    mycanvas = new Canvas(bitmap);
                    iv_draw.setImageBitmap(bitmap);

                    mypaint.setStyle(Paint.Style.STROKE);
                    mypaint.setColor(0xffCccccc);
                    mycanvas.drawLine((float) (30 * scale), bottom, bitmap_breite, bottom, mypaint);  // horizontale Linie
                    mycanvas.drawLine((float) (30 * scale), 0, (float) (30 * scale), bitmap_hoehe, mypaint);  // vertikale Linie
                    mypaint.setColor(0x55ffffff);

                    float bottomfaktor = (bottom / 4);
                    mycanvas.drawLine((float) (30 * scale), bottomfaktor * 1, bitmap_breite, bottomfaktor * 1, mypaint);  // Hilfslinien
                    mycanvas.drawLine((float) (30 * scale), bottomfaktor * 2, bitmap_breite, bottomfaktor * 2, mypaint);  // Hilfslinien
                    mycanvas.drawLine((float) (30 * scale), bottomfaktor * 3, bitmap_breite, bottomfaktor * 3, mypaint);  // Hilfslinien

                    mypaint.setStyle(Paint.Style.FILL);
                    mypaint.setColor(0xAAffffff);
                    mypaint.setTextSize((float) (16 * scale));

                    mycanvas.drawText("" + (int) max_ping, 0, 1 * bottomfaktor, mypaint);  // Hilfswerte
                    mycanvas.drawText("" + (int) max_ping / 2, 0, 2 * bottomfaktor, mypaint);  // Hilfswerte
                    mycanvas.drawText("" + (int) max_ping / 4, 0, 3 * bottomfaktor, mypaint);  // Hilfswerte
                    mycanvas.drawText("0", 0, bottom - 5, mypaint);  // Hilfswert

                    mypaint.setColor(0xFF00FDFF);
                    mypaint.setTextSize((float) (12 * scale));
                    mycanvas.drawText(" (ms)", 0, 18, mypaint);  // Hilfswert

                    // redraw all bars and shift the history one step to the left
                    for (int i = 0; i <= (MAX_BARS - 3); i++) {
                        // Each slot is drawn at its current place and then takes the next slot's
                        // values, so the next call draws everything one step to the left. Slot
                        // MAX_BARS - 3 receives spare slot MAX_BARS - 2.
                        y = (float) ping_array[i] * bottom / max_ping;
                        top = bottom - y;
                        mypaint.setStyle(Paint.Style.FILL);
                        mypaint.setColor(ping_colorfill[i]);
                        mycanvas.drawRect((abstand * i + left + x_offset), top, (abstand * i + breite + x_offset), bottom, mypaint);
                        mypaint.setStyle(Paint.Style.STROKE);
                        mypaint.setColor(ping_colorborder[i]);
                        mycanvas.drawRect((abstand * i + left + x_offset), top, (abstand * i + breite + x_offset), bottom, mypaint);
                        ping_colorfill[i] = ping_colorfill[i + 1];
                        ping_colorborder[i] = ping_colorborder[i + 1];
                        ping_array[i] = ping_array[i + 1];
                    }
                    mypaint.setStyle(Paint.Style.STROKE);
                    mypaint.setColor(0xffCccccc);
                    mycanvas.drawLine(0, bottom, bitmap_breite, bottom, mypaint);  // horizontale Linie
                    iv_draw.invalidate();
                }
            }
        }

        /**
         * Returns the first IPv6 entry of the list and logs it. It returns null when the list has
         * none, including when the list is empty.
         */
        public Inet6Address getIPv6Addresses(InetAddress[] list) {
            Inet6Address result = null;
            for (InetAddress ip : list) {
                if (ip instanceof Inet6Address) {
                    Log.e("IPV6_II", "IPV6 II: " + ip);
                    result = (Inet6Address) ip;
                    break;
                }
            }
            return result;
        }
    }
