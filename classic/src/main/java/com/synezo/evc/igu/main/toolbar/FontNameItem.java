/*
 * Places a combo in the editor's toolbar whose widget is created by a ZoomComboController bound to
 * the editor's GEF ZoomManager. createControl builds a two-column themed composite, creates the
 * controller, gives it the zoom manager adapted from the workbench part, and sizes and styles the
 * combo the controller returns. dispose releases the controller before calling the superclass. The
 * item does nothing of its own when run, has no property value and is always enabled.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

public class FontNameItem
    extends EditorPartContributionItem
{
    /**
     * Created in createControl, so it is null until the control is built; dispose and getZoomCombo
     * both depend on that.
     */
    private ZoomComboController palette;

    public FontNameItem(IWorkbenchPage workbenchPage, EditorPart editorPart)
    {
        super(workbenchPage, editorPart, "", "", "");
    }

    /**
     * {@inheritDoc}
     *
     * @param parent
     * @return
     * @see EditorPartContributionItem#createControl(Composite)
     */
    @Override
    protected Control createControl(Composite parent)
    {
        // The wrapper uses the current theme variant, unlike the style buttons, which always use
        // the dark variant.
        PComposite parent2 = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        parent2.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // Two columns, no outer margins except 5 pixels on the right, and 1 pixel between cells.
        parent2.setLayout(new GridLayout(2, false));
        ((GridLayout) parent2.getLayout()).marginHeight = 0;
        ((GridLayout) parent2.getLayout()).marginWidth = 0;
        ((GridLayout) parent2.getLayout()).marginRight = 5;
        ((GridLayout) parent2.getLayout()).horizontalSpacing = 1;

        // The cast requires the part passed to the constructor to be an EditorPart.
        this.palette = new ZoomComboController((EditorPart) getWorkbenchPart());
        // The zoom manager comes from the part's adapter; a part that does not adapt to
        // ZoomManager yields null, which is what the controller then receives.
        this.palette.setZoomManager(getWorkbenchPart().getAdapter(ZoomManager.class));
        // The controller's control must be a FontStyleComposite for this cast to succeed, because
        // the styling calls below belong to that type.
        FontStyleComposite comboBox = (FontStyleComposite) this.palette.createControl(parent2);
        comboBox.setFont(ThemeResources.openSansRegular8);
        comboBox.setDropDownWidth(100);
        comboBox.setHeight(21);
        // The combo does not take extra width; its 50 by 21 pixel hints fix its size, while the
        // open list is 100 pixels wide.
        comboBox.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, true));
        ((GridData) comboBox.getLayoutData()).widthHint = 50;
        ((GridData) comboBox.getLayoutData()).heightHint = 21;

        return parent2;
    }

    /**
     * {@inheritDoc}
     *
     * @param monitor
     * @see EditorPartContributionItem#doRun(IProgressMonitor)
     */
    @Override
    protected void doRun(IProgressMonitor monitor)
    {
    }

    /**
     * {@inheritDoc}
     *
     * @return
     * @see EditorPartContributionItem#getNewPropertyValue()
     */
    @Override
    protected Object getNewPropertyValue()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @param control
     * @return
     * @see EditorPartContributionItem#computeWidth(org.eclipse.swt.widgets.Control)
     */
    @Override
    protected int computeWidth(Control control)
    {
        // The 55 pixel width hint equals the 50 pixel combo hint plus the 5 pixel right margin.
        return control.computeSize(55, SWT.DEFAULT, true).x;
    }

    /**
     * {@inheritDoc}
     *
     * @return
     * @see EditorPartContributionItem#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled()
    {
        // The combo stays enabled regardless of editor state.
        return true;
    }

    @Override
    public void dispose()
    {
        // Covers disposal of an item whose control was never created, when the controller does not
        // exist.
        if (palette != null)
        {
            palette.dispose();
        }
        super.dispose();
    }

    /**
     * Precondition: createControl must have run first, otherwise palette is null and this call
     * throws NullPointerException.
     */
    public PComposite getZoomCombo()
    {
        return palette.getZoomCombo();

    }

}
