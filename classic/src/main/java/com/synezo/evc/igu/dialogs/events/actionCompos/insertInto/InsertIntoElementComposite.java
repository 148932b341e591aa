/*
 * Builds the editor for the "insert into" action. Step 1 picks the element to insert and is
 * checked by InsertIntoTargetValidator. Step 2 is an InsertIntoViewerComposite that picks the
 * destination container and is checked by InsertIntoContainerValidator. The second viewer is laid
 * out once at full height and then collapsed, and a resize listener keeps its collapsed height
 * hint equal to computeCenteredOffset. Both validators use resolveContainer and the insertion
 * rules in isInsertAllowed.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.PageViewerPanel;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;

public class InsertIntoElementComposite extends AbstractStepViewerContainer {

    private InsertIntoViewerComposite viewer;

    public InsertIntoElementComposite(PComposite parent, ThemeVariant theme) {
        super(parent, theme);
        // Called right after the base constructor, before any step is created.
        animationOrdinals();
    }

    @Override
    public String getStepTitle() {
        return parametersBundle.getString("insertIntoElement");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.InsertInto";
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.INSERT;
    }

    @Override
    protected String getStepPrefix() {
        return "INSERT-";
    }

    /**
     * Only index 2 yields a control (the container viewer); other indexes return null.
     */
    @Override
    protected StepControl createStep(int index) {
        StepControl retControl;
        switch (index) {
            case 2:
                viewer = createViewer(index);
                retControl = viewer;
                break;
            default:
                retControl = null;
                break;
        }
        return retControl;
    }

    /**
     * The result is the fixed 42-pixel description height plus half of the remaining height. For
     * example, a height of 300 gives 42 + (300 - 42) / 2 = 42 + 129 = 171.
     */
    private int computeCenteredOffset() {
        final Point size = getSize();
        int descriptionHeight = 42;
        return descriptionHeight + (size.y - descriptionHeight) / 2;
    }

    public InsertIntoViewerComposite createViewer(int index) {
        InsertIntoViewerComposite composite = new InsertIntoViewerComposite(this, 0, index, createContainerValidator());
        // The container viewer is registered with the centered offset computed from the current
        // size.
        addChild(getStepKey(index), composite, computeCenteredOffset(), SWT.FILL);
        composite.attachViewer(new PageViewerPanel(composite, true), composite);

        // Lay out once at full height, then collapse the viewer back to its hidden state.
        setRedraw(false);
        composite.setVisible(true);
        ((GridData) composite.getLayoutData()).exclude = false;
        ((GridData) composite.getLayoutData()).heightHint = getSize().y + 42;
        layout();
        composite.setVisible(false);
        ((GridData) composite.getLayoutData()).exclude = true;
        ((GridData) composite.getLayoutData()).heightHint = computeCenteredOffset();
        layout();
        setRedraw(true);
        // From here on, each resize of this container resets the collapsed viewer's height hint.
        addControlListener(new InsertIntoResizeListener(this, composite));
        return composite;
    }

    @Override
    public int visibleChildren() {
        return 2;
    }

    /**
     * A Tab is mapped to the ItemGroup of its tab group and a canvas to its own ItemGroup. A null
     * input falls back to the current editor canvas's ItemGroup. Any other look is returned
     * unchanged.
     */
    protected GraphicalLook resolveContainer(GraphicalLook toGetContainerFor) {
        GraphicalLook retVal = toGetContainerFor;
        if (retVal instanceof Tab) {
            retVal = ((Tab) retVal).getItemTabGroup().getItemGroup();
        } else if (retVal instanceof com.synezo.evc.model.actions.AbstractCanvas) {
            retVal = ((AbstractCanvas) retVal).getItemGroup();
        } else if (retVal == null) {
            final AbstractCanvas canvas = EditorManager.getCurrentCanvas();
            retVal = canvas.getItemGroup();
        }
        return retVal;
    }

    @Override
    protected int getViewerStepIndex() {
        return 1;
    }

    @Override
    protected EventModelResolver createContent() {
        return new InsertIntoTargetValidator(this);
    }

    protected EventModelResolver createContainerValidator() {
        return new InsertIntoContainerValidator(this);
    }

    /**
     * Returns true unless a rule below rejects the pair. The branch order matters: an ItemGroup
     * with a cell is handled by the cell rule and never reaches the last branch. RowCell,
     * GroupContainer and TabbedBox containers are always refused. The other rules refuse a tab
     * into its own tab group, a table into a group held in one of its cells, and a TabbedBox into
     * the group it owns.
     */
    private boolean isInsertAllowed(AbstractModel elementToInsert, AbstractModel container) {
        boolean retVal = true;
        if (container instanceof ItemTabGroup) {
            if ((elementToInsert instanceof Tab) && (((ItemTabGroup) container).getTab()).equals(elementToInsert)) {
                retVal = false;
            }
        } else if (container instanceof ItemGroup && ((ItemGroup) container).getCell() != null) {
            if ((elementToInsert instanceof Table) && ((ItemGroup) container).getCell().getParent().equals(elementToInsert)) {
                retVal = false;
            }
        } else if (container instanceof RowCell) {
            retVal = false;
        } else if (container instanceof GroupContainer) {
            retVal = false;
        } else if (container instanceof TabbedBox) {
            retVal = false;
        } else if ((container instanceof ItemGroup && ((ItemGroup) container).getItem() instanceof ItemTabGroup)) {
            if ((elementToInsert instanceof TabbedBox) && ((TabbedBox) elementToInsert).getItemGroup().equals((ItemGroup) container)) {
                retVal = false;
            }
        }
        return retVal;
    }

    @Override
    protected StepInfo getStepType() {
        return EventStep.INSERTINTO;
    }

    @Override
    protected String getResourcePrefix() {
        return "InsertIntoElementComposite";
    }

    /**
     * Static bridges let the resize listener and the container validator in this package reach the
     * private helpers.
     */
    static int getCenteredOffset(InsertIntoElementComposite composite) {
        return composite.computeCenteredOffset();
    }

    static boolean canInsert(InsertIntoElementComposite composite, AbstractModel elementToInsert, AbstractModel container) {
        return composite.isInsertAllowed(elementToInsert, container);
    }
}
