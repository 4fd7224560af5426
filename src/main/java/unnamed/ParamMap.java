package unnamed;

/**
 * Parameter holder with no fields.
 */
public class ParamMap {
   public ParamMap() {
   }

   public ParamMap(String key, String value) {
   }
}
