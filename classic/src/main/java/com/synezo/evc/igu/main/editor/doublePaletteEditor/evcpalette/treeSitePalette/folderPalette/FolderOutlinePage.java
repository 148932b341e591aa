/*
 * Hosts a GEF tree viewer that shows the current project's screen tree in an outline page.
 * initialize creates the viewer control, stores the EditDomain, configures the viewer and then
 * sets the screen tree root as contents. configureViewer reads both control and editDomain, so it
 * must run after they are set. Configuration installs an optional context menu, a
 * FolderEditPartFactory, a TableSelectionTool as both default and active tool, and Delete and
 * Backspace bindings that both run DeleteAllAction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.EditPartContextMenuProvider;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.model.projects.EVCProjectManagerModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FolderOutlinePage extends ContentOutlinePage
{

	/**
	 * Tree control created in initialize; configureViewer sets its layout data and background.
	 */
	private Control control;
    private EditDomain editDomain;
 
    public FolderOutlinePage(EditPartViewer viewer)
    {
       super(viewer);
    }

    protected void configureViewer(boolean hasContextMenu)
    {
        // Registers the context menu.
        if (hasContextMenu)
        {
            getViewer().setContextMenu(new EditPartContextMenuProvider(getViewer()));
        }

        // Sets the EditDomain.
        getViewer().setEditDomain(editDomain);

        // Creates the necessary EditPartFactory.
        getViewer().setEditPartFactory(createEditPartFactory());

        // Sets the default tool for this page.
        getViewer().getEditDomain().setDefaultTool(new TableSelectionTool());
        // Activating the default tool at once makes TableSelectionTool handle events from the
        // start rather than whatever tool the domain had active.
        getViewer().getEditDomain().setActiveTool(getViewer().getEditDomain().getDefaultTool());

        // KeyHandler with delete bindings.
        final KeyHandler keyHandler = new KeyHandler();
        getViewer().setKeyHandler(keyHandler);        
       
        // Delete and Backspace are both bound, so either key runs DeleteAllAction on this viewer.
        keyHandler.put(KeyStroke.getPressed((char)127, SWT.DEL, 0), new DeleteAllAction(getViewer()));
        keyHandler.put(KeyStroke.getPressed((char)8, SWT.BS, 0), new DeleteAllAction(getViewer()));
                                   
        // Fills and grows in both directions, which requires the parent Composite to use a
        // GridLayout.
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));        
        control.setBackground(GefResources.BUTTON_FACE);
    }

    /**
     * @param parent parent
     * @param theEditDomain edit domain
     * @param hasContextMenu has context menu
     * @see #getViewer()
     */
    public void initialize(Composite parent, EditDomain theEditDomain, boolean hasContextMenu)
    {
        // Creates the control.
        control = getViewer().createControl(parent);
        this.editDomain = theEditDomain;
        // Configures the TreeViewer and all of its necessary settings.
        configureViewer(hasContextMenu);
        // Contents are set last, after the factory is installed, because setContents builds the
        // root edit part through that factory.
        getViewer().setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree().getRoot());
    }

    /**
     * Creates the EditPartFactory.
     * @return EditPartFactory.
     * @see #initialize(Composite, EditDomain, boolean)
     */
    protected EditPartFactory createEditPartFactory()
    {
        return new FolderEditPartFactory(this);
    }    
    
}
