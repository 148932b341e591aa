/*
 * Each constant pairs a context, an action command and one or more key-combination strings in
 * which M1, M2 and M3 stand for modifiers. ShortcutDispatcher.expandModifierKeys turns these into
 * key names: M1 becomes Meta on Mac and Ctrl elsewhere, M2 becomes Shift and M3 becomes Alt.
 * ShortcutDispatcher.findShortcut filters values() by string, command ID and context, and
 * VIEWER_EDITOR matches any requested context. getCommandIDFromShortcut does a reverse lookup on
 * the raw strings.
 */
package com.synezo.evc.gui.main.shortcuts;

import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.utils.enums.ContextEnum;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.scene.input.KeyCode;

/**
 * This class defines the different shortcuts used in the app
 */
public enum ShortcutEnum {
    /* GLOBAL */
    NEW_PROTOTYPE(ContextEnum.GLOBAL, ActionCommandEnum.NEW_PROTOTYPE, "M1+" + KeyCode.N.getName()),
    OPEN(ContextEnum.GLOBAL, ActionCommandEnum.OPEN_CLOUD, "M1+" + KeyCode.O.getName()),

    /* PROJECT */
    CLOSE(ContextEnum.PROJECT, ActionCommandEnum.CLOSE, "M1+" + KeyCode.W.getName()),

    SAVE(ContextEnum.PROJECT, ActionCommandEnum.SAVE, "M1+" + KeyCode.S.getName()),

    SAVE_AS(ContextEnum.PROJECT, ActionCommandEnum.SAVE_AS, "M1+M2+" + KeyCode.S.getName()),

    EXPORT_TO_DOCX(ContextEnum.PROJECT, ActionCommandEnum.EXPORT_TO_DOCX, "M1+" + KeyCode.P.getName()),

    /**
     * Utils.isMac() is read once, when the enum initialises, so for the whole run this constant
     * holds either "M1+M2+Y" or "F6". Every other platform-dependent constant below works the same
     * way.
     */
    EXPORT_TO_CUSTOM_DOC(ContextEnum.PROJECT, ActionCommandEnum.EXPORT_CUSTOM_DOC,
                         Utils.isMac() ? "M1+M2+" + KeyCode.Y.getName() : KeyCode.F6.getName()),

    EXPORT_TO_HTML(ContextEnum.USER_INTERFACE, ActionCommandEnum.EXPORT_TO_HTML,
                         Utils.isMac() ? "M1+M2+" + KeyCode.H.getName() : KeyCode.F7.getName()),

    /**
     * A VIEWER_EDITOR constant satisfies findShortcut for any requested context, so
     * ShortcutDispatcher finds it both when it asks for USER_INTERFACE and when it asks for
     * SCENARIOS.
     */
    SAVE_AS_IMAGES(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.SAVE_AS_IMAGES,
                   Utils.isMac() ? "M1+M2+" + KeyCode.I.getName() : KeyCode.F8.getName()),

    /**
     * Off Mac, "M3+F4" expands to "Alt+F4", and buildCodeShortcut produces the same string when
     * Alt and F4 are pressed, so the two match.
     */
    EXIT(ContextEnum.GLOBAL, ActionCommandEnum.EXIT, Utils.isMac() ? "M1+" + KeyCode.Q.getName() : "M3+" + KeyCode.F4.getName()),

    UNDO(ContextEnum.PROJECT, ActionCommandEnum.UNDO, "M1+" + KeyCode.Z.getName()),

    REDO(ContextEnum.PROJECT, ActionCommandEnum.REDO, Utils.isMac() ? "M1+M2+" + KeyCode.Z.getName() : "M1+" + KeyCode.Y.getName()),

    /* VIEWER EDITOR */
    COPY(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.COPY, "M1+" + KeyCode.C.getName()),

    /**
     * A handler that offers "M1+X" for the CUT command passes both hasInterfaceShortcut and
     * hasScenarioShortcut, because the context is VIEWER_EDITOR, so it is registered in both the
     * USER_INTERFACE and SCENARIOS maps.
     */
    CUT(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.CUT, "M1+" + KeyCode.X.getName()),

    PASTE(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.PASTE, "M1+" + KeyCode.V.getName()),

