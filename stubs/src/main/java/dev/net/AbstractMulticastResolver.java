package dev.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the licensing library's resolver of typed values: checks a value of its type as the
 * user types it and tells its listeners whether the value is missing, invalid or valid. (The
 * library also looked the value up among its peers on the local network; that lookup is not made
 * here.)
 */
public abstract class AbstractMulticastResolver {

	public static final int STATUS_VALID = 0;

	public static final int STATUS_REQUIRED = 1;

	public static final int STATUS_INVALID = 2;

	/** Told of each value checked. */
	public interface Listener {
		void valueResolved(AbstractMulticastResolver resolver, String value, int status);
	}

	private final int type;

	private String key;

	private final List<Listener> listeners = new ArrayList<Listener>();

	protected AbstractMulticastResolver(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	/** The name the resolved values go by. */
	public void setKey(String key) {
		this.key = key;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** Checks the value and tells the listeners; answers the status. */
	public int resolve(String value) {
		int status = value == null || value.trim().isEmpty() ? STATUS_REQUIRED
				: isValid(value.trim()) ? STATUS_VALID : STATUS_INVALID;
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			listener.valueResolved(this, value, status);
		}
		return status;
	}

	/** Whether the (non-empty) value is valid. */
	protected abstract boolean isValid(String value);
}
