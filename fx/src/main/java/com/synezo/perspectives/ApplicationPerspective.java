/*
 * Builds, for one product perspective, the sets of menus, actions, context menus, palettes, widget
 * creation types and editors that the UI exposes. Each optional entry is gated by an abstract
 * feature flag that a concrete subclass answers. initialize runs the builders in a fixed order:
 * palettes first, then the action pipeline, then context menu IDs, creation model types and
 * editors. The action pipeline runs menu IDs, a fresh action set, then file, edit, arrange, view
 * marker, view panel, optional, help and creation actions. All action builders add into the shared
 * actionCommands set, so they rely on initActions having created it first. The class also answers
 * license-based access checks, looks up an action by command ID, and maps a predicate to a
 * perspective type by testing fresh Free and Standard instances.
 */
package com.synezo.perspectives;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Abstract application perspective. Holds logic for initializing menus, editors, menu items etc.
 */
public abstract class ApplicationPerspective {

    protected ArrayList<String> unusedStrings;
    protected ArrayList<String> unusedStringList;

    /**
     * Command IDs of the top-level menus, as strings from PerspectiveMenuEnum; filled only by
     * initMenuCommandIds and null until it runs.
     */
    protected HashSet<String> menuCommandIds;
    /**
     * Every action this perspective offers, created fresh by initActions and then filled by each
     * init*Actions method in turn. Being a set, an action added by two methods is held once;
     * NEW_PROTOTYPE, for example, comes from both file and help actions.
     */
    protected HashSet<ActionCommandEnum> actionCommands;
    /**
     * Command IDs of the context-menu groups, built by initContextMenuCommandIds with no flag
     * checks.
     */
    protected HashSet<String> contextMenuCommandIds;
    /**
     * Palettes shown for this perspective; the optional ones depend on the feature flags read in
     * initPalettes.
     */
    protected HashSet<PalettesEnum> palettes;

    /**
     * Distinct creation model types taken from WidgetsToolEnum entries; tools that report the same
     * type leave a single entry.
     */
    protected HashSet<CreationModel.CreationModelType> creationModelTypes;
    /**
     * Editors in the order they were added. Unlike the other collections this is a list, so both
     * order and repeats are kept.
     */
    protected ArrayList<EditorManager.EDITORS> editors;

    /**
     * Each concrete perspective names its own type here. resolvePerspectiveType below works
     * separately, by testing fresh instances rather than calling this.
     */
    public abstract ApplicationPerspectiveType getPerspectiveType();

    /**
     * Replaces any earlier set, so calling it again drops IDs a subclass added afterwards. The
     * seven menus are added unconditionally, and iterating the HashSet does not return them in
     * this order.
     */
    protected void initMenuCommandIds() {
        menuCommandIds = new HashSet<String>();

        menuCommandIds.add(PerspectiveMenuEnum.FILE.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.EDIT.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.ARRANGE.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.VIEW.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.PALETTES.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.WINDOW.getCommandID());
        menuCommandIds.add(PerspectiveMenuEnum.HELP.getCommandID());
    }

    /**
     * Adds file-menu actions to the existing actionCommands set and throws NullPointerException if
     * called before initActions has created it. Flags gate the optional entries: with hasCloud
     * true and hasLinks false, the result holds OPEN_CLOUD and every TW_ team action except
     * TW_GET_LINK.
     */
    protected void initFileActions() {
        actionCommands.add(ActionCommandEnum.NEW_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.NEW_SCREEN);

        // Scenario items depend on hasScenarioSupport, not on hasScenarios, which instead gates
        // the scenario palettes.
        if (hasScenarioSupport()) {
            actionCommands.add(ActionCommandEnum.NEW_SCREEN_FROM_SCENARIO);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO);
        }

        if (hasMasters()) {
            actionCommands.add(ActionCommandEnum.NEW_MASTER);
        }

        if (hasVariables()) {
            actionCommands.add(ActionCommandEnum.NEW_VARIABLE);
        }

        if (hasDataMasters()) {
            actionCommands.add(ActionCommandEnum.NEW_DATA_MASTER);
        }

        if (hasTemplates()) {
            actionCommands.add(ActionCommandEnum.NEW_TEMPLATE);
        }

        if (hasCloud()) {
            actionCommands.add(ActionCommandEnum.OPEN_CLOUD);
        }

        // Local open, recovery, close, save and image export are added for every perspective
        // regardless of flags.
        actionCommands.add(ActionCommandEnum.OPEN_LOCAL);

