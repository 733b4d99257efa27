package com.fenvorio.mandalamusic;

/**
 * Holds the custom C2D_MESSAGE permission string, prefixed with the application package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission named with the application's package name as a prefix.
     */
    public static final String C2D_MESSAGE="com.fenvorio.mandalamusic.permission.C2D_MESSAGE";
  }
}
