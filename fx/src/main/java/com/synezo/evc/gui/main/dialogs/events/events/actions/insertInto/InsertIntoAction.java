/*
 * Drives the insert-into event action as a stepped dialog. createStep builds the
 * InsertIntoZoomPane for step 2, gives it the container validator and a new LayersPane editor, and
 * keeps it in insertPane for later redraws and disposal. Selected elements pass through
 * resolveTargets before either validator looks at them: a Tab becomes its group's ItemGroup, and a
 * canvas becomes its root container. getValidator requires every target to be movable.
 * createContainerValidator requires non-Slice ComponentContainer targets and asks isInsertAllowed
 * whether each source item may go into the first target.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.insertInto;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.controls.LayersPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionElementExclusive;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.layout.Region;

public class InsertIntoAction extends AbstractEventsViewer {

    /**
     * Set only by createStep for position 2 and null until then, which is why releaseProject
     * checks it before use.
     */
    private InsertIntoZoomPane insertPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("insertIntoElement");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.InsertInto";
    }

    @Override
    protected boolean isStepEnabled() {
        return false;
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.INSERT;
    }

    @Override
    protected String getStepPrefix() {
        return "INSERT-";
    }

    @Override
    protected StepContract createStep(int position) {
        // Only position 2 produces a pane; every other position returns null.
        switch (position) {
            case 2:
                this.insertPane = createZoomPane(position);
                return this.insertPane;
        }
        return null;
    }

    public InsertIntoZoomPane createZoomPane(int position) {
        InsertIntoZoomPane insertPane = ComponentFactory.create(InsertIntoZoomPane.class);
        insertPane.setStep(position);
        insertPane.setValidator(createContainerValidator());
        // setEditorPane below attaches a listener to the zoom combo that buildToolbar creates, so
        // buildToolbar must run first or that call fails on a null combo.
        insertPane.buildToolbar();
        addSection(getStepKey(position), insertPane, -1);

        LayersPane editorPaneWrapper = ComponentFactory.create(LayersPane.class);
        insertPane.setEditorPane(editorPaneWrapper);

        return insertPane;
    }

    /**
     * Asks the editor view inside insertPane to redraw. Any exception on that chain is caught and
     * ignored, including the one raised when no pane has been built yet.
     */
    protected void refreshEditor() {
        try {
            this.insertPane.getEditorPane().getController().getView().refreshView();
        } catch (Exception e) {

        }
    }

    @Override
    protected void showSection(Region stepPane, AnimationEnum.AnimationType type, int oldStep) {
        if (stepPane instanceof EventStepViewer) {
            NodeThemes.setVisibleManaged(stepPane, true);
            this.layout();
            if (stepPane instanceof InsertIntoZoomPane) {
                Platform.runLater(() -> refreshEditor());
            } else  {
                Platform.runLater(() -> refreshViewer());
            }
        } else {
            super.showSection(stepPane, type, oldStep);
        }
    }

    @Override
    public int getStepTotal() {
        return 2;
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    /**
     * Maps each selected element to the element the validators test, keeping the input's order and
     * size. For example, [Tab, Button] becomes [the tab's ItemGroup, Button], and a canvas is
     * replaced by its root container.
     */
    protected List<ModelElement> resolveTargets(List<ModelElement> items) {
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

        // Each input adds exactly one output, so both sizes are zero together, and an empty
        // selection yields the editor's current canvas. Both validators here return early on an
        // empty list, so this fallback never runs from them.
        if (resolved.size() == 0 && items.size() == 0) {
            resolved.add(EditorContext.getInstance().getCurrentCanvas());
        }

        return resolved;
    }

    @Override
    protected EventStepViewer.StepValidator getValidator() {
        return new EventStepViewer.StepValidator() {

            @Override
            public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> items) {
                // An empty selection is rejected with the no-target message before any element is
                // cast.
                if (items.size() == 0) {
                    return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
                } else {
                    List<ModelElement> toInsert = resolveTargets(items);
                    for (ModelElement canvas : toInsert) {
                        // The instanceof tests run first, so the CanvasComponentModel casts only reach other
                        // types. Any other type that is not a CanvasComponentModel throws ClassCastException.
                        // The null check on the position settings must stay ahead of isMoveable.
                        if (canvas instanceof ItemGroup
                                || canvas instanceof GridCell
                                || canvas instanceof AbstractCanvas
                                || canvas instanceof Tab
                                || ((CanvasComponentModel) canvas).getStyle().getPositioningStyle() == null
                                || !((CanvasComponentModel) canvas).getStyle().getPositioningStyle().isMovable()) {
                            return new Pair<>(false, Messages.getMessage("EventsDialog.mustbemoveable"));
                        }
                    }
                    // Every resolved target passed the movable test.
                    return new Pair<>(true, "");
                }
            }
        };
    }

    /**
     * Validator for the container step. Every resolved target must be a ComponentContainer that is not an
     * Slice. Each non-null source item is then checked against the first target
     * only.
     */
    protected EventStepViewer.StepValidator createContainerValidator() {
        return new EventStepViewer.StepValidator() {

            @Override
            public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> items) {
                if (items.size() == 0) {
                    return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
                } else {
                    // targets holds one entry per item, so targets.get(0) below exists once the
                    // empty check has passed.
                    List<ModelElement> targets = resolveTargets(items);
                    for (ModelElement canvas : targets) {
                        if (!(canvas instanceof ComponentContainer) || canvas instanceof Slice) {
                            return new Pair<>(false, Messages.getMessage("EventsDialog.mustbecontainer"));
                        }
                    }

                    // A null entry in sourceItems is skipped rather than rejected.
                    for (ModelElement i : settings.sourceItems) {
                        if (i != null && !isInsertAllowed(i, targets.get(0))) {
                            return new Pair<>(false, Messages.getMessage("EventsDialog.impossibleinsert"));
                        }
                    }
                    return new Pair<>(true, "");
                }
            }
        };
    }

    /**
     * Decides whether sourceElement may move into targetElement. The else-if chain applies at most
     * one of its four rules. The exclusive-parent check after the chain runs whenever those rules
     * do not return false. For example, an ItemTabGroup target whose getTab() equals the source
     * Tab returns false.
     */
    private boolean isInsertAllowed(ModelElement sourceElement, ModelElement targetElement) {
        if (targetElement instanceof ItemTabGroup) {
            // Si el origen es un padre del target...
            if (sourceElement instanceof Tab
                    && ((ItemTabGroup) targetElement).getTab().equals(sourceElement)) {
                return false;
            }
        }
        else if (targetElement instanceof ItemGroup
                && ((ItemGroup) targetElement).getRepeaterItem() != null) {
            // Si el origen es un padre del target...
            if (sourceElement instanceof Table
                    && ((ItemGroup) targetElement).getRepeaterItem().getOwnerCanvas().equals(sourceElement)) {
                return false;
            }
        }
        else if (targetElement instanceof RowCell
                || targetElement instanceof GroupContainer
                || targetElement instanceof TabbedBox) {
            return false;
        }
        else if (targetElement instanceof ItemGroup
                && ((ItemGroup) targetElement).getItem() instanceof ItemTabGroup
                && sourceElement instanceof TabbedBox
                && ((TabbedBox) sourceElement).getActionType().equals((ItemGroup) targetElement)) {
            return false;
        }
        // A target under an ActionElementExclusive parent only accepts a source CanvasComponentModel whose
        // parent is also exclusive.
        if (targetElement instanceof CanvasComponentModel
                    && ((CanvasComponentModel) targetElement).getActionType() instanceof ActionElementExclusive
                    && !(sourceElement instanceof CanvasComponentModel
                        && ((CanvasComponentModel) sourceElement).getActionType() instanceof ActionElementExclusive)) {
            // Solo se admite un origen con el mismo tipo de padre...
            return false;
        }
        return true;
    }

    @Override
    protected StepInfo getStepsEnum() {
        return EventStepsEnum.INSERTINTO;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "InsertIntoElementPane";
    }

    @Override
    public void releaseProject() {
        // Disposes the LayersPane created in createZoomPane. There is nothing to release if step 2
        // was never built.
        if (this.insertPane != null) {
            this.insertPane.getEditorPane().dispose();
        }
    }
}
