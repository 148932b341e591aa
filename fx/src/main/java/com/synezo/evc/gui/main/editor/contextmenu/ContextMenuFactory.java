/*
 * Builds a context menu for the current editor selection by filling one shared static menu model.
 * Each public add method checks the selection's runtime types against what the active perspective
 * enables, either as context-menu command IDs or as feature flags such as comments, masters or
 * scenarios. If the checks pass, it adds action objects, or titled submenus of them, to a named
 * section of that model. The private and public predicates at the end (containsAnyOf,
 * containsAllInstances, containsLockedItem, isEditableCanvasSelection and the rest) carry the type
 * tests these methods share. Most methods append, but addTemplateMenu and addSvgMenu insert at a
 * fixed index, so the final layout depends on the order in which callers run these methods.
 */
package com.synezo.evc.gui.main.editor.contextmenu;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.PasteAction;
import com.synezo.evc.gui.main.actions.align.AlignTopAction;
import com.synezo.evc.gui.main.actions.align.MatchSizeAction;
import com.synezo.evc.gui.main.actions.align.MatchHeightAction;
import com.synezo.evc.gui.main.actions.align.MatchWidthAction;
import com.synezo.evc.gui.main.actions.align.AlignBottomAction;
import com.synezo.evc.gui.main.actions.align.AlignCenterAction;
import com.synezo.evc.gui.main.actions.align.AlignLeftAction;
import com.synezo.evc.gui.main.actions.align.AlignMiddleAction;
import com.synezo.evc.gui.main.actions.align.AlignRightAction;
import com.synezo.evc.gui.main.actions.canvas.SetScreenAsInitialAction;
import com.synezo.evc.gui.main.actions.canvas.ModifyCanvasAction;
import com.synezo.evc.gui.main.actions.canvas.SetTemplateAsDefaultAction;
import com.synezo.evc.gui.main.actions.canvas.InsertMasterInstanceAction;
import com.synezo.evc.gui.main.actions.category.ModifyItemCategoryAction;
import com.synezo.evc.gui.main.actions.category.ModifyCategoryAction;
import com.synezo.evc.gui.main.actions.commentable.ShowRequirementComponentAction;
import com.synezo.evc.gui.main.actions.commentable.ViewCommentAction;
import com.synezo.evc.gui.main.actions.commentable.ModifyCommentAction;
import com.synezo.evc.gui.main.actions.commentable.ModifyRequirementAction;
import com.synezo.evc.gui.main.actions.commentable.NewCommentAction;
import com.synezo.evc.gui.main.actions.commentable.NewRequirementAction;
import com.synezo.evc.gui.main.actions.commentable.ReplyCommentAction;
import com.synezo.evc.gui.main.actions.commentable.ShowComponentAction;
import com.synezo.evc.gui.main.actions.datalist.AddEmptyColumnAction;
import com.synezo.evc.gui.main.actions.datalist.NewFieldAction;
import com.synezo.evc.gui.main.actions.datalist.NewDataGridFieldAction;
import com.synezo.evc.gui.main.actions.datamaster.ExportRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.ImportRecordsContextualMenuAction;
import com.synezo.evc.gui.main.actions.datamaster.ModifyDataMasterAction;
import com.synezo.evc.gui.main.actions.datamaster.ModifyRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.InsertDataMasterFieldsAction;
import com.synezo.evc.gui.main.actions.distribute.DistributeHorizontallyAction;
import com.synezo.evc.gui.main.actions.distribute.DistributeVerticallyAction;
import com.synezo.evc.gui.main.actions.CopyAction;
import com.synezo.evc.gui.main.actions.CutAction;
import com.synezo.evc.gui.main.actions.BaseOperationAction;
import com.synezo.evc.gui.main.actions.DuplicateAction;
import com.synezo.evc.gui.main.actions.events.NewEventAction;
import com.synezo.evc.gui.main.actions.events.NewEventLinkAction;
import com.synezo.evc.gui.main.actions.export.images.SaveAsImagesAction;
import com.synezo.evc.gui.main.actions.SelectCanvasAction;
import com.synezo.evc.gui.main.actions.folder.ModifyFolderAction;
import com.synezo.evc.gui.main.actions.graphaware.DeleteGraphAwareAction;
import com.synezo.evc.gui.main.actions.graphaware.DuplicateGraphAwareAction;
import com.synezo.evc.gui.main.actions.group.GroupInDynamicPanelAction;
import com.synezo.evc.gui.main.actions.group.GroupInMasterAction;
import com.synezo.evc.gui.main.actions.group.UngroupItemsAction;
import com.synezo.evc.gui.main.actions.group.GroupItemsAction;
import com.synezo.evc.gui.main.actions.image.ImageAction;
import com.synezo.evc.gui.main.actions.image.BrowseImageAction;
import com.synezo.evc.gui.main.actions.image.ClearImageAction;
import com.synezo.evc.gui.main.actions.image.FlipImageAction;
import com.synezo.evc.gui.main.actions.image.OriginalSizeImageAction;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetAction;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetContentAction;
import com.synezo.evc.gui.main.actions.libraries.RemoveWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.AbstractMoveItemAction;
import com.synezo.evc.gui.main.actions.libraries.SaveWidgetAction;
import com.synezo.evc.gui.main.actions.libraries.DuplicateWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetContentAction2;
import com.synezo.evc.gui.main.actions.lock.LockItemAction;
import com.synezo.evc.gui.main.actions.lock.LockHeightAction;
import com.synezo.evc.gui.main.actions.lock.LockPositionAction;
import com.synezo.evc.gui.main.actions.lock.LockWidthAction;
import com.synezo.evc.gui.main.actions.master.BreakMasterAction;
import com.synezo.evc.gui.main.actions.master.ResetAllMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.ResetMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.ShowMasterAction;
import com.synezo.evc.gui.main.actions.menu.NewMenuItemAction;
import com.synezo.evc.gui.main.actions.order.BringToFrontAction;
import com.synezo.evc.gui.main.actions.order.SendToBackAction;
import com.synezo.evc.gui.main.actions.order.MoveBackwardsAction;
import com.synezo.evc.gui.main.actions.order.MoveForwardsAction;
import com.synezo.evc.gui.main.actions.scenarios.InsertScenarioScreenAction;
import com.synezo.evc.gui.main.actions.scenarios.NavigateToScreenAction;
import com.synezo.evc.gui.main.actions.scenarios.EditScenarioCanvasAction;
import com.synezo.evc.gui.main.actions.svg.CopySvgToClipboardAction;
import com.synezo.evc.gui.main.actions.svg.FlipPathHorizontalAction;
import com.synezo.evc.gui.main.actions.svg.FlipPathVerticalAction;
import com.synezo.evc.gui.main.actions.svg.OutlinePathStrokeAction;
import com.synezo.evc.gui.main.actions.svg.TurnComponentIntoSvgAction;
import com.synezo.evc.gui.main.actions.tabbedbox.NewTabAction;
import com.synezo.evc.gui.main.actions.tabbedbox.RemoveTabAction;
import com.synezo.evc.gui.main.actions.tabbedbox.DuplicateTabAction;
import com.synezo.evc.gui.main.actions.table.InsertColumnRightAction;
import com.synezo.evc.gui.main.actions.table.InsertColumnLeftAction;
import com.synezo.evc.gui.main.actions.table.InsertRowBelowAction;
import com.synezo.evc.gui.main.actions.table.InsertRowAboveAction;
import com.synezo.evc.gui.main.actions.table.SelectColumnAction;
import com.synezo.evc.gui.main.actions.table.SelectRowAction;
import com.synezo.evc.gui.main.actions.table.MergeCellsAction;
import com.synezo.evc.gui.main.actions.table.SplitCellHorizontallyAction;
import com.synezo.evc.gui.main.actions.table.SplitCellVerticallyAction;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.actions.teamwork.RefreshCanvasesAction;
import com.synezo.evc.gui.main.actions.templates.TemplateStyleAction;
import com.synezo.evc.gui.main.actions.tree.NewTreeItemAction;
import com.synezo.evc.gui.main.actions.variables.ModifyVariableAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomFullSizeAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.ui.actions.events.RemoveEventsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendModel;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.perspectives.PerspectiveMenuEnum;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UserSession;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Orientation;

/**
 * Context menu factory for the given selection
 */
public class ContextMenuFactory
{
	/**
	 * Every add method writes into this single model, appending or inserting into one of its
	 * sections. Nothing in this class clears or reads it back, so entries from successive calls
	 * pile up here until code outside this class uses it.
	 */
	public static ContextMenuModel menus = new ContextMenuModel();

