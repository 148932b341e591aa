/*
 * A JUnit test that drives a licensing provider through a full lock cycle. A static block
 * registers a provider class with LicensingServiceProviderFactory. setUp then creates and
 * initializes a provider for each test, and tearDown disposes of it. runLicensing acquires two
 * services with a context that holds the local host address. It checks and locks a license and,
 * depending on the check result, confirms and unlocks the lock by its ticket. Both services are
 * returned in a finally block. Every label and id comes from strings, decoded once at class load
 * by unmask and then decode.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.AbstractLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;

import dev.util.Config;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 ***
 *  Tests for LicensingService class
 **/
public class RmiLicensingServiceTest extends TestCase
{
  protected LicensingServiceProvider licensingService;

  /**
   * Holds the class once it has been resolved. The null check skips classForName when it is
   * already set.
   */
  static Class providerClass;

  // registers the tested provider class with the factory
  static
  {
    try
    {
      LicensingServiceProviderFactory.getInstance().registerProvider(
          decode(unmask("")),
          providerClass != null ? providerClass : (providerClass = classForName(decode(unmask("")))),
          null,
          true);
    } catch (Exception ex)
    {
      // Exceptions are printed, not thrown, so the class still loads. A failed registration shows
      // up only when setUp asks the factory for the provider.
      ex.printStackTrace();
    }
  }

  
  protected void setUp() throws Exception
  {
    super.setUp();
    // The provider is looked up under strings[12]. The next line's cast requires the factory to
    // return an AbstractLicensingServiceProvider.
    licensingService = LicensingServiceProviderFactory.getInstance().createProvider(strings[12], null);
    ((AbstractLicensingServiceProvider)licensingService).initialize(true, null);
  }


  protected void tearDown() throws Exception
  {
    // Disposed after each test, so every test starts from a fresh provider created in setUp.
    licensingService.dispose();
    licensingService = null;
    super.tearDown();
  }


  /**
   * Prints the code label without ending the line. With a non-null message, the message ends the
   * line, and the method returns unless counting is set; if counting is set, an extra empty line
   * follows. With a null message, only the line break is printed.
   */
  protected void printResult(LicensingServiceResult res)
  {
    System.out.print(strings[8] + LicensingServiceResultImpl.codeToString(res.getCode()));
    if (res.getMessage() != null)
    {
      System.out.println(strings[9] + res.getMessage());
      if (!RmiLicensingServiceWrapper.counting)
      {
        return;
      }
    }
    System.out.println("");
  }

  public void testLicensing() throws RemoteException
  {
      // A timeout of 4 and waitForTimeout false, so the 70-second sleep is skipped.
      LicenseDataImpl.RequestImpl request = createRequest();
      request.setTimeout(4);
      runLicensing(request, false);
  }

  protected void runLicensing(LicenseData.Request request, boolean waitForTimeout) throws RemoteException
  {
      // The flag is read at the start, so whether the counter is increased depends on its value
      // here.
      boolean counting = RmiLicensingServiceWrapper.counting;
      String clientId = null;
      try
      {
        // If the local address cannot be found, clientId stays null and is still put into the
        // context.
        clientId = InetAddress.getLocalHost().getHostAddress();
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
      
      Map context = new HashMap();
      context.put(strings[0], clientId);

      LicensingService service = licensingService.acquireService(context);
      LicensingService service2 = licensingService.acquireService(context);

      assertTrue(strings[3], service != null);

      try
      {
        // The service calls use a new map holding only the client id, not the map passed to
        // acquireService.
        context = new HashMap();
        context.put(strings[0], clientId);
        System.out.println(strings[5]);
        LicensingServiceResult res = service.canLockLicense(request, context);
        printResult(res);
        System.out.println(strings[7]);

        System.out.println(strings[2]);
        LicensingServiceResult res0 = service.lockLicense(request, context);

        printResult(res);
        System.out.println(strings[7]);

        // The follow-up steps run only when the first canLockLicense result has code 1.
        if (res.getCode() == 1)
        {
          if (waitForTimeout)
          {
            try
            {
              System.out.println(strings[6]);
              // Sleeps 70 seconds. Interruption or any other exception here is swallowed.
              Thread.currentThread().sleep(70000);
            } catch (Exception ex)
            {
            }
          }

          System.out.println(strings[5]);
          res = service.canLockLicense(request, context);
          printResult(res);
          System.out.println(strings[7]);

          System.out.println(strings[1]);
          // Confirm and unlock both use the ticket from the lockLicense result, res0.
          res = service.confirmLicenseLock(res0.getTicket(), context);
          printResult(res);
          System.out.println(strings[7]);

          System.out.println(strings[4]);
          res = service.unlockLicense(res0.getTicket(), context);
          printResult(res);
          System.out.println(strings[7]);

          System.out.println(strings[5]);
          res = service.canLockLicense(request, context);
          printResult(res);
          System.out.println(strings[7]);
        }
      } finally
      {
        // Both services are returned, the second first, even when an assertion or remote call
        // throws.
        licensingService.returnService(service2);
        licensingService.returnService(service);
      }

      if (counting)
      {
        // Increases the shared counter once per run, only if counting was set when the run began.
        ++Config.counter;
      }
  }

  protected LicenseDataImpl.RequestImpl createRequest()
  {
    LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();
    request.setProductId(strings[10]);
    request.setProductVersion(strings[11]);
    // Asks for a single license of the product id and version taken from strings.
    request.setLicenseCount(1);
    return request;
  }
  
  
  /**
   * Turns the checked exception into NoClassDefFoundError. As an Error, it escapes the static
   * block's catch of Exception and fails class initialization.
   */
  static Class classForName(String className) 
  {
      try
      {
        return Class.forName(className);
      } catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

  // single-character strings carry an extra mask on their only character
  private static char[] unmask(String s)
  {
    char[] chars = s.toCharArray();
    // Only one-character input is XORed with 0x49. Empty and longer input is returned unchanged.
    if (chars.length == 1)
    {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  private static String decode(char[] chars)
  {
    // Changes the given array in place, XORing each character with one of five keys chosen by its
    // position modulo 5.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 125;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 73;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Initialized in textual order after the registration block, which runs first but uses its own
   * decode calls rather than this array.
   */
  private static final String[] strings = new String[] 
  {
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask("")),
    decode(unmask(""))
  };
  

}
