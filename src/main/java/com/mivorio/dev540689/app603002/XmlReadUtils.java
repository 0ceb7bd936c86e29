package com.mivorio.dev540689.app603002;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlReadUtils
{
  /**
   * Reads the text of the current element and leaves the parser on its end tag.
   */
  public static String readText(XmlPullParser paramXmlPullParser)
    throws IOException, XmlPullParserException
  {
    String str = paramXmlPullParser.nextText();
    // Event type 3 is END_TAG; if nextText stopped elsewhere, step to the next tag so callers see
    // a consistent position.
    if (paramXmlPullParser.getEventType() != 3) {
      paramXmlPullParser.nextTag();
    }
    return str;
  }
  
  /**
   * Attribute names match case-insensitively; the first match wins.
   */
  public static String readAttribute(XmlPullParser paramXmlPullParser, String paramString)
  {
    // A null or empty name never matches and yields an empty string rather than null.
    if ((paramString == null) || ("".equals(paramString))) {
      return "";
    }
    int i = paramXmlPullParser.getAttributeCount();
    for (int j = 0; j < i; j++) {
      if (paramString.equalsIgnoreCase(paramXmlPullParser.getAttributeName(j))) {
        return paramXmlPullParser.getAttributeValue(j);
      }
    }
    // A missing attribute also yields an empty string, so callers need no null check.
    return "";
  }
}
