/*
 * Loads an edit rule file by parsing it with DOM and turning each item element into an Edit-type
 * QMSItem that carries all of the element's attributes as written. The resulting topic is wrapped
 * in a DocumentRoot, which becomes the resource's only content.
 */
package org.brinorel.qms.edit.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.brinorel.qms.edit.DocumentRoot;
import org.brinorel.qms.expression.QMSItem;
import org.brinorel.qms.expression.QMSTopic;
import org.brinorel.qms.expression.core.engine.ExpressionService;

/** Creates resources that load an edit XML file, topic of items, into a DocumentRoot. */
public class EditResourceFactoryImpl extends ResourceFactoryImpl {

	@Override
	public Resource createResource(URI uri) {
		return new ResourceImpl(uri) {
			@Override
			protected void doLoad(InputStream in, Map<?, ?> options) throws IOException {
				NodeList items;
				try {
					// getElementsByTagName finds item elements at any depth, in document order,
					// and the topic keeps that order, so ExpressionEngine runs items with the same
					// name in file order.
					items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
				} catch (Exception e) {
					// Parser setup and XML errors reach the caller of load as an IOException with
					// the original cause.
					throw new IOException(e);
				}
				QMSTopic topic = new QMSTopic();
				for (int i = 0; i < items.getLength(); i++) {
					NamedNodeMap attrs = items.item(i).getAttributes();
					Map<String, String> attributes = new HashMap<String, String>();
					for (int j = 0; j < attrs.getLength(); j++)
						attributes.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
					// An item without a name attribute gets a null name, and ExpressionEngine's
					// name.equals(null) never selects it.
					topic.getItem().add(new QMSItem(attributes.get("name"), ExpressionService.Type.Edit, attributes));
				}
				getContents().add(new DocumentRoot(topic));
			}
		};
	}
}
