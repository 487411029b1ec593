/*
 * Runs the start-up splash in two states, driven by repeated paint calls and one key handler.
 * State 0 shows the game logo and, after two seconds, a sound prompt. A key press there sets
 * GameCanvas.soundEnabled, may start the splash music and moves to state 1. State 1 holds three
 * logos for phaseDelay, shows one lowered frame, then has the logos start spinning in turn and
 * bounce into place. Each paint call advances the animation one frame, and done is raised after 22
 * spin cycles.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.Screen;
import unnamed.SoundPlayer;

public final class SplashScreen        {
       private Image[] logoImages,  spinImages,  sideImages;
    private Image bgImage;
    private byte phase=0;
    /**
     * Milliseconds that phase 0 is held, measured from phaseStart.
     */
    private int phaseDelay=1000;
    private long phaseStart;
    /**
     * A single frame index into spinImages is shared by all three spinning logos, and spinCount
     * counts its completed 0 to 2 cycles.
     */
    private int spinIndex=0;
    /**
     * Frames elapsed in phase 2; it staggers when the left (tick 6) and right (tick 12) logos
     * appear.
     */
    private int tick=0;
    public boolean done =false;
    private long startTime;
    private Image gameLogo;
    private Image logo0;
    private Image soundAsk;
    
    
    
    
    
    
     private int width ; 
    private int height ; 

    private int logoY = 30;
    private boolean askReady = false;

    // Splash states: 0 = logo and sound prompt, 1 = logo animation
    private int state = 0;

    // CONFIG
   private int baseX  = 68;     // X of the first logo
    /**
     * With baseX 68 and spacing 52, the logo centres fall at x 68, 120 and 172.
     */
    private int spacing = 52;     // space between the three logos
    private int spinCount=0;
    /**
     * Bounce offsets per logo: slot 0 is the middle logo, slot 1 the left, slot 2 the right.
     */
    private int[] bounce = new int[3];
    private int bounceStep = 2;
    private int bounceMax = 20;
    private int bounceMin = 14;
    private boolean[] bounceUp = {true, true, true};

    public SplashScreen() {
        
        width = Screen.width;     
        height = Screen.height;     
      
        // Reference point for the two-second delay before the sound prompt appears.
        startTime = System.currentTimeMillis();

        // An IOException prints its trace and leaves every image after the failing one null.
        try {
             if (gameLogo == null) {
              gameLogo = Image.createImage("/Gamelogo/gameLogo.png");
            }
              if (logo0 == null) {
              logo0 = Image.createImage("/Gamelogo/logo0.png");
            }
                if (soundAsk == null) {
              soundAsk = Image.createImage("/Gamelogo/soundAsk.png");
            }
             if (bgImage == null) {
        bgImage = Image.createImage("/Gamelogo/bg.png");
        }

                if (logoImages == null) {
       logoImages = new Image[3];
       logoImages[0] = Image.createImage("/Gamelogo/logo0.png");
       logoImages[1] = Image.createImage("/Gamelogo/logo1.png");
       logoImages[2] = Image.createImage("/Gamelogo/logo2.png");
     }
               if (spinImages == null) {
       spinImages = new Image[3];
       spinImages[0] = Image.createImage("/Gamelogo/zhuan1.png");
       spinImages[1] = Image.createImage("/Gamelogo/zhuan2.png");
       spinImages[2] = Image.createImage("/Gamelogo/zhuan3.png");
     }
                  if (sideImages == null) {
       sideImages = new Image[3];
       sideImages[0] = Image.createImage("/Gamelogo/logo4.png");
         sideImages[1] = Image.createImage("/Gamelogo/logo0.png");
       sideImages[2] = Image.createImage("/Gamelogo/logo3.png");
     }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // black background for splash always
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        // auto-show ask screen after 2 seconds
        if (System.currentTimeMillis() - startTime > 2000) {
            askReady = true;
        }

        // State 0 stacks logo0 20 px below the bottom of gameLogo, both centred horizontally.
        if (state == 0) {
            g.drawImage(gameLogo, width >> 1, logoY, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(logo0, width >> 1, logoY + gameLogo.getHeight() + 20, Graphics.HCENTER | Graphics.TOP);

            // Show sound ask only AFTER askReady
            if (askReady) {
                g.drawImage(soundAsk, Screen.width>>1, Screen.height, Graphics.HCENTER | Graphics.BOTTOM);
                
            }

        } else {            
            
         g.drawImage(bgImage, Screen.width>>1, Screen.height>>1, Graphics.HCENTER | Graphics.VCENTER);
                    switch (phase) {
            case 0:
                
                for (byte i = 0; i < logoImages.length; i++) {
                    g.drawImage(logoImages[i], baseX + i * spacing, Screen.height>>1, Graphics.HCENTER | Graphics.VCENTER);
                    
                    
                }
           
         // Stays in phase 0 until more than phaseDelay ms have passed since phaseStart, which
         // keyPressed sets on a key press.
         if (System.currentTimeMillis() - phaseDelay > phaseStart) {
                phase++;
                phaseStart = System.currentTimeMillis();
            }
         
                break;
   case 1:
                for (byte i = 0; i < logoImages.length; i++) {
                    g.drawImage(logoImages[i], baseX + i * spacing, (Screen.height>>1)+10, Graphics.HCENTER | Graphics.VCENTER);
                    
                }
           
         
         // Advances unconditionally, so this lowered frame is shown only once.
         phase++;
                break;

                case 2:
                    
              

// The middle logo spins while spinCount is at most 4, which is ticks 0 to 14, because spinCount
// rises after ticks 2, 5, 8 and so on.
if (tick >= 0) {
    // MID logo
    if (spinCount <= 4) {
        g.drawImage(spinImages[spinIndex], baseX + 1 * spacing, Screen.height>>1, Graphics.HCENTER | Graphics.VCENTER);
    } else {
        // Drawn at centre + bounceMin - bounce. The bounce value climbs from 0 to 20 in steps of
        // 2, then bounceUp clears and it falls to 14. So the logo starts 14 px below centre, rises
        // to 6 px above it, and settles centred.
        g.drawImage(sideImages[1], baseX + 1 * spacing, (Screen.height>>1) +  bounceMin -  bounce[0], Graphics.HCENTER | Graphics.VCENTER);
        
        if ( bounce[0] <   bounceMax &&  bounceUp[0]) 
        { bounce[0] +=  bounceStep;}    
        else if ( bounce[0] >  bounceMin) 
        {  bounceUp[0] = false;
         bounce[0] -=  bounceStep;}
    }
}

// The left logo appears at tick 6 and spins until spinCount passes 6, after tick 20.
if (tick >= 6) {
    // LEFT logo
    if (spinCount <= 6) {
        g.drawImage(spinImages[spinIndex], baseX + 0 * spacing, Screen.height>>1, Graphics.HCENTER | Graphics.VCENTER);
    } else {
        g.drawImage(sideImages[0], baseX + 0 * spacing, (Screen.height>>1) +  bounceMin -  bounce[1], Graphics.HCENTER | Graphics.VCENTER);

        if ( bounce[1] <   bounceMax &&  bounceUp[1]) 
        { bounce[1] +=  bounceStep;}    
        else if ( bounce[1] >  bounceMin) 
        {  bounceUp[1] = false;
         bounce[1] -=  bounceStep;}
    }
}

// The right logo appears at tick 12 and spins through tick 26, when spinCount passes 8.
if (tick >= 12) {
    // RIGHT logo
    if (spinCount <= 8) {
        g.drawImage(spinImages[spinIndex], baseX + 2 * spacing, Screen.height>>1, Graphics.HCENTER | Graphics.VCENTER);
    } else {
        g.drawImage(sideImages[2], baseX + 2 * spacing, (Screen.height>>1) +  bounceMin -  bounce[2], Graphics.HCENTER | Graphics.VCENTER);

        if ( bounce[2] <   bounceMax &&  bounceUp[2]) 
        { bounce[2] +=  bounceStep;}    
        else if ( bounce[2] >  bounceMin) 
        {  bounceUp[2] = false;
         bounce[2] -=  bounceStep;}
    }
}

            if (spinIndex < spinImages.length - 1) spinIndex++;
            else { spinIndex = 0; spinCount++; }

            // spinCount reaches 22 after tick 65, so done is set on the 66th frame of phase 2.
            if (spinCount >= 22) {
                done = true;
            }

            tick++;  // increase animation timer
            
        
        
        break;
                }
                
                }
          
         
    }

    public final void keyPressed(int key) {
        System.out.println("11111111111111");
        // Keys do nothing until the prompt is visible. Any other key there leaves state at 0 but
        // still resets phaseStart and the music path.
        if (state == 0 && askReady) {
            // keys 17 and 10 turn sound on, 18 turns it off
            if (key == 17 ||key== 10) {
                GameCanvas.soundEnabled = true;
                state = 1; // go to logo animation
            } else if (key == 18) {
                GameCanvas.soundEnabled = false;
                state = 1;
            }
            // reset timer for next phase
            phaseStart = System.currentTimeMillis();
            // The music path is stored whatever the choice, and the music is only loaded and
            // played while soundEnabled is true.
            SoundPlayer.currentFile="/Gamelogo/sound.mid";
            if (GameCanvas.soundEnabled) {
                SoundPlayer.load("/Gamelogo/sound.mid",1);
                SoundPlayer.play();
            }
            
            
        }
    }
}
