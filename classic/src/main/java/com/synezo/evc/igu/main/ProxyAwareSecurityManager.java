package com.synezo.evc.igu.main;

import java.net.Authenticator;
import java.security.Permission;
import java.util.PropertyPermission;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Security manager which installs the stored proxy credentials as the default
 * authenticator when the proxy password property is checked.
 */
public class ProxyAwareSecurityManager extends SecurityManager
{

  /**
   * Constructs the object.
   */
  public ProxyAwareSecurityManager() {
    super();
  }

  /**
   * Checks if Permission matches the "http.proxyPassword" property and if
   * so sets the Authenticator for the HTTP connection to our proxy
   * information.
   */
  @Override
  public void checkPermission(Permission perm)
  {
    // Only the proxy password property check does any work. No permission check throws here.
    if ((perm instanceof PropertyPermission))
    {
      // System.getProperty and Authenticator.setDefault call checkPermission again. The name test
      // stops those calls from recursing.
      if (perm.getName().equals("http.proxyPassword")) {
        try {
          String preferenceKey = "Synezo Prototyper/httpProxy";
          String httpProxySet = System.getProperty("http.proxySet");
          // Checking nodeExists first avoids creating an empty preference node through node().
          if ((httpProxySet != null) && 
            (httpProxySet.equals("true")) && 
            (Preferences.userRoot().nodeExists(preferenceKey))) {
            Preferences prefProxyAll = Preferences.userRoot().node(preferenceKey);

            String user = prefProxyAll.get("http.proxyUser", "");
            String pass = prefProxyAll.get("http.proxyPassword", "");

            // An empty stored user leaves the current default authenticator in place.
            if (!user.equals("")) {
              Authenticator.setDefault(new ProxyAuthenticator(this, user, pass));
            }
          }
        }
        catch (BackingStoreException e)
        {
          // A preference store failure is only printed, and the permission check still returns
          // normally.
          e.printStackTrace();
        }
      }
    }
  }
}
