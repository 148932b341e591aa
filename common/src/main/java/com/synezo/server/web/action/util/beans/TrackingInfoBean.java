package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where an account came from (see MTrackingInfo).
 */
@XmlRootElement(name = "trackingInfo")
public class TrackingInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public TrackingInfoBean() {
	}
}
