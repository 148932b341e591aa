/*
 * Stand-in for the GMF runtime's AbstractLabelViewFactory: creates label node views placed at an offset location.
 */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

public abstract class AbstractLabelViewFactory extends BasicNodeViewFactory {
}
