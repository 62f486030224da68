package com.seltadex.photofun.utils;

import java.util.Currency;

public class UString {
  
  public static <T> String makeTag(Class<T> cls) {
    return "bipfun." + cls.getSimpleName();
  }
  
  // Usage  : Checks if string exists.
  // Returns: true if string is not null and is not empty.
  public static boolean stringExists(String inStr) {
    return (inStr != null) && !inStr.isEmpty();
  }
  
  // Usage  : Checks if strings exists. 
  // Returns: true if strings are not null and are not empty.
  public static boolean stringsExist(String... strgs) {
    // With no arguments the loop never runs and the result is true.
    for (String str : strgs) {
      if (str == null || str.isEmpty()) {
        return false;
      }
    }
    return true;
  }
  
  // Usage  : Compares the two specified strings, ignoring case.
  // Returns: true if strings are equal.
  public static boolean stringsEqual(String str1, String str2) {
    if (str1 == null && str2 == null) {
      return true;
    }
    else if (str1 == null || str2 == null) {
      return false;
    }
    else {
      // Comparison ignores case, so "abc" equals "ABC".
      return str1.compareToIgnoreCase(str2) == 0;
    }
  }
  
  // Usage  : Makes sure a string is not null. 
  // Returns: empty string if input is null.
  public static String getString(String str) {
    return str == null ? "" : str;
  }
  
  // Usage  : Makes sure a string is not null. 
  // Returns: substitute string if input is null.
  public static String getString(String str, String substitute) {
    return str != null ? str : substitute;
  }
  
  // Usage  : Extracts currency symbol from currency code. 
  // Returns: currency symbol.
  public static String getCurrencySymbol(String currencyCode) {
    // A null code skips the lookup and null is returned. An unknown code returns the input
    // unchanged.
    if (currencyCode != null)
    try {
      Currency currency = Currency.getInstance(currencyCode);
      currencyCode = currency.getSymbol();
    }
    catch (IllegalArgumentException excp) {
      //NOP: keep original currency code
    }
    return currencyCode;
  }
  
  /**
   * Simple 64-bit hash of a string requiring no big number to make
   */
  public static long hashCode(String src) {
    if (src == null || src.length() == 0)
      return 0;
    // String.hashCode fills the high 32 bits. The low part is a base-13 polynomial that is added
    // after, and for long strings it can overflow and carry into the high half.
    long hash = src.hashCode();
    int len = src.length();
    long hash2 = 0;
    for (int i = 0; i < len; ++i)
      hash2 = 13 * hash2 + src.charAt(i);
    return (hash << 32) + hash2;
  }

  static final String dictionary = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

  /**
   * A simple pseudo-random shuffling
   */
  private static int shuffle(int p, int evens, int odds) {
    // The 13 slots are filled in a fixed scrambled order. Positions 12 down to 0 map to
    // 8,3,6,1,4,11,2,9,0,7,12,5,10, which uses every slot exactly once.
    if (p % 2 == 0)
      return (p + 10) % (2 * evens);

    return (p + 4) % (2 * odds);
  }

  /**
   * A simple but ASCII specific base-32 (b32) conversion
   * It encodes the 64-bit value as 13 characters.
   */
  public static String base32(long src) {
    char[] buf = new char[13];

    int i;
    // Twelve passes consume 60 bits, taking 5 bits each, starting from the lowest bits.
    for (i = buf.length - 1; i > 0; --i) {
      int ind = (int) (src & 0x1F);
      buf[shuffle(i, 7, 6)] = dictionary.charAt(ind);
      src >>>= 5;
    }
    // Only 4 bits remain after 60 have been consumed, so this last character always comes from the
    // first 16 dictionary letters.
    int ind = (int) (src & 0x1F);
    buf[shuffle(i, 7, 6)] = dictionary.charAt(ind);

    return new String(buf);
  }
}// UString class
