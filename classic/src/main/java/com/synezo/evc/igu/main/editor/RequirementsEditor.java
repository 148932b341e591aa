/*
 * Shows the project's requirements tree inside an editor part that has no graphical viewers of its
 * own. The constructor registers the editor and builds its edit domain on the application's shared
 * command stack. init takes the project model out of the editor input and subscribes to page part
 * events, and createPartControl then builds the tree panel from that model. When this editor is
 * activated or deactivated, its runtime menu is refreshed or suspended in the action contribution
 * manager, and dispose undoes the menu, listener and domain wiring.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.RequirementsTreePanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;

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
 * Editor that hosts the requirements tree (RequirementsTreePanel) instead of GEF viewers. It
 * listens to page part events so the contributor manager learns when this editor gains or loses
 * activation.
 */
public class RequirementsEditor extends AbstractEVCGefEditor implements IPartListener{
	public static final String className = "com.synezo.evc.igu.main.editor.RequirementsEditor";
	private DefaultRequirementsEditDomain editDomain3;
	private ResourceBundle resourceBundle;
	private EVCProjectModel projectModel;
	private RequirementsContributor contributor;
	private RequirementsTreePanel controller;
	private IEditorSite editorSite;
	
	public RequirementsEditor(){
		super();
		// Registration happens at construction time, before init has supplied a site or input.
		EditorManager.registerEditor(EditorType.REQUIREMENTS, this);
		NavigationTool tool = new NavigationTool();
		DefaultRequirementsEditDomain editDomain = new DefaultRequirementsEditDomain(this);
		editDomain.setCommandStack(Application.getCommandStack());
		editDomain.setDefaultTool(tool);
		// The navigation tool is set as the default first, so loading the default tool makes it
		// the active tool.
		editDomain.loadDefaultTool();
		resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		// This goes through the overridden setEditDomain, so the domain is stored in editDomain3.
		setEditDomain(editDomain);
	}
	
	public void registerContributor(){
		this.contributor = new RequirementsContributor(this);
		// The contributor is keyed by REQUIREMENTS, the same key dispose uses to unregister it.
		Application.actionContributionManager.registerRuntimeMenu(this.getEditorType(), this.contributor);
	}

	@Override
	public void dispose() {
		Application.actionContributionManager.unregisterRuntimeMenu(this.getEditorType());
		// editorSite is assigned in init, so this step relies on init having run.
		this.editorSite.getPage().removePartListener(this);
		this.projectModel = null;
		// The domain is detached from this editor before the reference to it is dropped.
		editDomain3.attachEditor(null);
		editDomain3=null;
		// controller is created only in createPartControl.
		controller.dispose();
		super.dispose();
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {}

	@Override
	public void doSaveAs() {}

	@Override
	public void init(IEditorSite editorSite, IEditorInput input)
			throws PartInitException {
		setSite(editorSite);
		setInput(input);
		// A trailing space is appended to the localized title.
		setPartName(resourceBundle.getString("requiriments") + " ");
		// The model moves out of the input: the input's reference is set to null right after it is
		// read here.
		this.projectModel = ((BusinessLogicEditorInput)input).getProjectModel();
		((BusinessLogicEditorInput)input).setProjectModel(null);
		
		
		editorSite.getPage().addPartListener(this);
		this.editorSite = editorSite;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		PComposite composite = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		composite.setLayout(new FillLayout());
		// Uses the model taken in init, so init must run before this method.
		controller = new RequirementsTreePanel(composite, SWT.NONE, this.projectModel);
		
	}

	@Override
	public void setFocus(){}

	@Override
	public EditDomain getCurrentEditDomain(){
		return editDomain3;
	}
	
	@Override
	protected void setEditDomain(DefaultEditDomain editDomain) {
		// Any domain passed in must be a DefaultRequirementsEditDomain, or the cast throws
		// ClassCastException.
		this.editDomain3 = (DefaultRequirementsEditDomain)editDomain;
	}
	
	@Override
	public EVCProjectModel getEVCProjectModel(){
		return this.projectModel;
	}

	@Override
	public List<EditPartViewer> getPaletteViewers() {
		// Returns a new empty list on each call, and getViewers returns the same kind of list.
		return new ArrayList<EditPartViewer>();
	}

	@Override
	public List<EditPartViewer> getViewers() {
		return this.getPaletteViewers();
	}
	
	/**
	 * Devuelve null.
	 */
	@Override
	public EditorManager getRunTimeInfo() {
		return null;
	}

	@Override
	public void editorsLoaded() {
		
	}
	
	public void refresh(){
		this.controller.refreshTree();
	}

	@Override
	public EditorType getEditorType() {
		return EditorType.REQUIREMENTS;
	}

	/**
	 * No hay composite que devolver. Devolvemos null
	 */
	@Override
	public AbstractDoublePaletteEditor getEditorComposite() {
		return null;
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		// The page reports events for every part, so this check restricts menu changes to this
		// editor.
		if (part.equals(this))
			Application.actionContributionManager.refreshRuntimeMenu(this.getEditorType());
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {}

	@Override
	public void partClosed(IWorkbenchPart part) {}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		if (part.equals(this))
			Application.actionContributionManager.suspendRuntimeMenu(this.getEditorType());
	}

	@Override
	public void partOpened(IWorkbenchPart part) {}
	
}
