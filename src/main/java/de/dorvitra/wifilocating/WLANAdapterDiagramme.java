/*
 * Turns an array of WLANInfosDiagramme entries into list rows, one per access point. Each row
 * shows a number, the SSID with its BSSID and signal value, and a colored icon. getView inflates a
 * row only when no recycled view is offered, and keeps its child views in a WlanHolder stored as
 * the view tag, so recycled rows are only rebound. Row color comes from a fixed palette indexed by
 * the entry's number minus one, or is green when bssid equals connected_bssid. The row whose bssid
 * equals FragmentWlanDiagramme.markiertes_BSSID gets a darker background and bold text. The three
 * private helpers share one index-to-color table.
 */
package de.dorvitra.wifilocating;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Backed by the array passed to the constructor, so getItem(position) reads that array and its
 * order is the order of the rows.
 */
public class WLANAdapterDiagramme extends ArrayAdapter<WLANInfosDiagramme> {
    /**
     * Used while binding rows for ContextCompat.getColor and getString lookups.
     */
    public Context context;
    /**
     * Stored and also passed to the superclass. getView inflates R.layout.item_list_wlandiagramme
     * itself, so this value does not choose the row layout there.
     */
    public int layoutResourceId;
    static String TAG="WifiOverview360";
    private int lastposition = 0;
    public String PREF_FILE_NAME = "preffile";
    private SharedPreferences preferences = null;
    private Animation animation = null;
    public WLANAdapterDiagramme(Context context, int layoutResourceId, WLANInfosDiagramme[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the list is recycling, or null when a new row must be built.
        View view = convertView;
        WlanHolder holder;

        // Fetched before the branch so the new and the recycled paths both bind the same entry.
        WLANInfosDiagramme wlanInfos_new=this.getItem(position);
        // New row only: inflate with attachToRoot false because the list attaches the row itself,
        // and passing parent still lets the XML layout params apply.
        if(convertView==null)
        {
            holder=new WlanHolder();
            view= LayoutInflater.from(getContext()).inflate(R.layout.item_list_wlandiagramme,parent,false);

            holder.tv_number=(TextView)view.findViewById(R.id.textview_number_diagramme);
            holder.tv_ssid=(TextView)view.findViewById(R.id.textview_ssid_diagramme);

            holder.iv_wlan_symbol=(ImageView)view.findViewById(R.id.imageview_wlan_icon_diagramme);
            holder.ll_number_ssids=(LinearLayout)view.findViewById(R.id.linearlayout_diagramme);

            // The tag keeps the holder so that a later call receiving this view as convertView can
            // skip the findViewById lookups.
            view.setTag(holder);

        }
        else{
            // This view's tag was set when the row was first inflated, so the cast holds for any
            // view this adapter produced.
            holder=(WlanHolder) view.getTag();
        }
        // Appending an empty string turns the int into text. TextView.setText(int) would instead
        // treat the number as a string resource id.
        holder.tv_number.setText(wlanInfos_new.number+"");

        // Rows are recycled, so both branches set typeface and background explicitly; otherwise a
        // row once shown as marked would keep bold text. equals is called on the static field, so
        // that field must not be null here.
        if(FragmentWlanDiagramme.markiertes_BSSID.equals(wlanInfos_new.bssid)){
            holder.ll_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue6));
            holder.tv_ssid.setTypeface(null, Typeface.BOLD);
            holder.tv_number.setTypeface(null, Typeface.BOLD);
        }
        else{
            // This icon background is replaced further down in both color branches.
            holder.iv_wlan_symbol.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
            holder.tv_ssid.setTypeface(null, Typeface.NORMAL);
            holder.tv_number.setTypeface(null, Typeface.NORMAL);
            holder.ll_number_ssids.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue2));
        }


        // A connected entry is green whatever its number, and bssid must be non-null for this
        // call. Example: bssid "b1" with connected_bssid "b1" gives green text and icon, even on
        // the marked row, whose dark_blue6 background stays.
        if(wlanInfos_new.bssid.equals(wlanInfos_new.connected_bssid)){
            holder.tv_number.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tv_ssid.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.iv_wlan_symbol.setBackgroundColor(ContextCompat.getColor(context, R.color.green));

            // A dbm of exactly -100 prints a dash in place of the value, for example "Net [b1] - "
            // followed by str_dbm2. Any other value, such as -67, gives "Net [b1] -67 " followed
            // by str_dbm2.
            if(wlanInfos_new.dbm==-100) {
                holder.tv_ssid.setText(wlanInfos_new.ssid + " [" + wlanInfos_new.bssid + "] - " + context.getString(R.string.str_dbm2));
            }
            else {
                holder.tv_ssid.setText(wlanInfos_new.ssid + " [" + wlanInfos_new.bssid + "] " + wlanInfos_new.dbm + " " + context.getString(R.string.str_dbm2));
            }
        }
        else{

            // The palette index is number minus one. Number 1 gives color_00. Number 34 gives
            // index 33, which wraps to color_04. Number 0, or any number above 41, falls back to
            // light_blue3.
            int ergebnis_color=getMyTextViewColor(wlanInfos_new.number-1);
            holder.tv_number.setTextColor(ergebnis_color);
            holder.tv_ssid.setTextColor(ergebnis_color);
            holder.tv_number.setTextColor(ergebnis_color);

            // The icon background takes the same palette color as the text.
            holder.iv_wlan_symbol.setBackgroundColor(ergebnis_color);

            // Same text format as the connected branch; only the colors differ.
            if(wlanInfos_new.dbm==-100) {
                holder.tv_ssid.setText(wlanInfos_new.ssid + " [" + wlanInfos_new.bssid + "] - " + context.getString(R.string.str_dbm2));
            }
            else {
                holder.tv_ssid.setText(wlanInfos_new.ssid + " [" + wlanInfos_new.bssid + "] " + wlanInfos_new.dbm + " " + context.getString(R.string.str_dbm2));
            }
        }

        return view;
    }


    // zB pro Access Point:
    private static class WlanHolder{
        /**
         * Holds the four child views, looked up once per inflated row and reused for every entry
         * bound to it later.
         */
        TextView tv_ssid;
        TextView tv_number;
        ImageView iv_wlan_symbol;
        LinearLayout ll_number_ssids;
    }

    /**
     * Maps a palette index to a color int. Indices 0 to 32 pick color_00 to color_32 directly.
     * Indices 33 to 40 reuse color_04 to color_11, which is the index minus 29. Any other value,
     * negatives included, yields light_blue3. Example: 38 gives color_09.
     */
    private int getMyTextViewColor(int i)
    {
        // Every branch below assigns, so this initial 0 is never what gets returned.
        int myColor=0;
        if(i==0){ myColor=ContextCompat.getColor(context, R.color.color_00);}
        else if(i==1){ myColor=ContextCompat.getColor(context, R.color.color_01);}
        else if(i==2){ myColor=ContextCompat.getColor(context, R.color.color_02);}
        else if(i==3){ myColor=ContextCompat.getColor(context, R.color.color_03);}
        else if(i==4){ myColor=ContextCompat.getColor(context, R.color.color_04);}
        else if(i==5){ myColor=ContextCompat.getColor(context, R.color.color_05);}
        else if(i==6){ myColor=ContextCompat.getColor(context, R.color.color_06);}
        else if(i==7){ myColor=ContextCompat.getColor(context, R.color.color_07);}
        else if(i==8){ myColor=ContextCompat.getColor(context, R.color.color_08);}
        else if(i==9){ myColor=ContextCompat.getColor(context, R.color.color_09);}
        else if(i==10){ myColor=ContextCompat.getColor(context, R.color.color_10);}
        else if(i==11){ myColor=ContextCompat.getColor(context, R.color.color_11);}
        else if(i==12){ myColor=ContextCompat.getColor(context, R.color.color_12);}
        else if(i==13){ myColor=ContextCompat.getColor(context, R.color.color_13);}
        else if(i==14){ myColor=ContextCompat.getColor(context, R.color.color_14);}
        else if(i==15){ myColor=ContextCompat.getColor(context, R.color.color_15);}
        else if(i==16){ myColor=ContextCompat.getColor(context, R.color.color_16);}
        else if(i==17){ myColor=ContextCompat.getColor(context, R.color.color_17);}
        else if(i==18){ myColor=ContextCompat.getColor(context, R.color.color_18);}
        else if(i==19){ myColor=ContextCompat.getColor(context, R.color.color_19);}
        else if(i==20){ myColor=ContextCompat.getColor(context, R.color.color_20);}
        else if(i==21){ myColor=ContextCompat.getColor(context, R.color.color_21);}
        else if(i==22){ myColor=ContextCompat.getColor(context, R.color.color_22);}
        else if(i==23){ myColor=ContextCompat.getColor(context, R.color.color_23);}
        else if(i==24){ myColor=ContextCompat.getColor(context, R.color.color_24);}
        else if(i==25){ myColor=ContextCompat.getColor(context, R.color.color_25);}
        else if(i==26){ myColor=ContextCompat.getColor(context, R.color.color_26);}
        else if(i==27){ myColor=ContextCompat.getColor(context, R.color.color_27);}
        else if(i==28){ myColor=ContextCompat.getColor(context, R.color.color_28);}
        else if(i==29){ myColor=ContextCompat.getColor(context, R.color.color_29);}
        else if(i==30){ myColor=ContextCompat.getColor(context, R.color.color_30);}
        else if(i==31){ myColor=ContextCompat.getColor(context, R.color.color_31);}
        else if(i==32){ myColor=ContextCompat.getColor(context, R.color.color_32);}
        else if(i==33){ myColor=ContextCompat.getColor(context, R.color.color_04);}
        else if(i==34){ myColor=ContextCompat.getColor(context, R.color.color_05);}
        else if(i==35){ myColor=ContextCompat.getColor(context, R.color.color_06);}
        else if(i==36){ myColor=ContextCompat.getColor(context, R.color.color_07);}
        else if(i==37){ myColor=ContextCompat.getColor(context, R.color.color_08);}
        else if(i==38){ myColor=ContextCompat.getColor(context, R.color.color_09);}
        else if(i==39){ myColor=ContextCompat.getColor(context, R.color.color_10);}
        else if(i==40){ myColor=ContextCompat.getColor(context, R.color.color_11);}


        else myColor=ContextCompat.getColor(context, R.color.light_blue3);

        return myColor;

    }

    /**
     * Applies the same index-to-color table directly to the given TextView's text color. Indices
     * out of range get light_blue3, read through Resources.getColor and not through ContextCompat.
     */
    private void setMyTextViewColor2(int i, TextView paint_wifi_line)
    {
        if(i==0){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_00));}
        else if(i==1){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_01));}
        else if(i==2){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_02));}
        else if(i==3){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_03));}
        else if(i==4){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_04));}
        else if(i==5){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_05));}
        else if(i==6){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_06));}
        else if(i==7){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_07));}
        else if(i==8){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_08));}
        else if(i==9){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_09));}
        else if(i==10){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_10));}
        else if(i==11){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_11));}
        else if(i==12){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_12));}
        else if(i==13){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_13));}
        else if(i==14){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_14));}
        else if(i==15){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_15));}
        else if(i==16){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_16));}
        else if(i==17){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_17));}
        else if(i==18){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_18));}
        else if(i==19){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_19));}
        else if(i==20){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_20));}
        else if(i==21){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_21));}
        else if(i==22){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_22));}
        else if(i==23){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_23));}
        else if(i==24){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_24));}
        else if(i==25){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_25));}
        else if(i==26){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_26));}
        else if(i==27){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_27));}
        else if(i==28){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_28));}
        else if(i==29){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_29));}
        else if(i==30){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_30));}
        else if(i==31){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_31));}
        else if(i==32){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_32));}
        else if(i==33){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_04));}
        else if(i==34){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_05));}
        else if(i==35){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_06));}
        else if(i==36){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_07));}
        else if(i==37){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_08));}
        else if(i==38){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_09));}
        else if(i==39){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_10));}
        else if(i==40){ paint_wifi_line.setTextColor(ContextCompat.getColor(context, R.color.color_11));}

        else paint_wifi_line.setTextColor(context.getResources().getColor(R.color.light_blue3));
    }

    /**
     * Applies the same table again, as the background color of the given ImageView. A palette
     * change has to be made in all three tables to keep them matching.
     */
    private void setBackgroundColor(int i, ImageView paint_wifi_line)
    {
        if(i==0){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_00));}
        else if(i==1){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_01));}
        else if(i==2){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_02));}
        else if(i==3){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_03));}
        else if(i==4){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_04));}
        else if(i==5){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_05));}
        else if(i==6){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_06));}
        else if(i==7){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_07));}
        else if(i==8){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_08));}
        else if(i==9){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_09));}
        else if(i==10){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_10));}
        else if(i==11){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_11));}
        else if(i==12){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_12));}
        else if(i==13){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_13));}
        else if(i==14){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_14));}
        else if(i==15){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_15));}
        else if(i==16){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_16));}
        else if(i==17){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_17));}
        else if(i==18){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_18));}
        else if(i==19){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_19));}
        else if(i==20){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_20));}
        else if(i==21){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_21));}
        else if(i==22){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_22));}
        else if(i==23){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_23));}
        else if(i==24){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_24));}
        else if(i==25){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_25));}
        else if(i==26){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_26));}
        else if(i==27){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_27));}
        else if(i==28){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_28));}
        else if(i==29){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_29));}
        else if(i==30){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_30));}
        else if(i==31){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_31));}
        else if(i==32){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_32));}
        else if(i==33){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_04));}
        else if(i==34){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_05));}
        else if(i==35){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_06));}
        else if(i==36){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_07));}
        else if(i==37){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_08));}
        else if(i==38){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_09));}
        else if(i==39){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_10));}
        else if(i==40){ paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_11));}

        else paint_wifi_line.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue3));
    }
}
