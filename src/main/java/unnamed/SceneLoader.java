package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class SceneLoader {
  // 地图NPC管理器
  public int[][] interfaces;
  public int[][] triggers;
  public int[][] interfaceIds;
  public int[][] interfaceFlags;

  public Hashtable npcs;
  public Hashtable events;

  public SceneLoader() {
    this.interfaces = null;
    this.triggers = null;
    this.interfaceIds = null;
    this.interfaceFlags = null;
    this.npcs = null;
    this.events = null;
    this.npcs = new Hashtable();
    this.events = new Hashtable();
  }

  public final void clear() {
    this.npcs.clear(); this.events.clear();
    this.interfaces = null;
    this.triggers = null;
    this.interfaceIds = null;
  }

  /**读取场景流文件
   * @param npcfile
   * @throws Exception
   */
  public final void load(String npcfile) throws Exception {
    InputStream inputstream2 = new Object().getClass().getResourceAsStream(npcfile);
    DataInputStream dataInputStream3 = new DataInputStream(inputstream2);
    String word = dataInputStream3.readUTF();
    if(word.startsWith("SceneB")){
      while( !(word = dataInputStream3.readUTF()).startsWith("SceneE") ) {
        if      ( word.startsWith("IInterfaceB")) { this.readInterfaces(dataInputStream3); }
        else if ( word.startsWith("OInterfaceB")) { this.readTriggers(dataInputStream3);   }
        else if ( word.startsWith("NPCB"))        { this.readNpcs(dataInputStream3);        }
        else if ( word.startsWith("DialogB"))     { DialogRunner.loadDialog(dataInputStream3);  }
        else if ( word.startsWith("EventB"))      { this.readEvents(dataInputStream3);      }
      }
      dataInputStream3.close();
      System.gc();
      return;
    } else throw new IllegalStateException("scene file error");
  }

  /**读取入口接口数据
   * @param dataInputStream3
   * @throws Exception
   */
  private void readInterfaces(DataInputStream dataInputStream3) throws Exception {
    int k = dataInputStream3.readByte();
    this.interfaces = new int[ k ][ 5 ];
    this.interfaceIds = new int[ k ][];
    this.interfaceFlags = new int[ k ][];
    
    for (int i = 0; i < this.interfaces.length; i++) {
      this.interfaces[ i ][ 0 ] = dataInputStream3.readByte();
      this.interfaces[ i ][ 1 ] = dataInputStream3.readByte();
      this.interfaces[ i ][ 2 ] = dataInputStream3.readByte();
      int firstArraySize = dataInputStream3.readByte();
      if (firstArraySize < 0) firstArraySize += 256;
      if (firstArraySize == 0) { this.interfaceIds[ i ] = new int[0]; } 
      else {
        this.interfaceIds[ i ] = new int[ firstArraySize ];
        for (int j = 0; j < this.interfaceIds[ i ].length; j++) {
          firstArraySize = dataInputStream3.readByte();
          if (firstArraySize < 0) firstArraySize += 256;
          this.interfaceIds[ i ][ j ] = firstArraySize;
        }
      }
      firstArraySize = dataInputStream3.readByte();
      if (firstArraySize < 0) firstArraySize += 256;
      if (firstArraySize == 0) { this.interfaceFlags[ i ] = new int[0]; } 
      else {
        this.interfaceFlags[ i ] = new int[ firstArraySize ];
        for (int j = 0; j < this.interfaceFlags[ i ].length; j++) {
          firstArraySize = dataInputStream3.readByte();
          if (firstArraySize < 0) firstArraySize += 256;
          this.interfaceFlags[ i ][ j ] = firstArraySize;
        }
      }
    }
  }
  
  /**读取出口接口数据
   * @param dataInputStream3
   * @throws Exception
   */
  private void readTriggers(DataInputStream dataInputStream3) throws Exception {
    int k = dataInputStream3.readByte();
    this.triggers = new int[ k ][ 3 ];
    for (int i = 0; i < this.triggers.length; i++) {
      this.triggers[ i ][ 0 ] = dataInputStream3.readByte();
      this.triggers[ i ][ 1 ] = dataInputStream3.readByte() - 1;
      this.triggers[ i ][ 2 ] = dataInputStream3.readByte();
      if (this.triggers[ i ][ 2 ] < 0) this.triggers[ i ][ 2 ] += 256;
    }
  }

  /**
   * 读取NPC数据
   * @param dataInputStream3
   * @throws Exception
   */
  private void readNpcs(DataInputStream dataInputStream3) throws Exception {
    int k = dataInputStream3.readByte();
	String aString[] = new String[k];
    String bString[] = new String[k];
    for (int i = 0; i < k; i++) {
      bString[ i ] = dataInputStream3.readUTF().trim();
      aString[ i ] = dataInputStream3.readUTF();
      int p = dataInputStream3.readByte();
      int n = dataInputStream3.readByte();
      if (p < 0) p += 256;
      if (n < 0) n += 256;
      if (aString[ i ].equals("shuichi_.png")) {
      	p=222;n=306;
      }
      
      Enemy npcContainer = null;
      if (i != 0) {
        // 同一图像的NPC共用已载入的资源
        for (int j = i - 1; j >= 0; j--) {
          if (aString[ j ].equals(aString[ i ])) {
            Enemy existing = (Enemy)this.npcs.get(bString[ j ]);
            npcContainer = new Enemy(existing.tileSet, existing.image, p, n);
            break;
          }
          if (j == 0) {
			if (!aString[ i ].equals("Null")) {
			  int k2 = aString[ i ].indexOf("_") == -1 ? 0 : aString[ i ].indexOf("_");
			  SpriteSheet sheet = new SpriteSheet(aString[ i ].substring(0, k2)).headers != null ? new SpriteSheet(aString[ i ].substring(0, k2)) : null;
			  npcContainer = new Enemy(sheet, GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(aString[ i ]).toString()), p, n);
			} else npcContainer = new Enemy(null, null, p, n);
          }
        }
      } else {
        if (!aString[ i ].equals("Null")) {
          int k2 = aString[ i ].indexOf("_") == -1 ? 0 : aString[ i ].indexOf("_");
          SpriteSheet sheet = new SpriteSheet(aString[ i ].substring(0, k2)).headers != null ? new SpriteSheet(aString[ i ].substring(0, k2)) : null;
          npcContainer = new Enemy(sheet, GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(aString[ i ]).toString()), p, n);
        } else npcContainer = new Enemy(null, null, p, n);
      }

      npcContainer.load(dataInputStream3);
      this.npcs.put(bString[ i ], npcContainer); 
    }
  }

  /**读取游戏里的事件
   * @param dataInputStream3
   * @throws Exception
   */
  private void readEvents(DataInputStream dataInputStream3) throws Exception {
    int k = dataInputStream3.readByte();
    for (int i = 0; i < k; i++) {
      String string2 = dataInputStream3.readUTF();
      ResourceHeader eventScript = new ResourceHeader();
      eventScript.read(dataInputStream3);
      this.events.put(string2, eventScript);
    }
  }
}
