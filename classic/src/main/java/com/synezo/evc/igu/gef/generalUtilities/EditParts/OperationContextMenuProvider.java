/*
 * Builds a GEF context menu from scratch each time it is about to show, based on the viewer's
 * current selection. menuAboutToShow can stop early when the active tool is not allowed, disposes
 * the previous items and then picks one of three builders: a paste-only menu for an empty
 * selection, a single-selection menu or a multi-selection menu. Each of the last two first lays
 * down one named separator per group from getContextActionGroups. Every helper then files its
 * items into those groups through appendToGroup. Operations come from OperationFactory and become
 * actions, drop-downs or merged compound commands. menuAboutToHide disposes any DisposableAction
 * the menu built.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction;
import com.synezo.evc.igu.actions.businessObjects.ImportRecordsAction;
import com.synezo.evc.igu.actions.businessObjects.ExportRecordsAction;
import com.synezo.evc.igu.actions.SaveAsImageAction;
import com.synezo.evc.igu.actions.image.SetOriginalSizeAction;
import com.synezo.evc.igu.actions.image.BrowseImageAction;
import com.synezo.evc.igu.actions.image.OpenImageAction;
import com.synezo.evc.igu.actions.image.OpenImageFolderAction;
import com.synezo.evc.igu.actions.image.FlipHorizontalAction;
import com.synezo.evc.igu.actions.image.FlipVerticalAction;
import com.synezo.evc.igu.actions.image.EmbedImageAction;
import com.synezo.evc.igu.actions.image.RemoveImageAction;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.igu.actions.events.RemoveEventAction;
import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.evc.igu.actions.EditLegendAction;
import com.synezo.evc.igu.actions.EditSelectValuesAction;
import com.synezo.evc.igu.actions.PageScenariosAction;
import com.synezo.evc.igu.actions.CategoryChangeAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.widgets.SetWidgetMoveModeAction;
import com.synezo.evc.igu.actions.DuplicateAction;
import com.synezo.evc.igu.actions.CloneAction;
import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.gef.actions.CopyAction;
import com.synezo.evc.igu.gef.actions.CutAction;
import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditorLogger;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.site.editParts.ContentEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenarioToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetToolEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.actions.CropImageAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TemplateEditPart2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolGroupPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.UserWidgetEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ObjectAttributeEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteEditPart2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentEntry;
import com.synezo.evc.igu.main.editor.outline.TabbedBoxOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TabOutlinePart;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.BorderedImageDescriptor;
import com.synezo.evc.igu.main.actions.ImagelessActionItem;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.actions.AddToWidgetLibraryOperation;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.operations.actions.DuplicateTabOperation;
import com.synezo.evc.operations.actions.GroupItemsIntoBox;
import com.synezo.evc.operations.actions.RemoveTabOperation;
import com.synezo.evc.operations.comments.NewCommentOperation;
import com.synezo.evc.operations.widgets.ModifyWidgetOperation;
import com.synezo.evc.operations.widgets.RemoveWidgetOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.teamwork.TeamworkRevertAction;
import com.synezo.teamwork.BlockSyncLoader;
import com.synezo.teamwork.CommitUnitAction;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.IMultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Context menu provider that builds its menu from the operations and actions available for the
 * selected edit parts. The tools that may show the menu can be restricted with
 * {@link #setAllowedToolClasses(List)}.
 */
public class OperationContextMenuProvider extends ContextMenuProvider implements IMenuListener2 {

    /**
     * Strings come from the "locale.Operations" bundle for the current SXDLocale;
     * addCategoryActions reads the edit-legend label from it.
     */
    private ResourceBundle resourceBundle;
    /**
     * When null, no tool filtering happens. When set, the menu is only rebuilt if the active tool
     * is an instance of one of these classes. An empty list therefore matches no tool, and the
     * menu is never rebuilt.
     */
    private List<Class> allowedToolClasses;

    /**
     * Only addTabActions reads this. When present, the tabs to act on come from the outline's
     * selection instead of the main viewer's selection.
     */
    ColumnOutlineViewer outlineViewer;

