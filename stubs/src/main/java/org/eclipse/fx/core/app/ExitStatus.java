package org.eclipse.fx.core.app;

/**
 * Stand-in for e(fx)clipse's ExitStatus, which no registry serves; it holds only the constants this
 * program uses. How the application ends: for good, or to start again.
 */
public enum ExitStatus {
	OK, RESTART
}
