package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.main.editor.content.controlpanel.EmptyDocumentsBanner;

import javafx.geometry.Insets;

/**
 * Empty-documents banner reused inside a dialog, with no spacing and 5 px top padding.
 */
public class ControlPanelBannerDialog extends EmptyDocumentsBanner {	
	
	public ControlPanelBannerDialog() {}
	
	@Override
	public void initialize() {
		super.initialize();
		getStyleClass().add("dialog-banner");
		getBackgroundBox().setSpacing(0);
		getBackgroundBox().setPadding(new Insets(5, 0, 0, 0));	
	}
	

}
