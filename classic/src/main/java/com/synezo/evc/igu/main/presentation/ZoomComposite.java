/*
 * Panel holding a single flat toolbar button with the zoom icon, anchored to the bottom of its
 * parent's cell. Pressing the button runs SelectionRunner, which reaches the FindAction created in
 * buildUi through getFindAction. Under the WHITE theme variant a DividerPainter also paints the
 * panel.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.actions.FindAction;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Panel holding the zoom tool button.
 */
public class ZoomComposite extends PComposite {

    private FindAction findAction;
    private static final Image zoomIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.commonsDir
            + "zoom.png")); //$NON-NLS-1$

    public ZoomComposite( PComposite parent ) {
        super(parent);
        buildUi();
    }

    private void buildUi() {
        // Fills horizontally, sits at the bottom of its cell and grabs spare space in both
        // directions.
        setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));

        // Single column with no outer margins except 6 pixels below and 7 on the right.
        setLayout(new GridLayout(1, false));
        ((GridLayout) getLayout()).marginHeight = 0;
        ((GridLayout) getLayout()).marginWidth = 0;
        ((GridLayout) getLayout()).marginBottom = 6;
        ((GridLayout) getLayout()).marginRight = 7;

        setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
                .getBackgroundColor());

        // One FindAction per panel, kept so the selection listener can use it on every press.
        findAction = new FindAction();

        ToolBar tb = new ToolBar(this, SWT.FLAT);
        // The toolbar copies the parent's background, which may differ from the contrast
        // background set on this panel just above.
        tb.setBackground(getParent().getBackground());

        ToolItem item = new ToolItem(tb, SWT.PUSH);
        item.setImage(zoomIcon);
        item.addSelectionListener(new SelectionRunner(this));

        // The divider painter is added only for the WHITE variant; other variants draw no divider.
        if (getTheme().getVariant().equals(ThemeVariant.WHITE))
            addPaintListener(new DividerPainter(this, this));
    }

    // accessor for the listener classes of this package
    static FindAction getFindAction( ZoomComposite composite ) {
        return composite.findAction;
    }

}
