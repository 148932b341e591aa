package com.synezo.utils;

import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.input.KeyCode;

/**
 * Contains some utilities to work with the keyboard shortcuts feature
 *
 */
public class KeyShortcuts {

    /**
     * Here are the shortcuts stored. Each element is composed of an integer
     * corresponding to a keycode and a list of booleans corresponding with the
     * states of Ctrl, Shift and Alt respectively.
     */
    public static final List<Pair<Integer, List<Boolean>>> SHORTCUTS =
            new ArrayList<>(defaultShortcuts());

    /**
     * Every branch returns the input unchanged, so letters 65-90, digits 48-57, space 32 and any
     * other code all pass through as they are.
     */
    public static int normalizeKeyCode(int character) {
        if (character >= 65 && character <= 90) {
            return character;
        }
        if (character >= 48 && character <= 57) {
            return character;
        }
        if (character == 32) {
            return character;
        }
        return character;
    }

    /**
     * Creates a shortcut from a given character and the string format of the
     * CTRL, SHIFT and ALT modifiers
     */
    private static Pair<Integer, List<Boolean>> createShortcut(int keyCode,
                                                               String modifiers) {
        return new Pair<>(keyCode, parseModifiers(modifiers));
    }

    /**
     * Returns the default project keyboard shortcuts.
     */
    private static Collection<Pair<Integer, List<Boolean>>> defaultShortcuts() {
        // The defaults are Ctrl with A, N, O, W, S, Z, Y, C, X, V and T, Alt+F4, and F1 and F5
        // with no modifier. The trailing spaces do not matter to parseModifiers, and an empty
        // string means no modifiers.
        List<Pair<Integer, List<Boolean>>> shortcuts = new ArrayList<>();
        shortcuts.add(createShortcut( KeyCode.A.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.N.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.O.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.W.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.S.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.Z.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.Y.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.C.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.X.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.V.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.T.getCode(), "CTRL " ));
        shortcuts.add(createShortcut( KeyCode.F4.getCode(), "ALT " ));
        shortcuts.add(createShortcut( KeyCode.F1.getCode(), ""     ));
        shortcuts.add(createShortcut( KeyCode.F5.getCode(), ""     ));
        return shortcuts;
    }

    /**
     * Converts a key code to it corresponding character
     */
    public static String keyCodeToChar(int keyCode) {
        // A plain cast to char: 65 gives "A". Non-character keys give the character with the same
        // code, so F1 (112) gives "p" rather than a key name.
        return String.valueOf((char) keyCode);
    }

    // ***************** String format of modifiers ******************

    /**
     * Returns a String containing the modifiers specified in the given list.
     */
    public static String formatModifiers(List<Boolean> modifiers) {
        // The list needs at least three non-null entries, or this throws. Output order is always
        // CTRL, SHIFT, ALT, each followed by a space: [true, false, true] gives "CTRL ALT ".
        String res = "";
        if (modifiers.get(0)) {
            res += "CTRL ";
        }
        if (modifiers.get(1)) {
            res += "SHIFT ";
        }
        if (modifiers.get(2)) {
            res += "ALT ";
        }
        return res;
    }

    /**
     * Parses a string corresponding to a modifiers combination and returns it
     * as a list of booleans (ctrl, shift and alt)
     */
    public static List<Boolean> parseModifiers(String formattedModifiers) {
        // Uses a case-sensitive substring match, so "ctrl" counts as no modifier. Null gives three
        // false values. The output of formatModifiers parses back to the same list.
        List<Boolean> res = new ArrayList<>();
        res.add(0, formattedModifiers != null &&
                   formattedModifiers.contains("CTRL"));
        res.add(1, formattedModifiers != null &&
                   formattedModifiers.contains("SHIFT"));
        res.add(2, formattedModifiers != null &&
                   formattedModifiers.contains("ALT"));
        return res;
    }
}
