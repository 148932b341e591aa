package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Stand-in for the licensing library's remote licensing service: the service an RMI licence server
 * creates, known by its ticket, which gets, locks and unlocks licences.
 */
public interface RemoteLicensingService extends Remote {

	String getTicket() throws RemoteException;

	long getTimeout() throws RemoteException;

	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map data, long timeout)
			throws RemoteException;

	LicensingServiceResult lockLicense(LicenseData.Request request, Map data) throws RemoteException;

	LicensingServiceResult canLockLicense(LicenseData.Request request, Map data) throws RemoteException;

	LicensingServiceResult confirmLicenseLock(String licenseId, Map data) throws RemoteException;

	LicensingServiceResult unlockLicense(String ticket, Map data) throws RemoteException;
}
