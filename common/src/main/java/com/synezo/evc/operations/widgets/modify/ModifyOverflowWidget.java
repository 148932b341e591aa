/*
 * Changes an action wrapper's horizontal and vertical overflow as one undoable step. doExecute
 * lets the base class run, snapshots both overflow values, then calls doRedo. removeValue reads
 * the pending overflow integers from the settings under H_OVERFLOW and V_OVERFLOW, and applyValue
 * writes them. doUndo writes both snapshots back, and undo and redo each queue a layout style
 * binding plus two property refresh bindings for the other direction. ModifyTabWidget extends this
 * class, so these methods also run for tabbed boxes.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Overflow properties command.
 *
 */
public class ModifyOverflowWidget extends MultiValueModifyOperation {

	/**
	 * Pending values read by removeValue and snapshots taken in doExecute; doUndo writes both
	 * snapshots back even for a key that was never applied.
	 */
	int verticalOverflow;
	int originalVerticalOverflow;
	int horizontalOverflow;
	int originalHorizontalOverflow;

	public ModifyOverflowWidget(ModelElement model) {
		super(model);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		super.doExecute();
		
		originalHorizontalOverflow = getTarget().getHorizontalOverflow();
		originalVerticalOverflow = getTarget().getVerticalOverflow();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		getTarget().setHorizontalOverflow(originalHorizontalOverflow);
		getTarget().setVerticalOverflow(originalVerticalOverflow);
				
		addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName()));
		addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
		addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		super.doRedo();
		// target and getTarget() are the same object, so this binding matches the one doUndo
		// queues.
		addUndoEntry(new Binding(target, CssStyle.CssStylePropertyType.P_LAYOUT_STYLE.getName()));
		addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		
		return TaskStatus.OK;
	}
	
	@Override
	public ActionWrapper getTarget() {
		return (ActionWrapper) target;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	protected void applyValue(String key) {
		// contentEquals in the V_OVERFLOW branch gives the same result as equals, since both sides
		// are Strings; any other key is ignored.
		if (key.equals(ParameterKeyType.H_OVERFLOW.name())) {
			getTarget().setHorizontalOverflow(horizontalOverflow);
		
		} else if (key.contentEquals(ParameterKeyType.V_OVERFLOW.name())) {
			getTarget().setVerticalOverflow(verticalOverflow);
		}
	}

	@Override
	protected void removeValue(String key) {
		if (key.equals(ParameterKeyType.H_OVERFLOW.name())) {
			// getTyped returns an Integer that is unboxed into an int field, so a null setting
			// throws NullPointerException.
			horizontalOverflow = getSettings().getTyped(Integer.class,
					ParameterKeyType.H_OVERFLOW.name());
			
		} else if (key.contentEquals(ParameterKeyType.V_OVERFLOW.name())) {
			verticalOverflow = getSettings().getTyped(Integer.class,
					ParameterKeyType.V_OVERFLOW.name());
			
		}
	}	
}
