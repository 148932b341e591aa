/*
 * Keeps selection feedback and handles in step with the selection model and with text editing. On
 * activation it listens to the selection list and to the TextEditSession editing flag. Every
 * selection change clears all feedback and handles and rebuilds them for the whole new selection.
 * While editing is on, nothing is added and the edited part's feedback and handles are removed;
 * when editing ends they are rebuilt from the selection. Public refresh methods rebuild everything
 * or one part, or only redraw existing visuals.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.SelectionBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class SelectionFeedbackBehavior extends SelectionBehavior {

    private ListChangeListener<IContentPart<? extends Node>> selectionChangeListener = new ListChangeListener<IContentPart<? extends Node>>() {

        @Override
        public void onChanged(Change<? extends IContentPart<? extends Node>> change) {
            // Copies the list before clearing, so the rebuild works on the selection as it was at
            // the time of the change.
            ArrayList<? extends IContentPart<? extends Node>> list = new ArrayList<>(change.getList());
            clearFeedbackAndHandles();
            addFeedbackAndHandles(list);
        }

    };

    private ChangeListener<Boolean> previewFlagListener = (o, old, nw) -> onPreviewFlagChanged(o, old, nw);



    @Override
    protected void doActivate() {
        SelectionModel selectionModel = this.getSelectionModel();
        selectionModel.getSelectionUnmodifiable().addListener(selectionChangeListener);
        // The listener only sees later changes, so the current selection gets its feedback here.
        addFeedbackAndHandles(selectionModel.getSelectionUnmodifiable());

        TextEditSession.getInstance().getEditingProperty().addListener(previewFlagListener);
    }

    @Override
    protected void doDeactivate() {
        SelectionModel selectionModel = this.getSelectionModel();
        removeFeedbackAndHandles(selectionModel.getSelectionUnmodifiable());
        selectionModel.getSelectionUnmodifiable().removeListener(selectionChangeListener);

        TextEditSession.getInstance().getEditingProperty().removeListener(previewFlagListener);
    }

    @Override
    protected void addFeedbackAndHandles(List<? extends IContentPart<? extends Node>> selectedParts) {

        // While editing, nothing is added; the editing-flag listener adds feedback again when
        // editing ends.
        if(TextEditSession.getInstance().getEditingProperty().get()){
            return;
        }

        if (!selectedParts.isEmpty()) {
            // add visual feedback
            if (selectedParts.size() > 1 && !hasFeedback(selectedParts)) {
                addFeedback(selectedParts);
            }
            for (IContentPart<? extends Node> part : selectedParts) {
                // A single selected part always gets feedback; with several, a LayoutPart that is
                // not visible in its hierarchy gets no per-part feedback.
                if (!hasFeedback(part) && (selectedParts.size() == 1 || isFeedbackAllowed(part))) {
                    addFeedback(part);
                }
            }

            // add handles
            if (selectedParts.size() == 1 && !hasHandles(selectedParts.get(0))) {
                addHandles(selectedParts.get(0));
            } else {
                // Reached for several parts, and also for a single part that already has its own
                // handles, in which case handles for the one-element list are added unless it has
                // them.
                if (!hasHandles(selectedParts)) {
                    addHandles(selectedParts);
                }
            }
        }
    }

    /**
     * Only LayoutParts are checked for visibility; every other part type is allowed.
     */
    protected boolean isFeedbackAllowed(IContentPart<?> part) {
        if (part instanceof LayoutPart<?>) {
            return ((LayoutPart<?>) part).isVisibleInHierarchy();
        } else {
            return true;
        }
    }

    /**
     * Removes the feedback of every selected part, leaving its handles.
     */
    public void removeFeedback() {
        clearFeedback();
    }

    private void clearFeedbackAndHandles() {
        clearFeedback();
        clearHandles();
    }

    @Override
    protected void removeFeedbackAndHandles(List<? extends IContentPart<? extends Node>> selectedParts) {
        if (!selectedParts.isEmpty()) {
            // remove feedback
            if (selectedParts.size() > 1 && hasFeedback(selectedParts)) {
                removeFeedback(selectedParts);
            }
            for (IContentPart<? extends Node> part : selectedParts) {
                if (hasFeedback(part)) {
                    removeFeedback(part);
                }
            }
            // remove handles
            if (hasHandles(selectedParts)) {
                removeHandles(selectedParts);
            }
            for (IContentPart<? extends Node> part : selectedParts) {
                if (hasHandles(part)) {
                    removeHandles(part);
                }
            }
        }
    }

    /**
     * Membership is by reference, so equal but distinct parts are kept as separate entries.
     */
    protected Set<IVisualPart<? extends Node>> toIdentitySet(Collection<? extends IVisualPart<? extends Node>> targets) {
        Set<IVisualPart<? extends Node>> identityHashSet = Collections
                .newSetFromMap(new IdentityHashMap<IVisualPart<? extends Node>, Boolean>());
        identityHashSet.addAll(targets);
        return identityHashSet;
    }

    /**
     * Rebuilds everything from the current selection; EditModeBehavior calls this when the
     * creation tool is entered or left, or the connection tool is left.
     */
    public void refreshSelection() {
        clearFeedbackAndHandles();
        addFeedbackAndHandles(getSelectionModel().getSelectionUnmodifiable());
    }

    /**
     * Rebuilds only what the part already had; a part with neither feedback nor handles is left
     * untouched.
     */
    public void refreshPart(IVisualPart<? extends Node> part) {
        if (hasFeedback(part)) {
            removeFeedback(part);
            addFeedback(part);
        }

        if (hasHandles(part)) {
            removeHandles(part);
            addHandles(part);
        }
    }

    public void refreshVisuals() {
        refreshHandleVisuals();
        refreshFeedbackVisuals();
    }

    /**
     * Redraws the existing handle parts without creating or removing any.
     */
    public void refreshHandleVisuals() {
        getHandlesPerTargetSet().values().forEach(list -> list.forEach(part -> part.refreshVisual()));
    }

    public void refreshFeedbackVisuals() {
        getFeedbackPerTargetSet().values().forEach(list -> list.forEach(part -> part.refreshVisual()));
    }

    /**
     * While editing, remove feedback and handles of the edited part.
     */
    private void onPreviewFlagChanged(ObservableValue observableValue, Boolean oldV, Boolean newV) {
        // Starting an edit removes only the edited part's feedback and handles; other selected
        // parts keep theirs.
        if (newV) {
            removeFeedbackAndHandles(Collections.singletonList(TextEditSession.getInstance().getEditedPart()));
        } else {
            addFeedbackAndHandles(getSelectionModel().getSelectionUnmodifiable());
        }
    }
}
