package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * An SWT listener that asks its host to refresh when receiving an event,
 * ignoring any failure.
 */
class RefreshEventListener implements Listener {
    final ShellImageRefresher host;

    RefreshEventListener(ShellImageRefresher host) {
        this.host = host;
    }

    /**
     * Runs inside SWT event dispatch.
     */
    @Override
    public void handleEvent(final Event ev) {
        // Any exception from the refresh is swallowed so it never propagates into SWT event
        // dispatch.
        try {
          ShellImageRefresher.refreshFromShell(host);
        } catch (Exception e) {
          // Nothing to do.
        }
    }
}
