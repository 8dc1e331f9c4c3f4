/*
 * Rejects names found in exclusion list files by throwing a filtered-case exception, and otherwise
 * returns null so conversion goes on elsewhere. get keeps one instance for the last path string
 * and builds a new one when a different string is given.
 */
package beldetia.naming.n2s;

import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.util.NamingIoUtils;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class ExcludeListConverter implements NameConverter {

  private static ExcludeListConverter cache;

  private final String path;
  private final Set<String> terms;

  private ExcludeListConverter(String excludeListPath) {
    this.path = excludeListPath;
    try {
      // A read failure is rethrown as an Error, so construction fails rather than yielding an
      // empty list.
      this.terms = load(path);
    } catch (IOException e) {
      throw new Error(e);
    }
  }

  public static ExcludeListConverter get(String excludeListPath) {
    if (excludeListPath == null) throw new NullPointerException();
    if (cache != null && excludeListPath.equals(cache.path)) {
      return cache;
    }
    return cache = new ExcludeListConverter(excludeListPath);
  }

  private Set<String> load(String paths) throws IOException {
    Set<String> res = new HashSet<>(1024);
    // The path string may name several files separated by ';', all merged into one set.
    for (String path : TextUtils.split(paths, ';')) {
      load(path, res);
    }
    return res;
  }

  private void load(String path, Set<String> res) throws IOException {
    File f = new File(path);
    NamingIoUtils.forEachLine(f, Charset.defaultCharset(), line -> {
      // Lines are stored in standardized form; convert compares the incoming name against them
      // exactly as given.
      line = NameStandardizer.get(line);
      res.add(line);
    });
  }

  @Override
  public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
    if (terms.contains(name)) throw new NameFormatException.FilteredCase(name + " is excluded");
    return null;
  }

  @Override
  public boolean isPrefixModeSupported() {
    return true;
  }

}
