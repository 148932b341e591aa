/*
 * Line-end marker kinds, each with a lowercase label that getMarkerType looks up by name.
 */
package com.synezo.evc.model.actions;

public enum LineMarkerType {
    NONE("none"),
    BLOCK("block"),
    OPEN("open"),
    CLASSIC("classic");

    String label;

    private LineMarkerType(String label) {
        this.label = label;
    }

    public String getName() {
        return this.label;
    }

    /**
     * Linear, case-sensitive search on the label. An unknown label or null gives null; for example
     * "Block" does not match BLOCK.
     */
    public static LineMarkerType getMarkerType(String type) {
        LineMarkerType[] types;
        int length = (types = values()).length;

        for(int i = 0; i < length; ++i) {
            LineMarkerType markerType = types[i];
            if (markerType.getName().equals(type)) {
                return markerType;
            }
        }

        return null;
    }
}