	/** Add widget library actions for the selected widget
	 */
	public static void addWidgetMenu(List<ModelElement> items)
	{
		// Only a selection of exactly one library widget gets these entries. Two or more items, or
		// a single non-widget, add nothing.
		if (items.size() == 1 && items.get(0) instanceof Widget)
		{
			Widget widget = (Widget) items.get(0);

			// The perspective's context-menu command IDs work as a set of switches. Every entry in
			// this method, as in most methods below, appears only if its command ID is in the set.
			HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

			// Edit needs the EDIT_WIDGET command and a color or CSS style widget. Other widget
			// kinds get no edit entry even when the command is on.
			if (commands.contains(PerspectiveMenuEnum.EDIT_WIDGET.getCommandID()) && (widget instanceof ColorWidget || widget instanceof CssStyleWidget))
			{
				menus.addItem(ContextMenuMapType.BASIC, new EditWidgetAction(items.get(0)));
			}

			if (commands.contains(PerspectiveMenuEnum.EDIT_WIDGET_CONTENT.getCommandID()))
			{
				// Any widget that is not a color is cast to ActionWidget, so it must be one.
				if (widget instanceof ColorWidget)
				{
					menus.addItem(ContextMenuMapType.BASIC, new EditWidgetContentAction((ColorWidget) widget, true));
				}
				else
				{
					menus.addItem(ContextMenuMapType.BASIC, new EditWidgetContentAction2((ActionWidget) widget));
				}
			}

			// Duplicate reuses the EDIT_WIDGET switch rather than a command of its own, so turning
			// that command off hides both edit and duplicate. Duplicate has no widget-kind
			// restriction.
			if (commands.contains(PerspectiveMenuEnum.EDIT_WIDGET.getCommandID()))
			{
				menus.addItem(ContextMenuMapType.BASIC, new DuplicateWidgetsAction(widget));
			}

			if (commands.contains(PerspectiveMenuEnum.SAVE_WIDGET.getCommandID()) && widget instanceof ColorWidget)
			{
				// The editor sources look up the entry that belongs to this color widget. That
				// entry and the widget itself are both handed to the save action. Saving is
				// offered for color widgets only.
				menus.addItem(ContextMenuMapType.BASIC, new SaveWidgetAction(Application.instance.getEditorSources().findWidget((ColorWidget) widget), (ColorWidget) widget, true));
			}

			if (commands.contains(PerspectiveMenuEnum.REMOVE_WIDGET.getCommandID()))
			{
				// Removal goes to the OTHERS section, apart from the BASIC entries added above.
				menus.addItem(ContextMenuMapType.OTHERS, new RemoveWidgetLibraryAction(widget));
			}
		}
	}

	/** Add Select Item context menu actions
	 */
	public static void addSelectCanvasMenu(List<ModelElement> items)
	{
		// An empty selection also passes, so the entry appears even when nothing is selected.
		// Otherwise at least one item must be a canvas component.
		if (items.isEmpty() || containsAnyOf(CanvasComponentModel.class, items))
		{
			HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

			if (commands.contains(PerspectiveMenuEnum.SELECT_CANVAS.getCommandID()))
			{
				menus.addItem(ContextMenuMapType.SELECT_CANVAS, new SelectCanvasAction());
			}
		}
	}

	/** Add Zoom Full Size context menu actions
	 */
	public static void addZoomMenu(List<ModelElement> items)
	{
		if (items.isEmpty() || containsAnyOf(CanvasComponentModel.class, items))
		{
			HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

			// Zoom uses the same SELECT_CANVAS command and the same section as select-canvas. Both
			// entries therefore appear or disappear together under identical conditions.
			if (commands.contains(PerspectiveMenuEnum.SELECT_CANVAS.getCommandID()))
			{
				menus.addItem(ContextMenuMapType.SELECT_CANVAS, new ZoomFullSizeAction());
			}
		}
	}

	/** Add Dynamic Panel context menu actions
	 */
	public static void addDynamicPanelMenu(List<ModelElement> items, boolean emptySelection)
	{
		// && binds tighter than ||, so this reads (all tabbed boxes and emptySelection) or (all
		// tab panels and not emptySelection). containsAllInstances is false for an empty list, so
		// an empty selection never gets this submenu.
		if ((containsAllInstances(TabbedBox.class, items) && emptySelection) || containsAllInstances(TabPanel.class, items) && !emptySelection)
		{
			// Check if contains a locked item
			if (!containsLockedItem(items) && items.size() == 1)
			{
				HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

				// The submenu is built here and added to SPECIFIC further down. Each child is
				// checked against its own command.
				ContextMenuGroup menu = new ContextMenuGroup();
				menu.setTitle(Messages.getMessage("ContextMenu.panelMenu"));

				// New tab and duplicate tab both depend on DUPLICATE_TAB, while remove depends on
				// DELETE_TAB. With only DELETE_TAB enabled, the submenu holds just the remove
				// entry.
				if (commands.contains(PerspectiveMenuEnum.DUPLICATE_TAB.getCommandID()))
				{
					menu.addChild(new NewTabAction(items));
				}
				if (commands.contains(PerspectiveMenuEnum.DELETE_TAB.getCommandID()))
				{
					menu.addChild(new RemoveTabAction(items));
				}
				if (commands.contains(PerspectiveMenuEnum.DUPLICATE_TAB.getCommandID()))
				{
					menu.addChild(new DuplicateTabAction(items));
				}

				menus.addItem(ContextMenuMapType.SPECIFIC, menu);
			}
		}
	}

