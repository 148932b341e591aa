/*
 * Turns key presses and releases into command ids, then either hands them to a callback or runs
 * them through the Eclipse command service. The pane constructor sets one handler as the pane's
 * key-pressed and key-released handler and passes each match, with its event, to the callback. The
 * no-argument constructor instead watches the shared list of open stages. It adds a focus listener
 * to each stage, installs the same handler as a key filter on the root of each added stage, and
 * removes it when the stage closes. The suspended and deleteAllowed flags are read on every event,
 * so changing them takes effect at once; dispose undoes whichever wiring the constructor set up.
 */
package com.synezo.evc.gui.main.shortcuts;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.util.Pair;
import com.sun.javafx.FXPermissions;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;

/**
 * A class for handling keyboard shortcuts.
 */
public class ShortcutHandler {

	/**
	 * Looks up command ids for key events; callers treat a null result as no shortcut.
	 */
	private ShortcutDispatcher keyMapper;
	
	/**
	 * Holds every open window that is a Stage and is shared by all handlers. The list is read
	 * under the window-list permission and filtered, so it follows Window.getWindows() as stages
	 * open and close, and the casts to Stage below hold.
	 */
	private static final ObservableList<Window> openWindows = AccessController.doPrivileged(
			      (PrivilegedAction<ObservableList<Window>>) () -> Window.getWindows(),
			      null,
			      new Permission[] { FXPermissions.ACCESS_WINDOW_LIST_PERMISSION }).filtered(
			      new Predicate<Window>() {

					@Override
					public boolean test(Window window) {
						return window instanceof Stage;
					}
			        
			      }
			    );

	
	private EventHandler<KeyEvent> keyFilter;
	private Pane pane;

	private InvalidationListener focusListener;
	private ListChangeListener<Window> windowListListener;
	
	/**
	 * When false, the Delete key is dropped before lookup, so it triggers no shortcut.
	 */
	private boolean deleteAllowed = true;

	/** While true, no typed key runs a shortcut. */
	private boolean suspended;

	/**
	 * Creates a handler that reports the shortcuts typed in the given pane to the callback.
	 */
	public ShortcutHandler(Pane pane, Consumer<Pair<KeyEvent, String>> eventCallback) {
		this.pane = pane;
		this.keyMapper = new ShortcutDispatcher();
		keyFilter = new EventHandler<KeyEvent>() {

			public void handle(KeyEvent keyEvent) {

				// A lone modifier key such as Ctrl never matches, and a suspended handler drops
				// every event.
				if (keyEvent.getCode().isModifierKey() || suspended)
					return;
				
				if (keyEvent.getCode().equals(KeyCode.DELETE) && !deleteAllowed) 
					return; 

				String vcCommandName = null;
				// Releases are matched ignoring their modifiers, while presses must match with
				// them.
				if (keyEvent.getEventType() == KeyEvent.KEY_RELEASED) {
					vcCommandName = keyMapper.findShortcutIgnoringModifiers(keyEvent);
				} else {
					vcCommandName = keyMapper.findShortcutForEvent(keyEvent);
				}

				if (vcCommandName != null && eventCallback != null) {
					eventCallback.accept(new Pair<KeyEvent, String>(keyEvent, vcCommandName)); 
				}
			}

		};

		pane.setOnKeyPressed(keyFilter);
		pane.setOnKeyReleased(keyFilter);

	}
	
	
	public void clearKeyHandlers() {
		pane.setOnKeyPressed(null);
		pane.setOnKeyReleased(null);
	}
	
