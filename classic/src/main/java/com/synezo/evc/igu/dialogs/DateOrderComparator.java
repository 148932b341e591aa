/*
 * Orders TimestampedFile entries by timestamp, ascending or descending. The direction comes from
 * the owner dialog's sort flag, which is read on every comparison; any other element type throws
 * ClassCastException.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Comparator;

class DateOrderComparator implements Comparator {
	final RecoverProjectDialog owner;

	DateOrderComparator(RecoverProjectDialog theOwner) {
		this.owner = theOwner;
	}

	public int compare(Object o1, Object o2) {
		if (RecoverProjectDialog.isDateSortAscending(this.owner)) {
			if (((TimestampedFile) o1).timestamp.before(((TimestampedFile) o2).timestamp)) {
				return -1;
			}
			if (((TimestampedFile) o1).timestamp.after(((TimestampedFile) o2).timestamp)) {
				return 1;
			}
			return 0;
		} else if (((TimestampedFile) o1).timestamp.after(((TimestampedFile) o2).timestamp)) {
			return -1;
		} else {
			if (((TimestampedFile) o1).timestamp.before(((TimestampedFile) o2).timestamp)) {
				return 1;
			}
			return 0;
		}
	}
}
