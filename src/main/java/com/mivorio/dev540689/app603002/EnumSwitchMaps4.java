/*
 * Declares an empty final package-private class with no members.
 */
package com.mivorio.dev540689.app603002;

final class EnumSwitchMaps4 {}
