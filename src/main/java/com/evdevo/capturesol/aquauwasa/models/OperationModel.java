/*
 * Records an operation on a meter: meter, user, operation type, time, coordinates and account id.
 * Every field is static, so all instances share one record, and the latest constructor or setter
 * call made through any object is what the getters return everywhere.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class OperationModel {
    public static int _id;
    public static String user_id;
    public static String meter_id;
    public static String datetime;
    public static String type_operations;
    /**
     * Latitude and longitude are held as double; user_id and meter_id are strings while accountid
     * is an int.
     */
    public static double lat;
    public static double longi;
    public static int accountid;

    public OperationModel(){}

    /**
     * Arguments run meter id, user id, type, time, then longitude before latitude, then account
     * id; swapping the two coordinates at a call site would store them reversed. _id is left
     * unchanged.
     */
    public OperationModel(String meter_id,String user_id,String type_operations,String datetime,double longi,double lat, int accountid){
        this.meter_id = meter_id;
        this.datetime = datetime;
        this.type_operations = type_operations;
        this.user_id = user_id;
        this.longi = longi;
        this.lat = lat;
        this.accountid = accountid;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getType_operations() {
        return type_operations;
    }

    public void setType_operations(String type_operations) {
        this.type_operations = type_operations;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLongi() {
        return longi;
    }

    public void setLongi(double longi) {
        this.longi = longi;
    }

    public int getAccountid() {
        return accountid;
    }

    public void setAccountid(int accountid) {
        this.accountid = accountid;
    }
}
