/*
 * Holds a game's item catalogue, where ids fall into numeric ranges set by the shared static
 * idBounds table and each category keeps {name, text} rows indexed by id minus its range's lower
 * bound. Equipment rows are built during field initialization by putting a stat label and value in
 * front of the description, while the accessory, consumable and key item rows are filled in the
 * constructor. The static methods turn an id into a row and column pair or a category offset
 * without needing an instance. The instance lookups use the same range checks to return a stat,
 * name or description.
 */
package unnamed;

public final class ItemData {
    // Bounds of the item id ranges for each category (weapons, armor, shields, accessories, consumables, key items)
    public static int[] idBounds = {10, 13, 20, 25, 30, 35, 40, 48, 70, 78, 90, 97, 98, 103, 104, 105, 106};
    public String[] weaponNames = {"铁剑", "利瓦特", "布里兰特", "艾力克希尔"};
    private String[] weaponDescriptions = {"最普通的铁剑。艾雷西亚大陆上常见常用的武器。", "由青艾玫拉司制成的单刃剑。精灵神锻造的三把艾玫拉司剑之一，寄宿着风之精灵的力量。", "由赤艾玫拉司制成的双刃剑。精灵神锻造的三把艾玫拉司剑之一，寄宿着炎之精灵的力量。", "由金艾玫拉司制成的突刺剑。精灵神锻造的三把艾玫拉司剑之一，寄宿着雷之精灵的力量。"};
    /**
     * Each row pairs an id with its attack value. Lookups read only column 1, and a row's index
     * must equal id minus 10.
     */
    public int[][] weaponStats = { {10, 10}, {11, 37}, {12, 58}, {13, 76} };
    private String[] statLabels = {"攻击力：", "防御力："};
    /**
     * Instance field initializers run in textual order, so the arrays used here must be declared
     * above this line or they would still be null. Each text is the attack label, the value, a
     * comma and the description, e.g. row 1 carries 37.
     */
    public String[][] weaponEntries = { {weaponNames[0], new StringBuffer().append(statLabels[0]).append(weaponStats[0][1]).append("，").append(weaponDescriptions[0]).toString()}, {weaponNames[1], new StringBuffer().append(statLabels[0]).append(weaponStats[1][1]).append("，").append(weaponDescriptions[1]).toString()}, {weaponNames[2], new StringBuffer().append(statLabels[0]).append(weaponStats[2][1]).append("，").append(weaponDescriptions[2]).toString()}, {weaponNames[3], new StringBuffer().append(statLabels[0]).append(weaponStats[3][1]).append("，").append(weaponDescriptions[3]).toString()}, };
    private String[] armorNames = {"兽皮铠", "锁子甲", "盗贼之凯", "合金胸甲", "龙骨之铠", "艾玫拉司灵铠"};
    private String[] armorDescriptions = {"用兽皮制成的皮铠。列达族的工匠最常做的防具。", "用钢丝编织而成的铠甲。穿着实用方便而且防御力可靠。", "皮凯表面涂有一层坚固的树脂。重量非常轻，为盗贼们喜爱的防具。", "用特殊合金来锻造而成的铠甲。质地轻盈而且防御力不俗。", "用迷走之龙的骨头制成的铠甲。防御力很强劲。", "用高纯度艾美拉锻造出来的铠甲。防御力极高且有时能将敌攻击无效化。"};
    /**
     * Rows pair an id with its defense value; the row index must equal id minus 20.
     */
    public int[][] armorStats = { {20, 8}, {21, 16}, {22, 24}, {23, 32}, {24, 42}, {25, 50} };
    /**
     * Uses the defense label. Entries 2 and 5 insert an extra effect clause between the value and
     * the description.
     */
    public String[][] armorEntries = { {armorNames[0], new StringBuffer().append(statLabels[1]).append(armorStats[0][1]).append("，").append(armorDescriptions[0]).toString()}, {armorNames[1], new StringBuffer().append(statLabels[1]).append(armorStats[1][1]).append("，").append(armorDescriptions[1]).toString()}, {armorNames[2], new StringBuffer().append(statLabels[1]).append(armorStats[2][1]).append("，杀死怪物获得金钱增加10%，").append(armorDescriptions[2]).toString()}, {armorNames[3], new StringBuffer().append(statLabels[1]).append(armorStats[3][1]).append("，").append(armorDescriptions[3]).toString()}, {armorNames[4], new StringBuffer().append(statLabels[1]).append(armorStats[4][1]).append("，").append(armorDescriptions[4]).toString()}, {armorNames[5], new StringBuffer().append(statLabels[1]).append(armorStats[5][1]).append("，生命上限提高10%，").append(armorDescriptions[5]).toString()}, };
    private String[] shieldNames = {"小圆盾", "钢圆盾", "幸运之盾", "合金盾牌", "龙骨盾牌", "艾玫拉司灵盾"};
    private String[] shieldDescriptions = {"做工简单的木质盾牌。中间只有一块硬度不高的铁板作支撑。", "钢制的圆形盾牌。虽然稍稍有点重，但是防御力可靠。", "一种得到精灵力量加护的盾牌。装备后可以为自己带来不错的运气。", "用特殊合金来锻造而成的盾牌。重量轻盈而且防御力高。", "用迷走之龙的骨头制成的盾牌。防御力很高而且附加不错的攻击力。", "用高纯度艾美拉锻造出来的盾牌。防护能力极高且能加快魔力提升速度。"};
    /**
     * Rows pair an id with its defense value; the row index must equal id minus 30.
     */
    public int[][] shieldStats = { {30, 6}, {31, 12}, {32, 18}, {33, 25}, {34, 30}, {35, 40} };
    /**
     * Entry 4 adds an attack bonus clause after its defense value. itemStat still returns only the
     * defense value for it.
     */
    public String[][] shieldEntries = { {shieldNames[0], new StringBuffer().append(statLabels[1]).append(shieldStats[0][1]).append("，").append(shieldDescriptions[0]).toString()}, {shieldNames[1], new StringBuffer().append(statLabels[1]).append(shieldStats[1][1]).append("，").append(shieldDescriptions[1]).toString()}, {shieldNames[2], new StringBuffer().append(statLabels[1]).append(shieldStats[2][1]).append("，").append(shieldDescriptions[2]).toString()}, {shieldNames[3], new StringBuffer().append(statLabels[1]).append(shieldStats[3][1]).append("，").append(shieldDescriptions[3]).toString()}, {shieldNames[4], new StringBuffer().append(statLabels[1]).append(shieldStats[4][1]).append("，攻击力：5，").append(shieldDescriptions[4]).toString()}, {shieldNames[5], new StringBuffer().append(statLabels[1]).append(shieldStats[5][1]).append("，").append(shieldDescriptions[5]).toString()}, };
    public String[][] accessoryEntries;
    public String[][] consumableEntries;
    public String[][] keyItemEntries;

