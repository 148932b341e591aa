package com.synezo.evc.gui.main.shortcuts;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.DirectActionHandler;
import com.synezo.utils.enums.ContextEnum;
import com.sun.javafx.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.eclipse.e4.ui.model.application.commands.MHandler;

/**
 * Maps key events to e4 command IDs, keeping one shortcut table per context and consulting only
 * the tables of active contexts.
 */
class ShortcutDispatcher {
    private class ContextShortcutMap {
        private Map<String, String> shortcutsByKey;

        public ContextShortcutMap() {
            this.shortcutsByKey = new HashMap<String, String>();
        }

        public void registerShortcut(String shortcut, String commandID) {
            // A second binding of the same expanded key within one context throws. Inside the
            // constructor this aborts creating the dispatcher.
            if (shortcutsByKey.containsKey(shortcut)) {
                throw new IllegalArgumentException("Shortcut " + shortcut + " already in use");
            }
            this.shortcutsByKey.put(shortcut, commandID);
        }

        public String handleKeyEvent(KeyEvent event) {
            String codeShortcut = buildCodeShortcut(event);
            String textShortcut = buildTextShortcut(event);

            // When a single typed character differs from the key's own lowercase character
            // (shifted symbols, other layouts), the typed character is tried first. Otherwise the
            // physical key code decides.
            if (event.getText().length() == 1 && !event.getCode().getChar().toLowerCase().equals(event.getText())
                && shortcutsByKey.containsKey(textShortcut)) {
                event.consume();
                return shortcutsByKey.get(textShortcut);
            } else if (shortcutsByKey.containsKey(codeShortcut)) {
                event.consume();
                return shortcutsByKey.get(codeShortcut);
            }
            return null;
        }
    }

    private Map<ContextEnum, ContextShortcutMap> contextMaps;

    public ShortcutDispatcher() {
        // Initialize alias classification
        initKeyAliases();

        // Initialize the different contexts
        this.contextMaps = new HashMap<>();
        // There is no VIEWER_EDITOR table. VIEWER_EDITOR constants are filed under USER_INTERFACE
        // or SCENARIOS through findShortcut.
        this.contextMaps.put(ContextEnum.GLOBAL, new ContextShortcutMap());
        this.contextMaps.put(ContextEnum.PROJECT, new ContextShortcutMap());
        this.contextMaps.put(ContextEnum.NON_EDIT, new ContextShortcutMap());
        this.contextMaps.put(ContextEnum.SCENARIOS, new ContextShortcutMap());
        this.contextMaps.put(ContextEnum.USER_INTERFACE, new ContextShortcutMap());

        // Iterate over e4 handlers, looking for ActionHandlers
        // Each of their shortcuts is registered in the matching ContextShortcutMap
        List<MHandler> handlers = Application.instance.getWorkbench().getApplication().getHandlers();
        for (MHandler handler : handlers) {
            // DirectActionHandler instances never get entries in these tables.
            if (handler.getObject() instanceof ActionHandler && !(handler.getObject() instanceof DirectActionHandler)) {
                String elementId = handler.getCommand().getElementId();
                for (String shortcut : ((ActionHandler) handler.getObject()).getOptions()) {
                    String expandedShortcut = expandModifierKeys(shortcut);

                    // DELETE and SELECT_ALL always go to NON_EDIT, before any other context is
                    // considered.
                    if (isNonEditCommand(elementId)) {
                        this.contextMaps.get(ContextEnum.NON_EDIT).registerShortcut(expandedShortcut, elementId);
                    } else if (!registerContextShortcuts(shortcut, expandedShortcut, elementId)) {
                        // Proceed to classify by context
                        if (isGlobalCommand(elementId)) {
                            this.contextMaps.get(ContextEnum.GLOBAL).registerShortcut(expandedShortcut, elementId);
                        } else {
                            this.contextMaps.get(ContextEnum.PROJECT).registerShortcut(expandedShortcut, elementId);
                        }
                    }
                }
            }
        }
    }

    String findShortcutForEvent(KeyEvent event) {
        // Contexts are tried in HashMap iteration order, not declaration order. The first active
        // context with a match wins and consumes the event.
        for (ContextEnum context : this.contextMaps.keySet()) {
            if (ContextActivator.isActive(context)) {
                String commandID = this.contextMaps.get(context).handleKeyEvent(event);
                if (commandID != null) {
                    return commandID;
                }
            }
        }
        return null;
    }

    String findShortcutIgnoringModifiers(KeyEvent event) {
        // Copies the event with Shift, Ctrl, Alt and Meta cleared, so only the key itself is
        // looked up; for example Shift+R resolves as R.
        return findShortcutForEvent(new KeyEvent(event.getEventType(), event.getCharacter(), event.getText(), event.getCode(), false, false, false, false));
    }

    private boolean isNonEditCommand(String commandID) {
        if (commandID.equals(ActionCommandEnum.DELETE.getCommandID()) || commandID.equals(ActionCommandEnum.SELECT_ALL.getCommandID())) {
            return true;
        }

        return false;
    }

    public boolean isGlobalCommand(String commandID) {
        if (commandID.equals(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()) || commandID.equals(ActionCommandEnum.SAVE.getCommandID())
            || commandID.equals(ActionCommandEnum.SAVE_AS.getCommandID()) || commandID.equals(ActionCommandEnum.OPEN_LOCAL.getCommandID())
            || commandID.equals(ActionCommandEnum.OPEN_CLOUD.getCommandID()) || commandID.equals(ActionCommandEnum.CLOSE.getCommandID())
            || commandID.equals(ActionCommandEnum.EXIT.getCommandID())) {
            return true;
        }

        return false;
    }

