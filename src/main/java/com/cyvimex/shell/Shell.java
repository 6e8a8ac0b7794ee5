/*
 * Runs a small command shell on its own thread, which reads lines queued by a ShellConsole window
 * and writes output back to it. The constructor builds the console and starts the thread. run
 * prints a banner and info text, then loops: it shows the prompt, waits for a line and handles it,
 * until exit sets the stop flag. The only command acted on is clear; other lines are echoed by the
 * console but otherwise ignored.
 */
package com.cyvimex.shell;

public class Shell implements Runnable
{
  public static final String COMPONENT_CODE = "Shel";
  public static final String COMPONENT_NAME = "CyviMex Shell";
  
  public static final int DEFAULT_ROWS = 30;
  public static final int DEFAULT_COLS = 80;

  public static final String VERSION_NAME = "v1.0";

  protected String prompt = "cte>";

  private boolean started = false;
  /**
   * Volatile because exit sets it from another thread while the shell thread polls it.
   */
  private volatile boolean stopped = false;

  private ShellConsole console = null;
  private Thread thread = null;

  public void minimize()
  {
    console.minimize();
  }

  /**
   * Closes the console window, sets the loop flag and interrupts the thread, so the loop ends.
   */
  public void exit()
  {
    console.destroy();
    // The flag is set before the interrupt, so the waiting loop sees it as soon as its sleep is
    // cut short.
    stopped = true;

    if (thread != null)
    {
      thread.interrupt();
    }
  }

  public void run()
  {
    this.banner();
    this.info();

    String cmd = null, name = null;

    while (! stopped)
    {
      console.print( this.prompt );

      cmd = waitForInput();
      if (cmd == null)
      {
        // waitForInput returns null only once the shell is stopped, so this prints one line and
        // the loop then ends.
        nullCommand();
        continue;
      }

      processCmd( cmd );
    }
  }

  /**
   * Polls every 100 ms until a line is queued; returns null once the shell is stopped.
   */
  protected String waitForInput()
  {
    String command = console.getFirstCommand();

    while ( command == null && ! stopped )
    {
      try
      {
        // The interrupt from exit is swallowed here, and the loop condition rechecks the stop
        // flag.
        Thread.sleep( 100 );
      }
      catch ( InterruptedException iexc )
      {}

      command = console.getFirstCommand();
    }

    return command;
  }

  private final void processCmd( String cmd )
  {
    // Compared case-insensitively, so CLEAR and Clear also empty the console.
    if ( cmd.equalsIgnoreCase( "clear" ) )
    {
      console.clear();
    }
  }


  protected void nullCommand()
  {
    console.println( "Null command." );
  }

  protected void banner()
  {
    console.println( "CyviMex Shell " + VERSION_NAME );
    console.println( "" );
  }

  protected void info()
  {
    console.println( "The CyviMex shell provides a means to manage servers." );
    console.println( "" );
  }

  public void setPrompt( final String prompt )
  {
    this.prompt = prompt;
  }

  public Shell( int rows, int cols, String name, String prompt )
  {
    // The console is created before the thread starts because run writes to it at once.
    console = new ShellConsole( this, rows, cols, name );

    thread = new Thread( this, name );
    thread.start();

    // A null prompt keeps the default cte> prompt.
    if ( prompt != null )
    {
      setPrompt( prompt );
    }
  }

  public Shell( int rows, int cols, String name )
  {
    this( rows, cols, name, null );
  }

  public Shell( String name )
  {
    this( DEFAULT_ROWS, DEFAULT_COLS, name, null );
  }

  public Shell()
  {
    this( DEFAULT_ROWS, DEFAULT_COLS, COMPONENT_NAME, null );
  }

}
