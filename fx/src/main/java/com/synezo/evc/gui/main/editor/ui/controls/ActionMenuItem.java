package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.pcontrols.pmenu.MenuGroup;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.scene.input.KeyCombination;

public class ActionMenuItem extends MenuGroup {

    /** The action associated to this menu item. */
    private Action action;

    /**
     * With an accelerator, the listener is moved from the old parent popup to the new one.
     */
    public ActionMenuItem(String atext, String aid, boolean aSeparator, KeyCombination aAcc, Action action) {
        super(atext, aid, aSeparator, aAcc);
        this.action = action;
        //Adding an popup listener that enables/disable the Item depending on Action.isAvailable
        if(action!=null){
            setupPopupListener();
        }
    }

    /**
     * Without an accelerator, each new parent popup gets its own listener.
     */
    public ActionMenuItem(String atext, String aid, boolean aSeparator, Action action) {
        super(atext, aid, aSeparator);
        this.action = action;
        //Adding an popup listener that enables/disable the Item depending on Action.isAvailable
        if(action!=null){
            setupOwnedPopupListener();
        }
    }

    /**
     * Tracks the showing state of the parent popup and runs the action when the item is fired
     */
    private void setupPopupListener(){
        //Making the menuItem enable/disable depending on action.isAvailable
        getMenuItem().parentPopupProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue!=null){
                // The same listener instance is added and removed, so a popup change leaves only
                // the current popup tracked.
                newValue.showingProperty().addListener(showingListener);
            }
            if(oldValue!=null){
                oldValue.showingProperty().removeListener(showingListener);
            }
        });
        getMenuItem().addEventHandler(ActionEvent.ANY, event -> runAction());
    }

    /***
     * Runs the command action
     */
    protected void runAction(){
        // Requires a non-null action, which holds for every item that reaches this call.
        this.action.executeNow();
    }

    /**
     * Listener that capture the showing property of a relevant menu
     */
    private ChangeListener<Boolean> showingListener = (observable, oldValue, newValue) -> {
        // Availability is checked each time the popup opens, not when it closes.
        if(newValue){
            getMenuItem().setDisable(!action.isAvailable());
        }
    };

    private void setupOwnedPopupListener(){
        //Making the menuItem enable/disable depending on action.isAvailable
        getMenuItem().parentPopupProperty().addListener((observable, oldValue, newValue) -> {
            //We set a listener that checks the menu every time you need to show it
            if(newValue!=null){
                // This listener is a new lambda each time and is never removed from earlier
                // popups.
                newValue.showingProperty().addListener((observable1, oldValue1, newValue1) ->{
                    if(newValue1)
                        getMenuItem().setDisable(!action.isAvailable());
                });
            }
        });
        getMenuItem().addEventHandler(ActionEvent.ANY, event -> runAction());
    }

    public Action getAction() {
        return action;
    }
}
