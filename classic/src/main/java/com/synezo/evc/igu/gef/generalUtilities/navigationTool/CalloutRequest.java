package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;

import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Request carrying a callout vertex location and an active flag.
 */
public class CalloutRequest extends ChangeBoundsRequest {

	CalloutVertexLocation vertexLocation;
	boolean active;
	/**
	 * The vertex location stays null until set.
	 */
	public CalloutRequest() {
		super();
		active=false;
	}


	/**
	 * active is also false here, by field default.
	 */
	public CalloutRequest(Object type) {
		super();
		setType(type);
	}

	/**
	 * Set the vertex location.
	 * @param vertexLocation
	 */
	public void setVertexLocation(CalloutVertexLocation vertexLocation){
		this.vertexLocation = vertexLocation;
	}

	/**
	 * Get the vertex location.
	 * @return CalloutVertexLocation vertex location
	 */
	public CalloutVertexLocation getVertexLocation(){
		return this.vertexLocation;
	}
	/**
	 * Set callout request with state active.
	 * @param active
	 */
	public void setActive(boolean active){
		this.active = active;
	}
	/**
	 * Get whether active.
	 * @return boolean true if active
	 */
	public boolean isActive(){
		return this.active;
	}
}
