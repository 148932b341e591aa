/*
 * Step control for choosing the container an element is inserted into. initLayout adds a header
 * row with a title label. attachViewer adopts a PageViewerPanel, registers this composite and an
 * InsertIntoSelectionListener as listeners, and moves the viewer's page composite into that header
 * row. The selected look is normalized the same way as the owner's resolveContainer. On save it is
 * kept only when it is an IItemContainer; on load it is pushed back to the viewer as a selection.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;
import com.synezo.evc.igu.dialogs.events.viewer.PageViewerPanel;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class InsertIntoViewerComposite extends StepViewerComposite {

    /**
     * Header row that holds the title label and, once attachViewer runs, the viewer's page
     * composite.
     */
    private PComposite actionPanel;

    public InsertIntoViewerComposite(PComposite parent, int style, int idxtreeindex, EventModelResolver resolver) {
        super(parent, style, idxtreeindex, resolver, EventStep.INSERTINTO2, true);
    }

    @Override
    protected void initLayout() {
        // The base layout is built first, so the header row is added after whatever the base class
        // creates.
        super.initLayout();
        actionPanel = new PComposite(this);
        actionPanel.setLayout(new GridLayout(2, false));
        ((GridLayout) actionPanel.getLayout()).marginLeft = 17;
        ((GridLayout) actionPanel.getLayout()).marginRight = 12;
        ((GridLayout) actionPanel.getLayout()).marginHeight = 3;
        ((GridLayout) actionPanel.getLayout()).marginTop = 13;
        actionPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        ((GridData) actionPanel.getLayoutData()).minimumHeight = 40;

        PLabel label = new PLabel(actionPanel);
        label.setText(Messages2.getMessage("InsertIntoElementComposite2.actionTitle"));
        label.setFont(ThemeResources.openSansRegular9);
        label.setForeground(ThemeResources.colorHex151617);
        label.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
    }

    /**
     * viewerPart must be set before the listeners are wired, since each registration goes through
     * it.
     */
    @Override
    public void attachViewer(PageViewerPanel viewerPanel, PComposite contentParent) {
        this.viewerPart = viewerPanel;
        this.viewerPart.setParent(this);
        this.viewerPart.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        layout();
        this.viewerPart.setSelectionListener(InsertIntoViewerComposite.this);
        this.viewerPart.setOutlineMouseListener(InsertIntoViewerComposite.this);
        this.viewerPart.getOutlineViewer().getPTree().getTree().addSelectionListener(InsertIntoViewerComposite.this);
        this.viewerPart.hasCurrentAnimation().getViewer().addSelectionChangedListener(new InsertIntoSelectionListener(this));
        // The viewer's content panel is moved into the action header row.
        PComposite panel = this.viewerPart.hasCurrentAnimation().getPageComposite();
        // The page composite becomes the second cell of the two-column header, next to the title
        // label.
        panel.setParent(actionPanel);
        panel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
    }

    @Override
    public StepInfo getInfo() {
        return EventStep.INSERTINTO2;
    }

    @Override
    public AnimationType getAnimation() {
        return AnimationType.RESIZE;
    }

    /**
     * Uses the same mapping as InsertIntoElementComposite.resolveContainer: Tabs and canvases
     * become their ItemGroup, and no selection falls back to the current canvas's ItemGroup.
     */
    @Override
    protected GraphicalLook getSelectedLook() {
        GraphicalLook selectedLook = super.getSelectedLook();
        if (selectedLook instanceof Tab) {
            selectedLook = ((Tab) selectedLook).getItemTabGroup().getItemGroup();
        } else if (selectedLook instanceof com.synezo.evc.model.actions.AbstractCanvas) {
            selectedLook = ((AbstractCanvas) selectedLook).getItemGroup();
        } else if (selectedLook == null) {
            final AbstractCanvas canvas = EditorManager.getCurrentCanvas();
            selectedLook = canvas.getItemGroup();
        }
        return selectedLook;
    }

    @Override
    protected void onLoadFlagged(EventActionData data, boolean allfulfilled) {
        // A flagged load clears any stored container.
        data.setItemContainer((IItemContainer) null);
    }

    @Override
    protected void onSave(EventActionData data) {
        GraphicalLook selection = getSelectedLook();
        // A selection that is not an IItemContainer is saved as null instead of being cast.
        data.itemContainer = (IItemContainer) ((selection instanceof IItemContainer) ? selection : null);
    }

    @Override
    protected void onLoad(EventActionData data) {
        // With no saved container, the viewer's selection is cleared.
        if (data.itemContainer == null) {
            viewerPart.hasCurrentAnimation().getViewer().deselectAll();
        } else {
            GraphicalLook look = (GraphicalLook) data.itemContainer;
            // Looks reported by Utils.isContainedInClass as inside a TabbedBox have their tab
            // revealed first, so the selection is shown on the right tab.
            if (Utils.isContainedInClass(look, TabbedBox.class)) {
                GefHelpers.revealTabOf((AbstractModel) look, (EditPartViewer) viewerPart.hasCurrentAnimation().getViewer());
            }
            // Selection is requested through a "p_select_event_item" property change, with the
            // viewer passed as the new value.
            look.firePropertyChange("p_select_event_item", null, viewerPart.hasCurrentAnimation().getViewer());
        }
    }
}
