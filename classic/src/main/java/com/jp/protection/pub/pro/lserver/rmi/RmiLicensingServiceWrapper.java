/*
 * Adapts a RemoteLicensingService to the LicensingService and TimeoutProvider interfaces by
 * forwarding each call to the wrapped remote object. Each method returns the remote result
 * unchanged and rethrows failures as RuntimeException with the cause attached. Apart from the
 * static counting flag, the only state is the service reference set in the constructor.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.TimeoutProvider;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Wrapper for RemoteLicensingService that implements the LicensingService and TimeoutProvider interfaces.
 ***/
public class RmiLicensingServiceWrapper implements LicensingService, TimeoutProvider
{

  /**
   * Static and mutable, so it is shared by all instances. Nothing in this class reads it; the test
   * does.
   */
  public static boolean counting = false;


  public RmiLicensingServiceWrapper(RemoteLicensingService service)
  {
    this.service = service;
  }

  /**
   * The provider's releaseService uses this to read the ticket when handing the service back.
   */
  public RemoteLicensingService getService()
  {
    return service;
  }

  public LicensingServiceResult.LicenseResult getLicense(
      LicenseData.Request request,
      Map data
  )
  {
      try
      {
        // Always passes -1 as the third argument to the remote call.
        return service.getLicense(request, data, -1);
      } catch (RemoteException ex)
      {
        throw new RuntimeException(ex);
      }
  }

  /**
   * Locks specified license.
   ***/
  public LicensingServiceResult lockLicense(
      LicenseData.Request request,
      Map data
  )
  {
    try
    {
      return service.lockLicense(request, data);
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Checks whether the license can be locked.
   ***/
  public LicensingServiceResult canLockLicense(
      LicenseData.Request request,
      Map data
  )
  {
    try
    {
      return service.canLockLicense(request, data);
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Confirms a license lock.
   ***/
  public LicensingServiceResult confirmLicenseLock(
      String licenseId,
      Map data
  )
  {
    try
    {
      return service.confirmLicenseLock(licenseId, data);
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }
  }


  public LicensingServiceResult unlockLicense(
      String ticket,
      Map data
  )
  {
    try
    {
      return service.unlockLicense(ticket, data);
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public long getTimeout()
  {
      try
      {
        // Unlike the other methods, this catches any Exception, not only RemoteException.
        return service.getTimeout();
      } catch (Exception e)
      {
        throw new RuntimeException(e);
      }
  }

  protected RemoteLicensingService service;
}
