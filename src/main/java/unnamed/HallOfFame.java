/*
 * Keeps a capped list of ScoreEntry records in the Preferences section hof: the key size holds the
 * count and keys 1 to n hold each entry's string form. Every call reloads from storage, so no
 * cached copy needs keeping in step.
 */
package unnamed;

import java.util.Date;

public class HallOfFame extends ShopScreen {
   private static int maxEntries = 5;

   public HallOfFame() {
   }

   public HallOfFame(String name) {
      super(name);
   }

   public static void setMaxEntries(int count) {
      maxEntries = count;
   }

   public static void addEntry(int id, Date date, String[] tags) {
      ItemList list = load();
      list.add(new ScoreEntry(id, date, tags));
      save(list);
   }

   private static void save(ItemList list) {
      if(Preferences.isAvailable()) {
         // Only the first maxEntries items are written; any extra left after an add is dropped
         // here.
         int num = Math.min(list.size(), maxEntries);
         Preferences.setInt("hof", "size", num);

         for(int i = 0; i < num; ++i) {
            Preferences.setString("hof", Integer.toString(i + 1), list.getItem(i).toString());
         }

      }
   }

   public static int getMaxEntries() {
      return maxEntries;
   }

   public static ItemList load() {
      ItemList list = new ItemList();
      if(Preferences.isAvailable()) {
         // Capped by the current maxEntries: a stored size of 7 with a limit of 5 loads five, and
         // a missing key is skipped, giving a shorter list.
         int num = Math.min(maxEntries, Preferences.getInt("hof", "size", 0));

         for(int i = 0; i < num; ++i) {
            String s = Preferences.getString("hof", Integer.toString(i + 1), null);
            if(s != null) {
               list.add(new ScoreEntry(s));
            }
         }

         return list;
      } else {
         return list;
      }
   }

   public static int getLowestScore() {
      ItemList list = load();
      // Returns 0 until the list is full, so any score qualifies while there is room; it reads the
      // last item as lowest, relying on the list's stored order.
      return list.size() >= maxEntries?list.getItem(list.size() - 1).getScore():0;
   }

   public static int getHighestScore() {
      ItemList list = load();
      return list.size() > 0?list.getItem(0).getScore():0;
   }

   public static void clear() {
      Preferences.setInt("hof", "size", 0);
   }
}
