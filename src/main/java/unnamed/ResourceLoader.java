package unnamed;

import com.dobetter.client.GameMidlet;

/**
 * The purchase requests sent by SMS, made from the application properties (the JAD): SendNo is
 * the number to send to, smsCMD the command word, SmsMode the request format, and DeviceId,
 * GameId, Channel, Version and Platform describe the copy of the game.
 */
public class ResourceLoader {

    ResourceLoader(GameMidlet midlet) {
    }

    /**
     * The request text ([0]) and the number to send it to ([1]) for a purchase code.
     */
    String[] buildRequest(int code) {
        return buildRequest(code, 0);
    }

    String[] buildRequest(int code, int sub) {
        return new String[]{GameMidlet.getProperty("smsCMD") + " " + code + " " + sub, GameMidlet.getProperty("SendNo")};
    }

    /**
     * 0: the canvas writes the request text itself from the getters below; 1: buildRequest does.
     */
    int getMode() {
        return "1".equals(GameMidlet.getProperty("SmsMode")) ? 1 : 0;
    }

    /**
     * 1 when a number to send to is set, else 0.
     */
    int getStatus() {
        return GameMidlet.getProperty("SendNo") == null ? 0 : 1;
    }

    String getDeviceId() {
        return GameMidlet.getProperty("DeviceId");
    }

    String getGameId() {
        return GameMidlet.getProperty("GameId");
    }

    String getChannel() {
        return GameMidlet.getProperty("Channel");
    }

    String getVersion() {
        return GameMidlet.getProperty("Version");
    }

    String getPlatform() {
        return GameMidlet.getProperty("Platform");
    }
}
