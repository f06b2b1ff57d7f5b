/*
 * Carries a transaction confirmation: the confirmed transaction token, its status, the customer
 * name and a company token. Unlike most models here, the fields are per-instance, so each object
 * keeps its own values.
 */
package com.evdevo.capturesol.aquauwasa.models;

public class ConfirmationModel {
    /**
     * Fields have package access, so other classes in this package can read them without the
     * getters.
     */
    String Customer_name;
    String Token_Status;
    String ConfimTrans_token;
    String company_token;
    public String getCompany_token() {
        return company_token;
    }

    public void setCompany_token(String company_token) {
        this.company_token = company_token;
    }


    public ConfirmationModel(){}

    /**
     * Argument order (token, status, name, company token) differs from the field declaration
     * order, so callers must pass values positionally in this sequence.
     */
    public ConfirmationModel(String ConfimTrans_token,String Token_Status,String Customer_name,String company_token){
        this.ConfimTrans_token = ConfimTrans_token;
        this.Token_Status = Token_Status;
        this.Customer_name = Customer_name;
        this.company_token = company_token;

    }

    public String getCustomer_name() {
        return Customer_name;
    }

    public void setCustomer_name(String customer_name) {
        Customer_name = customer_name;
    }


    public String getToken_Status() {
        return Token_Status;
    }

    public void setToken_Status(String token_Status) {
        Token_Status = token_Status;
    }

    public String getConfimTrans_token() {
        return ConfimTrans_token;
    }

    public void setConfimTrans_token(String confimTrans_token) {
        ConfimTrans_token = confimTrans_token;
    }
}
