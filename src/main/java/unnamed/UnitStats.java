package unnamed;

/**
 * Attribute values for each unit type id.
 */
public final class UnitStats {

    public int typeId = 0;
    public int level = 1;
    public int hp = 0;
    public int maxHp = 0;
    public int attack = 0;
    public int defense = 0;
    public int exp = 0;
    public int money = 0;

    public UnitStats(int type) {
        loadType(type);
    }

    private void loadType(int id) {
        int attackValue;
        int defenseValue;
        switch (id) {
            case 100:
                typeId = 100;
                level = 2;
                hp = 50;
                maxHp = hp;
                attackValue = 11;
                attack = attackValue;
                defenseValue = 14;
                defense = defenseValue;
                exp = 10;
                money = 21;
                break;

            case 101:
                typeId = 101;
                level = 2;
                hp = 50;
                maxHp = hp;
                attackValue = 11;
                attack = attackValue;
                defenseValue = 14;
                defense = defenseValue;
                exp = 10;
                money = 8;
                break;

            case 102:
                typeId = 102;
                level = 4;
                hp = 60;
                maxHp = hp;
                attackValue = 17;
                attack = attackValue;
                defenseValue = 15;
                defense = defenseValue;
                exp = 10;
                money = 10;
                break;

            case 103:
                typeId = 103;
                level = 6;
                hp = 70;
                maxHp = hp;
                attackValue = 25;
                attack = attackValue;
                defenseValue = 20;
                defense = defenseValue;
                exp = 14;
                money = 12;
                break;

            case 104:
                typeId = 104;
                level = 8;
                hp = 80;
                maxHp = hp;
                attackValue = 31;
                attack = attackValue;
                defenseValue = 21;
                defense = defenseValue;
                exp = 14;
                money = 12;
                break;

            case 105:
                typeId = 105;
                level = 10;
                hp = 200;
                maxHp = hp;
                attackValue = 47;
                attack = attackValue;
                defenseValue = 22;
                defense = defenseValue;
                exp = 18;
                money = 15;
                break;

            case 106:
                typeId = 106;
                level = 12;
                hp = 228;
                maxHp = hp;
                attackValue = 53;
                attack = attackValue;
                defenseValue = 23;
                defense = defenseValue;
                exp = 20;
                money = 17;
                break;

            case 107:
                typeId = 107;
                level = 14;
                hp = 276;
                maxHp = hp;
                attackValue = 74;
                attack = attackValue;
                defenseValue = 40;
                defense = defenseValue;
                exp = 30;
                money = 20;
                break;

            case 108:
                typeId = 108;
                level = 18;
                hp = 260;
                maxHp = hp;
                attackValue = 86;
                attack = attackValue;
                defenseValue = 41;
                defense = defenseValue;
                exp = 30;
                money = 21;
                break;

            case 109:
                typeId = 109;
                level = 20;
                hp = 300;
                maxHp = hp;
                attackValue = 97;
                attack = attackValue;
                defenseValue = 43;
                defense = defenseValue;
                exp = 34;
                money = 24;
                break;

            case 110:
                typeId = 110;
                level = 22;
                hp = 300;
                maxHp = hp;
                attackValue = 108;
                attack = attackValue;
                defenseValue = 39;
                defense = defenseValue;
                exp = 36;
                money = 27;
                break;

            case 111:
                typeId = 111;
                level = 24;
                hp = 332;
                maxHp = hp;
                attackValue = 120;
                attack = attackValue;
                defenseValue = 51;
                defense = defenseValue;
                exp = 43;
                money = 29;
                break;

            case 112:
                typeId = 112;
                level = 26;
                hp = 357;
                maxHp = hp;
                attackValue = 139;
                attack = attackValue;
                defenseValue = 65;
                defense = defenseValue;
                exp = 47;
                money = 32;
                break;

            case 113:
                typeId = 113;
                level = 28;
                hp = 383;
                maxHp = hp;
                attackValue = 166;
                attack = attackValue;
                defenseValue = 76;
                defense = defenseValue;
                exp = 52;
                money = 35;
                break;

            case 114:
                typeId = 114;
                level = 30;
                hp = 408;
                maxHp = hp;
                attackValue = 192;
                attack = attackValue;
                defenseValue = 84;
                defense = defenseValue;
                exp = 56;
                money = 38;
                break;

            case 115:
                typeId = 115;
                level = 30;
                hp = 434;
                maxHp = hp;
                attackValue = 196;
                attack = attackValue;
                defenseValue = 96;
                defense = defenseValue;
                exp = 61;
                money = 41;
                break;

            case 116:
                typeId = 116;
                level = 32;
                hp = 447;
                maxHp = hp;
                attackValue = 196;
                attack = attackValue;
                defenseValue = 96;
                defense = defenseValue;
                exp = 65;
                money = 43;
                break;

            case 117:
                typeId = 117;
                level = 32;
                hp = 472;
                maxHp = hp;
                attackValue = 204;
                attack = attackValue;
                defenseValue = 100;
                defense = defenseValue;
                exp = 68;
                money = 45;
                break;

            case 118:
                typeId = 118;
                level = 34;
                hp = 485;
                maxHp = hp;
                attackValue = 204;
                attack = attackValue;
                defenseValue = 106;
                defense = defenseValue;
                exp = 70;
                money = 46;
                break;

            case 119:
                typeId = 119;
                level = 34;
                hp = 511;
                maxHp = hp;
                attackValue = 219;
                attack = attackValue;
                defenseValue = 112;
                defense = defenseValue;
                exp = 75;
                money = 49;
                break;

            case 120:
                typeId = 120;
                level = 36;
                hp = 536;
                maxHp = hp;
                attackValue = 236;
                attack = attackValue;
                defenseValue = 114;
                defense = defenseValue;
                exp = 79;
                money = 52;
                break;

            case 121:
                typeId = 121;
                level = 38;
                hp = 549;
                maxHp = hp;
                attackValue = 242;
                attack = attackValue;
                defenseValue = 116;
                defense = defenseValue;
                exp = 81;
                money = 53;
                break;

            case 122:
                typeId = 122;
                level = 40;
                hp = 575;
                maxHp = hp;
                attackValue = 260;
                attack = attackValue;
                defenseValue = 122;
                defense = defenseValue;
                exp = 86;
                money = 56;
                break;

            case 123:
                typeId = 123;
                level = 42;
                hp = 588;
                maxHp = hp;
                attackValue = 269;
                attack = attackValue;
                defenseValue = 140;
                defense = defenseValue;
                exp = 88;
                money = 57;
                break;

            case 124:
                typeId = 124;
                level = 44;
                hp = 600;
                maxHp = hp;
                attackValue = 278;
                attack = attackValue;
                defenseValue = 150;
                defense = defenseValue;
                exp = 90;
                money = 59;
                break;

            case 125:
                typeId = 125;
                level = 46;
                hp = 613;
                maxHp = hp;
                attackValue = 290;
                attack = attackValue;
                defenseValue = 170;
                defense = defenseValue;
                exp = 93;
                money = 60;
                break;

            case 126:
                typeId = 126;
                level = 48;
                hp = 700;
                maxHp = hp;
                attackValue = 320;
                attack = attackValue;
                defenseValue = 180;
                defense = defenseValue;
                exp = 102;
                money = 62;
                break;

            case 127:
                typeId = 127;
                level = 50;
                hp = 720;
                maxHp = hp;
                attackValue = 330;
                attack = attackValue;
                defenseValue = 190;
                defense = defenseValue;
                exp = 135;
                money = 70;
                break;

            case 128:
                typeId = 128;
                level = 50;
                hp = 750;
                maxHp = hp;
                attackValue = 346;
                attack = attackValue;
                defenseValue = 196;
                defense = defenseValue;
                exp = 145;
                money = 75;
                break;

            case 200:
                typeId = 200;
                level = 10;
                hp = 4;
                maxHp = hp;
                attackValue = 140;
                attack = attackValue;
                defenseValue = 1000;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 201:
                typeId = 201;
                level = 50;
                hp = 30000;
                maxHp = hp;
                attackValue = 300;
                attack = attackValue;
                defenseValue = 150;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 202:
                typeId = 202;
                level = 30;
                hp = 15000;
                maxHp = hp;
                attackValue = 270;
                attack = attackValue;
                defenseValue = 100;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 203:
                typeId = 203;
                level = 40;
                hp = 20000;
                maxHp = hp;
                attackValue = 270;
                attack = attackValue;
                defenseValue = 100;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 204:
                typeId = 204;
                level = 6;
                hp = 1500;
                maxHp = hp;
                attackValue = 65;
                attack = attackValue;
                defenseValue = 35;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 205:
                typeId = 205;
                level = 20;
                hp = 3000;
                maxHp = hp;
                attackValue = 160;
                attack = attackValue;
                defenseValue = 50;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 198:
                typeId = 198;
                level = 1;
                hp = 1;
                maxHp = hp;
                attackValue = 0;
                attack = attackValue;
                defenseValue = 0;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;

            case 199:
                typeId = 199;
                level = 1;
                hp = 2500;
                maxHp = hp;
                attackValue = 0;
                attack = attackValue;
                defenseValue = 8;
                defense = defenseValue;
                exp = 0;
                money = 0;
                break;
        }
    }
}
