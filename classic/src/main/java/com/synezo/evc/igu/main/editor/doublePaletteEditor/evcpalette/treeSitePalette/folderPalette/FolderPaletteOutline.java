package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.ContextMenuOperationAction;
import com.synezo.evc.igu.actions.navigation.PreviousFolderAction;
import com.synezo.evc.igu.actions.navigation.NextFolderAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationContextMenuProvider;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ContextMenuKeyHandler;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Outline page whose viewer is always a FolderPaletteViewer; the viewer also keeps a reference
 * back to this page.
 */
public class FolderPaletteOutline extends FolderPaletteOutlinePage {

    /**
     * The folder view to represent the content outline.
     */
    private Control control;
    /**
     * The edit domain the folder belongs to.
     */
    private EditDomain editDomain;

    /**
     * Construct a new instance of this class with the given folder viewer.
     *
     * @param viewer the folder viewer
     */
    public FolderPaletteOutline(FolderPaletteViewer viewer) {
        super(viewer);
        // The back reference is set at construction, before any control exists.
        viewer.setOutlinePage(this);
    }

    /**
     * Returns this outline's viewer cast to a FolderPaletteViewer.
     *
     * @return the folder palette viewer
     */
    protected FolderPaletteViewer getFolderViewer() {
        // The cast always holds, since the only constructor accepts a FolderPaletteViewer.
        return (FolderPaletteViewer) super.getViewer();
    }

    /**
     * Configures the folder viewer: context menu, edit domain, tools and key bindings.
     */
    protected void configureViewer(boolean withContextMenu) {
        // Reads control and editDomain, so this must run after createControl has set both;
        // otherwise getEditDomain() and control are null below.
        if (withContextMenu) {
            getFolderViewer().setContextMenu(new OperationContextMenuProvider(getFolderViewer()));
        }
        getFolderViewer().setEditDomain(editDomain);
        getFolderViewer().setEditPartFactory(createEditPartFactory());
        // The active tool is taken from the default just set, so navigation is the tool in effect
        // from the start.
        getFolderViewer().getEditDomain().setDefaultTool(
                new NavigationTool());
        getFolderViewer().getEditDomain().setActiveTool(
                getFolderViewer().getEditDomain().getDefaultTool());
        ContextMenuKeyHandler handler = new ContextMenuKeyHandler(getFolderViewer());
        getFolderViewer().setKeyHandler(handler);
        // Delete and Backspace both delete, each with its own action instance; 127 and 8 are the
        // ASCII codes of those keys.
        handler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), new DeleteAllAction(getFolderViewer()));
        handler.put(KeyStroke.getPressed(SWT.BS, 8, 0), new DeleteAllAction(getFolderViewer()));

        //Agregar implementación de navegación de árbol con el teclado.
        //Guardar las acciones en el registry
        final PreviousFolderAction expand = new PreviousFolderAction(getFolderViewer());
        final NextFolderAction collapse = new NextFolderAction(getFolderViewer());
        handler.put(KeyStroke.getPressed(SWT.PAGE_UP, 0), expand);
        handler.put(KeyStroke.getPressed(SWT.PAGE_DOWN, 0), collapse);
        // The same expand and collapse instances used by the key handler are also placed in the
        // user interface editor's shared action registry.
        EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().registerAction(expand);
        EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().registerAction(collapse);

        // The rename key depends on the platform: F2 on Windows, Return on Mac, and no rename key
        // elsewhere.
        if (GefResources.isWindows) {
            handler.put(KeyStroke.getPressed(SWT.F2, 0), new ContextMenuOperationAction(getFolderViewer()));
        } else {
            if (GefResources.isMacPlatform) {
                handler.put(KeyStroke.getPressed(SWT.CR, 13, 0), new ContextMenuOperationAction(getFolderViewer()));
            }
        }
        //Layout data

        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The parent is laid out again so the fill-both layout data takes effect immediately.
        control.getParent().layout();
    }

    /**
     * Create the main control.
     *
     * @param pComposite the palette parent for the control
     * @param domain     the edit domain
     */
    public void createControl(PComposite pComposite, EditDomain domain, boolean initializeContextMenu) {
        // Order matters here. Control and domain must be set before configureViewer reads them.
        // Contents are set last, so their edit parts come from the factory configureViewer
        // installs.
        control = getFolderViewer().createPControl(pComposite);
        editDomain = domain;
        configureViewer(initializeContextMenu);

        getFolderViewer().setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree().getRoot());

    }

    protected EditPartFactory createEditPartFactory() {
        return new FolderPartFactory(this);
    }

    /**
     * Overridden so superclass code reaches the viewer through the same cast accessor.
     */
    @Override
    protected EditPartViewer getViewer() {
        return getFolderViewer();
    }

}
