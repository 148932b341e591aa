package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderComposite;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * A selection listener for the border option.
 */
class BorderSelectionListener implements SelectionListener {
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
	BorderSelectionListener(StyleParametersStepComposite composite, CssStyle sourceStyle, List resultTargets,
			PButton button) {
		owner = composite;
		style = sourceStyle;
		targets = resultTargets;
		toggle = button;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Adds the borderEditor to the composite if needed and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The editor is created lazily on the first toggle, and later toggles reuse it.
		if (owner.borderEditor == null) owner.createBorderEditor();

		Pair section = (Pair) owner.findSection(StyleKind.BORDER);
		// The values come from the targets, but single-border mode and corner-radius visibility
		// come from the original source style. Both are set on the editor before the border style
		// is loaded.
		BorderStyle currentParams = (BorderStyle) owner.findMatchingStyle(style, targets);
		((BorderComposite) owner.borderEditor).setSingleBorderMode(((BorderStyle) style).isUniform());
		((BorderComposite) owner.borderEditor).setRoundedVisible(((BorderStyle) style).getHasCornerRadius());
		((BorderComposite) owner.borderEditor).setBorderStyle(currentParams);
		// Goes three parents up from the section's composite to the row container. This depends on
		// the nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// exclude and visibility are always set opposite. A row that is only invisible would still
		// take space in the row layout.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
