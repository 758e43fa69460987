/*
 * Checks two canvas routines that need only a booted game. saveSettings writes a settings record
 * that loadSettings must read back field by field. wrapText splits text into lines at newlines and
 * at a pixel width measured with smallFont.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void theSettingsRecordReadsBackWhatWasSaved() {
        GameCanvas canvas = Phone.boot();
        Phone.waitState(33);
        // Every field except soundSetting is cleared after saving, so those asserts pass only if
        // loadSettings restored the saved values.
        GameCanvas.soundSetting = 0;
        canvas.loadFlag = 3;
        GameCanvas.divineSkillLearned = true;
        canvas.doubleExpFlag = 2;
        canvas.encounterSwitch = true;
        canvas.doubleGoldFlag = 1;
        canvas.saveSettings();
        canvas.loadFlag = 0;
        GameCanvas.divineSkillLearned = false;
        canvas.doubleExpFlag = 0;
        canvas.encounterSwitch = false;
        canvas.doubleGoldFlag = 0;
        canvas.loadSettings();
        assertEquals(0, GameCanvas.soundSetting);
        assertEquals(3, canvas.loadFlag);
        assertTrue(GameCanvas.divineSkillLearned);
        assertEquals(2, canvas.doubleExpFlag);
        assertTrue(canvas.encounterSwitch);
        assertEquals(1, canvas.doubleGoldFlag);
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndAtTheWidth() {
        Phone.boot();
        assertArrayEquals(new String[]{"ab", "cd"}, GameCanvas.wrapText("ab\ncd", 300));
        // A leading newline yields an empty first line, so empty lines are kept.
        assertArrayEquals(new String[]{"", "ab", "cd"}, GameCanvas.wrapText("\nab\ncd", 300));
        String[] lines = GameCanvas.wrapText("一二三四五六七八九十一二三四五六七八九十", 60);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // A line may pass the 60 px width by at most one character, and the joined lines must
            // equal the input, so no character is lost or added.
            assertTrue(GameCanvas.smallFont.stringWidth(lines[i]) <= 60 + GameCanvas.smallFont.charWidth('一'));
            joined.append(lines[i]);
        }
        assertEquals("一二三四五六七八九十一二三四五六七八九十", joined.toString());
    }
}
