package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The buyer data of a purchase.
 */
@XmlRootElement(name = "purchaseUserData")
public class PurchaseUserDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public PurchaseUserDataBean() {
	}
}
