/*
 * Mouse listener for a FileInputField. On a button press it opens the field's current path with
 * BrowserLauncher, but only when a path is set and the file exists. Release and double-click are
 * ignored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import java.io.File;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class OpenFileMouseListener implements MouseListener {
    final FileInputField owner;

    OpenFileMouseListener(FileInputField owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {

        if (owner.getPath() != null)
        {
            File f = new File( owner.getPath() );
            if( f.exists() )
                BrowserLauncher.openUrl( f.getAbsolutePath() );
        }
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

}
