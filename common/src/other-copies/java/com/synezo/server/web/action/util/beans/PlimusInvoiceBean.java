/*
 * Builds a display record for one payment invoice from an MPlimusIPN notification. It copies the
 * amount and currency, rewrites the order info URL into an invoice URL, parses the transaction
 * date string through PlimusManager, and looks up the plan by contract id through the DAO factory.
 * Beans sort with the newest transaction first.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.payment.MPlimusIPN;
import com.synezo.server.payment.PlimusManager;

import java.util.Date;

/**
 * Wrapper bean for Plimus Invoice
 *
 */
public class PlimusInvoiceBean implements Comparable<PlimusInvoiceBean>{
	
	private String invoiceURL;
	private String invoiceChargeAmount;
	private String invoiceChargeCurrency;
	private String transactionDateString;
	private Date transactionDate;
	private String planName;

	public PlimusInvoiceBean(MPlimusIPN ipn) {
		this.invoiceChargeAmount = ipn.getInvoiceChargeAmount();
		this.invoiceChargeCurrency = ipn.getInvoiceChargeCurrency();
		this.transactionDateString = ipn.getTransactionDate();
		this.invoiceURL = obtainInvoiceURL(ipn);
		// The raw string is stored first and then parsed, and the parsed Date is what compareTo
		// uses.
		this.transactionDate = PlimusManager.convertPlimusDate(transactionDateString);
		MPlan plan = HibernateDAOFactory.getMPlanDAO().findByContractId(ipn.getContractId());
		// When no plan matches the contract id, the literal UNKNOWN is stored in place of the plan
		// type name.
		planName = plan != null ? plan.getType().name() : "UNKNOWN";
	}
	
	private String obtainInvoiceURL(MPlimusIPN ipn){
		String orderURL = ipn.getInvoiceInfoURL();
		int jspIndex = orderURL.indexOf("/jsp/");
		int refIdIndex = orderURL.indexOf("refId=");
		// Keeps the prefix up to the end of "/jsp/" (its index plus 5), then appends
		// show_invoice.jsp?ref= and the 32 characters after "refId=" (its index plus 6). For
		// example, .../jsp/order.jsp?refId=<32 chars>&x=1 becomes .../jsp/show_invoice.jsp?ref=<32
		// chars>. If fewer than 32 characters follow refId=, substring throws.
		String newURL = new StringBuilder(orderURL.substring(0,jspIndex+5)).append("show_invoice.jsp?ref=").append(orderURL.substring(refIdIndex+6,refIdIndex+6+32)).toString();
		return newURL;
	}

	public void setInvoiceURL(String invoiceURL) {
		this.invoiceURL = invoiceURL;
	}

	public String getInvoiceURL() {
		return invoiceURL;
	}

	public void setInvoiceChargeAmount(String invoiceChargeAmount) {
		this.invoiceChargeAmount = invoiceChargeAmount;
	}

	public String getInvoiceChargeAmount() {
		return invoiceChargeAmount;
	}

	public void setInvoiceChargeCurrency(String invoiceChargeCurrency) {
		this.invoiceChargeCurrency = invoiceChargeCurrency;
	}

	public String getInvoiceChargeCurrency() {
		return invoiceChargeCurrency;
	}

	public void setTransactionDateString(String transactionDateString) {
		this.transactionDateString = transactionDateString;
	}

	public String getTransactionDateString() {
		return transactionDateString;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public int compareTo(PlimusInvoiceBean bean) {
		// Order is reversed by date: an earlier transaction returns 1, so sorting puts the latest
		// first. Both dates must be non-null.
		return this.transactionDate.before(bean.getTransactionDate()) ? 1 : (this.transactionDate.after(bean.getTransactionDate()) ? -1 : 0)  ; 
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanName() {
		return planName;
	}

}
