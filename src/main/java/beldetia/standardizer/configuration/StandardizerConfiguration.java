package beldetia.standardizer.configuration;

import beldetia.standardizer.StandardizerAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered actions of a standardizer.
 */
public class StandardizerConfiguration implements Cloneable {

    private List<StandardizerAction> actions = new ArrayList<>();

    /**
     * @return the actions, in order (a copy)
     */
    public List<StandardizerAction> getActions() {
        return new ArrayList<>(actions);
    }

    /**
     * @param action the action to append
     */
    public void addAction(StandardizerAction action) {
        actions.add(action);
    }

    /**
     * @param action the action to remove
     */
    public void removeAction(StandardizerAction action) {
        actions.remove(action);
    }

    /**
     * @return whether every action can run
     */
    public boolean isValid() {
        return actions.stream().allMatch(a -> a.getError() == null);
    }

    /**
     * @param configuration a configuration
     * @return the errors of its actions, one a line
     */
    public static String createErrorMessage(StandardizerConfiguration configuration) {
        StringBuilder sb = new StringBuilder("Invalid standardizer configuration");
        for (StandardizerAction a : configuration.actions) {
            if (a.getError() != null) {
                sb.append(System.lineSeparator()).append(a.getID()).append(": ").append(a.getError());
            }
        }
        return sb.toString();
    }

    @Override
    public StandardizerConfiguration clone() throws CloneNotSupportedException {
        StandardizerConfiguration c = (StandardizerConfiguration) super.clone();
        c.actions = new ArrayList<>(actions);
        return c;
    }
}
