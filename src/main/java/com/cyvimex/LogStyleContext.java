package com.cyvimex;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * LogStyleContext is a derivative of the StyleContext class which
 * initializes defaults for a LogWindow. <br>
 */
class LogStyleContext
    extends StyleContext
 {

  /**
   * Constructor: Creates an instance of LogStyleContext,
   * and initializes styles to default values.
   */
  public LogStyleContext()
   { super();  // (call constructor of StyleContext - to create as collection)

     // Every style is added under the default style, so any attribute not set below falls back to
     // it.
     Style root = getStyle( StyleContext.DEFAULT_STYLE );

     Style aStyle = null;
     // level_1 to level_7 take styleColors[0] to [6] in order, so both arrays need seven entries
     // in matching order; a name with no branch below only inherits from the default style.
     for( int index = 0; index < defaultStyleNames.length; ++index )
      { String styleName = defaultStyleNames[index];
        aStyle = addStyle( styleName, root  );
        // equals() compares contents, so the new String copies in defaultStyleNames still match
        // the level names.
        if (styleName.equals(LogStyleContext.level_7))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[6]);
         }
        else if (styleName.equals(LogStyleContext.level_6))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[5]);
         }
        else if (styleName.equals(LogStyleContext.level_5))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[4]);
         }
        else if (styleName.equals(LogStyleContext.level_4))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[3]);
         }
        else if (styleName.equals(LogStyleContext.level_3))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[2]);
         }
        else if (styleName.equals(LogStyleContext.level_2))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[1]);
         }
        else if (styleName.equals(LogStyleContext.level_1))
         { StyleConstants.setFontFamily(aStyle, "Courier New");
           StyleConstants.setFontSize(aStyle, 12);
           StyleConstants.setBold(aStyle, false);
           StyleConstants.setForeground(aStyle, styleColors[0]);
         }
     } // end for each default style name

   }  // end of "LogStyleContext" constructor method

  /**
   * Constants for Style names
   */
  public static String level_1 = "MINIMUM";
  /**
   * These fields are not final; defaultStyleNames copies their values when the class loads, so
   * changing one later leaves the styles under the old name.
   */
  public static String level_2 = "DEBUG";
  public static String level_3 = "NOTICE";
  public static String level_4 = "NORMAL";
  public static String level_5 = "ALERT";
  public static String level_6 = "CRITICAL";
  public static String level_7 = "MAXIMUM";

  /**
   * Array of default style names
   */
  public static String[] defaultStyleNames =
  {
     new String(level_1),
     new String(level_2),
     new String(level_3),
     new String(level_4),
     new String(level_5),
     new String(level_6),
     new String(level_7)
  }; // end defaultStyleNames array

  /**
   * Array of default style colors
   */
  public static Color[] styleColors =
  {
     new Color(  0,  0,128 ),   // blue
     new Color( 75, 75,  0 ),   // yellow
     new Color(128,  0,128 ),   // purple
     Color.black,
     new Color(  0,128,  0 ),   // green
     new Color(128, 96,  0 ),   // brown
     Color.red
  }; // end styleColors array

 }  // end of "LogStyleContext" class
