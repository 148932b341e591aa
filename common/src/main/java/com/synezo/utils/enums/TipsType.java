/*
 * Lists tip kinds as plain constants with no fields or methods, so each is told apart only by its
 * name and declaration order.
 */
package com.synezo.utils.enums;

public enum TipsType {

    TIP_DRAGNDROP,
    TIP_HOTSPOTS,
    TIP_EVENTS,
    TIP_INPUT_FIELD,
    TIP_PROPERTIES,
    TIP_TEMPLATES_MASTERS,
    TIP_DATA_MASTER,
    TIP_DATA_VIEW,
    TIP_SHARE,
    TIP_DYNAMIC_PANELS,
    TIP_LIST_SCREENS,
    TIP_JIRA_ADDON,
    TIP_OVERVIEW_SCREENS,
    TIP_OVERVIEW_WIDGETS,
    TIP_OVERVIEW_TOOLBAR,
    TIP_OVERVIEW_PROPERTIES,
    TIP_OVERVIEW_OUTLINE,
    TIP_OVERVIEW_EVENTS,
    TIP_OVERVIEW_SIMULATION,
    TIP_OVERVIEW_EDITORS;
}
