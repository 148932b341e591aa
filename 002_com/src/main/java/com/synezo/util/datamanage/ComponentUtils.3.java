package com.synezo.util.datamanage;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Gui.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.comments.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

public class ComponentUtils {
	private static volatile int[] switchTable;
	private static volatile int[] secondarySwitchTable;
	private static volatile int[] tertiarySwitchTable;

	/**
	 * Only deleted components count. Requirements are grouped by the key of their parent, and
	 * parent keys must be non-null because Hashtable rejects null keys.
	 */
	public static Hashtable<String, List<Requirement2>> groupRequirementsByKey(ComponentContainer c) {
		Hashtable<String, List<Requirement2>> finalReq = new Hashtable<String, List<Requirement2>>();
		for(CanvasComponentModel component: c.getDefaultSiteComponents())
			if(component.isDeleted2()) {
				// Iterates over a copy of the requirement table rather than the live one.
				Enumeration<List<Requirement2>> reqsets = component.getRequirements().copy().elements();
				while(reqsets.hasMoreElements())
					for(Requirement2 r: reqsets.nextElement())
						if(finalReq.containsKey(r.getParent().getKey()))
							finalReq.get(r.getParent().getKey()).add(r);
						else {
							List<Requirement2> reqs = new ArrayList<Requirement2>();
							reqs.add(r);
							finalReq.put(r.getParent().getKey(), reqs);
						}
			}
		return finalReq;
	}

	/**
	 * Only deleted components count. When two components hold a comment under the same key, the
	 * later one wins.
	 */
	public static Hashtable<String, Comment> collectComments(ComponentContainer c) {
		Hashtable<String, Comment> finalC = new Hashtable<String, Comment>();
		for(CanvasComponentModel component: c.getDefaultSiteComponents())
			if(component.isDeleted2())
				finalC.putAll(component.getRequirements().getComments());
		return finalC;
	}

	public static ContainerComponent unwrapSourceContainer(ActionComponent comp) {
		ContainerComponent source = comp.getActionType();
		// A canvas item group is returned as it is. Any other item group whose item is a container
		// is replaced by that item.
		if(source instanceof ItemGroup && ((ItemGroup)source).getItem() instanceof ContainerComponent)
			if(((ItemGroup)source).isCanvas())
				source = (ItemGroup)source;
			else
				source = ((ItemGroup)source).getItem();
		return source;
	}

	/**
	 * Returns the deepest ancestor of the source through which the path down from the canvas can
	 * still be followed, or the source itself when every step of the path is found.
	 */
	public static ComponentContainer findDivergingAncestor(ComponentContainer sourcComp) {
		List<ComponentContainer> sourceAnchestors = new ArrayList<ComponentContainer>();
		sourceAnchestors.add(sourcComp);
		// Stays null for a GroupContainer source, so the loop below runs at least once.
		ActionWrapper current = null;
		ComponentContainer parent = null;
		if(sourcComp instanceof ItemGroup) {
			current = ((ItemGroup)sourcComp).getItem();
			parent = current.getContainer();
		} else if(sourcComp instanceof GroupContainer) {
			parent = (GroupContainer)sourcComp;
		}
		// Each ancestor that is not a GroupContainer must be an ItemGroup. The loop stops once an
		// item is the canvas, and the container holding that canvas is not added.
		while(!(current instanceof AbstractCanvas)) {
			sourceAnchestors.add(parent);
			if(parent instanceof GroupContainer) {
				parent = ((GroupContainer) parent).getActionType();
			} else {
				current = ((ItemGroup)parent).getItem();
				parent = current.getContainer();
			}

		}
		// After reversing, the list runs from the top of the chain down to the source.
		Collections.reverse(sourceAnchestors);
		ComponentContainer divergingComp = null;
		// the index only advances when the next ancestor is found among the children
		for(int i=0;i<sourceAnchestors.size();) {
			divergingComp = sourceAnchestors.get(i);
			// The source is the last entry, so reaching it here keeps get(i+1) below from going
			// past the end.
			if(divergingComp.equals(sourcComp))
				return sourcComp;
			else {
				boolean foundAnchestor = false;
				for(ActionComponent child: divergingComp.getChildren2()){
					// Ancestors can show up as the delegate of a wrapper, inside a grid table's
					// contents, or directly as a group child.
					if(child instanceof ActionWrapper && ((ActionWrapper)child).getDelegate().equals(sourceAnchestors.get(i+1))){
						foundAnchestor = true;
						i++;
					} else if(child instanceof GridTable){
						for(ItemGroup its: ((GridTable)child).getContents()) {
							if(its.equals(sourceAnchestors.get(i+1))) {
								foundAnchestor = true;
								i++;
								break;
							}
						}
					} else if(child instanceof GroupContainer && child.equals(sourceAnchestors.get(i+1))) {
						foundAnchestor = true;
						i++;
					}
					if(foundAnchestor) break;
				}
				if(!foundAnchestor)	return divergingComp;
			}
		}
		return null;
	}

