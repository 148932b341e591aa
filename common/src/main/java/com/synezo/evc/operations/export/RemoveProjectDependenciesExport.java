/*
 * Filters model elements for export through one map in which each collected element starts out
 * mapped to itself. Custom component instances may be swapped for a TabbedBox built from them, and
 * elements cut off by the field pass get a null value. filterForExport first collects the items
 * and expands custom components. Unless harmless is set, it then cuts field, object and
 * attribute-binding references. It then clears references that point outside the kept set, cleans
 * event expressions through RemoveProjectDependenciesUtils, and maps the input elements to their
 * surviving values. reparentElement and relinkWidgetsToLibrary are separate public helpers that
 * none of the passes here call.
 */
package com.synezo.evc.operations.export;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ReferenceHolder;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessObjects.ObjectAttributeTypeGroup;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ElementUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.core.commands.ExecutionException;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils.ProjectGraphAwares;

/**
 * The export pass of RemoveProjectDependenciesUtils (filterForExport and the passes it runs, the
 * data master reparenting and the widget library relinking), moved out of that class unchanged so
 * that its event and expression filters, which the event operations call, build without this pass.
 * The same keep-or-cut rule holds: ALL keeps every graph-dependent reference, NOTHING cuts all of
 * them, and DEFINED_BY_MAP keeps a reference only when its target is a key of the graph map.
 */
public class RemoveProjectDependenciesExport
{

    /**
     * Like collectItems, but passes true to ElementUtils.a, so the event cleaning sees a wider set
     * than the one the passes worked on; each key maps to itself, so an element collected twice
     * appears once.
     */
    private static Map<ModelElement,ModelElement> collectWithDependencies(List<ModelElement> elements){
        Map<ModelElement, ModelElement> res = new HashMap<ModelElement, ModelElement>();
        for(ModelElement me : elements){
            List<ModelElement>collected = ElementUtils.a(me, true);
            for(ModelElement mainIter: collected){
                res.put(mainIter,mainIter);
            }
        }
        return res;
    }

