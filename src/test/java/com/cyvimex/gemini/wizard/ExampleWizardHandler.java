/*
 * Serves the command "wizard-example" by returning an ExampleWizard and filling it with three
 * steps in order: a name field that cannot be skipped, a skippable colour field, and a skippable
 * summary. Each step gets its own form posting to the application's servlet URL and shares the
 * step JSP. The summary step then swaps in the helper's summary JSP and summary step type.
 */
package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.FormElement;
import com.cyvimex.gemini.form.FormTextField;

/**
 * The README's example of starting a wizard: command "wizard-example" opens a
 * two-step wizard (a name that must be given, a colour that may be skipped)
 * with a summary; when finished it runs "wizard-example-done".
 */
public class ExampleWizardHandler extends BasicWizardInitializationHandler
{
	public ExampleWizardHandler(GeminiApplication app)
	{
		super(app);
	}

	public String getCommand()
	{
		return "wizard-example";
	}

	public Wizard getWizard(Context context)
	{
		return new ExampleWizard("wizard-example-done", "name", "colour");
	}

	protected Wizard buildWizardSteps(Wizard wizard, Context context)
	{
		// The name step is not skippable, and its field also has a minimum length of 2.
		wizard.addStep(step("Name", "Your name.", false, new FormTextField("Name", "name", "", true, 20, 40).setMinLength(2)));
		wizard.addStep(step("Colour", "A colour, if you like.", true, new FormTextField("Colour", "colour", "", false, 20, 20)));
		// Passing null leaves the summary's form with no elements; the JSP that step() set is
		// replaced on the next line.
		WizardStep summary = step("Summary", "Check and finish.", true, null);
		summary.setJSP(BasicWizardHelper.getInstance().getJspWizardSummary());
		summary.setStepType(WizardConstants.WIZARD_STEP_TYPE_SUMMARY);
		wizard.addStep(summary);
		return wizard;
	}

	private WizardStep step(String name, String instructions, boolean skippable, FormElement field)
	{
		WizardStepForm form = new WizardStepForm(application, "wizard", application.getInfrastructure().getServletURL(), "post");
		if (field != null)
		{
			form.addElement(field);
		}
		WizardStep step = new BasicWizardStep() { };
		step.setForm(form);
		step.setJSP("wizard-example/step.jsp");
		step.setWizardMenuName(name);
		step.setWizardInstructions(instructions);
		step.setSkippable(skippable);
		return step;
	}
}
