/*
 * Opens a window that shows the same set of PControls widgets twice, once under the LIGHT theme
 * variant and once under DARK, side by side. main builds the Display and a Shell with a
 * margin-free three-column grid, lets the constructor fill it, then runs the SWT event loop until
 * the shell is closed. Each page nests a scrollable container inside a themed PComposite. It
 * stacks scales, a text field, lists, a button, tables and trees in one column, in the order
 * buildThemedPage calls its helpers.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.pcontrols.pscale.PScale;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class ControlsDemo {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell();
        // The grid has three columns but the constructor adds only two pages, so they take the
        // first two cells of one row; false lets the columns have different widths.
        shell.setLayout(new GridLayout(3, false));
        ((GridLayout)shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout)shell.getLayout()).marginWidth = 0;
        ((GridLayout)shell.getLayout()).marginHeight = 0;
        shell.setSize(1360, 1150);
        shell.setLocation(200, 0);
        new ControlsDemo(shell);
        shell.open();
        // Standard SWT loop: dispatch queued events and sleep when none are pending, until the
        // shell is disposed; the Display is disposed only afterwards so no widget outlives it.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        display.dispose();
    }

    /**
     * Each call adds one page as a new child of parent, so the LIGHT page lands in the first grid
     * cell and DARK in the second.
     */
    public ControlsDemo(Shell parent) {
        buildThemedPage(parent, ThemeVariant.LIGHT);
        buildThemedPage(parent, ThemeVariant.DARK);
    }

    /**
     * Builds one page as themed PComposite, then ScrollableComposite2, then a wrapper PComposite
     * that holds the widgets. The variant is passed only to the outer PComposite; the inner
     * composites and widgets are created without one.
     */
    private void buildThemedPage(Shell parent, ThemeVariant variant) {
        PComposite scrollableComposite = new PComposite(parent, variant);
        scrollableComposite.setLayout(new GridLayout(1, true));
        // Filling and grabbing in both directions lets the two pages split the shell's width and
        // take its full height.
        scrollableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Wrap all components in a scrollable composite
        ScrollableComposite2 scrollable = new ScrollableComposite2(scrollableComposite);
        scrollable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        // Composite to hold all PControls
        PComposite wrapperComposite = new PComposite(scrollable.getContents());
        // The wrapper is created as a child of scrollable.getContents() and only then handed to
        // setContent, so it already has the right parent when registered.
        wrapperComposite.setLayout(new GridLayout(1, true));
        ((GridLayout)wrapperComposite.getLayout()).marginWidth = 10;
        ((GridLayout)wrapperComposite.getLayout()).marginHeight = 10;
        ((GridLayout)wrapperComposite.getLayout()).verticalSpacing = 20;
        scrollable.setContent(wrapperComposite);
        ((GridData)wrapperComposite.getLayoutData()).horizontalAlignment = SWT.FILL;
        ((GridData)wrapperComposite.getLayoutData()).grabExcessHorizontalSpace = true;
        
        // Add scales
        addScales(wrapperComposite);

        // Add all the widgets to the wrapper composite
        addTextField(wrapperComposite);
        // Widgets appear top to bottom in call order; each list, table and tree is added twice,
        // once with the flag true and once false.
        addListBox(wrapperComposite,false);
        addButton(wrapperComposite);
        addTable(wrapperComposite,true);
        addTree(wrapperComposite,true);
        addListBox(wrapperComposite,true);
        addTable(wrapperComposite,false);
        addTree(wrapperComposite,false);
    }

    private void addScales(PComposite p){

        // Add a horizontal scale
        PScale ps1 = new PScale(p, SWT.HORIZONTAL);
        // The horizontal scale keeps its default maximum; only the lower bound moves to -100.
        ps1.setMinimum(-100);
        ps1.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // Add a vertical scale
        PScale ps2 = new PScale(p, SWT.VERTICAL);
        ps2.setMinimum(-100);
        // The vertical range is -100 to -10, all negative; heightHint gives it 150 px because it
        // does not grab vertical space.
        ps2.setMaximum(-10);
        GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        gd.heightHint = 150;
        ps2.setLayoutData(gd);

        // Disable both horizontal and vertical scales
        ps1.setEnabled(false);
        ps2.setEnabled(false);
    }
    
    private void addTextField(PComposite p) {    
        // Create a text field
        PText text = new PText(p, SWT.SINGLE);
        text.setText("Testing...");
        // Setup layout
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        // No grab in either direction, so the width comes from the column and the height is fixed
        // at 30 px.
        gridData.heightHint = 30;
        text.setLayoutData(gridData);
    }

    /**
     * Adds a StyledTextPanel with sample text, 80 px tall and taking the spare width.
     */
    private void addTextArea(PComposite p) {
        // Create a StyledTextPanel
        StyledTextPanel textArea = new StyledTextPanel(p, SWT.NONE);
        textArea.setText("Testing...");
        // Setup layout
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.heightHint = 80;
        textArea.setLayoutData(gridData);
    }

    /**
     * expanded picks the style: true gives a checkbox list (SWT.CHECK), false a plain one. The
     * list gets ten entries, "Option 1" to "Option 10", is 80 px tall and is returned, though the
     * callers here ignore the result.
     */
    private ItemList addListBox(PComposite p,boolean expanded) {
        ItemList combo;
        boolean ismulti = expanded;

        // Create a plain or checkbox list
        combo = new ItemList(p, ismulti ? SWT.CHECK : SWT.NONE);
        for (int i = 1; i <= 10; i++) combo.add("Option " + i);

        // Setup layout
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.heightHint = 80;
        combo.setLayoutData(gd);
        // Index 2 is the third entry, "Option 3".
        combo.setSelection(new int[]{2});

        return combo;
    }

    private void addButton(PComposite parent) {
        PButton messageButton = new PButton(parent, SWT.NONE);
        messageButton.setText("Test");
        // Left-aligned and vertically centred, grabbing no extra space, so the button keeps its
        // preferred size.
        messageButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
    }

    /**
     * Builds a single-selection, full-row table 180 px tall with twenty rows; hasOddEvenStyle is
     * applied last, after all rows exist.
     */
    private void addTable(PComposite p, boolean hasOddEvenStyle) {
    	PTable table = new PTable(p, SWT.SINGLE | SWT.FULL_SELECTION);
        GridData g = new GridData(SWT.FILL, SWT.FILL, true, false);
        g.heightHint = 180;
    	table.setLayoutData(g);
		
		// The first column has an empty header and is 30 px wide; every row puts an empty string
		// in it.
		table.addColumn("", 30, true, 0);
    	table.addColumn("Name", 200, true, 0);
    	table.addColumn("Type", 200, true, 0);
    	
    	// col1 and col2 are parallel, so row i pairs col1[i] with col2[i]. The loop runs to
    	// col1.length, so col2 must be at least as long or an ArrayIndexOutOfBoundsException is
    	// thrown.
    	String[] col1 = {"Name1", "Surname1", "Email1", "Address1", "Fax1",
    			"Name2", "Surname2", "Email2", "Address2", "Fax2", 
    			"Name3", "Surname3", "Email3", "Address3", "Fax3", 
    			"Name4", "Surname4", "Email4", "Address4", "Fax4"};
    	
    	String[] col2 = {"Text", "File Upload", "True/False", "Text", "Category",
    					"Text", "File Upload", "True/False", "Text", "Category",
    					"Text", "File Upload", "True/False", "Text", "Category",
    					"Text", "File Upload", "True/False", "Text", "Category"};
    	
		for (int i = 0; i < col1.length; i++)
			table.addItem(new String[] { "", col1[i], col2[i] }, 0);
		
		// Index 3 is the fourth row: "Address1" with type "Text".
		table.selectIndex(3);
	    table.setOddEvenStyle(hasOddEvenStyle);
    }

    private void addTree(PComposite p, boolean hasOddEvenStyle) {
        PTree tree = new PTree(p, SWT.NONE);
        
        tree.addColumn("", 200, false, 0);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = 350;
        tree.setLayoutData(gd);
        
        // An Image holds a native resource that garbage collection does not free, so the dispose
        // listener releases it along with the tree; every item shares this one instance.
        final Image image = new Image(null, ThemeResources.resourcesDir + "/icon.png");
        tree.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                image.dispose();
            }
        });
        int i, j, k;
        // Four roots, each with four children, each with four grandchildren: 4 + 16 + 64 = 84
        // items.
        for (i = 0; i < 4; i++) {
        	TreeItem item = tree.addRootItem(0, "item " + i, image);
            for (j = 0; j < 4; j++) {
            	TreeItem subItem = tree.addChildItem(item, 0, "subitem " + j, image);
                for (k = 0; k < 4; k++) {
                	tree.addChildItem(subItem, 0, "subsubitem " + k, image);
                }
            }
        }
        // Selects whichever item getItemAt(2) returns, then applies the odd/even flag.
        tree.setSelectedItem(tree.getItemAt(2));
	    tree.setOddEvenStyle(hasOddEvenStyle);
    }
}
