/*
 * Builds a group that pairs a text label with an editable input for each field of a data-master,
 * then places that group centered in the current viewport as one command. run first calls
 * buildFieldsGroup, which measures each label with measureText to find the widest one and then
 * stacks rows of label and input at coordinates relative to the group. run then shifts each
 * child's position by the offset that centers the group and hands those positions to a
 * GroupPlacementOperation executed on the application's command stack. The current canvas from
 * EditorContext is read in several places, so one must be open when the action runs.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextMeasurer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.group.GroupPlacementOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ResettableCanvas;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Dimension2D;

/**
 * Action that inserts a group with a label and an input for every field of a data-master,
 * centered in the viewport.
 */
public class InsertDataMasterFieldsAction extends ParameterizedAction {

    /**
     * The data-master whose fields become rows; the constructor sets it once.
     */
    private BusinessObject dataMaster;
    /**
     * Used only by measureText; buildFieldsGroup clears it after each label so every label gets
     * its own measurer.
     */
    private TextMeasurer textMeasurer;

    public InsertDataMasterFieldsAction(ModelElement element) {
        // The element must be a BusinessObject; anything else throws ClassCastException.
        this.dataMaster = (BusinessObject) element;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ActionStatus run() {

        // The group is built first because its size and the children's group-relative positions
        // are needed to compute the centered drop point.
        GroupContainer group = buildFieldsGroup();

        ComponentContainer actionCanvas = EditorContext.getInstance().getCurrentCanvas().getRootContainer();
        // The operation places the group into the current canvas's root container.
        GroupPlacementOperation command = new GroupPlacementOperation(actionCanvas, group);
        //insert group at center

        Position viewportCenter = new Position(new PositionCalculator().getViewportBounds().getCenter());
        List<Pair<CanvasComponentModel, Position>> childrenParams = new ArrayList<Pair<CanvasComponentModel, Position>>();
        List<CanvasComponentModel> children = group.getChildren();
        Size groupSize = group.getSize();
        // Top-left corner that centers the group: for a viewport center of (500, 300) and a 200 by
        // 100 group, drop is (400, 250).
        Position drop = new Position(viewportCenter.x - groupSize.width / 2, viewportCenter.y - groupSize.height / 2);
        for (CanvasComponentModel child : children) {
            // Only ModelElement children get a target position.
            if (child instanceof ModelElement) {
                ModelElement element = (ModelElement) child;
                // Child positions are relative to the group's top-left corner, so adding drop
                // gives canvas coordinates; a label at (0, 7) lands at (400, 257). The translation
                // is applied to a copy, leaving the child's stored position as it was.
                Position displ = new Position(((AbstractStyledComponent) element).getPosition().copy().translate(drop.x, drop.y));
                childrenParams.add(new Pair<CanvasComponentModel, Position>(child, displ));
            }
        }
        // The operation reads each child's target position from its settings under this key.
        command.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), childrenParams);
        // Running the operation inside a CompoundCommand on the command stack makes the insertion
        // a single undoable step.
        return Application.instance.getCommandStack().execute(new CompoundCommand(command));
    }

    @Override
    public String getMenuLabel() {
        return com.synezo.evc.gui.main.messages.Messages.getMessage("InsertDataMasterFieldsAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @SuppressWarnings("unchecked")
    private GroupContainer buildFieldsGroup() {
        List<AbstractInput> inputs = new ArrayList<AbstractInput>();
        List<RichTextModel> labels = new ArrayList<>();

        // Gap between rows, and between the label column and the input column.
        double vDistance = 10;
        double hDistance = 10;

        AbstractCanvas canvas = EditorContext.getInstance().getCurrentCanvas();
        GroupContainer group = new GroupContainer(null);
        
        group.setCanvas(canvas);
        group.setParentCanvas(canvas);


        //create labels, calculate width and height
        double maxWidth = 0;
        double height = 0;
        for (ObjectAttribute field : dataMaster.getFields()) {
            RichTextModel lab = new RichTextModel(canvas.getRootContainer());
            // Each label gets its own copy of the root container's default style for its component
            // type, so styling one label leaves the default and the other labels alone.
            lab.setStyle(EditorContext.getInstance().getCurrentCanvas().getRootContainer().getDefaultStyle(lab.getLnFComponentType()).copy()); //set default labelsource
            lab.setText(field.getName());
            lab.setAutoSized(true);
            lab.update();
            labels.add(lab);
            
            // The width decides where every input column starts, and the height is used as the
            // label height in every row.
            Dimension2D dimensions = measureText(lab.getText(), lab.getStyle());        
            // Clearing the measurer makes the next measureText call build a new one. setText and
            // setFont run only when the measurer is null, so without this step every later label
            // would be measured with the first label's text.
            textMeasurer = null;
            if (dimensions.getWidth() > maxWidth) {
                maxWidth = dimensions.getWidth();
            }
            // This value is overwritten on each pass, so all rows use the height of the last
            // measured label. With no fields it stays 0 and no rows are laid out.
            height = dimensions.getHeight();
        }

        //lay out inputs and labels
        double yPosition = 0;
        // Index i matches labels, because labels was filled in the same field order above.
        for (int i =0 ; i < dataMaster.getFields().size() ; i++) {
            ObjectAttribute field = dataMaster.getFields().get(i);
            
            RichTextModel lab = labels.get(i);
            AbstractInput input = createDataMasterItem(field, true);
            
            // Each row is as tall as the taller of its label and input, and both are centered
            // vertically in that row.
            double rowHeight = Math.max(height, input.getSize().height);
            
            //position text and input
            input.setPosition(maxWidth + hDistance, yPosition + rowHeight / 2 - input.getSize().height / 2);
            inputs.add(input);
            // Labels stay at x 0 so their left edges line up. With rowHeight 30 and a label 16
            // high, the label sits 7 below the top of the row.
            lab.setPosition(0, yPosition + rowHeight / 2 - height / 2);
            
            //add to group
            group.addChild(lab);
            group.addChild(input);
            
            //set parents
            lab.setParent(group);
            input.setParent(group);
            // Rows stack with the fixed gap. A 30-high row that starts at 0 puts the next row at
            // 40, and every input sits at x maxWidth + 10, e.g. 90 for a widest label of 80.
            yPosition += rowHeight + vDistance;
        }

        //set the canvas on the group's elements that hold one
        for (CanvasComponentModel cit : (List<CanvasComponentModel>) (List) group.getChildren2()) {
            // Only children that implement ResettableCanvas take the canvas. The raw-list cast
            // lets getChildren2 be iterated as canvas components.
            if (cit instanceof ResettableCanvas) {
                ((ResettableCanvas) cit).setCanvas(canvas);
            }
        }

        return group;
    }

    /**
     * A new measurer is configured only when none is cached: it gets the text, wrapping and the
     * font converted from the look-and-feel's font. The text is then measured.
     */
    private Dimension2D measureText(String text, ElementLookAndFeel labSource) {
        if (textMeasurer == null) {
            textMeasurer = new TextMeasurer(false, true);
            textMeasurer.setText(text);
            textMeasurer.setWrapText(true);
            
            textMeasurer.setFont(FxStyleUtils.toSpec(labSource.getFont()).getFont());
        }
        return textMeasurer.measure(-1, -1);
    }
    
    /**
     * Builds the input for one attribute through DataMasterUtils, against the current canvas and
     * its root container. The flag sets whether the input is editable; buildFieldsGroup always
     * passes true.
     */
    private AbstractInput createDataMasterItem(ObjectAttribute attribute, boolean isInputAttribute) {
        AbstractCanvas canvas = EditorContext.getInstance().getCurrentCanvas();
        AbstractInput in = DataMasterUtils.createAttributeComponent(attribute, canvas.getRootContainer(), canvas);        
        in.setEditable(isInputAttribute);
        return in;
    }
}
