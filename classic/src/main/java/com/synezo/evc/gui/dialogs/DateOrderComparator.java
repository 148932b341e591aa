/*
 * Compares two BackupEntry objects by their date. The order is oldest first when the owner dialog
 * reports ascending date sort, and newest first otherwise. Equal dates compare as 0. The direction
 * is read from the owner on every call, so changing it takes effect at the next sort.
 */
package com.synezo.evc.gui.dialogs;

import java.util.Comparator;

class DateOrderComparator 
	implements Comparator
	{
		final RecoverProjectDialog owner;
		
		DateOrderComparator(RecoverProjectDialog owner){
			this.owner = owner;
		}
		
		public int compare(Object entry1, Object entry2) {
			int toret;
			
			if(RecoverProjectDialog.isDateSortAscending(owner)){
				if(((BackupEntry)entry1).date.before(((BackupEntry)entry2).date))
					toret = -1;
				else if (((BackupEntry)entry1).date.after(((BackupEntry)entry2).date))
					toret = 1;
				else
					toret = 0;
			} else {
				if(((BackupEntry)entry1).date.after(((BackupEntry)entry2).date))
					toret = -1;
				else if (((BackupEntry)entry1).date.before(((BackupEntry)entry2).date))
					toret = 1;
				else
					toret = 0;
			}
			
			return toret;
		}
		
	}
