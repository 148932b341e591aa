/*
 * Root edit part of the preview viewer, whose model is a ClonedComponentRegistry. Its figure is a
 * ScreenLayeredPane, and child figures go into the pane's background layer. Its only model child
 * is the registry's current canvas, and only when that canvas is a screen, template or custom
 * component. While active it listens to GefResources. A property change refreshes the children
 * only when the active LayoutEditor shares this viewer's edit domain.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ScreenLayeredPane;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * A RuntimeRootEditPart is the rootEditPart for the diagram viewer in the preview (Runtime)
 */
public class RuntimeRootEditPart extends AbstractModelEditPart{
	private AbstractCanvas canvas;
	boolean refreshSuspended = false;
	private ScreenLayeredPane pageFigure;
	
	@Override
	protected IFigure createFigure() {
		pageFigure = new ScreenLayeredPane();
		return pageFigure;
	}

	@Override
	public IFigure getContentPane() {
		return pageFigure.backgroundLayer;
	}

	@Override
	protected List getModelChildren() {
		// While suspended the child list is empty, so refreshChildren removes every child edit
		// part.
		if(refreshSuspended)
			return Collections.EMPTY_LIST;
		
		List list = new ArrayList();
		this.canvas = getRuntimeModel().getCurrentCanvas();
		if (canvas == null)
            return list;
        if (canvas instanceof IScreen){
          list.add(canvas);
        }else if (canvas instanceof Template){
          list.add((Template) canvas);
        }else if (canvas instanceof CustomComponent){
          list.add((CustomComponent)canvas);
        }
		return list;
	}

	@Override
	protected void createEditPolicies() {
	}	

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if ( activeEditor instanceof LayoutEditor){
			LayoutEditor editor = (LayoutEditor)activeEditor;
			// Changes are ignored unless the active LayoutEditor's edit domain is this viewer's
			// domain, so other editors' previews are left alone.
			if (getRoot() != null && editor.getCurrentEditDomain().equals(getViewer().getEditDomain())){
				// "_pageAction" also refreshes this part itself before its children are refreshed.
				if(event.getPropertyName().equals("_pageAction"))
					refresh();
				refreshChildren();
			}
		}
	}
		
	private ClonedComponentRegistry getRuntimeModel(){
		return (ClonedComponentRegistry)getModel();
	}

	private void clearWidgetCache() {
        ControlRegistry.getInstance().disposeAll();
    }
	
	/**
     * refreshes the set of children by removing every one of them, disposing their cache and then 
     * rebuilding
     */
    public void rebuildChildren(){
        // The order matters: cached controls are disposed, a suspended refresh drops all children,
        // and a second refresh recreates them from the current canvas, so no old child edit part
        // is reused.
        clearWidgetCache();
        refreshSuspended= true;
        refreshChildren();
        refreshSuspended= false;
        refreshChildren();
    }
    
    @Override
    public void activate(){
    	super.activate();
    	GefResources.addChangeListener(this);
    }
    
    @Override
    public void deactivate(){
    	// The listener is removed before the inherited deactivation, so no change event reaches a
    	// part that is shutting down.
    	GefResources.removeChangeListener(this);
    	super.deactivate();
    }
}
