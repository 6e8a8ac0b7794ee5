/*
 * Provides the AWT window of the shell: a read-only text area for output above a one-line input
 * field. When Enter is pressed in the input field, keyPressed appends the field's text to the
 * output and queues it in inputLines. The shell thread takes lines off that queue with
 * getFirstCommand, and print, println and clear form the output side. Closing the window only
 * minimizes it, while destroy disposes the frame. The font size can be set through the
 * SHELLFONTSIZE system property.
 */
package com.cyvimex.shell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

public class ShellConsole implements KeyListener
{
  private static final int MAX_LINES = 512;

  private TextArea text = null;

  protected TextField input = null;

  private int maxLines = MAX_LINES;
  /**
   * Characters added by the process methods since the last clear.
   */
  private StringBuffer line = new StringBuffer();
  /**
   * Length of the output text, kept in step by print and processEnter and reset by clear.
   */
  private int textLength = 0;

  private ShellConsole console = this;

  private Frame f = null;

  /**
   * Queue of entered lines, filled on the AWT event thread and drained by the shell thread; each
   * Vector method is synchronized on its own.
   */
  private Vector inputLines = new Vector();

  public void destroy()
  {
    f.dispose();
  }

  public void minimize()
  {
    f.setState(Frame.ICONIFIED);
  }

  public void keyTyped(KeyEvent e)
  {}

  public void keyPressed(KeyEvent e)
  {
    int val = e.getKeyCode();
    char ch = e.getKeyChar();
    int mod = e.getModifiers();

    if ( e.getSource() == text )
    {
      //Console window.
      if ( val == KeyEvent.VK_TAB )
      {
        input.requestFocus();
        e.consume();
      }
    }
    else if ( e.getSource() == input )
    {
      //Input window.
      handling( val, ch, mod );
    }
  }

  public void handling( int val, char ch, int modifiers )
  {
    switch ( val )
    {
      // Only Enter is acted on; other keys are left to the text field itself.
      case KeyEvent.VK_ENTER:
        processEnter();
        break;
      default:
        break;

    }
  }

  private final void process( char ch )
  {
    // Only printable ASCII from space to tilde is kept, so control and non-ASCII characters are
    // dropped.
    if ( ch < ' ' || ch > '~' )
    {
      return;
    }

    line.append( ch );

    text.append( String.valueOf( ch ) );
    // A caret position past the end is placed at the end, which scrolls the area to the newest
    // text.
    text.setCaretPosition( Integer.MAX_VALUE );

    textLength++;
  }

  private final void process( String str )
  {
    line.append( str );
    text.append( str );
    text.setCaretPosition( Integer.MAX_VALUE );
    textLength += str.length();
  }

  private final void processEnter()
  {
    String line = input.getText();
    // The line is queued before the field is cleared, so the text is not lost.
    inputLines.addElement( new String( line ) );

    input.setText( "" );

    text.append( line + "\n" );
    // The length is recounted from the whole area rather than added to.
    textLength = text.getText().length();
    text.setCaretPosition( Integer.MAX_VALUE );
  }

  public String getFirstCommand()
  {
    // Hands out lines in the order they were entered, and returns null when nothing is waiting.
    if ( inputLines.size() > 0 )
    {
      String firstCommand = (String) inputLines.elementAt( 0 );
      inputLines.removeElementAt( 0 );

      return firstCommand;
    }

    return null;
  }

  private final void paste()
  {
    Clipboard cb = text.getToolkit().getSystemClipboard();
    Transferable trans = cb.getContents( this );
    // Returns quietly when the clipboard is empty, does not hold text, or cannot be read.
    if (trans == null)
    {
        return;
    }

    String cbText = null;
    try
    {
       cbText = (String) trans.getTransferData( DataFlavor.stringFlavor );
    }
    catch (Exception e)
    {
        return;
    }

    if (cbText == null)
    {
        return;
    }

    String strLine = "";
    for (int i = 0; i < cbText.length(); i++)
    {
        char ch = cbText.charAt(i);
        // Each newline flushes the text gathered so far to the output, then runs the Enter
        // handling, which queues the input field's contents.
        if (ch == '\n')
        {
            process(strLine);
            strLine = "";
            processEnter();

            // Waits one second between lines, but not after a trailing newline.
            if ( i+1 < cbText.length() )
            {
              try
              {
                Thread.sleep(1000);
              }
              catch (InterruptedException e)
              {
              }
            }
        }
        else
        {
            strLine = strLine + String.valueOf( ch );
        }
    }

    // Text after the last newline is shown but not entered.
    if (strLine.length() > 0)
    {
        process(strLine);
    }
  }

  public void keyReleased( KeyEvent e )
  {
  }

  public synchronized void print( String string )
  {
    text.append( string );

    textLength = text.getText().length();
    text.setCaretPosition( Integer.MAX_VALUE );
  }

  public synchronized void println( String string )
  {
    print( string + "\n" );
  }

  public void main()
  {
  }

  public synchronized void clear()
  {
    // Removes all text by replacing the whole range with an empty string.
    text.replaceRange( "", 0, text.getText().length() );
    text.setCaretPosition( Integer.MAX_VALUE );
    textLength = 0;

    line.setLength( 0 );
  }

  public ShellConsole( Shell shell, int rows, int cols, String title )
  {
    text = new TextArea( null, rows, cols, TextArea.SCROLLBARS_VERTICAL_ONLY);

    input = new TextField( "", cols );

    int fontsize = 12;
    String fontsizeProp = System.getProperty("SHELLFONTSIZE");
    if (fontsizeProp != null)
    {
      try
      {
        // Example: SHELLFONTSIZE=14 gives 14-point text, while a non-numeric value leaves the
        // default of 12.
        fontsize = Integer.valueOf(fontsizeProp);
      }
      catch (NumberFormatException e)
      {
      }
    }

    Font textFont = new Font("DialogInput", Font.PLAIN, fontsize);
    text.setFont(textFont);
    input.setFont(textFont);

    text.setEditable( false );

    text.addKeyListener( this );
    input.addKeyListener( this );

    input.setBackground( Color.black );
    input.setForeground( Color.white );
    input.requestFocus();

    f = new Frame(title);
    f.add( text, "Center" );
    f.add( input, "South" );
    try
    {
       // A missing icon or an Error while loading it is printed, and the window opens without the
       // icon.
       URL url = this.getClass().getResource( "shell-icon.gif" );
       Image img = Toolkit.getDefaultToolkit().getImage( url );
       f.setIconImage( img );
    }
    catch ( Error exc )
    {
       System.out.println( "exc: " + exc );
    }
    
    f.pack();
    f.show();

    f.addWindowListener( new WindowAdapter()
    {
       // Closing the window only minimizes it; the frame stays alive until destroy.
       public final void windowClosing( WindowEvent e )
       {
         minimize();
       }

       public final void windowActivated( WindowEvent e )
       {
          // Each time the window is activated, focus returns to the input field.
          input.requestFocus();
       }

    });

    input.requestFocus();
  }
}