    /**
     * Without an outline, tab actions are offered only when every selected part in the main viewer
     * is a TabbedBoxEditPart.
     */
    public OperationContextMenuProvider(EditPartViewer viewer) {
        super(viewer);
        resourceBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    /**
     * With an outline, addTabActions ignores the viewer selection passed to it and uses the
     * outline's selected tab and tabbed-box parts.
     */
    public OperationContextMenuProvider(EditPartViewer viewer, ColumnOutlineViewer outline) {
        super(viewer);
        resourceBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        outlineViewer = outline;
    }

    /**
     * This method is ignored, all the behavior of this menu provider is dealt with in menuAboutToShow
     */
    @Override
    public void buildContextMenu(IMenuManager menu) {
    }

    /**
     * The inherited call ends in buildContextMenu, which is empty here, so every item comes from
     * the steps below. If the tool filter rejects the active tool, the method returns before the
     * old items are disposed or new ones are added.
     */
    @Override
    public void menuAboutToShow(IMenuManager manager) {
        super.menuAboutToShow(manager);
        // Filters the show by tools.
        if(allowedToolClasses != null) {
            // The active tool is read from the viewer's edit domain at the moment the menu opens,
            // so switching tools changes whether the menu is rebuilt.
            if(!isToolAllowed(getViewer().getEditDomain().getActiveTool())) {
                return;
            }
        }

        // The items from the previous showing are disposed before new ones are built, so that
        // their contributions release their resources.
        removeAllItems();

        // The selection is copied into a list the method owns, because the single-target step
        // below clears it and replaces its contents.
        List<EditPart> selectedEditParts = new ArrayList<EditPart>();
        selectedEditParts.addAll(getViewer().getSelectedEditParts());

        // Right-clicking empty space gives just the BASIC group with a paste action that has no
        // target part and uses the current cursor location.
        if(selectedEditParts.isEmpty()) {
            addBasicActions();
        } else {
            EditPart selectedEP = selectedEditParts.get(0);

            if(selectedEP == null || selectedEditParts.size() <= 0) {
                return;
            }

            // Checking that the first selected EP or one of its ancestors is selected
            boolean isRelationshipOk = false;
            // The walk starts at the first selected part and climbs through its parents, stopping
            // before the root. The first step tests selectedEP itself, which was taken from the
            // list, so the flag is set at once. The only exception is when selectedEP is the root:
            // then the loop body never runs and the menu stays empty.
            for(EditPart aux = selectedEP; aux != aux.getRoot(); aux = aux.getParent()) {
                if(selectedEditParts.contains(aux)) {
                    isRelationshipOk = true;
                    break;
                }
            }
            if(!isRelationshipOk) {
                return;
            }

            // Only a first selection that is a ModelEditPart gets a menu. Any other first part
            // leaves the menu empty, even if later selected parts are model parts.
            Object selectedObject = selectedEditParts.get(0);
            if (selectedObject instanceof ModelEditPart) {

                ModelEditPart modelPart = (ModelEditPart) selectedObject;

                // Differentiate between one single selected element or multiple

                try {

                    // When EditPartGroupUtils reports that the selection amounts to one target,
                    // the list is reduced to that target, so the single-selection path is taken.
                    // The cast requires that target to be an AbstractModelEditPart.
                    if(EditPartGroupUtils.isSingleTarget(selectedEditParts)) {
                        EditPart targetFigure = EditPartGroupUtils.findSingleTarget(selectedEditParts);
                        selectedEditParts.clear();
                        selectedEditParts.add(targetFigure);
                        modelPart = (AbstractModelEditPart) targetFigure;
                    }

                    // After the reduction above, exactly one remaining part uses the per-part
                    // helpers. Anything larger goes to the multi-selection builder, which offers
                    // merged commands, legends and mixed-parent deletion.
                    if (selectedEditParts.size() == 1 ) {
                        addSingleSelectionActions(modelPart);
                    } else {
                        addMultiSelectionActions(selectedEditParts);
                    }

                } catch (Exception e){
                    EditorLogger.logger.error(this, e);
                    ErrorReporter.reportFatalError(e);
                }

            }
        }
    }

    /**
     * Checks whether the given tool is an instance of one of the allowed tool classes.
     */
    private boolean isToolAllowed(Tool tool) {
        // The loop stops at the first class that matches. Class.isInstance returns false for a
        // null tool, so a null active tool is never allowed.
        boolean allowed = false;
        Iterator<Class> it = allowedToolClasses.iterator();
        while(!allowed && it.hasNext()) {
            Class clazz = it.next();
            if(clazz.isInstance(tool)) {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Checks if the specified editPart is considered as a plain editpart, that is, not a palette, row, table line
     * or content part.
     *
     * @param selectedPart the editPart to check.
     * @return true if this part has a context menu with plain editpart functions
     */
    private boolean isPlainEditPart(ModelEditPart selectedPart) {
        // Palette entries, scenario tools, rows, row cells, table lines and content parts count as
        // not plain. For those parts, copy, cut and the default duplicate action are not offered.
        if(selectedPart instanceof ScenarioToolEditPart || selectedPart instanceof ScenarioWidgetToolEditPart
                || selectedPart instanceof WidgetToolGroupPaletteEditPart
                || selectedPart instanceof RowEditPart
                || selectedPart instanceof RowCellEditPart
                || selectedPart instanceof TableLineEditPart
                || selectedPart instanceof ContentEditPart
                || selectedPart instanceof WidgetEditPart
                || selectedPart instanceof TemplateEditPart2
                || selectedPart instanceof CustomComponentEntry
                || selectedPart instanceof ScreenEntryPart
                || selectedPart instanceof BusinessObjectPaletteEditPart
                || selectedPart instanceof ObjectAttributeEditPart
                || selectedPart instanceof VariableEditPart
                || selectedPart instanceof FolderPaletteEditPart2) {
            return false;
        }
        return true;

    }

    /**
     * Like isPlainEditPart, but row cell editparts are considered plain.
     *
     * @param selectedPart
     * @return
     */
    private boolean isPlainEditPartForOperations(ModelEditPart selectedPart) {
        // This is the same exclusion list minus RowCellEditPart. It decides whether paste is
        // offered, so row cells accept paste even though they cannot be copied or cut.
        if(selectedPart instanceof ScenarioToolEditPart || selectedPart instanceof ScenarioWidgetToolEditPart
                || selectedPart instanceof WidgetToolGroupPaletteEditPart
                || selectedPart instanceof RowEditPart
                || selectedPart instanceof TableLineEditPart
                || selectedPart instanceof ContentEditPart
                || selectedPart instanceof WidgetEditPart
                || selectedPart instanceof TemplateEditPart2
                || selectedPart instanceof CustomComponentEntry
                || selectedPart instanceof ScreenEntryPart
                || selectedPart instanceof BusinessObjectPaletteEditPart
                || selectedPart instanceof ObjectAttributeEditPart
                || selectedPart instanceof VariableEditPart
                || selectedPart instanceof FolderPaletteEditPart2) {
            return false;
        }
        return true;
    }

    /**
     * Every selected part must pass isMenuAllowedFor. The first part that fails makes the result
     * false, and an empty list gives true.
     */
    private boolean allowsMenuFor(List<ModelEditPart> selectedParts) {
        for(ModelEditPart selectedPart : selectedParts) {
            if(!isMenuAllowedFor(selectedPart)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Item groups inside a cell get no menu; other parts get it if they are plain editparts.
     *
     * @param selectedPart
     * @return boolean
     */
    private boolean isMenuAllowedFor(ModelEditPart selectedPart) {
        // An item group whose direct parent is a cell part is excluded before the plain-part
        // check. That check decides all other parts.
        if(selectedPart instanceof ItemGroupFormEditPart && ((ItemGroupFormEditPart) selectedPart).getParent() instanceof CellEditPart) {
            return false;
        }
        return isPlainEditPart(selectedPart);
    }

    /**
     * Returns the list of all the context actions groups that will appear. If you add a new group you must add its
     * representation to this list
     *
     * @return {@link List}
     */
    public List<OperationAction.ContextActionsGroups> getContextActionGroups() {
        // The order here is the order in which the builders add the group separators, so it fixes
        // where each group appears in the menu. JFace's appendToGroup rejects a group name that
        // has no separator, which is why every group a helper appends to must be listed.
        List<OperationAction.ContextActionsGroups> result = new ArrayList<>();
        result.add(OperationAction.ContextActionsGroups.SPECIFIC);
        result.add(OperationAction.ContextActionsGroups.COMMENTS);
        result.add(OperationAction.ContextActionsGroups.EVENTS);
        result.add(OperationAction.ContextActionsGroups.BASIC);
        result.add(OperationAction.ContextActionsGroups.OTHERS);
        result.add(OperationAction.ContextActionsGroups.TEAMWORK);
        result.add(OperationAction.ContextActionsGroups.WIDGETS);
        result.add(OperationAction.ContextActionsGroups.SAVE_IMAGE);
        return result;
    }

    /**
     * The paste receives a null target part, so it acts on the viewer as a whole at the cursor
     * position. That position is null when the cursor is outside the canvas.
     */
    private void addBasicActions() {
        add(new Separator(OperationAction.ContextActionsGroups.BASIC.getName()));
        PasteAction paste = new PasteAction(getViewer(), null, getCursorLocation2());
        appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new ImagelessActionItem(paste));
    }

    /**
     * Plain image contents get a clone action in BASIC. Image maps are excluded even though they
     * are image contents.
     */
    private void addImageActions(ModelEditPart selectedObject) {
        if (!(selectedObject.getAbstractModel() instanceof ImageContent) || selectedObject.getAbstractModel() instanceof ImageMap) {
            return;
        }
        CloneAction cloneImage = new CloneAction(getViewer(), selectedObject);
        appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new ImagelessActionItem(cloneImage));
    }

    /**
     * The order of the helper calls below fixes the order of items within each group, because
     * appendToGroup adds at the end of its group.
     */
    private void addSingleSelectionActions(ModelEditPart selectedObject) {
        for(OperationAction.ContextActionsGroups type : getContextActionGroups()) {
            add(new Separator(type.getName()));
        }

        // The single part is wrapped in a list because addOperationActions and addTabActions work
        // on lists.
        List<EditPart> selectedParts = new ArrayList<EditPart>();
        selectedParts.add(selectedObject);

        addNavigationActions(selectedObject);

        addScreenActions(selectedObject);

        // Passing true collects the undoable operations of this one part as individual menu
        // entries. In this mode nothing is put into the merge map, so no compound commands are
        // built.
        addOperationActions(selectedParts, true);

        // A canvas never gets the duplicate action, even when it would pass isMenuAllowedFor.
        if(isMenuAllowedFor(selectedObject) && !(selectedObject instanceof CanvasEditPart)) {
            addDefaultAction();
        }

        addEventActions(selectedObject);

        // Comments, save-image, business-object, custom-widget, widget-library and teamwork
        // actions are offered only outside standalone editions. Comments can also be switched off
        // on their own.
        if(!Application.edition.isStandalone()) {
            if(!Application.edition.isCommentsDisabled()) {
                addCommentActions(selectedObject);
            }

            addSaveImageAction(selectedObject);
            addBusinessObjectActions(selectedObject);
            addCustomWidgetActions(selectedObject);
            addWidgetLibraryActions(selectedObject);
            addTeamworkActions(selectedObject);
        }

        addCategoryActions(selectedObject);
        addImageContentActions(selectedObject);
        addCategoryItemActions(selectedObject);

        addTabActions(selectedParts);

    }

    private void addDefaultAction() {
        // The duplicate action is forced to enabled here and is not tied to any check of the
        // selection.
        DuplicateAction duplicate = new DuplicateAction(getViewer());
        duplicate.setEnabled(true);
        appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), duplicate);
    }

    private void addMultiSelectionActions(List selectedParts) {

        for(OperationAction.ContextActionsGroups type : getContextActionGroups()) {
            add(new Separator(type.getName()));
        }

        ModelEditPart selectedObject = null;
        // The navigation actions are decided from the first selected part alone, even though copy,
        // cut and paste then apply to the viewer's whole selection.
        if(selectedParts.get(0) instanceof ModelEditPart) {
            selectedObject = (ModelEditPart) selectedParts.get(0);
        }

        if(selectedObject != null) {
            addNavigationActions(selectedObject);
        }

        // Legend actions are added with add rather than appendToGroup, so they come right after
        // the separators that have just been laid down.
        addLegendActions(selectedParts);

        // Passing false keeps the async operations as individual entries. The undoable non-async
        // ones go into the merge map, to become compound commands over the whole selection.
        addOperationActions(selectedParts, false);

        addMixedParentActions(selectedParts);

        // Duplicate is offered only when every selected part would get a menu on its own.
        if(allowsMenuFor(selectedParts)) {
            addDefaultAction();
        }

        addTabActions(selectedParts);

    }

    /**
     * Works in two passes. The grouped operation lists become actions or drop-downs, one item per
     * type. Then the merge map is turned into compound commands, which are also grouped by
     * operation type. The group each item goes into is derived from the operation's type through
     * ContextActionsGroups.getGroupType.
     */
    private void addOperationActions(List selectedParts, boolean doubleMenuForMergeable) {
        Map<Class, List<Operation>> operationsMergedMap = new HashMap<Class, List<Operation>>();
        List<List<Operation>> operationsList = collectOperations(selectedParts, doubleMenuForMergeable, operationsMergedMap);

        for(List<Operation> operations : operationsList) {
            // A type bucket can stay empty when its only candidate's class was already taken under
            // another type, so empty lists are skipped.
            if(operations.isEmpty()) {
                continue;
            }
            int type = operations.get(0).getType();
            IContributionItem newItem = createOperationItem(type, operations);
            appendToGroup(OperationAction.ContextActionsGroups.getGroupType(type).getName(), newItem);
        }

        // Add Action Items for operations done in the editpart list
        Map<Integer, List<CompoundCommand>> sameTypeCompoundCommands = new HashMap<Integer, List<CompoundCommand>>();

        // A merged list becomes a command only when it has as many operations as there are
        // selected parts, that is, when the operation class shows up once per part. Example: three
        // selected parts each offering the same undoable delete operation give a list of three, so
        // one compound command runs all three. Lists of types 1 and 41 are left out.
        for(List<Operation> operations : operationsMergedMap.values()) {
            if(operations.size() == selectedParts.size() && //Check only the common operations
                    operations.get(0).getType() != 1 && operations.get(0).getType() != 41) {

                CompoundCommand compoundCmd = new CompoundCommand();
                for(Operation operation : operations) {
                    // Comments and grouping are not offered in standalone mode
                    if(operation instanceof NewCommentOperation && Application.edition.isStandalone() ||
                            operation instanceof GroupItemsIntoBox && Application.edition.isStandalone()) { continue; }
                    compoundCmd.add(new OperationCommand(operation));
                }

                // Compound commands are bucketed by the type of their first operation. Several
                // commands of one type end up in one drop-down instead of separate entries.
                if(sameTypeCompoundCommands.get(getOperationOf(compoundCmd).getType()) != null) {
                    sameTypeCompoundCommands.get(getOperationOf(compoundCmd).getType()).add(compoundCmd);
                } else {
                    List<CompoundCommand> newCmdList = new LinkedList<CompoundCommand>();
                    newCmdList.add(compoundCmd);
                    sameTypeCompoundCommands.put(getOperationOf(compoundCmd).getType(), newCmdList);
                }
            }
        }

        for(List<CompoundCommand> commandList : sameTypeCompoundCommands.values()) {
            IContributionItem actionItem;
            if(commandList.size() != 1) {
                // A drop-down of the shared type holds one CommandAction per compound command. A
                // single command becomes a plain menu entry.
                actionItem = new DropDownMenu(this.getOperationOf(commandList.get(0)).getType());
                for(CompoundCommand compoundCmd : commandList) {
                    CommandAction action = new CommandAction(compoundCmd);
                    ((DropDownMenu) actionItem).add(action);
                }
            } else {
                CommandAction action = new CommandAction(commandList.get(0));
                actionItem = new ImagelessActionItem(action);
            }
            appendToGroup(OperationAction.ContextActionsGroups.getGroupType(getOperationOf(commandList.get(0)).getType()).getName(), actionItem);
        }

    }

    /**
     * The operation is read from the first command only, and it is null when that command is not
     * an operation command. Callers use it to find the type, and thus the group, of a whole
     * compound command.
     */
    public Operation getOperationOf(CompoundCommand command) {
        Command cmd = ((Command) command.getCommands().get(0));
        if(cmd instanceof AbstractOperationCommand) {
            return ((AbstractOperationCommand) cmd).getOperation();
        }
        return null;
    }

    /**
     * Collects the context menu operations of the selected parts, grouped by operation type. Operations that are
     * not collected but can be merged are put in the given map, keyed by their class.
     *
     * @param selectedParts
     * @param isWholeCollectOnly
     * @param operationsMergedMap
     * @return
     */
    public List<List<Operation>> collectOperations(List selectedParts, boolean isWholeCollectOnly, Map<Class, List<Operation>> operationsMergedMap) {
        // Type buckets are kept in a map, while typesOrder records when each type was first seen.
        // This way the returned lists follow the order in which types first appear across the
        // selected parts.
        Map<Integer, List<Operation>> typeOperationsListMap = new HashMap<Integer, List<Operation>>();
        List<Integer> typesOrder = new ArrayList<Integer>();

        // Avoid merging 2 operations of the same class.
        List<Class> classes = new ArrayList<Class>();

        // Parts that are not model edit parts are skipped silently, so they add no operations but
        // still count in selectedParts.size() for the merge check.
        for(Object selectedPart : selectedParts) {
            if(!(selectedPart instanceof ModelEditPart)) {
                continue;
            }
            ModelEditPart modelEP = (ModelEditPart) selectedPart;
            Operation operation = null;
            try {

                // Collect the operations
                List<Operation> operations = OperationFactory.getOperations(modelEP.getAbstractModel(), "_contextMenu");

                for(Operation auxOperation : operations) {

                    operation = auxOperation;

                    if(operation instanceof NewCommentOperation && Application.edition.isStandalone() ||
                            operation instanceof GroupItemsIntoBox && Application.edition.isStandalone()) {
                        continue;
                    }

                    // The delete-page operation is not offered on a canvas part.
                    if(selectedPart instanceof CanvasEditPart && operation instanceof DeletePageActionOperation) {
                        continue;
                    }

                    // In the whole mode collect the undoable ones, otherwise the async ones
                    if((!isWholeCollectOnly || !operation.isUndoable()) &&
                            (isWholeCollectOnly || !operation.isAsync())) {

                        // Among the operations skipped here, only the undoable ones in
                        // multi-selection mode are kept, grouped by their concrete class. A new
                        // list is started when the class has no list yet, or when the operation
                        // reports isMerged(). In the second case the new list replaces the one
                        // already stored for that class.
                        if(!isWholeCollectOnly && operation.isUndoable()) {

                            if(operationsMergedMap.get(operation.getClass()) != null && !operation.isMerged()) {

                                operationsMergedMap.get(operation.getClass()).add(operation);
                            } else {
                                List<Operation> operationList = new LinkedList<Operation>();
                                operationList.add(operation);
                                operationsMergedMap.put(operation.getClass(), operationList);

                            }
                        }

                        continue;
                    }

                    // A multi-item operation is given the models of every selected part, in
                    // selection order. The one instance kept below therefore acts on the whole
                    // selection.
                    if(operation instanceof IMultiItemOperation) {
                        ((IMultiItemOperation) operation).setItems(getModelsOf(selectedParts));
                    }

                    // Unavailable operations are dropped before any bucket is created, so they
                    // neither appear in the menu nor affect the order of types.
                    if(operation.isAvailable()) {
                        if(typeOperationsListMap.get(operation.getType()) == null) {
                            typeOperationsListMap.put(operation.getType(), new ArrayList<Operation>());
                            typesOrder.add(operation.getType());
                        }

                        // Only the first available operation of each concrete class is kept across
                        // all parts and types. With several parts, the first part's instance
                        // stands for the class.
                        if(!classes.contains(operation.getClass())) {
                            typeOperationsListMap.get(operation.getType()).add(operation);
                            classes.add(operation.getClass());
                        }

                    }
                }
            } catch (Exception e1) {
                // Ignored
            }
        }

        List<List<Operation>> resultList = new ArrayList<List<Operation>>();
        for(Integer i : typesOrder) {
            resultList.add(typeOperationsListMap.get(i.intValue()));
        }

        return resultList;
    }

    /**
     * Each action's enabled state is fixed from isOperationEnabled when the menu is built. Several
     * operations of one type share a drop-down of that type, and a lone operation is shown as a
     * plain entry.
     */
    private IContributionItem createOperationItem(int type, List<Operation> operations) {
        IContributionItem actionItem;
        if(operations.size() != 1) {
            actionItem = new DropDownMenu(type);
            List<IAction> actions = new ArrayList<IAction>();
            for(Operation operation : operations) {
                OperationAction action = new OperationAction(getViewer(), operation);
                actions.add(action);
                action.setEnabled(action.isOperationEnabled());
            }
            ((DropDownMenu) actionItem).setActions(actions);
        } else {
            OperationAction action = new OperationAction(getViewer(), operations.get(0));
            action.setEnabled(action.isOperationEnabled());
            actionItem = new ImagelessActionItem(action);
        }
        return actionItem;
    }

    /**
     * The canvas's client area is moved to the display position of the canvas origin so that it
     * can be tested against the cursor, which is in display coordinates. Example: a canvas at
     * display (100, 50) with a 400×300 client area and the cursor at (150, 80) contains the
     * cursor. toControl then gives (50, 30). A cursor outside the canvas, or a control that is not
     * a FigureCanvas, gives null.
     */
    private Point getCursorLocation2() {
        Display disp = Display.getCurrent();
        org.eclipse.swt.graphics.Point actualCursorLocationRelative = disp.getCursorLocation();
        if(getViewer().getControl() instanceof FigureCanvas) {
            FigureCanvas origin = (FigureCanvas) getViewer().getControl();
            Rectangle zone = origin.getClientArea();
            zone.x = origin.toDisplay(0, 0).x;
            zone.y = origin.toDisplay(0, 0).y;
            // If the cursor lies outside the canvas there is no location
            if(!zone.contains(actualCursorLocationRelative)) {
                return null;
            }
            // convert to canvas coordinates
            org.eclipse.swt.graphics.Point actualCursorLocation = getViewer().getControl().toControl(actualCursorLocationRelative);
            return new Point(actualCursorLocation.x, actualCursorLocation.y);
        }
        return null;

    }

    private void addNavigationActions(ModelEditPart selectedObject) {

        // Copy and cut need a plain part that is neither a canvas nor a row cell.
        if(isPlainEditPart(selectedObject) &&
                !(selectedObject instanceof CanvasEditPart) &&
                !(selectedObject instanceof RowCellEditPart)) {
            CopyAction copy = new CopyAction(getViewer());
            appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new ImagelessActionItem(copy));
            CutAction cut = new CutAction(getViewer());
            appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new ImagelessActionItem(cut));
        }

        // Paste uses the wider test, so it is also offered on row cells. It targets the selected
        // part at the cursor location.
        if(isPlainEditPartForOperations(selectedObject)) {
            PasteAction paste = new PasteAction(getViewer(), selectedObject, getCursorLocation2());
            appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new ImagelessActionItem(paste));
        }
    }

