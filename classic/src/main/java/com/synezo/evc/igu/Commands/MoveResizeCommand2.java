/*
 * Repositions a graphical element by storing a new runtime look and feel whose positioning style
 * carries the requested location. execute records the element's current location, then redo
 * compares it with the location of the requested bounds and writes the new position only when the
 * two differ. Size changes are refused for checkbox-styled Boolean attribute forms and for radio
 * button data views, and the command reports that it cannot be undone.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Move request principal command class.
 */
public class MoveResizeCommand2 extends UpdateLastDateCommand {

	/**
	 * Used only when it is a Rectangle, and then only its location; its width and height are not
	 * applied.
	 */
	private final Object bounds;
	private EVCPoint oldPosition;
	private EVCPoint newPosition;
	private final NavigationDropRequest tool;
	private Object element;
	int offsetX;
	int offsetY;

	public MoveResizeCommand2(Object element,Object bounds, NavigationDropRequest tool) {
		this.element = element;
		this.setTarget(element);
		this.bounds = bounds;
		this.tool = tool;
		this.setLabel("move/resize");
	}

	
	@Override
	public boolean canExecute() {
		//you cannot change the width or the height of certain elements
		if (
				(this.element instanceof AttributeForm && (((AttributeForm)this.element).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) && ((AttributeForm)this.element).getAttributeStyle() instanceof CheckBox) ||
				(this.element instanceof RadioButtonDataView)
				) {
			// Only a request that is a ChangeBoundsRequest with a non-zero width or height delta
			// is refused; a pure move still passes.
			if (this.tool instanceof ChangeBoundsRequest && (((ChangeBoundsRequest) this.tool).getSizeDelta().width != 0 || ((ChangeBoundsRequest) this.tool).getSizeDelta().height != 0)) return false;
		}
		return super.canExecute();
	}

	@Override
	public void execute() {
		 if(this.element instanceof GraphicalLook){
				// Taken from a clone of the effective look and feel; it must be set before redo,
				// which compares against it.
				oldPosition = new EVCPoint(EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)this.element).getClone().getPositioningStyle().getLocation());
		}
		redo();
	}

	@Override
	public void reset() {
		return;
	}


	@Override
	public void redo() {
			if(this.bounds instanceof Rectangle){

				newPosition = new EVCPoint(((Rectangle) bounds).getLocation().x,((Rectangle) bounds).getLocation().y);
				if (this.element instanceof GraphicalLook) {
					// Example: an old position of (10,25) and bounds at (40,25) differ in x, so
					// top becomes 25 and left becomes 40.
					if(newPosition.x!=oldPosition.x || newPosition.y!=oldPosition.y){
						PositioningStyle  style=EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)element).getPositioningStyle().getClone();
						style.setTop(newPosition.y);
						style.setLeft(newPosition.x);
						LookNFeel wlnf = applyPositioningStyle(EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)element).getClone(), style).getClone();
						EditPartUtilities.setRuntimeLookAndFeel((AbstractModel)this.element, wlnf);
					}
				}
			}
		}
	


	@Override
	public boolean canUndo() {
		return false;
	}

	/**
	 * Copies the given style into each style of the cloned look and feel whose class equals its
	 * own exactly; subclasses and other kinds of style are left untouched.
	 */
	private LookNFeel applyPositioningStyle(LookNFeel input,PositioningStyle style){
		LookNFeel lnf = input.getClone();
		List<CssStyle> styles=lnf.getStyles();
		PositioningStyle dataViewsc = style;
		for(CssStyle st:styles){
			if(dataViewsc!=null && st.getClass().equals(dataViewsc.getClass())){
				st.copyFrom(dataViewsc);
			}
		}
		return lnf;
	}
}
