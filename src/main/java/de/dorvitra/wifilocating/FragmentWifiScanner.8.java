package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * All state lives in static fields shared by every instance. context, myActivity and
 * my_wifiManager must be set before any static method here is called, and so must the list and
 * text views for showKnownWlans.
 */
public class FragmentWifiScanner extends Fragment {
	
	private static WLANAdapter adapter;
	private static WLANInfos[] myData;
	private static int RIPPLE_DURATION = 250;
	
	/**
	 * showKnownWlans and chooseWlanAction2 shadow this field with a local manager taken from
	 * context. The other methods use this field directly.
	 */
	private static WifiManager my_wifiManager = null;
		
	private static ListView lv_known_wlans;
	
	private static TextView tv_connected_channel = null;
	private static TextView tv_no_networks = null;
	private static TextView tv_known_wlan_count = null;
	/**
	 * Stays -1 until assigned. showKnownWlans copies it as the frequency of the connected network.
	 */
	private static int connected_wifi_frequency = -1;
	private static String connected_wifi_encryption = null;
	private static String connected_wifi_SSID = null;
	private static String connected_wifi_BSSID = null;

	private static String str_BSSID_temp = null;	
	
	private static Activity myActivity = null;

	public Configuration config;

	/* Alert */	
	private static void removeKnownNetworkNew(String remove_ssid, final int network_id) {
		
		final AlertDialog alert;
		
		LayoutInflater factory = LayoutInflater.from(myActivity);
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(myActivity);
		alt_bld.setMessage(context.getString(R.string.str_are_you_sure_to_remove2))
		       .setCancelable(true).setPositiveButton(context.getString(R.string.str_yes).toUpperCase(),
		       new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
			  	    // saveConfiguration persists the removal before the list is rebuilt from
			  	    // getConfiguredNetworks.
			  	    my_wifiManager.removeNetwork(network_id);
			  	    my_wifiManager.saveConfiguration();
		            dialog.cancel();
		            showKnownWlans();
		           }
		       }).setNegativeButton(context.getString(R.string.str_no).toUpperCase(), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		
		alert = alt_bld.create();
		alert.setTitle(context.getString(R.string.str_remove_network) + " " + remove_ssid);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		View customTitle = factory.inflate(R.layout.custom_title_dialog, null);
		
		alert.setCustomTitle(customTitle);
		
		TextView tv_title = (TextView) customTitle.findViewById(R.id.textview_titel);
		tv_title.setText(context.getString(R.string.str_remove_network) + " " + remove_ssid);
		
		ImageView iv_title = (ImageView) customTitle.findViewById(R.id.iv_icon);
		iv_title.setImageResource(android.R.drawable.ic_dialog_alert);
						
		alert.show();
	}

		
	/**
	 * 1 sorts by level descending, 2 by SSID ascending, 3 by known state descending, and 4 by
	 * frequency ascending. 0 or any other value leaves the configured-network order.
	 */
	private static int WHICH_SORT = 2;   //standard sortiert nach ALPHABETISCH = 2

	static Context context;
	
	@SuppressWarnings("deprecation")
	private static void sortAlpabetical(List <WifiConfiguration> configurations) 
	{
		Collections.sort(configurations,
				new Comparator<WifiConfiguration>() 
		  			{
		  				@Override
      					public int compare(WifiConfiguration object1, WifiConfiguration object2) 
      					{

      						return (object1.SSID.compareToIgnoreCase(object2.SSID));
      					}
		  			}
				);
	}
	
	@SuppressWarnings("deprecation")
	private static void sortByStatus(List <WifiConfiguration> configurations) 
	{
		Collections.sort(configurations,
				new Comparator<WifiConfiguration>() 
		  			{
		  				@Override
      					public int compare(WifiConfiguration object1, WifiConfiguration object2) 
      					{

      						// Status values are CURRENT 0, DISABLED 1 and ENABLED 2, so ascending
      						// order puts the connected network first. These values are small
      						// enough that subtraction cannot overflow.
      						return (object1.status - object2.status);
      					}
		  			}
				);
	}

	
	/* choose known wlan */
	public static void chooseWlanAction(String my_ssid_name, int net_priority, int id) {
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_priority, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final TextView tv_title_delete = (TextView) textEntryView.findViewById(R.id.textview_title);
		final LinearLayout ll_delete = (LinearLayout) textEntryView.findViewById(R.id.linearlayout_01);
		final LinearLayout ll_priority = (LinearLayout) textEntryView.findViewById(R.id.linearlayout_02);		

		alert.setCancelable(true);
				
		final int mID = id;
		final String my_ssid = my_ssid_name;
		final int my_priority = net_priority;
						
		alert.setView(textEntryView);
		
		tv_title_delete.setText(context.getString(R.string.str_choose_action_for) + " " + my_ssid_name + " " + context.getString(R.string.str_question_mark));
				
		final Dialog dialog = alert.create();
		
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation; 											
		
			ll_delete.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					    my_wifiManager.removeNetwork(mID);
					    my_wifiManager.saveConfiguration();
						
						WifiManager wifi =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						
						// Netzwerk noch vorhanden: Loeschen wurde vom System verweigert
						List<WifiConfiguration> known_wifiList = wifi.getConfiguredNetworks();
					  	if (known_wifiList != null) {
					        for(WifiConfiguration result : known_wifiList){
					        	// Configured SSIDs carry surrounding quotes, so the plain name is
					        	// quoted before comparing. A match means the network is still
					        	// present after removal.
					        	if (("\"" + my_ssid + "\"").equals(result.SSID)){
									showAndroid6Error();
									break;
					        	}
					        }
					  	}								    
					    
					    my_wifiManager.startScan();
					    checkNetzstatus(25);
					    showKnownWlans();
					    
						Toast.makeText(myActivity, context.getString(R.string.str_remove_network2) + " " +  my_ssid, Toast.LENGTH_LONG).show();
						
					}												
				});
			
			ll_priority.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					setPriorityAlert(my_ssid, my_priority);					
				}
			});							

		dialog.show();
	}
	
	
	/* choose known wlan */
	public static void chooseWlanAction2(final String my_ssid_name, final int net_priority, final int id) {

		final CharSequence[] items = {context.getString(R.string.str_delete_question_mark), 
				context.getString(R.string.str_set_priority_question_mark)};
		
		LayoutInflater factory = LayoutInflater.from(myActivity);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);				
		AlertDialog alert;

		builder.setCancelable(true);

		View customTitle = factory.inflate(R.layout.custom_title_dialog, null);

		alert = builder.create();
		
		alert.setCustomTitle(customTitle);
		
		TextView tv_title = (TextView) customTitle.findViewById(R.id.textview_titel);
		tv_title.setText(context.getString(R.string.str_choose_action_for) + " " + my_ssid_name + " " + context.getString(R.string.str_question_mark));	
		ImageView iv_title = (ImageView) customTitle.findViewById(R.id.iv_icon);
		iv_title.setImageResource(R.drawable.wlan_symbol_new);		
		
		alert.setCanceledOnTouchOutside(true);
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    
			public void onClick(DialogInterface dialog, int item) {            	    	
				
		        if(item == 0){

		        	
			   	    WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		        	
		    	    my_wifiManager.removeNetwork(id);
		    	    my_wifiManager.saveConfiguration();						   	

		    	    my_wifiManager.startScan();
		    	    
		    	    
					// The Handler is created on the click thread, so the delayed refresh runs 2000
					// ms later on that same thread.
					final Handler handler_wait = new Handler();
	 	  			   	  
					handler_wait.postDelayed(new Runnable() {
	 	  		  				 	  		  	
			  			@Override
			  			public void run() {
			  	    
			  			  showKnownWlans();
			  			}
					}, 2000);				  					  
		    	    
		    	    
		    	    Toast.makeText(myActivity, context.getString(R.string.str_remove_network2) + " " + my_ssid_name, Toast.LENGTH_LONG).show();


		        }

		        if(item == 1){
		        	setPriorityAlert(my_ssid_name, net_priority);
		        }				

		    }
		});
				
		alert.show();
	}
	
	
	private static void setPriorityAlert(String my_ssid, final int net_priority){
		
		if (my_ssid != null){
			if (my_ssid.contains("\"")){
				my_ssid = my_ssid.replaceAll("\"", "");
			}
		}

		final String finalSsid = my_ssid;
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_priority, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final TextView tv_priority;
		final EditText edt_priority;
		final RippleView bu_yes;
		final RippleView bu_no;
		
		final Dialog dialog;
		
		bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
		bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);				

		alert.setCancelable(true);
		
		alert.setView(textEntryView);
		
		dialog = alert.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation; 											
		
		edt_priority = (EditText) textEntryView.findViewById(R.id.edittext_newpriority);
		tv_priority = (TextView) textEntryView.findViewById(R.id.textview_ssid);
		
		
		// Reverses the 100000 offset that setNewPriority adds. A stored 100005 is displayed as 5,
		// and 0 or below is shown as stored.
		if (net_priority > 0){
			int old_priority = net_priority - 100000;
			tv_priority.setText(my_ssid + context.getString(R.string.str_current_priority) + " " + old_priority);
		}
		else{
			tv_priority.setText(my_ssid + context.getString(R.string.str_current_priority) + " " + net_priority);
		}
		
		bu_yes.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {

			    Handler handler_check = new Handler();

			    // warten, bis die Ripple-Animation abgelaufen ist
			    handler_check.postDelayed(new Runnable() {

				    @Override
				    public void run() {

						dialog.cancel();
						
						String str_priority = edt_priority.getText().toString().trim();
												
						// An empty or blank entry resets the priority to 0 and stores no offset.
						if (str_priority.length() > 0){
				            int add_priority_value = Integer.parseInt(str_priority);
						    setNewPriority(finalSsid, add_priority_value);
						}
						else{
							setNewPriority(finalSsid, 0);
						}
						
						
				    }
			    }, RIPPLE_DURATION);

				
			}
		});
		
		bu_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Handler handler_check = new Handler();

			    handler_check.postDelayed(new Runnable() {

				    @Override
				    public void run() {
						dialog.cancel();				    	
				    }
			    }, RIPPLE_DURATION);
			    
			}
		});										
		
		dialog.show();		
	}
	
	private static void setNewPriority(String ssid, int add_priority_value){
		
		List<WifiConfiguration> list = my_wifiManager.getConfiguredNetworks();
		
		if (list != null && list.size() > 0){
			
			for (WifiConfiguration config : list) {
				// contains is used because config.SSID is wrapped in double quotes while the ssid
				// passed in has had them stripped. Every configured network whose SSID contains
				// this text is updated.
				if (config.SSID.contains(ssid)) {

					 if (add_priority_value == 0){
						 config.priority = 0;
					 }
					 else{
						 // Priorities set here are stored offset by 100000, and 0 is stored
						 // unchanged. An entry of 5 is saved as 100005 and shown again as 5 by
						 // setPriorityAlert.
						 config.priority = add_priority_value + 100000;
					 }
					 my_wifiManager.saveConfiguration();
					 my_wifiManager.updateNetwork(config);
				}
			}									
		}
	}
	
	/**
	 * Exact, case-sensitive match by linear scan. An empty list gives false.
	 */
	private static boolean istBereitsVorhanden(final String ssid, List <WLANInfos> myWlandata){
		
		boolean vorhanden = false;
		
		for (int j = 0; j < myWlandata.size(); j++){
			if (myWlandata.get(j).ssid.equals(ssid)){
				vorhanden = true;
				break;
			}
		}
		
		return vorhanden;
	}
	
	
	
	private static boolean wifi_connect = false;	
	
	public static String aktuellerSSID = null;	
	
	
	
	/**
	 * Counts this entry plus every other entry with the same SSID. Three entries named "Home" give
	 * 3 for each of them, and a unique SSID gives 1.
	 */
	private static int checkSSIDAnzahl(WLANInfos[] myData, String SSID, int position){
		
		int anzahl = 1;
		
		for (int j = 0; j < myData.length; j++ ){
			if (j != position ){
				if (myData[j].ssid.equals(SSID)){
					anzahl++;
				}
			}			
		}		
		return anzahl;
	}

    private static void sortBySSID(final boolean ABSTEIGENDE_SORTIERUNG){
    	
        // true gives ascending order (A before B) and false gives descending. The same holds for
        // the other sortBy methods.
        if(ABSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					String name0 = arg1.ssid.toUpperCase(Locale.getDefault());
	        		String name1 = arg2.ssid.toUpperCase(Locale.getDefault());
	        		return name0.compareTo(name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		String name0 = arg1.ssid.toUpperCase(Locale.getDefault());
	        		String name1 = arg2.ssid.toUpperCase(Locale.getDefault());
					return name1.compareTo(name0);
   
			    }
        	});
        }

        // Numbers are 1-based positions, and myData is renumbered only when it is non-null.
        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
    
    
    private static void sortByLevel(final boolean ABSTEIGENDE_SORTIERUNG){
    	
        if(ABSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.dbm;
	        		int name1 = arg2.dbm;
	        		// Double.compare on the int values cannot overflow as int subtraction could.
	        		// For example, -40 dBm sorts after -200 dBm in this ascending branch.
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.dbm;
	        		int name1 = arg2.dbm;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
    
    private static void sortByChannel(final boolean ABSTEIGENDE_SORTIERUNG){
    	
        if(ABSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.frequency;
	        		int name1 = arg2.frequency;
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.frequency;
	        		int name1 = arg2.frequency;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }

    private static void sortByOpen(final boolean ABSTEIGENDE_SORTIERUNG){
    	
        if(ABSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.wlanknown;
	        		int name1 = arg2.wlanknown;
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.wlanknown;
	        		int name1 = arg2.wlanknown;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
	
	
	@SuppressWarnings("null")
	private static void showKnownWlans(){
		
		 int anzahl_bekannter_wlans = 0;			
		 String str_SSID_temp = null;		 
		 
		 str_BSSID_temp = null;
		 
		 int zaehler = 1;
		 
			
			WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		 	
			int new_dbmwert = 0;
				
					// wifi_connect is only read here. When it is false, aktuellerSSID holds the
					// no-SSID display text instead of a network name.
					if (wifi_connect == true){
						WifiInfo new_wifiInfo = my_wifiManager.getConnectionInfo();			
						new_wifiInfo.getBSSID();	
						aktuellerSSID = new_wifiInfo.getSSID();	
						
						if (aktuellerSSID != null){
							if (aktuellerSSID.contains("\"")){
								aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
							}
						}					

						new_dbmwert = new_wifiInfo.getRssi();

					}
					else{
						aktuellerSSID = context.getString(R.string.str_no_ssid);
					}
					
					
	    
					List<WifiConfiguration> known_wifiList = my_wifiManager.getConfiguredNetworks();
					
    
					try {

						if (known_wifiList !=null){
							anzahl_bekannter_wlans = known_wifiList.size();
						}
						
					} catch (NullPointerException e) {
						
					}
					
					// With no configured networks, or a null list, the empty-state text is shown
					// and the list adapter is cleared in the else branch below.
					if (anzahl_bekannter_wlans < 1){
						  
						tv_no_networks.setVisibility(View.VISIBLE);						
					}
					else{ 
						 						  
						tv_no_networks.setVisibility(View.GONE);									
					}														
						
						if (anzahl_bekannter_wlans != 0){
							
							 WLANInfos[] myKnownWlans = new WLANInfos[anzahl_bekannter_wlans];						
							
							 adapter = new WLANAdapter(context,
										  R.layout.listview_wlan, myKnownWlans);
									  
								  adapter.setNotifyOnChange(true);
								  adapter.notifyDataSetChanged();						
								  
								  tv_known_wlan_count.setText("" + anzahl_bekannter_wlans);
																
								  for (int i = 0; i < anzahl_bekannter_wlans; i++) {

									  WifiConfiguration configWlans = known_wifiList.get(i);
												
									str_SSID_temp = configWlans.SSID;
									
									str_BSSID_temp = configWlans.BSSID;
														    
									int known_wlan_status = configWlans.status;												    								

									String encryption = "";
									
									// Defaults for a known network absent from the scan results.
									// Frequency 10000 puts it last when sorting by channel
									// ascending, and -200 dBm puts it last when sorting by level
									// descending.
									int frequency = 10000;
									int dbmValue = -200;
									
									// wlanknown is 3 for the connected network, 1 when the SSID
									// was seen in the scan results, and 0 otherwise.
									// sortByOpen(false) orders by this value, so the connected
									// network comes first, then networks in range, then the rest.
									int wlanknown = 0;
									int vap = 0;
									int priority = 0;
									  
									// If the scan results are null, myKnownWlans[i] is left unset
									// for this network.
									List<ScanResult> my_wifiList = my_wifiManager.getScanResults();

									if (my_wifiList != null) {
										
										int size2 = my_wifiList.size();
										encryption = configWlans.preSharedKey;
										
										// Status 0 is WifiConfiguration.Status.CURRENT, the
										// network in use. Its SSID, BSSID, encryption and
										// frequency come from the connection fields, not from a
										// scan result.
										if (known_wlan_status == 0){
											
											wlanknown = 3;
																								
											getWifiInfo();
											
											str_SSID_temp = connected_wifi_SSID;
											str_BSSID_temp = connected_wifi_BSSID;
											
											encryption = connected_wifi_encryption;
											frequency = connected_wifi_frequency;
											dbmValue = new_dbmwert;
											
											tv_connected_channel.setText("" + getWifichannel(frequency) + " (" + frequency + " " + context.getString(R.string.str_mhz) + ")");    											
											
										}
										else{										
											
											str_SSID_temp = configWlans.SSID;
											str_BSSID_temp = configWlans.BSSID;
											// Strips the surrounding quotes from the configured
											// SSID, so "\"Home\"" becomes "Home" and can be
											// compared with ScanResult.SSID, which is unquoted.
											str_SSID_temp = str_SSID_temp.substring(1, str_SSID_temp.length() - 1);		
											
											// There is no break, so when several access points
											// share the SSID, the last matching scan result
											// supplies the BSSID, frequency and level.
											for (int j = 0; j < size2; j++) {
												ScanResult my_sr = my_wifiList.get(j);
												 
												if (str_SSID_temp.equals(my_sr.SSID)){
													wlanknown = 1;
													encryption = my_sr.capabilities;
													frequency = my_sr.frequency;
													dbmValue = my_sr.level;
													
													
													str_SSID_temp = configWlans.SSID;
													str_BSSID_temp = my_sr.BSSID;
																											
													str_SSID_temp = str_SSID_temp.substring(1, str_SSID_temp.length() - 1);
												}
											}																							
										}
										
										vap = 0;
										priority = 0;
										
										myKnownWlans[i] = new WLANInfos((i+1), str_SSID_temp, str_BSSID_temp, encryption, frequency, frequency, dbmValue, wlanknown, vap, priority, false); 												
									}
		        
								  }								  	/* Ende For - Schleife */						
							
									 							 
								 // The reordering below reads myKnownWlans in its sorted order. It
								 // relies on the adapter's sort reordering this same array.
								 adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans);	
								  
								  if (WHICH_SORT != 0){

									  if (WHICH_SORT == 1){
										   sortByLevel(false);
									  }							 
									  else{
									  	   if (WHICH_SORT == 2){
									  		 try {
												sortBySSID(true);
											} catch (NullPointerException e) {
												
											}
									  	   }
									  	   else{
									  		   if (WHICH_SORT == 3){
									  			   sortByOpen(false);
									  		   }
									  		   else{
									  			   if (WHICH_SORT == 4){
									  			     sortByChannel(true);
									  			   }
									  		   }
									  	   }
									  }							
								  }
							
								 
								  WLANInfos myKnownWlans2[] = new WLANInfos[myKnownWlans.length];	
								  
									boolean ssid_exits = false;
									
									
									// Moves the connected network to slot 0 with number 1. The
									// rest keep their sorted order, numbered from 2. For example,
									// sorted [A, B, C] with B connected becomes [B(1), A(2),
									// C(3)].
									for (int j = 0;j < myKnownWlans.length; j++){				
										
										if (myKnownWlans[j].ssid != null){
										   if (myKnownWlans[j].ssid.equals(aktuellerSSID)){
											    ssid_exits = true;
											    
												myKnownWlans2[0] = myKnownWlans[j];	
												
												myKnownWlans2[0].number = zaehler;
												
												tv_connected_channel.setText("" + getWifichannel(myKnownWlans2[0].frequency) + " (" + myKnownWlans2[0].frequency + " " + context.getString(R.string.str_mhz) + ")");    
												
												
												int aktueller_SSIDWert = j;
												
									            //verbundenes Netzwerk zuerst, die uebrigen in bisheriger Reihenfolge dahinter
												for (int k = 0; k < myKnownWlans.length; k++){												
													if (k!= aktueller_SSIDWert){
														myKnownWlans2[zaehler] = myKnownWlans[k];	
														myKnownWlans2[zaehler].number = zaehler + 1;
														zaehler++;
													}
												}
												break;
										   }
										}
									}
																 	
								    // If no entry matches aktuellerSSID, the sorted list is shown
								    // unchanged. This always happens when wifi_connect is false,
								    // unless a network is named like the no-SSID text.
								    if (ssid_exits == true){   //Netzwerk befindet sich in der Liste

										adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans2);
								    }
								    else{
								    	adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans);	
								    }
								  
								  
								  lv_known_wlans.setAdapter(adapter);
				    
								  // With notify-on-change off, later sort() calls on this adapter
								  // do not redraw the list by themselves. notifyDataSetChanged has
								  // to be called explicitly.
								  adapter.setNotifyOnChange(false);
								  adapter.notifyDataSetChanged();									  
						}
						else{ /* 0 bekannte WLANs */
							tv_known_wlan_count.setText("" + anzahl_bekannter_wlans);
							lv_known_wlans.setAdapter(null);						
						}
					
			
			
	}
		
	
	
}
