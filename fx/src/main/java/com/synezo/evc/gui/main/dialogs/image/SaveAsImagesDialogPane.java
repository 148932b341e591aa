/*
 * Builds an export dialog where the user picks a target folder, actual or custom scale, and which
 * prototype parts to export, plus an "include device" option for mobile prototypes. setData caches
 * the mobile flag and preset path; the flag is read while the footer is built, and the path is
 * applied in postBuild. createEmptyData gathers PATH, SCALE_PERCENT, SELECTED and DEVICE from the
 * controls. validate marks the folder field and shows one error, a path error taking precedence
 * over a selection error.
 */
package com.synezo.evc.gui.main.dialogs.image;

import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class SaveAsImagesDialogPane extends OperationDialogPane {

    private BrowseDirectoryField folderField;
    private PrototypePartSelector partSelector;
    private boolean isMobile = false;
    private TypedCheckBox includeDeviceCheckBox;
    private ToggleGroup sizeGroup;
    private PComboBox<String> scaleCombo;
    private String path;

    public SaveAsImagesDialogPane() {
        setSize(460, 640);
        setControlFlags(3);
    }

    @Override
    public PGridPane addGridPane(VBox fixedArea) {
        PGridPane bodyPane = super.addGridPane(fixedArea);
        bodyPane.setColumns(2);
        bodyPane.setFlexibleColumn(1);
        bodyPane.setVgap(16f);
        bodyPane.setHgap(8f);

        VBox.setMargin(bodyPane, new Insets(22, 25, 0, 20));

        PLabel folderLabel = ComponentFactory.create(PLabel.class);
        folderLabel.setText(Messages.getMessage("SaveAsImagesDialogPane.folder"));
        folderField = ComponentFactory.create(BrowseDirectoryField.class);
        // Not editable, so the folder changes only through browsing or selectPath.
        folderField.setEditable(false);

        sizeGroup = new ToggleGroup();
        RadioButtonControl actualSizeRadio = ComponentFactory.create(RadioButtonControl.class);
        actualSizeRadio.setText(Messages.getMessage("SaveAsImagesDialogPane.actualSize"));

        RadioButtonControl customSizeRadio = ComponentFactory.create(RadioButtonControl.class);
        customSizeRadio.setText(Messages.getMessage("SaveAsImagesDialogPane.customSize"));

        scaleCombo = ComponentFactory.create(PComboBox.class);
        scaleCombo.setEditable(true);
        scaleCombo.setPrefWidth(60);
        scaleCombo.setItemList(Arrays.asList(ThreadUtils.SCALE_OPTIONS));
        // Accepts only non-negative scale values such as "2x", "300w" or "1.5h"; anything else falls back to "1x"
        scaleCombo.setConverter(new StringConverter<String>() {

            public String normalize(String string) {
                // Example: "2.5w" matches (digits, dot, digit, suffix) and is kept; "12." also
                // matches because digits after the dot are optional; "w2" or "abc" become "1x".
                if (!string.startsWith("-") && string.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    return string;
                }
                return "1x";
            }

            public String normalizeAndReset(String string) {
                if (!string.startsWith("-") && string.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    return string;
                }
                if (scaleCombo.getValue().equals("1x")) {
                    scaleCombo.setValue("1x");
                    scaleCombo.getEditor().setText("1x");
                }
                return "1x";
            }


            @Override
            public String toString(String scale) {
                return normalize(scale);
            }

            @Override
            public String fromString(String scale) {
                return normalizeAndReset(scale);
            }
        });

        HBox radioBox = ComponentFactory.create(HBox.class);
        GridPane.setColumnSpan(radioBox, 2);
        radioBox.setSpacing(12);
        radioBox.getChildren().addAll(actualSizeRadio, customSizeRadio, scaleCombo);
        sizeGroup.getToggles().addAll(actualSizeRadio, customSizeRadio);
        // The scale combo is usable only while the custom size radio is selected.
        sizeGroup.selectedToggleProperty().addListener((obs, oldToggle, newToggle) -> {
            scaleCombo.setDisable(newToggle.equals(actualSizeRadio));
        });

        // Setting the value before selecting the toggle makes the dialog open with "1x" shown in a
        // disabled combo, as the selection fires the listener above.
        scaleCombo.setValue("1x");
        sizeGroup.selectToggle(actualSizeRadio);

        VBox vb = ComponentFactory.create(VBox.class);
        GridPane.setColumnSpan(vb, 2);
        GridPane.setVgrow(vb, Priority.ALWAYS);
        vb.setSpacing(10);

        PLabel selectLabel = ComponentFactory.create(PLabel.class);
        selectLabel.setText(Messages.getMessage("SaveAsImagesDialogPane.components"));
        partSelector = ComponentFactory.create(PrototypePartSelector.class);
        VBox.setVgrow(partSelector, Priority.ALWAYS);

        // Screens are always listed; templates and scenarios only when available
        int size = 1;
        if (Application.instance.getPerspective().hasTemplates()) {
            size++;
        }
        if (Application.instance.getPerspective().hasScenarios()) {
            size++;
        }
        // Example: templates present but no scenarios gives size 2 and {SCREENS, TEMPLATES}; both
        // present gives size 3.
        PrototypePart[] parts = new PrototypePart[size];
        parts[0] = PrototypePart.SCREENS;
        if (Application.instance.getPerspective().hasTemplates()) {
            parts[1] = PrototypePart.TEMPLATES;
        }
        if (Application.instance.getPerspective().hasScenarios()) {
            // If templates were absent, index 1 is still null, so scenarios take slot 1; otherwise
            // they take slot 2. Example: only scenarios gives {SCREENS, SCENARIOS}.
            parts[parts[1] != null ? 2 : 1] = PrototypePart.SCENARIOS;
        }

        partSelector.addParts(parts);

        vb.getChildren().addAll(selectLabel, partSelector);

        // With two columns, the label and field share the first row, while the radio box and part
        // list each span both columns.
        bodyPane.addAll(folderLabel, folderField, radioBox, vb);

        return bodyPane;
    }

    @Override
    public HBox createButtonBar(VBox fixedArea) {
        HBox footer = super.createButtonBar(fixedArea);

        HBox deviceBox = ComponentFactory.create(HBox.class);
        HBox.setHgrow(deviceBox, Priority.ALWAYS);
        // The growing box is inserted even when empty, so the buttons stay right-aligned on
        // desktop prototypes too.
        footer.getChildren().add(0, deviceBox);

        includeDeviceCheckBox = ComponentFactory.create(TypedCheckBox.class);
        includeDeviceCheckBox.setText(Messages.getMessage("SaveAsImagesDialogPane.includeDevice"));
        includeDeviceCheckBox.setSelected(false);
        includeDeviceCheckBox.setMinWidth(250);
        includeDeviceCheckBox.setAlignment(Pos.CENTER_LEFT);

        // isMobile comes from setData, so the check box appears only if setData ran before the
        // button bar was built; otherwise DEVICE is always reported false.
        if (isMobile) {
            deviceBox.getChildren().add(0, includeDeviceCheckBox);
        }

        return footer;
    }

    @Override
    public void setData(OperationParameters data) {
        isMobile = data.get(Boolean.class, ParameterKeyType.IS_MOBILE.name());
        path = data.getAs(String.class, ParameterKeyType.PATH.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        data.put(ParameterKeyType.PATH.name(), folderField.getText().trim());

        // The actual size radio was added to the group first, so that choice always exports "1x";
        // otherwise the combo's value is used.
        String scale = sizeGroup.getSelectedToggle().equals(sizeGroup.getToggles().get(0))
                ? "1x" : scaleCombo.getValue();

        data.put(ParameterKeyType.SCALE_PERCENT.name(), scale);
        // The parts checked in the selector are passed on for export.
        data.put(ParameterKeyType.SELECTED.name(), partSelector.getCheckedNodes());
        data.put(ParameterKeyType.DEVICE.name(), includeDeviceCheckBox.isSelected());
        return data;
    }

    @Override
    protected void postBuild() {
        // Without a preset path the folder field stays empty until the user browses.
        if (path != null) {
            folderField.selectPath(path);
        }
    }

    @Override
    public void validate(ValidationResult result) {
        super.validate(result);
        // Clearing the error style first lets a field that was marked on an earlier run lose its
        // marking once the path is valid.
        folderField.getStyleClass().remove("error");

        // Only one message is shown: a path error hides any selection error.
        if (result.get(ParameterKeyType.PATH.name()) != null) {
            folderField.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.PATH.name())));
        } else if (result.get(ParameterKeyType.SELECTED.name()) != null) {
            showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.SELECTED.name())));
        }
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("SaveAsImagesDialogPane.title"));
    }

}
