package com.synezo.evc.model.businessLogic.functions;

/**
 * <P>Class: IExpressionFunction</P>
 * <P>Description: Expression node types may be leaf nodes or internal (operand
 * operators or functions) nodes. This interface is only a marker interface to show that
 * a type of AbstractFunction is a Function. How the class functions is handled by each specific expression node.</P>
 * <P>Patterns: Marker</P>
 */
public interface IExpressionFunction {

}
