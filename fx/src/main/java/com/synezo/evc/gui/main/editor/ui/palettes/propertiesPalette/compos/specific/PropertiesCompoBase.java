/*
 * Builds and wires the property controls shared by the canvas, template and component compos:
 * template picker, device category and device, orientation, size spinners, description area and
 * option checkboxes. Each build method creates one labelled section, appends it to the given
 * parent and stores its control in a protected field that subclasses fill and read. Fields stay
 * null until their section is built. Device and orientation changes fire a "ModifyOperation"
 * property change, the same key passed to ComponentFactory.createBound for the other editable
 * controls. The updatingItems flag suppresses those firings while the category listener swaps the
 * device list.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Builds the shared canvas property controls (template, device, orientation, size, description and options)
 */
public abstract class PropertiesCompoBase extends PropertiesPane implements PaletteRouter {

    private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
            ".AbstractCanvasCompo";

    /**
     * Set only by buildTemplateSection. Its items are the project's templates.
     */
    protected PComboBox<TemplateAction> templateCombo;

    /**
     * Not bound itself. A category change reaches the palette through the device combo it resets.
     */
    protected PComboBox<DeviceCategories> categoryCombo;

    /**
     * Its items are the devices of one category, replaced whenever the category changes.
     */
    protected PComboBox<Device> deviceCombo;

    protected PComboBox<AbstractCanvas.Orientation> orientationCombo;

    protected PXTextArea descriptionArea;

    /**
     * Both spinners accept 3 to 9999, as set in buildSizeSection, and subclasses read them back
     * with getValue.
     */
    protected PXSpinner widthSpinner;

    protected PXSpinner heightSpinner;

    /**
     * Shared by screens, as the initial-screen option, and by templates, as the default-template
     * option. Its label comes from getInitialScreenLabel.
     */
    protected TypedCheckBox initialScreenCheck;

    protected TypedCheckBox centerContentCheck;

    protected TypedCheckBox lockVerticalCheck;

    protected TypedCheckBox lockHorizontalCheck;

    /**
     * True while the category listener replaces the device list and adjusts orientation. The
     * device and orientation listeners skip firing "ModifyOperation" during that window, so the
     * switch is reported by the final device selection rather than by the intermediate steps.
     */
    private boolean updatingItems;

    public PropertiesCompoBase() {

    }

    /**
     * Empty here. Each subclass builds its own sections in refresh.
     */
    @Override
    public void refresh() {

    }

    /**
     * Requires the project to have at least one template, since the first one is preselected.
     */
    protected void buildTemplateSection(Pane parent) {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        final PLabel templateLabel = ComponentFactory.create(PLabel.class);
        templateLabel.setText(Messages.getMessage("AbstractCanvasCompo.template"));
        templateLabel.setPrefWidth(65);

        // Created through createBound with this compo and the "ModifyOperation" key, the same key
        // the device and orientation listeners fire.
        templateCombo = ComponentFactory.createBound(PComboBox.class, this, "ModifyOperation");
        templateCombo.setItems(FXCollections.observableArrayList(getProject().getTemplates()));
        templateCombo.setValue(getProject().getTemplates().get(0));
        templateCombo.setPrefWidth(210);
        templateCombo.setEditable(false);
        // The "name" entry in the node's properties map is a fixed identifier for this control.
        // Every section tags its control the same way.
        templateCombo.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.templateValue"
        );

        box.getChildren().addAll(templateLabel, templateCombo);

