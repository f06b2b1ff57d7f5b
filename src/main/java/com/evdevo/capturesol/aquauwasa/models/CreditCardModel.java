/*
 * Holds payment card details: holder name, four card number groups, CVV and expiry month and year.
 * All fields are static, so one set of values exists per process. Getters are static and setters
 * are instance methods, so a value written through any instance can be read through the class with
 * no instance.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class CreditCardModel {
    /**
     * Static, so every CreditCardModel object reads and writes these same values.
     */
    static String Holdername;
    static String card1no;
    static String card2no;
    static String card3no;
    static String card4no;
    static String cvvno;

    static String month;
    static String year;

    public static String getMonth() {
        return month;
    }

    /**
     * Although reached through this, the write goes to the shared static field, so every instance
     * sees the new month.
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public static String getHoldername() {
        return Holdername;
    }

    public void setHoldername(String holdername) {
    }

    public static String getCard1no() {
        return card1no;
    }

    public void setCard1no(String card1no) {
        this.card1no = card1no;
    }

    public static String getCard2no() {
        return card2no;
    }

    public void setCard2no(String card2no) {
        this.card2no = card2no;
    }

    public static String getCard3no() {
        return card3no;
    }

    public void setCard3no(String card3no) {
        this.card3no = card3no;
    }


    public static String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public static String getCard4no() {
        return card4no;
    }

    public void setCard4no(String card4no) {
        this.card4no = card4no;
    }

    public static String getCvvno() {
        return cvvno;
    }

    public void setCvvno(String cvvno) {
        this.cvvno = cvvno;
    }
}
