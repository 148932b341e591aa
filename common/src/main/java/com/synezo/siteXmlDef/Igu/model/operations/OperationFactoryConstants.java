package com.synezo.siteXmlDef.Igu.model.operations;

/**
 * Constantes para la fachada de operaciones (OperationFactory)
 * 
 * 
 */
public class OperationFactoryConstants {

	// ---
	// --- CONSTANTES DE LAS PARTES DEL ARCHIVO DE CONFIGURACIÓN DE OPERACIONES
	// ---

	/**
	 * Constante de la parte de las operaciones del modelo origen (roSite) del
	 * archivo de configuración de las operaciones
	 */
	public static final String ROSITE_SUFFIX = "_rosite";

	/**
	 * Constante de la parte de las operaciones del modelo intermedio (site) del
	 * archivo de configuración de las operaciones
	 */
	public static final String SITE_SUFFIX = "_site";

	/**
	 * Constante de la parte de los roles del proyecto del archivo de
	 * configuración de las operaciones
	 */
	public static final String ROLES_SUFFIX = "_roles";

	/**
	 * Constante de la parte de las operaciones del modelo final (project) del
	 * archivo de configuración de las operaciones
	 */
	public static final String PROJECT_SUFFIX = "_project";

	/**
	 * Constante de la parte de las operaciones para la edición del sitio
	 */
	public static final String EDITSITE_SUFFIX = "_editsite";

}
