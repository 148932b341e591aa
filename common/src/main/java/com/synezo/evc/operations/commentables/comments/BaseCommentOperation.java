/*
 * Common base for the comment operations, tying each one to the comment collection and the project
 * that are active when the operation is constructed. It adds a blank-text check to the result and
 * reports the comment collection as the only model to process.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentOperation extends EvcBaseOperation {
	protected CommentCollection commentRoot;
	protected EVCProjectModel projectModel;

	public BaseCommentOperation(ModelElement target) {
		super(target);
		// Read at construction time, so an operation keeps this project even if another project
		// becomes active later.
		this.commentRoot = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getComments();
		this.projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
	}
	
	@Override
	public String getLabel() {
		return null;
	}
	
	@Override
	public PropertyBag createResult(SharedPropertyBag contextSettings) {
		PropertyBag result = super.createResult(contextSettings);
		
		// Flags only a text that is present and blank, such as "   "; a missing text passes the
		// check.
		if (contextSettings.get(ParameterKeyType.TEXT.name()) != null && contextSettings.get(ParameterKeyType.TEXT.name()).toString().isBlank()) {
			result.put(ParameterKeyType.TEXT.name(), ErrorKeyType.FIELDS_UNFILLED.name());
		}
		
		return result;
	}
	
	@Override
	public List<ModelElement> getModelsToProcess() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		result.add(commentRoot);
		return result;
	}
}
