package com.synezo.server.web.action.util;

import com.synezo.server.model.teamwork.AbstractMPrototype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the review status worked out for each prototype; a prototype's entry is dropped with
 * {@link #clean(AbstractMPrototype)} when its reviews change.
 */
public class PrototypeStatusUtil {

	private static final PrototypeStatusUtil instance = new PrototypeStatusUtil();

	private final Map<Long, Object> statusByPrototype = new ConcurrentHashMap<Long, Object>();

	private PrototypeStatusUtil() {
	}

	public static PrototypeStatusUtil getInstance() {
		return instance;
	}

	public void clean(AbstractMPrototype prototype) {
		if (prototype != null && prototype.getId() != null) {
			statusByPrototype.remove(prototype.getId());
		}
	}
}
