/*
 * String constants used as keys for project-related properties and messages: HTML generation,
 * menu, publishing and user-note entries, a group of document event keys between the doc_events
 * markers, and a quick reference key. Because they are compile-time constants, Java copies these
 * values into every class that uses them. A changed value therefore reaches such a class only
 * after that class is recompiled, and it also changes the key under which anything is stored or
 * looked up.
 */
package com.synezo.evc.vp.model;

/**
 * Keys for project related properties and messages
 */
public class ProjectKeys {
    public static final String GENERATE_HTML = "generatehtml";
    public static final String GENERATE_HTML_DESC = "generatehtmldesc";
    public static final String GENERATE_HTML_SELF_FOLDER = "generatehtmlselfolder";
    public static final String GENERATE_MENU = "generatemenu";
    public static final String SIMULATION_MENU = "simulationMenu";
    public static final String REPORTS_MENU = "reportsMenu";
    public static final String PUBLISH_ON_DEMAND = "publishOnDemand";
    public static final String USERNOTE_REPLACE_PROTOTYPE = "usernoteReplacePrototype";
    public static final String USERNOTE_MANAGE_PROJECTS = "usernoteManageProjects";
    public static final String USERNOTE_SIGN_IN_AS = "usernoteSignInAs";
    //<doc_events>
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
    //</doc_events>
    public static final String OPEN_QUICK_REFERENCE = "OpenQuickReference.1";
}
