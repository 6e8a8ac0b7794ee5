/*
 * Builds forms the way several handlers build theirs and drives them with fake servlet requests.
 * The context helper backs an HttpServletRequest and an HttpSession with dynamic proxies over
 * plain maps. Forms read their parameters from the request map, and the nonce element keeps its
 * value in a session map that a test reuses across requests. The user form test runs a first GET
 * display, a POST with errors, a good POST and two replays, checking the rendered HTML, the
 * messages and that each accepted nonce is replaced. The other tests cover BasicForm, overridden
 * validation, setValues with change tracking, check box groups with a minimum and maximum, and
 * date field bounds.
 */
package com.cyvimex.gemini.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.Request;
import com.cyvimex.gemini.StandardApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Forms built as the admin, forum and Fornax handlers build theirs, filled
 * from requests, validated and rendered.
 */
public class FormTest
{
	/**
	 * One application instance is shared by every form and context in this class.
	 */
	static final GeminiApplication APP = new StandardApplication();

	/** A context for a request of the given method and parameters ("name", "value", ...) in a session. */
	static Context context(String method, Map<String, Object> session, String... params)
	{
		Map<String, String> values = new HashMap<String, String>();
		// Parameters come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// when the last name is read.
		for (int i = 0; i < params.length; i += 2)
		{
			values.put(params[i], params[i + 1]);
		}
		// Only the three attribute methods reach the caller's map; every other session method
		// returns null. A method with a primitive return type would therefore throw
		// NullPointerException if a form called it.
		HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
			new Class<?>[] { HttpSession.class }, (proxy, m, args) -> {
				switch (m.getName())
				{
					case "getAttribute": return session.get(args[0]);
					case "setAttribute": session.put((String) args[0], args[1]); return null;
					case "removeAttribute": session.remove(args[0]); return null;
					default: return null;
				}
			});
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, m, args) -> {
				switch (m.getName())
				{
					case "getMethod": return method;
					case "getParameter": return values.get(args[0]);
					// Like a real servlet request, this returns null for an absent parameter and
					// otherwise a one-element array, since each name holds a single value.
					case "getParameterValues": return values.containsKey(args[0]) ? new String[] { values.get(args[0]) } : null;
					case "getSession": return httpSession;
					case "getRequestURI": return "/";
					default: return null;
				}
			});
		// The Context wraps the proxied request; the other constructor arguments are null.
		return new Context(APP, new Request(request, null, null), null);
	}

	/** The add/edit user form as UserCategory builds it, for user 42. */
	static Form userForm(Context context)
	{
		Form form = new PostOnlyForm(APP, "EditUserForm", "/?cmd=admin-user-edit", "post");
		form.setAdditionalAttributes("autocomplete=\"off\"");
		form.addElement(new FormHidden("cmd", "admin-user-edit", true));
		form.addElement(new FormUsernameField("newun", "ann", true, 4, 100, 100).setDisplayName("Username"));
		form.addElement(new FormPasswordField("newpw", "", false, 30, 30).setMinLength(4).setDisplayName("Password"));
		form.addElement(new FormTextField("first", "Ann <b>", true, 50, 50).setDisplayName("First Name"));
		form.addElement(new FormComplexDateField("lastlogin", null, false, 15).setDisplayName("Last Login"));
		form.addElement(new FormCheckBox("enabled", "", false, true).setDisplayName("Enabled"));
		// The nonce element N42 keeps its current value in the session under
		// FormNonce.SESSION_PREFIX + "N42", which nonceIn reads back.
		form.addElement(new FormNonce("N42", context));
		form.addSubmissionElement(new FormSubmitButton("save", "Save"));
		// The custom validator adds one error, with its instruction and label, only when the
		// submitted username is exactly "taken".
		form.addValidator(new FormValidator("ann")
		{
			public void validate(Form f, Context c, FormSingleValidation val)
			{
				if ("taken".equals(f.getStringValue("newun")))
				{
					val.setError("The username taken is already taken.", "Please provide a different username.", "Taken.");
				}
			}
		});
		return form;
	}

	/**
	 * Drains the iterator into a list so that assertEquals can compare whole sequences of
	 * messages.
	 */
	static List<String> list(Iterator<String> texts)
	{
		List<String> list = new ArrayList<String>();
		texts.forEachRemaining(list::add);
		return list;
	}

	static String nonceIn(Map<String, Object> session)
	{
		return (String) session.get(FormNonce.SESSION_PREFIX + "N42");
	}

	@Test
	public void userFormRenderedSubmittedAndValidated()
	{
		Map<String, Object> session = new HashMap<String, Object>();

		// The first display: no submission, starting values, escaped.
		Context get = context("GET", session, "cmd", "admin-user-edit", "save", "Save");
		Form form = userForm(get);
		assertFalse(form.hasBeenSubmitted(get));
		String html = form.render();
		assertTrue(html, html.startsWith("<form name=\"EditUserForm\" action=\"/?cmd=admin-user-edit\" method=\"post\" autocomplete=\"off\">"));
		assertTrue(html, html.contains("<input type=\"text\" name=\"first\" value=\"Ann &lt;b&gt;\" size=\"50\" maxlength=\"50\">"));
		assertTrue(html, html.contains("<input type=\"checkbox\" name=\"enabled\" checked>"));
		// nonceIn is read after render, so the hidden field must show the value that is now stored
		// in the session.
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"N42\" value=\"" + nonceIn(session) + "\">"));
		assertTrue(html, html.contains("<label>Last Login<br><input type=\"text\" name=\"lastlogin\" value=\"\""));
		assertTrue(html, html.contains("<input type=\"submit\" name=\"save\" value=\"Save\">"));
		String nonce = nonceIn(session);

		// A required field left empty, a short password, a taken username: three errors.
		Context bad = context("POST", session, "save", "Save", "N42", nonce, "cmd", "admin-user-edit",
			"newun", "taken", "newpw", "abc", "first", "  ", "lastlogin", "");
		form = userForm(bad);
		assertTrue(form.hasBeenSubmitted(bad));
		FormValidation validation = form.validate(bad);
		assertFalse(validation.isGood());
		// The errors follow element order (password, then first name), and the custom validator's
		// error comes last.
		assertEquals(List.of("Password must be at least 4 characters long.", "First Name is required.",
			"The username taken is already taken."), list(validation.getErrorIterator()));
		// Index 1 is the instruction for the second error, First Name.
		assertEquals("Please provide a value for First Name.", list(validation.getInstructionIterator()).get(1));
		assertEquals("Required.", validation.getLabel("first"));
		// The nonce was good, so it was used up; the form shows the new one.
		assertFalse(nonce.equals(nonceIn(session)));
		assertTrue(form.render().contains("value=\"" + nonceIn(session) + "\""));

		// A good submission with the new nonce; the unchecked box is absent.
		nonce = nonceIn(session);
		// Index 3 holds the nonce, since the pairs are save/Save, then N42/nonce. The empty
		// password passes because that field is not required, and "enabled" is left out, which is
		// how a browser sends an unchecked box.
		String[] good = { "save", "Save", "N42", nonce, "newun", "bobby", "newpw", "", "first", "Bob", "lastlogin", "03/15/2010" };
		Context post = context("POST", session, good);
		form = userForm(post);
		assertTrue(form.hasBeenSubmitted(post));
		assertTrue(form.validate(post).isGood());
		assertEquals("bobby", form.getStringValue("newun"));
		assertEquals("", form.getStringValue("newpw"));
		// The absent box reads as unchecked even though it started checked.
		assertFalse(form.getCheckedValue("enabled"));
		Calendar lastLogin = Calendar.getInstance();
		// "03/15/2010" is read as month/day/year, so the year comes out as 2010.
		lastLogin.setTime(form.getDateValue("lastlogin"));
		assertEquals(2010, lastLogin.get(Calendar.YEAR));

		// The same submission again is refused, as is a wrong nonce, and a GET never submits.
		post = context("POST", session, good);
		form = userForm(post);
		form.hasBeenSubmitted(post);
		// The good submission used up this nonce, so the replay gets only the expiry error.
		assertEquals(List.of("This form has expired or was already submitted."), list(form.validate(post).getErrorIterator()));
		// Overwrites the nonce value at index 3 with one that was never issued.
		good[3] = "forged";
		post = context("POST", session, good);
		form = userForm(post);
		form.hasBeenSubmitted(post);
		assertFalse(form.validate(post).isGood());
		// Even with the submit button and a nonce among the parameters, a GET never counts as a
		// submission.
		assertFalse(userForm(get).hasBeenSubmitted(context("GET", session, good)));
	}

	@Test
	public void postFormAndFornaxFormValues()
	{
		// Orion's post form: BasicForm, any method; getStringValue/getRenderableValue with defaults.
		Map<String, Object> session = new HashMap<String, Object>();
		// BasicForm accepts a GET as a submission, unlike PostOnlyForm above.
		Context post = context("GET", session, "post-submit", "Submit", "post-subject", "A & B", "post-body", "");
		Form form = new BasicForm(APP, "ForumPostForm", "/", "post");
		form.addElement(new FormHidden("forum-id", 7));
		form.addElement(new FormTextField("Subject", "post-subject", "", true, 150, 150));
		form.addElement(new FormTextArea("post-body", "", true, "soft").setDisplayName("Message Body"));
		form.addSubmissionElement(new FormSubmitButton("post-submit", "Submit"));
		assertTrue(form.hasBeenSubmitted(post));
		// The subject has a value, so the only error comes from the required body, which was sent
		// empty.
		assertEquals(List.of("Message Body is required."), list(form.validate(post).getErrorIterator()));
		// The renderable value is HTML-escaped, so "&" becomes "&amp;".
		assertEquals("A &amp; B", form.getRenderableValue("post-subject", ""));
		// An empty value yields the given default, "none".
		assertEquals("none", form.getStringValue("post-body", "none"));
		// The hidden field was built from the int 7 and reads back as the integer 7.
		assertEquals(7, form.getIntegerValue("forum-id"));

		// Fornax's generation form: setValues, unchanged/changed, check boxes reverted, own checks.
		form = new Form(APP, "GenerationForm", "/", "POST")
		{
			public FormValidation validate(Context context)
			{
				FormValidation validation = super.validate(context);
				validation.addFormSingleValidation(new FormSingleValidation(getElement("listPage-generate-3"), true,
					"Invalid Start Date.", "Invalid Start Date.", "Invalid Start Date."));
				return validation;
			}
		};
		// Values and menu texts are comma-separated lists that pair up in order: T shows Yes and F
		// shows No. With the starting and current values both T, the menu starts out unchanged.
		FormDropDownMenu menu = new FormDropDownMenu("listPage-generate-3", "T, F", true);
		menu.setMenuTextList("Yes, No");
		menu.setStartingValue("T");
		menu.setValue("T");
		form.addElement(menu);
		FormCheckBox box = new FormCheckBox("instance-disabled-5");
		box.setValue("5");
		box.setStartingChecked(true);
		box.setChecked(true);
		form.addElement(box);
		form.addSubmissionElement(new FormHiddenSubmit("hiddenSubmit"));

		// A GET with no parameters is not a submission, but setValues still reads the box as
		// unchecked because its name is absent. revertCheckBoxes then restores the starting check,
		// which makes the whole form unchanged again.
		form.setValues(context("GET", session));
		assertFalse(form.isSubmitted());
		assertFalse(box.isChecked());
		form.revertCheckBoxes();
		assertTrue(form.isUnchanged());
		assertEquals("<select name=\"listPage-generate-3\"><option value=\"T\" selected>Yes</option>"
			+ "<option value=\"F\">No</option></select>", menu.render());

		// The hidden submit parameter marks the form as submitted, and "X" differs from the
		// starting "T", so the form is changed and X fails the choice check.
		Context submit = context("POST", session, "hiddenSubmit", "1", "listPage-generate-3", "X", "instance-disabled-5", "5");
		form.setValues(submit);
		assertTrue(form.isSubmitted());
		assertTrue(form.isChanged());
		assertEquals(List.of("The value chosen for listPage-generate-3 is not one of its choices.", "Invalid Start Date."),
			list(form.validate(submit).getErrorIterator()));
		assertNull(form.getElement("nothing"));
	}

	@Test
	public void checkBoxGroupMinimumAndMaximum()
	{
		Map<String, Object> session = new HashMap<String, Object>();
		String[] names = { "red", "green", "blue" };
		// Per the messages asserted below, the last two arguments let at least 1 and at most 2
		// boxes be checked.
		FormCheckBoxGroup group = new FormCheckBoxGroup("colors", names, names, null, names, 1, 2);
		group.setDisplayName("Colors");
		Form form = new Form(APP, "f", "/", "post");
		form.addElement(group);

		// No box parameters means zero boxes checked. validate is given an unrelated GET context,
		// because the values were already set by setValues.
		form.setValues(context("POST", session));
		assertEquals(List.of("At least one box must be checked for Colors."), list(form.validate(context("GET", new HashMap<String, Object>())).getErrorIterator()));
		// Each box's request name is the group name, a dash and the box name, as in "colors-red".
		form.setValues(context("POST", session, "colors-red", "red", "colors-green", "green", "colors-blue", "blue"));
		assertEquals(List.of("At most 2 boxes may be checked for Colors."), list(form.validate(context("GET", new HashMap<String, Object>())).getErrorIterator()));
		form.setValues(context("POST", session, "colors-red", "red", "colors-blue", "blue"));
		assertTrue(form.validate(context("GET", new HashMap<String, Object>())).isGood());
		// Checked names come back in box order, skipping the unchecked "green".
		assertEquals(List.of("red", "blue"), new ArrayList<Object>(group.getCheckedCheckBoxNames()));
		assertTrue(group.render(), group.render().startsWith("<input type=\"checkbox\" name=\"colors-red\" value=\"red\" checked>red"));
	}

	@Test
	public void checkBoxGroupValueIsTheCheckedValuesAndABoxAddedLaterRenders()
	{
		String[] names = { "few", "many" };
		// Only the second box, worth 40, starts checked, so the group's integer value is 40.
		FormCheckBoxGroup group = new FormCheckBoxGroup("count", names, new String[] { "3", "40" }, new boolean[] { false, true }, names);
		assertEquals(40, group.getIntegerValue());
		group.addCheckBox(new FormCheckBoxGroup.CheckBox("lots", "500", false, "lots"));
		// The box added after construction renders last, with no "checked" because it was added
		// unchecked.
		assertTrue(group.render(), group.render().endsWith("<input type=\"checkbox\" name=\"count-lots\" value=\"500\">lots"));
	}

	@Test
	public void complexDateFieldBounds()
	{
		// clear() removes the current time of day, so min is midnight on 1 January 2000 (month 0
		// is January); max is 31 December of the same year.
		Calendar min = Calendar.getInstance();
		min.clear();
		min.set(2000, 0, 1);
		Calendar max = (Calendar) min.clone();
		max.set(2000, 11, 31);
		// Each case gives an input and the expected first error, or null for none. Feb 30 must be
		// rejected, not rolled over into March, and the ISO form "2000-06-15" is accepted as a
		// valid date.
		String[][] cases = {
			{ "12/31/1999", "Day may not be before 01/01/2000." },
			{ "1/1/2001", "Day may not be after 12/31/2000." },
			{ "2/30/2000", "Day is not a valid date." },
			{ "2000-06-15", null },
		};
		for (String[] c : cases)
		{
			FormComplexDateField field = new FormComplexDateField("day", c[0], true, 10, min, max);
			field.setDisplayName("Day");
			Form form = new Form(APP, "f", "/", "post");
			form.addElement(field);
			Iterator<String> errors = form.validate(context("GET", new HashMap<String, Object>())).getErrorIterator();
			assertEquals(c[0], c[1], errors.hasNext() ? errors.next() : null);
		}
		// The default bounds take in their own first and last days at any time of day.
		for (String day : new String[] { "1/1/1900", "12/31/9999 11:00 PM" })
		{
			Form form = new Form(APP, "f", "/", "post");
			// Size 20 leaves room for the "12/31/9999 11:00 PM" text.
			form.addElement(new FormComplexDateField("day", day, true, 20));
			assertTrue(day, form.validate(context("GET", new HashMap<String, Object>())).isGood());
		}
	}
}
