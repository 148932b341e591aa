package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ILinkedElement;
import com.synezo.evc.model.actions.interfaces.ITargetElement;
import com.synezo.evc.model.actions.interfaces.IContainerElement;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationPanel;
import com.synezo.evc.model.actions.AbstractContainer;
import com.synezo.evc.model.actions.ElementTarget;
import com.synezo.evc.model.actions.ItemReference;
import com.synezo.evc.model.actions.DelegatingContainer;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.DataGrid;
import com.synezo.evc.model.actions.DataTable;
import com.synezo.evc.model.actions.ScreenContainer;
import com.synezo.evc.model.actions.TemplateContainer;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.ContentTarget;
import com.synezo.evc.model.actions.SourceReference;
import com.synezo.evc.model.actions.ScopeTarget;
import com.synezo.evc.model.actions.TabbedPanel;
import com.synezo.evc.model.actions.TableRow;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.AbstractMatrix;
import com.synezo.evc.model.actions.Matrix;
import com.synezo.evc.model.actions.DynamicMatrix;
import com.synezo.evc.model.customComponents.MasterInstance;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.INavigationNode;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.siteXmlDef.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class ComponentUtils {
    private static volatile int[] primaryIndexes;
    private static volatile int[] secondaryIndexes;
    private static volatile int[] tertiaryIndexes;

    /**
     * Lista todos os componentes de todos os ecrãs e templates do protótipo.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> collectAllComponents(IPrototype apiPrototype) {
        // Screen and template roots are not listed, only what lies beneath them. Screens come
        // before templates.
        List<ICanvasComponent> items = new ArrayList<>();
        // Unchecked cast. An element that is not an IScreen fails here with a ClassCastException.
        for (IScreen scr : (List<IScreen>) (List) apiPrototype.getApiScreens()) {
            items.addAll(collectDescendants(scr.getApiRoot(), null, null, false));
        }

        for (Object template : apiPrototype.getApiTemplates()) {
            items.addAll(collectDescendants(((ITemplate) template).getApiRoot(), null, null, false));
        }
        return items;
    }
    
    /**
     * Lista todos os descendentes, de qualquer nível.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> getAllDescendants(ICanvasComponent ancestor) {
        return collectDescendants(ancestor, null, null, false);
    }

    /**
     * Lista todos os descendentes, de qualquer nível que sejam das classes de item escolhidas.
     */
    public static <T extends ICanvasComponent> List<T> getDescendantsOfTypes(ICanvasComponent ancestor, List<Class<T>> types) {
        List<T> items = new ArrayList<>();
        List<ICanvasComponent> children = getAllDescendants(ancestor);
        for (ICanvasComponent child : children) {
            for (Class type : types) {
                // Matching uses the runtime class, so subclasses of a listed type also match.
                if (type.isAssignableFrom(child.getClass())) {
                    items.add((T) child);
                    // Stops at the first matching type, so each descendant is added at most once
                    // and keeps traversal order.
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Lista todos os descendentes, de qualquer nível, que não sejam das classes de item indicadas.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> getDescendantsUntilType(ICanvasComponent ancestor, List<Class<T>> types) {
        // Bounded is false here, so items nested inside an excluded type are still returned.
        return collectDescendantsBounded(ancestor, types, false);
    }

    /**
     * Lista os descendentes que não sejam dos tipos excluídos; se bounded, não desce nos descendentes excluídos.
     */
    public static <T extends ICanvasComponent> List<ICanvasComponent> collectDescendantsBounded(ICanvasComponent root, List<Class<T>> exclusions, boolean bounded) {
        return collectDescendants(root, null, exclusions, bounded);
    }

    public static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> collectDescendants(ICanvasComponent root,
            List<Class<I>> inclusions, List<Class<E>> exclusions, boolean bounded) {
        List<ICanvasComponent> result = new ArrayList<>();
        return collectDescendantsInto(root, inclusions, exclusions, bounded, result);
    }

    /**
     *
     * @param bounded se é verdadeiro, não desce nos descendentes que parecem com os elementos de exclusão
     * @param result recebe os descendentes
     */
    private static <I extends ICanvasComponent, E extends ICanvasComponent> List<ICanvasComponent> collectDescendantsInto(ICanvasComponent root,
            List<Class<I>> inclusions, List<Class<E>> exclusions, boolean bounded, List<ICanvasComponent> result) {
        List<? extends ICanvasComponent> children;
        
        // Os nós de navegação expõem os seus itens de navegação em vez dos filhos.
        if (root instanceof INavigationNode) {
            // Navigation nodes are walked through their navigation items, never through
            // getApiChildren.
            children = ((INavigationNode) root).getApiNavigationItems();
        } else {
            children = root.getApiChildren();
        }

        for (ICanvasComponent child : children) {
            boolean isExclusion = false;
            if (exclusions != null) {
                for (Class exclusion : exclusions) {
                    if (exclusion.isAssignableFrom(child.getClass())) {
                        isExclusion = true;
                        break;
                    }
                }
            }

            // With no inclusion list, every child that is not excluded is kept. Once an inclusion
            // list is given, exclusions no longer affect what is kept: a child matching both lists
            // is still added.
            boolean isInclusion = inclusions == null ? (isExclusion ? false : true) : false;
            if (inclusions != null) {
                for (Class inclusion : inclusions) {
                    if (inclusion.isAssignableFrom(child.getClass())) {
                        isInclusion = true;
                        break;
                    }
                }
            }

            if (isInclusion) {
                result.add(child);
            }

            /**
             * Se é uma exclusion e estamos num mandato "until" (bounded), parte a iteração neste child
             */
            if (isExclusion && bounded) {
                continue;
            }
            // Depth-first pre-order: each child is appended before its subtree, and all levels
            // share one result list. The root itself is never added.
            collectDescendantsInto(child, inclusions, exclusions, bounded, result);
        }

        return result;
    }

    /**
     * Lista os subitens de um item: itens de navegação, linhas e células de tabela com os seus conteúdos, separadores
     * e raízes.
     */
    public static List<CanvasComponentModel> collectSubItems(CanvasComponentModel item) {
        List<CanvasComponentModel> subItems = new ArrayList<>();
        if (item instanceof AbstractItem) {
            if (item instanceof NavigationMenu) {
                subItems.addAll(((AbstractNavigationComponent) item).getItems());
            } else if(item instanceof NavigationPanel) {
                subItems.addAll(((NavigationPanel) item).getItems());
            } else if (item instanceof AbstractTable) {
                // Order is the header row, the data row, then each header cell followed by its
                // content, then each data cell followed by its content.
                if (item instanceof DataTable) {
                    DataTable table = (DataTable) item;
                    TableRow header = table.getHeader();
                    TableRow row = table.getDataRow();
                    subItems.add(header);
                    subItems.add(row);
                    
                    for (TableCell cell : header.getCells()) {
                        subItems.add(cell);
                        subItems.add(cell.getCellContent());
                    }
                    for (TableCell cell : row.getCells()) {
                        subItems.add(cell);
                        subItems.add(cell.getCellContent());
                    }
                }
                // This is not an else branch, so an item that is both a DataTable and a DataGrid
                // contributes both sets.
                if(item instanceof DataGrid) {
                    subItems.add(((DataGrid) item).getCell());
                }
            } else if (item instanceof Matrix || item instanceof DynamicMatrix) {
                AbstractMatrix m = (AbstractMatrix) item;
                for (Object cell : m.getTableCells()) {
                    // Cells already in the list, by equals, are skipped. The contains check makes
                    // this loop quadratic in the cell count.
                    if (!subItems.contains((CanvasComponentModel) cell)) {
                        subItems.add((CanvasComponentModel) cell);
                    }
                }
            }
        } else if (item instanceof TableRow) {
            TableRow p = (TableRow) item;
            for (TableCell cell : p.getCells()) {
                subItems.add(cell);
                subItems.add(cell.getCellContent());
            }
        } else if (item instanceof DelegatingContainer){
            if(item instanceof TabbedPanel) {
                TabbedPanel table = (TabbedPanel) item;
                // Each tab yields three entries: the tab, its panel content and that content's
                // cell content.
                for(Tab tab : table.getTabs()) {
                    subItems.add(tab);
                    subItems.add(tab.getPanelContent());
                    subItems.add(tab.getPanelContent().getCellContent());
                }
            } else {
                subItems.add(((DelegatingContainer) item).getDelegate());
            }
        } else if (item instanceof ScreenContainer) {
            // Unlike collectLinkedItems, which lists the root's linked items, this adds the
            // container's root itself.
            subItems.add(((ScreenContainer) item).getRoot());
        } else if (item instanceof TemplateContainer) {
            subItems.add(((TemplateContainer) item).getRoot());
        } else if (item instanceof Tab) {
            subItems.add(((Tab) item).getPanelContent());
            subItems.add(((Tab) item).getPanelContent().getCellContent());
        }
        return subItems;
    }

    /**
     * Lista os elementos ligados diretamente a um item: filhos, linhas, células e separadores.
     */
    public static List<CanvasComponentModel> collectLinkedItems(CanvasComponentModel item) {
        List<CanvasComponentModel> subItems = new ArrayList<>();
        List<ILinkedElement> children = new ArrayList<>();
        if (item instanceof IContainerElement) {
            if (item instanceof AbstractItem) {
                if (item instanceof NavigationMenu) {
                    // children may now be the model's own list. After assignment it is only read,
                    // so the model is not modified.
                    children = ((AbstractNavigationComponent) item).getItems();
                } else if (item instanceof MasterInstance) {
                    children = ((MasterInstance) item).getMaster().getMasterRoot().getChildren();
                } else if (item instanceof AbstractTable) {
                    if (item instanceof DataTable) {
                        DataTable table = (DataTable) item;
                        TableRow header = table.getHeader();
                        TableRow row = table.getDataRow();
                        subItems.add(header);
                        // Only the two rows are listed here, not their cells. collectSubItems goes
                        // down to cells and contents.
                        subItems.add(row);
                    }
                    if(item instanceof DataGrid) {
                        subItems.add(((DataGrid) item).getCell());
                    }
                } else if (item instanceof Matrix || item instanceof DynamicMatrix) {
                    AbstractMatrix m = (AbstractMatrix) item;
                    for (Object cell : m.getTableCells()) {
                        if (!subItems.contains((CanvasComponentModel) cell)) {
                            subItems.add((CanvasComponentModel) cell);
                        }
                    }
                }
            } else if (item instanceof TableRow) {
                TableRow p = (TableRow) item;
                for (TableCell cell : p.getCells()) {
                    subItems.add((CanvasComponentModel) cell);
                }
            } else if (item instanceof AbstractContainer) {
                children = ((AbstractContainer) item).getChildren();
            } else if (item instanceof DelegatingContainer) {
                if (item instanceof TabbedPanel) {
                    TabbedPanel m = (TabbedPanel) item;
                    for (Tab t : m.getTabs()) {
                        // Only this branch and the Tab branch add to the local list. Every other
                        // branch replaces it with a returned list.
                        children.add(t);
                    }
                } else {
                    children = ((DelegatingContainer) item).getDelegate().getChildren();
                }
            } else if (item instanceof ScreenContainer) {
                // This returns the root's linked items, not the root. The recursion stops once the
                // root is no longer a container.
                subItems.addAll(collectLinkedItems(((ScreenContainer) item).getRoot()));
            } else if (item instanceof TemplateContainer) {
                subItems.addAll(collectLinkedItems(((TemplateContainer) item).getRoot()));
            }
        } else if (item instanceof Tab) {
            children.addAll(((Tab) item).getPanelContent().getChildren());
        } else if (item instanceof NavigationPanel) {
            children = ((NavigationPanel) item).getItems();
        }
        for (ILinkedElement element : children) {
            // Every linked element must be a CanvasComponentModel, or this cast throws.
            subItems.add((CanvasComponentModel) element);
        }
        return subItems;
    }

    /**
     * Resolve uma lista de alvos de navegação em elementos.
     */
    public static List<ITarget> resolveTargets(List<ITarget> targets) {
        List<ITarget> elementTargets = new ArrayList<ITarget>();
        for (ITarget target : targets) {
            // The output has the same size and order as the input, one resolved target per entry.
            elementTargets.add(resolveTarget(target));
        }
        return elementTargets;
    }

    /**
     * Resolve um alvo de navegação em elemento.
     */
    public static ITarget resolveTarget(ITarget target) {
        // Targets that are not ITargetElement are returned unchanged.
        if (target instanceof ITargetElement) {
            if (target instanceof ElementTarget) {
                // An ElementTarget is already resolved and is returned as it is.
                return (ElementTarget) target;
            }
            if (target instanceof ItemReference) {
                ItemReference action = (ItemReference) target;
                // References are followed recursively until they reach something that is not an
                // ItemReference.
                target = resolveTarget((ITarget) action.getItem());
            } else if (target instanceof AbstractCanvas) {
                ICanvas canvas = (ICanvas) target;
                // A canvas resolves to its root component. The root is not resolved any further.
                target = canvas.getApiRoot();
            } else if (target instanceof ContentTarget) {
                target = (ContentTarget) target;
            } else if (target instanceof SourceReference) {
                SourceReference table = (SourceReference) target;
                // A source reference resolves to its source, which is returned without further
                // resolution.
                target = table.getSource();
            } else if (target instanceof TableCell) {
                target = (TableCell) target;
            } else if (target instanceof ScopeTarget) {
                target = (ScopeTarget) target;
            } else if (target instanceof TabbedPanel) {
                target = (TabbedPanel) target;
            }
        }
        return target;
    }

    /**
     * Se o elemento, ou algum elemento da sua cadeia de pais, é a linha de dados ou a célula de grelha do seu pai.
     */
    public static boolean isDataRowOrGridCellOwner(ICanvasComponent target) {
        if (IDataRow.class.isAssignableFrom(target.getClass())) {
            // Being an IDataRow is not enough. Only the row that its parent reports as its data
            // row counts.
            if (((IDataRow) target).getApiParent().getApiDataRow().equals(target)) {
                return true;
            }
        }
        if (IDataGridCell.class.isAssignableFrom(target.getClass())) {
            if (((IDataGridCell) target).getApiParent().getApiGridCell().equals(target)) {
                return true;
            }
        }
        // Each ancestor gets the same two ownership tests as the target. The target must be a
        // ModelElement for this cast.
        for (ModelElement parent : getParentChain((ModelElement) target)) {
            if (IDataRow.class.isAssignableFrom(parent.getClass())) {
                if (((IDataRow) parent).getApiParent().getApiDataRow().equals(parent)) {
                    return true;
                }
            }
            if (IDataGridCell.class.isAssignableFrom(parent.getClass())) {
                if (((IDataGridCell) parent).getApiParent().getApiGridCell().equals(parent)) {
                    return true;
                }
            }
        }
        return false;
    }

}
