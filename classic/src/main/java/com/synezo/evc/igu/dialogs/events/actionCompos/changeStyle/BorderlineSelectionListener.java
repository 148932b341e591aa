package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo;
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
 * A selection listener for the borderline option.
 */
class BorderlineSelectionListener implements SelectionListener {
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
	BorderlineSelectionListener(StyleParametersStepComposite composite, CssStyle sourceStyle, List resultTargets,
			PButton button) {
		owner = composite;
		style = sourceStyle;
		targets = resultTargets;
		toggle = button;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Adds the borderLineEditor to the composite if needed and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// The editor is created lazily on the first toggle, and later toggles reuse it.
		if (owner.borderLineEditor == null) owner.createBorderLineEditor();

		Pair section = (Pair) owner.findSection(StyleKind.BORDERLINE);
		// The style is recomputed against the targets on every toggle. It must be a BorderStyle or
		// the cast fails.
		BorderStyle currentParams = (BorderStyle) owner.findMatchingStyle(style, targets);
		((LineCompo) owner.borderLineEditor).setBorderStyle(currentParams);
		((LineCompo) owner.borderLineEditor).setMarkersVisible(false);
		// Goes three parents up from the section's composite to the container that holds the row
		// layout data. This depends on the nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// Setting only visibility would leave an empty gap. exclude also drops the row from the
		// layout before relayoutSections runs.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
