/*
 * Mouse tool for a table-like diagram that limits double-click editing to model edit parts and
 * shows a grab cursor over editable model classes. Double-clicking a date value prepares a
 * command, which handleButtonUp runs when the button is released. It supplies its own lazily
 * created MouseStateInput, so every mouse event reaches the tool with its state mask cleared. Drag
 * trackers other than ExpressionDragTracker are hidden from the base tool.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import com.synezo.evc.igu.gef.businessLogic.EditableClasses;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationComponentType;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.AbstractTool.Input;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

public class ExpressionCreationTool extends TableSelectionTool {

	Input currentInput = null;
	
	public ExpressionCreationTool(){
		setFlag(4, false);
	}
	
	public void mouseDoubleClick(MouseEvent me, EditPartViewer viewer){
		// Double-clicks on anything else are dropped before the base tool sees them.
		if(getTargetEditPart() instanceof ModelEditPart)
			super.mouseDoubleClick(me, viewer);		
	}
	
	protected boolean handleDoubleClick(int button){
		EditPart editPartUnderMouse = getTargetEditPart();
		
		if (editPartUnderMouse instanceof ModelEditPart){ 
			// Date values store the command as current so that the next button-up executes it.
			if(editPartUnderMouse instanceof DateValueEditPart){
				Command c = getCommand();
				setCurrentCommand(c);
			}
			return super.handleDoubleClick(button);
		}
		
		// Returning true reports the event as handled, so double-clicks outside model parts do
		// nothing further.
		return true;
	}

	protected Input getCurrentInput() {
		// Created on first use and then reused, so one MouseStateInput serves every later event.
		if(currentInput == null)
		currentInput = new MouseStateInput(this);
		
		return currentInput;
	}
	
	protected NavigationComponentType[] getHandleTypes(){
		return new NavigationComponentType[] { NavigationComponentType.TABLE,
												NavigationComponentType.HORIZONTAL_LINE,
												NavigationComponentType.VERTICAL_LINE,
												NavigationComponentType.GRID,
												NavigationComponentType.ROW};		
	}
	
	protected Cursor calculateCursor(){
		
	    EditPart target = getTargetEditPart();
	    
	    // Rows get the left arrow only while the tool is idle; in any other state the checks below
	    // apply.
	    if(target instanceof RowEditPart && getState() == STATE_INITIAL)
	    	return GefResources.LEFT_ARROW_CURSOR;
		
	    if(target != null && target.getModel() != null){
	    	for(Class c:EditableClasses.editableClasses)
				if (target.getModel().getClass().equals(c))
					return GefResources.GRAB_CURSOR;
	    }
	    return super.calculateCursor();
	}

	protected Cursor getMoveCursor(){
		return SharedCursors.ARROW;
	}
	
	protected void refreshCursor(){
		// While an expression drag tracker is active, the tool keeps its current cursor.
		if(getDragTracker() == null)
			super.refreshCursor();
	}
	
	protected DragTracker getDragTracker(){
		DragTracker tracker = super.getDragTracker();
		
		// Any other tracker type yields null, as if there were no tracker.
		if(tracker instanceof ExpressionDragTracker)
			return tracker;
		
		return null;
	}
	
	protected boolean handleButtonUp(int button){
		// Executing the pending command here consumes the button-up, so the base handler does not
		// also run.
		if(getCurrentCommand()!=null){
			executeCurrentCommand();
			return true;
		}else
			return super.handleButtonUp(button);
	}
	
	protected boolean handleViewerExited(){
		// While GefResources.editorSuppressed is set, leaving the viewer is not handled here.
		if(GefResources.editorSuppressed)
			return false;
		return super.handleViewerExited();
	}
}
