/*
 * Shows the account's font entries in a control panel table and adds a button that uploads fonts.
 * populateContent builds the table and the button, and loadData fills the table from the
 * TeamworkManager account, so loadData needs populateContent to have created fontTable first. An
 * upload click runs an UploadFontsAction whose callbacks switch the table's loading state on and
 * off, and hideContent and setOverlayVisible lock the same controls.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.font.UploadFontsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.ControlPanelTable;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.utils.status.ActionStatus;

import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class FontSettingsPane extends LoadingSettingsPane {
	
	public static final String PREFIX = "ControlPanel.Settings.Font.";
    
    private ControlPanelTable fontTable;
    
    private PButton uploadButton;
    
//===========================================================================================  
// ||	 Methods       												                         ||
//===========================================================================================
    
    /* ======================= */
    /* === UI Construction === */
    /* ======================= */
    
    @Override
	public void buildContent() {
		// Building the content only loads the table rows here; the controls themselves come from
		// populateContent.
		loadData();
	}

    
    /* ================= */
    /* === Data load === */
    /* ================= */
    
    @Override
	public void loadData() {
		// Each call replaces the table rows with the current account's font entries, so it also
		// serves as a refresh.
		fontTable.updateEntries(TeamworkManager.getInstance().getAccount().getFontEntries());
	}
    
    
    /* ============================ */
    /* === UI Content population === */
    /* ============================ */
    	
    /**
     * Ads the form content to the VBox.
     * 
     * @param container the VBox to put the form content
     */
    @Override
    protected void populateContent(VBox container) {
    	super.formBox.setPadding(new Insets(14  , 0, 0, 0));
    	super.formBox.setSpacing(0);
        
    	fontTable = ComponentFactory.create(ControlPanelTable.class);
    	fontTable.setOrigin(ActionOriginEnum.SETTINGS_FONTS);
    	
		// Initialize width values
		double tableWidth = 87.5;
		tableWidth += 107.5;

		// Width is the two fixed columns, 87.5 + 107.5 = 195, plus 86 when the exceptions column
		// is visible, giving 281.
		tableWidth += fontTable.getExceptionsColumn().isVisible() ? 86 : 0;
		fontTable.setTableWidth(tableWidth);
		
		// Upload button
		HBox buttonBox = ComponentFactory.create(HBox.class);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.setSpacing(38);
		
		uploadButton = ComponentFactory.create(PButton.class);
		uploadButton.setButtonStyle(ButtonStyleClass.HIGH);
		uploadButton.setText(Messages.getMessage("ControlPanel.uploadFonts"));
		uploadButton.setIcon(ImageResources.CONTROL_PANEL_ADD_ICON.getResourceName());
		uploadButton.setContentDisplay(ContentDisplay.LEFT);
		uploadButton.setPrefWidth(125);
		uploadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			
			@Override
			public void handle(MouseEvent event) {
				// Each click creates a new action; the first callback puts the table into its
				// loading state and the second takes it out once a status arrives, whether or not
				// that status is an error.
				UploadFontsAction action = new UploadFontsAction();
				action.setOrigin(ActionOriginEnum.SETTINGS_FONTS);
				action.executeAsync(
					(Runnable) () -> {
						fontTable.setLoading(true);
					}, 
					(ActionStatus status) -> {
						fontTable.setLoading(false);
					}
				);

				action.executeNow();
			}
		});
		
		// Under the CONTRAST theme the button gets a right margin of 1, otherwise 0; as a change
		// listener it acts only on theme changes after this point, not on the theme already set.
		NodeThemes.getThemeProperty(uploadButton).addListener(
				(ObservableValue<? extends ThemeType> value, ThemeType oldVal, ThemeType newVal) ->
						HBox.setMargin(uploadButton, new Insets(0, (newVal != null && newVal.equals(ThemeType.CONTRAST)) ? 1 : 0, 0, 0)));
		
		buttonBox.getChildren().add(uploadButton);
		
		container.setPrefHeight(50);

        // Add the buttons
		container.getChildren().add(buttonBox);
    }
    
    @Override
	public void setOverlayVisible(boolean visible) {
		// Passing false does nothing, so the overlay and the disabled content stay as they were.
		if(visible) {
			fontTable.setUpgradeOverlay(true);

			setContentDisabled(true);
		}
	}
    
	@Override
	public PaneSettings.SettingsSection getSettingsSection() {
		return PaneSettings.SettingsSection.FONTS;
	}
	
	
	/**
	 * Enables or disables the content.
	 * 
	 * @param enable	if {true} enables the content.
	 */
	@Override
	public void hideContent(boolean enable) {
		// The table rows and the upload button follow the same flag, so they lock and unlock
		// together.
		fontTable.applyRowState(enable, true);
		uploadButton.setDisable(!enable);
	}


	public ControlPanelTable getFontTable() {
		return fontTable;
	}
    
}
