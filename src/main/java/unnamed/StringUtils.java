package unnamed;

/**
 * Contains text processes relevant to this game.
 */
public class StringUtils {
  /** The base type of an event. */
  Message kind;
  /** The specific identifier of an event. */
  Object value;
  
  
  /**
   * Creates a new, empty instance.
   */
  public StringUtils () {
  }
  
  
  /**
   * Creates a new instance with both fields set.
   * @param message The message to store.
   * @param type The value to store.
   */
  public StringUtils (Message message, Object type) {
    kind = message;
    value = type;
  }
  
  
  /**
   * Parses an integer value from a String in which the radix 16 implied if
   * the value has been prepended by '0x'.
   * @param arg The value to parse.
   * @return The value represented by the specified String.
   */
  public static int parseHex (String arg) {
    long answer;
    
    // Only the lowercase "0x" prefix selects base 16. Parsing as long and then casting turns
    // "0xFFFFFFFF" into -1, while text beyond the long range throws NumberFormatException.
    if (arg.startsWith ("0x")) {
      answer = Long.parseLong (arg.substring (2), 16);
      
    } else {
      answer = Long.parseLong (arg);
    }
    
    return (int) answer;
  }
  
  
  /**
   * Replaces all occurrences of a particular item with some other item.
   * @param arg The source of the search and replace operation.
   * @param target The text to be removed.
   * @param replacement The text to be added.
   * @return The resulting {@link String}.
   */
  public static String replaceAll (String arg, String target, String replacement) {
    // The search resumes after the inserted text, so a replacement that contains the searched text
    // is not expanded again: replacing "a" with "aa" in "aa" gives "aaaa".
    int targetLength = target.length ();
    int replacementLength = replacement.length ();
    int index = arg.indexOf (target);
    String answer = arg;
    
    while (index >= 0) {
      answer = answer.substring (0, index) + replacement + answer.substring (index + targetLength);
      index = answer.indexOf (target, index + replacementLength);
    }
    
    return answer;
  }
  
  
  /**
   * Combines a set of items to a {@link String}, with a particular separator
   * between each item.
   * @param data The items to put together.
   * @param separator The separator to place between each item.
   * @return The resulting {@link String}.
   */
  public static String join (Object[] data, String separator) {
    String answer;
    
    // An empty array yields an empty string. Later items are concatenated, so a null among them
    // appears as "null".
    answer = data.length > 0 ? data[0].toString () : "";
    
    for (int i = 1; i < data.length; i++) {
      answer += separator + data[i];
    }
    
    return answer;
  }
  
  
  /**
   * Splits a {@link String} into an array of String objects using a particular
   * delimiting {@link String}.
   * @param arg The {@link String} to split.
   * @param separator The delimiter to use for the search.
   * @return The sub-strings after taking this one and splitting it up.
   */
  public static String[] split (String arg, String separator) {
    String[] answer;
    int width = separator.length ();
    int index = arg.indexOf (separator, 0);
    // The first pass counts pieces as one more than the number of separators. "a,,b" split on ","
    // gives three pieces, one of them empty.
    int count = 1;
    
    while (index >= 0) {
      index = arg.indexOf (separator, index + width);
      count++;
    }
    
    answer = new String[count];
    index = arg.indexOf (separator, 0);
    int start = 0;
    count = 0;
    
    while (index >= 0) {
      answer[count] = arg.substring (start, index);
      start = index + width;
      index = arg.indexOf (separator, start);
      count++;
    }
    
    // The text after the last separator is always stored, so "a," gives "a" and an empty string.
    answer[count] = arg.substring (start);
    
    return answer;
  }
  
  
  /**
   * Splits a {@link String} into an array of int values using a delimiting
   * {@link String}.
   * @param arg The {@link String} to split.
   * @param separator The delimiter to use for the search.
   * @return The parsed values.
   */
  public static int[] splitInts (String arg, String separator) {
    String[] source = split (arg, separator);
    int[] answer = new int[source.length];
    
    for (int i = 0; i < source.length; i++) {
      // Each piece gets the same "0x" handling as parseHex.
      answer[i] = parseHex (source[i]);
    }
    
    return answer;
  }
  
  
  /**
   * Splits a {@link String} into an array of float values using a delimiting
   * {@link String}.
   * @param arg The {@link String} to split.
   * @param separator The delimiter to use for the search.
   * @return The parsed values.
   */
  public static float[] splitFloats (String arg, String separator) {
    String[] data = split (arg, separator);
    float[] answer = new float[data.length];
    
    for (int i = 0; i < data.length; i++) {
      answer[i] = Float.parseFloat (data[i]);
    }
    
    return answer;
  }
}
