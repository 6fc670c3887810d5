package org.brinorel.qms.expression;

import java.util.ArrayList;
import java.util.List;

/** The rules of one edit document. */
public class QMSTopic {

	private List<QMSItem> item = new ArrayList<QMSItem>();

	public List<QMSItem> getItem() {
		// The live list. The loader adds to it directly, and its order is the run order.
		return item;
	}
}
