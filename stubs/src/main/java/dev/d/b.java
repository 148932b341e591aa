package dev.d;

/**
 * Stand-in for the licensing library's failure of a licensing call under its short names: the
 * failure it wraps is {@link #a()}. {@link dev.error.FacadeException} is one.
 */
public class b extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public b(Throwable cause) {
		super(cause);
	}

	/** The failure this one wraps. */
	public Throwable a() {
		return getCause();
	}
}
