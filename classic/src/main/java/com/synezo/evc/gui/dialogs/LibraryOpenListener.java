package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.widgets.DeleteWidgetLibraryAction;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A mouse listener that runs the library action on the owner's library when it is a custom,
 * non-shared library.
 */
class LibraryOpenListener implements MouseListener
{
    /**
     * Outer class instance.
     */
    final WidgetLibraryPanel owner;

    /**
     * Instantiates a new library open listener.
     *
     * @param _owner the _owner
     */
    LibraryOpenListener(WidgetLibraryPanel _owner)
    {
        owner = _owner;
    }

    /**
     * Mouse up.
     *
     * @param event the event
     */
    public void mouseUp(MouseEvent event)
    {
        // Acts on release only, and only for custom libraries that are not shared, running
        // DeleteWidgetLibraryAction on the owner's library. The casts are reached only after the
        // CUSTOM test passes.
        if (owner.getLibrary().getType().equals(WidgetLibraryType.CUSTOM)
            && !((UserWidgetLibrary) owner.getLibrary()).isShared())
            new DeleteWidgetLibraryAction(((UserWidgetLibrary) owner.getLibrary())).run();
    }

    /**
     * Mouse down.
     *
     * @param event the event
     */
    public void mouseDown(MouseEvent event) {}

    /**
     * Mouse double click.
     *
     * @param event the event
     */
    public void mouseDoubleClick(MouseEvent event) {}
}
