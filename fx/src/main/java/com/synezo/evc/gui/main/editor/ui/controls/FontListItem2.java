package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.utils.fonts.FontDescriptor;

public class FontListItem2 extends ImageItem {


    FontDescriptor font;

    public FontListItem2(FontDescriptor fontCandidate) {
        // The item's display text is the font's style (its face name).
        super(fontCandidate.getStyle());
        this.font = fontCandidate;
    }


    public FontDescriptor getFont() {
        return this.font;
    }


}
