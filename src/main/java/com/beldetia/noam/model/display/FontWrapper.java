/*
 * Keeps a font as a map of text attributes and builds a java.awt.Font from them lazily, caching it
 * until an attribute actually changes. Every setter goes through updateAttribute, which stores or
 * removes the value and drops the cached font only when the stored value differs, so getFont
 * rebuilds once after a batch of edits. Equality and hashing compare the generated fonts rather
 * than the maps.
 */
package com.beldetia.noam.model.display;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper for Font class for
 * quick and easy modifications on
 * a single font
 */
public class FontWrapper {

  private final Map<TextAttribute, Object> attributes = new HashMap<>();
  /**
   * Null marks the cache as stale; getFont rebuilds it on demand.
   */
  private Font generatedFont = null;

  // Constructors ---------------

  public FontWrapper() {
    // Takes every attribute of the decoded font, then overrides the size with 10.
    decodeFont("SansSerif-plain");
    setSize(10);
  }
  public FontWrapper(FontWrapper other) {
    // Starts from an empty map and copies each of the other wrapper's entries by reference.
    inheritAllAttributesFrom(other);
  }

  // This function can be used as the copy constructor
  public void inheritAllAttributesFrom(FontWrapper other) {
    for (TextAttribute textAttribute : other.attributes.keySet()) {
      updateAttribute(textAttribute, other.getAttribute(textAttribute));
    }
  }

  // Font getters and generators ----------------

  private void generateFont(){
    generatedFont = new Font(attributes);
  }

  public Font getFont(){
    if (null == generatedFont){
      generateFont();
    }
    return generatedFont;
  }

  // Attribute getters and setters -----------------

  public void decodeFont(String fontName, TextAttribute... ignoredAttributes) {
    List<TextAttribute> ignoredAttributeList = Arrays.asList(ignoredAttributes);
    Font decoded = Font.decode(fontName);
    for (TextAttribute attribute : decoded.getAttributes().keySet()) {
      // Ignored attributes keep their current value; for example passing TextAttribute.SIZE takes
      // the decoded family and style but leaves the size unchanged.
      if (!ignoredAttributeList.contains(attribute)){
        updateAttribute(attribute, decoded.getAttributes().get(attribute));
      }
    }
  }

  public void updateAttribute(TextAttribute attribute, Object value){
    // A null value removes the attribute instead of storing null, and the cache is dropped only if
    // something was actually removed.
    if (null == value) {
      Object previous = attributes.remove(attribute);
      if (null != previous) {
        generatedFont = null;
      }
    } else {
      Object previous = attributes.put(attribute, value);
      // Re-setting an equal value leaves the cached font in place.
      if (!value.equals(previous)){
        generatedFont = null;
      }
    }

  }

  public Object getAttribute(TextAttribute attribute){
    return attributes.get(attribute);
  }

  public void setSize(int size){
    updateAttribute(TextAttribute.SIZE, size);
  }
  /**
   * Expects a size to be present; if it was removed, the cast yields null and intValue throws a
   * NullPointerException.
   */
  public int getSize(){
    // a decoded font stores its size as a Float
    return ((Number) getAttribute(TextAttribute.SIZE)).intValue();
  }

  public void setBold(boolean isBold){
    updateAttribute(TextAttribute.WEIGHT,
                    (isBold) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
  }
  public boolean isBold(){
    return TextAttribute.WEIGHT_BOLD.equals(getAttribute(TextAttribute.WEIGHT));
  }

  public void setItalic(boolean isItalic){
    updateAttribute(TextAttribute.POSTURE,
                    (isItalic) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
  }
  public boolean isItalic(){
    return TextAttribute.POSTURE_OBLIQUE.equals(getAttribute(TextAttribute.POSTURE));
  }

  public void setUnderline(boolean isUnderline){
    // Turning underline off removes the attribute rather than storing an off value.
    updateAttribute(TextAttribute.UNDERLINE,
                    (isUnderline) ? TextAttribute.UNDERLINE_ON : null);
  }
  public boolean isUnderline(){
    return TextAttribute.UNDERLINE_ON.equals(getAttribute(TextAttribute.UNDERLINE));
  }

  public void setPlain(){
    setBold(false);
    setItalic(false);
  }
  public boolean isPlain(){
    return !isBold() && !isItalic();
  }


  public void setFontFamily(String family) {
    updateAttribute(TextAttribute.FAMILY, family);
  }
  public String getFontFamily() {
    String family = (String) getAttribute(TextAttribute.FAMILY);
    if (family == null) {
      return "";
    }
    return family.trim();
  }


  public enum Superscript {SUBSCRIPT, NONE, SUPERSCRIPT}
  public void setSuperScript(Superscript superScript){
    Integer value;
    if (null == superScript) {
      value = null;
    } else {
      switch (superScript) {
        case SUBSCRIPT:
          value = TextAttribute.SUPERSCRIPT_SUB;
          break;
        case SUPERSCRIPT:
          value = TextAttribute.SUPERSCRIPT_SUPER;
          break;
        default:
          value = null;
      }
    }
    updateAttribute(TextAttribute.SUPERSCRIPT, value);

  }

  public Superscript getSuperScript(){
    Object att = getAttribute(TextAttribute.SUPERSCRIPT);
    if (null != att) {
      // Only the sign of the stored integer counts, so any positive level reads as SUPERSCRIPT and
      // any negative one as SUBSCRIPT.
      if (0 < (int) att) {
        return Superscript.SUPERSCRIPT;
      } else if (0 > (int) att) {
        return Superscript.SUBSCRIPT;
      }
    }
    return Superscript.NONE;
  }

  // Magic methods --------------------------------

  @Override
  public int hashCode() {
    // Hashing and equality go through getFont, so calling either may build and cache the font.
    return getFont().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof FontWrapper)){
      return false;
    }
    return getFont().equals(((FontWrapper) obj).getFont());
  }
}
