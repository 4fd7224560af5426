package unnamed;

import java.util.Hashtable;

/**
 * ParamSource implementation with no fields.
 */
public class ParamMap implements ParamSource {
   public ParamMap() {
   }

   public ParamMap(String key, String value) {
      new Hashtable();
   }
}
