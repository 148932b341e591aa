/*
 * Builds the HTML export section of the control panel settings, made of two check boxes for the
 * OPTIMIZED_HTML and OVERRIDE_HTML preference keys. populateContent must run first, because it
 * creates the check boxes that buildContent later dereferences. buildContent then sets each box
 * from the current Boolean value that Preferences2 holds for its key. The same keys are passed to
 * SettingsBinder when the boxes are created.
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
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A settings panel for the HTML export options.
 */
public class ExportHtmlSettingsPane extends AbstractSettingsPane {

    public static final String GENERAL_KEY_PREFIX = "ControlPanel.Settings.General.";

    /**
     * Created in getPerspectiveType; null until populateContent has run.
     */
    private TypedCheckBox optimizeHtmlCheckBox;
    private TypedCheckBox overrideFilesCheckBox;

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.EXPORT_HTML;
    }

    /**
     * Execute this method to build the content of this settings pane
     */
    @Override
    public void buildContent() {
        // Preferences2 returns a Boolean that is unboxed for setSelected, so a null value for
        // either key would throw here.
        optimizeHtmlCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.OPTIMIZED_HTML));
        overrideFilesCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.OVERRIDE_HTML));
    }

    /**
     * Add the content of this settings pane to settings box and build the content.
     *
     * @param setting Section where the content is added
     */
    @Override
    protected void populateContent(VBox setting) {
        HBox main = ComponentFactory.create(HBox.class);
        main.setSpacing(38);
        setting.getChildren().add(main);

        VBox left = ComponentFactory.create(VBox.class);
        left.setSpacing(45);
        left.getChildren().addAll(getPerspectiveType());

        main.getChildren().addAll(left);
    }

    /**
     * Puts the section title above a tighter 5 px column that holds both check boxes.
     */
    @SuppressWarnings("unchecked")
    private VBox getPerspectiveType() {
        VBox appends = ComponentFactory.create(VBox.class);
        appends.setSpacing(10);

        PLabel titleLabel = createSubTitle(Messages.getMessage(GENERAL_KEY_PREFIX + "exportToHTML"));

        VBox combos = ComponentFactory.create(VBox.class);
        combos.setSpacing(5);

        // SettingsBinder receives the check box type, this pane, the enum name of the preference
        // key and the value type Boolean, which ties the box to the same key that buildContent
        // reads.
        this.optimizeHtmlCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.OPTIMIZED_HTML.name(), Boolean.class);
        this.optimizeHtmlCheckBox.setText(Messages.getMessage(GENERAL_KEY_PREFIX + "optimize"));
        this.overrideFilesCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.OVERRIDE_HTML.name(), Boolean.class);
        this.overrideFilesCheckBox.setText(Messages.getMessage(GENERAL_KEY_PREFIX + "overrideFilesOption"));

        combos.getChildren().addAll(this.optimizeHtmlCheckBox, this.overrideFilesCheckBox);

        appends.getChildren().addAll(titleLabel, combos);
        return appends;
    }

    @Override
    protected Insets createPadding() {
        // Keeps the inherited top, right and bottom insets but fixes the left inset at 12.
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }
}
