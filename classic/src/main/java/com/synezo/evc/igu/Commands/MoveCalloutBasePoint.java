/*
 * Drags one of a callout's two base points along the side its vertex sits on, as an undoable
 * command. execute converts both percentage offsets to lengths along that side, adds the drag
 * delta to the chosen point, converts back and clamps, then applies the results through redo. undo
 * writes the earlier offsets back, and each step records a dimension-style change.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HandleKind;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.PolicyRequest;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

@SuppressWarnings("deprecation")
public class MoveCalloutBasePoint extends BaseCommand{
	/*
	 * Private members
	 */
	private final PolicyRequest moveTool;
	private Object target;
	private float oldBasePointOffset1;
	private float oldBasePointOffset2;
	private float newBasePointOffset1;
	private float newBasePointOffset2;


	public MoveCalloutBasePoint(Object at, PolicyRequest request){
		this.target = at;
		this.setTarget(at);
		moveTool=request;
		setLabel("move/resize");
	}


	/**
	 * Only a Callout is handled. TOP and BOTTOM vertices use the box width and the x delta; every
	 * other location uses the height and the y delta.
	 */
	@SuppressWarnings("fallthrough")
	@Override
	public void execute() {
		if(target instanceof Callout){
			Callout callout = (Callout)target;
			this.oldBasePointOffset1 = callout.getBaseOffset1();
			this.oldBasePointOffset2 = callout.getBaseOffset2();
			float boxValue = 0f;
			float deltaValue = 0f;
			switch(callout.getVertexLocation()){
			case TOP:
			case BOTTOM:
				boxValue = callout.getBoxWidth();
				deltaValue = moveTool.getMoveDelta().x;
				break;
			case LEFT:
			case RIGHT:
			default:
				boxValue = callout.getBoxHeight();
				deltaValue = moveTool.getMoveDelta().y;
				break;
			}			
			float oldBasePoint1Px = (callout.getBaseOffset1()/100f)*boxValue;
			float oldBasePoint2Px = (callout.getBaseOffset2()/100f)*boxValue;
			// The BASE1 handle moves the first point; any other policy moves the second. Example:
			// a width of 200 and an offset of 25 give 50, a delta of 30 gives 80, and that
			// converts back to 40.
			if(moveTool.getPolicy().equals(HandleKind.BASE1)) {
				oldBasePoint1Px += deltaValue;
			} else {
				oldBasePoint2Px += deltaValue;
			}
			this.newBasePointOffset1 = (oldBasePoint1Px*100)/boxValue;
			this.newBasePointOffset2 = (oldBasePoint2Px*100)/boxValue;
			// Clamping keeps both offsets on the box side; in that example a delta of 200 gives
			// 125, which is stored as 100.
			if(newBasePointOffset1 > 100) newBasePointOffset1 = 100;
			if(newBasePointOffset1 < 0) newBasePointOffset1 = 0;
			if(newBasePointOffset2 > 100) newBasePointOffset2 = 100;
			if(newBasePointOffset2 < 0) newBasePointOffset2 = 0;
			this.redo();
		}
	}
	
	/*
	 *@see com.synezo.util.siteorg.sitexmldef.commands.BaseCommand#redo()
	 */
	@Override
	public void redo(){

		((Callout)target).setBaseOffset1(this.newBasePointOffset1);
		((Callout)target).setBaseOffset2(this.newBasePointOffset2);
		// Runs from execute and on redo, using the offsets execute computed, so execute must have
		// run first.
		this.addForwardChange(new PropertyChangeRecord((GraphicalLook)target,CssStylePropertyType.P_DIMENSION_STYLE.getName() ));
	}

	
	/*
	 *@see com.synezo.util.siteorg.sitexmldef.commands.BaseCommand#canUndo()
	 */
	@Override
	public boolean canUndo(){
		return true;
	}
	


	/*
	 *@see com.synezo.util.siteorg.sitexmldef.commands.BaseCommand#undo()
	 */
	@Override
	public void undo(){

		((Callout)target).setBaseOffset1(this.oldBasePointOffset1);
		((Callout)target).setBaseOffset2(this.oldBasePointOffset2);
		

		this.addReverseChange(new PropertyChangeRecord((GraphicalLook)target, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
	}
}
