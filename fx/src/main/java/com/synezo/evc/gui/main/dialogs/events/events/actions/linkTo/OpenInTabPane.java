/*
 * Two-column grid with a label and a yes/no radio pair that chooses whether navigation opens in a
 * tab. Both radios share one ToggleGroup, so at most one is selected at a time. setNavigationType
 * and getNavigationType convert between that choice and NavigationEventType.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;

import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;

public class OpenInTabPane extends PGridPane {

    private final static String ID = "com.synezo.evc.igu.dialogs.actionCompos.linkTo.TabComposite";

    private ToggleGroup toggleGroup;
    private RadioButtonControl yesRadio;
    private RadioButtonControl noRadio;

    public OpenInTabPane() {
        buildLayout();
    }

    private void buildLayout() {
        setColumns(2);
        setHgap(15);

        PLabel openIn = ComponentFactory.create(PLabel.class);
        openIn.setText(Messages.getMessage("OpenInTabPane.open"));

        HBox radioBox = ComponentFactory.create(HBox.class);
        radioBox.setSpacing(20);

        this.toggleGroup = new ToggleGroup();
        yesRadio = ComponentFactory.create(RadioButtonControl.class);
        yesRadio.setText(Messages.getMessage("OpenInTabPane.yes"));
        noRadio = ComponentFactory.create(RadioButtonControl.class);
        noRadio.setText(Messages.getMessage("OpenInTabPane.no"));

        toggleGroup.getToggles().addAll(yesRadio, noRadio);

        radioBox.getChildren().addAll(yesRadio, noRadio);

        addAll(openIn, radioBox);
    }

    public void setNavigationType(NavigationEventType navigationType) {
        // TAB selects yes; every other value selects no.
        if (navigationType.equals(NavigationEventType.TAB)) {
            this.toggleGroup.selectToggle(yesRadio);
        } else {
            this.toggleGroup.selectToggle(noRadio);
        }
    }

    public NavigationEventType getNavigationType() {
        // Only noRadio decides the result: selected gives WINDOW, otherwise TAB, including when
        // neither radio is selected.
        return noRadio.isSelected() ? NavigationEventType.WINDOW : NavigationEventType.TAB;
    }
}
