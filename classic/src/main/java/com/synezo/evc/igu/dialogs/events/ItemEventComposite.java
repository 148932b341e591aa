package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite used by the insert into element event. It shows one outline
 * to choose the item and another one to choose the target container.
 */
public class ItemEventComposite extends EventComposite {

    /** The outline used to select the item. */
    private PageOutlineComposite viewer;

    /** The composite that holds the item outline */
    private Composite firstContainer;

    /** The composite that holds the container outline */
    private Composite secondContainer;

    /** The selected item */
    private AbstractModel item;

    /** The container component */
    private AbstractModel container;

    /** The EditPart associated to the item model */
    private EditPart itemPart;

    /** The EditPart associated to the container model */
    private EditPart containerPart;

    private PageOutlineComposite containerViewer;
    private ISelectionChangedListener selectionListener;

    /**
     * Creates an <code>ItemEventComposite</code> object with the given
     * parent composite.
     * @param parent The parent composite.
     * @param page the page outline composite.
     */
    public ItemEventComposite(final Composite parent, final PageOutlineComposite page) {
        // The page outline argument is only stored here; it is not moved into this composite until
        // applyContext runs.
        super(parent);
        // Show the page
        this.viewer = page;

        // Configure the layout
        initComponents();
    }

    /**
     * Builds two label and outline pairs stacked in one column: the item outline first, then the
     * container outline.
     */
    protected void initComponents() {
        // Configure this layout
        GridLayout superlayout = new GridLayout(1, false);
        superlayout.marginWidth = 0;
        superlayout.marginHeight = 0;
        setLayout(superlayout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setBackground(GefResources.GRAY_219);


        // Add the label of the item outline
        Label firstLabel = new Label(this, SWT.NONE);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        firstLabel.setLayoutData(data);
        firstLabel.setBackground(GefResources.GRAY_219);
        firstLabel.setText(Messages2.getMessage("InsertIntoElementComposite.1") + ":");

        // The container for the item outline
        firstContainer = new Composite(this, SWT.NONE);
        firstContainer.setBackground(GefResources.GRAY_219);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        firstContainer.setLayout(layout);
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        // Each outline area asks for 150 pixels of height and shares any extra space equally with
        // the other.
        data.heightHint = 150;
        firstContainer.setLayoutData(data);

        // Add the label of the container outline
        Label secondLabel = new Label(this, SWT.NONE);
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        secondLabel.setLayoutData(data);
        secondLabel.setBackground(GefResources.GRAY_219);
        secondLabel.setText(Messages2.getMessage("InsertIntoElementComposite.2") + ":");

        // The container for the container outline
        secondContainer = new Composite(this, SWT.NONE);
        secondContainer.setBackground(GefResources.GRAY_219);
        layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        secondContainer.setLayout(layout);
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        data.heightHint = 150;
        secondContainer.setLayoutData(data);

        createViewers();
    }

    /**
     * Creates the viewers used to display the model tree.
     */
    private void createViewers() {

        // The viewer for the containers
        containerViewer = new PageOutlineComposite(secondContainer, SWT.NONE);
        // The listener is kept in a field so dispose can remove it from the same outline.
        selectionListener = new EditPartSelectionListener2(this);
        containerViewer.getOutline().addSelectionChangedListener(selectionListener);
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void applyContext(final PageOutlineComposite pageOutlineComposite) {

        viewer = pageOutlineComposite;

        // Moves the shared page outline into this composite, so it leaves the parent it had
        // before.
        viewer.setParent(firstContainer);

        // Lays out this whole composite again so the moved outline gets a size.
        firstContainer.getParent().layout(true, true);

        // Reapplies the stored item and container so both outlines show them after the move.
        setSelection(item, container, true);
    }

    /**
     * Maps the chosen container to the model that holds its children: a tabbed box uses its
     * selected tab's item group, a tab or canvas uses its own item group, and anything else,
     * including null, is returned as it is.
     */
    public AbstractModel getContainerGroup() {

        // A tabbed box is selected
        if (container instanceof TabbedBox) {
            if (((TabbedBox) container).getActiveTab() == null) {
                return null;
            }
            return ((TabbedBox) container).getActiveTab().getPanelContent().getDelegate();
        }

        // A tab is selected
        if (container instanceof Tab) {
            return ((Tab) container).getItemTabGroup().getItemGroup();
        }

        // A canvas is selected: use its item group
        if (container instanceof AbstractCanvas) {
            return ((AbstractCanvas) container).getItemGroup();
        }

        // Otherwise, the selected container
        return container;
    }

    /**
     * Only stores the model; neither outline's selection changes.
     */
    public void setContainer(final AbstractModel aModel, final boolean force) {
        this.container = aModel;

    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void loadAction(final EventAction anAction) {

        // The action must be an InsertIntoElementActionEvent, or this cast throws
        // ClassCastException.
        final InsertIntoElementActionEvent insertAction = (InsertIntoElementActionEvent) anAction;
        // The container group
        AbstractModel model = (AbstractModel) insertAction.getTargetContainer();

        // The target may be stored as the item group of its container
        if (model instanceof ItemGroup) {
            // Itemgroup being used by the tabbedbox case
            if (((ItemGroup) model).getItem() instanceof ItemTabGroup) {
                // Reverses getContainerGroup: a stored item group is shown as the tab or grid cell
                // that owns it, so the outline can select something the user picked.
                model = ((ItemTabGroup) ((ItemGroup) model).getItem()).getTab();
            }

            // Itemgroup being used by the cell of the grid box
            else if ((Object) ((ItemGroup) model).getItem() instanceof RowCell) {
                model = ((ItemGroup) model).getItem();
            }

        }

        // Update the selections with the persist models
        setSelection(insertAction.getItem(), model, true);
        layout(true, true);
    }


    /**
     * Updates the selections of the item and the container.
     * @param aModel the item to select
     * @param container the container of the selected box
     * @param force indicates if the model should be force selected
     */
    public void setSelection(final AbstractModel aModel, final AbstractModel container, final boolean force) {

        // Order matters. The item is reselected and its part read, then both outlines are cleared,
        // then the container is reselected and its part read. Because of the clearing, the
        // container part comes only from the container's reselect and never from the earlier item
        // selection. Non-null models must be GraphicalLook, or the casts throw.
        EditPart newItemPart = null;
        EditPart newContainerPart = null;

        // Update the item view
        this.item = (GraphicalLook) aModel;

        // Require force selection
        if (this.item != null && force) {

            // Going to reselect the item
            if (Utils.isContainedInClass(this.item, TabbedBox.class)) {
                // Select the tabbed box owner
                selectTabbedOwner(this.item);
            }

            this.item.firePropertyChange("custom_reselect", null, null);
        }

        // An item part is selected in the outline
        if (viewer.getOutline().getSelectedEditParts().size() >= 1) {
            newItemPart = (EditPart) viewer.getOutline().getSelectedEditParts().get(0);
        }

        // When force is false both outlines stay cleared after this.
        viewer.getOutline().deselectAll();
        containerViewer.getOutline().deselectAll();

        // Update the container
        this.container = (GraphicalLook) container;

        // Require force selection
        if (this.container != null && force) {

            // Going to reselect the container
            if (Utils.isContainedInClass(this.container, TabbedBox.class)) {
                // Select the tabbed box owner
                selectTabbedOwner(this.container);
            }

            this.container.firePropertyChange("custom_reselect", null, null);
        }

        // A container part is selected in the outline
        if (containerViewer.getOutline().getSelectedEditParts().size() >= 1) {
            newContainerPart = (EditPart) containerViewer.getOutline().getSelectedEditParts().get(0);
        }

        // Update the eventual new part
        this.itemPart = newItemPart;
        this.containerPart = newContainerPart;

        // Force the selection only if required
        if (force) {

            // Reselect the item part
            if (this.itemPart != null) {
                viewer.getOutline().select(this.itemPart);
                // The item becomes whatever model the outline reports for the reselected part, so
                // it can differ from the argument.
                this.item = viewer.getModel();
            }

            // Reselect the container part
            if (this.containerPart != null) {
                containerViewer.getOutline().select(this.containerPart);
                this.container = containerViewer.getModel();
            }
        }
    }



    /**
     * {@inheritDoc} 
     */
    @Override
    public AbstractModel getModel4() {

        // A tabbed box: use its selected tab
        if (this.item instanceof TabbedBox) {
            // A tabbed box stands for its currently selected tab, which may be null.
            return ((TabbedBox) this.item).getActiveTab();
        }
        // Otherwise, the selected item
        return item;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public void setModel(final AbstractModel aModel, final boolean force) {

        // Update the analized item
        item = (GraphicalLook) aModel;

        // Require force selection
        if (item != null && force) {

            // Going to reselect the item
            if (Utils.isContainedInClass(item, TabbedBox.class)) {
                // Select the tabbed box owner
                selectTabbedOwner(item);
            }

            item.firePropertyChange("custom_reselect", null, null);

            // An item part is selected in the outline
            if (viewer.getOutline().getSelectedEditParts().size() >= 1) {
                itemPart = (EditPart) viewer.getOutline().getSelectedEditParts().get(0);
            }
        }
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public String getSummary() {

        // Values used in the summary text
        String labelValue = "";
        final String clientCodeValue = "";
        final String server = "";

        // Pattern arguments: {0} label, {1} client code, {2} item class, {3} container group
        // class. The first two are always empty here.
        final String bundleExp = mainBundle.getString("onInsertIntoEvent");

        // The class names of the item and the container group
        String itemClassName;
        String containerGroupClass;

        // The model must be a GraphicalLook. A null model or null class name gives "(Undefined)".
        if (getModel4() != null && ((GraphicalLook) getModel4()).getClassName() != null) {
            itemClassName = ((GraphicalLook) getModel4()).getClassName();
        } else {
            itemClassName = "(Undefined)";
        }

        if (getContainerGroup() != null && ((GraphicalLook) getContainerGroup()).getClassName() != null) {
            containerGroupClass = ((GraphicalLook) getContainerGroup()).getClassName();
        } else {
            containerGroupClass = "(Undefined)";
        }

        // Configure the preview
        final String preview;
        // Example: a pattern "{0} {1} insert {2}" gives "  insert Box". The replace turns it into
        // " insert Box" and trim gives "insert Box". One pass only, so three spaces become two.
        preview = MessageFormat.format(bundleExp, labelValue, clientCodeValue, itemClassName, containerGroupClass);

        // Return the preview
        return preview.replace("  ", " ").trim();
    }

    @Override
    public boolean isModelBased() {

        return true;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Object getValue2() {
        // Fetch the selected model of the target ItemGroup
        return getContainerGroup();
    }

    /**
     * bind a single element to this event and remove the
     * previous one as well.
     * @param anElement the edit part to bind
     */
    @Override
    public void bindEditPart(final EditPart anElement) {
        // The list holds at most one part. A null part, or one whose model is not a GraphicalLook,
        // leaves the item and its part unchanged. Neither outline is touched.
        List<EditPart> elements = new ArrayList<EditPart>();

        if (anElement != null) {
            elements.add(anElement);
        }

        // If we have exactly one part with a graphical model
        if (elements.size() == 1 && elements.get(0).getModel() instanceof GraphicalLook) {
            // Update the associated edit part
            this.itemPart = elements.get(0);

            // The associated analyzed model
            item = (GraphicalLook) elements.get(0).getModel();
        }
    }

    /**
     * bind a single element to this event containter and remove
     * previous one as well.
     * @param anElement the edit part to bind
     */
    public void setContainerPart(final EditPart anElement) {
        // Same rule as bindEditPart, applied to the container and its part.
        List<EditPart> elements = new ArrayList<EditPart>();

        if (anElement != null) {
            elements.add(anElement);
        }

        // If we have exactly one part with a graphical model
        if (elements.size() == 1 && elements.get(0).getModel() instanceof GraphicalLook) {
            // Update the associated edit part
            this.containerPart = elements.get(0);

            // The associated analyzed model
            container = (GraphicalLook) elements.get(0).getModel();
        }
    }

    @Override
    public void dispose() {
        // The listener is removed before the outline is disposed.
        containerViewer.getOutline().removeSelectionChangedListener(selectionListener);
        containerViewer.dispose();
        super.dispose();
    }

    /**
     * @return the outline used to select the container
     */
    PageOutlineComposite getContainerViewer() {
        return containerViewer;
    }
}
