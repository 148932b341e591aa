package com.synezo.evc.igu.swtwidgets;

import java.util.HashMap;

import org.eclipse.gef.EditPartViewer;

/**
 * The manager for the GEF {@link ZoomAwareControl}'s.
 *
 */
public class ControlRegistry {

	/**
	 * Controls are keyed first by viewer, then by string key. An inner map is dropped once it
	 * becomes empty.
	 */
	private HashMap<EditPartViewer, HashMap<String, ZoomAwareControl>> registry = new HashMap<EditPartViewer, HashMap<String, ZoomAwareControl>>();
	private static ControlRegistry instance;

	private ControlRegistry() {}

	/**
	 * The instance is created lazily on the first call.
	 */
	public static ControlRegistry getInstance() {
		if (instance == null) {
			instance = new ControlRegistry();
		}
		return instance;
	}

	/**
	 * Registers a new control.
	 *
	 * @param key
	 * @param control
	 * @param viewer
	 */
	public void register(String key, ZoomAwareControl control, EditPartViewer viewer) {
		HashMap<String, ZoomAwareControl> map = registry.get(viewer);
		if (map == null) {
			map = new HashMap<String, ZoomAwareControl>();
			registry.put(viewer, map);
		}
		// Registering the same key for the same viewer replaces the earlier entry without
		// disposing it.
		map.put(key, control);
	}

	/**
	 * Removes a control based on the viewer and key.
	 *
	 * @param key
	 * @param viewer
	 */
	public void unregister(String key, EditPartViewer viewer) {
		HashMap<String, ZoomAwareControl> map = registry.get(viewer);
		if (map != null) {
			// The removed control is disposed, not just forgotten.
			ZoomAwareControl zoomAwareControl = map.remove(key);
			if (zoomAwareControl != null) {
				zoomAwareControl.dispose();
			}
			map.remove(key);
			if (map.isEmpty()) {
				registry.remove(viewer);
			}
		}
	}

	/**
	 * Removes the control from all registered viewers.
	 *
	 * @param key
	 *        The key of the widget to be removed
	 */
	public void unregisterAll(String key) {
		// The keys are copied to an array first, because unregister may remove a viewer from
		// registry while the loop runs. Iterating the live key set would throw
		// ConcurrentModificationException.
		for (Object viewer : registry.keySet().toArray()) {
			unregister(key, (EditPartViewer) viewer);
		}
	}

	/**
	 * Gets a control based on the specified viewer and key
	 *
	 * @param key
	 * @param viewer
	 * @return
	 *         zoom aware control based on the specified viewer and key
	 */
	public ZoomAwareControl get(String key, EditPartViewer viewer) {
		HashMap<String, ZoomAwareControl> map = registry.get(viewer);
		if (map == null) {
			return null;
		}
		ZoomAwareControl control = map.get(key);
		// Entries whose SWT control was disposed elsewhere are purged here and reported as absent.
		if (control != null && (control.getControl().isDisposed())) {
			map.remove(key);
			if (map.isEmpty()) {
				registry.remove(viewer);
			}
			return null;
		}
		return control;
	}

	/**
	 * Disposes all the controls which were registered
	 */
	public void disposeAll() {
		// Every control is disposed before its map and the registry are cleared.
		for (HashMap<String, ZoomAwareControl> map : registry.values()) {
			synchronized (map) {
				for (ZoomAwareControl zoomAwareControl : map.values()) {
					zoomAwareControl.dispose();
				}
				map.clear();
			}
		}

		registry.clear();
	}

}
