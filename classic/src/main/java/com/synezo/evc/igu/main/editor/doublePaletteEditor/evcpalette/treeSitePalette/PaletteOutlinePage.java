package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationContextMenuProvider;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Outline page for a ColumnOutlineViewer. With an editor it shares the editor's context menu, key
 * handler and selection; without one it shows the current project.
 */
public class PaletteOutlinePage extends ContentOutlinePage implements
		IAdaptable {

	private Control control;
	private AbstractEVCGefEditor editor;

	public PaletteOutlinePage(final ColumnOutlineViewer viewer, final AbstractEVCGefEditor editor) {
		super(viewer);
		this.editor = editor;
	}

	/**
	 * Constructor for PaletteOutlinePage.
	 */
	public PaletteOutlinePage(ColumnOutlineViewer viewer) {
		super(viewer);
		// Without an editor there is no context menu, key handler or selection synchronization.
		editor = null;
	}

	/**
	 * Configure the viewer before it receives contents: context menu, key
	 * handler, edit domain and edit part factory.
	 */
	protected void configureViewer() {

		if (editor != null) {
			getGraphicalViewer().setContextMenu(new OperationContextMenuProvider(editor.getMainViewer(), getGraphicalViewer()));
			getGraphicalViewer().setKeyHandler(editor.getMainViewer().getKeyHandler());
		}
		
		// Each page gets its own edit domain, but commands go to the application-wide stack, so
		// undo is shared with the rest of the application.
		getGraphicalViewer().setEditDomain(new EditDomain());
	    getGraphicalViewer().getEditDomain().setCommandStack(Application.getCommandStack());	   
		getGraphicalViewer().setEditPartFactory(createEditPartFactory());
	}

	/**
	 * Creates the SWT controls for this page.
	 * 
	 * @param parent the parent control
	 */
	public void buildControl(PComposite parent) {
		// The control must exist before configureViewer and setContents use the viewer.
		control = getGraphicalViewer().createPControl(parent);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		configureViewer();
		if (editor != null) {
			// Registered before contents are set so selections made while the edit parts are built
			// are synchronized.
			registerViewer();
			getGraphicalViewer().setContents(editor.getEVCProjectModel());
		} else {
			// Shows the project current when the page is built; a later project switch does not
			// change it.
			getGraphicalViewer().setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		}
	}

	/**
	 * @see org.eclipse.ui.part.IPageBookViewPage#dispose()
	 */
	@Override
	public void dispose() {
		if (editor != null) {
			// Mirrors buildControl: only a viewer built with an editor was registered.
			unregisterViewer();
		}
		super.dispose();
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	@Override
	public Object getAdapter(final Class type) {
		// Offers no adapters for any type.
		return null;
	}

	/**
	 * @see org.eclipse.ui.part.IPageBookViewPage#getControl()
	 */
	public Control getControl() {
		return control;
	}
	
	/**
	 * Returns the viewer typed as {@link ColumnOutlineViewer}
	 */
	public ColumnOutlineViewer getGraphicalViewer() {
		// The cast holds because both constructors pass a ColumnOutlineViewer.
		return (ColumnOutlineViewer) super.getViewer();
	}

	/**
	 * Hook this outline viewer with the selection synchronizer obtained from
	 * the diagram viewer
	 */
	protected void registerViewer() {
		editor.getSelectionSynchronizer().addViewer(getGraphicalViewer());
	}

	protected void unregisterViewer() {
		editor.getSelectionSynchronizer().removeViewer(getGraphicalViewer());
	}

	/*
	 * Returns the control of the editor's viewer, or null without an editor.
	 */
	protected Control getPaletteControl() {
		if (editor != null)
			return editor.getGraphicalViewer().getControl();
		else
			return null;
	}

	/**
	 * @return the factory for the outline's edit parts
	 */
	protected EditPartFactory createEditPartFactory() {
		return new OutlineEditPartFactory(this);
	}

	@Override
	public EditPartViewer getViewer() {
		// Returns the same viewer as getGraphicalViewer, typed as an EditPartViewer.
		return getGraphicalViewer();
	}

}