    public ItemData() {
        int[] accessoryIds = {40, 41, 42, 43, 44, 45, 46, 47, 48};
        // Rows are in id order, so the nine accessories 40–48 map to index id minus 40. Their
        // effects exist only as text, and itemStat returns 0 for them.
        accessoryEntries = new String[][]{{"木雕手镯", "伊莎亲手雕琢的手镯。外形朴素但充满心意的礼物。属性：增加2点攻击力,增加2点防御力。"}, {"盗贼手套", "洛伊德以前用过的手套，戴上之后可以增加获得的金钱。属性：杀死怪物获得金钱增加50%。"}, {"龙神兵之手", "用迷走之龙的骨头制成的手套。佩戴之后牺牲防御力提升攻击力。属性：增加10点攻击力,减少10点防御力。"}, {"幸运银币", "铸有一副公主摸样的银币。全世界只限量打造十枚的稀有纪念品，佩戴后可以带来不错的运气。属性：暴击几率增加10%。"}, {"帝国星光勋章", "罗门帝国皇帝赐予舰队的勋章。佩戴之后可以增加得到的经验值。属性：杀死怪物获得经验增加50%。"}, {"艾玫拉司护膝", "用高纯度艾美拉锻造出来的护膝。套上后站立不动的话能自动回复体力。属性：增加5点防御力，每秒回复3点生命"}, {"艾玫拉司手套", "用高纯度艾美拉锻造出来的手套。拥有不俗的攻击力和防御力。属性：增加5点攻击力,增加5点防御力。"}, {"艾玫拉司皇冠", "用高纯度艾美拉锻造出来的皇冠。大幅提升体力上限而且能提升运气。属性：生命上限增加50% 暴击几率增加10%。"}, {"曙光守护石", "宝石附有照耀黎明的力量。可以拯救自己于死亡的边缘上，佩戴后能再战斗中自动复活一次。属性：死亡时自动复活。"}};
        int[] consumableIds = { 70, 71, 72, 73, 74, 75, 76, 77, 78 };
        // Nine rows for ids 70–78, indexed by id minus 70.
        consumableEntries = new String[][]{{"奇异果实", "小动物喜欢吃的果实。营养价值高，而且可以用于料理。属性：回复生命20点。"}, {"蜂蜜", "迦南诸岛上的蜜蜂采集的蜂蜜。营养丰富，比艾雷西亚的更加甘甜。属性：回复生命50点。"}, {"药草", "用于治疗外伤的香草。被列达族视为一种珍贵实用的药材。属性：回复生命100点。"}, {"鸟肉", "用烟薰过的野鸟的大腿肉。如果烤过之后也别具一番风味。属性：回复生命180点。"}, {"苍之秘药", "晶莹剔透的苍色口服药。从地下深处花草中提炼而成的药水。属性：回复生命300点。"}, {"卡普拉神水", "被精灵神吹入生命之息的灵药。饮用后能让身体所有状态完全回复。属性：回复所有生命。"}, {"生命种子", "散发着微微光芒的种子。服用后能够提升生命力上限。属性：生命上限永久增加5点。"}, {"力量种子", "散发着微微光芒的种子。服用后能够提升攻击力上限。属性：攻击力永久增加1点。"}, {"守护种子", "散发着微微光芒的种子。服用后能够提升防御力上限。属性：防御力永久增加1点。"}};
        int[] keyItemIds = {90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106};
        // Seventeen rows for ids 90–106, indexed by id minus 90 across all the inner key item
        // bounds.
        keyItemEntries = new String[][]{
                { "神秘石板", "一块古老的石板，上面好像写着一个“米”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“森”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“手”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“游”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“玩”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“转”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“全”字，不知道是做什么用的。" },
                { "神秘石板", "一块古老的石板，上面好像写着一个“球”字，不知道是做什么用的。" },
                { "布偶的头", "一个碎布偶的一部分。" },
                { "布偶的身体", "一个碎布偶的一部分。" },
                { "布偶的左臂", "一个碎布偶的一部分。" },
                { "布偶的右臂", "一个碎布偶的一部分。" },
                { "布偶的左腿", "一个碎布偶的一部分。" },
                { "布偶的右腿", "一个碎布偶的一部分。" },
                { "黑珍珠", "神秘的黑珍珠，是一切魔法的源泉" },
                { "伊苏之书", "六位神官留下的伊苏之书" },
                { "神官之杖", "神官们留下的法杖，是权力的象征" }
        };
        int[] prices = new int[]{1000, 5000, 11000, 23000, 30000, 1000, 5000, 11000, 23000, 30000, 1000, 5000, 11000, 23000, 30000, 1500, 7000, 16000, 27000, 35000, 1500, 7000, 16000, 27000, 35000, 1500, 7000, 16000, 27000, 35000, 10000, 7000, 15000, 15000, 40000, 40000, 8000, 2000};
    }

