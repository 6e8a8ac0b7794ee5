package com.cyvimex.gemini.fornax;

import com.cyvimex.DataEntity;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.email.EmailPackage;
import com.cyvimex.gemini.pyxis.BasicWebUser;
import com.cyvimex.log.ComponentLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Helpers shared by the Fornax classes: loading entities by SQL, calendars
 * from date strings, and sending the Fornax emails.
 */
public class FornaxHelper
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fHlp";

	private static final ComponentLog log = ComponentLog.getInstance(COMPONENT_CODE);

	/**
	 * Runs a query and builds one entity of the named DataEntity class from
	 * each row, in the order of the rows.
	 *
	 * @param sql the query.
	 * @param entityClassName the entity class, with its package.
	 * @param useMethods true to read the rows through the entity's set
	 *   methods, false through its member variables.
	 * @param settings the Fornax settings, which give the connector.
	 * @return the entities; empty when the class cannot be made or the query
	 *   fails (the reason is logged).
	 */
	public static Vector buildCacheVector(String sql, String entityClassName, boolean useMethods, FornaxSettings settings)
	{
		return buildCacheVector(sql, Collections.emptyList(), entityClassName, useMethods, settings);
	}

	/**
	 * Runs a query whose "?" placeholders take the given values, and builds
	 * one entity of the named DataEntity class from each row, as
	 * buildCacheVector(sql, entityClassName, useMethods, settings) does.
	 */
	public static Vector buildCacheVector(String sql, List<?> values, String entityClassName, boolean useMethods,
		FornaxSettings settings)
	{
		Vector entities = new Vector();
		Class<?> entityClass;
		try
		{
			entityClass = Class.forName(entityClassName);
		}
		catch (ClassNotFoundException exc)
		{
			log.debug("No entity class " + entityClassName, 70);
			return entities;
		}
		DatabaseConnector connector = settings.getConnector(sql);
		connector.setQuery(sql, values);
		try
		{
			connector.runQuery();
			while (connector.more())
			{
				DataEntity entity = (DataEntity) entityClass.getDeclaredConstructor().newInstance();
				if (useMethods)
				{
					entity.initializeByMethods(connector);
				}
				else
				{
					entity.initializeByVariables(connector);
				}
				entities.addElement(entity);
				connector.next();
			}
		}
		catch (ReflectiveOperationException | ClassCastException exc)
		{
			log.debug("Cannot build " + entityClassName + " entities", exc);
		}
		finally
		{
			connector.close();
		}
		return entities;
	}

	/**
	 * Returns a calendar set to a date and time written "yyyy-MM-dd
	 * hh:mm:ssa" (such as "1900-01-01 00:00:00AM"), to the millisecond.
	 *
	 * @throws IllegalArgumentException when the text is not such a date.
	 */
	public static Calendar getInitializedCalendar(String dateTime)
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ssa", Locale.US).parse(dateTime));
			return calendar;
		}
		catch (ParseException exc)
		{
			throw new IllegalArgumentException("Not a date and time: " + dateTime, exc);
		}
	}

	/**
	 * Sends a Fornax email: the template of the given name (see
	 * FornaxEmailTemplater), with its macros replaced, from the Fornax
	 * author to the recipient, through the Fornax email transport.
	 *
	 * @return true if the mail server accepted it; false if there is no
	 *   such template or it could not be sent.
	 */
	public static boolean sendEmail(GeminiApplication application, FornaxSettings settings, BasicWebUser user,
		Hashtable<String, String> macros, String emailName, String recipient)
	{
		FornaxEmailTemplater templater = settings.getEmailTemplater();
		EmailPackage email = templater.process(emailName, macros, templater.getEmailAuthor(), recipient);
		if (email == null)
		{
			return false;
		}
		log.debug("Sending " + emailName + " to user " + user.getUserID(), 20);
		return settings.getEmailTransport().send(email);
	}
}
