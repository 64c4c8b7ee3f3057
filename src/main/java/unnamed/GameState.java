/*
 * Holds the player's stats, money, karma and equipment slots as static state shared across the
 * game. resetGame must run before applyLevelStats or applyEquipmentBonus, since both index
 * itemSlots, which starts null. applyLevelStats rebuilds HP and MP from the level and then attack
 * and defense through applyEquipmentBonus, while addExp raises them in place by the same per-level
 * steps of 5 and 3.
 */
package unnamed;

public final class GameState
{
  public static void resetGame()
  {
    // Leaves hp, mp, their maximums, attack, defense and expToNext untouched; applyLevelStats
    // derives them from the values set here.
    level = 1;
    exp = 0;
    karma = 0;
    tempB = 0;
    money = 0;
    hpLossTrail = 0;
    bonusAttack = 0;
    bonusDefense = 0;
    // { 0武器, 1头甲, 2鞋/饰品, 3戒指/其它, 4身体, 5项链, 6手镯, 7护手, 8角色2dp, 9角色2df }
    itemSlots = new int[] { -1, -1, -1, -1, 0, -1, 0, 0, 0, 0 };
    // { 0攻, 1防, 2HP, 3MP }
    statBonuses = new int[] { 0, 0, 0, 0 };
  }

  public static void applyLevelStats() {
    // Bonuses stack with integer division: level 3 with itemSlots[7] = 2 gives 60 + 10 + 10 = 80,
    // item 25 in slot 1 adds 8 for 88, and item 47 in slot 3 then adds 44 for 132.
    maxHp = 60 + (level - 1) * 5 + itemSlots[7] * 5;
    if (itemSlots[1] == 25) maxHp += maxHp / 10;
    if (itemSlots[3] == 47) maxHp += maxHp / 2;
    hp = maxHp;
    maxMp = 10 + (level - 1) * 5;
    mp = maxMp;
    expToNext = expTable[(level - 1)];
    applyEquipmentBonus();
  }

  public static final void addExp(int amount)
  {
    exp += amount;
    // exp is never reduced, so expTable holds running totals, and at most one level is gained per
    // call: at level 1 with 90 exp, addExp(20) reaches 110 and moves to level 2 with a threshold
    // of 200.
    if (exp >= expToNext) {
      level += 1;
      if (level > 50) {
    	  // 满级
        level = 50;
        expToNext = expTable[(level - 1)];
        // Pinning exp to the level-50 threshold keeps exp >= expToNext, so later gains land here
        // again and stay capped.
        exp = expToNext;
      } else {
        expToNext = expTable[(level - 1)];
        maxHp += 5;
        hp = maxHp;
        maxMp += 5;
        mp = maxMp;
        attack += 3;
        defense += 3;
        levelUp = true;
      }
    }
  }

  public static final void applyEquipmentBonus()
  {
    attack = 20 + (level - 1) * 3 + GameScene.itemData.itemStat(itemSlots[0]) + itemSlots[8] * 1;
    defense = 20 + (level - 1) * 3 + GameScene.itemData.itemStat(itemSlots[1]) + GameScene.itemData.itemStat(itemSlots[2]) + itemSlots[9] * 1;
    if (itemSlots[2] == 34) attack += 5;
    // An empty slot 3 (-1) or any id not listed below adds nothing.
    if (itemSlots[3] == -1) return;
    switch (itemSlots[3])
    {
    case 42:
      attack += 10;
      defense -= 10;
      return;
    case 45:
      defense += 5;
      return;
    case 40:
      attack += 2;
      defense += 2;
      return;
    case 46:
      attack += 5;
      defense += 5;
      return;
    }
  }

  public static final void addMoney(int amount)
  {
    GameState.money += amount;
    if (GameState.money >= 999999) GameState.money = 999999;
  }

  public static final void addKarma(int amount) {
    karma += amount;
    if (karma <= 0) karma = 0;
  }

  public static final void heal(int amount) {
    hp += amount;
    if (hp >= maxHp) hp = maxHp;
  }

  public static final void restoreMana(int amount) {
    mp += amount;
    if (mp >= maxMp) mp = maxMp;
  }

  public static final void applyStatBonuses() {
    // Overwrites the HP from applyLevelStats: each statBonuses[2] point adds 10 max HP and each
    // statBonuses[3] point 10 max MP, ignoring itemSlots[7].
    maxHp = 60 + (level - 1) * 5 + statBonuses[2] * 10;
    hp = maxHp;
    maxMp = 10 + (level - 1) * 5 + statBonuses[3] * 10;
    mp = maxMp;
  }

  /**
   * An attacker at a lower level leaves value unchanged; a gap of 0 to 2 halves it, 3 or 4
   * quarters it, and 5 or more gives 1, so 40 with a gap of 3 becomes 10.
   */
  public static int reduceByLevelGap(int value, int attackerLevel, int defenderLevel)
  {
	// 被攻击方等级比攻击方高
    if (attackerLevel < defenderLevel) return value;
    int levelGap = attackerLevel - defenderLevel;
    if ((levelGap == 0) || (levelGap == 1) || (levelGap == 2)) {
    	return value / 2;
    }
    if ((levelGap == 3) || (levelGap == 4)) {
    	return value / 4;
    }
    return 1;
  }

  public static int levelDiff(int value, int playerLevel, int monsterLevel) {
    return playerLevel - monsterLevel;
  }

  public static int[] expTable = {
    100, 200, 300, 400, 500, 600, 700, 800, 1000, 
    1200, 1400, 1700, 2000, 2300, 2700, 3100, 3500, 
    4000, 4500, 5100, 5800, 6600, 7400, 8300, 9300, 
    10400, 11500, 12900, 14300, 15900, 17800, 20000, 
    22000, 24500, 26500, 29000, 31500, 33500, 36000, 
    38000, 40500, 42500, 45000, 47000, 49500, 51500, 
    54000, 56000, 58500, 61500, 65000
  };

  public static int level = 1;

  public static int hp = 50;

  public static int mp = 50;

  public static int attack = 10;

  public static int defense = 10;

  public static int karma = 0;

  public static int money = 0;

  public static int maxHp = 50;

  public static int maxMp = 50;

  public static int exp = 0;

  /**
   * Static fields initialize in textual order, so this must stay below expTable.
   */
  public static int expToNext = expTable[(level - 1)];

  public static int hpLossTrail = 0;

  public static int itemCount = 0;

  public static int savedAttack = 0;

  public static int savedDefense = 0;

  public static boolean levelUp = false;

  public static int[] itemSlots = null;

  public static int[] statBonuses = { 0, 0, 0, 0 };

  public static int bonusAttack = 0;

  public static int bonusDefense = 0;

  public static int tempA = 0;
  public static int tempB = 0;
  public static int moneyGained = 0;
}
