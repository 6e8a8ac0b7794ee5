package com.cyvimex.gemini.form;

import com.cyvimex.BasicHelper;
import com.cyvimex.StringList;
import com.cyvimex.gemini.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * FormCheckBoxGroup adds the capability to render HTML checkboxes on a
 * form. In addition, the FormCheckBoxGroup allows the minimum/maximum number
 * of referenced checkboxes to be checked. In order to make the minimum/maximum
 * validation easier, a group of FormCheckBoxElements are encapsulated into one
 * FormCheckBoxGroup.
 * <p>
 * Note that the user must retain the FormCheckBoxGroup
 * object as the API does not provide easy access to it. The FormCheckBoxElements may
 * be added in the constructor, or added through the addCheckbox(...) route.
 * The addCheckbox method receives FormCheckBoxElement objects which may
 * be created prior to being added.
 * <p>
 * The typical use involves setting the range of allowable values in the appropriate
 * constructor.
 */
public class FormCheckBoxGroup
	extends FormElement
	implements FormRevertableElement
	{
	
	/**
	 * Passed as the minimum by the shorter constructors. A minimum of zero makes isRequired return
	 * false, so the group is optional.
	 */
	public static final int DEFAULT_REQUIRED_ZERO = 0;
	/**
	 * requiredValidation compares both the minimum and the maximum against this to choose the
	 * singular rather than the plural error keys.
	 */
	public static final int REQUIRED_ONE = 1;
	
	/**
	 * Joins the group name and each box name into the request parameter name. separateComplexName
	 * strips the group name plus this many characters, so changing it changes every rendered name.
	 */
	public static final String SEPARATOR = "-";

	public static final String DEFAULT_VALUE = "";
	public static final String DEFAULT_LABEL = "";
	
	public static final boolean CHECKED = true;
	public static final boolean UNCHECKED = false;

	/**
	 * The minimum number of required checked checkboxes.
	 */
	protected int minimumRequired;

	/**
	 * The maximum number of allowed checked checkboxes.
	 */
	protected int maximumAllowed;

	/**
	 * Stores the current state of the checkboxes in the group.
	 */
	protected Vector selections = null;

	/**
	 * Stores the starting state of the checkboxes in the group.
	 * This state need not correlate to a checkbox being checked.
	 */
	protected Vector startingSelections = null;

	/**
	 * Should we increment the tab index?
	 */
	protected boolean incrementTabIndex = true; 

	/**
	 * Should we render the labels for the checkboxes.
	 */
	protected boolean showLabels = true;

	
	//*************************************************************************
	// Construction
	//*************************************************************************

	/**
	 * Constructor that uses a Collection of CheckBox's.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param checkboxes      The set of checkboxes to add to the group.
	 * @param minChecked      The minimum number that must be checked.
	 * @param maxChecked      The maximum number that may be checked.
	 */
	public FormCheckBoxGroup(String groupName, Collection checkboxes, int minChecked, int maxChecked) {
		// The trimmed group name must be set before any box is added, because addCheckBox prefixes
		// each box name with getName().
		super(groupName.trim());			
		// Starting boxes come first because the minimum and maximum are clamped against
		// getCheckBoxCount(), which counts startingSelections, and selections is copied from them.
		setStartingSelections(checkboxes);
		// The copy is a new Vector holding the same CheckBox objects. Until setValue(Context)
		// replaces them, both lists see the same checked states.
		setSelections(getStartingSelections());
		// The minimum is set before the maximum because the maximum is raised to at least the
		// minimum. With 3 boxes, min 5 and max 2 give a minimum of 3 and a maximum of 3.
		setMinimumRequired(minChecked);  
		setMaximumAllowed(maxChecked);
	}

	/**
	 * Constructor that uses a Collection of CheckBox's - defaults maxChecked to
	 * the number of checkboxes in the collection.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param checkboxes      The set of checkboxes to add to the group.
	 * @param minChecked      The minimum number that must be checked.
	 */
	public FormCheckBoxGroup(String groupName, Collection checkboxes, int minChecked) {
		// The maximum defaults to every box in the collection, which is also the upper clamp.
		this(groupName, checkboxes, minChecked, checkboxes.size());		
	}

	/**
	 * Constructor that uses a Collection of CheckBox's - defaults maxChecked to
	 * the number of checkboxes in the collection and minChecked to zero, which makes
	 * the checkbox group optional.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param checkboxes      The set of checkboxes to add to the group.
	 */
	public FormCheckBoxGroup(String groupName, Collection checkboxes) {
		this(groupName, checkboxes, DEFAULT_REQUIRED_ZERO);
	}

	/**
	 * Constructor that uses parallel String arrays to define the checkbox values.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param names           String array of checkbox names.
	 * @param values          String array of checkbox values (blank values used if null).
	 * @param states          Boolean array indicating if checkboxes are checked (unchecked if null).
	 * @param labels          String array of checkbox labels (blank values used if null).
	 * @param minChecked      The minimum number that must be checked.
	 * @param maxChecked      The maximum number that may be checked.
	 */
	public FormCheckBoxGroup(String groupName, String[] names, String[] values, boolean[] states, String[] labels, int minChecked, int maxChecked) {
		super(groupName.trim());			
		// Same order as the collection constructor. The built boxes get the group prefix as they
		// are added.
		setStartingSelections(constructCheckBoxes(names, values, states, labels));
		setSelections(getStartingSelections());
		setMinimumRequired(minChecked);
		setMaximumAllowed(maxChecked);
	}

	/**
	 * Constructor that uses parallel String arrays to define the checkbox values - 
	 * defaults maxChecked to the number of checkboxes in the arrays.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param names           String array of checkbox names.
	 * @param values          String array of checkbox values.
	 * @param states          Boolean array indicating if checkboxes are checked.
	 * @param labels          String array of checkbox labels.
	 * @param minChecked      The minimum number that must be checked.
	 */
	public FormCheckBoxGroup(String groupName, String[] names, String[] values, boolean[] states, String[] labels, int minChecked) {
		// names.length is the box count, so this default maximum is never clamped down.
		this(groupName, names, values, states, labels, minChecked, names.length);
	}

	/**
	 * Constructor that uses parallel String arrays to define the checkbox values - 
	 * defaults maxChecked to the number of checkboxes in the arrays and minChecked to zero,
	 * which makes the checkbox group optional.
	 * 
	 * @param groupName       The root name of the group.  The individual
	 *                        checkboxes will be named as groupName-SEPARATOR-checkboxName.
	 * @param names           String array of checkbox names.
	 * @param values          String array of checkbox values.
	 * @param states          Boolean array indicating if checkboxes are checked.
	 * @param labels          String array of checkbox labels.	 
	 */
	public FormCheckBoxGroup(String groupName, String[] names, String[] values, boolean[] states, String[] labels) {
		this(groupName, names, values, states, labels, DEFAULT_REQUIRED_ZERO);
	}

	/**
	 * Builds a Collection of CheckBox objects.
	 * 
	 * @param names           String array of checkbox names.
	 * @param values          String array of checkbox values.
	 * @param states          Boolean array indicating if checkboxes are checked.
	 * @param labels          String array of checkbox labels.
	 * 
	 * @return a Collection of CheckBox objects.
	 */
	protected Collection constructCheckBoxes(String[] names, String[] values, boolean[] states, String[] labels) {
		// names drives the loop and must not be null. Any supplied values, states or labels array
		// must be at least as long, or the loop throws ArrayIndexOutOfBoundsException. Extra
		// entries are ignored.
		Vector boxes = new Vector(names.length);
		
		// A null array is replaced by one filled with defaults, giving blank values, unchecked
		// boxes or blank labels for every box.
		if (values == null) {
			values = new String[names.length];
			Arrays.fill(values, DEFAULT_VALUE);			 
		}

		if (states == null) {
			states = new boolean[names.length];
			Arrays.fill(states, UNCHECKED);			
		}

		if (labels == null) {
			labels = new String[names.length];
			Arrays.fill(labels, DEFAULT_LABEL);			 
		}
		
		for(int i = 0; i < names.length; i++) {
			// Names are still short here; addCheckBox adds the group prefix later.
			CheckBox box = new CheckBox(names[i], values[i], states[i], labels[i]);
			boxes.addElement(box);
		}
				
		return boxes;
	}

	
	//*************************************************************************
	// Root Methods
	//*************************************************************************

	/**
	 * Sets the starting selections vector based on the contents of the
	 * passed collection of CheckBox objects.
	 * 
	 * @param selected a passed collection of checkboxes.
	 */
	protected void setStartingSelections(Collection selected) {
		// Replaces any earlier starting set. Each element must be a CheckBox or the cast fails.
		// Every box is renamed in place, so the caller's objects come back carrying the group
		// prefix.
		startingSelections = new Vector(selected.size());
		Iterator iter = selected.iterator();
		while(iter.hasNext()) {
			CheckBox box = (CheckBox) iter.next();			
			addCheckBox(box);
		}
	}

	/**
	 * This is a dummy method that is needed to conform to the interface.
	 */
	public void setStartingValue(String value) {
		// do nothing - this method is not needed
	}

	/**
	 * This is a dummy method that is needed to conform to the interface.
	 */
	public String getStartingValue() {
		// A single string value has no meaning for a group; its state lives in the CheckBox lists.
		return DEFAULT_VALUE;
	}

	/**
	 * Gets the collection of starting intput checkboxes.
	 * 
	 * @return A collection of starting checkboxes.
	 */
	public Collection getStartingSelections() {
		return startingSelections;
		}


	/**
	 * Sets the selections based on the contents of the passed collection.
	 * 
	 * @param selected a passed collection of checkboxes.
	 */
	protected void setSelections(Collection selected) {
		// Copies only the list; the CheckBox objects are shared with the passed collection.
		selections = new Vector(selected);
	}

	/**
	 * Gets the current state of the group's checkboxes.
	 *
	 * @return		A collection containing the group's current state.
	 */
	public Collection getSelections() {
		return selections;
		}


	/**
	 * This is a dummy method that is needed to conform to the interface.
	 */
	public void setValue(String value) {
		// do nothing - this method is not needed
	}
	
	/**
	 * Loads the group's values and states from a Gemini Context.
	 * @param context request information
	 */
	public void setValue(Context context) {
		// Builds fresh CheckBox objects so startingSelections keeps its original checked states,
		// which revert and isChanged compare against.
		Vector fromContext = new Vector(startingSelections.size());
		Iterator iter = startingSelections.iterator();
		int index = 0;
		while (iter.hasNext()) {
			CheckBox startingBox = (CheckBox) iter.next();
			String  value;
			boolean state;			
			// Browsers leave unchecked boxes out of a submission. Any value present for the box's
			// full name therefore counts as checked, whatever the value is.
			value = context.getRequestValue(startingBox.getName());
			if (value != null) {
				state = CHECKED;
			}
			else {
				state = UNCHECKED;
			}				
			CheckBox newBox = new CheckBox(startingBox.getName(), startingBox.getValue(), state, startingBox.getLabel());
			// Appending in startingSelections order keeps the two lists index-aligned. isChanged
			// and renderSingle pair boxes by position.
			fromContext.add(index, newBox);
			index++;
		}
		setSelections(fromContext);
	}

	/**
	 * Returns the values of the checked boxes, separated by commas. If no box is
	 * checked, then the empty string is returned.
	 *
	 * @return string representation of the value.
	 */
	protected String getValue() {
		if(selections != null) {
			StringList list = new StringList(", ");
			Iterator i = selections.iterator();
			while(i.hasNext()) {
				CheckBox box = (CheckBox)i.next();
				if (box.isChecked()) list.add(box.getValue());
				}
			return list.toString();
		}
		return DEFAULT_VALUE;	
	}

	/**
	 * String representation of the values in the Collection.
	 * 
	 * @return Empty string.
	 */
	public String getStringValue() {
		return DEFAULT_VALUE;
	}
	
	/**
	 * Returns a renderable representation of the element's Value.
	 *
	 * @return      Renderable representation (empty string).
	 */
	public String getRenderableValue() {
		return DEFAULT_VALUE;
	}

	/**
	 * Returns a Collection containing a list of names for checkboxes that are checked.
	 * The format of the names will be that originally supplied at instantiation
	 * (i.e. the group and separator names will have been removed).
	 * It is the responsibility of the caller to cast the returned names back into String type.
	 * 
	 * @return         A collection of names for checked checkboxes.
	 */		
	public Collection getCheckedCheckBoxNames() {
		// Names come back without the group prefix. In group "colors", "colors-red" yields "red".
		Vector names = new Vector();
		Iterator iter = getSelections().iterator();
		
		// Cycle though our current selections.
		while(iter.hasNext()) {
			CheckBox box = (CheckBox) iter.next();
			// If this checkbox is checked...
			if (box.isChecked()) {
				// ...get the name and add it to the collection.
				String name = separateComplexName(box.getName());
				names.addElement(name);
			}
		}

		      // Return our collection of names.
		return names;		
	}

	/**
	 * Returns a Collection containing a list of names for checkboxes that are checked.
	 * The format of the names will be that originally supplied at instantiation
	 * (i.e. the group and separator names will have been removed).
	 * Names are returned with escaped single quotes (if any).
	 * It is the responsibility of the caller to cast the returned names back into String type.
	 * 
	 * @return         A collection of names for checked checkboxes.
	 */
	public Collection getCheckedCheckBoxEscapedNames() {
		Vector escaped = new Vector();
		Iterator iter = getSelections().iterator();
		// Cycle though our current selections.
		while(iter.hasNext()) {
			CheckBox box = (CheckBox) iter.next();
			// If this checkbox is checked...
			if (box.isChecked()) {
				// ...get the name and add it, escaped, to the collection.
				String name = separateComplexName(box.getName());
				// The single quotes are escaped in the short name, after the prefix is removed.
				escaped.addElement(BasicHelper.escapeSingleQuotes(name));
			}
		}
		return escaped;
	}


	/**
	 * Escaped version of getValue - return an empty string.
	 *
	 * @return empty string.
	 */
	public String getEscapedValue() {
		return DEFAULT_VALUE;
		}

	
	//*************************************************************************
	// Ancillary Methods
	//*************************************************************************

	/**
	 * Adds the passed checkbox object to the collection.
	 * 
	 * @param box the checkbox to add to the group.
	 */
	public void addCheckBox(CheckBox box) {
		// The box is renamed in place, so adding the same CheckBox twice, or to a second group,
		// stacks another prefix. After construction the box joins the current selections too, so
		// the two lists stay index-aligned. The minimum and maximum are not re-clamped.
		box.setName(constructComplexName(box.getName()));
		startingSelections.addElement(box);
		if (selections != null) selections.addElement(box);
	}

	/**
	 * Creates a complex name that the renderer can understand.
	 * The final name is a concatenation of the group name,
	 * the separator and the trimmed checkbox name.
	 * 
	 * @param name the name of a checkbox in the group.
	 * 
	 * @return a complex name for use with the CheckBox.
	 */
	protected String constructComplexName(String name) {
		// Group "colors" and box name " red " give "colors-red".
		return new StringBuffer().append(getName()).append(SEPARATOR).append(name.trim()).toString();
	}

	/**
	 * Separates a complex name by taking off the group name+separator part.
	 * 
	 * @param name	the complex name.
	 * 
	 * @return the stripped down name.
	 */
	protected String separateComplexName(String name) {
		// Strips by length only and does not check the prefix. In group "colors", "colors-red"
		// loses its first 7 characters and becomes "red". A name shorter than the prefix throws
		// StringIndexOutOfBoundsException.
		return name.substring(getName().length()+SEPARATOR.length());
	}
	
	/**
	 * Returns the number of checkboxes in the group.
	 *
	 * @return		The number of checkboxes in the group.
	 */
	public int getCheckBoxCount() {
		// Zero when the starting set is null or empty. This count is the upper bound for both the
		// minimum and the maximum.
		if (startingSelections != null && !startingSelections.isEmpty()) {
			return startingSelections.size();
			}
		return 0;
		}

	/**
	 * Returns the minimum number of checkboxes required.
	 *
	 * @return		The minimum number of allowed buttons.
	 */
	public int getMinimumRequired() {
		return minimumRequired;
		}
		
	/**
	 * Sets the minimum number of required buttons.
	 */
	public void setMinimumRequired(int min) {
		// Clamped to 0..getCheckBoxCount(). With 4 boxes, -2 becomes 0 and 6 becomes 4.
		if (min < 0) {
			minimumRequired = 0;
		}
		else if (min > getCheckBoxCount()) {
			minimumRequired = getCheckBoxCount();		
		}
		else {
			minimumRequired = min; 
		}
	}

	/**
	 * Returns the maximum number of checkboxes allowed to be checked.
	 *
	 * @return		The maximum number of allowed buttons.
	 */
	public int getMaximumAllowed() {
		return maximumAllowed;
		}

	/**
	 * Sets the maximum number of checkboxes allowed to be checked.
	 */
	public void setMaximumAllowed(int max) {
		// Clamped to getMinimumRequired()..getCheckBoxCount(), so the minimum must already be set.
		// With 4 boxes and a minimum of 2, a max of 1 becomes 2 and 9 becomes 4.
		if (max < getMinimumRequired()) {
			maximumAllowed = getMinimumRequired();
			}
		else if (max > getCheckBoxCount()) {
			maximumAllowed = getCheckBoxCount();
			}
		else {
			maximumAllowed = max; 
			}
		}


	/**
	 * Returns whether or not this field is required; returns true
	 * if the minimum required (not the maximum) is specified.
	 *
	 * @return      True if required.
	 */
	public boolean isRequired() {
		// Only the minimum decides. A group with a minimum of zero is optional, yet
		// requiredValidation still enforces its maximum.
		return (getMinimumRequired() != 0);
		}

	
	/**
	 * Reverts the element back to its out-going value and state.
	 */
	public void revert() {
		// Restores the starting states as long as the starting CheckBox objects were not changed
		// in place. setValue(Context) never changes them.
		setSelections(getStartingSelections());
		}
		

	/**
	 * Returns the number of buttons currently checked.
	 *
	 * @return		The count of currently checked buttons.
	 */
	public int getCheckedCount() {
		int count = 0;
		// selections must not be null; every constructor sets it.
		Iterator iter = selections.iterator();		
		while(iter.hasNext()) {
			CheckBox box = (CheckBox) iter.next();
			if (box.isChecked()) {
				++count; 
			}
		}		 
		return count;
	}

	/**
	 * Render the checkboxes for HTMl and the web page.	
	 *
	 * @return text of the HTML.
	 */
	public String render() {
		return render(getStyle());
		}
	
	/**
	 * Render the checkboxes for HTMl and the web page.
	 *
	 * @param cssCode text of any css code to render as a style attribute
	 * @return text of the HTML.
	 */
	public String render(String cssCode) {
		StringBuffer buffer = new StringBuffer(100);
		// Loops over the starting count. renderSingle returns an empty string for any index
		// outside it.
		for(int i = 0; i < getCheckBoxCount(); i++) {
			buffer.append(renderSingle(cssCode, i));		 
			}
		return buffer.toString();
	}

	/**
	 * Convenience wrapper for renderSingle(cssCode, buttonNumber) that
	 * uses the element's standard CSS code to render the selected 
	 * checkbox.
	 *
	 * @param	buttonNumber	The numbered checkbox to render (0-based).
	 * @return	The HTML string for the selected numbered checkbox
	 * 			as specified by the buttonNumber.
	 */
	public String renderSingle(int buttonNumber) {
		return renderSingle(getStyle(), buttonNumber);	
	}
	
	/**
	 * Render a checkbox.
	 *
	 * @param cssCode text of any css code to render as a style attribute
	 * @param buttonNumber index in the group of checkboxes to use to render the element.
	 */
	public String renderSingle(String cssCode, int buttonNumber) {
		// Is the button number within range of the defined group of buttons?
		if ( buttonNumber >= 0 && buttonNumber < startingSelections.size()) {
			CheckBox selectionsBox = (CheckBox) selections.elementAt(buttonNumber);			
			StringBuffer buffer = new StringBuffer(50);
			buffer.append("<input type=\"checkbox\" name=\"");
			buffer.append(selectionsBox.getName());
			buffer.append("\" value=\"");
			buffer.append(selectionsBox.getValue());
			buffer.append('"');
			// See if we should check the button.
			if (selectionsBox.isChecked()) {
				buffer.append(" checked");				
				}
			// Each box gets the base tab index plus its position. A base of 5 gives the third box
			// tabindex 7.
			buffer.append(getElementTabIndexString(buttonNumber));
			buffer.append(getFormEvents());		
			buffer.append(getEnabledString());
			buffer.append(getId());
			buffer.append(renderStyle(cssCode));
			buffer.append('>');
			// The label text follows the input tag directly, with no markup between them.
			if (showLabels) {
				if (selectionsBox.getLabel() != null) {
					buffer.append(selectionsBox.getLabel());
				}
				else {
					buffer.append(name);
				}
			}
			return buffer.toString();
			} 
		else {			
			return "";
			}
		}
	
	/**
	 * Render a checkbox.
	 *
	 * @param buttonName key that uniquely identifies the checkbox within
	 * the group of checkboxes.
	 */
	public String renderSingle(String buttonName) {
		for(int i = 0; i < getCheckBoxCount(); i++) {
			CheckBox box = (CheckBox) startingSelections.elementAt(i);
			String name = box.getName();
			// Accepts either the full parameter name or the short name, so in group "colors" both
			// "red" and "colors-red" find the box. No match yields an empty string.
			if (name.equals(buttonName) || name.equals(constructComplexName(buttonName))) {
				return renderSingle(i);
			}
		} 
		return "";
	}


	/**
	 * Checks if there is the required number of buttons and whether
	 * the maximum number of buttons has been exceeded.
	 *
	 * @param val the validation object containing this validation session's results
	 */
	protected void requiredValidation(FormSingleValidation val) {

            // Set up argument list for errors so they are dynamically built.
            String[] macros = new String[3];
            // Every message receives the same three macros: display name, minimum, maximum.
            macros[0] = getDisplayName();
            macros[1] = new Integer(getMinimumRequired()).toString();
            macros[2] = new Integer(getMaximumAllowed()).toString();

            // If this field is required and below the minimum, set an error.
            if ( isRequired() && getCheckedCount() < getMinimumRequired()) {
                // A minimum of exactly one picks the singular message keys; any other minimum
                // picks the plural ones.
                if (getMinimumRequired() == REQUIRED_ONE) {
                    val.setError("gfcbg-lowsingular-e", macros,
                            "gfcbg-lowsingular-i", macros,
                            "gfcbg-lowsingular-l", macros);
                    }
                else {
                    val.setError("gfcbg-lowplural-e", macros,
                            "gfcbg-lowplural-i", macros,
                            "gfcbg-lowplural-l", macros);
                    }
                }

            // If we haven't had an error, check if our maximum has been exceeded.
            if (!val.isSet() && getCheckedCount() > getMaximumAllowed()) {
                    // Reached only when val holds no error yet. The maximum is clamped to at least
                    // the minimum, so a count below the minimum can never also exceed the maximum.
                    // A maximum of exactly one picks the singular keys.
                    if (getMaximumAllowed() == REQUIRED_ONE) {
                        val.setError("gfcbg-highsingular-e", macros,
                            "gfcbg-highsingular-i", macros,
                            "gfcbg-highsingular-l", macros);
                        }
                    else {
                        val.setError("gfcbg-highplural-e", macros,
                            "gfcbg-highplural-i", macros,
                            "gfcbg-highplural-l", macros);
                    	
                        }
                    }
                }
                
                
	/**
	 * Returns true if the selected checkbox state is the "default" setting.
	 * For checkboxes, this is the same as calling isChanged.
	 * 
	 * @return  True if default.
	 */
	public boolean isDefault() {
		return isChanged();
		}

	/**
	 * Returns true if the user has modified the default setting.
	 *
	 * @return	True if the element has been changed.
     */
    public boolean isChanged() {
    	// For checkbox groups, to be considered "modified", we compare the
    	// checked state of each element in both collections.  If any element
    	// has changed, we return true.

		if(startingSelections != null && selections != null) {
			// Boxes are paired by position, so selections must be at least as long as
			// startingSelections. Only checked states are compared, not values or labels.
			int count = startingSelections.size();
			int changedElements = 0;
			for(int i = 0; i < count; i++) {
				CheckBox startingBox = (CheckBox) startingSelections.get(i);
				CheckBox selectedBox = (CheckBox) selections.get(i);
				if (startingBox.isChecked() != selectedBox.isChecked()) {
					changedElements++;
				}
			}
			if (changedElements > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			// If either list is null, the group reports no change.
			return false;
		}
	}

	/**
	 * Returns true if the user has NOT modified the default setting.
	 *
	 * @return	True if unchanged.
	 */
	public boolean isUnchanged() {
		return !isChanged ();
	}
	
	
	/**
	 * Return whether the tab index of the checkboxes is being increased.
	 * 
	 * @return should the tabindex be incremented.  Defaults to true.
	 */
	public boolean isIncrementTabIndex() {
		return incrementTabIndex;
		}
	
	
	/**
	 * Set whether the labels should be displayed.
	 * 
	 * @param showLabels set the toggle for the labels.
	 */
	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}
	
	
	/**
	 * Set whether the tab index of the checkboxes is being increased.
	 * 
	 * @param increment change the status of the tabindex incrementor
	 * @return the current status of the tab index incrementor
	 */
	public boolean setIncrementTabIndex(boolean increment) {
		incrementTabIndex = increment;
		// Returns the value just stored.
		return incrementTabIndex;
		}
	
	/**
	 * Get the tabindex string for each individual checkbox
	 *
	 * @param checkboxNum index of the checkbox in the group to get the tab index for
	 */
	private final String getElementTabIndexString(int checkboxNum) {
		// A negative base tab index, or increments turned off, emits no tabindex attribute at all.
		// The returned text ends with a space.
		if (isIncrementTabIndex() && tabIndex >= 0) {
			return (new StringBuffer()
					.append(" tabindex=\"")
					.append(tabIndex + checkboxNum)
					.append("\" ")).toString();			
		} else {
			return "";
		}
	}
	
	//*************************************************************************
	// Checkbox Storage Class
	//*************************************************************************

        public static class CheckBox
                {
                // The name and value of this checkbox. This is the value returned in the
                // submitted form.
                private String name;
                private String value;	

                // The checked indicator
                private boolean checked;	

                // The label
                private String label;	

                /**
                 * A null value or label is stored as these defaults, so getValue and getLabel
                 * never return null after construction.
                 */
                public static final String DEFAULT_VALUE = "";

                public static final String DEFAULT_LABEL = "";

                // Accessors

                /**
                 * Set the name of this checkbox.
                 */
                public void setName(String name) { this.name = name; }

                /**
                 * Get the name of this checkbox.
                 */
                public String getName() { return name; }

                /**
                 * Set the value of this checkbox.
                 */
                public void setValue(String value) { 
                        if (value == null)
                                value = DEFAULT_VALUE;

                        this.value = value; }

                /**
                 * Get the value of this checkbox.
                 */
                public String getValue() { return value; }

                /**
                 * Set whether this checkbox is checked
                 */
                public void setChecked(boolean checked) { this.checked = checked; }

                /**
                 * Is this checkbox checked?
                 */
                public boolean isChecked() { return checked; }

                /**
                 * Set the label for the checkbox.
                 */
                public void setLabel(String label) { 
                        if (label == null)
                                label = DEFAULT_LABEL;
                
                        this.label = label; }

                /**
                 * Get the label for the checkbox.
                 */
                public String getLabel() { return label; }	

                // Constructors

                /**
                 * Constructor
                 * @param name   the name of the checkbox.
                 * @param value  the value of the checkbox.
                 * @param checked the initial state of the checkbox (ON or OFF). true means checked.
                 * @param label  the label of the checkbox
                 */
                public CheckBox(String name, String value, boolean checked, String label)
                        {
                        // The name is stored as given. A null name gets through here but throws
                        // NullPointerException when a group trims it in constructComplexName.
                        this.setName(name);
                        this.setValue(value);
                        this.setChecked(checked);
                        this.setLabel(label);
                        }

                } 
	}
