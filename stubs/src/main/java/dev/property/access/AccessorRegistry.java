package dev.property.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's accessor registry: one accessor table per class, with the
 * property types registered for it.
 */
public class AccessorRegistry {

	private static final AccessorRegistry instance = new AccessorRegistry();

	private final Map<Class<?>, AccessorTable> tables = new HashMap<Class<?>, AccessorTable>();

	public static AccessorRegistry getInstance() {
		return instance;
	}

	/** The class's table, made on first use; the context is not used. */
	public synchronized AccessorTable getTable(Class<?> type, Object context) {
		AccessorTable table = tables.get(type);
		if (table == null) {
			table = new AccessorTable(type);
			tables.put(type, table);
		}
		return table;
	}

	/** Registers the type of the class's property of the name. */
	public synchronized void register(Class<?> type, String name, Class<?> valueType) {
		getTable(type, null).register(name, valueType);
	}
}
