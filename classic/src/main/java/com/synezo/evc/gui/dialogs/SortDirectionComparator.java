/*
 * Orders BackupEntry objects by their description using a Collator for the default locale,
 * ascending or descending as the owning RecoverProjectDialog reports. It returns only -1, 0 or 1.
 */
package com.synezo.evc.gui.dialogs;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class SortDirectionComparator implements Comparator {
    final RecoverProjectDialog owner;

    SortDirectionComparator(RecoverProjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Each branch below replaces this starting value.
        int returnValue = 1;
        Collator collator = Collator.getInstance(Locale.getDefault());

        // The direction flag is read on every comparison. In descending mode, comparing "a" with
        // "b" gives 1 instead of -1.
        if (RecoverProjectDialog.isNameSortAscending(owner)) {
            if (collator.compare(((BackupEntry)o1).description,
                            ((BackupEntry)o2).description) < 0) {
                returnValue = -1;
            } else if (collator.compare(((BackupEntry)o1).description,
                            ((BackupEntry)o2).description) > 0) {
                returnValue = 1;
            } else {
                returnValue = 0;
            }
        } else {
            if (collator.compare(((BackupEntry)o1).description,
                            ((BackupEntry)o2).description) > 0) {
                returnValue = -1;
            } else if (collator.compare(((BackupEntry)o1).description,
                            ((BackupEntry)o2).description) < 0) {
                returnValue = 1;
            } else {
                returnValue = 0;
            }

        }

        return returnValue;
    }
}
