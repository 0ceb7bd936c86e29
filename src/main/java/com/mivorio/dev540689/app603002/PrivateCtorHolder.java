/*
 * Holds one shared PrivateCtorTag, created once when this class is first initialized.
 */
package com.mivorio.dev540689.app603002;

final class PrivateCtorHolder
{
  public static final PrivateCtorTag instance = new PrivateCtorTag((byte)0);
}
