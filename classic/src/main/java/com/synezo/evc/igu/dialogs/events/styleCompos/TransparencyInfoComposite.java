/*
 * Transparency composite that raises the layout's top margin to 3 after the inherited layout is
 * built. It overrides createOpacityHost to put a single localized label into the sliders host in
 * place of the inherited content.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * @see com.synezo.evc.igu.dialogs.events.styleCompos.AbstractTransparencyEventCompo
 *
 */
public class TransparencyInfoComposite extends AbstractTransparencyEventCompo {

	public TransparencyInfoComposite (final PComposite parent, final TransparencyStyle style) {
		super (parent, style);
	}
	
	public TransparencyInfoComposite (final PComposite parent) {
		super (parent);
	}
	
	@Override
	protected void buildLayout() {
		super.buildLayout();
		this.layout.marginTop = 3;
	}
	
	@Override
	protected void createOpacityHost(PComposite slidersHost) {
		// This label is the only thing this override adds, so the sliders host gets no opacity
		// slider or spinner from it.
		final PLabel infoLabel = new PLabel(slidersHost);
		final GridData layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		// The label spans two columns of the host's grid.
		layoutData.horizontalSpan = 2;
		infoLabel.setLayoutData(layoutData);
		infoLabel.setText(Messages2.getMessage("AbstractTransparencyEventCompo.0")); //$NON-NLS-1$
	}
}
