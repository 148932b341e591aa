/*
 * Builds the autosave and backups settings section. populateContent creates a checkbox and two
 * spinners, binds each through SettingsBinder to a PreferenceKeyType key and value type, and
 * stacks them under a subtitle. buildContent then reads the stored preferences for those same keys
 * into the controls. Both methods share the control fields, so populateContent must run before
 * buildContent, or buildContent dereferences null fields.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * SettingsPane for Autosave and Backups setting.
 */
public class AutosaveBackupsPane extends AbstractSettingsPane {

    /**
     * Joined with a suffix to form each message key, e.g. KEY_PREFIX + "maxBackups" gives
     * "ControlPanel.Settings.AutosaveBackups.maxBackups".
     */
    public static final String KEY_PREFIX = "ControlPanel.Settings.AutosaveBackups.";

    private TypedCheckBox enableAutosaveCheckBox;
    private PropertiesSpinner backupIntervalSpinner;
    private PropertiesSpinner maxBackupsSpinner;

    @Override
    public void buildContent() {

        // Each preference is read with the type its control was bound with: Boolean for autosave,
        // Double for the interval and Integer for the maximum.
        Boolean enable = Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_AUTOSAVE);
        enableAutosaveCheckBox.setSelected(enable);

        Number backupInterval = Preferences2.get(Double.class, PreferenceKeyType.BACKUP_INTERVAL);
        // The interval goes through setNullableValue and the maximum through setIntValue, matching
        // the Double and Integer types given to SettingsBinder.
        backupIntervalSpinner.setNullableValue((Double) backupInterval);

        Number maxBackups = Preferences2.get(Integer.class, PreferenceKeyType.MAX_BACKUPS);
        maxBackupsSpinner.setIntValue((Integer) maxBackups);

    }

    @Override
    protected void populateContent(VBox vBox) {

        VBox outVbox = ComponentFactory.create(VBox.class);
        outVbox.setSpacing(10);
        PLabel autosaveBackupsLabel = createSubTitle(Messages.getMessage(KEY_PREFIX + "autosaveBackups"));

        VBox vboxAutosave = ComponentFactory.create(VBox.class);
        vboxAutosave.setSpacing(12);

        // Binding to the key name and Boolean type ties the checkbox to the same preference that
        // buildContent reads back.
        enableAutosaveCheckBox = SettingsBinder.create(TypedCheckBox.class, this,
                PreferenceKeyType.ENABLE_AUTOSAVE.name(), Boolean.class);

        enableAutosaveCheckBox.setText(Messages.getMessage(KEY_PREFIX + "enableAutosave"));

        backupIntervalSpinner = SettingsBinder.create(PropertiesSpinner.class, ThemeType.LIGHT, this,
                PreferenceKeyType.BACKUP_INTERVAL.name(), Double.class);

        backupIntervalSpinner.setMaxWidth(132);
        backupIntervalSpinner.setUnit("min");
        VBox intervalValue = createSpinnerRow(Messages.getMessage(KEY_PREFIX + "autosaveInterval"),
                10, backupIntervalSpinner);

        VBox.setMargin(intervalValue, new Insets(5, 0, 0, 0));
        intervalValue.setSpacing(12);

        // Replaces the 10 seeded by createSpinnerRow with 1; buildContent later overwrites it with
        // the stored interval.
        backupIntervalSpinner.setIntValue(1);

        maxBackupsSpinner = SettingsBinder.create(PropertiesSpinner.class, ThemeType.LIGHT, this,
                PreferenceKeyType.MAX_BACKUPS.name(), Integer.class);

        maxBackupsSpinner.setMaxWidth(132);
        VBox maxValue = createSpinnerRow(Messages.getMessage(KEY_PREFIX + "maxBackups"), 3, maxBackupsSpinner);
        VBox.setMargin(maxValue, new Insets(10, 0, 0, 0));
        maxValue.setSpacing(12);

        maxBackupsSpinner.setIntValue(1);

        vboxAutosave.getChildren().addAll(enableAutosaveCheckBox, intervalValue, maxValue);

        outVbox.getChildren().addAll(autosaveBackupsLabel, vboxAutosave);

        vBox.getChildren().add(outVbox);

    }

    /**
     * Stacks a label over the spinner with 8px spacing and a 4px bottom margin, seeding the
     * spinner with defaultValue; callers can set a different value afterwards.
     */
    private VBox createSpinnerRow(String text, int defaultValue, PXSpinner spinner) {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(8);
        VBox.setMargin(vBox, new Insets(0, 0, 4, 0));
        PLabel plabel = ComponentFactory.create(PLabel.class);
        plabel.setText(text);
        spinner.setIntValue(defaultValue);
        vBox.getChildren().addAll(plabel, spinner);
        return vBox;
    }

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.AUTOSAVE_BACKUPS;
    }

    @Override
    protected Insets createPadding() {
        Insets insets = super.createPadding();
        return new Insets(insets.getTop(), insets.getRight(), insets.getBottom(), 12);
    }
}
