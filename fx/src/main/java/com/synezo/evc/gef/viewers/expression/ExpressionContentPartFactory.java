/*
 * Maps each object of an expression model to the GEF viewer part that displays it, so the viewer
 * can build a visual tree of rows, functions, placeholders and values. The single method walks one
 * long chain of instanceof tests from top to bottom and returns the part for the first type that
 * matches. Each part comes from the Guice injector field rather than from new, so that field must
 * be filled by Guice member injection before any part is requested. Null input, or input of a type
 * with no branch, ends in an IllegalArgumentException, so every new model class shown in the
 * viewer needs its own branch here.
 */
package com.synezo.evc.gef.viewers.expression;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionRowPart;
import com.synezo.evc.gef.viewers.expression.parts.FunctionExpressionPart;
import com.synezo.evc.gef.viewers.expression.parts.PlaceholderPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ArgumentsPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.LessEqualsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.LessFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ModFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MulFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.OrFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.PercentFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MinusFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AddToFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.XorFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.PlusFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AndFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AreaContainsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AreaIntersectFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ConcatFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ContainsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.RemoveFromFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.DiffFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.DivFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.EmptyFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.EqualsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.GreaterEqualsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.GreaterFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.DeleteFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.CountFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.FilterDistinctFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.FilterFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.UpperFirstCaseFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.IndexOfFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.LowerCaseFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MaxDataFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MaxFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MinDataFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AbsFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AvgDataFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.AvgFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.CountDataFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.MinFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.ModifyFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.NewFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.NotFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.RegExFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.RoundFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SelectDistinctFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SelectFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SortFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SqrtFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SubstringFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.SumDataFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.UpperCaseFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.CeilFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.FloorFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.functions.PowFunctionPart;
import com.synezo.evc.gef.viewers.expression.parts.models.PlaceholderItem;
import com.synezo.evc.gef.viewers.expression.parts.values.VariableExpressionPart;
import com.synezo.evc.gef.viewers.expression.parts.values.EmptyValuePart;
import com.synezo.evc.gef.viewers.expression.parts.values.DatePart;
import com.synezo.evc.gef.viewers.expression.parts.values.TextConstantPart;
import com.synezo.evc.gef.viewers.expression.parts.values.CursorXPart;
import com.synezo.evc.gef.viewers.expression.parts.values.CursorYPart;
import com.synezo.evc.gef.viewers.expression.parts.values.SystemDatePart;
import com.synezo.evc.gef.viewers.expression.parts.values.SystemTimePart;
import com.synezo.evc.gef.viewers.expression.parts.values.WindowHeightPart;
import com.synezo.evc.gef.viewers.expression.parts.values.ScrollXPart;
import com.synezo.evc.gef.viewers.expression.parts.values.ScrollYPart;
import com.synezo.evc.gef.viewers.expression.parts.values.WindowWidthPart;
import com.synezo.evc.gef.viewers.expression.parts.values.ValidationPart;
import com.synezo.evc.gef.viewers.expression.parts.values.RandomPart;
import com.synezo.evc.gef.viewers.expression.parts.values.ExpressionValuePart;
import com.synezo.evc.gef.viewers.expression.parts.values.ObjectAttributeValuePart;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAreaContains;
import com.synezo.evc.model.businessLogic.functions.FAreaIntersect;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FCeil;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFilterDistinct;
import com.synezo.evc.model.businessLogic.functions.FFloor;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FGreaterEquals;
import com.synezo.evc.model.businessLogic.functions.FIndexOf;
import com.synezo.evc.model.businessLogic.functions.FLess;
import com.synezo.evc.model.businessLogic.functions.FLessEquals;
import com.synezo.evc.model.businessLogic.functions.FLowerCase;
import com.synezo.evc.model.businessLogic.functions.FMax;
import com.synezo.evc.model.businessLogic.functions.FMaxData;
import com.synezo.evc.model.businessLogic.functions.FMin;
import com.synezo.evc.model.businessLogic.functions.FMinData;
import com.synezo.evc.model.businessLogic.functions.FMinus;
import com.synezo.evc.model.businessLogic.functions.FMod;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FMul;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.functions.FNot;
import com.synezo.evc.model.businessLogic.functions.FOr;
import com.synezo.evc.model.businessLogic.functions.FPercent;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FPow;
import com.synezo.evc.model.businessLogic.functions.FRegEx;
import com.synezo.evc.model.businessLogic.functions.FRemoveFrom;
import com.synezo.evc.model.businessLogic.functions.FRound;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.functions.FSelectDistinct;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantCursorY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowHeight;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollX;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowScrollY;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantWindowWidth;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpConstant;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;

