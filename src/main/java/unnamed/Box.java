/*
 * Abstract node with a position, two saved copies of that position, and a size that cannot be
 * negative. setPosition writes one point to current, home and origin alike, while translate moves
 * only the current point. The constructor goes through the size setters, so a negative size throws
 * IllegalArgumentException.
 */
package unnamed;

public abstract class Box extends Node {
   public int x = 0;
   public int y = 0;
   public int homeX = 0;
   public int homeY = 0;
   public int originX = 0;
   public int originY = 0;
   public int width = 0;
   public int height = 0;
   public boolean visible = true;

   public Box(int width, int height) {
      this.setWidth(width);
      this.setHeight(height);
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
      this.homeX = x;
      this.homeY = y;
      this.originX = x;
      this.originY = y;
   }

   public final void translate(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   public final void setWidth(int width) {
      if (width < 0) {
         throw new IllegalArgumentException();
      } else {
         this.width = width;
      }
   }

   public final void setHeight(int height) {
      if (height < 0) {
         throw new IllegalArgumentException();
      } else {
         this.height = height;
      }
   }
}
