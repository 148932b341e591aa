/*
 * A title-area dialog on the ultralight skin that adds a one-pixel strip, filled with a theme
 * color, to the title label's container.
 */
package com.synezo.pcontrols.pdialog;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

public class SeparatedTitleDialog extends PTitleAreaDialog {
    
    public SeparatedTitleDialog(Shell parentShell, int style) {
        super(parentShell, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), style);
    }
    
    @Override
    public void createTitleArea(PComposite titleAreaComposite) {
        super.createTitleArea(titleAreaComposite);
        // The strip joins the container after super.createTitleArea has built its contents, so it
        // comes after them in layout order.
        PComposite dialogLine = new PComposite((PComposite) titleLabel.getParent(), SWT.NONE);
        dialogLine.setBackground(ThemeResources.colorHexC7CED2);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.grabExcessHorizontalSpace = true;
        // A height hint of 1 with horizontal fill makes the strip a thin rule across the
        // container's width.
        gd.heightHint = 1;
        dialogLine.setLayoutData(gd);
    }
    
}
