package com.beldetia.noam.importers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.TextBox;

import java.util.Optional;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Provides tools to parse values of terminal nodes.
 */
public class TerminalNodeUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(TerminalNodeUtils.class);

  private TerminalNodeUtils() {

  }

  /**
   * Parses a terminal node, which probably represents a bool value.
   *
   * @param bool to parse
   * @return the represented value
   */
  public static Optional<Boolean> parseBool(final TerminalNode bool) {
    // Only the exact lowercase words "true" and "false" map to a value. "True", "1" or " true"
    // give empty.
    String textRepresentation = bool.getText();
    if (null == textRepresentation) {
      return Optional.empty();
    }
    if (textRepresentation.equals("true")) {
      return Optional.of(true);
    } else if (textRepresentation.equals("false")) {
      return Optional.of(false);
    } else {
      return Optional.empty();
    }
  }

  /**
   * Parses a terminal node, which probably represents a double value.
   *
   * @param number a double value
   * @return the represented value
   */
  public static Optional<Double> parseDouble(final TerminalNode number) {
    String textRepresentation = number.getText();
    if (null == textRepresentation) {
      return Optional.empty();
    }
    try {
      // Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e3", "NaN"
      // and "Infinity". Those yield a value, not empty.
      return Optional.of(Double.parseDouble(textRepresentation));
    } catch (NumberFormatException e) {
      return Optional.empty();
    }
  }

  /**
   * Parses a terminal node, which probably represents a float value.
   *
   * @param number to parse
   * @return the represented value
   */
  public static Optional<Float> parseFloat(final TerminalNode number) {
    String textRepresentation = number.getText();
    if (null == textRepresentation) {
      return Optional.empty();
    }
    try {
      // This follows the same rules as parseDouble. A value outside float range becomes Infinity
      // rather than empty.
      return Optional.of(Float.parseFloat(textRepresentation));
    } catch (NumberFormatException e) {
      return Optional.empty();
    }
  }

  /**
   * Parses a terminal node, which probably represents an int value.
   *
   * @param number to parse
   * @return the represented value
   */
  public static Optional<Integer> parseInt(final TerminalNode number) {
    String textRepresentation = number.getText();
    if (null == textRepresentation) {
      return Optional.empty();
    }
    try {
      // Out-of-range text such as "2147483648", surrounding whitespace or a decimal point raises
      // NumberFormatException, which yields empty.
      return Optional.of(Integer.parseInt(textRepresentation));
    } catch (NumberFormatException e) {
      return Optional.empty();
    }
  }

  /**
   * Gets text of a terminal node representing a quoted string, excluding the opening and ending quote characters.
   *
   * @param quoted to parse
   * @return the string substring without the quote characters
   */
  public static Optional<String> parseQuoted(final TerminalNode quoted) {
    String textRepresentation = quoted.getText();
    // The length of at least 2 keeps a lone quote from counting as both opening and closing.
    // "\"\"" yields a present empty string.
    if (null != textRepresentation
        && textRepresentation.length() >= 2
        && "\"".equals(textRepresentation.substring(0, 1))
        && "\"".equals(textRepresentation.substring(textRepresentation.length() - 1))) {
      return Optional.of(textRepresentation.substring(1, textRepresentation.length() - 1));
    } else {
      return Optional.empty();
    }
  }

  /**
   * Parses a {@link TerminalNode} which represents an html color value.
   *
   * @param quoted to parse
   * @return the represented {@link Color}
   */
  public static Optional<Color> parseColor(final TerminalNode quoted) {
    try {
      // Only a rejected colour string is logged. Text that is not quoted yields empty silently,
      // because Color is never constructed.
      return parseQuoted(quoted).map(Color::new);
    } catch (IllegalArgumentException e) {
      LOGGER.warn("Illegal color.", e);
      return Optional.empty();
    }
  }


  /**
   * Parses a quoted terminal node holding the name of a text box horizontal alignment.
   *
   * @param quoted to parse
   * @return the represented alignment, empty for an unknown name
   */
  public static Optional<TextBox.HorizontalAlignment> parseHorizontalAlignment(final TerminalNode quoted) {
    return parseConstant(quoted, TextBox.HorizontalAlignment.class);
  }

  /**
   * Parses a quoted terminal node holding the name of a text box vertical alignment.
   *
   * @param quoted to parse
   * @return the represented alignment, empty for an unknown name
   */
  public static Optional<TextBox.VerticalAlignment> parseVerticalAlignment(final TerminalNode quoted) {
    return parseConstant(quoted, TextBox.VerticalAlignment.class);
  }

  /**
   * Parses a quoted terminal node holding the name of a double bond alignment.
   *
   * @param quoted to parse
   * @return the represented alignment, empty for an unknown name
   */
  public static Optional<BondAlignment> parseBondAlignment(final TerminalNode quoted) {
    return parseConstant(quoted, BondAlignment.class);
  }

  /**
   * Parses a quoted terminal node holding the name of a bond style.
   *
   * @param quoted to parse
   * @return the represented style, empty for an unknown name
   */
  public static Optional<BondStyle> parseBondStyle(final TerminalNode quoted) {
    return parseConstant(quoted, BondStyle.class);
  }

  /**
   * Parses a quoted terminal node holding the name of a chirality interpretation.
   *
   * @param quoted to parse
   * @return the represented interpretation, empty for an unknown name
   */
  public static Optional<ChiralityInterpretation> parseChiralityInterpretation(final TerminalNode quoted) {
    return parseConstant(quoted, ChiralityInterpretation.class);
  }

  private static <E extends Enum<E>> Optional<E> parseConstant(final TerminalNode quoted, final Class<E> type) {
    try {
      return parseQuoted(quoted).map(name -> Enum.valueOf(type, name));
    } catch (IllegalArgumentException e) {
      LOGGER.warn("Illegal " + type.getSimpleName() + ".", e);
      return Optional.empty();
    }
  }

}