    private void addEventActions(ModelEditPart selectedObject) {

        AbstractModel model = selectedObject.getAbstractModel();

        // For a tabbed box, the events shown are those of its selected tab, not of the box itself.
        if(selectedObject instanceof TabbedBoxEditPart) {
            model = ((TabbedBoxEditPart) selectedObject).getSelectedTab();
        }

        if(model instanceof AbstractCanvas) {
            return;
        }

        // Only event-firing models get event actions. Removal is offered in every edition, while
        // modification is not offered in standalone editions.
        if(model.isEventFirer()) {
            ModifyEventAction modifyEventAction = new ModifyEventAction(model, null);
            if(!Application.edition.isStandalone()) {
                appendToGroup(OperationAction.ContextActionsGroups.EVENTS.getName(), new ImagelessActionItem(modifyEventAction));
            }
            RemoveEventAction removeEventAction = new RemoveEventAction(model);
            appendToGroup(OperationAction.ContextActionsGroups.EVENTS.getName(), new ImagelessActionItem(removeEventAction));
        }
    }

    private void addSaveImageAction(ModelEditPart selectedObject) {
        // This test looks at getModel() rather than the abstract model. The viewer cast requires
        // the menu to belong to a GraphicalViewer.
        if(selectedObject.getModel() instanceof GraphicalLook) {
            SaveAsImageAction saveImageAction = new SaveAsImageAction((GraphicalViewer) getViewer());
            appendToGroup(OperationAction.ContextActionsGroups.SAVE_IMAGE.getName(), new ImagelessActionItem(saveImageAction));
        }
    }

