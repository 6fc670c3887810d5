package org.brinorel.qms.form.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.brinorel.qms.edit.DocumentRoot;
import org.brinorel.qms.edit.engine.adapter.EditAdapterFactory;
import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.edit.engine.data.ValidationError;
import org.brinorel.qms.edit.util.EditResourceFactoryImpl;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.QMSTopic;
import org.brinorel.qms.expression.core.engine.ExpressionEngine;
import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.expression.engine.adapter.AdapterFactory;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.Data;
import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.expression.engine.data.SingleData;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.expression.engine.provider.MethodFactory;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * This class is used to validate the QMS forms. 
 * Setting data to a form field will validate the
 * field according to the rules configured for that field.
 */
public class FormValidator {

	/**
	 * The qms engine is built once from the default perspective's resources; the app engine holds
	 * the current perspective's resources and is rebuilt when the perspective changes.
	 */
	private  enum Type {qms, app};
	/**
	 * Data type of every field ever set, handed whole to the context as DATATYPE; entries are
	 * never removed, so types from earlier calls stay visible.
	 */
	private Map<String, DataTypes.Type> formFieldTypes = new HashMap<String, DataTypes.Type>();

	public static String FORM_VALIDATION_RES_EXT_PT = 
		"org.brinorel.qms.expression.engine.formvalidationresource"; // $NON-NLS-1$
	private Map<Type, ExpressionEngine> expEngineByAppln;
	private Context ctx;
	private String _lastPerspective = null;
	private boolean standalone = false;

	public static final String FILE_PROTOCOL = "platform:/plugin/";
	
	static {
		// Runs once per class load so Edit expressions can be adapted before any engine is built.
		AdapterFactory.registerFactory(ExpressionService.Type.Edit, EditAdapterFactory.getInstance());	
	}
	
	/**
	 * Constructor
	 * @throws ExpressionEngineException
	 */
	
	public FormValidator() throws ExpressionEngineException {
		
		this.expEngineByAppln = new HashMap<Type, ExpressionEngine>();
		
		this.ctx = new Context();
		
		// Register the Method factory with the event validation context.
		this.ctx.getConfiguration().registerMethodFactory(MethodFactory.getInstance());
		
		// No qms engine is stored when no resource matches the default perspective.
		ExpressionEngine qmsEngine = this.createExpressionEngineInstance(PerspectiveUtils.getDefaultPerspective());
		if (qmsEngine != null)
			this.expEngineByAppln.put(Type.qms, qmsEngine);
	}
	
	/**
	 * Constructor
	 * @param filename String - the name of the XMLEdit file
	 * @throws ExpressionEngineException
	 */
	
	public FormValidator(String filename) throws ExpressionEngineException {
		
		this.expEngineByAppln = new HashMap<Type, ExpressionEngine>();
		
		this.ctx = new Context();
		
		// Register the Method factory with the event validation context.
		this.ctx.getConfiguration().registerMethodFactory(MethodFactory.getInstance());
		
		// Standalone validators never switch to perspective-specific rules in validate().
		this.standalone = true;
		DocumentRoot doc = (DocumentRoot) this.readFileAsResource(filename);
		
		// Initialize the expression engine with the topic.
		this.expEngineByAppln.put(Type.qms, new ExpressionEngine(doc.getTopic()));
	}

	/**
	 * This method is used to create expression engine which also contains
	 * edit rules
	 * @return ExpressionEngine, or null if no resource matches the perspective
	 * @throws ExpressionEngineException 
	 */
	
	private ExpressionEngine createExpressionEngineInstance(String perspId) throws ExpressionEngineException {
		
		try {
			IConfigurationElement[] configElements = ExtensionPointUtils.getConfigurationElementsById(FORM_VALIDATION_RES_EXT_PT);
			
			QMSTopic qmsTopic = null;
			for (IConfigurationElement element : configElements) {
				// Elements without a provider or path attribute cause a NullPointerException here,
				// which is rethrown as ExpressionEngineException.
				String provider = element.getAttribute("provider").trim();
				String ns = element.getAttribute("namespace");
				
				// only resources of this perspective without a namespace
				if (!provider.equals(perspId)||ns != null)
					continue;
				
				String resPath = element.getAttribute("path").trim();
				String pluginId = element.getDeclaringExtension().getNamespaceIdentifier();
				String fileName = FILE_PROTOCOL +  pluginId + "/" + resPath;
				DocumentRoot doc = (DocumentRoot) this.readFileAsResource(fileName);
				
				// The first matching document's topic becomes the base, and items from later
				// documents are appended to it, so one engine holds all rules for the perspective.
				if(qmsTopic==null){
					qmsTopic = doc.getTopic();
					continue;
				}
				
				qmsTopic.getItem().addAll(doc.getTopic().getItem());
			}
			
			if(qmsTopic != null){
				return new ExpressionEngine(qmsTopic);
			}
		} catch (Exception e) {
			throw new ExpressionEngineException("Exception Occurred in FormValidator", e);
		}
		return null;
	}
	