	public static ContainerComponent resolveTarget(CanvasComponentModel element) {
		return resolveTargetFollowing(element, true);
	}

	/**
	 * The flag applies only to the direct parent. The recursive calls always follow custom links.
	 */
	public static ContainerComponent resolveTargetFollowing(CanvasComponentModel element, boolean followCustomLink) {
		ContainerComponent target = element.getEffectiveParent();
		if(target instanceof GroupContainer)
			return resolveTarget(((GroupContainer)target));
		else if(followCustomLink && target instanceof CustomComponentItem)
			return resolveTarget(((CustomComponentItem)target));
		return target;
	}

	public static Size getResolvedBounds(CanvasComponentModel element) {
		// The resolved target must be a CanvasComponentModel. With no target, an empty size is
		// returned.
		CanvasComponentModel link = (CanvasComponentModel)resolveTarget(element);
		if(link == null)
			return new Size();
		return link.computeDimension((DimensionStyle) null, (Size) null).subtract(link.getOffset());
	}

	public static void remapLinkTargets(CanvasComponentModel source, CanvasComponentModel copy) {
		remapLinkTargetsInList(listElementWithChildren(source, false), listElementWithChildren(copy, false));
	}

	/**
	 * Both lists must be parallel, in the same order and of the same length, so that index i in
	 * the copy matches index i in the source. Only data views inside the same subtree are
	 * remapped. A box whose view lies outside keeps pointing at the original view.
	 */
	public static void remapLinkTargetsInList(List<CanvasComponentModel> sourceElements, List<CanvasComponentModel> targetList) {
		for(CanvasComponentModel sourceElement: sourceElements) {
			if(sourceElement instanceof DataBoundBox && ((DataBoundBox)sourceElement).getDataView() != null &&
					sourceElements.contains(((DataBoundBox)sourceElement).getDataView())) {
				int idx = sourceElements.indexOf(((DataBoundBox)sourceElement).getDataView());
				((DataBoundBox)targetList.get(sourceElements.indexOf(sourceElement))).setDataView((AbstractDataView)targetList.get(idx));
			}
		}
	}

	public static boolean isValueEditable(ModelElement element) {
		if(!(element instanceof PropertyHolder))
			return false;
		if( !((PropertyHolder)element).hasProperty(MutablePropertyType.VALUE) )
			return false;
		if(element instanceof PaginationSummary)
			return false;
		if(element instanceof GridCell)
			return false;
		return true;
	}

	/**
	 * The model must also be a ScenarioManager.
	 */
	public static List<ScenarioNode> collectScenarioSteps(EVCProjectModel model) {
		List<ScenarioNode> nodes = new ArrayList<ScenarioNode>();
		for (Scenario scenario : ((ScenarioManager)model).getAll())
			for (ActionComponent node2 : scenario.getAllDescendants())
				if(node2 instanceof ScenarioNode){
					nodes.add((ScenarioNode)node2);
				}
		return nodes;
	}

	public static List<CanvasComponentModel> collectTopLevelElements(EVCProjectModel model) {
		List<CanvasComponentModel> nodes = new ArrayList<CanvasComponentModel>();
		for(LegendableCanvas canvas : model.getCanvases())
			for (CanvasComponentModel node2 : canvas.getSiteComponentsDeep(false))
				nodes.add(node2);
		return nodes;
	}

	/**
	 * Rich text ranges and table row and column handles are inserted right after the element that
	 * owns them.
	 */
	public static List<CanvasComponentModel> collectAllElements(CanvasComponentModel source) {
		List<CanvasComponentModel> nodes = new ArrayList<CanvasComponentModel>();
		for(CanvasComponentModel model: listElementWithChildren(source, true)){
			nodes.add(model);
			if(model instanceof RichTextModel)
				nodes.addAll(((RichTextModel)model).getRanges());
			else if(model instanceof ResizableTable) {
				nodes.addAll(((ResizableTable)model).getRowHandles());
				nodes.addAll(((ResizableTable)model).getColumnHandles());
			}
		}
		return nodes;
	}

