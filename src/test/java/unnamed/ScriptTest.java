/*
 * Runs small test scripts through the message box from free walking and checks the variables, mode
 * and state they leave. Mode 4 holds while a script waits on a popup or a timer, and mode 5
 * returns once it finishes. State 101 is a choice and state 11 a popup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScriptTest {

    @BeforeClass
    public static void walking() {
        Phone.newGame();
    }

    /**
     * Plays on to walking first, so whatever the previous test left running has finished before
     * the next script starts.
     */
    static void run(String script) {
        Phone.play();
        Phone.canvas.messageBox.runScript(script);
    }

    @Test
    public void variablesAndBranchesThenAHoldUntilThePopupIsConfirmed() {
        run("/t_vars.s");
        assertTrue(Phone.waitState(11));
        assertEquals("held while the popup shows", 4, GameData.mode);
        assertEquals(5, GameData.getVariable("chief"));
        assertEquals(7, GameData.getVariable("place"));
        // While the popup holds the script, key must not yet be 9; it is set only after OK.
        assertEquals(0, GameData.getVariable("key") == 9 ? 1 : 0);
        Phone.key(Phone.OK);
        Phone.play();
        assertEquals(9, GameData.getVariable("key"));
        assertEquals(5, GameData.mode);
    }

    @Test
    public void waitHoldsForItsTime() {
        run("/t_wait.s");
        Phone.sleep(200);
        assertEquals(4, GameData.mode);
        // At 200 ms the wait has not ended and key is not yet 3; 700 ms later it is 3 and mode is
        // back to 5.
        assertTrue(GameData.getVariable("key") != 3);
        Phone.sleep(700);
        assertEquals(3, GameData.getVariable("key"));
        assertEquals(5, GameData.mode);
    }

    @Test
    public void aChoiceLeftWithTheRightSoftKeyPicksNothing() {
        run("/t_choice.s");
        assertTrue(Phone.waitState(101));
        Phone.key(Phone.RSOFT);
        Phone.play();
        // Leaving the choice with the right soft key sets optionIndex to -1, and the script still
        // goes on to set place to 11.
        assertEquals(-1, GameData.getVariable("optionIndex"));
        assertEquals(11, GameData.getVariable("place"));
    }

    @Test
    public void aHitBoxShowsItsHintWhenThePlayerIsInIt() {
        run("/t_hint.s");
        Phone.play();
        assertTrue(GameCanvas.showHitBoxes);
        Actor someone = Phone.canvas.messageBox.findActor("路人");
        // The spot 4 px right of and 16 px below 路人's position must fall inside its hit box, so
        // that the hint shows after a short wait.
        Phone.place(someone.posX + 4, someone.posY + 16, 0);
        Phone.sleep(200);
        assertEquals("看看他", Phone.canvas.hintText);
    }
}