	/** Add Comments context menu actions
	 */
	public static void addCommentMenu(List<ModelElement> items)
	{
		// This needs the comments feature and at least one Comment in the selection. Once inside,
		// reply is always offered and one of modify or view follows.
		if (Application.instance.getPerspective().hasComments() && containsAnyOf(Comment.class, items))
		{
			menus.addItem(ContextMenuMapType.SPECIFIC, new ReplyCommentAction(items));

			// With a logged-in user, an open teamwork project and a busy manager, editing is
			// limited by authorship. Without any of these three, every comment gets Modify.
			if (UserSession.getInstance().getUser() != null && Application.instance.getTeamworkManager().getProject() != null && Application.instance.getTeamworkManager().getBusy())
			{
				// Each comment's sequence is compared with the current user's id. Modify needs
				// every selected comment to match. For example, one comment of the user's plus one
				// by someone else gives the read-only View action instead.
				if (items.stream().map(Comment.class::cast).allMatch(x -> x.getSequence().equals(UserSession.getInstance().getUser().getId())))
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyCommentAction(items));
				}
				else
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new ViewCommentAction(items));
				}
			}
			else
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyCommentAction(items));
			}

			// Show component needs the first item to be attached to something: either a root
			// comment with a component, or any comment with a binding. Only the first item is
			// tested, not the rest of the selection.
			if ((items.get(0) instanceof RootComment && ((RootComment) items.get(0)).getComponent() != null) || (items.get(0) instanceof Comment && ((Comment) items.get(0)).getBinding() != null))
			{
				Comment aux = (Comment) items.get(0);

				// If the binding's owner is a model element on a scenario canvas, the entry also
				// needs the scenarios feature. Comments bound anywhere else always get it.
				if (aux.getBinding().getOwner() != null && aux.getBinding().getOwner() instanceof ModelElement && ((ModelElement) aux.getBinding().getOwner()).getCanvas() instanceof Scenario)
				{
					// scenario comments

					if (Application.instance.getPerspective().hasScenarios())
					{
						menus.addItem(ContextMenuMapType.SPECIFIC, new ShowComponentAction(items));
					}
				}
				else
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new ShowComponentAction(items));
				}
			}
		}
	}

	/** Add Template context menu actions
	 */
	public static void addTemplateMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().hasTemplates() && containsAnyOf(TemplateAction.class, items))
		{
			// The template style action is inserted at index 1 of SPECIFIC instead of being
			// appended. Its final position therefore depends on what earlier calls already placed
			// in that section.
			menus.insertItem(ContextMenuMapType.SPECIFIC, new TemplateStyleAction(items), 1);
		}
	}

	/** Add Requirements context menu actions
	 */
	public static void addRequirementMenu(List<ModelElement> items)
	{
		// Only a single requirement is handled. A mixed or multiple selection gets neither entry.
		if (Application.instance.getPerspective().hasRequirements() && containsAnyOf(Requirement2.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyRequirementAction(items));
			// With exactly one link, show-component is hidden only when that link's owner is on a
			// scenario canvas and the perspective lacks scenarios. With two or more links it is
			// always added, and with zero links it is never added.
			if (((Requirement2) items.get(0)).getLinks().size() == 1)
			{
				if (!(((Requirement2) items.get(0)).getLinks().stream().anyMatch(x -> (x.getOwner() != null && x.getOwner() instanceof ModelElement && ((ModelElement) x.getOwner()).getCanvas() instanceof Scenario)) && !Application.instance.getPerspective().hasScenarios()))
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new ShowRequirementComponentAction(items));
				}

			}
			else if (((Requirement2) items.get(0)).getLinks().size() > 1)
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new ShowRequirementComponentAction(items));
			}
		}

	}

	/** Add Copy/Cut/Paste context menu options
	 */
	public static void addClipboardMenu(List<ModelElement> items, double posX, double posY, boolean clickedOnCanvas)
	{
		// The whole clipboard group sits behind the COPY_CUT_PASTE_ACTIONS command.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.COPY_CUT_PASTE_ACTIONS.getCommandID()))
		{
			// A folder anywhere in the selection removes cut, copy and paste together, even if
			// other items would qualify.
			if (containsAnyOf(Folder.class, items))
			{
				return;
			}

			// Add Cut menu item
			if (containsAnyOf(CanvasComponentModel.class, items) || containsAnyOf(ButtonModel.class, items))
			{
				// Cut takes canvas components or buttons. Copy, below, takes canvas components or
				// styled components, the type the table-cell menu works on, so a selection of
				// styled components alone can be copied but not cut.
				menus.addItem(ContextMenuMapType.BASIC, new CutAction());
			}

			// Add Copy menu item
			if (containsAnyOf(CanvasComponentModel.class, items) || containsAnyOf(StyledComponent.class, items))
			{
				menus.addItem(ContextMenuMapType.BASIC, new CopyAction());
			}

			// Add Paste menu item
			PasteAction pasteAction = new PasteAction();

			// Paste is offered only when the click hit the canvas. The click coordinates become
			// the point where pasted content is placed.
			if (clickedOnCanvas)
			{
				// set the paste point
				pasteAction.setPastePosition(new Position(posX, posY));

				// skip the paste for a single library widget and for requirements, comments, data masters, attributes or variables
				if ((items.size() != 1 || !(items.get(0) instanceof Widget)) && !(items.get(0) instanceof Requirement2) && !(items.get(0) instanceof Comment)
						&& !(items.get(0) instanceof BusinessObject) && !(items.get(0) instanceof ObjectAttribute) && !(items.get(0) instanceof Variable))
				{
					menus.addItem(ContextMenuMapType.BASIC, pasteAction);
				}
			}
		}
	}

	/** Add Delete context menu options
	 */
	public static void addDeleteMenu(List<ModelElement> items)
	{
		// Delete entries need the DELETE_ACTIONS command. The branches below are exclusive and
		// tested in order, so the first matching type decides which delete action is used.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.DELETE_ACTIONS.getCommandID()))
		{
			// A tab panel anywhere in the selection blocks every delete entry, even when other
			// items in the selection would qualify for one.
			if (containsAnyOf(TabPanel.class, items))
			{
				return;
			}
			else if (containsAnyOf(CanvasComponentModel.class, items) || containsAnyOf(StyledComponent.class, items) || containsAnyOf(RowCell.class, items) || containsAnyOf(Connection.class, items))
			{
				// Canvas components, styled components, row cells and scenario connections share
				// the generic operation action. It receives the whole selection before it is
				// added.
				BaseOperationAction deleteAction = new BaseOperationAction();

				deleteAction.setItems(items);
				deleteAction.setContextual(true);

				menus.addItem(ContextMenuMapType.DELETE, deleteAction);
			}
			else if (containsAnyOf(Folder.class, items) || containsAnyOf(GraphAware.class, items) || containsAnyOf(ObjectAttribute.class, items) || containsAnyOf(Requirement2.class, items))
			{
				DeleteGraphAwareAction deleteAction = new DeleteGraphAwareAction(items);

				// For folders, graph-aware items, attributes and requirements, the delete is added
				// only when the action itself reports that it is available.
				if (deleteAction.isAvailable())
				{
					menus.addItem(ContextMenuMapType.DELETE, deleteAction);
				}
			}
			else if (containsAnyOf(Comment.class, items))
			{
				// This is the same teamwork test as for modifying comments, with one extra case.
				// When collaborating, each comment must be the user's own, or the user must be the
				// prototype's committer. If neither holds for any one comment, no delete entry
				// appears.
				if (UserSession.getInstance().getUser() != null && Application.instance.getTeamworkManager().getProject() != null && Application.instance.getTeamworkManager().getBusy())
				{
					if (items.stream().map(Comment.class::cast).allMatch(x -> x.getSequence().equals(UserSession.getInstance().getUser().getId()) || Application.instance.getTeamworkManager().getPrototype().getCommitter().getId().equals(UserSession.getInstance().getUser().getId())))
					{
						menus.addItem(ContextMenuMapType.DELETE, new DeleteGraphAwareAction(items));
					}
				}
				else
				{
					// Outside a teamwork session every comment selection gets the delete entry,
					// whoever wrote it.
					menus.addItem(ContextMenuMapType.DELETE, new DeleteGraphAwareAction(items));
				}
			}
		}
	}

	/** Add canvas context menu actions
	 */
	public static void addCanvasMenu(List<ModelElement> items, boolean clickedOnCanvas)
	{
		// Every canvas entry below needs the CANVAS_ACTIONS command. The blocks that follow are
		// independent, so more than one may add entries.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.CANVAS_ACTIONS.getCommandID()))
		{
			// A single screen picked from outside the canvas gets modify, plus set-as-initial when
			// it is not already the initial screen.
			if (!clickedOnCanvas && containsAllInstances(ScreenAction.class, items) && items.size() == 1)
			{
				// Add Modify Canvas context menu item
				menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyCanvasAction((AbstractCanvas) items.get(0)));

				// The project's initial screen is fetched so it can be compared with the selection
				// below. For example, selecting the screen that is already initial gives only the
				// modify entry.
				AbstractCanvas screen = ((ScreenAction) items.get(0)).getProject().getInitialScreen();

				if (!screen.equals(items.get(0)))
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new SetScreenAsInitialAction((AbstractCanvas) items.get(0)));
				}
			}

			// When the click is on the canvas itself, a single screen instead offers the
			// scenario-insert action.
			if (clickedOnCanvas && items.size() == 1 && containsAllInstances(ScreenAction.class, items))
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new InsertScenarioScreenAction((AbstractCanvas) items.get(0)));
			}

			// A single template, with templates enabled, follows the same pattern as screens. The
			// project's default template gets modify but no set-as-default entry.
			if (Application.instance.getPerspective().hasTemplates() && containsAllInstances(TemplateAction.class, items) && items.size() == 1)
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyCanvasAction((AbstractCanvas) items.get(0)));

				TemplateAction controlPanel = ((TemplateAction) items.get(0)).getProject().getDefaultTemplate();

				if (!controlPanel.equals(items.get(0)))
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new SetTemplateAsDefaultAction((AbstractCanvas) items.get(0)));
				}
			}

			// A single master gets modify. The insert-instance entry is added only when the canvas
			// being edited is not itself a master.
			if (Application.instance.getPerspective().hasMasters() && containsAllInstances(CustomComponent.class, items) && items.size() == 1)
			{
				// Add Modify Canvas context menu item
				menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyCanvasAction((AbstractCanvas) items.get(0)));

				if (!(EditorContext.getInstance().getCurrentCanvas() instanceof CustomComponent))
				{
					menus.addItem(ContextMenuMapType.SPECIFIC, new InsertMasterInstanceAction((AbstractCanvas) items.get(0)));
				}
			}

			// containsAnyOf together with size 1 means the one item is a Scenario, so the cast to
			// AbstractCanvas relies on that type.
			if (Application.instance.getPerspective().hasScenarios() && containsAnyOf(Scenario.class, items) && items.size() == 1)
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new EditScenarioCanvasAction((AbstractCanvas) items.get(0)));
			}
		}
	}

	/** Add BusinessObject context menu actions
	 */
	public static void addDataMasterMenu(List<ModelElement> items)
	{
		// A single data master gets five entries. Modify and insert-fields go to SPECIFIC, while
		// modify, import and export of records go to SELECTION.
		if (Application.instance.getPerspective().hasDataMasters() && containsAnyOf(BusinessObject.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyDataMasterAction((BusinessObject) items.get(0)));
			menus.addItem(ContextMenuMapType.SELECTION, new ModifyRecordsAction((BusinessObject) items.get(0)));

			menus.addItem(ContextMenuMapType.SELECTION, new ImportRecordsContextualMenuAction(items.get(0)));
			menus.addItem(ContextMenuMapType.SELECTION, new ExportRecordsAction(items.get(0)));

			menus.addItem(ContextMenuMapType.SPECIFIC, new InsertDataMasterFieldsAction(items.get(0)));
		}
	}

	/** Add Duplicate context menu option
	 */
	public static void addDuplicateMenu(List<ModelElement> items)
	{
		// Tab panels and text cells anywhere in the selection suppress both duplicate actions.
		if (containsAnyOf(TabPanel.class, items))
		{
			return;
		}
		else if (containsAnyOf(TextCell.class, items))
		{
			return;
		}

		// Add Duplicate menu item
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.DUPLICATE.getCommandID()) && items.stream().anyMatch(item -> item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas)))
		{
			DuplicateAction duplicate = new DuplicateAction();
			duplicate.setItems(items);

			menus.addItem(ContextMenuMapType.BASIC, duplicate);
		}
		else if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.DUPLICATE_GRAPH.getCommandID()) && containsAnyOf(GraphAware.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.BASIC, new DuplicateGraphAwareAction(items));
		}
	}

	/** Add Event / Subevent context menu actions
	 */
	public static void addEventMenu(List<ModelElement> items)
	{
		// This builds the list that events attach to. A tabbed box is replaced by its delegate, a
		// group by its children that fire events, and any other item is kept as is.
		List<ModelElement> auxItems = new ArrayList<>();
		for (ModelElement modelItem : items)
		{
			if (modelItem instanceof TabbedBox)
			{
				auxItems.add(((TabbedBox) modelItem).getDelegate());
			}
			else if (modelItem instanceof GroupContainer)
			{
				// Only ModelElement children that fire events are kept. For example, a group with
				// three children of which two fire events contributes two elements, and a group
				// with none contributes nothing.
				auxItems.addAll(((GroupContainer) modelItem).getChildren2().stream().filter(ModelElement.class::isInstance).map(ModelElement.class::cast).filter(x -> x.isEventFirer()).collect(Collectors.toList()));
			}
			else
			{
				auxItems.add(modelItem);
			}
		}

		// no events for folders
		if (containsAllInstances(Folder.class, auxItems))
		{
			return;
		}

		// The expanded list must be non-empty, every element must fire events and none may be a
		// canvas. So selecting a single group whose children fire no events adds no event entries.
		if (!auxItems.isEmpty() && allEventTargets(auxItems) && Application.instance.getPerspective().hasEvents())
		{
			menus.addItem(ContextMenuMapType.EVENTS, new NewEventLinkAction(auxItems));
			menus.addItem(ContextMenuMapType.EVENTS, new NewEventAction(auxItems));

			// Remove-events has its own command switch. New link and new event need only the
			// events feature.
			if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.REMOVE_EVENTS.getCommandID()))
			{
				menus.addItem(ContextMenuMapType.EVENTS, new RemoveEventsAction(auxItems));
			}
		}
	}

	/**
	 * @return true if every item supports events and none is a canvas
	 */
	private static boolean allEventTargets(List<ModelElement> items)
	{
		// The loop returns false at the first item that does not fire events or is a canvas. An
		// empty list returns true, which is why the caller checks for emptiness before calling.
		for (ModelElement mI : items)
		{
			if (!mI.isEventFirer() || mI instanceof AbstractCanvas)
			{
				return false;
			}
		}
		return true;
	}

	/** Add Comment context menu actions
	 */
	public static void addNewCommentMenu(List<ModelElement> items)
	{
		// The method runs when either requirements or comments are enabled. Each entry below then
		// checks its own feature.
		if (Application.instance.getPerspective().hasRequirements() || Application.instance.getPerspective().hasComments())
		{
			if (items.size() == 1 && containsAnyOf(ModelElement.class, items))
			{
				ModelElement aux = items.get(0);

				// A tabbed box is swapped for its delegate, so the new comment or requirement
				// attaches to the delegate rather than the box.
				if (aux instanceof TabbedBox)
				{
					aux = ((TabbedBox) aux).getDelegate();
				}
				// Only commentable elements get entries. The one-element list wraps the element
				// after any swap.
				if (aux.isCommentable())
				{
					List<ModelElement> auxItem = new ArrayList<>();
					auxItem.add(aux);

					if (Application.instance.getPerspective().hasComments())
					{
						menus.addItem(ContextMenuMapType.COMMENTS, new NewCommentAction(auxItem));
					}
					if (Application.instance.getPerspective().hasRequirements())
					{
						menus.addItem(ContextMenuMapType.COMMENTS, new NewRequirementAction(auxItem));
					}
				}
			}
			else if (items.size() == 1 && containsAnyOf(Comment.class, items) && Application.instance.getPerspective().hasRequirements())
			{
				menus.addItem(ContextMenuMapType.COMMENTS, new NewRequirementAction(items));
			}
		}

	}

	/** Add Save as Image context menu actions
	 */
	public static void addSaveImageMenu(List<ModelElement> items)
	{
		// Save-as-image takes exactly one item and needs the SAVE_AS_IMAGE command.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.SAVE_AS_IMAGE.getCommandID()) && containsAnyOf(ModelElement.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.SAVE_IMAGE, new SaveAsImagesAction(items));
		}
	}

	/** Add Teamwork context menu actions
	 */
	public static void addTeamworkMenu(List<? extends Object> items)
	{
		// A null group sends any teamwork entry into the TEAMWORK section of the shared model.
		addTeamworkActions(items, null);
	}

	/** Add Teamwork context menu actions
	 * @param items the selected items
	 * @param teamworkMenu the menu to add the actions to, or null to add them to the teamwork section
	 */
	public static void addTeamworkActions(List<? extends Object> items, ContextMenuGroup teamworkMenu)
	{
		// Nothing is added unless the perspective has cloud support.
		if (Application.instance.getPerspective().hasCloud())
		{
			TeamworkManager2 team = Application.instance.getTeamworkManager();

			// This needs a busy manager that is not in cloud mode, and a selection of exactly one
			// teamwork item.
			if (team.getBusy() && !team.getCloudMode() && items.size() == 1 && containsAnyOf(TeamworkItem.class, items))
			{
				// The entry appears when the item's unit type needs blocking or the manager
				// already holds the unit under this key. If the unit is held, refresh is offered;
				// otherwise block is offered. For example, an already held unit gets refresh.
				if (((TeamworkItem) items.get(0)).getUnitType().needsBlocking() || team.hasUnit(((TeamworkItem) items.get(0)).getKey()))
				{
					if (teamworkMenu != null)
					{
						// A null child is a separator, as the note in addAlignMenu explains. It
						// divides the teamwork entry from the group's existing children.
						teamworkMenu.addChild((Object) null);

						if (team.hasUnit(((TeamworkItem) items.get(0)).getKey()))
						{
							teamworkMenu.addChild(new RefreshCanvasesAction((TeamworkItem) items.get(0)));
						}
						else
						{
							teamworkMenu.addChild(new BlockUnitsAction((TeamworkItem) items.get(0)));
						}
					}
					else
					{
						if (team.hasUnit(((TeamworkItem) items.get(0)).getKey()))
						{
							menus.addItem(ContextMenuMapType.TEAMWORK, new RefreshCanvasesAction((TeamworkItem) items.get(0)));
						}
						else
						{
							menus.addItem(ContextMenuMapType.TEAMWORK, new BlockUnitsAction((TeamworkItem) items.get(0)));
						}
					}
				}

			}
		}
	}

	/** Add Shared Widgets context menu actions
	 */
	public static void addSharedWidgetsMenu(List<ModelElement> items)
	{
		// Shared-library moves need the USER_WIDGET_LIBRARY_ACTIONS command.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.USER_WIDGET_LIBRARY_ACTIONS.getCommandID()))
		{
			// They also need a selection that passes isEditableCanvasSelection and at least one
			// loaded library.
			if (isEditableCanvasSelection(items) && Application.instance.getLibraryManager().getLibraries().size() > 0)
			{
				ContextMenuGroup sharedMenu = new ContextMenuGroup();
				sharedMenu.setTitle(Messages.getMessage("ContextMenu.sharedWidgetsMenu"));

				WidgetLibrariesManager widgetsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager();

				// These are the libraries permitted for the current project's widget library
				// manager. The loop below offers a move only into libraries on this list.
				List<WidgetLibrary> allowedLibs = Application.instance.getLibraryManager().getLibraries(widgetsManager);

				for (CustomWidgetLibrary currentLibrary : Application.instance.getLibraryManager().getLibraries())
				{
					if (!allowedLibs.contains(currentLibrary))
					{
						continue;
					}
					AbstractMoveItemAction move = new AbstractMoveItemAction(items, currentLibrary);

					sharedMenu.addChild(move);
				}

				// If no loaded library is allowed, the submenu stays empty and is not added.
				if (!sharedMenu.getChildren().isEmpty())
				{
					menus.addItem(ContextMenuMapType.WIDGETS, sharedMenu);
				}

			}
		}
	}

	/**
	 * Register all the actions that lock/unlock an item
	 */
	public static void addLockMenu(List<ModelElement> items)
	{
		HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

		// This needs the LOCK_ACTIONS command, at least one item that is a canvas component but
		// not a canvas, and no text cell anywhere in the selection.
		if (commands.contains(PerspectiveMenuEnum.LOCK_ACTIONS.getCommandID()) && items.stream().anyMatch(item -> item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas)) && !containsAnyOf(TextCell.class, items))
		{
			ContextMenuGroup lockMenu = new ContextMenuGroup();
			lockMenu.setTitle(Messages.getMessage("ContextMenu.lockMenu"));

			// The four lock actions are always added together, and each receives the whole
			// selection.
			lockMenu.addChild(new LockItemAction(items));
			lockMenu.addChild(new LockPositionAction(items));
			lockMenu.addChild(new LockHeightAction(items));
			lockMenu.addChild(new LockWidthAction(items));

			menus.addItem(ContextMenuMapType.OTHERS, lockMenu);
		}
	}

	/**
	 * Register all the (z) order actions
	 */
	public static void addOrderMenu(List<ModelElement> items)
	{
		// Z-order needs the ORDER_ACTIONS command and a selection that passes
		// isEditableCanvasSelection.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.ORDER_ACTIONS.getCommandID()) && isEditableCanvasSelection(items))
		{

			// Any clipping mask in the selection cancels the whole order submenu.
			for (ModelElement modelItem : items)
			{
				if (modelItem instanceof CanvasComponentModel && modelItem instanceof ClippingMask)
				{
					return;
				}
			}

			ContextMenuGroup orderMenu = new ContextMenuGroup();
			orderMenu.setTitle(Messages.getMessage("ContextMenu.orderMenu"));

			orderMenu.addChild(new BringToFrontAction(items));
			orderMenu.addChild(new SendToBackAction(items));
			orderMenu.addChild(new MoveForwardsAction(items));
			orderMenu.addChild(new MoveBackwardsAction(items));

			menus.addItem(ContextMenuMapType.OTHERS, orderMenu);
		}
	}

	/** Adds actions for path actions
	 */
	public static void addPathMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.PATH_ACTIONS.getCommandID()) && !containsLockedItem(items))
		{
			// Every item must be a path, or a group whose direct children are all paths. Any other
			// item ends the method with no menu, and so does a path or group that is a clipping
			// mask. A group with no children passes allMatch, because allMatch is true on an empty
			// stream.
			for (ModelElement modelItem : items)
			{
				if (modelItem instanceof PathModel || (modelItem instanceof GroupContainer && ((GroupContainer) modelItem).getChildren().stream().allMatch(PathModel.class::isInstance)))
				{
					if (modelItem instanceof CanvasComponentModel && modelItem instanceof ClippingMask)
					{
						return;
					}
				}
				else
				{
					return;
				}
			}

			//**********************************//
			// Stroke outliner
			//*********************************//
			ContextMenuGroup pathMenu = new ContextMenuGroup();
			pathMenu.setTitle(Messages.getMessage("ContextMenu.pathMenu"));

			// A selection of path groups alone passes the loop but gets no menu; at least one
			// direct PathModel is required.
			if (containsAnyOf(PathModel.class, items))
			{
				// A separator splits the outline entry from the two flip entries.
				pathMenu.addChild(new OutlinePathStrokeAction(items));
				pathMenu.addChild((Object) null);
				pathMenu.addChild(new FlipPathHorizontalAction(items));
				pathMenu.addChild(new FlipPathVerticalAction(items));

				menus.addItem(ContextMenuMapType.SPECIFIC, pathMenu);
			}
		}
	}

	/**
	 * @return true if all items are model elements and none is a table cell, panel tab or navigation item
	 */
	private static boolean isEditableCanvasSelection(List<ModelElement> items)
	{
		// The selection is editable only if it is non-empty, every item is a canvas component, and
		// none is a whole canvas, a styled component, a tab panel or a navigation component. The
		// non-empty rule comes from containsAllInstances.
		if (containsAllInstances(CanvasComponentModel.class, items) && !containsAnyOf(AbstractCanvas.class, items) && !containsAnyOf(StyledComponent.class, items) && !containsAnyOf(TabPanel.class, items) && !containsAnyOf(NavigationComponent.class, items))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if any item has a clipping mask model
	 */
	public static boolean containsWidgetItem(List<ModelElement> items)
	{
		// Only top-level items are checked here. Masks nested inside items are found by
		// containsNestedWidget.
		for (ModelElement aux : items)
		{
			if (aux instanceof CanvasComponentModel)
			{
				if (aux instanceof ClippingMask)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return true if any item, or any item nested in it, is a custom component
	 */
	public static boolean containsMasterItem(List<ModelElement> items)
	{
		// The search stops at the first master found. A container is searched only through its
		// children, and only if it is not itself a master.
		for (ModelElement aux : items)
		{
			if (aux instanceof CustomComponent)
			{
				return true;
			}
			else if (aux instanceof ComponentContainer)
			{
				// Only ModelElement children are searched. The recursion goes as deep as the
				// composites nest.
				List<ModelElement> auxItems = ((ComponentContainer) aux).getChildren2().stream().filter(ModelElement.class::isInstance).map(ModelElement.class::cast).collect(Collectors.toList());
				// For a tabbed box, the content of every tab other than the active one is added to
				// the children being searched, so the search also covers those tabs.
				if (aux instanceof TabbedBox)
				{// dynamic panel
					List<TabPanel> references = ((TabbedBox) aux).getTabs();
					for (TabPanel r : references)
					{
						// add all tab references (except current)
						if (!r.equals(((TabbedBox) aux).getActiveTab()))
						{
							auxItems.addAll(r.getPanelContent().getChildren2().stream().filter(ModelElement.class::isInstance).map(ModelElement.class::cast).collect(Collectors.toList()));
						}
					}
				}

				// The recursion goes one level deeper for each nested container. Containers that
				// are not ComponentContainer are not entered.
				if (containsMasterItem(auxItems))
				{
					return true;
				}
			}
		}

		return false;
	}

	/** Scan the given list of items selected by the user and determine if any of items is locked.
	 * @param items the selected items
	 * @return true if any of the items is locked. False otherwise.
	 */
	private static boolean containsLockedItem(List<ModelElement> items)
	{
		// Only canvas components can be locked. Other items are ignored, so a list with no canvas
		// components returns false.
		for (ModelElement aux : items)
		{
			if (aux instanceof CanvasComponentModel)
			{
				if (((CanvasComponentModel) aux).isLocked())
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return true if any canvas component contains a component with a clipping mask model
	 */
	private static boolean containsNestedWidget(List<ModelElement> items)
	{
		for (ModelElement aux : items)
		{
			if (aux instanceof ICanvasComponent)
			{
				// ComponentUtils gathers descendants of the one listed type, ClippingMask. The raw
				// List cast makes the class array fit that method's parameter type. Items that are
				// not ICanvasComponent are skipped.
				if (!ComponentUtils.getDescendantsOfTypes((ICanvasComponent) aux, (List) Arrays.asList(new Class[] { ClippingMask.class })).isEmpty())
				{
					return true;
				}
			}
		}

		return false;
	}

	/** Add Group / Ungroup context menu actions
	 */
	public static void addGroupMenu(List<ModelElement> items)
	{
		// Grouping needs an editable selection with no top-level clipping mask and nothing locked.
		if (isEditableCanvasSelection(items) && !containsWidgetItem(items) && !containsLockedItem(items))
		{
			// Add Group menu item
			if (items.size() > 1)
			{
				menus.addItem(ContextMenuMapType.GROUP, new GroupItemsAction(items));
			}

			// Add Ungroup menu item
			if (containsAllInstances(GroupContainer.class, items) && !containsAnyOf(ClippingMask.class, items))
			{
				menus.addItem(ContextMenuMapType.GROUP, new UngroupItemsAction(items));
			}
		}
	}

	/** Add Wrap context menu actions
	 */
	public static void addWrapMenu(List<ModelElement> items)
	{
		// The wrap submenu uses the same entry test as addGroupMenu.
		if (isEditableCanvasSelection(items) && !containsWidgetItem(items) && !containsLockedItem(items))
		{
			ContextMenuGroup groupActions = new ContextMenuGroup();
			groupActions.setTitle(Messages.getMessage("ContextMenu.wrapMenu"));

			// If any item holds a clipping mask somewhere inside it, no wrap entry is added, and
			// the empty submenu is dropped at the end.
			if (!containsNestedWidget(items))
			{
				// Add Wrap menu item
				if (Application.instance.getPerspective().getCreationModelTypes().contains(WidgetsToolEnum.DYNAMIC_PANEL.getType()))
				{
					groupActions.addChild(new GroupInDynamicPanelAction(items)
					{
						@Override
						public String getMenuLabel()
						{
							// The inherited label has the submenu title removed and is then
							// trimmed, because the entry already sits under that title. replaceAll
							// reads the title as a regex. For example, a label "Wrap X" under the
							// title "Wrap" becomes "X".
							return super.getMenuLabel().replaceAll(groupActions.getTitle(), "").trim();
						}

						@Override
						public ActionOriginEnum getOrigin()
						{
							return ActionOriginEnum.UI_CONTEXT_MENU;
						}
					});
				}

				// Wrapping in a master is hidden while a master is being edited, and also when any
				// selected item is already a master.
				if (Application.instance.getPerspective().hasMasters() && !(EditorContext.getInstance().getCurrentCanvas() instanceof CustomComponent) && !containsAnyOf(CustomComponent.class, items))
				{
					groupActions.addChild(new GroupInMasterAction(items)
					{
						@Override
						public String getMenuLabel()
						{
							return super.getMenuLabel().replaceAll(groupActions.getTitle(), "").trim();
						}

						@Override
						public ActionOriginEnum getOrigin()
						{
							return ActionOriginEnum.UI_CONTEXT_MENU;
						}
					});
				}

				// Wrap in group is not offered when an Slice is selected
				if (!containsAnyOf(Slice.class, items))
				{
					// Each of the three anonymous subclasses reports the context menu as its
					// origin and shortens its label in the same way.
					groupActions.addChild(new GroupItemsAction(items)
					{
						@Override
						public String getMenuLabel()
						{
							return super.getMenuLabel().replaceAll(groupActions.getTitle(), "").trim();
						}

						@Override
						public ActionOriginEnum getOrigin()
						{
							return ActionOriginEnum.UI_CONTEXT_MENU;
						}
					});
				}
			}

			// The submenu is added only if at least one wrap entry survived the checks.
			if (!groupActions.getChildren().isEmpty())
			{
				menus.addItem(ContextMenuMapType.OTHERS, groupActions);
			}
		}
	}

	/** Add Align / Distribute context menu actions
	 */
	public static void addAlignMenu(List<ModelElement> items, boolean isEmptySelection)
	{
		//NOTE. The separator is put like a "null" object in the list of groupMenu.getElements()

		ContextMenuGroup groupMenu = new ContextMenuGroup();

		groupMenu.setTitle(Messages.getMessage("ContextMenu.alignMenu"));

		// This returns before adding anything when isEmptySelection is set and at most one item is
		// given. For example, one item with isEmptySelection true adds nothing.
		if (items.size() <= 1 && isEmptySelection)
		{
			return;
		}

		// The size check cannot change the result, because isEditableCanvasSelection is already
		// false for an empty list.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.ALIGN_ACTIONS.getCommandID()) && isEditableCanvasSelection(items) && items.size() >= 1)
		{
			// Add alignment context menu items
			groupMenu.addChild(new AlignLeftAction(items));
			groupMenu.addChild(new AlignCenterAction(items));
			groupMenu.addChild(new AlignRightAction(items));

			// A separator divides the horizontal alignments from the vertical ones.
			groupMenu.addChild((Object) null);

			groupMenu.addChild(new AlignTopAction(items));
			groupMenu.addChild(new AlignMiddleAction(items));
			groupMenu.addChild(new AlignBottomAction(items));
		}

		// Distribution needs at least three items, with at least one of them a canvas component.
		// For example, three items qualify and two do not.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.DISTRIBUTE_ACTIONS.getCommandID()))
		{
			// Add horizontal / vertical distribute menu items
			if (containsAnyOf(CanvasComponentModel.class, items) && items.size() > 2)
			{
				groupMenu.addChild((Object) null);

				groupMenu.addChild(new DistributeVerticallyAction(items));
				groupMenu.addChild(new DistributeHorizontallyAction(items));
			}
		}

		// Match-size entries need at least two items, an editable selection and isEmptySelection
		// false.
		if (!isEmptySelection && Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.ALIGN_ACTIONS.getCommandID()) && isEditableCanvasSelection(items) && items.size() > 1)
		{
			// Add resize alignment context menu items
			groupMenu.addChild((Object) null);

			groupMenu.addChild(new MatchWidthAction(items));
			groupMenu.addChild(new MatchHeightAction(items));
			groupMenu.addChild(new MatchSizeAction(items));
		}

		// The align submenu is added only when one of the three blocks above added a child.
		if (groupMenu.getChildren().size() > 0)
		{
			menus.addItem(ContextMenuMapType.OTHERS, groupMenu);
		}
	}

	/** Add Master context menu actions
	 */
	public static void addMasterMenu(List<ModelElement> items)
	{
		// This needs the masters feature and a selection made only of masters. An empty list fails
		// this check.
		if (Application.instance.getPerspective().hasMasters() && containsAllInstances(CustomComponent.class, items))
		{
			ContextMenuGroup groupMenu = new ContextMenuGroup();
			groupMenu.setTitle(Messages.getMessage("ContextMenu.masterMenu"));

			//open
			if (items.size() == 1)
			{
				// Opening the master applies only to a single selection. Break and reset-all below
				// apply to every selected master.
				groupMenu.addChild(new ShowMasterAction(items));
			}

			//break
			groupMenu.addChild(new BreakMasterAction(items));

			//reset
			groupMenu.addChild(new ResetAllMasterOverridesAction(items));

			// The master submenu goes to SPECIFIC.
			menus.addItem(ContextMenuMapType.SPECIFIC, groupMenu);
		}
	}

	/** Add Vectorial graphic context menu actions
	 */
	public static void addSvgMenu(List<ModelElement> items)
	{
		// Copy-as-SVG needs at least one exportable named component. It is inserted at index 2 of
		// BASIC, so its place depends on the entries already added to that section.
		if (containsAnyOf(NamedComponent.class, items) && items.stream().anyMatch(x -> x instanceof NamedComponent && ((NamedComponent) x).isExportable()))
		{
			menus.insertItem(ContextMenuMapType.BASIC, new CopySvgToClipboardAction(items), 2);

			// Turning items into SVG also needs at least one publishable named component and
			// nothing locked.
			if (items.stream().anyMatch(x -> x instanceof NamedComponent && ((NamedComponent) x).isPublishable()) && !containsLockedItem(items))
			{
				menus.addItem(ContextMenuMapType.SVG, new TurnComponentIntoSvgAction(items));
			}
		}
	}

	/** Add Image context menu actions
	 */
	public static void addImageMenu(List<ModelElement> items)
	{
		// At least one image must be in the selection. The other items may be of any type.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.IMAGE_ACTIONS.getCommandID()) && containsAnyOf(ImageComponent.class, items))
		{
			ContextMenuGroup imageMenu = new ContextMenuGroup();
			imageMenu.setTitle(Messages.getMessage("ContextMenu.imageMenu"));

			// Browse and the no-argument image action appear only for a single item. Original
			// size, clear and both flips apply to the whole selection.
			if (items.size() == 1)
			{
				imageMenu.addChild(new BrowseImageAction(items));
			}
			if (items.size() == 1)
			{
				imageMenu.addChild(new ImageAction());
			}

			imageMenu.addChild(new OriginalSizeImageAction(items));
			imageMenu.addChild(new ClearImageAction(items));

			imageMenu.addChild((Object) null);

			// Both flip entries use one class, told apart only by the orientation passed in.
			imageMenu.addChild(new FlipImageAction(items, Orientation.HORIZONTAL));
			imageMenu.addChild(new FlipImageAction(items, Orientation.VERTICAL));

			menus.addItem(ContextMenuMapType.SPECIFIC, imageMenu);
		}
	}

	/** Add Table cell context menu actions
	 */
	public static void addTableCellMenu(List<ModelElement> items)
	{
		// Every item must be a styled component, the type treated here as a table cell.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.TABLE_CELL_ACTIONS.getCommandID()) && containsAllInstances(StyledComponent.class, items))
		{
			ContextMenuGroup cellMenu = new ContextMenuGroup();
			cellMenu.setTitle(Messages.getMessage("ContextMenu.cellMenu"));

			//Always display selection actions
			cellMenu.addChild(new SelectColumnAction(items));
			cellMenu.addChild(new SelectRowAction(items));

			//Display editing actions when nothing is locked
			if (!containsLockedItem(items))
			{
				// The separator is added only when editing entries follow it, so a locked
				// selection gets just the two select entries.
				cellMenu.addChild((Object) null);

				cellMenu.addChild(new MergeCellsAction(items));

				cellMenu.addChild(new SplitCellHorizontallyAction(items));
				cellMenu.addChild(new SplitCellVerticallyAction(items));

				cellMenu.addChild(new InsertColumnRightAction(items));
				cellMenu.addChild(new InsertColumnLeftAction(items));

				cellMenu.addChild(new InsertRowAboveAction(items));
				cellMenu.addChild(new InsertRowBelowAction(items));
			}

			menus.addItem(ContextMenuMapType.SPECIFIC, cellMenu);
		}
	}

	/** Add Table context menu actions
	 */
	public static void addTableMenu(List<ModelElement> items)
	{
		// Each item must be a resizable table. Only insert-column-right and insert-row-below are
		// offered here.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.TABLE_ACTIONS.getCommandID()) && containsAllInstances(ResizableTable.class, items))
		{
			ContextMenuGroup tableMenu = new ContextMenuGroup();
			tableMenu.setTitle(Messages.getMessage("ContextMenu.tableMenu"));

			tableMenu.addChild(new InsertColumnRightAction(items));
			tableMenu.addChild(new InsertRowBelowAction(items));

			menus.addItem(ContextMenuMapType.SPECIFIC, tableMenu);
		}
	}

	/** Add DataList Container context menu actions
	 */
	public static void addDataListMenu(List<ModelElement> items)
	{
		// This needs the data lists feature and exactly one data list.
		if (Application.instance.getPerspective().hasDataLists() && containsAllInstances(DataListComponent.class, items) && items.size() == 1)
		{
			ContextMenuGroup datalistMenu = new ContextMenuGroup();
			datalistMenu.setTitle(Messages.getMessage("ContextMenu.datalistMenu"));

			//add datalist columns
			ContextMenuGroup addColumn = new ContextMenuGroup();
			addColumn.setTitle(Messages.getMessage("ContextMenu.AddDataListColumn"));

			DataListComponent dl = (DataListComponent) items.get(0);
			// One entry is added per attribute of the data list's data master. Every entry here
			// passes -1 as its index.
			dl.getDataMaster().getAttributes().stream().forEach(x -> {
				addColumn.addChild(new NewFieldAction(dl, x, -1));
			});
			// A separator divides the per-attribute entries from the generic field entry and the
			// empty-column entry.
			addColumn.addChild((Object) null);
			addColumn.addChild(new NewFieldAction(dl, -1));
			addColumn.addChild(new AddEmptyColumnAction(dl, -1));
			datalistMenu.addChild(addColumn);
			menus.addItem(ContextMenuMapType.SPECIFIC, datalistMenu);
		}
	}

	/** Add DataList cell context menu actions
	 */
	public static void addDataListCellMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().hasDataLists() && containsAllInstances(RowCell.class, items) && items.size() == 1)
		{
			ContextMenuGroup datalistMenu = new ContextMenuGroup();
			datalistMenu.setTitle(Messages.getMessage("ContextMenu.rowcellMenu"));

			//add datalist columns
			ContextMenuGroup addColumnsRight = new ContextMenuGroup();
			addColumnsRight.setTitle(Messages.getMessage("EditMenu.NewColumnRight"));

			RowCell dlc = (RowCell) items.get(0);
			DataListComponent dl = dlc.getRow().getTable();
			// The cell's place in its row gives the insert index. Right uses index + 1 and left
			// uses index. For example, the third cell, at index 2, inserts right at 3 and left at
			// 2.
			int indexOfDlc = dlc.getRow().getCells().indexOf(dlc);
			dl.getDataMaster().getAttributes().stream().forEach(x -> {
				addColumnsRight.addChild(new NewFieldAction(dl, x, indexOfDlc + 1));
			});
			addColumnsRight.addChild((Object) null);
			// Both side submenus end with a generic field entry after a separator. Unlike
			// addDataListMenu, they offer no empty-column entry.
			addColumnsRight.addChild(new NewFieldAction(dl, indexOfDlc + 1));

			ContextMenuGroup addColumnsLeft = new ContextMenuGroup();
			addColumnsLeft.setTitle(Messages.getMessage("EditMenu.NewColumnLeft"));

			dl.getDataMaster().getAttributes().stream().forEach(x -> {
				addColumnsLeft.addChild(new NewFieldAction(dl, x, indexOfDlc));
			});
			addColumnsLeft.addChild((Object) null);
			addColumnsLeft.addChild(new NewFieldAction(dl, indexOfDlc));

			datalistMenu.addChild(addColumnsRight);
			datalistMenu.addChild(addColumnsLeft);

			menus.addItem(ContextMenuMapType.SPECIFIC, datalistMenu);
		}
	}

	/** Add DataGrid context menu actions
	 */
	public static void addDataGridMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().hasDataLists() && containsAllInstances(DataGridComponent.class, items) && items.size() == 1)
		{
			ContextMenuGroup datagridMenu = new ContextMenuGroup();
			datagridMenu.setTitle(Messages.getMessage("ContextMenu.datagridMenu"));

			ContextMenuGroup addAttrMenu = new ContextMenuGroup();
			addAttrMenu.setTitle(Messages.getMessage("EditMenu.AddAttribute"));

			// The guard requires the item to be a DataGridComponent, so the ternary always takes
			// its first branch here.
			DataGridComponent dg = items.get(0) instanceof DataGridComponent ? (DataGridComponent) items.get(0) : ((GridCell) items.get(0)).getGrid();
			dg.getDataMaster().getAttributes().stream().forEach(x -> {
				// One entry per data master attribute, then a separator and a generic field entry.
				addAttrMenu.addChild(new NewDataGridFieldAction(dg, x));
			});
			addAttrMenu.addChild((Object) null);
			addAttrMenu.addChild(new NewDataGridFieldAction(dg));
			datagridMenu.addChild(addAttrMenu);
			menus.addItem(ContextMenuMapType.SPECIFIC, datagridMenu);
		}
	}

	/** Add DataGrid cell context menu actions
	 */
	public static void addDataGridCellMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().hasDataLists() && containsAllInstances(GridCell.class, items) && items.size() == 1)
		{
			ContextMenuGroup datagridMenu = new ContextMenuGroup();
			datagridMenu.setTitle(Messages.getMessage("ContextMenu.gridcellMenu"));

			ContextMenuGroup addAttrMenu = new ContextMenuGroup();
			addAttrMenu.setTitle(Messages.getMessage("EditMenu.AddAttribute"));

			// The guard requires a GridCell, so the ternary always takes its second branch here,
			// the grid that owns the cell.
			DataGridComponent dg = items.get(0) instanceof DataGridComponent ? (DataGridComponent) items.get(0) : ((GridCell) items.get(0)).getGrid();
			dg.getDataMaster().getAttributes().stream().forEach(x -> {
				addAttrMenu.addChild(new NewDataGridFieldAction(dg, x));
			});
			addAttrMenu.addChild((Object) null);
			addAttrMenu.addChild(new NewDataGridFieldAction(dg));
			datagridMenu.addChild(addAttrMenu);
			menus.addItem(ContextMenuMapType.SPECIFIC, datagridMenu);
		}
	}

	/** Add Tab context menu actions
	 */
	public static void addTabMenu(List<ModelElement> items)
	{
		// All three tab actions are added unconditionally here. addDynamicPanelMenu, by contrast,
		// checks each one against its own command.
		if (Application.instance.getPerspective().hasPanels() && containsAllInstances(TabPanel.class, items) && items.size() == 1)
		{
			ContextMenuGroup tabbedboxMenu = new ContextMenuGroup();
			tabbedboxMenu.setTitle(Messages.getMessage("ContextMenu.panelMenu"));

			tabbedboxMenu.addChild(new NewTabAction(items));
			tabbedboxMenu.addChild(new RemoveTabAction(items));
			tabbedboxMenu.addChild(new DuplicateTabAction(items));

			menus.addItem(ContextMenuMapType.SPECIFIC, tabbedboxMenu);
		}
	}

	public static void addImageItemMenu(List<ModelElement> items)
	{
		containsAnyOf(SelectInput.class, items);
	}

	/** Add Variable context menu actions
	 */
	public static void addVariableMenu(List<ModelElement> items)
	{
		// Only a single variable gets the modify entry.
		if (Application.instance.getPerspective().hasVariables() && containsAllInstances(Variable.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyVariableAction(items));
		}
	}

	/** Add Folder context menu actions
	 */
	public static void addFolderMenu(List<ModelElement> items)
	{
		// Only a single folder gets the modify entry, and only with FOLDERS_ACTIONS enabled.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.FOLDERS_ACTIONS.getCommandID()) && containsAllInstances(Folder.class, items) && items.size() == 1)
		{
			menus.addItem(ContextMenuMapType.SPECIFIC, new ModifyFolderAction(items));
		}
	}

	/**
	 * Add CategoryAction menu items
	 */
	public static void addLegendMenu(List<ModelElement> items)
	{
		// This needs LEGEND_ACTIONS, at least one categorizable item, no comment, and every item
		// of exactly the same class, so that one legend can serve the whole selection.
		if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.LEGEND_ACTIONS.getCommandID()) && containsAnyOf(ICategorizableItem.class, items) && !containsAnyOf(Comment.class, items) && allSameClass(items))
		{

			ContextMenuGroup legendMenu = new ContextMenuGroup();
			legendMenu.setTitle(Messages.getMessage("ContextMenu.legendMenu"));

			// The legend is looked up from the first item only, relying on the same-class check
			// above.
			Legend model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getLegendModel().getLegendFor(items.get(0));

			// One entry is added per category in the legend, each applying that category to the
			// whole selection.
			for (LegendItem cat : model.getItems())
			{
				legendMenu.addChild(new ModifyItemCategoryAction(items, cat));
			}

			legendMenu.addChild((Object) null);
			legendMenu.addChild(new ModifyCategoryAction(model));
			// The project's legends, one teamwork unit, are passed, so its block or refresh entry goes
			// inside the legend submenu instead of the teamwork section.
			addTeamworkActions(new ArrayList(Arrays.asList(new LegendModel[] { EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getLegendModel() })), legendMenu);

			// The legend submenu, including any teamwork entry added inside it, goes to OTHERS.
			menus.addItem(ContextMenuMapType.OTHERS, legendMenu);
		}
	}

	/** Add Tree context menu actions
	 */
	public static void addTreeMenu(List<ModelElement> items)
	{
		HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();

		// This needs the TREE_ACTIONS command and exactly one item that is a navigation menu or a
		// tree node.
		if (commands.contains(PerspectiveMenuEnum.TREE_ACTIONS.getCommandID()) && items.size() == 1 && (items.get(0) instanceof NavigationMenu || items.get(0) instanceof NavigationTreeNode))
		{
			// check if the selection contains a locked item
			if (!containsLockedItem(items))
			{
				ContextMenuGroup menulabelMenu = new ContextMenuGroup();
				menulabelMenu.setTitle(Messages.getMessage("ContextMenu.treeMenu"));
				menulabelMenu.addChild(new NewTreeItemAction((NavigationComponent) items.get(0)));

				menus.addItem(ContextMenuMapType.SPECIFIC, menulabelMenu);
			}

		}

	}

	/** Add Menu context menu actions
	 */
	public static void addNavigationMenu(List<ModelElement> items)
	{
		HashSet<String> commands = Application.instance.getPerspective().getContextMenuCommandIds();
		// Any navigation menu or menu item in the selection passes here, but the entry still
		// requires a single, unlocked item.
		if (commands.contains(PerspectiveMenuEnum.MENU_ACTIONS.getCommandID()) && (containsAnyOf(NavigationMenu.class, items) || containsAnyOf(NavigationMenuItem.class, items)))
		{
			// check if the selection contains a locked item
			if (!containsLockedItem(items) && items.size() == 1)
			{
				ContextMenuGroup menulabelMenu = new ContextMenuGroup();
				menulabelMenu.setTitle(Messages.getMessage("ContextMenu.menuMenu"));
				menulabelMenu.addChild(new NewMenuItemAction(items));

				menus.addItem(ContextMenuMapType.SPECIFIC, menulabelMenu);
			}

		}
	}

	/** Add Master instance context menu actions
	 */
	public static void addMasterInstanceMenu(List<ModelElement> items)
	{
		if (Application.instance.getPerspective().hasMasters())
		{
			ContextMenuGroup groupMenu = new ContextMenuGroup();
			groupMenu.setTitle(Messages.getMessage("ContextMenu.masterMenu"));

			// Show-master is offered only for a single item that is locked.
			if (items.size() == 1 && containsLockedItem(items))
			{
				groupMenu.addChild(new ShowMasterAction(items));
			}
			// Reset needs every item to carry master overrides. An empty list passes allHaveData,
			// because that method starts from true.
			if (allHaveData(items))
			{
				groupMenu.addChild(new ResetMasterOverridesAction(items));
			}

			// The submenu is added only if one of the two entries was added.
			if (groupMenu.getChildren().size() > 0)
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, groupMenu);
			}
		}
	}

	/**
	 * @return true if every item is a site element in a master with overrides
	 */
	private static boolean allHaveData(List<ModelElement> items)
	{
		// Each item's result is ANDed in. An item that is not a canvas component forces false, but
		// the loop still goes on to the end.
		boolean toReturn = true;
		for (ModelElement item : items)
		{
			if (item instanceof CanvasComponentModel)
			{
				// Each item must be a site element inside a master with at least one override (the
				// master link's override list, null outside a master).
				List<LocalizedProperty> overrides = com.synezo.util.ComponentUtils.getMasterProperties((CanvasComponentModel) item);
				toReturn &= overrides != null && overrides.size() > 0;
			}
			else
			{
				toReturn = false;
			}
		}

		return toReturn;
	}

	/**
	 * @return true if any item, or any item in a child container, is of the given type
	 */
	public static boolean containsTypeRecursive(Class type, List<? extends Object> items)
	{
		for (Object item : items)
		{
			// The test uses isAssignableFrom on the runtime class, so subclasses and implementors
			// match. A null entry in the list would throw here.
			Class<? extends Object> current = item.getClass();

			if (type.isAssignableFrom(current))
			{
				return true;
			}
			else
			{
				// Only ContainerComponent items are searched deeper, depth first. The search stops
				// at the first match at any depth.
				if (item instanceof ContainerComponent)
				{
					if (containsTypeRecursive(type, ((ContainerComponent) item).getChildren2()))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * @return true if any item is of the given type
	 */
	@SuppressWarnings("rawtypes")
	public static boolean containsAnyOf(Class type, List<? extends Object> items)
	{
		// This is a top-level check only. An empty list returns false, and so does a list where no
		// item's class fits the type.
		for (Object item : items)
		{
			Class<? extends Object> current = item.getClass();

			if (type.isAssignableFrom(current))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * @return true if the list is not empty and all items are of the given type
	 */
	@SuppressWarnings("rawtypes")
	public static boolean containsAllInstances(Class type, List<ModelElement> items)
	{
		// The loop returns false at the first item whose class does not fit the type.
		for (ModelElement item : items)
		{
			Class<? extends ModelElement> current = item.getClass();

			if (!type.isAssignableFrom(current))
			{
				return false;
			}
		}

		// Without this check an empty list would count as matching. For example, [] gives false,
		// while a single TabPanel tested against TabPanel.class gives true.
		if (items.size() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * @return true if all items have the same class
	 */
	public static boolean allSameClass(List<ModelElement> items)
	{
		// Exact runtime classes are compared, so a subclass and its parent count as different. An
		// empty or single-item list returns true.
		Class aux = null;
		for (ModelElement current : items)
		{
			if (aux == null)
			{
				aux = current.getClass();
			}
			else if (!aux.equals(current.getClass()))
			{

				return false;
			}
		}
		return true;
	}

	/** Add Navigate to screen context menu action
	 */
	public static void addNavigateMenu(List<ModelElement> items)
	{
		// Navigation is offered only for a single scenario device or screen.
		if (items.size() == 1)
		{
			if (items.get(0) instanceof ScenarioDevice || items.get(0) instanceof ScreenAction)
			{
				menus.addItem(ContextMenuMapType.SPECIFIC, new NavigateToScreenAction(items.get(0)));
			}
		}
	}
}
