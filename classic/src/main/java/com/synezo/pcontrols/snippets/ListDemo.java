/*
 * Builds a window with three themed sections side by side. Each section stacks custom ItemList
 * widgets next to stock SWT List widgets in matching setups (single selection, multi selection,
 * check style and disabled copies), so their look and behavior can be compared. At the bottom of
 * each section a PLabel shows a fixed message from whichever of the first three ItemLists last
 * reported a selection. main creates the display and shell, builds the demo and runs the event
 * loop until the shell is disposed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ListDemo {

    /**
     * The shell's three equal-width columns, with no margins or spacing, take one section each.
     */
    public static void main(final String[] args) {
        
        final Display display = new Display();
        // The no-argument Shell attaches to the display just created on this thread.
        final Shell shell = new Shell();
        
        // use grid layout in the shell
        shell.setLayout(new GridLayout(3, true));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        
        // Window size is set explicitly to 700 by 900 pixels, not computed from the sections.
        shell.setSize(700, 900);
        
        new ListDemo(shell);
        
        shell.open();

        // Set up the event loop.
        while (!shell.isDisposed()) {
            // readAndDispatch returns false when the queue is empty, so the thread sleeps until
            // the next event instead of spinning.
            if (!display.readAndDispatch()) {
                // If no more entries in event queue
                display.sleep();
            }
        }

        // Releases the display once the shell has been closed and the loop has ended.
        display.dispose();
    }

    /**
     * Sections are added in column order: light, dark, then ultralight.
     */
    public ListDemo(final Shell shell) {
        
        
        addSection(shell, ThemeVariant.LIGHT);
        addSection(shell, ThemeVariant.DARK);
        addSection(shell, ThemeVariant.ULTRALIGHT);
        
    }

    /**
     * Each call creates a fresh set of widgets and listeners; nothing is shared between sections
     * except the shell.
     */
    private void addSection(Shell shell, ThemeVariant theme){
        // container for the list sample
        final PComposite container = new PComposite(shell, theme);
        // One column with 50-pixel margins and 10 pixels between rows stacks the lists vertically.
        container.setLayout(new GridLayout(1, true));
        ((GridLayout) container.getLayout()).marginWidth = 50;
        ((GridLayout) container.getLayout()).marginHeight = 50;
        ((GridLayout) container.getLayout()).verticalSpacing = 10;
        // Fills and grabs in both directions so the three sections share the shell's width evenly.
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
    // -------------------------------------------------------------
    // Single Selection
    // -------------------------------------------------------------
        final ItemList pListA = createSingleSelectPlist(container);
        // Only the first single-select list gets a custom selection color from the theme
        // resources.
        pListA.setSelectionColor(ThemeResources.colorHexEF4747);

        // The stock SWT counterpart goes directly below for comparison.
        createSingleSelectList(container);

        // -------------------------------------------------------------
        // Multi Selection
        // -------------------------------------------------------------
        final ItemList pListB = createMultiSelectPlist(container);

        createMultiSelectList(container);

        // -------------------------------------------------------------
        // Alternative View
        // -------------------------------------------------------------
        final ItemList pListC = createAltStylePlist(container);

        // A second check-style list, disabled, shows the disabled look next to the enabled one
        // above it.
        final ItemList pListD = createAltStylePlist(container);
        pListD.setEnabled(false);

        
        
        // Disabled copies of the single- and multi-select lists; they get no selection listener.
        final ItemList pListE = createSingleSelectPlist(container);
        pListE.setEnabled(false);
        
        final ItemList pListF = createMultiSelectPlist(container);
        pListF.setEnabled(false);
        

        
        // One label per section receives the messages from the three listeners below.
        final PLabel label = new PLabel(container);
        // SWT.END with vertical grab pushes the message label to the bottom of the section, below
        // all lists.
        label.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));

        // Lists A, B and C each write their own message into the same label; the other lists,
        // including the SWT ones, never update it.
        pListA.addSelectionListener(new List1SelectionListener(label));

        pListB.addSelectionListener(new List3SelectionListener(label));
        
        pListC.addSelectionListener(new List5SelectionListener(label));
        
    }   
    
    // -------------------------------------------------------------
    // Single Selection
    // -------------------------------------------------------------
    private ItemList createSingleSelectPlist(final PComposite parent) {
        
        final ItemList singleSelect = new ItemList(parent, SWT.NONE);
        for (int i = 1; i <= 10; i++) {
            // Items are named Option 1 to Option 10.
            singleSelect.addItem("Option " + i);
        }
        final GridData singleSelectGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Width fills the column while the height hint fixes the preferred height at 80 pixels.
        singleSelectGridData.heightHint = 80;
        singleSelect.setLayoutData(singleSelectGridData);
        
        // Indices are zero-based, so {2} preselects "Option 3".
        singleSelect.setSelection(new int[] { 2 });  

        return singleSelect;
    }
    

    private void createSingleSelectList(final PComposite parent) {
        
        // Without SWT.MULTI the SWT List allows one selected item; V_SCROLL adds a vertical bar
        // for the ten items.
        final List singleSelect = new List(parent, SWT.V_SCROLL);
        for (int i = 1; i <= 10; i++) {
            singleSelect.add("Option " + i);
        }
        final GridData singleSelectGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        singleSelectGridData.heightHint = 80;
        singleSelect.setLayoutData(singleSelectGridData);
        
        // Same preselection as the ItemList version: index 2, "Option 3".
        singleSelect.setSelection(new int[] { 2 });
    }

    // -------------------------------------------------------------
    // Multi Selection
    // -------------------------------------------------------------
    private ItemList createMultiSelectPlist(final PComposite parent) {
        
        // SWT.MULTI asks for multiple selection, to match the SWT list built next.
        final ItemList multiSelect = new ItemList(parent, SWT.MULTI);
        for (int i = 1; i <= 10; i++) {
            multiSelect.addItem("Option " + i);
        }
        final GridData multiSelectGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        multiSelectGridData.heightHint = 80;
        multiSelect.setLayoutData(multiSelectGridData);
        
        // Preselects indices 2 and 9, which are "Option 3" and "Option 10".
        multiSelect.setSelection(new int[] { 2, 9 });

        return multiSelect;
    }         

    private void createMultiSelectList(final PComposite parent) {
        
        // MULTI plus V_SCROLL makes the stock counterpart multi-select and scrollable.
        final List multiSelect = new List(parent, SWT.MULTI | SWT.V_SCROLL);
        for (int i = 1; i <= 10; i++) {
            multiSelect.add("Option " + i);
        }
        final GridData multiSelectGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        multiSelectGridData.heightHint = 80;
        multiSelect.setLayoutData(multiSelectGridData);
        
        multiSelect.setSelection(new int[] { 2, 9 });

        
    }

    private ItemList createAltStylePlist(
        final PComposite parent) {
        // Check style combined with SWT.SINGLE; both alternative-view lists come from here.
        final ItemList itemList = new ItemList(parent, SWT.CHECK | SWT.SINGLE);
        for (int i = 1; i <= 10; i++) {
            itemList.addItem("Option " + i);
        }
        final GridData structListGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        structListGridData.heightHint = 80;
        itemList.setLayoutData(structListGridData);
        
        // Requests indices 2 and 9, "Option 3" and "Option 10".
        itemList.setSelection(new int[] { 2, 9 });

        return itemList;
    }
}
