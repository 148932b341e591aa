/*
 * Builds the right-click menu of a GEF viewer from what is selected each time the menu is about to
 * show. The menu is filled in menuAboutToShow rather than buildContextMenu. The first selected
 * part is the base, and its model operations become the actions. One part gets its operations
 * grouped by operation type into single entries or drop-down menus, plus business-object, legend,
 * event and save-as-image actions. Several parts get delete-all, shared legend and multi-item
 * operation actions instead. The two maps rebuilt on each show hold the grouping, and a preset
 * menu manager or a tool filter can bypass it.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.actions.businessObjects.ExportRecordsAction;
import com.synezo.evc.igu.actions.businessObjects.ImportRecordsAction;
import com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction;
import com.synezo.evc.igu.actions.businessObjects.ModifyListOperationAction;
import com.synezo.evc.igu.actions.LegendCategoryAction;
import com.synezo.evc.igu.actions.SaveAsImageAction;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.igu.actions.events.RemoveEventAction;
import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.evc.igu.actions.CategoryLegendAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.PageScenariosAction;
import com.synezo.evc.igu.gef.actions.CopyAction;
import com.synezo.evc.igu.gef.actions.CutAction;
import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.site.editParts.RuntimeRootEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AttributePart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TemplateToolEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolGroupEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.AbstractFolderEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.ScreenItemPart;
import com.synezo.evc.igu.main.BorderedImageDescriptor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.actions.tables.RemoveCellContentOperation;
import com.synezo.evc.operations.actions.tables.RemoveTableCellsOperation;
import com.synezo.evc.operations.actions.tables.SplitHorizontallyOperation;
import com.synezo.evc.operations.actions.tables.SplitVerticallyOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.RGB;

/**
 * Context menu whose contents are recomputed from the viewer selection every time it opens; items
 * are added to this manager itself, not to the manager passed to menuAboutToShow.
 */
public class EditPartContextMenuProvider extends ContextMenuProvider {

	/**
	 * Operation actions grouped by key. The single-part path keys by Integer operation type, and
	 * the multi-selection path keys by operation Class. Recreated on every show.
	 */
	HashMap actionsByType;
	/**
	 * Keys of actionsByType in the order their entries are added to the menu; holds the same kind
	 * of key as actionsByType for the current show.
	 */
	List orderedTypes;
	
	MenuManager menuManager;
	/**
	 * One-shot switch: when true the next show copies menuManager's items and then clears it, so
	 * later shows go back to the selection.
	 */
	boolean usesMenuManager = false;
	/**
	 * Enables the cut action; set together with firstActionEnabled by updateOperationFlags.
	 */
	boolean secondActionEnabled = false;
	/**
	 * Enables the copy action; cleared at the start of updateOperationFlags and set only when the
	 * part has an operation of type 8.
	 */
	boolean firstActionEnabled = false;
	/**
	 * Localized labels; its "properties" string is also compared with action text to pick the
	 * list-modification action.
	 */
	private ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	/**
	 * When null no tool filtering happens; when set, the menu is built only if the active tool is
	 * an instance of one of these classes.
	 */
	private List<Class> allowedToolClasses;
	
	/**
	 * Decides whether copy, cut and paste are added; set true while the user interface editor is
	 * active and cleared by updateOperationFlags for parts that refuse those actions.
	 */
	private boolean userInterfaceRuntime;
	
	/**
	 * Sets a menu manager whose items are added to this menu the next time
	 * it is about to show.
	 * @param menuManager
	 */
	public void setMenuManager(MenuManager menuManager) {
		// Only the items present at the next show are copied; later changes to this manager are
		// not seen.
		this.menuManager = menuManager;
		usesMenuManager = true;
	}
	
	public EditPartContextMenuProvider(EditPartViewer viewer) {
		super(viewer);
	}
	
	/**
	 * Intentionally empty: all entries are added in menuAboutToShow after the superclass call.
	 */
	public void buildContextMenu(IMenuManager manager) {
	}
	
