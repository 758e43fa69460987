package unnamed;

import com.dobetter.client.GameMidlet;

/**
 * Builds the purchase requests.
 */
public class ResourceLoader {

    GameMidlet midlet;

    ResourceLoader(GameMidlet midlet) {
        this.midlet = midlet;
    }

    String[] buildRequest(int code) {
        return buildRequest(code, 0);
    }

    String[] buildRequest(int code, int sub) {
        return new String[2];
    }

    int getMode() {
        return 0;
    }

    int getStatus() {
        return 0;
    }

    String getDeviceId() {
        return null;
    }

    String getGameId() {
        return null;
    }

    String getChannel() {
        return null;
    }

    String getVersion() {
        return null;
    }

    String getPlatform() {
        return null;
    }
}