	public ShortcutHandler() {

		keyMapper = new ShortcutDispatcher();
		keyFilter = new EventHandler<KeyEvent>() {

			public void handle(KeyEvent keyEvent) {

				if (keyEvent.getCode().isModifierKey() || suspended)
					return;
				
				if (keyEvent.getCode().equals(KeyCode.DELETE) && !deleteAllowed) 
					return; 

				String vcCommandName = keyMapper.findShortcutForEvent(keyEvent);

				// A match runs only while a project is loaded, unless the dispatcher marks the
				// command as global.
				if (vcCommandName != null && hasDocument() || 
						vcCommandName != null && keyMapper.isGlobalCommand(vcCommandName)) {

					// Releases pass true, so runCommand drops them unless the command is the pan
					// tool.
					if (keyEvent.getEventType() == KeyEvent.KEY_RELEASED) {
						runCommand(vcCommandName, true);
					} else {
						runCommand(vcCommandName);
					}
				} 

			}

		};


		InvalidationListener listener = new InvalidationListener() {

			@Override
			public void invalidated(Observable source) {
				// The source is a window's focused property, whose bean is that window.
				installFilters((Stage) ((ReadOnlyProperty<?>) source).getBean());
			}
		};

		focusListener = listener;
		// Stages already open only get the focus listener here; their filters are installed when
		// their focus first changes.
		for (Window window : openWindows) {
			window.focusedProperty().addListener(listener);
		}

		windowListListener = new ListChangeListener<Window>() {

			@Override
			public void onChanged(Change<? extends Window> change) {

				while (change.next()) {
					for (Window window : change.getRemoved()) {
						window.focusedProperty().removeListener(listener);
						removeFilters((Stage) window);
					}
					// A new stage gets the focus listener and its filters at once.
					for (Window window : change.getAddedSubList()) {

						String styleClasses = window.getScene().getRoot().getStyleClass().toString();

						// dialogs, except the color palette, get no shortcut filters
						if (styleClasses.contains("dialog") && !styleClasses.contains("pcolorpalettedialog")){
							continue;
						}

						window.focusedProperty().addListener(listener);
						installFilters((Stage) window);
					}
				}
			}
		};
		openWindows.addListener(windowListListener);

	}


	private void installFilters(Stage stage) {
		stage.getScene().getRoot().addEventFilter(KeyEvent.KEY_PRESSED, keyFilter);
		stage.getScene().getRoot().addEventFilter(KeyEvent.KEY_RELEASED, keyFilter);
	}

	private void removeFilters(Stage stage) {
		stage.getScene().getRoot().removeEventFilter(KeyEvent.KEY_PRESSED, keyFilter);
		stage.getScene().getRoot().removeEventFilter(KeyEvent.KEY_RELEASED, keyFilter);
	}

	private void runCommand(String commandId) {
		runCommand(commandId, false);
	}

	
	private void runCommand(String commandId, boolean isKeyRelease) {
		ECommandService commandService = (ECommandService) Application.instance.getWorkbench().getApplication().getContext().get(ECommandService.class.getName());
		Map<String, String> parameterMap = null;
		// Only the pan tool receives its press or release state: a press runs it with
		// isKeyReleased=false and the release with isKeyReleased=true. Other commands get no
		// parameters and run on press only.
		if (ActionCommandEnum.ACTIVATE_PAN_TOOL.getCommandID().equals(commandId)) {
			parameterMap = new HashMap<String, String>();
			parameterMap.put("isKeyReleased", Boolean.toString(isKeyRelease));
		} else if (isKeyRelease) {
			// we don't run non pan tool key release commands
			return;
		}
		ParameterizedCommand command = commandService.createCommand(commandId, parameterMap);
		// Execution and not-handled failures are rethrown unchecked.
		try {
			command.executeWithChecks(null, null);
		} catch (ExecutionException ex) {
			throw new RuntimeException(ex);
		} catch (NotHandledException ex) {
			throw new RuntimeException(ex);
		}catch (Exception ex) {
			// any other failure is ignored
		}
	}


	/**
	 * Returns <code>true</code> if a document has been loaded.
	 */
	public boolean hasDocument() {
		if(Application.instance.getEditorManager().getProject() != null) {
			return true;
		}
		return false;
	}

	public void setDeleteAllowed(boolean deleteAllowed) {
		this.deleteAllowed = deleteAllowed;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
	
	public void dispose() {
		if (pane != null) {
			clearKeyHandlers();
		}
		// windowListListener is set only by the no-argument constructor, so this branch undoes the
		// stage wiring.
		if (windowListListener != null) {
			openWindows.removeListener(windowListListener);
			for (Window window : openWindows) {
				window.focusedProperty().removeListener(focusListener);
				removeFilters((Stage) window);
			}
			windowListListener = null;
			focusListener = null;
		}
		pane = null;
		// With keyFilter null, handle(KeyEvent) does nothing from here on.
		keyFilter = null;
	}

	/** Runs the shortcut the key event stands for, as the key filter on the window does. */
	public void handle(KeyEvent keyEvent) {
		if (keyFilter != null) {
			keyFilter.handle(keyEvent);
		}
	}
}