	/**
	 * This method is used to validate all fields present in validation.
	 * Thereby it returns Map of field name(key) to list of validation errors(value).
	 * @param dataMap
	 * @return Map<String, List<ValidationError>>
	 * @throws ExpressionEngineException
	 */
	
	public Map<String, List<ValidationError>> doValidate(Map<String, FormData> dataMap) 
										throws ExpressionEngineException {
		
		String fieldName;
		List<ValidationError> errors;
		Map <String, List<ValidationError>> results;
		
		// LinkedHashMap used to maintain the order of items
		results = new LinkedHashMap<String, List<ValidationError>>(dataMap.size());
		Set<String> fieldNames = dataMap.keySet();
		
		// populating all data in Expression Engine Input Context
		populateAllDataInExpressionEngineInputContext(dataMap);
		
		for (Iterator<String> iter = fieldNames.iterator(); iter.hasNext();) {
			
			fieldName = iter.next();
			// getting each field and executing against Expression Engine
			if (dataMap.get(fieldName).isValidateField()) {
			    errors = this.validate(fieldName);
			
			    if ((errors != null) && (!errors.isEmpty()))
				    results.put(fieldName, errors);
			}
		}
		// Clears only the input values; the field types assigned under DATATYPE remain in the
		// context.
		removeInput(fieldNames);
		
		return results;
	}

	/**
	 * This method is used to update a form fields value in the 
	 * Expression Engine Input Context.
	 * @param dataMap
	 */
	private void populateAllDataInExpressionEngineInputContext(Map<String, FormData> dataMap)
	{
		String fieldName;
		
		Set<String> fieldNames = dataMap.keySet();
		
		for (Iterator<String> iter = fieldNames.iterator(); iter.hasNext();) {
			fieldName = iter.next();
			this.setExpressionEngineInput(fieldName, dataMap.get(fieldName).getData());
		}
		ctx.assign( Context.Type.DATATYPE, formFieldTypes);
	}
	
	/**
	 * This method is used to remove the given form fields from the
	 * Expression Engine Input Context.
	 * @param fieldNames
	 */
	private void removeInput(Set<String> fieldNames)
	{
		String fieldName;
        for (Iterator<String> iter = fieldNames.iterator(); iter.hasNext();) {
			
			fieldName = iter.next();
			this.ctx.remove(Context.Type.INPUT, fieldName ) ;
		}
	}
	
	
	/**
	 * This method is used to execute a form field against 
	 * Expression Engine and returns the result.
	 * @param formFieldName
	 * @return List of ValidationError, empty if there are none
	 * @throws ExpressionEngineException
	 */ 
	
	private List<ValidationError> validate(String formFieldName) 
												throws ExpressionEngineException {
		
		/*
		 * TO DO 
		 * 
		 * if EClass name not suffixed with "Form" then do nothing.  
		 * We don't need to do validation for non-form elements.
		 */
		
		List<ValidationError> errors = new ArrayList<ValidationError>();

		// Each shared validation first syncs the app engine with the current perspective.
		if(!standalone)
			this.refreshAppResource( PerspectiveUtils.getCurrentPerspectiveId() );
			
		// Both engines run against the same context, so errors from qms and app rules are merged
		// into one list.
		for (ExpressionEngine expEngine:this.expEngineByAppln.values()){

			// Setting mode to ANY since validation rules are identical for query 
			// and asserts.
			this.ctx.setMode(Mode.ANY);
			// executing the form field against Expression Engine
			expEngine.execute(this.ctx, formFieldName);
			
			// retrieving the result
			EditResult editResult = this.retrieveResult();
			
			if (editResult != null) 
				errors.addAll(editResult.getData());
		}
		
		return errors;
	}

	private void refreshAppResource(String curPerspId)
			throws ExpressionEngineException {
		// The default perspective's rules are already in the qms engine, so no app engine is
		// needed.
		if (curPerspId.equals(PerspectiveUtils.getDefaultPerspective())) {
			this.expEngineByAppln.remove(Type.app);
			return;
		}
		
		// _lastPerspective is set whenever an app engine exists, so this comparison does not see
		// null here.
		if( this.expEngineByAppln.get(Type.app)!= null &&
				this._lastPerspective.equals(PerspectiveUtils.getCurrentPerspectiveId() ))
			return;
		
		ExpressionEngine newEngine = this.createExpressionEngineInstance(curPerspId);
		
		// If no resource matches, the earlier perspective's app engine is dropped.
		if(newEngine != null)
			this.expEngineByAppln.put(Type.app, newEngine);
		else
			this.expEngineByAppln.remove(Type.app);
		
		this._lastPerspective = curPerspId;
	}
	
