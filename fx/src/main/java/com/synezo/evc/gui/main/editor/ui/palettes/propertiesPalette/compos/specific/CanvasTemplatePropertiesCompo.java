/*
 * Edits a page template, a TemplateAction, with the same shared controls as a screen but without
 * the template picker, the lock options and the description. refresh builds size, category and
 * device, and orientation, and setItems2 fills them from the first selected template.
 * createControl builds only the default-template and center-content checkboxes, which loadValues
 * fills. The initial-screen checkbox is relabelled through getInitialScreenLabel, and
 * resolveOperation reads it back as DEFAULT_TEMPLATE rather than INITIAL_SCREEN.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class CanvasTemplatePropertiesCompo extends PropertiesCompoBase implements SpecificCompo {

    public CanvasTemplatePropertiesCompo() {

    }

    /**
     * buildInitialScreenSection reads this override when it builds the checkbox, so the checkbox
     * reads as the default-template option.
     */
    @Override
    protected String getInitialScreenLabel() {
        return Messages.getMessage("CanvasPropertiesDialogPane.defaultTemplate");
    }

    /**
     * Replaces the base center-content text when buildCenterContentSection builds the checkbox.
     */
    @Override
    protected String getCenterContentLabel() {
        return Messages.getMessage("CanvasPropertiesDialogPane.centerTemplate");
    }

    @Override
    public void refresh() {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(13);
        box.setAlignment(Pos.TOP_LEFT);
        getChildren().add(box);

        buildSizeSection(box);

        buildCategorySection(box);

        buildOrientationSection(box);
    }

    @Override
    public void setItems2(List<ModelElement> items2) {
        // Only the first widget is used, and it must be a TemplateAction.
        final TemplateAction canvasTemplate = (TemplateAction) items2.get(0);
        // As with screens, the category goes first because its listener resets the device list and
        // selection. The following lines replace both with the template's own list and device.
        categoryCombo.setValue(canvasTemplate.getDevice().getCategory());
        deviceCombo.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(canvasTemplate.getDevice().getCategory())));
        deviceCombo.setValue(canvasTemplate.getDevice());
        orientationCombo.getSelectionModel().select(canvasTemplate.getOrientation2());

        widthSpinner.setIntValue((int) canvasTemplate.getCanvasSize().width);
        heightSpinner.setIntValue((int) canvasTemplate.getCanvasSize().height);


        // Orientation is shown only for mobile devices, and the size row only for editable ones.
        NodeThemes.setVisibleManaged(orientationCombo.getParent(), canvasTemplate.getDevice().isMobile());
        NodeThemes.setVisibleManaged(widthSpinner.getParent().getParent(), canvasTemplate.getDevice().isEditable());
    }

    @Override
    public OperationParameters resolveOperation(ModelElement widget) {
    	final OperationParameters result = new OperationParameters();

        // The device is read from the combo's value here, while the screen compo reads the
        // selection model's selected item.
        result.put(ParameterKeyType.DEVICE.name(), deviceCombo.getValue());
        result.put(ParameterKeyType.ORIENTATION.name(), orientationCombo.getSelectionModel().getSelectedItem());

        result.put(ParameterKeyType.DEFAULT_TEMPLATE.name(), initialScreenCheck.isSelected());
        result.put(ParameterKeyType.CENTER_CONTENT.name(), centerContentCheck.isSelected());

        result.put(ParameterKeyType.WIDTH.name(), widthSpinner.getValue());
        result.put(ParameterKeyType.HEIGHT.name(), heightSpinner.getValue());
        return result;
    }

    @Override
    public Node createControl(Pane pane) {
        final Pane pane2 = ComponentFactory.create(Pane.class);
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(12);
        pane2.getChildren().add(box);
        pane.getChildren().add(pane2);

        final VBox optionsBox = ComponentFactory.create(VBox.class);
        buildInitialScreenSection(optionsBox);
        buildCenterContentSection(optionsBox);

        box.getChildren().add(optionsBox);
        return pane2;
    }

    @Override
    public void loadValues(List<CanvasComponentModel> items) {
        final TemplateAction canvasTemplate = (TemplateAction) items.get(0);

        // A template counts as the default only if it is the same object as the project's default
        // template. Equality is not enough.
        initialScreenCheck.setSelected(canvasTemplate == canvasTemplate.getProject().getDefaultTemplate());
        // A default template cannot be unchecked here; for any other template the checkbox is
        // enabled again.
        initialScreenCheck.setDisable(initialScreenCheck.isSelected());

        // Center alignment is loaded only for web devices. Otherwise the checkbox keeps its
        // earlier state.
        if (canvasTemplate.getDevice().getCategory().equals(DeviceCategories.WEB)) {
            centerContentCheck.setSelected(canvasTemplate.getAlignment().equals(AbstractCanvas.AlignmentType.CENTER));
        }

        // The center-content row is hidden for mobile devices.
        NodeThemes.setVisibleManaged(centerContentCheck.getParent(), !canvasTemplate.getDevice().isMobile());
    }
}
