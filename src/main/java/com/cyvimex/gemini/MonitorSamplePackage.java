package com.cyvimex.gemini;

/**
 * This is the sample package for the MonitorMeasurements.  The basic members
 * allow the view classes to query this class for the required metrics like 
 * the Maximum, Minimum, ArraySize, and the value stored at an index.
 * 
 */
public abstract class MonitorSamplePackage
{

	/**
	 * The maximum value found in the regular samplings, used for visual
	 * translation.
	 */
	public abstract int getMaximum();
  
	/**
	 * The minimum value found in the regular samplings.
	 */
	public abstract int getMinimum();

	/**
	 * Sets the maximum pixel value that a measurement can display 
	 * towards.
	 */
	public abstract void setVisualMaximum(int maximum);

	/**
	 * Returns the maximum pixel value that a measurement can display 
	 * towards.
	 */
	public abstract int getVisualMaximum();
  
	/**
	 * Returns the number of actual samples
	 */
	public abstract int getSampleCount();

	/**
	 * Getter for a regular sample.
	 */
	public abstract int getSample(int index);
  
	/**
	 * Getter for a regular visual sample, which is automatically translated
	 * for display.
	 */
	public abstract int getVisualSample(int index);

	/**
	 * Returns the average value of all of the relevant data
	 */
	public abstract int getIntAverage();
   
	/**
	 * Returns the average value of all of the relevant data and translates to 
	 * the display.
	 */
	public abstract int getVisualAverage();
   
	/**
	 * Returns the float average value of all of the relevant data
	 */
	public abstract float getFloatAverage();
  
	/**
	 * Translates a given value to the Visual representation.
	 */
	public int visualTranslation(float value) 
	{
		// Zero, negative and NaN values all map to 0.
		if (value > 0) 
		{
			// The 0.0 forces floating-point math, e.g. visual maximum 100, maximum 400 and value
			// 150 give 37.5, truncated to 37.
			return (int)(0.0 + getVisualMaximum() * value /
					getMaximum());
		}
		return 0;
	}

	/**
	 * Translates a given value to the Visual representation.
	 */
	public int visualTranslation(int value) 
	{
		if (value > 0) 
		{
			// Integer math multiplies before dividing, e.g. 100 * 150 / 400 = 37. The product
			// wraps past Integer.MAX_VALUE, and a maximum of 0 throws ArithmeticException.
			return getVisualMaximum() * value / getMaximum();
		}
		return 0;
	}
  
}  // class MonitorSamplePackage
