/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.dispose.IDisposable, with the members this project calls.
 */
package org.eclipse.gef.common.dispose;

/**
 * Something that releases what it holds when it is no longer used.
 */
public interface IDisposable {

  void dispose();
}
