/*
 * A title and content pair shown as one field of a requirement. RequirementsController passes it
 * escaped labels and values, and the no-argument constructor leaves both null.
 */
package com.synezo.generator.context.requirements;

import com.synezo.generator.context.ContextModel;

public class ModelRequirementItem extends ContextModel {

	protected transient String title;
	protected transient String content;
	
	public ModelRequirementItem () {
	}
	
	public ModelRequirementItem (final String title, final String content) {
		this.title = title;
		this.content = content;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getContent() {
		return content;
	}
}
