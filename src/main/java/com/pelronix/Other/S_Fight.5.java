package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import java.util.Vector;

public class S_Fight extends Framework
{
    private static final byte[][] TrackLine_1;
    private static final byte[] GS_STATE;

    public class StateNumStruct
    {
        public int DrawX;
        public int DrawY;
        public int Num;
        public byte SkipedFrame;
        public byte Type;
        public byte Times;
        public byte Speed;
        public byte BeginFrame;

        public StateNumStruct(int num, int x, int y, byte type, byte speed, byte times, byte beginframe)
        {
            this.Num = num;
            this.DrawX = x;
            this.DrawY = y;
            this.Type = type;
            this.Times = times;
            this.Speed = speed;
            this.BeginFrame = beginframe;
        }
    }

    private Vector m_FightNumber = null;
    private Vector m_ScriptObj = null;

    //state number
    private String m_DamageNumber = "system_6";
    private String m_MagicNumber = "system_7";

    private byte m_State = 0;

    @Override
    public void keyReleased(int keycode) {
        switch (this.m_State)
        {
            default:
                break;
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        // While waiting on a pay result, the bottom-right corner acts as key -7 and the
        // bottom-left corner as key -6.
        if(Instance.m_instance.smanager.waitPayresult && x> SCREEN_WIDTH-Manager.deffontw*2 && y>SCREEN_HEIGHT-Manager.deffonth){
            Instance.m_instance.smanager.keyPressed(-7);
        }
        else if(Instance.m_instance.smanager.waitPayresult && x>0 && x<Manager.deffontw*2 && y>SCREEN_HEIGHT-Manager.deffonth){
            Instance.m_instance.smanager.keyPressed(-6);
        }else if(!Instance.m_instance.smanager.waitPayresult && Instance.m_instance.smanager.m_stage == 3){
    	    if ( x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y>Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK && y<Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK+Tool.H_VKEY_OK) {
    	        // The flag is set before keyPressed so the key handler can see the click.
    	        Tool.okClicked = true;
    	        keyPressed(23);
    	    } else if ( x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y>Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL && y<Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL+Tool.H_VKEY_OK){
    	        Tool.cancelClicked = true;
    	        keyPressed(-7);
    	    }
    	}
    }

    @Override
    public void pointerReleased(int x, int y) {
        Tool.initVkeyState();
    }

    /**
     * Draws each pending number and advances it one step along TrackLine_1.
     */
    private void drawStateNum(Graphics g)
    {
        for (int i = 0; i < this.m_FightNumber.size(); i++)
        {
            StateNumStruct tmp = (StateNumStruct)this.m_FightNumber.elementAt(i);

            // SkipedFrame counts calls, so an entry stays hidden until BeginFrame calls have
            // passed, then draws every frame.
            if (++tmp.SkipedFrame >= tmp.BeginFrame)
            {
                // Types other than 0 and 1 are not drawn but still move and expire.
                if (tmp.Type == 0)
                    Tool.drawNumber(g, this.m_DamageNumber, tmp.DrawX, tmp.DrawY, tmp.Num, true, true);
                else if (tmp.Type == 1)
                    Tool.drawNumber(g, this.m_MagicNumber, tmp.DrawX, tmp.DrawY, tmp.Num, true, true);

                //move along the track
                tmp.DrawX += TrackLine_1[tmp.Times][0];
                tmp.DrawY += TrackLine_1[tmp.Times][1];

                // Times is the current row of TrackLine_1, so an entry lives for the rows left
                // from its starting Times.
                if (++tmp.Times >= TrackLine_1.length)
                {
                    this.m_FightNumber.removeElementAt(i);
                    // Step back so the element shifted into slot i is not skipped.
                    i--;
                }
            }
        }
    }

    /**
     * Runs at most one queued command per call, and only while waitcount is 1 or less.
     */
    private void ScriptAcion()
    {
        int Index = -1;

        if (Instance.m_instance.smanager.waitcount <= 1 && this.m_ScriptObj.size() > 0)
        {
            String[] cmd = (String[])this.m_ScriptObj.elementAt(0);

            this.m_ScriptObj.removeElementAt(0);

            int[][] ScriptIndex = { { "info".hashCode(), 0  },
                                    { "ChangeGS".hashCode(), 1  },
                                    { "ExitFight".hashCode(), 2  },
                                    { "ptext".hashCode(), 3  },
                                  };

            //get the command index
            for (int i = 0; i < ScriptIndex.length; i++)
            {
                // Commands are matched by hash code alone; an unknown name leaves Index at -1 and
                // nothing runs.
                if (cmd[0].hashCode() == ScriptIndex[i][0])
                {
                    Index = ScriptIndex[i][1];

                   break;
                }
            }

            switch (Index)
            {
                case 0: //info
                    // Two fields use mode -1, three use mode -2 with cmd[2], and four pick the
                    // mode by whether cmd[3] is 1. Longer commands do nothing.
                    if(cmd.length <= 2)
                    	Instance.m_instance.smanager.cmdText(-1, cmd[1], null, true);
                    else if(cmd.length <= 3)
                    	Instance.m_instance.smanager.cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
                    else if(cmd.length <= 4)
                    	Instance.m_instance.smanager.cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2, cmd[1], null, true, Tool.parseInt(cmd[2]));
                    break;

                case 1: //ChangeGS
                    // cmd[1] must be a valid index into GS_STATE.
                    this.m_State = GS_STATE[Integer.parseInt(cmd[1])];
                    break;

                case 2: //ExitFight
                    Instance.m_instance.smanager.waitcount--;
                    Instance.m_instance.smanager.cmdSetStage(4,0);
                    break;

                case 3: //ptext: 对话
                	Instance.m_instance.smanager.cmdPtext(cmd);
                	break;
            }
        }
    }
}
