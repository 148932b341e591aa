/*
 * Deprecated base for hierarchy translators, holding one shared static instance.
 */
package com.synezo.evc.model.site.translator.hierarchy;

@Deprecated
public abstract class LegacyHierarchyTranslator
{

    protected static LegacyHierarchyTranslator instance = null;


}
