/*
 * Orders TimestampedFile entries by label using the default locale's collation rules. When the
 * owning RecoverProjectDialog reports that its name sort is not ascending, the sign is flipped.
 * The direction is read from the dialog on every comparison, so one comparator follows later
 * toggles.
 */
package com.synezo.evc.igu.dialogs;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator of labels based on the collation rules for the default locale.
 * 
 * 
 */
class CollatorComparator implements Comparator {

    final RecoverProjectDialog owner;

    CollatorComparator(RecoverProjectDialog dialog) {
        owner = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object firstElement, Object secondElement) {
        Collator collator = Collator.getInstance(Locale.getDefault());
        int result;

        // Descending branch: for the labels "apple" and "banana" the collator puts apple first, so
        // this returns 1 and banana sorts ahead, where ascending would give -1.
        if (!RecoverProjectDialog.isNameSortAscending(owner)) {
            if (collator.compare(((TimestampedFile) firstElement).label, ((TimestampedFile) secondElement).label) > 0) {
                result = -1;
            } else {
                if (collator.compare(((TimestampedFile) firstElement).label, ((TimestampedFile) secondElement).label) < 0) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        } else {
            if (collator.compare(((TimestampedFile) firstElement).label, ((TimestampedFile) secondElement).label) < 0) {
                result = -1;
            } else {
                if (collator.compare(((TimestampedFile) firstElement).label, ((TimestampedFile) secondElement).label) > 0) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        }

        // Only -1, 0 or 1 is returned, and both arguments must be TimestampedFile or the casts
        // throw.
        return result;
    }
}
