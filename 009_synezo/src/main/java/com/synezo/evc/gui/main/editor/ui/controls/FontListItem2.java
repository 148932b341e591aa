package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.utils.fonts.FontCandidate;

public class FontListItem2 extends ImageItem {


    FontCandidate font;

    public FontListItem2(FontCandidate fontCandidate) {
        // The item's display text is the font candidate's name.
        super(fontCandidate.getName());
        this.font = fontCandidate;
    }


    public FontCandidate getFont() {
        return this.font;
    }


}
