/*
 * Preferences backed by Android SharedPreferences in a private file named Storage; init must run
 * before use. Each value is stored under section plus key, so section hof with key size becomes
 * hofsize, and bytes travel as a String in the default charset; null writes are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStorage extends Preferences {
   private SharedPreferences prefs = null;

   public static void reset() {
      instance = null;
   }

   public static void init(Context context) {
      instance = new PrefsStorage();
      ((PrefsStorage)instance).prefs = context.getSharedPreferences("Storage", Context.MODE_PRIVATE);
   }

   @Override
   protected final void writeBytes(String section, String key, byte[] bytes) {
      if(bytes != null) {
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putString(section + key, new String(bytes));
         editor.commit();
      }

   }

   @Override
   protected final byte[] readBytes(String section, String key) {
      String value = this.prefs.getString(section + key, null);
      return value == null?null:value.getBytes();
   }

   @Override
   public final void initialize() {
      this.prefs = null;
   }
}
