package com.cyvimex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableModel;

/**
 * A LogListener that displays log output in a Swing window. 
 */
public class GraphicLogListener 
	extends AbstractLogListener 
  implements LogListener
{
  
  public static final int   RESET_SIZE                          = 100000;
  public static final boolean START_WITH_INVERTED_DISPLAY       = false; 
  /**
   * Keyed by product name. getInstance() returns the existing listener for a name that was seen
   * before.
   */
  private static Hashtable  instances                           = new Hashtable(); // so only one is created for each application
                                                              
  private GraphicLogBufferedWriter bufferedWriter               = null;
   
  public JFrame             frame;
  public JTextPane          textPane;
  public JTextField         findTextField;
  public JTable             watchTable;
  public JSlider            slider;
  public DefaultTableModel  dataModel;
  public int         		    height;
  public int         		    width;

  // These data constitute the search view currently in force.
  private String            searchText;   
  
  /**
   * On a repeat call for the same product name, height, width, threshold and version are ignored
   * and the existing instance is returned unchanged.
   */
  public static GraphicLogListener getInstance(CyviMexApplication application, int height, int width, int threshold, Version version) {
    GraphicLogListener instance = (GraphicLogListener) instances.get(application.getVersion().getProductName());
    if (instance == null) {
      instance = new GraphicLogListener(application, height, width, threshold, version);
      instances.put(application.getVersion().getProductName(), instance);
    }
    return instance;
  }

  /**
   * Implements the LogListener's log method -- displays the entry in
   * the window.
   */
  public void log(String componentCode, String debugString, int debugLevel) {
    if (debugLevel >= getDebugThreshold()) {
      debugToWindow(componentCode, debugString, debugLevel);
    }
  }

  /**
   * This method is called whenever we want to display output on the window.  
   */
	public void debugToWindow(String componentCode, String debugString, int debugLevel) {
    cal = Calendar.getInstance();
	  // DISPOSE_ON_CLOSE makes the frame undisplayable once it is closed, after which entries are
	  // silently dropped.
	  if (frame.isDisplayable()) {
			StringBuffer buffer = new StringBuffer(80);
			buffer.append(version.getProductCode());
			buffer.append(' ');
      buffer.append(generateBriefTimestamp());
			buffer.append(' ');
			buffer.append(componentCode);
			buffer.append(": ");
			buffer.append(debugString);
      buffer.append('\n');
      // The text is only queued here. The writer thread does the document insertion.
      addLine(buffer.toString(), debugLevel);
		}
  }
  
  /**
   * This method is used for variable watch tables
   */
  public void debugWatch(Hashtable watch) {
  	if (watch != null) {
      Object[] columnNames = {"Variable", 
                              "Value"
                             };

      // These are the rows of data that need to be set in the table.
      Object[][] rowData = new Object[watch.size()][columnNames.length];

      // Create 2 lists corresponding to the 2 columns.
      Object[] keys = watch.keySet().toArray();
      // Row i pairs keys[i] with values[i]. This relies on keySet() and values() iterating in the
      // same order, with no change to the table between the two calls.
      Object[] values = watch.values().toArray();
      
      // Assign each row to the variable name and value in the hashtable.
      for (int i = 0; i < rowData.length; i++) {
        rowData[i][0] = keys[i];
        rowData[i][1] = values[i];
      }
      
      // setDataVector() replaces every existing row.
      dataModel.setDataVector(rowData, columnNames);
      dataModel.fireTableStructureChanged();
  	}
  }

  /**
   * Simply clears the window.
   */
  public void clear() {
  	searchText = "";
    setText("");
    // Lines queued but not yet written are discarded too; otherwise they would reappear after the
    // clear.
    bufferedWriter.purgeBuffer();
  }
  
  /**
   * Set the text in the display to this.
   */
	public void setText(String s) {
	  textPane.setText(s);
	}
    
  /**
   * Turns on or off the display-inverted mode.
   */
  public void setInvertDisplay(boolean newVal) {
    bufferedWriter.setInvertDisplay(newVal);
  }

  /**
   * Adds a line to the buffered writer for display. 
   */
  public void addLine(String s, int debugLevel) {
    bufferedWriter.addLine(s, debugLevel);
  }

  /**
   * This method finds the specified text in the current document
   * moves to it. 
   * 
   * To highlight the found text, the caret position must be the END of
   * the string found; the mark is set first and the caret moved after it.
   */
  public void findText(String findString, boolean forward) {
    try {
      // We're not currently giving them an option of case-sensistivty
      // but if we ever do, just change the value of this boolean.
      boolean  matchCase = false;
      // Easiest to just cast this to lowercase up here.. if
      // case-insensitive
      findString = findString.toLowerCase();
      // findString was already lowercased, so the case-insensitive branches compare lowercase text
      // with a lowercase needle.
      String  findThis = findString;
      if (matchCase) { findThis = findString.toLowerCase(); }

      // To insure we search to the end of the document, the 
      // index returned by the indexOf method needs to be added to
      // the caretPosition.
      int      index;
      if (forward) {
        if (matchCase) {
          // The forward search covers caret to end, so the index is relative to the caret and is
          // added to it below.
          index = textPane.getText(
            textPane.getCaretPosition(), 
            (textPane.getDocument().getLength() - textPane.getCaretPosition()))
            .indexOf(findThis);
        }
        else {
          index = textPane.getText(
          textPane.getCaretPosition(), 
          (textPane.getDocument().getLength() - textPane.getCaretPosition()))
          .toLowerCase().indexOf(findThis);
        }
      }
      // Searching backwards uses lastIndexOf on the text before the caret.
      else {
        if (matchCase) {
          // The backward search stops findThis.length() before the caret, so a match that is
          // currently selected (caret at its end) is skipped. If the caret is nearer the start
          // than that length, getText() throws and the catch below reports it.
          index = textPane.getText(0, textPane.getCaretPosition() - findThis.length())
          .lastIndexOf(findThis);
        }
        else { 
          index = textPane.getText(0, textPane.getCaretPosition() - findThis.length())
            .toLowerCase().lastIndexOf(findThis);
        }
      }
      // An index of -1 means no match, and nothing is
      // highlighted.
      if (index >= 0) {
        if (forward) {
          textPane.setCaretPosition(textPane.getCaretPosition() + index);
        }
        else {
          textPane.setCaretPosition(index);
        }
        // moveCaretPosition() keeps the mark and extends the selection. A match at 40 with length
        // 5 selects 40-45, leaving the caret at 45.
        textPane.moveCaretPosition(textPane.getCaretPosition() + findThis.length());
				textPane.getCaret().setSelectionVisible(true);
      }
    }
    catch (Exception e) {
      System.out.println(new StringBuffer("Error in findText(), exc: ").append(e).toString());
    }
  }

	/**
	 * Creates the components.
	 */
	private final Component createComponents() {
    textPane = new JTextPane();
    LogStyleContext logStyleContext = new LogStyleContext();
    textPane.setEditable(false);
    // run() in the buffered writer looks styles up by name on this pane, so they must be
    // registered before the writer thread starts.
    for (int i = 0; i < LogStyleContext.defaultStyleNames.length; i++) {
      String  styleName = LogStyleContext.defaultStyleNames[i];
      textPane.addStyle(styleName, logStyleContext.getStyle(styleName));
    }
    
		// The following define the labels used in the slider.
		Hashtable labelTable = new Hashtable();
		Shape     iconShape = new Rectangle(10,10);
		// styleColors is indexed in parallel with defaultStyleNames.
		for (int i = 0; i < LogStyleContext.defaultStyleNames.length; i++) {
      String  styleName = LogStyleContext.defaultStyleNames[i];
      Color   styleColor = LogStyleContext.styleColors[i];

			BufferedImage bImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = bImage.createGraphics();
			graphics.setColor(styleColor);		
			graphics.fill(iconShape);
					
      JLabel newLabel = new JLabel(styleName, new ImageIcon(bImage), 
        JLabel.LEFT);
			
			// The slider values correspond to the styles in the LogStyleContext.
			// The values are 0,10,30,50,70,90,100.
			
			switch (i) {
				case  0 : { labelTable.put(new Integer(0), newLabel); break; } 
				case  1 : { labelTable.put(new Integer(10), newLabel); break; } 
				case  2 : { labelTable.put(new Integer(30), newLabel); break; } 
				case  3 : { labelTable.put(new Integer(50), newLabel); break; } 
				case  4 : { labelTable.put(new Integer(70), newLabel); break; } 
				case  5 : { labelTable.put(new Integer(90), newLabel); break; } 
				case  6 : { labelTable.put(new Integer(100), newLabel); break; } 
			}
		}
        
    JButton clear = new JButton("Clear");
    clear.setMnemonic(KeyEvent.VK_C);
    clear.addActionListener(
      new ActionListener() {
        { init(GraphicLogListener.this); } 
        public final void actionPerformed(ActionEvent e) { clear(); }
        private final void init(GraphicLogListener listener) {} 
      } 
    );

    JButton restartAppServer = new JButton("Restart Resin");
    restartAppServer.setMnemonic(KeyEvent.VK_R);
    restartAppServer.addActionListener(
      new ActionListener() {
        { init(GraphicLogListener.this); } 
        // This ends the whole JVM with status 0, not just this window.
        public final void actionPerformed(ActionEvent e) { System.out.println("System.exit"); System.exit(0); }
        private final void init(GraphicLogListener listener) {} 
      } 
    );
        
    Box buttonBox = new Box(BoxLayout.X_AXIS);
    buttonBox.add(restartAppServer);
    buttonBox.add(clear);
    
    // Find field and buttons.
    findTextField = new JTextField(10);
    JButton findForwardButton = new BasicArrowButton(BasicArrowButton.SOUTH); 
    findForwardButton.addActionListener(
      new ActionListener() {
        { init(GraphicLogListener.this); } 
        public final void actionPerformed(ActionEvent e) { findText(findTextField.getText(), true); }
        private final void init(GraphicLogListener listener) {} 
      } 
    );
    JButton findReverseButton = new BasicArrowButton(BasicArrowButton.NORTH); 
    findReverseButton.addActionListener(
      new ActionListener() {
        { init(GraphicLogListener.this); } 
        public final void actionPerformed(ActionEvent e) { findText(findTextField.getText(), false); }
        private final void init(GraphicLogListener listener) {} 
      } 
    );

    JPanel findPanel = new JPanel();
    findPanel.add(new JLabel("Find:"));
    findPanel.add(findTextField);
    findPanel.add(findReverseButton);
    findPanel.add(findForwardButton);

    // Panel in which we will put the slider.
    JPanel  sliderPanel = new JPanel();

    // Initialized from the threshold the constructor set before calling createComponents().
    slider = new JSlider(0, 100, debugThreshold); 
    slider.setMajorTickSpacing(10);
    // Snapping every 10 keeps the chosen thresholds at multiples of 10.
    slider.setSnapToTicks(true);
    slider.setPaintLabels(true);
    slider.setOrientation(JSlider.VERTICAL);
    slider.setLabelTable(labelTable);
    slider.setMaximumSize(new Dimension(100,170));
    slider.setMinimumSize(new Dimension(100,170));
    
		slider.addChangeListener ( 
			new ChangeListener() {
				{ init(GraphicLogListener.this); }
		  	public final void stateChanged(ChangeEvent e) {
					int newLevel = ((JSlider)e.getSource()).getValue();
					// The new threshold takes effect for the next log() call.
					setDebugThreshold(newLevel);
				}
        private final void init(GraphicLogListener listener) {} 
		  }
		);
    sliderPanel.add(slider);
		
		JPanel  invertDisplayPanel = new JPanel();
    
    final JCheckBox invertDisplayCheckBox = 
      new JCheckBox(" Invert display (clears screen)"); 
    invertDisplayCheckBox.addActionListener(
      new ActionListener() {
        { init(GraphicLogListener.this); }
        public final void actionPerformed(ActionEvent e) {
          if ( ((JCheckBox)e.getSource()).isSelected()) {
            setInvertDisplay(true);
          }
          else {
            setInvertDisplay(false);
          }
        }

        private final void init(GraphicLogListener listener) {} 
      }
    );
    
    // setSelected() fires no ActionEvent. That matters here because bufferedWriter doesn't exist
    // yet, and the writer's initial invertDisplay must already match this value.
    invertDisplayCheckBox.setSelected(START_WITH_INVERTED_DISPLAY);
    invertDisplayPanel.add(invertDisplayCheckBox);

		// Create the table of watch variables.
		// DataModel is a class variable.
    dataModel = new WatchTableModel(this);
    JPanel        watchPane = new JPanel(new BorderLayout());
    watchTable = new JTable( dataModel );    
    watchPane.add(watchTable, BorderLayout.CENTER);
		JScrollPane watchScrollPane = new JScrollPane(watchPane);
        
    JPanel helperPane = new JPanel(new BorderLayout());
    
    // This little innerHelperBox is a really messy little box.  The
    // watchTable really looks best at the top of the panel, but ends
    // up being centered vertically; adding in some buttons below it
    // fixes this problem somewhat.
    JPanel  innerHelperBox = new JPanel();
    BoxLayout boxLayout = new BoxLayout(innerHelperBox, BoxLayout.Y_AXIS);
    innerHelperBox.setLayout(boxLayout);
    innerHelperBox.setAlignmentX(0.0F);
    innerHelperBox.add(watchScrollPane);
    innerHelperBox.add(findPanel);
    innerHelperBox.add(invertDisplayPanel);
    innerHelperBox.add(sliderPanel);
    innerHelperBox.add(buttonBox);
    
    Dimension d = new Dimension(10, 10);
    helperPane.add(new Box.Filler(d, d, d), BorderLayout.WEST);
    helperPane.add(innerHelperBox, BorderLayout.CENTER);

    JPanel  pane = new JPanel(new BorderLayout());
        
    // A new JPanel will contain the JTextPane.
    JPanel textPanel = new JPanel(new BorderLayout());
    textPanel.add(textPane, BorderLayout.CENTER);
		JScrollPane scrollPane = new JScrollPane(textPanel);
    scrollPane.setPreferredSize( new Dimension(width,height) );
    scrollPane.setMinimumSize( new Dimension(10,10) );
		pane.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
      scrollPane, helperPane);
    splitPane.setOneTouchExpandable(true);

    // Set the resize weight reflectively; failures are ignored.
    try { 
      // A resize weight of 1 gives all extra width to the log pane on the left. Any failure of the
      // reflective call is ignored.
      splitPane.getClass().getMethod(
      "setResizeWeight", 
      new Class[] {double.class})
      .invoke( // ... on the object
      splitPane, 
      new Object[] { new Double(1) }); 
    }
    catch (Exception exc) { }

    pane.add( splitPane );
		return pane;
	} 
        
	/**
	 * Create the GUI and show it.
	 */
	public GraphicLogListener(CyviMexApplication application, int height, int width, int threshold, Version version) {
    // Set the default debug threshold from the provided value.  The slider
    // is set accordingly after it has been created.  
    setDebugThreshold(threshold);
    
		// Set the look and feel
		try {
		  UIManager.setLookAndFeel(
		    UIManager.getCrossPlatformLookAndFeelClassName() 
		  );
		}
		catch (Exception e)
		{
		  System.out.println("Setting look and feel failed");
		}
        
		this.height = height;
		this.width = width;
    frame = new JFrame(application.getVersion().getProductName());
		frame.setSize(this.width,this.height);
    Component contents = createComponents();
    frame.getContentPane().add(contents, BorderLayout.CENTER);
        	
   	// Closing the window disposes the frame but leaves the JVM running.
   	frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
    
    //Display the window.
    frame.pack();
    frame.show();
    
    // The writer needs the textPane built by createComponents(), so it is created afterwards.
    bufferedWriter = new GraphicLogBufferedWriter(textPane);
    Thread  writerThread = new Thread(bufferedWriter, "GraphicLogWriter");
    // As a daemon, the writer thread doesn't keep the JVM alive. Minimum priority keeps it behind
    // the application's threads.
    writerThread.setDaemon(true);
    writerThread.setPriority( Thread.MIN_PRIORITY );
    
    // Start the writer thread, which moves buffered lines into the
    // JTextPane.
    writerThread.start();
    
    // Set the slider based on the debug threshold we set at the 
    // beginning of the constructor.
    if (slider != null) { slider.setValue(getDebugThreshold()); }

    // Set the version.
    setVersion(version);
	}
        
} // End GraphicLogListener