    /* NON EDIT CONTEXT */
    DELETE(ContextEnum.NON_EDIT, ActionCommandEnum.DELETE, KeyCode.DELETE.getName()),

    /**
     * ShortcutDispatcher sends the DELETE and SELECT_ALL handlers straight to its NON_EDIT map by
     * command ID, before this table is consulted, so the NON_EDIT context here does not decide
     * where they are routed.
     */
    SELECT_ALL(ContextEnum.NON_EDIT, ActionCommandEnum.SELECT_ALL, "M1+" + KeyCode.A.getName()),

    /* USER INTERFACE */
    DUPLICATE(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.DUPLICATE, "M1+" + KeyCode.D.getName()),

    /**
     * The dispatcher registers a handler's shortcut in its USER_INTERFACE map only when the
     * string, the command ID and the context all match this constant.
     */
    FIND(ContextEnum.USER_INTERFACE, ActionCommandEnum.FIND, "M1+" + KeyCode.F.getName()),

    BRING_TO_FRONT(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.BRING_TO_FRONT, "M1+M2+" + KeyCode.UP.getName()),

    SEND_TO_BACK(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.SEND_TO_BACK, "M1+M2+" + KeyCode.DOWN.getName()),

    MOVE_FORWARDS(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.MOVE_FORWARDS, "M1+" + KeyCode.UP.getName()),

    MOVE_BACKWARDS(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.MOVE_BACKWARDS, "M1+" + KeyCode.DOWN.getName()),

    ALIGN_ITEMS_LEFT(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_LEFT, "M1+M3+" + KeyCode.LEFT.getName()),

    ALIGN_ITEMS_CENTER(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_CENTER, "M1+M3+" + KeyCode.C.getName()),

    ALIGN_ITEMS_RIGHT(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_RIGHT, "M1+M3+" + KeyCode.RIGHT.getName()),

    ALIGN_ITEMS_TOP(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_TOP, "M1+M3+" + KeyCode.UP.getName()),

    ALIGN_ITEMS_MIDDLE(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_MIDDLE, "M1+M3+" + KeyCode.M.getName()),

    ALIGN_ITEMS_BOTTOM(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ALIGN_BOTTOM, "M1+M3+" + KeyCode.DOWN.getName()),

    DISTRIBUTE_VERTICALLY(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.DISTRIBUTE_VERTICALLY, "M1+M3+" + KeyCode.V.getName()),

    DISTRIBUTE_HORIZONTALLY(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.DISTRIBUTE_HORIZONTALLY, "M1+M3+" + KeyCode.H.getName()),

    GROUP(ContextEnum.USER_INTERFACE, ActionCommandEnum.GROUP, "M1+" + KeyCode.G.getName()),

