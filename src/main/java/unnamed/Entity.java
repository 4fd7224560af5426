package unnamed;

/**
 * refresh is one-way: once called, isExpired stays true.
 */
public abstract class Entity implements Expiring, Animated {
   protected Widget target;
   private boolean disposed;
   private boolean visible;

   public Entity(Widget target) {
      this.target = null;
      this.disposed = false;
      this.visible = true;
      this.target = target;
   }

   @Override
   public final boolean isActive() {
      return this.visible;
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
