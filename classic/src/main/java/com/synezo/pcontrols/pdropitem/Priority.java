/*
 * Three priority levels, whose ordinal order runs from HIGH down to LOW.
 */
package com.synezo.pcontrols.pdropitem;

public enum Priority {
    HIGH, MEDIUM, LOW;
}
