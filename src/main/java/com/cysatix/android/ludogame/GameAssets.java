/*
 * Holds every texture region, animation, sound and font in static fields, which loadAssets fills
 * from a GLGame that supplies the GL context, asset files and audio. The fields stay null until
 * loadAssets runs. loadFont reloads itemsTexture and loads the Roboto font again into the existing
 * renderer, so it needs loadAssets first. playSoundIfEnabled plays a sound only while
 * GameFlags.soundOn is set.
 */
package com.cysatix.android.ludogame;

import com.cysatix.android.framework.Sound;
import com.cysatix.android.framework.gl.Animation;
import com.cysatix.android.framework.gl.Font;
import com.cysatix.android.framework.gl.Texture;
import com.cysatix.android.framework.gl.TextureRegion;
import com.cysatix.android.framework.gl.text.TextRenderer;
import com.cysatix.android.framework.impl.GLGame;

public class GameAssets {
    public static Texture itemsTexture;
    public static Texture menuTexture;
    public static TextureRegion newGameRegion;
    public static TextureRegion continueRegion;
    public static TextureRegion menuPanelRegion;
    public static TextureRegion toggleOnRegion;
    public static TextureRegion toggleOffRegion;
    public static TextureRegion yellowPawnRegion;
    public static TextureRegion redPawnRegion;
    public static TextureRegion bluePawnRegion;
    public static TextureRegion greenPawnRegion;
    public static TextureRegion boardRegion;
    public static TextureRegion diceRegion;
    public static TextureRegion[] diceFaceRegions;
    public static Animation diceFrames;
    public static Animation miniDiceFrames;
    public static Sound dieRollSound;
    public static Sound coinMoveSound;
    public static Sound coinRemovedSound;
    public static Font numberFont;
    public static TextRenderer robotoFont;

    public static void loadFont() {
        // This reuses the existing Texture object, so the regions built from itemsTexture stay
        // attached to it.
        itemsTexture.reload();
        robotoFont.load("Roboto-Regular.ttf", 22, 5, 2);
    }

    public static void loadAssets(GLGame engine) {
        itemsTexture = new Texture(engine, "items.png");
        menuTexture = new Texture(engine, "menu.png");
        // Region arguments are x, y, width and height in pixels inside menu.png; the regions sit
        // side by side, e.g. the new-game region starts at 202, one pixel past the continue
        // region's 0 to 201 span.
        newGameRegion = new TextureRegion(menuTexture, 202f, 302f, 121f, 81f);
        continueRegion = new TextureRegion(menuTexture, 0f, 302f, 201f, 81f);
        menuPanelRegion = new TextureRegion(menuTexture, 0f, 0f, 379f, 301f);
        // The rows are one pixel apart: the panel ends at y 300, the buttons span 302 to 382, and
        // the toggles start at 384.
        toggleOnRegion = new TextureRegion(menuTexture, 0f, 384f, 71f, 41f);
        toggleOffRegion = new TextureRegion(menuTexture, 72f, 384f, 70f, 41f);

        //Items texture
        boardRegion = new TextureRegion(itemsTexture, 0f, 0f, 480f, 480f);
        diceRegion = new TextureRegion(itemsTexture, 130f, 610f, 64f, 64f);
        yellowPawnRegion = new TextureRegion(itemsTexture, 195f, 646f, 32f, 32f);

        // Red and blue share the row at y 805, and green sits one row below at 838.
        redPawnRegion = new TextureRegion(itemsTexture, 33f, 805f, 32f, 32f);
        greenPawnRegion = new TextureRegion(itemsTexture, 0f, 838f, 32f, 32f);
        bluePawnRegion = new TextureRegion(itemsTexture, 0f, 805f, 32f, 32f);

        numberFont = new Font(itemsTexture, 0, 481, 16, 16, 20);
        // Two 35-pixel frames at 0.2 seconds each.
        miniDiceFrames = new Animation(0.2f,
                new TextureRegion(itemsTexture, 65f, 740f, 35f, 35f),
                new TextureRegion(itemsTexture, 195f, 610f, 35f, 35f));

        // Ten 64-pixel frames at 0.1 seconds each. The second matches diceRegion, and the last six
        // are the diceFaceRegions in the same order.
        diceFrames = new Animation(0.1f,
                new TextureRegion[]{
                        new TextureRegion(itemsTexture, 0f, 740f, 64f, 64f),
                        new TextureRegion(itemsTexture, 130f, 610f, 64f, 64f),
                        new TextureRegion(itemsTexture, 65f, 675f, 64f, 64f),
                        new TextureRegion(itemsTexture, 257f, 546f, 64f, 64f),

                        new TextureRegion(itemsTexture, 65f, 610f, 64f, 64f),
                        new TextureRegion(itemsTexture, 130f, 675f, 64f, 64f),
                        new TextureRegion(itemsTexture, 322f, 481f, 64f, 64f),
                        new TextureRegion(itemsTexture, 0f, 675f, 64f, 64f),

                        new TextureRegion(itemsTexture, 0f, 610f, 64f, 64f),
                        new TextureRegion(itemsTexture, 257f, 481f, 64f, 64f)
                });

        // Six regions for the six values Dice produces, 1 to 6, stored at indices 0 to 5.
        diceFaceRegions = new TextureRegion[]{
                new TextureRegion(itemsTexture, 65f, 610f, 64f, 64f),
                new TextureRegion(itemsTexture, 130f, 675f, 64f, 64f),
                new TextureRegion(itemsTexture, 322f, 481f, 64f, 64f),

                new TextureRegion(itemsTexture, 0f, 675f, 64f, 64f),
                new TextureRegion(itemsTexture, 0f, 610f, 64f, 64f),
                new TextureRegion(itemsTexture, 257f, 481f, 64f, 64f)
        };


        //Sounds
        dieRollSound = engine.getAudio().newSound("dieRolling.ogg");
        coinRemovedSound = engine.getAudio().newSound("coinRemoved.ogg");
        coinMoveSound = engine.getAudio().newSound("coinmoving.wav");

        //Font
        robotoFont = new TextRenderer(engine.getGLGraphics().getGL(), engine.getAssets());
        robotoFont.load("Roboto-Regular.ttf", 22, 5, 2);
    }

    static public void playSoundIfEnabled(Sound sound) {
        if (GameFlags.soundOn) {
            sound.play(1f);
        }
    }

}
