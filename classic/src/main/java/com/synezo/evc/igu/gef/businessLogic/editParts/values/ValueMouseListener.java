/*
 * A mouse listener tied to one MutableValueEditPart that opens a combo editor on mouse press. The
 * selection manager is stored and read through MutableValueEditPart's static accessors for that
 * part. It is created lazily, and its style and flags are reapplied on every press. On the press
 * that creates it, the list is sized to every item and opened, and the event is consumed.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.managers.BackgroundCellEditorLocator;
import com.synezo.evc.igu.gef.businessLogic.managers.MutablePropertyDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditor;
import com.synezo.pcontrols.pcombo.FontStyleComposite;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ValueMouseListener implements MouseListener{
	/**
	 * Set once in the constructor. It is the key for the shared selection manager.
	 */
	final MutableValueEditPart editPart;
	
	ValueMouseListener(MutableValueEditPart ep){
		editPart=ep;
	}
	
    public void mouseDoubleClicked(MouseEvent me) {
    }

    /**
     * Double-click and release do nothing, so all of the work happens here on press.
     */
    public void mousePressed(MouseEvent me) {
    	boolean justCreated = false;
    	// The manager is created only when none is stored for this part yet. The justCreated flag
    	// records that the first-time setup below is needed.
    	if (MutableValueEditPart.getSelectionManager(editPart) == null) {
    		MutablePropertyDirectEditManager mp=new MutablePropertyDirectEditManager(
						editPart,
						ComboCellEditor.class,
						new BackgroundCellEditorLocator(
								editPart.getInnerFigure()));
    		// Storing the manager makes later presses reuse it instead of building a new one.
    		MutableValueEditPart.setSelectionManager(editPart, mp);
			justCreated = true;
    	}
    	
		// Style and flags are applied on every press, both to a new manager and to a reused one.
		MutableValueEditPart.getSelectionManager(editPart).setEditorStyle(1);
		MutableValueEditPart.getSelectionManager(editPart).setFlags(8);
		
		
		// show is called only when the manager has no control yet, so a press while the editor is
		// already open does not show it twice.
		if (!MutableValueEditPart.getSelectionManager(editPart).hasControl())
			MutableValueEditPart.getSelectionManager(editPart).show();
		
		// on first creation, show every item and open the list right away
		if (justCreated) {
			((FontStyleComposite)MutableValueEditPart.getSelectionManager(editPart).getCellEditor().getControl()).setVisibleRowCount(((FontStyleComposite)MutableValueEditPart.getSelectionManager(editPart).getCellEditor().getControl()).getItemCount());
			((FontStyleComposite)MutableValueEditPart.getSelectionManager(editPart).getCellEditor().getControl()).setOpen(true);
			// Consuming the event marks it as handled after the list is opened, which happens only
			// on the first press.
			me.consume();
		}
    }

    public void mouseReleased(MouseEvent me) {
    }
}
