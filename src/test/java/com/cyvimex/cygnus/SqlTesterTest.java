/*
 * Runs the SqlTester entry point with standard output captured in a buffer, and checks that the
 * MSSQL section prints the expected DELETE text.
 */
package com.cyvimex.cygnus;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The SqlTester main prints the SQL each dialect generates.
 */
public class SqlTesterTest
{
	@Test
	public void mainPrintsMssqlDelete()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			SqlTester.main(new String[0]);
		}
		finally
		{
			// Restoring the saved stream in finally keeps later tests printing to the console even
			// when main throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("MSSQL:\nDELETE rhObject WHERE ((rhObject.ObjectID = 1) OR (rhObject.ObjectID > 50))\n"));
	}
}
