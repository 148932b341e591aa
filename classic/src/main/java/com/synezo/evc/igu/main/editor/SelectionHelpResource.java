/*
 * Holds a label and href pair, set once in the constructor, which the Eclipse help system reads
 * through IHelpResource.
 */
package com.synezo.evc.igu.main.editor;

import org.eclipse.help.IHelpResource;

public class SelectionHelpResource implements IHelpResource{
	
	private String label;
	private String href;
	/**
	 * @param label Title showing
	 * @param href Location url/file
	 */
	public SelectionHelpResource(String label, String href){
		this.label=label;
		this.href=href;
	}

	@Override
	public String getHref() {
		return this.href;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

}
