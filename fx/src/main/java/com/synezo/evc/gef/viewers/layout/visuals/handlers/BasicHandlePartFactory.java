/*
 * Builds handle parts for a list of visual parts by joining, in input order, the collection built
 * for each part. For each part it reads the geometry provider stored as an adapter under the
 * "GRAPHICAL_ITEM_GEOMETRY_PROVIDER" key. It wraps that provider so the geometry is mapped from
 * the part's visual local coordinates into scene coordinates.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class BasicHandlePartFactory implements IHandlePartFactory {

	@Inject
	private Injector injector;

	public static final String FACTORY_KEY = "HANDLE_PART_FACTORY";

	/**
	 * An empty input list gives an empty result, and the map argument is not read.
	 */
	@Override
	public List<IHandlePart<? extends Node>> createHandleParts(
		List<? extends IVisualPart<? extends Node>> list, Map<Object, Object> map) {
		List<IHandlePart<? extends Node>> parts = new ArrayList<IHandlePart<? extends Node>>();

		for (IVisualPart<? extends Node> visualPart : list) {
			parts.addAll(createPartsFor(visualPart));
		}

		return parts;
	}

	private Collection<? extends IHandlePart<? extends Node>> createPartsFor(final IVisualPart<? extends Node> visualPart) {
		ArrayList<IHandlePart<? extends Node>> parts = new ArrayList<IHandlePart<? extends Node>>();
		Provider<IGeometry> geometryProvider = (Provider<IGeometry>)
			visualPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
		// Lazy: each get() asks the adapter again and converts with the visual's current
		// transforms.
		Provider<IGeometry> geometromProvider = () -> NodeUtils.localToScene(visualPart.getVisual(), geometryProvider.get());

		return parts;
	}
}
