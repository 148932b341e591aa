/*
 * Clones lists of model elements for a clipboard copy or a master-instance copy, and rebuilds
 * table structure around cloned cells. cloneComponents sorts the input for the clipboard and takes
 * each element's referenced copy. Cells go to a caller-supplied list and other action components
 * go to the result. regroupComponents then wraps the cells into new table pieces, and applyClones
 * runs the pass for the chosen process over the source/copy pairs. removePaginationLinks and
 * resetOthers are separate helpers for event handlers and data-bound boxes.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.util.CanvasComponentHelper;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.EndpointPair;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.DiagramUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentCloner
{
    /**
     * Chooses the sort and the pass applyClones runs: CLIPBOARD sorts by index and runs the
     * mapping and fix helpers; MASTERINSTANCE keeps input order and ties each copy to its
     * original.
     */
    public enum CloneProcess {
        CLIPBOARD, MASTERINSTANCE
    }

    /**
     * Clipboard clone with a fresh cell list and no visibility copying; the cells reach the caller
     * only inside the regrouped tables of the result.
     */
    public static Pair<List<AbstractStyledComponent>, List<String>> copyComponents(List<ModelElement> componentsModelToCopy) {

        return ComponentCloner.cloneComponents(componentsModelToCopy, new ArrayList<StyledComponent>(), false, CloneProcess.CLIPBOARD);
    }
    private static void applyClones(List<EndpointPair> clonePairs, boolean isReplacingHandler, CloneProcess cloneProcess)
    {
        if (cloneProcess.equals(CloneProcess.CLIPBOARD))
            applyClipboardClones(clonePairs, isReplacingHandler);
        else
        if (cloneProcess.equals(CloneProcess.MASTERINSTANCE))
            applyMasterClones(clonePairs, isReplacingHandler);

    }

    /**
     * Ties copies to their originals for a master instance; unlike the clipboard pass it calls
     * none of the link, data or connection helpers.
     */
    private static void applyMasterClones(List<EndpointPair> clonePairs, boolean isReplacingHandler)
    {
        List<CanvasComponentModel> originChildComponents=new ArrayList<CanvasComponentModel>();
        List<CanvasComponentModel> copiedChildComponents=new ArrayList<CanvasComponentModel>();
        for (EndpointPair pair: clonePairs)
        {
            CanvasComponentModel sourceComponent=(CanvasComponentModel) pair.getFirst();
            CanvasComponentModel clonedComponent=(CanvasComponentModel) pair.getSecond();
            // Each pair's element and all its children are appended in turn, so position i in both
            // lists must name a source and its own copy; this holds only while the copy tree has
            // the same shape and child order as the source.
            originChildComponents.addAll(ComponentUtils.listElementWithChildren(sourceComponent, false));
            copiedChildComponents.addAll(ComponentUtils.listElementWithChildren(clonedComponent, false));
        }
        // With isReplacingHandler set, the copies take the originals' visibility.
        if (isReplacingHandler)
            copyGeometry(originChildComponents, copiedChildComponents);
        //fix connections:
        for (EndpointPair pair: clonePairs)
        {
            CanvasComponentModel sourceComponent=(CanvasComponentModel) pair.getFirst();
            CanvasComponentModel clonedComponent=(CanvasComponentModel) pair.getSecond();
            // Only pairs built from non-cell components are flagged; their copies are updated,
            // then receive the source's values through ComponentNameUtils.
            if (pair.isFlagged())
            {
                clonedComponent.update();
                ComponentNameUtils.copyValues(sourceComponent, clonedComponent);
            }
        }
        // Pairs run up to the shorter list; each copy gets interactions from a PropertyGroup of
        // its original and is added as the original's dependent.
        for(int index = 0; index < copiedChildComponents.size() && index<originChildComponents.size() ; index++)
        {
            PropertyGroup group = new PropertyGroup(originChildComponents.get(index));
            copiedChildComponents.get(index).setInteractions(group);
            originChildComponents.get(index).addDependent(copiedChildComponents.get(index));
            if(copiedChildComponents.get(index) instanceof RichTextModel) {
                // Ranges are paired by index up to the shorter list, as the components above: a
                // copy holds one range where its original (a new rectangle, its text never set) has none.
                for (int indexGroup = 0; indexGroup < ((RichTextModel) copiedChildComponents.get(index)).getRanges().size()
                        && indexGroup < ((RichTextModel) originChildComponents.get(index)).getRanges().size(); indexGroup++) {
                    PropertyGroup groupRange = new PropertyGroup((CanvasComponentModel) ((RichTextModel) originChildComponents.get(index)).getRanges().get(indexGroup));
                    ((RichTextModel) copiedChildComponents.get(index)).getRanges().get(indexGroup).setInteractions(groupRange);
                }
            }
            // Column and row lines are paired by index over the copy's counts alone, so the
            // original must hold at least as many lines as the copy.
            if(copiedChildComponents.get(index) instanceof ResizableTable) {
                for (int indexCol = 0; indexCol<((ResizableTable) copiedChildComponents.get(index)).getColumnLines().size(); indexCol++) {
                    PropertyGroup groupCol = new PropertyGroup((CanvasComponentModel) ((ResizableTable) originChildComponents.get(index)).getColumnLines().get(indexCol));
                    ((TableLine) ((ResizableTable) copiedChildComponents.get(index)).getColumnLines().get(indexCol)).setInteractions(groupCol);
                }
                for (int indexRow = 0; indexRow<((ResizableTable) copiedChildComponents.get(index)).getRowLines().size(); indexRow++) {
                    PropertyGroup groupRow = new PropertyGroup((CanvasComponentModel) ((ResizableTable) originChildComponents.get(index)).getRowLines().get(indexRow));
                    ((TableLine) ((ResizableTable) copiedChildComponents.get(index)).getRowLines().get(indexRow)).setInteractions(groupRow);
                }
            }
        }
    }
    /**
     * Clipboard pass: flattens the pairs as the master pass does, hands both lists to the
     * ComponentUtils, ModelDataUtils and DiagramUtils mapping calls, then runs the
     * CanvasComponentHelper fix passes over the copies alone, each with a new empty list.
     */
    private static void applyClipboardClones(List<EndpointPair> clonePairs, boolean isReplacingHandler)
    {
        List<CanvasComponentModel> originChildComponents=new ArrayList<CanvasComponentModel>();
        List<CanvasComponentModel> copiedChildComponents=new ArrayList<CanvasComponentModel>();
        for (EndpointPair pair: clonePairs)
        {
            CanvasComponentModel sourceComponent=(CanvasComponentModel) pair.getFirst();
            CanvasComponentModel clonedComponent=(CanvasComponentModel) pair.getSecond();
            originChildComponents.addAll(ComponentUtils.listElementWithChildren(sourceComponent, false));
            copiedChildComponents.addAll(ComponentUtils.listElementWithChildren(clonedComponent, false));
        }
        ComponentUtils.remapLinkTargetsInList(originChildComponents, copiedChildComponents);
        ModelDataUtils.mapClonedElements(originChildComponents, copiedChildComponents);
        DiagramUtils.copyConnections(originChildComponents, copiedChildComponents);
        CanvasComponentHelper.fixConnectableComponents(copiedChildComponents, new ArrayList<>());
        CanvasComponentHelper.fixConnections(copiedChildComponents, new ArrayList<>());
        CanvasComponentHelper.fixConnectionPoints(copiedChildComponents, new ArrayList<>());
        CanvasComponentHelper.fixConnectionLines(copiedChildComponents, new ArrayList<>());
        CanvasComponentHelper.fixConnectableRectangles(copiedChildComponents, new ArrayList<>());

        if (isReplacingHandler)
            copyGeometry(originChildComponents, copiedChildComponents);
        //fix connections:
        for (EndpointPair pair: clonePairs)
        {
            CanvasComponentModel sourceComponent=(CanvasComponentModel) pair.getFirst();
            CanvasComponentModel clonedComponent=(CanvasComponentModel) pair.getSecond();
            if (pair.isFlagged())
            {
                clonedComponent.update();
                ComponentNameUtils.copyValues(sourceComponent, clonedComponent);
            }
        }
    }
    /**
     * Copies only visibility, index to index, up to the shorter list.
     */
    protected static void copyGeometry(List<CanvasComponentModel> components, List<CanvasComponentModel> newCopy)
    {
        for (int index = 0; index < newCopy.size() && index < components.size(); index++)
        {
            newCopy.get(index).setVisible(components.get(index).isVisible());
        }
    }
    /**
     * Strips event handlers for each listed component. A non-pagination handler loses the
     * component, or is deleted when that is its only item. A pagination handler loses the
     * FPaginationData entry whose first operand refers to the component, or is deleted when it has
     * one item or fewer.
     */
    protected static void removePaginationLinks(List<CanvasComponentModel> componentsToCheck)
    {
        for(CanvasComponentModel component:componentsToCheck)
        {
            if (!component.getEventHandlers().isEmpty())
            {
                List<EventAction> list = component.getEventHandlers();
                // Walks from the end, so if a handler leaves this list the ones still to visit
                // keep their indexes.
                for (int i = list.size()-1; i>=0;i--)
                {
                    EventAction handler =list.get(i);
                    if (handler!=null)
                    {
                        boolean pagination = true;
                        // A handler counts as pagination only when it is an ExecCommandAction
                        // whose first expression item is FPaginationData.
                        if (!(handler instanceof ExecCommandAction &&
                              ((ExecCommandAction) handler).getExpressionItems().get(0) instanceof FPaginationData))
                            pagination = false;
                        if (!pagination)
                        {
                            if (handler.getItems().size()==1)
                                handler.delete();
                            else
                                handler.getItems().remove(component);
                        }
                        else
                            //Si es de paginacion, hay que eliminar el componente correspondiente al clonado, si sale.
                            if (handler.getItems().size()>1)
                            {
                                for(int j=0;j<handler.getItems().size();j++)
                                {
                                    FPaginationData exp = (FPaginationData)handler.getItems().get(j);
                                    if (((MutableExpressionValue)((AbstractFunction)exp).getOperands().get(0)).getReference().getComponent().equals(component))
                                    {
                                        handler.getItems().remove(exp);
                                        // Stops at the first match, so at most one entry is
                                        // removed per handler and the list is not read after it
                                        // changed.
                                        break;
                                    }
                                }
                            }
                            else
                                handler.delete();
                    }
                }
            }
        }
    }
    /**
     * Calls onRefresh on every DataBoundBox in knownList except those equal to current; other
     * types are skipped.
     */
    protected static void resetOthers(CanvasComponentModel current, List<CanvasComponentModel> knownList)
    {
        for(CanvasComponentModel model:knownList)
        {
            if (model instanceof DataBoundBox && !model.equals(current))
                ((DataBoundBox)model).onRefresh();
        }
    }

    /**
     * Groups cloned cells by parent table, copies and updates each table, and wraps its cells in a
     * TableSlice when the copy is a GridTable, else in a CellGroup over a TextTable. Each group
     * appends one entry to each of viewComponents, itemReferences, sizes and positions; an empty
     * or null cell list appends nothing.
     */
    private static void regroupComponents(List<StyledComponent> resizableComponents, List viewComponents, List<String> itemReferences,
                                          List<Size> sizes, List<Point> positions)
    {
        if (resizableComponents==null || resizableComponents.isEmpty()) return;
        Map<ResizableTable, List<StyledComponent>> tableMap= new HashMap<ResizableTable, List<StyledComponent>>();
        List<StyledComponent> cellList = new ArrayList<StyledComponent>();
        // The first cell seeds the map, so the loop starts at index 1. For example, cells A and C
        // of table T1 and B of T2 give T1 with [A, C] and T2 with [B], each list in input order.
        cellList.add(resizableComponents.get(0));
        tableMap.put(resizableComponents.get(0).getParent(), cellList);
        //First scan to order the cells in each table:
        for(int i=1; i<resizableComponents.size(); i++)
        {
            StyledComponent cell=resizableComponents.get(i);
            if (tableMap.get(cell.getParent())!=null)
                tableMap.get(cell.getParent()).add(cell);
            else
            {
                List<StyledComponent> cellList2 = new ArrayList<StyledComponent>();
                cellList2.add(cell);
                tableMap.put(cell.getParent(), cellList2);
            }
        }
        //Second scan to recreate each table:
        for (ResizableTable parent:tableMap.keySet())
        {
            // Tables come in HashMap key order, not input order, and the appended entries follow
            // that order.
            ResizableTable newViewTable = parent.copy(parent.getActionType());
            newViewTable.update();
            ResizableTable childComponent;
            // The cell cast follows the table copy's type: TableCell for a GridTable, TextCell
            // otherwise, so a cell of the other kind throws ClassCastException.
            if (newViewTable instanceof GridTable)
            {
                List<TableCell> cells = new ArrayList<TableCell>();
                for (StyledComponent cell : tableMap.get(parent))
                    cells.add((TableCell) cell);
                childComponent =
                        new TableSlice(parent.getActionType(),cells,(GridTable)newViewTable);
            }
            else
            {
                List<TextCell> cells = new ArrayList<TextCell>();
                for (StyledComponent cell : tableMap.get(parent))
                    cells.add((TextCell) cell);
                childComponent =
                    new CellGroup(parent.getActionType(), cells,(TextTable)newViewTable);
            }
            childComponent.update();
            // The piece is updated first so its size is current; the size is copied, and the
            // position is the original parent's, not the piece's.
            Size currentSize=new Size(childComponent.getSize().width,childComponent.getSize().height);
            sizes.add(currentSize);
            positions.add(new Point(parent.getPosition().x, parent.getPosition().y));
            viewComponents.add(childComponent);
            // The UUID recorded is the source table's, matching the piece appended to
            // viewComponents at the same index.
            itemReferences.add(parent.getUuid());
        }
    }

    /**
     * Returns the cloned top-level components and, at the same indexes, their sources' UUIDs, with
     * regrouped tables appended after them under their parent table's UUID. cellList is cleared,
     * then receives every clone that is a StyledComponent.
     */
    public static Pair<List<AbstractStyledComponent>,List<String>> cloneComponents(List<ModelElement> componentsModelToCopy, List<StyledComponent> cellList,
                                                                                   boolean isReplacingHandler, CloneProcess cloneProcess) {
        List<AbstractStyledComponent> viewStructureCopy = new ArrayList<AbstractStyledComponent>();
        List<EndpointPair> clonePairs=new ArrayList<EndpointPair>();
        List<String> copiedChildUUIDs = new ArrayList<String>();
        List<Size> resizableTableSizes = new ArrayList<Size>();
        List<Point> resizableTableOrigins = new ArrayList<Point>();

        cellList.clear();
        List<ModelElement> clonedChildren = new ArrayList<ModelElement>();
        // The working copy lets the clipboard sort run without reordering the caller's list.
        clonedChildren.addAll(componentsModelToCopy);
        //To copy to the clipboard, the order is relevant for the paste process.
        if (cloneProcess.equals(CloneProcess.CLIPBOARD))
            Collections.sort(clonedChildren, new Comparator<ModelElement>(){
                // Orders by index: an ActionWrapper uses its index in parent, other components
                // getIndex. Two navigation components sort in reverse; for indexes 1 and 3 this
                // gives 3 - 1 = 2, so the one at 1 goes after. A pair with a non-component
                // compares equal and keeps its order under the stable sort.
                public int compare(ModelElement o1,
                                   ModelElement o2) {
                    int index1 = 0; int index2 = 0;
                    if (o1 instanceof CanvasComponentModel && o2 instanceof CanvasComponentModel)
                    {
                        index1 = (o1 instanceof ActionWrapper)?((ActionWrapper)o1).getIndexInParent():((CanvasComponentModel)o1).getIndex();
                        index2 = (o2 instanceof ActionWrapper)?((ActionWrapper)o2).getIndexInParent():
                            ((CanvasComponentModel)o2).getIndex();
                        if ((o1 instanceof NavigationComponent && o2 instanceof NavigationComponent))
                            return index2-index1;
                        return index1 - index2;
                    }
                    return 0;
                }
            });
        // Connection text labels are skipped without a copy.
        for (ModelElement component : clonedChildren) {
            // Filtering the components to replicate:
            if (component instanceof ConnectionTextLabel)
                continue;
            // An element's getReferenced value is taken as its copy; a TableCell with none is
            // copied through copyInto(null).
            AbstractStyledComponent clone=(AbstractStyledComponent) component.getReferenced();
            if (clone==null)
            {
                if (component instanceof TableCell)
                    clone = ((TableCell)component).copyInto(null);
            }
            // A copied cell takes the source cell's parent, so regroupComponents can group it by
            // the original table; its pair is unflagged and it goes to cellList, not to the
            // result.
            if (clone instanceof StyledComponent)
            {
                StyledComponent resizableComponent = (StyledComponent) component;
                ((StyledComponent)clone).setParent(resizableComponent.getParent());
                if (component instanceof ItemGroup)
                    clonePairs.add(new EndpointPair(((TableCell)resizableComponent).getContent(),((TableCell)clone).getContent(),false));
                else
                    clonePairs.add(new EndpointPair(((CanvasComponentModel)resizableComponent), ((CanvasComponentModel)clone),false));
                cellList.add((StyledComponent) clone);
                continue;
            }
            // Only ActionComponent copies reach the result; a missing copy and a TabPanel are
            // dropped without a pair.
            if (clone==null || !(clone instanceof ActionComponent)) continue;
            if (clone instanceof TabPanel) continue;
            CanvasComponentModel source=(CanvasComponentModel) component;
            viewStructureCopy.add(clone);
            // Flagged pairs are the ones applyClones updates and copies values into.
            clonePairs.add(new EndpointPair(source,((CanvasComponentModel)clone), true));
            copiedChildUUIDs.add(component.getUuid());
        }
        // Control structure regeneration of resizable components.
        regroupComponents(cellList, viewStructureCopy, copiedChildUUIDs, resizableTableSizes, resizableTableOrigins);
        // Regrouping runs first, and the pass covers the cell pairs recorded above; the rebuilt
        // table pieces get no pairs of their own.
        applyClones(clonePairs, isReplacingHandler, cloneProcess);
        return new Pair<List<AbstractStyledComponent>, List<String>>(viewStructureCopy, copiedChildUUIDs);
    }

    /** Same as cloneComponents, its copies given as the caller's element type. */
    public static <T> Pair<List<T>, List<String>> a(List<ModelElement> componentsModelToCopy, List<StyledComponent> cellList,
                                                    boolean isReplacingHandler, CloneProcess cloneProcess) {
        // The raw cast is unchecked: a wrong T fails only where an element is read as T.
        return (Pair) cloneComponents(componentsModelToCopy, cellList, isReplacingHandler, cloneProcess);
    }
}
