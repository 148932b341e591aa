/*
 * Builds the GEF edit part that displays one model object of an expression. createEditPart tests
 * the model against a fixed chain of instanceof checks, creates the part of the first branch that
 * matches, and hands it the model before returning it. Models from the functions package get parts
 * from the editParts.functions package, models from the values package get parts from the
 * editParts.values package, and ExpressionItemHolder gets the container part. The factory keeps no
 * state, so each call returns a new part and parts are never shared between models.
 */
package com.synezo.evc.igu.gef.businessLogic.editPartFactories;

import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionContainerEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AbsFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AddToFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AndOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AreaContainsEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AreaIntersectEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AvgDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AvgFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ConcatEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ContainsEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.CountDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.CountFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DeleteFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DiffEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DivEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.EqualsEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FilterDistinctFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FilterEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FirstPageEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FirstUpperCaseEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.GreaterEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.GreaterOrEqualsEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.IndexOfEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LastPageEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LessEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LessOrEqualsEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LowerCaseEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MaxDataEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MaxEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MinDataEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MinEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MinusFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ModEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ModifyEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MultiplyEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NewEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NextPageEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NotEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.OrOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.PercentFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.PlusOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.PreviousPageEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RegexpFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RemoveFromEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RoundFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SelectDistinctFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SelectFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SortFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SqrtFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SubstringFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SumDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.UppercaseFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.XorFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.BlankConstantEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.CursorXValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.CursorYValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.EmptyValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.MutableValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.ObjectAttributeValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.RandomValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.RegexpValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.SystemDateValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.SystemTimeValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.TextValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.VariableValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.WindowHeightValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.WindowScrollXValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.WindowScrollYValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.WindowWidthValueEditPart;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAreaContains;
import com.synezo.evc.model.businessLogic.functions.FAreaIntersect;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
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
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FGreaterEquals;
import com.synezo.evc.model.businessLogic.functions.FIndexOf;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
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
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FNot;
import com.synezo.evc.model.businessLogic.functions.FOr;
import com.synezo.evc.model.businessLogic.functions.FPercent;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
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

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates the edit parts for the functions, values and containers of an expression.
 */
