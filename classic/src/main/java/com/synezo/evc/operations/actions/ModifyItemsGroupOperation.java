package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Changes an item group's layout type and alignment and, for tabbed boxes and cells, the parent's
 * scrollbar visibility. Undo restores the values captured in the constructor, not those present
 * when doOperation runs.
 */
public class ModifyItemsGroupOperation extends Operation {
	protected ResourceBundle parametersBundle;

	protected ResourceBundle exceptionsBundle;

	protected ResourceBundle operationsBundle;

	/** The operation texts (operationsBundle), read by the subclasses' descriptions. */
	protected ResourceBundle Hb;
	AbstractItemGroup itemGroup;
	AbstractModel targetModel;
	LayoutType originalLayoutType;
	int originalHorizontalAlignment;
	int originalVerticalAlignment;
	int originalVerticalScrollbar;
	int originalHorizontalScrollbar;
	// Cuando se cambia desde el layout 'libre', es necesario guardar todas las
	// posiciones de los elementos para undo
	private HashMap<GraphicalLook, EVCPoint> originalPositions = null;
	// Cuando se produce el cambio a un layout más estricto (vertical u
	// horizontal), es necesario guardar todos los elementos del contenedor,
	// porque se borraran y reconstruyen
	private List<IItem> savedItems = null;

	/**
	 * The model is either an ItemContainer, whose item group is edited, or is itself an
	 * AbstractItemGroup; any other model fails the cast.
	 */
	public ModifyItemsGroupOperation(AbstractModel model) {
		super(model);
		this.targetModel = model;
		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		} else {
			itemGroup = (AbstractItemGroup) model;
		}
		originalLayoutType = itemGroup.getLayoutType();
		originalHorizontalAlignment = itemGroup.getHorizontalAlignment();
		originalVerticalAlignment = itemGroup.getVerticalAlignment();
		// Save the original scroll bars values to restore them on undo
		if (itemGroup instanceof ItemGroup) {
			// Scrollbar values are captured only when the group's parent owns them; otherwise both
			// stay 0.
			if (model instanceof TabbedBox || model instanceof RowCell
					|| ((ItemGroup) itemGroup).getItem() instanceof Cell) {
				originalHorizontalScrollbar = ((ItemGroup) itemGroup)
						.getItem().getHorizontalScrollbarVisible();
				originalVerticalScrollbar = ((ItemGroup) itemGroup).getItem()
						.getVerticalScrollbarVisible();
			}

		}

		// Locales
		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		this.operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		this.Hb = operationsBundle;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		boolean hasChanged = false;

		clearValues(parameters);

		// Parameters are positional: 0 is the layout type, 1 and 2 the horizontal and vertical
		// alignment, 3 and 4 the horizontal and vertical scrollbars. An empty list returns -2 with
		// a localized message.
		if (parameters == null || parameters.isEmpty()) {
			errorMessage = exceptionsBundle.getString("wrongOpList");
			return -2;
		}
		OperationParameter par = parameters.get(0);

		// A null value leaves the layout type unchanged.
		LayoutType newLayoutType = (LayoutType) par.getValue();

		// layout type
		if (par.getValue() != null
				&& !newLayoutType.equals(itemGroup.getLayoutType())) {
			// si el layout anterior era libre, debemos guardar las posiciones
			// de todos los objetos para
			// poder deshacer la operacion
			if (itemGroup.getLayoutType().equals(LayoutType.FREE) == true) {
				originalPositions = new HashMap<GraphicalLook, EVCPoint>();
				for (int i = 0; i < itemGroup.getIItems().size(); i++) {
					IItem item = itemGroup.getIItems().get(i);
					if (item instanceof GraphicalLook) {
						originalPositions.put((GraphicalLook) item,
								((GraphicalLook) item).getLookNFeel().getPosition());
					}
				}

			}
			// se reordenan los elementos siempre que el nuevo layout es
			// horizontal o vertical
			if (newLayoutType.equals(LayoutType.HORIZONTAL)
					|| newLayoutType.equals(LayoutType.VERTICAL)) {
				// layoutItems fills savedItems before reordering so undo can rebuild the original
				// item list.
				layoutItems(itemGroup, newLayoutType);
			}
			hasChanged = true;
			itemGroup.setLayoutType(newLayoutType);
		}

		// Alignment
		par = parameters.get(1);
		OperationParameter par2 = parameters.get(2);

		// Both alignments must be present; if either is null, neither is applied.
		if (par.getValue() != null && par2.getValue() != null) {
			// horizontal
			int horizontalAlignment = (Integer) par.getValue();
			if (horizontalAlignment != itemGroup.getHorizontalAlignment()) {
				hasChanged = true;

				itemGroup.setHorizontalAlignment(horizontalAlignment);

			}
			// vertical
			int verticalAlignment = (Integer) par2.getValue();
			if (verticalAlignment != itemGroup.getVerticalAlignment()) {
				hasChanged = true;
				itemGroup.setVerticalAlignment(verticalAlignment);

			}
		}

