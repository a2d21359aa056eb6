/*
 * Startup splash screen driven by the framework: CreateResource loads the logo images, Process
 * advances to the next logo after a fixed number of frames, and paint shows the current logo on a
 * white screen. After the last logo, or on a key or pointer press once the first logo has passed,
 * m_nextUI is set. Process then shows a loading indicator while SManager.m_readIni is true and
 * hands control to the SManager UI once it is false.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class CWelcome extends Framework 
{
  private static final int GS_LOGOANIMATE = 2;
  private static final int GS_OPENSOUND = 1;
  private static final int GS_STARLEVEL = 0;
  private static final int LOGOMAXCOUNT = 10;
  private static final int ST_LOGO0 = 0;
  private static final int ST_LOGO1 = 1;
  private static final int ST_LOGO2 = 2;
  private static final int ST_LOGO3 = 3;
  private static final int ST_LOGO4 = 4;
  private static final int ST_LOGO5 = 5;
  private static final int ST_SOUND = 6;
  private static final int FRAMEDELAY = Tool.fps * 2;
  public static boolean m_OpenSound = false;
  /**
   * Per-logo display time, divided by 10 in CreateResource to get a frame count, so 200 gives 20
   * frames.
   */
  public static final int[] TIMELASTPERLOGO = new int[] { 200, 200, 200, 200, 200, 200, 200, 200, 200, 200 };
  /**
   * Index of the logo being shown; reaching logo_count ends the sequence.
   */
  private byte m_CurrendLogoIndex;
  private Image[] m_iLogo;
  public int[] totalFrameLast;
  private int status = 0;
  private byte m_State = 0;
  boolean m_nextUI = false;
  private Image m_StarLv = null;
  private Image m_SoundAsk = null;
  private Image m_LogoBg = null;
  /**
   * Number of logos that loaded; they fill the front of m_iLogo in order.
   */
  private int logo_count = 0;
  private boolean m_UseEMU = false;
  private boolean isSound = false;
  public int m_nCurrentFrame = 0;

  public CWelcome()
  {
  }

  public void CreateResource()
  {
    try
    {

      this.m_iLogo = new Image [LOGOMAXCOUNT];
      this.totalFrameLast = new int [LOGOMAXCOUNT];
      for (int i = 0; i < this.totalFrameLast.length; i++)
      {
        this.totalFrameLast[i] = (TIMELASTPERLOGO[i] / 10);
      }
      this.m_CurrendLogoIndex = 0;
      for (int i = 0; i < this.m_iLogo.length; i++)
      {
        this.m_iLogo[i] = null;  
        try
        {
          // Loads /logo1.png to /logo10.png and stores each success in the next free slot, so
          // missing files leave no gaps; a failed load leaves logo_count unchanged and the slot is
          // reused.
          this.m_iLogo[(this.logo_count)] = Image.createImage("/logo"+(i+1)+".png");
          if (this.m_iLogo[(this.logo_count)] != null)
          {
            this.logo_count += 1;
          }
        }
        catch (Exception e)
        {
        }
      }
      // Starts directly in the logo state. No code here ever sets GS_STARLEVEL or GS_OPENSOUND.
      this.m_State = GS_LOGOANIMATE;
      this.m_nextUI = false;
      m_OpenSound = false;
      this.m_nCurrentFrame = 0;
    }catch (Exception e){
    	
    }
    this.isSound = false;
  }

  public void Process()
  {
    switch (this.m_State)
    {
      case GS_STARLEVEL:
        this.m_nCurrentFrame += 1;
        // GS_STARLEVEL holds for twice Tool.fps frames.
        if (this.m_nCurrentFrame > FRAMEDELAY)
        {
          this.m_State = GS_LOGOANIMATE;
          this.m_nCurrentFrame = 0;
        }
        break;
      case GS_LOGOANIMATE:
    	  
        if (this.m_nextUI)
        {
          // Stays in this branch every frame with the loading indicator on until the flag clears;
          // the logo counter no longer advances.
          if (SManager.m_readIni)
          {
            this.m_Manager.showLoading(true);
            break;
          }
          else
          {
        	  m_Manager.showLoading(false);
        	  m_nextUI = false;
        	  
        	  m_Manager.changeActiveUI(Instance.m_instance.smanager);
        	  break;
          }
        }
        this.m_nCurrentFrame += 1;
        // With 3 logos, each is shown for 20 frames, and after 60 frames the index reaches 3 and
        // the hand-off begins.
        if (this.m_nCurrentFrame >= this.totalFrameLast[this.m_CurrendLogoIndex])
        {
          this.m_CurrendLogoIndex = ((byte)(this.m_CurrendLogoIndex + 1));
          this.m_nCurrentFrame = 0;
          if (this.m_CurrendLogoIndex >= this.logo_count)
            this.m_nextUI = true;
        }
        break;
    }
  }

  public void ReleaseResource()
  {
    this.m_iLogo = null;
    this.m_StarLv = null;
    this.m_SoundAsk = null;
    this.m_LogoBg = null;
  }

  /**
   * In the logo state a press skips the rest only after the first logo has been left, so the first
   * logo cannot be cut short.
   */
  public void keyPressed(int k)
  {
    int keyCode = getGameAction(k);
    switch (this.m_State)
    {
      // -6 turns sound on and -7 turns it off, and both then continue to the logos.
      case GS_OPENSOUND:
        switch (keyCode)
        {
          case -7:
            m_OpenSound = false;
            this.m_State = GS_LOGOANIMATE;
            return;
          case -6:
            m_OpenSound = true;
            this.m_State = GS_LOGOANIMATE;
            return;
          default:
            return;
        }
      case GS_LOGOANIMATE:
        if (this.m_CurrendLogoIndex < 1)
          break;
        this.m_nextUI = true;
        break;
    }
  }

  public void pointerPressed(int x, int y)
  {
    switch (this.m_State)
    {
      case GS_OPENSOUND:
        // The bottom-left 48x30 corner acts as -6 and the bottom-right 40x30 corner as -7.
        if ((0 < x) && (x < 48) && (Info.SCREEN_HEIGHT - 30 < y) && (y < Info.SCREEN_HEIGHT))
        {
          keyPressed(-6);
        }
        else if ((Info.SCREEN_WIDTH - 40 < x) && (x < Info.SCREEN_WIDTH) && (Info.SCREEN_HEIGHT - 30 < y) && (y < Info.SCREEN_HEIGHT))
        {
          keyPressed(-7);
        }
        break;
      case GS_LOGOANIMATE:
        if (this.m_CurrendLogoIndex < 1)
          break;
        this.m_nextUI = true;
    }
  }

  public void paint(Graphics g)
  {
    switch (this.m_State)
    {
      case GS_STARLEVEL:
        g.drawImage(this.m_StarLv, Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2, 9);
        break;
      case GS_OPENSOUND:
        g.drawImage(this.m_StarLv, Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2, 9);
        g.drawImage(this.m_SoundAsk, 0, Info.SCREEN_HEIGHT, 34);
        break;
      case GS_LOGOANIMATE:
        g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
        
        g.setColor(0x000000);
        g.fillRect(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
        // Once the index passes the last logo, only the black fill remains while loading.
        if(this.m_CurrendLogoIndex < this.logo_count){
        	g.setColor(255,255,255);
        	g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
        	g.drawImage(this.m_iLogo[(this.m_CurrendLogoIndex)], 0, 0, 2);
        }
        
        

        break;
    }
  }
}
