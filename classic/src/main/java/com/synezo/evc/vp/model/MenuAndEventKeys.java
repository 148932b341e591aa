/*
 * String ids for menus, menu actions and document event kinds, grouped by key prefix. Plain names
 * cover generation and the top-level menus, TW_ covers teamwork actions, USERNOTE_ covers usernote
 * actions and DOC_EVENT_ covers event kinds, with a few single ids at the end. Every value is a
 * compile-time constant, so classes that use it get the text inlined and must be recompiled if a
 * value changes.
 */
package com.synezo.evc.vp.model;

/**
 * Keys used as ids for menus and events
 *
 */
public class MenuAndEventKeys {
    /**
     * The three GENERATE_HTML ids share the generatehtml prefix in their values; each must be
     * matched exactly as written, since lookups compare the full text.
     */
    public static final String GENERATE_HTML = "generatehtml";
    public static final String GENERATE_HTML_DESC = "generatehtmldesc";
    public static final String GENERATE_HTML_SELF_FOLDER = "generatehtmlselfolder";
    /**
     * Menu ids: most values are camel case ending in Menu, but GENERATE_MENU's value is all lower
     * case.
     */
    public static final String WIDGETS_MENU = "widgetsMenu";
    public static final String GENERATE_MENU = "generatemenu";
    public static final String SIMULATION_MENU = "simulationMenu";
    public static final String REPORTS_MENU = "reportsMenu";
    public static final String USERNOTE_MENU = "usernoteMenu";
    public static final String SHARED_WIDGETS_MENU = "sharedWidgetsMenu";
    public static final String TEAMWORK_MENU = "teamworkMenu";
    /**
     * Publishing and shared-library action ids, written as camel-case verb phrases.
     */
    public static final String PUBLISH_ON_DEMAND = "publishOnDemand";
    public static final String REPUBLISH_ON_DEMAND = "republishOnDemand";
    public static final String UPDATE_ALL_SHARED_LIBRARIES = "updateAllSharedLibraries";
    public static final String COMMIT_ALL_SHARED_LIBRARIES = "commitAllSharedLibraries";
    public static final String NEW_SHARED_LIBRARY = "newSharedLibrary";
    public static final String DISCONNECT_LIBRARIES = "disconnectLibraries";
    /**
     * Usernote ids: connect and disconnect put Usernote after the verb, while the others start
     * with the usernote prefix.
     */
    public static final String CONNECT_USERNOTE = "connectUsernote";
    public static final String DISCONNECT_USERNOTE = "disconnectUsernote";
    public static final String USERNOTE_REPLACE_PROTOTYPE = "usernoteReplacePrototype";
    public static final String USERNOTE_MANAGE_PROJECTS = "usernoteManageProjects";
    public static final String USERNOTE_IMPORT_COMMENTS = "usernoteImportComments";
    public static final String USERNOTE_SIGN_IN_AS = "usernoteSignInAs";
    /**
     * Teamwork action ids; each value keeps a lower-case tw prefix followed by the action in camel
     * case.
     */
    public static final String TW_SHARE_PROTOTYPE = "twSharePrototype";
    public static final String TW_INVITE_EDITORS = "twInviteEditors";
    public static final String TW_CONNECT_PROTOTYPE = "twConnectPrototype";
    public static final String TW_BLOCK = "twBlock";
    public static final String TW_UNBLOCK = "twUnblock";
    public static final String TW_UNBLOCK_ALL = "twUnblockAll";
    public static final String TW_BLOCK_ALL = "twBlockAll";
    public static final String TW_MANAGE_BLOCKS = "twManageBlocks";
    public static final String TW_SHOW_HISTORY = "twShowHistory";
    public static final String TW_MANAGE_PROTOTYPES = "twManagePrototypes";
    public static final String TW_RENAME_PROTOTYPE = "twRenamePrototype";
    public static final String TW_CHANGE_OWNER = "twChangeOwner";
    public static final String TW_DISCONNECT_PROTOTYPE = "twDisconnectPrototype";
    public static final String TW_CLOSE_PROTOTYPE = "twClosePrototype";
    public static final String TW_REVERT_ALL = "twRevertAll";
    public static final String TW_REVERT = "twRevert";
    public static final String TW_COMMIT_ALL = "twCommitAll";
    public static final String TW_COMMIT = "twCommit";
    public static final String TW_UPDATE_ALL = "twUpdateAll";
    public static final String TW_DELETE_PROTOTYPE = "twDeletePrototype";

    /**
     * Document event ids, one per kind named in the key: go, do, hide, show, style, enable,
     * disable, focus, value and delay.
     */
    public static final String DOC_EVENT_GO = "docEventGo";
    public static final String DOC_EVENT_DO = "docEventDo";
    public static final String DOC_EVENT_HIDE = "docEventHide";
    public static final String DOC_EVENT_SHOW = "docEventShow";
    public static final String DOC_EVENT_STYLE = "docEventStyle";
    public static final String DOC_EVENT_ENABLE = "docEventEnable";
    public static final String DOC_EVENT_DISABLE = "docEventDisable";
    public static final String DOC_EVENT_FOCUS = "docEventFocus";
    public static final String DOC_EVENT_VALUE = "docEventValue";
    public static final String DOC_EVENT_DELAY = "docEventDelay";

    /**
     * Unlike the other values, this one starts upper case and carries a dotted numeric suffix.
     */
    public static final String OPEN_QUICK_REFERENCE_1 = "OpenQuickReference.1";

    /**
     * Device view ids; the button id is the menu id with button appended.
     */
    public static final String VIEW_IN_DEVICE = "viewindevice";
    public static final String VIEW_IN_DEVICE_BUTTON = "viewindevicebutton";
}
