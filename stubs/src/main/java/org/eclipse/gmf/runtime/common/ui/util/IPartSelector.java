/*
 * Stand-in for the GMF runtime's IPartSelector, which no registry serves.
 */
package org.eclipse.gmf.runtime.common.ui.util;

public interface IPartSelector {
}
