package beldetia.common.util;

import java.io.File;

/**
 * Where the settings files of the system and of the user are kept.
 */
public interface SystemInfo {

    File getSystemSettingsDir();

    File getUserSettingsDir();
}
