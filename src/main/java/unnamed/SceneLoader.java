/*
 * Parses a scene resource into tables. load reads UTF tags, requires the first to start with
 * SceneB, and hands each section tag to a reader until a tag starting with SceneE. A tag matching
 * no prefix is passed over, and the next UTF string is read as a tag. Entrance and exit rows land
 * in int arrays, NPCs in npcs keyed by trimmed name, and events in events keyed by name, while
 * dialog sections go to DialogRunner.loadDialog. Each reader must consume exactly its own bytes,
 * or the next tag is read from the wrong position.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class SceneLoader {
  // 地图NPC管理器
  public int[][] entrances;
  public int[][] exits;
  public int[][] entranceMissionIds;
  public int[][] entranceDialogIds;

  public Hashtable npcs;
  public Hashtable events;

  public SceneLoader() {
    this.entrances = null;
    this.exits = null;
    this.entranceMissionIds = null;
    this.entranceDialogIds = null;
    this.npcs = null;
    this.events = null;
    this.npcs = new Hashtable();
    this.events = new Hashtable();
  }

  /**
   * Empties both tables and drops the entrance, exit and mission arrays, but leaves
   * entranceDialogIds as loaded.
   */
  public final void clear() {
    this.npcs.clear(); this.events.clear();
    this.entrances = null;
    this.exits = null;
    this.entranceMissionIds = null;
  }

  /**读取场景流文件
   * @param path
   * @throws Exception
   */
  public final void load(String path) throws Exception {
    InputStream input = new Object().getClass().getResourceAsStream(path);
    DataInputStream dis = new DataInputStream(input);
    String word = dis.readUTF();
    if(word.startsWith("SceneB")){
      while( !(word = dis.readUTF()).startsWith("SceneE") ) {
        if      ( word.startsWith("IInterfaceB")) { this.readInterfaces(dis); }
        else if ( word.startsWith("OInterfaceB")) { this.readTriggers(dis);   }
        else if ( word.startsWith("NPCB"))        { this.readNpcs(dis);        }
        else if ( word.startsWith("DialogB"))     { DialogRunner.loadDialog(dis);  }
        else if ( word.startsWith("EventB"))      { this.readEvents(dis);      }
      }
      dis.close();
      System.gc();
      return;
    } else throw new IllegalStateException("scene file error");
  }

  /**读取入口接口数据
   * @param dis
   * @throws Exception
   */
  private void readInterfaces(DataInputStream dis) throws Exception {
    // Counts are signed bytes, so a count byte of 0x80 or higher reads negative and the array
    // allocation throws.
    int count = dis.readByte();
    this.entrances = new int[ count ][ 5 ];
    this.entranceMissionIds = new int[ count ][];
    this.entranceDialogIds = new int[ count ][];
    
    for (int i = 0; i < this.entrances.length; i++) {
      // Columns 0 to 2 hold signed bytes; columns 3 and 4 are allocated but stay 0.
      this.entrances[ i ][ 0 ] = dis.readByte();
      this.entrances[ i ][ 1 ] = dis.readByte();
      this.entrances[ i ][ 2 ] = dis.readByte();
      int value = dis.readByte();
      // Adding 256 turns a signed byte into the range 0 to 255, e.g. 0xC8 reads -56 and becomes
      // 200.
      if (value < 0) value += 256;
      if (value == 0) { this.entranceMissionIds[ i ] = new int[0]; } 
      else {
        this.entranceMissionIds[ i ] = new int[ value ];
        for (int j = 0; j < this.entranceMissionIds[ i ].length; j++) {
          value = dis.readByte();
          if (value < 0) value += 256;
          this.entranceMissionIds[ i ][ j ] = value;
        }
      }
      value = dis.readByte();
      if (value < 0) value += 256;
      if (value == 0) { this.entranceDialogIds[ i ] = new int[0]; } 
      else {
        this.entranceDialogIds[ i ] = new int[ value ];
        for (int j = 0; j < this.entranceDialogIds[ i ].length; j++) {
          value = dis.readByte();
          if (value < 0) value += 256;
          this.entranceDialogIds[ i ][ j ] = value;
        }
      }
    }
  }
  
  /**读取出口接口数据
   * @param dis
   * @throws Exception
   */
  private void readTriggers(DataInputStream dis) throws Exception {
    int count = dis.readByte();
    this.exits = new int[ count ][ 3 ];
    for (int i = 0; i < this.exits.length; i++) {
      this.exits[ i ][ 0 ] = dis.readByte();
      // Column 1 is stored one lower than in the stream, so a 1 in the stream is stored as 0;
      // column 2 is read unsigned.
      this.exits[ i ][ 1 ] = dis.readByte() - 1;
      this.exits[ i ][ 2 ] = dis.readByte();
      if (this.exits[ i ][ 2 ] < 0) this.exits[ i ][ 2 ] += 256;
    }
  }

  /**
   * 读取NPC数据
   * @param dis
   * @throws Exception
   */
  private void readNpcs(DataInputStream dis) throws Exception {
    int count = dis.readByte();
	String imageNames[] = new String[count];
    String npcNames[] = new String[count];
    for (int i = 0; i < count; i++) {
      npcNames[ i ] = dis.readUTF().trim();
      imageNames[ i ] = dis.readUTF();
      int width = dis.readByte();
      int height = dis.readByte();
      if (width < 0) width += 256;
      if (height < 0) height += 256;
      // This one image name gets a fixed 222 by 306 size, overriding the width and height just
      // read from the stream.
      if (imageNames[ i ].equals("shuichi_.png")) {
      	width=222;height=306;
      }
      
      Enemy npcContainer = null;
      if (i != 0) {
        // 同一图像的NPC共用已载入的资源
        for (int j = i - 1; j >= 0; j--) {
          if (imageNames[ j ].equals(imageNames[ i ])) {
            Enemy existing = (Enemy)this.npcs.get(npcNames[ j ]);
            npcContainer = new Enemy(existing.spriteSheet, existing.image, width, height);
            break;
          }
          // Reaching index 0 without a match means the image is new and is loaded here.
          if (j == 0) {
			// The image name Null yields an Enemy with no sheet or image, keeping only the size.
			if (!imageNames[ i ].equals("Null")) {
			  int prefixLength = imageNames[ i ].indexOf("_") == -1 ? 0 : imageNames[ i ].indexOf("_");
			  // The sheet name is the image name up to its first underscore, e.g. hero_a.png gives
			  // hero and the image /game/hero_a.png; the sheet is kept only if its pieceRects came
			  // out non-null.
			  SpriteSheet sheet = new SpriteSheet(imageNames[ i ].substring(0, prefixLength)).pieceRects != null ? new SpriteSheet(imageNames[ i ].substring(0, prefixLength)) : null;
			  npcContainer = new Enemy(sheet, GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(imageNames[ i ]).toString()), width, height);
			} else npcContainer = new Enemy(null, null, width, height);
          }
        }
      } else {
        if (!imageNames[ i ].equals("Null")) {
          int prefixLength = imageNames[ i ].indexOf("_") == -1 ? 0 : imageNames[ i ].indexOf("_");
          SpriteSheet sheet = new SpriteSheet(imageNames[ i ].substring(0, prefixLength)).pieceRects != null ? new SpriteSheet(imageNames[ i ].substring(0, prefixLength)) : null;
          npcContainer = new Enemy(sheet, GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(imageNames[ i ]).toString()), width, height);
        } else npcContainer = new Enemy(null, null, width, height);
      }

      // load reads the rest of this NPC's record from the same stream, so it must run before the
      // next name is read.
      npcContainer.load(dis);
      this.npcs.put(npcNames[ i ], npcContainer); 
    }
  }

  /**读取游戏里的事件
   * @param dis
   * @throws Exception
   */
  private void readEvents(DataInputStream dis) throws Exception {
    int count = dis.readByte();
    for (int i = 0; i < count; i++) {
      String eventName = dis.readUTF();
      ResourceHeader eventScript = new ResourceHeader();
      // Each event is a name followed by a record that ResourceHeader.read consumes.
      eventScript.read(dis);
      this.events.put(eventName, eventScript);
    }
  }
}