        if (hasSaveAs()) {
            actionCommands.add(ActionCommandEnum.SAVE_AS);
        }

        actionCommands.add(ActionCommandEnum.RECOVER_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.CLOSE);
        actionCommands.add(ActionCommandEnum.SAVE);
        actionCommands.add(ActionCommandEnum.SAVE_AS_IMAGES);

        // Second hasCloud block for the team actions. Insertion order has no effect on the
        // HashSet, so the grouping here serves only readability.
        if (hasCloud()) {
            actionCommands.add(ActionCommandEnum.TW_MOVE_FOLDER);
            actionCommands.add(ActionCommandEnum.TW_RENAME);
            actionCommands.add(ActionCommandEnum.TW_SHARE_PROTOTYPE);
            actionCommands.add(ActionCommandEnum.TW_COMMIT_ALL);
            actionCommands.add(ActionCommandEnum.TW_UPDATE_ALL);
            actionCommands.add(ActionCommandEnum.TW_SHOW_HISTORY);
            actionCommands.add(ActionCommandEnum.TW_ADD_REMOVE_USERS);

            // Link retrieval needs both cloud and links; initCreationActions uses the same pair of
            // flags for NEW_SHARED_PROTOTYPE.
            if (hasLinks()) {
                actionCommands.add(ActionCommandEnum.TW_GET_LINK);
            }

            actionCommands.add(ActionCommandEnum.TW_UNLOCK_ALL);
            actionCommands.add(ActionCommandEnum.TW_UNLOCK_USER);
        }

        // Simulation, design-file imports, template download, preferences and exit are added for
        // every perspective.
        actionCommands.add(ActionCommandEnum.SIMULATE_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.SIMULATION_SETTINGS);

        actionCommands.add(ActionCommandEnum.IMPORT_SKETCH_FILE);
        actionCommands.add(ActionCommandEnum.IMPORT_FIGMA_FILE);
        actionCommands.add(ActionCommandEnum.IMPORT_ADOBEXD_FILE);
        actionCommands.add(ActionCommandEnum.IMPORT_ILLUSTRATOR_FILE);
        actionCommands.add(ActionCommandEnum.DOWNLOAD_TEMPLATES);

