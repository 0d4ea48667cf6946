/*
 * Subclass of PaymentActivity that adds and overrides nothing, so it behaves exactly like
 * PaymentActivity.
 */
package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

public class TestPaymentActivity extends PaymentActivity {
}
