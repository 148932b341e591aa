/*
 * A FontListAction with no behaviour of its own; it only hands its font names to the parent.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import java.util.List;

public class AddFontListAction extends FontListAction {

    public AddFontListAction(List<String> fontNames) {
        super(fontNames);
    }
}
