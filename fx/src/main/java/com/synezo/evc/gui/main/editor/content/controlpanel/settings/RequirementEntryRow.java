/*
 * Shows one named, switchable entry as a row that toggles between a read-only label and a text
 * field for editing. A row starts in edit mode with no entry. Enter or losing focus runs the
 * validator, and a name that passes becomes a new entry, reported to the change handler before the
 * label shows it. Escape cancels the edit, or asks the delete handler to drop a row that never had
 * an entry. Once an entry exists, the check box reports its changes through the same change
 * handler.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.WrappingLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class RequirementEntryRow extends HBox {
    private BaseTextField nameLabel;
    private WrappingLabel nameLabel2;
    private WrappingLabel errorLabel;
    private Region spacer;
    private TypedCheckBox checkBox;
    private IconButton deleteButton;
    private PSeparator separator;
    /**
     * When false, an invalid name gets only the error style, without the message below the field.
     */
    private boolean errorOnInvalid = true;
    /**
     * Set by Escape so that the focus loss after a cancel does not commit the name; the next focus
     * change clears it.
     */
    private boolean cancelling;
    private SettingEntry entry;
    private Consumer<RequirementEntryRow> deleteHandler;
    private Consumer<RequirementEntryRow> changeHandler;
    private Predicate<RequirementEntryRow> validator;

    public RequirementEntryRow() {
        HBox entryContainer = ComponentFactory.create(HBox.class);
        entryContainer.setSpacing(7.5);
        entryContainer.setPadding(new Insets(2.5, 0, 2.5, 0));
        entryContainer.setAlignment(Pos.TOP_CENTER);
        spacer = new Region();
        initNameField();
        initNameLabel();
        initCheckBox();
        initDeleteButton();
        initErrorLabel();

        VBox fieldAndErrorContainer = ComponentFactory.create(VBox.class);
        fieldAndErrorContainer.setSpacing(4);
        // Field, label and error message share one column; every switch hides one of field and
        // label while showing the other.
        fieldAndErrorContainer.getChildren().addAll(nameLabel, nameLabel2, errorLabel);

        separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        // 15 pixels to the left of the separator and 25 to its right.
        setMargin(separator, new Insets(0, 25, 0, 15));

        // Set initial visibility of name label, spacer and error label
        NodeThemes.setVisibleManaged(nameLabel2, false);
        NodeThemes.setVisibleManaged(spacer, false);
        NodeThemes.setVisibleManaged(errorLabel, false);

        VBox.setMargin(nameLabel2, new Insets(5.5, 0, 0, 0));
        setHgrow(entryContainer, Priority.ALWAYS);
        setHgrow(nameLabel, Priority.ALWAYS);
        setHgrow(spacer, Priority.ALWAYS);
        setHgrow(fieldAndErrorContainer, Priority.ALWAYS);
        entryContainer.getChildren().addAll(checkBox, fieldAndErrorContainer, spacer, deleteButton);
        this.getChildren().addAll(entryContainer, separator);
    }

    private void initNameLabel() {
        nameLabel2 = ComponentFactory.create(WrappingLabel.class);
        nameLabel2.setWrappingWidth(115.0);
        nameLabel2.setOnMouseClicked(event -> {
            // double click switches the label into edit mode
            if (event.getClickCount() == 2 && entry != null && entry.isVisible()) {
                // The field starts from the current name, so committing it unchanged keeps that
                // name.
                nameLabel.setText(nameLabel2.getText());
                NodeThemes.setVisibleManaged(nameLabel2, false);
                NodeThemes.setVisibleManaged(spacer, false);
                NodeThemes.setVisibleManaged(nameLabel, true);
                nameLabel.requestFocus();
            }
        });
    }

    private void initErrorLabel() {
        errorLabel = ComponentFactory.create(WrappingLabel.class);
        errorLabel.setText(ErrorMessages.getMessage(ErrorKeyType.SINGLE_DUPLICATE_FIELD_NAME.name()));
        errorLabel.getStyleClass().add("errorMessageLabel");
        errorLabel.setWrappingWidth(132.5);
    }

    private void initDeleteButton() {
        deleteButton = ComponentFactory.create(IconButton.class);
        deleteButton.addImageStyle(ImageResources.DELETE_ICON_LIST.getResourceName());
        deleteButton.setSize(IconButtonSize.SMALL);
        HBox.setMargin(deleteButton, new Insets(2.5, 0, 0, 0));
        deleteButton.setOnAction(event -> deleteHandler.accept(this));
    }

    private void initCheckBox() {
        checkBox = ComponentFactory.create(TypedCheckBox.class);
        checkBox.setSelected(true);
        checkBox.setWrapText(true);
        // Ignored until the row has an entry; after that, each toggle updates the entry and
        // reports the row, as a commit does.
        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (entry != null) {
                entry.setEnabled(newValue);
                if (changeHandler != null) {
                    changeHandler.accept(this);
                }
            }
        });
    }

    private void initNameField() {
        nameLabel = ComponentFactory.create(BaseTextField.class, ThemeType.LIGHT);
        nameLabel.setMaxWidth(132.5);
        nameLabel.setOnAction(event -> {
            commitName();
        });
        nameLabel.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ESCAPE)) {
                // Marks the focus loss that may follow as a cancel rather than a commit.
                cancelling = true;
                // a row without entry was never saved, so cancelling removes it
                if (entry == null) {
                    if (deleteHandler != null) {
                        deleteHandler.accept(this);
                    }
                    return;
                }
                // The field keeps the text as typed, while the label keeps the last committed
                // name; the next double-click copies that name back into the field.
                nameLabel.getStyleClass().remove("error");
                NodeThemes.setVisibleManaged(errorLabel, false);
                NodeThemes.setVisibleManaged(nameLabel, false);
                NodeThemes.setVisibleManaged(nameLabel2, true);
                NodeThemes.setVisibleManaged(spacer, true);
            }
        });
        // Losing focus commits, as Enter does, unless Escape cancelled the edit.
        nameLabel.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Gaining focus starts a fresh edit and clears any leftover cancel.
            if (newValue) {
                cancelling = false;
            } else if (cancelling) {
                cancelling = false;
            } else {
                commitName();
            }
        });
    }

    /**
     * The validator returns true for an invalid name; with no validator set, every name is
     * accepted.
     */
    private void commitName() {
        if (validator != null && validator.test(this)) {
            // Checked first so that repeated failures do not stack the same style class.
            if (!nameLabel.getStyleClass().contains("error")) {
                nameLabel.getStyleClass().add("error");
            }
            NodeThemes.setVisibleManaged(errorLabel, errorOnInvalid);
        } else {
            nameLabel.getStyleClass().remove("error");
            NodeThemes.setVisibleManaged(errorLabel, false);
            // Each commit builds a new entry, marked visible, from the field text and the check
            // box state.
            entry = new SettingEntry(nameLabel.getText(), checkBox.isSelected(), true);
            // Runs before showEntry, so the handler still sees the old name in the label (empty
            // for a new row) and can tell an edit from an addition.
            if (changeHandler != null) {
                changeHandler.accept(this);
            }
            showEntry(entry);
        }
    }

    /**
     * Sets the label before the check box, so a listener fired by setSelected already sees this
     * entry's name. An entry that is not visible hides the delete button.
     */
    private void showEntry(SettingEntry entry) {
        nameLabel2.setText(entry.getName());
        checkBox.setSelected(entry.isEnabled());
        NodeThemes.setVisibleManaged(deleteButton, entry.isVisible());
        NodeThemes.setVisibleManaged(nameLabel, false);
        NodeThemes.setVisibleManaged(nameLabel2, true);
        NodeThemes.setVisibleManaged(spacer, true);
    }

    public void setSeparatorVisible(boolean visible) {
        separator.setVisible(visible);
    }

    public void setErrorOnInvalid(boolean errorOnInvalid) {
        this.errorOnInvalid = errorOnInvalid;
    }

    /**
     * No validation and no change report, except that a changed enabled flag fires the check-box
     * listener, which does report.
     */
    public void setEntry(SettingEntry entry) {
        this.entry = entry;
        showEntry(this.entry);
    }

    public SettingEntry getEntry() {
        return entry;
    }

    public BaseTextField getNameField() {
        return nameLabel;
    }

    public WrappingLabel getNameLabel() {
        return nameLabel2;
    }

    /**
     * changeHandler receives commits and check-box toggles; delHandler receives the delete button
     * and an Escape on a row without an entry; the validator returns true for an invalid row.
     */
    public void setHandlers(Consumer <RequirementEntryRow> changeHandler, Consumer <RequirementEntryRow> delHandler,
        Predicate<RequirementEntryRow> validator) {
        this.changeHandler = changeHandler;
        this.deleteHandler = delHandler;
        this.validator = validator;
    }

    public void setCheckType(TypedCheckBox.CheckType type) {
        checkBox.setType(type);
    }
}
