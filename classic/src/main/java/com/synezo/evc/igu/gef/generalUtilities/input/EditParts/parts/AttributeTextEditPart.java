package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

/**
 * Marks the text edit part that AttributeEditPartFactory makes for a text attribute of a form, the
 * part a focus action puts into direct edit.
 */
public interface AttributeTextEditPart {
}
