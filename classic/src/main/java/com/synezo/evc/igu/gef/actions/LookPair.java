package com.synezo.evc.igu.gef.actions;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Type for storing the pair that result of the cloning and reassotiations
 * between an Original Lookand its Cloned Version
 * */
public class LookPair{
	
	private GraphicalLook source;
	private GraphicalLook target;
	/**
	 * When true, cloneLooks frees the target's id and copies the ids from the source onto it.
	 */
	private boolean cloneIdentity;
	
	public LookPair(GraphicalLook source, GraphicalLook target){
		this(source, target, false);
	}
	
	public LookPair(GraphicalLook source, GraphicalLook target, boolean cloneIdentity){
		this.source =source;
		this.target =target;
		this.cloneIdentity =cloneIdentity;
	}
	
	public GraphicalLook getSource() {
		return source;
	}
	public GraphicalLook getTarget() {
		return target;
	}
	public boolean isCloneIdentity() {
		return cloneIdentity;
	}

	
	
}
