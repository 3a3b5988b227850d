/*
 * Runs a traceroute to a host the user types, shows each hop in a list, and can share the hops as
 * semicolon-separated text. initAll first applies the saved or system language and may lock
 * portrait orientation, then builds the screen and hands this activity to a new MyTraceroute. The
 * start button doubles as a cancel button through trace_runs. It saves the host into a five-entry
 * history kept both in the static PING_ADDRESSES array and in SharedPreferences, and then calls
 * executeTraceroute. refreshList swaps in a new hop list, and the list adapter redraws it; when it
 * draws a failed hop it cancels MyTraceroute's static task and sets the static cancel_it flag.
 */
package de.dorvitra.wifilocating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most state is rebuilt by initAll, which runs both in onCreate and on every configuration change.
 */
public class StartTraceRoute extends Activity {

    public static final String INTENT_TRACE = "INTENT_TRACE";
    public static final String tag = "TRACEPING";
    /**
     * Static, so code outside this instance can reach the adapter. Each initAll replaces it with a
     * new one bound to the current list view.
     */
    static TraceListAdapter traceListAdapter;
    /**
     * Shared stop flag: true after Cancel or after the adapter draws a failed hop, and reset to
     * false only when a new trace is started from the button.
     */
    static boolean cancel_it = false;
    private static String PREF_ARRAY_NAME = "prefarrayfile";
    public Configuration config;
    public RippleView bu_starttrace = null;
    public String PREF_FILE_NAME = "preffile";
    /**
     * Passed as the second argument of every executeTraceroute call.
     */
    private final int maxTtl = 40;
    private MyTraceroute my_traceroute;
    /**
     * The list the adapter reads. refreshList replaces the reference, so the adapter always reads
     * through this field and never keeps its own copy.
     */
    private List<TracerouteAdapter> traces;
    private AutoCompleteTextView ed_text;
    private ListView listViewTraceroute;
    private ProgressBar progressBarPing;
    private TextView tv_trace2 = null;
    /**
     * Decides whether the button starts a trace or cancels the running one.
     */
    boolean trace_runs = false;
    private SharedPreferences preferences;
    private String my_language = "english_us";

    /**
     * Autocomplete suggestions and the five-slot host history. The array is static, so changes
     * made by saveArray or loadArray stay for the whole process, newest entry first.
     */
    private final static String[] PING_ADDRESSES = {
            "www.vendor-software.example",
            "www.google.com",
            "www.yandex.ru",
            "www.yahoo.com",
            "www.samsung.com"};

