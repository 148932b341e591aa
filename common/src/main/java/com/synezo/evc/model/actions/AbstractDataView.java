/*
 * Shows the records of a business object, the data master, as a paged view. When built with a
 * master, and again on activate, the view registers itself as an action on that master;
 * removeFromParent unregisters it. Detaching also takes each AbstractInput inside off its
 * attribute's action list (resetAttribute), and attaching puts it back (clearAttribute). The VALUE
 * property holds a list copied over from the master by refreshValue. DataBoundBox children are
 * kept in a list that the API getters filter into indices and summaries, while subclasses supply
 * paging and item loading.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IIndex;
import com.synezo.prototyper.api.ui.component.ISummary;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataView extends AbstractItem implements IDataView, ChildCollector {
    public static final String SET_DATAMASTER_PROPERTY = "p_set_datamaster";
    public static final String SET_INSTANCES_PER_PAGE_PROPERTY = "p_set_instances_per_page";

    /**
     * Kept apart from pageSize: getApiInstancesPerPage and getItemCount both read pageSize, not
     * this field.
     */
    protected int instancesPerPage;
    protected BusinessObject dataMaster;

    /**
     * DataBoundBox children registered through addComponent; duplicates are allowed, and
     * removeComponent drops only the first match. getApiIndices and getApiSummaries pick entries
     * out of this list by interface, in insertion order.
     */
    private List<DataBoundBox> components;
    private int pageSize;
    /** The page shown, counted from 0. */
    protected int currentPage;

    /**
     * A null master is accepted: the view then registers with nothing, and getItemCount answers 0
     * until a master is set.
     */
    public AbstractDataView(ComponentContainer parent, BusinessObject dataMaster) {
        super(parent);
        this.dataMaster = dataMaster;
        contentEditable = false;
        components = new ArrayList<>();
        if (dataMaster != null) {
            dataMaster.addAction(this);
        }
    }

    /**
     * Needs a data master, since it is dereferenced with no check. The master's VALUE is cast
     * unchecked to a list and set as this view's VALUE.
     */
    public void refreshValue() {
        List<Object> value = (List<Object>)dataMaster.getProperty(MutablePropertyType.VALUE).getValue();
        getProperty(MutablePropertyType.VALUE).setValue(value);
    }

    @Override
    public String getName() {
        return elementId;
    }

    public void setName(String name) {
        reserveId(name);
    }

    public BusinessObject getDataMaster() {
        return dataMaster;
    }

    /**
     * Only swaps the reference. The old master keeps this view among its actions, and the new one
     * gets it only through attachDataMaster, so detach before the swap and attach after it.
     */
    public void setDataMaster(BusinessObject dataMaster) {
        this.dataMaster = dataMaster;
    }

    public int getInstancesPerPage() {
        return instancesPerPage;
    }

    public void setInstancesPerPage(int instancesPerPage) {
        this.instancesPerPage = instancesPerPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected abstract void setCurrentPage(int index);

    protected abstract void reloadItems();

    public abstract List<ComponentContainer> getItemsForPage();
    public abstract List<CanvasComponentModel> getVisibleItems();
 
    /**
     * Null-safe on the master, but the inputs are unbound in every case.
     */
    public void detachDataMaster() {
        if (dataMaster != null) {
            dataMaster.removeAction(this);
        }
        unbindInputs();
    }

    /**
     * resetAttribute removes each input from its bound attribute's action list while keeping the
     * binding itself, so rebindInputs can restore it later.
     */
    public void unbindInputs() {
        for (CanvasComponentModel component : getDefaultSiteComponents()) {
            if (component instanceof AbstractInput) {
                ((AbstractInput)component).resetAttribute();
            }
        }
    }

    /**
     * clearAttribute adds each input back to its bound attribute's action list; inputs with no
     * binding are left alone.
     */
    public void rebindInputs() {
        for (CanvasComponentModel component : getDefaultSiteComponents()) {
            if (component instanceof AbstractInput) {
                ((AbstractInput)component).clearAttribute();
            }
        }
    }

    /**
     * Unlike detachDataMaster this has no null check, so a master must be set before activation.
     */
    public void attachDataMaster() {
        dataMaster.addAction(this);
        rebindInputs();
    }

    public void addComponent(DataBoundBox databoundBox) {
        components.add(databoundBox);
    }

    public void removeComponent(DataBoundBox databoundBox) {
        components.remove(databoundBox);
    }

    public List<DataBoundBox> getComponents() {
        return components;
    }
    
    @Override
    protected void initProperties() {
        super.initProperties();
        // Starts the VALUE property as an empty list of type List, so refreshValue always has a
        // property to write into.
        properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, new ArrayList<>(), List.class));
    }

    public void onInit() {
    }

    public void onDetach() {
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Unregisters from the master and unbinds the inputs before the item leaves its parent.
     */
    @Override
    public void removeFromParent() {
        detachDataMaster();
        super.removeFromParent();
    }

    /**
     * Registration runs before super.activate, so the master already reaches this view when
     * activation completes.
     */
    @Override
    public void activate() {
        attachDataMaster();
        super.activate();
    }

    /**
     * Returns the maximum number of items per page.
     * @return the maximum number of items per page.
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Sets the number of items per page.
     * @param pageSize the value to set.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Caps the record count at the page size. With 25 records and pageSize 10 the result is 10;
     * with pageSize 0 or below there is no cap and the result is 25; with no master it is 0.
     */
    public int getItemCount() {
        if (dataMaster != null) {
            int size = getDataMaster().getRecords().size();
            int pageSize = getPageSize();
            return pageSize > 0 ? Math.min(size, pageSize) : size;
        } else {
            return 0;
        }
    }


    @Override
    public List<TeamworkItem> collectReferences(List<TeamworkItem> localItems, List<TeamworkItem> collected) {
        List<TeamworkItem> references = new ArrayList<>();
        references = super.collectReferences(localItems, collected);
        // The data master counts as a reference so that it is collected along with the view.
        if (getDataMaster() != null) {
            references.add(getDataMaster());
        }
        return references;
    }

    @Override
    public IDataMaster getApiDataMaster() {
        return dataMaster;
    }

    public StyleProperties getEvenItemStyle() {
        // Even items use the pijama even definition. Odd items use the odd definition through
        // getOddItemStyle.
        return ComponentUtils.buildStyleProperties(null, getStyle().getPijamaStyle().getEvenBackground(), null, getProject());
    }

    @Override
    public List<IIndex> getApiIndices() {
        List<IIndex> indices = new ArrayList<>();
        // A new list is built on every call, so callers may change it without touching the
        // components.
        for (DataBoundBox box : getComponents()) {
            if (box instanceof IIndex) {
                indices.add((IIndex) box);
            }
        }
        
        return indices;
    }

    @Override
    public Integer getApiInstancesPerPage() {
        return pageSize;
    }

    public StyleProperties getOddItemStyle() {
        return ComponentUtils.buildStyleProperties(null, getStyle().getPijamaStyle().getOddBackground(), null, getProject());
    }

    @Override
    public List<ISummary> getApiSummaries() {
        List<ISummary> summaries = new ArrayList<>();
        for (DataBoundBox box : getComponents()) {
            if (box instanceof ISummary) {
                summaries.add((ISummary) box);
            }
        }
        
        return summaries;
    }

    @Override
    public IStyle getApiEvenItemStyle() {
        return getEvenItemStyle();
    }

    @Override
    public IStyle getApiOddItemStyle() {
        return getOddItemStyle();
    }

    /**
     * Drops the instances the view made for its records when its holder is disposed; a view that
     * makes none has nothing to drop.
     */
    public void disposeContent() {
    }

    /**
     * The text widgets the view holds (in its cells, at any depth): the ones whose text follows
     * the view's records, so a change of data master or rows per page has them re-read it.
     */
    public List<RichTextModel> getTextWidgets() {
        List<RichTextModel> texts = new ArrayList<>();
        for (CanvasComponentModel component : getSiteComponentsDeep(true)) {
            if (component instanceof RichTextModel) {
                texts.add((RichTextModel) component);
            }
        }
        return texts;
    }

    /** Sets the data master the view shows (setDataMaster). */
    public void a(BusinessObject dataMaster) {
        setDataMaster(dataMaster);
    }
}
