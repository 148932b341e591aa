package dev.error;

import dev.d.b;

/**
 * Stand-in for the licensing library's facade error: a failed call of the licensing facade,
 * carrying its cause.
 */
public class FacadeException extends b {

	private static final long serialVersionUID = 1L;

	public FacadeException(Throwable cause) {
		super(cause);
	}
}
