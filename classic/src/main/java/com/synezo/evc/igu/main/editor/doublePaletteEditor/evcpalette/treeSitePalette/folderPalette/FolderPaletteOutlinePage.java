/*
 * Builds a GEF outline page around a FolderPaletteViewer and fills it with the current project's
 * screen tree. The constructor links the viewer back to the page. createControl creates the
 * viewer's control inside a PComposite, stores the edit domain, runs configureViewer and only then
 * sets the viewer contents. configureViewer installs an optional context menu, the edit domain, a
 * FolderPartFactory and a TableSelectionTool, then binds keys for delete, folder paging and
 * opening the context menu. control and editDomain must both be set before configureViewer runs,
 * because it reads both.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.actions.ContextMenuOperationAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.navigation.NextFolderAction;
import com.synezo.evc.igu.actions.navigation.PreviousFolderAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationContextMenuProvider;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ContextMenuKeyHandler;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class FolderPaletteOutlinePage extends ContentOutlinePage {

	/**
	 * Edit domain passed to createControl; it stays null until createControl runs, and
	 * configureViewer installs it on the viewer.
	 */
	private EditDomain editDomain;
	/**
	 * Control made by createPControl; configureViewer gives it fill-both grid data, so it must
	 * exist before configuration.
	 */
	private Control control;

	public FolderPaletteOutlinePage(FolderPaletteViewer viewer) {
		super(viewer);
		// Gives the viewer a back reference to this page as soon as the page exists.
		viewer.setOutlinePage(this);
	}

	/** @see org.eclipse.gef.ui.parts.ContentOutlinePage#getViewer() */
	protected FolderPaletteViewer getFolderViewer() {
		// The cast holds because the only constructor hands a FolderPaletteViewer to the
		// superclass.
		return (FolderPaletteViewer) super.getViewer();
	}

	/** Configure the graphical viewer before it receives contents. */
	protected void configureViewer(boolean defaultMenu) {
        // With defaultMenu false no menu provider is installed here, so the viewer keeps whatever
        // menu it already had.
        if (defaultMenu)
            getFolderViewer().setContextMenu(
                    new OperationContextMenuProvider(getFolderViewer()));
		// The edit domain has to be on the viewer before the tools are installed below, since they
		// are reached through getEditDomain().
		getFolderViewer().setEditDomain(editDomain);
		getFolderViewer().setEditPartFactory(createEditPartFactory());
		getFolderViewer().getEditDomain().setDefaultTool(new TableSelectionTool());
		// Activates the default tool at once, so selection works without waiting for a tool
		// switch.
		getFolderViewer().getEditDomain().setActiveTool(
				getFolderViewer().getEditDomain().getDefaultTool());

		// configure the actions for it
        ContextMenuKeyHandler keyHandler = new ContextMenuKeyHandler(
                getFolderViewer());
        // The handler is installed first and the bindings are added to that same instance
        // afterwards, so they take effect on the viewer.
        getFolderViewer().setKeyHandler(keyHandler);
		// Two different key codes are bound, each to its own DeleteAllAction on this viewer.
		keyHandler.put(KeyStroke.getPressed((char) 127, 127, SWT.NONE),
				new DeleteAllAction(getFolderViewer()));
		keyHandler.put(KeyStroke.getPressed((char) 8, 8, SWT.NONE),
				new DeleteAllAction(getFolderViewer()));
        
        PreviousFolderAction a1 = new PreviousFolderAction(getFolderViewer());
        NextFolderAction a2 = new NextFolderAction(getFolderViewer());
        keyHandler.put(KeyStroke.getPressed(SWT.PAGE_UP, SWT.NONE),a1);
        keyHandler.put(KeyStroke.getPressed(SWT.PAGE_DOWN, SWT.NONE),a2);
        // The same paging action instances are also registered in the USER_INTERFACE editor's
        // action registry; each call of configureViewer registers a new pair.
        EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().registerAction(a1);
        EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().registerAction(a2);
        
        // The key that opens the context menu depends on the platform: F2 on Windows, carriage
        // return on Mac, and no binding anywhere else.
        if (GefUtilities.windows)
            keyHandler.put(KeyStroke.getPressed(SWT.F2, SWT.NONE),
                    new ContextMenuOperationAction(getFolderViewer()));
        else if (GefUtilities.macPlatform)
            keyHandler.put(KeyStroke.getPressed(SWT.CR, 13, SWT.NONE),
                    new ContextMenuOperationAction(getFolderViewer()));
        
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		control.setLayoutData(data);
		// Re-running the parent's layout gives the new control its space right away instead of at
		// the next resize.
		control.getParent().layout();
	}

	public void createControl(PComposite parent, EditDomain ed, boolean defaultMenu) {
		// The control and the edit domain are set before configureViewer, which reads both.
		control = getFolderViewer().createPControl(parent);
		editDomain = ed;
		configureViewer(defaultMenu);
        // Contents are set last, after the edit part factory is installed, so edit parts for the
        // root can be created; this needs a current project to exist.
        getFolderViewer().setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree().getRoot());
	}

	protected EditPartFactory createEditPartFactory() {
		// Each call creates a new factory that holds a reference to this page.
		return new FolderPartFactory(this);
	}

	@Override
	protected EditPartViewer getViewer() {
		// Returns the typed viewer so superclass code and subclasses work on the same object.
		return getFolderViewer();
	}
}