    /**
     * No range check here. itemStat calls this only for ids 10–13, e.g. id 12 gives row 2 and
     * returns 58. Any other id falls outside the table and throws.
     */
    private int weaponValue(int id) {
        return weaponStats[id - idBounds[0]][1];
    }

    /**
     * Called only for ids 20–25, e.g. id 23 gives row 3 and returns 32.
     */
    private int armorValue(int id) {
        return armorStats[id - idBounds[2]][1];
    }

    /**
     * Called only for ids 30–35, e.g. id 34 gives row 4 and returns 30.
     */
    private int shieldValue(int id) {
        return shieldStats[id - idBounds[4]][1];
    }

    /**
     * For weapons, armor and shields the column is the offset inside the category, e.g. id 22
     * gives column 2.
     */
    public static int iconColumn(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) return id - idBounds[0];
        if (id >= idBounds[2] && id <= idBounds[3]) return id - idBounds[2];
        if (id >= idBounds[4] && id <= idBounds[5]) return id - idBounds[4];
        // Accessory columns wrap every six, so id 46 (offset 6) gives column 0.
        if (id >= idBounds[6] && id <= idBounds[7]) return (id - idBounds[6]) % 6;
        if (id >= idBounds[8] && id <= idBounds[9]) {
            // Ids 70–77 use their offset as the column, and 78 is placed at column 0, which
            // iconRow pairs with row 1.
            if (id == idBounds[9]) return 0; else return id - idBounds[8];
        }
        // Key items share one column per inner range: 90–97 give 1, 98–103 give 2, and 104, 105
        // and 106 give 3, 4 and 5.
        if (id >= idBounds[10] && id <= idBounds[11]) return 1;
        if (id >= idBounds[12] && id <= idBounds[13]) return 2;
        if (id == idBounds[14]) return 3;
        if (id == idBounds[15]) return 4;
        if (id == idBounds[16]) return 5;
        // Any id outside every range gives -1.
        return -1;
    }

    public static int iconRow(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) return 0;
        if (id >= idBounds[2] && id <= idBounds[3]) return 1;
        if (id >= idBounds[4] && id <= idBounds[5]) return 2;
        if (id >= idBounds[6] && id <= idBounds[7]) {
            // Accessory offsets run 0–8, so 0–5 give row 3 and 6–8 give row 4. Together with
            // iconColumn, id 46 lands at row 4, column 0.
            if ((id - idBounds[6]) % 12 < 6) return 3; else return 4;
        }
        if (id >= idBounds[8] && id <= idBounds[9]) {
            // Only id 78 moves to row 1; the other consumables stay on row 0.
            if (id == idBounds[9]) return 1; else return 0;
        }
        if (id >= idBounds[10] && id <= idBounds[16]) {
            return 1;
        }
        // Unknown ids give 0 here, unlike iconColumn's -1, so the row alone cannot tell a valid id
        // from an invalid one.
        return 0;
    }

    /**
     * Gives the index inside the id's category, or -1 if the id is in no range. Key items count
     * from 90 across all inner bounds, e.g. 104 gives 14.
     */
    public static int itemOffset(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) return id - idBounds[0];
        if (id >= idBounds[2] && id <= idBounds[3]) return id - idBounds[2];
        if (id >= idBounds[4] && id <= idBounds[5]) return id - idBounds[4];
        if (id >= idBounds[6] && id <= idBounds[7]) return id - idBounds[6];
        if (id >= idBounds[8] && id <= idBounds[9]) return id - idBounds[8];
        if (id >= idBounds[10] && id <= idBounds[16]) {
            return id - idBounds[10];
        }
        return -1;
    }

    /**
     * Returns attack for weapons and defense for armor and shields. Accessories, consumables, key
     * items and unknown ids all give 0.
     */
    public final int itemStat(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) return weaponValue(id);
        if (id >= idBounds[2] && id <= idBounds[3]) return armorValue(id);
        if (id >= idBounds[4] && id <= idBounds[5]) return shieldValue(id);
        return 0;
    }

    /**
     * Uses the same range order and offsets as itemOffset and returns column 0 of the matching
     * row, or an empty string for ids in no range.
     */
    public final String itemName(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) {
            return weaponEntries[id - idBounds[0]][0];
        }
        if (id >= idBounds[2] && id <= idBounds[3]) {
            return armorEntries[id - idBounds[2]][0];
        }
        if (id >= idBounds[4] && id <= idBounds[5]) {
            return shieldEntries[id - idBounds[4]][0];
        }
        if (id >= idBounds[6] && id <= idBounds[7]) {
            return accessoryEntries[id - idBounds[6]][0];
        }
        if (id >= idBounds[8] && id <= idBounds[9]) {
            return consumableEntries[id - idBounds[8]][0];
        }
        if (id >= idBounds[10] && id <= idBounds[16]) {
            return keyItemEntries[id - idBounds[10]][0];
        }
        return "";
    }

    /**
     * Returns column 1 of the matching row. For equipment this text already starts with the stat
     * label and value, so callers need not add them.
     */
    public final String itemDescription(int id) {
        if (id >= idBounds[0] && id <= idBounds[1]) {
            return weaponEntries[id - idBounds[0]][1];
        }
        if (id >= idBounds[2] && id <= idBounds[3]) {
            return armorEntries[id - idBounds[2]][1];
        }
        if (id >= idBounds[4] && id <= idBounds[5]) {
            return shieldEntries[id - idBounds[4]][1];
        }
        if (id >= idBounds[6] && id <= idBounds[7]) {
            return accessoryEntries[id - idBounds[6]][1];
        }
        if (id >= idBounds[8] && id <= idBounds[9]) {
            return consumableEntries[id - idBounds[8]][1];
        }
        if (id >= idBounds[10] && id <= idBounds[16]) {
            return keyItemEntries[id - idBounds[10]][1];
        }
        return "";
    }
}
