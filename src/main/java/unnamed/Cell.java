package unnamed;

/**
 * One member of the party: the hero it is (0 to 3).
 */
public class Cell {

    int id;
}
