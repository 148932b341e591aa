/*
 * Builds a read-only drop-down from a Text and an arrow Button, with the list kept in a separate
 * trimless, always-on-top Shell. The composite, text, arrow, popup and list all report to one
 * listener, which calls the handle methods here. A FocusIn filter is added on the display only
 * while the list is open. The categories list is the model: refresh rebuilds the shown text, the
 * list items and the list selection from it. choose is the only method that fires Modify.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A read-only drop-down that picks one category among the possible values of an operation
 * parameter (legend items show their name). The text shows the chosen category, the arrow or a
 * click opens a list of all of them below the field, and choosing one tells the category listeners
 * through a Modify event.
 */
public class CategorySelector extends Composite {

    /** rows the list shows before it scrolls */
    private static final int VISIBLE_ITEM_COUNT = 10;

    private final Text text;
    private final Button arrow;
    private Shell popup;
    private List list;
    private final Listener listener;
    private final Listener filter;

    private OperationParameter parameter;
    private final java.util.List<Object> categories = new ArrayList<Object>();
    private Object selection;

    public CategorySelector(Composite parent, int style, OperationParameter parameter) {
        // Only the border, flat and text-direction bits reach the composite; FLAT also goes to the
        // arrow, and every other style bit is dropped.
        super(parent, style & (SWT.BORDER | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
        // No margins or spacing, so the text and arrow fill the composite edge to edge.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);
        text = new Text(this, SWT.READ_ONLY | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        arrow = new Button(this, SWT.ARROW | SWT.DOWN | (style & SWT.FLAT));
        arrow.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));

        listener = new ControlEventListener(this);
        filter = new ShellEventListener(this);
        // Dispose releases the popup and filter; Move and Resize close the list, which is placed
        // in display coordinates when it opens.
        for (int eventType : new int[] { SWT.Dispose, SWT.Move, SWT.Resize }) {
            addListener(eventType, listener);
        }
        for (int eventType : new int[] { SWT.MouseDown, SWT.KeyDown, SWT.Traverse }) {
            text.addListener(eventType, listener);
        }
        arrow.addListener(SWT.Selection, listener);
        // The popup is built before setParameter, so its list starts empty and refresh fills it.
        createPopup();
        initAccessible();
        if (parameter != null) {
            setParameter(parameter);
        }
    }

    private void createPopup() {
        // A child of the selector's shell; NO_TRIM and ON_TOP let it float over the window like a
        // drop-down.
        popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        popup.setLayout(new GridLayout());
        ((GridLayout) popup.getLayout()).marginWidth = 1;
        ((GridLayout) popup.getLayout()).marginHeight = 1;
        list = new List(popup, SWT.SINGLE | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        for (String name : categoryNames()) {
            list.add(name);
        }
        // indexOf gives -1 when nothing is chosen, and List.select ignores an out-of-range index,
        // so no row is selected.
        list.select(categories.indexOf(selection));
        for (int eventType : new int[] { SWT.Close, SWT.Deactivate }) {
            popup.addListener(eventType, listener);
        }
        for (int eventType : new int[] { SWT.MouseUp, SWT.DefaultSelection, SWT.KeyDown, SWT.Traverse }) {
            list.addListener(eventType, listener);
        }
    }

    private void initAccessible() {
        Accessible accessible = getAccessible();
        accessible.addAccessibleControlListener(new BoundsAccessibleControlAdapter(this));
        accessible.addAccessibleTextListener(new CaretAccessibleTextAdapter(this));
        text.getAccessible().addAccessibleControlListener(new RoleAccessibleControlAdapter(this));
        arrow.getAccessible().addAccessibleControlListener(new DefaultActionAccessibleControlAdapter(this));
    }

    /** the parameter whose possible values are the categories to choose from */
    public void setParameter(OperationParameter parameter) {
        this.parameter = parameter;
        categories.clear();
        // A null parameter, or one without possible values, leaves no categories.
        if (parameter != null && parameter.getPossibleValues() != null) {
            categories.addAll(parameter.getPossibleValues());
        }
        // The previous choice survives only if an equal value is among the new categories.
        // Otherwise it is cleared, with no Modify event.
        if (!categories.contains(selection)) {
            selection = null;
        }
        refresh();
    }

    /** shows the given category as the chosen one, without telling the listeners */
    public void setInput(Object category) {
        // A category that is not among the choices clears the selection instead.
        selection = categories.contains(category) ? category : null;
        refresh();
    }

    /** the chosen category, or null */
    public Object getSelection() {
        return selection;
    }

    public Object getValue() {
        return selection;
    }

    public String getText() {
        checkWidget();
        // Returns the shown name, which is empty when nothing is chosen.
        return text.getText();
    }

    /** the listener hears a Modify event each time the user chooses a category */
    public void addCategoryListener(ModifyListener modifyListener) {
        // TypedListener hands each SWT.Modify event to the listener as a ModifyEvent.
        addListener(SWT.Modify, new TypedListener(modifyListener));
    }

    public boolean isDropped() {
        return popup != null && !popup.isDisposed() && popup.getVisible();
    }

    private void refresh() {
        text.setText(selection == null ? "" : nameOf(selection));
        // The list may be disposed with its popup; dropDown rebuilds it before the list is shown
        // again.
        if (list != null && !list.isDisposed()) {
            list.setItems(categoryNames());
            list.select(categories.indexOf(selection));
        }
    }

    private String[] categoryNames() {
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(categories.get(i));
        }
        return names;
    }

    private static String nameOf(Object category) {
        // Anything other than a legend item is shown through String.valueOf.
        return category instanceof LegendItem ? ((LegendItem) category).getName() : String.valueOf(category);
    }

    private void choose(int index) {
        // The list gives -1 when it has no selection, as when Enter is pressed on an empty list;
        // nothing happens and the list stays open.
        if (index < 0 || index >= categories.size()) {
            return;
        }
        // Closing comes before the comparison, so picking the current category closes the list
        // without an event.
        dropDown(false);
        Object chosen = categories.get(index);
        // The comparison is by identity.
        if (chosen == selection) {
            return;
        }
        selection = chosen;
        refresh();
        Event event = new Event();
        // The composite is the event's widget, so listeners see the selector as the source.
        event.widget = this;
        notifyListeners(SWT.Modify, event);
    }

    /** opens the list below the field (above it when the monitor has no room below) or closes it */
    void dropDown(boolean drop) {
        // Asking for the state the list is already in does nothing.
        if (drop == isDropped()) {
            return;
        }
        if (!drop) {
            // The filter goes first; then the popup is only hidden, not disposed, and focus
            // returns to the text.
            getDisplay().removeFilter(SWT.FocusIn, filter);
            popup.setVisible(false);
            // Focus is only set while the selector and its text still exist, as during disposal
            // they may not.
            if (!isDisposed() && !text.isDisposed()) {
                text.setFocus();
            }
            return;
        }
        // A popup that was disposed is rebuilt here, with items from the current categories.
        if (popup.isDisposed()) {
            createPopup();
        }
        Point size = getSize();
        // Rows are clamped to 1..10: 25 items give 10 rows with a scroll bar, and no items still
        // give one row.
        int rows = Math.max(1, Math.min(VISIBLE_ITEM_COUNT, list.getItemCount()));
        Point listSize = list.computeSize(SWT.DEFAULT, list.getItemHeight() * rows, false);
        // The popup is at least as wide as the selector; the +2 covers the popup layout's 1-pixel
        // margin on each side.
        int width = Math.max(size.x, listSize.x + 2);
        int height = listSize.y + 2;
        // The selector's bounds are relative to its parent, so they are mapped to display
        // coordinates.
        Rectangle bounds = getDisplay().map(getParent(), null, getBounds());
        Rectangle area = getMonitor().getClientArea();
        int y = bounds.y + size.y;
        // Example: a field at y 680 and 20 tall, a 200-pixel list, and a monitor area ending at
        // 768. Then 700 + 200 > 768, so the list opens at 480, above the field.
        if (y + height > area.y + area.height) {
            y = bounds.y - height;
        }
        popup.setBounds(bounds.x, y, width, height);
        popup.layout(true);
        popup.setVisible(true);
        list.setFocus();
        getDisplay().addFilter(SWT.FocusIn, filter);
    }

    void handlePopupEvent(Event event) {
        switch (event.type) {
        case SWT.Close:
            // doit = false keeps the shell alive; closing only hides it so it can be shown again.
            event.doit = false;
            dropDown(false);
            break;
        case SWT.Deactivate:
            // A press on the arrow closes the list through the arrow itself.
            Control cursorControl = getDisplay().getCursorControl();
            if (cursorControl != arrow) {
                dropDown(false);
            }
            break;
        default:
            break;
        }
    }

    void handleTextEvent(Event event) {
        switch (event.type) {
        case SWT.MouseDown:
            // A click on the text toggles the list.
            dropDown(!isDropped());
            break;
        case SWT.KeyDown:
            // Down arrow, space or Enter opens the list; none of them closes it.
            if (event.keyCode == SWT.ARROW_DOWN || event.character == ' ' || event.character == SWT.CR) {
                dropDown(true);
            }
            break;
        case SWT.Traverse:
            if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS || event.detail == SWT.TRAVERSE_ARROW_NEXT) {
                // Arrow traversal is cancelled so those keys do not move focus away from the text.
                event.doit = false;
            }
            break;
        default:
            break;
        }
    }

