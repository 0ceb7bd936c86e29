/*
 * Helpers for pull parsing. readText returns an element's text and leaves the parser on its end
 * tag. readAttribute finds an attribute's value by case-insensitive name.
 */
package com.mivorio.dev540689.app603002;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlReadUtils
{
  public static String readText(XmlPullParser parser)
    throws IOException, XmlPullParserException
  {
    String text = parser.nextText();
    // 3 is XmlPullParser.END_TAG. If nextText did not stop there, nextTag advances to the next
    // tag.
    if (parser.getEventType() != 3) {
      parser.nextTag();
    }
    return text;
  }
  
  public static String readAttribute(XmlPullParser parser, String attributeName)
  {
    // A null or empty name returns "", the same as an absent attribute, so callers cannot tell the
    // two apart.
    if ((attributeName == null) || ("".equals(attributeName))) {
      return "";
    }
    int count = parser.getAttributeCount();
    for (int j = 0; j < count; j++) {
      if (attributeName.equalsIgnoreCase(parser.getAttributeName(j))) {
        return parser.getAttributeValue(j);
      }
    }
    return "";
  }
}
