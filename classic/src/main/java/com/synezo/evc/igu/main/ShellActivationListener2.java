/*
 * Shell listener that starts an image refresh through the owning ShellImageRefresher whenever the
 * shell is activated or restored from minimized; the other shell events do nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

class ShellActivationListener2 implements ShellListener {

    ShellActivationListener2(ShellImageRefresher shellImageRefresher)
    {
        super();
        this.owner = shellImageRefresher;
    }

    public void shellIconified(ShellEvent e) {}

    public void shellDeiconified(ShellEvent e) {
        // Any exception from the refresh, including the declared IOException and ParseException,
        // is swallowed here, and the refresh simply runs again on the next event.
        try {
            ShellImageRefresher.refreshFromShell(owner);
        } catch (Exception e1) {
        }
    }

    public void shellDeactivated(ShellEvent e) {}

    public void shellClosed(ShellEvent e) {}

    public void shellActivated(ShellEvent e) {
        try {
            ShellImageRefresher.refreshFromShell(owner);
        } catch (Exception e1) {
        }
    }

    final ShellImageRefresher owner;
}
