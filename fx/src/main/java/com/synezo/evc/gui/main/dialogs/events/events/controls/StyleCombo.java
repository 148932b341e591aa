/*
 * A combo whose menu mirrors a tree of style properties, with each tree node becoming an entry and
 * its children becoming nested entries. setItems rebuilds the menu, setValue and setValues mark
 * matching entries checked or unchecked, and allChecked tests a list of properties against an
 * expected state. The checked state is stored as the inverse of each entry's disabled flag, so
 * checking an entry enables it. Every item is shown with the same title message.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleTreeNode;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Style combo implementation for style view action.
 */
public class StyleCombo extends EventCombo<StyleProperty> {
    /**
     * Holds only the top-level entries; deeper levels live in each entry's children list.
     */
    List<MenuEntry> items = new ArrayList<>();
    StyleTreeNode<StyleProperty> root;

    public StyleCombo() {
        super();
        getStyleClass().add("style-combo");
    }

    public void setItems(StyleTreeNode<StyleProperty> root) {
        // Both the displayed entries and the local list are cleared, so calling setItems again
        // replaces the menu instead of adding duplicates.
        getItems().clear();
        items.clear();
        this.root = root;

        // The root node itself never becomes an entry; its children form the top level of the
        // menu.
        for (StyleTreeNode<StyleProperty> rootChild : root.getChildren()) {
            MenuEntry item = new MenuEntry(rootChild.getValue(), rootChild.getLabel(), null);
            items.add(item);
            if (!rootChild.getChildren().isEmpty()) {
                addSubItems(rootChild, item);
            }
        }

        // Entries are registered only after the whole tree has been built, so their children are
        // already attached.
        items.forEach(i -> addEntry(i));
    }

    /**
     * Walks the tree depth first, attaching an entry for each child node to its parent's entry.
     */
    private void addSubItems(StyleTreeNode<StyleProperty> parent, MenuEntry item) {
        for (StyleTreeNode<StyleProperty> rootChild : parent.getChildren()) {
            MenuEntry child = new MenuEntry(rootChild.getValue(), rootChild.getLabel(), null);
            item.children.add(child);
            if (!rootChild.getChildren().isEmpty()) {
                addSubItems(rootChild, child);
            }
        }
    }

    public void setValues(List<StyleProperty> value, boolean checked) {
        for (StyleProperty style : value) {
            setChecked(items, style, checked);
        }
    }

    /**
     * This overload takes a flag and updates the check state; it is separate from the inherited
     * setValue(Object), which writes into event settings.
     */
    public void setValue(StyleProperty value, boolean checked) {
        setChecked(items, value, checked);
    }

    /**
     * Every matching entry in the tree is updated, but the children of a matching entry are not
     * searched. A property with no matching entry changes nothing.
     */
    private void setChecked(List<MenuEntry> items, StyleProperty style, boolean checked) {

        for (MenuEntry item : items) {
            if (item.value != null && item.value.equals(style)) {
                //just change it
                item.disabled.set(!checked);
                continue;
            } else if (!item.children.isEmpty()) {
                setChecked(item.children, style, checked);
            }
        }
    }

    /**
     * The result is the AND over all properties, so a single mismatch makes it false, and an empty
     * list gives true.
     */
    public boolean allChecked(List<StyleProperty> value, boolean show) {
        boolean checked = true;
        for (StyleProperty style : value) {
            //this is the valid state, if just one was unchecked that means go for it.
            checked &= isChecked(items, style, show);
        }

        return checked;
    }

    /**
     * A matching entry passes when its disabled flag differs from show; for example, with show
     * true an enabled entry (disabled false) passes and a disabled one fails. The search stops at
     * the first match on a level, and a property that is not found counts as passing.
     */
    private boolean isChecked(List<MenuEntry> items, StyleProperty style, boolean show) {

        boolean checked = true;
        for (MenuEntry item : items) {
            if (item.value != null && item.value.equals(style)) {
                if (item.disabled.get() != show) {
                    checked &= true;
                } else {
                    checked &= false;
                }
                break;
            } else if (!item.children.isEmpty()) {
                checked &= isChecked(item.children, style, show);
            }
        }

        return checked;
    }

    @Override
    public StyleProperty fromText(String str) {
        return null;
    }

    @Override
    public String toText(StyleProperty style) {
        // Every property is shown with the same title, whatever value is selected.
        return Messages.getMessage("EventStyleCombo.title");
    }

    protected void setLabel(String label) {
        setText(label);
    }

    @Override
    public StepInfo getStepInfo() {
        return null;
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        //do nothing
    }

    @Override
    public void apply(Object data) {

    }

    @Override
    public boolean isVisibleStep() {
        return false;
    }
}
