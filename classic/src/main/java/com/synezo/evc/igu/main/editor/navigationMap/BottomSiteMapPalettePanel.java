/*
 * Bottom docked palette panel of the site map editor; it keeps DockedPanel's behaviour and only
 * supplies its fixed ID and an empty margin hook.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

public class BottomSiteMapPalettePanel
    extends DockedPanel
{

    public static final String PANEL_ID = "BottomSiteMapPalettePanel";

    public BottomSiteMapPalettePanel( int position, IEVCEditor editor )
    {
        super( position, editor );
    }

    @Override
    public String getID()
    {
        return "BottomSiteMapPalettePanel";
    }

    /**
     * Leaves the body margins as DockedPanel set them.
     */
    @Override
    protected void setFormMargins()
    {
    }

}
