/*
 * Adds no members; it only narrows ICellContainer to a distinct type.
 */
package com.synezo.prototyper.api.ui.component;

public interface IDataCell extends ICellContainer
{

}
