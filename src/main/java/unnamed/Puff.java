/*
 * A floating damage number: it is drawn as digits from one shared image, drifts sideways by a
 * small random step on every update, and rises during its first three updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Puff extends Node {
  public int  x = 0;
  public int  y = 0;
  public int  age = 0;
  public int  lifespan = 0;
  public int  damage = 0;
  public int  offsetY = 0;
  public int  offsetX = 0;

  public Puff(int xPos, int yPos, int damage) {
    this.x = xPos;
    this.y = yPos;
    this.offsetX = GraphicsUtil.randomInRange(-2, 2);
    if (damage <= 0) {
      damage = 1;
    }
    this.damage = damage;
    // A damage of zero or below is shown as 1, and the lifespan grows with the damage: damage 5
    // plus a draw of 12 gives 17.
    this.lifespan = damage + GraphicsUtil.randomInRange(10, 15);
  }

  public final void render(Graphics g) {
    // Each extra digit shifts the start right by 3 pixels, so damage 123 adds 6.
    GraphicsUtil.drawNumberLeftward(
      g,
      sprite,
      14,
      18,
      this.x - 4 + (GraphicsUtil.countDigits(this.damage) - 1) * 3 + this.offsetX,
      this.y - 4 - this.offsetY,
      this.damage
    );
  }

  public final void update() {
    this.x += this.offsetX;

    // The rise totals 4+7+8 = 19 pixels over the first three updates; after that only the sideways
    // drift goes on.
    this.age++;
    if (this.age == 1) {
      this.offsetY += 4;
    } else if (this.age == 2) {
      this.offsetY += 7;
    } else if (this.age == 3) {
      this.offsetY += 8;
    }
  }

  public static Image sprite = GraphicsUtil.loadImage("/game/shu.png");
}
