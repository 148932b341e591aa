/*
 * Orders File objects by name in descending lexicographic order by comparing the second name
 * against the first.
 */
package com.synezo.evc.igu.main;

import java.io.File;
import java.util.Comparator;

class FileNameReverseComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		String sf2 = new String(((File)o2).getName());
		String sf1 = new String(((File)o1).getName());
		return sf2.compareTo(sf1);
	}
}
