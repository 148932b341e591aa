/*
 * Declares no members of its own, so all behaviour comes from TextValueEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

public class DerivedTextValueEditPart extends TextValueEditPart {

}
