package com.evdevo.capturesol.aquauwasa;

/**
 * A wallet customer pays on the same card payment screen.
 */
public class ConsumerPaymentActivity extends CreditCardPaymentActivity {
}
