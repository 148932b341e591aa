/*
 * Workbench editor that shows a project's site map inside a SiteMapEditorComposite with docked
 * palettes. The constructor registers the instance in EditorManager and sets up an edit domain on
 * the application's command stack. init takes the project model out of a SiteMapEditorInput, and
 * createPartControl builds the composite and its palette manager. As a part listener on its own
 * page, it refreshes the runtime menu and shows palettes when activated, and suspends the menu and
 * hides palettes when deactivated. dispose undoes these registrations. Saving is not supported:
 * the editor never reports itself dirty.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

public class SiteMapEditor
    extends AbstractEVCGefEditor
    implements IPartListener
{

    /**
     * Name of the class to be used on the extension point
     */
    public static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditor";
    private EVCProjectModel projectModel;

    /*
     * Layout Managers and Composites used on this class
     */
    private SiteMapEditorComposite composite;
    private SiteMapContributor contributor;

    /**
     * Registration happens at construction, before init, so EditorManager.getEditor(SITE_MAP)
     * returns this instance as soon as it exists; SiteMapContributor's palette actions rely on
     * that lookup.
     */
    public SiteMapEditor()
    {
        // Save the site editor
        EditorManager.registerEditor( EditorType.SITE_MAP, this );

        // Set the EditDomain
        NavigationTool navigatinTool = new NavigationTool();
        DefaultEditDomain domain = new DefaultEditDomain( this );
        // Sharing the application's command stack puts this editor's commands on the same stack as
        // the rest of the application.
        domain.setCommandStack( Application.getCommandStack() );
        domain.setDefaultTool( navigatinTool );
        // Activates the navigation tool that was just set as the default.
        domain.loadDefaultTool();
        this.setEditDomain( domain );
    }

    @Override
    protected void afterViewerCreated()
    {
        // Hands the project model captured in init to the palette tree view.
        getTreeView().setProject( projectModel );
    }

    public void initContributor()
    {
        // Register the actions for this editor
        contributor = new SiteMapContributor( this );
        // Registered under SITE_MAP. dispose unregisters it with the same key, and partActivated
        // and partDeactivated refresh and suspend it.
        Application.actionContributionManager.registerRuntimeMenu( getEditorType(), contributor );
    }

    @Override
    public void init( IEditorSite site, IEditorInput input )
        throws PartInitException
    {
        // The input must be a SiteMapEditorInput, or this cast throws before any state is set.
        SiteMapEditorInput siteMapInput = (SiteMapEditorInput)input;

        setSite( site );
        setInput( input );
        // The listener receives events for every part on the page, which is why partActivated and
        // partDeactivated compare the part with this; dispose removes the listener.
        site.getPage().addPartListener( this );
        setPartName( Messages2.getMessage( "SiteMapEditor.0" ) );
        projectModel = siteMapInput.getProjectModel();
        // Clears the input's reference, so afterwards only this editor holds the model.
        siteMapInput.setProjectModel( null );

    }

    @Override
    public void doSave( IProgressMonitor monitor )
    {
    }

    @Override
    public void doSaveAs()
    {
    }

    @Override
    public boolean isDirty()
    {
        // With isDirty false the workbench never offers to save, which matches the empty doSave
        // and doSaveAs.
        return false;
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    @Override
    public Control getViewerControl()
    {
        return this.composite;
    }

    @Override
    public EVCProjectModel getEVCProjectModel()
    {
        return projectModel;
    }

    @Override
    public EditDomain getCurrentEditDomain()
    {
        return this.getEditDomain();
    }

    @Override
    public void createPartControl( Composite aparent )
    {

        // LAYOUT OF THE EDITOR: FORM
        GridLayout gridLayoutComposite = new GridLayout();
        gridLayoutComposite.marginWidth = 0;
        gridLayoutComposite.marginHeight = 0;
        gridLayoutComposite.horizontalSpacing = 0;
        gridLayoutComposite.marginTop = 0;
        gridLayoutComposite.marginBottom = 0;

        // Only vertical spacing is nonzero: 3 pixels between stacked rows.
        gridLayoutComposite.verticalSpacing = 3;

        aparent.setLayout( gridLayoutComposite );

        // COMPOSITE WITH LAYOUT LAYOUT AND THE APP PANEL
        composite = new SiteMapEditorComposite( aparent, this );
        composite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

        // Sizes the parent to its own parent's current width and height.
        aparent.getParent().setSize( aparent.getParent().getParent().getSize().x,
                                     aparent.getParent().getParent().getSize().y );
        // Runs last, once the composite and its panels exist.
        this.composite.initPaletteManager();
    }

    public PaletteTreeView getTreeView()
    {
        return this.composite.getViewerComposite().getTreeView();
    }

    public EVCProjectModel getProjectModel()
    {
        return projectModel;
    }

    @Override
    public List<EditPartViewer> getPaletteViewers()
    {
        // Returns a new empty list on every call; getViewers returns the same, so this editor
        // exposes no viewers through either method.
        return new ArrayList<EditPartViewer>();
    }

    @Override
    public List<EditPartViewer> getViewers()
    {
        return this.getPaletteViewers();
    }

    @Override
    public void dispose()
    {
        // Destroy palette toolbar
        this.getSiteMapEditorComposite().getPaletteManager().savePalettes();

        // Unregister the runtime menu
        Application.actionContributionManager.unregisterRuntimeMenu( this.getEditorType() );
        // The palettes are saved above before the composite holding them is disposed here.
        this.composite.dispose();

        this.getSite().getPage().removePartListener( this );

        projectModel = null;
        // Clears the edit domain before the superclass dispose runs.
        setEditDomain( (DefaultEditDomain)null );

        super.dispose();
    }

    @Override
    public void setFocus()
    {
    }

    @Override
    public EditorType getEditorType()
    {
        return EditorType.SITE_MAP;
    }

    @Override
    public EditorManager getRunTimeInfo()
    {
        // Always null; this editor provides no EditorManager through this method.
        return null;
    }

    public void partActivated( IWorkbenchPart part )
    {
        // Check the part, because this method is invoked for all parts in the IDE
        if ( part.equals( this ) )
        {
            // Refresh the context menu
            Application.actionContributionManager.refreshRuntimeMenu( this.getEditorType() );
            // Activate palette toolbar
            this.getSiteMapEditorComposite().getPaletteManager().showContainers();
            // Fires p_site_map_recalculated with null old and new values each time this editor is
            // activated.
            this.getEVCProjectModel().firePropertyChange( "p_site_map_recalculated", null, null );
        }
    }

    public void partBroughtToTop( IWorkbenchPart part )
    {
    }

    public void partClosed( IWorkbenchPart part )
    {
    }

    public void partDeactivated( IWorkbenchPart part )
    {
        // Check the part, because this method is invoked for all parts in the IDE
        if ( part.equals( this ) )
        {
            // Deactivate the runtime menu and the runtime toolbar
            Application.actionContributionManager.suspendRuntimeMenu( this.getEditorType() );
            // Deactivate the palette toolbar
            this.getSiteMapEditorComposite().getPaletteManager().hideContainers();
        }
    }

    public void partOpened( IWorkbenchPart part )
    {
    }

    public SiteMapEditorComposite getSiteMapEditorComposite()
    {
        return composite;
    }

    @Override
    public void editorsLoaded()
    {
        // Reloads the composite's palettes once the editors are loaded.
        this.getSiteMapEditorComposite().refreshPalettes();
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public Object getAdapter( Class adapterType )
    {
        // ZoomManager requests are answered by the viewer composite; every other type goes to
        // getEditorAdapter.
        if ( adapterType == ZoomManager.class )
        {
            return this.getSiteMapEditorComposite().getViewerComposite().getZoomManager();
        }
        return this.getEditorAdapter( adapterType );
    }

    @Override
    public AbstractDoublePaletteEditor getEditorComposite()
    {
        // Returns the same composite as getSiteMapEditorComposite, typed as its
        // AbstractDoublePaletteEditor superclass.
        return getSiteMapEditorComposite();
    }
}
