/*
 * Builds the cache section of the control panel settings, which offers one action: clearing local
 * data. populateContent places a single column inside a horizontal row, and the column holds a
 * localized title, a description text and a button. The title uses GENERAL_KEY_PREFIX, while the
 * description and button label use CACHE_KEY_PREFIX.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.usernote.actions.ClearLocalDataAction;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A settings panel for cached data, where the users can clear the local data.
 */
public class CacheSettingsPane extends AbstractSettingsPane {

    public static final String CACHE_KEY_PREFIX = "ControlPanel.Settings.Cache.";
    public static final String GENERAL_KEY_PREFIX = "ControlPanel.Settings.General.";

    /**
     * Identifies this pane as the CACHE entry among the settings sections.
     */
    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.CACHE;
    }

    /**
     * Execute this method to build the content of this settings pane
     */
    @Override
    public void buildContent() {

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
     * Stacks the title, the description and the clear button vertically with 17.5 px between them.
     */
    @SuppressWarnings("unchecked")
    private VBox getPerspectiveType() {
        VBox appends = ComponentFactory.create(VBox.class);
        appends.setSpacing(17.5);

        PLabel titleLabel = createSubTitle(Messages.getMessage(GENERAL_KEY_PREFIX + "cache"));
        PLabel description = ControlFactory.createNode(PLabel.class);
        description.setText(Messages.getMessage(CACHE_KEY_PREFIX + "description"));

        PButton clearButton = ComponentFactory.create(PButton.class);
        clearButton.setButtonStyle(ButtonStyleClass.HIGH);
        clearButton.setPrefWidth(98d);
        clearButton.setText(Messages.getMessage(CACHE_KEY_PREFIX + "clearData"));
        // Each click creates a fresh ClearLocalDataAction and runs it through executeNow.
        clearButton.setOnAction(event -> new ClearLocalDataAction().executeNow());
        // Adds 5 px above the button, on top of the column spacing.
        VBox.setMargin(clearButton, new Insets(5, 0, 0, 0));

        appends.getChildren().addAll(titleLabel, description, clearButton);
        return appends;
    }

    @Override
    protected Insets createPadding() {
        // Keeps the inherited top, right and bottom insets but fixes the left inset at 12.
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }
}
