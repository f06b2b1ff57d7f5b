/*
 * Holds a customer's name, email, phone, currency, country, amount and payment type id for a
 * payment. Every field except PaytypeId is static, so creating or updating one object changes
 * those values for all. Getters of the static fields are static, so they can be read through the
 * class once any instance has set them.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class CustomerDetailsModel {

    static String FirstName;
    static String LastName;
    static String Email;
    static String Phone_no;
    static String currency;
    static String country;
    /**
     * The only instance field, so unlike the others each object keeps its own payment type id.
     */
    int PaytypeId;
    static double Amount;

    /**
     * Each call overwrites the shared static values for every instance; note that Amount comes
     * before PaytypeId in the argument list.
     */
    public CustomerDetailsModel(String FirstName, String LastName, String Email, String Phone_no
    , String currency, String country, double Amount, int PaytypeId){
        this.FirstName = FirstName;
        this.LastName = LastName;
        this.Email = Email;
        this.Phone_no = Phone_no;
        this.currency = currency;
        this.country = country;
        this.Amount = Amount;
        this.PaytypeId = PaytypeId;



    }
    /**
     * Leaves the shared static fields as they were and PaytypeId at 0.
     */
    public CustomerDetailsModel() {

    }

    public static String getFirstName() {
        return FirstName;
    }

    /**
     * Static, unlike the other setters, so the first name can be set without an instance.
     */
    public static void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public static String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public static String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public static String getPhone_no() {
        return Phone_no;
    }

    public void setPhone_no(String phone_no) {
        Phone_no = phone_no;
    }

    public static String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public static String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public static double getAmount() {
        return Amount;
    }

    /**
     * Writes the shared static amount, so getAmount on the class returns this value afterwards.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getPaytypeId() {
        return PaytypeId;
    }

    public void setPaytypeId(int paytypeId) {
        PaytypeId = paytypeId;
    }
}
