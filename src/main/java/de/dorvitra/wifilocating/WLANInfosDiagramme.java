/*
 * One entry for WLANAdapterDiagramme, which colors the row green when bssid equals connected_bssid
 * and otherwise uses number minus one as its palette index.
 */
package de.dorvitra.wifilocating;

public class WLANInfosDiagramme {
    public int number;
    public String ssid;
    public String bssid;
    public int dbm;
    public String connected_bssid;

    public WLANInfosDiagramme(){}

    public WLANInfosDiagramme(int number, String ssid, String bssid, int dbm, String assoziated_bssid){
        this.number=number;
        this.ssid=ssid;
        this.bssid=bssid;
        this.dbm=dbm;
        this.connected_bssid=assoziated_bssid;
    }
}
