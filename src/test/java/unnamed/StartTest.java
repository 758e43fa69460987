/*
 * Boots the game through Phone and follows its start: state 0 with the logo image loaded, then
 * state 33 with soundSetting 0. A RIGHT key sets soundSetting to 1, starts the music and stores
 * the setting. The right soft key then leads to state 1, where the intro runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenSoundSettingSavedThenTitleWithItsIntro() throws Exception {
        GameCanvas canvas = Phone.boot();
        assertEquals(0, GameCanvas.gameState);
        assertNotNull(canvas.logoImage);
        assertTrue(Phone.waitState(33));
        assertEquals(0, GameCanvas.soundSetting);

        Phone.key(Phone.RIGHT);
        assertEquals(1, GameCanvas.soundSetting);
        assertTrue("music plays", Phone.waitMusic());
        // Passing false to openRecordStore throws if the store does not exist. The first byte of
        // record 1 must hold the new setting, 1.
        RecordStore store = RecordStore.openRecordStore("GameSet_huanjing01", false);
        assertEquals(1, store.getRecord(1)[0]);
        store.closeRecordStore();

        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(1));
        // An introFrame below 96 means the intro is still running, so the RIGHT key pressed next
        // must leave titleOption at 0.
        assertTrue("the intro runs", canvas.introFrame < 96);
        Phone.key(Phone.RIGHT);
        assertEquals("no choice during the intro", 0, canvas.titleOption);
    }
}
