/*
 * Edits an action component's description and carries its image path into an operation. refresh
 * creates a bound description text area in a labelled row, plus an ImageFileInput that is never
 * added to the layout. setItems2 fills the text area with the first item's name and records its
 * image path in imagePath and in the hidden input. resolveOperation returns the text area's
 * contents as DESCRIPTION and imagePath as PATH. In the code shown, imagePath changes only in
 * setItems2, so PATH repeats what was loaded.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class WidgetCanvasCompo extends PropertiesPane implements PaletteRouter {

    public static final String ID =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                    ".WidgetCanvasCompo";

    protected PXTextArea descriptionField;

    protected ImageFileInput imageField;

    /**
     * A null value means the component has no image.
     */
    protected String imagePath = null;

    public WidgetCanvasCompo() {
    }

    @Override
    public void refresh() {
        VBox vpaneLayout = ComponentFactory.create(VBox.class);
        vpaneLayout.setSpacing(5);
        vpaneLayout.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(vpaneLayout);
        // Description block
        {
            // Description layout
            HBox hpaneDescription = ComponentFactory.create(HBox.class);
            hpaneDescription.setSpacing(5);
            hpaneDescription.setAlignment(Pos.CENTER_LEFT);
            vpaneLayout.getChildren().add(hpaneDescription);
            {
                PLabel linkToLabel = ComponentFactory.create(PLabel.class);
                linkToLabel.setText(Messages.getMessage("CanvasCompo.5"));
                linkToLabel.setPrefWidth(65);

                // Bound under "ModifyOperation" like the other panes' controls.
                descriptionField = ComponentFactory.createBound(PXTextArea.class,
                        this, "ModifyOperation");
                descriptionField.setPrefWidth(140);
                descriptionField.setPrefHeight(75);
                descriptionField.getProperties().put("name", ID + ".descripionValue");

                hpaneDescription.getChildren().addAll(linkToLabel, descriptionField);
            }
        }

        // Image input, created but not added to the layout
        imageField = ComponentFactory.create(ImageFileInput.class);
    }

    @Override
    public OperationParameters resolveOperation(ModelElement siteItem) {
        OperationParameters parameters = new OperationParameters();
        // Sent untrimmed, unlike the tooltip value in TooltipCompo.
        parameters.put(ParameterKeyType.DESCRIPTION.name(), descriptionField.getText());
        parameters.put(ParameterKeyType.PATH.name(), imagePath == null ? null : imagePath);

        return parameters;
    }

    @Override
    public void setItems2(List<ModelElement> selectedItems) {
        // Only the first selected item is read, and it must be an ActionComponent.
        ActionComponent action = (ActionComponent) selectedItems.get(0);
        // The text area shows the element's name, read from the first item of the list.
        descriptionField.setText(selectedItems.get(0).getName());

        // When the component has no image, imagePath becomes null and the input is cleared with
        // "".
        if (action.getImagePath() != null) {
            imagePath = action.getImagePath();
            imageField.loadImagePath(action.getImagePath());
        } else {
            imagePath = null;
            imageField.loadImagePath("");
        }
    }

}
