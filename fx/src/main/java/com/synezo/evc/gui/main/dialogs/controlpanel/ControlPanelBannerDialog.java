package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.main.editor.content.controlpanel.EmptyDocumentsBanner;

import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;

import javafx.geometry.Insets;

/**
 * Empty-documents banner reused inside a dialog, with no spacing and 5 px top padding.
 */
public class ControlPanelBannerDialog extends EmptyDocumentsBanner {	
	
	private ActionOriginEnum actionOrigin;

	public ControlPanelBannerDialog() {}

	/** The place the banner is shown from, for the metrics of what is done from it. */
	public ActionOriginEnum getActionOrigin() {
		return actionOrigin;
	}

	public void setActionOrigin(ActionOriginEnum actionOrigin) {
		this.actionOrigin = actionOrigin;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		getStyleClass().add("dialog-banner");
		getBackgroundBox().setSpacing(0);
		getBackgroundBox().setPadding(new Insets(5, 0, 0, 0));	
	}
	

}
