/*
 * Holds an SSID, its BSSID and whether the network is open, as public fields.
 */
package de.dorvitra.wifilocating;

public class WLANShowInfos {
    public String ssid;
    public String bssid;
    public boolean isOpen;

    public WLANShowInfos(){}

    public WLANShowInfos(String ssid, String bssid, boolean isOpen){
        this.ssid=ssid;
        this.bssid=bssid;
        this.isOpen=isOpen;
    }
}
