/*
 * Handles keys in the ruler viewer. Delete, or Backspace on Mac, removes the focused guide through
 * the parent ruler's provider on Application.commandStack. Alt+Up moves focus to that ruler. The
 * arrow keys nudge a guide along its own axis by one unit. Any other key goes to the default
 * handler.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * KeyHandler for the ruler viewer: deletes the focused guide and moves it
 * with the arrow keys.
 */
public class RulerKeyHandler extends GraphicalViewerKeyHandler {

	/**
	 * Creates a new RulerKeyHandler.
	 * @param viewer the primary viewer for this KeyHandler
	 */
	public RulerKeyHandler(GraphicalViewer viewer) {
		super(viewer);
	}

   /**
    * @see org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
    */
	public boolean keyPressed(final KeyEvent event) {
		// For the delete keys, the default handler is never reached: the method returns false when
		// nothing was deleted.
		if(event.keyCode == SWT.DEL || 
		     (GefUtilities.macPlatform && event.keyCode == SWT.BS)){
		    if(getFocusEditPart() instanceof RulerEditPart2){
			RulerEditPart aux = 
			    (RulerEditPart)getFocusEditPart().getParent();
		    if(aux != null){
			Application.commandStack.execute(
			    aux.getRulerProvider().getDeleteGuideCommand(
			    	getFocusEditPart().getModel()));
			// doit=false keeps the key from being processed further once the guide is gone.
			event.doit = false;
		    	return true;
		    }
		    	
		}
		    return false;
	    }else if (((event.stateMask & SWT.ALT) != 0) && (event.keyCode == SWT.ARROW_UP)){
			if (getFocusEditPart().getParent() instanceof RulerEditPart) {
				navigateTo(getFocusEditPart().getParent(), event);
			}
			return true;
		}else if(event.keyCode == SWT.ARROW_RIGHT){
			// Left and Right act only on a focused guide whose Ruler model is not horizontal; Up
			// and Down act only on horizontal ones. Example: Right on a vertical guide at 40 sets
			// it to 41. The model is changed directly, not through Application.commandStack.
			if (getFocusEditPart() instanceof RulerEditPart2 && 
					getFocusEditPart().getModel() instanceof Ruler &&
					!((Ruler)getFocusEditPart().getModel()).isHorizontal()){
				((Ruler)getFocusEditPart().getModel()).setPosition
				(((Ruler)getFocusEditPart().getModel()).getPosition()+1);
				return true;
			}
		}else if(event.keyCode == SWT.ARROW_LEFT){
			if (getFocusEditPart() instanceof RulerEditPart2 && 
					getFocusEditPart().getModel() instanceof Ruler &&
					!((Ruler)getFocusEditPart().getModel()).isHorizontal()){
				((Ruler)getFocusEditPart().getModel()).setPosition
				(((Ruler)getFocusEditPart().getModel()).getPosition()-1);
				return true;
			}
		}else if(event.keyCode == SWT.ARROW_UP){
			if (getFocusEditPart() instanceof RulerEditPart2 && 
					getFocusEditPart().getModel() instanceof Ruler &&
					((Ruler)getFocusEditPart().getModel()).isHorizontal()){
				((Ruler)getFocusEditPart().getModel()).setPosition
				(((Ruler)getFocusEditPart().getModel()).getPosition()-1);
				return true;
			}
		}else if(event.keyCode == SWT.ARROW_DOWN){
			if (getFocusEditPart() instanceof RulerEditPart2 && 
					getFocusEditPart().getModel() instanceof Ruler &&
					((Ruler)getFocusEditPart().getModel()).isHorizontal()){
				((Ruler)getFocusEditPart().getModel()).setPosition
				(((Ruler)getFocusEditPart().getModel()).getPosition()+1);
				return true;
			}
		}
                // This is also reached when an arrow key's condition fails, so the default arrow
                // navigation applies then.
                return super.keyPressed(event);
	}

}
