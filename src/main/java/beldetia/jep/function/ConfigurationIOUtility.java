package beldetia.jep.function;

import beldetia.checkers.runner.configuration.reader.ActionStringBasedConfigurationReader;
import beldetia.checkers.runner.configuration.reader.ConfigurationReader;
import beldetia.jep.JepException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Makes the structure checker configuration of the check, fix and checkErrorCount functions.
 */
final class ConfigurationIOUtility {

    private ConfigurationIOUtility() {
    }

    /**
     * Returns a reader of a checker configuration: the content of the file the string names, if
     * there is such a file, else the string itself, read as an action string.
     * @param config an action string or the name of a file holding one
     * @return the reader
     * @throws JepException if the file cannot be read
     */
    static ConfigurationReader initializeReader(String config) throws JepException {
        File file = new File(config);
        if (!config.isEmpty() && file.isFile()) {
            try {
                return new ActionStringBasedConfigurationReader(Files.readString(file.toPath()));
            } catch (IOException e) {
                throw new JepException(e);
            }
        }
        return new ActionStringBasedConfigurationReader(config);
    }
}
