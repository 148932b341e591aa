/*
 * Properties tab of the double palette, whose content is a PaletteSelectionHandler inside a
 * FillLayout container. createPaletteControl registers a tab selection listener on the tab folder
 * and a property change listener on the project model, then builds the handler. Selection events
 * reaching this tab are forwarded to the handler. dispose removes both listeners before disposing
 * the handler.
 */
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

public class PropertiesPalette2 extends PaletteTab implements ISelectionChangedListener
{

    /**
     * Identifier returned by getID for this tab.
     */
    public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t";

    /**
     * Package-visible parent of the handler, created in createPaletteControl.
     */
    Composite container;

    @SuppressWarnings("restriction")
    public PropertiesPalette2( DoublePalette folder )
    {
        super( folder );
    }

    /**
     * Null until createPaletteControl, so selectionChanged requires the control to be created
     * first.
     */
    private PaletteSelectionHandler treePalette;

    private PropertiesTabSelectionListener tabSelectionListener;

    private PropertiesFocusListener focusListener;

    @SuppressWarnings("restriction")
    @Override
    protected Control createPaletteControl( Composite composite )
    {
        container = new Composite( composite, SWT.NONE );

        // Both listeners receive this palette and are kept in fields so removeListeners can detach
        // exactly these instances.
        tabSelectionListener = new PropertiesTabSelectionListener( this );
        focusListener = new PropertiesFocusListener( this );
        getFolder().getTabFolder().addSelectionListener( tabSelectionListener );
        getEditor().getEVCProjectModel().addPropertyChangeListener( focusListener );

        container.setBackground( GefResources.BUTTON_FACE );
        // FillLayout makes the handler's content take up the whole container.
        container.setLayout( new FillLayout() );

        // The editor must be an AbstractEVCGefEditor or the cast throws ClassCastException.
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
        // Listeners are detached first so no event reaches the handler while it is being disposed.
        removeListeners();
        if ( treePalette != null )
        {
            treePalette.dispose();
        }
    }

    private void removeListeners()
    {
        // Skipped when the tab folder is already disposed, since SWT throws SWTException when a
        // listener is removed from a disposed widget.
        if ( tabSelectionListener != null && !getFolder().getTabFolder().isDisposed() )
        {
            getFolder().getTabFolder().removeSelectionListener( tabSelectionListener );
        }
        // Nulling both fields makes a second call do nothing.
        tabSelectionListener = null;
        if ( focusListener != null )
        {
            getEditor().getEVCProjectModel().removePropertyChangeListener( focusListener );
        }
        focusListener = null;
    }

    /**
     * Static access for other classes in this package; returns null before createPaletteControl.
     */
    static PaletteSelectionHandler getTreePalette( PropertiesPalette2 palette )
    {
        return palette.treePalette;
    }

}
