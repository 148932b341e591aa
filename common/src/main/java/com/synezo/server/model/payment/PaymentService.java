/*
 * Names the two payment providers a payment can go through.
 */
package com.synezo.server.model.payment;

public enum PaymentService {
	PLIMUS, BRAINTREE
}