        // Templates are shown by name and resolved back by a linear search over the project's
        // templates. The first template with that exact name wins, and an unknown name yields
        // null.
        templateCombo.setConverter(new StringConverter<TemplateAction>() {
            @Override
            public String toString(TemplateAction template) {
                return template.getName();
            }

            private TemplateAction findTemplate(String name) {
                for (final TemplateAction template : getProject().getTemplates()) {
                    if (template.getName().equals(name)) {
                        return template;
                    }
                }
                return null;
            }

            @Override
            public TemplateAction fromString(String name) {
                return findTemplate(name);
            }
        });
    }

    /**
     * Builds the category and device combos, which are coupled: choosing a category repopulates
     * the device combo. The listener registered here also sets orientationCombo, so
     * buildOrientationSection must run before the category value first changes.
     */
    protected void buildCategorySection(Pane parent) {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        final PLabel deviceCategoryLabel = ComponentFactory.create(PLabel.class);
        deviceCategoryLabel.setText(Messages.getMessage("AbstractCanvasCompo.category"));
        deviceCategoryLabel.setPrefWidth(65);

        categoryCombo = ComponentFactory.create(PComboBox.class);
        categoryCombo.setItems(FXCollections.observableArrayList(DeviceCategories.values()));
        // The defaults, WEB here and WEB_1280 for the device below, hold until a subclass loads a
        // real element.
        categoryCombo.setValue(DeviceCategories.WEB);
        categoryCombo.setPrefWidth(210);
        categoryCombo.setEditable(false);
        categoryCombo.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.deviceCategoryValue"
        );
        // The raw ChangeListener cast leaves newValue untyped, hence the cast to DeviceCategories
        // below.
        categoryCombo.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            updatingItems = true;
            // Assumes every category has at least one device, since the first entry is read twice
            // below.
            deviceCombo.setItems(
                    FXCollections.observableArrayList(Device.getDevicesByCategory((DeviceCategories) newValue))
            );
            // When the new category's first device is IPAD, orientation is forced to LANDSCAPE.
            // Because updatingItems is still true, this orientation change is not reported.
            if (deviceCombo.getItems().get(0).equals(Device.IPAD)) {
                orientationCombo.setValue(AbstractCanvas.Orientation.LANDSCAPE);
            }
            // The flag is cleared before the first device is selected, so that selection fires
            // "ModifyOperation" through the device listener when it changes the value, standing
            // for the whole category switch.
            updatingItems = false;

            deviceCombo.setValue(deviceCombo.getItems().get(0));
        });

        final PLabel deviceLabel = ComponentFactory.create(PLabel.class);
        VBox.setMargin(deviceLabel, new Insets(5, 0, 0, 0));
        deviceLabel.setText(Messages.getMessage("AbstractCanvasCompo.device"));
        deviceLabel.setPrefWidth(65);

        deviceCombo = ComponentFactory.create(PComboBox.class);
        deviceCombo.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(DeviceCategories.WEB)));
        deviceCombo.setValue(Device.WEB_1280);
        deviceCombo.setPrefWidth(210);
        deviceCombo.setEditable(false);
        deviceCombo.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AbstractCanvasCompo" +
                        ".deviceValue"
        );
        // Fires "ModifyOperation" with null values on each device change, except while
        // updatingItems is set.
        deviceCombo.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (!updatingItems) {
                firePropertyChange("ModifyOperation", null, null, null);
            }
        });

        box.getChildren().addAll(deviceCategoryLabel, categoryCombo, deviceLabel, deviceCombo);

        categoryCombo.setConverter(new StringConverter<DeviceCategories>() {
            @Override
            public String toString(DeviceCategories cat) {
                return cat.getReadableName();
            }

            // Ignores the text and maps the combo's selected index back into
            // DeviceCategories.values(). This works because the items are exactly values() in
            // declaration order.
            @Override
            public DeviceCategories fromString(String selectedText) {
                return DeviceCategories.values()[
                        categoryCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        deviceCombo.setConverter(new StringConverter<Device>() {
            @Override
            public String toString(Device device) {
                // A null device renders as an empty string.
                if (device != null) {
                    return device.getReadableName();
                }
                return "";
            }

            @Override
            public Device fromString(String selectedText) {
                return Device.getDeviceFromName(selectedText);
            }
        });
    }


    /**
     * Builds the orientation combo, defaulting to PORTRAIT. Its labels depend on the device
     * currently selected in deviceCombo, so buildCategorySection must run first.
     */
    protected void buildOrientationSection(Pane parent) {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        final PLabel orientationLabel = ComponentFactory.create(PLabel.class);
        orientationLabel.setText(Messages.getMessage("AbstractCanvasCompo.orientation"));
        orientationLabel.setPrefWidth(65);

        orientationCombo = ComponentFactory.create(PComboBox.class);
        orientationCombo.setItems(FXCollections.observableArrayList(AbstractCanvas.Orientation.values()));
        orientationCombo.setValue(AbstractCanvas.Orientation.PORTRAIT);
        orientationCombo.setPrefWidth(210);
        orientationCombo.setEditable(false);
        orientationCombo.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.orientationValue"
        );
        // Like the device listener, it reports each orientation change except those made by the
        // category listener while updatingItems is set.
        orientationCombo.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (!updatingItems) {
                firePropertyChange("ModifyOperation", null, null, null);
            }
        });

        box.getChildren().addAll(orientationLabel, orientationCombo);

        orientationCombo.setConverter(new StringConverter<AbstractCanvas.Orientation>() {

            @Override
            public String toString(AbstractCanvas.Orientation orientation) {
                // Labels come from message keys built from the lower-cased orientation name, with
                // a ".custom" suffix for custom devices. If getOrientation() returned "Portrait",
                // a custom device would look up "Orientation.portrait.custom" and any other device
                // "Orientation.portrait". With no device selected the label is empty.
                String result = "";
                if (deviceCombo.getSelectionModel().getSelectedItem() != null) {
                    if (Device.isCustomDevice(deviceCombo.getSelectionModel().getSelectedItem())) {
                        result = Messages.getMessage("Orientation." + orientation.getOrientation().toLowerCase() + "" +
                                ".custom");
                    } else {
                        result = Messages.getMessage("Orientation." + orientation.getOrientation().toLowerCase());
                    }
                }
                return result;
            }

            @Override
            public AbstractCanvas.Orientation fromString(String string) {
                // Parsing goes through AbstractCanvas.Orientation.getOrientation, not through the
                // localized labels that toString produces.
                return AbstractCanvas.Orientation.getOrientation(string);
            }
        });
    }

    protected void buildDescriptionSection(Pane parent) {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(9);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        final PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
        descriptionLabel.setText(Messages.getMessage("AbstractCanvasCompo.description"));
        descriptionLabel.setPrefWidth(65);

        // Created bound like the other editable controls. Subclasses fill it in setItems2 or
        // loadValues and read it with getText in resolveOperation.
        descriptionArea = ComponentFactory.createBound(PXTextArea.class, this, "ModifyOperation");
        descriptionArea.setPrefWidth(210);
        descriptionArea.setPrefHeight(75);
        descriptionArea.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.descriptionValue"
        );

        box.getChildren().addAll(descriptionLabel, descriptionArea);
    }

    /**
     * Lays out width and height side by side: an HBox holding two VBoxes, each a label over a
     * spinner. Subclasses reach this HBox as widthSpinner.getParent().getParent() to hide the
     * whole row, so that nesting must be kept.
     */
    protected void buildSizeSection(Pane parent) {
        final HBox box = ComponentFactory.create(HBox.class);
        box.setSpacing(6);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        final VBox widthBox = ComponentFactory.create(VBox.class);
        widthBox.setSpacing(5);
        widthBox.setAlignment(Pos.TOP_LEFT);
        box.getChildren().add(widthBox);

        final PLabel widthLabel = ComponentFactory.create(PLabel.class);
        widthLabel.setText(Messages.getMessage("AbstractCanvasCompo.width"));

        // Both spinners are PropertiesSpinner instances bound to "ModifyOperation" and limited to
        // 3 through 9999.
        widthSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, "ModifyOperation");
        widthSpinner.setMaximum(9999d);
        widthSpinner.setMinimum(3d);
        widthSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
        widthSpinner.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.widthSpinner"
        );
        widthSpinner.setPrefWidth(102);

        widthBox.getChildren().addAll(widthLabel, widthSpinner);

        final VBox heightBox = ComponentFactory.create(VBox.class);
        heightBox.setSpacing(5);
        heightBox.setAlignment(Pos.TOP_LEFT);
        box.getChildren().add(heightBox);

        final PLabel heightLabel = ComponentFactory.create(PLabel.class);
        heightLabel.setText(Messages.getMessage("AbstractCanvasCompo.height"));

        heightSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, "ModifyOperation");
        heightSpinner.setMaximum(9999d);
        heightSpinner.setMinimum(3d);
        heightSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
        heightSpinner.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.heightSpinner"
        );
        heightSpinner.setPrefWidth(102);

        heightBox.getChildren().addAll(heightLabel, heightSpinner);
    }

    /**
     * The checkbox text comes from getInitialScreenLabel, which subclasses override, and the
     * override is read at the moment this section is built.
     */
    protected void buildInitialScreenSection(Pane parent) {
        final HBox box = ComponentFactory.create(HBox.class);
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        initialScreenCheck = ComponentFactory.createBound(TypedCheckBox.class, this, "ModifyOperation");
        initialScreenCheck.setText(getInitialScreenLabel());
        initialScreenCheck.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.initialScreenValue"
        );

        box.getChildren().addAll(initialScreenCheck);
    }

    /**
     * Default label. The template compo overrides it.
     */
    protected String getInitialScreenLabel() {
        return Messages.getMessage("AbstractCanvasCompo.initialScreen");
    }

    protected void buildCenterContentSection(Pane parent) {
        final HBox box = ComponentFactory.create(HBox.class);
        box.setSpacing(5);
        box.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box);

        // The checkbox is the only child of its HBox, and loadValues hides that HBox through
        // getParent() for mobile devices.
        centerContentCheck = ComponentFactory.createBound(TypedCheckBox.class, this, "ModifyOperation");
        centerContentCheck.setText(getCenterContentLabel());
        centerContentCheck.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.centerContentValue"
        );

        box.getChildren().addAll(centerContentCheck);
    }

    /**
     * Default label. The template compo returns its own center-template text.
     */
    protected String getCenterContentLabel() {
        return Messages.getMessage("AbstractCanvasCompo.centerContent");
    }

    /**
     * Adds two rows with one checkbox each, for locking vertical and horizontal growth. loadValues
     * derives both from the canvas's background growth.
     */
    protected void buildLockSection(Pane parent) {
        final HBox box1 = ComponentFactory.create(HBox.class);
        box1.setSpacing(5);
        box1.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box1);

        lockVerticalCheck = ComponentFactory.createBound(TypedCheckBox.class, this, "ModifyOperation");
        lockVerticalCheck.setText(Messages.getMessage("AbstractCanvasCompo.lockVertical"));
        lockVerticalCheck.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.lockVerticalValue"
        );

        box1.getChildren().addAll(lockVerticalCheck);

        final HBox box2 = ComponentFactory.create(HBox.class);
        box2.setSpacing(5);
        box2.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(box2);

        lockHorizontalCheck = ComponentFactory.createBound(TypedCheckBox.class, this, "ModifyOperation");
        lockHorizontalCheck.setText(Messages.getMessage("AbstractCanvasCompo.lockHorizontal"));
        lockHorizontalCheck.getProperties().put(
                "name",
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                        ".AbstractCanvasCompo.lockHorizontalValue"
        );

        box2.getChildren().addAll(lockHorizontalCheck);
    }

    /**
     * Does nothing by default. Subclasses override it to copy the first selected element into the
     * controls.
     */
    @Override
    public void setItems2(List<ModelElement> items2) {

    }

    /**
     * Returns an empty parameter map by default. Subclasses fill it with ParameterKeyType names
     * mapped to control values.
     */
    @Override
    public OperationParameters resolveOperation(ModelElement widget) {
        return new OperationParameters();
    }
}