public class ExpressionEditPartFactory implements EditPartFactory {

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {

		// Stays null when no branch matches, which is the case for a null model and for any class
		// outside the list below; the method then returns null rather than throwing.
		EditPart part = null;

		// The checks run top to bottom and stop at the first match, so order matters only when one
		// model class extends another listed here: the subclass must be tested earlier, or it will
		// get its parent's edit part. A model type added to this chain below a type it extends
		// would never reach its own branch.
		if (model instanceof FPlus) {
			part = new PlusOperatorEditPart();
		} else if (model instanceof FMinus) {
			part = new MinusFunctionEditPart();
		} else if (model instanceof FMul) {
			part = new MultiplyEditPart();
		} else if (model instanceof FDiv) {
			part = new DivEditPart();
		} else if (model instanceof FMax) {
			// Max and Min here are the plain forms; FMaxData and FMinData are separate model
			// classes handled further down with their own Data edit parts, so one form cannot fall
			// into the other's branch unless one class extends the other.
			part = new MaxEditPart();
		} else if (model instanceof FMin) {
			part = new MinEditPart();
		} else if (model instanceof FAvg) {
			part = new AvgFunctionEditPart();
		} else if (model instanceof FAbs) {
			part = new AbsFunctionEditPart();
		} else if (model instanceof FRound) {
			part = new RoundFunctionEditPart();
		} else if (model instanceof FPercent) {
			part = new PercentFunctionEditPart();
		} else if (model instanceof FSqrt) {
			part = new SqrtFunctionEditPart();
		} else if (model instanceof FMod) {
			part = new ModEditPart();
		} else if (model instanceof FEquals) {
			// The six comparison models (equals, diff, greater, less, and the two or-equals forms)
			// each map one to one to a comparison edit part of matching name.
			part = new EqualsEditPart();
		} else if (model instanceof FDiff) {
			part = new DiffEditPart();
		} else if (model instanceof FGreater) {
			part = new GreaterEditPart();
		} else if (model instanceof FLess) {
			part = new LessEditPart();
		} else if (model instanceof FGreaterEquals) {
			part = new GreaterOrEqualsEditPart();
		} else if (model instanceof FLessEquals) {
			part = new LessOrEqualsEditPart();
		} else if (model instanceof FCount) {
			// FCount maps to the plain count part, while FCountData has its own branch further
			// down; the two checks are independent unless one class extends the other.
			part = new CountFunctionEditPart();
		} else if (model instanceof FConcat) {
			part = new ConcatEditPart();
		} else if (model instanceof FSubstring) {
			part = new SubstringFunctionEditPart();
		} else if (model instanceof FIndexOf) {
			part = new IndexOfEditPart();
		} else if (model instanceof FUpperCase) {
			part = new UppercaseFunctionEditPart();
		} else if (model instanceof FLowerCase) {
			part = new LowerCaseEditPart();
		} else if (model instanceof FUpperFirstCase) {
			part = new FirstUpperCaseEditPart();
		} else if (model instanceof FContains) {
			part = new ContainsEditPart();
		} else if (model instanceof FRegEx) {
			part = new RegexpFunctionEditPart();
		} else if (model instanceof FAnd) {
			// The boolean models And, Or, Not and Xor each get their own operator or function edit
			// part.
			part = new AndOperatorEditPart();
		} else if (model instanceof FOr) {
			part = new OrOperatorEditPart();
		} else if (model instanceof FNot) {
			part = new NotEditPart();
		} else if (model instanceof FXor) {
			part = new XorFunctionEditPart();
		} else if (model instanceof FFilter) {
			// The filter, select and distinct models, along with the Data aggregates that follow,
			// are each tested by exact class name, so FSelect and FSelectDistinct stay separate
			// only while neither extends the other.
			part = new FilterEditPart();
		} else if (model instanceof FSelect) {
			part = new SelectFunctionEditPart();
		} else if (model instanceof FCountData) {
			part = new CountDataFunctionEditPart();
		} else if (model instanceof FSelectDistinct) {
			part = new SelectDistinctFunctionEditPart();
		} else if (model instanceof FFilterDistinct) {
			part = new FilterDistinctFunctionEditPart();
		} else if (model instanceof FSumData) {
			part = new SumDataFunctionEditPart();
		} else if (model instanceof FAvgData) {
			part = new AvgDataFunctionEditPart();
		} else if (model instanceof FMaxData) {
			part = new MaxDataEditPart();
		} else if (model instanceof FMinData) {
			part = new MinDataEditPart();
		} else if (model instanceof FAddTo) {
			// AddTo and RemoveFrom are paired models that change a collection, each mapped to its
			// own edit part.
			part = new AddToFunctionEditPart();
		} else if (model instanceof FRemoveFrom) {
			part = new RemoveFromEditPart();
		} else if (model instanceof FSort) {
			// Sort is followed by the four paging models (first, last, previous, next), each of
			// which gets a dedicated part.
			part = new SortFunctionEditPart();
		} else if (model instanceof FFirstPage) {
			part = new FirstPageEditPart();
		} else if (model instanceof FLastPage) {
			part = new LastPageEditPart();
		} else if (model instanceof FPreviousPage) {
			part = new PreviousPageEditPart();
		} else if (model instanceof FNextPage) {
			part = new NextPageEditPart();
		} else if (model instanceof FNew) {
			// The New, Modify and Delete models each map to their own part in the same way as
			// every other function branch.
			part = new NewEditPart();
		} else if (model instanceof FModify) {
			part = new ModifyEditPart();
		} else if (model instanceof FDelete) {
			part = new DeleteFunctionEditPart();
		} else if (model instanceof FAreaIntersect) {
			// The two area models (intersect and contains) are the last entries that come from the
			// functions package.
			part = new AreaIntersectEditPart();
		} else if (model instanceof FAreaContains) {
			part = new AreaContainsEditPart();
		} else if (model instanceof FEmpty) {
			// FEmpty is imported from the functions package, yet it is mapped to
			// BlankConstantEditPart from the values package; this is a separate branch from
			// EmptyValue just below.
			part = new BlankConstantEditPart();
		} else if (model instanceof EmptyValue) {
			// EmptyValue, imported from the values package, gets EmptyValueEditPart; keep this
			// branch separate from the FEmpty branch above, because each model class has its own
			// part.
			part = new EmptyValueEditPart();
		} else if (model instanceof ObjectAttributeExpressionValue) {
			// The attribute, mutable and variable value models come before the constant branches;
			// if any constant class extended one of them it would be caught here first.
			part = new ObjectAttributeValueEditPart();
		} else if (model instanceof MutableExpressionValue) {
			part = new MutableValueEditPart();
		} else if (model instanceof VariableExpressionValue) {
			part = new VariableValueEditPart();
		} else if (model instanceof ExpressionConstantText) {
			// The constants from text through cursor Y each map one to one to a value edit part,
			// and none of them takes arguments from the model at construction time.
			part = new TextValueEditPart();
		} else if (model instanceof ExpressionConstantDate) {
			part = new DateValueEditPart();
		} else if (model instanceof ExpressionConstantSystemDate) {
			part = new SystemDateValueEditPart();
		} else if (model instanceof ExpressionConstantSystemTime) {
			part = new SystemTimeValueEditPart();
		} else if (model instanceof ExpressionConstantWindowWidth) {
			part = new WindowWidthValueEditPart();
		} else if (model instanceof ExpressionConstantWindowHeight) {
			part = new WindowHeightValueEditPart();
		} else if (model instanceof ExpressionConstantWindowScrollX) {
			part = new WindowScrollXValueEditPart();
		} else if (model instanceof ExpressionConstantWindowScrollY) {
			part = new WindowScrollYValueEditPart();
		} else if (model instanceof ExpressionConstantCursorX) {
			part = new CursorXValueEditPart();
		} else if (model instanceof ExpressionConstantCursorY) {
			part = new CursorYValueEditPart();
		} else if (model instanceof RandomValue) {
			// Random and RegExp values are the last leaf values tested before the container check.
			part = new RandomValueEditPart();
		} else if (model instanceof RegExpConstant) {
			part = new RegexpValueEditPart();
		} else if (model instanceof ExpressionItemHolder) {
			// ExpressionItemHolder is checked last, so any model that is both a holder and one of
			// the function or value types above gets the more specific part.
			part = new ExpressionContainerEditPart();
		}

		// The model is attached only after a part has been created; on an unmatched model there is
		// nothing to attach it to.
		if (part != null) {
			part.setModel(model);
		}
		// Callers receive either a new part already bound to the model or null when the model type
		// is not listed above.
		return part;

	}

}
