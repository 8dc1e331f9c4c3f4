/*
 * Runs the command-line Chemical Terms evaluator: it parses options, compiles one expression and
 * evaluates it either once with no molecule or once per input molecule. Results go out as
 * formatted text, as exported molecules, or as an SDF tag on the input molecule, and in extract
 * mode only the input molecules whose boolean result is true are written. `main` builds one output
 * stream and at most one exporter, and every branch writes through them; the closing `finally`
 * flushes or closes them, and the file stream is closed only when `-o` named a file.
 */
package beldetia.jep;

import beldetia.calculations.clean.Cleaner;
import beldetia.common.util.CLQ;
import beldetia.common.util.StringTools;
import beldetia.formats.MolExporter;
import beldetia.jep.context.MolContext;
import beldetia.license.LicenseHandler;
import beldetia.struc.Molecule;
import beldetia.util.config.ConfigUtils;

import com.beldetia.version.VersionInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EvaluatorCli {

	/**
	 * Platform line separator, used only to assemble the help texts.
	 */
	private static final String lineSep = System.getProperty("line.separator");

	/**
	 * Built once when the class loads; the build year and version are read from VersionInfo at
	 * that moment.
	 */
	private static final String helptext = lineSep
		+ "Chemical Terms Evaluator, (C) 1999-" + VersionInfo.getBuildYear() + " Acme Software Inc." + lineSep
		+ "version " + VersionInfo.getVersion() + lineSep
		+ "Licenses of additionally used third-party programs can be found in the EULA." + lineSep
		+ "Online version: https://vendor.example/eula" + lineSep
		+ "Evaluates Chemical Terms expressions." + lineSep +
		lineSep +
		"Usage:" + lineSep +
		"  evaluate [options] [input file(s)]" + lineSep +
		lineSep +
		"Options:" + lineSep +
		"  -h, --help                          this help message" + lineSep +
		"  -l, --list-functions                list Chemical Terms functions" + lineSep +
		lineSep +
		"Input Options:" + lineSep +
		"  -c, --config <filepath>             configuration XML file" + lineSep +
		"                                      (if omitted then default" + lineSep +
		"                                      configuration is applied)" + lineSep +
		"  -n, --no-input-mol                  expression should be evaluated" + lineSep +
		"                                      without input molecule" + lineSep +
		"  -e, --expr-string <str|filepath>    expression string or file" + lineSep +
		lineSep +
		"Output Options:" + lineSep +
		"  -o, --output <filepath>             output file path (default: stdout)" + lineSep +
		"  -g, --ignore-error                  continue with next molecule on error" + lineSep +
		"  -v, --verbose                       verbose output" + lineSep +
		"  -C, --clean <dim[:opts]>            clean output molecules (dim: 2 or 3)" + lineSep +
		"                                      with options" + lineSep +
		"                                      (default: t2000 - time limit: 2 sec)" + lineSep +
		"           (see http://www.vendor.example/marvin/help/sci/cleanoptions.html)" + lineSep +
		"  -f, --format <format>               output format if result is molecule" + lineSep +
		"                                      (default: smiles or smarts)" + lineSep +
		"                                      (ignores the output options below)" + lineSep +
		"  -x, --extract <format>              extract mode: write exactly those" + lineSep +
		"                                      molecules in the specified format that" + lineSep +
		"                                      satisfy the input boolean expression" + lineSep +
		"                                      (ignores the output options below)" + lineSep +
		"  -p, --precision <precision>         max. number of fractional digits" + lineSep +
		"                                      in the output (default: 2)" + lineSep +
		"  -S, --sdf-output                    SDF output (otherwise text output)" + lineSep +
		"  -t, --tag                           name of the SDFile tag to store the" + lineSep +
		"                                      evaluation result (default: CALC)" + lineSep +
		"  -i, --include-expr                  output expression string" + lineSep +
		lineSep +
		"Examples:" + lineSep +
		"  evaluate -e \"charge(2)\" m.mol" + lineSep +
		"  evaluate -e \"mass() > 200\" -x sdf -o o.sdf m.sdf" + lineSep +
		"  evaluate -e \"markushEnumerations()\" -f mrv -C 2:t5000 m.mrv" + lineSep +
		"  evaluate -e chemterm.txt -c Evaluator.xml -S -t TERM -o o.sdf m.sdf" + lineSep;

	private static final String EVALUATOR_TABLES_URL = "https://docs.vendor.example/display/chemicalterms/Functions+by+Categories";

	private static final String CHEMICAL_TERMS_FUNCTION_LIST_HELP_HEADER = lineSep
			+ "Evaluator, (C) 1999-" + VersionInfo.getBuildYear() + " Acme Software Inc." + lineSep
			+ "version " + VersionInfo.getVersion() + lineSep + lineSep
			+ "List of Chemical Terms functions: " + lineSep + lineSep;
	private static final String CHEMICAL_TERMS_FUNCTION_LIST_HELP_FOOTER = lineSep + lineSep
			+ "See: " + EVALUATOR_TABLES_URL + lineSep;

	/**
	 * Column width used when wrapping the comma-separated function list.
	 */
	private static final int MAX_LINE_LENGTH = 79;

	/**
	 * Creates a default evaluator and lists its base function ids sorted case-insensitively, each
	 * with "()" appended and joined by ", ". For example, ids "mass" and "Charge" give "Charge(),
	 * mass()", which is then wrapped at spaces to lines of at most MAX_LINE_LENGTH characters
	 * between the header and footer.
	 */
	private static String getChemicalTermsFunctionListHelp() throws Exception {
		ImmutableEvaluator evaluator = ImmutableEvaluator.create();
		String chemicalTermsFunctions = evaluator.functionTable().baseFunctions().keySet().stream()
				.sorted(String.CASE_INSENSITIVE_ORDER)
				.map(id -> id + "()")
				.collect(Collectors.joining(", "));

		return CHEMICAL_TERMS_FUNCTION_LIST_HELP_HEADER +
				StringTools.convertToMultiLine(chemicalTermsFunctions, " ", MAX_LINE_LENGTH) +
				CHEMICAL_TERMS_FUNCTION_LIST_HELP_FOOTER;
	}

	public static void main(String[] args) throws Exception {
		// Registered before any option handling, so it also applies to the help and function-list
		// paths.
		LicenseHandler.getInstance().setSoftwareInformation("Beldetia", "Chemical Terms Evaluator CLI (evaluate)");
		// Flags are looked up with a count of 1 and options that take a value with 2.
		CLQ clq = new CLQ(args, null);

    // With no arguments at all, only the help text is printed.
    if (args.length == 0 || clq.lookup("-h", "--help", "", 1, false, false) != null) {
			System.out.println(helptext);
      return;
    }

		if (clq.lookup("-l", "--list-functions", "", 1, false, false) != null) {
			System.out.println(getChemicalTermsFunctionListHelp());
			return;
		}

		CLQ.Parameter pConfig = clq.lookup("-c", "--config", "", 2, false, false);
		File config = pConfig != null ? new File(pConfig.getString()) : null;

		boolean noInput = clq.lookup("-n", "--no-input-mol", "", 1, false, false) != null;
		CLQ.Parameter pVerbose = clq.lookup("-v", "--verbose", "", 1, false, false);
		boolean verbose = pVerbose != null;

		CLQ.Parameter pExprStr = clq.lookup("-e", "--expr-string", "", 2, false, false);
		if (pExprStr == null) {
			System.out.println("no expression specified");
			return;
		}

		String exprStr = pExprStr.getString();
		// The -e value is a file path if such a file exists, otherwise the expression itself, so
		// "-e chemterm.txt" reads the file's content while "-e mass()" is used as is.
		String expression = new File(exprStr).exists() ?
				ConfigUtils.getContent(new BufferedReader(new FileReader(exprStr))) : exprStr;

		CLQ.Parameter pExtract = clq.lookup("-x", "--extract", "", 2, false, false);
		CLQ.Parameter pFormat = clq.lookup("-f", "--format", "", 2, false, false);
		boolean extract = pExtract != null;
		// An extract format takes precedence over -f when both are given.
		String format = extract ? pExtract.getString() :
			pFormat != null ? pFormat.getString() : null;

		// clean option has the form "dim[:opts]"; "dim:" means no options
		CLQ.Parameter pClean = clq.lookup("-C", "--clean", "", 2, false, false);
		// A cleanDim of 0 means no explicit cleaning was requested. The first character is parsed
		// as the dimension and everything after the second character becomes the options:
		// "2:t5000" gives dim 2 and options "t5000", "3" keeps the default "t2000", and "2:" gives
		// null options.
		int cleanDim = 0;
		String cleanOpts = "t2000";
		if (pClean != null) {
			String cleanStr = pClean.getString();
			int len = cleanStr.length();
			if (len > 0) {
				cleanDim = Integer.parseInt(cleanStr.substring(0, 1));
				if (len > 2) {
					cleanOpts = cleanStr.substring(2);
				} else if (len == 2) {
					cleanOpts = null;
				}
			}
		}

		// Plain text output is the default; -S switches to SDF.
		boolean strOutput = clq.lookup("-S", "--sdf-output", "", 1, false, false) == null;
		CLQ.Parameter pTag = clq.lookup("-t", "--tag", "", 2, false, false);
		String tag = pTag != null ? pTag.getString() : "CALC";

		boolean includeExpr = clq.lookup("-i", "--include-expr", "", 1, false, false) != null;
		boolean ignoreError = clq.lookup("-g", "--ignore-error", "", 1, false, false) != null;
		CLQ.Parameter pPrecision = clq.lookup("-p", "--precision", "", 2, false, false);
		// Precision defaults to 2 fractional digits and is passed to EvaluatorUtils.format for
		// every textual result.
		int precision = pPrecision != null ? pPrecision.getInt() : 2;

		CLQ.Parameter pOut = clq.lookup("-o", "--output", "", 2, false, false);
		PrintStream os = null;
		if (pOut != null) {
			os = new PrintStream(new BufferedOutputStream(
				new FileOutputStream(pOut.getString())));
		} else {
			// Standard output is wrapped but never closed below; only a stream opened for -o is
			// closed.
			os = new PrintStream(new BufferedOutputStream(System.out));
		}

		Element eroot = null;
		String dir = null;

		if (config != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are disabled and entity references are not
			// expanded before the configuration file is parsed.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(config);
			Element root = doc.getDocumentElement();

			NodeList nodeList = XPathUtil.getFirstNodeListFromPath("Evaluator", root);
			if (nodeList != null) {
				eroot = (Element)nodeList.item(0);
			}
			// If no Evaluator element is found, the document root itself serves as the
			// configuration element.
			if (eroot == null) {
				eroot = root;
			}

			// The configuration file's parent directory is passed together with the element to
			// EvaluatorConfiguration.
			dir = config.getParent();
		}

		// Cloning is on exactly in the modes whose branches write the supplied input molecule
		// itself, namely extract mode and SDF output.
		boolean cloning = extract || !strOutput;
		// With an explicit or extract format, molecules are exported in that format; with neither,
		// text mode has no exporter and SDF mode exports as "sdf".
		MolExporter exporter = format != null ? new MolExporter(os, format) :
			strOutput ? null : new MolExporter(os, "sdf");

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(precision);
		ImmutableEvaluator evaluator = ImmutableEvaluator.create(
				eroot != null ? new EvaluatorConfiguration(eroot, dir) : null).withVerbose(verbose)
				// Service functions come from the services configuration file that the system
				// property names, if any.
				.withServicesConfigurationPath(System.getProperty("beldetia.jep.services"));

		// The expression is compiled once and reused for every input molecule.
		ChemExpression<MolContext> exp = evaluator.compile(expression, MolContext.class);

		// Without input, the expression is evaluated once against an empty context; extract and
		// SDF output both need an input molecule to write, so they are rejected first.
		if (noInput) {
			if (extract) {
				System.out.println("Extract mode requires input molecules.");
				exporter.close();
				return;
			} else if (!strOutput) {
				System.out.println("SDF output requires input molecules.");
				exporter.close();
				return;
			}

			try {
				Object result = exp.evaluate(new MolContext());
				String str = includeExpr ? expression + "\n" + EvaluatorUtils.format(result, precision) :
					EvaluatorUtils.format(result, precision);
				os.println(str);
			} finally {
				os.flush();

				if (pOut != null) {
					os.close();
				}
			}

			return;
		}

		MolContext context = new MolContext();
		// Input molecules are read using the same parsed arguments; ignoreError is passed on to
		// the iterator as well.
		MolInputIterator iterator = new MolInputIterator(clq, ignoreError);

		MoleculeSupplier supplier;

		try {
			// Each pass gets a fresh supplier over the shared iterator. The loop continues only
			// while the last supplier reports isExecuted and input remains, so a pass whose
			// supplier reports false ends the run.
			do {
				supplier = new MoleculeSupplier((Iterator) iterator, cloning);
				context.setSupplier(supplier);

				try {
					if (extract) {
						// Extract mode writes the current input molecule only when the expression
						// evaluates to true.
						boolean result = exp.evaluateBoolean(context);

						if (result) {
							Molecule mol = supplier.get();

							// Without -C, a molecule with dimension 0 is cleaned in 2D with the
							// default options, but only if the exporter's format is cleanable.
							if (cleanDim != 0) {
								Cleaner.clean(mol, cleanDim, cleanOpts);
							} else {
								if (exporter.isCleanable() && mol.getDim() == 0) {
									Cleaner.clean(mol, 2, cleanOpts);
								}
							}

							ConfigUtils.writeMol(mol, exporter, ignoreError);
						}
					} else {
						Object result = exp.evaluate(context);
						// Molecule and Molecule[] results are exported only when an exporter
						// exists; in plain text mode without -f they fall through to the text
						// formatting below.
						if (exporter != null && (result instanceof Molecule || result instanceof Molecule[])) {
							if (result instanceof Molecule) {
								Molecule rmol = (Molecule)result;

								if (cleanDim != 0) {
									Cleaner.clean(rmol, cleanDim, cleanOpts);
								} else {
									if (exporter.isCleanable() && rmol.getDim() == 0) {
										Cleaner.clean(rmol, 2, cleanOpts);
									}
								}

								ConfigUtils.writeMol(rmol, exporter, ignoreError);
							} else {
								Molecule[] mols = (Molecule[])result;

								for (int j = 0; j < mols.length; j++) {
									if (cleanDim != 0) {
										Cleaner.clean(mols[j], cleanDim, cleanOpts);
									} else {
										if (exporter.isCleanable() && mols[j].getDim() == 0) {
											Cleaner.clean(mols[j], 2, cleanOpts);
										}
									}
									ConfigUtils.writeMol(mols[j], exporter, ignoreError);
								}
							}
						} else {
							// With -i the expression string and a newline come before the
							// formatted result.
							String str = includeExpr ? expression + "\n" + EvaluatorUtils.format(result, precision) :
								EvaluatorUtils.format(result, precision);

							if (strOutput) {
								// Byte-array results are written raw with no trailing newline
								// instead of being printed as text.
								if (result instanceof byte[]) {
									os.write((byte[])result, 0, ((byte[])result).length);
								} else {
									os.println(str);
								}
							} else {
								// In SDF mode the result is stored under the tag on the current
								// input molecule; binary results cannot be stored and only produce
								// a message on standard error.
								if (result instanceof byte[]) {
									System.err.println("Binary result can not be stored in SDF tag.");
								} else {
									Molecule mol = supplier.get();
									mol.setProperty(tag, str);

									if (cleanDim != 0) {
										Cleaner.clean(mol, cleanDim, cleanOpts);
									} else {
										// Unlike the exporter branches above, this 2D cleaning of
										// dimension-0 molecules does not check isCleanable.
										if (mol.getDim() == 0) {
											Cleaner.clean(mol, 2, cleanOpts);
										}
									}

									ConfigUtils.writeMol(mol, exporter, ignoreError);
								}
							}
						}
					}
				} catch(JepException e) {
					// Without -g the exception propagates, but the outer finally still flushes or
					// closes the output.
					if (!ignoreError) {
						throw e;
					}

					// In text mode a failed evaluation leaves an empty line, or the expression
					// line with -i; in extract mode it goes to standard error so that the molecule
					// output holds only molecules.
					if (strOutput) {
						String str = includeExpr ? expression + "\n" : "";
						(extract ? System.err : os).println(str);
					} else if (!extract) {
						// In SDF mode the failing molecule is still written, with a blank tag
						// value, so every input molecule appears in the output.
						String str = includeExpr ? expression + "\n\n" : "\n";

						Molecule mol = supplier.get();
						mol.setProperty(tag, str);

						if (cleanDim != 0) {
							Cleaner.clean(mol, cleanDim, cleanOpts);
						} else {
							if (mol.getDim() == 0) {
								Cleaner.clean(mol, 2, cleanOpts);
							}
						}
						ConfigUtils.writeMol(mol, exporter, ignoreError);
					}

					// The stack trace is printed after the placeholder output, and the loop then
					// moves on to the next molecule.
					e.printStackTrace();
				}
			} while (supplier.isExecuted() && ((Iterator) iterator).hasNext());
		} finally {
			// The exporter wraps os, so closing it stands in for closing the stream; otherwise os
			// is flushed and closed only when it writes to an -o file.
			if (exporter != null) {
				exporter.close();
			} else {
				os.flush();

				if (pOut != null) {
					os.close();
				}
			}
		}
	}

}
