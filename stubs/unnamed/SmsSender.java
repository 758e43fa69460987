/*
 * Stand-in for the SMS billing service. No message is sent: every purchase request is answered
 * unpaid (false), so nothing paid is ever granted through it.
 */
package unnamed;

public class SmsSender {

    /**
     * Sends the purchase text to the destination number and reports whether it was paid.
     */
    static boolean send(String destination, String secretKey, String content) {
        System.out.println("SMS " + destination + ": " + content);
        return false;
    }
}
