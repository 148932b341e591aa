package com.synezo.util.datamanage;

/**
 * Which of the objects that copied looks refer to (custom components, business objects, variables)
 * the copy keeps: ALL keeps every one, NOTHING none, DEFINED_BY_MAP those that are keys of the
 * copy's object map.
 */
public enum CopyMode {
    ALL,
    NOTHING,
    DEFINED_BY_MAP
}
