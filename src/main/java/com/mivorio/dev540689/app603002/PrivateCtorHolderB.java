/*
 * Holds one shared PrivateCtorTagB, created once when this class is first initialized.
 */
package com.mivorio.dev540689.app603002;

final class PrivateCtorHolderB
{
  public static final PrivateCtorTagB instance = new PrivateCtorTagB((byte)0);
}
