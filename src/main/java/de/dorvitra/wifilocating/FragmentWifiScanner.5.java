package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fragment for the Wi-Fi scanner. The auto-scan state, counter, buttons and activity are static
 * fields, so the static dialog method and the listeners share one copy of them.
 */
public class FragmentWifiScanner extends Fragment {
    /**
     * Delay in milliseconds between a dialog button press and its action.
     */
    private static int RIPPLE_DURATION = 250;
    public static boolean AUTO_SCAN_IS_ON = false;
    public static MyCount counter = null;
    private static Button bt_scan = null;
    private static Button bt_scan_time = null;
    private static ProgressBar pb_scan = null;
    private static Activity myActivity = null;
    static Context context;
    public String PREF_FILE_NAME = "preffile";
    /**
     * Index into the interval choices, not a number of seconds. The default 5 stands for 10
     * seconds.
     */
    private int SCAN_INTERVAL = 5;

    /**
     *    shows a dialog to enter the password of a wifi access-point and to save or delete its config.
     */
    private static void connectDialog_change_pw(final String my_str_connect_ssid, final int dbm_strenght, final String
            str_verschluesselung, final String bssid, final String save_or_delete) {


        // Showing a dialog for an activity that is finishing fails, so nothing is built in that
        // case.
        if (!WiFiScannerActivity.myActivity.isFinishing()) {


            // The dialog is built on the static context, so that context has to be set before this
            // method is called.
            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.dialog_connect, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
            final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);


            // A cancelable dialog can also be closed with Back. In that case neither button
            // handler runs and nothing is saved or deleted.
            alert.setCancelable(true);
            alert.setView(textEntryView);


            final Dialog dialog;
            dialog = alert.create();

            // getWindow() is only used after create(), because the dialog has no window before
            // that.
            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            TextView tv_title = (TextView) textEntryView.findViewById(R.id.textview_titel);
            tv_title.setText(my_str_connect_ssid + " - " + bssid);

            ImageView iv_icon = (ImageView) textEntryView.findViewById(R.id.imageview_icon);
            iv_icon.setImageResource(R.drawable.wlan_symbol_white);

            final EditText input1 = (EditText) textEntryView.findViewById(R.id.editName);
            final ImageView iv_strength = (ImageView) textEntryView.findViewById(R.id.imageview_signalstrength);
            final TextView tv_verschluesselung = (TextView) textEntryView.findViewById(R.id
                    .textview_security);
            final TextView tv_level = (TextView) textEntryView.findViewById(R.id.textview_level);

            // Converts dBm into an ASU-like step with integer division. For example, -71 dBm gives
            // (-71 + 113) / 2 = 21, and -70 dBm gives 43 / 2 = 21 as well. A level below -113 dBm
            // gives a negative value.
            final int my_asunumber2 = (dbm_strenght + 113) / 2;


            setWifiBalken2(my_asunumber2, iv_strength);//shows the image for the signal strength
            tv_verschluesselung.setText("" + setShortEncryption(str_verschluesselung));
            tv_level.setText(dbm_strenght + " " + context.getString(R.string.str_dbm2));


            final CheckBox checkbox = (CheckBox) textEntryView.findViewById(R.id.pword_checkbox);

            checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Perform action on clicks, depending on whether it's now checked
                    if (((CheckBox) v).isChecked()) {
                        // 1 is InputType.TYPE_CLASS_TEXT, so the password is shown in plain text.
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        input1.setInputType(1);
                        int position = input1.length();
                        input1.setSelection(position);
                    } else {
                        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so
                        // the text is masked again.
                        input1.setInputType(129);
                        int position = input1.length();
                        input1.setSelection(position);
                    }
                }
            });


            // Saves or deletes the config for this SSID and BSSID, depending on save_or_delete.
            bu_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Handler handler_check = new Handler();
                    // The action waits RIPPLE_DURATION before it runs, giving the RippleView's
                    // press effect time to play before the dialog goes away.
                    handler_check.postDelayed(new Runnable() {
                        public void run() {

                            dialog.cancel();

                            // Only the exact string "SAVE" saves the config. Any other value,
                            // including other letter case, goes to the delete branch.
                            if (save_or_delete.equals("SAVE")) {

                                // The field is read after cancel(). This still works because the
                                // view and its text outlive the dismissal. The text is trimmed in
                                // both branches.
                                String value = input1.getText().toString().trim();

                                saveWepConfig(my_str_connect_ssid, value, bssid, str_verschluesselung,
                                        true);  //letztes true = save, false = delete

                            } else {
                                String value = input1.getText().toString().trim();

                                saveWepConfig(my_str_connect_ssid, value, bssid, str_verschluesselung, false);

                            }

                        }
                    }, RIPPLE_DURATION);

                }
            });

            // Closes the dialog with the same delay and makes no changes.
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
    }


    /**
     *    private method - shows a dialog, to set the time-interval, when the gui (wifi access-point and stations)
     *    are updated.
     */
    private void setScanTime() {


        // Same guard as in the connect dialog: the dialog is only built while the activity is not
        // finishing.
        if (!WiFiScannerActivity.myActivity.isFinishing()) {


            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.dialog_scan_intervall, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            final RadioGroup rGroup = (RadioGroup) textEntryView.findViewById(R.id.radiogroup_scan_interval);
            final RadioButton rb_no_interval = (RadioButton) textEntryView.findViewById(R.id.radio_no_scan_interval);
            final RadioButton rb_1sec = (RadioButton) textEntryView.findViewById(R.id.radio_1sec);
            final RadioButton rb_2sec = (RadioButton) textEntryView.findViewById(R.id.radio_2sec);
            final RadioButton rb_3sec = (RadioButton) textEntryView.findViewById(R.id.radio_3sec);
            final RadioButton rb_5sec = (RadioButton) textEntryView.findViewById(R.id.radio_5sec);
            final RadioButton rb_10sec = (RadioButton) textEntryView.findViewById(R.id.radio_10sec);
            final RadioButton rb_30sec = (RadioButton) textEntryView.findViewById(R.id.radio_30sec);

            final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no_interval);


            alert.setCancelable(true);
            alert.setView(textEntryView);

            final Dialog dialog;
            dialog = alert.create();

            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            // The dialog is shown and the stored choice is pre-checked before the change listener
            // is attached, so pre-selecting a button does not restart the counter or rewrite the
            // preferences. Attach the listener earlier and every opening of this dialog would
            // trigger a save.
            dialog.show();


            // SCAN_INTERVAL holds an index, not seconds: 0 = off, 1 = 1 s, 2 = 2 s, 3 = 3 s, 4 = 5
            // s, 5 = 10 s, 6 = 30 s. Any other stored value is shown as "no interval".
            if (SCAN_INTERVAL == 0) {
                rb_no_interval.setChecked(true);
            } else if (SCAN_INTERVAL == 1) {
                rb_1sec.setChecked(true);
            } else if (SCAN_INTERVAL == 2) {
                rb_2sec.setChecked(true);
            } else if (SCAN_INTERVAL == 3) {
                rb_3sec.setChecked(true);
            } else if (SCAN_INTERVAL == 4) {
                rb_5sec.setChecked(true);
            } else if (SCAN_INTERVAL == 5) {
                rb_10sec.setChecked(true);
            } else if (SCAN_INTERVAL == 6) {
                rb_30sec.setChecked(true);
            } else {
                rb_no_interval.setChecked(true);
            }


            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);

                    if (checkedId == R.id.radio_no_scan_interval) {

                        // The shared static counter is cancelled in every branch before anything
                        // else, so it must not be null when this dialog is used. Only a newly
                        // created counter is started afterwards.
                        counter.cancel();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_scan_time1),
                                    Toast.LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = false;
                        SCAN_INTERVAL = 0;

                        // The scan progress indicators are hidden in every branch, whether the
                        // auto scan is switched on or off.
                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        // These keys must match the keys used wherever the settings are read back.
                        // The interval is stored as its index, as listed above.
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);

                        // With auto scan off, both buttons go back to their plain refresh
                        // backgrounds.
                        bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
                        bt_scan.setBackgroundResource(R.drawable.button_selector_refresh);

                        // apply() writes asynchronously. Both keys are put into the same editor so
                        // that they are saved together.
                        editor.apply();


                    } else if (checkedId == R.id.radio_1sec) {

                        counter.cancel();

                        // The first argument is the chosen interval in milliseconds. The second is
                        // 1000 in every branch.
                        counter = new MyCount(1000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_1_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 1;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_2sec) {

                        counter.cancel();

                        counter = new MyCount(2000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_2_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        SCAN_INTERVAL = 2;
                        AUTO_SCAN_IS_ON = true;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_3sec) {

                        counter.cancel();

                        counter = new MyCount(3000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_3_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 3;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();


                    } else if (checkedId == R.id.radio_5sec) {

                        counter.cancel();

                        counter = new MyCount(5000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_5_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 4;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_10sec) {

                        counter.cancel();

                        counter = new MyCount(10000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_10_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        SCAN_INTERVAL = 5;

                        myActivity.setProgressBarIndeterminateVisibility(false);


                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_30sec) {

                        counter.cancel();

                        counter = new MyCount(30000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_30_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;
                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);
                        SCAN_INTERVAL = 6;


                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else {

                        // An unknown button id falls back to the 10-second setting and stores
                        // index 5, the same as radio_10sec.
                        counter.cancel();

                        counter = new MyCount(10000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_10_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 5;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();
                    }
                }
            });


            // Closes the dialog only. The interval chosen by the radio buttons has already been
            // applied and saved.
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

        }

    }


}
