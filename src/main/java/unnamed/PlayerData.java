package unnamed;

public final class PlayerData {
   public boolean active = false;
   public int score = 0;
   public int stage = 0;
   public int lives = 0;
   public int coins = 0;
   public String playerName = null;
   public int hp = 0;
   public int mp = 0;
}
