package com.cyvimex.gemini.wizard;

import com.cyvimex.gemini.Context;
import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.form.Form;
import com.cyvimex.gemini.form.FormElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's example of a wizard: its steps in order, the current one by
 * index (from 0).  A move forward passes over a step only if the step is
 * done or may be skipped; the superform holds the named fields of the steps.
 */
public class ExampleWizard implements Wizard
{
	private final List<WizardStep> steps = new ArrayList<WizardStep>();
	private final Map<String, Object> objects = new HashMap<String, Object>();
	private final String[] fields;
	private String command;
	private int current;
	private int wizardID;

	/** A wizard that runs the command when finished, its superform made of the named fields. */
	public ExampleWizard(String command, String... fields)
	{
		this.command = command;
		this.fields = fields;
	}

	public int getCurrentStepNumber() { return current + 1; }
	public int getTotalStepNumber() { return steps.size(); }
	public List getSteps() { return steps; }
	public WizardStep getStep(int index) { return index >= 0 && index < steps.size() ? steps.get(index) : null; }
	public int getStepIndex(WizardStep step) { return steps.indexOf(step); }
	public WizardStep getCurrentStep() { return getStep(current); }
	public boolean runStep(Context context) { return runStep(current, context); }
	public String getCommand() { return command; }
	public void setCommand(String command) { this.command = command; }
	public void addObject(String name, Object ob) { objects.put(name, ob); }
	public void removeObject(String name) { objects.remove(name); }
	public void clearObjects() { objects.clear(); }
	public Object getObject(String name) { return objects.get(name); }
	public void setWizardID(int wizardID) { this.wizardID = wizardID; }
	public int getWizardID() { return wizardID; }

	public void addStep(WizardStep step)
	{
		step.setWizard(this);
		steps.add(step);
	}

	public void setSteps(List newSteps)
	{
		steps.clear();
		for (Object step : newSteps)
		{
			addStep((WizardStep) step);
		}
	}

	public WizardStep getStep(String stepName)
	{
		for (WizardStep step : steps)
		{
			if (step.getWizardMenuName().equals(stepName))
			{
				return step;
			}
		}
		return null;
	}

	/** Moves on one step; the last step stays current. */
	public WizardStep getNextStep()
	{
		current = Math.min(current + 1, steps.size() - 1);
		return getCurrentStep();
	}

	/** Moves back one step; the first step stays current. */
	public WizardStep getPreviousStep()
	{
		current = Math.max(current - 1, 0);
		return getCurrentStep();
	}

	public List getCompletedSteps()
	{
		List<WizardStep> done = new ArrayList<WizardStep>();
		for (WizardStep step : steps)
		{
			if (step.isComplete())
			{
				done.add(step);
			}
		}
		return done;
	}

	public boolean runStep(int stepNumber, Context context)
	{
		WizardStep step = getStep(stepNumber);
		return (step != null) && step.run(context);
	}

	public boolean skipStep(int stepNumber, Context context)
	{
		WizardStep step = getStep(stepNumber);
		return (step != null) && step.skip(context);
	}

	/** Skips the steps between the current one and the target; a step that refuses becomes current. */
	public boolean skipToStep(int stepNumber, Context context)
	{
		if (stepNumber < 0 || stepNumber > steps.size())
		{
			return false;
		}
		for (int i = current + 1; i < stepNumber; i++)
		{
			if (!steps.get(i).isComplete() && !skipStep(i, context))
			{
				current = i;
				return false;
			}
		}
		current = Math.min(stepNumber, steps.size() - 1);
		return true;
	}

	/** Goes to the target without running the steps between, if none of them must still be done. */
	public boolean skipDirectlyToStep(int stepNumber, Context context)
	{
		if (stepNumber < 0 || stepNumber >= steps.size())
		{
			return false;
		}
		for (int i = current; i < stepNumber; i++)
		{
			if (!steps.get(i).isComplete() && !steps.get(i).isSkippable())
			{
				return false;
			}
		}
		current = stepNumber;
		return true;
	}

	public Map getSummary()
	{
		Map<String, String> summary = new LinkedHashMap<String, String>();
		for (WizardStep step : steps)
		{
			if (step.isComplete())
			{
				summary.put(step.getWizardMenuName(), step.getWizardInstuctions());
			}
		}
		return summary;
	}

	public Form getForm(GeminiApplication application)
	{
		Form superform = new Form(application, "wizard", "", "post");
		for (String field : fields)
		{
			for (WizardStep step : steps)
			{
				FormElement element = step.getForm().getElement(field);
				if (element != null)
				{
					superform.addElement(element);
				}
			}
		}
		return superform;
	}
}
