package unnamed;

/**
 * The text columns of /enemy.tbd; its numbers are in GameCanvas.enemyStats. Rows 0 to 3 are the
 * heroes' base stats.
 */
public class EnemyData {

    static int enemyCount;
    static String[] enemyNames;
    static String[] enemyDescriptions;
    static String[] enemySprites;
    static int[] enemyRewards;
}
