/*
 * Declares what panels and contributors need from an editor: the project model, edit domains, main
 * and palette viewers, dirty state, editor type, the double-palette composite, an action registry
 * and adapter lookup. EditorViewerComposite uses getMainViewer, getEditorComposite and
 * getEditorType.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractDoublePaletteEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.List;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;

public interface IEVCEditor {

	public EVCProjectModel getEVCProjectModel();
	
	public EditDomain getCurrentEditDomain();
	
	public EditorManager getRunTimeInfo();
	
	public GraphicalViewer getMainViewer();
	
	public List<EditPartViewer> getPaletteViewers();
	
	public List<EditPartViewer> getViewers();
	
	public DefaultEditDomain getEditDomain();
	
	public boolean isDirty();
	
	public EditorType getEditorType();
	
	/**
	 * Its palette manager is where detached panels register, unregister and are activated.
	 */
	public AbstractDoublePaletteEditor getEditorComposite();

	public void editorsLoaded();
	
	public ActionRegistry getActionRegistry();
	
	public Object getAdapter(Class adapter);
}