    public StartTraceRoute() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in initAll so that onConfigurationChanged can run it again.
        initAll();
    }

    private void initAll() {
        // This preference file holds only the language choice; host history goes to
        // PREF_ARRAY_NAME.
        preferences = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        my_language = preferences.getString("MYLANGUAGE", "english_us");
        // The system locale's display name, used when no explicit language matches. It is read in
        // the device's own language, which is why the later branches match native words.
        String locale = Locale.getDefault().getDisplayName();
        // "default" keeps the system language; otherwise use the selected language, falling back to the system locale name
        if (!my_language.equals("default")) {
            // Branches are tried in order and the first match wins. Each one copies the current
            // configuration, sets its locale and pushes it into the resources before
            // setContentView, so the layout loads strings in that language.
            if (my_language.equals("deutsch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.GERMAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (my_language.equals("englisch_uk")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (my_language.equals("englisch_us")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if ((my_language.equals("russisch")) | (locale.contains("усск"))) {
                config = new Configuration(getResources().getConfiguration());
                Locale myLocale = new Locale("ru", "RU");
                config.locale = myLocale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (my_language.equals("chinesisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.SIMPLIFIED_CHINESE;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (my_language.equals("japanisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.JAPAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (my_language.equals("koreanisch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.KOREA;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.contains("Deutsch")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.GERMAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.equals("English (United Kingdom)")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.equals("English (United States)")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.contains("中国")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.SIMPLIFIED_CHINESE;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.contains("日本")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.JAPAN;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            } else if (locale.contains("한국")) {
                config = new Configuration(getResources().getConfiguration());
                config.locale = Locale.KOREA;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics()); // setting language
            }
        }

        // on tablet landscape is okay
        if (!isTabletDim()) {
            // Phones are locked to portrait; devices that isTabletDim accepts may rotate.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.main_traceroute);
        // MyTraceroute is given this activity so it can call back into it.
        my_traceroute = new MyTraceroute(this);
        traces = new ArrayList<>();

        bu_starttrace = findViewById(R.id.button_starttrace);
        ed_text = findViewById(R.id.autocompleteedittext);
        listViewTraceroute = findViewById(R.id.listViewTraceroute);
        progressBarPing = findViewById(R.id.progressBarPing);
        tv_trace2 = findViewById(R.id.textview_trace);

        // make sure progress_bar is invisible at the beginning:
        stopProgressBar();

        // Reads the last host before loadArray runs. The fallback PING_ADDRESSES[0] is therefore
        // the static array as it stands in this process: the first preset on a fresh start, or
        // whatever an earlier save placed there.
        SharedPreferences myLastInetDevice = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
        String myLastInetAddress = myLastInetDevice.getString("Last_inetaddress", " ");
        // A single space is the "nothing stored" marker used as the default just above.
        if (myLastInetAddress.equals(" ")) {
            myLastInetAddress = PING_ADDRESSES[0];
        }

        Toolbar toolbar = findViewById(R.id.toolbar_ping);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.light_blue));
        toolbar.setNavigationIcon(R.drawable.back_arrow2);
        toolbar.setTitle(getString(R.string.str_trace));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the ArrayAdapter below is built from PING_ADDRESSES, so the suggestions
        // show the saved history and not the presets.
        loadArray();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, PING_ADDRESSES);
        ed_text.setThreshold(1); //will start working from first character
        ed_text.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView
        ed_text.setText(myLastInetAddress); // show last inetAddress

        // Uses the application context, which the adapter only needs for inflating rows.
        traceListAdapter = new TraceListAdapter(getApplicationContext());
        listViewTraceroute.setAdapter(traceListAdapter);

        bu_starttrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a trace runs, a click only cancels. It calls onCancelled directly and then
                // cancel(true) on MyTraceroute's static task, when one exists.
                if (trace_runs) {
                    Toast.makeText(StartTraceRoute.this, getString(R.string.str_trace_is_canceled), Toast.LENGTH_SHORT).show();
                    // Stops the trace as a failed hop does: no further hop starts.
                    cancel_it = true;
                    if (MyTraceroute.myMainAsyncTask != null) {
                        MyTraceroute.myMainAsyncTask.onCancelled();
                        MyTraceroute.myMainAsyncTask.cancel(true);
                    }
                } else {
                    // Resets the flag that Cancel or the list adapter (when a hop fails) sets.
                    cancel_it = false;
                    traces.clear();
                    traceListAdapter.notifyDataSetChanged();

                    // Whitespace-only input counts as empty, so "   " is rejected here and never
                    // saved.
                    if (!editTextIsNotEmpty(ed_text)) {
                        Toast.makeText(StartTraceRoute.this, getString(R.string.str_enter_trace), Toast.LENGTH_SHORT).show();
                        tv_trace2.setText("" + getString(R.string.str_enter_trace));
                    } else {
                        // Set before the trace starts, so a second click during the run takes the
                        // cancel branch.
                        trace_runs = true;
                        bu_starttrace.setText(getString(R.string.str_cancel));

                        TextView tv_hops = findViewById(R.id.textview_hops);
                        TextView tv_totaltime = findViewById(R.id.textview_totaltime);
                        tv_hops.setText("  ");
                        tv_totaltime.setText(" ");

                        // Saves the host before the trace starts, so it is in the history even if
                        // the trace fails.
                        saveArray();
                        ed_text.clearFocus();

                        startProgressBar();

                        hideSoftwareKeyboard(ed_text);

                        tv_trace2.setTextColor(0xFF00FDFF);
                        tv_trace2.setText("" + ed_text.getText());
                        // The host is passed exactly as typed, without trimming.
                        my_traceroute.executeTraceroute(ed_text.getText().toString(), maxTtl);
                    }
                }
            } // onclick
        });
    } // initAll

    private AutoCompleteTextView setText(String string) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the current field contents again on teardown; an empty field falls back to the
        // first history entry inside saveArray.
        saveArray();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }   // onResume

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the whole setup again: the language is applied again, and a new MyTraceroute, an
        // empty hop list and a new adapter are created. The field shows the last saved host again.
        initAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onDestroy();
    }

    //region Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home entry goes through onDestroy; the share entry passes MyTraceroute's static list
        // to shareOutput.
        switch (item.getItemId()) {
            case android.R.id.home:
                onDestroy();
                break;
            case R.id.share_result:
                shareOutput(MyTraceroute.traces);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trace, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //endregion

    public void refreshList(List<TracerouteAdapter> traces) {
        // Copies the incoming list, so later changes to the caller's list do not show until the
        // next refreshList call.
        this.traces = new ArrayList<>(traces);
        traceListAdapter.notifyDataSetChanged();
    }

    public void hideSoftwareKeyboard(AutoCompleteTextView currentEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input manager to hide the keyboard only while it reports an active input.
        if (imm.isActive()) {
            // HIDE_NOT_ALWAYS: the keyboard is hidden unless the user
            // opened it explicitly.
            imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void startProgressBar() {
        progressBarPing.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBarPing.setVisibility(View.GONE);
    }

    /**
     * Reduces the screen size to inches and accepts a diagonal of at least 5.7.
     */
    private boolean isTabletDim() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Integer division truncates each side to whole inches. For example, 1080 by 1920 pixels
        // at 420 dpi gives 2 and 4, a diagonal of about 4.47, so the screen is treated as a phone.
        int width = metrics.widthPixels / metrics.densityDpi;
        int height = metrics.heightPixels / metrics.densityDpi;

        double screenDiagonal = Math.sqrt(width * width + height * height);

        return screenDiagonal >= 5.7;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and moves the task to the background, then the key is still
        // passed to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.e("TRACE", "onKeyDown");
            finish();
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    //region ArrayList

    private boolean saveArray()
    {
        // Reads the field itself rather than a parameter, so the saved host is whatever is on
        // screen at the moment of the call.
        String myString =ed_text.getText().toString();
        SharedPreferences prefs = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = prefs.edit();

        // An empty field falls back to the first history entry. That entry equals itself, so the
        // duplicate check below always returns early and an empty string never enters the history.
        if(myString.length() < 1) {
            myString = PING_ADDRESSES[0];
        }
        // The last host is written on every call, including when the history itself does not
        // change.
        mEdit1.putString("Last_inetaddress", myString );

        /* check for duplicated item */
        for(int i=0;i<PING_ADDRESSES.length;i++) {
            if(myString.equals(PING_ADDRESSES[i])) {
                return mEdit1.commit();
            }
        }

        // otherwise set new item
        PING_ADDRESSES[4] = PING_ADDRESSES[3];
        PING_ADDRESSES[3] = PING_ADDRESSES[2];
        PING_ADDRESSES[2] = PING_ADDRESSES[1];
        PING_ADDRESSES[1] = PING_ADDRESSES[0];
        PING_ADDRESSES[0] = ed_text.getText().toString();

        // Always five, which loadArray later uses as its loop bound, so the read stays inside the
        // array.
        mEdit1.putInt("Status_size", PING_ADDRESSES.length);

        for(int i=0;i<PING_ADDRESSES.length;i++)
        {
            // Each slot is written under the key "Status_" plus its index, which loadArray reads
            // back.
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, PING_ADDRESSES[i]);
        }
        return mEdit1.commit();
    }

    private boolean editTextIsNotEmpty(AutoCompleteTextView etText) {
        // Trims first, so only visible characters count.
        return etText.getText().toString().trim().length() > 0;
    }

    private void loadArray()
    {
        SharedPreferences mPrefs = getSharedPreferences(PREF_ARRAY_NAME, Context.MODE_PRIVATE);
        // With no saved history the size is 0 and the static presets stay as they are.
        int size = mPrefs.getInt("Status_size", 0);

        for(int i=0;i<size;i++)
        {
            // Overwrites the static array in place. A slot whose key is missing becomes null.
            PING_ADDRESSES[i] = mPrefs.getString("Status_" + i, null);
        }
    }

    //endregion

    /**
     * @param d is a double value
     * @return a double value with two decimals
     */
    double roundTwoDecimals(double d) {
        // The formatted text is parsed back with Double.valueOf, which expects a decimal point,
        // so it is formatted with US symbols whatever the device locale.
        // For example, 3.14159 becomes 3.14, and 2.0 formats as "2" and is read back as 2.0.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    // intent to share trace-output:
    private void shareOutput(List<TracerouteAdapter> mytraces) {

        StringBuilder mytext = new StringBuilder();
        // The check uses the activity's own list, so the share is refused when no hop has been
        // shown yet.
        if (traces.size() < 1) {
            Toast.makeText(StartTraceRoute.this, getString(R.string.str_no_trace_result), Toast.LENGTH_SHORT).show();
        } else {
            // One header row, then one row per hop, numbered from 1, each line ending with a
            // semicolon.
            mytext.append("#;Hostname;IP;Succeed;ms" + "\n");
            for (int i = 0; i < traces.size(); i++) {
                mytext.append((i + 1) + ";");
                mytext.append(traces.get(i).getHostname() + ";");
                mytext.append(traces.get(i).getIp() + ";");
                if (traces.get(i).isSuccessful()) {
                    mytext.append("pass;");
                } else {
                    mytext.append("fail;");
                }
                // getMs may already hold the value that getView rounded to two decimals.
                mytext.append(traces.get(i).getMs() + ";" + "\n");
            }

            String output = mytext.toString();
            int size = output.length();

            Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, "trace_result.csv");
            myIntent.putExtra(Intent.EXTRA_TEXT, output);
            myIntent.setType("text/text");
            // The chooser title shows the character count of the text.
            startActivity(Intent.createChooser(myIntent, getString(R.string.str_share_output) + " - size: " + size + " Bytes"));
        }
    }

    /**
     * Draws one row per entry of the activity's traces field. Because rows are drawn again on
     * scrolling or on a refresh, the cancel logic for failed hops can run more than once.
     */
    public class TraceListAdapter extends BaseAdapter {

        /**
         * The constructor overwrites this default with the context it is given.
         */
        private Context context = StartTraceRoute.this;

        public TraceListAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return traces.size();
        }

        @Override
        public TracerouteAdapter getItem(int position) {
            return traces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The view holder pattern: a new row is inflated once and its views are stored in its
            // tag, and a recycled row reuses them.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.item_list_trace, null);

                TextView textViewNumber = convertView.findViewById(R.id.textview_number);
                TextView textViewIp = convertView.findViewById(R.id.textview_ip);
                TextView textViewTime = convertView.findViewById(R.id.textview_time);
                ImageView imageViewStatusPing = convertView.findViewById(R.id.imageview_success);
                holder = new ViewHolder();
                holder.textViewNumber = textViewNumber;
                holder.textViewIp = textViewIp;
                holder.textViewTime = textViewTime;
                holder.imageViewStatusPing = imageViewStatusPing;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TracerouteAdapter currentTrace = getItem(position);

            // Alternates backgrounds: positions 0, 2, 4 get one drawable, and 1, 3, 5 get the
            // other.
            if (position % 2 == 1) {
                convertView.setBackgroundResource(R.drawable.table_odd_lines);
            } else {
                convertView.setBackgroundResource(R.drawable.table_pair_lines);
            }

            if (currentTrace.isSuccessful()) {
                holder.imageViewStatusPing.setImageResource(R.drawable.haken);
            } else {
                // a failed hop stops the running trace
                holder.imageViewStatusPing.setImageResource(R.drawable.kreuz);
                // Cancels only when MyTraceroute still holds a task. It also removes and clears
                // any pending timeout runnable before setting cancel_it, so that runnable does not
                // run after the cancel.
                if (MyTraceroute.myMainAsyncTask != null) {
                    MyTraceroute.myMainAsyncTask.onCancelled();
                    MyTraceroute.myMainAsyncTask.cancel(true);

                    if (MyTraceroute.runnableTimeout != null) {
                        MyTraceroute.handlerTimeout.removeCallbacks(MyTraceroute.runnableTimeout);
                        MyTraceroute.runnableTimeout = null;
                    }
                    cancel_it = true;
                }
            }
            // formatting alignment of numbers to 2 places:
            int count = position + 1;
            if (count < 10) {
                holder.textViewNumber.setText("0" + (count) + " ");
            } else {
                holder.textViewNumber.setText((count) + " ");
            }

            // An IP text containing the ERROR marker shows a retry message and no time.
            if (currentTrace.getIp().contains("ERROR")) {
                holder.textViewIp.setText(getString(R.string.str_error_pls_try_again) + " ");
                holder.textViewTime.setText("-");
            } else if (currentTrace.getIp().contains(getString(R.string.str_timeout))) {
                holder.textViewIp.setText(getString(R.string.str_timeout) + " ");
                holder.textViewTime.setText(currentTrace.getMs() + " ms");
            } else {
                holder.textViewIp.setText(currentTrace.getHostname() + ",\n" + currentTrace.getIp());
                holder.textViewTime.setText(currentTrace.getMs() + " ms");

                // This formatter uses the device locale, so the decimal separator may be a comma.
                // With "#.00", 12.5 formats as "12.50", but 0.5 formats as ".50" with no leading
                // zero.
                NumberFormat formatter = new DecimalFormat("#.00");
                String test = formatter.format(currentTrace.getMs());
                // For a comma locale, 12.5 becomes "12,50", is shown as "12.50", and is parsed
                // back, which writes the rounded value into the list item.
                if (test.contains(",")) {
                    test = test.replaceAll(",", ".");
                    holder.textViewTime.setText(test + " ms");  // replace decimal comma with a point
                    currentTrace.setMs(Float.valueOf(test));
                } else {
                    holder.textViewTime.setText(formatter.format(currentTrace.getMs()) + " ms");
                }
            }
            return convertView;
        }

        /**
         * Caches the four row views so a recycled row needs no new findViewById lookups.
         */
        class ViewHolder {
            TextView textViewNumber;
            TextView textViewIp;
            TextView textViewTime;
            ImageView imageViewStatusPing;
        }
    }

}
