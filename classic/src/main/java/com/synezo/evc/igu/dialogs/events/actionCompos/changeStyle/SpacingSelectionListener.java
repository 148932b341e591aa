package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * A selection listener for the spacing option.
 */
class SpacingSelectionListener implements SelectionListener {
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
	SpacingSelectionListener(StyleParametersStepComposite composite, CssStyle sourceStyle, List resultTargets,
			PButton button) {
		owner = composite;
		style = sourceStyle;
		targets = resultTargets;
		toggle = button;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Adds the spacingEditor to the composite if needed and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The editor is created lazily on the first toggle, and later toggles reuse it.
		if (owner.spacingEditor == null) owner.createSpacingEditor();

		Pair section = (Pair) owner.findSection(StyleKind.SPACING);
		// The style is recomputed against the targets on every toggle. The result must be a
		// SpacingStyle or the cast fails.
		SpacingStyle currentParams = (SpacingStyle) owner.findMatchingStyle(style, targets);
		((SpacingCompo) owner.spacingEditor).setSpacingStyle(currentParams);
		// Goes three parents up from the section's composite to the row container. This depends on
		// the nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// exclude keeps a hidden section out of the row layout, and setVisible hides it. Both are
		// needed before relayoutSections.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
