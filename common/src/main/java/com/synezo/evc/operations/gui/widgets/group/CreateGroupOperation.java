/*
 * Puts the selected components into a newly built group: a TabbedBox whose single TabPanel is both
 * the default and the active tab, with auto-fitting content. doExecute sets the target and the new
 * parent, builds the group, loads absolute positions, saves the state of each leaf reached by
 * walking through nested containers, and records each selected item's current parent. It then
 * calls doRedo. adjustChildPositions later turns each leaf's stored absolute position into a
 * position relative to the group content, honouring the leaf's horizontal and vertical pins.
 * newParent must be set before initializeOperation, because the group is built from newParent's
 * site component.
 */
package com.synezo.evc.operations.gui.widgets.group;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.gui.general.AbstractLayoutReparentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.LinkedList;

import org.eclipse.core.commands.ExecutionException;

/**
 * Create group operation
 * To create a new group using selected items
 */
public class  CreateGroupOperation extends AbstractLayoutReparentOperation {

    /**
     * Built in initializeOperation. getEntries2, getContainer and getMainItem read it, so they
     * rely on that call having run.
     */
    private TabbedBox groupWidget;

    /**
     * Constructor
     *
     * @param contextModel ModelElement representing the context of the operation
     */
    public CreateGroupOperation(ModelElement contextModel) {
        super(contextModel);
    }

    @Override
    public boolean canExecute() {
        // Each selected item is cast to ActionComponent; a TextCell or a non-groupable item blocks
        // grouping. An empty selection returns true.
        for (Object o : getSelectedItems()) {
            ActionComponent item = (ActionComponent) o;
            if (item instanceof TextCell || !item.isGroupable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Create empty group
     */
    @Override
    public void initializeOperation() {
        // Uses newParent, which doExecute assigns just before this call.
        this.groupWidget = new TabbedBox(newParent.getSiteComponent());
        TabPanel gwc = new TabPanel(groupWidget);
        this.groupWidget.setDefaultTab(gwc);
        this.groupWidget.setActiveTab(gwc);
        // The content auto-fits so the group takes the size of what it holds.
        gwc.getPanelContent().getStyle().getDimensionStyle().setAutoFit(true);
    }

    @Override
    public ModelElement getEntries2() {
        return groupWidget;
    }

    @Override
    public ComponentContainer getContainer() {
    	return groupWidget.getDelegate();
    }

    @Override
    protected Point computeMinPosition() {
        Point initialPoint = super.computeMinPosition();
        // The result is a new Point, so callers never get the base class's instance.
        return new Point(initialPoint.x, initialPoint.y);
    }

    @Override
    protected Size computeBoundingBox() {
        Size initialSize = super.computeBoundingBox();
        return new Size(initialSize.width, initialSize.height);
    }

    @Override
    protected void prepareUndo(){
        // The children are refreshed before the first tab is read.
        groupWidget.refreshChildren();
        TabPanel innerContainer = groupWidget.getTabs().get(0);
        for (Object o : innerContainer.getPanelContent().getChildren2()) {
            ModelElement child = (ModelElement) o;
            ((CanvasComponentModel) child).getStyle();
        }
    }
    
    @Override
    protected void finalizeLayout() {
        groupWidget.getStyle();
    }

	public boolean isAvailable() {
		return true;
	}

	@Override
	protected ActionComponent getMainItem() {
		return groupWidget;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
        target4 = (ActionComponent) target;
        // Must come before initializeOperation, which reads newParent.
        newParent = getTarget();
        initializeOperation();
        loadAbsolutePositions();

        // Breadth-first walk: a container is replaced by its children and is never saved itself,
        // so only leaf ModelElements reach saveItemState.
        LinkedList<ActionComponent> children = new LinkedList<ActionComponent>(getSelectedItems());
        while (!children.isEmpty()) {
            ActionComponent element = children.pop();

            if (element instanceof ComponentContainer) {
                children.addAll(((ComponentContainer) element).getChildren());
            } else {
                if (element instanceof ModelElement) {
                    saveItemState(element);
                }
            }
        }

        for (ActionComponent selectedItem : getSelectedItems()) {
            // Only the top-level selected items get their parent recorded, not the nested leaves.
            recordChildParent(selectedItem, selectedItem.getActionType());
        }

        return doRedo();
	}

    /**
     * Adjust child positions
     *
     * @param contentMinPosition        Content minimum position
     * @param contentBoundingBoxSize    Content bounding box size
     */
    @Override
    protected void adjustChildPositions(Point contentMinPosition, Size contentBoundingBoxSize) {
        // The same walk as in doExecute, so exactly the leaves whose state was saved are
        // repositioned.
        LinkedList<ActionComponent> children = new LinkedList<ActionComponent>(getSelectedItems());
        while (!children.isEmpty()) {
            ActionComponent itemElement = children.pop();

            if (itemElement instanceof ComponentContainer) {
                children.addAll(((ComponentContainer) itemElement).getChildren());
                continue;
            }

            if (itemElement instanceof ModelElement) {
                // Each leaf needs an entry in absoluteNonRotatedPositions, which
                // loadAbsolutePositions fills in doExecute. The copy keeps the stored point
                // unchanged.
                Point childPos = this.absoluteNonRotatedPositions.get(itemElement).copy();
                ModelElement element = (ModelElement) itemElement;
                Pins axisPins = ((CanvasComponentModel) element).getStyle().getPositioning();

                // Uses the unrotated size, to match the non-rotated absolute positions.
                childPos.x = computePinnedPosition(axisPins.horizontalPin, contentMinPosition.x, childPos.x, contentBoundingBoxSize.width, ((CanvasComponentModel) element).getSize().width);
                childPos.y = computePinnedPosition(axisPins.verticalPin, contentMinPosition.y, childPos.y, contentBoundingBoxSize.height, ((CanvasComponentModel) element).getSize().height);

                ((CanvasComponentModel) itemElement).setPosition(childPos);

                // Records both the parent change and the new position so undo can revert both.
                addUndoEntry(new Binding(itemElement, "parentChangeProperty"));
                addUndoEntry(new Binding(itemElement, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }

        }
    }

    /**
     * Compute position for child element taking into account the pin property
     *
     * @param pinType           Pin type
     * @param groupPosition     Container position
     * @param elementPosition   Child position
     * @param groupDimension    Container dimension
     * @param elementDimension  Child dimension
     * @return the child position relative to the container
     */
    private double computePinnedPosition(PositioningStyle.PinType pinType, double groupPosition, double elementPosition, double groupDimension, double elementDimension) {

        // Example with group start 100, group size 400, element start 150 and element size 50:
        // NONE or BEGINNING gives 50, CENTER gives -200+50+25 = -125, and END gives 400-50-50 =
        // 300, the gap to the far edge. Any other pin type returns the absolute value unchanged.
        if (pinType == PositioningStyle.PinType.NONE || pinType == PositioningStyle.PinType.BEGINNING) {
            elementPosition -= groupPosition;
        } else if (pinType == PositioningStyle.PinType.CENTER) {
            elementPosition = -(groupDimension / 2) + (elementPosition - groupPosition) + (elementDimension / 2);
        } else if (pinType == PositioningStyle.PinType.END) {
            elementPosition = groupDimension - (elementPosition - groupPosition) - elementDimension;
        }

        return elementPosition;
    }
}
