/*
 * Shows the event editor for a single selected canvas component, using one of two editors
 * depending on the content area's shape. A tall or square area uses eventEditor and a wide one
 * uses caseEditor. Layout-bounds changes update the landscape flag, and that flag's listener
 * rebuilds contentArea around the chosen editor. The selection listener replaces selectedModels,
 * and updateSelection registers this palette as a listener on them. handleChange then turns model
 * property events into redraws of whichever editor is active. onActivate unhooks every model and
 * clears both editors.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.AppPaths;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class EventsPalette3 extends AbstractPalette {
    protected EventsPalette2 eventEditor;
    protected EventsPalette caseEditor;
    /**
     * Starts false, so the constructor attaches eventEditor directly; the listener below only runs
     * when the value actually changes.
     */
    SimpleBooleanProperty landscape = new SimpleBooleanProperty(false);

    public EventsPalette3() {
        setTitle(Messages.getMessage("EventsPalette.name"));
        initPlaceholder();
        this.eventEditor = ComponentFactory.create(EventsPalette2.class);
        this.caseEditor = ComponentFactory.create(EventsPalette.class);
        // Matches the initial portrait state; caseEditor stays detached until the area becomes
        // wider than tall.
        this.eventEditor.setContentPane(this.contentArea);
        // Adding the placeholder after the editor attaches gives the same child order that the
        // orientation listener rebuilds.
        this.contentArea.getChildren().add(this.placeholderPane);
        // On an orientation change, both panes are emptied and the editor for the new orientation
        // attaches itself. The placeholder is then added back after it, so anything the editor put
        // in contentArea sits before the placeholder. showNoSelection toggles child 0 against the
        // placeholder.
        this.landscape.addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                EventsPalette3.this.headerArea.getChildren().removeAll(EventsPalette3.this.headerArea.getChildren());
                EventsPalette3.this.contentArea.getChildren().removeAll(EventsPalette3.this.contentArea.getChildren());
                (((Boolean) newValue).booleanValue() ? EventsPalette3.this.caseEditor : EventsPalette3.this.eventEditor).setContentPane(EventsPalette3.this.contentArea);
                EventsPalette3.this.contentArea.getChildren().add(EventsPalette3.this.placeholderPane);
                EventsPalette3.this.contentArea.applyCss();
                // Re-shows the current selection so the newly attached editor is filled without
                // waiting for a new selection event.
                EventsPalette3.this.updateSelection(EventsPalette3.this.selectedModels);
            }
        });
        this.contentArea.layoutBoundsProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> observable, Bounds oldValue, Bounds newValue) {
                // Zero-sized bounds, for example before the first layout, are skipped so the
                // orientation keeps its last value.
                if (newValue.getHeight() > 0.0d && newValue.getWidth() > 0.0d) {
                    // A square area counts as portrait: 300 wide by 500 tall gives false
                    // (eventEditor), and 600 by 400 gives true (caseEditor).
                    if (newValue.getHeight() >= newValue.getWidth()) {
                        EventsPalette3.this.landscape.set(false);
                    } else {
                        EventsPalette3.this.landscape.set(true);
                    }
                }
            }
        });
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    public void populateHeader(HBox container) {
        // Detaches the supplied header container, so this palette shows no header row of its own.
        this.headerPane.getChildren().remove(container);
    }

    /**
     * Left empty because the editors place their own nodes into contentArea through
     * setContentPane.
     */
    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    public void populateContent(StackPane contentPane) {
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
        HashMap<ModelTypes, List<ChangeListener<?>>> listeners = new HashMap<>();
        // Unhooks the previously selected models before replacing the list, so they stop calling
        // handleChange; updateSelection hooks the new ones again.
        this.listener = (observable, oldValue, newValue) -> {
            ((PartSelectionModel) Application.instance.getEditorManager().getCurrentEditor().getAdapter(PartSelectionModel.class)).resetSelection();
            for (CanvasComponentModel el : this.selectedModels) {
                el.removeListener(this);
            }
            this.selectedModels = filterPaletteItems(newValue);
            updateSelection(this.selectedModels);
        };
        listeners.put(ModelTypes.SELECTION, Arrays.asList(this.listener));
        return listeners;
    }

    /**
     * With one model whose events are non-null, the active editor shows it. One model with null
     * events reaches the final branch and asks for an events item. Zero models show the
     * placeholder, and two or more show the multi-selection message.
     */
    private void updateSelection(List<CanvasComponentModel> selection) {
        if (selection.size() == 1 && selection.get(0).getEvents() != null) {
            showNoSelection(false);
            (this.landscape.get() ? this.caseEditor : this.eventEditor).showElement(selection.get(0));
            // Iterates selectedModels rather than the parameter; every caller here passes
            // selectedModels, so the two are the same list.
            for (CanvasComponentModel siteElement : this.selectedModels) {
                siteElement.addListener(this);
            }
        } else if (selection.size() != 1 || selection.get(0).getEvents() != null) {
            if (selection.size() > 1) {
                showMessage(true, Messages.getMessage("Palettes.noMultiSelection"));
            } else {
                showNoSelection(true);
            }
        } else {
            showMessage(true, Messages.getMessage("EventsPalette.selectEventsItem"));
        }
    }

    /**
     * Redraws only for a single selection; with zero or several models the message or placeholder
     * state is left as it is.
     */
    private void showSelected() {
        if (this.selectedModels.size() == 1) {
            (this.landscape.get() ? this.caseEditor : this.eventEditor).showElement(this.selectedModels.get(0));
        }
    }

    private void refreshEvents() {
        if (this.selectedModels.size() == 1) {
            // Resets the element before refreshing its events, so the refresh starts from the
            // model's current state.
            AbstractEventPalette editor = this.landscape.get() ? this.caseEditor : this.eventEditor;
            editor.resetElement(this.selectedModels.get(0));
            editor.refreshEvents(this.selectedModels.get(0));
        }
    }

    private void applyEventType(EventType type) {
        // Acts only in landscape, so only caseEditor ever receives the event type and the portrait
        // editor ignores it.
        if (this.selectedModels.size() == 1 && type != null && this.landscape.get()) {
            (this.landscape.get() ? this.caseEditor : this.eventEditor).setEventType(type);
        }
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected List<CanvasComponentModel> filterPaletteItems(List<ModelElement> elements) {
        List<CanvasComponentModel> filtered = new ArrayList<>();
        for (ModelElement element : elements) {
            if (element instanceof AbstractCanvas) {
                filtered.add(((AbstractCanvas) element).getDelegate());
            } else if (element instanceof CanvasComponentModel) {
                filtered.add((CanvasComponentModel) element);
            }
        }
        return filtered;
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    public void handleChange(PropertyChangeEvent event) {
        // All of these structural edits lead to the same full redraw of the selected element.
        if (event.getName().equals("newCase") || event.getName().equals("newAction") || event.getName().equals("modifyAction") || event.getName().equals("removeAllEvents") || event.getName().equals("removeAction") || event.getName().equals("removeBlock") || event.getName().equals("removeCase") || event.getName().equals("p_action_executionType") || event.getName().equals("keyModified") || event.getName().equals("_refresh") || event.getName().equals("moveCaseBackwards") || event.getName().equals("moveCaseForward") || event.getName().equals("newBlock") || event.getName().equals("modifyCondition") || event.getName().equals("removeCondition") || event.getName().equals("splitCase") || event.getName().equals("descriptionModified") || event.getName().equals("targetModified") || event.getName().equals("p_case_executionType") || event.getName().equals("restoreAllEvents") || event.getName().equals("swapAction") || event.getName().equals("newCondition") || event.getName().equals("_changeID")) {
            showSelected();
        } else if (event.getName().equals("_events_override")) {
            refreshEvents();
        } else if (event.getName().equals("newEventType")) {
            // A new value that is not an EventType becomes null, which applyEventType ignores.
            applyEventType(event.getNewValue() instanceof EventType ? (EventType) event.getNewValue() : null);
        }
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected void showNoSelection(boolean show) {
        // The placeholder and child 0 are always toggled to opposite visibility. This needs
        // contentArea to have at least one child.
        super.showNoSelection(show);
        NodeThemes.setVisibleManaged(this.placeholderPane, show);
        NodeThemes.setVisibleManaged(this.contentArea.getChildren().get(0), !show);
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    public void onActivate() {
        // Returns to the empty state: shows the placeholder, unhooks and forgets the models, and
        // clears both editors, including the inactive one.
        super.onActivate();
        showNoSelection(true);
        for (CanvasComponentModel el : this.selectedModels) {
            el.removeListener(this);
        }
        this.selectedModels.clear();
        this.caseEditor.clearContent();
        this.eventEditor.clearContent();
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected String getStylesheet() {
        return AppPaths.getCssUrl("palette/events-palette-common.css");
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        return UpgradePlanAction.UpgradeMessageType.EVENTS;
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette
    protected ActionOriginEnum getUpgradeOrigin() {
        return ActionOriginEnum.PALETTE_EVENTS;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.EVENTS;
    }
}
