package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;

/**
 * Select listener which enables or disables the specific "Text style" parameter component.
 */
class TextSelectionListener implements SelectionListener {
	/**
	 * The style parameters composite to which this instance is asociated.
	 */
	final StyleParametersStepComposite owner;

	/**
	 * The target model whose text style is edited.
	 */
	private final AbstractModel model;

	/**
	 * The font style at first position and the text style at second.
	 */
	private final Pair pair;

	/**
	 * The button for selection.
	 */
	private final PButton toggle;

	/**
	 * Basic constructor.
	 * 
	 * @param composite the style parameters composite to which this instance is asociated.
	 * @param modelBeingOverwritten the target model whose text style is edited.
	 * @param styles pair with both styles, fonts at first position, and text style at second.
	 * @param toggleButton the button toggling whether the parameter is activated.
	 */
	TextSelectionListener(StyleParametersStepComposite composite, AbstractModel modelBeingOverwritten, Pair styles,
			PButton toggleButton) {
		owner = composite;
		model = modelBeingOverwritten;
		pair = styles;
		toggle = toggleButton;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {}

	/**
	 * Creates the text editor if needed, loads the styles into it and toggles its visibility.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The editor is created lazily on the first toggle, and later toggles reuse it. Unlike the
		// other style listeners, no updateStyle call is made here. The styles are used exactly as
		// held in the pair, with the FontStyle first and the TextStyle second.
		if (owner.textEditor == null) {
			owner.createTextEditor();
		}

		Pair section = (Pair) owner.findSection(StyleKind.TEXT);
		List targetsArray = new ArrayList();
		// The editor gets a one-element list that holds only the model. The cast throws
		// ClassCastException if the model is not a GraphicalLook.
		targetsArray.add((GraphicalLook) model);

		// Line height is enabled only for multi-line RichText. Single-line rich text and every
		// other model turn it off. The flag is written into the shared TextStyle in the pair, so
		// the change persists beyond this call.
		if (model instanceof RichText && !((RichText) model).isSingleLine()) {
			((TextStyle) pair.second).setHasLineHeight(true);
		} else {
			((TextStyle) pair.second).setHasLineHeight(false);
		}
		((TextStyleEditor) owner.textEditor).applyStyles((TextStyle) pair.second, (FontStyle) pair.first, targetsArray);

		// Goes three parents up from the section's composite to the row container. This depends on
		// the nesting the owner builds.
		PComposite tmpMainComposite = (PComposite) ((PComposite) section.second).getParent().getParent().getParent();
		RowData rowData = (RowData) tmpMainComposite.getLayoutData();
		// exclude and visibility are set opposite, so a hidden text section takes no row space
		// after relayoutSections.
		rowData.exclude = (!toggle.getSelection());
		tmpMainComposite.setVisible(!rowData.exclude);
		owner.relayoutSections();
	}
}
