package oe.bi.etl.obj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The choices that one wizard holds: its name, and a Map from a choice's name to the value chosen.
 * A JavaBean, so that XMLEncoder and XMLDecoder can write and read it.
 */
public class ChoiceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String wizardname;
	private Map choices = new HashMap();

	public String getWizardname()
	{
		return wizardname;
	}

	public void setWizardname(String wizardname)
	{
		this.wizardname = wizardname;
	}

	public Map getChoices()
	{
		return choices;
	}

	public void setChoices(Map choices)
	{
		this.choices = choices;
	}
}
