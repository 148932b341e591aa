/*
 * Turns business-logic model objects into the GEF edit parts that draw and edit them by testing
 * the model's runtime type against a fixed chain of instanceof checks. The chain tests function
 * and operator models first, then simple values and constants, and last the expression container,
 * and the first match decides the edit part class. Each call creates a new edit part and gives it
 * the model before returning it, and a model that no check matches yields null. The factory keeps
 * no state, so the result depends only on the model's type.
 */
package com.synezo.evc.igu.gef.businessLogic.editPartFactories;

import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AbsFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AndAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AvgDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.AvgFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ConcatAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ContainsAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.CountDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.CountFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DeleteFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DifferentAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DistinctFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.DivideAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.EqualsOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FilterFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FirstPageFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.FirstUpperFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.GreaterEqualsOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.GreaterOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.IndexOfFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LastPageFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LessEqualsOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LessOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.LowerFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MaxDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MaxFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MinDataFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MinFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ModOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.ModifyFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.MultiplyOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NewFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NextPageFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.NotFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.OrOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.PercentOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.PreviousPageFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RegexpFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RemoveDataAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.RoundFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SelectFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SqrtFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SubstringFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.Sum2FunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SumAggregateEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SumDataOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.SubtractOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.UpperFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.functions.XorOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.AlternateConstantEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.DerivedTextValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.EmptyValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.FallbackConstantEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.GraphicalValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.MutableExpressionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.ObjectAttributeEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.StandardConstantEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.TextValueEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.values.VariableEditPart;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDistinctData;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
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
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpConstant;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * A GEF viewer uses this as its edit part factory and calls createEditPart for each model object
 * it must show, including the child models that existing edit parts report.
 */
public class BusinessEditPartFactory implements EditPartFactory{
	
	/**
	 * The factory has no fields, so separate calls on one instance cannot affect each other.
	 */
	public BusinessEditPartFactory() {
		super();
	}

