/*
 * Extends the overflow operation so that it also sets which tab of a tabbed box is active.
 * doExecute snapshots the active tab and then runs the overflow doExecute, which snapshots the
 * overflow values and calls this class's doRedo. DEFAULT_TAB is read and applied here, and every
 * other key is passed on to the overflow handling. doUndo restores overflow first and then the
 * active tab. Undo and redo both add refresh bindings plus a layout style binding on the box's
 * action type.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies tab widget properties/controller model. Sets default tab.
 * 
 */
public class ModifyTabWidget extends ModifyOverflowWidget {

	private TabPanel defaultTab;
	private TabPanel originalTab;

	public ModifyTabWidget(ModelElement model) {
		super(model);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// Taken before super.doExecute because the overflow doExecute ends by calling doRedo, so a
		// snapshot taken afterwards could already include the new tab.
		originalTab = getTarget().getActiveTab();
		return super.doExecute();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		TaskStatus status = super.doUndo();
		getTarget().setActiveTab(originalTab);

		addRedoEntry(new Binding(getTarget(),
				"_refresh_properties"));
		addRedoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));
		addRedoEntry(new Binding(getTarget().getActionType(),
				CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName()));

		return status;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		TaskStatus status = super.doRedo();

		addUndoEntry(new Binding(getTarget(),
				"_refresh_properties"));
		addUndoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));
		addUndoEntry(new Binding(getTarget().getActionType(),
				CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName()));

		return status;
	}

	@Override
	public TabbedBox getTarget() {
		return (TabbedBox) target;
	}

	@Override
	protected void applyValue(String key) {
		// DEFAULT_TAB sets the active tab directly; a null defaultTab is passed to setActiveTab as
		// it is.
		if (key.equals(ParameterKeyType.DEFAULT_TAB.name())) {
			getTarget().setActiveTab(defaultTab);

		} else {
			super.applyValue(key);
		}
	}

	@Override
	protected void removeValue(String key) {
		if (key.equals(ParameterKeyType.DEFAULT_TAB.name())) {
			defaultTab = getSettings().getTyped(TabPanel.class,
					ParameterKeyType.DEFAULT_TAB.name());

		} else {
			super.removeValue(key);
		}
	}
}