        actionCommands.add(ActionCommandEnum.PREFERENCES);
        actionCommands.add(ActionCommandEnum.EXIT);
    }

    /**
     * Image and table-cell operations, conversions, path operations and clipboard commands are
     * unconditional; tree, panel, master and data-list items follow their flags.
     */
    protected void initEditActions() {
        actionCommands.add(ActionCommandEnum.BROWSE_IMAGE);
        actionCommands.add(ActionCommandEnum.CROP_IMAGE);
        actionCommands.add(ActionCommandEnum.ORIGINAL_IMAGE_SIZE);
        actionCommands.add(ActionCommandEnum.CLEAR_IMAGE);
        actionCommands.add(ActionCommandEnum.FLIP_HORIZONTAL_IMAGE);
        actionCommands.add(ActionCommandEnum.FLIP_VERTICAL_IMAGE);

        actionCommands.add(ActionCommandEnum.NEW_COLUMN);
        actionCommands.add(ActionCommandEnum.NEW_ROW);
        actionCommands.add(ActionCommandEnum.SELECT_COLUMN);
        actionCommands.add(ActionCommandEnum.INSERT_COLUMN_RIGHT);
        actionCommands.add(ActionCommandEnum.INSERT_COLUMN_LEFT);
        actionCommands.add(ActionCommandEnum.SELECT_ROW);
        actionCommands.add(ActionCommandEnum.INSERT_ROW_BELOW);
        actionCommands.add(ActionCommandEnum.INSERT_ROW_ABOVE);
        actionCommands.add(ActionCommandEnum.SPLIT_CELL_VERTICALLY);
        actionCommands.add(ActionCommandEnum.SPLIT_CELL_HORIZONTALLY);
        actionCommands.add(ActionCommandEnum.MERGE_CELLS);

        // Tree nodes and menu nodes share the single hasTreeNodes flag.
        if (hasTreeNodes()) {
            actionCommands.add(ActionCommandEnum.NEW_TREE_NODE);
            actionCommands.add(ActionCommandEnum.NEW_MENU_NODE);
        }

        // Panel creation, deletion and duplication all depend on hasPanels.
        if (hasPanels()) {
            actionCommands.add(ActionCommandEnum.NEW_PANEL);

            actionCommands.add(ActionCommandEnum.DELETE_PANEL);
            actionCommands.add(ActionCommandEnum.DUPLICATE_PANEL);
        }

        // hasMasters also adds NEW_MASTER in the file actions and the MASTERS palette, so a
        // perspective without masters gets none of these.
        if (hasMasters()) {
            actionCommands.add(ActionCommandEnum.EDIT_MASTER);
            actionCommands.add(ActionCommandEnum.DETACH_MASTER);

            actionCommands.add(ActionCommandEnum.RESET_OVERRIDES);
            actionCommands.add(ActionCommandEnum.RESET_ALL_OVERRIDES);
        }

        // hasDataLists gates only these field and column actions; NEW_DATA_LIST and NEW_DATA_GRID
        // in initCreationActions are added unconditionally.
        if (hasDataLists()) {
            actionCommands.add(ActionCommandEnum.NEW_DATALIST_DATAFIELD);
            actionCommands.add(ActionCommandEnum.ADD_DATALIST_COLUMN);
            actionCommands.add(ActionCommandEnum.NEW_DATAGRID_FIELD);
        }

        actionCommands.add(ActionCommandEnum.COPY_AS_SVG);

        actionCommands.add(ActionCommandEnum.TURN_INTO_VECTOR);
        actionCommands.add(ActionCommandEnum.TURN_INTO_IMAGE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_RECTANGLE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_ELLIPSE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_TRIANGLE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_INPUT_TEXT);
        actionCommands.add(ActionCommandEnum.TURN_INTO_DROPDOWN);
        actionCommands.add(ActionCommandEnum.TURN_INTO_CHECK_BOX);
        actionCommands.add(ActionCommandEnum.TURN_INTO_RADIO_BUTTON);
        actionCommands.add(ActionCommandEnum.TURN_INTO_DATE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_INPUT_FILE);
        actionCommands.add(ActionCommandEnum.TURN_INTO_RADIO_LIST);
        actionCommands.add(ActionCommandEnum.TURN_INTO_CHECK_LIST);
        actionCommands.add(ActionCommandEnum.TURN_INTO_LIST_BOX);
        actionCommands.add(ActionCommandEnum.TURN_INTO_MULTI_SELECT_LIST_BOX);

        actionCommands.add(ActionCommandEnum.PATH_FLIP_HORIZONTAL);
        actionCommands.add(ActionCommandEnum.PATH_FLIP_VERTICAL);
        actionCommands.add(ActionCommandEnum.OUTLINE_STROKE);

        actionCommands.add(ActionCommandEnum.UNDO);
        actionCommands.add(ActionCommandEnum.REDO);
        actionCommands.add(ActionCommandEnum.COPY);
        actionCommands.add(ActionCommandEnum.CUT);
        actionCommands.add(ActionCommandEnum.PASTE);
        actionCommands.add(ActionCommandEnum.DELETE);
        actionCommands.add(ActionCommandEnum.SELECT_ALL);
        actionCommands.add(ActionCommandEnum.DUPLICATE);
        actionCommands.add(ActionCommandEnum.FIND);
        actionCommands.add(ActionCommandEnum.REPLACE);
        actionCommands.add(ActionCommandEnum.REPLACE_STYLES);
        actionCommands.add(ActionCommandEnum.DEFAULT_STYLES);
    }

    /**
     * Arrange actions carry no flag checks, so every perspective gets ordering, alignment,
     * distribution, size matching and grouping.
     */
    protected void initArrangeActions() {
        actionCommands.add(ActionCommandEnum.BRING_TO_FRONT);
        actionCommands.add(ActionCommandEnum.SEND_TO_BACK);
        actionCommands.add(ActionCommandEnum.MOVE_FORWARDS);
        actionCommands.add(ActionCommandEnum.MOVE_BACKWARDS);

        actionCommands.add(ActionCommandEnum.ALIGN_LEFT);
        actionCommands.add(ActionCommandEnum.ALIGN_CENTER);
        actionCommands.add(ActionCommandEnum.ALIGN_RIGHT);

        actionCommands.add(ActionCommandEnum.ALIGN_TOP);
        actionCommands.add(ActionCommandEnum.ALIGN_MIDDLE);
        actionCommands.add(ActionCommandEnum.ALIGN_BOTTOM);

        actionCommands.add(ActionCommandEnum.DISTRIBUTE_VERTICALLY);
        actionCommands.add(ActionCommandEnum.DISTRIBUTE_HORIZONTALLY);

        actionCommands.add(ActionCommandEnum.MATCH_WIDTH);
        actionCommands.add(ActionCommandEnum.MATCH_HEIGHT);
        actionCommands.add(ActionCommandEnum.MATCH_SIZE);

        actionCommands.add(ActionCommandEnum.GROUP);
        actionCommands.add(ActionCommandEnum.UNGROUP);
        actionCommands.add(ActionCommandEnum.GROUP_IN_SLICE);
    }

    /**
     * View actions for zoom, grid, snapping and canvas markers; only the comment and requirement
     * markers are gated.
     */
    protected void initViewMarkerActions() {
        actionCommands.add(ActionCommandEnum.PREVIEW_MODE);
        actionCommands.add(ActionCommandEnum.ZOOM_IN);
        actionCommands.add(ActionCommandEnum.ZOOM_OUT);
        actionCommands.add(ActionCommandEnum.ZOOM_100);
        actionCommands.add(ActionCommandEnum.ZOOM_FIT_ALL);

        actionCommands.add(ActionCommandEnum.VIEW_RULERS);
        actionCommands.add(ActionCommandEnum.VIEW_GRID);
        actionCommands.add(ActionCommandEnum.SNAP_TO_GRID);
        actionCommands.add(ActionCommandEnum.SNAP_TO_GEOMETRY);

        actionCommands.add(ActionCommandEnum.VIEW_DEVICE_BORDERS);
        actionCommands.add(ActionCommandEnum.VIEW_COMPONENTS_MARKED_AS_HIDDEN);

        actionCommands.add(ActionCommandEnum.VIEW_EVENT_MARKER);

        // hasComments also gates NEW_COMMENT and the COMMENTS palette.
        if (hasComments()) {
            actionCommands.add(ActionCommandEnum.VIEW_COMMENT_MARKER);
        }

        // Gated by hasRequirementMarker, a flag separate from hasRequirements, which decides the
        // requirement palettes instead.
        if (hasRequirementMarker()) {
            actionCommands.add(ActionCommandEnum.VIEW_REQUIREMENT_MARKER);
        }

        actionCommands.add(ActionCommandEnum.VIEW_PIN_MARKER);
        actionCommands.add(ActionCommandEnum.VIEW_HIDDEN_MARKER);
        actionCommands.add(ActionCommandEnum.VIEW_LOCK_MARKER);
        actionCommands.add(ActionCommandEnum.VIEW_OVERRIDE_MARKER);
        actionCommands.add(ActionCommandEnum.VIEW_MISSING_FONTS_MARKER);
    }

    /**
     * Starts a new list on each call, so a second call does not duplicate entries. All four
     * editors are added in this fixed order regardless of flags; a subclass overriding this method
     * decides which editors exist.
     */
    protected void initEditors() {
        editors = new ArrayList<>();

        editors.add(EditorManager.EDITORS.UIEDITOR);
        editors.add(EditorManager.EDITORS.COMMENTS);
        editors.add(EditorManager.EDITORS.SCENARIOS);
        editors.add(EditorManager.EDITORS.REQUIREMENTS);
    }

    /**
     * Panel-visibility actions. Every VIEW_ entry and RESET_WORKSPACE is added regardless of
     * flags, while the SCENARIO_VIEW_ entries need hasScenarioSupport.
     */
    protected void initViewPanelActions() {
        actionCommands.add(ActionCommandEnum.VIEW_PROPERTIES);
        actionCommands.add(ActionCommandEnum.VIEW_SCREENS);
        actionCommands.add(ActionCommandEnum.VIEW_OUTLINE);
        actionCommands.add(ActionCommandEnum.VIEW_CSS);
        actionCommands.add(ActionCommandEnum.VIEW_NAVIGATOR);
        actionCommands.add(ActionCommandEnum.VIEW_TEMPLATES);
        actionCommands.add(ActionCommandEnum.VIEW_MASTERS);
        actionCommands.add(ActionCommandEnum.VIEW_DATAMASTERS);
        actionCommands.add(ActionCommandEnum.VIEW_VARIABLES);
        actionCommands.add(ActionCommandEnum.VIEW_EVENTS);

        actionCommands.add(ActionCommandEnum.VIEW_COMMENTS);
        actionCommands.add(ActionCommandEnum.VIEW_REQUIREMENTS);
        actionCommands.add(ActionCommandEnum.REQUIREMENT_DETAILS);

        actionCommands.add(ActionCommandEnum.VIEW_WIDGETS);

        if (hasScenarioSupport()) {
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_SCENARIOS);
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_SCREENS);
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_WIDGETS);

            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_PROPERTIES);
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_OUTLINE);
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_NAVIGATOR);

            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_COMMENTS);
            actionCommands.add(ActionCommandEnum.SCENARIO_VIEW_REQUIREMENTS);
        }

        actionCommands.add(ActionCommandEnum.RESET_WORKSPACE);
    }

    /**
     * Runs inside initActions after the view panel actions and before the help actions.
     * actionCommands already exists by then, so an override can add to it directly.
     */
    protected void initOptionalActions() {
        // Default implementation: No optional actions
    }

    /**
     * NEW_PROTOTYPE repeats the file-menu entry; the set keeps it once.
     */
    protected void initHelpActions() {
        actionCommands.add(ActionCommandEnum.NEW_PROTOTYPE);
        actionCommands.add(ActionCommandEnum.SHOW_OVERVIEW);
        actionCommands.add(ActionCommandEnum.TUTORIALS);
        actionCommands.add(ActionCommandEnum.COMMUNITY);
        actionCommands.add(ActionCommandEnum.HELP);
        actionCommands.add(ActionCommandEnum.CHECK_UPDATES);
        actionCommands.add(ActionCommandEnum.VALIDATE_ACCOUNT);
        actionCommands.add(ActionCommandEnum.ABOUT);
        actionCommands.add(ActionCommandEnum.VISIT_HOMEPAGE);
        actionCommands.add(ActionCommandEnum.SIGN_OUT);
    }

    /**
     * Empty in this class, and initialize as written here does not call it.
     */
    protected void initHooks() {

    }

    /**
     * Context-menu group IDs, all added unconditionally; each call replaces any earlier set with a
     * new one.
     */
    protected void initContextMenuCommandIds() {
        contextMenuCommandIds = new HashSet<String>();

        contextMenuCommandIds.add(PerspectiveMenuEnum.FOLDERS_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.SELECT_CANVAS.getCommandID());

        contextMenuCommandIds.add(PerspectiveMenuEnum.DELETE_TAB.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.DUPLICATE.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.DUPLICATE_GRAPH.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.COPY_CUT_PASTE_ACTIONS.getCommandID());

        contextMenuCommandIds.add(PerspectiveMenuEnum.DELETE_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.LOCK_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.CANVAS_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.ORDER_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.PATH_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.GROUP_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.ALIGN_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.DISTRIBUTE_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.IMAGE_ACTIONS.getCommandID());

        contextMenuCommandIds.add(PerspectiveMenuEnum.TABLE_CELL_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.TABLE_ACTIONS.getCommandID());

        contextMenuCommandIds.add(PerspectiveMenuEnum.SAVE_AS_IMAGE.getCommandID());

        contextMenuCommandIds.add(PerspectiveMenuEnum.TREE_ACTIONS.getCommandID());
        contextMenuCommandIds.add(PerspectiveMenuEnum.MENU_ACTIONS.getCommandID());
    }

    /**
     * Builds every collection in one pass. Only actionCommands depends on order, and initActions
     * handles that internally by creating the set before its builders run. Calling initialize
     * again rebuilds every collection from scratch, dropping anything added after the previous
     * run.
     */
    protected void initialize() {
        initPalettes();
        initActions();
        initContextMenuCommandIds();
        initCreationModelTypes();
        initEditors();
    }

    /**
     * Private, so subclasses can change its steps only by overriding the protected init methods it
     * calls. Menu IDs come first, then a fresh action set that all the following methods share.
     */
    private void initActions() {
        initMenuCommandIds();

        // Creating the set here, before any init*Actions call, is what lets those methods add to
        // it without a null check.
        actionCommands = new HashSet<ActionCommandEnum>();

        initFileActions();
        initEditActions();
        initArrangeActions();
        initViewMarkerActions();
        initViewPanelActions();
        initOptionalActions();
        initHelpActions();
        // Creation actions run last. Set membership does not depend on this order, because each
        // method only adds and none removes.
        initCreationActions();
    }

    /**
     * Creation and tool actions. NEW_SHARED_PROTOTYPE requires hasCloud and hasLinks together, so
     * cloud true with links false leaves it out.
     */
    protected void initCreationActions() {
        if (hasCloud() && hasLinks()) {
            actionCommands.add(ActionCommandEnum.NEW_SHARED_PROTOTYPE);
        }

        if (hasScenarioSupport()) {
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_SQUARE);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_DIAMOND);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_ELLIPSE);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_TEXT);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_NOTE);
            actionCommands.add(ActionCommandEnum.NEW_SCENARIO_IMAGE);

            actionCommands.add(ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL);
        }

        // hasEvents gates both the copy-events tool and NEW_EVENT here, and the EVENTS palette in
        // initPalettes.
        if (hasEvents()) {
            actionCommands.add(ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL);
            actionCommands.add(ActionCommandEnum.NEW_EVENT);
        }

        if (hasComments()) {
            actionCommands.add(ActionCommandEnum.NEW_COMMENT);
        }

        if (hasRequirementMarker()) {
            actionCommands.add(ActionCommandEnum.NEW_REQUIREMENT);
        }

        actionCommands.add(ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH);

        actionCommands.add(ActionCommandEnum.NEW_RECTANGLE);
        actionCommands.add(ActionCommandEnum.NEW_ELLIPSE);
        actionCommands.add(ActionCommandEnum.NEW_TRIANGLE);
        actionCommands.add(ActionCommandEnum.NEW_LINE);
        actionCommands.add(ActionCommandEnum.NEW_ARROW);
        actionCommands.add(ActionCommandEnum.NEW_CALLOUT);

        actionCommands.add(ActionCommandEnum.NEW_RICHTEXT);
        actionCommands.add(ActionCommandEnum.NEW_IMAGE);
        actionCommands.add(ActionCommandEnum.NEW_TEXT_TABLE);

        actionCommands.add(ActionCommandEnum.NEW_INPUT);
        actionCommands.add(ActionCommandEnum.NEW_CHECKBOX);
        actionCommands.add(ActionCommandEnum.NEW_RADIO);
        actionCommands.add(ActionCommandEnum.NEW_DATE);
        actionCommands.add(ActionCommandEnum.NEW_FILE_UPLOAD);
        actionCommands.add(ActionCommandEnum.NEW_LIST_BOX);
        actionCommands.add(ActionCommandEnum.NEW_CUSTOM_SELECT_LIST);
        actionCommands.add(ActionCommandEnum.NEW_MULTISELECT);

        actionCommands.add(ActionCommandEnum.NEW_RADIO_LIST);
        actionCommands.add(ActionCommandEnum.NEW_CHECK_LIST);

        actionCommands.add(ActionCommandEnum.NEW_BUTTON);

        actionCommands.add(ActionCommandEnum.NEW_BROWSER_URL);
        actionCommands.add(ActionCommandEnum.NEW_BROWSER_DOCUMENT);
        actionCommands.add(ActionCommandEnum.NEW_BROWSER_HTML);

        actionCommands.add(ActionCommandEnum.NEW_TABLE);
        actionCommands.add(ActionCommandEnum.NEW_DATA_LIST);
        actionCommands.add(ActionCommandEnum.NEW_DATA_GRID);

        // Tool activations, text styling and item locking are added unconditionally.
        actionCommands.add(ActionCommandEnum.ACTIVATE_SELECT_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_SLICE_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_ERASE_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH);

        actionCommands.add(ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_CROP_IMAGE_TOOL);

        actionCommands.add(ActionCommandEnum.ACTIVATE_ZOOM_TOOL);
        actionCommands.add(ActionCommandEnum.ACTIVATE_PAN_TOOL);

        actionCommands.add(ActionCommandEnum.PROTOTYPE_COMPONENTS_FILTER);

        actionCommands.add(ActionCommandEnum.SHOW_WELCOME_WINDOW);

        actionCommands.add(ActionCommandEnum.LOCK_ITEM);
        actionCommands.add(ActionCommandEnum.UNLOCK_ITEM);

        actionCommands.add(ActionCommandEnum.BOLD_TEXT);
        actionCommands.add(ActionCommandEnum.ITALIC_TEXT);
        actionCommands.add(ActionCommandEnum.UNDERLINE_TEXT);

        actionCommands.add(ActionCommandEnum.ALIGN_LEFT_TEXT);
        actionCommands.add(ActionCommandEnum.ALIGN_CENTER_TEXT);
        actionCommands.add(ActionCommandEnum.ALIGN_RIGHT_TEXT);
    }

    /**
     * Runs first in initialize and builds its own set, so it needs nothing else initialized
     * beforehand. SCREENS, WIDGETS, OUTLINE, PROPERTIES and CSS are always present; the rest
     * follow flags.
     */
    protected void initPalettes() {
        palettes = new HashSet<PalettesEnum>();

        palettes.add(PalettesEnum.SCREENS);
        palettes.add(PalettesEnum.WIDGETS);

        if (hasTemplates()) {
            palettes.add(PalettesEnum.TEMPLATES);
        }

        if (hasMasters()) {
            palettes.add(PalettesEnum.MASTERS);
        }

        if (hasDataMasters()) {
            palettes.add(PalettesEnum.DATA_MASTERS);
        }

        palettes.add(PalettesEnum.OUTLINE);

        if (hasVariables()) {
            palettes.add(PalettesEnum.VARIABLES);
        }

        palettes.add(PalettesEnum.PROPERTIES);

        if (hasEvents()) {
            palettes.add(PalettesEnum.EVENTS);
        }

        palettes.add(PalettesEnum.CSS);

        if (hasComments()) {
            palettes.add(PalettesEnum.COMMENTS);
        }

        // Both requirement palettes follow hasRequirements, not hasRequirementMarker.
        if (hasRequirements()) {
            palettes.add(PalettesEnum.REQUIREMENTS);
            palettes.add(PalettesEnum.REQUIREMENT_DETAILS);
        }

        // Scenario palettes use hasScenarios, whereas scenario actions use hasScenarioSupport, so
        // a perspective can answer the two flags differently.
        if (hasScenarios()) {
            palettes.add(PalettesEnum.SCENARIOS);
            palettes.add(PalettesEnum.SCENARIOS_SCREENS);
        }
    }

    /**
     * Types come from each WidgetsToolEnum entry's getType, group entries such as USER_INPUT
     * alongside individual widgets. No flags apply, and a fresh set replaces the old one on each
     * call.
     */
    protected void initCreationModelTypes() {
        creationModelTypes = new HashSet<CreationModel.CreationModelType>();

        creationModelTypes.add(WidgetsToolEnum.USER_INPUT.getType());
        creationModelTypes.add(WidgetsToolEnum.LINES_AND_SHAPES.getType());
        creationModelTypes.add(WidgetsToolEnum.SPECIAL_COMPONENTS.getType());
        creationModelTypes.add(WidgetsToolEnum.INPUT_TEXT_FIELD.getType());
        creationModelTypes.add(WidgetsToolEnum.CUSTOM_SELECT_LIST.getType());
        creationModelTypes.add(WidgetsToolEnum.CHECK_BOX.getType());
        creationModelTypes.add(WidgetsToolEnum.RADIO_BUTTON.getType());
        creationModelTypes.add(WidgetsToolEnum.DATE.getType());
        creationModelTypes.add(WidgetsToolEnum.FILE_UPLOAD.getType());
        creationModelTypes.add(WidgetsToolEnum.RADIO_LIST.getType());
        creationModelTypes.add(WidgetsToolEnum.CHECK_LIST.getType());
        creationModelTypes.add(WidgetsToolEnum.LIST_BOX.getType());
        creationModelTypes.add(WidgetsToolEnum.MULTI_SELECT.getType());
        creationModelTypes.add(WidgetsToolEnum.LINE.getType());
        creationModelTypes.add(WidgetsToolEnum.ARROW.getType());
        creationModelTypes.add(WidgetsToolEnum.RECTANGLE.getType());
        creationModelTypes.add(WidgetsToolEnum.ELLIPSE.getType());
        creationModelTypes.add(WidgetsToolEnum.TRIANGLE.getType());
        creationModelTypes.add(WidgetsToolEnum.CALLOUT.getType());
    }

    /**
     * The getters return the fields themselves, not copies, so a caller that modifies a collection
     * changes this perspective's state. Each getter returns null until initialize has built its
     * collection.
     */
    public HashSet<String> getMenuCommandIds() {
        return menuCommandIds;
    }

    public HashSet<ActionCommandEnum> getActionCommands() {
        return actionCommands;
    }

    public HashSet<String> getContextMenuCommandIds() {
        return contextMenuCommandIds;
    }

    public HashSet<PalettesEnum> getPalettes() {
        return palettes;
    }

    /**
     * Exposes the ArrayList through the List interface; order matches initEditors.
     */
    public List<EditorManager.EDITORS> getEditors() {
        return editors;
    }

    public HashSet<CreationModel.CreationModelType> getCreationModelTypes() {
        return creationModelTypes;
    }

    /**
     * The flags below are answered by each concrete perspective. The init methods read them while
     * building the collections, so a flag whose answer changes later leaves already-built
     * collections unchanged until initialize runs again.
     */
    public abstract boolean isReadOnly();

    public abstract boolean hasRequirements();

    public abstract boolean hasRequirementMarker();

    public abstract boolean hasScenarios();

    /**
     * Gates scenario creation in the file actions, the scenario view actions and the scenario
     * shape and connection tools.
     */
    public abstract boolean hasScenarioSupport();

    public abstract boolean hasCommenting();

    public abstract boolean hasComments();

    public abstract boolean hasTemplates();

    public abstract boolean hasDataMasters();

    public abstract boolean hasEvents();

    public abstract boolean isCollaborative();

    /**
     * Read in both initFileActions and initCreationActions; in each place it also decides whether
     * hasLinks is consulted at all.
     */
    public abstract boolean hasCloud();

    public abstract boolean hasLocalFileSupport();

    public abstract boolean hasMasters();

    public abstract boolean hasDataLists();

    public abstract boolean hasVariables();

    public abstract boolean isPremium();

    public abstract boolean hasPin();

    public abstract boolean hasExport();

    public abstract boolean hasImport();

    public abstract boolean hasPrototypeSharing();

    public abstract boolean hasVersionHistory();

    public abstract boolean hasUserManagement();

    public abstract boolean hasLicenseInfo();

    public abstract boolean hasPreviewMode();

    public abstract boolean hasPanels();

    public abstract boolean hasTreeNodes();

    public abstract boolean hasDesignTools();

    public abstract boolean hasWidgets();

    public abstract boolean hasTutorials();

    public abstract boolean hasMenus();

    public abstract boolean hasDocuments();

    public abstract boolean hasPluginSupport();

    /**
     * In the builders here, this flag is read only together with hasCloud.
     */
    public abstract boolean hasLinks();

    public abstract boolean hasSnapping();

    public abstract boolean hasGroups();

    public abstract boolean hasRulers();

    public abstract boolean hasAdvancedSettings();

    public abstract boolean hasUpdates();

    /**
     * Decides only whether SAVE_AS appears; SAVE itself is always added.
     */
    public abstract boolean hasSaveAs();

    /**
     * Whether the main toolbar keeps only a narrow right margin; the plans that ask for it
     * override this.
     */
    public boolean useNarrowToolbarMargin() {
        return false;
    }

    /**
     * Access is allowed when the user session is active or the license is not restricted. For
     * example, an inactive session with a dated license that is expired or invalid returns false.
     */
    public boolean isAccessAllowed() {
        // Short-circuit: when the session is active, isLicenseRestricted is never evaluated, so no
        // license lookup happens.
        if (UsernoteSession.getInstance().getActive() ||
            !isLicenseRestricted()) {
            return true;
        }

        return false;
    }

    /**
     * Linear scan over actionCommands, comparing each action's command ID with Objects.equals, so
     * a null cmdId does not throw. Returns null when nothing matches. The set must already be
     * built by initialize. If several actions shared an ID, the one returned would depend on
     * HashSet iteration order.
     */
    public ActionCommandEnum findActionByCommandId(String cmdId) {
        for (ActionCommandEnum cmd : actionCommands) {
            if (Objects.equals(cmdId, cmd.getCommandID())) {
                return cmd;
            }
        }

        return null;
    }

    /**
     * Reads the expiry date through the application's protection support; a null date counts as
     * missing.
     */
    protected boolean isLicenseDateMissing() {
        if (Application.instance.getProtectionSupport().getLicenseHost().getLicense().getLicenseExpireDate() == null) {
            return true;
        }

        return false;
    }

    /**
     * A license with no expiry date is never treated as restricted. Otherwise the result follows
     * isLicenseExpiredOrInvalid: a dated license that is expired or invalid gives true, and a
     * dated valid one gives false.
     */
    public boolean isLicenseRestricted() {
        if (isLicenseDateMissing()) {
            return false;
        }

        if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid()) {
            return true;
        }

        return false;
    }

    /**
     * Ignores this instance's own flags and tests freshly constructed FreePerspective and
     * StandardPerspective objects, in that order, so the first match wins. A predicate both accept
     * returns FREE without building a StandardPerspective. A predicate neither accepts returns
     * PROFESSIONAL, for which no instance is tested.
     */
    public ApplicationPerspectiveType resolvePerspectiveType(Predicate<ApplicationPerspective> test) {
        if (test.test(new FreePerspective())) {
            return ApplicationPerspectiveType.FREE;
        }

        if (test.test(new StandardPerspective())) {
            return ApplicationPerspectiveType.STANDARD;
        }

        return ApplicationPerspectiveType.PROFESSIONAL;
    }

}
