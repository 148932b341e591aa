/*
 * Options step of the link action: a VBox holding a TransitionPane and an OpenInTabPane. onApply
 * copies settings.transition and settings.navigationType into those controls. onRemove copies them
 * back only while the pane is visible, and onUpdate resets them to no transition and WINDOW. apply
 * then has the parent LinkToAction resize this pane for the current link choice.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.actions.TransitionPane;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.Pair;

import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

public class LinkOptionsPane extends ActionPanelWithTooltip {

    private TransitionPane transitionPane;
    private OpenInTabPane openInTabPane;

    public LinkOptionsPane() {
        buildLayout();
    }

    private void buildLayout() {
        VBox container = ComponentFactory.create(VBox.class);
        setMargin(container, new Insets(0, 22, 22, 22));
        container.setSpacing(10);

        transitionPane = ComponentFactory.create(TransitionPane.class);
        openInTabPane = ComponentFactory.create(OpenInTabPane.class);

        container.getChildren().addAll(transitionPane, openInTabPane);

        getChildren().add(container);
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {
        // Any combination of transition and tab choice is accepted.
        return new Pair<>(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.OPTIONS;
    }

    @Override
    public void onRemove(EventActionSettings settings) {
        // A hidden pane leaves the stored transition and navigation type unchanged.
        if (isVisible()) {
            settings.transition = transitionPane.getTransition();
            settings.navigationType = openInTabPane.getNavigationType();
        }
    }

    @Override
    public void onApply(EventActionSettings settings) {
        transitionPane.setTransition(settings.transition);
        openInTabPane.setNavigationType(settings.navigationType);
    }

    @Override
    public boolean isAvailable(Object data) {
        // data must be an EventActionSettings. The step is available when no action type is
        // chosen, or when it is neither NAVIGATE_URL nor NAVIGATE_PREVIOUS_SCREEN. For example,
        // NAVIGATE_URL gives false.
        EventActionSettings settings = (EventActionSettings) data;
        return (settings.actionType == null
                || (!settings.actionType.equals(EventActionType.NAVIGATE_URL)
                    && !settings.actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)));
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean isApply) {
        settings.setTransition((TransitionModel) null);
        settings.setNavigationType(NavigationEventType.WINDOW);
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    public void setTransitionVisible(boolean visible) {
        NodeThemes.setVisibleManaged(transitionPane, visible);
    }

    @Override
    public void apply(Object data) {
        // getParent must be a LinkToAction, otherwise the cast throws ClassCastException. The
        // resize runs after the inherited apply has finished.
        super.apply(data);
        LinkToAction parentPane = (LinkToAction) getParent();
        parentPane.updateOptionsPane();
    }

}
