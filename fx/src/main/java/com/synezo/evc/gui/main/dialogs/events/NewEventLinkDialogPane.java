/*
 * Builds a two-column grid with a screen combo filled from the editor's open project and a
 * TransitionPane that spans both columns. postBuild preselects a screen, either the SCREEN
 * parameter or the first in the list. createEmptyData returns SCREEN, TRANSITION and DURATION,
 * taken from the combo and from the transition pane. Both methods use controls that addGridPane
 * creates, so it has to run first.
 */
package com.synezo.evc.gui.main.dialogs.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.TransitionPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Dialog pane of a new link event on the selected elements: the screen the click leads to
 * (SCREEN) and the transition shown on the way (TRANSITION, with its DURATION in ms).
 */
public class NewEventLinkDialogPane extends OperationDialogPane {

    private PComboBox<ScreenAction> screenCombo;
    private TransitionPane transitionPane;

    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane grid = super.addGridPane(body);
        grid.setColumns(2);
        // Column 1, which holds the combo, takes the extra width.
        grid.setFlexibleColumn(1);

        PLabel screenLabel = ComponentFactory.create(PLabel.class);
        screenLabel.setText(Messages.getMessage("NewEventLinkDialogPane.screen"));
        screenCombo = ComponentFactory.create(PComboBox.class);
        // The converter only turns screens into their names for display. It never produces a
        // screen from text, and a null item is shown as an empty string.
        screenCombo.setConverter(new StringConverter<ScreenAction>() {
            @Override
            public String toString(ScreenAction screen) {
                return screen != null ? screen.getName() : "";
            }

            @Override
            public ScreenAction fromString(String text) {
                return null;
            }
        });
        EVCProjectModel project = Application.instance.getEditorManager().getProject();
        // With no open project the combo is empty, so postBuild selects nothing and SCREEN comes
        // back null.
        List<ScreenAction> screens = project != null ? project.getScreens() : new ArrayList<>();
        screenCombo.setItems(FXCollections.observableArrayList(screens));

        transitionPane = ComponentFactory.create(TransitionPane.class);
        // The span is set before the pane is added, so the transition pane fills the whole row
        // under the label and combo.
        PGridPane.setColumnSpan(transitionPane, 2);

        grid.addAll(screenLabel, screenCombo);
        grid.add(transitionPane);
        return grid;
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("NewEventLinkAction.name"));
    }

    /**
     * The screen given in the parameters is selected, else the first screen of the project: a link
     * always has a target.
     */
    @Override
    protected void postBuild() {
        ScreenAction screen = data != null ? data.get(ScreenAction.class, ParameterKeyType.SCREEN.name()) : null;
        // The contains check makes sure that a screen missing from the project's list is never
        // selected. In that case the code falls back to the first item.
        if (screen != null && screenCombo.getItems().contains(screen)) {
            screenCombo.getSelectionModel().select(screen);
        } else if (!screenCombo.getItems().isEmpty()) {
            screenCombo.getSelectionModel().select(0);
        }
    }

    /**
     * NONE with a zero duration when no transition is chosen.
     */
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters out = super.createEmptyData();
        TransitionModel transition = transitionPane.getTransition();
        // This is null when nothing is selected, which happens only when the list is empty.
        out.put(ParameterKeyType.SCREEN.name(), screenCombo.getSelectionModel().getSelectedItem());
        out.put(ParameterKeyType.TRANSITION.name(), transition != null ? transition.getType() : TransitionType.NONE);
        // The duration is widened to a double. For example, a transition of 300 gives 300.0, and
        // no transition gives 0.0.
        out.put(ParameterKeyType.DURATION.name(), transition != null ? (double) transition.getDuration() : 0.0);
        return out;
    }
}
