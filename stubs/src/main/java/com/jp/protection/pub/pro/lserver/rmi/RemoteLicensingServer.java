package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Stand-in for the licensing library's RMI licence server interface: the remote object the RMI
 * provider looks up by name, which creates licensing services and releases them by ticket. No
 * licence server is bound here, so the lookup fails.
 */
public interface RemoteLicensingServer extends Remote {

	RemoteLicensingService createLicensingService(Map data) throws RemoteException;

	void releaseLicensingService(String ticket) throws RemoteException;
}
