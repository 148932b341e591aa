/*
 * Shows the API description of a selected canvas widget in a wrapping label inside a fixed-height
 * scroll pane. refresh builds a header row and the scroll row. It must run before setItems or
 * createOperation, which both use the label it creates. setItems copies the first canvas widget's
 * description into the label, and createOperation sends the label's trimmed text back under the
 * VALUE key. canEdit limits the panel to a selection of exactly one canvas widget that has both a
 * name and a description.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class WidgetDescriptionCompo extends PropertiesPane implements PropertiesEditor {

    private PLabel descriptionLabel;
    /**
     * Sets the scroll pane's minimum and maximum height and the label's minimum height, so the
     * pane stays 80 high and longer text scrolls inside it.
     */
    private int labelHeight = 80;


    @Override
    public void refresh() {
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(5);
        container.setAlignment(Pos.TOP_LEFT);
        getChildren().add(container);

        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(10);
        hbox.setAlignment(Pos.TOP_LEFT);
        container.getChildren().add(hbox);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("WidgetDescriptionCompo.label"));
        label.setPrefWidth(110);
        hbox.getChildren().add(label);

        HBox hbox2 = ComponentFactory.create(HBox.class);
        hbox2.setSpacing(10);
        hbox2.setAlignment(Pos.TOP_LEFT);
        container.getChildren().add(hbox2);

        ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
        // Fitting to width keeps the label within the viewport's width, so wrapped text grows
        // downward and scrolls vertically.
        scrollPane.setFitToWidth(true);
        scrollPane.setMinHeight(labelHeight);
        scrollPane.setMaxHeight(labelHeight);
        descriptionLabel = ComponentFactory.create(PLabel.class);
        // Placeholder text shown until setItems replaces it.
        descriptionLabel.setText(Messages.getMessage("WidgetDescriptionCompo.label"));
        // A preferred and maximum width of 205 caps each line, and with wrapping on, longer
        // descriptions break into several lines.
        descriptionLabel.setPrefWidth(205);
        descriptionLabel.setMaxWidth(205);
        descriptionLabel.setMinHeight(labelHeight);
        descriptionLabel.setWrapText(true);
        descriptionLabel.setAlignment(Pos.TOP_LEFT);
        scrollPane.setContent(descriptionLabel);

        hbox2.setAlignment(Pos.TOP_LEFT);
        hbox2.getChildren().add(scrollPane);

    }

    @Override
    public void setItems(List<ModelElement> itemList) {
        String description = null;

        // Takes the description of the first CanvasComponentModel only. No match, or a null description,
        // shows an empty label.
        for (ModelElement w : itemList) {
            if (w instanceof CanvasComponentModel) {
                description = ((CanvasComponentModel) w).getApiWidgetDescription();
                break;
            }
        }
        if (description == null) {
            descriptionLabel.setText("");
        } else {
            descriptionLabel.setText(description);
        }
    }

    @Override
    public OperationParameters createOperation(ModelElement widget) {

        OperationParameters parameters = new OperationParameters();
        // Trimming drops leading and trailing whitespace, so a label showing "  Submits form "
        // gives "Submits form".
        parameters.put(ParameterKeyType.VALUE.name(), descriptionLabel.getText().trim());

        return parameters;
    }

    /**
     * For example, one widget named "Button1" with description "Submits" gives true. A blank name,
     * a null or empty description, two selected items or a single non-canvas item all give false.
     */
    @Override
    public boolean canEdit(List<ModelElement> itemList) {
        boolean response = false;
        if ((itemList.isEmpty()) || (itemList.size() > 1)) {
            response = false;
        } else if (itemList.get(0) instanceof CanvasComponentModel) {
            String description = ((CanvasComponentModel) itemList.get(0)).getApiWidgetDescription();
            // The name is tested before the description, and either one being null or empty
            // rejects the selection.
            if ((((CanvasComponentModel) itemList.get(0)).getName() == null)
                    || (((CanvasComponentModel) itemList.get(0)).getName().equals(""))) {
                response = false;
            } else if ((description == null) || (description.equals(""))) {
                response = false;
            } else {
                response = true;
            }
        }
        return response;
    }

}
