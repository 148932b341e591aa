/*
 * Stand-in for the GMF runtime's EditCommandRequestWrapper: carries a semantic edit request (create, destroy,
 * ...) to an edit part's semantic edit policy as a GEF request.
 */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.Map;

import org.eclipse.gef.Request;

import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public class EditCommandRequestWrapper extends Request {

	public static final String REQ_SEMANTIC_WRAPPER = "semantic_wrapper";

	private final IEditCommandRequest editCommandRequest;

	public EditCommandRequestWrapper(IEditCommandRequest editCommandRequest) {
		super(REQ_SEMANTIC_WRAPPER);
		this.editCommandRequest = editCommandRequest;
	}

	public EditCommandRequestWrapper(IEditCommandRequest editCommandRequest, Map extendedData) {
		this(editCommandRequest);
		setExtendedData(extendedData);
	}

	public IEditCommandRequest getEditCommandRequest() {
		return editCommandRequest;
	}

}
