package unnamed;

/**
 * Tests' copy of the SMS billing stand-in: unpaid, unless a test sets paid.
 */
public class SmsSender {

    static boolean paid;

    static boolean send(String destination, String secretKey, String content) {
        return paid;
    }
}
