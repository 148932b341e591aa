/*
 * Orders font types by ascending priority, SYSTEM before GOOGLE before SHARED, with null first.
 */
package com.synezo.evc.model.lookAndFeel.font;

import java.util.Comparator;

public class FontTypePriorityComparator implements Comparator<FontType> {

    @Override
    public int compare(FontType o1, FontType o2) {
        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;

        return o1.priority - o2.priority;
    }
}
