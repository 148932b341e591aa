package com.synezo.server.dao;

import com.synezo.server.model.MModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Keeps the entities of one kind for the model's own operations (make persistent, make transient,
 * find). The rows live in this process; an entity made persistent gets an id when it has none.
 */
public class GenericDAO<T extends MModel> {

	private static final AtomicLong ids = new AtomicLong();

	private final Map<Long, T> rows = new ConcurrentHashMap<Long, T>();

	public T makePersistent(T entity) {
		if (entity.getId() == null) {
			entity.setId(ids.incrementAndGet());
		}
		rows.put(entity.getId(), entity);
		return entity;
	}

	public void makeTransient(T entity) {
		if (entity.getId() != null) {
			rows.remove(entity.getId());
		}
	}

	public List<T> findAll() {
		return new ArrayList<T>(rows.values());
	}

	/** The rows that match the condition. */
	protected List<T> find(Predicate<T> condition) {
		List<T> found = new ArrayList<T>();
		for (T row : rows.values()) {
			if (condition.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Makes transient every row that matches the condition. */
	protected void deleteAll(Predicate<T> condition) {
		for (T row : find(condition)) {
			makeTransient(row);
		}
	}
}
