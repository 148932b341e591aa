/*
 * Orders revision and file pairs by ascending revision number, comparing only the revision half of
 * each pair.
 */
package com.synezo.teamwork;

import com.synezo.teamwork.model.Revision;
import com.synezo.util.Pair;

import java.io.File;
import java.util.Comparator;

class PrototypeComparator implements Comparator<Pair<Revision, File>> {
	final TeamworkService owner;
	PrototypeComparator(TeamworkService owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Pair<Revision, File> left, Pair<Revision, File> right) {
		// For example, revisions 3 and 7 give -4, so revision 3 sorts first.
		return left.first.getRevisionNumber() - right.first.getRevisionNumber();
	}

}
