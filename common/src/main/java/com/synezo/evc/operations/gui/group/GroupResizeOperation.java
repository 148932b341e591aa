/*
 * Resizes a group's children as one undoable step: it sets a new position and size for child
 * components, a new rotation for arrow lines, and a new position and subpaths for path models, all
 * read from three settings maps. doExecute stores the current values of every element named in
 * those maps, then calls doRedo, so execute and redo share one apply routine. doUndo writes the
 * stored values back. Each write is followed by a Binding naming the element and the style
 * property changed, plus properties-palette refresh bindings for the first child and the target
 * container.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class GroupResizeOperation extends SiteOperation implements
		LayoutAware, PositionTarget {

	/**
	 * Target (position, size) per child from NEW_GROUP_CHILD_SIZES; doExecute and doRedo
	 * dereference it without a null check, so the setting must be present.
	 */
	HashMap<ModelElement, Pair<Point, Size>> childSizes;
	/**
	 * Position and size each child had before doExecute, keyed the same as childSizes.
	 */
	HashMap<ModelElement, Pair<Point, Size>> originalSizes = new HashMap<ModelElement, Pair<Point, Size>>();
	/**
	 * Target position and subpath list per path model; either half of a pair may be null, and that
	 * half is then left unchanged.
	 */
	HashMap<PathModel, Pair<Point, List<Subpath>>> pathElements;
	/**
	 * Created in the constructor so doUndo can iterate it even when no path setting was given.
	 */
	HashMap<PathModel, Pair<Point, List<Subpath>>> savedPathElements;
	HashMap<ArrowLine, Double> lineAngles;
	/**
	 * Rotation each arrow line had before doExecute.
	 */
	HashMap<ArrowLine, Double> savedLineAngles = new HashMap<ArrowLine, Double>();

	public GroupResizeOperation(ComponentContainer target) {
		super(target);
		savedPathElements = new HashMap<PathModel, Pair<Point, List<Subpath>>>();
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		childSizes = getSettings().getParameter(HashMap.class,
				ParameterKeyType.NEW_GROUP_CHILD_SIZES.name());
		lineAngles = getSettings().getParameter(HashMap.class,
				ParameterKeyType.NEW_GROUP_LINE_ANGLES.name());
		pathElements = getSettings().getParameter(HashMap.class,
				ParameterKeyType.NEW_GROUP_PATH_ELEMENTS.name());

		for (Iterator<ModelElement> iterator = childSizes.keySet().iterator(); iterator
				.hasNext();) {
			ModelElement element = iterator.next();
			originalSizes.put(element, new Pair(((AbstractStyledComponent) element).getPosition(), ((AbstractStyledComponent) element).getSize()));
		}

		// Replacing a missing setting with an empty map lets doRedo loop over lineAngles without a
		// null check.
		if (lineAngles == null) {
			lineAngles = new HashMap<ArrowLine, Double>();
		} else {
			for (Iterator<ArrowLine> iterator = lineAngles.keySet()
					.iterator(); iterator.hasNext();) {
				ArrowLine element = iterator.next();
				savedLineAngles.put(element, element.getRotation());
			}
		}

		if (pathElements != null) {
			for (Iterator<PathModel> iterator = pathElements.keySet()
					.iterator(); iterator.hasNext();) {
				PathModel pathElement = iterator.next();
				// The subpath list is copied into a new ArrayList, so later changes to the path's
				// own list do not alter this snapshot; the Subpath objects themselves are shared.
				savedPathElements.put(pathElement, new Pair(pathElement.getPosition(),
						new ArrayList(pathElement.getSubPaths())));
			}
		}

		// Applying through doRedo keeps the first run and every redo identical.
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		for (Iterator<Map.Entry<ArrowLine, Double>> iterator = lineAngles
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<ArrowLine, Double> entry = iterator.next();
			entry.getKey().setRotation(entry.getValue());
			addUndoEntry(new Binding((ModelElement) entry.getKey(),
					CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName()));
		}

		for (Iterator<ModelElement> iterator = childSizes.keySet().iterator(); iterator
				.hasNext();) {
			ModelElement element = iterator.next();
			((AbstractStyledComponent) element).setPosition(childSizes.get(element).first);
			((AbstractStyledComponent) element).setSize(childSizes.get(element).second);
			// Dimension, positioning and background bindings are queued for each child.
			addUndoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addUndoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			addUndoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
			// The border binding is queued only for children whose style has a border style.
			if (((AbstractStyledComponent) element).getStyle().getBorderStyle() != null) {
				addUndoEntry(new Binding(element,
						CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName()));
			}
		}

		if (pathElements != null) {
			Iterator<Map.Entry<PathModel, Pair<Point, List<Subpath>>>> iter = pathElements
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<PathModel, Pair<Point, List<Subpath>>> entry = iter
						.next();

				// For example, an entry of (null, list) changes only the subpaths and keeps the
				// path's position.
				if (entry.getValue().first != null) {
					entry.getKey().setPosition(entry.getValue().first);
				}
				if (entry.getValue().second != null) {
					entry.getKey().setSubPaths(entry.getValue().second);
				}

				// Each path model also gets a "p_refresh_path" binding besides its dimension
				// binding.
				addUndoEntry(new Binding((ModelElement) entry.getKey(),
						CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
				addUndoEntry(new Binding((ModelElement) entry.getKey(),
						"p_refresh_path"));

			}
		}
		// Only the first key of childSizes gets a palette refresh binding, and with an empty map
		// it is skipped; the target's refresh is queued in every case.
		if (childSizes.size() > 0)
			addUndoEntry(new Binding(
					childSizes.keySet().iterator().next(),
					"_refresh_properties_palette"));

		addUndoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// Undo restores lines, then children, then paths, the same order doRedo applies them, and
		// queues redo bindings in place of undo bindings.
		for (Iterator<Map.Entry<ArrowLine, Double>> iterator = savedLineAngles
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<ArrowLine, Double> entry = iterator.next();
			entry.getKey().setRotation(entry.getValue());
			addRedoEntry(new Binding((ModelElement) entry.getKey(),
					CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName()));
		}

		for (Iterator<ModelElement> iterator = originalSizes.keySet()
				.iterator(); iterator.hasNext();) {
			ModelElement element = iterator.next();
			((AbstractStyledComponent) element).setPosition(originalSizes.get(element).first);
			((AbstractStyledComponent) element).setSize(originalSizes.get(element).second);
			addRedoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addRedoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			addRedoEntry(new Binding(element,
					CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName()));
		}
		for (Iterator<Map.Entry<PathModel, Pair<Point, List<Subpath>>>> iterator = savedPathElements
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<PathModel, Pair<Point, List<Subpath>>> entry = iterator
					.next();
			// The same null rule as in doRedo applies: a null half of a saved pair leaves that
			// part unchanged.
			if (entry.getValue().first != null) {
				entry.getKey().setPosition(entry.getValue().first);
			}
			if (entry.getValue().second != null) {
				entry.getKey().setSubPaths(entry.getValue().second);
			}

			addRedoEntry(new Binding((ModelElement) entry.getKey(),
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addRedoEntry(new Binding((ModelElement) entry.getKey(),
					"p_refresh_path"));
		}

		// originalSizes was built from the keys of childSizes, so the first key here is one of the
		// elements just restored.
		if (childSizes.size() > 0)
			addRedoEntry(new Binding(
					childSizes.keySet().iterator().next(),
					"_refresh_properties_palette"));

		addRedoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public ComponentContainer getTarget() {
		return (ComponentContainer) super.getTarget();
	}

	@Override
	public List<ModelElement> getItems() {
		// Starts from the LayoutAware default list and adds the target's parent container when
		// that parent uses a non-free layout.
		List<ModelElement> items = LayoutAware.super.getItems();
		ModelElement parent = (ModelElement) getTarget().getParentContainer();
		if (LayoutAware.hasNonFreeLayout(parent)) {
			items.add(parent);
		}
		return items;
	}


}
