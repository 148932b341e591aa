package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PaletteSelectionHandler;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Properties tab whose content is a PaletteSelectionHandler. Selection changes received here are
 * passed straight to it.
 */
public class PropertiesPalette2 extends PaletteTab implements ISelectionChangedListener
{

    public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t";

    Composite container;

    @SuppressWarnings("restriction")
    public PropertiesPalette2( DoublePalette folder )
    {
        super( folder );
    }

    private PaletteSelectionHandler treePalette;

    @SuppressWarnings("restriction")
    @Override
    protected Control createPaletteControl( Composite composite )
    {
        container = new Composite( composite, SWT.NONE );

        // Both listeners are registered each time the control is created, and each is given this
        // palette.
        getFolder().getTabFolder().addSelectionListener(
                new PropertiesTabSelectionListener( this ) );
        getEditor().getEVCProjectModel().addPropertyChangeListener(
                new PropertiesFocusListener( this ) );

        container.setBackground( GefResources.BUTTON_FACE );
        container.setLayout( new FillLayout() );

        // treePalette is only assigned here, so selectionChanged expects createPaletteControl to
        // have run first.
        treePalette = new PaletteSelectionHandler( container, getEditor()
                .getEVCProjectModel(),
                ( AbstractEVCGefEditor )getEditor() );
        return container;
    }

    public void selectionChanged( SelectionChangedEvent se )
    {
        treePalette.selectionChanged( se );
    }

    @Override
    public String getID()
    {
        return PALETTE_ID;
    }

    @Override
    public String getTabText()
    {
        return bundle.getString( "prproperties" );
    }

    @Override
    public String getTabTooltip()
    {
        return bundle.getString( "prpropertiesToolTip" );
    }

    @Override
    public void dispose()
    {
        // This check lets a tab whose control was never created be disposed.
        if ( treePalette != null )
        {
            treePalette.dispose();
        }
    }

    /**
     * Static accessor for other classes in this package to reach the handler.
     */
    static PaletteSelectionHandler getTreePalette( PropertiesPalette2 palette )
    {
        return palette.treePalette;
    }

}
