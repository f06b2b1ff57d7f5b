package com.evdevo.capturesol.aquauwasa.models;

/**
 * One row of p_tokens. Like ConfirmationModel, the fields belong to each instance, so every row of
 * the token list keeps its own values.
 */
public class TokensModel {
    String id;
    String token;
    String datetime;
    String meter;
    String amount;
    String amount_currency;

    public TokensModel(){}

    /**
     * The arguments follow the columns id, token, datetime, meter, amount, amount_currency.
     */
    public TokensModel(String id, String token, String datetime, String meter, String amount, String amount_currency){
        this.id = id;
        this.token = token;
        this.datetime = datetime;
        this.meter = meter;
        this.amount = amount;
        this.amount_currency = amount_currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The row's number in p_tokens, which MetersAdapter shows after "Qty:".
     */
    public String getPrice() {
        return id;
    }
}
