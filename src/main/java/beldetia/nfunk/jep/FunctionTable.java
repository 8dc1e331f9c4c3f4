package beldetia.nfunk.jep;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Hashtable;

/**
 * Function Table for the parser to look up
 * functions.
 *
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
public class FunctionTable extends Hashtable
{
};
