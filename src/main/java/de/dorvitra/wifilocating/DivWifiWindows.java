/*
 * Builds the app's dialogs and network helpers as static methods that work on a Context: an
 * information dialog with link buttons, a form for adding a network, an internet check, a
 * captive-portal check, and launcher shortcut creation. Every dialog follows one pattern: inflate
 * a layout, build an AlertDialog, and act from a button handler only after RIPPLE_DURATION. Both
 * checks start a worker thread that starts a probe thread and polls a volatile flag, then sends 1
 * or 0 to a Handler created on the caller's thread. NewNetworkDialog passes form input to
 * saveNewNetwork and keeps the typed SSID in new_SSID, so the dialog can reopen prefilled after a
 * validation error.
 */
package de.dorvitra.wifilocating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DivWifiWindows {
	static String TAG = "WifiOverview360";
	/**
	 * Connect and read timeout in milliseconds for the captive-portal probe, and the polling
	 * budget of checkCaptive; checkInternetconnection doubles it to 8000 ms for the ping.
	 */
	private static final int SOCKET_TIMEOUT_MS = 4000;
	
	/**
	 * Delay in milliseconds between a button click and the dialog action, so the RippleView
	 * animation plays before the dialog closes or the next step starts.
	 */
	private static int RIPPLE_DURATION = 250;

	/**
	 * Icon resources for launcher shortcuts, indexed directly by the iconnumber passed to
	 * setShortcut. The array has 23 entries, so valid numbers are 0 to 22, and any other number
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Integer[] myshortcut_icon = { R.drawable.icon_shortcut01,
			R.drawable.icon_shortcut02, R.drawable.icon_shortcut03, R.drawable.icon_shortcut04,
			R.drawable.icon_shortcut05, R.drawable.icon_shortcut06, R.drawable.icon_shortcut07,
			R.drawable.icon_shortcut08, R.drawable.icon_shortcut09, R.drawable.icon_shortcut10,
			R.drawable.icon_shortcut11, R.drawable.icon_shortcut12, R.drawable.icon_shortcut13,
			R.drawable.icon_shortcut14, R.drawable.icon_shortcut15, R.drawable.icon_shortcut16,
			R.drawable.icon_shortcut17, R.drawable.icon_shortcut18, R.drawable.icon_shortcut19,
			R.drawable.icon_shortcut20, R.drawable.icon_shortcut20, R.drawable.icon_shortcut20,
			R.drawable.icon_shortcut20 };
	/**
	 * SSID typed into the new-network form. It outlives the dialog so a reopened form can be
	 * refilled, and it is set back to null after each call to saveNewNetwork.
	 */
	private static String new_SSID = null;

	/**
	 * Result of the last checkCaptive run, written by its Handler: true only when the probe got a
	 * non-204 answer within the timeout.
	 */
	static boolean CAPTIVE=false;
	/**
	 * True while a checkCaptive probe is pending. checkCaptive sets it, and its Handler clears it
	 * after writing CAPTIVE, so CAPTIVE holds the new result once this is false. When no Wi-Fi is
	 * active it stays true.
	 */
	static boolean check_runs=true;
	
	private static boolean WLAN_HAS_LOGIN_SCREEN = false;
	private static boolean CHECK_STILL_RUNNING = false;
	
	/**
	 * Shows the information dialog unless the main activity is finishing. While the dialog is
	 * open, SHOW_NO_AD and DO_NOT_DISABLE_WIFI are true. Each link button sets them again before
	 * starting the external activity, and only cancelling the dialog sets them back to false.
	 */
	public static void ShowInfoWindow(final Context context) {

		// Nothing is built for an activity that is finishing, because adding a dialog window to it
		// can throw.
		if (!WiFiScannerActivity.myActivity.isFinishing()) {
			WiFiScannerActivity.SHOW_NO_AD = true;
			FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;

			LayoutInflater factory = LayoutInflater.from(context);
			final View textEntryView = factory.inflate(R.layout.dialog_information, null);
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

			alert.setView(textEntryView);
			final Dialog dialog = alert.create();
			// The window animation is set on the window attributes before show(), so it applies to
			// both opening and closing.
			dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

			RippleView button_wifioverviewpro_01 = (RippleView) textEntryView
					.findViewById(R.id.rippleview_wifioverview360pro_01);
			// Both of these buttons open the same link. Each link handler sets the two flags
			// again, because leaving for another app does not cancel the dialog.
			button_wifioverviewpro_01.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					// A VIEW intent on a URI lets the system choose the activity that opens the
					// link.
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.wifioverviewpro"));
					context.startActivity(intent_marketlink);
				}
			});
			RippleView button_wifioverviewpro_02 = (RippleView) textEntryView
					.findViewById(R.id.rippleview_wifioverview360pro_02);
			button_wifioverviewpro_02.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.wifioverviewpro"));
					context.startActivity(intent_marketlink);
				}
			});

			// LINK
			ImageButton button_phone_analyzer = (ImageButton) textEntryView
					.findViewById(R.id.button_phoneanlayzer01);
			button_phone_analyzer.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.kaibits.androidinsightpro"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_phone_analyzer02 = (ImageButton) textEntryView
					.findViewById(R.id.button_phone_analyzer02);
			button_phone_analyzer02.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.kaibits.androidinsightpro"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link2 = (ImageButton) textEntryView.findViewById(R.id.button_link2);
			button_link2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.wlan_o_matic_pro"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link3 = (ImageButton) textEntryView.findViewById(R.id.button_link3);
			button_link3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.telnet2"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link2a = (ImageButton) textEntryView
					.findViewById(R.id.button_link2a);
			button_link2a.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.wlan_o_matic_pro"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link3a = (ImageButton) textEntryView
					.findViewById(R.id.button_link3a);
			button_link3a.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.telnet2"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link4 = (ImageButton) textEntryView.findViewById(R.id.button_link4);
			button_link4.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.scarejoke"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link5 = (ImageButton) textEntryView.findViewById(R.id.button_link5);
			button_link5.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.andoid.math"));
					context.startActivity(intent_marketlink);
				}
			});
			// LINK
			ImageButton button_link6 = (ImageButton) textEntryView.findViewById(R.id.button_link6);
			button_link6.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					WiFiScannerActivity.SHOW_NO_AD = true;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;
					Intent intent_marketlink = new Intent("android.intent.action.VIEW",
							Uri.parse("http://market.android.com/details?id=de.android.capitalslite"));
					context.startActivity(intent_marketlink);
				}
			});
			// The close button waits RIPPLE_DURATION and then calls cancel rather than dismiss,
			// because cancel is what triggers the listener that clears the flags.
			bu_no.setOnClickListener(new OnClickListener() {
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
			// The listener is attached after show(). It runs on every cancel, including the back
			// key and the close button, and sets both flags back to false.
			dialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					WiFiScannerActivity.SHOW_NO_AD = false;
					FragmentWifiScanner.DO_NOT_DISABLE_WIFI = false;
				}
			});
		}
	}

	/**
	 * Shows the form for adding a network: SSID, a password with a show/hide checkbox, and a
	 * security spinner filled from str_security_array. OK validates the input and hands it to
	 * saveNewNetwork. On invalid input it shows a toast and calls this method again, which opens a
	 * fresh dialog with the SSID refilled from new_SSID.
	 */
	public static void NewNetworkDialog(final Context context) {

		if (!WiFiScannerActivity.myActivity.isFinishing()) {

			LayoutInflater factory = LayoutInflater.from(context);
			final View textEntryView = factory.inflate(R.layout.dialog_network_new, null);
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
			RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);
			alert.setCancelable(true);

			alert.setView(textEntryView);
			final Dialog dialog = alert.create();
			dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

			final EditText edt_ssid = (EditText) textEntryView.findViewById(R.id.edittext_newssid);
			final EditText edt_password = (EditText) textEntryView.findViewById(R.id.editnetpassword);
			final Spinner my_spinner = (Spinner) textEntryView.findViewById(R.id.spinner_security);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,
					R.layout.spinner_textview, context.getResources().getStringArray(R.array.str_security_array));
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_textview);
			my_spinner.setAdapter(spinnerArrayAdapter);

			// new_SSID is null on a first opening and after a save, so the field is only refilled
			// after a failed attempt.
			if (new_SSID != null) {
				edt_ssid.setText(new_SSID);
			}
			
			CheckBox checkbox = (CheckBox) textEntryView.findViewById(R.id.pwordnet_checkbox);
			checkbox.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// toggle between visible text and hidden password input
						if (((CheckBox) v).isChecked()) {
							// Changing the input type resets the cursor, so it is moved back to the end.
							edt_password.setInputType(InputType.TYPE_CLASS_TEXT);
							edt_password.setSelection(edt_password.length());
						} else {
							edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							edt_password.setSelection(edt_password.length());
						}	
					}
				});

			 bu_yes.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		                  Handler handler_check = new Handler();
	                         handler_check.postDelayed(new Runnable() {
	                         public void run() {						
			            		// The dialog is cancelled first, so a recursive call below never
			            		// stacks a second form on top of this one.
			            		dialog.cancel();
			            		
			            		// The SSID is stored in the static field before validation, so the
			            		// reopened dialog can show what was typed.
			            		new_SSID = edt_ssid.getText().toString();
			            		String new_Passwort = edt_password.getText().toString();
			            		String my_spinnerText = my_spinner.getSelectedItem().toString();
			            		// Position 0 of the spinner counts as an open network and needs no
			            		// password; every other position needs a non-empty password. For
			            		// example, SSID "Home" at position 2 with an empty password shows
			            		// the password toast and opens a new dialog.
			            		int position = my_spinner.getSelectedItemPosition();
			            		if (new_SSID != null && new_SSID.length() != 0) {
			            			if (position == 0) {
			            				// For open networks the label passed is str_open2 instead
			            				// of the spinner text, and saveNewNetwork matches that
			            				// label to set key management NONE.
			            				saveNewNetwork(context, new_SSID, new_Passwort, context.getString(R.string.str_open2));
			            				new_SSID = null;
			            			} else
			            				if (position != 0 && new_Passwort != null && new_Passwort.length() != 0) {
			            					// Here the spinner text carries the security type, and
			            					// saveNewNetwork searches it for WPA or WEP.
			            					saveNewNetwork(context, new_SSID, new_Passwort, my_spinnerText);
			            					new_SSID = null;
			            				} else {
			            					Toast.makeText(context, context.getString(R.string.str_please_enter_a_password), Toast.LENGTH_SHORT).show();
										NewNetworkDialog(context);
			            				}
			            		} else {
			            			Toast.makeText(context, context.getString(R.string.str_please_enter_ssid_name), Toast.LENGTH_LONG).show();
									NewNetworkDialog(context);
			            		}
	                         }
			                   }, RIPPLE_DURATION);
		            }
		         });
			 
			 bu_no.setOnClickListener(new OnClickListener() {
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
	 * Offers a retry after a failed internet check. OK runs checkInternetconnection again after
	 * the ripple delay, and the other button only closes the dialog.
	 */
	private static void checkInternetConnectionAlert(final Context context) {
		if (!WiFiScannerActivity.myActivity.isFinishing()) {

			LayoutInflater factory = LayoutInflater.from(context);
			final View textEntryView = factory.inflate(R.layout.dialog_no_internet, null);
	
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
			RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
			RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);
			alert.setCancelable(true);
		
			alert.setView(textEntryView);
			final Dialog dialog = alert.create();
			dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

			bu_yes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Handler handler_check = new Handler();
					handler_check.postDelayed(new Runnable() {
						public void run() {
							dialog.cancel();
							checkInternetconnection(context);
						}
					}, RIPPLE_DURATION);
				}
			});
			
			bu_no.setOnClickListener(new OnClickListener() {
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
	 * Checks internet access by pinging a host, but only while the active network is Wi-Fi;
	 * otherwise it shows a toast. It shows a progress dialog and starts the ping in the
	 * background. The Handler is created on the calling thread, so the result is handled there:
	 * message 1 shows the success toast, any other value opens the retry dialog, and the progress
	 * dialog is dismissed in both cases.
	 */
	public static void checkInternetconnection(final Context context) {

		if (!WiFiScannerActivity.myActivity.isFinishing()) {
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ni = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null check must
			// come before getType.
			if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
				LayoutInflater factory = LayoutInflater.from(context);
				final View textEntryView = factory.inflate(R.layout.dialog_internet_progress, null);
		
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setCancelable(true);
		
				alert.setView(textEntryView);
				final Dialog dialog = alert.create();
				dialog.show();
				
				final Handler handler1 = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what != 1) {
							checkInternetConnectionAlert(context);
						} else {
							haveInternetConnectionAlert(context);
						}
						// The progress dialog is dismissed after the toast or retry dialog has
						// been started, so it closes whatever the result.
						dialog.dismiss();
					}
				};
				// The host that is pinged is a setting; it defaults to google.com.
				final String ping_host = context.getSharedPreferences("preffile", Context.MODE_PRIVATE)
						.getString("CHECK_INTERNET_HOST", "google.com");
				Thread checkUpdate = new Thread() {
					public void run() {
						// The ping budget is SOCKET_TIMEOUT_MS*2, that is 8000 ms, polled in steps
						// of 100 ms.
						isNetworkAvailable(handler1, SOCKET_TIMEOUT_MS*2, ping_host);
					}
				};
				checkUpdate.start();
			} else {
				Toast.makeText(context, context.getString(R.string.str_you_are_not_connected_to_a_wlan), Toast.LENGTH_LONG).show();
			}
		}
	}

	private static void haveInternetConnectionAlert(final Context context) {
		Toast.makeText(context, context.getString(R.string.str_network_has_internet_connection), Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts a background captive-portal probe and returns at once. The result arrives later
	 * through the Handler, which writes CAPTIVE and then clears check_runs. Without active Wi-Fi
	 * it only shows a toast.
	 */
	public static void checkCaptive(final Context context) {
		check_runs=true;
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			
			// Created on the caller's thread. Message 1 means a non-204 answer arrived within the
			// timeout, so CAPTIVE becomes true. Message 0 covers both a 204 answer and no answer
			// at all.
			final Handler handler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what != 1) {
						CAPTIVE=false;
					} else {
						CAPTIVE=true;
					}
					check_runs=false;
				}
			};
			Thread checkUpdate = new Thread() {
				public void run() {
					isCaptivePortalAvailable(handler1, SOCKET_TIMEOUT_MS);		
				}
			};
			checkUpdate.start();
	
		} else {
			Toast.makeText(context, context.getString(R.string.str_you_are_not_connected_to_a_wlan), Toast.LENGTH_LONG).show();
		}
	
	}
	/**
	 * Uses two threads. The inner one makes one HTTP GET to an endpoint that normally answers 204
	 * with no body. The outer one polls the shared responded flag every 100 ms until timeout, then
	 * sends 1 if responded is true and 0 otherwise. The inner thread sets responded to true only
	 * for a non-204 code, so a normal 204 is not treated as a reply: the outer thread waits out
	 * the full timeout, at most 40 sleeps for 4000 ms, and then sends 0.
	 */
	private static void isCaptivePortalAvailable(final Handler handler, final int timeout) {
		// Thread with a handler to check for captive portal
		new Thread() {
			// This flag is volatile so the polling thread sees the probe thread's write without
			// locking.
			private volatile boolean responded = false;
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						boolean isCaptivePortal = false;
						HttpURLConnection urlConnection = null;
						try {
							long requestTimestamp = -1;
							try {
								URL url = new URL("http://www.google.com/generate_204");
								urlConnection = (HttpURLConnection) url.openConnection();
								// Redirects are not followed, so a portal's redirect is reported
								// as its own status code instead of the page it points to.
								urlConnection.setInstanceFollowRedirects(false);
								urlConnection.setConnectTimeout(SOCKET_TIMEOUT_MS);
								urlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);
								// Caching is off so a stored 204 cannot hide a portal.
								urlConnection.setUseCaches(false);							
								
								requestTimestamp = SystemClock.elapsedRealtime();
								// getInputStream sends the request. For a status of 400 or higher
								// it throws IOException, which the catch below counts as no
								// portal.
								urlConnection.getInputStream();							
								long responseTimestamp = SystemClock.elapsedRealtime();
								
								// anything other than 204 means the request was intercepted
								if (urlConnection.getResponseCode() != 204) {									
									isCaptivePortal = true;
								} else {
									isCaptivePortal = false;
								}
								CHECK_STILL_RUNNING = false;
								responded = isCaptivePortal;
							} catch (IOException e) {
								CHECK_STILL_RUNNING = false;
								responded = false;
							}
						} finally {
							if (urlConnection != null) {
								// disconnect runs in finally, so the connection is released after
								// both success and exception.
								urlConnection.disconnect();
							}
						}
					}
				}.start();
				try {
					int waited = 0;
					// Polling instead of join lets the outer thread stop waiting at the timeout
					// even while the probe is still blocked. A later write to responded changes
					// nothing, because the single message has already been sent.
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (responded) {
							break;
						}
						waited += 100;
					}
				} catch (InterruptedException e) {
					// result is reported below
				} finally {
					// The message is sent in finally, so exactly one message goes out, even when
					// the sleep is interrupted.
					if (!responded) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Uses the same two-thread pattern as isCaptivePortalAvailable, but the probe runs the system
	 * ping with one packet to host and treats exit code 0 as a reply. The outer thread polls every
	 * 100 ms until responded is true or timeout ms have passed, then sends 1 or 0. For example,
	 * with 8000 ms, a ping that succeeds after 300 ms produces message 1 at the 400 ms check.
	 */
	private static void isNetworkAvailable(final Handler handler, final int timeout, final String host) {
		// Thread with a handler to check for network
		new Thread() {
			private volatile boolean responded = false;
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						
						try {
							Runtime runtime = Runtime.getRuntime();
							// "-c 1" sends a single echo request. waitFor blocks only this probe
							// thread; the polling thread keeps counting.
							Process proc = runtime.exec("ping -c 1 " + host);
							proc.waitFor();
							int exitValue = proc.exitValue();
							proc.destroy();
							
							// ping exits with 0 only when a reply came back, so an unreachable
							// host and a failed command both give false.
							if (exitValue == 0) {
								responded = true;
							} else {
								responded = false;
							}
					        
						} catch (IOException e) {
							responded = false;
						} catch (InterruptedException e) {
							responded = false;
						}
					}
				}.start();
				try {
					int waited = 0;
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (responded) {
							break;
						}
						waited += 100;
					}
				} catch (InterruptedException e) {
					// result is reported below
				} finally {
					if (!responded) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Builds a WifiConfiguration from the security label: a label containing WPA gives a WPA-PSK
	 * network, WEP gives a key in slot 0, and an open label gives key management NONE. It then
	 * adds and saves the network, enables it only when Wi-Fi is not connected and the save
	 * succeeded, and starts a scan.
	 */
	private static void saveNewNetwork(Context context, String ssid, String passwort,
			String str_mysecurity) {

		WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration wc = new WifiConfiguration();

		if (str_mysecurity.contains("WPA")) {
			// The SSID is wrapped in double quotes so WifiConfiguration reads it as a plain-text
			// name rather than hex.
			wc.SSID = "\"" + ssid + "\"";
			wc.status = WifiConfiguration.Status.DISABLED;
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wc.hiddenSSID = false;
			if (passwort.length() != 0) {
				// a 64-digit hex key is used raw, anything else as a quoted passphrase
				if (passwort.matches("[0-9A-Fa-f]{64}")) {
					// For example, 64 hex characters are stored unquoted as the raw key, while the
					// passphrase secret123 is stored with surrounding quotes.
					wc.preSharedKey = passwort;
				} else {
					wc.preSharedKey = "\"" + passwort + "\"";
				}
			}
		} else {
			if (str_mysecurity.contains("WEP")) {
				wc.SSID = "\"" + ssid + "\"";
				wc.status = WifiConfiguration.Status.DISABLED;
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wc.hiddenSSID = false;
				if (passwort.length() != 0) {
					int length = passwort.length();
					// A key is stored raw only when it has exactly 10, 26 or 58 characters and all
					// of them are hex digits. For example, a 10-digit hex key is passed unchanged,
					// while the text abcde is quoted.
					if ((length == 10 || length == 26 || length == 58)
							&& passwort.matches("[0-9A-Fa-f]*")) {
						wc.wepKeys[0] = passwort;
					} else {
						wc.wepKeys[0] = "\"" + passwort + "\"";
					}
				}
			} else {
				// Matches the localized open label passed by NewNetworkDialog, or the words ESS,
				// Open or OPEN.
				if ((str_mysecurity.contains(context.getString(R.string.str_open2))
						| str_mysecurity.contains("ESS") | str_mysecurity.contains("Open") | str_mysecurity
							.contains("OPEN"))) {
					wc.SSID = "\"" + ssid + "\"";
					wc.hiddenSSID = false;
					wc.status = WifiConfiguration.Status.DISABLED;
					wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				}
			}
		}

		// addNetwork returns the new network id, or -1 on failure; enableNetwork below uses that
		// id.
		int res = my_wifiManager.addNetwork(wc);
		boolean es = my_wifiManager.saveConfiguration();
		
		my_wifiManager.updateNetwork(wc);
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// enableNetwork with true also disables the other configured networks, so it only runs
		// when no Wi-Fi connection exists and the configuration was saved.
		if (!wifi.isConnected() && es) {
			my_wifiManager.enableNetwork(res, true);
		}
		// startScan asks the system for fresh scan results after the new entry has been added.
		my_wifiManager.startScan();
	}

	// create a shortcut on the desktop
	public static void setShortcut(String shortcut_ssid2, String shortcutname, int iconnumber,
			Context context) {

		// Sets the same two flags as the link buttons before anything is sent to the launcher.
		WiFiScannerActivity.SHOW_NO_AD = true;
		FragmentWifiScanner.DO_NOT_DISABLE_WIFI = true;

		// The shortcut's target opens ShortcutActivity in a new task, clearing any activities
		// above it, and carries the SSID, icon number and name as extras.
		Intent shortcutIntent = new Intent(context, ShortcutActivity.class);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("SSID", shortcut_ssid2);
		shortcutIntent.putExtra("ICONNUMBER", iconnumber);
		shortcutIntent.putExtra("SHORTCUTNAME", shortcutname);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutname);
		// The chosen number is turned into a drawable id through myshortcut_icon.
		// ShortcutIconResource stores that id together with this package, so the launcher can load
		// the icon.
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ShortcutIconResource.fromContext(
				context, myshortcut_icon[iconnumber]));
		// The launcher's INSTALL_SHORTCUT broadcast carries the name, the icon and the target
		// intent, and asks the home screen to add the shortcut.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		context.sendBroadcast(addIntent);
	}

}
