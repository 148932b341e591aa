package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Esta clase se encarga de escuchar cuando cambia el estado de el toggle que informa si una
 * pantalla es inicial o no.
 *
 */
class InitialPageListener implements SelectionListener {

    /** El ScreenCompo al cual pertenece esta clase. */
    final ScreenCompo owner;

    /**
     * Crea un InitialPageListener.
     *
     * @param owner el ScreenCompo que posee esta clase
     */
    InitialPageListener(final ScreenCompo owner) {
        // The owner holds the screen and the transient initialPage flag read during notification.
        this.owner = owner;
    }

    /**
     * Doesn't do nothing.
     *
     * @param e SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Update the property an notify the listener for only one screen as initial screen.
     * @param e SelectionEvent
     */
    public void widgetSelected(final SelectionEvent e) {

        // Only a screen that is not yet initial reacts. Toggling an initial screen off fires
        // nothing.
        if (!(ScreenCompo.screenOf(owner).isInitialPage())) {
            // initialPage is true only while the event is delivered. It is reset afterwards so
            // later "Operation" events do not repeat the request.
            owner.initialPage = true;
            owner.firePropertyChange("Operation", null, null);
            owner.initialPage = false;

        }
    }

}
