package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * A selection listener for the transparency option.
 */
class TransparencySelectionListener implements SelectionListener {
	/**
	 * This style parameters composite.
	 */
	final StyleParametersStepComposite owner;

	/**
	 * The original style to which the checkbox refers.
	 */
	private final CssStyle style;

	/**
	 * The colllection of all target graphical elements.
	 */
	private final List targets;

	/**
	 * The button.
	 */
	private final PButton toggle;

	/**
	 * Basic constructor.
	 */
	TransparencySelectionListener(StyleParametersStepComposite composite, CssStyle sourceStyle, List resultTargets,
			PButton button) {
		owner = composite;
		style = sourceStyle;
		targets = resultTargets;
		toggle = button;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Adds the transparencyEditor to the composite if needed and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The editor is created lazily on the first toggle, and later toggles reuse it.
		if (owner.transparencyEditor == null) {
			owner.createTransparencyEditor();
		}

		Pair section = (Pair) owner.findSection(StyleKind.TRANSPARENCY);
		// The style is recomputed against the targets on every toggle, hiding included, so the
		// editor always holds current values when shown. The result must be a TransparencyStyle or
		// the cast fails.
		TransparencyStyle currentParams = (TransparencyStyle) owner.findMatchingStyle(style, targets);
		((TransparencyComposite) owner.transparencyEditor).setStyle((currentParams));
		// Goes three parents up from the section's composite to the container laid out by the row
		// layout. This depends on the exact nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// exclude and visibility change together. exclude takes the row out of the layout,
		// setVisible hides it, and relayoutSections then reflows the sections.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
