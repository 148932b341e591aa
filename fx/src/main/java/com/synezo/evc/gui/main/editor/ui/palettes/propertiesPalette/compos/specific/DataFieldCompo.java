/*
 * A properties block holding one non-editable combo that binds the selected component to a data
 * field. createControl builds the row, and loadValues fills the combo with names matching the
 * first item and preselects its current binding. When the DATA_FIELD value is read, its callback
 * turns the chosen name back into a reference through resolveReference. markModified records
 * DATA_FIELD itself and passes every other key to the parent.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BusinessObjectReferences;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class DataFieldCompo extends BasePropertiesCompo implements BusinessObjectReferences, SpecificCompo {

    /**
     * Returned by getCompoId and used as the prefix of the combo's name property. Subclasses
     * return their own id.
     */
    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.DA";
    protected PComboBox<String> dataFieldCombo;

    protected String getCompoId() {
        return ID;
    }

    @Override
    protected void initCallbacks() {
        // Runs when DATA_FIELD is read, so the reference is resolved from whatever name is
        // selected at that moment.
        callbacks.put(ParameterKeyType.DATA_FIELD.name(), widget -> resolveReference(dataFieldCombo.getValue()));
    }

    @Override
    protected void markModified(String key) {
        if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
            modifiedKeys.add(key);
        } else {
            super.markModified(key);
        }
    }

    @Override
    public void loadValues(List<CanvasComponentModel> items) {
        // Only the first item is read. The list must not be empty, and its first element must be
        // both an AttributedComponent and a CanvasComponentModel.
        AttributedComponent target = (AttributedComponent)items.get(0);
        // Inherited names are offered only when the active canvas is an ActionComponent.
        boolean canInherit = EditorContext.getActiveCanvas() instanceof ActionComponent;
        List<String> dataNames = getMatchingNames((CanvasComponentModel) target, canInherit);
        // Names are appended to whatever the combo already holds rather than replacing it.
        dataFieldCombo.getItems().addAll(dataNames);
        // With one name or none, the combo is disabled and nothing is selected. With two or more,
        // it is enabled and the binding, if any, is preselected.
        if (dataNames.size() > 1) {
            if (target.getAttributeBinding() != null) {
                // Selection is by the binding's toString, so it works only if that text matches
                // one of the listed names.
                dataFieldCombo.getSelectionModel().select(target.getAttributeBinding().toString());
            }
            dataFieldCombo.setDisable(false);
        } else {
            dataFieldCombo.setDisable(true);
        }
    }

    @Override
    public void setItems2(List<ModelElement> items) {
        //Stub method.
    }

    private void buildDataFieldRow(VBox vBox) {
        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setSpacing(10.0);
        hBox.setAlignment(Pos.CENTER_LEFT);
        PLabel dataLabel = ComponentFactory.create(PLabel.class);
        dataLabel.setText(Messages.getMessage("ImageContentCompo.datafield"));
        dataLabel.setPrefWidth(55.0);
        // Binds the combo to the DATA_FIELD key, so its changes go through markModified and the
        // DATA_FIELD callback.
        dataFieldCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.DATA_FIELD.name());
        dataFieldCombo.setPrefWidth(145.0);
        dataFieldCombo.setEditable(false);
        dataFieldCombo.getProperties().put("name", getCompoId() + ".datafieldComboValue");
        hBox.getChildren().addAll(dataLabel, dataFieldCombo);
        vBox.getChildren().add(hBox);
    }

    @Override
    public Node createControl(Pane parent) {
        Pane pane = ComponentFactory.create(Pane.class);
        VBox vBox = ComponentFactory.create(VBox.class);
        pane.getChildren().add(vBox);
        parent.getChildren().add(pane);
        // Builds the combo that loadValues later fills, so createControl must run before
        // loadValues.
        buildDataFieldRow(vBox);
        return pane;
    }
}
