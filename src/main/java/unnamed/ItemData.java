package unnamed;

/**
 * The text columns of /skill.tbd; its numbers are in Hud2.skillStats.
 */
public class ItemData {

    static String[] skillNames;
    static String[] skillDescriptions;
    static String[] skillTypes;
    static String[] skillOwners;
}
