/*
 * Holds a meter reading: meter id, account id, the current reading as a string, the time and the
 * coordinates. All fields are static, so only one reading exists per process and each new object
 * or setter call replaces it for every instance.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class ReadMeterModel {

    public static int _id;
    public static String meter_id;
    public static String datetime;
    public static String acc_id;
    /**
     * The reading is kept as text, so any numeric parsing or checking is left to whatever code
     * uses it.
     */
    public static String currreading;
    public static double longi;
    public static double lat;

    public ReadMeterModel(){}

    /**
     * Longitude comes before latitude in the arguments, the reverse of the field order; _id is not
     * set here and keeps its previous shared value.
     */
    public ReadMeterModel(String meter_id, String acc_id,String currreading, String datetime,double longi,double lat){
        this.meter_id = meter_id;
        this.datetime = datetime;
        this.acc_id = acc_id;
        this.currreading = currreading;
        this.longi = longi;
        this.lat = lat;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMeter_id() {
        return meter_id;
    }

    public void setMeter_id(String meter_id) {
        this.meter_id = meter_id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAcc_id() {
        return acc_id;
    }

    public void setAcc_id(String acc_id) {
        this.acc_id = acc_id;
    }

    public String getCurrreading() {
        return currreading;
    }

    public void setCurrreading(String currreading) {
        this.currreading = currreading;
    }

    public double getLongi() {
        return longi;
    }

    public void setLongi(double longi) {
        this.longi = longi;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
