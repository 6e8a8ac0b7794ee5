/*
 * Loads Mercury drivers through MercuryManager from properties and checks both the default driver
 * and DecliningMercury, which turns charges on but throws from every gateway call. The first test
 * waits for the refusal in the caller and sees the transaction left idle. The second processes a
 * charge without waiting and blocks on a latch that the listener and the run-at-end each count
 * down once, then checks what each of them saw.
 */
package com.cyvimex.gemini.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvimex.gemini.GeminiApplication;
import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.gemini.mercury.driver.CyberSourceMercury;
import com.cyvimex.util.EnhancedProperties;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * MercuryManager loads and configures the driver; the driver's refusal
 * reaches the caller; a finished transaction tells its listeners and starts
 * its run-at-end.
 */
public class MercuryManagerTest
{
	/** A driver that accepts charges and whose gateway declines each one. */
	public static class DecliningMercury extends CyberSourceMercury
	{
		/**
		 * Turns charge support on after the parent's configure, so processTransaction accepts the
		 * charge type and reaches the gateway call.
		 */
		@Override
		public void configure(GeminiApplication application, EnhancedProperties props)
		{
			super.configure(application, props);
			supports.setSupport(TRANSACTION_CHARGE, true);
		}

		@Override
		public boolean processTransactionImmediately(MercuryTransaction mt) throws MercuryException
		{
			throw new MercuryException("Card declined.");
		}
	}

	private static Mercury loadDriver(EnhancedProperties props)
	{
		// The manager picks the driver from Mercury.DriverName; with none set, the first test
		// shows the default is CyberSourceMercury.
		MercuryManager manager = new MercuryManager();
		manager.configure(props, new StandardApplication());
		return manager.getMercury();
	}

	@Test
	public void defaultDriverIsConfiguredAndRefusesCharges() throws Exception
	{
		EnhancedProperties props = new EnhancedProperties();
		props.setProperty("Mercury.WaitLimitMillis", "2500");
		Mercury mercury = loadDriver(props);
		assertTrue(mercury instanceof CyberSourceMercury);
		assertEquals(2500, mercury.getWaitLimit());
		MercuryTransaction charge = mercury.getNewTransaction();
		charge.setTransactionType(MercuryConstants.TRANSACTION_CHARGE);
		try
		{
			// The default driver refuses the charge with MercuryNotSupportedException, which
			// reaches the caller.
			mercury.processTransaction(charge, true);
			fail("a charge was accepted");
		}
		catch (MercuryNotSupportedException exc)
		{
			assertEquals("Not yet implemented.", exc.getMessage());
		}
		// The refused charge is never started, so its status stays idle.
		assertEquals(MercuryConstants.TRANSACTION_IDLE, charge.getStatus());
	}

	@Test
	public void finishedTransactionNotifiesListenersAndRunsAtEnd() throws Exception
	{
		EnhancedProperties props = new EnhancedProperties();
		props.setProperty("Mercury.DriverName", DecliningMercury.class.getName());
		Mercury mercury = loadDriver(props);
		MercuryTransaction charge = mercury.getNewTransaction();
		charge.setTransactionType(MercuryConstants.TRANSACTION_CHARGE);
		// Two counts: one from the listener and one from the run-at-end.
		CountDownLatch finished = new CountDownLatch(2);
		AtomicReference<String> heard = new AtomicReference<String>();
		AtomicReference<MercuryTransaction> ranWith = new AtomicReference<MercuryTransaction>();
		charge.addTransactionListener(mt ->
		{
			heard.set(mt.getStatus() + " " + mt.getErrorCode() + " " + mt.getException().getMessage());
			finished.countDown();
		});
		// The driver must hand the transaction to the run-at-end before running it; assertSame
		// checks it is the same object.
		charge.setRunAtEnd(new MercuryRunnable()
		{
			private MercuryTransaction transaction;

			public void setMercuryTransaction(MercuryTransaction transaction)
			{
				this.transaction = transaction;
			}

			public void run()
			{
				ranWith.set(transaction);
				finished.countDown();
			}
		});
		// true only means the charge was taken for processing; its failure arrives later through
		// the listener.
		assertTrue(mercury.processTransaction(charge, false));
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// The listener sees the failed status, the unknown error code and the gateway's message.
		assertEquals(MercuryConstants.TRANSACTION_FAILED + " " + MercuryConstants.ERROR_UNKNOWN + " Card declined.", heard.get());
		assertSame(charge, ranWith.get());
	}
}
