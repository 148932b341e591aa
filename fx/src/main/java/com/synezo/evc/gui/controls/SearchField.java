/*
 * A filter text field that changes its right-hand icon to the clear style once it holds non-blank
 * text and restores the default icon when the text is blank. filterActive records which icon is
 * showing, so the skin is updated only when the state changes.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ptext.IconTextFieldSkin;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public class SearchField extends BaseTextField {

    public static final String ID = "PSearchField";

    /**
     * true means the default icon is showing, which matches the empty field at start.
     */
    private boolean filterActive = true;

    /**
     * A null style restores the default icon and sets filterActive. Requires the skin to be a
     * IconTextFieldSkin and already created.
     */
    private void applyFilter(String style) {
        ((IconTextFieldSkin)this.getSkin()).setRightIcon(style);
        filterActive = (style == null);
    }

    public SearchField() {
        getStyleClass().add("PText");
        setPromptText(Messages.getMessage("ScreensPalette.filter"));
        setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Typing "a" into an empty field applies PSearchFieldClear and sets the flag
                // false; later keys change nothing until the text is blank again. Text made only
                // of whitespace counts as blank.
                if (getText().isBlank() && !filterActive) {
                    applyFilter(null);
                } else if (!getText().isBlank() && filterActive) {
                    applyFilter(ID + "Clear");
                }
            };
        });
    }

    /**
     * This always restores the default icon, even if it is already showing.
     */
    public void resetFilter() {
        clear();
        applyFilter(null);
    }


}
