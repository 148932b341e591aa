package com.synezo.evc.igu.main.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Class EVCToolItem is the implementation of the Toolitems
 * used on the editorActionContributor.
 *
 */
public class EVCToolItem extends ToolItem {
	/**
	 * Reference to the action associated to this ToolItem
	 */
	private final Action action;
	private final ToolBar toolBar;
	
	private final int index;

	
	
	/**
   * Constructs a new instance of this class given a parent (which must be a
   * <code>ToolBar</code>), a style value describing its behavior and
   * appearance, and the actual Action associated.
   *
   * 
   * @param parent the toolbar that contains this item
   * @param style the style of control to construct
   * @param text the text displayed in the button
   * @param tooltip the text displayed in the tooltip
   * @param image the image displayed in the button
   * @param action The action associated to this ToolItem
   *
   * @exception IllegalArgumentException <ul>
   *    <li>ERROR_NULL_ARGUMENT - when the parent is null</li>
   * </ul>
   * @exception SWTException <ul>
   *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
   *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
   * </ul>
	 */
	public EVCToolItem(ToolBar parent, int style, String text, String tooltip, Image image, Action action) {

		super(parent, style);
		setText(text);
		setToolTipText(tooltip);
		setImage(image);
		
		// Keeps track of the action itself
        this.action = action;
        
        // keep track of parent and index
        toolBar = parent;
        // The position is captured once, right after super adds the item. The selection handler
        // uses this stored index, so it assumes no items are inserted before this one later.
        index = parent.indexOf(this);
		
        // when I get selected
        addListener(SWT.Selection, new Listener() {
        	/**
        	 * Method called when selection event is thrown.
        	 * Selects the Toolitem, unselects the other toolitems
        	 * and calls the action run method.
        	 * 
        	 * @param e Event about selection that triggers execution
        	 */
        	public void handleEvent(Event e) {
        		
        			// allow only one in the group to be down
   		            for (int b = 0; b < toolBar.getItemCount(); b++) {
                       // Deselects every other item in the toolbar, whatever its class, so at most
                       // one item appears pressed.
                       ToolItem newButton = toolBar.getItem(b);
                       if (b != index) {
                           newButton.setSelection(false);
                       }
                   }
                   // select myself 
                   toolBar.getItem(index).setSelection (true);
            
               // The action runs after the selection states have been updated.
               runAction();
        	}
        });
        
	}
	
	/**
	 * SWT rejects widget subclasses unless checkSubclass is overridden. The empty body permits
	 * subclassing.
	 */
	protected void checkSubclass() {
        // allows subclassing of ToolItem
    }
	
	protected void runAction() {
		// call the method that is actually related to this ToolItem
		action.run();
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
    	// Disabling always clears the selection so a disabled button never looks pressed. Enabling
    	// leaves the selection unchanged.
    	if (enabled) {
            // the element is now enabled
        } else {
            // if it was enabled, it isn't now
            setSelection(false);
        }
	}
	
	public ToolBar getToolBar() {
		return toolBar;
	}
	
	public Action getAction() {
		return action;
	}
	
	public void dispose() {
		super.dispose();
	}
}
