/*
 * Classifies model and API objects into flat enum constants, so that callers can switch on a value
 * instead of repeating type tests. Each of the three static methods walks an ordered chain of
 * instanceof tests and returns the constant for the first test that passes. Browser widgets,
 * selects and inputs are refined further by a kind value read from the object itself. No state is
 * held between calls, and each method falls back to NONE when nothing matches. A null argument
 * fails every instanceof test and so also gets NONE.
 */
package com.synezo.generator.engine.modeladaptor;

import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.component.IAudio;
import com.synezo.prototyper.api.ui.component.IBrowserWidget;
import com.synezo.prototyper.api.ui.component.IButton;
import com.synezo.prototyper.api.ui.component.ICallout;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.IClippingMask;
import com.synezo.prototyper.api.ui.component.IDataCell;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.IEllipse;
import com.synezo.prototyper.api.ui.component.IFlash;
import com.synezo.prototyper.api.ui.component.IGroupContainer;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IImageMap;
import com.synezo.prototyper.api.ui.component.IIndex;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.component.IPath;
import com.synezo.prototyper.api.ui.component.IRectangle;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.component.ISlice;
import com.synezo.prototyper.api.ui.component.ISummary;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.prototyper.api.ui.component.ITextCell;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;
import com.synezo.prototyper.api.ui.component.ITriangle;
import com.synezo.prototyper.api.ui.component.IWebsite;
import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IAudioAction;
import com.synezo.prototyper.api.ui.event.action.IBackwardNavigation;
import com.synezo.prototyper.api.ui.event.action.IChangeCursor;
import com.synezo.prototyper.api.ui.event.action.IChangeStyle;
import com.synezo.prototyper.api.ui.event.action.IDisplay;
import com.synezo.prototyper.api.ui.event.action.IEnableInput;
import com.synezo.prototyper.api.ui.event.action.IExternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IInsertInto;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.prototyper.api.ui.event.action.IMove;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IPause;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.prototyper.api.ui.event.action.IResize;
import com.synezo.prototyper.api.ui.event.action.IRotate;
import com.synezo.prototyper.api.ui.event.action.IScenarioNavigation;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.ISetActivePanel;
import com.synezo.prototyper.api.ui.event.action.ISetFocus;
import com.synezo.prototyper.api.ui.event.action.ISetSelection;
import com.synezo.prototyper.api.ui.event.action.ISetValue;

/**
 * <p>La funcionalidad de esta clase consiste en obtener el tipo enumerado
 * correspondiente a los objetos del API según su tipología.
 * </p>
 */
public final class TypeAdaptor {

    /**
     * Enumeración de los tipos de componentes de ScenarioComponent.
     */
    public enum ScenarioComponentType {
        /**
         * Tipo Ninguno.
         */
        NONE,
        /**
         * Tipo Device.
         */
        DEVICE,
        /**
         * Tipo Shape.
         */
        SHAPE,
        /**
         * Tipo Text.
         */
        TEXT,
        /**
         * Tipo Image.
         */
        IMAGE;
    }
    
