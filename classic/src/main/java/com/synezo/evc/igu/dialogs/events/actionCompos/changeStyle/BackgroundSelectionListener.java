package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * A selection listener for the background option.
 */
class BackgroundSelectionListener implements SelectionListener {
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
	BackgroundSelectionListener(StyleParametersStepComposite composite, CssStyle sourceStyle, List resultTargets,
			PButton button) {
		owner = composite;
		style = sourceStyle;
		targets = resultTargets;
		toggle = button;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Adds the backgroundEditor to the composite if needed and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The editor is created lazily on the first toggle, and later toggles reuse it.
		if (owner.backgroundEditor == null) owner.createBackgroundEditor();

		Pair section = (Pair) owner.findSection(StyleKind.BACKGROUND);
		BackgroundStyle currentParams = (BackgroundStyle) owner.findMatchingStyle(style, targets);
		// canHaveImage comes from the original source style, not from the recomputed targets. The
		// source style must be a BackgroundStyle or the cast fails.
		currentParams.setCanHaveImage(((BackgroundStyle) style).canHaveImage());
		((BackgroundCompo) section.second).setStyle(currentParams);
		// Goes three parents up from the section's composite to the row container. This depends on
		// the nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// exclude and visibility are always set opposite, so a hidden section takes no space after
		// relayoutSections.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