    void handleListEvent(Event event) {
        switch (event.type) {
        case SWT.MouseUp:
        case SWT.DefaultSelection:
            // Both a mouse release and a default selection (double click or Enter) choose the
            // list's current row, so a single click is enough.
            choose(list.getSelectionIndex());
            break;
        case SWT.KeyDown:
            if (event.character == SWT.CR) {
                choose(list.getSelectionIndex());
            } else if (event.character == SWT.ESC) {
                dropDown(false);
            }
            break;
        case SWT.Traverse:
            if (event.detail == SWT.TRAVERSE_ESCAPE || event.detail == SWT.TRAVERSE_RETURN) {
                // Cancelling the traversal lets Escape and Return arrive as KeyDown events,
                // handled just above.
                event.doit = false;
            }
            break;
        default:
            break;
        }
    }

    void handleArrowEvent(Event event) {
        if (event.type == SWT.Selection) {
            dropDown(!isDropped());
        }
    }

    void handleSelectorEvent(Event event) {
        switch (event.type) {
        case SWT.Dispose:
            // Removing a filter that was never added does nothing, so this is always allowed.
            getDisplay().removeFilter(SWT.FocusIn, filter);
            if (popup != null && !popup.isDisposed()) {
                popup.dispose();
            }
            break;
        case SWT.Move:
        case SWT.Resize:
            dropDown(false);
            break;
        default:
            break;
        }
    }

    /** a focus change inside the selector's own shell closes the list */
    void handleFocus(int eventType) {
        // Only a FocusOut while the list is open acts. Focus still on the list, arrow or text
        // keeps the list open.
        if (eventType == SWT.FocusOut && !isDisposed() && isDropped()) {
            Control focusControl = getDisplay().getFocusControl();
            if (focusControl != list && focusControl != arrow && focusControl != text) {
                dropDown(false);
            }
        }
    }

    // Accessors used by the listener classes of this package

    static Shell popupOf(CategorySelector selector) {
        // The popup and list are replaced when the popup is rebuilt, so a value read earlier can
        // be a disposed widget.
        return selector.popup;
    }

    static Text textOf(CategorySelector selector) {
        return selector.text;
    }

    static List listOf(CategorySelector selector) {
        return selector.list;
    }

    static Button arrowOf(CategorySelector selector) {
        return selector.arrow;
    }
}
