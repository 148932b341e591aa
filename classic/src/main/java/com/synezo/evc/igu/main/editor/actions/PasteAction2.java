/*
 * Extends PasteAction with a run that first offers the paste to a direct-edit target selected in
 * the viewer. Without such a target it pastes the clipboard through a command on
 * Application.commandStack, selects the pasted parts and warns about clipping masks in them. It
 * listens to the viewer's selection so that it is enabled only while the user-interface editor is
 * active and preview is off. The inherited pasteCommand is set to null both before pasteClipboard
 * and after execution.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionFactory;

public class PasteAction2 extends PasteAction implements ISelectionChangedListener {

	public PasteAction2(EditPartViewer viewer) {
		super(viewer);
		
        // A null viewer is accepted; the action then gets no selection updates and keeps the
        // enabled state set just below.
        if(viewer!=null)
            viewer.addSelectionChangedListener(this);
        
        this.setEnabled(true);
        this.setId(ActionFactory.PASTE.getId());
        this.setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.pasteAction.command");
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) { //$NON-NLS-1$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"paste.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"paste_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"paste.png")); //$NON-NLS-1$ //$NON-NLS-2$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(
                    EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" +File.separator +"paste_disabled.png")); //$NON-NLS-1$
        }		
	}
	
    @Override
    public void run() {
    			
    	
    	// While preview is active, run does nothing.
    	if (!GefHelpers.isPreviewActive()){ 
    		    		
    		DirectEditManagerBase selectedTarget =SelectionUtils.getSelectedTarget(viewer);
                		
    		// A non-null target means a direct-edit manager is selected. It pastes by itself and
    		// the command stack is not used.
    		if(selectedTarget!=null){
    			
    			selectedTarget.paste();
    			
    		}else{
    			
		        // Cleared so that the command executed below is the one produced by this
		        // pasteClipboard call.
		        pasteCommand = null;
		        
		        ActionContext ctx = pasteClipboard();
		        Application.commandStack.execute(pasteCommand);
		        // The context is applied after execute, so the selection covers parts the command
		        // has just created.
		        applyContext(ctx);
		        
		        // A null context skips both increment and the clipping-mask warning.
		        if (ctx != null) {
					ctx.increment();
					FigureStyleUtil.warnAboutClippingMasks(ctx.getItems());
				}
		        
		        pasteCommand = null;
    		}
	          
    	}
        
    }
    
    @Override
    protected List<EditPart> getTargetEditParts()
    {
        // Paste targets are the viewer's raw selection, with no filtering.
        return viewer.getSelectedEditParts();
    }
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {

		// Enablement ignores what is selected; it depends only on the active editor type and
		// preview mode.
		if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)
		        && !GefHelpers.isPreviewActive()) {
		    setEnabled(true);
		} else {
		    setEnabled(false);
		}
	}
	
	
	
	/**
	 * Selects the pasted parts and records the pasted items' names as pending names of the given
	 * context (none for a null context), as the base run does for the clipboard's context.
	 */
	private void applyContext(ActionContext ctx) {
		selectPastedParts();
		releaseItems(ctx);
	}

}