    /**
     * Enumeración de los tipos de componente de la herramienta.
     */
    public enum ComponentType {
        /**
         * Tipo Ninguno.
         */
        NONE,
        /**
         * Tipo Canvas.
         */
        CANVAS,
        /**
         * Tipo Screen.
         */
        SCREEN,
        /**
         * Tipo Template.
         */
        TEMPLATE,
        /**
         * Tipo Master.
         */
        MASTER,
        /**
         * Tipo Master Instance.
         */
        MASTERINSTANCE,
        /**
         * Tipo Root Component.
         */
        ROOTCOMPONENT,
        /**
         * Tipo Group.
         */
        GROUP,
        /**
         * Tipo Dynamic Panel.
         */
        DYNAMICPANEL,
        /**
         * Tipo Panel.
         */
        PANEL,
        /**
         * Tipo Table.
         */
        TABLE,
        /**
         * Tipo Row.
         */
        ROW,
        /**
         * Tipo Cell Container.
         */
        CELLCONTAINER,
        /**
         * Tipo Text Cell.
         */
        TEXTCELL,
        /**
         * Tipo Data Grid.
         */
        DATAGRID,
        /**
         * Tipo Grid Cell.
         */
        GRIDCELL,
        /**
         * Tipo Data List.
         */
        DATALIST,
        /**
         * Tipo Data Row.
         */
        DATAROW,
        /**
         * Tipo Data Cell.
         */
        DATACELL,
        /**
         * Tipo Index.
         */
        INDEX,
        /**
         * Tipo Summary.
         */
        SUMMARY,
        /**
         * Tipo Rich Text.
         */
        RICHTEXT,
        /**
         * Tipo Text Range.
         */
        TEXTRANGE,
        /**
         * Tipo Flash.
         */
        FLASH,
        /**
         * Tipo Website.
         */
        WEBSITE,
        /**
         * Tipo URL.
         */
        URL,
        /**
         * Tipo HTML.
         */
        HTML,
        /**
         * Tipo Document.
         */
        DOCUMENT,
        /**
         * Tipo Button.
         */
        BUTTON,
        /**
         * Tipo Image.
         */
        IMAGE,
        /**
         * Tipo Input.
         */
        INPUT,
         /**
         * Tipo Date.
         */
        DATE,
        /**
         * Tipo Time.
         */
        TIME,
        /**
         * Tipo Date Time.
         */
        DATETIME,
        /**
         * Tipo File.
         */
        FILE,
        /**
         * Tipo Text.
         */
        TEXT,
        /**
         * Tipo Password.
         */
        PASSWORD,
        /**
         * Tipo Number.
         */
        NUMBER,
        /**
         * Tipo Email.
         */
        EMAIL,
        /**
         * Tipo Input URL.
         */
        INPUTURL,
        /**
         * Tipo Text Area.
         */
        TEXTAREA,
        /**
         * Tipo Checkbox.
         */
        CHECKBOX,
        /**
         * Tipo Radio Button.
         */
        RADIOBUTTON,
        /**
         * Tipo Select.
         */
        SELECT,
        /**
         * Tipo Selection List.
         */
        SELECTIONLIST,
        /**
         * Tipo Clipping Mask.
         */
        CLIPPING_MASK,
        /**
         * Tipo Path.
         */
        PATH,
        /**
         * Tipo Slice.
         */
        SLICE,
        /**
         * Tipo Multi Selection List.
         */
        MULTISELECTIONLIST,
        /**
         * Tipo Drop Down.
         */
        DROPDOWN,
        /**
         * Tipo Native Drop Down.
         */
        NATIVEDROPDOWN,
        /**
         * Tipo Checkbox List.
         */
        CHECKBOXLIST,
        /**
         * Tipo Radio Button List.
         */
        RADIOBUTTONLIST,
        /**
         * Tipo Menu.
         */
        MENU,
        /**
         * Tipo Menu Node.
         */
        MENUNODE,
        /**
         * Tipo Tree.
         */
        TREE,
        /**
         * Tipo Tree Node.
         */
        TREENODE,
        /**
         * Tipo Image Map.
         */
        IMAGEMAP,
        /**
         * Tipo Rectangle.
         */
        RECTANGLE,
        /**
         * Tipo Line.
         */
        LINE,
        /**
         * Tipo Variable.
         */
        VARIABLE,
        /**
         * Tipo Data Master.
         */
        DATAMASTER,
        /**
         * Tipo Field.
         */
        FIELD,
        /**
         * Tipo Category.
         */
        CATEGORY,
        /**
         * Tipo Record.
         */
        RECORD,
        /**
         * Tipo Record Field.
         */
        RECORDFIELD,
        /**
         * Tipo Abstract Folder.
         */
        ABSTRACTFOLDER,
        /**
         * Tipo Canvas Folder.
         */
        CANVASFOLDER,
        /**
         * Tipo Ellipse.
         */
        ELLIPSE,
        /**
         * Tipo Triangle.
         */
        TRIANGLE,
        /**
         * Tipo Callout.
         */
        CALLOUT,
        /**
         * Tipo Scenario.
         */
        SCENARIO,
        /**
         * Tipo Audio
         */
        AUDIOELEMENT;
    }
    
