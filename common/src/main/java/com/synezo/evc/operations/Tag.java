/*
 * An empty interface; implementing it adds no methods, only a type.
 */
package com.synezo.evc.operations;

public interface Tag {
}
