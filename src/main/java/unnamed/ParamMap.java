package unnamed;

import java.util.Hashtable;

/**
 * Parameter holder with no fields.
 */
public class ParamMap {
   public ParamMap() {
   }

   public ParamMap(String key, String value) {
      new Hashtable();
   }
}
