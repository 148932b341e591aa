/*
 * Step 2 of the insert-into dialog: shows a LayersPane editor under a zoom toolbar so the user can
 * pick the container to insert into. buildToolbar must run before setEditorPane, which links the
 * editor view's zoom and the combo in both directions. onApply loads settings.dataSet into the
 * editor selection and points the editor at the current canvas. onRemove writes the first resolved
 * element back into dataSet, and onUpdate clears it. getStepContents maps tabs and canvases to the
 * elements the container validator checks.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.insertInto;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.controls.LayersPane;
import com.synezo.evc.gui.controls.ZoomComboBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

public class InsertIntoZoomPane extends EventStepViewer implements Attachable {

    /**
     * Created in buildToolbar. setEditorPane reads it, so it is null until buildToolbar has run.
     */
    private ZoomComboBox zoomCombo;

    public void buildToolbar() {
        HBox dialogHead = ComponentFactory.create(HBox.class);
        dialogHead.setPadding(new Insets(0, 20, 0, 20));
        dialogHead.setAlignment(Pos.CENTER_LEFT);
        dialogHead.setMinHeight(40);
        dialogHead.setSpacing(7);

        getChildren().add(dialogHead);

        PLabel title = ComponentFactory.create(PLabel.class);
        title.setText(Messages.getMessage("InsertIntoElementPane.secondTitle"));

        StackPane placeHolder = ComponentFactory.create(StackPane.class);
        // The empty StackPane takes all spare width, which pushes the zoom label and combo to the
        // right end of the header.
        HBox.setHgrow(placeHolder, Priority.ALWAYS);

        PLabel zoomLabel = ComponentFactory.create(PLabel.class);
        zoomLabel.setText(Messages.getMessage("EventsDialogViewer.zoom"));

        zoomCombo = ComponentFactory.create(ZoomComboBox.class);
        zoomCombo.setMaxZoom(256);

        dialogHead.getChildren().addAll(title, placeHolder, zoomLabel, zoomCombo);
        this.setMinHeight(266);
    }

    @Override
    public void setEditorPane(LayersPane editorPane) {
        super.setEditorPane(editorPane);

        // Zoom changes in the view update the combo, and combo changes set the view's zoom level,
        // so each one follows the other.
        this.editorPane.getController().getView().addZoomListener((factor) -> zoomCombo.setZoom(factor));
        this.zoomCombo.zoomProperty().addListener((obs, oldV, newV) -> this.editorPane.getController().getView().setZoomLevel((double) newV));
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.INSERTINTO2;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.NONE;
    }

    @Override
    protected List<ModelElement> getStepContents() {
        // Same mapping as InsertIntoAction.resolveTargets: a Tab becomes its ItemGroup and a
        // canvas its root container. There is no current-canvas fallback, so an empty list stays
        // empty.
        List<ModelElement> items = super.getStepContents();
        List<ModelElement> resolved = new ArrayList<>();
        for (ModelElement item : items) {
            if (item instanceof Tab) {
                Tab groupRef = (Tab) item;
                ModelElement relativeCanvas = groupRef.getItemTabGroup().getItemGroup();
                resolved.add(relativeCanvas);
            }
            else if (item instanceof AbstractCanvas) {
                AbstractCanvas canvas = (AbstractCanvas) item;
                resolved.add(canvas.getRootContainer());
            }
            else {
                resolved.add(item);
            }
        }
        return resolved;
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean isApply) {
        // Clears the chosen container, so the step starts with no selection.
        settings.setDataSet((ComponentContainer) null);
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        // With no contents, dataSet is left unchanged. The first element is cast to CanvasComponentModel, and a
        // non-ComponentContainer widget stores null.
        List<ModelElement> widgets = getStepContents();
        if (!widgets.isEmpty()) {
            CanvasComponentModel widget = (CanvasComponentModel) widgets.get(0);
            settings.dataSet = (widget instanceof ComponentContainer) ? ((ComponentContainer) widget) : null;
        }
    }

    @Override
    protected void onApply(EventActionSettings settings) {
        // With no stored container, the editor selection is cleared.
        if (settings.dataSet == null) {
            ElementSelectionModel selection = this.editorPane.getController().getView().getAdapter(ElementSelectionModel.class);
            selection.reset();
        } else {
            // Reverses the tab mapping of getStepContents. An ItemGroup is shown by selecting its
            // item, and if that item is an ItemTabGroup, its Tab is selected instead. For example,
            // dataSet = ItemGroup holding an ItemTabGroup selects that group's tab.
            CanvasComponentModel element = (CanvasComponentModel) settings.dataSet;
            if (element instanceof ItemGroup) {
                element = ((ItemGroup) element).getItem();
                if (element instanceof ItemTabGroup) {
                    element = ((ItemTabGroup) element).getTab();
                }
            }
            ElementSelectionModel selection = this.editorPane.getController().getView().getAdapter(ElementSelectionModel.class);
            selection.setSelected(element);
        }

        // Runs in both branches, so after apply the editor always shows the editor context's
        // current canvas.
        CanvasModel canvasAdapter = this.editorPane.getController().getView().getAdapter(CanvasModel.class);
        canvasAdapter.setCanvas(EditorContext.getInstance().getCurrentCanvas());
    }
}
