/*
 * Builds the site map editor's menu and toolbar contributions. initEditorActions registers three
 * palette toggle actions in the action registry under the IDs declared here. contributeToMenu
 * looks those actions up by ID and places them after a separator in the view menu's editorActions
 * group, so initEditorActions must run first. contributeToToolbar adds a font name item to the
 * application's first cool bar toolbar and keeps it in a field, so that disposeEditorActions can
 * dispose it.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.actions.EditorActionContributor;
import com.synezo.evc.igu.main.editor.actions.menu.palette.PaletteToggleAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.FontNameItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;

public class SiteMapContributor
    extends EditorActionContributor
{

    /**
     * These action IDs are used when createPaletteAction registers the actions. contributeToMenu
     * repeats them as string literals for lookup, so the two sets of strings must stay equal.
     */
    public static final String SCREEN_PALETTE_ACTION_ID = "viewScreenPaletteAction";
    public static final String OVERVIEW_PALETTE_ACTION_ID = "viewOverviewPaletteAction";
    public static final String PROPERTIES_PALETTE_ACTION_ID = "viewPropertiesPaletteAction";
    private FontNameItem toolBarContribution;

    public SiteMapContributor( AbstractEVCGefEditor editor )
    {
        super( editor );
    }

    /**
     * Returns the application-wide contribution manager, the same one SiteMapEditor registers this
     * contributor with.
     */
    public ApplicationActionContributionManager getMainActions()
    {
        return Application.actionContributionManager;
    }

    /**
     * Returns the editor linked with this contributor
     */
    @Override
    public AbstractEVCGefEditor getEditor()
    {
        return (AbstractEVCGefEditor)super.getEditor();
    }

    /**
     * Creates all the action actions to appear on menus
     */
    @Override
    public void initEditorActions()
    {
        createPaletteAction( "SiteMapPropertiesPalette", Messages2.getMessage( "NavigationMapContributor.0" ),
                             PROPERTIES_PALETTE_ACTION_ID );
        createPaletteAction( "SiteMapOverviewPalette", Messages2.getMessage( "NavigationMapContributor.1" ),
                             OVERVIEW_PALETTE_ACTION_ID );
        createPaletteAction( "SiteMapScreensPalette", Messages2.getMessage( "NavigationMapContributor.2" ),
                             SCREEN_PALETTE_ACTION_ID );
    }

    @Override
    protected void contributeToMenu()
    {
        IMenuManager viewMenu;
        // Looks up the view menu by its path; all three palette entries below go into its
        // editorActions group, after the separator.
        viewMenu = getMenuManager().findMenuUsingPath( "view" );

        Separator separator = new Separator();
        addItemToGroup( separator, viewMenu, "editorActions" );

        addActionToGroup( "viewScreenPaletteAction", viewMenu, "editorActions" );
        addActionToGroup( "viewOverviewPaletteAction", viewMenu, "editorActions" );
        addActionToGroup( "viewPropertiesPaletteAction", viewMenu, "editorActions" );
    }

    @Override
    protected void contributeToToolbar()
    {
        // Takes the toolbar of the first cool bar item; that item must be a
        // ToolBarContributionItem or the cast fails.
        IToolBarManager runtimeToolBar =
            ( (ToolBarContributionItem)Application.actionBarAdvisor.getActionBarConfigurer().getCoolBarManager().getItems()[0] ).getToolBarManager();
        toolBarContribution = new FontNameItem( getEditor().getEditorSite().getPage(), getEditor() );
        addItem( toolBarContribution, runtimeToolBar );
    }

    @Override
    public void disposeEditorActions()
    {
        toolBarContribution.dispose();
    }

    /**
     * Create a new PaletteToggleAction
     * 
     * @param paletteID Palette ID
     * @param paletteName Palette name
     * @param actionID Action ID
     */
    private Action createPaletteAction( String paletteID, String paletteName, String actionID )
    {
        // The toggle targets the editor registered in EditorManager under SITE_MAP, which
        // SiteMapEditor's constructor registers, not the editor held by this contributor.
        Action action = new PaletteToggleAction( paletteID, (SiteMapEditor)EditorManager.getEditor( EditorType.SITE_MAP ) );
        action.setText( paletteName );
        action.setId( actionID );
        getActionRegistry().registerAction( action );
        // The callers in initEditorActions ignore this return value; the action is reached later
        // through the registry by its ID.
        return action;
    }
}
