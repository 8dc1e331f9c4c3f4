package beldetia.nfunk.jep;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Hashtable;
import java.util.Map;

/**
 * Symbol Table for the parser to look up
 * variables.
 *
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class SymbolTable extends Hashtable
{

    /**
     * Constructor
     */
    public SymbolTable()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param symbols The initial symbol table.
     */
    public SymbolTable(Map<String,String> symbols)
    {
        // Copies the map's entries. A null map, key or value throws NullPointerException, as
        // Hashtable allows no nulls.
        super(symbols);
    }
}
