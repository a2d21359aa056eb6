/*
 * Scrollable menu list over a Vector of Strings, Items or Characters. setObject measures the
 * entries and resets all state, update turns input into a result code and moves the selection, and
 * paint lays out the visible window each frame before drawing the frame, scroll bar and rows. The
 * visible rows are the inclusive index range first..last, which spans m_size+1 entries, and
 * calcRoll shifts that range so select stays inside it. m_size starts at -1 and is only sized in
 * paint, so paint must run before the window means anything. A stage can take over drawing the
 * whole menu, a single row or the info text by returning true from its hook.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class CList {
   private static final int DELAY = 5;
   /**
    * Held-key frame counter for downward repeat, cycling through 0..4; uf does the same for upward
    * moves.
    */
   private int df;
   private Vector list;
   private int m_sHeight;
   private int m_sWidth;
   protected Object object;
   private int uf;
   protected int first = 0;
   protected int last = 0;
   public int select = 0;
   
   
   /**
    * Index span of the visible window, one less than the number of item rows; -1 until paint lays
    * the list out.
    */
   protected int m_size = -1;
   public int posleft = 0;
   public int postop = 0;
   private int lwidth = 0;
   private int m_nFrame = 0;
   private int max_width = 0;
   public boolean up = false;
   public boolean down = false;
   public boolean all = false;
   private boolean m_isDrawIcon = true;
   private boolean m_isAutoSize = false;
   private boolean m_isTileMode = false;
   private boolean m_isAnimate = false;
   private boolean m_hideScroll = false;
   private String m_ListTileName = "";
   boolean animate = false;
   int m_listheight = 0;
   /**
    * Icon offsets from the last drawMenuItem call; index 2 is the horizontal shift applied to the
    * text.
    */
   int [] offset = new int[3];
   
   public CList(){
	   _reset();
   }

	public void _reset() {
		m_listheight = 0;
		first = 0;
		last = 0;
		select = 0;
		m_size = -1;
		df = 0;
		uf = 0;
		posleft = 0;
		postop = 0;
		max_width = 0;
		m_nFrame = 0;
		all = false;
		up = false;
		down = false;
		object = null;
		m_isDrawIcon = true;
		m_isAutoSize = false;
		m_isTileMode = false;
		m_sWidth = Info.SCREEN_WIDTH;
		m_sHeight = Info.SCREEN_HEIGHT;
	}
	
	public Vector getObject(){
		return list;
	}

   public void setObject(Vector m) {
      _reset();
	  
      list = m;
      this.last = this.list.size();
      
      StringBuffer name = new StringBuffer();
	  for(int i = 0; i < list.size(); i++) {
		  Object o = list.elementAt(i);
		  name.delete(0, name.length());
		  int val;
		  if(o instanceof String){
			  name.append((String)o);
			  val = Tool.getStringWidth(name.toString());
		  }else{
			  // Items and Characters get 15 extra pixels for their icon, while Strings are
			  // measured as they are.
			  name.append(o instanceof Item? ((Item)o).name : ((Character)o).name);
			  val = Tool.getStringWidth( name.toString()) + 14 + 1;
		  }
				  
		  if (max_width < val) 
			  max_width = val;
      }
      
      // Example: a widest entry of 100 becomes 112, but on a screen 110 wide the width becomes
      // 110-4 = 106.
      max_width += 12;
      if(max_width > Framework.SCREEN_WIDTH)
    	  max_width = Framework.SCREEN_WIDTH -4;
	  
	  if(list != null && last >0)
		  object = list.elementAt(0);

      this.calcRoll();
   }
   
   /**
    * Slides the window by the least amount that brings select back inside while keeping its span
    * at m_size; with m_size 4 and window 0..4, select 6 gives window 2..6, and both up and down
    * are set when the list holds more than 7 entries.
    */
   public void calcRoll() {
	      if (select < first) {
	         first = select;
	         last = first + this.m_size;
	      }

	      if (select > last) {
	         last = select;
	         first = last - this.m_size;
	      }

	      up = first > 0;
	      down = last < list.size() - 1;
	   }
   
   public void setAnimate(boolean b){
	   m_isAnimate = b;
   }
   
   public void setWidth(int w){
	    m_sWidth = w;
   }
   public void setHeight(int h){
	    m_sHeight = h;
   }
   public void setTileMode(boolean b , String tile){
	   m_isTileMode = b;
	   m_ListTileName = tile;
   }
   public void setDrawIcon(boolean b){
	   m_isDrawIcon = b;
   }
   public void setAutoCount(boolean b){
	   m_isAutoSize = b;
   }
   
   /**
    * Returns 2 for keys 4 or 5 when the list is non-empty, 3 for key 6, 1 when the selection moved
    * and 0 otherwise; all input is ignored while the opening animation runs.
    */
   public int update(){
		int state = 0;
		if(animate) {
			state = 0;
		} else if((Input.pressed(4, false) || Input.pressed(5, false)) && list.size() > 0) {
			Input.clear();
			state = 2;
		} else if(Input.pressed(6, false)) {
			Input.clear();
			state = 3;
		} else {
			// repeat the move only every 5th frame while the key is held
			if(Input.pressed(0, true)) {
				// The counter runs 1,2,3,4,0,1, so the first frame of a press moves at once.
				this.uf = ++this.uf % 5;
				if(this.uf == 1) {
					this.move(-1);
					return 1;
				}
			} else {
				uf = 0;
			}

			if(Input.pressed(2, true)) {
				this.df = ++this.df % 5;
				if(this.df == 1) {
					this.move(1);
					return 1;
				}
			} else {
				this.df = 0;
			}
			state = 0;
		}
		return state;
   }
   
   public void move(int step){
	   if(list != null){
		   int r = list.size() ;
		   if(r == 0)
			   return;
		   // Wraps at both ends: with 4 entries, select 0 and step -1 give (0-1+4)%4 = 3.
		   select = (select + step + r) % r;
		   object = list.elementAt(select);
		   calcRoll();
	   }
   }
   
   public void drawDefArrow(Graphics g,int posleft , int postop , int width , int menu_h)
   {
	   drawDefArrow(g,posleft,postop,width,menu_h,8,getSlideWidth());
   }
   public void drawDefArrow(Graphics g,int posleft , int postop , int width , int menu_h,int arrow_w,int scroll_w)
   {
	   int left = arrow_w,rect = arrow_w;
	   if (menu_h == -1){
		   // Default height covers all visible rows.
		   menu_h = (m_size + 1) * Info.MENU_LINE_HEIGHT;
	   }
	   
	   // In tile mode the header row is kept clear of the arrows and the bar.
	   if(m_isTileMode){
		   menu_h -= Info.MENU_LINE_HEIGHT;
		   postop += Info.MENU_LINE_HEIGHT;
	   }

	   if (width == -1){
		   width = lwidth;
	   }

	   // Arrows and bar only appear when the list has more entries than visible rows.
	   if (list.size() > m_size + 1) {
		   g.setColor(Tool.m_SlideArrowColor);
		   Tool.fillTriangle(g, posleft + width - left / 2, postop + 2, rect, rect, 1);
		   Tool.fillTriangle(g, posleft + width - left / 2, postop + menu_h - 1, rect, rect, 2);
		   
		   int sx = posleft + width - left,
				   sy = postop +arrow_w + 1,
				   sh = menu_h-rect*2,
				   sw = scroll_w-1,
				   size = list.size() > 0 ? list.size() : 1;
		   
		   g.setColor(Tool.m_SlideBackColor);
		   g.fillRect(sx,sy,sw,sh);
		   
		   g.setColor(Tool.m_SlideRectColor);
		   // The thumb height adds the remainder so the last position ends at the bottom: sh 100
		   // with 7 entries gives a 16-pixel thumb, and select 6 places it at offset 84, ending at
		   // 100.
		   g.fillRect(sx,sh/size*select+sy,sw,sh/size + sh%size);
	   }
   }
   public void drawMenuItem(Graphics g,Object m ,String name, int posleft, int postop, int width)
   {
	   drawMenuItem(g,m,name,posleft,postop,width,true);
   }

   public void drawMenuItem(Graphics g,Object m ,String name, int posleft, int postop, int width,boolean center) {
	  g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
	  offset[0] = 0;
	  offset[1] = 0;
	  offset[2] = 0;

      if (width == -1) {
         width = this.lwidth;
      }

      // Tool.drawIcon supplies the offsets that push the text to the right of the icon.
      if(m_isDrawIcon && m instanceof Item){
          offset = Tool.drawIcon(g,posleft, postop,(Item) m);
       }

      g.setColor(Tool.m_GameMenuTextColor);
      // Centering uses the width left after the icon and the scroll bar.
      if(center)
    	  Tool.drawString(g, name, offset[2]+posleft+(width - offset[2]- this.getSlideWidth() - Tool.getStringWidth(name)) / 2, postop);
      else
    	  Tool.drawString(g, name, offset[2]+posleft, postop);
   }

   public void hideScrollSilde(boolean hide){
	   m_hideScroll = hide;
   }
   public int getSlideWidth(){
	   // Width reserved for the scroll bar: 10 when the list overflows its visible rows and the
	   // bar is not hidden, otherwise 0.
	   return m_hideScroll ? 0 : (list.size() <= m_size + 1 ? 0 : 10);
   }
   public void drawBack(IStageDraw stage,Graphics g,Vector ml ,int posleft, int postop, int width){
	   g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
       if (width == -1) {
            width = this.lwidth;
        }

        // An empty list shows one message centered in the current list height instead of rows.
        if (ml.size() == 0) {
           g.setColor(Tool.m_GameMenuTextColor);
           Tool.drawString(g, Tool.m_TextInfo[18], (width - Tool.getStringWidth(Tool.m_TextInfo[18])) / 2 + posleft, (m_listheight - Info.MENU_LINE_HEIGHT) / 2 + postop);
        } else {
           int offy = (Info.MENU_LINE_HEIGHT-Info.CHAR_HEIGHT)/ 2;

           String name;
		   int k ;
		   // The header row is drawn first at the top; in tile mode the item rows start one line
		   // lower, so row j sits at (j+1) line heights.
		   drawMenuItem(g, null, m_ListTileName, posleft, postop + offy ,width);

		   int i = first;	
		   int j = 0;
		   for(; i < ml.size() && i <= last; i++ , j++) {
              if(m_isTileMode ){
            	  k = (j+1) * Info.MENU_LINE_HEIGHT;
              }
              else{
            	  k = j * Info.MENU_LINE_HEIGHT;
              }

			   // all highlights every row, but paint clears it after each frame, so it must be set
			   // again before each paint.
			   if (select == i || all) {
                g.setColor(Tool.CurCOLOR);
                g.fillRect(posleft,postop+k,width - this.getSlideWidth(),Info.MENU_LINE_HEIGHT);
			   }
               g.setColor(Tool.m_GameMenuTextColor);
            
               Object m = ml.elementAt(i);
               String info = null;
			   if(m instanceof String){
				   name = (String)m;
		   		}else{
					if(m instanceof Item)
						name = ((Item) m).name;
					else
						name = ((Character) m).name;
						
					if(m instanceof Item)
						info = ((Item) m).info;
		   		}
              
               g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
               // The stage hook returns true when it drew the row itself, which skips the default
               // drawing.
               if(!stage.drawMenuItem(g,i, m,posleft, postop+k+offy)) {
                  drawMenuItem(g,m, name, posleft, postop+k+offy, width);
               }
               
               // Only the selected row's Item info is shown, and only when it is non-empty.
               if(select == i) {
                  if(info != null && info.length() > 0) {
                	  g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
                      if(!stage.drawInfo(g, info))
                    	  Tool.drawInfo(g, info);
                  }
               }
            }
         }


	   
   }
   
   /**
    * size is the requested row count (0 or less means all entries), and height is a fixed list
    * height or -1 to derive it from size; an x or y of -1 centres the list in the area set by
    * setWidth and setHeight.
    */
   public void paint(IStageDraw stage, Graphics g, int size, int x, int y, int width, int height) {
	   m_nFrame++;
      lwidth = width < max_width ? max_width : width;
      g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
	  if(m_isAutoSize)
		{
		  // With auto count, a size that would show every entry falls back to all entries, and the
		  // list is made at least 180 wide.
		  if(size >= list.size())
			  size = 0;
		  
		  if(lwidth < 180)
		  lwidth = 180;
		}

      if (size <= 0){
         size = list.size();
         if(m_isTileMode)
        	 size++;
      }
      
      int mh;
      if(height != -1){
    	  m_listheight = height;
    	  mh = height ;
    	  animate = false;

    	  // A fixed height that cannot hold the requested rows caps the count at what fits: if
    	  // MENU_LINE_HEIGHT were 20, height 100 with 8 rows would give 5 rows.
    	  if((size != -1 &&  mh < Info.MENU_LINE_HEIGHT * size))
    		  size = -1;
    	  
    	  if(size == -1) 
    		  size = mh / Info.MENU_LINE_HEIGHT;
		  
	   }else{
	      mh = size * Info.MENU_LINE_HEIGHT;  

		   if(m_isAnimate){
			   animate = true;
		   }else{
			   m_listheight = mh;
		   }
	   }
      
		// The opening animation grows the drawn height by 10 per frame up to size rows, and rows
		// are only drawn once it ends.
		if( animate && m_isAnimate){
			if( m_listheight < Info.MENU_LINE_HEIGHT * size){
				 m_listheight += 10;
	 
				if( m_listheight > Info.MENU_LINE_HEIGHT * size)
					 m_listheight = Info.MENU_LINE_HEIGHT * size;
			}else{
				 m_listheight = Info.MENU_LINE_HEIGHT * size;
				 animate = false;
			}
	   	 }

      // The layout is redone only when the visible row count changes, so the window is not reset
      // every frame; in tile mode the header takes one more row away.
      if(m_size != (m_isTileMode ? size - 2 : size - 1)) {
         m_size = size - 1;
        if(m_isTileMode)
        	m_size --;
        
         first = 0;
         last = m_size;
         calcRoll();
      }

      posleft = x;
      if (x == -1) {
         posleft = (this.m_sWidth - lwidth) / 2;
      }

      postop = y;
      if (y == -1) {
    	  
         // The 8 matches the 4-pixel border drawn on each side of the list.
         postop = (m_sHeight - 8 - mh) / 2;
      }
      
      if(!stage.drawMenu(g, list)) {
    	  Tool.drawRect(g,posleft -4, postop-4, lwidth + 8, m_listheight + 8,Tool.RectRGB1);
		  if(!animate) {
			  drawDefArrow(g,posleft,postop,lwidth,m_listheight);
			  drawBack(stage,g,list,posleft,postop,lwidth);
		  }
      }
		all = false;
   }
}
