/*
 * Edits a custom component's size and description. refresh lays out the size spinners above the
 * description area. setItems2 fills them from the first selected element, which must be a
 * CustomComponent, and resolveOperation returns width, height and description keyed by
 * ParameterKeyType names.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

/**
 * Provides size and description controls
 */
public class ComponentPropertiesCompo extends PropertiesCompoBase {


    public ComponentPropertiesCompo() {

    }

    @Override
    public void refresh() {
        final VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(13);
        box.setAlignment(Pos.TOP_LEFT);
        getChildren().add(box);

        buildSizeSection(box);

        buildDescriptionSection(box);
    }

    @Override
    public void setItems2(List<ModelElement> items2) {
        final CustomComponent component = (CustomComponent) items2.get(0);

        descriptionArea.setText(component.getDescription());

        // Sizes are truncated to int, so a width of 320.6 shows as 320.
        widthSpinner.setIntValue((int) component.getCanvasSize().width);
        heightSpinner.setIntValue((int) component.getCanvasSize().height);
    }

    @Override
    public OperationParameters resolveOperation(ModelElement widget) {
    	// Only these three keys are returned. Device, orientation and option keys are never set
    	// for components.
    	final OperationParameters result = new OperationParameters();

        result.put(ParameterKeyType.WIDTH.name(), widthSpinner.getValue());
        result.put(ParameterKeyType.HEIGHT.name(), heightSpinner.getValue());

        result.put(ParameterKeyType.DESCRIPTION.name(), descriptionArea.getText());
        return result;
    }

}
