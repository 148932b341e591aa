/*
 * Sorts FileChange objects by change type: MODIFY first, then DELETE, then every other type, and
 * changes of the same rank compare equal.
 */
package com.synezo.teamwork.model;

import com.synezo.util.teamwork.FileChangeType;

import java.util.Comparator;

/**
 * Teamwork
 * Implementacion de comparador de FileChanges
 * 
 */
public class FileChangeComparator implements Comparator<FileChange> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(FileChange change1, FileChange change2) {
		// A null type on either change throws NullPointerException; for example, MODIFY against
		// DELETE returns -1 here, while DELETE against MODIFY returns 1 on the next line.
		if(change1.getChangeType().equals(FileChangeType.MODIFY))return change2.getChangeType().equals(FileChangeType.MODIFY) ? 0 : -1;
		if(change2.getChangeType().equals(FileChangeType.MODIFY))return 1;
		if(change1.getChangeType().equals(FileChangeType.DELETE))return change2.getChangeType().equals(FileChangeType.DELETE) ? 0 : -1;
		if(change2.getChangeType().equals(FileChangeType.DELETE))return 1;
		return 0;
	}

}
