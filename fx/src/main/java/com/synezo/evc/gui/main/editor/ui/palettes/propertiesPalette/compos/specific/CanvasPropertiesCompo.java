/*
 * Edits the properties of one screen, a ScreenAction, with the controls built by
 * PropertiesCompoBase. refresh lays out size, device category and device, orientation, and the
 * template picker when the perspective has templates, and setItems2 fills those from the first
 * selected element. createControl adds the option checkboxes and the description area, which
 * loadValues fills. resolveOperation reads from both groups into one OperationParameters map keyed
 * by ParameterKeyType names, so refresh and createControl must both have run before it is called.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPalette;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.separator.PSeparator;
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

/**
 * Provides Device controls
 */
public class CanvasPropertiesCompo extends PropertiesCompoBase implements SpecificCompo {

    @Override
    public void refresh() {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(13);
        box.setAlignment(Pos.TOP_LEFT);
        getChildren().add(box);

        buildSizeSection(box);

        buildCategorySection(box);

        buildOrientationSection(box);

        // templateCombo exists only when this check passes, and setItems2 and resolveOperation
        // repeat the same check before touching it.
        if (Application.instance.getPerspective().hasTemplates()) {
            buildTemplateSection(box);
        }
    }

    @Override
    public void setItems2(List<ModelElement> items2) {
        final ScreenAction canvas = (ScreenAction) items2.get(0);
        if (Application.instance.getPerspective().hasTemplates()) {
            templateCombo.setValue(canvas.getTemplate2());
        }
        // The category must be set before the device. A category change makes the base listener
        // replace the device list and select its first entry, and the next two lines then
        // overwrite that with the screen's own list and device. If the category is unchanged the
        // listener does not fire, so the list is rebuilt here explicitly.
        categoryCombo.setValue(canvas.getDevice().getCategory());
        deviceCombo.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(canvas.getDevice().getCategory())));
        deviceCombo.setValue(canvas.getDevice());
        orientationCombo.getSelectionModel().select(canvas.getOrientation2());

        // Sizes are truncated to int for the spinners, so a width of 1280.9 shows as 1280.
        widthSpinner.setIntValue((int) canvas.getCanvasSize().width);
        heightSpinner.setIntValue((int) canvas.getCanvasSize().height);


        // The orientation row is shown only for mobile devices. The size row, the spinner's
        // grandparent HBox holding both spinners, is shown only for editable devices.
        NodeThemes.setVisibleManaged(orientationCombo.getParent(), canvas.getDevice().isMobile());
        NodeThemes.setVisibleManaged(widthSpinner.getParent().getParent(), canvas.getDevice().isEditable());
    }

    @Override
    public OperationParameters resolveOperation(ModelElement widget) {
        // The stored values are the selected items themselves, not their display strings, and the
        // four checkbox states are stored as booleans.
        final OperationParameters result = new OperationParameters();
        if (Application.instance.getPerspective().hasTemplates()) {
            result.put(ParameterKeyType.TEMPLATE.name(), templateCombo.getSelectionModel().getSelectedItem());
        }
        result.put(ParameterKeyType.DEVICE.name(), deviceCombo.getSelectionModel().getSelectedItem());
        result.put(ParameterKeyType.ORIENTATION.name(), orientationCombo.getSelectionModel().getSelectedItem());
        result.put(ParameterKeyType.DESCRIPTION.name(), descriptionArea.getText());

        result.put(ParameterKeyType.INITIAL_SCREEN.name(), initialScreenCheck.isSelected());
        result.put(ParameterKeyType.CENTER_CONTENT.name(), centerContentCheck.isSelected());
        result.put(ParameterKeyType.LOCK_VERTICAL.name(), lockVerticalCheck.isSelected());
        result.put(ParameterKeyType.LOCK_HORIZONTAL.name(), lockHorizontalCheck.isSelected());

        result.put(ParameterKeyType.WIDTH.name(), widthSpinner.getValue());
        result.put(ParameterKeyType.HEIGHT.name(), heightSpinner.getValue());
        return result;
    }

    @Override
    public Node createControl(Pane pane) {
        // pane2 wraps the options and the description, is attached to the caller's pane and is
        // also returned.
        final Pane pane2 = ComponentFactory.create(Pane.class);
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(12);
        pane2.getChildren().add(box);
        pane.getChildren().add(pane2);

        final VBox optionsBox = ComponentFactory.create(VBox.class);
        buildInitialScreenSection(optionsBox);
        buildCenterContentSection(optionsBox);
        buildLockSection(optionsBox);

        box.getChildren().add(optionsBox);

        final PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.getStyleClass().add(PropertiesPalette.SEPARATOR_STYLE_CLASS);
        box.getChildren().add(separator);

        buildDescriptionSection(box);
        return pane2;
    }

    /**
     * Only the first widget is used, and it must be a ScreenAction.
     */
    @Override
    public void loadValues(List<CanvasComponentModel> items) {
        final ScreenAction canvas = (ScreenAction) items.get(0);

        descriptionArea.setText(canvas.getDescription());

        initialScreenCheck.setSelected(canvas.isHomeScreen());
        // Once a screen is initial it cannot be unchecked here. For any other screen the checkbox
        // is enabled again.
        initialScreenCheck.setDisable(initialScreenCheck.isSelected());

        // Center alignment is loaded only for web devices. For other categories the checkbox keeps
        // its previous state.
        if (canvas.getDevice().getCategory().equals(DeviceCategories.WEB)) {
            centerContentCheck.setSelected(canvas.getAlignment().equals(AbstractCanvas.AlignmentType.CENTER));
        }
        // Both lock boxes derive from the background growth. NONE checks both, HORIZONTAL checks
        // only lock vertical, VERTICAL checks only lock horizontal, and any other value clears
        // both.
        lockVerticalCheck.setSelected(
                canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL) ||
                        canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)
        );
        lockHorizontalCheck.setSelected(
                canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL) ||
                        canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)
        );

        NodeThemes.setVisibleManaged(centerContentCheck.getParent(), !canvas.getDevice().isMobile());
    }
}
