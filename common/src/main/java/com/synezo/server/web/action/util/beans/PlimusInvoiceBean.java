/*
 * Builds one invoice line for display from a stored payment notification record: amount, currency,
 * raw and converted transaction dates, a rewritten invoice link and a plan name. The plan name
 * comes from a plan looked up by contract id through the DAO factory; fixed contract ids map to
 * literal names, and "INVOICE" is the last fallback. The constructor calls the plan lookup once
 * for each bean. Invoices sort newest first, then by descending id.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.payment.MPlimusIPN;
import com.synezo.server.payment.PlimusManager;

import java.util.Date;

public class PlimusInvoiceBean implements Comparable<PlimusInvoiceBean>{
	
	private String invoiceURL;
	private String invoiceChargeAmount;
	private String invoiceChargeCurrency;
	private String transactionDateString;
	private Date transactionDate;
	private String transactionDateForHumans;
	private String planName;
	private Long id;
	
	public PlimusInvoiceBean(MPlimusIPN ipn){
		this.invoiceChargeAmount = ipn.getInvoiceChargeAmount();
		this.invoiceChargeCurrency = ipn.getInvoiceChargeCurrency();
		this.transactionDateString = ipn.getTransactionDate();
		this.invoiceURL = obtainInvoiceURL(ipn);
		// Both converted date forms come from the same raw string stored at construction, so they
		// stay consistent with transactionDateString.
		this.transactionDate = PlimusManager.convertPlimusDate(this.transactionDateString);
		this.transactionDateForHumans = PlimusManager.convertPlimusDateForHumans(this.transactionDateString);
		
		MPlan plan = HibernateDAOFactory.getMPlanDAO().findByContractId(ipn.getContractId());
		
		// The order of naming steps matters: the found plan's type name first, then literal names
		// for the listed contract ids when no plan exists, then the RENEWAL override, then the
		// fallback. For contract 3092484 the later check wins, so the final name is RENEWAL.
		if(plan!=null)
			planName = plan.getType().name(); 
		else{
		   if(ipn.getContractId()!=null && (ipn.getContractId().equals("2894832") ||
				    ipn.getContractId().equals("3149190"))){
			planName = "LICENSES"; 
		   }else if(ipn.getContractId()!=null && (ipn.getContractId().equals("3092484")) ){
			planName = "LICENSES RENEWAL"; 
		   }
		}
		
		// Applies whether or not a plan was found, and replaces even a plan type name.
		if(ipn!=null && ipn.getContractId()!=null &&
				(ipn.getContractId().equals("3092484")||
						ipn.getContractId().equals("2131910"))){
			planName = "RENEWAL"; 
		}
		
		// Reached when no earlier step set a name; with no plan the result is INVOICE.
		if(this.planName==null || this.planName.trim().isEmpty()){
			planName = plan!=null? plan.getType().name() : "INVOICE";
		}
		
		this.id = ipn.getId();
	}
	
	/**
	 * Only links that contain order_locator_info are rewritten; any other link, including a null
	 * link that becomes an empty string, is returned unchanged.
	 */
	private String obtainInvoiceURL(MPlimusIPN ipn){
		String orderURL = ipn.getInvoiceInfoURL();
		if(orderURL == null) orderURL = ""; 
		if(orderURL.contains("order_locator_info")){ 
				int jspIndex = orderURL.indexOf("/jsp/");
				int refIdIndex = orderURL.indexOf("refId=");
				
				// Returns the link unchanged only when both markers are absent.
				if(jspIndex == -1 && refIdIndex == -1)return orderURL;
				
				// Keeps everything up to and including "/jsp/", then appends show_invoice.jsp?ref=
				// and the text after "refId="; e.g. "x/jsp/order_locator_info.jsp?refId=ABC"
				// becomes "x/jsp/show_invoice.jsp?ref=ABC".
				try{
					String newURL = orderURL.substring(0, jspIndex+5)
     				 +"show_invoice.jsp?ref="+orderURL.substring(refIdIndex+6, orderURL.length());				
					return newURL;
				}catch(Exception e){
					return null;
				}
		}
		
		return orderURL;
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
	
	public String getTransactionDateForHumans() {
		return transactionDateForHumans;
	}
	public void setTransactionDateForHumans(String transactionDateForHumans) {
		this.transactionDateForHumans = transactionDateForHumans;
	}

	/**
	 * The arguments are reversed to give descending order: a later transaction date sorts first,
	 * and for equal dates the higher id comes first. Both beans need non-null dates and ids.
	 */
	@Override
	public int compareTo(PlimusInvoiceBean arg0) {
		int dateComparison = arg0.getTransactionDate().compareTo(this.transactionDate);
		if (dateComparison != 0) {
			return dateComparison;
		} else {
			return arg0.getId().compareTo(this.id);
		}
	}
	
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	
	public String getPlanName() {
		return planName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
