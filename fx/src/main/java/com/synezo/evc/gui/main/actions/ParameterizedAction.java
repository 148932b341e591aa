package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.gef.wrapper.SingleDialogOperationWrapper;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Abstract class which implements basic functionality of any operation
 */
public abstract class ParameterizedAction extends Action {

	/**
	 * Created in the constructor; mergeParams writes to it without a null check.
	 */
	protected OperationParameters params;
	protected boolean enabled = true;

	public ParameterizedAction() {
		params = new OperationParameters();
	}

	@Override
	protected ActionWrapper<? extends ParameterizedAction> createWrapper() {
		// Parameterized actions run through a single-dialog wrapper rather than the plain one.
		return new SingleDialogOperationWrapper(this);
	}

	/**
	 * returns the parameters of this action
	 */
	public OperationParameters getParams() {
		return this.params;
	}

	/**
	 * Copies every key from newParams, overwriting values already held under the same key; null
	 * adds nothing.
	 */
	public void mergeParams(OperationParameters newParams) {
		if (newParams != null) {
			for (String key : (List<String>) (List) newParams.getKeys()) {
				params.put(key, newParams.get(key));
			}
		}
	}

	public void putParam(String key, Object value) {
		if (params != null) {
			this.params.put(key, value);
		}
	}

	/**
	 * Default implementation returns an empty ValidationResult
	 *
	 * @return non-null ValidationResult
	 */
	public ValidationResult createOperation(OperationParameters params) {
		// The given params are ignored here.
		return new ValidationResult();
	}

	/**
	 * Returns whether this operation is enabled or not
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets whether this operation is enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns this operation's status, OK by default
	 */
	public ActionStatus getStatus(ProcessDialogOperationWrapper.ProcessIdHolder idHolder) {
		return ActionStatus.OK;
	}
}
