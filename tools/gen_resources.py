#!/usr/bin/env python3
"""Writes the game's resources under src/main/resources: the device configuration, blank
placeholder images and silent MIDI files for the art and sounds the code loads, and the
plainest data the stage needs (maps 0, 2 and 99, their scenes, the mission table).
Run once from the project root: python3 tools/gen_resources.py"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')

def write(path, data):
    path = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def png(path, w, h, cells=((90, 90, 90, 255),)):
    """A blank image: one flat colour, or flat colours per 24x24 cell where `cells` gives them."""
    rows = []
    for y in range(h):
        row = bytearray(b'\0')
        for x in range(w):
            row += bytes(cells[(x // 24) % len(cells)])
        rows.append(bytes(row))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    write(path, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def b(*v):
    return bytes(x & 0xff for x in v)

def shorts(grid):
    return b''.join(struct.pack('>h', t) for row in grid for t in row)

# Device configuration read by GameMIDlet: 20 bytes, "240_320" (no debug), "", "101", an int.
write('scnb.png', bytes(20) + utf('240_320') + utf('') + utf('101') + bytes(4))

# Silent MIDI: one track holding only its end.
midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 5) + b'\x83\x60\xff\x2f\x00'
for name in ('sound1.mid', 'menu.mid', '1.MID', '2.mid', '3.mid', '4.mid'):
    write('sound/' + name, midi)

# Blank images, each sized for the slices the code takes from it (frame width x count).
for path, w, h in [
        ('logo/gameLogo.png', 120, 60), ('logo/11.png', 42, 22),
        ('logo/xian.png', 8, 8), ('logo/logo0.png', 51, 30),
        ('logo/logo1.png', 51, 30), ('logo/logo2.png', 52, 40), ('logo/logo3.png', 50, 40),
        ('logo/logo4.png', 40, 30), ('logo/logo5.png', 50, 40), ('logo/logo51.png', 50, 40),
        ('logo/logo52.png', 50, 40), ('menu/word.png', 60, 105), ('menu/menu.png', 140, 41),
        ('menu/last.png', 100, 60),
        ('ui/2.png', 60, 8), ('ui/4.png', 6, 7), ('ui/5.png', 143, 26), ('ui/6.png', 48, 48),
        ('ui/8.png', 34, 29), ('ui/9.png', 23, 66), ('ui/10.png', 88, 25), ('ui/12.png', 29, 105),
        ('ui/21.png', 10, 56), ('ui/22.png', 64, 64), ('ui/55.png', 60, 7), ('ui/333.png', 12, 8),
        ('ui/head_2.png', 20, 13), ('ui/screen10.png', 48, 13),
        ('ui/word.png', 94, 66), ('ui/chuo.png', 10, 10), ('ui/cha.png', 18, 18),
        ('ui/icon.png', 22, 22), ('ui/ui1.png', 18, 18), ('ui/shang.png', 26, 13),
        ('ui/daoju.png', 162, 36), ('ui/zhuangbei.png', 108, 90), ('intro/popo0.png', 24, 24),
        ('game/pao.png', 88, 22), ('game/mission.png', 6, 22), ('game/shu.png', 140, 18),
        ]:
    png(path, w, h)
for path in ('loading.png', 'menu/back.png', 'logo/bg.png'):
    png(path, 240, 320, [(20, 20, 30, 255)])
png('game/touming.png', 240, 320, [(0, 0, 0, 0)])
png('ui/1.png', 240, 50, [(0, 0, 0, 0)])  # the HUD backdrop, drawn over the dialog box
png('ui/444.png', 12, 4, [(200, 30, 30, 255)])
for n in range(1, 6):
    png('intro/%d.png' % n, 60, 60)
# Effect sprite sheets that Enemy loads and drops: no modules, no frames.
for name in ('texiao1', 'texiao2', 'texiao3'):
    write('game/%sHead.bin' % name, bytes(2))
    write('game/%s.bin' % name, bytes(4))

# Sprite sheets and the tileset: flat blocks, so that a screenshot shows where things stand.
png('game/hero.png', 120, 192, [(240, 240, 240, 255)])   # 20 frames of 24x48
png('game/npc.png', 72, 128, [(60, 90, 220, 255)])       # 12 frames of 24x32
png('game/monster.png', 96, 128, [(220, 50, 50, 255)])   # 16 frames of 24x32
png('game/tiles.png', 48, 24, [(40, 110, 40, 255), (110, 110, 110, 255)])  # 1 floor, 2 wall

COLS, ROWS = 14, 18

def map_file(walls, exits):
    """walls: cells blocked; exits: {(col, row): trigger tile}. Rows 14 and below lie under the HUD."""
    trigger = [[1 if (c, r) in walls or r >= 14 else exits.get((c, r), 0) for c in range(COLS)] for r in range(ROWS)]
    static = [[2 if t == 1 else 1 for t in row] for row in trigger]
    return (utf('MapB') + utf('ElementB') + b(24, 24, COLS, ROWS) + utf('tiles.png')
            + utf('StaticMapB') + shorts(static) + utf('TriggerMapB') + shorts(trigger) + utf('MapE'))

def npc(key, image, col, row, type_id, rng, speaker, idle_talks=(), not_done_talks=(), offer_talks=(), done_talks=(),
        offered_missions=(), turn_in_missions=(), reward_mission=0):
    frames = {'npc.png': (24, 32), 'monster.png': (24, 32)}[image]
    out = utf(key) + utf(image) + b(*frames) + b(col, row, 0, type_id, rng, speaker)
    for lst in (idle_talks, not_done_talks, offer_talks, done_talks, offered_missions, turn_in_missions):
        out += b(len(lst), *lst)
    return out + b(reward_mission)

def scene_file(entrances, exits, npcs, dialogs):
    out = utf('SceneB') + utf('IInterfaceB') + b(len(entrances))
    for col, row, side, ids, flags in entrances:
        out += b(col, row, side, len(ids), *ids) + b(len(flags), *flags)
    out += utf('OInterfaceB') + b(len(exits))
    for target, entrance, mission in exits:
        out += b(target, entrance + 1, mission)
    out += utf('NPCB') + b(len(npcs)) + b''.join(npcs)
    for key, lines in dialogs.items():
        out += utf('DialogB') + b(key) + b''.join(utf(l) for l in lines) + utf('DialogE')
    return out + utf('SceneE')

# Script lines: 'N#text' (speaker N), '0#c(..)' commands that wait, '-1#c(..)' commands that go on at once.
# Map 0: the start. Elder (quest 1, a heal) and merchant (the shop) beside the entrance, a wall below, the exit
# above, a boy who wanders.
write('map/map0.bin', map_file({(7, 11)}, {(7, 0): 11}))
write('map/scene0.bin', scene_file(
    [(7, 9, 0, (), ()), (7, 1, 1, (), ())],
    [(2, 0, 0)],
    [npc('elder', 'npc.png', 6, 9, 0, 0, 2, idle_talks=(4,), not_done_talks=(2,), offer_talks=(1,), done_talks=(3,),
         offered_missions=(1,), turn_in_missions=(1,), reward_mission=1),
     npc('shop', 'npc.png', 8, 9, 0, 0, 3, idle_talks=(5,)),
     npc('boy', 'npc.png', 3, 3, 0, 2, 5, idle_talks=(6,))],
    {1: ['2#年轻人，能帮我找一个奇异果实吗？', '-1#2(1,1)', '-1#18(0,1)', '2#村里的杂货店就有卖。'],
     2: ['2#还没有找到奇异果实吗？'],
     3: ['2#这正是我要的奇异果实！', '0#3(70,1)', '0#9(1,50)', '-1#2(1,6)', '-1#18(0,2)', '2#这是给你的谢礼。'],
     4: ['2#谢谢你的帮助。', '-1#14(0)', '2#你的伤都好了。'],
     5: ['3#欢迎光临！', '0#15(0)', '3#欢迎再来！'],
     6: ['5#我在村子里散步。']}))

# Map 2: saving allowed. A monster, the sage who turns, steps, waits, stands back and leads to the ending.
write('map/map2.bin', map_file({(4, 8), (5, 8)}, {(7, 13): 11}))
write('map/scene2.bin', scene_file(
    [(7, 12, 0, (), ())],
    [(0, 1, 0)],
    [npc('sage', 'npc.png', 9, 11, 0, 0, 4, idle_talks=(10,)),
     npc('wolf', 'monster.png', 2, 3, 100, 3, 0)],
    {10: ['4#勇士，去见证最后的结局吧。', '0#10(sage,3)', '0#11(sage,1,1,-2,1)', '0#4(5)', '0#12(sage,9,11,1)',
          '-1#2(2,1)', '0#13(99,0)']}))

# Map 99: the ending. Entering runs dialog 20 while mission 2 is active; its end shows the story screen.
write('map/map99.bin', map_file(set(), {}))
write('map/scene99.bin', scene_file([(7, 9, 0, (2,), (20,))], [], [],
    {20: ['1#魔王已被消灭，世界恢复了和平。', '0#0(0,0)']}))

# Missions: 1 the elder's quest (needs item 70, gives 100 money and item 71), 2 the ending.
missions = utf('MissionB') + b(2)
missions += utf('1') + b(0, 0, 1, 70) + struct.pack('>h', 1) + b(2, 1) + struct.pack('>h', 100) + b(71) + struct.pack('>h', 1) + utf('NULL')
missions += utf('2') + b(0, 0, 0, 0) + utf('NULL')
write('script/mission.bin', missions)
