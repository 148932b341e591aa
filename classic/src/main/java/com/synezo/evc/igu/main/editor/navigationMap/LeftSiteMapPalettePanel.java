/*
 * Left docked palette panel of the site map editor; beyond DockedPanel's behaviour it only
 * supplies its fixed ID and a left margin on the body.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;

import org.eclipse.swt.layout.GridLayout;

public class LeftSiteMapPalettePanel
    extends DockedPanel
{

    public static final String PANEL_ID = "LeftSiteMapPalettePanel";

    public LeftSiteMapPalettePanel( int position, IEVCEditor editor )
    {
        super( position, editor );
    }

    @Override
    public String getID()
    {
        return "LeftSiteMapPalettePanel";
    }

    /**
     * The body must carry a GridLayout or the cast fails; this adds 2 pixels of margin on the
     * left.
     */
    @Override
    protected void setFormMargins()
    {
        ( (GridLayout)body.getLayout() ).marginLeft = 2;
    }

}
