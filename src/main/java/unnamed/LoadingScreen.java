/*
 * Draws the stage-loading screen: an animated background picked by type, a framed box, and a
 * progress bar driven by done out of total. Once loading completes, it shows the level title,
 * READY and the level's objective points. tick derives the animation seed from engine time. Fire
 * or a double tap in state 4 unloads the fonts and moves to state 5.
 */
package unnamed;

import game.StageScreen;

import javax.microedition.lcdui.Graphics;

abstract public class LoadingScreen extends ProgressStage{


    public void setup() {

        barRed = 0;
        barGreen = 200;
        barBlue = 0;

    }
    public final void setBarColor(int red, int green, int blue){

        barRed = red;
        barGreen = green;
        barBlue = blue;

    }
    public final void tick(GameEngine engine) {

        // The seed grows by 1 every 20 ms, so currentTime 1000 gives 50.
        seed =  (int)(engine.currentTime / 20) % Integer.MAX_VALUE;

    }
    private String loadingText, levelText;
    private int seed;
    private int barRed, barGreen, barBlue, shapeY, radius;
    private char[] objectiveDigits = new char[6];
    private char[] objectiveText = new char[11];
    public final void render(GameEngine engine, Graphics g, int level) {

        // Math.max keeps a total of 0 from dividing by zero. Done 3 of total 8 gives 37, which is
        // also the bar's width in pixels.
        int percent =  100 * done / Math.max(1, total);

        // Writing text
        if (percent < 100) {
            // Each caption is built once and cleared in unloadResources, so it keeps the level it
            // was first built with.
            if ((loadingText == null))
                loadingText = "LOADING " + String.valueOf(level);
        } else if ((levelText == null))
            levelText = "LEVEL " + String.valueOf(level);

        // Backgroud
        g.setColor(0x000000);

        // Backgroud or Object Layer
        g.fillRect(0, 0, engine.screenWidth, engine.screenHeight);

        // offset is 20 when the width is under 241 and the height under 320, otherwise 30.
        int offset = engine.getWidth() < 241 && engine.getHeight() < 320 ? 20 : 30;

        switch (type) {

            case 1: // Rain Droplets


                // Circle i has diameter i and a position derived from seed. The range is widened
                // by i on each side, so circles can sit partly off screen.
                for (int i = 6; i < 60; i++){

                    g.setColor((seed + i * 127) % 777 % 256, (seed + i * 227) % 917 % 256, (seed + i * 327) % 313 % 256);

                    g.fillArc(((seed + i * 127) % 1777) % (engine.screenWidth + i*2) - i, ((seed + i * 327) % 1123) % (engine.screenHeight+ i*2) - i, i, i, 0, 360);

                }
                break;

            case 2: // Caution Lines

                // Triangles shrink in steps of 20, each drawn over the larger one, which gives
                // alternating bands. seed / 10 % 2 swaps the colors every 200 ms, so i = 40 with
                // an even seed / 10 is yellow.
                for (int i = 2 * Math.max(engine.screenWidth, engine.screenHeight); i > 0; i = (i - 20)){

                    if (( i / 20 % 2 + seed / 10 % 2) % 2 == 0){

                        g.setColor(0xffc800);

                    } else{

                        g.setColor(0x000000);

                    }

                    g.fillTriangle(0, 0, 0, i, i, 0);

                }
                break;

            case 3: //Simulation Stripes Animation

                for (int i = 0; i < 60; i++) {

                    shapeY = (seed + i * 12171) % 1777 % engine.screenHeight;

                    g.setColor((seed + i * 127) % 777 % 256,(seed + i * 127) % 777 % 256,(seed + i * 127) % 777 % 256);
                    g.drawLine(0, shapeY, engine.screenWidth, shapeY);

                }
                break;

            case 4: // Floating Sqaures Animation

                for (int i = 0; i < 60; i++) {

                    // Radius cycles from 0 to 29 as seed grows, and the positions drift with seed.
                    shapeY = (seed + i * 23741) / 60;


                    radius =  (seed + i) % 30;


                    g.setColor((seed + i * 77) % 777 % 256, 0, 0);
                    g.fillRoundRect((shapeY + i * 177) % engine.screenWidth - radius, (shapeY + i * 321)%engine.screenHeight - radius, 2 * radius, 2 * radius, 10, 10);

                }
                break;

        }

        // Inner Box
        int borderSize = 20;
        if (engine.screenWidth < 176)
            borderSize = 10;

        // Outer Box
        g.setColor(0xffffff);
        g.fillRect(borderSize, borderSize, engine.screenWidth - (borderSize << 1), engine.screenHeight - (borderSize << 1));
        g.setColor(0x000000);
        // Filling black 1 pixel inside the white rectangle leaves a 1-pixel white frame.
        g.fillRect(borderSize + 1, borderSize + 1, engine.screenWidth - ((borderSize << 1) + 2), engine.screenHeight - ((borderSize << 1) + 2));

        if (percent < 100) {

            // Loading Page Caption
            engine.drawText(g, engine.screenWidth / 2, engine.screenHeight / 2 - offset - 10, loadingText, null, 2, Graphics.HCENTER);

            // Background Box of Bar
            g.setColor(0x526152);
            g.fillRect(engine.screenWidth / 2 - 50, engine.screenHeight / 2, 100, 4);

            // Progress Bar Inside Box
            g.setColor(barRed, barGreen, barBlue);
            g.fillRect(engine.screenWidth / 2 - 50, engine.screenHeight / 2, percent, 4);

            // Progress Box Outline
            g.setColor(0x000000);
            g.drawRect(engine.screenWidth / 2 - 50, engine.screenHeight / 2, 100, 4);

        } else{

            // Level Title And Ready Caption
            engine.drawText(g, engine.screenWidth / 2, engine.screenHeight / 3 - offset, levelText, null, 1, Graphics.HCENTER);
            engine.drawText(g, engine.screenWidth / 2, engine.screenHeight / 3 + offset / 3, "READY", null, 2, Graphics.HCENTER);

            // Objectivies Or Statistics
            offset = (engine.getWidth() > 128 || engine.getHeight() > 128) ? offset : (offset - 5);
            engine.drawText(g, engine.screenWidth / 2, 2 * engine.screenHeight / 3 - offset, "OBJECTIVE", null, 1, Graphics.HCENTER);

            // Characters 2 to 5 of the formatted objective for the current level fill the first
            // four cells. The remaining cells hold a space and POINTS, filling all 11 cells.
            objectiveDigits =  ((StageScreen) engine).formatScore( ((StageScreen) engine).stageTable[ engine.currentLevel - 1][1] );

            objectiveText[0] = objectiveDigits[2];
            objectiveText[1] = objectiveDigits[3];
            objectiveText[2] = objectiveDigits[4];
            objectiveText[3] = objectiveDigits[5];
            objectiveText[4] = objectiveText[5] = objectiveText[6] = objectiveText[7] = objectiveText[8] = objectiveText[9] = objectiveText[10] = ' ';
            objectiveText[5] = 'P';
            objectiveText[6] = 'O';
            objectiveText[7] = 'I';
            objectiveText[8] = 'N';
            objectiveText[9] = 'T';
            objectiveText[10] = 'S';


            engine.drawText(g, engine.screenWidth / 2, 2 * engine.screenHeight / 3 + offset / 3, null, objectiveText, 2, Graphics.HCENTER);

        }

    }
    public final void handleInput(GameEngine engine, KeyState key) {

        // Input is accepted only in state 4, which advance sets once done reaches total.
        if ((key.fire || key.doubleTap) && engine.state == 4)
            unloadResources(engine);
    }
    public LoadingScreen(GameEngine engine,int type){
        super(engine,type);

    }
    protected final void unloadResources(GameEngine engine) {

        super.unloadResources(engine);
        // The captions are cleared after the base class removes the fonts and sets state 5, so the
        // next load rebuilds them for its level.
        loadingText = levelText = null;
    }
}
