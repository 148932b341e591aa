/*
 * Edits the tooltip text of a single canvas component. canEdit decides which selections this
 * editor accepts. setItems shows the tooltip the selected items share, or empty text when they
 * differ. createOperation returns the trimmed field text as VALUE. Unlike the other panes here, it
 * implements PropertiesEditor, and its text field is bound under "tooltip_property" rather than
 * "ModifyOperation".
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.NestedActionElement;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TooltipCompo extends PropertiesPane implements PropertiesEditor {

    private static final String ID =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TooltipCompo";
    private BaseTextField tooltipField;

    @Override
    public void refresh() {
        {
            VBox layout = ComponentFactory.create(VBox.class);
            layout.setSpacing(5);
            layout.setAlignment(Pos.TOP_LEFT);
            this.getChildren().add(layout);
            {
                HBox linkTabsHBox = ComponentFactory.create(HBox.class);
                linkTabsHBox.setSpacing(10);
                linkTabsHBox.setAlignment(Pos.CENTER_LEFT);
                layout.getChildren().add(linkTabsHBox);
                {
                    PLabel tooltipLabel = ComponentFactory.create(PLabel.class);
                    tooltipLabel.setText(Messages.getMessage("TooltipCompo.label"));
                    tooltipLabel.setPrefWidth(55);

                    // Bound under "tooltip_property", so edits to this field go out under that
                    // name.
                    tooltipField =
                            ComponentFactory.createBound(BaseTextField.class, this, "tooltip_property"); //$NON-NLS-1$
                    tooltipField.getProperties().put("name", ID + ".tooltipValue");
                    tooltipField.setPrefWidth(145);

                    linkTabsHBox.getChildren().addAll(tooltipLabel, tooltipField);
                }
            }
        }
    }

    @Override
    public void setItems(List<ModelElement> selectedItems) {
        // Stays null until the first item is read. For tooltips "A" and "A" it ends as "A". For
        // "A" then "B" it becomes "" and the loop stops. For an empty list it stays null.
        String value = null;

        for (ModelElement item : selectedItems) {
            if (value == null) {
                // Each item is cast to CanvasComponentModel, so every selected item must be one.
                value = ((CanvasComponentModel) item).getToolTip();
            }

            if (!value.equals(((CanvasComponentModel) item).getToolTip())) {
                value = "";
                break;
            }
        }

        // Null only when the list was empty, and it is shown as empty text.
        if (value != null) {
            tooltipField.setText(value);
        } else {
            tooltipField.setText("");
        }
    }

    @Override
    public OperationParameters createOperation(ModelElement siteElement) {
        OperationParameters parameters = new OperationParameters();

        // Trimmed, so "  Help " becomes "Help" and a blank field becomes "".
        parameters.put(ParameterKeyType.VALUE.name(), tooltipField.getText().trim());
        return parameters;
    }

    @Override
    public boolean canEdit(List<ModelElement> selectedItems) {
        // Only a single element that is not a target, connection, scenario or component can be edited
        boolean result = true;

        // More than one item is refused, while an empty list keeps the default of true.
        if (selectedItems.size() > 1) {
            result = false;
        } else if (!selectedItems.isEmpty()) {
            ModelElement selectedItem = selectedItems.get(0);
            // The casts to Object let instanceof compile against types that Java may not treat as
            // related to ModelElement.
            if (selectedItem instanceof ActionWrapper || (Object) selectedItem instanceof Connection ||
                    (Object) selectedItem instanceof ConnectionOwner || (Object) selectedItem instanceof
                    IScenarioComponent) {
                // Wrappers, connections, connection owners and scenario components are refused
                // before any other test.
                result = false;
            } else if (selectedItem instanceof NestedActionElement) {
                NestedActionElement actionElement = (NestedActionElement) selectedItem;
                // A nested element inside an ActionWrapper is refused unless its effective parent
                // is an AbstractCanvas. A nested element that is also an AbstractCanvas is judged
                // only by this rule, because this branch comes first.
                if (actionElement.getParent() instanceof ActionWrapper &&
                        !(((CanvasComponentModel) selectedItem).getEffectiveParent() instanceof AbstractCanvas)) {
                    result = false;
                }
            } else if (selectedItem instanceof AbstractCanvas) {
                // Canvases and custom components are refused, and any other single element is
                // accepted.
                result = false;
            } else if (selectedItem instanceof CustomComponentItem) {
                result = false;
            }
        }

        return result;
    }

}
