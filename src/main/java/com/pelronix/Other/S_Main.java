/*
 * Runs the walking map stage: loadScene reads a scene record (map image number, map data, monster
 * table, save flag, place events, entry commands, scene sprites) and adds the player sprite, and
 * Process then advances tile animation, sprites and the camera each tick. The camera is the pair
 * screenx/screeny, changed only through move(), either toward the locked sprite or step by step
 * toward a locked position. paint draws the lower map layer into one of two screen-sized buffers,
 * reusing the previous buffer shifted by the scroll when the camera moved one cell or less, then
 * draws animated tiles, sprites sorted by y, the upper layer, overlays and touch buttons. Random
 * encounters are rolled in checkEnterFight and queued as a fight command, and most game state is
 * read from and written to Instance.m_instance.smanager.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Midlet;

import java.io.DataInputStream;
import java.util.Vector;

public class S_Main extends Framework implements IStageDraw
{

    /**
     * Cumulative appearance thresholds, one per (id, weight) pair of curmonster, built by
     * createAppear and compared with a random roll in checkEnterFight.
     */
    private byte[] appear;
    private SManager m_SManager;
    public boolean cansave; // 是否保存
    /**
     * Encounter countdown set by setBefall; checkEnterFight decrements it and rolls a fight once
     * it is already below zero before the decrement.
     */
    public int fightcount;//遇敌计数
    /**
     * Largest per-tick scroll in pixels while moving the camera to locktox/locktoy; zero or less
     * makes centerToPosition jump there at once.
     */
    private int lockstep;
    /**
     * True while a lockPosition scroll runs; Process clears it and lowers smanager.waitcount when
     * centerToPosition reports arrival.
     */
    private boolean locktoposition;
    private int locktox;
    private int locktoy;
    public short[] monster;
    /**
     * Active encounter table, either monster or a region table from smanager.m_monsterList. It
     * holds one leading value passed to the fight command followed by (monster id, weight) pairs,
     * so createAppear and checkEnterFight need its length to be odd.
     */
    public short[] curmonster; //当前地图上的动态怪物群
    /**
     * Start positions of the scene sprites as x,y pairs, two shorts per sprite; null when the
     * scene lists none.
     */
    public short[] noplace;//禁止走动区域
    /**
     * Sprite the camera follows each tick; lockPosition clears it, so the camera stays where that
     * scroll ends until lockSprite is called again.
     */
    private Sprite locksprite;
    public int index;
    public int mapwidth; //地图宽度
    public int mapheight; //地图高度
    public int maplayer; //地图层数
    /**
     * Screen position of the map's top-left pixel: zero or negative when the map is larger than
     * the screen, a positive centering offset when it is smaller.
     */
    public int screenx;
    public int screeny;
    /**
     * Remaining distance seen by the previous centerToPosition call; an unchanged distance means
     * move() clamped the step, so the scroll counts as finished.
     */
    private int oldx;
    private int oldy;
    public String mapimage = null; // 地图图档
    public boolean m_isWideScreen = false; // 是否为黑屏宽屏
    public boolean m_isAlphaDraw = false; // 是否为透明绘制
    public boolean m_isMask = false; //是否绘制镜头部份显示
    public boolean lock_systemmenu = false;//锁定菜单功能
    public int mask_block = 2; // 用来观察的镜头大小

    /**
     * Map layers are row-major tile bytes of mapwidth*mapheight cells, with cell (x, y) at
     * mapwidth*y + x.
     */
    public byte[] mapinfo_low; //地图下层图块
    public byte[] mapinfo_high;//地图上层图块
    /**
     * Current tile of each animated cell: a map byte of -k draws aniblock[k], slot 0 is unused,
     * and Process rewrites slots 1..n every tick.
     */
    public byte[] aniblock; //地图动画数据
    public byte[] mapblock; //地图堵塞
    public Vector eventplace; //地点行为
    public Object[] beforecommand; //进入地图行为
    public int[] m_FightShop = null;
    /**
     * One byte array per animated tile from loadMap: element 0 is ticks per frame, the rest are
     * the tile indices cycled through.
     */
    private Queue anivector = new Queue(); //准备动画用的
    /**
     * False when curmonster did not change at the last encounter, so createAppear keeps the
     * previous appear table.
     */
    private boolean update_monster = true; //判断是否要更新怪物
    /**
     * State of the message prompt run by Process: 0 idle, 1 ask, 2 wait for the answer, 3 send.
     * While it is nonzero, Process skips tile, sprite and camera updates.
     */
    public int bsendCheatMsg; //购买金手指
    private VirtualKeyBoard vKeyBoard;
    /**
     * Resource keys loaded for the current scene; loadScene removes those the next scene does not
     * list and records the new ones.
     */
    public Vector useimage = new Vector();//当前已加载的图片
    public Vector spritelist = new Vector();//精灵列表
    /**
     * Sprites on screen this frame in painting order, rebuilt by drawSprite and reused by paint
     * for face and talk icons.
     */
    private Vector sort = new Vector();
    /**
     * Two screen-sized images for the lower map layer; paint draws into bg[frame] and, when the
     * camera moved one cell or less, starts from the other buffer, which holds the previous frame.
     */
    public Image buffer[] = null; //地图背景
    public Graphics bg[] = null;
    /**
     * Camera position before the latest move; paint uses screenx - bx as the shift for the old
     * buffer, then resets them to the current position.
     */
    private int bx, by;
    private Image systemBtn;
    public Animation m_TalkIcon;
    /**
     * Visible cell range set in paint, start inclusive and end exclusive, shared by drawMap and
     * drawAniMap.
     */
    private int xs, xe, ys, ye;
    private Image cheatmodeBtn;
    private Image triggerBtn;
    private Image toolBar;

    private BaseImage m_gold;
    public boolean redraw = true;
    public BaseImage imgMask;
    /**
     * frame selects the buffer paint draws into; count is the tick counter that drives tile
     * animation in Process.
     */
    private int frame = 0, count;

    /**
     * Sprite index whose talk icon paint draws once; paint sets it back to -1 after drawing.
     */
    public int m_TalkSpriteIndex = -1;  // 说话的精灵

    /**
     * Loads the talk-icon animation and selects animation 0; buffers, buttons and keyboard are
     * left to CreateResource.
     */
    public S_Main()
    {
    	System.out.println("S_Main构造");
        m_TalkIcon = null;

        m_TalkIcon = new Animation("/system/5/5.sp2", "/system/5/5", true);
        m_TalkIcon.SetAnimation(0);
        System.out.println("S_Main构造end");

    }

    /**
     * Prepares drawing resources before the stage runs. Buffers and button images are created only
     * when missing, so a stage kept through FIGHT or SHOP reuses them, while the virtual keyboard
     * and SManager are built anew each call. Any exception is printed and the remaining steps are
     * skipped.
     */
    public void CreateResource()
    {
        try
        {
            bsendCheatMsg = 0;

            m_gold = Resource.getImage("system_12");

            if (buffer == null)
            {
                buffer = new Image[2];

                buffer[0] = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                buffer[1] = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

                bg = new Graphics[2];
                bg[0] = buffer[0].getGraphics();
                bg[1] = buffer[1].getGraphics();
            }

            vKeyBoard = new VirtualKeyBoard();
            Tool.initVkeyState();


            if (systemBtn == null || cheatmodeBtn == null || triggerBtn == null )
            {
                systemBtn = Image.createImage("/system.png");
                cheatmodeBtn = Image.createImage("/cheatmode.png");
                triggerBtn = Image.createImage("/trigger.png");
            }

            m_SManager = new SManager();

            // ReleaseResource removes the map image, so re-entering a loaded scene appends its
            // 24x24 tiles again.
            if (mapimage != null)
                Resource.appendImage(mapimage, 24, 24);

            // Forces the next paint to draw the whole map instead of shifting the old buffer.
            redraw = true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * When the next stage is SHOP or FIGHT the map image and buffers are kept, so returning to the map
     * needs no reload.
     */
    public void ReleaseResource()
    {
        if (Instance.m_instance.smanager.m_nextstage == SManager.FIGHT ||
                Instance.m_instance.smanager.m_nextstage == SManager.SHOP)
        {
            return;
        }

        // Buffers are dropped here and rebuilt by CreateResource, which checks buffer for null.
        Resource.removeImage(mapimage);


        buffer = null;
        bg = null;
        System.gc();
    }

    /**
     * 设置精灵是否可见
     *
     * @param index
     * @param visible
     */
    public void setSpriteVisible(int index, boolean visible)
    {
        // Looked up by the sprite's index field, not by its position in spritelist.
        Sprite sprite = getSprite(index);
        sprite.visible = visible;
    }

    /**
     * Builds appear as running totals of curmonster's weights. Example: curmonster {g, 11, 30, 12,
     * 50, 13, 20} gives appear {30, 80, 100}. Values are stored as bytes, so totals must stay at
     * or below 127. Nothing is rebuilt when update_monster is false.
     */
    public void createAppear()
    {
        if (update_monster)
        {
            appear = null;
            appear = new byte[ curmonster.length / 2];
            int total = 0;
            for (int i = 0; i < curmonster.length / 2; i++)
            {
                appear[i] = (byte) (curmonster[i * 2 + 2] + total);
                total = appear[i];
            }
        }
    }

    /**
     * Replaces the current scene with the one read from infile. Old sprites, events, layers and
     * monster tables are cleared first, the stream is then read in a fixed order, the player is
     * rebuilt as sprite 0 at (x, y) facing turn, and the camera is centered on it. Images no
     * longer needed are released before new ones load. Errors go to Tool.Error and leave whatever
     * was loaded so far.
     */
    public void loadScene(DataInputStream infile, int stage, int x, int y, int lockx, int locky, int turn)
    {
        // The old player's ani_off is kept so the new player sprite starts with the same value.
        Sprite sprite = Instance.m_instance.mainstage.getSprite(0);
        byte index_ani = 0;
        if (sprite != null)
            index_ani = sprite.ani_off;
        try
        {
            Instance.m_instance.smanager.extend.end( -1);
            if (spritelist != null)
                spritelist.removeAllElements();
            if (anivector != null)
                anivector.clear();
            if (eventplace != null)
            {
                eventplace.removeAllElements();
                eventplace = null;
                beforecommand = null;
            }

            mapblock = null;
            mapinfo_high = null;
            mapinfo_low = null;
            curmonster = monster = null;
            // 40 slots of smanager.m_monsterList are cleared; this stream supplies no region
            // tables.
            for (int i = 0; i < 40; i++)
                Instance.m_instance.smanager.m_monsterList[i] = null;
            System.gc();

            int index_tmp;
            index = stage;
            Sprite newSprite;
            Vector needimage;
            short x_sprite, y_sprite;
            byte index_sprite, turn_sprite, state_sprite, cspeed_sprite, aspeed_sprite, region_sprite;
            String name_sprite, path_sprite, keyname_sprite, control_sprite;
            Queue command_sprite;
            Object[] command_before;

            needimage = new Vector();
            // Map image number; its key mappic_N is listed as needed first.
            index_tmp = infile.readUnsignedShort();
            mapimage = "mappic_" + index_tmp;
            needimage.addElement(mapimage);

            // Map data number, opened from /mapdata and parsed by loadMap, which sets the map size
            // and the block layer that the sprites below receive.
            index_tmp = infile.readUnsignedShort();
            Tool.openStream("/mapdata", index_tmp);
            loadMap(Tool.filestream);
            Tool.filestream = null;


            monster = Tool.readShortArray(infile);

            cansave = infile.readBoolean();   //是否可以保存


            if (eventplace != null)
            {
                eventplace.removeAllElements();
                eventplace = null;
            }


            eventplace = new Vector();
            readPlaceEvent(infile, eventplace);


            beforecommand = Tool.readCommandArray(infile);
            // Sprite count; each record is index, name, x, y, turn, state, two speeds, animation
            // path, image key, control name, command queue, region and entry commands.
            index_tmp = infile.readInt();
            noplace = null;
            if (index_tmp > 0)
                noplace = new short[index_tmp * 2];
            for (int i = 0; i < index_tmp; i++)
            {
                index_sprite = infile.readByte();
                name_sprite = Tool.readString(infile);
                x_sprite = infile.readShort();
                noplace[i * 2] = x_sprite;
                y_sprite = infile.readShort();
                noplace[i * 2 + 1] = y_sprite;
                turn_sprite = infile.readByte();
                state_sprite = infile.readByte();
                cspeed_sprite = infile.readByte();
                aspeed_sprite = infile.readByte();
                path_sprite = Tool.readString(infile);
                // Image keys get the sprite_ prefix and are listed as needed so the release loop
                // below keeps them.
                keyname_sprite = "sprite_" + Tool.readString(infile);
                needimage.addElement(keyname_sprite);
                control_sprite = Tool.readString(infile);
                command_sprite = Tool.readCommandQueue(infile);
                region_sprite = infile.readByte();
                command_before = Tool.readCommandArray(infile);
                newSprite = new Sprite(index_sprite, name_sprite, x_sprite, y_sprite, turn_sprite, state_sprite, cspeed_sprite, aspeed_sprite, path_sprite, keyname_sprite, Resource.getControl(control_sprite), command_sprite, region_sprite, command_before, 24 , 0);
                newSprite.setMap(mapwidth, mapheight, mapblock);
                spritelist.addElement(newSprite);

            }


            // The player's image key is kept too when smanager has one.
            if (Instance.m_instance.smanager.imagekey != null)
                needimage.addElement(Instance.m_instance.smanager.imagekey);

            // The player sprite takes index 0, the name of the first party member, smanager's
            // speed and animation name, the manual control and Tool.m_HeroHeight.
            newSprite = new Sprite(0, ((Character) Instance.m_instance.smanager.playerarray.elementAt(0)).name, x, y, (byte) turn, index_ani, Instance.m_instance.smanager.speed, (byte) 2, Instance.m_instance.smanager.aniName, Instance.m_instance.smanager.imagekey, Resource.getControl("manual"), null, (byte) 0, null, 24, Tool.m_HeroHeight);


            newSprite.setMap(mapwidth, mapheight, (short) lockx, (short) locky, mapblock);
            newSprite.ani_off = index_ani;
            spritelist.addElement(newSprite);
            // Locking and centering here puts the camera on the player before the first paint of
            // the new scene.
            lockSprite(newSprite);
            centerToSprite();
            infile.close();
            //释放不用的图档
            for (int i = 0; i < useimage.size(); i++)
            {
                // Removes keys the new scene does not need; i-- keeps the loop on the element that
                // slid into slot i. Example: useimage {A, B, C} with needimage {A, C} removes B at
                // i = 1, then checks C at i = 1.
                if (needimage.indexOf(useimage.elementAt(i)) == -1)
                {
                    Resource.removeImage((String) useimage.elementAt(i));
                    useimage.removeElementAt(i--);
                }
            }
            System.gc();
            for (int i = 0; i < needimage.size(); i++)
            {
                String image_key = (String) needimage.elementAt(i);
                // Only map tile sheets are appended here, cut into 24x24 cells; other keys are
                // just recorded in useimage.
                if (image_key.indexOf("mappic") > -1)
                    Resource.appendImage(image_key, 24, 24);
                if (useimage.indexOf(image_key) == -1)
                    useimage.addElement(image_key);
            }
            needimage.removeAllElements();
            // Each scene starts a fresh encounter countdown.
            setBefall();
            redraw = true;
            // frame goes back to buffer 0 and redraw is set, so the first paint draws the full map
            // into buffer 0.
            frame = 0;
            if (bg != null)
            {
                bg[frame].setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            }
        }
        catch (Exception e)
        {
            Tool.Error("loadScene:" + e);
        }


    }

    /**
     * Reads map data: int width, int height, byte layer count, the lower layer, the upper layer
     * only when the count is above 2, the block layer, then a byte count of animated tiles, each
     * given as a byte n followed by n+1 bytes. Read errors are ignored, leaving the fields read so
     * far.
     */
    private void loadMap(DataInputStream infile)
    {
        try
        {
            byte[] aniframe;

            mapwidth = infile.readInt();
            mapheight = infile.readInt();
            maplayer = infile.readByte();
            mapinfo_low = new byte[mapwidth * mapheight];
            infile.readFully(mapinfo_low, 0, mapwidth * mapheight);
            if (maplayer > 2)
            {
                mapinfo_high = new byte[mapwidth * mapheight];
                infile.readFully(mapinfo_high, 0, mapwidth * mapheight);
            }

            mapblock = new byte[mapwidth * mapheight];
            infile.readFully(mapblock, 0, mapwidth * mapheight);

            byte anisize = infile.readByte();
            if (anisize > 0)
            {
                anivector.clear();
                // One slot more than the count so that map bytes -1..-anisize index aniblock
                // directly.
                aniblock = new byte[anisize + 1];
                for (int i = 0; i < anisize; i++)
                {
                    // The first byte is ticks per frame and is a divisor in Process, so it must
                    // not be zero.
                    aniframe = new byte[infile.readByte() + 1];
                    for (int j = 0; j < aniframe.length; j++)
                        aniframe[j] = infile.readByte();
                    anivector.push(aniframe);
                }
            }
            else
                aniblock = null;
            infile.close();
            System.gc();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads one name from the scene stream and lets Tool.addPlaceEvent fill the vector with the
     * events for it.
     */
    private void readPlaceEvent(DataInputStream infile, Vector object)
    {
        //接地标行为
        String name = Tool.readString(infile);
        Tool.addPlaceEvent(name, object);
    }

    /**
     * 检查是否履行地标行为
     *
     * @param x
     * @param y
     * @return
     */
    public Object[] checkPlaceEvent(int x, int y)
    {
        // Events are checked in list order and the first non-null command wins; with no events or
        // no match the result is null.
        Object[] command;
        if (eventplace != null)
        {
            for (int i = 0; i < eventplace.size(); i++)
            {
                command = ((PlaceEvent) eventplace.elementAt(i)).checkPlace(x, y);
                if (command != null)
                    return command;
            }
        }
        return null;

    }


    public void setPlayerImage(String image_name)
    {
        // A load builds the player before event 100 names its image; a new game names it first.
        Sprite sprite = getSprite(0);
        if (sprite != null)
        {
            sprite.setImage(image_name);
            sprite.setAnimationFile(Instance.m_instance.smanager.aniName);
        }
    }

    /**
     * The new countdown is Tool.getRandom(MAX_BELLSTEP) + MIN_BELLSTEP steps.
     */
    public void setBefall()
    {
        fightcount = Tool.getRandom(Tool.MAX_BELLSTEP) + Tool.MIN_BELLSTEP;
    }

    public void lockSprite(Sprite sprite)
    {
        locksprite = sprite;
    }

    /**
     * Starts a camera scroll toward map pixel (x, y) at up to step pixels per tick. A call while
     * one runs is ignored, so waitcount rises once per scroll and Process lowers it once on
     * arrival.
     */
    public void lockPosition(int x, int y, int step)
    {
        if (!locktoposition)
        {
            locktox = x;
            locktoy = y;
            lockstep = step;
            locksprite = null;
            locktoposition = true;
            Instance.m_instance.smanager.waitcount++;
        }
    }

    public void appendSprite(Sprite sprite)
    {
        // Null and already listed sprites are ignored, so the list holds each sprite once.
        if (sprite != null && spritelist.indexOf(sprite) < 0)
            spritelist.addElement(sprite);
    }


    public void removeSprite(int index)
    {
        Sprite sprite = getSprite(index);
        if (sprite != null)
        {
            // restoreMap runs before Release, and the sprite is then removed by identity.
            sprite.restoreMap();
            sprite.Release();
            spritelist.removeElementAt(spritelist.indexOf(sprite));
        }
    }

    /**
     * Finds a party member by pindex, not by party position; null when absent.
     */
    public Character getCharacter(int index)
    {
        int total = Instance.m_instance.smanager.playerarray.size();
        Character cmp;
        for (int i = 0; i < total; i++)
        {
            cmp = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
            if (cmp.pindex == index)
                return cmp;
        }
        return null;
    }

    /**
     * Returns get(0, 0) of the party member with that pindex, or 0 when none matches.
     */
    public int getCharacterLevel(int index)
    {
        int total = Instance.m_instance.smanager.playerarray.size();
        Character cmp;
        for (int i = 0; i < total; i++)
        {
            cmp = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
            if (cmp.pindex == index)
            {
                return cmp.get( 0, 0);
            }
        }
        return 0;
    }

    /**
     * True when a party member with that pindex has magic_id in its skill array; members without a
     * skill array are passed over.
     */
    public boolean getCharacterMagic(int index, int magic_id)
    {
        int total = Instance.m_instance.smanager.playerarray.size();
        Character cmp;
        for (int i = 0; i < total; i++)
        {
            cmp = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
            if (cmp.pindex == index && cmp.skill != null)
            {
                for (int skillindex = 0; skillindex < cmp.skill.length; skillindex++)
                {
                    if (cmp.skill[skillindex] == magic_id)
                        return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns the first sprite whose index field matches, or null when none does or the list is
     * null.
     */
    public Sprite getSprite(int index)
    {
        if (spritelist != null)
        {
            for (int i = 0; i < spritelist.size(); i++)
            {
                Sprite sprite;
                sprite = (Sprite) spritelist.elementAt(i);
                if (sprite.index == index)
                {
                    return sprite;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Sets cancontrol on every sprite in the scene, the player included.
     */
    public void enableControl(boolean type)
    {
        for (int i = 0; i < spritelist.size(); i++)
            ((Sprite) spritelist.elementAt(i)).cancontrol = type;
    }

    /**
     * Encounter check, doing nothing unless smanager.canfight. When the countdown runs out it
     * restarts, a monster table is chosen by the locked sprite's position, and a fight command
     * with Tool.getRandom(3) + 1 monsters is queued.
     */
    public void checkEnterFight()
    {
        if (Instance.m_instance.smanager.canfight)
        {
            // Tool.NotFightStep is spent first, one per call. Then fightcount is post-decremented,
            // so the fight fires on the call that finds it already below zero: a countdown of 5
            // fires on the seventh call.
            if (Tool.NotFightStep > 0)
                Tool.NotFightStep--;
            else
            if(fightcount--<0){
               setBefall();
               count= Instance.m_instance.smanager.m_monsterList.length;
               short[] mons;
               mons = monster;
               short rect[];
               if(count>0){
                  // m_monsterList holds pairs: an even slot is a rectangle {x1, y1, x2, y2} tested
                  // inclusively against the locked sprite's cx, cy, the next slot its monster
                  // table. The first containing rectangle wins; otherwise the map's default table
                  // stays.
                  for(int i=0;i<count/2;i++){
                        if(Instance.m_instance.smanager.m_monsterList[i*2]!=null){
                            rect = (short[])Instance.m_instance.smanager.m_monsterList[i*2];
                            if(locksprite.cx>=rect[0]&&locksprite.cy>=rect[1]
                            &&locksprite.cx<=rect[2]&&locksprite.cy<=rect[3]){
                                mons = (short[])Instance.m_instance.smanager.m_monsterList[i*2+1];
                                break;   
                            }
                             
                        }
                  }
              }
              
              	
               
                // Keeping the same table lets createAppear reuse appear; a new table forces a
                // rebuild.
                if (curmonster == mons) //精灵没有换动态怪
                    update_monster = false; //装入原动态怪
                else
                {
                    curmonster = mons;      //地图装入新的动态怪
                    update_monster = true;  //重新建构动态怪表
                }
                if (curmonster != null)
                {
                    //创建动态怪出现机率
                    createAppear();
                    int monsterCount = Tool.getRandom(3) + 1;
                    String[] command;
                    int[] candidates = new int[appear.length + 1];
                    // Command layout: fight, 1, 1, curmonster[0], the monster count, then one
                    // monster id per monster.
                    command = new String[monsterCount + 5];
                    command[0] = "fight";
                    command[1] = "1";
                    command[2] = "1";
                    command[3] = String.valueOf((curmonster[0]));
                    command[4] = String.valueOf(monsterCount);
                    for (int i = 0; i < monsterCount; i++)
                    {
                        // The roll bound shrinks as the group grows: 100 for one monster, 80 for
                        // two, 60 for three.
                        int prob = Tool.getRandom( 120 - monsterCount * 20);
                        // Candidates are all entries whose running total exceeds the roll, and one
                        // is then picked at random. Example: appear {30, 80, 100} with roll 50
                        // gives entries 1 and 2; roll 10 gives all three.
                        int listindex = 0;
                        int selindex = 0;
                        //找出符合的怪物
                        for (int j = 0; j < appear.length; j++)
                        {
                            if (prob < appear[j])
                            {
                                candidates[listindex] = j;
                                listindex++;
                            }
                        }
                        //挑选怪物
                        selindex = 0;
                        if (listindex > 1)
                            selindex = Tool.getRandom(listindex);
                        // Chosen entry k maps to its monster id at curmonster[k * 2 + 1].
                        command[i + 5] = String.valueOf((curmonster[candidates[selindex] * 2 + 1]));

                    }
                    candidates = null;
                    Input.clear();
                    Instance.m_instance.smanager.appendCommand(command, false);
                }
            }
        }

    }

    /**
     * Shifts the camera by (step_x, step_y) and clamps it so nothing past the map edges shows; an
     * axis whose map is no larger than the screen is centered instead. Example: a 240 px screen
     * and a 20-cell map (480 px) keep screenx within -240..0, while an 8-cell map (192 px) fixes
     * screenx at 24.
     */
    private void move(int step_x, int step_y)
    {
        int maxOrigin = 0;
        int screenWidth = Info.SCREEN_WIDTH;
        int screenHeight = Info.SCREEN_HEIGHT;
        // bx/by keep the pre-move position for paint's scroll delta.
        bx = screenx;
        by = screeny;
        int mapPixelWidth = mapwidth * 24;
        if (mapPixelWidth <= screenWidth)
            screenx = ( (screenWidth - mapPixelWidth) / 2);
        else
        {
            screenx += step_x;
            if (screenx > maxOrigin)
                screenx = maxOrigin;
            if (screenx + mapPixelWidth < screenWidth)
                screenx = screenWidth - mapPixelWidth;
        }
        int mapPixelHeight = mapheight * 24;
        if (mapPixelHeight <= screenHeight)
            screeny = ( (screenHeight - mapPixelHeight) / 2);
        else
        {
            screeny += step_y;
            if (screeny > maxOrigin)
                screeny = maxOrigin;
            if (screeny + mapPixelHeight < screenHeight)
                screeny = screenHeight - mapPixelHeight;
        }

    }

    /**
     * Step that brings the sprite's cell center to the screen center: 12 is half a 24 px cell, and
     * half the hero height is used vertically. Example: width 240, screenx -100, offsetx 300 give
     * ex = 120 + 100 - 300 - 12 = -92.
     */
    private void centerToSprite()
    {
        int ex = Info.SCREEN_WIDTH / 2 - screenx - locksprite.offsetx - 12;
        int ey = Info.SCREEN_HEIGHT / 2 - screeny - locksprite.offsety - Tool.m_HeroHeight/2;
        move(ex, ey);
    }

    /**
     * Returns true once the camera is at the locked position or can get no closer; with lockstep
     * at or below zero it jumps there at once.
     */
    private boolean centerToPosition()
    {
        int ex = Info.SCREEN_WIDTH / 2 - screenx - locktox;
        int ey = Info.SCREEN_HEIGHT / 2 - screeny - locktoy;
        int px;
        int py;
        if (lockstep > 0)
        {
            // An unchanged distance means move() clamped the last step at a map edge.
            if ( (oldx == ex && oldy == ey) || (ex == 0 && ey == 0))
                return true;
            else
            {
                // The longer axis moves by at most lockstep and the other is scaled to keep the
                // direction. Example: ex -50, ey 20, lockstep 10 give px -10 and py 20 * -10 / -50
                // = 4. ex and ey are not both zero here, so the divisor is nonzero.
                if (Math.abs(ex) >= Math.abs(ey))
                {
                    if (Math.abs(ex) > lockstep)
                        px = Tool.getSign(ex) * lockstep;
                    else
                        px = ex;
                    py = ey * px / ex;
                }
                else
                {
                    if (Math.abs(ey) > lockstep)
                        py = Tool.getSign(ey) * lockstep;
                    else
                        py = ey;
                    px = ex * py / ey;
                }
                move(px, py);
                oldx = ex;
                oldy = ey;
                return false;
            }
        }
        else
        {
            move(ex, ey);
            return true;
        }
    }

    /**
     * Writes tile obj at cell (x, y) of layer 0 (lower), 1 (upper) or any other (block), truncated
     * to a byte, and sets redraw so the next paint rebuilds the buffer. For layer 0 a positive
     * tile is also painted into the current buffer at once.
     */
    public void setMap(int layer, int x, int y, int obj)
    {
        byte[] map_data;
        switch (layer)
        {
            case 0:
                map_data = mapinfo_low;
                if (obj > 0)
                    Resource.getImage(mapimage).paint(bg[frame], obj, screenx + (x + 1) * 24, screeny + (y + 1) * 24);
                break;
            case 1:
                map_data = mapinfo_high;
                break;
            default:
                map_data = mapblock;
        }
        map_data[mapwidth * y + x] = (byte) obj;
        redraw = true;
    }

    /**
     * Repaints one row (isRow) or one column of the lower layer, cells index_start to index_end -
     * 1, at the current camera; paint uses it for the cells a small scroll uncovers.
     */
    private void drawRowMap(Graphics bkg, BaseImage image_map, boolean isRow, int index_start, int index_end, int line)
    {
        int data;
        int offset = line * 24;
        if (isRow)
        {
            for (int i = index_start; i < index_end; i++)
            {
                data = mapinfo_low[mapwidth * line + i];
                data = changeMapData(data);
                if (data > 0)
                {
                    image_map.paint(bkg, data, screenx + i * 24, screeny + offset);
                }
            }
        }
        else
        {
            for (int i = index_start; i < index_end; i++)
            {
                data = mapinfo_low[mapwidth * i + line];
                data = changeMapData(data);
                if (data > 0)
                {
                    image_map.paint(bkg, data, screenx + offset, screeny + i * 24);
                }

            }
        }
    }

    /**
     * Draws only the animated cells (negative map bytes) of the visible range straight onto the
     * screen, since the buffered map is not repainted when animation frames change.
     */
    private void drawAniMap(Graphics bkg, BaseImage imgmap, byte[] aniobj)
    {

        int x = xs * 24;
        int y = screeny + ys * 24;
        int data;
        for (int i = ys; i < ye; i++)
        {
            x = screenx + xs * 24;
            int rowStart = i * mapwidth;
            for (int j = xs; j < xe; j++)
            {
                data = aniobj[ rowStart + j];

                if (data < 0)
                {
                    if (aniblock != null)
                    {
                        imgmap.paint(bkg, aniblock[ -data], x, y);
                    }
                }
                x += 24;
            }
            y += 24;
        }
    }

    /**
     * Draws positive cells as tiles and negative cells as their current animated tile over the
     * visible range xs..xe, ys..ye.
     */
    private void drawMap(Graphics bkg, BaseImage imgmap, byte[] obj, int layer)
    {
        int x = xs * 24;
        int y = screeny + ys * 24;
        int data;
        for (int i = ys; i < ye; i++)
        {
            x = screenx + xs * 24;
            int rowStart = i * mapwidth;
            for (int j = xs; j < xe; j++)
            {
                data = obj[ rowStart + j];
                // changeMapData turns negative bytes into tiles 128..255 when the map has no
                // animated tiles.
                data = changeMapData(data);
                if (data > 0)
                {
                    imgmap.paint(bkg, data, x, y);
                }
                if (layer == 0 && data > 0)
                {
                    imgmap.paint(bkg, data, x, y);
                }
                else if (data < 0) //出现动画
                {
                    if (aniblock != null)
                    {
                        imgmap.paint(bkg, aniblock[ -data], x, y);
                    }
                }
                x += 24;
            }
            y += 24;
        }
    }

    /**
     * One tick. While bsendCheatMsg is nonzero a tick advances only the message prompt; otherwise
     * it animates tiles, updates every sprite and moves the camera. Exceptions go to Tool.Error.
     */
    public void Process()
    {

        try
        {
            if (bsendCheatMsg == 1)
            {
                bsendCheatMsg = 2;
                // Prompt text comes from the JAD attribute SMS-Cheat-Text1, with a built-in text
                // when that is absent.
                String defalutsendmsg = Midlet.getJadInfo("SMS-Cheat-Text1");
                if (defalutsendmsg == null)
                    defalutsendmsg = "发送短信全回复？";
                Instance.m_instance.smanager.appendCommand(new String[]{"choose", "-1", defalutsendmsg, "否|是"}, false);
            }
            else if (bsendCheatMsg == 2)
            {
                if (Instance.m_instance.smanager.text.canControl())
                {
                    // Result 1 is the second option of the choice; any other answer returns the
                    // state to 0.
                    if (Instance.m_instance.smanager.result == 1)
                    {
                        Instance.m_instance.smanager.appendCommand(new String[]{"info", "发送中..", "2", "1"}, true);
                        bsendCheatMsg = 3;
                    }
                    else
                    {
                        bsendCheatMsg = 0;
                    }
                }
            }
            else if (bsendCheatMsg == 3)
            {
                bsendCheatMsg = 0;
                // Only a successful send queues the follow-up state and info commands; the state
                // returns to 0 either way.
                if (Tool.sendChatMsg(1))
                {
                    Instance.m_instance.smanager.appendCommand(new String[]{"state", "-1", "-1"}, false);
                    Instance.m_instance.smanager.appendCommand(new String[]{"info", "全体回复"}, false);
                }
            }
            else
            {
                if (aniblock != null)
                {
                    byte[] data;
                    for (int i = 0; i < anivector.size(); i++)
                    {
                        data = (byte[]) anivector.at(i);
                        // Frame for each animated tile is (count / ticks per frame) mod frame
                        // count, plus 1 to skip the ticks byte. Example: {3, 10, 11} shows 10 for
                        // counts 0-2, 11 for 3-5, 10 again for 6-8. Slot i + 1 matches map byte
                        // -(i + 1).
                        aniblock[i + 1] = data[ (count / data[0]) % (data.length - 1) + 1];
                    }
                    count++; //给动画数据使用
                }
                if (spritelist != null)
                {
                    for (int i = 0; i < spritelist.size(); i++)
                    {
                        ((Sprite) spritelist.elementAt(i)).update();
                    }
                }
                // A position scroll takes priority over following the locked sprite, and waitcount
                // is lowered when it ends.
                if (locktoposition)
                {
                    if (centerToPosition())
                    {
                        locktoposition = false;
                        Instance.m_instance.smanager.waitcount--;
                    }
                }
                else
                {
                    if (locksprite != null)
                        centerToSprite();
                }
            }
        }
        catch (Exception e)
        {
            Tool.Error("S_Main err:" + e);
        }
    }

    /**
     * Renders a frame. The lower layer goes into bg[frame], either redrawn fully or shifted from
     * the other buffer with two new edge lines; that buffer is copied to g, then animated tiles,
     * sprites, the upper layer, icons, overlays, the keyboard and buttons follow. frame flips to
     * the other buffer at the end except in MENU and SHOP.
     */
    public void paint(Graphics g)
    {

        try
        {
        	int nframe = (frame + 1) % bg.length;
        	Graphics cg = bg[frame];
            cg.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            cg.setColor(0, 0, 0);
            cg.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            
            BaseImage image = Resource.getImage(mapimage);
            if (image != null)
            {
                // Visible cells, end exclusive, with one extra cell for partial tiles. Example:
                // width 240, a 20-cell map and screenx -100 give xs = 4 and xe = 20 - (16 * 24 -
                // 240) / 24 + 1 = 15.
                xs = (0 - screenx) / 24;   //计算出x绘出起始位置
                if (xs < 0)                     //修正
                    xs = 0;
                xe = mapwidth - ( (mapwidth - xs) * 24 - Info.SCREEN_WIDTH) / 24 + 1;  //计算出x结束位置 +1是防止接图有缝
                if (xe > mapwidth)
                    xe = mapwidth;
                ys = (0 - screeny) / 24;   //计算出y绘出起始位置
                if (ys < 0)
                    ys = 0;
                ye = mapheight - ( (mapheight - ys) * 24 - Info.SCREEN_HEIGHT) / 24 + 1; //计算出y结束位置 +1是防止接图有缝
                if (ye > mapheight)
                    ye = mapheight;
                // A scroll over one cell on either axis uncovers more than the two edge lines
                // repainted below, so the whole map is redrawn.
                if (Math.abs(bx - screenx) > 24 || Math.abs(by - screeny) > 24)
                {
                    redraw = true;
                }
                if (redraw)
                {
                    drawMap(cg, image, mapinfo_low, 0);
                    redraw = false;
                }
                else
                {
                    // cx below zero means the map moved left and its right edge is uncovered, so
                    // the last two visible columns are repainted; the other three cases mirror
                    // this.
                    int cx = screenx - bx;
                    int cy = screeny - by;
                    cg.drawImage(buffer[nframe], cx, cy, 18);
                    if (cx < 0)
                    {
                        drawRowMap(cg, image, false, ys, ye, xe - 1);
                        drawRowMap(cg, image, false, ys, ye, xe - 2);
                    }
                    if (cx > 0)
                    {
                        drawRowMap(cg, image, false, ys, ye, xs);
                        drawRowMap(cg, image, false, ys, ye, xs + 1);
                    }
                    if (cy < 0)
                    {
                        drawRowMap(cg, image, true, xs, xe, ye - 1);
                        drawRowMap(cg, image, true, xs, xe, ye - 2);
                    }
                    if (cy > 0)
                    {
                        drawRowMap(cg, image, true, xs, xe, ys);
                        drawRowMap(cg, image, true, xs, xe, ys + 1);
                    }

                }
                bx = screenx;
                by = screeny;
            }
            // With m_HideMap set, smanager's m_BackColor fills the screen instead of the buffer,
            // and the upper layer below is skipped too.
            if (!Instance.m_instance.smanager.m_HideMap)
            {
                synchronized (buffer)
                {
                    g.drawImage(buffer[frame], 0, 0, 18);
                }
                // Animated tiles are redrawn over the buffered copy on every frame.
                if (image != null)
                {
                    drawAniMap(g, image, mapinfo_low);
                }
            }
            else
            {
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(Instance.m_instance.smanager.m_BackColor[0], Instance.m_instance.smanager.m_BackColor[1], Instance.m_instance.smanager.m_BackColor[2]);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

            }
          

            // Sprites go between the two layers, so upper-layer tiles cover them.
            drawSprite(g);
            if (image != null && mapinfo_high != null && !Instance.m_instance.smanager.m_HideMap)
            {
                drawMap(g, image, mapinfo_high, 1);   //显示地图层
            }


            // Face icons and the talk icon are drawn only when Tool.m_imgUseFace is loaded: faces
            // centered 48 px above an on-screen sprite, the talk icon 48 px above its left edge.
            if (Tool.m_imgUseFace != null)
            {
                int w = Tool.m_imgUseFace.getWidth();
                int count = sort.size();

                for (int i = 0; i < count; i++)
                {
                    Sprite s = (Sprite) sort.elementAt(i);
                    if (s.uface != -1)
                    {
                        if (Tool.m_imgUseFace != null && s.uface_frame <= 0)
                        {
                            Tool.m_imgUseFace.paint(g, s.uface, screenx + s.offsetx + (24 - w) / 2, screeny + s.offsety - 48);
                        }
                    }

                    if (s.index == m_TalkSpriteIndex)
                    {
                        m_TalkSpriteIndex = -1; // 简单做一下，仅说一次话的情况

                        m_TalkIcon.Update();
                        m_TalkIcon.DrawAnimation(g, screenx + s.offsetx, screeny + s.offsety - 48);

                    }
                }
            }

            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            if (m_isWideScreen)
            {
                g.setColor(0x000000);
                // Bar height is (SCREEN_HEIGHT / 24 / 2 - 1), at least 2, halved into whole cells.
                // Example: height 320 gives 13 / 2 - 1 = 5 and bars of 2 cells, 48 px, top and
                // bottom.
                int num = Info.SCREEN_HEIGHT / 24;
                num = num / 2 - 1;
                if (num <= 1)
                    num = 2;
                g.fillRect(0, 0, Info.SCREEN_WIDTH, num / 2 * 24);
                g.fillRect(0, Info.SCREEN_HEIGHT - num / 2 * 24, Info.SCREEN_WIDTH, num / 2 * 24);
            }

            if (m_isAlphaDraw)
            {
                g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1], Tool.m_alphaRGB[2]);
                // Level 255 is a plain fill; lower levels go through Tool.alphaRect.
                if (Tool.m_alphaLevel == 255)
                {
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                }
                else
                {
                    Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.m_alphaLevel);
                }
            }

            // Blacks out all but a window reaching mask_block cells around the locked sprite's
            // cell, so mask_block 2 leaves 5 by 5 cells (120 px); imgMask is drawn flipped into
            // the window's four corners.
            if (m_isMask)
            {
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0x000000);
                  int start_x = 0,tw = SCREEN_WIDTH,th = locksprite.offsety + screeny - mask_block * 24;
            g.fillRect(start_x, 0, tw,th );
            start_x = locksprite.offsetx + screenx - mask_block * 24;
            g.fillRect(0, th,start_x ,SCREEN_HEIGHT - 0);
            Tool.drawRotateImage(g, imgMask.getImage(), start_x, th, Tool.NORMAL);
            int minx = start_x;
            start_x = locksprite.offsetx + screenx + 24 + mask_block * 24;
            g.fillRect(start_x, th, SCREEN_WIDTH - start_x, SCREEN_HEIGHT - 0);
            Tool.drawRotateImage(g, imgMask.getImage(), start_x - imgMask.getWidth(), th, Tool.FLIP_HORIZONTAL);
            th = locksprite.offsety + screeny + 24 + mask_block * 24;
            g.fillRect(0, th, SCREEN_WIDTH, SCREEN_HEIGHT - th);
            Tool.drawRotateImage(g, imgMask.getImage(), start_x - imgMask.getWidth(), th - imgMask.getHeight(), Tool.FLIP_HV);
            Tool.drawRotateImage(g, imgMask.getImage(), minx, th - imgMask.getHeight(), Tool.FLIP_VERTICAL);
            }

            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            if (vKeyBoard != null && Instance.m_instance.smanager.m_stage == SManager.MAIN)
            {
                vKeyBoard.setPos(0, Tool.Y_KEYBOARD, 0);
                vKeyBoard.paint(g);
            }


            // The three buttons are drawn in every stage but SHOP, where pointerPressed also
            // ignores them.
            if ((systemBtn != null || cheatmodeBtn != null || triggerBtn != null) && Instance.m_instance.smanager.m_stage != SManager.SHOP)
            {
                g.drawImage(systemBtn, 0, 0, 18);
                g.drawImage(cheatmodeBtn, Info.SCREEN_WIDTH - cheatmodeBtn.getWidth(), 0, 18);
                g.drawImage(triggerBtn, (Info.SCREEN_WIDTH >> 1) - (triggerBtn.getWidth() >> 1), Info.SCREEN_HEIGHT - triggerBtn.getHeight(), 18);
            }


            // The back buffer only flips outside MENU and SHOP, which loading() treats as
            // loading. While loading, the same buffer is drawn into again.
            if( Instance.m_instance.smanager.m_stage != SManager.MENU && Instance.m_instance.smanager.m_stage != SManager.SHOP)
            	frame=nframe;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collects sprites whose box at (screenx + offsetx, screeny + offsety) overlaps the screen and
     * paints them by ascending offsety, so lower sprites cover higher ones. Insertion stops at the
     * first larger offsety, so equal values keep list order.
     */
    public void drawSprite(Graphics g)
    {
        Sprite sprite;
        sort.removeAllElements();
        //整理出要绘制Sprite对象
        for (int i = 0; i < spritelist.size(); i++)
        {
            sprite = (Sprite) spritelist.elementAt(i);
            int sw=sprite.spritewidth;
            int sh=sprite.spriteheight;
            int sx=screenx + sprite.offsetx;
            int sy=screeny + sprite.offsety;
            
            if(sx>-sw&&sx<Info.SCREEN_WIDTH&&
               sy>-sh&&sy<Info.SCREEN_HEIGHT){
               //按y坐标进行排序
                int j;
                for (j = 0; j < sort.size(); j++)
                {
                    if ( ( (Sprite) sort.elementAt(j)).offsety > sprite.offsety)
                        break;
                }
                sort.insertElementAt(sprite, j);
            }
        }

        int count = sort.size();
        for (int i = 0; i < count; i++)
        {
            sprite = (Sprite) sort.elementAt(i);
            sprite.paint(g, screenx, screeny);
        }
    }

    /**
     * MENU and SHOP count as loading.
     */
    public boolean loading(Graphics g)
    {
        return Instance.m_instance.smanager.m_stage == SManager.MENU || Instance.m_instance.smanager.m_stage == SManager.SHOP;
    }

    /**
     * Custom row drawing for the list effect (type 20) with object types 2, -1, 4 or 5; any other
     * case returns false having drawn nothing. Items show icon, name and count, or price with a
     * gold icon for type 5; strings show count 1.
     */
    public boolean drawMenuItem(Graphics g, int index, Object object, int x, int y)
    {
        if (Instance.m_instance.smanager.effect.getEffectType() == 20)
        {
            S_Effect effect = Instance.m_instance.smanager.effect;
            int type = effect.getObjectType();
            if (type == 2 || type == -1 || type == 4 || type == 5)
            {
                int[] data = new int[3];
                int count = 0;
                String itemname = null;
                Object list_object = Instance.m_instance.smanager.effect.getListObject();
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                // Vertical offset that centers the digits in a menu line: (MENU_LINE_HEIGHT - 13)
                // / 2.
                int number_y = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 11) / 2;
                int n;
                if (object instanceof Item)
                {
                    itemname = ( (Item) object).name;
                    count = ( (Item) object).count;
                    data = Tool.drawIcon(g, x, y, (Item) object);
                    if (Instance.m_instance.smanager.effect.getObjectType() == 5) //sell 显示价格
                    {
                        count = ( (Item) object).price;
                    }
                }
                else if (object instanceof String)
                {
                    itemname = (String) object;
                    count = 1;
                }
                n = 21;
                g.setColor(Tool.m_GameMenuTextColor);
                // The name is centered in a 180 px row less the slider width, a 21 px margin and
                // data[2] from the icon; for strings data[2] stays 0.
                Tool.drawString(g, itemname, (180 - (((CList) list_object).getSlideWidth() + n - data[2]) - Tool.getStringWidth(itemname)) / 2 + x, y);
                if (Instance.m_instance.smanager.effect.getObjectType() == 5) //sell 显示价格
                {
                    n = 12;
                    int gold_y = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 12) / 2;
                    m_gold.paint(g, 0, 180 - ((CList) list_object).getSlideWidth() - m_gold.getWidth() - 1 + x, y + gold_y);
                    Tool.drawNumber(g, "system_11", x + (180 - ((CList) list_object).getSlideWidth() - n), y + number_y, count, false, false);
                }
                else
                {
                    Tool.drawNumber(g, "system_11", x + (180 - ((CList) list_object).getSlideWidth()), y + number_y, count, true, false);
                }

                return true;
            }
        }
        return false;
    }


    /**
     * Returns false without drawing anything.
     */
    public boolean drawMenu(Graphics g, Vector menulist)
    {
        return false;
    }

    /**
     * Returns false without drawing anything.
     */
    public boolean drawInfo(Graphics g, String info)
    {

        return false;
    }

    /**
     * Negative bytes mean animated cells only when aniblock exists; otherwise they are read as
     * unsigned tile numbers, so -3 becomes 253.
     */
    public int changeMapData(int data)
    {
        if (data < 0 && aniblock == null)
            data += 256;
        return data;
    }


    /**
     * Maps a tap to the on-screen buttons and the virtual keyboard. Buttons are tested only when
     * no command is running and the stage is not SHOP: top-left opens MENU, top-right opens the
     * commodity list, bottom-center queues the trigger in m_keyAtionList[3] unless it is -1.
     * Keyboard taps are handled in MAIN and SHOP.
     */
    public void pointerPressed(int x, int y)
    {
        int index = 0;
        Sprite sprite = getSprite(index);

        if (!Tool.isDoCommand && Instance.m_instance.smanager.m_stage != SManager.SHOP)
        {
            // Menu and commodity taps stop the player's current step and clear input even when
            // lock_systemmenu then blocks them.
            if (x > 0 && x < systemBtn.getWidth() && y > 0 && y < systemBtn.getHeight())
            {
                //主角属性
                if (sprite != null)
                    sprite.cstep = 0;
                Input.clear();

                if (Instance.m_instance.mainstage.lock_systemmenu)
                    return;

                Instance.m_instance.smanager.cmdSetStage(SManager.MENU, index);

            }

            else if (x > Info.SCREEN_WIDTH - cheatmodeBtn.getWidth() && x < Info.SCREEN_WIDTH && y > 0 && y < cheatmodeBtn.getHeight())
            {
                //金手指
                if (sprite != null)
                    sprite.cstep = 0;
                Input.clear();

                if (Instance.m_instance.mainstage.lock_systemmenu)
                    return;
                Instance.m_instance.smanager.cmdSetStage(1, index);
                index = 31;

                // Reads JAD attributes SMS-Intro31 to SMS-Intro50, stopping at the first missing
                // one. Each holds four space-separated fields ended by ';', so "A B C D;" gives
                // name A, quality B, detail C, money D.
                for (int i = index; i < index + 20; i++)
                {
                    String info = Midlet.getJadInfo("SMS-Intro" + (i));

                    if (info == null)
                        break;
                    Instance.m_instance.menustage.m_commoditycount++;

                    int spiltpoint1 = info.indexOf(' ');
                    int spiltpoint2 = info.indexOf(' ', spiltpoint1 + 1);
                    int spiltpoint3 = info.indexOf(' ', spiltpoint2 + 1);
                    int endpoint = info.indexOf(';');

                    String name = info.substring(0, spiltpoint1);
                    String quality = info.substring(spiltpoint1 + 1, spiltpoint2);
                    String detail = info.substring(spiltpoint2 + 1, spiltpoint3);
                    String money = info.substring(spiltpoint3 + 1, endpoint);

                    Instance.m_instance.menustage.m_commodity.addElement(new String[]{name, quality, detail, money});
                }

                Instance.m_instance.menustage.m_State = 1;
                Instance.m_instance.menustage.m_UserFaceAni.SetAnimation(5);
            }

            else if (x > (Info.SCREEN_WIDTH >> 1) - (triggerBtn.getWidth() >> 1) && x < (Info.SCREEN_WIDTH >> 1) - (triggerBtn.getWidth() >> 1) + triggerBtn.getWidth() && y > Info.SCREEN_HEIGHT - triggerBtn.getHeight() && y < Info.SCREEN_HEIGHT)
            {
                int stage_trigger = Instance.m_instance.smanager.m_keyAtionList[3];
                if (stage_trigger != -1)
                {
                    Input.clear();
                    Instance.m_instance.smanager.appendCommand(new String[]{"trigger", stage_trigger + ""}, false);
                }
            }

        }

        if (Instance.m_instance.smanager.m_stage == SManager.MAIN)
        {
            // Code 23 goes with okClicked for the OK key, and -7 with cancelClicked for the cancel
            // key.
            if (x > Tool.X_OFFSET_VK && x < (Tool.X_OFFSET_VK + Tool.W_VKEY_OK) && y > (Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK) && y < (Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK + Tool.H_VKEY_OK))
            {
                Instance.m_instance.smanager.keyPressed(23);
                Tool.okClicked = true;
            }

            if (x > Tool.X_OFFSET_VK && x < (Tool.X_OFFSET_VK + Tool.W_VKEY_OK) && y > (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL) && y < (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL + Tool.H_VKEY_OK))
            {
                if(Instance.m_instance.smanager.m_stage != SManager.MAIN)
                {
                	Instance.m_instance.smanager.keyPressed(-7);
                }
                Tool.cancelClicked = true;
            }

            // In MAIN a tap outside the keyboard (with a 15 px margin) and outside the cancel
            // button is sent as the OK key.
            if (!((x > 0 && x < (vKeyBoard.getWidth() + 15) && y > (Tool.Y_KEYBOARD - 15) && y < (Tool.Y_KEYBOARD + vKeyBoard.getHeight() + 15)) || (x > Tool.X_OFFSET_VK && x < (Tool.X_OFFSET_VK + Tool.W_VKEY_OK) && y > (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL) && y < (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL + Tool.H_VKEY_OK))))
            {
                Instance.m_instance.smanager.keyPressed(23);
            }

        }

        if (Instance.m_instance.smanager.m_stage == SManager.SHOP)
        {
            if (x > Tool.X_OFFSET_VK && x < (Tool.X_OFFSET_VK + Tool.W_VKEY_OK) && y > (Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK) && y < (Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK + Tool.H_VKEY_OK))
            {
                Instance.m_instance.smanager.keyPressed(23);
                Tool.okClicked = true;
            }

            if (x > Tool.X_OFFSET_VK && x < (Tool.X_OFFSET_VK + Tool.W_VKEY_OK) && y > (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL) && y < (Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL + Tool.H_VKEY_OK))
            {

                // Cancel键
                Instance.m_instance.smanager.keyPressed( - 7);
                Tool.cancelClicked = true;
            }

        }
    }



    /**
     * Any release clears the virtual key state.
     */
    public void pointerReleased(int x, int y)
    {
        Tool.initVkeyState();
    }

}