    /**
     * Removes from the given elements the references to project parts that are not exported.
     *
     * @param harmless when true, folder and data master links are left untouched
     * @return the processed counterparts of the given elements that were not removed
     */
    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                            ProjectGraphAwares mode,
                                                            HashMap<GraphAware, GraphAware> graph,
                                                            HashMap<ModelElement, ModelElement> elementsMapping,
                                                            boolean harmless)
    {
        // From here on a value equal to its key means kept as is, a TabbedBox value means an
        // expanded custom component, and a null value means removed.
        Map<ModelElement, ModelElement> items = collectItems(elements);
        // The expansion runs even when harmless is true; only the three passes below are skipped.
        items = expandCustomComponents(items, mode, graph);
        if(!harmless){
            items = unlinkFieldReferences(items, mode, graph);
            items = unlinkObjectReferences(items, mode, graph);
            clearUnresolvedLinks(items, mode, graph);
        }
        Map<ModelElement, ModelElement> cleanItems = items;

        // The list holds the map's values, null markers included; a ReferenceHolder whose target
        // is not among those values loses the reference.
        clearMissingReferences(new ArrayList<ModelElement>(cleanItems.values()));

        // Taken after clearMissingReferences so the event cleaning works on the already trimmed
        // values, together with the caller's elementsMapping.
        List<ModelElement> cleanItemsList = new ArrayList<ModelElement>(cleanItems.values());
        // remove event cases and actions referencing elements which are not stored
        // clean the event expressions
        RemoveProjectDependenciesUtils.cleanEventExpressions(new ArrayList<ModelElement>(
                collectWithDependencies(cleanItemsList).values()),
                mode, graph, elementsMapping);

        //cons elements
        List<ModelElement> resList = new ArrayList<ModelElement>();
        // Walks the caller's list rather than the map, so the result keeps the input order and
        // holds only counterparts of top-level elements. For input [A, B], where B was set to null
        // by the field pass, the result is [A].
        for (ModelElement element : elements) {
            if (cleanItems.containsKey(element) && cleanItems.get(element) != null) {
                    resList.add(cleanItems.get(element));
            }
        }

        return resList;
    }
    /**
     * The full pass with harmless false, so folder and object links are cut.
     */
    private static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                            ProjectGraphAwares mode,
                                                            HashMap<GraphAware, GraphAware> graph,
                                                            HashMap<ModelElement, ModelElement> elementsMapping)
    {
        return filterForExport(elements, mode, graph, elementsMapping, false);
    }

    /**
     * No graph and no mapping are given; the keep-or-cut rule then comes from mode alone.
     */
    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          ProjectGraphAwares mode) {
        return filterForExport(elements, mode, null, null);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          ProjectGraphAwares mode,
                                                          HashMap<ModelElement, ModelElement> elementsMapping)
    {
        return filterForExport(elements, mode, null, elementsMapping);
    }


    /**
     * Same as the three-argument form with no elementsMapping.
     */
    public static ModelElement filterForExport(ModelElement element, ProjectGraphAwares mode) {
        return filterForExport(element, mode, null);
    }

    /**
     * Wraps one element in a list and unwraps the outcome.
     */
    public static ModelElement filterForExport(ModelElement element, ProjectGraphAwares mode,
                                                    HashMap<ModelElement, ModelElement> elementsMapping)
    {
        List<ModelElement> auxList = new ArrayList<ModelElement>();
        auxList.add(element);
        // Returns null when the single element was marked as removed and the list comes back
        // empty.
        auxList = filterForExport(auxList, mode, elementsMapping);
        return auxList.isEmpty() ? null : auxList.get(0);
    }

    /**
     * A graph given without a mode means DEFINED_BY_MAP, so only references into the graph's keys
     * survive.
     */
    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          HashMap<GraphAware, GraphAware> graph)
    {
        return filterForExport(elements, ProjectGraphAwares.DEFINED_BY_MAP, graph, null);
    }

    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                          HashMap<GraphAware, GraphAware> graph,
                                                          HashMap<ModelElement, ModelElement> elementsMapping)
    {
        return filterForExport(elements, ProjectGraphAwares.DEFINED_BY_MAP, graph, elementsMapping);
    }

    /**
     * Same as the four-argument private form, with the mode moved to the last parameter.
     */
    public static List<ModelElement> filterForExport(List<ModelElement> elements,
                                                         HashMap<GraphAware, GraphAware> graph,
                                                         HashMap<ModelElement, ModelElement> elementsMapping,
                                                         ProjectGraphAwares graphAwares)
    {
        return filterForExport(elements, graphAwares, graph, elementsMapping);
    }

    /**
     * Single-element form of the graph overloads; null when the element did not survive.
     */
    public static ModelElement filterForExport(ModelElement element, HashMap<GraphAware, GraphAware> graph,
                                                    HashMap<ModelElement, ModelElement> elementsMapping)
    {
        List<ModelElement> auxList = new ArrayList<ModelElement>();
        auxList.add(element);
        auxList = filterForExport(auxList, graph, elementsMapping);
        return auxList.isEmpty() ? null : auxList.get(0);
    }

    /**
     * Passes false to ElementUtils.a and maps every collected element to itself, which is the
     * starting state of the export map.
     */
    private static Map<ModelElement, ModelElement> collectItems(List<ModelElement> elements)
    {
        Map<ModelElement, ModelElement> items = new HashMap<ModelElement, ModelElement>();
        for (ModelElement element : elements)
        {
            List<ModelElement> collected = ElementUtils.a(element, false);
            for (ModelElement item : collected)
            {
                items.put(item, item);
            }
        }
        return items;
    }
    /**
     * Under ALL the map is returned untouched.
     */
    private static Map<ModelElement, ModelElement> expandCustomComponents(
            Map<ModelElement, ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware,GraphAware> graph){
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        // Iterates a copy of the values because the loop puts new keys into items, which would
        // break an iteration over the map itself.
        List<ModelElement> itemList = new ArrayList<ModelElement>(items.values());
        List<TabbedBox> expansions = new ArrayList<TabbedBox>();
        List<CustomComponentItem> componentInstances = new ArrayList<CustomComponentItem>();
        for (ModelElement element : itemList) {
            if (element instanceof CustomComponentItem){
                CustomComponentItem current = ((CustomComponentItem) element);
                // && binds tighter than ||, so this reads NOTHING, or DEFINED_BY_MAP with
                // current.a() missing from the graph.
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                        projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(current.a())){
                    // Each expansion gets a fresh map.
                    TabbedBox containerHolder = ComponentUtils.a((current), new HashMap<TabbedBox, TabbedBox>());
                    expansions.add(containerHolder);
                    componentInstances.add(current);
                    // Replacing the instance's value makes filterForExport return the TabbedBox in
                    // place of the instance; the elements from b(false) join the map mapped to
                    // themselves.
                    items.put(current,containerHolder);
                    List<ModelElement> localCollected = containerHolder.b(false);
                    for(ModelElement me: localCollected){
                        items.put(me,me);
                    }
                }
            }
        }
        // The u calls run only after the loop, once every expansion has been built.
        for (TabbedBox expansion : expansions) {
            expansion.u();
        }
        for (CustomComponentItem componentInstance : componentInstances) {
            componentInstance.u();
        }
        return items;
    }

    /**
     * Moves a folder from origin into the copy of origin, or into target when target
     * is that copy.
     *
     * @param element the folder to move
     * @param origin  the business object the folder currently belongs to
     * @param target  the business object to move the folder into, may be null
     */
    public static void reparentElement(ModelElement element, BusinessObject origin, BusinessObject target){
        // Does nothing unless the element is an AbstractDataView whose d() is non-null.
        if(element instanceof AbstractDataView && ((AbstractDataView) element).d()!= null){
            BusinessObject parentFrom = origin.h();
            BusinessObject parentTo = null;
            AbstractDataView folder = (AbstractDataView) element;
            // When the folder's b() is null or its h() holds origin, parentFrom's name with "_1"
            // appended is passed to e; a name "Orders" gives "Orders_1".
            if(folder.b()== null || folder.b().h().contains(origin)){
                parentFrom.e(parentFrom.getName()+"_1");
            }
            // True when target is given and differs from parentFrom, so the first branch runs only
            // when target equals parentFrom; a null target or a different one takes the else
            // branch.
            boolean originAlreadyHasProperNaming = ((target!=null) && (!target.equals(parentFrom)));
            if(target != null && !originAlreadyHasProperNaming){
                parentTo = target;
                target.a((AbstractDataView) element);
                ((AbstractDataView) element).a(target);
            }else {
                parentTo = parentFrom;
                origin.b((AbstractDataView) element);
                parentFrom.a((AbstractDataView) element);
                ((AbstractDataView) element).a(parentFrom);
                // Only a null target passes origin's uuid on to parentTo.
                if(target == null) {
                    parentTo.a(origin.getUuid());
                }
            }
            // Runs in either branch, with whichever business object was chosen as parentTo.
            DataMasterUtils.b(parentTo.c(), (AbstractDataView) element);
        }
    }
    /**
     * Unlinks folders from business objects that are not exported and marks their
     * dependencies as removed in the given map.
     *
     * @return the given map
     */
    private static Map<ModelElement, ModelElement> unlinkFieldReferences(
            Map<ModelElement,ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware,GraphAware> graph){
        // Under ALL the map is returned untouched; the copy of the values lets this pass overwrite
        // entries while it loops.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            if(element instanceof AbstractDataView){
                AbstractDataView folder = ((AbstractDataView) element);
                // A folder is a candidate when d() is null or d().a() is false. Under
                // DEFINED_BY_MAP a null d() is cut unless the graph holds a null key.
                if(folder.d() == null || !folder.d().a()){
                    if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                            projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(folder.d())) {
                        // Each element collected from the folder is marked removed by a null
                        // value, so filterForExport leaves it out of its result.
                        List<ModelElement> dependencies = ElementUtils.a((ModelElement) folder, false);
                        for (ModelElement currentDependency : dependencies) {
                            items.put(currentDependency, null);
                        }
                        // The command runs through g(), and each non-null binding it returns whose
                        // a() is non-null is then applied by hand through a(b, c, d).
                        ParentLinkCommand command = new ParentLinkCommand(folder);
                        // failures while executing are ignored
                        try {
                            command.g();
                        } catch (ExecutionException e) {
                        }
                        List<Binding> previewBindings = command.d();
                        for (Binding binding : previewBindings) {
                            if (binding != null && binding.a() != null) {
                                binding.a().a(binding.b(), binding.c(), binding.d());
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    private static Map<ModelElement, ModelElement> unlinkObjectReferences(
            Map<ModelElement, ModelElement> items,
            ProjectGraphAwares projectGraphAwares,
            HashMap<GraphAware, GraphAware> dependencies){
        if(projectGraphAwares== ProjectGraphAwares.ALL) return items;
        // Under ALL nothing changes. Here the graph map arrives under the name dependencies, and
        // the same cut rule is applied to the business object each element refers to.
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            boolean unlinked = false;
            // Only a SelectInput whose e() is true takes this branch; any other element falls to
            // the AttributedComponent check.
            if (element instanceof SelectInput && ((SelectInput) element).e()) {
                SelectInput reference = ((SelectInput) element);
                BusinessObject bo;
                if(reference.a()!=null){
                    bo = reference.a();
                }else{
                    bo = null;
                }
                if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !dependencies.containsKey(bo)) {
                    reference.e();
                    reference.a((BusinessObject) null);
                    // A component unlinked here skips the group-type check below.
                    unlinked = true;
                }
            } else {
                if (element instanceof AttributedComponent) {
                    if(((AttributedComponent) element).getAttributeBinding() !=null){
                        BusinessObject bo = ((AttributedComponent) element).getAttributeBinding().getParent();
                        if(projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !dependencies.containsKey(bo)) {
                            ((AttributedComponent) element).setAttributeBinding(null);
                            unlinked = true;
                        }
                    }
                }
            }
            // This second check acts on components whose target is kept in the map. It clears the
            // link when the group type of dm.a() differs from the group type of dm.a().a().
            if (!unlinked && element instanceof AttributedComponent) {
                AttributedComponent dm = (AttributedComponent) element;
                if(dm.a() != null && dm.a().c() != null && (dependencies.containsKey(dm.a().c()))) {
                    if(!ObjectAttributeTypeGroup.getGroupTypeFromType(dm.a())
                            .equals(ObjectAttributeTypeGroup.getGroupTypeFromType(dm.a().a()))) {
                        if(dm.a() != null) {
                            dm.e();
                            dm.a(null);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Public, so callers outside the export pass may use it. Membership is tested with contains on
     * the list, so a reference survives only when an equal element is in the list passed in.
     */
    public static void clearMissingReferences(List<ModelElement> elements) {
        for (ModelElement element : elements) {
            if (element instanceof ReferenceHolder) {
                ReferenceHolder dm = (ReferenceHolder) element;
                if (dm.a() != null && !elements.contains(dm.a())) {
                    dm.a(null);
                }
            }
        }
    }


    /**
     * Unlinks the data master components whose business object will not be exported.
     */
    private static void clearUnresolvedLinks(Map<ModelElement, ModelElement> items,
                                                    ProjectGraphAwares projectGraphAwares,
                                                    HashMap<GraphAware, GraphAware> graph) {
        // Under ALL nothing changes. Otherwise every AttributedComponent among the values is
        // checked again after unlinkObjectReferences, whatever branch that pass took for it.
        if(projectGraphAwares== ProjectGraphAwares.ALL) return;
        List<ModelElement> elements = new ArrayList<ModelElement>(items.values());
        for (ModelElement element : elements) {
            if (element instanceof AttributedComponent) {
                AttributedComponent component = (AttributedComponent) element;
                if (component.getAttributeBinding() != null &&
                        (projectGraphAwares==ProjectGraphAwares.NOTHING ||
                                projectGraphAwares==ProjectGraphAwares.DEFINED_BY_MAP && !graph.containsKey(component.getAttributeBinding().getParent()))) {
                    component.setAttributeBinding(null);
                }
            }
        }
    }

    /**
     * Relinks all library dependencies
     */
    public static void relinkWidgetsToLibrary(ModelElement element,
                                                    WidgetLibrary library)
    {
        // Uses the ElementUtils.a overload that returns each element with its list of Property
        // entries.
        HashMap<ModelElement, List<Property>> toFixMap =
                ElementUtils.a(element, false);
        Set<ModelElement> mapKeys = toFixMap.keySet();
        for(ModelElement key: mapKeys){
            List<Property> fixerList = toFixMap.get(key);


            for(Property fixer:fixerList){
                // && binds tighter than ||, so a property matches when i() equals the library's
                // id, or when c() is a StyledWidget whose b().a().d() equals the library.
                if(fixer.i() != null && fixer.i().equals(library.getId())
                        ||
                        fixer.c() instanceof StyledWidget && ((StyledWidget) fixer.c()).b().a().d().equals(library)
                ){
                    // A matching property gets the key through b.
                    fixer.b(key);
                }else{
                    // Any other property gets the key through a and then has a(null) called on it.
                    fixer.a(key);
                    fixer.a((Object)null);
                }
            }
        }
    }
}
