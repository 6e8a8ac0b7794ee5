package com.cyvimex.gemini;

/**
 * The sample package of a GeminiMonitor window: a copy of the window's
 * counts, one per period, oldest first, the last being the current period.
 * Only the periods the window has held count as samples, so a window that
 * has existed for three periods has three samples however long it is.
 */
public class BasicMonitorSamplePackage
	extends MonitorSamplePackage
{

	/**
	 * The counts of the periods the window has held, oldest first.
	 */
	private final int[] samples;

	/**
	 * The maximum pixel value a measurement displays towards.
	 */
	private int visualMaximum = 0;

	/**
	 * Creates a package from a monitor window and the number of periods it
	 * has held.
	 *
	 * @param window the window's counts, the current period last; it is
	 *   copied.
	 * @param periods the number of periods the window has held, the current
	 *   one included.
	 */
	public BasicMonitorSamplePackage(int[] window, int periods)
	{
		int length = (window == null) ? 0 : window.length;
		int count = Math.max(0, Math.min(periods, length));
		this.samples = new int[count];
		if (count > 0)
		{
			System.arraycopy(window, length - count, this.samples, 0, count);
		}
	}

	/**
	 * The largest count of a period, or 0 when there are no samples.
	 */
	public int getMaximum()
	{
		int maximum = 0;
		for (int i = 0; i < samples.length; i++)
		{
			maximum = Math.max(maximum, samples[i]);
		}
		return maximum;
	}

	/**
	 * The smallest count of a period, or 0 when there are no samples.
	 */
	public int getMinimum()
	{
		if (samples.length == 0)
		{
			return 0;
		}
		int minimum = Integer.MAX_VALUE;
		for (int i = 0; i < samples.length; i++)
		{
			minimum = Math.min(minimum, samples[i]);
		}
		return minimum;
	}

	/**
	 * Sets the maximum pixel value that a measurement can display towards.
	 */
	public void setVisualMaximum(int maximum)
	{
		this.visualMaximum = maximum;
	}

	/**
	 * Returns the maximum pixel value that a measurement can display towards.
	 */
	public int getVisualMaximum()
	{
		return visualMaximum;
	}

	/**
	 * Returns the number of periods held.
	 */
	public int getSampleCount()
	{
		return samples.length;
	}

	/**
	 * Returns the count of a period; index 0 is the oldest period held and
	 * getSampleCount() - 1 the current one.
	 */
	public int getSample(int index)
	{
		return samples[index];
	}

	/**
	 * Returns the count of a period translated for display.
	 */
	public int getVisualSample(int index)
	{
		return visualTranslation(getSample(index));
	}

	/**
	 * Returns the average count per period, truncated, or 0 when there are
	 * no samples.
	 */
	public int getIntAverage()
	{
		return (samples.length == 0) ? 0 : (int) (getTotal() / samples.length);
	}

	/**
	 * Returns the average count per period translated for display.
	 */
	public int getVisualAverage()
	{
		return visualTranslation(getFloatAverage());
	}

	/**
	 * Returns the average count per period, or 0 when there are no samples.
	 */
	public float getFloatAverage()
	{
		return (samples.length == 0) ? 0.0f : (float) getTotal() / samples.length;
	}

	/**
	 * Returns the sum of the counts held.
	 */
	private long getTotal()
	{
		long total = 0;
		for (int i = 0; i < samples.length; i++)
		{
			total += samples[i];
		}
		return total;
	}
}