    /**
     * Enumeración de los tipos de acción.
     */
    public enum ActionType {
    	/**
         * Registro.
         */
        RECORDACTION,
        /**
         * Paginado.
         */
        PAGINATION,
        /**
         * Navegación Interna.
         */
        INTERNALNAVIGATION,
        /**
         * Navegación Externa.
         */
        EXTERNALNAVIGATION,
        /**
         * Navegación hacia Atrás.
         */
        BACKWARDNAVIGATION,
        /**
         * Navegación en Escenario.
         */
        SCENARIONAVIGATION,
        /**
         * Pausa.
         */
        PAUSE,
        /**
         * Muestra.
         */
        DISPLAY,
        /**
         * Activación de Panel.
         */
        SETACTIVEPANEL,
        /**
         * Movimiento.
         */
        MOVE,
        /**
         * Redimensionamiento.
         */
        RESIZE,
        /**
         * Inserción en Celda.
         */
        INSERTINTO,
        /**
         * Cambio de Estilo.
         */
        CHANGESTYLE,
        /**
         * Selección de Opcción.
         */
        SETSELECTION,
        /**
         * Asignación de Valor.
         */
        SETVALUE,
        /**
         * Asignación de Foco.
         */
        SETFOCUS,
        /**
         * Desplazamiento.
         */
        SCROLLTO,
        /**
         * Habilitado de Entrada.
         */
        ENABLEINPUT,
        /**
         * Rotación.
         */
        ROTATE,		
        /**
         * Reproducir audio
         */
        PLAYAUDIO,
        /**
         * CambiarCursor
         */
        CHANGECURSOR,
        /**
         * Sin Acción.
         */
        NONE;
    }
    
    
    /**
     * Constructor privado de la clase TypeAdaptor.
     */
    private TypeAdaptor() { }

    
    /**
     * Describe the method <code>getScenarioComponentType</code>
     * @param component the {@link IScenarioComponent}
     * @return {@link ScenarioComponentType}
     * Obtiene el valor de ScenarioComponentType según la clase del componente:
     * <strong>ScenarioDevice</strong>: Device.
     * <strong>ScenarioShape</strong>: Shape.
     * <strong>ScenarioImage</strong>: Image.
     * <strong>ScenarioText</strong>: Text.
     * NONE para cualquier otro.
     */
    public static ScenarioComponentType getScenarioComponentType(final IScenarioComponent component) {
    	// The argument is widened to Object so that each instanceof against a concrete model class
    	// compiles whatever the static relation between that class and IScenarioComponent. Tests
    	// run in order and the first match wins. A ScenarioDevice gives DEVICE, even if it also
    	// extends one of the later classes.
    	if ((Object) component instanceof ScenarioDevice) {
            return ScenarioComponentType.DEVICE;
        } else if ((Object) component instanceof ScenarioShape) {
            // ScenarioShape is tested second, so an object that is both a device and a shape never
            // reaches this branch.
            return ScenarioComponentType.SHAPE;
        } else if ((Object) component instanceof ScenarioImageNode) {
            // ScenarioImageNode maps to IMAGE. The image test comes before the note test, so an
            // object matching both is classified as IMAGE.
            return ScenarioComponentType.IMAGE;
        } else if ((Object) component instanceof ScenarioNote) {
            // ScenarioNote is the class that yields TEXT. No other class tested here produces
            // TEXT.
            return ScenarioComponentType.TEXT;
        }
        // Reached for null and for any class outside the four tested above.
        return ScenarioComponentType.NONE;
    }

    
    /**
     * Describe the method <code>getComponentType</code>
     * @param target the {@link ITarget}
     * @return {@link ComponentType}
     * Obtiene el valor de ComponentType según el tipo de 
     * <strong>ITarget</strong> 
     */
    public static ComponentType getComponentType(final ITarget target) {
        
        // Only the first interface that the target implements decides the result, so reordering
        // branches can change the classification of objects that implement several of these
        // interfaces. ITemplate and IMaster are tested before ICanvas, which keeps a template or
        // master that is also a canvas from being reported as SCREEN.
        if (target instanceof ITemplate) {
            return ComponentType.TEMPLATE;
        } else if (target instanceof IMaster) {
            return ComponentType.MASTER;
        } else if (target instanceof IScenario) {
            // IScenario is tested ahead of ICanvas for the same reason: a scenario that also
            // implements ICanvas is still reported as SCENARIO.
            return ComponentType.SCENARIO;
        } else if (target instanceof ICanvas) {
            // An ICanvas yields SCREEN. This method never returns CANVAS, ABSTRACTFOLDER,
            // CANVASFOLDER, RECORD or RECORDFIELD. Callers that compare against those constants
            // only see them from other sources.
            return ComponentType.SCREEN;
        } else if (target instanceof IMasterInstance) {
            return ComponentType.MASTERINSTANCE;
        } else if (target instanceof IRootComponent) {
            return ComponentType.ROOTCOMPONENT;
        } else if (target instanceof IClippingMask) {
            // CLIPPING_MASK and PATH are tested before IGroupContainer, so an object that is both
            // a clipping mask and a group is classified as CLIPPING_MASK.
            return ComponentType.CLIPPING_MASK;
        } else if (target instanceof IPath) {
            return ComponentType.PATH;
        } else if (target instanceof IGroupContainer) {
            return ComponentType.GROUP;
        } else if (target instanceof IDynamicPanel) {
            // IDynamicPanel comes before IPanel, so a dynamic panel that also implements IPanel
            // gets DYNAMICPANEL rather than PANEL.
            return ComponentType.DYNAMICPANEL;
        } else if (target instanceof IPanel) {
            return ComponentType.PANEL;
        } else if (target instanceof ITable) {
            // The IDataList check runs only inside the ITable branch. An ITable that is also an
            // IDataList gives DATALIST, and a plain ITable gives TABLE. An IDataList that is not
            // an ITable never reaches this test and falls through to the later branches.
            if (target instanceof IDataList) {
                return ComponentType.DATALIST;
            }
            return ComponentType.TABLE;
        } else if (target instanceof ITableRow) {
            // The same nesting applies to rows: an ITableRow that is also an IDataRow gives
            // DATAROW, otherwise ROW. IDataRow is examined only for objects that already passed
            // the ITableRow test.
            if (target instanceof IDataRow) {
                return ComponentType.DATAROW;
            }
            return ComponentType.ROW;
        } else if (target instanceof ICellContainer) {
            // Cell containers follow the same pattern: an ICellContainer that is also an IDataCell
            // gives DATACELL, otherwise CELLCONTAINER.
            if (target instanceof IDataCell) {
                return ComponentType.DATACELL;
            }
            return ComponentType.CELLCONTAINER;
        } else if (target instanceof ITextCell) {
            // ITextCell is tested after ICellContainer, so a text cell that is also a cell
            // container is reported as CELLCONTAINER or DATACELL.
            return ComponentType.TEXTCELL;
        } else if (target instanceof IDataGrid) {
            return ComponentType.DATAGRID;
        } else if (target instanceof IDataGridCell) {
            return ComponentType.GRIDCELL;
        } else if (target instanceof IIndex) {
            return ComponentType.INDEX;
        } else if (target instanceof ISummary) {
            return ComponentType.SUMMARY;
        } else if (target instanceof IEllipse) {
            // Ellipse, triangle, callout and line are tested before IRectangle, so any of them
            // that also implements IRectangle keeps its more specific constant.
            return ComponentType.ELLIPSE;
        } else if (target instanceof ITriangle) {
            return ComponentType.TRIANGLE;
        } else if (target instanceof ICallout) {
            return ComponentType.CALLOUT;
        } else if (target instanceof ILine) {
            return ComponentType.LINE;
        } else if (target instanceof IRectangle) {
            return ComponentType.RECTANGLE;
        } else if (target instanceof IButton) {
            return ComponentType.BUTTON;
        } else if (target instanceof IMenu) {
            return ComponentType.MENU;
        } else if (target instanceof IMenuNode) {
            return ComponentType.MENUNODE;
        } else if (target instanceof ITree) {
            return ComponentType.TREE;
        } else if (target instanceof ITreeNode) {
            return ComponentType.TREENODE;
        } else if (target instanceof IRichText) {
            return ComponentType.RICHTEXT;
        } else if (target instanceof ITextRange) {
            return ComponentType.TEXTRANGE;
        } else if (target instanceof IFlash) {
            return ComponentType.FLASH;
        } else if (target instanceof IWebsite) {
            // IWebsite is tested before IBrowserWidget, so a website that is also a browser widget
            // gives WEBSITE and its browser kind is never read.
            return ComponentType.WEBSITE;
        } else if (target instanceof IBrowserWidget) {
            // The browser kind read from the widget chooses the constant. A widget whose kind is
            // HTML returns HTML. A kind outside URL, HTML and DOCUMENT leaves the switch, skips
            // the rest of the chain and ends at NONE. A null kind makes the enum switch throw
            // NullPointerException.
            switch (((IBrowserWidget) target).getAPIBrowserType()) {
            case URL:
                return ComponentType.URL;
            case HTML:
                return ComponentType.HTML;
            case DOCUMENT:
                return ComponentType.DOCUMENT;
            }
        } else if (target instanceof IImage) {
            // IImage is tested after IBrowserWidget, so an object implementing both is classified
            // by its browser kind.
            return ComponentType.IMAGE;
        } else if (target instanceof ISelect) {
            // The select kind chooses among six list and drop-down constants. For example, a
            // select whose kind is CHECKBOXLIST returns CHECKBOXLIST.
            switch (((ISelect) target).getApiSelectType()) {
            case SELECTIONLIST:
                return ComponentType.SELECTIONLIST;
            case MULTISELECTIONLIST:
                return ComponentType.MULTISELECTIONLIST;
            case DROPDOWN:
                return ComponentType.DROPDOWN;
            case NATIVEDROPDOWN:
                return ComponentType.NATIVEDROPDOWN;
            case CHECKBOXLIST:
                return ComponentType.CHECKBOXLIST;
            case RADIOBUTTONLIST:
                return ComponentType.RADIOBUTTONLIST;
            // Any other select kind breaks out of the switch and falls through to the generic
            // SELECT below, instead of reaching NONE as a browser widget would.
            default:
                break;
            }
            return ComponentType.SELECT;
        } else if (target instanceof IInput) {
            // The input kind is mapped case by case. For example, a PASSWORD kind returns
            // PASSWORD. Kinds not listed break out to the generic INPUT below.
            switch (((IInput) target).getApiInputType()) {
            case DATE:
                return ComponentType.DATE;
            case TIME:
                return ComponentType.TIME;
            case DATETIME:
                return ComponentType.DATETIME;
            case FILE:
                return ComponentType.FILE;
            case TEXT:
                return ComponentType.TEXT;
            case PASSWORD:
                return ComponentType.PASSWORD;
            case NUMBER:
                return ComponentType.NUMBER;
            case EMAIL:
                return ComponentType.EMAIL;
            case URL:
                // The input kind URL maps to INPUTURL, which keeps it apart from the URL constant
                // used for browser widgets.
                return ComponentType.INPUTURL;
            case TEXTAREA:
                return ComponentType.TEXTAREA;
            case CHECKBOX:
                return ComponentType.CHECKBOX;
            case RADIOBUTTON:
                return ComponentType.RADIOBUTTON;
            default:
                break;
            }
            // Generic fallback for any input whose kind matched none of the twelve listed cases.
            return ComponentType.INPUT;
        } else if (target instanceof IImageMap) {
            return ComponentType.IMAGEMAP;
        } else if (target instanceof IVariable) {
            return ComponentType.VARIABLE;
        } else if (target instanceof IDataMaster) {
            return ComponentType.DATAMASTER;
        } else if (target instanceof IField) {
            return ComponentType.FIELD;
        } else if (target instanceof ICategory) {
            return ComponentType.CATEGORY;
        } else if (target instanceof ISlice) {
            return ComponentType.SLICE;
        } else if (target instanceof IAudio) {
        	// IAudio is the last test, so an audio element that also implements any earlier
        	// interface is reported under that earlier constant.
        	return ComponentType.AUDIOELEMENT;
        }
        
        // Reached for null, for targets matching no tested interface, and for browser widgets
        // whose kind is outside the three handled cases.
        return ComponentType.NONE;
    }
    
