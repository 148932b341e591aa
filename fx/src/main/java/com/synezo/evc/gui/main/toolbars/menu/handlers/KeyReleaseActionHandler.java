package com.synezo.evc.gui.main.toolbars.menu.handlers;

import com.synezo.reporter.ErrorHandler;
import com.sun.javafx.tk.Toolkit;

import java.util.Map;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

/**
 * Runs an action that can also answer a key release: when the parameters mark a release, the
 * action's result is fetched instead of running it again.
 */
public class KeyReleaseActionHandler extends ActionHandler {
	public KeyReleaseActionHandler(String actionId) {
		super(actionId);
	}

	/**
	 * Executes the action handled by this handler. When the parameters mark a
	 * key release, {@link com.synezo.evc.gui.main.actions.Action#getResult()}
	 * is called instead of running the action.
	 * 
	 * @param workbench
	 *            Eclipse4 {@link IWorkbench}. Provided by Eclipse4
	 * @param parmMap
	 *            parameters map, may contain an "isKeyReleased" entry
	 */
	@Execute
	public void executeWithParams(IWorkbench workbench, @Named("parmMap::") Map parmMap) {
		if (this.action != null) {
			try {
				// The inner catch only rethrows the same exception, so a failure on the
				// key-release path ends in the outer catch just like a failure in executeNow.
				try {
					if (isKeyReleased(parmMap)) {
						this.action.getResult();
						return;
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
				this.action.executeNow();
			} catch (Exception e) {
				// Nested event loops are left before the fatal report, and the finally makes sure
				// the report runs even if leaving them throws.
				try {
					Toolkit.getToolkit().exitAllNestedEventLoops();
				} finally {
					ErrorHandler.reportFatal(e);
				}
			}
		}
	}

	/**
	 * Checks if {@code parmMap} contains an "isKeyReleased" entry set to
	 * {@code true} in String format.
	 *
	 * <br>
	 * not case sensitive
	 * 
	 * @param parmMap
	 *            Map instance
	 * @return boolean
	 * 
	 */
	private boolean isKeyReleased(Map parmMap) {
		// Boolean.valueOf is true only for "true" in any letter case, so other text or a missing
		// key means false. The value must be a String or the cast fails.
		if (parmMap.containsKey("isKeyReleased") && Boolean.valueOf((String) parmMap.get("isKeyReleased"))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the given exception unchanged.
	 * 
	 * @param exception
	 * @return the same exception
	 */
	private static Exception wrapException(final Exception exception) {
		return exception;
	}

}
