package com.cyvimex.gemini.fornax;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.pyxis.BasicSecurity;
import com.cyvimex.gemini.pyxis.PyxisUser;
import com.cyvimex.helper.NetworkHelper;
import com.cyvimex.log.ComponentLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generates the site: for each enabled variant of each instance group of
 * the content types, one page per enabled instance (neither disabled nor
 * queued for deletion), named by the variant's file name prefix, a number
 * after its numbering mode ("N" none, "S" 1, 2, 3..., "I" the instance's
 * ID) and its variant type's extension, plus the group's list page
 * ("prefix-list.ext") when the group's flag says so, into the directory of
 * the variant's generation destination.  Each instance page links to the
 * previous and the next enabled instance of its group.  The generated
 * instances no longer count as edited.  The run is reported in a summary
 * and a detailed report, written to the report directory and recorded in
 * fnGenerationStatusReport.
 */
public class Generator
	implements FornaxConstants
{
	/**
	 * Log component code.
	 */
	public static final String COMPONENT_CODE = "fGen";

	private final FornaxSettings fornaxSettings;
	private final Context context;
	private final GeminiApplication application;
	private final ComponentLog log;
	private final StringBuilder detailed = new StringBuilder();
	private String reportString = "";
	private int reportID = -1;
	private int files;
	private int notGenerated;
	private int errors;

	/**
	 * Creates a generator for the request of the user who runs it.
	 */
	public Generator(FornaxSettings fornaxSettings, Context context)
	{
		this.fornaxSettings = fornaxSettings;
		this.context = context;
		this.application = context.getApplication();
		this.log = application.getLog(COMPONENT_CODE);
	}

	/**
	 * Generates the site, then writes and records the reports; it returns
	 * when all is done.
	 */
	public void startGeneration()
	{
		FornaxContentTypeInstancesGroupManager groupManager = new FornaxContentTypeInstancesGroupManager(application);
		FornaxContentTypeInstanceManager instanceManager = new FornaxContentTypeInstanceManager(application);
		FornaxContentTypeInstancesGroupVariantManager variantManager = new FornaxContentTypeInstancesGroupVariantManager(application);
		FornaxGenerationDestinationManager destinationManager = new FornaxGenerationDestinationManager(application);
		Hashtable variantTypes = new FornaxVariantTypeManager(application).getVariantTypesHashtable();
		Vector contentTypes = new FornaxContentTypeManager(application).getContentTypes(0, 1, 0);
		for (int t = 0; t < contentTypes.size(); t++)
		{
			FornaxContentType contentType = (FornaxContentType) contentTypes.get(t);
			Vector groups = groupManager.getContentTypeInstancesGroups(contentType.getID());
			for (int g = 0; g < groups.size(); g++)
			{
				FornaxContentTypeInstancesGroup group = (FornaxContentTypeInstancesGroup) groups.get(g);
				Vector live = instanceManager.getContentTypeInstancesForGroup(group.getID(), "F");
				group.putGroupContentTypeInstances(live);
				Vector enabled = new Vector();
				for (int i = 0; i < live.size(); i++)
				{
					FornaxContentTypeInstance instance = (FornaxContentTypeInstance) live.get(i);
					if (instance.isDisabled())
					{
						line("Not generated (disabled): " + instance.getName());
						notGenerated++;
					}
					else
					{
						enabled.addElement(instance);
					}
				}
				notGenerated += instanceManager.getContentTypeInstancesForGroup(group.getID(), "T").size();
				Vector variants = variantManager.getInstancesGroupVariants(group.getID());
				for (int v = 0; v < variants.size(); v++)
				{
					FornaxContentTypeInstancesGroupVariant variant = (FornaxContentTypeInstancesGroupVariant) variants.get(v);
					if (!variant.isEnabledForGeneration())
					{
						line("Variant " + variant.getID() + " of " + group.getName() + " is not enabled.");
						continue;
					}
					FornaxGenerationDestination destination = variantManager.getGenerationDestination(variant.getGenerationDestinationID());
					FornaxFilePath path = (destination == null) ? null : destinationManager.getFilePath(destination.getFilePathID());
					if (path == null)
					{
						error("Variant " + variant.getID() + " of " + group.getName() + " has no generation destination.");
						continue;
					}
					FornaxVariantType type = (FornaxVariantType) variantTypes.get(Integer.toString(variant.getVariantTypeID()));
					generateVariant(contentType, group, variant, enabled, new File(path.getPathName()),
						(type == null) ? "html" : type.getFileExtension(), instanceManager);
				}
				instanceManager.setGenerated(enabled);
			}
		}
		saveReports();
	}

	private void generateVariant(FornaxContentType contentType, FornaxContentTypeInstancesGroup group,
		FornaxContentTypeInstancesGroupVariant variant, Vector instances, File directory, String extension,
		FornaxContentTypeInstanceManager instanceManager)
	{
		directory.mkdirs();
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < instances.size(); i++)
		{
			FornaxContentTypeInstance instance = (FornaxContentTypeInstance) instances.get(i);
			String fileName = fileName(variant, instances, instance, extension);
			StringBuilder page = new StringBuilder("<h1>").append(NetworkHelper.render(instance.getName())).append("</h1>\n");
			Vector values = instanceManager.getContentTypeInstanceFieldValues(instance.getID(), contentType.getID(), context);
			for (int f = 0; f < values.size(); f++)
			{
				String[] field = (String[]) values.get(f);
				page.append("<p class=\"").append(NetworkHelper.render(field[0])).append("\">")
					.append(NetworkHelper.render(field[1])).append("</p>\n");
			}
			DeltaTemplateFieldManager delta = new DeltaTemplateFieldManager(group, instance);
			String[][] links = { { "-1", "Previous" }, { "1", "Next" } };
			for (int l = 0; l < links.length; l++)
			{
				FornaxContentTypeInstance other = delta.getDeltaInstance(links[l][0]);
				if (other != null)
				{
					page.append("<p><a href=\"").append(NetworkHelper.render(fileName(variant, instances, other, extension))).append("\">")
						.append(links[l][1]).append(": ").append(NetworkHelper.render(other.getName())).append("</a></p>\n");
				}
			}
			write(new File(directory, fileName), instance.getName(), page);
			list.append("<li><a href=\"").append(NetworkHelper.render(fileName)).append("\">")
				.append(NetworkHelper.render(instance.getName())).append("</a></li>\n");
		}
		if (group.isListPageGenerated())
		{
			write(new File(directory, variant.getFileNamePrefix() + "-list." + extension), group.getName(),
				new StringBuilder("<h1>").append(NetworkHelper.render(group.getName())).append("</h1>\n<ul>\n").append(list).append("</ul>\n"));
		}
	}

	/**
	 * Returns the file name of an instance's page in a variant; instances
	 * holds the instances generated, in their order.
	 */
	private String fileName(FornaxContentTypeInstancesGroupVariant variant, Vector instances, FornaxContentTypeInstance instance,
		String extension)
	{
		String mode = variant.getFileNameNumberingMode();
		String number = mode.equals("N") ? "" : (mode.equals("I") ? Integer.toString(instance.getID()) : Integer.toString(instances.indexOf(instance) + 1));
		return variant.getFileNamePrefix() + number + "." + extension;
	}

	private void write(File file, String title, StringBuilder body)
	{
		String page = "<html><head><title>" + NetworkHelper.render(title) + "</title></head><body>\n" + body + "</body></html>\n";
		try
		{
			Files.write(file.toPath(), page.getBytes(StandardCharsets.UTF_8));
			line("Written: " + file.getPath());
			files++;
		}
		catch (IOException exc)
		{
			error("Cannot write " + file.getPath() + ": " + exc.getMessage());
		}
	}

	private void line(String text)
	{
		detailed.append(text).append('\n');
	}

	private void error(String text)
	{
		line("Error: " + text);
		errors++;
	}

	private void saveReports()
	{
		Calendar now = Calendar.getInstance();
		BasicSecurity security = fornaxSettings.getSecurity();
		PyxisUser user = (security == null) ? null : security.getUser(context);
		reportString = "Generation run by " + ((user == null) ? "nobody" : user.getUserUsername()) + " at "
			+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime()) + ": " + files + " files written, "
			+ notGenerated + " instances not generated (disabled or deleted), " + errors + " errors.\n";
		String name = "generation-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now.getTime());
		FornaxGenerationStatusReport report = new FornaxGenerationStatusReport();
		report.setGeneralReportName(name + "-summary.txt");
		report.setDetailedReportName(name + "-detailed.txt");
		report.setGeneratedByUserID((user == null) ? -1 : user.getUserID());
		report.setReportGeneratedTime(now);
		try
		{
			File directory = new File(fornaxSettings.getReportDirectory());
			directory.mkdirs();
			Files.write(new File(directory, report.getGeneralReportName()).toPath(), reportString.getBytes(StandardCharsets.UTF_8));
			Files.write(new File(directory, report.getDetailedReportName()).toPath(),
				(reportString + "\n" + detailed).getBytes(StandardCharsets.UTF_8));
			reportID = report.updateDatabase(fornaxSettings.getConnector(""));
		}
		catch (IOException exc)
		{
			log.debug("Cannot write the generation report " + name, exc);
		}
		log.debug(reportString.trim(), 50);
	}

	/**
	 * Returns the summary report of the run.
	 */
	public String getReportString()
	{
		return reportString;
	}

	/**
	 * Returns the ID of the run's status report row (-1 when it could not
	 * be recorded).
	 */
	public int getReportID()
	{
		return reportID;
	}
}