	/**
	 * The element itself is always first, followed by its descendants when it collects children.
	 */
	public static List<CanvasComponentModel> listElementWithChildren(CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).getSiteComponentsDeep(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static List<CanvasComponentModel> listElementWithGroupedChildren(
			CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).getSiteComponentsShallow(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static List<CanvasComponentModel> listElementWithLinkedChildren(
			CanvasComponentModel element, boolean lookupMasterReferenece) {
		List<CanvasComponentModel> cs = new ArrayList<CanvasComponentModel>();
		if(element instanceof ChildCollector) {
			cs.add(element);
			cs.addAll(((ChildCollector)element).collectSiteComponents(lookupMasterReferenece));
		} else {
			cs.add(element);
		}
		return cs;
	}

	public static HashMap<CanvasComponentModel, List<Property<?>>> mapElementStyleProperties(
			CanvasComponentModel model, boolean loadCustomDeep) {
		HashMap<CanvasComponentModel, List<Property<?>>> stylePropsMap = new HashMap<>();
		List<CanvasComponentModel> allElements = new ArrayList<>();
		for(CanvasComponentModel element: listElementWithChildren(model, loadCustomDeep)) {
			allElements.add(element);
			if(element instanceof RichTextModel)
				allElements.addAll(((RichTextModel)element).getRanges());
		}
		for(CanvasComponentModel element: allElements) {
			// Properties from every layer are concatenated in layer order, so a property set on
			// several layers appears several times.
			stylePropsMap.put(element, element.getStyle().getLayers().stream()
					.flatMap(layer -> layer.getStyleProperties().stream())
					.collect(Collectors.toList()));
		}
		return stylePropsMap;
	}

	/**
	 * Returns the smallest x and y over all children of the master, which is the top-left corner
	 * of its content. An empty master gives (0,0).
	 */
	public static Point computeContentBounds(CustomComponent ccItem) {
		Point nestedOffset = new Point();
		double minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		List<ActionComponent> allns = ccItem.getMaster().getFlattenedChildren();
		for(int i=0; i<allns.size(); i++) {
			ActionComponent node = allns.get(i);
			Bounds b = new Bounds();
			if(node instanceof CanvasComponentModel) {
				CanvasComponentModel c = (CanvasComponentModel)node;
				b = c.getRotatedBounds();
				if(node instanceof PathModel) {
					Bounds pathBounds = ((PathModel)node).getStyle3();
					Point pinnedPos = ((PathModel)node).getPinnedPosition();
					Size size = pathBounds.getSize();
					// The pinned position is shifted by how far the path bounds sit from the path
					// position. For example, pinned (100,50), bounds at (12,8) and position (10,5)
					// give (102,53).
					double xPos = pinnedPos.x + ( pathBounds.x - ((PathModel)node).getPosition3().x );
					double yPos = pinnedPos.y + ( pathBounds.y - ((PathModel)node).getPosition3().y );
					b.x = xPos;
					b.y = yPos;
					b.width = size.width;
					b.height = size.height;
					if(((PathModel)node).getRotation() != 0) {
						// The rotation is given in degrees and converted to radians here.
						b = b.rotate(((PathModel)node).getRotation()*Math.PI/180);
					}
				}
				// Bounds inside groups are relative to the group, so each enclosing group's offset
				// is added until the canvas level is reached.
				while(c.getActionType() instanceof GroupContainer) {
					c = (CanvasComponentModel)c.getActionType();
					Bounds bb = c.getBounds(false);
					b.x += bb.x;
					b.y += bb.y;
				}
			}
			if(b.x < minX) minX = b.x;
			if(b.y < minY) minY = b.y;
		}
		nestedOffset.x = minX == Integer.MAX_VALUE ? 0 : minX;
		nestedOffset.y = minY == Integer.MAX_VALUE ? 0 : minY;
		return nestedOffset;
	}

	public static void refreshActivePanel(ModelElement element) {
		if(containsInstanceOf(element, TabbedBox.class)) {
			ModelElement panel = element instanceof TabPanel ? element : findAncestorOfClass(element, TabPanel.class);
			if(panel != null) {
				// Enclosing tab levels are refreshed before this panel is made active and the
				// change is announced.
				refreshActivePanel((ModelElement) ((TabPanel)panel).buildDisplayName());
				((TabPanel)panel).buildDisplayName().setActiveTab(((TabPanel)panel));
				((TabPanel)panel).buildDisplayName().notifyChange("_activatePanel", (Object) null, (Object) null);
			}
		}
	}

}
