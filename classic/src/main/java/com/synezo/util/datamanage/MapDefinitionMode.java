package com.synezo.util.datamanage;

/**
 * Which of the objects that filtered looks refer to (custom components, business objects, variables)
 * the filter keeps: ALL keeps every one, NOTHING none, DEFINED_BY_MAP those that are keys of the
 * replace map.
 */
public enum MapDefinitionMode {
    ALL,
    NOTHING,
    DEFINED_BY_MAP
}
