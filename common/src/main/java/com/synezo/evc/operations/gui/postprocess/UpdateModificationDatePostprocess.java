package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;

import java.util.List;

/**
 * Utility class used to update the modification date of a graph node.
 */
public class UpdateModificationDatePostprocess implements Operation {

    /**
     * The graph node to obtain the date from.
     */
    private GraphAware graphNode;
    
    /**
     * String containing the original modification date (previous operation state).
     */
    private String savedDate;

    /**
     * Constructor for {@link UpdateModificationDatePostprocess}.
     *
     * @param graphNode The {@link GraphAware} we need to update the modification date from.
     */
    public UpdateModificationDatePostprocess(GraphAware graphNode) {
        // Only action containers, business objects, action groups and custom components are
        // handled; other nodes are left unchanged.
        this.graphNode = graphNode;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        //Undo 
        if ( executionType == OperationExecutionType.UNDO) {
            // Puts back the date captured by the last execute or redo.
            restoreDate(graphNode);
        }
        else {
            //Redo and execute. 
            saveDate(graphNode);
        }
    }

    @Override
    public String getName() {
        return "UPDATE_MODIFICATION_DATE_" + graphNode.getName();
    }

    /**
     * Saves the modificiation state from the current modelElement and updates the date.
     * 
     * @param obj Model Element to update.
     */
    private void saveDate(Object obj) {
        // Checks run in this order, so an object of several handled types takes the first matching
        // branch.
        if (obj instanceof ScreenAction) {
            savedDate = ((ScreenAction) obj).getLastUpdate();
            ((ScreenAction) obj).refreshLastUpdate();
        } else if (obj instanceof BusinessObject) {
            // Business objects are stamped with touch rather than updateModificationDate.
            savedDate = ((BusinessObject) obj).getGraphId();
            ((BusinessObject) obj).updateTimestamp();
        } else if (obj instanceof TemplateAction) {
            savedDate = ((TemplateAction) obj).getLastUpdate();
            ((TemplateAction) obj).refreshLastUpdate();
        } else if (obj instanceof CustomComponent) {
            savedDate = ((CustomComponent) obj).getLastUpdate();
            ((CustomComponent) obj).refreshLastUpdate();
        }
    }

    /**
     * Restores the modificiation state from the current modelElement to a previous value.
     * 
     * @param obj The modelElement to restore.
     */
    private void restoreDate(Object obj) {
        // Business objects take the saved date through the plain setter; the other types use their
        // restore method.
        if (obj instanceof ScreenAction) {
            ((ScreenAction) obj).setLastUpdate(savedDate);
        } else if (obj instanceof BusinessObject) {
            ((BusinessObject) obj).setGraphId(savedDate);
        } else if (obj instanceof TemplateAction) {
            ((TemplateAction) obj).setLastUpdate(savedDate);
        } else if (obj instanceof CustomComponent) {
            ((CustomComponent) obj).setLastUpdate(savedDate);
        }
    }
}
