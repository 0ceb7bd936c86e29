/*
 * A tag type with a private constructor. The byte-taking package constructor ignores its argument
 * and only delegates to it.
 */
package com.mivorio.dev540689.app603002;

public final class PrivateCtorTag
{
  private PrivateCtorTag() {}
  
  PrivateCtorTag(byte paramByte)
  {
    this();
  }
}