    public Optional<ShortcutEnum> findShortcut(String shortcut, String commandID, ContextEnum context) {
        // A constant without a command matches any command ID. VIEWER_EDITOR constants match
        // whatever context is asked for.
        return Stream.of(ShortcutEnum.values())
            .filter(se -> se.getShortcutList().contains(shortcut) && (se.getCommand() == null || se.getCommand().getCommandID().equals(commandID))
                          && (se.getShortcutContext().equals(context) || se.getShortcutContext().equals(ContextEnum.VIEWER_EDITOR)))
            .findFirst();
    }

    /**
     * The unexpanded shortcut is matched against ShortcutEnum, while the expanded one becomes the
     * table key. Both checks always run, so one VIEWER_EDITOR binding can be registered in
     * USER_INTERFACE and in SCENARIOS.
     */
    private boolean registerContextShortcuts(String shortcut, String keyEvent, String commandID) {
        boolean shortcutFound = false;
        // Check if it is a UI shortcut
        if (hasInterfaceShortcut(commandID, shortcut, ContextEnum.USER_INTERFACE)) {
            this.contextMaps.get(ContextEnum.USER_INTERFACE).registerShortcut(keyEvent, commandID);
            shortcutFound = true;
        }

        // Check if it is a Scenario shortcut
        if (hasScenarioShortcut(commandID, shortcut, ContextEnum.SCENARIOS)) {
            this.contextMaps.get(ContextEnum.SCENARIOS).registerShortcut(keyEvent, commandID);
            shortcutFound = true;
        }
        return shortcutFound;
    }

    /**
     * Checks if a command has a given shortcut, and that shortcut belongs to that specific context.
     * @param commandID the id of the command to look for the shortcut in
     * @param shortcut the shortcut in text form
     * @param context the context to check
     * @return true if the context has the shortcut for the command, otherwise it returns false
     */
    private boolean hasInterfaceShortcut(String commandID, String shortcut, ContextEnum context) {
        if (!isConflictingCommand(commandID)) {
            return findShortcut(shortcut, commandID, context).isPresent();
        }
        return false;
    }

    /**
     * Checks if a scenario has a given shortcut, and that shortcut is from that specific scenario .
     * @param commandID the id of the command to look for the shortcut in
     * @param shortcut the shortcut in text form
     * @param context the context to check
     * @return true if the Scenario has the shortcut for the command, otherwise it returns false
     */
    private boolean hasScenarioShortcut(String commandID, String shortcut, ContextEnum context) {
        if (!isConflictingCommand(commandID)) {
            return findShortcut(shortcut, commandID, context).isPresent();
        }
        return false;
    }

    /**
     * Checks if a given command collides with another command in other contexts
     * @param commandID the ID to check if there is a collision with another command
     * @return true if it collides with another command, false if not.
     */
    private boolean isConflictingCommand(String commandID) {
        if (commandID.equals(ActionCommandEnum.ACTIVATE_ZOOM_TOOL.getCommandID()) || commandID.equals(ActionCommandEnum.ACTIVATE_SELECT_TOOL.getCommandID())) {
            return true;
        }

        return false;
    }

    private Map<String, KeyCode> keyAliases;

    private void initKeyAliases() {
        this.keyAliases = new HashMap<>();
        // Typed symbols are translated to the KeyCode names ShortcutEnum uses, so a typed "=" with
        // Ctrl builds "Ctrl+Equals".
        this.keyAliases.put("+", KeyCode.PLUS);
        this.keyAliases.put("-", KeyCode.MINUS);
        this.keyAliases.put("'", KeyCode.QUOTE);
        this.keyAliases.put("=", KeyCode.EQUALS);
    }

    private String expandModifierKeys(String shortcut) {
        return shortcut.replaceAll("M1", Utils.isMac() ? KeyCode.META.getName() : KeyCode.CONTROL.getName())
            .replaceAll("M2", KeyCode.SHIFT.getName()).replaceAll("M3", KeyCode.ALT.getName());
    }

    private String buildCodeShortcut(KeyEvent event) {
        // Modifier order is fixed: Ctrl or Meta, then Alt, then Shift. On macOS Ctrl is dropped
        // and elsewhere Meta is dropped, so Ctrl+S pressed on macOS builds just "S".
        return (Utils.isMac() || !event.isControlDown() ? "" : KeyCode.CONTROL.getName() + "+")
               + (!Utils.isMac() || !event.isMetaDown() ? "" : KeyCode.META.getName() + "+") + (event.isAltDown() ? KeyCode.ALT.getName() + "+" : "")
               + (event.isShiftDown() ? KeyCode.SHIFT.getName() + "+" : "") + event.getCode().getName();
    }

    private String buildTextShortcut(KeyEvent event) {
        // Same modifier prefix as buildCodeShortcut, but the key part is the typed text, mapped
        // through keyAliases or upper-cased.
        return (Utils.isMac() || !event.isControlDown() ? "" : KeyCode.CONTROL.getName() + "+")
               + (!Utils.isMac() || !event.isMetaDown() ? "" : KeyCode.META.getName() + "+") + (event.isAltDown() ? KeyCode.ALT.getName() + "+" : "")
               + (event.isShiftDown() ? KeyCode.SHIFT.getName() + "+" : "")
               + (keyAliases.containsKey(event.getText()) ? keyAliases.get(event.getText()).getName() : event.getText().toUpperCase());
    }

}
