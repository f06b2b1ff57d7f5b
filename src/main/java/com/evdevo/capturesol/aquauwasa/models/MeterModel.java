/*
 * Holds a meter's normal, maximum and minimum values and a user id. All fields are static, so
 * every instance shares one set and the latest constructor or setter call decides what every
 * getter returns.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class MeterModel {
    public static int _id;
    public static float max;
    public static float min;
    public static float normal;
    public static int user_id;

    public MeterModel(){}

    /**
     * Arguments come in the order normal, max, min, user id, which differs from the field order;
     * _id is not set here.
     */
    public MeterModel(float normal,float max,float min, int user_id){
        this.max = max;
        this.min = min;
        this.normal = normal;
        this.user_id = user_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getNormal() {
        return normal;
    }

    public void setNormal(float normal) {
        this.normal = normal;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