	/**
	 * The parent argument is ignored, so a model type gets the same edit part class wherever it
	 * sits in the tree. Branch order matters because instanceof also matches subclasses: a model
	 * type that extends another listed type must be tested before that type, or it gets that
	 * type's edit part. A null model fails every instanceof test and so returns null.
	 */
	@Override
	public EditPart createEditPart(EditPart parent, Object model) {
		// This stays null when no branch matches, and that null is what tells the caller there is
		// no edit part for the model.
		EditPart editPart = null;
		// FUNCTIONS
		if (model instanceof FPlus){
			// For example, an FMinus model fails this test, matches the next one and gets a new
			// SubtractOperatorEditPart, which receives the model just before the method returns.
			editPart = new SumAggregateEditPart();
		} else if (model instanceof FMinus){
			editPart = new SubtractOperatorEditPart();
		} else if (model instanceof FMul){
			editPart = new MultiplyOperatorEditPart();
		} else if (model instanceof FDiv){
			editPart = new DivideAggregateEditPart();
		} else if (model instanceof FMax){
			editPart = new MaxFunctionEditPart();
		} else if (model instanceof FMin){
			editPart = new MinFunctionEditPart();
		} else if (model instanceof FAvg){
			editPart = new AvgFunctionEditPart();
		} else if (model instanceof FAbs){
			editPart = new AbsFunctionEditPart();
		} else if (model instanceof FRound){
			editPart = new RoundFunctionEditPart();
		}  else if (model instanceof FPercent){
			editPart = new PercentOperatorEditPart();
		}  else if (model instanceof FSqrt){
			editPart = new SqrtFunctionEditPart();
		}  else if (model instanceof FMod){
			editPart = new ModOperatorEditPart();
		}  else if (model instanceof FEquals){
			// FGreater is tested before FGreaterEquals, and FLess before FLessEquals. If an
			// "equals" type extended its strict counterpart, the strict branch would catch it
			// first.
			editPart = new EqualsOperatorEditPart();
		}  else if (model instanceof FDiff){
			editPart = new DifferentAggregateEditPart();
		}  else if (model instanceof FGreater){
			editPart = new GreaterOperatorEditPart();
		}  else if (model instanceof FLess){
			editPart = new LessOperatorEditPart();
		}  else if (model instanceof FGreaterEquals){
			editPart = new GreaterEqualsOperatorEditPart();
		}  else if (model instanceof FLessEquals){
			editPart = new LessEqualsOperatorEditPart();
		}  else if (model instanceof FCount){
			editPart = new CountFunctionEditPart();
		}  else if (model instanceof FConcat){
			editPart = new ConcatAggregateEditPart();
		}  else if (model instanceof FSubstring){
			editPart = new SubstringFunctionEditPart();
		}  else if (model instanceof FIndexOf){
			editPart = new IndexOfFunctionEditPart();
		}  else if (model instanceof FUpperCase){
			editPart = new UpperFunctionEditPart();
		}  else if (model instanceof FLowerCase){
			editPart = new LowerFunctionEditPart();
		}  else if (model instanceof FUpperFirstCase){
			// FUpperFirstCase is tested after FUpperCase, so the same subclass rule applies to
			// that pair.
			editPart = new FirstUpperFunctionEditPart();
		}  else if (model instanceof FContains){
			editPart = new ContainsAggregateEditPart();
		}  else if (model instanceof FRegEx){
			editPart = new RegexpFunctionEditPart();
		}  else if (model instanceof FAnd){
			editPart = new AndAggregateEditPart();
		}  else if (model instanceof FOr){
			editPart = new OrOperatorEditPart();
		}  else if (model instanceof FNot){
			editPart = new NotFunctionEditPart();
		}  else if (model instanceof FXor){
			editPart = new XorOperatorEditPart();
		}  else if (model instanceof FFilter){
			editPart = new FilterFunctionEditPart();
		}  else if (model instanceof FSelect){
			editPart = new SelectFunctionEditPart();
		}  else if (model instanceof FCountData){
			editPart = new CountDataFunctionEditPart();
		}  else if (model instanceof FDistinctData){
			editPart = new DistinctFunctionEditPart();
		}  else if (model instanceof FSumData){
			// FSumData gets Sum2FunctionEditPart, while FAddTo below gets SumDataOperatorEditPart.
			// Edit part names do not track model names in this chain, so find the pairing here
			// rather than inferring it from the names.
			editPart = new Sum2FunctionEditPart();
		}  else if (model instanceof FAvgData){
			editPart = new AvgDataFunctionEditPart();
		}  else if (model instanceof FMaxData){
			editPart = new MaxDataFunctionEditPart();
		}  else if (model instanceof FMinData){
			editPart = new MinDataFunctionEditPart();
		}  else if (model instanceof FAddTo){
			editPart = new SumDataOperatorEditPart();
		}  else if (model instanceof FRemoveFrom){
			editPart = new RemoveDataAggregateEditPart();
		} else if (model instanceof FFirstPage){
			editPart = new FirstPageFunctionEditPart();
		}  else if (model instanceof FLastPage){
			editPart = new LastPageFunctionEditPart();
		}  else if (model instanceof FPreviousPage){
			editPart = new PreviousPageFunctionEditPart();
		}  else if (model instanceof FNextPage){
			editPart = new NextPageFunctionEditPart();
		}  else if (model instanceof FNew){
			editPart = new NewFunctionEditPart();
		}  else if (model instanceof FModify){
			editPart = new ModifyFunctionEditPart();
		}  else if (model instanceof FDelete){
			editPart = new DeleteFunctionEditPart();
		} 
		
		else if (model instanceof FEmpty){
			// FEmpty sits among the functions but gets GraphicalValueEditPart from the values
			// package. It is a different model type from EmptyValue below, which gets
			// EmptyValueEditPart.
			editPart = new GraphicalValueEditPart();
		}
		
		// SIMPLE EXPRESSIONS
		else if (model instanceof EmptyValue) {
			// The value branches start here. A model that matched any function type above never
			// reaches them.
			editPart = new EmptyValueEditPart();
		} else if (model instanceof ObjectAttributeExpressionValue) {
			// ObjectAttributeExpressionValue is tested before MutableExpressionValue and
			// VariableExpressionValue. If it extended either of them, this earlier test is what
			// would give it ObjectAttributeEditPart instead of their edit part.
			editPart = new ObjectAttributeEditPart();
		} else if (model instanceof MutableExpressionValue) {
			editPart = new MutableExpressionEditPart();
		} else if (model instanceof VariableExpressionValue) {
			editPart = new VariableEditPart();
		} else if (model instanceof ExpressionConstantText) {
			editPart = new TextValueEditPart();
		} else if (model instanceof ExpressionConstantDate) {
			editPart = new DateValueEditPart();
		} else if (model instanceof ExpressionConstantSystemDate) {
			// The system date, the system time and RandomValue get StandardConstantEditPart,
			// AlternateConstantEditPart and FallbackConstantEditPart in that order, and
			// RegExpConstant gets DerivedTextValueEditPart. Only these branches fix that pairing.
			editPart = new StandardConstantEditPart();
		} else if (model instanceof ExpressionConstantSystemTime) {
			editPart = new AlternateConstantEditPart();
		} else if (model instanceof RandomValue) {
			editPart = new FallbackConstantEditPart();
		} else if (model instanceof RegExpConstant) {
			editPart = new DerivedTextValueEditPart();
		} 
		// EXPRESSION CONTAINER
		else if (model instanceof ExpressionItemHolder) {
			// The container is tested last, so a model that is also one of the types above gets
			// that type's edit part rather than ExpressionEditPart.
			editPart = new ExpressionEditPart();
		}
		
		// setModel runs only on an edit part that was created, so the caller always receives one
		// already bound to its model. For an unmatched model nothing is set.
		if (editPart != null)
			editPart.setModel(model);
		// For example, a plain String reaches no branch, skips setModel and comes back as null.
		return editPart;
	}

	

}
