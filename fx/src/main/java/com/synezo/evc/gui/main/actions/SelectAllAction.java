/*
 * Selects every element shown on the active viewer editor's current canvas. It walks the visual
 * children of the viewer's screen part, keeps the models whose canvas equals the viewer's canvas,
 * and passes the whole list to the viewer's ElementSelectionModel at once. With any other kind of
 * editor nothing is selected and the action still returns OK.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Action for selecting all elements in the active editor.
 */
public class SelectAllAction extends Action {

	@Override
	public ActionStatus run(){

        Editor activeEditor = Application.instance.getEditorManager().getCurrentEditor();
        if(activeEditor instanceof AbstractViewerEditor) {
        
            // The viewer supplies both the part tree and the adapters used below.
            LayoutViewer context = ((AbstractViewerEditor)activeEditor).getViewer();

            // The candidates are the visual children of the viewer's screen part.
            List children = LayoutPartUtils.getScreenPart(context.getRootPart())
                    .getChildrenUnmodifiable();
            
            ElementSelectionModel selectionAdapter = context.getAdapter(ElementSelectionModel.class);
            // Only models whose getCanvas() equals this canvas are added to the targets.
            AbstractCanvas actualCanvas = context.getAdapter(CanvasModel.class).getCanvas();
            List<ModelElement> targets = new ArrayList<ModelElement>();
            
            for (IVisualPart part : (List<IVisualPart>) children) {
                // Every child part is expected to be a LayoutPart.
                ModelElement model = ((LayoutPart) part).getModel();
                if ((model instanceof ModelElement) && (((Object) model.getCanvas()).equals(actualCanvas)))
                    targets.add(model);
            }
            // setAllSelected receives the full list in one call, an empty one when no model
            // matched.
            selectionAdapter.setAllSelected(targets);
                       
		}
		return ActionStatus.OK;
	}
	
	@Override
	public String getMenuLabel(){
		return Messages.getMessage("EditMenu.SelectAll");
	}
	
	@Override
    public String getShortcutText() {
        return ShortcutEnum.SELECT_ALL.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
