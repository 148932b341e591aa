/*
 * Stores content parts in a HashMap keyed by their content, replacing the pool's own add, remove
 * and clear. Adding a part for content already present replaces the earlier part.
 */
package com.synezo.evc.gef;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.ContentPartPool;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ContentPartCache extends ContentPartPool {

	private Map<Object, IContentPart<? extends Node>> partsByContent = new HashMap<>();

	@Override
	public void add(IContentPart<? extends Node> part) {
		partsByContent.put(part.getContent(), part);
	}

	@Override
	public void clear() {
		partsByContent.clear();
	}

	/**
	 * Every pooled part is disposed before the map is emptied.
	 */
	public void dispose() {
		for (IContentPart<? extends Node> part : getPooled()) {
			part.dispose();
		}
		clear();
	}

	public Collection<IContentPart<? extends Node>> getPooled() {
		// A read-only view over the map's values, so it reflects later additions and removals.
		return Collections.unmodifiableCollection(partsByContent.values());
	}

	@Override
	public IContentPart<? extends Node> remove(Object content) {
		return partsByContent.remove(content);
	}

	/**
	 * Returns the map itself, so changes made through it alter the pool directly.
	 */
	public Map<Object, IContentPart<? extends Node>> getPartsByContent() {
		return partsByContent;
	}

}
