/*
 * Keeps the search field's right-hand icon in step with its text on every edit: any text shows the
 * close icon and an empty field shows the search icon.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SearchTextModifyListener implements ModifyListener {
	final SearchablePalette searchPanel;

	SearchTextModifyListener(SearchablePalette searchablePalette) {
		searchPanel = searchablePalette;
	}

	public void modifyText(ModifyEvent e) {
		// if empty text => show search, else show clear
		if (SearchablePalette.getSearchTextOf(searchPanel).getText().length() > 0) {
			SearchablePalette.getSearchTextOf(searchPanel).setRightImage(SearchablePalette.getCloseIcon());
		} else {
			SearchablePalette.getSearchTextOf(searchPanel).setRightImage(SearchablePalette.getSearchIcon());
		}
	}
}
