/*
 * Builds the extension registry and the platform URI mapping once per class, then resets the
 * perspectives before each test. The tests check validators built four ways (shared, namespaced,
 * file-based and no-argument) against the example plugin's rules. PerspectiveUtils keeps its state
 * in static fields, so tests that switch perspectives depend on the reset in defaultPerspective.
 */
package org.brinorel.qms.form.validation;

import static org.brinorel.qms.form.validation.FormFields.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.util.PerspectiveUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the workbench's part (registry, URI map, perspectives) and runs each validation job. */
public class FormValidatorTest {

	private static final String DEFAULT = "org.brinorel.qms.example.default";
	private static final String REPORTS = "org.brinorel.qms.example.reports";
	/**
	 * The tests expect no rules to apply under this perspective.
	 */
	private static final String NO_RULES = "org.brinorel.qms.example.norules";

	/**
	 * The registry provider is process-wide, and RegistryFactory accepts a default provider only
	 * once, so this setup runs once per class rather than before each test.
	 */
	@BeforeClass
	public static void workbench() throws Exception {
		// addContribution accepts only a key the registry was created with, so the same token is
		// passed to both calls.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		String[][] plugins = { { "org.brinorel.qms.expression.engine", "plugin.xml" }, { "org.brinorel.qms.example", "example/plugin.xml" } };
		for (String[] plugin : plugins)
			registry.addContribution(new FileInputStream(plugin[1]), ContributorFactorySimple.createContributor(plugin[0]), false, plugin[0], null, token);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// Both URIs end in a slash, which makes EMF treat the entry as a prefix mapping: a file
		// URI below the plugin prefix resolves to the same path under example/.
		URIConverter.URI_MAP.put(URI.createURI(FormValidator.FILE_PROTOCOL + "org.brinorel.qms.example/"), URI.createFileURI(new File("example").getAbsolutePath() + "/"));
	}

	@Before
	public void defaultPerspective() {
		PerspectiveUtils.setDefaultPerspective(DEFAULT);
		// With the current id set to null, getCurrentPerspectiveId falls back to the default,
		// which undoes any switch an earlier test made.
		PerspectiveUtils.setCurrentPerspectiveId(null);
	}

	private static FormData data(Type type, Object value) {
		return new FormData(new SingleData(type, value));
	}

	/**
	 * Keeps the fields in error order so that the assertions check order as well as content.
	 */
	private static List<String> fields(List<ValidationError> errors) {
		List<String> fields = new ArrayList<String>();
		for (ValidationError error : errors)
			fields.add(error.getFieldName());
		return fields;
	}

	@Test
	public void sharedValidatorAppliesBothDefaultFiles() throws Exception {
		FormValidator validator = FormValidatorFactory.createValidator();
		List<ValidationError> errors = validator.validate(LOGIN_USER_ID, data(Type.STRING, ""));
		assertEquals("User id is required", errors.get(0).getMessage());
		assertEquals(1, errors.size());
		assertTrue(validator.validate(LOGIN_USER_ID, data(Type.STRING, "jdoe")).isEmpty());
		// With false as the second FormData argument, the same empty value gives no error.
		assertTrue(validator.validate(LOGIN_USER_ID, new FormData(new SingleData(Type.STRING, ""), false)).isEmpty());
		assertEquals(1, validator.validate(LOCK_COUNTER, data(Type.NUMBER, 3)).size());
		PerspectiveUtils.setDefaultPerspective(NO_RULES);
		// A validator built after the default changes to NO_RULES finds no rule for the empty user
		// id.
		assertTrue(new FormValidator().validate(LOGIN_USER_ID, data(Type.STRING, "")).isEmpty());
	}

	@Test
	public void wholeFormGivesErrorsPerFieldInInputOrderAndRemovesInputs() throws Exception {
		FormValidator validator = FormValidatorFactory.createValidator();
		Map<String, FormData> form = new LinkedHashMap<String, FormData>();
		form.put(LOGIN_USER_ID, data(Type.STRING, ""));
		form.put(LOGIN_NEW_PASSWORD, data(Type.STRING, "secret"));
		form.put(LOGIN_CONFIRM_NEW_PASSWORD, data(Type.STRING, "secrte"));
		form.put(LOGIN_PASSWORD, data(Type.STRING, null));
		// The new password passes, while the mismatched confirmation and the null password each
		// fail, and the errors follow the map's insertion order.
		assertEquals(Arrays.asList(LOGIN_USER_ID, LOGIN_CONFIRM_NEW_PASSWORD, LOGIN_PASSWORD),
				fields(validator.validate(form)));
		// LOGIN_NEW_PASSWORD was removed with the form, so the confirmation no longer matches it.
		assertEquals(1, validator.validate(LOGIN_CONFIRM_NEW_PASSWORD, data(Type.STRING, "secret")).size());
	}

