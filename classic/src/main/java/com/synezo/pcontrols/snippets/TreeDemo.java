/*
 * Opens a window with three equal columns, showing six PTree setups under each of the LIGHT, DARK
 * and ULTRALIGHT theme variants. main builds the Display and margin-free Shell, the constructor
 * adds one page per variant, and the SWT event loop runs until the shell closes. Each page stacks
 * six trees whose three boolean flags choose image visibility, checkbox style and custom colours.
 * Each tree gets two columns and a 4-by-4-by-4 item hierarchy.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptree.PTree;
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

public class TreeDemo {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell();
        // Three equal-width columns, one for each of the three pages the constructor adds.
        shell.setLayout(new GridLayout(3, true));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setSize(1100, 1100);
        new TreeDemo(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        display.dispose();
    }

    /**
     * Call order decides the columns: LIGHT first, DARK second, ULTRALIGHT third.
     */
    public TreeDemo(final Shell parent) {
        buildThemedPage(parent, ThemeVariant.LIGHT);
        buildThemedPage(parent, ThemeVariant.DARK);
        buildThemedPage(parent, ThemeVariant.ULTRALIGHT);
    }

    /**
     * Each page has 50 px margins and 10 px between trees; the six calls cover the flag
     * combinations in top-to-bottom order.
     */
    private void buildThemedPage(Shell parent, ThemeVariant variant) {
        PComposite scrollableComposite = new PComposite(parent, variant);
        scrollableComposite.setLayout(new GridLayout(1, true));
        ((GridLayout)scrollableComposite.getLayout()).marginWidth = 50;
        ((GridLayout)scrollableComposite.getLayout()).marginHeight = 50;
        ((GridLayout)scrollableComposite.getLayout()).verticalSpacing = 10;
        scrollableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Add trees
        addTree(scrollableComposite,true,false,false);
        addTree(scrollableComposite,true,false,false);
        addTree(scrollableComposite,false,true,false);
        addTree(scrollableComposite,true,true,false);
        addTree(scrollableComposite,false,false,true);
        addTree(scrollableComposite,true,true,true);
    }

    /**
     * Adds a two-column tree 150 px tall. hasImage only toggles image visibility, while every item
     * is still given the image. hasOddEvenStyle picks the SWT.CHECK style and turns on
     * setCheckable. isEnabled applies the custom colours.
     */
    private void addTree(PComposite p,boolean hasImage,boolean hasOddEvenStyle,boolean isEnabled) {
        // The style is fixed at construction, so the checkbox choice must be made here, not later.
        PTree tree = new PTree(p, hasOddEvenStyle ? SWT.CHECK : SWT.NONE);
        tree.addColumn("ID", 200, true, 0);
    	tree.addColumn("Author", 200, true, 0);
    	// Images are attached to every item below regardless of this flag; the flag only controls
    	// whether they are shown.
    	tree.setItemImagesVisible(hasImage);

        GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        layoutData.heightHint = 150;
        tree.setLayoutData(layoutData);

        // One native image per tree, shared by all 84 items and released through the dispose
        // listener when the tree goes away.
        final Image image = new Image(null, ThemeResources.resourcesDir + "/icon.png");
        tree.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                image.dispose();
            }
        });
		
        int i, j, k;
		for (i = 0; i < 4; i++) {
			// Each item supplies one string per column: the name for "ID" and "test n" for
			// "Author".
			TreeItem item = tree.addRootItem(0, new String[] { "item " + i, "test " + i }, image);
			for (j = 0; j < 4; j++) {
				TreeItem subItem = tree.addChildItem(item, 0, new String[] { "subitem " + j, "test " + j }, image);
				for (k = 0; k < 4; k++) {
					tree.addChildItem(subItem, 0, new String[] { "subsubitem " + k, "test " + k }, image);  
				}
			}
			// Item colours are set only on the four root items, after their children are added;
			// children and grandchildren keep the tree's colours.
			if(isEnabled) {
			    tree.setItemForeground(item, ThemeResources.colorHex2B2B2B);
			    tree.setItemBackground(item, ThemeResources.colorHexEF4747);
			}
		}

        // setCheckable is called after all items exist, and only for trees created with SWT.CHECK.
        if (hasOddEvenStyle) tree.setCheckable(true);
        // Tree-wide background, foreground and selection colours are set last, after the per-root
        // colours above.
        if (isEnabled) {
			tree.setBackground(ThemeResources.colorHexEF4747);
			tree.setForeground(ThemeResources.colorHex2B9C39);
			tree.setSelectionBackground(ThemeResources.colorHexSelection);
			tree.setSelectionForeground(ThemeResources.colorHex2B9C39);
		}
    }
}
