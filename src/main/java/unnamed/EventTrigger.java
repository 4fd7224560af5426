/*
 * A widget group tied to a GameEvent2: the readiness check polls its children and posts that
 * event, and integer filter queries go to every child that is itself an IntFilter.
 */
package unnamed;

public class EventTrigger extends ItemGroup implements IntFilter {
   protected GameEvent2 trigger;

   public final GameEvent2 getTrigger() {
      return this.trigger;
   }

   @Override
   public void loadProperties(Config config, ResourcePath path) {
      super.loadProperties(config, path);
      // Built when the config names an eventid or none exists yet, so a reload without the key
      // keeps the old event; the id defaults to this group's own.
      if(config.containsKey("eventid") || this.trigger == null) {
         this.trigger = new GameEvent2(this, config.getInt("eventid", this.getId()));
      }

   }

   @Override
   public final synchronized boolean accept(Widget child) {
      boolean accepted;
      if(super.accept(child)) {
         if(child instanceof IntFilter) {
            ((IntFilter)child).accepts(this.getState());
         }

         accepted = true;
      } else {
         accepted = false;
      }

      return accepted;
   }

   @Override
   public final boolean onTouch(ValidationStatus s) {
      return super.onTouch(s)?true:this.isEnabled();
   }

   @Override
   public boolean isReady() {
      super.isReady();
      ListCursor cursor = this.children.first();

      boolean success;
      for(success = false; cursor.isValid(); cursor.moveNext()) {
         // The non-short-circuit | still calls isReady on every Readyable child after one has
         // reported true.
         success = cursor.target instanceof Readyable?((Readyable)cursor.target).isReady() | success:success;
      }

      if(this.trigger != null) {
         this.postMessage(this.trigger);
         success = true;
      }

      return success;
   }

   @Override
   public final boolean accepts(int filter) {
      boolean result = false;
      ListCursor cursor = this.children.first();

      while(cursor.isValid()) {
         if(cursor.target instanceof IntFilter) {
            // |= instead of an early return queries every IntFilter child; with no children the
            // result is false.
            result |= ((IntFilter)cursor.target).accepts(filter);
         }

         cursor.moveNext();
      }

      return result;
   }
}
