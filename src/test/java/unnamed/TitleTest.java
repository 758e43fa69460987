/*
 * Starts each test from Phone.title() and drives the options reached from there. titleOption wraps
 * between 0 and 6 under LEFT and RIGHT. Option 4 opens a text page in state 3 that scrolls by
 * itself and then by hand. Option 3 opens soundMenu in state 33, and the right soft key returns to
 * state 1 and clears soundMenu. hideNotify pauses the game in state 126 and stops the music until
 * the right soft key is pressed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest {

    /**
     * Moves the cursor to option and confirms it with OK. Callers then wait for the state that
     * option leads to.
     */
    static void choose(GameCanvas canvas, int option) {
        Phone.cursorTo(option);
        Phone.key(Phone.OK);
    }

    @Test
    public void leftAndRightCycleTheSevenOptions() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        Phone.cursorTo(0);
        // From option 0, LEFT wraps to the last option, 6, and RIGHT wraps back to 0.
        Phone.key(Phone.LEFT);
        assertEquals(6, canvas.titleOption);
        Phone.key(Phone.RIGHT);
        assertEquals(0, canvas.titleOption);
    }

    @Test
    public void helpScrollsByItselfThenByHandAndGoesBack() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        choose(canvas, 4);
        assertTrue(Phone.waitState(3));
        // pageLines must hold exactly the lines that wrapText gives for the first help text at
        // width 260, so changing that width changes the expected count.
        assertEquals("帮助 text wrapped to the page", GameCanvas.wrapText(GameCanvas.helpTexts[0], 260).length,
                canvas.pageLines.length);
        // Polls up to 200 times, 50 ms apart (about 10 s), for isMenuOpen, which turns true when
        // the automatic scroll ends.
        for (int i = 0; i < 200 && !canvas.isMenuOpen; i++) {
            Phone.sleep(50);
        }
        assertTrue("the text stops once it is all shown", canvas.isMenuOpen);
        int stopped = canvas.pageScrollY;
        // A negative pageScrollY means the text has moved up, and UP must raise it again.
        assertTrue(stopped < 0);
        Phone.key(Phone.UP);
        assertTrue("up scrolls back by hand", canvas.pageScrollY > stopped);
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(1));
    }

    @Test
    public void soundSettingFromTheTitleAndBack() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        choose(canvas, 3);
        assertTrue(Phone.waitState(33));
        assertNotNull(canvas.soundMenu);
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(1));
        assertNull(canvas.soundMenu);
    }

    @Test
    public void hidingTheCanvasPausesUntilTheRightSoftKey() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        // The pause has to be checked with music playing. If sound is off, it is first switched on
        // through option 3 and RIGHT, and the test waits for the music.
        if (GameCanvas.soundSetting == 0) {
            choose(canvas, 3);
            Phone.key(Phone.RIGHT);
            Phone.waitMusic();
            Phone.key(Phone.RSOFT);
            Phone.waitState(1);
        }
        canvas.hideNotify();
        assertEquals(126, GameCanvas.gameState);
        assertNull("the music stops", GameCanvas.musicPlayer);
        // a second call comes in while paused
        canvas.hideNotify();
        // While paused, OK leaves the state at 126. Only the right soft key returns to state 1,
        // restarting the music without setting quitRequested.
        Phone.key(Phone.OK);
        assertEquals(126, GameCanvas.gameState);
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(1));
        assertTrue("the music plays again", Phone.waitMusic());
        assertFalse(canvas.quitRequested);
    }
}
