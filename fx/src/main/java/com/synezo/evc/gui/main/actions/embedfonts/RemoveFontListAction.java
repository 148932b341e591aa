/*
 * A FontListAction with no behaviour of its own; it only hands its font names to the parent.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import java.util.List;

public class RemoveFontListAction extends FontListAction {

    public RemoveFontListAction(List<String> fontNames) {
        super(fontNames);
    }
}
