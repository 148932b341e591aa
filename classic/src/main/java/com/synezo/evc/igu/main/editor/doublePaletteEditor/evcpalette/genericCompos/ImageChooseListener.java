/*
 * Lets the user pick a background image for a BackgroundCompo through an open-file dialog filtered
 * to the permitted image types. The path must end, case-insensitively, with a permitted extension
 * and must load as image data. It is then stored and wrapped in an EVCImage bound to the project's
 * file manager. A background-image change is fired and the compo's image link is made visible.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

class ImageChooseListener implements SelectionListener {

    final BackgroundCompo cc;

    ImageChooseListener(BackgroundCompo cc) {
        this.cc = cc;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {

        // Only a single file can be picked.
        FileDialog fd = new FileDialog(cc.getShell(), SWT.OPEN);
        // Every permitted pattern is joined by ';' into this single filter entry, so the dialog
        // offers all types at once.
        String[] fileEndings = new String[1];//The zero position holds all permitted patterns separated by ';'
        fileEndings[0] = EVCImage.getPermittedTypesAsString();
        fd.setFilterExtensions(fileEndings);
        String imgPath = fd.open();
        // A null path means the dialog was cancelled, so nothing changes.
        if (imgPath == null) {
            return;
        }
        if (imgPath != BackgroundCompo.getImagePath(cc)) {
            boolean hasAllowedFormat = false;
            String[] endingsArray = fileEndings[0].split(";");
            // The loop stops at the first extension the lower-cased path ends with. For example,
            // "scan.JPG" becomes "scan.jpg" and matches ".jpg".
            for (int i = 0; (i < endingsArray.length) && !hasAllowedFormat; i++) {
                String ending = endingsArray[i].substring(1);//Cuts the * character (*.jpg -> .jpg)
                hasAllowedFormat |= imgPath.toLowerCase().endsWith(ending);//Checks the ending (the path to lowercase in order to capture .JPG)
            }
            if (hasAllowedFormat) {
                //can the file be loaded as image?
                if (LookAndFeelUtil.loadImageData(imgPath) != null) {
                    BackgroundCompo.setImagePath(cc, imgPath);
                    try {                                

                        BackgroundCompo.setBackgroundImage(cc, new EVCImage(new File(BackgroundCompo.getImagePath(cc)), BackgroundCompo.getProject(cc).getFileManager()));
                    } catch (IOException ioe) {
                        // A failed EVCImage construction is reported, then the image and the path
                        // are reset to null and "". The event and the link step below still run.
                        ErrorReporter.reportError(ioe, ErrorReportMode.ONLY_SEND_REPORT);
                        BackgroundCompo.setBackgroundImage(cc, (EVCImage) null);
                        BackgroundCompo.setImagePath(cc, "");

                    }
                    cc.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(), null, null);
                    // The image link is shown once a loadable file has been handled, including
                    // when the image was cleared after an IOException. This step is the one
                    // ImageBrowseListener does not take.
                    cc.setImageLinkVisible(true);
                }
            }
        }

    }
}
