package com.synezo.siteXmlDef.Igu.model;

/**
 * Marks the editor's services that the model's elements are shown and edited through (images,
 * menus, context flags, operations); the editor's GefContext is one.
 */
public interface ModelServices {
}
