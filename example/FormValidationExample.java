// Plays the workbench's part, as the tests do: the extension registry, the platform:/plugin URI map
// and the perspectives. It is a stand-in for the host, not a rebuilt workbench.
import static org.brinorel.qms.form.validation.FormFields.*;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.brinorel.qms.edit.engine.data.ValidationError;
import org.brinorel.qms.expression.engine.data.DataTypes.Type;
import org.brinorel.qms.expression.engine.data.SingleData;
import org.brinorel.qms.form.validation.FormData;
import org.brinorel.qms.form.validation.FormValidator;
import org.brinorel.qms.form.validation.FormValidatorFactory;
import org.brinorel.qms.util.PerspectiveUtils;

/** Validates a login form, hint answers and report dates as the application's forms would. */
public class FormValidationExample {

	/**
	 * Sets up the registry, the URI map and the default perspective before the first
	 * createValidator call, in the same order as FormValidatorTest.workbench.
	 */
	public static void main(String[] args) throws Exception {
		// addContribution accepts only a key the registry was created with, so one token object
		// serves both calls.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// Each pair holds a contributor id and the path of its plugin.xml relative to the working
		// directory.
		String[][] plugins = { { "org.brinorel.qms.expression.engine", "plugin.xml" }, { "org.brinorel.qms.example", "example/plugin.xml" } };
		for (String[] plugin : plugins)
			registry.addContribution(new FileInputStream(plugin[1]), ContributorFactorySimple.createContributor(plugin[0]), false, plugin[0], null, token);
		// After this call, RegistryFactory.getRegistry, which ExtensionPointUtils reads, returns
		// this registry.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// The trailing slashes make this a prefix mapping, so any URI below the plugin prefix
		// resolves to the same path under example/.
		URIConverter.URI_MAP.put(URI.createURI(FormValidator.FILE_PROTOCOL + "org.brinorel.qms.example/"), URI.createFileURI(new File("example").getAbsolutePath() + "/"));
		PerspectiveUtils.setDefaultPerspective("org.brinorel.qms.example.default");

		FormValidator login = FormValidatorFactory.createValidator();
		print("Login form, good values", login.validate(form(LOGIN_USER_ID, "jdoe", LOGIN_NEW_PASSWORD, "n3w", LOGIN_CONFIRM_NEW_PASSWORD, "n3w", LOCK_COUNTER, 2)));
		print("Login form, bad values", login.validate(form(LOGIN_USER_ID, "", LOGIN_NEW_PASSWORD, "n3w", LOGIN_CONFIRM_NEW_PASSWORD, "new", LOCK_COUNTER, 3)));
		// The hints validator is created before the switch to the reports perspective, under which
		// the test expects createValidator("hints") to return null.
		print("Hint answers", FormValidatorFactory.createValidator("hints").validate(form(SAVED_HINT_ANSWERS, "blue", NEW_LOGIN_HINT_ANSWERS, "blue")));
		// The test expects the login validator to apply the report rules as well from here on, so
		// the from date later than the to date is reported.
		PerspectiveUtils.setCurrentPerspectiveId("org.brinorel.qms.example.reports");
		print("Report dates", login.validate(form(REPORTS_FROM_DATE, LocalDate.of(2026, 12, 31), REPORTS_TO_DATE, LocalDate.of(2026, 1, 1))));
	}

	/** Builds a form from field names and values; Integer values are NUMBER, dates DATE, the rest STRING. */
	private static Map<String, FormData> form(Object... fieldsAndValues) {
		// LinkedHashMap keeps the field order, and the test expects errors in input order; reusing
		// a field name replaces its value but keeps its first position.
		Map<String, FormData> form = new LinkedHashMap<String, FormData>();
		// Arguments come as name-value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			Object value = fieldsAndValues[i + 1];
			// Only Integer maps to NUMBER: 2 becomes NUMBER, while a Long or "jdoe" becomes
			// STRING.
			Type type = value instanceof Integer ? Type.NUMBER : value instanceof LocalDate ? Type.DATE : Type.STRING;
			form.put((String) fieldsAndValues[i], new FormData(new SingleData(type, value)));
		}
		return form;
	}

	private static void print(String title, List<ValidationError> errors) {
		// An empty list prints "no errors" on the title line, and otherwise each error follows on
		// its own indented line.
		System.out.println(title + ": " + (errors.isEmpty() ? "no errors" : ""));
		for (ValidationError error : errors)
			System.out.println("  " + error.getFieldName() + ": " + error.getMessage());
	}
}
