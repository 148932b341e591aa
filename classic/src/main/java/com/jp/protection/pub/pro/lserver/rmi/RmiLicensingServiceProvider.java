/*
 * Provides licensing services by finding a remote server through RMI and wrapping each remote
 * service it creates. lookupServer builds a URL by formatting serverAddress into urlFormat, looks
 * the server up once and caches it in server. createService and releaseService both reach the
 * server through that method. createService merges defaultParameters with the caller's map before
 * asking for a service, and releaseService hands back the service's ticket. Remote failures are
 * rethrown as unchecked RuntimeException.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.AbstractLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingService;

import dev.util.Config;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of <b>LicensingServiceProvider</b> that access LicensingServer instance via RMI. <br>
 * 
 ***/
public class RmiLicensingServiceProvider extends AbstractLicensingServiceProvider
{
  /**
   * Cached remote server. It stays null until the first successful lookupServer call and is reused
   * after that.
   */
  protected RemoteLicensingServer server;
  
  
  
  public static final MessageFormat urlFormat;
  static 
  {
    // messages are stored masked and are decoded when the class is loaded
    String[] strings = new String[] 
    {
        decode(""),
        decode(""),
    };
    messages = strings;
    
    // The pattern comes from the second entry of messages, so messages must be assigned before
    // this line.
    urlFormat = new MessageFormat(RmiLicensingServiceProvider.messages[1]);
  }
  
  public RemoteLicensingServer lookupServer()
  {
    try
    {
      // The lookup runs only while server is null, so a failed lookup is tried again on the next
      // call. A null serverAddress is formatted as an empty string.
      if (server == null)
        server = (RemoteLicensingServer)Naming.lookup(
             RmiLicensingServiceProvider.urlFormat.format(new Object[]{serverAddress != null ? serverAddress : ""}));
      
    } catch(Throwable th)
    {
      // Every failure, including checked naming and RMI exceptions, is rethrown unchecked with the
      // original as its cause.
      throw new RuntimeException(th);
    }
    return server;
  }
  
  
  protected LicensingService createService(Map data)
  {
    // Fails before any remote call when no address is set, using messages[0] as the text.
    if (Config.isEmpty(serverAddress))
      throw new IllegalStateException(RmiLicensingServiceProvider.messages[0]);
    
    Map paramData = new HashMap();
    // Defaults go in first, so entries in data with the same key replace them. For example,
    // default {a=1} plus data {a=2} sends a=2. A null data map sends only the defaults.
    paramData.putAll(defaultParameters);
    if (data != null)
      paramData.putAll(data);
    try
    {    
      return new RmiLicensingServiceWrapper(lookupServer().createLicensingService(paramData));
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }     
  }
  
  
  protected void releaseService(LicensingService service)
  {
    try
    {
      // The cast requires a service made by createService here; any other LicensingService type
      // throws ClassCastException. The server identifies the service by its ticket.
      String ticket = ((RmiLicensingServiceWrapper)service).getService().getTicket();
      lookupServer().releaseLicensingService(ticket);
    } catch (RemoteException ex)
    {
      throw new RuntimeException(ex);
    }    
  }
  
  /**
   * XORs each character with one of five keys, chosen by its position modulo 5, and interns the
   * result. Because XOR undoes itself, applying it twice restores the input.
   */
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 76;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 9;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  private static final String[] messages;
}
