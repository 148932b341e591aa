package com.synezo.evc.runtimeinfo;

/**
 * The editor kinds (as EditorType), handed to c.b.
 */
public enum d {
    USER_INTERFACE, SITE_MAP, SCENARIOS, REQUIREMENTS, COMMENTS;
}
