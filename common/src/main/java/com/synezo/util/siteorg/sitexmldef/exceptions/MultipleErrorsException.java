/*
 * Gathers several errors into one checked exception. Its stack trace is the frames of every
 * gathered error joined in insertion order, with three empty frames after each error. Only the
 * list constructor and addException add errors, so an instance built by any other constructor
 * reports an empty stack trace until addException is called.
 */
package com.synezo.util.siteorg.sitexmldef.exceptions;

import java.util.ArrayList;
import java.util.List;

public class MultipleErrorsException extends Exception {
	private static final long serialVersionUID = -5512056661764904228L;

	/**
	 * Read fresh on each getStackTrace call, so errors added after construction still show up
	 * there.
	 */
	List<Throwable> errors = new ArrayList<Throwable>();

	public MultipleErrorsException() {
		super();
	}

	public MultipleErrorsException(String message) {
		super(message);
	}

	public MultipleErrorsException(String message, Throwable cause) {
		super(message, cause);
	}

	public MultipleErrorsException(Throwable cause) {
		super(cause);
	}

	public MultipleErrorsException(List<Exception> exceptions) {
		super("Multiple errors");
		errors.addAll(exceptions);
	}

	public void addException(Exception e) {
		errors.add(e);
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		List<StackTraceElement> list = new ArrayList<StackTraceElement>();

		for (Throwable e : errors) {
			// For example, two errors with 4 and 2 frames give 4 + 3 + 2 + 3 = 12 elements, with
			// the separators coming last.
			for (int i = 0; i < e.getStackTrace().length; i++)
				list.add(e.getStackTrace()[i]);
			// Add 3 empty elements as a separator after each error's stack trace.
			StackTraceElement element = new StackTraceElement("", "", "", 0);
			StackTraceElement element1 = new StackTraceElement("", "", "", 0);
			StackTraceElement element2 = new StackTraceElement("", "", "", 0);
			list.add(element);
			list.add(element1);
			list.add(element2);
		}
		return list.toArray(new StackTraceElement[list.size()]);
	}

}
