package org.brinorel.qms.form.validation;

import org.brinorel.qms.expression.engine.data.Data;

/**
 * Pairs a field's value with a flag that decides whether validation rules run for it; the value is
 * still placed in the engine input when the flag is false.
 */
public class FormData {

	private Data data = null;
	private boolean validateField = true;

	public FormData(Data data) {
		this.data = data;
	}

	public FormData(Data data, Boolean validate) {
		this.data = data;
		this.validateField = validate;
	}

	/** @return the data */
	public Data getData() {
		return data;
	}

	/** @param data the data to set */
	public void setData(Data data) {
		this.data = data;
	}

	/** @return the validateField */
	public boolean isValidateField() {
		return validateField;
	}

	/** @param validateField the validateField to set */
	public void setValidateField(boolean validateField) {
		this.validateField = validateField;
	}
}