    /**
     * Describe the method <code>getActionType</code>
     * @param action the {@link IAction}
     * @return {@link ActionType}
     * Obtiene el valor de ActionType según el tipo de 
     * <strong>IAction</strong>
     */
    public static ActionType getActionType(final IAction action) {
        // Record and pagination actions share one branch, and the function object returned by
        // getApiFunction decides between them. An FBOData function gives RECORDACTION. Any other
        // function, including null because instanceof is false for null, gives PAGINATION.
        if (action instanceof IRecordAction || action instanceof IPagination) {
            if (((IRecordAction) action).getApiFunction() instanceof FBOData) {
                return ActionType.RECORDACTION;
            }
            return ActionType.PAGINATION;
        } else if (action instanceof IInternalNavigation) {
            // The remaining tests run in order and the first interface matched wins, so an action
            // implementing two of these interfaces is classified by the earlier one.
            return ActionType.INTERNALNAVIGATION;
        } else if (action instanceof IExternalNavigation) {
            return ActionType.EXTERNALNAVIGATION;
        } else if (action instanceof IBackwardNavigation) {
            return ActionType.BACKWARDNAVIGATION;
        } else if (action instanceof IScenarioNavigation) {
            return ActionType.SCENARIONAVIGATION;
        } else if (action instanceof IPause) {
            return ActionType.PAUSE;
        } else if (action instanceof IDisplay) {
            // IDisplay precedes ISetActivePanel and IMove, so a display action that also
            // implements either of those is reported as DISPLAY.
            return ActionType.DISPLAY;
        } else if (action instanceof ISetActivePanel) {
            return ActionType.SETACTIVEPANEL;
        } else if (action instanceof IMove) {
            return ActionType.MOVE;
        } else if (action instanceof IInsertInto) {
            // IInsertInto is tested ahead of the style, selection and value actions, so it takes
            // precedence over them when an action implements more than one.
            return ActionType.INSERTINTO;
        } else if (action instanceof IChangeStyle) {
            return ActionType.CHANGESTYLE;
        } else if (action instanceof ISetSelection) {
            return ActionType.SETSELECTION;
        } else if (action instanceof ISetValue) {
            return ActionType.SETVALUE;
        } else if (action instanceof ISetFocus) {
            return ActionType.SETFOCUS;
        } else if (action instanceof IScrollTo) {
            return ActionType.SCROLLTO;
        } else if (action instanceof IEnableInput) {
            return ActionType.ENABLEINPUT;
        } else if (action instanceof IResize) {
            // IResize is tested after the navigation, display, move and input actions. The order
            // of these tests does not follow the order of the ActionType constants.
            return ActionType.RESIZE;
        }else if (action instanceof IRotate) {
			// IRotate, IAudioAction and IChangeCursor are the last three tests, so any of them
			// that also matches an earlier interface never reaches its own constant.
			return ActionType.ROTATE;
		} else if (action instanceof IAudioAction) {
			// IAudioAction is reported as PLAYAUDIO. It is the only branch in this method whose
			// constant name differs from its interface name.
			return ActionType.PLAYAUDIO;
		} else if (action instanceof IChangeCursor) {
			return ActionType.CHANGECURSOR;
		}
        // Reached for null and for any action type not tested above.
        return ActionType.NONE;
    }
    
}
