/*
 * Places the player 14 pixels to the right of the actor named 村长, facing direction 2, and holds
 * LEFT to walk up to that actor. Key '5' then starts the talk in state 10, with the speaker's
 * name, a portrait and the first speech line set. The test confirms on to state 101 and picks the
 * first choice, which sets optionIndex 0 and shows the reply. It then plays the script to its end
 * in state 18, checking mode 5, the variable chief, and that the first quest's status is 2 and the
 * second's is 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TalkTest {

    @Test
    public void talkingRunsThePersonsScriptWithItsChoice() {
        Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        Actor chief = canvas.messageBox.findActor("村长");
        Phone.place(chief.posX + 14, chief.posY, 2);
        Phone.hold(Phone.LEFT, 200);
        Phone.key('5');
        assertTrue(Phone.waitState(10));
        // The actor's direction is changed to 3 by the talk itself.
        assertEquals("turned to the player", 3, chief.direction);
        assertEquals("村长", canvas.speakerName);
        assertNotNull("portrait", canvas.portraitImage);
        assertTrue(GameCanvas.speechLines[0].startsWith("森林就在村子东边"));
        Phone.confirmUntil(101);
        assertEquals("去森林看看", canvas.choiceMenu.items[0]);
        Phone.key(Phone.OK);
        assertEquals(0, GameData.getVariable("optionIndex"));
        assertEquals(10, GameCanvas.gameState);
        assertEquals("好，你自己决定吧。", GameCanvas.speechLines[0]);
        Phone.play();
        assertEquals(18, GameCanvas.gameState);
        assertEquals(5, GameData.mode);
        assertEquals(1, GameData.getVariable("chief"));
        assertEquals("the first quest is done", 2, GameCanvas.missionStatus[0]);
        assertEquals(1, GameCanvas.missionStatus[1]);
    }
}
