/*
 * A FontListAction with no behaviour of its own; it only passes the font names it was given to its
 * parent.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import java.util.List;

public class SelectFontListAction extends FontListAction {

    public SelectFontListAction(List<String> fontNames) {
        super(fontNames);
    }
}
