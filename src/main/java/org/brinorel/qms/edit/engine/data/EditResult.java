package org.brinorel.qms.edit.engine.data;

import java.util.List;

/** The validation errors an engine run left in the context. */
public class EditResult {

	private List<ValidationError> data;

	public EditResult(List<ValidationError> data) {
		// The list given is kept, not a copy, so it is shared with whoever passed it.
		this.data = data;
	}

	public List<ValidationError> getData() {
		return data;
	}
}
