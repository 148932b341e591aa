/*
 * Declares six remote operations, each of which may throw RemoteException: three getLicense
 * overloads, activation, deactivation and the version.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Stand-in for the licensing web service's port: the service's operations.
 */
public interface LicensingFacade_PortType extends Remote {

	LicensingFacadeResultWS_Proxy getLicense(LicenseDescr licenseDescr, Customer customer, String login,
			String password, HashMap options) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(String licenseScope, Customer customer, String login, String password,
			HashMap options) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(LicenseInfo licenseInfo, Customer customer, String login,
			String password, HashMap options) throws RemoteException;

	LicensingFacadeResultWS_Proxy activateLicense(byte[] licenseData, Customer customer, String licenseKey,
			String login, String password, HashMap options) throws RemoteException;

	LicensingFacadeResultWS_Proxy deactivateLicense(byte[] licenseData, String licenseKey, String login,
			String password, HashMap options) throws RemoteException;

	String getVersion() throws RemoteException;
}
