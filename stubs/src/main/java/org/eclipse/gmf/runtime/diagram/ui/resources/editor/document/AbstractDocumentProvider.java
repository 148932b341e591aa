/*
 * Stand-in for the GMF runtime's AbstractDocumentProvider, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public abstract class AbstractDocumentProvider implements IDocumentProvider {
}
