/*
 * Selection tool that acts only on model parts: it passes double clicks on to its superclass only
 * for ModelEditPart targets and picks a cursor from the part under the mouse. It only ever hands
 * out an ExpressionDragTracker as its drag tracker. A command stored during a double click is run
 * when the button is released instead of the default release handling.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.ComponentType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.model.businessLogic.PropertyHolder;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class ClickableSelectionTool extends TableSelectionTool{
	
	/**
	 * Created on the first call to getCurrentInput and then reused for the life of the tool.
	 */
	AbstractTool.Input currentInput = null;
	

	public ClickableSelectionTool() {
		super();
		setFlag(4, false);
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#mouseDoubleClick(org.eclipse.swt.events.MouseEvent, org.eclipse.gef.EditPartViewer)
	 */
	@Override
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer) {
		// Double clicks over anything other than a ModelEditPart never reach the superclass
		// handling.
		if (getTargetEditPart() instanceof ModelEditPart)
			super.mouseDoubleClick(e, viewer);
	}
	
	@Override
    protected boolean handleDoubleClick(int button) {
        EditPart targetEP = getTargetEditPart();
        if (targetEP instanceof ModelEditPart) {
            // For date values the command is stored here so that handleButtonUp executes it on
            // release.
            if (targetEP instanceof DateValueEditPart)
                setCurrentCommand(getCommand());
            return super.handleDoubleClick(button);
        } else {
            // Returning true marks the double click as handled, so nothing else reacts to it.
            return true;
        }
    }

	@Override
	protected AbstractTool.Input getCurrentInput() {
		if(currentInput == null){
			currentInput = new MouseStateInput(this);
		}
		return currentInput;
	}


	protected ComponentType[] getSupportedGridTypes() {
		ComponentType[] types = new ComponentType[]{
			ComponentType.TABLE, 
			ComponentType.HORIZONTAL_LINE, 
			ComponentType.GRID, 
			ComponentType.ROW
		};
		
		return types;
	}
	
	  @Override
	    protected Cursor calculateCursor() {

	        EditPart targetEP = getTargetEditPart();

	        // Rows show the left arrow only while the tool is idle; during any other state the
	        // checks below apply.
	        if (targetEP instanceof RowEditPart && getState() == STATE_INITIAL)
	            return GefUtilities.leftArrowCursor;

	        if ((targetEP != null) && (targetEP.getModel() != null)) {
	            Object sourceModel = targetEP.getModel();
	            // For a tabbed box the selected tab, not the box model, decides the cursor.
	            if (targetEP instanceof TabbedBoxEditPart)
	                sourceModel = ((TabbedBoxEditPart) targetEP).getSelectedTab();
	            // The grab cursor appears only when the model holds at least one property.
	            if ((sourceModel instanceof PropertyHolder) && !(((PropertyHolder) sourceModel).getProperties().isEmpty()))
	                return GefUtilities.grabCursor;
	        }
	        return super.calculateCursor();
	    }
	  
	  @Override
	  protected Cursor getMoveCursor() {
	        return SharedCursors.ARROW;
	    }
	  
	  @Override
	  protected void refreshCursor() {
	        // While a drag tracker is active the cursor is left to it.
	        if (getDragTracker() == null)
	        	super.refreshCursor();
	    }
	  
	  @Override
	  protected DragTracker getDragTracker() {
	        DragTracker dt = super.getDragTracker();
	        // Any tracker that is not an ExpressionDragTracker reads as null, so the rest of this
	        // tool treats such drags as having no tracker.
	        return (dt instanceof ExpressionDragTracker) ? dt : null;
	    }
	  
	  @Override
	protected boolean handleButtonUp(int button) {
		// A stored command, such as the one from a date double click, is executed on release and
		// takes the place of the normal button-up handling.
		if(getCurrentCommand() != null){
			executeCurrentCommand();
			return true;
		}else{
			return super.handleButtonUp(button);
		}
	}
	
}
