package com.synezo.evc.model.businessLogic.functions;

/**
 * <P>Class: IExpressionOperands</P>
 * <P>Description: Marker interface for expression nodes that are operand operators.</P>
 */
public interface IExpressionOperands {

}
