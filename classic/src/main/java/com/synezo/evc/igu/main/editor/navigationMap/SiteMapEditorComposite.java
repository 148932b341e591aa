package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteState;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor composite
 */
public class SiteMapEditorComposite
    extends AbstractDoublePaletteEditor
{

    /**
     * Pannels
     */
    LeftSiteMapPalettePanel leftPanel;
    RightSiteMapPalettePanel rightPanel;
    BottomSiteMapPalettePanel bottomPanel;

    /**
     * Viewers
     */
    SiteMapEditorViewerCompo viewerComposite;

    /**
     * Constructor
     * 
     * @param aParent Parent
     */
    public SiteMapEditorComposite( Composite aParent, SiteMapEditor aeditor )
    {
        super( aParent, aeditor );
    }

    @Override
    protected int getNumColumns()
    {
        // Three columns: left panel, viewer, right panel. The bottom panel falls into the next
        // row.
        return 3;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DockedPanel> createDockedPanels()
    {
        // Each panel is given the SWT side that faces the viewer: left gets RIGHT, right gets
        // LEFT, bottom gets TOP.
        leftPanel = new LeftSiteMapPalettePanel( SWT.RIGHT, this.getEditor() );
        rightPanel = new RightSiteMapPalettePanel( SWT.LEFT, this.getEditor() );
        bottomPanel = new BottomSiteMapPalettePanel( SWT.TOP, this.getEditor() );
        List<DockedPanel> panels = new ArrayList<DockedPanel>();
        panels.add( leftPanel );
        panels.add( rightPanel );
        panels.add( bottomPanel );
        return panels;
    }

    /**
     * GridLayout fills cells in creation order, so this order must be kept: left, viewer, right,
     * then bottom.
     */
    @Override
    protected void createDockedPanelsContent()
    {
        // Create the left panel
        leftPanel.createContainer( this );
        leftPanel.getContainer().setLayoutData( new GridData( SWT.BEGINNING, SWT.FILL, false, true ) );
        ( (GridData)leftPanel.getContainer().getLayoutData() ).verticalSpan = 2;

        // Create a the front applications pannel
        viewerComposite = new SiteMapEditorViewerCompo( this, this.getEditor() );
        viewerComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

        // Create the right panel
        rightPanel.createContainer( this );
        rightPanel.getContainer().setLayoutData( new GridData( GridData.END, SWT.FILL, false, true ) );
        ( (GridData)rightPanel.getContainer().getLayoutData() ).verticalSpan = 2;

        // Create the bottom panel
        bottomPanel.createContainer( this );
        bottomPanel.getContainer().setLayoutData( new GridData( SWT.FILL, GridData.END, true, false ) );
    }

    /**
     * Gets the viewer composite
     * 
     * @return Viewer composite
     */
    public SiteMapEditorViewerCompo getViewerComposite()
    {
        return viewerComposite;
    }

    /**
     * This method returns the list of palete IDs handled by the palette, so the palette manager can save the state
     * 
     * @return List of IDs
     */
    @Override
    protected List<String> getPaletteIDs()
    {
        // Create the list
        List<String> panelList = new ArrayList<String>();

        // Add palette IDs
        panelList.add( "SiteMapPropertiesPalette" );
        panelList.add( "SiteMapScreensPalette" );
        panelList.add( "SiteMapOverviewPalette" );

        return panelList;
    }

    public LeftSiteMapPalettePanel getLeftPanel()
    {
        return leftPanel;
    }

    /**
     * Returns the right panel; getRightPalettePanel delegates here.
     */
    public RightSiteMapPalettePanel setupLayout()
    {
        return rightPanel;
    }

    public BottomSiteMapPalettePanel getBottomPanel()
    {
        return bottomPanel;
    }

    @Override
    public void loadDefaultStructure( boolean addDefaultPalettes )
    {

        leftPanel.setPinnedState( PaletteState.PINNED_OPEN );
        rightPanel.setPinnedState( PaletteState.PINNED_OPEN );
        // The bottom panel is pinned open but not shown here; only the two side panels are shown.
        bottomPanel.setPinnedState( PaletteState.PINNED_OPEN );
        // WEST panel
        leftPanel.show();

        // EAST panel
        rightPanel.show();

        // If there are no palettes loaded yet
        if ( addDefaultPalettes )
        {
            openPalette( "SiteMapPropertiesPalette" );
            openPalette( "SiteMapOverviewPalette" );
            openPalette( "SiteMapScreensPalette" );
        }

        // This runs on every load, so each palette ends up in its default panel and position.
        movePaletteToDefaultFolder( this.getPaletteManager().getPalette( "SiteMapPropertiesPalette" ) );
        movePaletteToDefaultFolder( this.getPaletteManager().getPalette( "SiteMapScreensPalette" ) );
        movePaletteToDefaultFolder( this.getPaletteManager().getPalette( "SiteMapOverviewPalette" ) );
        // Overview is placed second on the right panel, then hidden.
        this.getPaletteManager().getPalette( "SiteMapOverviewPalette" ).hide();

        // Set assign panel sizes
        leftPanel.setSize( 245 );
        rightPanel.setSize( 250 );
        bottomPanel.setSize( 200 );

    }

    @Override
    protected void movePaletteToDefaultFolder( BasePalette palette )
    {
        // Define default panel and default position
        DockedPanel panel = (DockedPanel)this.getPaletteManager().findContainer( getDefaultPanelID() );
        // An unrecognised ID keeps the default panel, which is the right panel, at position 0.
        int order = 0;

        // Obtain the palette ID for the palette to move
        String paletteID = palette.getID();

        // Obtain the panel and panel index depending on the palette ID
        if ( paletteID.equals( "SiteMapPropertiesPalette" ) )
        {
            // West panel 1st position
            panel = leftPanel;
            order = 0;
        }
        else if ( paletteID.equals( "SiteMapScreensPalette" ) )
        {
            // East panel 1st position
            panel = rightPanel;
            order = 0;
        }
        else if ( paletteID.equals( "SiteMapOverviewPalette" ) )
        {
            // East panel 2nd position
            panel = rightPanel;
            order = 1;
        }

        // Add the palette to the given position in the destination panel
        addPaletteToPanel( panel, order, getPaletteManager().getPalette( paletteID ) );
    }

    @Override
    public void dispose()
    {
        // Destroy panels
        this.leftPanel.dispose();
        this.rightPanel.dispose();
        this.bottomPanel.dispose();

        // Dispose viewers
        this.viewerComposite.dispose();

        super.dispose();
    }

    @Override
    protected String getDefaultPanelID()
    {
        // The right panel is the fallback target in movePaletteToDefaultFolder.
        return rightPanel.getID();
    }

    @Override
    public EditorViewerComposite getEditorViewerComposite()
    {
        return this.getViewerComposite();
    }

    @Override
    public DockedPanel getRightPalettePanel()
    {
        return this.setupLayout();
    }

    @Override
    public DockedPanel getLeftPalettePanel()
    {
        return this.getLeftPanel();
    }

    @Override
    public DockedPanel getBottomPalettePanel()
    {
        return this.getBottomPanel();
    }
}
