package com.renbetor.cashalot2;

/**
 * Permission names used by the app.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to use c2dm
     */
    public static final String C2D_MESSAGE = "com.renbetor.cashalot2.permission.C2D_MESSAGE";
  }
}
