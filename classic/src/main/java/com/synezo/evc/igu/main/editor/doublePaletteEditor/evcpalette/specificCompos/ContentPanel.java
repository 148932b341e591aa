/*
 * Specific-properties panel laid out as a two-column grid with no outer margins. It holds a
 * header, then a borderless row-layout composite spanning both columns, then a footer. The inner
 * composite is what getContentComposite returns, so content placed through that method flows in a
 * row between header and footer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;

public class ContentPanel extends AbstractSpecificPropertiesCompo {

    private PComposite innerComposite;

    public ContentPanel(PComposite parent) {
        super(parent);
        createLayout();
    }

    @Override
    protected void createLayout() {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        // Vertical spacing is set to 0 only on the Carbon platform; elsewhere the GridLayout
        // default is kept.
        if (GefUtilities.carbonPlatform) {
            layout.verticalSpacing = 0;
        }
        this.setLayout(layout);
        createHeader();
        innerComposite = new PComposite(this);
        // Neither direction grabs spare space, so the inner composite keeps its preferred size and
        // fills only its own cell.
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
        data.horizontalSpan = 2;
        innerComposite.setLayoutData(data);
        RowLayout rowLayout = new RowLayout();
        rowLayout.marginLeft = 0;
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        innerComposite.setLayout(rowLayout);
        // must run after the inner composite exists
        createFooter();
    }

    @Override
    protected PComposite getContentComposite() {
        // Null until createLayout has run.
        return innerComposite;
    }

}
