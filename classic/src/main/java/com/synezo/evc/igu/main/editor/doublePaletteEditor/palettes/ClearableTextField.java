package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.swt.events.MouseEvent;

/** A @PText component whose icon clears the search text. */
class ClearableTextField extends PText {

    final SearchablePalette owner;

    ClearableTextField(SearchablePalette searchablePalette, PComposite parent, int style) {
        super(parent, style);
        this.owner = searchablePalette;
    }

    /**
     * The field is read through the owner, not this instance. Nothing is set when the field is
     * already empty.
     */
    @Override
    protected void performIconDownAction(MouseEvent e) {
        if (SearchablePalette.getSearchTextOf(owner).getText().length() > 0) {
            // Whether it has text, erase it
            SearchablePalette.getSearchTextOf(owner).setText("");
        }
    }
}