import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;

/**
 * Implements GEF MVC's IContentPartFactory, the hook the framework calls when a content object in
 * a viewer needs a part. This factory only picks and creates the part class; it does not set the
 * content object on the part it returns.
 */
public class ExpressionContentPartFactory implements IContentPartFactory {

	/**
	 * Filled by Guice member injection. If the factory is created with new outside Guice, this
	 * stays null, and the first call that gets past the null check fails with a
	 * NullPointerException instead of returning a part.
	 */
	@Inject
	protected Injector injector;

	/**
	 * Resolution is by runtime class. Each test uses instanceof, so an instance of a subclass of a
	 * listed type matches its parent's branch unless a branch for the subclass comes earlier. Only
	 * the first match counts, so the order of branches decides the result whenever a content
	 * object is an instance of two listed types. Parts are made through injector.getInstance, so
	 * their own injected fields are populated. Whether the same part instance is handed out again
	 * depends on how the part class is scoped in the Guice module.
	 */
	@Override
	public IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap) {
		// Rejected up front because a null would match no instanceof test. It would then fail with
		// a NullPointerException at the end, where the unknown-type message calls
		// content.getClass().
		if (content == null) {
			throw new IllegalArgumentException("Content must not be null!");
		}
		// An ExpressionItemHolder becomes a row part. It is tested before any function or value
		// type, so a holder that also has one of those types is still shown as a row.
		if (content instanceof ExpressionItemHolder) {
			return injector.getInstance(ExpressionRowPart.class);
		}
		// FEmpty and EmptyValue are separate types with separate parts. Testing FEmpty this early
		// keeps it from being claimed by any later function branch whose type it might also have.
		if (content instanceof FEmpty) {
			return injector.getInstance(EmptyFunctionPart.class);
		}
		if (content instanceof EmptyValue) {
			return injector.getInstance(EmptyValuePart.class);
		}
		// The add-argument item declared inside ArgumentsPart is drawn by FunctionExpressionPart,
		// not by a part class of its own. Changes to FunctionExpressionPart therefore also affect
		// how these items appear.
		if (content instanceof ArgumentsPart.AddArgumentItem) {
			return injector.getInstance(FunctionExpressionPart.class);
		}
		// PlaceholderItem gets its own part, so placeholder content never falls through to the
		// unknown-type exception at the end.
		if (content instanceof PlaceholderItem) {
			return injector.getInstance(PlaceholderPart.class);
		}
		// Arithmetic functions start here. Throughout the chain each function type maps one-to-one
		// to a part with the same stem, for example FPlus to PlusFunctionPart.
		if (content instanceof FPlus) {
			return injector.getInstance(PlusFunctionPart.class);
		}
		if (content instanceof FMinus) {
			return injector.getInstance(MinusFunctionPart.class);
		}
		if (content instanceof FMul) {
			return injector.getInstance(MulFunctionPart.class);
		}
		if (content instanceof FDiv) {
			return injector.getInstance(DivFunctionPart.class);
		}
		// FMax, FMin and FAvg are distinct from FMaxData, FMinData and FAvgData further down. Each
		// of these types maps to its own part class.
		if (content instanceof FMax) {
			return injector.getInstance(MaxFunctionPart.class);
		}
		if (content instanceof FMin) {
			return injector.getInstance(MinFunctionPart.class);
		}
		if (content instanceof FAvg) {
			return injector.getInstance(AvgFunctionPart.class);
		}
		if (content instanceof FAbs) {
			return injector.getInstance(AbsFunctionPart.class);
		}
		if (content instanceof FRound) {
			return injector.getInstance(RoundFunctionPart.class);
		}
		if (content instanceof FPercent) {
			return injector.getInstance(PercentFunctionPart.class);
		}
		if (content instanceof FSqrt) {
			return injector.getInstance(SqrtFunctionPart.class);
		}
		if (content instanceof FMod) {
			return injector.getInstance(ModFunctionPart.class);
		}
		if (content instanceof FPow) {
			return injector.getInstance(PowFunctionPart.class);
		}
		if (content instanceof FFloor) {
			return injector.getInstance(FloorFunctionPart.class);
		}
		if (content instanceof FCeil) {
			return injector.getInstance(CeilFunctionPart.class);
		}
		// Comparison functions: six types, from FEquals through FLessEquals, each with a part of
		// the same stem.
		if (content instanceof FEquals) {
			return injector.getInstance(EqualsFunctionPart.class);
		}
		if (content instanceof FDiff) {
			return injector.getInstance(DiffFunctionPart.class);
		}
		if (content instanceof FGreater) {
			return injector.getInstance(GreaterFunctionPart.class);
		}
		if (content instanceof FLess) {
			return injector.getInstance(LessFunctionPart.class);
		}
		if (content instanceof FGreaterEquals) {
			return injector.getInstance(GreaterEqualsFunctionPart.class);
		}
		if (content instanceof FLessEquals) {
			return injector.getInstance(LessEqualsFunctionPart.class);
		}
		if (content instanceof FCount) {
			return injector.getInstance(CountFunctionPart.class);
		}
		// Eight text function types, from FConcat through FRegEx, each map to the part of the same
		// stem.
		if (content instanceof FConcat) {
			return injector.getInstance(ConcatFunctionPart.class);
		}
		if (content instanceof FSubstring) {
			return injector.getInstance(SubstringFunctionPart.class);
		}
		if (content instanceof FIndexOf) {
			return injector.getInstance(IndexOfFunctionPart.class);
		}
		if (content instanceof FUpperCase) {
			return injector.getInstance(UpperCaseFunctionPart.class);
		}
		if (content instanceof FLowerCase) {
			return injector.getInstance(LowerCaseFunctionPart.class);
		}
		if (content instanceof FUpperFirstCase) {
			return injector.getInstance(UpperFirstCaseFunctionPart.class);
		}
		if (content instanceof FContains) {
			return injector.getInstance(ContainsFunctionPart.class);
		}
		// FRegEx maps to RegExFunctionPart, while the RegExpConstant value near the end maps to
		// ValidationPart. The two are separate branches and do not share a part.
		if (content instanceof FRegEx) {
			return injector.getInstance(RegExFunctionPart.class);
		}
		// Logical functions: four types, FAnd, FOr, FNot and FXor, each with its own part.
		if (content instanceof FAnd) {
			return injector.getInstance(AndFunctionPart.class);
		}
		if (content instanceof FOr) {
			return injector.getInstance(OrFunctionPart.class);
		}
		if (content instanceof FNot) {
			return injector.getInstance(NotFunctionPart.class);
		}
		if (content instanceof FXor) {
			return injector.getInstance(XorFunctionPart.class);
		}
		// From here to FMinData, nine function types each map to the part of the same stem.
		// FFilter and FFilterDistinct, and FSelect and FSelectDistinct, are tested separately, so
		// each type of a pair gets its own part.
		if (content instanceof FFilter) {
			return injector.getInstance(FilterFunctionPart.class);
		}
		if (content instanceof FSelect) {
			return injector.getInstance(SelectFunctionPart.class);
		}
		if (content instanceof FCountData) {
			return injector.getInstance(CountDataFunctionPart.class);
		}
		if (content instanceof FSelectDistinct) {
			return injector.getInstance(SelectDistinctFunctionPart.class);
		}
		if (content instanceof FFilterDistinct) {
			return injector.getInstance(FilterDistinctFunctionPart.class);
		}
		if (content instanceof FSumData) {
			return injector.getInstance(SumDataFunctionPart.class);
		}
		if (content instanceof FAvgData) {
			return injector.getInstance(AvgDataFunctionPart.class);
		}
		if (content instanceof FMaxData) {
			return injector.getInstance(MaxDataFunctionPart.class);
		}
		if (content instanceof FMinData) {
			return injector.getInstance(MinDataFunctionPart.class);
		}
		// Six further function types follow: FAddTo, FRemoveFrom, FSort, FNew, FModify and
		// FDelete, each with its own part.
		if (content instanceof FAddTo) {
			return injector.getInstance(AddToFunctionPart.class);
		}
		if (content instanceof FRemoveFrom) {
			return injector.getInstance(RemoveFromFunctionPart.class);
		}
		if (content instanceof FSort) {
			return injector.getInstance(SortFunctionPart.class);
		}
		if (content instanceof FNew) {
			return injector.getInstance(NewFunctionPart.class);
		}
		if (content instanceof FModify) {
			return injector.getInstance(ModifyFunctionPart.class);
		}
		if (content instanceof FDelete) {
			return injector.getInstance(DeleteFunctionPart.class);
		}
		// The two area functions are the last function types in the chain. Every branch below
		// handles a value type.
		if (content instanceof FAreaIntersect) {
			return injector.getInstance(AreaIntersectFunctionPart.class);
		}
		if (content instanceof FAreaContains) {
			return injector.getInstance(AreaContainsFunctionPart.class);
		}
		// ObjectAttributeExpressionValue is tested before MutableExpressionValue. If it is a
		// subtype of MutableExpressionValue, moving this branch below the next one would make
		// attribute values display through ExpressionValuePart instead of
		// ObjectAttributeValuePart.
		if (content instanceof ObjectAttributeExpressionValue) {
			return injector.getInstance(ObjectAttributeValuePart.class);
		}
		if (content instanceof MutableExpressionValue) {
			return injector.getInstance(ExpressionValuePart.class);
		}
		// VariableExpressionValue has its own part. As with every branch, any type that is a
		// supertype of it must be tested after it, or variables would be drawn by the supertype's
		// part.
		if (content instanceof VariableExpressionValue) {
			return injector.getInstance(VariableExpressionPart.class);
		}
		// Constant values follow: text, date, system date, system time, window width and height,
		// scroll offsets and cursor coordinates. Each constant type maps to its own part class.
		if (content instanceof ExpressionConstantText) {
			return injector.getInstance(TextConstantPart.class);
		}
		if (content instanceof ExpressionConstantDate) {
			return injector.getInstance(DatePart.class);
		}
		if (content instanceof ExpressionConstantSystemDate) {
			return injector.getInstance(SystemDatePart.class);
		}
		if (content instanceof ExpressionConstantSystemTime) {
			return injector.getInstance(SystemTimePart.class);
		}
		if (content instanceof ExpressionConstantWindowWidth) {
			return injector.getInstance(WindowWidthPart.class);
		}
		if (content instanceof ExpressionConstantWindowHeight) {
			return injector.getInstance(WindowHeightPart.class);
		}
		// The scroll and cursor constants come in X and Y pairs, each with a separate part. A new
		// axis-based constant would need both of its branches added.
		if (content instanceof ExpressionConstantWindowScrollX) {
			return injector.getInstance(ScrollXPart.class);
		}
		if (content instanceof ExpressionConstantWindowScrollY) {
			return injector.getInstance(ScrollYPart.class);
		}
		if (content instanceof ExpressionConstantCursorX) {
			return injector.getInstance(CursorXPart.class);
		}
		if (content instanceof ExpressionConstantCursorY) {
			return injector.getInstance(CursorYPart.class);
		}
		if (content instanceof RandomValue) {
			return injector.getInstance(RandomPart.class);
		}
		// RegExpConstant is shown by ValidationPart rather than by a part named after it. Changes
		// to ValidationPart therefore affect every RegExpConstant shown in the viewer.
		if (content instanceof RegExpConstant) {
			return injector.getInstance(ValidationPart.class);
		}
		// Reached only when no branch matched. The message embeds the fully qualified class name;
		// for example, passing a String yields "Unknown content type <java.lang.String>". A model
		// type added without a branch above is thrown out here the first time such content is
		// passed in.
		throw new IllegalArgumentException("Unknown content type <" + content.getClass().getName() + ">");
	}

}
