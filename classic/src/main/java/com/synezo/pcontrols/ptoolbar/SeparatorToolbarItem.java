/*
 * Supplies a toolbar entry that only shows a separator image and performs no action. createControl
 * builds a themed PComposite with a one-column GridLayout that holds one PLabel showing the shared
 * separator image, and both use the background colour for the current contrast. The item reports
 * itself disabled and measures its width from the control, using a width hint of 16.
 */
package com.synezo.pcontrols.ptoolbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

public class SeparatorToolbarItem extends EditorPartContributionItem {

    /**
     * Loaded once when the class initialises and shared by every instance. The path joins the
     * toolbar theme directory, a commons folder and the file name with the platform separator.
     */
    private static final Image SEPARATOR_IMAGE = ResourceManager.getImage(ThemeResources.toolbarDir
            + "commons" + File.separator + "separator.png");
    private IWorkbenchPage page;

    public SeparatorToolbarItem(IWorkbenchPage page, EditorPart editorPart) {
        // Passes empty strings for the three string arguments the superclass constructor takes.
        super(page, editorPart, "", "", "");
        this.page = page;
    }

    @Override
    protected Object getNewPropertyValue() {
        // A separator carries no property value, so this returns null.
        return null;
    }

    @Override
    protected Control createControl(Composite parent) {
        ThemeVariant themeVariant = ApplicationWorkbenchWindowAdvisor.getThemeVariant();
        PComposite base = new PComposite(parent, themeVariant);
        base.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // The layout set here is read back and cast below to trim it: no vertical or horizontal
        // margin, a 2-pixel top margin and no horizontal spacing.
        base.setLayout(new GridLayout(1, false));
        ((GridLayout) base.getLayout()).marginHeight = 0;
        ((GridLayout) base.getLayout()).marginTop = 2;
        ((GridLayout) base.getLayout()).marginWidth = 0;
        ((GridLayout) base.getLayout()).horizontalSpacing = 0;
        // The label gets the same contrast background as the composite, so the image sits on a
        // matching surface.
        PLabel PLabel = new PLabel(base);
        PLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        PLabel.setImage(SEPARATOR_IMAGE);
        return base;
    }

    /**
     * Determines the width of the generated tool item.
     *
     * @param control the control used for display
     * @return the width of the item
     */
    @Override
    protected int computeWidth(Control control) {
        // compute and return width
        return control.computeSize(16, SWT.DEFAULT).x;
    }

    /**
     * Updates the enable/disable state of the control. Returns
     * <code>true</code> if the item should be enabled.
     *
     * @return whether the item should be enabled
     */
    @Override
    protected boolean calculateEnabled() {
        // always disable
        return false;
    }

    /**
     * No action is needed for a separator.
     */
    @Override
    protected void doRun(IProgressMonitor monitor) {
        // Does nothing
    }
}
