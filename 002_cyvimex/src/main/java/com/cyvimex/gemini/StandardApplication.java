package com.cyvimex.gemini;

import com.cyvimex.Version;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.standard.system.SystemCategory;
import com.cyvimex.gemini.admin.standard.users.UserCategory;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.gemini.pyxis.BasicWebUser;

/**
 * The web program: the Gemini application that the dispatch servlet
 * starts, with the handlers of the forums, the administration screens,
 * the Fornax catalog and site generation, and the wizards.
 */
public class StandardApplication
	extends GeminiApplication
{
	/**
	 * Creates the application.
	 */
	public StandardApplication()
	{
		super(new Version("CyviMex Gemini", "CYVX", "Gemini"));
	}

	/**
	 * Creates the dispatcher with the application's handlers, in the order
	 * they are asked.
	 */
	protected BasicDispatcher createDispatcher()
	{
		BasicDispatcher dispatcher = new BasicDispatcher(this);
		BasicAdminHandler<BasicWebUser> admin = new BasicAdminHandler<BasicWebUser>(this, BasicWebUser.class, BasicUserGroup.class);
		admin.addCategory(new UserCategory());
		admin.addCategory(new SystemCategory());
		dispatcher.addHandler(admin);
		com.cyvimex.gemini.wizard.BasicWizardHelper.getInstance().setJspWizardError("wizard/error.jsp");
		com.cyvimex.gemini.wizard.BasicWizardHelper.getInstance().setJspWizardSummary("wizard/summary.jsp");
		dispatcher.addHandler(new com.cyvimex.gemini.wizard.BasicWizardHandler(this));
		return dispatcher;
	}
}
