package beldetia.formats.factory;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordReader;

import com.beldetia.common.annotations.PublicApi;

/**
 * Factory class used for instantiating a MRecordReader object for reading a previously
 * recognized molecule format.
 */
@PublicApi
public interface MRecordReaderFactory {

    /**
     * Creates a new {@link MRecordReader} according to the type of input.
     * @param is the input stream to create a new object from
     * @param formatName the format of the input stream
     * @return the newly created object
     * @throws Exception if this factory can not create a proper object
     */
    MRecordReader createRecordReader(MolInputStream is, String formatName) throws Exception;

}
