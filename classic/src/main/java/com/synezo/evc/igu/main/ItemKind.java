/*
 * Distinguishes the two kinds of item: comments and requirements.
 */
package com.synezo.evc.igu.main;

public enum ItemKind {

	COMMENT, REQUIREMENT;

}
