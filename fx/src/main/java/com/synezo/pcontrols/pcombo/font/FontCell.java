/*
 * Font list cell for the palette that applies the host's current effect to the icon region of
 * items that have a style class. Otherwise it clears the effect, so reused cells don't keep a
 * stale one.
 */
package com.synezo.pcontrols.pcombo.font;

class FontCell extends FontListCell
{
    final FontPalette palette;

    FontCell(FontPalette fontPalette)
    {
        super();
        this.palette = fontPalette;
        setPrefWidth(0);
    }

    /**
     * Applies the host's effect to the graphic node of styled items
     */
    @Override
    protected void updateItem(FontItem item, boolean empty)
    {
        super.updateItem(item, empty);

        if (item != null && !item.getStyleClass().isEmpty())
        {
            iconRegion.setEffect(palette.host.getEffectSource().getEffect());
        }
        else
        {
            iconRegion.setEffect(null);
        }
    }

}
