/*
 * Holds one bulk token purchase record with debit, credit, reseller name, time and id. Every field
 * is static, so all instances share one set of values and the last constructor or setter call made
 * through any instance wins.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class BuyBulkToken {
    public static int _id;
    public static String debit;
    public static String credit;
    public static String resellername;
    public static String datetime;

    public BuyBulkToken(){}

    /**
     * Only credit and datetime come from arguments; debit and resellername are assigned from the
     * shared fields themselves, so those two keep whatever values were last set.
     */
    public BuyBulkToken(String credit, String datetime){
        this.debit = debit;
        this.datetime = datetime;
        this.credit = credit;
        this.resellername = resellername;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getResellername() {
        return resellername;
    }

    public void setResellername(String resellername) {
        this.resellername = resellername;
    }


}
