/*
 * Builds a GeminiLocaleManager on a fresh named test database. The helper configures a connector
 * factory under the LOCA. prefix, runs the schema script and inserts the given rows. Only then is
 * the manager configured with the same properties. The tests read resources for locales stored in
 * the database and for a locale served from a class path .resources file, update and save them,
 * and then query GeminiResource to see which rows remain.
 */
package com.cyvimex.gemini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.TestDatabase;
import com.cyvimex.util.EnhancedProperties;

import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * GeminiLocaleManager reads resources from the database of the schema
 * script or from a .resources file, expands macros, and saves edits.
 */
public class GeminiLocaleManagerTest
{
	/**
	 * Holds the factory of the latest manager call, so tests query the same database the manager
	 * writes to.
	 */
	private BasicConnectorFactory factory;

	/** A manager on the named database holding the schema script's tables and the given rows. */
	private GeminiLocaleManager manager(String name, String... rows) throws Exception
	{
		EnhancedProperties props = TestDatabase.props("LOCA.", name);
		// Name–value pairs that map the manager's table and column settings onto the schema
		// script's names; the loop below steps by two to read each pair.
		String[] settings = { "dbType", "0", "localeTable", "GeminiLocale", "languageField", "Language",
			"countryField", "Country", "localeIDField", "LocaleID", "resourceTable", "GeminiResource",
			"resourceKeyField", "ResourceKey", "resourceValueField", "ResourceValue",
			"resourceIDField", "ResourceID", "resourceLocaleIDField", "LocaleID" };
		for (int i = 0; i < settings.length; i += 2)
		{
			props.setProperty("LOCA." + settings[i], settings[i + 1]);
		}
		factory = new BasicConnectorFactory("LOCA.");
		factory.configure(props, null);
		// The test requires the script run to return 0 before any rows are added.
		assertEquals(0, factory.runScript(GeminiApplication.class.getResourceAsStream("schema.sql")));
		TestDatabase.run(factory, rows);

		// The manager is configured only after the tables and rows exist.
		GeminiLocaleManager manager = new StandardApplication().localeManager;
		manager.productName = "LocaTest";
		manager.configure(props);
		return manager;
	}

	@Test
	public void resourcesFromDatabaseAndFile() throws Exception
	{
		GeminiLocaleManager manager = manager("locale", "INSERT INTO GeminiLocale VALUES (1, 'fr', 'FR')",
			"INSERT INTO GeminiResource VALUES (1, 1, 'greeting', 'Bonjour $S1 et $S2')");
		GeminiResources french = manager.getResources(Locale.FRANCE);
		// $S1 and $S2 are replaced by the first and second entries of the array.
		assertEquals("Bonjour Ana et Bo", french.get("greeting", new String[] { "Ana", "Bo" }));
		assertEquals(Collections.singletonList(Locale.FRANCE), manager.getLocales());

		assertTrue(manager.updateResource(Locale.FRANCE, "farewell", "Au revoir l'ami"));
		assertTrue(manager.saveResources());
		assertEquals("Au revoir l'ami", TestDatabase.value(factory,
			"SELECT ResourceValue FROM GeminiResource WHERE LocaleID = 1 AND ResourceKey = 'farewell'"));
		// After saving, the table holds the original greeting and the new farewell: 2 rows.
		assertEquals("2", TestDatabase.value(factory, "SELECT COUNT(*) FROM GeminiResource"));

		// No German rows in the database: the file on the class path supplies them.
		assertEquals("Hallo Ana", manager.getResources(Locale.GERMANY).get("greeting", new String[] { "Ana" }));
		// A locale with neither database rows nor a file yields error text naming the missing key.
		assertEquals("ERROR: Not found (greeting)", manager.getResources(Locale.JAPAN).get("greeting"));
	}

	@Test
	public void saveKeepsOtherLocalesRows() throws Exception
	{
		GeminiLocaleManager manager = manager("localeSave", "INSERT INTO GeminiLocale VALUES (2, 'es', 'AR')",
			"INSERT INTO GeminiResource VALUES (2, 1, 'greeting', 'Hola')");
		// es-AR is loaded from the database and German from the file before saving.
		manager.getResources(new Locale("es", "AR"));
		manager.getResources(Locale.GERMANY);
		assertTrue(manager.saveResources());
		assertEquals("Hola", TestDatabase.value(factory, "SELECT ResourceValue FROM GeminiResource WHERE LocaleID = 2"));
		// The es-AR row survives the save, and the count of 1 shows the loaded German bundle added
		// no rows.
		assertEquals("1", TestDatabase.value(factory, "SELECT COUNT(*) FROM GeminiResource"));

		// Without the GeminiResource table, saving returns false instead of succeeding.
		manager = manager("localeNoTable", "DROP TABLE GeminiResource");
		manager.getResources(Locale.GERMANY);
		assertFalse(manager.saveResources());
	}

	@Test
	public void bundleWithoutIdSavesAsTheDefaultLocale() throws Exception
	{
		GeminiLocaleManager manager = manager("localeNoId", "INSERT INTO GeminiLocale VALUES (2, 'es', 'AR')",
			"INSERT INTO GeminiResource VALUES (2, 1, 'greeting', 'Hola')");
		Properties english = new Properties();
		english.setProperty("greeting", "Hello");
		// A bundle built without a locale ID writes under LocaleID 1, and the existing LocaleID 2
		// row is left alone.
		assertTrue(new GeminiResources(manager, english, Locale.US).saveToDatabase());
		assertEquals("Hello", TestDatabase.value(factory, "SELECT ResourceValue FROM GeminiResource WHERE LocaleID = 1"));
		assertEquals("Hola", TestDatabase.value(factory, "SELECT ResourceValue FROM GeminiResource WHERE LocaleID = 2"));
	}
}
