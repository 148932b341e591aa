/*
 * Builds the screens tab of the double palette and switches it between list and captures views.
 * createPaletteControl builds the ScreenPalette first, then a ScreensPaletteViewer from
 * ScreensPaletteFactory, and links the two. The view mode is read from the LayoutEditor's
 * getPaletteKind each time, so callers change the mode there and then call syncWithMode or
 * refresh.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreensPaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreensPaletteViewer;

import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The Actions Palette. Shows all the screens in the project
 */
public class ActionsPalette extends PaletteTab
{
    /**
     * Identifier returned by getID to tell this tab apart from the other tabs of the double
     * palette.
     */
    public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v"; //$NON-NLS-1$

    /**
     * Null until createPaletteControl runs, so refresh and syncWithMode must not be called before
     * the control exists.
     */
    private PaletteViewer paletteViewer;
    /**
     * Public so other classes can reach the screen tree; it is also null until
     * createPaletteControl.
     */
    public ScreenPalette screenPalette;

    /**
     * Instantiates a new actions palette.
     * 
     * @param folder The double palette this palette belongs to
     */
    public ActionsPalette( DoublePalette folder )
    {
        super( folder );
    }

    @Override
    protected Control createPaletteControl( Composite composite )
    {
        // The screen palette must exist first because the factory takes it as the parent of the
        // split viewer.
        screenPalette = createTreePalette( composite );

        paletteViewer = new ScreensPaletteFactory( getEditor().getEditDomain() ).createSplitPaletteViewer(
                screenPalette, getEditor().getEditDomain(), getEditor().getEVCProjectModel() );

        // The cast relies on the factory returning a ScreensPaletteViewer; any other PaletteViewer
        // type throws ClassCastException here.
        screenPalette.setPageViewer( ( ScreensPaletteViewer )paletteViewer );
        return screenPalette;
    }

    protected ScreenPalette createTreePalette( Composite composite )
    {
        return new ScreenPalette( composite, getFolder().getTabFolder(), SWT.NONE, getEditor()
                .getEVCProjectModel() );
    }

    @Override
    protected void doRefresh()
    {
        syncWithMode();
    }

    @Override
    public void refresh()
    {
        // Only the captures view needs its images reloaded; in LIST mode refresh does nothing.
        if ( ( ( LayoutEditor )getEditor() ).getPaletteKind() == PaletteKind.CAPTURES )
        {
            ( ( ScreensPaletteViewer )paletteViewer ).refreshCaptures();
        }
    }

    /**
     * Updates the palette to the current view mode ({@link PaletteKind#CAPTURES} or
     * {@link PaletteKind#LIST})
     */
    public void syncWithMode()
    {
        // setPalette switches the tree for both modes, while showCaptures runs only for CAPTURES.
        PaletteKind mode = ( ( LayoutEditor )getEditor() ).getPaletteKind();
        screenPalette.setPalette( mode );
        if ( mode == PaletteKind.CAPTURES )
        {
            ( ( ScreensPaletteViewer )paletteViewer ).showCaptures();
        }
    }

    @Override
    public List<EditPartViewer> getVisibleViewers()
    {
        // Adds the screen palette's active viewer to whatever the base class reports, so both
        // viewers count as visible.
        List<EditPartViewer> result = super.getVisibleViewers();
        result.add( screenPalette.getActiveViewer() );
        return result;
    }

    @Override
    public String getID()
    {
        return PALETTE_ID;
    }

    @Override
    public String getTabText()
    {
        return bundle.getString( "actions" ); //$NON-NLS-1$
    }

    @Override
    public String getTabTooltip()
    {
        return bundle.getString( "screensTabTooltip" ); //$NON-NLS-1$
    }

}
