package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Reacts to changes of the requested tool and of the selection. It reloads the element selection
 * and returns to a selection tool when needed.
 */
public class EditModeBehavior extends AbstractBehavior {

    /** Set while items are reloaded, so the selection listener does not change the tool. */
    private boolean updating = false;

    /**
     * A single instance is kept so that removeRefreshConsumer gets the same object that
     * addRefreshConsumer registered. The Double argument is ignored.
     */
    private Consumer<Double> rootRefresher =  (e) -> PathUtils.refreshPartAdapters(getHost().getRoot());

    /**
     * Change Mode Listener.
     * Reacts to changes of the requested tool, see {@link #handleModeChange}.
     */
    private ChangeListener<ToolType> modeListener = (o, oldV, newV) -> handleModeChange(o, oldV, newV);



    /** Selection listener for when selection changes, we want to return to selection tool.
     */
    private ListChangeListener<IContentPart<? extends Node>> selectionListener = change -> {

        ToolStateModel toolStateModel = getHost().getViewer().getAdapter(ToolStateModel.class);
         // Selection changes caused by reloadItems during a mode change are ignored.
         if(!updating) {
             if (toolStateModel != null && toolStateModel.getRequestedTool().equals(ToolType.CROP_IMAGE_TOOL)) {
                 applyMode(ToolType.CROP_IMAGE_TOOL);
             } else if (toolStateModel != null && toolStateModel.getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)) {
                 List<? extends IContentPart<? extends Node>> selectedList = change.getList();
                 // Path edit is left only when the selection is empty or holds a part that is not
                 // a ConnectionPart. Selecting only connections keeps the tool.
                 if(selectedList.size() == 0 || selectedList.stream().anyMatch(part -> !(part instanceof ConnectionPart))){
                     applyMode(ToolType.PATH_EDIT_TOOL);
                     PartSelectionModel partSelectionModel = getHost().getViewer().getAdapter(PartSelectionModel.class);
                     if(partSelectionModel != null){
                         partSelectionModel.clearSelection();
                     }
                 }
             }
         }
    };


    protected void applyMode(ToolType type){
        ToolStateModel toolStateModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        // Acts only while type is still the requested tool. Setting the requested tool fires
        // modeListener, and so handleModeChange.
        if(toolStateModel != null && toolStateModel.getRequestedTool().equals(type)){
            // Leaving path edit returns to direct selection if that was the effective tool. In all
            // other cases it returns to the selection tool.
            if(type.equals(ToolType.PATH_EDIT_TOOL) && toolStateModel.getEffectiveTool() == ToolType.DIRECT_SELECTION_TOOL) {
                toolStateModel.setRequestedTool(ToolType.DIRECT_SELECTION_TOOL);
            } else{
                toolStateModel.setRequestedTool(ToolType.SELECTION_TOOL);
            }
            // Pairs with addRefreshConsumer in handleModeChange. The cast requires the viewer to
            // be a LayoutViewer.
            if(type.equals(ToolType.PATH_EDIT_TOOL)) {
                ((LayoutViewer)getHost().getViewer()).removeRefreshConsumer(rootRefresher);
            }
        }
    }



    /**
     * Reload items.
     */
    private void reloadItems(){
        ElementSelectionModel selectionModel = getAdaptable().getViewer().getAdapter(ElementSelectionModel.class);
        if(selectionModel != null){
            // The selection is captured, reset and applied again, so every selected element goes
            // through reset and reselection.
            ArrayList allSelected = new ArrayList<>(selectionModel.getSelectedElements());
            selectionModel.reset();
            selectionModel.setAllSelected(allSelected);
        }
    }

    private void resetItems(){
        ElementSelectionModel selectionModel = getAdaptable().getViewer().getAdapter(ElementSelectionModel.class);
        if(selectionModel != null){
            selectionModel.reset();
        }
    }


    @Override
    protected void doActivate() {
        ToolStateModel toolStateModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        if(toolStateModel != null){
            // Listeners are added only for models that exist. doDeactivate removes the same
            // instances.
            toolStateModel.requestedToolProperty().addListener(modeListener);
        }
        SelectionModel selectionModel = getAdaptable().getViewer().getAdapter(SelectionModel.class);
        if(selectionModel != null) {
            selectionModel.getSelectionUnmodifiable().addListener(selectionListener);
        }
    }

    @Override
    protected void doDeactivate() {
        ToolStateModel toolStateModel = getAdaptable().getViewer().getAdapter(ToolStateModel.class);
        if(toolStateModel != null) {
            toolStateModel.requestedToolProperty().removeListener(modeListener);
        }
        SelectionModel selectionModel = getAdaptable().getViewer().getAdapter(SelectionModel.class);
        if(selectionModel != null) {
            selectionModel.getSelectionUnmodifiable().removeListener(selectionListener);
        }
    }


    /**
     * Checks for transform modes.
     */
    private boolean isTransformMode(ToolType type){
        return  type.equals(ToolType.PATH_EDIT_TOOL)  || type.equals(ToolType.PEN_TOOL);
    }

    /**
     * Handle the mode change and execute the required operation
     */
    private void handleModeChange(ObservableValue observableValue, ToolType oldValue, ToolType newValue){

        // Handle mode change for the handle behavior
        HandleBehavior handleBehavior = getHost().getViewer().getRootPart().getAdapter(HandleBehavior.class);
        if(handleBehavior != null){
            handleBehavior.onModeChanged(oldValue, newValue);
        }

        // If the previous mode is a transform mode, reload the items and clear the part selection, unless the new mode is
        // the pan mode.
        if(oldValue != null && isTransformMode(oldValue) && ! newValue.equals(ToolType.PAN_TOOL)){
            updating = true;
            reloadItems();
            PartSelectionModel partSelectionModel = getHost().getViewer().getAdapter(PartSelectionModel.class);
            if(partSelectionModel != null){
                partSelectionModel.clearSelection();
            }
            updating = false;
        }
        // if last mode is a image crop mode, we need to refresh the image items.
        if(oldValue != null && oldValue.equals(ToolType.CROP_IMAGE_TOOL)){
            updating = true;
            reloadItems();
            updating = false;
        }
        // Leaving the transform modes, other than for the pan mode, unregisters the refresher.
        if(! isTransformMode(newValue) && ! newValue.equals(ToolType.PAN_TOOL) && getHost().getViewer() instanceof LayoutViewer){
            ((LayoutViewer)getHost().getViewer()).removeRefreshConsumer(rootRefresher);
        }

        // If the new mode is the crop mode, or a transform mode not entered from the pan mode, reload items.
        if (newValue.equals(ToolType.CROP_IMAGE_TOOL) || (isTransformMode(newValue) && (oldValue == null || ! oldValue.equals(ToolType.PAN_TOOL)))) {
            updating = true;
            // reload the items
            reloadItems();
            // The refresher stays registered until the transform modes are left.
            if(isTransformMode(newValue)){
                ((LayoutViewer)getHost().getViewer()).removeRefreshConsumer(rootRefresher);
                ((LayoutViewer)getHost().getViewer()).addRefreshConsumer(rootRefresher);
            }
            updating = false;
        }

        // If the new mode is the connection mode, reset selected items.
        if (newValue.equals(ToolType.CONNECTION_TOOL)) {
            resetItems();
        }

        // Entering or leaving creation mode, or leaving connection mode, refreshes the selection feedback
        if (newValue.equals(ToolType.CREATION_TOOL) || (oldValue != null  && oldValue.equals(ToolType.CREATION_TOOL)) || (oldValue != null  && oldValue.equals(ToolType.CONNECTION_TOOL))) {
            SelectionFeedbackBehavior selectionFeedbackBehavior = getHost().getViewer().getRootPart().getAdapter(SelectionFeedbackBehavior.class);
            if(selectionFeedbackBehavior != null){
                selectionFeedbackBehavior.refreshSelection();
            }
        }
    }

}