	/**
	 * This method is used to validate a form field.
	 * Thereby it returns the list of validation errors for that field.
	 * @param formFieldName
	 * @param dataVal
	 * @return List<ValidationError>
	 * @throws ExpressionEngineException
	 */
	
	public List<ValidationError>
				 	validate(String formFieldName, FormData dataVal) throws ExpressionEngineException {
		
		// setting the data in Expression Engine Input Context 
		// for a specified form field.		
		 
		List<ValidationError> errors = new ArrayList<ValidationError>();
		
		// The value is placed in the input even when validation is off, and unlike doValidate it
		// is not removed afterward.
		setExpressionEngineInput(formFieldName, dataVal.getData());
		ctx.assign( Context.Type.DATATYPE, formFieldTypes);
		if(dataVal.isValidateField())
			errors.addAll(this.validate(formFieldName));
		
		return errors;
	}
	
	/**
	 * This method is used to validate all fields present in validation.
	 * Thereby it returns the list of all validation errors.
	 * @param dataMap
	 * @return List<ValidationError>
	 * @throws ExpressionEngineException
	 */
	
	
	public List<ValidationError> validate(Map<String, FormData> dataMap) 
										throws ExpressionEngineException {
		
		Map<String, List<ValidationError>> results;
		List<ValidationError> errors = new ArrayList<ValidationError>();

		// Errors come out in the order of the input map's keys, because doValidate keeps the
		// results in a LinkedHashMap.
		results = this.doValidate(dataMap);

		// Iterate to get the individual errors.
		for(String key : results.keySet())
			errors.addAll(results.get(key));
		
		return errors;
	}

	/**
	 * This method is used to set specified value to Expression Engine.
	 * Just add this key-value pair in Expression Engine Context.
	 * @param formFieldName
	 * @param value
	 */
	
	private void setExpressionEngineInput (String formFieldName, Data value) {
		
		this.ctx.assign(Context.Type.INPUT, formFieldName, createExpressionContextValueForFormField(value));
		// Assumes every value is a SingleData; any other Data type throws ClassCastException.
		addFormFieldType(formFieldName, ((SingleData)value).getType());
	}

	/**
	 * This method is used to retrieve the result form expression engine.
	 * @return EditResult, or null if there are no edit errors
	 */
	
	private EditResult retrieveResult() {
		EditResult result = null;
		if (this.ctx.lookup(Context.Type.OUTPUT, "EDITERRORS")!= null ){
			result = new EditResult ((List)this.ctx.lookup(Context.Type.OUTPUT, "EDITERRORS") );
		}
		return result;
	}
	
	/**
	 * This method is used to create the required input format for Expression Engine.
	 * @param dataObject
	 * @return List
	 */
	
	private List createExpressionContextValueForFormField(Data dataObject) {
		
		Object dataVal = ((SingleData) dataObject).getValue();		
		ArrayList values = null;
		// A list value is passed as is; a single value is wrapped, e.g. "abc" becomes ["abc"], and
		// null becomes an empty list.
		if (dataVal instanceof List)
			return (List)dataVal; // FIXME Can we assume it was a list of strings?
		
		values = new ArrayList(); 
		if (dataVal == null)
			return values;
		values.add(dataVal);
		return values;
	}
	
	
	private EObject readFileAsResource(String fileName) throws ExpressionEngineException{
		
		URI uri = URI.createURI(fileName);
		return readFileAsResource( uri );
		
	}
	
	private EObject readFileAsResource(URI uri) throws ExpressionEngineException {
		
		Resource res;
		try {
			res = (new EditResourceFactoryImpl()).createResource(uri);
			res.load(Collections.EMPTY_MAP);

			// An empty contents list passes this check and fails at get(0); both cases are
			// reported as ExpressionEngineException.
			if ( res.getContents() == null )
				throw (new Exception("Could not load file: " + uri.toString()));

			return res.getContents().get(0);
		} catch (Exception x) {
			throw new ExpressionEngineException ( 
					"Exception Occurred in FormValidator, attempting to read file: " + uri.toString(), x);
		}
	}
	
	
	private void addFormFieldType(String formFieldName, DataTypes.Type type) {
		// Guards the map itself, though the same map is handed to the context without a lock.
		synchronized (this.formFieldTypes) {
			this.formFieldTypes.put(formFieldName, type);
		}		
	}
}
