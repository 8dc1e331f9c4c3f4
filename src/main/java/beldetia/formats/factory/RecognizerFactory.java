package beldetia.formats.factory;

import beldetia.formats.recognizer.Recognizer;

import com.beldetia.common.annotations.PublicApi;

/**
 * A helper interface used in {@link beldetia.formats.MolFormatResourceFactory} for
 * creating new instances of recognizers
 *
 * @see beldetia.formats.recognizer.Recognizer
 */
@PublicApi
@FunctionalInterface
public interface RecognizerFactory {

    /**
     * Each call should return a new recognizer; any failure during creation reaches the caller as
     * an Exception.
     */
    Recognizer createRecognizer() throws Exception;

}
