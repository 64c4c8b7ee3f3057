/*
 * Mutable holder of public movement and timing fields, with no behavior.
 */
package unnamed;

public final class PlayerData {
   public boolean backwards = false;
   public int playerStep = 0;
   public int direction = 0;
   public int speed = 0;
   public int npcStep = 0;
   public String actorName = null;
   public int ticksLeft = 0;
   public int totalTicks = 0;
}
