/*
 * Step panel whose data is the selection in an editor pane taken from a ViewerContainer. setData
 * and applyContainerEditor attach that pane before the step runs, and getStepContents reads its
 * selected elements through the optional list filter. onRemove saves the selection into the action
 * settings, onApply restores it or clears it, and validateData hands the selection to the
 * validator. The step fades in and out and reports itself as not visible.
 */
package com.synezo.evc.gui.main.dialogs.events.events.viewer;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.controls.LayersPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class EventStepViewer extends ActionPanelWithTooltip {
    protected LayersPane editorPane;
    private StepValidator validator;
    private StepListFilter listFilter;
    private StepInfo steps;
    private Consumer<Double> zoomListener;
    private ViewerContainer viewerContainer;

    /**
     * Checks the action settings against the selected elements; validateData returns its pair as
     * the step result.
     */
    public interface StepValidator {
        Pair<Boolean, String> validate(EventActionSettings data, List<ModelElement> contents);
    }

    public interface StepListFilter {
        List<ModelElement> filter(List<ModelElement> items);
    }

    public void setValidator(StepValidator validator) {
        this.validator = validator;
    }

    public void setListFilter(StepListFilter listFilter) {
        this.listFilter = listFilter;
    }

    public void setSteps(StepInfo steps) {
        this.steps = steps;
    }

    /**
     * Needs setValidator and an attached editor pane; AbstractEventsViewer sets the validator in
     * createViewerStep and attaches the pane before showing the step.
     */
    @Override
    public Pair<Boolean, String> validateData(EventActionSettings data) {
        return validator.validate(data, getStepContents());
    }

    @Override
    public StepInfo getStepInfo() {
        return steps;
    }

    /**
     * The step itself is the content pane, so the editor becomes a direct child of this panel.
     */
    protected Pane getContentPane() {
        return this;
    }

    @Override
    public boolean isAvailable(Object o) {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.FADE;
    }

    public LayersPane getEditorPane() {
        return editorPane;
    }

    /**
     * Called on each setData and each show with the same shared pane; the contains check keeps it
     * from being added twice, and the field and change callback are reset only when a different
     * pane arrives.
     */
    public void setEditorPane(LayersPane editorPane) {
        if (!getContentPane().getChildren().contains(editorPane)) {
            getContentPane().getChildren().add(editorPane);
            VBox.setVgrow(editorPane, Priority.ALWAYS);
        }

        if (this.editorPane == null || this.editorPane != editorPane) {
            this.editorPane = editorPane;
            // Editor change notifications go to this step's complete method.
            this.editorPane.setChangeCallback(this::complete);

            if (this.zoomListener != null) {
                this.editorPane.getController().getView().addZoomListener(this.zoomListener);
                this.editorPane.getController().getView().removeZoomListener(this.zoomListener);
            }
        }
    }

    /**
     * Reads the selection from the view's ElementSelectionModel adapter; with no filter the list
     * is returned as given.
     */
    protected List<ModelElement> getStepContents() {
        if (listFilter != null) {
            return listFilter.filter(editorPane.getController().getView().getAdapter(ElementSelectionModel.class).getSelectedElements());
        }

        return editorPane.getController().getView().getAdapter(ElementSelectionModel.class).getSelectedElements();
    }

    @Override
    protected void onUpdate(EventActionSettings data, boolean initialization) {
        // The (List) cast picks the List overload of initSources for the null argument.
        data.initSources((List) null);
    }

    @Override
    protected void onRemove(EventActionSettings data) {
        // Moves the previous sources aside before saving the current selection; sources [A] with
        // [B, C] selected end as otherItems [A] and sourceItems [B, C].
        data.otherItems = data.sourceItems;
        data.sourceItems = getStepContents();
    }

    @Override
    protected void onApply(EventActionSettings data) {
        // Null or empty sources reset the selection; otherwise the saved items are selected from a
        // copy, and on a later pulse the current selection is replaced again with a fresh copy,
        // ignoring any exception.
        if (data.sourceItems != null && !data.sourceItems.isEmpty()) {
            editorPane.getController().getView().getAdapter(ElementSelectionModel.class).setAllSelected(new ArrayList<>(data.sourceItems));

            Platform.runLater(() -> {
                try {
                    ElementSelectionModel selection = editorPane.getController().getView().getAdapter(ElementSelectionModel.class);
                    selection.replaceSelected(new ArrayList<>(selection.getSelectedElements()));

                } catch (Exception ignore) {
                }
            });

        } else {
            editorPane.getController().getView().getAdapter(ElementSelectionModel.class).reset();
        }
    }

    public void applyContainerEditor() {
        if (viewerContainer != null) {
            setEditorPane(viewerContainer.getEditorPane());
        }
    }

    @Override
    public void setData(Object data, boolean isPaneSelected) {
        // The container editor is attached first so anything super.setData triggers finds
        // editorPane set.
        applyContainerEditor();

        super.setData(data, isPaneSelected);
    }

    @Override
    public boolean isVisibleStep() {
        return false;
    }

    public void setViewerContainer(ViewerContainer viewerContainer) {
        this.viewerContainer = viewerContainer;
    }

    /**
     * Kept so setEditorPane can use it for an editor attached later; the guard skips the view call
     * while no editor or view exists.
     */
    public void setZoomListener(Consumer<Double> zoomListener) {
        this.zoomListener = zoomListener;

        if(editorPane != null && editorPane.getController().getView() != null) {
            this.editorPane.getController().getView().addZoomListener(zoomListener);
            this.editorPane.getController().getView().removeZoomListener(zoomListener);
        }
    }
}
