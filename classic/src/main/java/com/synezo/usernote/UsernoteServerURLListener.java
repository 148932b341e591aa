package com.synezo.usernote;

import com.synezo.usernoteclient.UsernoteClient;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class UsernoteServerURLListener implements IPropertyChangeListener {

    private static UsernoteServerURLListener instance;

    /**
     * Creates the single shared listener on the first call and returns it after that.
     */
    public static UsernoteServerURLListener getInstance() {
        if (instance == null) {
            instance = new UsernoteServerURLListener();
        }
        return instance;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only changes to "synezoServer" reach the client. The new value is cast to String, so
        // that preference must hold a string.
        if (event.getProperty().equals("synezoServer")) {
            String newServer = (String) event.getNewValue();
            UsernoteClient.getInstance().setUsernoteRootURL(newServer);
        }
    }

}
