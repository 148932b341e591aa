/*
 * Lock modes keyed by text labels, with a check for whether a mode fixes position.
 */
package com.synezo.evc.model;

public enum LockType {
    NONE("none"),
    ALL("all"),
    POSITION("position"),
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    POSITIONVERTICAL("position,vertical"),
    POSITIONHORIZONTAL("position,horizontal"),
    BOTHSIZES("bothsizes");


    private String label;

    LockType(String v) {
        label = v;
    }

    /**
     * Exact, case-sensitive label match, so a combined mode needs "position,vertical" with no
     * spaces. Unknown or null input yields NONE.
     */
    public static LockType getLockType(String v) {
        for (LockType l : LockType.values())
            if (l.label.equals(v)) return l;
        return NONE;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * True for ALL and the three position modes. A null type throws NullPointerException.
     */
    public static boolean isPositionLocked(LockType type) {
        if (type.equals(ALL) ||
                type.equals(POSITIONHORIZONTAL) ||
                type.equals(POSITIONVERTICAL) ||
                type.equals(POSITION))
            return true;
        else
            return false;
    }
}
