/*
 * Base for drawable items: holds visibility, alpha, a parent link and a numeric id. Absolute
 * positions come from walking the chain of Widget parents and adding each one's translate offset
 * and alignment offset, into caches reused on every call. Painters bracket drawing with applyAlpha
 * and restoreAlpha, and each visual change calls invalidate, which forwards the widget's area up
 * the Clipper chain.
 */
package unnamed;

public abstract class Widget extends AlignedBox
  implements Clipper
{
  private boolean visible = true;
  private float alpha = 1.0F;
  
  public Object parent = null;
  /**
   * Starts from a shared counter; an "id" config key replaces it with the string's hashCode, which
   * hasId compares.
   */
  private int id;
  
  /**
   * -1 marks that applyAlpha saved nothing to restore.
   */
  private float savedAlpha = -1.0F;
  /**
   * These caches are returned directly, so each call overwrites the result a previous caller
   * holds.
   */
  private Point3D renderCache = null;
  private Point3D centerCache = null;
  private Point3D absoluteCache = null;
  private Rect2 bounds2 = null;
  
  public Widget() {
    id = nextId();
  }
  
  public Widget(AlignedBox align) {
    super(align);
    id = nextId();
  }
  
  private void fillTransform(Point3D dst, Object caller) {
    Object cur = this;
    
    for (;;)
    {
      Widget widget = (Widget)cur;
      
      if (caller == widget) {
        break;
      }
      
      dst.translate(widget);
      dst.translate(widget.alignOffsetX(), widget.alignOffsetY());
      
      if ((widget.parent == null) || 
        (!(widget.parent instanceof Widget))) {
        break;
      }
      
      cur = widget.parent;
    }
  }
  
  
  public final boolean isVisible()
  {
    return (visible) && (alpha > 0.0F);
  }
  
  
  /**
   * Invalidating before and after repaints both the old and the new aligned area.
   */
  public final void setAlign(float h, float v)
  {
    invalidate();
    super.setAlign(h, v);
    invalidate();
  }
  
  /**
   * Moves the rectangle into the parent's space by adding x, y and alignment: a clip at (5,5) on a
   * widget at (10,20) with no alignment offset reaches the parent as (15,25).
   */
  public void clip(int clipX, int clipY, int clipW, int clipH)
  {
    if ((parent != null) && ((parent instanceof Clipper))) {
      Clipper clip = (Clipper)parent;
      
      int childX = x + clipX + alignOffsetX();
      int childY = y + clipY + alignOffsetY();
      clip.clip(childX, childY, clipW, clipH);
    }
  }
  
  public void setClip(Rect2 src)
  {
    if ((src != null) && (!src.isEmpty())) {
      clip(src.x, src.y, src.width, src.height);
    }
  }
  
  public void loadProperties(Config cfg, ResourcePath src)
  {
    super.loadProperties(cfg, src);
    
    setAlpha(cfg.getFloat("alpha", alpha));
    setVisible(cfg.getBoolean("visible", visible));
    
    if (cfg.containsKey("id")) {
      String idName = cfg.getString("id");
      id = idName.hashCode();
    }
  }
  
  public abstract void paint(Graphics g, int x, int y);

  /**
   * A partial alpha multiplies into the current one, so 0.5 over 0.8 gives 0.4; false for alpha 0
   * or less tells the caller to skip drawing.
   */
  public final boolean applyAlpha(Graphics g)
  {
    if ((alpha < 1.0F) && (alpha > 0.0F)) {
      savedAlpha = g.getAlpha();
      g.setAlpha(alpha * savedAlpha);
    }
    return alpha > 0.0F;
  }
  
  public final boolean hasId(String id) {
    return this.id == id.hashCode();
  }
  
  public final Point3D getRenderTransform(Object caller)
  {
    if (renderCache == null)
    {
      renderCache = new Point3D();
    }
    renderCache.copyFrom(getAbsoluteTransform(null));
    Rect2 size = getSize();
    renderCache.translate(size.x, size.y);
    return renderCache;
  }
  
  public final void restoreAlpha(Graphics g)
  {
    if (savedAlpha > -1.0F) {
      g.setAlpha(savedAlpha);
      savedAlpha = -1.0F;
    }
  }
  
  
  public final void setVisible(boolean state)
  {
    if (visible != state) {
      visible = state;
      invalidate();
    }
  }
  
  public final boolean setAlpha(float alpha)
  {
    // Invalidation runs before the new alpha is stored.
    if (this.alpha != alpha) {
      invalidate();
      this.alpha = alpha;
      return true;
    }
    return false;
  }
  
  /**
   * The parent, not this widget, is the message target.
   */
  public final boolean postMessage(Message event)
  {
    return MessageQueue.enqueue(parent, event);
  }
  
  public final void drawAt(Graphics g) {
    paint(g, x + alignOffsetX(), y + alignOffsetY());
  }
  
  public final Point3D getAbsoluteTransform(Object caller)
  {
    if (absoluteCache == null) {
      absoluteCache = new Point3D();
    }
    
    absoluteCache.setXYZ(0, 0, 0);
    fillTransform(absoluteCache, caller);
    return absoluteCache;
  }
  
  /**
   * Origin is the absolute transform plus the size rectangle's x and y; width and height come from
   * getWidth and getHeight.
   */
  public final Rect2 getBounds(Object caller)
  {
    if (bounds2 == null) {
      bounds2 = new Rect2();
    }
    Point3D transform = getAbsoluteTransform(caller);
    Rect2 size = getSize();
    
    bounds2.setBounds(transform.x + size.x, transform.y + size.y, getWidth(), getHeight());
    return bounds2;
  }
  
  public final void moveZ(int dz)
  {
    super.moveZ(dz);
    invalidate();
  }
  
  public boolean equals(Object other)
  {
    return this == other;
  }
  
  public final Rect2 getDrawBox()
  {
    return getBounds(null);
  }
  
  
  public final void hide()
  {
    setVisible(false);
  }
  
  public final void show()
  {
    setVisible(true);
  }
  
  private static int nextId() {
    return idCounter++;
  }
  
  public final int getId()
  {
    return id;
  }
  
  public final void setId(int id)
  {
    this.id = id;
  }
  
  
  public boolean detach()
  {
    parent = null;
    return true;
  }
  
  /**
   * Returns the nearest Actor ancestor, or null when the chain ends or reaches a non-Widget
   * parent.
   */
  public final Actor findPanel()
  {
    Widget widget = this;
    
    while (widget.parent != null)
    {
      if ((widget.parent instanceof Actor))
        return (Actor)widget.parent;
      if (!(widget.parent instanceof Widget)) {
        break;
      }
      widget = (Widget)widget.parent;
    }
    return null;
  }
  
  public final float getAlpha()
  {
    return alpha;
  }
  
  /**
   * Integer halving: a 25-wide widget at x 100 centres at 112.
   */
  public final Point3D getCenter() {
    if (centerCache == null) {
      centerCache = new Point3D();
    }
    Rect2 bounds = getBounds(null);
    centerCache.setXYZ(bounds.x + getWidth() / 2, 
      bounds.y + getHeight() / 2, 
      z);
    
    return centerCache;
  }
  
  /**
   * Widget.setClip ignores an empty size rectangle, so a zero-size widget invalidates nothing.
   */
  public void invalidate() {
    setClip(getSize());
  }
  
  private static int idCounter = 0;
}
