package com.cyvimex.gemini;

/**
 * This is the sample package for the Limited use of metrics, which are not
 * particularly time-based.  The basic members allow the view classes to query
 * this class for the required metrics like the Maximum, Minimum, ArraySize,
 * and the value stored at an index.
 * <P>
 * This monitor avoids tracking the values by time stamp, which requires more
 * intricate and thought-out methods through overriding the GeminiMonitor class.
 * Instead, this will use basic math for the height values.
 *
 */
public class LimitedMonitorSamplePackage
	extends MonitorSamplePackage
{

/////////////////////////////////////////////////////////////////////////
// Public members
/////////////////////////////////////////////////////////////////////////
	
	int sampleCount     = 0;
	/**
	 * Kept as a long so summing many int samples does not overflow; floatTotal is a parallel float
	 * sum for getFloatAverage.
	 */
	long total          = 0;
	float floatTotal    = 0.0f;
	int visualMaximum   = 0;
	int maximum         = 0;      
	/**
	 * Until a sample arrives, getMinimum reports Integer.MAX_VALUE and getMaximum 0; since maximum
	 * starts at 0, it stays 0 if every sample is negative.
	 */
	int minimum         = Integer.MAX_VALUE; // Just so it is initially high 
	int intAverage      = 0;
	float floatAverage  = 0.0f;

/////////////////////////////////////////////////////////////////////////
// Public Methods
/////////////////////////////////////////////////////////////////////////

	/**
	 * Add a new sample that is not time dependent.
	 */
	public void addSample(int value)
	{
		sampleCount++;
		total = total + value;
		floatTotal = floatTotal + value;
		
		if (value > maximum)
		{
			maximum = value;
		}
		if (value < minimum)
		{
			minimum = value;
		}

		// The Average will just be calculated on each query of it.
	
	}

	/**
	 * The maximum value found in the samples, used for visual translation.
	 */
	public int getMaximum() 
	{
		return maximum;
	}

	/**
	 * The minimum value found in the samples.
	 */
	public int getMinimum() 
	{
		return minimum;
	}
  
   /**
	 * Sets the maximum pixel value that a measurement can display 
	 * towards.
	 */
	public void setVisualMaximum(int maximum) 
	{
		this.visualMaximum = maximum;
	}

	/**
	 * Returns the maximum pixel value that a measurement can display 
	 * towards.
	 */
	public int getVisualMaximum() 
	{
		return visualMaximum;
	}
  
	/**
	 * Translates a sample to the displayed visual item.  Currently it returns
	 * the average.
	 */
	public int getVisualSample(int index)
	{
		// The index is ignored; every index yields the translated average.
		return visualTranslation(getIntAverage());
	}

	/**
	 * Returns the average value of all of the relevant data
	 */
	public int getIntAverage() 
	{
		// Truncates toward zero, e.g. samples 3 and 4 give 7 / 2 = 3. With no samples this divides
		// by zero and throws ArithmeticException.
		return (int)(total / sampleCount);
	}

	/**
	 * Converts the average value to the display value.
	 */
	public int getVisualAverage()
	{
		return visualTranslation(getFloatAverage());
	}
   
	/**
	 * Gets the average value.
	 */
	public float getFloatAverage() 
	{
		// With no samples this is 0.0f / 0 and returns NaN instead of throwing.
		return floatTotal / sampleCount;
	}
	
	/**
	 *	Get the number of samples recorded.
	 */ 
	public int getSampleCount() 
	{
		return sampleCount;
	}
  
	/**
	 * Returns the average, since individual samples are not recorded.
	 */ 
	public int getSample(int index) 
	{
		// The index is ignored, since individual samples are not stored.
		return getIntAverage();
	}

}  // class LimitedMonitorSamplePackage
