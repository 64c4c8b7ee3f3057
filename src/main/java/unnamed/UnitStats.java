package unnamed;

/**
 * Attribute values for each unit type id.
 */
public final class UnitStats {

    public int typeId = 0;
    public int speed = 1;
    public int cost = 0;
    public int maxCost = 0;
    public int health = 0;
    public int range = 0;
    public int armor = 0;
    public int frameDelay = 0;

    public UnitStats(int type) {
        loadType(type);
    }

    private void loadType(int id) {
        int attackValue;
        int defenseValue;
        switch (id) {
            case 100:
                typeId = 100;
                speed = 2;
                cost = 50;
                maxCost = cost;
                attackValue = 11;
                health = attackValue;
                defenseValue = 14;
                range = defenseValue;
                armor = 10;
                frameDelay = 21;
                break;

            case 101:
                typeId = 101;
                speed = 2;
                cost = 50;
                maxCost = cost;
                attackValue = 11;
                health = attackValue;
                defenseValue = 14;
                range = defenseValue;
                armor = 10;
                frameDelay = 8;
                break;

            case 102:
                typeId = 102;
                speed = 4;
                cost = 60;
                maxCost = cost;
                attackValue = 17;
                health = attackValue;
                defenseValue = 15;
                range = defenseValue;
                armor = 10;
                frameDelay = 10;
                break;

            case 103:
                typeId = 103;
                speed = 6;
                cost = 70;
                maxCost = cost;
                attackValue = 25;
                health = attackValue;
                defenseValue = 20;
                range = defenseValue;
                armor = 14;
                frameDelay = 12;
                break;

            case 104:
                typeId = 104;
                speed = 8;
                cost = 80;
                maxCost = cost;
                attackValue = 31;
                health = attackValue;
                defenseValue = 21;
                range = defenseValue;
                armor = 14;
                frameDelay = 12;
                break;

            case 105:
                typeId = 105;
                speed = 10;
                cost = 200;
                maxCost = cost;
                attackValue = 47;
                health = attackValue;
                defenseValue = 22;
                range = defenseValue;
                armor = 18;
                frameDelay = 15;
                break;

            case 106:
                typeId = 106;
                speed = 12;
                cost = 228;
                maxCost = cost;
                attackValue = 53;
                health = attackValue;
                defenseValue = 23;
                range = defenseValue;
                armor = 20;
                frameDelay = 17;
                break;

            case 107:
                typeId = 107;
                speed = 14;
                cost = 276;
                maxCost = cost;
                attackValue = 74;
                health = attackValue;
                defenseValue = 40;
                range = defenseValue;
                armor = 30;
                frameDelay = 20;
                break;

            case 108:
                typeId = 108;
                speed = 18;
                cost = 260;
                maxCost = cost;
                attackValue = 86;
                health = attackValue;
                defenseValue = 41;
                range = defenseValue;
                armor = 30;
                frameDelay = 21;
                break;

            case 109:
                typeId = 109;
                speed = 20;
                cost = 300;
                maxCost = cost;
                attackValue = 97;
                health = attackValue;
                defenseValue = 43;
                range = defenseValue;
                armor = 34;
                frameDelay = 24;
                break;

            case 110:
                typeId = 110;
                speed = 22;
                cost = 300;
                maxCost = cost;
                attackValue = 108;
                health = attackValue;
                defenseValue = 39;
                range = defenseValue;
                armor = 36;
                frameDelay = 27;
                break;

            case 111:
                typeId = 111;
                speed = 24;
                cost = 332;
                maxCost = cost;
                attackValue = 120;
                health = attackValue;
                defenseValue = 51;
                range = defenseValue;
                armor = 43;
                frameDelay = 29;
                break;

            case 112:
                typeId = 112;
                speed = 26;
                cost = 357;
                maxCost = cost;
                attackValue = 139;
                health = attackValue;
                defenseValue = 65;
                range = defenseValue;
                armor = 47;
                frameDelay = 32;
                break;

            case 113:
                typeId = 113;
                speed = 28;
                cost = 383;
                maxCost = cost;
                attackValue = 166;
                health = attackValue;
                defenseValue = 76;
                range = defenseValue;
                armor = 52;
                frameDelay = 35;
                break;

            case 114:
                typeId = 114;
                speed = 30;
                cost = 408;
                maxCost = cost;
                attackValue = 192;
                health = attackValue;
                defenseValue = 84;
                range = defenseValue;
                armor = 56;
                frameDelay = 38;
                break;

            case 115:
                typeId = 115;
                speed = 30;
                cost = 434;
                maxCost = cost;
                attackValue = 196;
                health = attackValue;
                defenseValue = 96;
                range = defenseValue;
                armor = 61;
                frameDelay = 41;
                break;

            case 116:
                typeId = 116;
                speed = 32;
                cost = 447;
                maxCost = cost;
                attackValue = 196;
                health = attackValue;
                defenseValue = 96;
                range = defenseValue;
                armor = 65;
                frameDelay = 43;
                break;

            case 117:
                typeId = 117;
                speed = 32;
                cost = 472;
                maxCost = cost;
                attackValue = 204;
                health = attackValue;
                defenseValue = 100;
                range = defenseValue;
                armor = 68;
                frameDelay = 45;
                break;

            case 118:
                typeId = 118;
                speed = 34;
                cost = 485;
                maxCost = cost;
                attackValue = 204;
                health = attackValue;
                defenseValue = 106;
                range = defenseValue;
                armor = 70;
                frameDelay = 46;
                break;

            case 119:
                typeId = 119;
                speed = 34;
                cost = 511;
                maxCost = cost;
                attackValue = 219;
                health = attackValue;
                defenseValue = 112;
                range = defenseValue;
                armor = 75;
                frameDelay = 49;
                break;

            case 120:
                typeId = 120;
                speed = 36;
                cost = 536;
                maxCost = cost;
                attackValue = 236;
                health = attackValue;
                defenseValue = 114;
                range = defenseValue;
                armor = 79;
                frameDelay = 52;
                break;

            case 121:
                typeId = 121;
                speed = 38;
                cost = 549;
                maxCost = cost;
                attackValue = 242;
                health = attackValue;
                defenseValue = 116;
                range = defenseValue;
                armor = 81;
                frameDelay = 53;
                break;

            case 122:
                typeId = 122;
                speed = 40;
                cost = 575;
                maxCost = cost;
                attackValue = 260;
                health = attackValue;
                defenseValue = 122;
                range = defenseValue;
                armor = 86;
                frameDelay = 56;
                break;

            case 123:
                typeId = 123;
                speed = 42;
                cost = 588;
                maxCost = cost;
                attackValue = 269;
                health = attackValue;
                defenseValue = 140;
                range = defenseValue;
                armor = 88;
                frameDelay = 57;
                break;

            case 124:
                typeId = 124;
                speed = 44;
                cost = 600;
                maxCost = cost;
                attackValue = 278;
                health = attackValue;
                defenseValue = 150;
                range = defenseValue;
                armor = 90;
                frameDelay = 59;
                break;

            case 125:
                typeId = 125;
                speed = 46;
                cost = 613;
                maxCost = cost;
                attackValue = 290;
                health = attackValue;
                defenseValue = 170;
                range = defenseValue;
                armor = 93;
                frameDelay = 60;
                break;

            case 126:
                typeId = 126;
                speed = 48;
                cost = 700;
                maxCost = cost;
                attackValue = 320;
                health = attackValue;
                defenseValue = 180;
                range = defenseValue;
                armor = 102;
                frameDelay = 62;
                break;

            case 127:
                typeId = 127;
                speed = 50;
                cost = 720;
                maxCost = cost;
                attackValue = 330;
                health = attackValue;
                defenseValue = 190;
                range = defenseValue;
                armor = 135;
                frameDelay = 70;
                break;

            case 128:
                typeId = 128;
                speed = 50;
                cost = 750;
                maxCost = cost;
                attackValue = 346;
                health = attackValue;
                defenseValue = 196;
                range = defenseValue;
                armor = 145;
                frameDelay = 75;
                break;

            case 200:
                typeId = 200;
                speed = 10;
                cost = 4;
                maxCost = cost;
                attackValue = 140;
                health = attackValue;
                defenseValue = 1000;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 201:
                typeId = 201;
                speed = 50;
                cost = 30000;
                maxCost = cost;
                attackValue = 300;
                health = attackValue;
                defenseValue = 150;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 202:
                typeId = 202;
                speed = 30;
                cost = 15000;
                maxCost = cost;
                attackValue = 270;
                health = attackValue;
                defenseValue = 100;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 203:
                typeId = 203;
                speed = 40;
                cost = 20000;
                maxCost = cost;
                attackValue = 270;
                health = attackValue;
                defenseValue = 100;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 204:
                typeId = 204;
                speed = 6;
                cost = 1500;
                maxCost = cost;
                attackValue = 65;
                health = attackValue;
                defenseValue = 35;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 205:
                typeId = 205;
                speed = 20;
                cost = 3000;
                maxCost = cost;
                attackValue = 160;
                health = attackValue;
                defenseValue = 50;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 198:
                typeId = 198;
                speed = 1;
                cost = 1;
                maxCost = cost;
                attackValue = 0;
                health = attackValue;
                defenseValue = 0;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;

            case 199:
                typeId = 199;
                speed = 1;
                cost = 2500;
                maxCost = cost;
                attackValue = 0;
                health = attackValue;
                defenseValue = 8;
                range = defenseValue;
                armor = 0;
                frameDelay = 0;
                break;
        }
    }
}
