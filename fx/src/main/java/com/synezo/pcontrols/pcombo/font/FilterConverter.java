/*
 * Turns font filters into translated names for the palette's filter box. Converting back ignores
 * the given text and returns the filter at the box's selected index, so the box must list the
 * filters in enum declaration order.
 */
package com.synezo.pcontrols.pcombo.font;

import com.synezo.Messages;

import javafx.util.StringConverter;

class FilterConverter extends StringConverter<FontFilterType>
{
    final FontPalette palette;

    FilterConverter(FontPalette fontPalette)
    {
        super();
        this.palette = fontPalette;
    }

    @Override
    public String toString(FontFilterType filter)
    {
        switch (filter)
        {
        case ALL:
            return Messages.translate("FontPalette.filterAll");
        case GOOGLE:
            return Messages.translate("FontPalette.filterGoogle");
        case SYSTEM:
            return Messages.translate("FontPalette.filterSystem");
        case SHARED:
            return Messages.translate("FontPalette.filterShared");
        }
        // Reached only for a constant not handled above.
        return "";
    }

    @Override
    public FontFilterType fromString(String string)
    {
        return FontFilterType.values()[palette.filterBox.getSelectionModel().getSelectedIndex()];
    }

}
