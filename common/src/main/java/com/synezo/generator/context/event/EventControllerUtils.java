/*
 * Turns prototype event-model objects into the strings that generated script code uses: CSS-style
 * selectors for targets and canvases, "jim"-prefixed function names for actions, functions,
 * constants and mutable properties, and transition entries in a ModelExpressionObject. It also
 * groups targets by component type. The class has no fields, so no state is shared and the methods
 * can be called in any order. The one link between methods is that getFunctionName for record and
 * pagination actions takes its result from getFunctionName for the action's inner function.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.event.ModelExpressionObject.Attribute;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor.ComponentType;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IConstant;
import com.synezo.prototyper.api.ui.event.IFunction;
import com.synezo.prototyper.api.ui.event.IMutablePropertyOperand;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IAudioAction;
import com.synezo.prototyper.api.ui.event.action.IDisplay;
import com.synezo.prototyper.api.ui.event.action.IDisplay.ApiDisplayType;
import com.synezo.prototyper.api.ui.event.action.IEnableInput;
import com.synezo.prototyper.api.ui.event.action.IPagination;
import com.synezo.prototyper.api.ui.event.action.IRecordAction;
import com.synezo.prototyper.api.ui.event.function.ISort;
import com.synezo.prototyper.api.ui.event.function.ISort.ApiSortOrderType;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.util.datamanage.ComponentTreeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class EventControllerUtils {
	/**
	 * NONE gives an empty string; variables, fields and audio elements use their plain name. Every
	 * other type is cast to ICanvasComponent, so a target of any other kind would fail with a
	 * ClassCastException. For example, a component with ID a1 gives "#a1", or ".a1" if it is a
	 * master.
	 */
	protected String getEventElementName(ITarget target) {
		StringBuilder sb = new StringBuilder();
		switch (TypeAdaptor.getComponentType(target)) {
			case NONE:
				break;
			case VARIABLE:
			case FIELD:
			case AUDIOELEMENT:
				sb.append(ControllerUtils.getName(target));
				break;
			default:
				// masters and class-selected components use a class selector, the rest an id selector
				sb.append(!(ComponentTreeUtils.usesClassSelector((ICanvasComponent) target) || target instanceof IMaster) ? "#" : ".");
				sb.append(ControllerUtils.getID((ICanvasComponent) target));
				break;
		}
		return sb.toString();
	}

	/**
	 * Builds a selector for delegated event handling under the canvas root. With root ID r and
	 * event-type string t, a plain canvas gives ".r .t". A master gives ".r .t,.r.t".
	 */
	protected String buildDelegateSelector(ICanvas canvas, EventType eventType) {
		String canvasSelector = "." + ControllerUtils.getID(canvas.getApiRoot());
		StringBuilder sb = new StringBuilder();
		sb.append(canvasSelector);
		sb.append(" .");
		sb.append(ControllerUtils.typeToString(eventType));
		// For masters, the second alternative has no space. It matches the root element itself
		// when that element also carries the event-type class.
		if (canvas instanceof IMaster) {
			sb.append(",");
			sb.append(canvasSelector);
			sb.append(".");
			sb.append(ControllerUtils.typeToString(eventType));
		}
		return sb.toString();
	}

	/**
	 * Action types not listed leave the empty-string default. Record and pagination actions
	 * instead return whatever the IFunction mapping gives, which may be null.
	 */
	protected String getFunctionName(final IAction action) {
		String functionName = "";
		switch (TypeAdaptor.getActionType(action)) {
			// Record actions and pagination take their name from their inner function, not from
			// the action type.
			case RECORDACTION:
				functionName = getFunctionName(((IRecordAction) action).getApiFunction());
				break;
			case PAGINATION:
				functionName = getFunctionName(((IPagination) action).getApiFunction());
				break;
			// All four navigation kinds map to the same function name.
			case INTERNALNAVIGATION:
			case EXTERNALNAVIGATION:
			case BACKWARDNAVIGATION:
			case SCENARIONAVIGATION:
				functionName = "jimNavigation";
				break;
			case PAUSE:
				functionName = "jimPause";
				break;
			case DISPLAY:
				// Any display type other than SHOW gives the hide name, so a new display type
				// would be treated as hide.
				functionName = (((IDisplay) action).getApiDisplayType() == ApiDisplayType.SHOW) ? "jimShow"
						: "jimHide";
				break;
			case SETACTIVEPANEL:
				functionName = "jimShow";
				break;
			case MOVE:
				functionName = "jimMove";
				break;
			case RESIZE:
				functionName = "jimResize";
				break;
			case INSERTINTO:
				functionName = "jimInsert";
				break;
			case CHANGESTYLE:
				functionName = "jimChangeStyle";
				break;
			case SETSELECTION:
				functionName = "jimSetSelection";
				break;
			case SETVALUE:
				functionName = "jimSetValue";
				break;
			case SETFOCUS:
				functionName = "jimFocusOn";
				break;
			case SCROLLTO:
				functionName = "jimScrollTo";
				break;
			case ENABLEINPUT:
				// Enable versus disable is chosen from the boolean that setApiEnabled returns.
				functionName = ((IEnableInput) action).setApiEnabled() ? "jimEnable" : "jimDisable";
				break;
			case ROTATE:
				functionName = "jimRotate";
				break;
			case PLAYAUDIO:
				// One action type covers both play and stop; isApiPlay picks between them.
				functionName = ((IAudioAction) action).isApiPlay() ? "jimPlayAudio" : "jimStopAudio";
				break;
			case CHANGECURSOR:
				functionName = "jimChangeCursor";
				break;
		}
		return functionName;
	}

	/**
	 * Unlisted function types return null, unlike the action overload, whose default is the empty
	 * string. Callers that build code from the result have to handle null.
	 */
	protected String getFunctionName(final IFunction function) {
		String functionName = null;
		switch (function.getApiFunctionType()) {
			case FABS:
				functionName = "jimAbs";
				break;
			case FADDTO:
				functionName = "jimAddToData";
				break;
			case FAND:
				functionName = "jimAnd";
				break;
			case FAVG:
				functionName = "jimAvg";
				break;
			case FAVGDATA:
				functionName = "jimAvgData";
				break;
			case FCEIL:
				functionName = "jimCeil";
				break;
			case FCONCAT:
				functionName = "jimConcat";
				break;
			case FCONTAINS:
				functionName = "jimContains";
				break;
			case FCOUNT:
				functionName = "jimCount";
				break;
			case FCOUNTDATA:
				functionName = "jimCountData";
				break;
			case FDELETE:
				functionName = "jimDeleteData";
				break;
			// FDIFF gives the not-equals comparison name; subtraction is FMINUS.
			case FDIFF:
				functionName = "jimNotEquals";
				break;
			case FSELECTDISTINCT:
				functionName = "jimSelectDistinctData";
				break;
			case FFILTERDISTINCT:
				functionName = "jimFilterDistinctData";
				break;
			case FFLOOR:
				functionName = "jimFloor";
				break;
			case FDIV:
				functionName = "jimDivide";
				break;
			case FEQUALS:
				functionName = "jimEquals";
				break;
			case FFILTER:
				functionName = "jimFilterData";
				break;
			case FFIRSTPAGE:
				functionName = "jimFirstPageData";
				break;
			case FGREATER:
				functionName = "jimGreater";
				break;
			case FGREATEREQUALS:
				functionName = "jimGreaterOrEquals";
				break;
			case FINDEXOF:
				functionName = "jimIndexOf";
				break;
			case FLASTPAGE:
				functionName = "jimLastPageData";
				break;
			case FLESS:
				functionName = "jimLess";
				break;
			case FLESSEQUALS:
				functionName = "jimLessOrEquals";
				break;
			case FLOWERCASE:
				functionName = "jimLower";
				break;
			case FMAX:
				functionName = "jimMax";
				break;
			case FMAXDATA:
				functionName = "jimMaxData";
				break;
			case FMIN:
				functionName = "jimMin";
				break;
			case FMINDATA:
				functionName = "jimMinData";
				break;
			case FMINUS:
				functionName = "jimMinus";
				break;
			case FMOD:
				functionName = "jimMod";
				break;
			case FMODIFY:
				functionName = "jimUpdateData";
				break;
			case FMUL:
				functionName = "jimMultiply";
				break;
			case FNEW:
				functionName = "jimCreateData";
				break;
			case FNEXTPAGE:
				functionName = "jimNextPageData";
				break;
			case FNOT:
				functionName = "jimNot";
				break;
			case FOR:
				functionName = "jimOr";
				break;
			case FPERCENT:
				functionName = "jimPercent";
				break;
			case FPLUS:
				functionName = "jimPlus";
				break;
			case FPOW:
				functionName = "jimPow";
				break;
			case FPREVIOUSPAGE:
				functionName = "jimPrevPageData";
				break;
			case FREGEX:
				functionName = "jimRegExp";
				break;
			case FREMOVEFROM:
				functionName = "jimRemoveFromData";
				break;
			case FROUND:
				functionName = "jimRound";
				break;
			case FSELECT:
				functionName = "jimSelectData";
				break;
			case FSORT:
				// The function is cast to ISort here. ASCENDANT gives the ascending name, and any
				// other order gives the descending one.
				functionName = ((ISort) function).getApiSortOrderType() == ApiSortOrderType.ASCENDANT ? "jimSortDataAscendant"
						: "jimSortDataDescendant";
				break;
			case FSQRT:
				functionName = "jimSqrt";
				break;
			case FSUBSTRING:
				functionName = "jimSubstring";
				break;
			case FSUMDATA:
				functionName = "jimSumData";
				break;
			case FUPPERCASE:
				functionName = "jimUpper";
				break;
			case FUPPERFIRSTCASE:
				functionName = "jimFirstUpper";
				break;
			case FXOR:
				functionName = "jimXOr";
				break;
			// Returns the same name as the VALUE mutable property in getMutablePropertyName.
			case FGETVALUE:
				functionName = "jimGetValue";
				break;
			// Differs from the SELECTED_VALUE mutable property, which gives "jimGetSelectedValue"
			// instead.
			case FGETSELECTEDVALUE:
				functionName = "jimGetSelection";
				break;
			case FAREAINTERSECT:
				functionName = "jimAreaIntersect";
				break;
			case FAREACONTAINS:
				functionName = "jimAreaContains";
				break;
		}
		return functionName;
	}

	/**
	 * Returns null for any constant type not listed.
	 */
	protected String getFunctionName(final IConstant constant) {
		String functionName = null;
		switch (constant.getApiConstantType()) {
			case SYSTEMDATE:
				functionName = "jimSystemDate";
				break;
			case SYSTEMTIME:
				functionName = "jimSystemTime";
				break;
			case RANDOM:
				functionName = "jimRandom";
				break;
			case WINDOW_WIDTH:
				functionName = "jimWindowWidth";
				break;
			case WINDOW_HEIGHT:
				functionName = "jimWindowHeight";
				break;
			case WINDOW_SCROLL_X:
				functionName = "jimWindowScrollX";
				break;
			case WINDOW_SCROLL_Y:
				functionName = "jimWindowScrollY";
				break;
			case CURSOR_X:
				functionName = "jimCursorX";
				break;
			case CURSOR_Y:
				functionName = "jimCursorY";
				break;
		}
		return functionName;
	}

	/**
	 * Maps the property being read to its getter name. Unlisted property types return null.
	 */
	protected String getMutablePropertyName(final IMutablePropertyOperand operand) {
		String functionName = null;
		switch (operand.getApiMutablePropertyType()) {
			case VALUE:
				functionName = "jimGetValue";
				break;
			case FILE:
				functionName = "jimGetFileValue";
				break;
			case SELECTED_VALUE:
				functionName = "jimGetSelectedValue";
				break;
			case POSITION_X:
				functionName = "jimGetPositionX";
				break;
			case POSITION_Y:
				functionName = "jimGetPositionY";
				break;
			case POSITION_ABSOLUTE_X:
				functionName = "jimGetAbsolutePositionX";
				break;
			case POSITION_ABSOLUTE_Y:
				functionName = "jimGetAbsolutePositionY";
				break;
			case WIDTH:
				functionName = "jimGetWidth";
				break;
			case HEIGHT:
				functionName = "jimGetHeight";
				break;
			case ANGLE:
				functionName = "jimGetAngle";
				break;
			case VISIBLE:
				functionName = "jimIsVisible";
				break;
			case AREA:
				functionName = "jimGetArea";
				break;
		}
		return functionName;
	}

	/**
	 * Adds a nested expression with the transition's lowercased type and its duration under the
	 * TRANSITION attribute. A null transition leaves the model unchanged.
	 */
	protected void addTransition(ModelExpressionObject model, ITransition transition) {
		if (transition == null) {
			return;
		}
		ModelExpressionObject transitionExpression = new ModelExpressionObject();
		// Locale.ENGLISH keeps the lowercasing independent of the default locale; under a Turkish
		// locale, "I" would otherwise become a dotless i.
		transitionExpression.add(Attribute.TYPE, transition.getApiTransitionType().toString().toLowerCase(Locale.ENGLISH));
		transitionExpression.add(Attribute.DURATION, transition.getApiDuration());
		model.add(Attribute.TRANSITION, transitionExpression);
	}

	/**
	 * Groups targets by component type and keeps their input order within each list. For example,
	 * [field A, variable B, field C] gives FIELD → [A, C] and VARIABLE → [B]. Duplicates are kept,
	 * an empty input gives an empty map, and a null input throws a NullPointerException.
	 */
	public HashMap<ComponentType, List<ITarget>> buildStyleTargetMap(List<ITarget> tgs) {
		HashMap<ComponentType, List<ITarget>> styleTargetMap = new HashMap<ComponentType, List<ITarget>>();
		for (ITarget targ : tgs) {
			ComponentType typ = TypeAdaptor.getComponentType(targ);
			if (styleTargetMap.containsKey(typ)) {
				styleTargetMap.get(typ).add(targ);
			} else {
				// Arrays.asList is wrapped in an ArrayList because the fixed-size list it returns
				// would throw when a later target of the same type is added.
				styleTargetMap.put(typ, new ArrayList<>(Arrays.asList(targ)));
			}
		}
		return styleTargetMap;
	}


}
