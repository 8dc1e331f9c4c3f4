package beldetia.naming.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Reading of the naming data: class-path resources (UTF-8) and user files.
 */
public class NamingIoUtils {
	private NamingIoUtils() {
	}

	/** Opens a resource named relative to the class (or absolute with a leading '/'). */
	public static BufferedReader loadResource(Class<?> c, String name) throws IOException {
		InputStream in = c.getResourceAsStream(name);
		if (in == null) throw new FileNotFoundException("Resource not found: " + name + " (beside " + c.getName() + ")");
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/** Passes each line of the file to the consumer. */
	public static void forEachLine(File f, Charset charset, Consumer<String> lineConsumer) throws IOException {
		try (BufferedReader r = Files.newBufferedReader(f.toPath(), charset)) {
			r.lines().forEach(lineConsumer);
		}
	}
}
