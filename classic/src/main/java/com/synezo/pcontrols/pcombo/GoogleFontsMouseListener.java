/*
 * On a mouse press, opens the Google Fonts picker over the application shell. If the picker
 * returns 0 and at least one font was chosen, it then opens the download dialog for those fonts.
 * Release and double-click do nothing.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.gui.dialogs.GoogleFontsDialog;
import com.synezo.evc.gui.dialogs.FontDownloadDialog;
import com.synezo.evc.gui.dialogs.GoogleFont;
import com.synezo.evc.igu.main.Application;

import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class GoogleFontsMouseListener implements MouseListener {

    final FontFamilyComposite owner;

    GoogleFontsMouseListener(FontFamilyComposite owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
        GoogleFontsDialog googleFontsDialog = new GoogleFontsDialog(Application.getShell());
        // Only a result of 0 continues, and an empty selection skips the download dialog.
        if (googleFontsDialog.openDialog() == 0) {
            List<GoogleFont> selectedFonts = googleFontsDialog.getSelectedFonts();
            if (selectedFonts.size() > 0) {
                new FontDownloadDialog(Application.getShell(), selectedFonts).openDialog();
            }
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }
}