		// Indexes 3 and 4 are read only for these targets, so other models may send just three
		// parameters.
		if ((targetModel instanceof TabbedBox) || (targetModel instanceof Cell)
				|| (targetModel instanceof RowCell) || targetModel instanceof GridCell) {
			par = parameters.get(3);
			par2 = parameters.get(4);

			if (par.getValue() != null && par2.getValue() != null) {
				// horizontal
				int horizontalScrollbarsValue = (Integer) par.getValue();
				if (horizontalScrollbarsValue != ((ItemGroup) itemGroup)
						.getItem().getHorizontalScrollbarVisible()) {
					hasChanged = true;

					((ItemGroup) itemGroup).getItem()
							.setHorizontalScrollbarVisibility(
									horizontalScrollbarsValue);

				}
				// vertical
				int verticalScrollbarsValue = (Integer) par2.getValue();
				if (verticalScrollbarsValue != ((ItemGroup) itemGroup)
						.getItem().getVerticalScrollbarVisible()) {
					hasChanged = true;
					((ItemGroup) itemGroup).getItem()
							.setVerticalScrollbarVisibility(
									verticalScrollbarsValue);

				}
			}
		}
		// Refresh records are added even when nothing changed.
		addRedoProperty(new PropertyChangeRecord(targetModel, "_layout"));
		if (targetModel instanceof ItemContainer) {
			addRedoProperty(new PropertyChangeRecord(
					((ItemContainer) targetModel).getItemGroup(),
					"_refresh_properties"));
		}
		// 2 means nothing changed, 0 means a change was applied.
		if (hasChanged == false) {
			return 2;
		} else {
			return 0;
		}

	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("propertiesCellDescription");
	}

	@Override
	public String getName() {
		return "properties";
	}

	@Override
	public String getTitle() {
		return "propertiesCell";
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public int undo() {

		// si la posicion de los elementos fue reubicada, hay que deshacer esta
		// operacion volviendo a poner todos los objetos a su posicion
		// original(los valores se guardaron justo antes de producirse la
		// operacion)
		if (this.originalPositions != null) {
			// Positions are restored before the layout type is reset.
			for (GraphicalLook graphicalLook : this.originalPositions.keySet()) {
				graphicalLook.setPosition(this.originalPositions
						.get(graphicalLook));
			}
			originalPositions.clear();
			originalPositions = null;
		}
		itemGroup.setLayoutType(originalLayoutType);
		// Si se reconstruyo el orden, hay que volver a poner los objetos que
		// existian antes de producirse la operacion
		if (savedItems != null) {
			// The current list is emptied and refilled in saved order, with one "add child" record
			// per item.
			itemGroup.getIItems().clear();
			for (IItem item : savedItems) {
				itemGroup.addIItem(item);
				addUndoProperty(new PropertyChangeRecord(itemGroup,
						"add child"));
			}
			savedItems.clear();
			savedItems = null;
		}
		if (this.itemGroup.getHorizontalAlignment() != this.originalHorizontalAlignment) {
			this.itemGroup
					.setHorizontalAlignment(this.originalHorizontalAlignment);
		}
		if (this.itemGroup.getVerticalAlignment() != this.originalVerticalAlignment) {
			this.itemGroup.setVerticalAlignment(this.originalVerticalAlignment);
		}
		// This uses the constructor's condition, so only scrollbar values captured there are
		// restored.
		if (itemGroup instanceof ItemGroup) {
			if (targetModel instanceof TabbedBox || targetModel instanceof RowCell
					|| ((ItemGroup) itemGroup).getItem() instanceof Cell) {
				if (((ItemGroup) this.itemGroup).getItem()
						.getHorizontalScrollbarVisible() != this.originalHorizontalScrollbar) {
					((ItemGroup) this.itemGroup)
							.getItem()
							.setHorizontalScrollbarVisibility(
									this.originalHorizontalScrollbar);
				}
				if (((ItemGroup) this.itemGroup).getItem()
						.getVerticalScrollbarVisible() != this.originalVerticalScrollbar) {
					((ItemGroup) this.itemGroup)
							.getItem()
							.setVerticalScrollbarVisibility(
									this.originalVerticalScrollbar);
				}
			}
		}
		addUndoProperty(new PropertyChangeRecord(targetModel, "_layout"));
		if (targetModel instanceof ItemContainer) {
			addUndoProperty(new PropertyChangeRecord(
					((ItemContainer) targetModel).getItemGroup(),
					"_refresh_properties"));
		}

		return 0;
	}

	/**
	 * Ordena todos los objetos de forma automatica cuando se cambia a un tipo
	 * de layout horizontal o vertical
	 * 
	 * @param newLayoutType
	 */
	private void layoutItems(AbstractItemGroup itemGroup, LayoutType newLayoutType) {
		// Guarda todos los items del contenedor
		this.savedItems = new ArrayList<IItem>();
		// The copy is taken before clearing. newItems is the same list as getIItems(), so it is
		// refilled in place.
		this.savedItems.addAll(itemGroup.getIItems());
		// Borra todos los items del contenedor
		itemGroup.getIItems().clear();
		// Reubica todos y cada unos de los objetos encontrados en funcion de las
		// reglas de ordenacion

		List<IItem> newItems = itemGroup.getIItems();
		// Slots run from 0 to width for HORIZONTAL and to height for VERTICAL. An item goes into
		// slot i only when its x (or y) equals i. For example, with width 3, items at x=2, 0, 1
		// come out in the order 0, 1, 2. Items at the same coordinate keep their saved order.
		// Items outside the range, or not GraphicalLook, are left out of the list but stay in
		// savedItems.
		int numCells = (int) ((newLayoutType == LayoutType.HORIZONTAL) ? itemGroup
				.getSize().width : itemGroup.getSize().height);
		for (int i = 0; i < numCells; i++) {
			// Iteramos los elementos guardados
			for (Object object : savedItems) {
				if (object instanceof GraphicalLook) {
					GraphicalLook item = (GraphicalLook) object;
					// Comprobamos el layout de este contenedor para ver como se
					// ordenan los elementos
					if (newLayoutType == LayoutType.HORIZONTAL) {
						if (item.getPosition().x == i) {
							newItems.add((IItem) item);
						}
					} else {
						if (item.getPosition().y == i) {
							newItems.add((IItem) item);
						}
					}
				}

			}

		}
		itemGroup.setIItems(newItems);
	}
}
