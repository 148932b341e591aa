/*
 * Lets the user pick an image file for a custom widget library when the mouse is pressed on its
 * canvas. Libraries of any other type ignore the press. The file dialog offers one filter that
 * combines all permitted image types, then one filter per type. When a path is chosen, a
 * SetWidgetLibraryImageAction applies it to the library and the canvas that was clicked is
 * redrawn; cancelling the dialog changes nothing. Mouse release and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.widgets.SetWidgetLibraryImageAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.pcontrols.pfiledialog.PFileDialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Canvas;

class ImageFileChooserListener implements MouseListener
{
    final WidgetLibraryPanel owner;


    ImageFileChooserListener(WidgetLibraryPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
    }


    @Override
    public void mouseDown(MouseEvent e)
    {
        // Only CUSTOM libraries can be changed here, and the cast to UserWidgetLibrary below is
        // reached only after this check passes.
        if (!WidgetLibraryPanel.getLibrary(owner).getType().equals(WidgetLibraryType.CUSTOM)) {
            return;
        }
        PFileDialog dialog = new PFileDialog(Application.getMainShell(), 4);

        // First filter combines all permitted types, followed by one filter per type
        String[] types = new String[EVCImage.getPermittedTypes().length + 1];
        types[0] = EVCImage.getPermittedTypesAsString();
        // Each permitted type gets "*" in front of it; with two permitted types A and B the array
        // is [combined string, "*A", "*B"].
        for (int i = 1; i < types.length; i++) {
            types[i] = "*" + EVCImage.getPermittedTypes()[(i - 1)];
        }
        dialog.setFilterExtensions(types);
        String path = dialog.open();
        // A null path means the dialog was cancelled, so no action runs.
        if (path != null) {
            SetWidgetLibraryImageAction action =
              new SetWidgetLibraryImageAction((UserWidgetLibrary)WidgetLibraryPanel.getLibrary(owner), path);
            // The action runs first, and the canvas that raised the event is then redrawn so that
            // it shows the new image.
            action.run();
            ((Canvas)e.getSource()).redraw();
        }
    }


    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
    }
}