    UNGROUP_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.UNGROUP, "M1+M2+" + KeyCode.G.getName()),

    PREVIEW(ContextEnum.USER_INTERFACE, ActionCommandEnum.PREVIEW_MODE, KeyCode.W.getName()),

    /* CANVAS */
    ZOOM_IN(ContextEnum.PROJECT, ActionCommandEnum.ZOOM_IN, "M1+" + KeyCode.PLUS.getName(), "M1+" + KeyCode.ADD.getName(), "M1+" + KeyCode.EQUALS.getName()),

    /**
     * getShortcut returns only "M1+" followed by MINUS's name, while findShortcut and
     * getCommandIDFromShortcut search every alternative, the numpad SUBTRACT string included.
     */
    ZOOM_OUT(ContextEnum.PROJECT, ActionCommandEnum.ZOOM_OUT, "M1+" + KeyCode.MINUS.getName(), "M1+" + KeyCode.SUBTRACT.getName()),

    ZOOM_100(ContextEnum.PROJECT, ActionCommandEnum.ZOOM_100, "M1+" + KeyCode.DIGIT0.getName()),

    ZOOM_FIT_ALL(ContextEnum.PROJECT, ActionCommandEnum.ZOOM_FIT_ALL, "M1+" + KeyCode.DIGIT1.getName()),

    VIEW_RULERS(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.VIEW_RULERS, "M1+" + KeyCode.R.getName()),

    /**
     * When "'" is typed, ShortcutDispatcher.buildTextShortcut maps it through keyAliases to
     * QUOTE's name, so the text-based key built from the event can match this string.
     */
    VIEW_GRID(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.VIEW_GRID, "M1+" + KeyCode.QUOTE.getName()),

    SNAP_TO_GRID(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.SNAP_TO_GRID, "M1+M2+" + KeyCode.QUOTE.getName()),

    SNAP_TO_GEOMETRY(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.SNAP_TO_GEOMETRY, "M1+M2+" + KeyCode.U.getName()),

    PATH_FLIP_HORIZONTAL(ContextEnum.USER_INTERFACE, ActionCommandEnum.PATH_FLIP_HORIZONTAL, "M2+" + KeyCode.H.getName()),

    PATH_FLIP_VERTICAL(ContextEnum.USER_INTERFACE, ActionCommandEnum.PATH_FLIP_VERTICAL, "M2+" + KeyCode.V.getName()),

    SIMULATE_PROTOTYPE(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.SIMULATE_PROTOTYPE, Utils.isMac() ? "M1+M2+" + KeyCode.P.getName()
                                                                                             : KeyCode.F5.getName()),

    VIEW_ON_DEVICE(ContextEnum.USER_INTERFACE, ActionCommandEnum.VIEW_ON_DEVICE, Utils.isMac() ? "M1+M2+" + KeyCode.D.getName()
                                                                                        : KeyCode.F4.getName()),

    /**
     * ACTIVATE_ZOOM_TOOL is listed in isConflictingCommand, so this table never places it in the
     * USER_INTERFACE or SCENARIOS maps. It is not a global command either, so its shortcuts go
     * into the PROJECT map.
     */
    ZOOM_TOOL_ACTION(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ACTIVATE_ZOOM_TOOL, KeyCode.Z.getName()),

    PAN_TOOL_ACTION(ContextEnum.VIEWER_EDITOR, ActionCommandEnum.ACTIVATE_PAN_TOOL, KeyCode.SPACE.getName()),

    COPY_STYLE(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL, "M2+" + KeyCode.F.getName()),

    /**
     * The modifiers must be written in the order M1, M3, M2, because buildCodeShortcut builds
     * event keys as Ctrl/Meta, then Alt, then Shift. This one expands to "Alt+Shift+F", which
     * matches that order.
     */
    EVENTS_BRUSH(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL, "M3+M2+" + KeyCode.F.getName()),

    /* STROKE ACTION TOOL BUTTONS*/
    BOLD_ACTION(ContextEnum.PROJECT, ActionCommandEnum.BOLD_TEXT, "M1+" + KeyCode.B.getName()),

    ITALIC_ACTION(ContextEnum.PROJECT, ActionCommandEnum.ITALIC_TEXT, "M1+" + KeyCode.I.getName()),

    UNDERLINE_ACTION(ContextEnum.PROJECT, ActionCommandEnum.UNDERLINE_TEXT, "M1+" + KeyCode.U.getName()),

    ALIGN_LEFT_TEXT_ACTION(ContextEnum.PROJECT, ActionCommandEnum.ALIGN_LEFT_TEXT, "M1+M3+" + KeyCode.L.getName()),

    ALIGN_CENTER_TEXT_ACTION(ContextEnum.PROJECT, ActionCommandEnum.ALIGN_CENTER_TEXT, "M1+M3+" + KeyCode.E.getName()),

    ALIGN_RIGHT_TEXT_ACTION(ContextEnum.PROJECT, ActionCommandEnum.ALIGN_RIGHT_TEXT, "M1+M3+" + KeyCode.R.getName()),

    LOCK_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.LOCK_ITEM, "M1+" + KeyCode.K.getName()),

    UNLOCK_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.UNLOCK_ITEM, "M1+M2+" + KeyCode.K.getName()),

    /* COMMENTS TOOL BUTTONS */
    NEW_COMMENT_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_COMMENT, "M1+M2+" + KeyCode.C.getName()),

    NEW_REQUIREMENT_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_REQUIREMENT, "M1+M2+" + KeyCode.R.getName()),

    NEW_EVENT_ACTION(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_EVENT, "M1+M2+" + KeyCode.E.getName()),

    /* CONTEXT BAR MENU BUTTONS*/
    SELECT_TOOL(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_SELECT_TOOL, KeyCode.V.getName()),

    DIRECT_SELECT_TOOL(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL, KeyCode.A.getName()),

    PEN_TOOL(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH, KeyCode.P.getName()),

    SLICE_TOOL(ContextEnum.USER_INTERFACE, ActionCommandEnum.ACTIVATE_SLICE_TOOL, KeyCode.S.getName()),

    NEW_RECTANGLE(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_RECTANGLE, KeyCode.R.getName()),

    NEW_LINE(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_LINE, KeyCode.L.getName()),

    NEW_RICHTEXT(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_RICHTEXT, KeyCode.T.getName()),

    NEW_ELLIPSE(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_ELLIPSE, KeyCode.E.getName()),

    NEW_IMAGE(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_IMAGE, KeyCode.I.getName()),

    NEW_BUTTON(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_BUTTON, KeyCode.B.getName()),

    NEW_INPUT_TEXT(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_INPUT, KeyCode.F.getName()),

    NEW_DYNAMIC_PANEL(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_DYNAMIC_PANEL, KeyCode.D.getName()),

    NEW_HOTSPOT(ContextEnum.USER_INTERFACE, ActionCommandEnum.NEW_HOTSPOT, KeyCode.H.getName()),

    /* SCENARIOS CONTEXT BAR MENU BUTTONS*/
    NEW_SCENARIO_DIAMOND(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_DIAMOND, KeyCode.D.getName()),

    /**
     * Bare letters repeat across contexts, as "A" does here and in DIRECT_SELECT_TOOL. Each
     * context has its own ContextShortcutMap, so both can be registered, but registering a
     * repeated string within one context throws IllegalArgumentException.
     */
    NEW_SCENARIO_SQUARE(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_SQUARE, KeyCode.A.getName()),

    NEW_SCENARIO_ELLIPSE(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_ELLIPSE, KeyCode.E.getName()),

    NEW_SCENARIO_TEXT(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_TEXT, KeyCode.T.getName()),

    NEW_SCENARIO_NOTE(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_NOTE, KeyCode.N.getName()),

    NEW_SCENARIO_IMAGE(ContextEnum.SCENARIOS, ActionCommandEnum.NEW_SCENARIO_IMAGE, KeyCode.I.getName()),

    STRAIGHT_CONNECTION(ContextEnum.SCENARIOS, ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL, KeyCode.C.getName());

    /**
     * Holds at least one entry for every constant declared above. Alternatives keep the order in
     * which they were passed.
     */
    private List<String> shortcuts;

    private ContextEnum context;

    private ActionCommandEnum command;

    /**
     * The varargs are copied into an ArrayList, so the stored list can grow, unlike the fixed-size
     * view that Arrays.asList returns.
     */
    ShortcutEnum(ContextEnum context, ActionCommandEnum command, String... shortcutStrings) {
        this.shortcuts = new ArrayList<>(Arrays.asList(shortcutStrings));
        this.context = context;
        this.command = command;
    }

    public boolean isScenarioShortcut() {
        return false;
    }

    /**
     * Returns only the first alternative, so for ZOOM_IN this is the PLUS string, never ADD or
     * EQUALS.
     */
    public String getShortcut() {
        return shortcuts.get(0);
    }

    public ActionCommandEnum getCommand() {
        return this.command;
    }

    public ContextEnum getShortcutContext() {
        return this.context;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the constant's shortcuts
     * for every other lookup.
     */
    public List<String> getShortcutList() {
        return this.shortcuts;
    }

    /**
     * Retrieves the command ID mapped to a given shortcut.
     * @param shortcut the shortcut to look up among the defined shortcuts
     * @return the command ID mapped to a given shortcut. If there isn't any, it is returned as an empty String.
     */
    public static String getCommandIDFromShortcut(String shortcut) {
        // Constants are searched in declaration order, and the first whose list holds the exact
        // unexpanded string wins. For example, "D" resolves to NEW_DYNAMIC_PANEL and never to
        // NEW_SCENARIO_DIAMOND, whatever context is active.
        Optional<ShortcutEnum> currentShortcut = Stream.of(ShortcutEnum.values()).filter(se -> se.getShortcutList().contains(shortcut)).findFirst();
        // Gives the command's getName(), or an empty string when no constant holds the string or
        // the matched constant has no command.
        return (currentShortcut.isPresent() && currentShortcut.get().getCommand() != null)
               ? currentShortcut.get().getCommand().getName()
               : "";
    }

}
