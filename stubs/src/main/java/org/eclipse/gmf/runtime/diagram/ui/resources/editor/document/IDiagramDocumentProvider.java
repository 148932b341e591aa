/*
 * Stand-in for the GMF runtime's IDiagramDocumentProvider, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IDiagramDocumentProvider extends IDocumentProvider {
}
