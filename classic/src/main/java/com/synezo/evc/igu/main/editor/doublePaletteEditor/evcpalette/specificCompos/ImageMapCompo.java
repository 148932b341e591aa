/*
 * Builds the properties panel for a graphical look as a two-column grid. It holds an id field, a
 * tooltip field only when the look is an ImageMap or a Rectangle, and a row container spanning
 * both columns. getToolBarParent returns that container, so the hidden and locked tool items added
 * at the end are laid out in a row rather than in the grid.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

public class ImageMapCompo extends AbstractPropertiesCompo {
	private Composite container2;

	/**
	 * True only for ImageMap and Rectangle looks; graphicalLook is the inherited field.
	 */
	boolean isMapOrRectangle() {
		if ((graphicalLook instanceof ImageMap) || (graphicalLook instanceof Rectangle)) {
			return true;
		} else {
			return false;
		}

	}

	public ImageMapCompo(Composite parent, int style, GraphicalLook lookApp) {
		super(parent, style, lookApp);
		this.layoutContent();
	}

	@Override
	protected void layoutContent() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		// On Carbon the grid's vertical spacing is removed; other platforms keep the GridLayout
		// default.
		if (GefResources.isCarbon) {
			layout.verticalSpacing = 0;
		}

		this.setLayout(layout);
		this.addIdField();
		if (isMapOrRectangle()) {
			this.addTooltipField();
		}
		// container2 must exist before addHiddenToolItem and addLockedToolItem run, because
		// getToolBarParent returns it as their parent.
		container2 = new Composite(this, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		// Spanning both columns puts the row of tool items on its own line below the fields.
		data.horizontalSpan = 2;
		container2.setLayoutData(data);
		RowLayout rowlayout = new RowLayout();
		rowlayout.marginLeft = 0;
		rowlayout.marginWidth = 0;
		rowlayout.marginHeight = 0;
		container2.setLayout(rowlayout);

		this.addHiddenToolItem();
		this.addLockedToolItem();
	}

	@Override
	protected Composite getToolBarParent() {
        return container2;
    }

	@Override
    protected Composite getTooltipParent() {
        return container2;
    }
}
