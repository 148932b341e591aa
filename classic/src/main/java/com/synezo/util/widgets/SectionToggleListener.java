/*
 * Handles a click on a section's toggle button so that one section is open at a time. The open
 * section recorded in the owner is closed by one tree height. The clicked section then opens,
 * unless it was the one just closed, in which case the recorded name becomes empty. Every click
 * also flips the owner's results-visible flag and changes the container's width by one pixel.
 */
package com.synezo.util.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 *         Utiliza la altura de los árboles de {@link SearchResultsComposite}, así como
 *         sus paneles de grupo y el nombre del grupo seleccionado.
 *         Inicializa las variables {@link #toggleButton} y {@link #container}.
 *         Cuando se presiona el botón, cambia el estado del panel correspondiente (cambia su tamaño).
 */
class SectionToggleListener extends SelectionAdapter {
    private final Button toggleButton;

    private final Composite container;

    final SearchResultsComposite owner;

    SectionToggleListener(SearchResultsComposite owner, Button toggle, Composite comp) {
        this.owner = owner;
        toggleButton = toggle;
        container = comp;
    }

    public void widgetSelected(SelectionEvent e) {
        // Null when no section is open, for example after the name was reset to the empty string
        // below.
        Composite s = (Composite) SearchResultsComposite.getGroupPanels(owner).get(
            SearchResultsComposite.getSelectedGroupName(owner));
        RowData data = null;
        if (s != null) {
            data = (RowData) s.getLayoutData();
            ((Button) s.getChildren()[0]).setSelection(false);
            data = (RowData) s.getLayoutData();
            // Subtracts the same tree height that opening adds, so the closed panel returns to its
            // earlier height.
            data.height -= SearchResultsComposite.getTreeHeight(owner);
            s.setSize(data.width, data.height);
        }

        // A click on the open section's own button only closes it; a click on another button also
        // opens that section. The reset below stores an empty string, so this call never sees
        // null.
        if (!SearchResultsComposite.getSelectedGroupName(owner).equalsIgnoreCase(toggleButton.getText())) {
            // The panel is looked up by the button's text, so each button's label must equal its
            // panel's key; an unknown label gives null, and the next line then throws a
            // NullPointerException.
            s = (Composite) SearchResultsComposite.getGroupPanels(owner).get(toggleButton.getText());
            data = (RowData) s.getLayoutData();
            // Uses the same rule as the search listener: a panel taller than 100 is treated as
            // open and shrinks by one tree height.
            if (data.height > 100) {
                data.height -= SearchResultsComposite.getTreeHeight(owner);
            } else {
                data.height += SearchResultsComposite.getTreeHeight(owner);
            }
            s.setSize(data.width, data.height);
            SearchResultsComposite.setSelectedGroupName(owner, toggleButton.getText());
        } else {
            SearchResultsComposite.setSelectedGroupName(owner, "");
        }

        // The direction alternates with the flag, so two clicks leave the width unchanged.
        if (SearchResultsComposite.getResultsVisible(owner)) {
            container.setSize(container.getSize().x - 1, container.getSize().y);
        } else {
            container.setSize(container.getSize().x + 1, container.getSize().y);
        }

        SearchResultsComposite.setResultsVisible(owner, !SearchResultsComposite.getResultsVisible(owner));
    }

}
