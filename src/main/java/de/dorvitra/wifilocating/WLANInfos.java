/*
 * Plain data holder for one scanned network: its identity, encryption, frequency and channel,
 * signal level and grouping fields. The fields are public and are set one by one or through the
 * full constructor.
 */
package de.dorvitra.wifilocating;

public class WLANInfos {
    public int wlanknown;
    public int number;
    public String ssid;
    public String bssid;
    public String encryption;
    public int frequency;
    public int channel;
    public int dbm;
    public boolean OPEN;
    public int andzahl_gleicher_ssid;

    public int group_position;

    public WLANInfos(){}

    /**
     * Parameters come in a different order from the fields: grouped_first_pos is stored in
     * group_position, and OPEN comes last.
     */
    public WLANInfos(int number, String ssid, String bssid, String encryption, int frequency, int channel, int dbm, int wlanknown, int andzahl_gleicher_ssid, int grouped_first_pos, boolean OPEN){
        this.number=number;
        this.ssid=ssid;
        this.bssid=bssid;
        this.encryption=encryption;
        this.frequency=frequency;
        this.channel=channel;
        this.dbm=dbm;
        this.wlanknown=wlanknown;
        this.andzahl_gleicher_ssid=andzahl_gleicher_ssid;
        this.group_position=grouped_first_pos;
        this.OPEN=OPEN;
    }
}
