/*
 * Kinds of editor under which EditorManager registers, activates and looks up editors.
 */
package com.synezo.evc.runtimeinfo;

public enum EditorType {

    USER_INTERFACE,
    SITE_MAP,
    SCENARIOS,
    REQUIREMENTS,
    COMMENTS;
}
