package jp.co.evvofen.sigma.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** An Either equals another only with the same side and an equal value, null included. */
public class EitherRulesTest {

    @Test
    public void equalsComparesTheSideAndTheValue() {
        // Two null values on the same side are equal.
        assertEquals(Either.right(null), Either.right(null));
        assertEquals(Either.right("a"), Either.right("a"));
        assertNotEquals(Either.right(null), Either.right("a"));
        assertNotEquals(Either.right("a"), Either.right(null));
        // The type witnesses give right(null) and left("a") the same Either type.
        assertNotEquals(Either.<String, String>right(null), Either.<String, String>left("a"));
        assertNotEquals(Either.left("a"), Either.right("a"));
    }
}
