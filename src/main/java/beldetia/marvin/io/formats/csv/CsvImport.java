package beldetia.marvin.io.formats.csv;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.smiles.CxsmilesImport;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Imports molecules from a CSV table: the first line names the columns, each further row is a
 * molecule. The structure is in the first column named SMILES, CXSMILES or Structure (else the
 * first column), read as (CX)SMILES, so coordinates written in the CXSMILES extension are kept; a
 * column named Name gives the molecule name, every other non-empty cell a property of its column's
 * name. Cells may be quoted ({@code "..."}, a quote doubled inside).
 */
public class CsvImport extends MolImportModule {

    /** The names of the structure column, in lower case. */
    static final List<String> STRUCTURE_COLUMNS = List.of("smiles", "cxsmiles", "structure");

    private MolInputStream mis;
    private List<String> columns;

    /** The source of lines of {@link #readRow}. */
    interface Lines {
        String readLine() throws IOException;
    }

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // the structure column is found by its name
    }

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
        columns = null;
    }

    @Override
    public Molecule createMol() {
        return new Molecule();
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        if (columns == null) {
            String header = readRow(mis::readLine);
            if (header == null) {
                return false;
            }
            columns = split(header);
        }
        String row = readRow(mis::readLine);
        while (row != null && row.isBlank()) {
            row = readRow(mis::readLine);
        }
        if (row == null) {
            return false;
        }
        List<String> cells = split(row);
        int s = 0;
        for (int i = columns.size() - 1; i >= 0; i--) {
            if (STRUCTURE_COLUMNS.contains(columns.get(i).trim().toLowerCase(Locale.ROOT))) {
                s = i;
            }
        }
        if (s >= cells.size() || cells.get(s).isBlank()) {
            throw new MolFormatException("No structure in the " + columns.get(s) + " column of \"" + row + "\"");
        }
        new CxsmilesImport().readMol(cells.get(s).trim(), mol);
        // the first Name column is the name; a later one (a property NAME) stays a property
        int name = columns.stream().map(c -> c.trim().toLowerCase(Locale.ROOT)).collect(Collectors.toList())
                .indexOf("name");
        for (int i = 0; i < cells.size() && i < columns.size(); i++) {
            String v = cells.get(i);
            if (i == s || v.isEmpty()) {
                continue;
            }
            if (i == name) {
                mol.setName(v);
            } else {
                mol.setProperty(columns.get(i), v);
            }
        }
        return true;
    }

    /**
     * Reads one row: a line, and the next ones while a quote is open.
     * @return the row without its line end, or null at the end of the input
     */
    static String readRow(Lines in) throws IOException {
        String row = in.readLine();
        while (row != null && row.chars().filter(c -> c == '"').count() % 2 == 1) {
            String next = in.readLine();
            if (next == null) {
                break;
            }
            row = row + "\n" + next;
        }
        return row;
    }

    /**
     * Splits a row into its cells at the commas outside quotes; quoted cells are unquoted.
     */
    static List<String> split(String row) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < row.length(); i++) {
            char c = row.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < row.length() && row.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }
}
