package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;

/** Properties composite whose content area uses a RowLayout. */
public class RowLayoutCompo extends AbstractSpecificPropertiesCompo {

	private PComposite contentComposite;

	public RowLayoutCompo(PComposite parent) {
		super(parent);
		createLayout();
	}

	@Override
	protected void createLayout() {
		// Two-column grid like the other property composites. The header and sub-header rows come
		// first, then the content area spanning both columns, then the footer.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		if (GefUtilities.carbonPlatform) {
			layout.verticalSpacing = 0;
		}
		setLayout(layout);

		createHeader();
		createSubHeader();

		contentComposite = new PComposite(this);

		GridData databl = new GridData(GridData.FILL, GridData.FILL,
				false, false);
		databl.horizontalSpan = 2;
		contentComposite.setLayoutData(databl);

		// RowLayout places the content children in a row, wrapping when space runs out, with no
		// outer margins.
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginLeft = 0;
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;

		contentComposite.setLayout(rowLayout);

		createFooter();
	}

	@Override
	protected PComposite getContentComposite() {
		return contentComposite;
	}

}
