/*
 * Duplicates the selected canvas components by building paste operations. isAvailable collects the
 * candidates into elementsToPaste, and buildPasteOperations turns each into a type-specific
 * operation and then empties the list, so isAvailable must run before each build or nothing is
 * produced. Repeated items and navigation components get their own operations; every other element
 * is pasted into its own container with duplicate settings.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.RepeatedItem;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.paste.PasteDuplicateOperation;
import com.synezo.evc.operations.gui.paste.PasteNavigationItemOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.widgets.DuplicateRepeatedItemOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCombination;

/**
 * Duplicates selected elements
 */
public class DuplicateAction extends PasteAction implements IconBearing {
    /**
     * The selected elements the duplicate is made of, as isAvailable last found them.
     */
    private final List<ModelElement> elementsToPaste = new ArrayList<>();

    /**
     * Refills elementsToPaste as a side effect, and buildPasteOperations uses that list.
     * TextCell items are never duplicated. Any locked item disables the action.
     */
    @Override
    public boolean isAvailable() {
        // Clearing first means each call reflects only the current selection.
        elementsToPaste.clear();
        for (ModelElement item : getItems()) {
            if (item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas) && !(item instanceof TextCell)) {
                elementsToPaste.add(item);
            }
        }

        // The result needs both no locked item and at least one candidate.
        return !containsLockedItem() && elementsToPaste.size() > 0;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.Duplicate");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.DUPLICATE.getShortcut();
    }

    @Override
    protected List<Operation> buildPasteOperations() {
        List<Operation> operations = new ArrayList<>();
        for (ModelElement item : elementsToPaste) {
            ModelElement element = item;
            // Repeated items use a dedicated duplicate operation with no extra settings.
            if (element instanceof RepeatedItem) {
                operations.add(new DuplicateRepeatedItemOperation((RepeatedItem) element));
            } else if (element instanceof NavigationComponent) {
                PasteNavigationItemOperation op = new PasteNavigationItemOperation(element);
                OperationParameters params = new OperationParameters();
                // The navigation copy carries the original's selected state under SELECTED.
                params.put(ParameterKeyType.SELECTED.name(), ((NavigationComponent) element).isSelected());
                op.mergeSettings(params);
                operations.add(op);
            } else {
                EvcBaseOperation op = new PasteDuplicateOperation(element);
                // Every element reaching this branch is cast to ActionComponent; its getActionType
                // result is the target container.
                ComponentContainer container = ((ActionComponent) element).getActionType();
                // When canPasteInto rejects the container, the element is skipped and no operation
                // is added for it.
                if (canPasteInto(element, container)) {
                    OperationParameters params = new OperationParameters();
                    params.put(ParameterKeyType.CONTAINER.name(), container);
                    // POSITION holds the element's own position, or the origin for groups.
                    params.put(ParameterKeyType.POSITION.name(), getDuplicateOffset(element));
                    // The remaining flags mark the paste as a duplicate, with COPY_BETWEEN_JP and
                    // DUPLICATE_IMAGE turned off.
                    params.put(ParameterKeyType.COPY_BETWEEN_JP.name(), false);
                    params.put(ParameterKeyType.DUPLICATE.name(), true);
                    params.put(ParameterKeyType.DUPLICATE_IMAGE.name(), false);
                    op.mergeSettings(params);
                    operations.add(op);
                }
            }
        }

        // Emptying the list means a second build without a new isAvailable call returns no
        // operations.
        elementsToPaste.clear();
        return operations;
    }

    /**
     * Gets a copy of the position for the duplicated element; groups use the origin.
     *
     * @param   element   the element to be duplicated.
     * @return  the position.
     */
    private Position getDuplicateOffset(ModelElement element) {
        // Any element that is not a GroupContainer must be an AbstractStyledComponent for this
        // cast to succeed.
        return ((element instanceof GroupContainer)
                ? new Position(0.0, 0.0)
                : new Position(((AbstractStyledComponent) element).getPosition())
        ).copy();
    }

    @Override
    public KeyCombination getKeyCombination() {
        // Built from the same DUPLICATE shortcut as getShortcutText, so the menu text and the key
        // binding stay in step.
        return toKeyCombination(ShortcutEnum.DUPLICATE.getShortcut());
    }
}
