package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service provider: hands out services on a
 * licence server and takes them back.
 */
public interface LicensingServiceProvider {

	LicensingService acquireService(Map context);

	void returnService(LicensingService service);

	void dispose();
}
