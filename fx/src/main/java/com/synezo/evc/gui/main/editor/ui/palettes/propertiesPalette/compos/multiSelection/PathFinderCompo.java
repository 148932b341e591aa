/*
 * Builds the pathfinder section of the properties palette for a selection of several shapes.
 * setSelection copies the selection into a list of model elements, and refresh adds a titled row
 * of five icon buttons. Each button runs a PathFinderAction with one pathfinder operation on
 * whatever that list holds when the button is pressed. release empties the list.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection;

import com.synezo.evc.gef.viewers.utils.PathFinderUtils;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.svg.PathFinderAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Properties pane combining the selected shapes into one path: union, subtraction, intersection,
 * exclusion and inverse subtraction, each run by a PathFinderAction on the selection.
 */
public class PathFinderCompo extends PropertiesPane implements MultiSelectionCompo {

    /**
     * setSelection and release replace this list rather than clear it, and the button handlers
     * read it only when clicked, so they act on the latest selection.
     */
    private List<ModelElement> elements = new ArrayList<>();

    @Override
    public void refresh() {
        VBox mainBox = ControlFactory.createNode(VBox.class);
        mainBox.setAlignment(Pos.TOP_LEFT);
        mainBox.setSpacing(10.0);
        this.getChildren().add(mainBox);

        PLabel title = ControlFactory.createNode(PLabel.class);
        title.setText(Messages.getMessage("PathFinderCompo.title"));
        mainBox.getChildren().add(title);

        HBox buttonsBox = ControlFactory.createNode(HBox.class);
        buttonsBox.setSpacing(5.0);
        buttonsBox.setAlignment(Pos.CENTER_LEFT);
        mainBox.getChildren().add(buttonsBox);

        // The buttons run left to right as union, subtract, intersect, exclude and inverse
        // subtract, each pairing an icon with its operation and tooltip key.
        buttonsBox.getChildren().addAll(
                createButton(ImageResources.PATHFINDER_UNION, PathFinderUtils.PATHFINDER_OPS.UNITE, "PathFinderCompo.tooltipUnion"),
                createButton(ImageResources.PATHFINDER_SUBTRACT, PathFinderUtils.PATHFINDER_OPS.SUBTRACT, "PathFinderCompo.tooltipSubtract"),
                createButton(ImageResources.PATHFINDER_INTERSECT, PathFinderUtils.PATHFINDER_OPS.INTERSECT, "PathFinderCompo.tooltipIntersect"),
                createButton(ImageResources.PATHFINDER_EXCLUDE, PathFinderUtils.PATHFINDER_OPS.EXCLUDE, "PathFinderCompo.tooltipExclude"),
                createButton(ImageResources.PATHFINDER_INVERSE_SUBTRACT, PathFinderUtils.PATHFINDER_OPS.INVERSE_SUBTRACT, "PathFinderCompo.tooltipInverseSubtract"));
    }

    /**
     * A button running the given pathfinder operation on the current selection.
     */
    private IconButton createButton(ImageResources image, PathFinderUtils.PATHFINDER_OPS operation, String tooltipKey) {
        IconButton button = ControlFactory.createNode(IconButton.class);
        button.addImageStyle(image.name());
        // A new action is built on each click from the current elements field, so a setSelection
        // or release after refresh changes what the button acts on.
        button.setOnAction((e) -> {
            PathFinderAction action = new PathFinderAction(elements);
            action.setOperation(operation);
            action.executeNow();
        });
        StyledTooltip tooltip = ControlFactory.createNode(StyledTooltip.class);
        tooltip.setText(Messages.getMessage(tooltipKey));
        button.setTooltip(tooltip);
        return button;
    }

    /**
     * Sets the shapes the buttons combine, in selection order.
     */
    public void setSelection(List<CanvasComponentModel> selection) {
        // Keeps the selection order; an element that is not a ModelElement makes the cast throw a
        // ClassCastException.
        elements = new ArrayList<>();
        for (CanvasComponentModel element : selection) {
            elements.add((ModelElement) element);
        }
    }

    @Override
    public void release() {
        // Buttons still on screen after this run their action on an empty list.
        elements = new ArrayList<>();
    }
}
