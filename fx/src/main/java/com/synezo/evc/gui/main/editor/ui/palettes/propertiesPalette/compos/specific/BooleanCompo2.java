/*
 * Builds an abstract property panel whose four rows each bind a control to a ParameterKeyType key.
 * It loads the panel from a BooleanInput and turns the controls back into model values through
 * per-key callbacks. refresh creates the controls and assigns the fields, so it must run before
 * setItems2 or any callback, since they all use those fields. setItems2 maps the model into combo
 * indexes and image paths, and initCallbacks reverses that mapping key by key. markModified ties
 * each image key to an SVG file-path key that has no control of its own, so the two are recorded
 * together.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Abstract property editor for a BooleanInput. It has rows for value, editable flag, unchecked
 * image and checked image, each bound through ComponentFactory.createBound to a ParameterKeyType
 * key.
 */
public abstract class BooleanCompo2 extends DataFieldCompo {

    /**
     * Returned by getCompoId and used as the prefix of each combo's "name" property, giving for
     * example ID + ".valueComboValue".
     */
    public final static String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BooleanCompo";

    /**
     * Both combos hold a yes item at index 0 and a no item at index 1. setItems2 selects by those
     * indexes and the callbacks compare against the yes text, so the item order must stay as built
     * in refresh.
     */
    protected PComboBox<String> valueCombo;
    protected PComboBox<String> editableCombo;

    /**
     * Set only by the row builders called from refresh. The callbacks read getImagePath for the
     * image keys and getImageName for the SVG keys from the same chooser.
     */
    private SmallInputImageFileControl checkImageChooser;
    private SmallInputImageFileControl uncheckImageChooser;

    @Override
    public void refresh() {

        // Each call adds a new container and reassigns all control fields, so later loads and
        // callbacks act on the newest controls.
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        container.setAlignment(Pos.TOP_LEFT);
        getChildren().add(container);

        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(hbox);

        PLabel title = ComponentFactory.create(PLabel.class);
        title.setText(Messages.getMessage("BooleanCompo.value"));
        title.setPrefWidth(55);

        // Bound under the VALUE key, the same key whose callback in initCallbacks turns the
        // selection back into "true" or "false".
        valueCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.VALUE.name());

        valueCombo.setItems(FXCollections.observableArrayList(Messages.getMessage("Checked.yes"), Messages.getMessage("Checked.no")));
        valueCombo.setPrefWidth(140);
        valueCombo.setEditable(false);

        // Tags the combo with a name built from the component id, so the value and editable combos
        // get distinct names.
        valueCombo.getProperties().put("name", getCompoId() + ".valueComboValue");

        hbox.getChildren().addAll(title, valueCombo);

        hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(hbox);

        PLabel labelEditable = ComponentFactory.create(PLabel.class);
        labelEditable.setText(Messages.getMessage("BooleanCompo.editable"));
        labelEditable.setPrefWidth(55);

        editableCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.EDITABLE.name());

        editableCombo.setItems(FXCollections.observableArrayList(Messages.getMessage("Editable.yes"), Messages.getMessage("Editable.no")));
        editableCombo.setPrefWidth(140);
        editableCombo.setEditable(false);

        editableCombo.getProperties().put("name", getCompoId() + ".editableComboValue");

        hbox.getChildren().addAll(labelEditable, editableCombo);

        // The unchecked-image row is built before the checked-image row, so it appears above it in
        // the container.
        buildUncheckImageRow(container);
        buildCheckImageRow(container);
    }

    private void buildCheckImageRow(VBox container) {

        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(hbox);

        PLabel labelImage = ComponentFactory.create(PLabel.class);
        labelImage.setText(Messages.getMessage("BooleanCompo.checkImage"));
        labelImage.setPrefWidth(55);
        hbox.getChildren().add(labelImage);

        checkImageChooser = ComponentFactory.createBound(SmallInputImageFileControl.class, this, ParameterKeyType.CUSTOM_CHECK_IMAGE.name());

        hbox.getChildren().add(checkImageChooser);
    }

    private void buildUncheckImageRow(VBox container) {

        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(hbox);

        PLabel labelUncheckImage = ComponentFactory.create(PLabel.class);
        labelUncheckImage.setText(Messages.getMessage("BooleanCompo.uncheckImage"));
        labelUncheckImage.setPrefWidth(55);
        hbox.getChildren().add(labelUncheckImage);

        uncheckImageChooser = ComponentFactory.createBound(SmallInputImageFileControl.class, this, ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name());

        hbox.getChildren().add(uncheckImageChooser);
    }

    @Override
    protected String getCompoId() {
        return ID;
    }

    @Override
    public void setItems2(List<ModelElement> itemList) {
        // Only the first item is read. The list must be non-empty and its first element must be a
        // BooleanInput, or the cast throws.
        BooleanInput b = (BooleanInput) itemList.get(0);
        // The editable flag drives the editable combo's selection, not the value combo's.
        boolean checked = b.isEditable2();
        // Only the exact string "true" counts as checked. "false", "TRUE" or any other value
        // selects the no item.
        boolean value = b.getValueObject().equals("true");

        // A true flag selects index 0 (yes) and false selects index 1 (no). For example, value
        // "true" selects Checked.yes in valueCombo.
        editableCombo.getSelectionModel().select((checked ? 0 : 1));
        valueCombo.getSelectionModel().select((value ? 0 : 1));

        // The first pin feeds the checked-image chooser and the second pin feeds the unchecked
        // one. A missing pin passes a null path with an empty second argument.
        if (b.getFirstPin() != null) {
            checkImageChooser.applyImage(b.getFirstPin().getFullPath(), "");
        } else {
            checkImageChooser.applyImage(null, "");
        }

        if (b.getSecondPin() != null) {
            uncheckImageChooser.applyImage(b.getSecondPin().getFullPath(), "");
        } else {
            uncheckImageChooser.applyImage(null, "");
        }
    }

    @Override
    protected void initCallbacks() {

        // Yields the string "true" only when the yes text is selected and "false" for any other
        // selection, matching the string form setItems2 compares against.
        callbacks.put(ParameterKeyType.VALUE.name(), w -> {
            String value = valueCombo.getValue();
            return value.equals(Messages.getMessage("Checked.yes")) ? "true" : "false";
        });

        // Unlike VALUE, this yields a Boolean rather than a string.
        callbacks.put(ParameterKeyType.EDITABLE.name(), w -> {
            String editableValue = editableCombo.getValue();
            return editableValue.equals(Messages.getMessage("Editable.yes"));
        });

        // A null or empty path yields null instead of a File, so an empty chooser maps to no
        // image.
        callbacks.put(ParameterKeyType.CUSTOM_CHECK_IMAGE.name(), w -> {
            String path = checkImageChooser.getImagePath();
            return (path != null && !path.isEmpty()) ? new File(path) : null;
        });

        callbacks.put(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name(), w -> {
            String path = uncheckImageChooser.getImagePath();
            return (path != null && !path.isEmpty()) ? new File(path) : null;
        });

        // The SVG keys read the chooser's image name rather than its path, with the same
        // null-or-empty rule. No control is bound to them, and markModified marks them together
        // with the matching image key.
        callbacks.put(ParameterKeyType.SVG_CUSTOM_CHECK_FILE_PATH.name(), w -> {
            String path = checkImageChooser.getImageName();
            return (path != null && !path.isEmpty()) ? new File(path) : null;
        });

        callbacks.put(ParameterKeyType.SVG_CUSTOM_UNCHECK_FILE_PATH.name(), w -> {
            String path = uncheckImageChooser.getImageName();
            return (path != null && !path.isEmpty()) ? new File(path) : null;
        });
    }

    /**
     * A change to CUSTOM_CHECK_IMAGE records both it and SVG_CUSTOM_CHECK_FILE_PATH, and the
     * unchecked pair works the same way. Every other key goes to the superclass unchanged.
     */
    @Override
    protected void markModified(String key) {
        if (key.equals(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())) {
            modifiedKeys.add(ParameterKeyType.CUSTOM_CHECK_IMAGE.name());
            modifiedKeys.add(ParameterKeyType.SVG_CUSTOM_CHECK_FILE_PATH.name());
        } else if (key.equals(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())) {
            modifiedKeys.add(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name());
            modifiedKeys.add(ParameterKeyType.SVG_CUSTOM_UNCHECK_FILE_PATH.name());
        } else {
            super.markModified(key);
        }
    }

}
