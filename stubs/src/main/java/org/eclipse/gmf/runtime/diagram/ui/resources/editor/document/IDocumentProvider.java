/*
 * Stand-in for the GMF runtime's IDocumentProvider, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IDocumentProvider {
}
