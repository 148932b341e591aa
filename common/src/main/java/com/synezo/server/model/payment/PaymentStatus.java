/*
 * Outcomes of a payment operation; every value but PAYMENT_OK counts as an error, and only
 * PAYMENT_ERROR as a payment error.
 */
package com.synezo.server.model.payment;

public enum PaymentStatus {
	PAYMENT_OK, UPGRADE_ERROR, DOWNGRADE_ERROR, CANCEL_ERROR, PAYMENT_ERROR;
	
	public boolean isError() {
		return (this.equals(UPGRADE_ERROR) || this.equals(DOWNGRADE_ERROR) || this.equals(CANCEL_ERROR) || this.equals(PAYMENT_ERROR));
	}
	
	public boolean isPaymentError() {
		return (this.equals(PAYMENT_ERROR));
	}
}
