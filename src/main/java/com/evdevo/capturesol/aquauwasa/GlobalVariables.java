/*
 * Holds application-wide state as public static fields, so any class can read or write them
 * without passing values, and the values last until the process ends. Most fields start null;
 * currency_symbol and qr_meter_no start as empty strings, and format is the only constant. In the
 * payment screen, the card fields, contact details, my_service, PaidAmount and mobilePrefix are
 * written before CalinService starts, while meter_number, paying_amount, currency_symbol and
 * rechargeToken are read for display and for the p_tokens row.
 */
package com.evdevo.capturesol.aquauwasa;

import org.json.JSONObject;

public class GlobalVariables {
    public  static String main_service_url;


    ///////////////////////////////////////////////MAIN VARIABLES///////////////////////////////////////////////////////////////////////////////////////////
    public static String usersidentity;

    /**
     * Shown on the card payment screen and stored in the meter column of each p_tokens row.
     */
    public static String meter_number;

    public static String action;

    public static String mpos_token;
    public static int Read = 0;
    public static String chargevolume;

    public static  String selected_item;
    public static  String country;
    public static  String result_explanation;
    public static  String ResultExplanation;
    /**
     * Shown after currency_symbol, copied into PaidAmount on the fixed-card path, and stored as
     * the amount of a p_tokens row.
     */
    public static  String paying_amount;
    public static  String paying_amount_omr;

    public static  String service_code;
    public static  String service_name;


    public static String transTicketReseller;
    public static String resellerid;
    public static  String payment_instruction;
    public static  String view_payment_instructions;
    public static  String mobilenum;
    /**
     * The card payment screen always sets this to "254".
     */
    public static  String mobilePrefix;
    public static  String customer_type;
    public static String min_amount_to_pay;
    public static  String signature_string;
    public static String agent_id;
    public static String company_code;
    public static String country_name;
    public static String menu_type;
    public static String customer_no;

    public static String no_to_sms;
    public static String notification_msg;
    public static  String manual_token;
    public static  String active_token;
    public static  String service_code_new;
    public static  String service_name_new;
    public static String retrievalReferenceNumber;
    public static String TransactionNetAmount;
    public static String EwuraFee;
    public static String additional_fee;
    public static String companyselected;
    public static String tokenstatus;
    public static String customername;
    public static String should_I_go_back;
    public static String explanationresult;
    public static  String FirstName;
    public static  String LastName;
    /**
     * Phone_no and Email are copied from the payment screen's phone and email fields.
     */
    public static  String Phone_no;
    public static  String Email;
    public static  String CustomerName;
    public static  String CustomerPhone;
    public static  String CustomerCountry;
    public static  String CustomerCredit;
    public static  String CustomerCreditType;
    public static  String TransactionAmount;
    /**
     * Set from paying_amount just before CalinService is started on the fixed-card path.
     */
    public static  String PaidAmount;
    public static  String currency_code;
    public static  String TransactionCurrency;
    public static  String TransactionSettlementDate;
    public static  String Holdername;
    /**
     * cardHolder through cvvno are overwritten from the form each time SetCreditModelValue runs;
     * card1no to card4no are joined for the fixed-number comparison.
     */
    public static  String cardHolder;
    public static  String card1no;
    public static  String card2no;
    public static  String card3no;
    public static  String card4no;
    public static  String month;
    public static  String year;
    public static  String cvvno;

    public static String confirmmpos;
    public static String customer_to_confirm;
    public static String Token_to_confirm;
    public static String Company_token_to_confirm;
    public static  String paymentoption_countrycode;
    public static  String paymentoption_paymentname;
    public static  String paymentoption_country;
    public static  String paymentoption_currency;
    public static  String paymentoption_amount;
    public static  String paymentoption_prefix;
    public static  String TransactionApproval;

    public static  String TokenAmount;
    public static  String SewageAmount;
    public static  String is_customer_wallet;
    public static String resultss;

    public static String currency;
    public static String meter_reading_value;
    public static String u_token;


    /**
     * Written into the token column when stopPD receives "synctokennow".
     */
    public static  String rechargeToken;
    public static  String service_charge_name;
    public static  String service_charge_amount;
    public static  String chargeCardExplanationMessage;
    public static  String FraudAlert;
    public static  String FraudExplnation;
    public static  String approval_no;
    public static  String numericAmount;
    public static  String last_four_digits;
    public static  String status_code;
    public static  String bin_no;

    public static  String recharge_token;
    public static  String recharge_curreny;



    public static  String icmpPaymentDate;
    public static  String MobilePaymentOption;

    public static  String selected_country;
    public static  String countryCode;

    /**
     * Starts empty rather than null, so joining it into the amount label or a p_tokens row gives
     * no "null" text until it is set.
     */
    public static String currency_symbol = "";
    public static String password;
    public static String trans_token;

    public static String service_to_run;
    /**
     * Null until assigned; unlike the other fields it holds a parsed JSON object rather than text.
     */
    public static JSONObject other_charges;
    public static  String val1;
    public static  String val2;


    /**
     * Set to "Credit Card" on a confirmed form, then to "Customer" on the fixed-card path before
     * the service starts.
     */
    public static String my_service;

    public static String isReseller;
    public static String isResellerValidatingUser;

    public static String c_token = "YOUR_COMPANY_TOKEN";

    /**
     * Grouping pattern in java.text.DecimalFormat syntax; applied with DecimalFormat, 1234567.891
     * would give "1,234,567.89".
     */
    public final static String format= "###,###.##";

    public static  String qr_meter_no = "";


}
