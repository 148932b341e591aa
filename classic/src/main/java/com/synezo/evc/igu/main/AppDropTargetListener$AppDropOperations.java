package com.synezo.evc.igu.main;

/**
 * Drop operations, one of which is current while a file is dragged over the application. NONE
 * means no file is being dragged.
 */
public enum AppDropTargetListener$AppDropOperations {
		
		/**		Indica que en este momento no est arrastrando ningn archivo */
		NONE,
		
		/**		Indica que en este momento se va a abrir un proyecto */
		OPEN_PROJECT,
		
		/**		Indica que en este momento se va a importar una pantalla */
		IMPORT_SCREEN,
		
		/**		Indica que en este momento se ha soltado una Plantilla en el diagrama */
		IMPORT_TEMPLATE,
		
		/**		Indica que en este momento se va a importar un master */
		IMPORT_MASTER,
		
		/**		Indica que en este momento se va a importar una biblioteca de Widgets */
		IMPORT_WIDGET_LIBRARY,
		
		/**		Indica que en este momento se va a importar un fichero de requisitos */
		IMPORT_REQUIREMENTS,
		
		/**		Indica que en este momento se va a importar un fichero de comentarios */
		IMPORT_COMMENTS,
		
		/**		Indica que en este momento se va a importar un fichero de registros de BO */
		IMPORT_BO_RECORDS;
		
		
		/** Conjunto de operaciones a realizar posibles */
		private static final AppDropTargetListener$AppDropOperations[] OPERATIONS;
    
    static {
        // Entries follow declaration order, so entry i is the constant with ordinal i, as the
        // trailing numbers show. Keep both in step when adding or reordering constants.
        OPERATIONS = new AppDropTargetListener$AppDropOperations[] {
        															NONE, 																// 0
        															OPEN_PROJECT, 						// 1
        															IMPORT_SCREEN, 						// 2
        															IMPORT_TEMPLATE,	 					// 3
                                      IMPORT_MASTER,  					// 4
                                      IMPORT_WIDGET_LIBRARY,		// 5
                                      IMPORT_REQUIREMENTS,			// 6
                                      IMPORT_COMMENTS,					// 7
                                      IMPORT_BO_RECORDS};				// 8
    }
}
