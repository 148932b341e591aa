/*
 * Runs when Enter or keypad Enter is released in the search field. It closes whichever section
 * group is open, opens the results group, flips the owner's results-visible flag with a one-pixel
 * change to the container's width, and redoes the highlighting. The last tree is cleared, and
 * every other tree is searched with a pattern built from the field's text. The group panels, the
 * selected group name, the tree height and the trees all belong to SearchResultsComposite and are
 * shared with the section toggle listener, so both must add and subtract heights the same way.
 */
package com.synezo.util.widgets;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 *         Utiliza {@link SearchResultsComposite#toRegex(String)}. Inicializa el
 *         valor de padre {@link #container} y el de {@link #searchField}.
 *         Cuando se presiona Enter despliega la sección de resultados de la búsqueda
 *         y vuelve a buscar en los árboles el texto del campo de búsqueda.
 */
class SearchKeyListener extends KeyAdapter {
    /**
     * The composite whose width changes by one pixel each time the key is handled.
     */
    private final Composite container;

    private final Text searchField;

    final SearchResultsComposite owner;

    SearchKeyListener(SearchResultsComposite owner, Composite comp, Text locator) {
        this.owner = owner;
        container = comp;
        searchField = locator;
    }

    public void keyReleased(KeyEvent event) {
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {

            // The panel of the group that is open now; it is null when the selected name matches
            // no panel, for example the empty name.
            Composite s = (Composite) SearchResultsComposite.getGroupPanels(owner).get(
                SearchResultsComposite.getSelectedGroupName(owner));

            // This branch runs when some other group is open: that group is closed by one tree
            // height and the results group is opened. If the results group is already the open
            // one, neither branch runs and only the search is repeated.
            if (!SearchResultsComposite.getSelectedGroupName(owner)
                .equalsIgnoreCase("Resultados de la B\ufffdsqueda") && s != null) {

                // shrink the current visible section group
                RowData data = (RowData) s.getLayoutData();

                ((Button) s.getChildren()[0]).setSelection(false);
                data = (RowData) s.getLayoutData();
                // Closing subtracts exactly one tree height, the amount that opening added, so the
                // panel returns to its closed height.
                data.height -= SearchResultsComposite.getTreeHeight(owner);
                s.setSize(data.width, data.height);

                // extend the results section group
                Composite sectionGroup = (Composite) SearchResultsComposite
                    .getGroupPanels(owner).get("Resultados de la B\ufffdsqueda");
                Button visibilityChecker = (Button) sectionGroup.getChildren()[0];
                visibilityChecker.setSelection(true);
                RowData sectionLayout = (RowData) sectionGroup.getLayoutData();

                // A height above 100 is treated as already open and shrinks; otherwise it grows by
                // one tree height. With a tree height of 200, a closed height of 30 becomes 230.
                if (sectionLayout.height > 100) {
                    sectionLayout.height -= SearchResultsComposite.getTreeHeight(owner);
                } else {
                    sectionLayout.height += SearchResultsComposite.getTreeHeight(owner);
                }
                sectionGroup.setSize(sectionLayout.width, sectionLayout.height);

                SearchResultsComposite.setSelectedGroupName(owner, "Resultados de la B\ufffdsqueda");

            } else if (s == null) {

                // extiende la seccion resultados, ya que esta no es visible

                Composite sectionGroup = (Composite) SearchResultsComposite
                    .getGroupPanels(owner).get("Resultados de la B\ufffdsqueda");
                // This branch runs when no group is open, so only the results group is opened, and
                // its height is added without the 100 check.
                Button visibilityChecker = (Button) sectionGroup.getChildren()[0];
                visibilityChecker.setSelection(true);
                RowData sectionLayout = (RowData) sectionGroup.getLayoutData();
                sectionLayout.height += SearchResultsComposite.getTreeHeight(owner);
                sectionGroup.setSize(sectionLayout.width, sectionLayout.height);
                SearchResultsComposite.setSelectedGroupName(owner, "Resultados de la B\ufffdsqueda");

            }

            // The width moves by one pixel in opposite directions on alternate calls, driven by
            // the flag, so two calls bring back the original size.
            if (SearchResultsComposite.getResultsVisible(owner)) {
                container.setSize(container.getSize().x - 1, container.getSize().y);
            } else {
                container.setSize(container.getSize().x + 1, container.getSize().y);
            }

            SearchResultsComposite.setResultsVisible(owner, !SearchResultsComposite.getResultsVisible(owner));

            // The last tree is emptied first, and the loop below passes only the earlier trees to
            // highlightMatches.
            SearchResultsComposite.getTrees(owner)[SearchResultsComposite.getTrees(owner).length - 1]
                .removeAll();

            String regex = owner.toRegex(searchField.getText());
            // The pattern is compiled once and shared across all trees. An invalid pattern from
            // toRegex falls back to a literal match of the search text.
            Pattern p;
            try {
                p = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                // Both regex and p are replaced, so highlightMatches receives a matching string
                // and pattern.
                regex = Pattern.quote(searchField.getText());
                p = Pattern.compile(regex);
            }
            // The bound of length - 1 skips the last tree, which was just cleared.
            for (int i = 0; i < SearchResultsComposite.getTrees(owner).length - 1; i++) {
                SearchResultsComposite.highlightMatches(owner, regex, SearchResultsComposite.getTrees(owner)[i]
                    .getItems(), p);
            }

        }
    }

}
