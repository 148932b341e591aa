package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.CommentsTabComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Editor for the comments of the project.
 *
 */
public class CommentsEditor extends AbstractEVCGefEditor
implements
IPartListener{

	
	public static final String EDITOR_ID = "com.synezo.evc.igu.main.editor.CommentsEditor";
	
	/**
	 * The edit domain for our viewers.
	 */
	private DefaultEditDomain editDomain2;

	/**
	 * Application's language translations.
	 */
	private ResourceBundle messages;

	/**
	 * Model of this project.
	 */
	private EVCProjectModel projectModel;

	/** Composite that contains the comments structure organizer. */
	private CommentsTabComposite commentsView;

	private CommentsContributor contributor;
	
	private IEditorSite editorSite;
	
	/**
	 * Default Constructor.
	 */
	public CommentsEditor() {
		
		// Registration happens in the constructor, before init, under the COMMENTS type.
		EditorManager.registerEditor(EditorType.COMMENTS,this);
		
		NavigationTool navigationTool = new NavigationTool();  

		DefaultEditDomain editDomain = new DefaultEditDomain(this);
		// Commands executed in this domain join the application-wide command stack.
		editDomain.setCommandStack(Application.getCommandStack());
		editDomain.setDefaultTool(navigationTool);
		editDomain.loadDefaultTool();

		// load ResourceBundle...
		messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
		// setEditDomain is overridden below to store the domain only in editDomain2, which
		// getCurrentEditDomain returns.
		setEditDomain(editDomain); 		
	}

	/**
	 * Standard method, this does nothing, DOES NOT save content.
	 * @see org.eclipse.ui.IEditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		//CommentsEditor has no changes to save. If this editor has some, it must be implemented. 
	}

	/** 
	 * SaveAs is not allowed for this kind of editor.
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
		//CommentsEditor has no changes to save. If this editor has some, it must be implemented. 
	}

	public void init(IEditorSite s, IEditorInput input)
	throws PartInitException {

		setSite(s);			
		setInput(input);
		setPartName(messages.getString("comments") + " ");

		// The model is taken from the input, and the input's reference is then cleared so only the
		// editor holds it. A second init with the same input would get null.
		projectModel = ((CommentsEditorInput)input).getProjectModel(); 
		((CommentsEditorInput)input).setProjectModel(null);
		
		// Listens to every part on the page. The handlers below react only to this editor. The
		// listener is removed in dispose through editorSite.
		s.getPage().addPartListener(this);
		editorSite = s;
	}
	
	public void registerContributor() {
		// The contributor is registered under COMMENTS, the same key used below to refresh,
		// suspend and unregister it.
		contributor = new CommentsContributor(this);
		Application.actionContributionManager.registerRuntimeMenu(getEditorType(), contributor);
	}

	public boolean isDirty() {
		return false;
	}

	/**
	 * @return False.
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}


	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		PComposite composite = new PComposite(parent,ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		composite.setLayout(new FillLayout());
		// Uses projectModel, so init must already have run.
		commentsView = new CommentsTabComposite(composite, SWT.NONE, projectModel);
	}


	public void setFocus() {
	}

	/** 
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#getCurrentEditDomain()
	 */
	public EditDomain getCurrentEditDomain() {
		return editDomain2;
	}
	
	@Override
	protected void setEditDomain(DefaultEditDomain domain) {
		editDomain2 = domain;
	}
	
	/**
	 * This method is called to get the main project's model structure (<code>EVCProjectModel</code>).
	 * This is useful for editors, action, etc. that need to interrogate as to what elements are being edited,
	 * what is the total number of them, etc.
	 * @return The project for this editor.
	 */
	public EVCProjectModel getEVCProjectModel() {
		return projectModel;
	}
	
	/**
	 * This is used to get the palette viewers used by the editor. This editor has none.
	 * @return An empty list.
	 */
	public List<EditPartViewer> getPaletteViewers() {
		return new ArrayList<EditPartViewer>();
	}
	
	/**
	 * This is used to get the main Viewers used by the editor (not taking into further consideration
	 * viewers of palettes, etc.)
	 * @return The viewers of this editor.
	 */
	public List<EditPartViewer> getViewers() {
		// Always a new empty list, because this editor has no GEF viewers.
		return getPaletteViewers();
	}

	/**
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#getRunTimeInfo()
	 */
	public EditorManager getRunTimeInfo() {
		// Always null, so callers must handle a missing EditorManager.
		return null;
	}
	/**
	 * When this editor is being closed we must do several things:
	 * 
	 *  -Inform the manager that we are ceasing to exist (need to do this to tell it to erase references to us).
	 *  
	 * And finally:
	 * -dispose the comments view.
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#dispose()
	 */
	public void dispose() {

		// Runtime menus are unregistered first. Then the part listener is removed, references are
		// dropped, and the comments view is disposed last. editorSite is set in init, so dispose
		// requires that init ran.
		Application.actionContributionManager.unregisterRuntimeMenu(getEditorType());
		
		editorSite.getPage().removePartListener(this);
		
		projectModel = null;
		editDomain2 = null;

		super.dispose();
		
		commentsView.dispose();
		
	}

	/**
	 * Returns the EditorType of this IEVCEditor
	 * @return EditorType.COMMENTS
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#getEditorType()
	 */
	public EditorType getEditorType() {
		return EditorType.COMMENTS;
	}

	/**
	 * @return null
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#getEditorComposite()
	 */
	public AbstractDoublePaletteEditor getEditorComposite() {
		return null;
	}
	
	/**
	 * This method is implemented because is declared in IEVCEditor but not necessary for this kind of editor.
	 * @see com.synezo.evc.igu.main.editor.IEVCEditor#editorsLoaded()
	 */
	public void editorsLoaded() {
		
	}

	/**
	 * Reloads the comments table and the comment markers of the open canvas.
	 */
	public void refresh() {
		commentsView.propertyChange(new PropertyChangeEvent(this, "refreshComments", null, null));
	}

	public void partActivated(IWorkbenchPart part) {
		// Activation of other parts on the same page is ignored.
		if(part.equals(this)) {
			Application.actionContributionManager.refreshRuntimeMenu(getEditorType());
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
		
	}

	public void partClosed(IWorkbenchPart part) {
		
		
	}

	public void partDeactivated(IWorkbenchPart part) {
		if(part.equals(this)) {
			// Suspends this editor's runtime menu only when this editor itself loses activation.
			Application.actionContributionManager.suspendRuntimeMenu(getEditorType());
		}
	}

	public void partOpened(IWorkbenchPart part) {
		
	}
}
