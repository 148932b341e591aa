/*
 * Runs the search of a panel when Enter or keypad Enter is released. It makes the search result
 * tab the selected one, resizing tab composites by the panel's tree height, and then refills the
 * last tree with the items from the other trees that match the search text. Each tab composite
 * must have a toggle button as its first child and RowData as its layout data. Its height grows by
 * the tree height when opened and shrinks when closed. The panel's filter flag flips on every run,
 * and the shell is nudged one pixel narrower or wider to match.
 */
package com.synezo.evc.gui.dialogs;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

class ItemSelectionKeyListener extends KeyAdapter {
	
	final SearchResultPanel panel;
	private final Composite shell;

    public void keyReleased(KeyEvent e) {
        if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
            return;
        }
        // The selected tab's title is the key into the composite map. A null result means no
        // composite is stored under that title.
        Composite selectedComposite = (Composite)SearchResultPanel.getTabComposites(panel).get(SearchResultPanel.getSelectedTab(panel));
        
        // Nothing is resized when the search result tab is already selected. When no composite is
        // found, the search result tab is opened instead.
        if (SearchResultPanel.getSelectedTab(panel).equalsIgnoreCase(SearchResultPanel.getSearchResultTitle(panel)) || selectedComposite == null) {
            if (selectedComposite == null) {
            	Composite searchResultComposite = (Composite)SearchResultPanel.getTabComposites(panel).get(SearchResultPanel.getSearchResultTitle(panel));
                Button b = (Button) searchResultComposite.getChildren()[0];
                b.setSelection(true);
                RowData rd = (RowData)searchResultComposite.getLayoutData();
                // Opening adds the tree height, e.g. a height of 30 with a tree height of 200
                // becomes 230.
                rd.height += SearchResultPanel.getTreeHeight(panel);
                searchResultComposite.setSize(rd.width, rd.height);
                SearchResultPanel.setSelectedTab(panel,SearchResultPanel.getSearchResultTitle(panel));
            }
        }
        else {
            // Another tab is open. Close it by unchecking its button and taking the tree height
            // off its row height, then open the search result tab.
            RowData rd = (RowData)selectedComposite.getLayoutData();
            Button b = (Button) selectedComposite.getChildren()[0];
            b.setSelection(false);
            rd.height -= SearchResultPanel.getTreeHeight(panel);
            selectedComposite.setSize(rd.width, rd.height);
            Composite searchResultComposite = (Composite)SearchResultPanel.getTabComposites(panel).get(SearchResultPanel.getSearchResultTitle(panel));
            Button b2 = (Button) searchResultComposite.getChildren()[0];
            b2.setSelection(true);
            // need to check if height has been restored so that visual effects aren't broken
            RowData rd2 = (RowData)searchResultComposite.getLayoutData();
            // Above 100 pixels the search result tab is taken as still expanded and shrunk; at 100
            // or below it is grown.
            if (rd2.height > 100) {
	            rd2.height -= SearchResultPanel.getTreeHeight(panel);
            } else {
                rd2.height += SearchResultPanel.getTreeHeight(panel);            	
            }
            searchResultComposite.setSize(rd2.width, rd2.height);
            SearchResultPanel.setSelectedTab(panel,SearchResultPanel.getSearchResultTitle(panel));
        }
        // The width change alternates with the filter flag, so two runs bring the shell back to
        // its starting width.
        if (SearchResultPanel.isFilterEnabled(panel)) {
            this.shell.setSize(this.shell.getSize().x - 1, this.shell.getSize().y);
        }
        else {
            this.shell.setSize(this.shell.getSize().x + 1, this.shell.getSize().y);
        }
        SearchResultPanel.setFilterEnabled(panel,!SearchResultPanel.isFilterEnabled(panel));
        // The last tree holds the results and all earlier trees are the sources, so only this one
        // is cleared and the copy loop stops before it.
        Tree searchResultTree = SearchResultPanel.getTrees(panel)[SearchResultPanel.getTrees(panel).length - 1];
        searchResultTree.removeAll();
        // Wrapping the text in asterisks lets a match anywhere in an item's text count, e.g. "btn"
        // becomes "*btn*" before it is turned into a regex.
        String regExp = panel.wildcardToRegex("*" + panel.searchField.getText() + "*");
        final Pattern pattern = Pattern.compile(regExp);
        for (int i = 0; i < SearchResultPanel.getTrees(panel).length - 1; i++) {
        	panel.copyMatchingItems(regExp, SearchResultPanel.getTrees(panel)[i].getItems(), pattern);
        }
        // A listener is added on every run and is given this key listener, through which the panel
        // can be reached with getOwner.
        searchResultTree.addListener(SWT.Selection, new TreeItemSelectionListener(this));


    }

	ItemSelectionKeyListener(SearchResultPanel searchresultpanel, Composite composite) {
		super();
		panel = searchresultpanel;
		shell = composite;
	}

	/**
	 * Static accessor for the panel this listener was built with.
	 */
	static SearchResultPanel getOwner(ItemSelectionKeyListener itemselectionkeylistener) {
		return itemselectionkeylistener.panel;
	}
}
