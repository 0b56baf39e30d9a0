package tstuder.java.lib.graphics;

/**
 * Stand-in for the tstuder.java.lib graphics library, which no registry serves: a border drawn on
 * the bottom and right sides. The stand-in Table draws no reference column, so nothing draws it.
 */
public class BorderBottomRight {
}
