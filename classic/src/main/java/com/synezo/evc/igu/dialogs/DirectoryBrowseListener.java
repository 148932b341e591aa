/*
 * Lets the user pick a directory and writes its path into the owner's path text field. A cancelled
 * dialog, or a path that is not an existing directory, leaves the field unchanged.
 */
package com.synezo.evc.igu.dialogs;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class DirectoryBrowseListener extends SelectionAdapter {

    final FileParameterComposite owner;

    DirectoryBrowseListener( FileParameterComposite FileParameterComposite2 ) {
        owner = FileParameterComposite2;
    }

    public void widgetSelected( SelectionEvent event ) {

        File file;
        DirectoryDialog chooser = new DirectoryDialog( owner.getShell(), SWT.OPEN );
        String path = chooser.open();
        
        // open returns null when the dialog is cancelled.
        if ( path == null ) {
        	return;
       	}
        
        file = new File( path );
        if ( !file.exists() || !file.isDirectory() ) {
           return;
       	}
        FileParameterComposite.getPathText(owner).setText( path );
   }

}
