/*
 * Pairs a popup menu button with an optional caption label in a grid, and lets callers add menu
 * entries, switch the layout orientation, resize the icon and tag the button with an event
 * execution type. The orientation and the execution type are each kept as one lower-cased enum
 * name in a style class list, so stylesheets can match on them.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.prototyper.api.ui.event.EventExecutionType;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;

public class ExecutionIconButton extends GridPane {
    private MenuIconButton menuButton;
    private PLabel label;

    public ExecutionIconButton() {
        // The starting style class matches the VERTICAL layout applied at the end of the
        // constructor.
        getStyleClass().addAll("execution-icon-button", Orientation.VERTICAL.name().toLowerCase());

        menuButton = ComponentFactory.create(MenuIconButton.class);
        menuButton.setPopupSide(Side.RIGHT);

        label = ComponentFactory.create(PLabel.class);
        // the label stays hidden until a text is set
        NodeThemes.setVisibleManaged(label, false);

        setAlignment(Pos.TOP_CENTER);
        setMargin(label, new Insets(3));
        setHalignment(menuButton, HPos.CENTER);
        setHalignment(label, HPos.CENTER);

        layoutButtons(Orientation.VERTICAL);
    }

    public void addMenuItem(Action action, String idleText, String selectedText) {
        MenuGroup item = new MenuGroup(idleText, selectedText, false, KeyCombination.NO_MATCH);
        // When the menu entry fires, the given action runs through executeNow.
        item.getMenuItem().setOnAction(e -> action.executeNow());
        menuButton.getItems().add(item.getMenuItem());
    }

    public void setMenuItems(List<MenuGroup> items) {
        menuButton.addMenuItems(items);
    }

    public void setOrientation(Orientation orientation) {
        // Every orientation class is removed first, so switching from VERTICAL to HORIZONTAL
        // leaves only "horizontal" on the pane.
        for (Orientation o : Orientation.values()) {
            getStyleClass().remove(o.name().toLowerCase());
        }
        getStyleClass().add(orientation.name().toLowerCase());

        // Clearing removes any other children a caller added, not just the button and the label.
        getChildren().clear();

        layoutButtons(orientation);
    }

    public void setIconSize(IconButtonSize size) {
        menuButton.setIconSize(size);
    }

    public void setExecutionType(EventExecutionType et) {
        // Removing every execution type name before adding one keeps a single type class on the
        // button, so a second call replaces the first type's class instead of adding to it.
        for (EventExecutionType e : EventExecutionType.values()) {
            menuButton.getStyleClass().remove(e.name().toLowerCase());
        }

        menuButton.getStyleClass().add(et.name().toLowerCase());
    }

    public void setPopupOffset(double offsetX, double offsetY) {
        menuButton.setOffset(offsetX, offsetY);
    }

    /**
     * Places the menu button and the label according to the given orientation.
     *
     * @param orientation the orientation to lay out for
     */
    private void layoutButtons(Orientation orientation) {
        getChildren().removeAll(menuButton, label);

        // HORIZONTAL places the label below the button, in column 0 and row 1; VERTICAL places it
        // to the right, in column 1 and row 0.
        switch (orientation) {
        case HORIZONTAL:
            add(menuButton, 0, 0);
            add(label, 0, 1);

            break;
        case VERTICAL:
            add(menuButton, 0, 0);
            add(label, 1, 0);

            break;
        }
    }

    public void setText(String text) {
        label.setText(text);
        // Any call, even with empty text, makes the label visible and managed. Nothing in this
        // class hides it again afterwards.
        NodeThemes.setVisibleManaged(label, true);
    }


    public PLabel getLabel() {
        return label;
    }

}
