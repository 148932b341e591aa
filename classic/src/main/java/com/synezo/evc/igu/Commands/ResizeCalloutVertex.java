/*
 * Resizes a callout while its vertex is dragged, as an undoable command. The constructor takes the
 * new bounds, vertex location and vertex offset. execute records the callout's current vertex,
 * box, size and position, recomputes box width and height for the new size, and applies everything
 * through redo. undo sets the recorded values back, and each step records a "vertex_moved" change
 * on the callout.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.CalloutRequest;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import org.eclipse.draw2d.geometry.Rectangle;

public class ResizeCalloutVertex extends BaseCommand {

	/*
	 * Private members
	 */
	private final CalloutRequest resizeTool;
	private Object target;
	private float newVertexOffset;
	private float oldVertexOffset;
	private Callout.CalloutVertexLocation oldVertexLocation;
	private Callout.CalloutVertexLocation newVertexLocation;
	private EVCPoint oldPosition;
	private EVCPoint newPosition;
	private EVCDimension oldSize;
	private EVCDimension newSize;
	private float oldBoxWidth;
	private float newBoxWidth;
	private float oldBoxHeight;
	private float newBoxHeight;

	/**
	 * newBounds must not be null. Its width and height become the new size and its x and y the new
	 * position, all read once here.
	 */
	public ResizeCalloutVertex(Object at, Rectangle newBounds,CalloutRequest request, CalloutVertexLocation newVertexLocation, float newVertexPosition){
		super();
		this.target = at;
		this.setTarget(at);
		this.resizeTool=request;
		this.setLabel("move/resize");
		this.newSize = new EVCDimension(newBounds.width, newBounds.height);
		this.newPosition = new EVCPoint(newBounds.x, newBounds.y);
		this.newVertexOffset = newVertexPosition;
		this.newVertexLocation = newVertexLocation;
	}
	
	@Override
	public void execute() {
		if (target instanceof Callout) {
			Callout callout = (Callout) target;
			oldPosition = new EVCPoint(callout.getPosition());
			oldSize = new EVCDimension(callout.getSize());
			oldBoxWidth = callout.getBoxWidth();
			oldBoxHeight = callout.getBoxHeight();
			// The percentages are turned into model units against the old size. Example: a box
			// width of 50 in a width of 300 gives 150.
			float model_BoxWidth_Value = (callout.getBoxWidth() * oldSize.width) / 100f;
			float model_BoxHeight_Value = (callout.getBoxHeight() * oldSize.height) / 100f;
			oldVertexOffset = callout.getVertexOffset();
			oldVertexLocation = callout.getVertexLocation();

			// Box width and height are kept as percentages of the whole callout size and are
			// recomputed against the new size. Example: a box height of 30 in an old height of 200
			// (60 units) in a new height of 120 gives 50. A zero or negative new dimension leaves the value at 1 rather than
			// dividing by it.
			newBoxHeight = 1;
			newBoxWidth = 1;
			if(this.newSize.height > 0) {
				newBoxHeight = (model_BoxHeight_Value * 100f)/this.newSize.height;
			}
			if(newSize.width > 0) {
				newBoxWidth = (model_BoxWidth_Value * 100f)/this.newSize.width;
			}
			// Applying through redo keeps the first run and later redos on the same path.
			redo();
		}
	}
	
	/**
	 * Uses the box values execute computed, so execute must run before it.
	 */
	@Override
	public void redo(){
		((Callout)target).setVertexOffset(this.newVertexOffset);
		((Callout)target).setVertexLocation(this.newVertexLocation);
		((Callout)target).setBoxHeight(this.newBoxHeight);
		((Callout)target).setBoxWidth(this.newBoxWidth);
		((Callout)target).setSize(this.newSize);
		((Callout)target).setPosition(this.newPosition);
		this.addForwardChange(new PropertyChangeRecord((GraphicalLook)target,"vertex_moved"));
		super.execute();
	}

	
	@Override
	public boolean canUndo(){
		return true;
	}
	
	/**
	 * Puts back, in the same order, the values execute recorded, then records the reverse change.
	 */
	@Override
	public void undo(){

		((Callout)target).setVertexOffset(this.oldVertexOffset);
		((Callout)target).setVertexLocation(this.oldVertexLocation);
		((Callout)target).setBoxHeight(this.oldBoxHeight);
		((Callout)target).setBoxWidth(this.oldBoxWidth);
		((Callout)target).setSize(this.oldSize);
		((Callout)target).setPosition(this.oldPosition);
		this.addReverseChange(new PropertyChangeRecord((GraphicalLook)target, "vertex_moved"));
		super.undo();
	}
}
