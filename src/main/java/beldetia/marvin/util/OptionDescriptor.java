package beldetia.marvin.util;

import com.beldetia.common.annotations.PublicApi;

/**
 *  This class represents an option which can be switched <code>ON</code> and
 *  <code>OFF</code>.
 */
@PublicApi
public class OptionDescriptor {
    
    /** The type of a boolean (on/off) option. */
    public final static int BOOL = 0;

    /** 
     *  The type of an option with a real value. Such
     *  an option also can act as an on/off option (if an
     *  <em>inverse name</em> is defined). Note that its value is non-negative.
     */
    public final static int NONNEGATIVE_REAL = 1;

    private final String theName;

    private final String theInvName;

    private final int theType;

    private final String theDescription;

    private final String[] optionsToDisable;

    private final String[] optionsToEnable;

    private final String[] optionsToDeselect;

    /**
     *  Constructs an {@link OptionDescriptor} with the
     *  given arguments. The arrays are cloned; this constructor does
     *  <code>not</code> keep the reference to them.
     *  @param name                 the name of the option
     *  @param invName              an alternative name for this option;
     *                              it is a name with the opposite
				    meaning of the primary name; if it is <code>null</code>,
				    then this option does not accept "on/off" values
     *  @param type                 the type of the option
     *  @param desc                 the description of the option; this text
     *                              is displayed in the GUI
     *  @param optionsToDisable     defines the options which should be disabled
     *                              when this option changes to <code>TRUE</code>
     *  @param optionsToEnable      defines the options which should be enabled
     *                              when this option changes to <code>TRUE</code>
     *  @param optionsToDeselect    defines the options which should be turned
     *                              to <code>FALSE</code> when this option changes
     *                              to <code>TRUE</code>
     */
    public OptionDescriptor(String name, String invName, int type, String desc,
			    String[] optionsToDisable, String[] optionsToEnable,
                            String[] optionsToDeselect) {
        
		// The type is stored as given; it is not checked against BOOL or NONNEGATIVE_REAL.
		this.theName = name;
		this.theInvName = invName;
		this.theType = type;
		this.theDescription = desc;

		// The array is copied so that later changes by the caller cannot alter this option. A null
		// array becomes an empty one, so the getters never return null.
		if (optionsToDisable != null) {
	    	int n = optionsToDisable.length;
	    	String[] opts = new String[n];
	    	System.arraycopy(optionsToDisable, 0, opts, 0, n);
	    	this.optionsToDisable = opts;
		} else {
			this.optionsToDisable = new String[0];
		}

		// The same copy-or-empty rule applies as for the options to disable.
		if (optionsToEnable != null) {
	    	int n = optionsToEnable.length;
	    	String[] opts = new String[n];
	    	System.arraycopy(optionsToEnable, 0, opts, 0, n);
	    	this.optionsToEnable = opts;
		} else {
			this.optionsToEnable = new String[0];
		}

		// The same copy-or-empty rule applies as for the options to disable.
		if (optionsToDeselect != null) {
	    	int n = optionsToDeselect.length;
	    	String[] opts = new String[n];
	    	System.arraycopy(optionsToDeselect, 0, opts, 0, n);
	    	this.optionsToDeselect = opts;
		} else {
			this.optionsToDeselect = new String[0];
		}
    }

    /**
     *  Returns the name of this option.
     *  @return the name
     */
    public String getName() { return theName; }

    /**
     *  Returns the inverse name of this option.
     *  @return the name
     */
    public String getInverseName() { return theInvName; }

    /**
     *  Returns whether this option is selected by default, i.e. whether
     *  it has an inverse name.
     *  @return <code>true</code> if the inverse name is not <code>null</code>
     */
    public boolean isDefaultSelected() { return theInvName != null; }

    /**
     *  Returns the type of this option.
     *  @return the type
     */
    public int getType() {
		return theType;
    }

    /**
     *  Returns the description of the option.
     *  @return the description
     */
    public String getDescription() { return theDescription; }

    /**
     *  Returns the options to be disabled if this option
     *  changes to <code>TRUE</code>. The elements of
     *  the returned array are <em>not</em> shared with
     *  any other component or thread.
     *  @return the names of the options
     */
    public String[] getOptionsToDisable() {
		// A fresh copy is returned each time, so callers can modify the result without affecting
		// this descriptor.
		int n = this.optionsToDisable.length;
		String[] opts = new String[n];
		System.arraycopy(this.optionsToDisable, 0, opts, 0, n);
		return opts;
    }

    /**
     *  Returns the options to be enabled if this option
     *  changes to <code>TRUE</code>. The elements of
     *  the returned array are <em>not</em> shared with
     *  any other component or thread.
     *  @return the names of the options
     */
    public String[] getOptionsToEnable() {
		// A fresh copy is returned each time, as for the options to disable.
		int n = this.optionsToEnable.length;
		String[] opts = new String[n];
		System.arraycopy(this.optionsToEnable, 0, opts, 0, n);
		return opts;
    }

    /**
     *  Returns the options to be turned to <code>FALSE</code>
     *  if this option changes to <code>TRUE</code>.
     *  The elements of the returned array are <em>not</em> shared with
     *  any other component or thread.
     *  @return the names of the options
     */
    public String[] getOptionsToDeselect() {
		// A fresh copy is returned each time, as for the options to disable.
		int n = this.optionsToDeselect.length;
		String[] opts = new String[n];
		System.arraycopy(this.optionsToDeselect, 0, opts, 0, n);
		return opts;
    }

    /**
     *  Tries to parse the given string as a type name, and returns
     *  its integer representation. The following type names are
     *  recognized: "BOOL", "NONNEGATIVE_REAL".
     *  @param s the type name as a string
     *  @return the integer representation of the type name
     *  @exception IllegalArgumentException if the string cannot be
     *                                      recognized as a type name
     */
	public static int parseType(String s) {
		// Matching ignores case, so "bool" and "Bool" are both accepted. A null argument throws
		// NullPointerException.
		if (s.equalsIgnoreCase("BOOL"))
			return BOOL;
		if (s.equalsIgnoreCase("NONNEGATIVE_REAL"))
			return NONNEGATIVE_REAL;
		throw new IllegalArgumentException("Unknown option type \""+s+"\"");
    }

    @Override
    public String toString() {
        // The package prefix is stripped from the default identity string. For example,
        // "beldetia.marvin.util.OptionDescriptor@1a2b" with name "a" and inverse "b" becomes
        // "OptionDescriptor@1a2b[a/b]".
        String s = super.toString();
        int i = s.lastIndexOf('.');
        StringBuilder sb = new StringBuilder(i >=0 ? s.substring(i + 1): s);
        sb.append('[');
        sb.append(getName());
        if(theInvName != null) {
            sb.append("/");
            sb.append(theInvName);
        }
        sb.append(']');
        return sb.toString();
    }
}
