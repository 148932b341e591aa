/*
 * Stand-in for the GMF runtime's AdvancedPropertySection, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.properties.sections;

public class AdvancedPropertySection {
}
