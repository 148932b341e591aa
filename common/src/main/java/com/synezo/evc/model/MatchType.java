/*
 * Which dimensions to match: height, width, or ALL.
 */
package com.synezo.evc.model;

public enum MatchType {
    HEIGHT, WIDTH, ALL
}
