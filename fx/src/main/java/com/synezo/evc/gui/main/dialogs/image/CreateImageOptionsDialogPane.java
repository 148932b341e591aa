/*
 * Builds a small dialog that asks whether an image is included or linked, with a "do not show
 * again" check box in the footer. The grid and button-bar methods create the controls that every
 * later method reads, so they must run first. postBuild preselects a radio from the
 * CREATE_LOCAL_IMAGE preference. Closing with OK writes the choice and the negated check box back
 * to preferences, and createEmptyData reports the link choice as REMOTE_IMAGE.
 */
package com.synezo.evc.gui.main.dialogs.image;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class CreateImageOptionsDialogPane extends OperationDialogPane {

    private RadioButtonControl includeRadio;
    private RadioButtonControl linkRadio;
    private TypedCheckBox doNotShowAgainCheckBox;

    @Override
    public PGridPane addGridPane(VBox fixedArea) {
        PGridPane bodyPane = super.addGridPane(fixedArea);
        bodyPane.setVgap(0f);
        bodyPane.setColumns(1);
        bodyPane.setFlexibleColumn(0);

        // Sharing one group makes the two radios mutually exclusive; neither is selected until
        // postBuild picks one.
        ToggleGroup group = ComponentFactory.create(ToggleGroup.class);

        includeRadio = ComponentFactory.create(RadioButtonControl.class);
        includeRadio.setText(Messages.getMessage("CreateImageOptionsDialogPane.include"));
        includeRadio.setToggleGroup(group);


        linkRadio = ComponentFactory.create(RadioButtonControl.class);
        linkRadio.setText(Messages.getMessage("CreateImageOptionsDialogPane.link"));
        linkRadio.setToggleGroup(group);

        bodyPane.addAll(includeRadio, linkRadio);

        return bodyPane;
    }

    @Override
    public HBox createButtonBar(VBox fixedArea) {
        HBox footer = super.createButtonBar(fixedArea);
        HBox container = ComponentFactory.create(HBox.class);

        doNotShowAgainCheckBox = ComponentFactory.create(TypedCheckBox.class);
        doNotShowAgainCheckBox.setText(Messages.getMessage("CreateImageOptionsDialogPane.donotshowagain"));

        // Letting the container grow takes the free width, and inserting it at index 0 places the
        // check box left of the buttons, pushing them right.
        HBox.setHgrow(container, Priority.ALWAYS);
        container.getChildren().add(doNotShowAgainCheckBox);
        footer.getChildren().add(0, container);
        return footer;
    }

    /**
     * Stores the choice and the "do not show again" flag; run when the dialog closes with OK.
     */
    public void onOkPressed() {
        // postBuild reads this same key back, so the next opening preselects the radio chosen now.
        Preferences2.put(PreferenceKeyType.CREATE_LOCAL_IMAGE, includeRadio.isSelected());
        // Negated: a checked box stores false, so the options are no longer shown.
        Preferences2.put(PreferenceKeyType.SHOW_CREATE_IMAGE_OPTIONS, !doNotShowAgainCheckBox.isSelected());
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("CreateImageOptionsDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        boolean local = Preferences2.get(Boolean.class, PreferenceKeyType.CREATE_LOCAL_IMAGE);
        if (local) {
            includeRadio.setSelected(true);
        } else {
            linkRadio.setSelected(true);
        }
    }

    @Override
    protected void closeWithConfirm(Integer result) {
        // The null check comes first because comparing a null Integer with the int constant would
        // unbox it and throw; preferences change only on OK.
        if (result != null && result == BUTTON_OK) {
            onOkPressed();
        }
        super.closeWithConfirm(result);
        dialog.close();
    }

    @Override
    public OperationParameters createEmptyData() {
        final OperationParameters data = super.createEmptyData();
        // This is true exactly when the include radio is off, since the two radios share one
        // group.
        data.put(ParameterKeyType.REMOTE_IMAGE.name(), linkRadio.isSelected());
        return data;
    }
}
