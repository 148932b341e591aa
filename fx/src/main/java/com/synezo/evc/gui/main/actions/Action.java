package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import javafx.scene.input.KeyCombination;
import javafx.util.Pair;

import org.eclipse.core.commands.ExecutionException;

/**
 * Represents an editor action.
 */
public abstract class Action implements IMetrizable {

	/**
	 * Wrapper used to run the action, its tasks and its dialogs
	 */
	protected ActionWrapper<? extends Action> wrapper;

	public enum BackgroundPreExecuteMode {
		WHEN_DIALOG_EXISTS,
		FOREGROUND,
		BACKGROUND
	}

	/**
	 * Runs a instance of this Action through its wrapper, this should be considered the entry point for operation execution in code.
	 * @return the result of this action or {@link ActionStatus#ERROR} if the execution failed
	 */
	public ActionStatus executeNow() {
		// Only ExecutionException becomes ERROR; runtime exceptions from the wrapper propagate.
		try {
			return getWrapper().run();
		} catch (ExecutionException e) {
			return ActionStatus.ERROR;
		}
	}

	/**
	 * Intended to be overridden, it's where the concrete logic of the action happens
	 */
	public abstract ActionStatus run();

	/**
	 * Returns the wrapper, creating it on first use
	 */
	public ActionWrapper<? extends Action> getWrapper() {
		// The wrapper is created once per instance and cached, so createWrapper is consulted on
		// first use only.
		if (wrapper == null) {
			wrapper = createWrapper();
		}

		return wrapper;
	}

	/**
	 * Intended to be overridden by action classes to construct a corresponding wrapper
	 */
	protected ActionWrapper<? extends Action> createWrapper() {
		return new ActionWrapper<>(this);
	}

	/**
	 * Default implementation does nothing and returns OK.
	 */
	public ActionStatus undo() {
		// Actions without an undo report success.
		return ActionStatus.OK;
	}

	/**
	 * Allows changing the action status when its already executed. By default the status is returned unchanged.
	 *
	 * @param status ActionStatus
	 * @return ActionStatus Final status
	 */
	public ActionStatus filterStatus(ActionStatus status) {
		// Hook after execution; subclasses may replace the status here.
		return status;
	}

	/**
	 * Runs the task through the wrapper with the given message
	 */
	public ActionStatus executeWithProgress(StatusTask task, String message, boolean silent) {
		if (silent) {
			getWrapper().setSilentExecutor();
		}
		return getWrapper().runLongTask(task, message, false);
	}

	/**
	 * Runs the task through the wrapper with the given message
	 * see {@link #executeWithProgress(StatusTask, String, boolean)}
	 */
	public ActionStatus executeWithProgress(StatusTask task, String message) {
		// Not silent.
		return executeWithProgress(task, message, false);
	}

	/**
	 * For any situation where business logic requires presenting a message dialog to the user to choose between several options.
	 *
	 * @return the id of the button pressed
	 */
	protected Optional<Integer> askUser(MessageDialogType type, String title, String message) {
		// Same as the four-argument form with no option map.
		return getWrapper().showMessageDialog(type, title, message, null);
	}

	/**
	 * For any situation where business logic requires presenting a message dialog to the user to choose between several options.
	 *
	 * @param optionMap map that associates text for buttons and their id
	 * @return the id of the button pressed
	 */
	protected Optional<Integer> askUser(MessageDialogType type, String title, String message, List<Pair<Integer, String>> optionMap) {
		return getWrapper().showMessageDialog(type, title, message, optionMap);
	}

	protected Optional<Integer> showDialog(BaseDialog spacing) {
		return getWrapper().showDialog(spacing);
	}

	/**
	 * Some actions might not be available always so they should not be available (enabled).
	 *
	 * @return if this action is available
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Label of the action in the menu
	 *
	 * @return String (should be part of a Message class)
	 */
	public String getMenuLabel() {
		return "";
	}

	/**
	 * This is the shortcut that launches the action. Just for displaying the shortcut (Ctrl+C..)
	 */
	public String getShortcutText() {
		return "";
	}

	public List<String> getShortcutList() {
		List<String> list = new ArrayList<>();
		if (!"".equals(getShortcutText())) {
			list.add(getShortcutText());
		}
		return list;
	}

	/**
	 * Allows access to a help doc related to this operation
	 */
	public String getHelpText() {
		return null;
	}

	/**
	 * Get the real key combination to trigger the keystroke.
	 */
	public KeyCombination getKeyCombination() {
		return "".equals(getShortcutText()) ? null : toKeyCombination(getShortcutText());
	}

	/**
	 * The key combination of a shortcut text, its M1, M2 and M3 being the platform's shortcut key,
	 * Shift and Alt.
	 */
	public static KeyCombination toKeyCombination(String shortcut) {
		return KeyCombination.keyCombination(shortcut.replace("M1", "Shortcut").replace("M2", "Shift").replace("M3", "Alt"));
	}

	/**
	 * Tooltip to appear by hovering
	 */
	public String getTooltip() {
		return null;
	}

	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.JP_OP;
	}

	// TASK EXECUTION METHODS!

	public void onPreExecute() {
		// by default makes wrapper silent
		getWrapper().setSilent();
	}

	/**
	 * Overrides that skip super leave the silent-result flag unset, and isBackground reads that
	 * flag.
	 */
	public void onPostExecute() {
		// by default makes result silent
		getWrapper().setSilentResult();
	}

	/**
	 * Overrides that skip super leave the executor flag unset.
	 */
	public void onError() {
		// by default makes executor silent
		getWrapper().setSilentExecutor();
	}

	/**
	 * Checks if this action is configured as silent: non-interactive
	 */
	public boolean isBackground() {
		// Reads the flag set by the default onPostExecute.
		return getWrapper().isSilentResult();
	}

	/**
	 * Executes this action in background
	 */
	public void executeAsync(Runnable successRunnable, Consumer<ActionStatus> failureConsumer) {
		// The failure consumer receives an ActionStatus; the success runnable receives nothing.
		getWrapper().enableBackground(successRunnable, failureConsumer);
	}

	/**
	 * Checks if the wrapper allows retrying
	 */
	public boolean isCancelled() {
		// Returns the wrapper's retryable flag.
		return getWrapper().isRetryable();
	}

	/**
	 * Executes this action in background, passing a countdown latch to the wrapper
	 */
	public void executeAsync(Runnable successRunnable, Consumer<ActionStatus> failureConsumer, CountDownLatch templateOpDoneLatch) {
		// Same as the two-callback form, with the latch also handed to the wrapper.
		getWrapper().enableBackgroundWithLatch(successRunnable, failureConsumer, templateOpDoneLatch);
	}

	/**
	 * Method to get the result of an Action
	 */
	public ActionStatus getResult() {
		// The default result is OK whether or not run has been called.
		return ActionStatus.OK;
	}

	/**
	 * Some actions may decide to show notifications when executed
	 */
	public JPNotification getNotification() {
		return null;
	}

	public MessageConfig getFeedback(ActionStatus status) {
		return null;
	}

	public BackgroundPreExecuteMode getPreExecuteMode() {
		// Actions that do not override this use WHEN_DIALOG_EXISTS.
		return BackgroundPreExecuteMode.WHEN_DIALOG_EXISTS;
	}
}