    private void addBusinessObjectActions(ModelEditPart selectedObject) {

        if(selectedObject.getAbstractModel() instanceof BusinessObject) {
            // The two modify actions differ only in the integer passed with the same business
            // object. Both go into SPECIFIC.
            ModifyBoOperationAction modifyBo = new ModifyBoOperationAction((BusinessObject) selectedObject.getAbstractModel(), 0);
            appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(modifyBo));

            ModifyBoOperationAction modifyBoVariables = new ModifyBoOperationAction((BusinessObject) selectedObject.getAbstractModel(), 1);
            appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(modifyBoVariables));

            // Importing and exporting records is not available in standalone editions.
            if(!Application.edition.isStandalone()) {
                ImportRecordsAction importRecords = new ImportRecordsAction((BusinessObject) selectedObject.getAbstractModel());
                appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(importRecords));

                ExportRecordsAction exportRecords = new ExportRecordsAction((BusinessObject) selectedObject.getAbstractModel());
                appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(exportRecords));
            }
        }

    }

    private void addWidgetLibraryActions(ModelEditPart selectedObject) {
        AbstractModel model = selectedObject.getAbstractModel();

        // Text cells, grid views, custom components, pagination and navigation items are excluded.
        // So are all models that are not items, and nothing is offered when there are no user
        // widget libraries.
        if(!(model instanceof IItem) ||
                model instanceof TextCell ||
                model instanceof GridView ||
                model instanceof CustomComponentItem ||
                model instanceof PaginationItems ||
                model instanceof NavigationItem ||
                !(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries().size() > 0)) {
            return;
        }

        // The drop-down is appended even if no library turns out to be loaded, in which case it
        // has no entries.
        DropDownMenu menu = new DropDownMenu(63);

        for(UserWidgetLibrary library : ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries()) {

            // Each loaded library gets its own add operation bound to that library, labelled with
            // the library's name. Its enabled state is taken from the operation when the menu is
            // built.
            if(library.isLoaded()) {
                String libName = library.getName();
                Operation operation = new AddToWidgetLibraryOperation(selectedObject.getAbstractModel());
                ((AddToWidgetLibraryOperation) operation).setLibrary(library);

                OperationAction action = new OperationAction(getViewer(), operation);

                action.setText(libName);
                List<IItem> elementsToAdd = new ArrayList<IItem>(1);
                elementsToAdd.add((IItem) selectedObject.getAbstractModel());

                menu.add(action);
                action.setEnabled(action.isOperationEnabled());
            }
        }

        appendToGroup(OperationAction.ContextActionsGroups.WIDGETS.getName(), menu);
    }

    private void addCommentActions(ModelEditPart selectedObject) {
        AbstractModel model = selectedObject.getAbstractModel();
        // Cells, rows, groups and custom components cannot have comments.
        if(model instanceof Cell || model instanceof TextCell || model instanceof GroupContainer || model instanceof Row || model instanceof RowCell || model instanceof CustomComponentItem || model instanceof ItemGroup || model instanceof GridCell) {
            return;
        }

        // Only commentable models get the new-requirement action. It goes into COMMENTS.
        if(model instanceof AbstractCommentableModel) {
            NewRequirementAction addCommentAction = new NewRequirementAction((AbstractCommentableModel) model);

            appendToGroup(OperationAction.ContextActionsGroups.COMMENTS.getName(), new ImagelessActionItem(addCommentAction));
        }
    }

    private void addCategoryActions(ModelEditPart selectedObject) {

        if(!(selectedObject.getAbstractModel() instanceof ICategorizableItem)) {
            return;
        }

        // This drop-down uses contribution items, so it can hold both actions and the separator
        // added further down.
        DropDownMenu legendDropDown = new DropDownMenu(56);
        legendDropDown.setUsesContributionItems(true);

        EVCProjectModel evcproj = Utils.getProjectFromAbstractModel(selectedObject.getAbstractModel());

        String modelType = GefHelpers.getModelTypeName(selectedObject.getAbstractModel());
        // The legend is looked up in the model's project by the model's type name, so items of the
        // same type share their category colours.
        Legend projLegend = evcproj.getLegendManager().getLegend(modelType);

        for(LegendItem li : (Collection<LegendItem>) (Collection) projLegend.getLegendItems()) {
            String name = li.getName();
            // Each legend item becomes an action with a bordered swatch built from the item's red,
            // green and blue values. The action targets only this one model.
            BorderedImageDescriptor id = new BorderedImageDescriptor(new RGB(li.getRed(), li.getGreen(), li.getBlue()));
            CategoryChangeAction categoryChangeAction = new CategoryChangeAction(name, id, li);

            List<ICategorizableItem> elementsToAdd = new ArrayList<ICategorizableItem>(1);
            elementsToAdd.add((ICategorizableItem) selectedObject.getAbstractModel());
            categoryChangeAction.setItems(elementsToAdd);

            legendDropDown.add(categoryChangeAction);
        }

        //Add the 'none' option
        CategoryChangeAction noneAction = new CategoryChangeAction("None", null, null);

        List<ICategorizableItem> elementsToAdd = new ArrayList<ICategorizableItem>(1);
        elementsToAdd.add((ICategorizableItem) selectedObject.getAbstractModel());
        noneAction.setItems(elementsToAdd);

        legendDropDown.add(noneAction);

        //Add 'edit legend' action
        legendDropDown.add(new Separator());

        EditLegendAction editLegendAction = new EditLegendAction(resourceBundle.getString("lgEditLegend"), projLegend, evcproj);
        // Editing the legend is disabled while the legend has no items.
        editLegendAction.setEnabled(!projLegend.getLegendItems().isEmpty());
        legendDropDown.add(editLegendAction);

        appendToGroup(OperationAction.ContextActionsGroups.OTHERS.getName(), legendDropDown);
    }

    private void addCustomWidgetActions(ModelEditPart selectedObject) {

        // Only user widgets from a library of type CUSTOM are handled.
        if(selectedObject instanceof UserWidgetEditPart &&
                ((WidgetTool) ((UserWidgetEditPart) selectedObject).getWidgetTool()).getGroup().getLibrary().getType().equals(
                        WidgetLibraryType.CUSTOM)) {

            // In a widget palette, these actions appear only while the grab tool is active.
            if(((UserWidgetEditPart) selectedObject).getViewer() instanceof WidgetPalette
                    && !((WidgetPalette) ((UserWidgetEditPart) selectedObject).getViewer()).isGrabToolActive()) {
                return;
            }

            Operation modifyOperation = new ModifyWidgetOperation(((UserWidgetEditPart) selectedObject).getWidgetTool());
            Operation removeOperation = new RemoveWidgetOperation(((UserWidgetEditPart) selectedObject).getWidgetTool());

            OperationAction _modifyAction = new OperationAction(getViewer(), modifyOperation);
            _modifyAction.setEnabled(_modifyAction.isOperationEnabled());

            OperationAction _removeAction = new OperationAction(getViewer(), removeOperation);
            _removeAction.setEnabled(_removeAction.isOperationEnabled());

            // The enabled states are recomputed after appending, combining each action's own check
            // with grabToolActive. Past the palette guard above, grabToolActive is true.
            boolean grabToolActive = !(((UserWidgetEditPart) selectedObject).getViewer() instanceof WidgetPalette)
                    || ((WidgetPalette) ((UserWidgetEditPart) selectedObject).getViewer()).isGrabToolActive();

            // The group is given as the literal "basic", unlike the other helpers, which use the
            // group enum's name.
            appendToGroup("basic", _modifyAction);
            appendToGroup("basic", _removeAction);

            IAction setWidgetMoveModeAction = new SetWidgetMoveModeAction((UserWidgetEditPart) selectedObject);
            appendToGroup(OperationAction.ContextActionsGroups.OTHERS.getName(), setWidgetMoveModeAction);

            _modifyAction.setEnabled(_modifyAction.isOperationEnabled() && grabToolActive);
            _removeAction.setEnabled(_removeAction.isOperationEnabled() && grabToolActive);
            setWidgetMoveModeAction.setEnabled(((SetWidgetMoveModeAction) setWidgetMoveModeAction).canEnable() && grabToolActive);
        }
    }

    /**
     * Adds actions related to screens.
     *
     * @param selectedObject ModelEP
     */
    private void addScreenActions(ModelEditPart selectedObject) {

        // Screens get the page-scenarios action, but not in standalone editions.
        boolean isStandalone = Application.edition.isStandalone();

        if(selectedObject.getAbstractModel() instanceof Screen && !isStandalone) {
            PageScenariosAction scenariosActions = new PageScenariosAction(
                    selectedObject.getAbstractModel());

            appendToGroup(OperationAction.ContextActionsGroups.OTHERS.getName(), scenariosActions);
        }
    }

    private void addTeamworkActions(ModelEditPart selectedObject) {
        // The project is taken from the model. When none is found, the current project is used.
        // The cast requires a scenario project.
        ScenarioProjectModel evcproj = (ScenarioProjectModel) Utils.getProjectFromAbstractModel(selectedObject.getAbstractModel());
        if(evcproj == null) {
            evcproj = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        }
        if(evcproj.getTeamworkManager().isEnabled() && selectedObject.getAbstractModel() instanceof ITeamworkUnit) {
            // Commit and revert are enabled only when the model is a teamwork unit in this
            // project. The sync loader is given the opposite flag.
            boolean enable = evcproj.getTeamworkManager().isTeamworkUnit(selectedObject.getAbstractModel());

            IAction action = new CommitUnitAction(evcproj, (ITeamworkUnit) selectedObject.getAbstractModel());
            action.setEnabled(enable);
            appendToGroup(OperationAction.ContextActionsGroups.TEAMWORK.getName(), action);

            action = new TeamworkRevertAction(evcproj, (ITeamworkUnit) selectedObject.getAbstractModel());
            action.setEnabled(enable);
            appendToGroup(OperationAction.ContextActionsGroups.TEAMWORK.getName(), action);

            action = new BlockSyncLoader(evcproj, (ITeamworkUnit) selectedObject.getAbstractModel(),
                    !enable);
            appendToGroup(OperationAction.ContextActionsGroups.TEAMWORK.getName(), action);
        }
    }

    private void addImageContentActions(ModelEditPart selectedObject) {
        // The drop-down is chosen by image kind: 67 when the content holds an SVG image, 66
        // otherwise.
        if(!(selectedObject.getAbstractModel() instanceof ImageContent) || selectedObject.getAbstractModel() instanceof ImageMap) {
            return;
        }
        ImageContent imageContent = (ImageContent) selectedObject.getAbstractModel();

        DropDownMenu menuAction;
        if(imageContent.getEVCImage() != null && imageContent.getEVCImage() instanceof SVGImage) {
            menuAction = new DropDownMenu(67);
        } else {
            menuAction = new DropDownMenu(66);
        }

        // All image actions are built for the active editor, which must be an
        // AbstractEVCGefEditor, and all act on the same image content.
        BrowseImageAction browseImage = new BrowseImageAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(browseImage);

        OpenImageAction openImage = new OpenImageAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(openImage);

        OpenImageFolderAction openImageFolder = new OpenImageFolderAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(openImageFolder);

        CropImageAction cropAction = new CropImageAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(cropAction);

        FlipHorizontalAction horizontalFlip = new FlipHorizontalAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(horizontalFlip);

        FlipVerticalAction verticalFlip = new FlipVerticalAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(verticalFlip);

        SetOriginalSizeAction originalSize = new SetOriginalSizeAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(originalSize);

        EmbedImageAction embedImage = new EmbedImageAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(embedImage);

        RemoveImageAction removeImage = new RemoveImageAction((AbstractEVCGefEditor) EditorManager.getActiveEditor(), imageContent);
        menuAction.add(removeImage);

        CloneAction cloneImage = new CloneAction(getViewer(), selectedObject);
        menuAction.add(cloneImage);

        appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), menuAction);
    }

    private void addCategoryItemActions(ModelEditPart selectedObject) {

        // Category items get the action for editing their selectable values in SPECIFIC.
        if(selectedObject.getAbstractModel() instanceof CategoryItem) {
            EditSelectValuesAction editSelectValues = new EditSelectValuesAction((CategoryItem) selectedObject.getAbstractModel());
            appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), editSelectValues);
        }
    }

    /**
     * Provides a way for adding Actions/Operations related with Tabs.
     *
     * @param selectedParts
     */
    private void addTabActions(List selectedParts) {
        // Without an outline, every selected part must be a tabbed box, or no tab actions are
        // added. Each box adds its active tab once. With an outline, the outline's selection is
        // used instead: tab parts add their own tab and tabbed-box parts add their active tab, and
        // any other part cancels the tab actions.
        List<Tab> selectedTabList = new ArrayList<Tab>();
        if(outlineViewer == null) {
            for(Object object : selectedParts) {
                if(object instanceof TabbedBoxEditPart) {
                    Tab selectedTab = (Tab) ((TabbedBoxEditPart) object).getTabbedBox2().getActiveTab();
                    if(!selectedTabList.contains(selectedTab)) {
                        selectedTabList.add(selectedTab);
                    }
                } else {
                    return;
                }
            }
        } else {

            List selectedOutlineEP = outlineViewer.getSelectedEditParts();
            for(Object object : selectedOutlineEP) {

                if(object instanceof TabOutlinePart) {
                    Tab selectedTab = (Tab) ((TabOutlinePart) object).getModel();
                    if(!selectedTabList.contains(selectedTab)) {
                        selectedTabList.add(selectedTab);
                    }
                } else if(object instanceof TabbedBoxOutlinePart) {
                    Tab selectedTab = (Tab) ((TabbedBox) ((TabbedBoxOutlinePart) object).getModel()).getActiveTab();
                    if(!selectedTabList.contains(selectedTab)) {
                        selectedTabList.add(selectedTab);
                    }
                } else {
                    return;
                }
            }
        }

        // All selected tabs share one remove command. Example: two tabbed boxes selected give two
        // tabs, and so one action that runs two remove operations together. Duplication is built
        // the same way, but not in standalone editions.
        if(!selectedTabList.isEmpty()) {

            // Add an action to Delete the selected tabs
            CompoundCommand cmd = new CompoundCommand();
            // Prepare the Operation to delete the tabs
            for(Tab selTab : selectedTabList) {
                Operation removeTabFromBO = new RemoveTabOperation(selTab);
                cmd.add(new OperationCommand(removeTabFromBO));
            }
            CommandAction action = new CommandAction(cmd);
            appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(action));

            if(!Application.edition.isStandalone()) {
                // Add an action to Duplicate the selected tabs.
                cmd = new CompoundCommand();
                // Prepare the Operation to duplicate the tabs
                for(Tab selTab : selectedTabList) {
                    Operation duplicateTabFromBO = new DuplicateTabOperation(selTab);
                    cmd.add(new OperationCommand(duplicateTabFromBO));
                }
                action = new CommandAction(cmd);
                appendToGroup(OperationAction.ContextActionsGroups.SPECIFIC.getName(), new ImagelessActionItem(action));
            }
        }
    }

    private void addMixedParentActions(List selectedParts) {

        // expectedParent holds the first eligible part's own model. Palette widget parts are
        // ignored.
        AbstractModel expectedParent = null;
        for(Object object : selectedParts) {
            if(object instanceof ModelEditPart) {
                if(!(object instanceof WidgetToolGroupPaletteEditPart) && !(object instanceof WidgetEditPart)) {
                    ModelEditPart selectedPart = (ModelEditPart) object;
                    if(expectedParent == null) {
                        expectedParent = selectedPart.getAbstractModel();
                    } else {
                        // A later part that has a parent and a model different from the first one
                        // adds a single delete-all action, and then the scan stops. The exception
                        // is a part whose parent's model class is exactly Cell, or whose own model
                        // class is exactly TextCell. Because the test is on the exact class,
                        // subclasses do not count.
                        if(selectedPart.getParent() != null && !(selectedPart.getAbstractModel()).equals(expectedParent)) {
                            if(!selectedPart.getParent().getModel().getClass().equals(Cell.class)
                                    && !selectedPart.getModel().getClass().equals(TextCell.class)) {
                                appendToGroup(OperationAction.ContextActionsGroups.BASIC.getName(), new DeleteAllAction(getViewer()));
                                return;
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Adds the legend menus if needed to the right click menu.
     *
     * @param selectedParts
     */
    private void addLegendActions(List<ModelEditPart> selectedParts) {

        // Legend actions are offered only when every selected model is categorizable and all share
        // the first model's type name. The loop stops at the first mismatch.
        String modelType = "";
        boolean isSameModelType = true;

        if(!selectedParts.isEmpty()) {
            Iterator<ModelEditPart> it = selectedParts.iterator();
            ModelEditPart selected = it.next();

            if(!(selected.getAbstractModel() instanceof ICategorizableItem)) {
                isSameModelType = false;
            } else {
                modelType = GefHelpers.getModelTypeName(selected.getAbstractModel());
                while(it.hasNext() && isSameModelType) {
                    ModelEditPart next = it.next();

                    if(!(next.getAbstractModel() instanceof ICategorizableItem)) {
                        isSameModelType = false;
                    } else {
                        isSameModelType = modelType.equals(GefHelpers.getModelTypeName(next.getAbstractModel()));
                    }
                }
            }

            if(isSameModelType && selected != null) {
                EVCProjectModel evcproj = Utils.getProjectFromAbstractModel(selected.getAbstractModel());

                Legend projLegend = evcproj.getLegendManager().getLegend(modelType);

                // Each legend item becomes one action that changes the category of every selected
                // model at once. A separator then closes the legend block.
                for(LegendItem li : (Collection<LegendItem>) (Collection) projLegend.getLegendItems()) {
                    String name = li.getName();
                    BorderedImageDescriptor id = new BorderedImageDescriptor(new RGB(li.getRed(), li.getGreen(), li.getBlue()));
                    CategoryChangeAction categoryChangeAction = new CategoryChangeAction(name, id, li);

                    List<ICategorizableItem> elementsToAdd = new ArrayList<ICategorizableItem>(selectedParts.size());
                    for(ModelEditPart mep : selectedParts) {
                        elementsToAdd.add((ICategorizableItem) mep.getAbstractModel());
                    }
                    categoryChangeAction.setItems(elementsToAdd);
                    add(categoryChangeAction);
                }
                add(new Separator());
            }
        }
    }

    /**
     * Models are returned in the same order as their parts.
     */
    private List<Object> getModelsOf(List<EditPart> eps) {
        List<Object> models = new ArrayList<Object>();
        for(EditPart ep : eps) {
            models.add(ep.getModel());
        }
        return models;
    }

    /**
     * Each item the manager currently holds is disposed. Only this step runs here.
     */
    private void removeAllItems() {
        IContributionItem[] items = getItems();
        for(int i = 0; i < items.length; i++) {
            items[i].dispose();
        }
    }

    /**
     * @param allowedToolClasses the allowedToolClasses to set
     */
    public void setAllowedToolClasses(List<Class> allowedToolClasses) {
        // The list is kept as given, so later changes to it affect the filter. Setting null turns
        // the filter off.
        this.allowedToolClasses = allowedToolClasses;
    }

    /**
     * Every plain action goes through ImagelessActionItem, so actions passed directly are shown
     * the same way as items wrapped explicitly.
     */
    @Override
    public void appendToGroup(String groupName, IAction action) {
        appendToGroup(groupName, new ImagelessActionItem(action));
    }

    /**
     * Disposable actions are released at the top level and one level inside each drop-down. Deeper
     * nesting is not visited, and other items are left as they are until the next showing.
     */
    @Override
    public void menuAboutToHide(IMenuManager menu) {
        for(IContributionItem i : menu.getItems()) {
            if(i instanceof DropDownMenu) {
                for(IContributionItem item : ((DropDownMenu) i).getItems()) {
                    if(item instanceof ActionContributionItem) {
                        IAction action = ((ActionContributionItem) item).getAction();
                        if(action != null && action instanceof DisposableAction) {
                            ((DisposableAction) action).dispose();
                        }
                    }
                }
            } else if(i instanceof ActionContributionItem) {
                IAction action = ((ActionContributionItem) i).getAction();
                if(action != null && action instanceof DisposableAction) {
                    ((DisposableAction) action).dispose();
                }
            }
        }
    }

 }
