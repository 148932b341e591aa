/*
 * Shows PTabFolder in each of its four button types for both themes. Eight panels go into a
 * four-column shell, so the first row holds the light folders and the second row the dark ones,
 * each row in NORMAL, MINI, CLOSE, EVENTS order. Each folder gets four tabs with empty content
 * composites. The EVENTS folders use PEventTabItem tabs and also get a trailing composite holding
 * a label. main runs the usual event loop.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PEventTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TabFolderSample {
	
    public TabFolderSample(final Shell shell) {
    	buildTabFolderPanel(shell, ThemeVariant.LIGHT, ButtonType.NORMAL);
    	buildTabFolderPanel(shell, ThemeVariant.LIGHT, ButtonType.MINI);  
    	buildTabFolderPanel(shell, ThemeVariant.LIGHT, ButtonType.CLOSE);       
    	buildTabFolderPanel(shell, ThemeVariant.LIGHT, ButtonType.EVENTS);       
    	buildTabFolderPanel(shell, ThemeVariant.DARK, ButtonType.NORMAL);  
    	buildTabFolderPanel(shell, ThemeVariant.DARK, ButtonType.MINI);   
    	buildTabFolderPanel(shell, ThemeVariant.DARK, ButtonType.CLOSE);
    	buildTabFolderPanel(shell, ThemeVariant.DARK, ButtonType.EVENTS);
    }
    
    /**
     * Each panel has 20-pixel margins and fills its cell both ways; with four equal columns in a
     * 700-pixel shell, each cell is about 175 pixels wide.
     */
    private void buildTabFolderPanel(final Shell shell, final ThemeVariant theme,
			final ButtonType type) {
		  PComposite panel = new PComposite(shell, theme);
		  panel.setLayout(new GridLayout(1, true));
		  ((GridLayout) panel.getLayout()).marginWidth = 20;
		  ((GridLayout) panel.getLayout()).marginHeight = 20;
		  ((GridLayout) panel.getLayout()).verticalSpacing = 10;
		  panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		  
		  createTabFolder(panel, type);
	}

	private PTabFolder createTabFolder(final PComposite panel,
			final ButtonType type) {
		PTabFolder tabFolder = new PTabFolder(panel, SWT.NONE, type);
	    
	    // i runs from 0 to 3 inclusive, giving four tabs labelled Option 0 to Option 3.
	    for (int i=0; i <= 3; i++) {
		      PTabItem item;
		      // EVENTS folders get PEventTabItem tabs and all others get plain PTabItem. Both are
		      // held as PTabItem, so the rest of the loop is shared.
		      if(type.equals(ButtonType.EVENTS)) {
		    	  item = new PEventTabItem(tabFolder, 1);
		      } else {
		    	  item = new PTabItem(tabFolder, SWT.NONE);
		      }
		      item.setText("Option " + i);
		      
			  // The content composite is parented to the folder and attached to its tab through
			  // setContent.
			  PComposite c = new PComposite(tabFolder, SWT.NONE, null);
			  c.setLayout(new GridLayout());
			  c.setLayoutData(new GridData(GridData.FILL_BOTH));
			  item.setContent(c);
	    }
	 	// Selects the first tab; the loop always creates four items, so index 0 exists.
	 	tabFolder.setSelection(tabFolder.getItem(0));
	 	
	 	
	 	// Only EVENTS folders get the extra trailing composite, shown in the theme's tab event
	 	// colour with a label.
	 	if(type.equals(ButtonType.EVENTS)) {
		 	PComposite eventComposite = new PComposite(tabFolder, SWT.NONE, null);
		 	eventComposite.setLayout(new GridLayout());
		 	eventComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		 	eventComposite.setBackground(ThemeResources.colorTabEventBackground);
		 	PLabel lblEvent = new PLabel(eventComposite);
		 	lblEvent.setText("abcdefg");
		 	tabFolder.addTrailingComposite(eventComposite);
		 	
	 	}
	 	// The folder fills its panel's width at a fixed 80 pixels tall and does not grab vertical
	 	// space.
	 	GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
	 	data.heightHint = 80;
	 	tabFolder.setLayoutData(data);
		return tabFolder;
	}

	public static void main(final String[] args) {
	    Display display = new Display();
	    Shell shell = new Shell();
	    // Four equal columns with no margins or spacing, so the eight panels wrap into two rows of
	    // four.
	    shell.setLayout(new GridLayout(4, true));
	    ((GridLayout)shell.getLayout()).horizontalSpacing = 0;
	    ((GridLayout)shell.getLayout()).marginWidth = 0;
	    ((GridLayout)shell.getLayout()).marginHeight = 0;
	    shell.setSize(700, 900);

	    new TabFolderSample(shell);

	    shell.open();
	    while (!shell.isDisposed()) {
	      if (!display.readAndDispatch())
	        display.sleep();
	    }
	    display.dispose();
	  }
}
