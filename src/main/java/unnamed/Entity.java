/*
 * Base for objects bound to a target Widget that live until refresh is called: refresh sets the
 * disposed flag that isExpired reports, while isActive returns a flag set true at construction.
 */
package unnamed;

public abstract class Entity implements Expiring, Animated {
   protected Widget target;
   private boolean disposed;
   private boolean removeOnExpiry;

   public Entity(Widget target) {
      this.disposed = false;
      this.removeOnExpiry = true;
      this.target = target;
   }

   @Override
   public final boolean isActive() {
      return this.removeOnExpiry;
   }

   @Override
   public void refresh() {
      this.disposed = true;
   }

   @Override
   public final boolean isExpired() {
      return this.disposed;
   }
}
