/*
 * Shows two check boxes under an updates subtitle, one for automatic updates and one for updates
 * at startup, each bound through SettingsBinder to its preference key. populateContent must run
 * first because it creates the check boxes that buildContent then fills from Preferences2, and
 * getSettingsSection files the pane under UPDATES.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

public class AutomaticUpdatesSettingsPane extends AbstractSettingsPane {
    public static final String AUTO_UPDATES_KEY_PREFIX = "ControlPanel.Settings.AutomaticUpdates.";
    
    private TypedCheckBox automaticUpdatesCheckBox;
    private TypedCheckBox startupUpdatesCheckBox;

    @Override
    public void buildContent() {
        
        // Copies the stored Boolean values into the check boxes created in populateContent, so
        // this needs populateContent to have run already or the fields are still null.
        automaticUpdatesCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_AUTOMATIC_UPDATES));
        startupUpdatesCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_UPDATES_STARTUP));
    }
    
    @Override
    protected void populateContent(VBox parent) {
        parent.setSpacing(10);
        
        PLabel title = createSubTitle(Messages.getMessage(AUTO_UPDATES_KEY_PREFIX + "title"));
        
        VBox checkBoxes = ComponentFactory.create(VBox.class);
        checkBoxes.setSpacing(5);
        
        // The enum constant's name is passed as the binding key, so this box follows
        // ENABLE_AUTOMATIC_UPDATES and the startup box below follows ENABLE_UPDATES_STARTUP.
        automaticUpdatesCheckBox = SettingsBinder.create(TypedCheckBox.class, this, 
                PreferenceKeyType.ENABLE_AUTOMATIC_UPDATES.name(), Boolean.class);
        automaticUpdatesCheckBox.setText(Messages.getMessage(AUTO_UPDATES_KEY_PREFIX + "enableAutomaticUpdates"));
        
        startupUpdatesCheckBox = SettingsBinder.create(TypedCheckBox.class, this, 
                PreferenceKeyType.ENABLE_UPDATES_STARTUP.name(), Boolean.class);
        startupUpdatesCheckBox.setText(Messages.getMessage(AUTO_UPDATES_KEY_PREFIX + "enableUpdatesStartup"));
        
        // The order of addAll is the on-screen order, with automatic updates above startup
        // updates.
        checkBoxes.getChildren().addAll(automaticUpdatesCheckBox, startupUpdatesCheckBox);
        
        parent.getChildren().addAll(title, checkBoxes);
    }
    
    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.UPDATES;
    }
    
    @Override
    protected Insets createPadding() {
        Insets padding = super.createPadding();

        // Keeps the inherited top, right and bottom insets and replaces only the left one, so an
        // inherited (10, 10, 10, 20) becomes (10, 10, 10, 12).
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }
}
