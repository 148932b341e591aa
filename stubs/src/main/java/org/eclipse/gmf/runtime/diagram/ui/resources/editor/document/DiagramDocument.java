/*
 * Stand-in for the GMF runtime's DiagramDocument, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public class DiagramDocument implements IDiagramDocument {
}
