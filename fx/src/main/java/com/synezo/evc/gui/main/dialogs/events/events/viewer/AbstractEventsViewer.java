/*
 * Drives a multi-step event action whose last step, at getFinalStepIndex, is an EventStepViewer
 * showing the editor pane held by a shared ViewerContainer, while the other indexes come from
 * createStep. Steps are built on first request in getStep and then cached, so the viewer step and
 * its zoom wiring are created once. createTitleSection adds a ZoomComboBox whose changes go to the
 * viewer's editor view and to the zoom preference, and the viewer reports zoom back through
 * zoomSlider::setZoom. Showing or hiding a viewer region schedules a refresh of the container's
 * editor view, and releaseProject detaches the slider listener.
 */
package com.synezo.evc.gui.main.dialogs.events.events.viewer;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.ZoomComboBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.ThemeColors;
import com.sun.javafx.util.Utils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public abstract class AbstractEventsViewer extends EventActionBase {
    protected ViewerContainer viewerContainer;
    protected static final int VIEWER_CODE = 71;
    protected ZoomComboBox zoomSlider;
    /**
     * Pushes each slider change to the viewer step's editor view and stores it as the events zoom
     * preference. Because it goes through getViewerStep, the first change builds the viewer
     * step if it is not cached yet.
     */
    protected ChangeListener<? super Double> zoomListener = (observable, oldValue, newValue) -> {
        getViewerStep().getEditorPane().getController().getView().setZoomLevel(newValue.doubleValue());
        Preferences2.put(EditorManager.EDITORS.UIEDITOR, PreferenceKeyType.ZOOM_LEVEL_EVENTS, newValue);
    };

    /**
     * Index at which instantiateStep builds the viewer step instead of calling createStep;
     * getViewerStep and onStepChanged compare against it too.
     */
    protected abstract int getFinalStepIndex();

    /**
     * Handed to the viewer step in createViewerStep; EventStepViewer.validateData calls it with
     * the currently selected elements.
     */
    protected abstract EventStepViewer.StepValidator getValidator();

    /**
     * The default filter returns the selected elements unchanged; subclasses override it to narrow
     * what the viewer step reports as its contents.
     */
    protected EventStepViewer.StepListFilter createListFilter() {
        return new EventStepViewer.StepListFilter() {
            @Override
            public List<ModelElement> filter(List<ModelElement> items) {
                return items;
            }
        };
    }

    @Override
    protected StepContract instantiateStep(int stepIndex) {
        if (stepIndex == getFinalStepIndex()) {
            return createViewerStep(stepIndex);
        } else {
            return createStep(stepIndex);
        }
    }

    /**
     * Looks up the cache key "Step_" plus the number, so step 4 gives "Step_4", and builds and
     * stores a step only on a miss.
     */
    @Override
    public StepContract getStep(int stepNumber) {
        String stepId = "Step_" + stepNumber;

        if (findStep(stepId) != null) {
            return findStep(stepId);
        }

        StepContract step = instantiateStep(stepNumber);

        // Caching keeps later calls, such as getViewerStep from zoomListener, on the same
        // instance, so createViewerStep and its addListener call do not run again while the entry
        // stays.
        steps.put(stepId, step);

        return step;
    }

    protected StepInfo getStepsEnum() {
        return EventStepsEnum.VIEWER;
    }

    /**
     * Show or hide the region of the given step
     *
     * @param stepId   - id of the step
     * @param step     - the current step
     * @param isFuture - future step or not
     * @param type     - type of animation
     */
    @Override
    public void setSectionVisible(String stepId, int step, boolean isFuture, AnimationEnum.AnimationType type) {
        //Get node regarding the id
        Region node = getSection(stepId);

        // An id with no registered section is ignored.
        if (node != null) {
            //If are going to show it
            if (isFuture) {
                /*
                 * A viewer step takes the shared editor before being shown
                 */
                if (node instanceof EventStepViewer) {
                    ((EventStepViewer) node).applyContainerEditor();
                }
                showSection(node, type, step);
            }
            //If are going to hide it
            else {
                hideSection(node, type, step);
            }
        }
    }

    /**
     * Needs zoomSlider to exist, so createTitleSection must have run first; the region is
     * registered with step -1 under getStepKey(step).
     */
    protected EventStepViewer createViewerStep(int step) {
        EventStepViewer viewer = ComponentFactory.create(EventStepViewer.class);
        configureRegion(getStepKey(step), viewer, -1);
        viewer.setValidator(getValidator());
        viewer.setListFilter(createListFilter());
        viewer.setViewerContainer(viewerContainer);
        // Zoom flows both ways: the viewer reports its changes to the slider here, and the next
        // line sends slider changes to the editor view.
        viewer.setZoomListener(zoomSlider::setZoom);
        // Removed again in releaseProject.
        zoomSlider.zoomProperty().addListener(zoomListener);
        return viewer;
    }

    public void setViewerContainer(ViewerContainer viewerContainer) {
        this.viewerContainer = viewerContainer;
    }

    public ViewerContainer getViewerContainer() {
        return viewerContainer;
    }

    /**
     * Get the viewer step
     *
     * @return The step showing the editor viewer
     */
    public EventStepViewer getViewerStep() {
        // The cast holds because instantiateStep builds an EventStepViewer for the final index;
        // the first call creates and caches it.
        return (EventStepViewer) getStep(getFinalStepIndex());
    }


    @Override
    public HBox createTitleSection(VBox pMainContainer) {
        HBox oTitleSection = super.createTitleSection(pMainContainer);

        HBox oZoomBox = ComponentFactory.create(HBox.class);
        oZoomBox.setSpacing(10);
        // Growing the box to take all spare width lets CENTER_RIGHT push the label and slider to
        // the right edge of the title.
        oZoomBox.setHgrow(oZoomBox, Priority.ALWAYS);
        oZoomBox.setAlignment(Pos.CENTER_RIGHT);

        PLabel oZoomLabel = ComponentFactory.create(PLabel.class);
        oZoomLabel.setText(Messages.getMessage("EventsDialogViewer.zoom"));

        // Assigned only here; createViewerStep and releaseProject dereference it.
        zoomSlider = ComponentFactory.create(ZoomComboBox.class);
        zoomSlider.setMaxZoom(256);
        HBox.setMargin(zoomSlider, new Insets(0, 20, 0, 0));

        oZoomBox.getChildren().addAll(oZoomLabel, zoomSlider);

        oTitleSection.getChildren().add(oZoomBox);

        return oTitleSection;
    }

    public boolean isZoomEnabled() {
        return true;
    }

    protected boolean isStepEnabled() {
        return true;
    }

    public boolean isSingleStep() {
        return false;
    }

    @Override
    protected String getActionTitle() {
        String message = Messages.getMessage(getMessageKeyPrefix() + ".actionTitle");

        // Unless the action is single-step, a hold hint is appended; on macOS the key gets the
        // suffix MAC, giving "EventsDialogPaneMultiSelect.holdMAC".
        if(!this.isSingleStep()) {
            message = message.concat(" " + Messages.getMessage("EventsDialogPaneMultiSelect.hold" + (Utils.isMac() ? "MAC" : "")));
        }

        return message;
    }

    /**
     * Paints the themed panel background before registering the region under the key for the given
     * step.
     */
    public void configureRegion(String key, Region region, int step) {
        region.setBackground(new Background(new BackgroundFill(ThemeColors.panelBackground, null, null)));
        addSection(key, region, step);
    }

    @Override
    public void releaseProject() {
        // The slider must exist here; the listener is detached before the parent releases the
        // project.
        zoomSlider.zoomProperty().removeListener(zoomListener);
        super.releaseProject();
    }

    /**
     * Refreshes the container's editor view rather than one held by a step; any exception thrown
     * is caught and ignored.
     */
    protected void refreshViewer() {
        try {
            viewerContainer.getEditorPane().getController().getView().refreshView();

        } catch (Exception e) {
        }
    }

    /**
     * A shown or hidden step region is handed to onNodeShown or onRegionHidden once its animation
     * ends.
     */
    @Override
    protected void onAnimationFinished(int step, boolean isShow) {
        Region region = getSection(getStepKey(step));
        if (region != null) {
            if (isShow) {
                onNodeShown(region, step);
            } else {
                onRegionHidden(region);
            }
        }
    }

    /**
     * Only viewer steps are handled: the node is made visible and managed, laid out, and the
     * refresh is queued with runLater so it runs after the current event finishes.
     */
    protected void onNodeShown(Node node, int step) {
        if (node instanceof EventStepViewer) {
            node.setOpacity(100);
            node.setVisible(true);
            node.setManaged(true);

            layout();

            Platform.runLater(this::refreshViewer);
        }
    }

    /**
     * Hiding a viewer step also queues a refresh of the shared editor view; other regions need
     * nothing.
     */
    protected void onRegionHidden(Region region) {
        if (region instanceof EventStepViewer) {
            Platform.runLater(this::refreshViewer);
        }

    }

    /**
     * Scrolls the viewer's editor to its selection only when advancing to the step whose number
     * equals the final index plus one; moving back does nothing.
     */
    protected void onStepChanged(int step, boolean isAdvancing) {
        if (isAdvancing && step == getFinalStepIndex() + 1) {
            EventStepViewer viewer = getViewerStep();
            viewer.getEditorPane().scrollToSelection();
        }
    }
}
