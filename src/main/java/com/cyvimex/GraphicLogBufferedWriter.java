package com.cyvimex;

import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.Style;

/**
 * This class is a Runnable that is launched as a Thread from within the 
 * GraphicLogListener class.  It is responsible for actually placing strings
 * into the appropriate configuration in the TextPane.
 */
class GraphicLogBufferedWriter
  implements Runnable
{
  private JTextPane textPane;
  private boolean   keepWriting = true;
  private boolean   invertDisplay = false;
  /**
   * addLine() is called from logging threads while run() consumes on the writer thread. The
   * Vector's own synchronization covers each single call. Initial capacity is 1000, growing by
   * 100.
   */
  private Vector 	  buffer = new Vector(1000,100);
  
  /**
   * Simple method purges the buffer by removing all elements.
   */
  public void purgeBuffer() {
  	buffer.removeAllElements();
  }
  
  /**
   * The Thread will execute this method to write lines to the TextPane object
   * in a continuous fashion.
   */
  public void run() {
    Style     styleToUse;
    Style     style1 = textPane.getStyle(LogStyleContext.level_1);
    Style     style2 = textPane.getStyle(LogStyleContext.level_2);
    Style     style3 = textPane.getStyle(LogStyleContext.level_3);
    Style     style4 = textPane.getStyle(LogStyleContext.level_4);
    Style     style5 = textPane.getStyle(LogStyleContext.level_5);
    Style     style6 = textPane.getStyle(LogStyleContext.level_6);
    Style     style7 = textPane.getStyle(LogStyleContext.level_7);
    
  	while (keepWriting) {
  		try {
    		// Retrieve the top most line on the buffer.  If we use try (as we do)
    		// this code should not cause exceptions to stop the thread.  
    		Object[] nextLine = (Object[]) buffer.firstElement();
    		if ((nextLine == null) || (nextLine.length != 2)) continue;
    		
    		// Move through a series of cases based on the debug level ranges
    		// assigned to the various levels.  Assign a style based on this.
    		String s = (String )nextLine[0];
    		Integer debugLevelInteger = (Integer)nextLine[1];
    		// Remove the line from the buffer.
    		buffer.remove(0);
    		int    debugLevel = debugLevelInteger.intValue();
    		
    		// Level to style mapping: up to 0 gives style1, 1-10 style2, 11-30 style3, 31-50
    		// style4, 51-70 style5, 71-90 style6, 91-100 style7. For example, 25 gives style3.
    		if (debugLevel <= 0) { styleToUse = style1; }
    		else if (debugLevel <= 10) { styleToUse = style2; }
    		else if (debugLevel <= 30) { styleToUse = style3; }
    		else if (debugLevel <= 50) { styleToUse = style4; }
    		else if (debugLevel <= 70) { styleToUse = style5; }
    		else if (debugLevel <= 90) { styleToUse = style6; }
    		else if (debugLevel <= 100) { styleToUse = style7; }
    		// The style level should never go out of [0,100].  But if it does,
    		// we'll treat it as a 0 debug level and use style1 for display;
    		else { styleToUse = style1; }
        
        Document document = textPane.getDocument();
        textPane.setLogicalStyle(styleToUse);
        
        // Ideally, we should avoid an RTE in this chunk of code -- ideally,
        // the if statement below would prevent this.  In practice, it 
        // is wise to wrap this call in a try block, because the document can
        // in fact be altered between the time the method is called and the
        // time it completes.
    		if (document.getLength() > GraphicLogListener.RESET_SIZE) {
    			// Past 100000 characters, the oldest 10000 characters are removed: at the start in
    			// normal mode, at the end in inverted mode.
    			document.remove(invertDisplay ? document.getLength() - 10000 : 0, 10000);
    		}
    			        
    		// If untrimmed string length is greater than 1000 we'll go
    		// on a line-by-line basis
    		if (s != null) { 
      		// Long text is broken into 1000-character chunks joined by newlines. For example, 2500
      		// characters become 1000 + "\n" + 1000 + "\n" + 500.
      		if (s.length() > 1000) {
            StringBuffer longString = new StringBuffer();
      			while (s.length() > 1000) {
              longString.append((new StringBuffer(s.substring(0,1000))).append("\n").toString());
      				s = s.substring(1000);
      			}
            longString.append(s);
      			
            // If the normal mode of display is inverted, we will
      			// spit out to front of the display.
      			if (invertDisplay) { document.insertString(0, longString.toString(), styleToUse); }
      			// Otherwise, the debug info will be sent to the
      			// end of the document.
      			else { document.insertString(document.getLength(), longString.toString(), styleToUse); }
      		}
      		else {
	      		if (invertDisplay) { document.insertString(0, s, styleToUse); }
      			else { document.insertString(document.getLength(), s, styleToUse); }
      		}
        }
    	}
    	// Mostly thrown when the buffer is empty; wait briefly before
    	// trying again.
    	catch (Exception e) {
    	  // Insert failures also land here. The line was already removed from the buffer, so it is
    	  // dropped.
    	  try { Thread.sleep(100); } catch (Exception e1) { } 
    	}
    }
  }
  
  /**
   * Sets a flag for the display inverted
   */
  public void setInvertDisplay(boolean newVal) {
  	if (invertDisplay != newVal) {
  		invertDisplay = newVal;
  		// The pane is cleared on a change so that old text in the previous order doesn't mix with
  		// text in the new order.
  		textPane.setText("");
  	}
  }
  
  /**
   * Returns the current value of the flag specifying whether or not the 
   * display should be inverted.
   */
  public boolean getInvertDisplay() { return invertDisplay; }
    
  /**
   * Shuts us down...
   */
  public void stopWriting() {
    keepWriting = false;
  }

  /**
   * Constructor takes the JTextPane into which lines are written.
   */
  public GraphicLogBufferedWriter(JTextPane textPane) {
    this.textPane = textPane;
  }
  
  /**
   * Adds a line to the buffer for display.
   */
  public void addLine(String s, int debugLevel) {
  	Object[] storage = new Object[2];
  	storage[0] = s;
  	// run() reads this back as an Object[2] holding the text and the boxed level.
  	storage[1] = new Integer(debugLevel);
  	buffer.add(storage);
  }
  
} // End GraphicLogBufferedWriter