	@Override
	public void menuAboutToShow(IMenuManager manager) {
		super.menuAboutToShow(manager);
		// An empty filter list blocks every tool, because isToolAllowed finds no matching class.
		if (allowedToolClasses != null && !isToolAllowed(getViewer().getEditDomain().getActiveTool())) {
			return;
		}

		// Fresh grouping structures for this show; entries from the previous show must not leak
		// into this one.
		actionsByType = new HashMap();
		orderedTypes = new Vector();
		disposeMenuItems();

		if (!usesMenuManager) {
			List list = new ArrayList();
			list.addAll(getViewer().getSelectedEditParts());
	
			if (list.isEmpty()) { return; }
	
			// Only the first selected part drives the single-part menu; the rest matter only for
			// the multi-selection path.
			EditPart elem = (EditPart) list.get(0);
			if(elem != null && list.size() > 0) {
	
				// Leaves unless the first part or one of its ancestors below the root is selected
				boolean salir = true;
				EditPart padre = elem;
				// The walk starts at the first selected part, which is itself in the list, so it
				// stops at once unless that part is the root edit part.
				while(padre != padre.getRoot()){
					if(list.contains(padre)) {
						salir = false;
						break;
					}
					padre = padre.getParent();
				}
	
				if(salir)
					return;
	
				EditPart mostrar = null;
				Object component = list.get(0);
	
				// A first selection that is not a ModelEditPart leaves the menu without any
				// entries from this method.
				if (component instanceof ModelEditPart) {
					mostrar = (EditPart) component;
					ModelEditPart baseSelection = (ModelEditPart) mostrar;
					try {
						if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
							userInterfaceRuntime = true;
							// Must run before the check below, because it may clear
							// userInterfaceRuntime for parts that refuse copy and paste.
							updateOperationFlags((ModelEditPart) component); // sets the flags for enabling/disabling copy/paste actions.
							if (userInterfaceRuntime) {
								CopyAction copyAction = new CopyAction(getViewer());
								add(copyAction);
								CutAction cutAction = new CutAction(getViewer());
								add(cutAction);
								// Paste is always enabled here; only copy and cut depend on the
								// flags.
								add(new PasteAction(getViewer(), baseSelection));
								if (!firstActionEnabled) {
									copyAction.setEnabled(false);
								}
								if (!secondActionEnabled) {
									cutAction.setEnabled(false);
								}
							}
						}
						
						
						
						// A selection that resolves to one target, such as a group, is collapsed
						// to that target so it gets the single-part menu.
						if (EditPartGroupUtils.isSingleTarget(list)) {
							EditPart singleModel = EditPartGroupUtils.findSingleTarget(list);
							list.clear();
							list.add(singleModel);
							
							baseSelection = (AbstractModelEditPart)singleModel;
						}
						
						// Exactly one part gets its own operations; several parts get only actions
						// that apply to the whole selection.
						if(list.size() == 1) {
							addOperationActions(baseSelection);
						} else {
							addMultiSelectionActions(list);
						}
						
						
					} catch (Exception e){
						GefResources.LOGGER.error(this, e);
						ErrorReporter.reportFatalError(e);
					}
				}
			}
	
		} else {
			IContributionItem[] items = menuManager.getItems();
			for ( int i = 0; i < items.length; i++ ) {
				add(items[i]);
			}
			this.usesMenuManager = false;
		}
	}

	/**
	 * Determines if a given tool is of an allowed type for this menu.
	 * 
	 * @param tool the tool to be checked.
	 * @return true if the tool is of an allowed type for this menu.
	 */
	private boolean isToolAllowed(Tool tool) {
		for(Class curToolClass : this.allowedToolClasses) {
			if (curToolClass.isInstance(tool)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets both copy and cut flags from the part's operations: if any operation has type 8, both
	 * become true, otherwise both stay false.
	 */
	private void updateOperationFlags(ModelEditPart editPart) throws Exception {
		this.firstActionEnabled = false;
		this.secondActionEnabled = false;
		//check if item allows copy/paste
		if (!this.acceptsOperationActions(editPart)) {
			userInterfaceRuntime = false;
			return;
		}
		
		List list = new Vector();
		if(editPart instanceof ModelEditPart){
			list = editPart.getOperations();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Operation element = (Operation) it.next();
			
				if(element.getType() == 8){
					firstActionEnabled = true;
					secondActionEnabled = true;
				}
			
		}
	}
	
	/**
	 * Determines whether an EditPart accepts copy/paste operations.
	 */
	private boolean acceptsOperationActions(ModelEditPart part) {
		// Palette, tool, row, table line, runtime root and folder parts are refused; every other
		// ModelEditPart accepts copy and paste.
		boolean result;
		
		result = !(part instanceof WidgetToolGroupEditPart  ||
				part instanceof RowEditPart ||
				part instanceof TableLineEditPart ||
				part instanceof RuntimeRootEditPart ||
				part instanceof WidgetToolEditPart ||
				part instanceof TemplateToolEditPart ||
				part instanceof RowCellEditPart ||
				part instanceof CustomComponentEditPart ||
				part instanceof ScreenEntryEditPart || 
				part instanceof BusinessObjectPaletteEditPart ||
				part instanceof AttributePart ||
				part instanceof VariableEditPart ||
				part instanceof AbstractFolderEditPart);
		
		return result;
	}
	
	/**
	 * Adds all actions that correspond to operations that this edit part
	 * can perform.
	 * 
	 * @throws Exception
	 */
	private void addOperationActions(ModelEditPart part) throws Exception {
		List operations;
		boolean screenActionAdded = false;

		operations = part.getOperations();

		Operation o;
		Iterator itOperations = operations.iterator();
		while (itOperations.hasNext()) {
			o = (Operation) itOperations.next();
			// Operations that are not undoable or not valid, and those of types 2, 46, 6, 7 and 8,
			// are left out of this menu.
			if (o.getType() == 2 || o.getType() == 46 || o.isUndoable() == false || o.isValid() == false || o.getType() == 6 ||o.getType() == 7 || o.getType() == 8)
				continue; // operation types that are not listed in this menu
			List list;
			// A type is registered the first time it is seen, before knowing whether any action
			// will be stored for it. Its list can therefore stay empty, for example when only
			// split or cell-removal operations appear outside a cell.
			if (actionsByType.get(new Integer(o.getType())) == null) {
				// component doesn't have any operation of this type, so it hasn't used this
				// operation yet
				this.registerOperationType(new Integer(o.getType()));
				list = new Vector();
				actionsByType.put(new Integer(o.getType()), list);
			} else {
				list = (List) actionsByType.get(new Integer(o.getType()));
			}
			// Parts without a parent still register operation types but get no actions.
			if (part != null && part.getParent() != null){
				int orderedIndex = 1;
				if(part != null && part.getParent() != null && o != null){
					orderedIndex = o.getPriority();
				}
				// A priority of -1 or lower appends the action unsorted through the two-argument
				// constructor; any other priority keeps the list sorted by position.
				if(orderedIndex > -1){
					
					if (part.getParent() instanceof CellEditPart || part instanceof TextCellEditPart ) {
						
						// A separator is added once for each such operation on cell content,
						// before its action is grouped.
						add(new Separator());
						
						addActionSortedByPriority(list, new OperationAction(part, o,
								orderedIndex));
					} else {
						// Splitting and cell-removal operations are shown only for cell content,
						// not for other parts.
						if(o.getClass().equals(SplitHorizontallyOperation.class) || 
								o.getClass().equals(SplitVerticallyOperation.class) || o.getClass().equals(
										RemoveTableCellsOperation.class) || o.getClass().equals(RemoveCellContentOperation.class)){
							continue;
						}
						
						
						addActionSortedByPriority(list,new OperationAction(part,o,orderedIndex));
					}
				
				} else {
					list.add( new OperationAction( part, o ) );
				}
			}
		}
		
		boolean legendEnabled = FeatureFlags.isEnabled("14"); //FEATURE TAG
		boolean eventActionNeeded = false;		
		OperationAction onClickAction = null;

		// Business objects with at least one operation get two modify actions, with arguments 0
		// and 1, and import and export actions when feature "8" is on.
		if ( part.getAbstractModel() instanceof BusinessObject && !part.getOperations().isEmpty() ) {
			add( new ModifyBoOperationAction( (BusinessObject) part.getAbstractModel(), 0 ) );
			add( new ModifyBoOperationAction( (BusinessObject) part.getAbstractModel(), 1 ) );
			
			// datamanage actions
			if(FeatureFlags.isEnabled("8")) { //FEATURE TAG
			add( new ImportRecordsAction((BusinessObject) part.getAbstractModel()));
			add( new ExportRecordsAction((BusinessObject) part.getAbstractModel()));
			}
			
		}

		Iterator itActions = orderedTypes.iterator();
		while (itActions.hasNext()) {
			Integer operationType = (Integer) itActions.next();

			List operationsOfThisType = (List) actionsByType.get(operationType);

			if (operationsOfThisType.size() == 1
					&& operationType.intValue() == 32 && part.getParent().getModel() instanceof CustomComponent) {
				
				int menuType = ((OperationAction)operationsOfThisType.get(0)).getOperation().getType();
				  // Creates the menu manager 
				  DropDownMenu menuManager = new DropDownMenu(menuType);
				  // Adds the actions to the menu   
				  menuManager.setActions(operationsOfThisType);
				  if(menuType != 32)
				  this.add(menuManager); 
				
			} else if (operationsOfThisType.size() == 1
					&& !(operationType.intValue() == 32  && part.getModel() instanceof SimpleCategoryItem)) {
				if(	part.getAbstractModel() instanceof CategoryItem &&
									((OperationAction)operationsOfThisType.get(0)).getText().equals(resourceBundle.getString("properties"))) {	 
					this.add(new ModifyListOperationAction(part.getAbstractModel()));
				} else if(((OperationAction)operationsOfThisType.get(0)).getOperation().getType() == 42){
					eventActionNeeded = true;
					onClickAction = (OperationAction) operationsOfThisType.get(0);
					
				}else{
					if(operationType.intValue() != 32){
					// Type 43 is replaced by a new-requirement action, and only for commentable
					// models.
					if(((OperationAction)operationsOfThisType.get(0)).getOperation().getType() == 43){
						
						if (part.getAbstractModel() instanceof AbstractCommentableModel) {
							add(new NewRequirementAction((AbstractCommentableModel)part.getAbstractModel()));
						}
						
					} else {
						this.add((OperationAction) operationsOfThisType.get(0));
					}
					}
					// Type 1 is followed by a separator.
					if(((OperationAction)operationsOfThisType.get(0)).getOperation().getType() == 1) {
						this.add(new Separator());
					}
				}
				
				boolean pageScenariosEnabled = FeatureFlags.isEnabled("2"); //FEATURE TAG
				
				// The page scenarios entry is added at most once per menu, and only when some type
				// has exactly one action.
				if (part.getAbstractModel() instanceof Screen && !screenActionAdded && pageScenariosEnabled ) { 
					add(new PageScenariosAction(part.getAbstractModel()));
					screenActionAdded = true;
				}
				
			} else if (operationsOfThisType.size() > 1) {
				  int menuType = ((OperationAction)operationsOfThisType.get(0)).getOperation().getType();
				  // Creates the menu manager 
				  DropDownMenu menuManager = new DropDownMenu(menuType);
				  // Adds the actions to the menu   
				  menuManager.setActions(operationsOfThisType);
				  // adds the menu to the context menu
				  if(menuType != 32)
				  this.add(menuManager);  
			}
			
			// Cleared after first use so the legend submenu appears once, right after the entries
			// of the first type; a part with no listed types gets no legend submenu.
			if (legendEnabled) {
				legendEnabled = false;
				addLegendActions(part);
			}
			
			if (operationType.intValue() == 32 && part.getModel() instanceof SimpleCategoryItem) {

				
				int menuType = ((OperationAction)operationsOfThisType.get(0)).getOperation().getType();
				// Creates the menu manager 
				DropDownMenu menuManager = new DropDownMenu(menuType);
				// Adds the actions to the menu   
				menuManager.setActions(operationsOfThisType);
				
			} 
			
			  else if (operationType.intValue() == 32  && part.getModel() instanceof ItemGroup) {
				  
					if (((ItemGroup)part.getModel()).getItem() instanceof CustomComponent && part.getModel() instanceof AbstractCanvas
							&& ((ItemGroup)part.getModel()).getItem() instanceof Template) {
						
						int menuType = ((OperationAction)operationsOfThisType.get(0)).getOperation().getType();
						  // Creates the menu manager 
						  DropDownMenu menuManager = new DropDownMenu(menuType);
						  // Adds the actions to the menu   
						  menuManager.setActions(operationsOfThisType);
						  
					}
				}
			
		}
		
		// Puts the click action, the modify-event action when feature "9" is on, the remove-event
		// action and a separator at the very top. With the feature on they take indexes 0, 1, 2
		// and the separator 3; with it off, 0 and 1, and the separator 2.
		if (eventActionNeeded) {
			AbstractModel ic = part.getAbstractModel();
			// For a tabbed box the events belong to its active tab, not to the box.
			if (part.getAbstractModel() instanceof TabbedBox) {
				TabbedBox tab = (TabbedBox) part.getAbstractModel();
				ic = (AbstractModel) tab.getActiveTab();
			}
			Action eventAction = new ModifyEventAction(ic,ic.getEventFirer().getEvent(EventType.ON_CLICK));
			// Consecutive indexes from 0 put the event actions and their separator ahead of
			// everything already added.
			int eventIndex = 0;
			// onClickAction is set together with eventActionNeeded, so it is not null here.
			insertActionItem(onClickAction,eventIndex++);
			if (FeatureFlags.isEnabled("9")) { //FEATURE TAG
				insertActionItem(eventAction,eventIndex++);
			}
			Action removeEventAction = new RemoveEventAction(ic);
			insertActionItem(removeEventAction,eventIndex++);
			insert(eventIndex, new Separator());
			// Remove-event is enabled only when the model, or the active tab of a tabbed box, has
			// event cases. Models that are not GraphicalLook keep the action's default state.
			if (part.getModel() instanceof GraphicalLook) {
				if (part.getModel() instanceof TabbedBox &&
						((TabbedBox) part.getModel()).getActiveTab().getEventFirer().hasEventCases() ) {
					removeEventAction.setEnabled(true);
				} else if (((GraphicalLook) part.getModel()).isEventFirer() && 
						((GraphicalLook) part.getModel()).getEventFirer().hasEventCases()) {
					removeEventAction.setEnabled(true);
				} else {
					removeEventAction.setEnabled(false);
				}
			}
		}
				
		// Save-as-image is offered in viewers with a scalable root and on palette screen entries.
		// In both cases the viewer is cast to GraphicalViewer.
		if(part.getRoot() instanceof ScalableRootEditPart){
			SaveAsImageAction saveImage = new SaveAsImageAction((GraphicalViewer)getViewer());
			add(new Separator());
			add(saveImage);	
		} else if (part instanceof ScreenEntryEditPart || part instanceof ScreenItemPart) {
			SaveAsImageAction saveImage = new SaveAsImageAction((GraphicalViewer)getViewer());
			add(new Separator());
			add(saveImage);	
		}
	}

	/**
	 * Builds a drop-down menu typed 56 for categorizable models. It has one action per legend item
	 * of the model's category, showing the item's colour and applying to this part's model alone,
	 * followed by an edit-legend action.
	 */
	private void addLegendActions(ModelEditPart part) {
		if (part.getAbstractModel() instanceof ICategorizableItem) {
			DropDownMenu menuManager = new DropDownMenu(56);
			
			String partCategory = EditPartUtilities.getModelTypeName(part.getAbstractModel());
			Legend legend = Utils.getProjectFromAbstractModel(part.getAbstractModel()).getLegendManager().getLegend(partCategory);
			Iterator legendItems = legend.getLegendItems().iterator();
			while (legendItems.hasNext()) {
				LegendItem item = (LegendItem) legendItems.next();
				String name = item.getName();
				BorderedImageDescriptor desc = new BorderedImageDescriptor(new 
						RGB(item.getRed(), item.getGreen(), item.getBlue() ));
				LegendCategoryAction legendAction = new LegendCategoryAction(name, desc, item);
				
				ArrayList<Object> list = new ArrayList<Object>(1);
				list.add(part.getAbstractModel());
				legendAction.setItems(list);
				
				menuManager.add(legendAction);
			}
			
			menuManager.add(new Separator());			
			CategoryLegendAction editLegend = new CategoryLegendAction(resourceBundle.getString("lgEditLegend"), legend);
			
			// The edit-legend action is marked dirty only when the legend already has items.
			editLegend.setDirty(!legend.getLegendItems().isEmpty());			
			menuManager.add(editLegend);			
			
			this.add(menuManager);
		}
	}
	
	/**
	 * Adds an action <action> to a parameter <list> at the appropriate place
	 * so that actions are ordered according to the action.position value from 
	 * less to more.
	 */
	private void addActionSortedByPriority(List<OperationAction> list,
			OperationAction action) {

		// Inserts before the first action whose position is equal or greater. For example,
		// positions [1, 3, 5] and a new 3 give [1, 3(new), 3, 5]; a new 6 falls through and is
		// appended.
		int actionPosition = action.position;
		boolean appended = false;

		if (list.isEmpty()) {
			list.add(action);
		} else {
			int index = 0;
			Iterator it = list.iterator();
			while (it.hasNext() && !appended) {
				OperationAction alter = (OperationAction) it.next();
				if (alter.position >= actionPosition) {
					list.add(index, action);
					appended = true;
				}
				index++;
			}
			if (!appended) {
				list.add(action);
			}
		}
	}
	
	/**
	 * 	Registers an operation type into the orderedTypes list, ordered by its
	 * 	index (DropDownMenu.getTypeId). If the list is empty or the type has no
	 * 	index it is appended to the end.
	 *  @param type
	 */
	private void registerOperationType(Integer type) {

		// Ordering uses DropDownMenu.getTypeId of each type, not the raw type number.
		int typeIndex = DropDownMenu.getTypeId(type.intValue());
		boolean appended = false;

		if (orderedTypes.isEmpty() || typeIndex == -1) { // operation non grouped
			orderedTypes.add(type);
		} else {
			int index = 0;
			Iterator it = orderedTypes.iterator();
			while (it.hasNext() && !appended) {
				Integer alterType = (Integer) it.next();
				int alterTypeIndex = DropDownMenu.getTypeId(alterType.intValue());
				// Inserts before the first registered type whose index is equal or greater. For
				// example, registered indexes [2, 5] and a new 4 give [2, 4, 5]. Registered types
				// with index -1 never match, since -1 is below any real index.
				if (alterTypeIndex >= typeIndex) {
					orderedTypes.add(index, type);
					appended = true;
				}
				index++;
			}
			if(!appended){
				orderedTypes.add(type);
			}
		}

	}

	/**
	 * Adds actions to this menu suitable to a selection of multiple edit parts.
	 * Such actions are composed by operations that accept a multiple selection 
	 * and all of them must already be valid. 
	 * 
	 * @param l the selected edit parts
	 */
	private void addMultiSelectionActions(List l) throws Exception {

		// Shared legend actions are added before the checks below, so they can stay in the menu
		// even when this method returns early.
		this.addCommonLegendActions(l);
		
		AbstractModel modelActual = null;
		boolean added = false;
		List itemListModels;
		OperationAction act;
		
		Iterator it5 = l.iterator();
		while(it5.hasNext()){
			Object part = it5.next();
				// A palette tool or a non-model part anywhere in the selection stops all further
				// multi-selection entries.
				if (!(part instanceof ModelEditPart) || part instanceof WidgetToolGroupEditPart ||
						part instanceof WidgetToolEditPart) {
					return;
				}	
				if(modelActual != null) {
					// Each part is compared with the first part's model only. Delete-all is added
					// at most once, and only for a part not inside a Cell and not itself a
					// TextCell.
					if (!((ModelEditPart)part).getAbstractModel().equals(modelActual)) {
						
					if (!((ModelEditPart)part).getParent().getModel().getClass().equals(Cell.class) && 
							!((ModelEditPart)part).getModel().getClass().equals(TextCell.class)) {
						if (!added) {
							this.add( new DeleteAllAction(this.getViewer()));
							added = true;
						}
						}
						
					}
					
				} else {
					modelActual = ((ModelEditPart)part).getAbstractModel();
				}

				
		}
				
		it5 = l.iterator();
		while (it5.hasNext()) {
			Object obj =  it5.next();

			// The first loop returned for any part that is not a ModelEditPart, so this cast
			// holds.
			ModelEditPart part = (ModelEditPart) obj;
			Iterator it6 = part.getOperations().iterator();
			
			while (it6.hasNext()) {				
				Operation oper = (Operation) it6.next();
				
				// Kept operations are those of type 1, or repeatable ones, or asynchronous ones.
				if (oper.getType() != 1 && 
						!oper.isRepeatable() && !oper.isAsync()) {
					continue;
				}				

				//	asigns multiple selection to an operation's method
				if (oper instanceof MultiItemOperation) {
					((MultiItemOperation)oper).setItems(this.getModelsOf(l));
				}
				else if (oper instanceof RemoveTableCellsOperation) {
					((RemoveTableCellsOperation)oper).setItems(this.getModelsOf(l));
				}
				// Type 1 is dropped when delete-all was added, so the menu does not offer both.
				if (!oper.isValid() || (oper.getType() == 1 && added)) {
					continue;
				}

				// Groups by operation class. The first of a class fixes its place in the menu. For
				// asynchronous operations only that first one is kept; other classes collect one
				// operation per part.
				if (actionsByType.get(oper.getClass()) == null) {
					this.orderedTypes.add(oper.getClass());					
					List operations = new Vector();
					operations.add(oper);
					actionsByType.put(oper.getClass(), operations);
					
				} else if (!oper.isAsync()) {
					itemListModels = (List) actionsByType.get(oper.getClass());
					itemListModels.add(oper);
				}
			}
		}

		// adds the specified operation actions, grouping them by type
		Class type;
		Iterator it2 = this.orderedTypes.iterator();
		while (it2.hasNext()) {
			type = (Class)it2.next();
			itemListModels = (List) actionsByType.get(type);
			// One menu entry per operation class, built from all operations collected for it
			// across the selection.
			act = new OperationAction(this.getViewer(), itemListModels);
			this.add(act);
		}
	}
	
	/**
	 * Adds one action per legend item, each applying to every selected model, but only when all
	 * selected models are categorizable with the same type name. An empty selection, or a mixed
	 * one, adds nothing.
	 */
	private void addCommonLegendActions(List<ModelEditPart> selection) {
		boolean commonCategory;
		String itemLegendCategory = "";
		
		commonCategory = true;
		if (!selection.isEmpty()) {
			Iterator it = selection.iterator();
			// The first element sets the category that every other element must match; the loop
			// stops at the first mismatch.
			ModelEditPart first = (ModelEditPart) it.next();
			if (first.getAbstractModel() instanceof ICategorizableItem) {
				 itemLegendCategory = EditPartUtilities.getModelTypeName(first.getAbstractModel());			
				while (it.hasNext() && commonCategory) {
					ModelEditPart other = (ModelEditPart) it.next();
					if (other.getAbstractModel() instanceof ICategorizableItem) {
						commonCategory = itemLegendCategory.equals(
								EditPartUtilities.getModelTypeName(other.getAbstractModel()));
					} else {
						commonCategory = false;
					}
				}
			} else {
				commonCategory = false;
			}
			
			if (commonCategory && first != null) {
				Legend legend = Utils.getProjectFromAbstractModel(first.getAbstractModel()).getLegendManager().getLegend(itemLegendCategory);
				Iterator legendItems = legend.getLegendItems().iterator();
				while (legendItems.hasNext()) {
					LegendItem item = (LegendItem) legendItems.next();
					String name = item.getName();
					BorderedImageDescriptor desc = new BorderedImageDescriptor(new 
							RGB(item.getRed(), item.getGreen(), item.getBlue() ));
					LegendCategoryAction legendAction = new LegendCategoryAction(name, desc, item);
					
					ArrayList<Object> list = new ArrayList<Object>(selection.size());
					for( Iterator<ModelEditPart> itModels = selection.iterator(); itModels.hasNext(); ) {
						ModelEditPart ep = itModels.next();
						list.add(ep.getAbstractModel());
					}
					legendAction.setItems(list);
					this.add(legendAction);
				}
				this.add(new Separator());
			}
		}
	}

	/**
	 * 	Returns a list with the models associated to those
	 * 	editparts.
	 * 	@param list the edit parts.
	 */
	private List<Object> getModelsOf(List<EditPart> list){
		// One model per edit part, in selection order, so duplicates in the input give duplicates
		// here.
		List<Object> result = new ArrayList<Object>();

		Iterator<EditPart> it = list.iterator();
		while(it.hasNext()){
			result.add(it.next().getModel());
		}

		return result;
	}

	/**
	 * Disposes the current menu items.
	 */
	private void disposeMenuItems () {
	    // Disposes the items currently in this menu without removing them from it.
	    IContributionItem[] subItems = this.getItems();
	    for (int i=0; i<subItems.length; i++) {
	      subItems[i].dispose();
	    }
	}

	/**
	 * Sets a tool filter on this context menu. The argument specifies which 
	 * active tools should show this context menu.
	 * 
	 * @param filter
	 */
	public void setToolFilter(List<Class> filter) {
		// Passing null turns filtering off; the list is kept as given rather than copied.
		this.allowedToolClasses = filter;		
	}
	
	
	/**
	 * Inserts the {@link Action} passed as a first parameter to this menu at a
	 * specific index.
	 * 
	 * @param action
	 *            the action to be inserted into this menu.
	 * @param index
	 *            the index in which the action should be inserted.
	 */
	private void insertActionItem(IAction action, int index) {
		// A null action fails the Eclipse assertion instead of inserting an empty item.
		Assert.isNotNull(action, "Action must not be null");
		// The index counts the items already in this menu, so index 0 puts the action first.
		insert(index, new ActionContributionItem(action));
	}
	
}
