/*
 * Fills a stat record from a fixed table chosen by numeric type id when the object is constructed.
 * An id with no case leaves the defaults: typeId 0, level 1 and all other values 0. Each case
 * starts hp equal to maxHp, and the public fields can then be changed by callers.
 */
package unnamed;

/**
 * Attribute values for each unit type id.
 */
public final class UnitStats {

    /**
     * Stays 0 unless the id matches a case, which gives callers a way to tell that a lookup
     * failed.
     */
    public int typeId = 0;
    public int level = 1;
    /**
     * Current value, which starts equal to maxHp; maxHp keeps the starting value for later
     * comparison.
     */
    public int hp = 0;
    public int maxHp = 0;
    public int attack = 0;
    public int defense = 0;
    public int exp = 0;
    public int money = 0;

    public UnitStats(int type) {
        loadType(type);
    }

    /**
     * Each case assigns all eight fields, so the result never mixes defaults with table values for
     * a known id.
     */
    private void loadType(int id) {
        switch (id) {
            // Ids 100 to 128 form a series with non-decreasing level, attack and exp.
            case 100:
                typeId = 100;
                level = 2;
                hp = 50;
                maxHp = hp;
                attack = 11;
                defense = 14;
                exp = 10;
                money = 21;
                break;

            // Matches id 100 in every value except money, which is 8 here and 21 for id 100.
            case 101:
                typeId = 101;
                level = 2;
                hp = 50;
                maxHp = hp;
                attack = 11;
                defense = 14;
                exp = 10;
                money = 8;
                break;

            case 102:
                typeId = 102;
                level = 4;
                hp = 60;
                maxHp = hp;
                attack = 17;
                defense = 15;
                exp = 10;
                money = 10;
                break;

            case 103:
                typeId = 103;
                level = 6;
                hp = 70;
                maxHp = hp;
                attack = 25;
                defense = 20;
                exp = 14;
                money = 12;
                break;

            case 104:
                typeId = 104;
                level = 8;
                hp = 80;
                maxHp = hp;
                attack = 31;
                defense = 21;
                exp = 14;
                money = 12;
                break;

            case 105:
                typeId = 105;
                level = 10;
                hp = 200;
                maxHp = hp;
                attack = 47;
                defense = 22;
                exp = 18;
                money = 15;
                break;

            case 106:
                typeId = 106;
                level = 12;
                hp = 228;
                maxHp = hp;
                attack = 53;
                defense = 23;
                exp = 20;
                money = 17;
                break;

            case 107:
                typeId = 107;
                level = 14;
                hp = 276;
                maxHp = hp;
                attack = 74;
                defense = 40;
                exp = 30;
                money = 20;
                break;

            // hp is lower here than for id 107, so hp does not grow strictly with the id.
            case 108:
                typeId = 108;
                level = 18;
                hp = 260;
                maxHp = hp;
                attack = 86;
                defense = 41;
                exp = 30;
                money = 21;
                break;

            case 109:
                typeId = 109;
                level = 20;
                hp = 300;
                maxHp = hp;
                attack = 97;
                defense = 43;
                exp = 34;
                money = 24;
                break;

            // defense drops from 43 to 39 here, so defense is not monotonic across the series
            // either.
            case 110:
                typeId = 110;
                level = 22;
                hp = 300;
                maxHp = hp;
                attack = 108;
                defense = 39;
                exp = 36;
                money = 27;
                break;

            case 111:
                typeId = 111;
                level = 24;
                hp = 332;
                maxHp = hp;
                attack = 120;
                defense = 51;
                exp = 43;
                money = 29;
                break;

            case 112:
                typeId = 112;
                level = 26;
                hp = 357;
                maxHp = hp;
                attack = 139;
                defense = 65;
                exp = 47;
                money = 32;
                break;

            case 113:
                typeId = 113;
                level = 28;
                hp = 383;
                maxHp = hp;
                attack = 166;
                defense = 76;
                exp = 52;
                money = 35;
                break;

            case 114:
                typeId = 114;
                level = 30;
                hp = 408;
                maxHp = hp;
                attack = 192;
                defense = 84;
                exp = 56;
                money = 38;
                break;

            case 115:
                typeId = 115;
                level = 30;
                hp = 434;
                maxHp = hp;
                attack = 196;
                defense = 96;
                exp = 61;
                money = 41;
                break;

            // Same attack and defense as id 115, at a higher level and with higher hp.
            case 116:
                typeId = 116;
                level = 32;
                hp = 447;
                maxHp = hp;
                attack = 196;
                defense = 96;
                exp = 65;
                money = 43;
                break;

            case 117:
                typeId = 117;
                level = 32;
                hp = 472;
                maxHp = hp;
                attack = 204;
                defense = 100;
                exp = 68;
                money = 45;
                break;

            case 118:
                typeId = 118;
                level = 34;
                hp = 485;
                maxHp = hp;
                attack = 204;
                defense = 106;
                exp = 70;
                money = 46;
                break;

            case 119:
                typeId = 119;
                level = 34;
                hp = 511;
                maxHp = hp;
                attack = 219;
                defense = 112;
                exp = 75;
                money = 49;
                break;

            case 120:
                typeId = 120;
                level = 36;
                hp = 536;
                maxHp = hp;
                attack = 236;
                defense = 114;
                exp = 79;
                money = 52;
                break;

            case 121:
                typeId = 121;
                level = 38;
                hp = 549;
                maxHp = hp;
                attack = 242;
                defense = 116;
                exp = 81;
                money = 53;
                break;

            case 122:
                typeId = 122;
                level = 40;
                hp = 575;
                maxHp = hp;
                attack = 260;
                defense = 122;
                exp = 86;
                money = 56;
                break;

            case 123:
                typeId = 123;
                level = 42;
                hp = 588;
                maxHp = hp;
                attack = 269;
                defense = 140;
                exp = 88;
                money = 57;
                break;

            case 124:
                typeId = 124;
                level = 44;
                hp = 600;
                maxHp = hp;
                attack = 278;
                defense = 150;
                exp = 90;
                money = 59;
                break;

            case 125:
                typeId = 125;
                level = 46;
                hp = 613;
                maxHp = hp;
                attack = 290;
                defense = 170;
                exp = 93;
                money = 60;
                break;

            case 126:
                typeId = 126;
                level = 48;
                hp = 700;
                maxHp = hp;
                attack = 320;
                defense = 180;
                exp = 102;
                money = 62;
                break;

            case 127:
                typeId = 127;
                level = 50;
                hp = 720;
                maxHp = hp;
                attack = 330;
                defense = 190;
                exp = 135;
                money = 70;
                break;

            // Last entry of the 100 to 128 series, with the highest attack, defense, exp and money
            // in that range.
            case 128:
                typeId = 128;
                level = 50;
                hp = 750;
                maxHp = hp;
                attack = 346;
                defense = 196;
                exp = 145;
                money = 75;
                break;

            // Ids 200 to 205 all give 0 exp and 0 money; this one pairs hp 4 with defense 1000,
            // the largest defense in the table.
            case 200:
                typeId = 200;
                level = 10;
                hp = 4;
                maxHp = hp;
                attack = 140;
                defense = 1000;
                exp = 0;
                money = 0;
                break;

            // hp 30000 is the largest starting value in the table.
            case 201:
                typeId = 201;
                level = 50;
                hp = 30000;
                maxHp = hp;
                attack = 300;
                defense = 150;
                exp = 0;
                money = 0;
                break;

            case 202:
                typeId = 202;
                level = 30;
                hp = 15000;
                maxHp = hp;
                attack = 270;
                defense = 100;
                exp = 0;
                money = 0;
                break;

            case 203:
                typeId = 203;
                level = 40;
                hp = 20000;
                maxHp = hp;
                attack = 270;
                defense = 100;
                exp = 0;
                money = 0;
                break;

            case 204:
                typeId = 204;
                level = 6;
                hp = 1500;
                maxHp = hp;
                attack = 65;
                defense = 35;
                exp = 0;
                money = 0;
                break;

            case 205:
                typeId = 205;
                level = 20;
                hp = 3000;
                maxHp = hp;
                attack = 160;
                defense = 50;
                exp = 0;
                money = 0;
                break;

            // Although listed after 205, this case is selected by value, so its place in the
            // switch doesn't matter; it yields hp 1 and zero attack, defense, exp and money.
            case 198:
                typeId = 198;
                level = 1;
                hp = 1;
                maxHp = hp;
                attack = 0;
                defense = 0;
                exp = 0;
                money = 0;
                break;

            // hp 2500 with attack 0 and defense 8; like the 200 range, it gives no exp or money.
            case 199:
                typeId = 199;
                level = 1;
                hp = 2500;
                maxHp = hp;
                attack = 0;
                defense = 8;
                exp = 0;
                money = 0;
                break;
        }
    }
}
