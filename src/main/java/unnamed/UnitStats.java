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
        int h;
        int c;
        switch (id) {
            case 100:
                typeId = 100;
                speed = 2;
                cost = 50;
                maxCost = cost;
                h = 11;
                health = h;
                c = 14;
                range = c;
                armor = 10;
                frameDelay = 21;
                break;

            case 101:
                typeId = 101;
                speed = 2;
                cost = 50;
                maxCost = cost;
                h = 11;
                health = h;
                c = 14;
                range = c;
                armor = 10;
                frameDelay = 8;
                break;

            case 102:
                typeId = 102;
                speed = 4;
                cost = 60;
                maxCost = cost;
                h = 17;
                health = h;
                c = 15;
                range = c;
                armor = 10;
                frameDelay = 10;
                break;

            case 103:
                typeId = 103;
                speed = 6;
                cost = 70;
                maxCost = cost;
                h = 25;
                health = h;
                c = 20;
                range = c;
                armor = 14;
                frameDelay = 12;
                break;

            case 104:
                typeId = 104;
                speed = 8;
                cost = 80;
                maxCost = cost;
                h = 31;
                health = h;
                c = 21;
                range = c;
                armor = 14;
                frameDelay = 12;
                break;

            case 105:
                typeId = 105;
                speed = 10;
                cost = 200;
                maxCost = cost;
                h = 47;
                health = h;
                c = 22;
                range = c;
                armor = 18;
                frameDelay = 15;
                break;

            case 106:
                typeId = 106;
                speed = 12;
                cost = 228;
                maxCost = cost;
                h = 53;
                health = h;
                c = 23;
                range = c;
                armor = 20;
                frameDelay = 17;
                break;

            case 107:
                typeId = 107;
                speed = 14;
                cost = 276;
                maxCost = cost;
                h = 74;
                health = h;
                c = 40;
                range = c;
                armor = 30;
                frameDelay = 20;
                break;

            case 108:
                typeId = 108;
                speed = 18;
                cost = 260;
                maxCost = cost;
                h = 86;
                health = h;
                c = 41;
                range = c;
                armor = 30;
                frameDelay = 21;
                break;

            case 109:
                typeId = 109;
                speed = 20;
                cost = 300;
                maxCost = cost;
                h = 97;
                health = h;
                c = 43;
                range = c;
                armor = 34;
                frameDelay = 24;
                break;

            case 110:
                typeId = 110;
                speed = 22;
                cost = 300;
                maxCost = cost;
                h = 108;
                health = h;
                c = 39;
                range = c;
                armor = 36;
                frameDelay = 27;
                break;

            case 111:
                typeId = 111;
                speed = 24;
                cost = 332;
                maxCost = cost;
                h = 120;
                health = h;
                c = 51;
                range = c;
                armor = 43;
                frameDelay = 29;
                break;

            case 112:
                typeId = 112;
                speed = 26;
                cost = 357;
                maxCost = cost;
                h = 139;
                health = h;
                c = 65;
                range = c;
                armor = 47;
                frameDelay = 32;
                break;

            case 113:
                typeId = 113;
                speed = 28;
                cost = 383;
                maxCost = cost;
                h = 166;
                health = h;
                c = 76;
                range = c;
                armor = 52;
                frameDelay = 35;
                break;

            case 114:
                typeId = 114;
                speed = 30;
                cost = 408;
                maxCost = cost;
                h = 192;
                health = h;
                c = 84;
                range = c;
                armor = 56;
                frameDelay = 38;
                break;

            case 115:
                typeId = 115;
                speed = 30;
                cost = 434;
                maxCost = cost;
                h = 196;
                health = h;
                c = 96;
                range = c;
                armor = 61;
                frameDelay = 41;
                break;

            case 116:
                typeId = 116;
                speed = 32;
                cost = 447;
                maxCost = cost;
                h = 196;
                health = h;
                c = 96;
                range = c;
                armor = 65;
                frameDelay = 43;
                break;

            case 117:
                typeId = 117;
                speed = 32;
                cost = 472;
                maxCost = cost;
                h = 204;
                health = h;
                c = 100;
                range = c;
                armor = 68;
                frameDelay = 45;
                break;

            case 118:
                typeId = 118;
                speed = 34;
                cost = 485;
                maxCost = cost;
                h = 204;
                health = h;
                c = 106;
                range = c;
                armor = 70;
                frameDelay = 46;
                break;

            case 119:
                typeId = 119;
                speed = 34;
                cost = 511;
                maxCost = cost;
                h = 219;
                health = h;
                c = 112;
                range = c;
                armor = 75;
                frameDelay = 49;
                break;

            case 120:
                typeId = 120;
                speed = 36;
                cost = 536;
                maxCost = cost;
                h = 236;
                health = h;
                c = 114;
                range = c;
                armor = 79;
                frameDelay = 52;
                break;

            case 121:
                typeId = 121;
                speed = 38;
                cost = 549;
                maxCost = cost;
                h = 242;
                health = h;
                c = 116;
                range = c;
                armor = 81;
                frameDelay = 53;
                break;

            case 122:
                typeId = 122;
                speed = 40;
                cost = 575;
                maxCost = cost;
                h = 260;
                health = h;
                c = 122;
                range = c;
                armor = 86;
                frameDelay = 56;
                break;

            case 123:
                typeId = 123;
                speed = 42;
                cost = 588;
                maxCost = cost;
                h = 269;
                health = h;
                c = 140;
                range = c;
                armor = 88;
                frameDelay = 57;
                break;

            case 124:
                typeId = 124;
                speed = 44;
                cost = 600;
                maxCost = cost;
                h = 278;
                health = h;
                c = 150;
                range = c;
                armor = 90;
                frameDelay = 59;
                break;

            case 125:
                typeId = 125;
                speed = 46;
                cost = 613;
                maxCost = cost;
                h = 290;
                health = h;
                c = 170;
                range = c;
                armor = 93;
                frameDelay = 60;
                break;

            case 126:
                typeId = 126;
                speed = 48;
                cost = 700;
                maxCost = cost;
                h = 320;
                health = h;
                c = 180;
                range = c;
                armor = 102;
                frameDelay = 62;
                break;

            case 127:
                typeId = 127;
                speed = 50;
                cost = 720;
                maxCost = cost;
                h = 330;
                health = h;
                c = 190;
                range = c;
                armor = 135;
                frameDelay = 70;
                break;

            case 128:
                typeId = 128;
                speed = 50;
                cost = 750;
                maxCost = cost;
                h = 346;
                health = h;
                c = 196;
                range = c;
                armor = 145;
                frameDelay = 75;
                break;

            case 200:
                typeId = 200;
                speed = 10;
                cost = 4;
                maxCost = cost;
                h = 140;
                health = h;
                c = 1000;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 201:
                typeId = 201;
                speed = 50;
                cost = 30000;
                maxCost = cost;
                h = 300;
                health = h;
                c = 150;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 202:
                typeId = 202;
                speed = 30;
                cost = 15000;
                maxCost = cost;
                h = 270;
                health = h;
                c = 100;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 203:
                typeId = 203;
                speed = 40;
                cost = 20000;
                maxCost = cost;
                h = 270;
                health = h;
                c = 100;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 204:
                typeId = 204;
                speed = 6;
                cost = 1500;
                maxCost = cost;
                h = 65;
                health = h;
                c = 35;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 205:
                typeId = 205;
                speed = 20;
                cost = 3000;
                maxCost = cost;
                h = 160;
                health = h;
                c = 50;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 198:
                typeId = 198;
                speed = 1;
                cost = 1;
                maxCost = cost;
                h = 0;
                health = h;
                c = 0;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;

            case 199:
                typeId = 199;
                speed = 1;
                cost = 2500;
                maxCost = cost;
                h = 0;
                health = h;
                c = 8;
                range = c;
                armor = 0;
                frameDelay = 0;
                break;
        }
    }
}
