/*
 * Replaces the look-and-feel template of a TemplateAction that comes from the operation settings,
 * as an undoable step. doExecute reads the new template and the action from the settings, records
 * the action's current template and then runs doRedo. Undo and redo only write the recorded or the
 * new template back and queue no refresh bindings.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Swaps the look-and-feel template of the TemplateAction given in the settings, not of the
 * constructor target.
 */
public class ApplyLnFTemplate extends EvcBaseOperation {

	private LnFTemplate lookAndFeel;
	private LnFTemplate originalTemplate;
	private TemplateAction template;

	public ApplyLnFTemplate(final ModelElement elem) {
		super(elem);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		this.lookAndFeel = (LnFTemplate) settings.get(ParameterKeyType.LOOKNFEEL
				.name());
		this.template = (TemplateAction) settings.get(ParameterKeyType.TEMPLATE
				.name());

		// Captured before doRedo overwrites it, so undo can put it back.
		originalTemplate = template.getTemplate();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		template.setLookAndFeel(originalTemplate);

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		template.setLookAndFeel(lookAndFeel);

		return TaskStatus.OK;
	}

	@Override
	public String getLabel() {
		return null;
	}

}