	@Test
	public void perspectiveRulesApplyBesideDefaultOnes() throws Exception {
		FormValidator validator = FormValidatorFactory.createValidator();
		Map<String, FormData> form = new LinkedHashMap<String, FormData>();
		form.put(REPORTS_FROM_DATE, data(Type.DATE, LocalDate.of(2026, 5, 2)));
		form.put(REPORTS_TO_DATE, data(Type.DATE, LocalDate.of(2026, 5, 1)));
		form.put(LOGIN_USER_ID, data(Type.STRING, ""));
		assertEquals(Arrays.asList(LOGIN_USER_ID), fields(validator.validate(form)));
		PerspectiveUtils.setCurrentPerspectiveId(REPORTS);
		// Under REPORTS, the reports rule flags the from date, which is later than the to date,
		// and it runs beside the default user id rule.
		assertEquals(Arrays.asList(REPORTS_FROM_DATE, LOGIN_USER_ID), fields(validator.validate(form)));
		PerspectiveUtils.setCurrentPerspectiveId(DEFAULT);
		assertEquals(Arrays.asList(LOGIN_USER_ID), fields(validator.validate(form)));
		PerspectiveUtils.setCurrentPerspectiveId(REPORTS);
		form.put(REPORTS_TO_DATE, data(Type.DATE, LocalDate.of(2026, 5, 3)));
		// With the to date now after the from date, only the default rule fails.
		assertEquals(Arrays.asList(LOGIN_USER_ID), fields(validator.validate(form)));
		PerspectiveUtils.setCurrentPerspectiveId(NO_RULES);
		form.put(REPORTS_TO_DATE, data(Type.DATE, LocalDate.of(2026, 5, 1)));
		// Under NO_RULES the dates are reversed again, yet only the default rule reports an error.
		assertEquals(Arrays.asList(LOGIN_USER_ID), fields(validator.validate(form)));
	}

	@Test
	public void namespacedValidatorHasOnlyItsRules() throws Exception {
		FormValidator validator = FormValidatorFactory.createValidator("hints");
		// The blank second answer fails the rule, and the first answer alone does not.
		assertEquals(1, validator.validate(LOGIN_HINT_ANSWERS, data(Type.STRING, Arrays.asList("blue", " "))).size());
		assertTrue(validator.validate(LOGIN_USER_ID, data(Type.STRING, "")).isEmpty());
		assertNull(FormValidatorFactory.createValidator("unknown"));
		PerspectiveUtils.setCurrentPerspectiveId(REPORTS);
		// The test expects the factory to return null for a namespace it does not know and for
		// hints under the REPORTS perspective.
		assertNull(FormValidatorFactory.createValidator("hints"));
	}

	@Test
	public void fileValidatorHasOnlyThatFilesRules() throws Exception {
		// The URI maps through URI_MAP to example/rules/password.xml.
		FormValidator validator = new FormValidator(FormValidator.FILE_PROTOCOL + "org.brinorel.qms.example/rules/password.xml");
		assertTrue(validator.validate(LOGIN_USER_ID, data(Type.STRING, "")).isEmpty());
		// Compared as numbers, with the field type handed over by validate(String, FormData) alone.
		assertEquals(1, validator.validate(LOCK_COUNTER, data(Type.NUMBER, 10)).size());
		assertTrue(validator.validate(LOCK_COUNTER, data(Type.NUMBER, 2)).isEmpty());
		// A rule file that cannot be loaded makes the constructor throw.
		assertThrows(ExpressionEngineException.class, () -> new FormValidator(FormValidator.FILE_PROTOCOL + "org.brinorel.qms.example/rules/none.xml"));
	}

	@Test
	public void methodRules() throws Exception {
		FormValidator validator = new FormValidator();
		assertEquals(1, validator.validate(LOGIN_EMAIL_ID, data(Type.STRING, "jdoe")).size());
		assertTrue(validator.validate(LOGIN_EMAIL_ID, data(Type.STRING, "jdoe@example.org")).isEmpty());
		assertTrue(validator.validate(LOGIN_EMAIL_ID, data(Type.STRING, null)).isEmpty());
		// Records the old password so that the new password's rule has a value to compare against.
		validator.validate(LOGIN_OLD_PASSWORD, data(Type.STRING, "old"));
		assertEquals(1, validator.validate(LOGIN_NEW_PASSWORD, data(Type.STRING, "old")).size());
		assertTrue(validator.validate(LOGIN_NEW_PASSWORD, data(Type.STRING, "new")).isEmpty());
		assertTrue(validator.validate(LOGIN_CONFIRM_NEW_PASSWORD, data(Type.STRING, "new")).isEmpty());
		// The confirmation is compared with the new password validated last, which is "new".
		assertEquals(1, validator.validate(LOGIN_CONFIRM_NEW_PASSWORD, data(Type.STRING, "old")).size());
	}
}
