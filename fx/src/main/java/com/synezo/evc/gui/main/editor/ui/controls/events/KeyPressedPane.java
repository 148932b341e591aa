/*
 * Turns a key press in a text field into a key binding: a key code plus Ctrl, Shift and Alt flags,
 * shown as text such as "Ctrl Shift A". A key-pressed filter captures the binding and its text. If
 * the binding is in KeyShortcuts.SHORTCUTS, the filter restores the previous one. The key-released
 * handler then passes the binding to the registered change listeners, and setKeyPair renders a
 * stored binding back into the field. Selection is cleared, the caret is pushed to the start, and
 * the context menu is swallowed. After the first key press, every text change is overwritten with
 * keyText.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.Pair;
import com.synezo.utils.KeyShortcuts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class KeyPressedPane extends HBox {
    protected TextField keyField;
    protected String keyText;
    /**
     * first holds the integer key code, and second holds the modifier flags in the order Ctrl,
     * Shift, Alt at indices 0, 1 and 2.
     */
    protected Pair<Integer, List<Boolean>> keyPair;
    private List<Consumer<Pair<Integer, List<Boolean>>>> changeListeners = new ArrayList<>();
    /**
     * Makes sure the overwriting text listener is attached only on the first key press, not once
     * per press.
     */
    private boolean textListenerAdded;

    public KeyPressedPane() {
        buildUI();
    }

    protected void buildUI() {

        keyField = new TextField();
        keyField.setText(Messages.getMessage("KeyPressedPane.anyKey"));
        // The context menu request is consumed, so no menu appears on the field.
        keyField.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, context -> context.consume());
        keyField.selectedTextProperty().addListener((obs, o, n) -> {
            if (!keyField.getSelectedText().isEmpty()) {
                keyField.deselect();
            }
        });
        getChildren().add(keyField);
        addKeyHandlers();
    }

    protected void addKeyHandlers() {
        // Every caret move schedules a jump back to position 0. The jump is deferred with runLater
        // instead of being made inside the caret listener itself.
        keyField.caretPositionProperty().addListener(((observable, oldValue, newValue) -> Platform.runLater(() -> keyField.positionCaret(0))));
        keyField.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // The text and binding from before this press are kept so that a reserved shortcut
                // can be rolled back.
                String previousText = keyField.getText();
                Pair<Integer, List<Boolean>> previousPair = keyPair;
                keyField.setText("");

                // Determine key code and modifiers
                captureModifiers(event);

                // Build key string
                keyText = describeKey(keyPair);
                // For a letter typed as a character, first is replaced with the upper-case
                // character code. Only the stored binding changes; the shown text still takes the
                // KeyCode name appended below.
                if (!event.getText().isEmpty()) {
                    char key = event.getText().charAt(0);
                    if ('a' <= key && key <= 'z') {
                        keyPair.first = Character.toUpperCase((int) key);
                    } else if ('A' <= key && key <= 'Z') {
                        keyPair.first = Character.toUpperCase((int) key);
                    }
                }

                // The key name follows the modifier prefix. For example, A pressed with Ctrl and
                // Shift held gives "Ctrl Shift A".
                keyText += event.getCode().getName();

                // reserved shortcuts are not accepted, the previous key is restored
                for (Pair<Integer, List<Boolean>> shortCutKey : KeyShortcuts.SHORTCUTS) {
                    // Uses Pair.equals against each reserved entry. On a match, both the text and
                    // the binding go back to their values from before this press.
                    if (getKeyPair().equals(shortCutKey)) {
                        keyText = previousText;
                        keyPair = previousPair;
                    }
                }

                keyField.setText(keyText);
                if (!textListenerAdded) {
                    textListenerAdded = true;
                    keyField.textProperty().addListener((obs, o, n) -> {
                        keyField.setText(keyText);
                    });
                }

                // Consuming the event stops the field from inserting the typed character itself.
                event.consume();
            }
        });

        keyField.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // keyText is null until a key has been pressed or setKeyPair has run, so a release
                // before that notifies no listener.
                if (keyText != null) {
                    keyField.setText(keyText);
                    Pair<Integer, List<Boolean>> p = getKeyPair();
                    changeListeners.forEach(l -> l.accept(p));
                }
                event.consume();
            }
        });
    }

    /**
     * describeKey reads the flags by these fixed indices.
     */
    private void captureModifiers(KeyEvent event) {
        List<Boolean> keyMods = new ArrayList<>();
        keyMods.add(0, event.isControlDown());
        keyMods.add(1, event.isShiftDown());
        keyMods.add(2, event.isAltDown());
        keyPair = new Pair<>(event.getCode().getCode(), keyMods);
    }

    /**
     * Builds only the modifier prefix, always in the order Ctrl, Alt, Shift, each followed by a
     * space. A modifier is left out when the key itself is that modifier, so pressing Ctrl alone
     * gives an empty prefix and the appended name shows "Ctrl" once. AltGraph leaves out both Ctrl
     * and Alt.
     */
    private String describeKey(Pair<Integer, List<Boolean>> keyBinding) {
        String keyText = "";

        if (keyBinding.second.get(0) && keyBinding.first != KeyCode.CONTROL.getCode() && keyBinding.first != KeyCode.ALT_GRAPH.getCode()) {
            keyText += "Ctrl ";
        }
        if (keyBinding.second.get(2) && keyBinding.first != KeyCode.ALT.getCode() && keyBinding.first != KeyCode.ALT_GRAPH.getCode()) {
            keyText += "Alt ";
        }
        if (keyBinding.second.get(1) && keyBinding.first != KeyCode.SHIFT.getCode()) {
            keyText += "Shift ";
        }
        return keyText;
    }

    public Pair<Integer, List<Boolean>> getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(Pair<Integer, List<Boolean>> keyPair) {
        this.keyPair = keyPair;
        // 10101010 is the code used for "any key"
        KeyCode keyCode = Arrays.stream(KeyCode.values()).filter(code -> code.getCode() == keyPair.first)
                .findFirst().orElse(null);
        // A code with no matching KeyCode also falls back to the any-key message, so the field
        // shows the modifier prefix followed by that message.
        String keyName = keyPair.first != 10101010 && keyCode != null ?
                keyCode.getName() :
                Messages.getMessage("KeyPressedPane.anyKey");
        keyText = describeKey(keyPair) + keyName;
        keyField.setText(keyText);
    }

    public void addChangeListener(Consumer<Pair<Integer, List<Boolean>>> consumer) {
        changeListeners.add(consumer);
    }

    public void removeChangeListener(Consumer<Pair<Integer, List<Boolean>>> consumer) {
        changeListeners.remove(consumer);
    }

    public void clearChangeListeners() {
        changeListeners.clear();
    }

    public TextField getKeyField() {
        return keyField;
    }
}
