/*
 * Holds the descriptive record of one function: a type code, name, aliases, parameter list, return
 * type, categories, and documentation text and examples. The fields are reached only through
 * independent get/set pairs, and no other state is shared. Callers may fill the fields in any
 * order. toString needs nothing set first, because it tolerates every field still being null.
 */
package beldetia.jep;

import java.util.Arrays;

/**
 * Mutable holder describing one function. Every reference field starts null, and no setter checks
 * or copies its argument, so the arrays passed in or returned are shared with the caller.
 */
public class CTFunctionData {

    //function type
    public static final int FUNCTION = 0;
    public static final int PLUGIN_FUNCTION = 1;
    public static final int MATCH_FUNCTION = 2;
    public static final int DISSIMILARITY_FUNCTION = 3;

    /**
     * This field has no initializer, so a new instance reports 0, which equals FUNCTION until the
     * setter changes it.
     */
    private int functionType;
    private String name = null;
    private String[] aliases = null;
    private UserParam[] userParams = null;
    private String returnType = null;
    private String[] categories = null;
    private String description = null;
    private String returnValue = null;


    /**
     * This field is a single String kept apart from the userParams array, and nothing in this
     * class keeps the two in agreement.
     */
    private String parameters = null;
    private String generalExample = null;
    private String moleculeContextExample = null;
    private String reactionContextExample = null;
    private String usersGuideURL = null;

    /**
     * The constructor leaves every field at its default, so all values must be supplied afterwards
     * through the setters.
     */
    public CTFunctionData() {  }

    public int getFunctionType() {
        return functionType;
    }

    /**
     * The value is stored unchecked. A code such as 7 is kept and later printed as
     * "FunctionType=7".
     */
    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

    public UserParam[] getUserParams() {
        return userParams;
    }

    public void setUserParams(UserParam[] userParams) {
        this.userParams = userParams;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getGeneralExample() {
        return generalExample;
    }

    public void setGeneralExample(String generalExample) {
        this.generalExample = generalExample;
    }

    public String getMoleculeContextExample() {
        return moleculeContextExample;
    }

    public void setMoleculeContextExample(String moleculeContextExample) {
        this.moleculeContextExample = moleculeContextExample;
    }

    public String getReactionContextExample() {
        return reactionContextExample;
    }

    public void setReactionContextExample(String reactionContextExample) {
        this.reactionContextExample = reactionContextExample;
    }

    public String getUsersGuideURL() {
        return usersGuideURL;
    }

    public void setUsersGuideURL(String usersGuideURL) {
        this.usersGuideURL = usersGuideURL;
    }

    /**
     * Writes one "Key=value" line per field. Null fields print as "null", and arrays go through
     * Arrays.toString, which also gives "null" for a null array. Parameters and usersGuideURL are
     * not part of the output.
     */
    public String toString(){
        // 1024 is only the starting capacity; the builder grows past it.
        StringBuilder sb = new StringBuilder(1024);
        // The line order is fixed by these appends. For a new object with only the name "abs" set,
        // the output starts "FunctionType=0", then "Name=abs", then "Aliases=null".
        sb.append("FunctionType=").append(functionType).append("\n");
        sb.append("Name=").append(name).append("\n");
        sb.append("Aliases=").append(Arrays.toString(aliases)).append("\n");
        sb.append("ReturnType=").append(returnType).append("\n");
        // Arrays.toString renders each element with String.valueOf. The text for each parameter
        // therefore comes from UserParam's own toString, and null elements print as "null".
        sb.append("UserParams=").append(Arrays.toString(userParams)).append("\n");
        sb.append("Categories=").append(Arrays.toString(categories)).append("\n");
        sb.append("Description=").append(description).append("\n");
        sb.append("ReturnValue=").append(returnValue).append("\n");
        sb.append("GeneralExample=").append(generalExample).append("\n");
        sb.append("MoleculeContextExample=").append(moleculeContextExample).append("\n");
        sb.append("ReactionContextExample=").append(reactionContextExample).append("\n");
        // Every line, including the last one for ReactionContextExample, ends with "\n", so the
        // result always ends with a newline.
        return sb.toString();
    }
}
