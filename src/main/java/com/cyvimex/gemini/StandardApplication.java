package com.cyvimex.gemini;

import com.cyvimex.BasicConnectorFactory;
import com.cyvimex.Version;
import com.cyvimex.cache.CacheController;
import com.cyvimex.gemini.admin.BasicAdminHandler;
import com.cyvimex.gemini.admin.standard.system.SystemCategory;
import com.cyvimex.gemini.admin.standard.users.UserCategory;
import com.cyvimex.gemini.fornax.FornaxGenerationHandler;
import com.cyvimex.gemini.fornax.FornaxImageCatalogHandler;
import com.cyvimex.gemini.fornax.FornaxNavigationHandler;
import com.cyvimex.gemini.fornax.FornaxSettings;
import com.cyvimex.gemini.orion.ForumManager;
import com.cyvimex.gemini.orion.OrionApplication;
import com.cyvimex.gemini.orion.OrionHandler;
import com.cyvimex.gemini.orion.data.OrionCache;
import com.cyvimex.gemini.orion.data.OrionCacheController;
import com.cyvimex.gemini.orion.search.OrionForumIndexer;
import com.cyvimex.gemini.orion.user.OrionGuest;
import com.cyvimex.gemini.orion.user.OrionWebUser;
import com.cyvimex.gemini.pyxis.BasicSecurity;
import com.cyvimex.gemini.pyxis.BasicUserGroup;
import com.cyvimex.gemini.pyxis.PyxisSecurity;
import com.cyvimex.gemini.wizard.BasicWizardHandler;
import com.cyvimex.gemini.wizard.BasicWizardHelper;
import com.cyvimex.search.lucene.LuceneIndex;
import com.cyvimex.util.Configurable;
import com.cyvimex.util.EnhancedProperties;

/**
 * The web program: the Gemini application that the dispatch servlet
 * starts, with the handlers of the forums, the administration screens,
 * the Fornax catalog and site generation, and the wizards.
 */
public class StandardApplication
	extends GeminiApplication
	implements OrionApplication
{
	/**
	 * Prefix of the settings of the forum search index and its indexer.
	 */
	public static final String PROPS_FORUM_INDEX = "Orion.Index.";

	private final ForumManager forumManager;
	private final OrionForumIndexer forumIndexer;
	private final FornaxSettings fornaxSettings = new FornaxSettings(this);

	/**
	 * Creates the application.
	 */
	public StandardApplication()
	{
		super(new Version("CyviMex Gemini", "CYVX", "Gemini"));
		forumManager = new ForumManager(this);
		forumIndexer = new OrionForumIndexer(this);
		forumIndexer.setDestination(new LuceneIndex());
		getConfigurator().addConfigurable(new Configurable()
		{
			public void configure(EnhancedProperties props)
			{
				EnhancedProperties indexProps = props.extractProperties(PROPS_FORUM_INDEX, true);
				forumIndexer.getDestination().configure(indexProps);
				forumIndexer.configure(indexProps);
			}
		});
	}

	/**
	 * Creates the store, which is also the forum cache.
	 */
	protected CacheController createStore(BasicConnectorFactory connectorFactory)
	{
		return new OrionCacheController(this, connectorFactory);
	}

	/**
	 * Creates the security, whose users are forum users.
	 */
	protected PyxisSecurity createSecurity()
	{
		return new BasicSecurity(this, OrionWebUser.class, BasicUserGroup.class);
	}

	/**
	 * Returns the forum cache: the application's store.
	 */
	public OrionCache getForumCache()
	{
		return (OrionCache) getStore();
	}

	/**
	 * Returns the forum manager.
	 */
	public ForumManager getForumManager()
	{
		return forumManager;
	}

	/**
	 * Creates the dispatcher with the application's handlers, in the order
	 * they are asked.
	 */
	protected BasicDispatcher createDispatcher()
	{
		BasicDispatcher dispatcher = new BasicDispatcher(this);
		dispatcher.addHandler(new OrionHandler<BasicDispatcher, Context>(this));
		// The forums' guest reads its permissions (user 0) through the forum cache.
		OrionGuest.getInstance().setCacheController(getStore());
		BasicAdminHandler<OrionWebUser> admin = new BasicAdminHandler<OrionWebUser>(this, OrionWebUser.class, BasicUserGroup.class);
		admin.addCategory(new UserCategory());
		admin.addCategory(new SystemCategory());
		dispatcher.addHandler(admin);
		BasicWizardHelper.getInstance().setJspWizardError("wizard/error.jsp");
		BasicWizardHelper.getInstance().setJspWizardSummary("wizard/summary.jsp");
		dispatcher.addHandler(new BasicWizardHandler(this));
		dispatcher.addHandler(new FornaxNavigationHandler(this));
		dispatcher.addHandler(new FornaxImageCatalogHandler(this));
		dispatcher.addHandler(new FornaxGenerationHandler(this));
		return dispatcher;
	}

	/**
	 * Returns the settings of the Fornax catalog and site generation.
	 */
	public FornaxSettings getFornaxSettings()
	{
		return fornaxSettings;
	}
}
