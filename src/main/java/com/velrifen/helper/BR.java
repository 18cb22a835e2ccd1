/*
 * Constant ids that name bindable variables and properties. _all (0) is the id that a whole-object
 * change carries, which FragmentContentFileListBindingImpl.onFieldChange tests for.
 */
package com.velrifen.helper;

/**
 * Ids here must match the keys in DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int backgroundImage = 2;

  public static final int checkListener = 3;

  public static final int checked = 4;

  public static final int clickListener = 5;

  public static final int emptyText = 6;

  public static final int image = 7;

  public static final int isVisible = 8;

  public static final int language = 9;

  public static final int presenter = 10;
}
