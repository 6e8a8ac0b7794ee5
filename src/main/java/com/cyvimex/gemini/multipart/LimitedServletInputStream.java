package com.cyvimex.gemini.multipart;

import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * A ServletInputStream wrapper that stops reading after a given number of
 * bytes.
 */
public class LimitedServletInputStream
	extends ServletInputStream
{

	private ServletInputStream in;
	private int totalExpected = 0;
	private int totalRead = 0;

	public int readLine(byte b[], int off, int len)
		throws IOException
	{
		// Once the limit is reached, -1 is returned without touching the wrapped stream, so bytes
		// beyond the limit stay unread.
		if (totalExpected - totalRead <= 0)
		{
			return -1;
		}

		// The request is capped at what remains. For example, with a limit of 100, 90 already read
		// and len 50, only 10 bytes are asked for.
		int result = in.readLine(b, off,
				Math.min(totalExpected - totalRead, len));
		// Only positive counts are added, so a -1 end-of-stream result never lowers totalRead.
		if (result > 0)
		{
			totalRead += result;
		}
		return result;
	}

	public int read()
		throws IOException
	{
		if (totalRead >= totalExpected)
		{
			return -1;
		}

		int result = in.read();
		if (result != -1)
		{
			totalRead++;
		}
		return result;
	}

	public int read(byte[] b, int off, int len)
		throws IOException
	{
		if (totalExpected - totalRead <= 0)
		{
			return -1;
		}

		int result = in.read(b, off,
				Math.min(totalExpected - totalRead, len));
		if (result > 0)
		{
			totalRead += result;
		}
		return result;
	}

	/**
	 * A limit of zero or less makes every read return -1 immediately.
	 */
	public LimitedServletInputStream (ServletInputStream in, 
		int totalExpected)
	{
		this.in = in;
		this.totalExpected = totalExpected;
	}

	/**
	 * Has the limit, or the end of the wrapped stream, been reached?
	 */
	public boolean isFinished()
	{
		return (totalRead >= totalExpected) || in.isFinished();
	}

	/**
	 * Can the wrapped stream be read without blocking?
	 */
	public boolean isReady()
	{
		return in.isReady();
	}

	/**
	 * Hands the listener to the wrapped stream.
	 */
	public void setReadListener(ReadListener listener)
	{
		in.setReadListener(listener);
	}

}
