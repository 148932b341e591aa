package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

/**
 * A row of a grid model: what GridModel.setRow and addRow take.
 */
public interface GridRow
{
}
