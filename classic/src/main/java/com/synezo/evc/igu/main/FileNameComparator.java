/*
 * Orders files by name in descending order, so "b.txt" comes before "a.txt".
 */
package com.synezo.evc.igu.main;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator{
	
	public int compare(Object o1, Object o2){
		return (new String(((File)o2).getName())).compareTo(new String(((File)o1).getName()));
	}
}
