/*
 * Represents one placement of a CustomComponent inside another canvas's item group. Its item and
 * look lists are read from that component rather than stored here. It cannot be resized by the
 * user, because its size is pushed from CustomComponent.notifyItemResize. It keeps the component's
 * instance list in step: it registers on setCustomComponent, clone and restore, and unregisters on
 * remove. setCustomComponent must run before getName, the list getters, remove or restore, since
 * each of these dereferences the component.
 */
package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class CustomComponentItem extends AbstractItem implements
		IItemGroupAdapter, IMasterInstance {
	private CustomComponent customComponent;

	public CustomComponentItem(AbstractItemGroup parent) {
		super(parent);
		setCommentable(false);
		createLookNFeel();
	}

	public CustomComponent getCustomComponent() {
		return customComponent;
	}

	public void setCustomComponent(CustomComponent customComponent) {
		this.customComponent = customComponent;
		// Registering here is what lets the component later resize this item and list it among its
		// instances.
		this.customComponent.addCustomComponentItem(this);
	}

	public String getId() {
		return null;
	}

	public String getName() {
		return getCustomComponent().getName();
	}

	@Override
	protected void createLookNFeel() {
		super.createLookNFeel();
		// Resizing is switched off whenever a look is created.
		getLookNFeel().getDimensionStyle().setResizeDimension(
				DimensionStyle.ResizeProperties.NONE);
	}

	@Override
	public void setLookNFeel(LookNFeel lookNFeel) {
		super.setLookNFeel(lookNFeel);
		// Reapplied after every replacement look, so a cloned or swapped look cannot make the item
		// resizable again.
		getLookNFeel().getDimensionStyle().setResizeDimension(
				DimensionStyle.ResizeProperties.NONE);
	}

	public AbstractItemGroup getParentItemGroup() {
		return parent;
	}

	@Override
	public CustomComponentItem getClone(AbstractItemGroup parent) {
		// The clone shares the same component and registers itself with it. It gets its own copy
		// of the look and a fresh uuid, so the two items are stored separately.
		CustomComponentItem clone = new CustomComponentItem(parent);
		clone.setCustomComponent(this.customComponent);
		clone.setLookNFeel(this.getLookNFeel().getClone());
		clone.setUuid(getNewUUID());
		return clone;
	}

	public void setParentItemGroup(AbstractItemGroup parent) {
		this.parent = parent;
	}

	public LookNFeel applyLookNFeel(LnFTemplate template,
			HashMap<Object, LookNFeel> undo) {
		return null;
	}

	@Override
	public String getClassName() {
		// The display name comes from the model messages bundle for the current locale, under the
		// key "customComponent".
		ResourceBundle modelMessages = ResourceBundle.getBundle(
				"locale.ModelMessages", SXDLocale.getCurrent());
		return modelMessages.getString("customComponent");
	}

	@Override
	public boolean checkCondition(String condition) {
		// ORDER and DISTRIBUTE are allowed only when the parent group uses the FREE layout.
		// ISINGROUP is true only inside a GroupContainer. Every other condition goes to the base
		// class.
		if (condition.equals("ORDER") || condition.equals("DISTRIBUTE")) {
			if (getParentItemGroup().getLayoutType().equals(
					LayoutStyle.LayoutType.FREE)) {
				return true;
			}
			return false;
		} else if (condition.equals("ISINGROUP")) {
			if (getParentItemGroup() instanceof GroupContainer) {
				return true;
			}
			return false;
		} else {
			return super.checkCondition(condition);
		}
	}

	public boolean canGroup() {
		return true;
	}

	@Override
	public String getLocaleKey() {
		return null;
	}

	public List<IItem> getIItemList() {
		return getCustomComponent().getIItemList();
	}

	public List<GraphicalLook> getGraphicalLookList() {
		return getGraphicalLookList(true);
	}

	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		// With false, a new empty list is returned, so the component's contents are left out when
		// the caller does not want to descend into placements.
		if (searchForCCIChildren)
			return getCustomComponent().getGraphicalLookList(
					searchForCCIChildren);
		return new ArrayList<GraphicalLook>();
	}

	public List<GraphicalLook> getSimulationGraphicalLookList(
			boolean searchForCCIChildren) {
		if (searchForCCIChildren)
			return getCustomComponent().getSimulationGraphicalLookList(
					searchForCCIChildren);
		return new ArrayList<GraphicalLook>();
	}

	public List<GraphicalLook> getIdentifiedModelList(
			boolean searchForCCIChildren) {
		if (searchForCCIChildren)
			return getCustomComponent().getIdentifiedModelList(
					searchForCCIChildren);
		return new ArrayList<GraphicalLook>();
	}

	@Override
	public void remove(boolean fireEvent) {
		// After the base removal, the item also drops out of the component's list, so it is no
		// longer resized or reported as an instance.
		super.remove(fireEvent);
		removeReferences();
	}

	public void removeReferences() {
		getCustomComponent().removeCustomComponentItem(this);
	}

	@Override
	public void restore() {
		// Re-registers with the component before the base restore, reversing the order used in
		// remove.
		restoreReferences();
		super.restore();
	}

	public void restoreReferences() {
		getCustomComponent().addCustomComponentItem(this);
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.CUSTOMCOMPONENTITEM;
	}

	@Override
	public String getBaseId() {
		return "Master_item";
	}

	@Override
	public List<ITeamworkUnit> getRelatedTWUnits(
			List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		List<ITeamworkUnit> listObjects = new ArrayList<ITeamworkUnit>();
		// The base result replaces the empty list made just above. The component's dependant units
		// are then added, so anything that depends on this item also pulls in its master.
		listObjects = super.getRelatedTWUnits(includeList, visitedList);

		if (getCustomComponent() != null) {
			listObjects.addAll(getCustomComponent().getDependantUnits(
					includeList, visitedList));
		}

		return listObjects;
	}

    @Override
    public IMaster getApiSource() {
        // Returns the same object as getCustomComponent, as the API-side master.
        return customComponent;
    }
}
