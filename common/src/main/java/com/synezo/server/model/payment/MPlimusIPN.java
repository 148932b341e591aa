package com.synezo.server.model.payment;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A payment notification (IPN) received from the payment service, as it came: the contract, the
 * amount and currency charged, the transaction date and the invoice page.
 */
@Entity
@Table(name = "plimusipn")
public class MPlimusIPN extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contractId;
	private String invoiceChargeAmount;
	private String invoiceChargeCurrency;
	private String transactionDate;
	private String invoiceInfoURL;

	@Column(name = "contractid")
	public String getContractId() { return contractId; }
	public void setContractId(String contractId) { this.contractId = contractId; }

	@Column(name = "invoicechargeamount")
	public String getInvoiceChargeAmount() { return invoiceChargeAmount; }
	public void setInvoiceChargeAmount(String invoiceChargeAmount) { this.invoiceChargeAmount = invoiceChargeAmount; }

	@Column(name = "invoicechargecurrency")
	public String getInvoiceChargeCurrency() { return invoiceChargeCurrency; }
	public void setInvoiceChargeCurrency(String invoiceChargeCurrency) { this.invoiceChargeCurrency = invoiceChargeCurrency; }

	/** As the payment service writes it, see {@code PlimusManager#convertPlimusDate}. */
	@Column(name = "transactiondate")
	public String getTransactionDate() { return transactionDate; }
	public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }

	@Column(name = "invoiceinfourl")
	public String getInvoiceInfoURL() { return invoiceInfoURL; }
	public void setInvoiceInfoURL(String invoiceInfoURL) { this.invoiceInfoURL = invoiceInfoURL; }
}
