/*
 * Stand-in for the GMF runtime's ViewType: type hints of the views that the runtime itself creates.
 */
package org.eclipse.gmf.runtime.diagram.core.util;

public interface ViewType {

	String GROUP = "Group";

	String NOTE = "Note";

	String TEXT = "Text";
}
