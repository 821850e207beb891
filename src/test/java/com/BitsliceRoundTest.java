/*
 * Fills every BitsliceState register from a Random seeded with 42, so each run sees the same
 * inputs, and runs one BitsliceRound.process with empty arrays. It then checks that regN was
 * overwritten and that several registers equal AND, AND-NOT, XOR and OR combinations of regN,
 * regF, regc, regbk and regaT.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

public class BitsliceRoundTest {

    @Test
    public void processLeavesTheRelationsThatItsLastStepsFix() throws Exception {
        BitsliceState state = new BitsliceState();
        Random random = new Random(42);
        for (Field field : BitsliceState.class.getDeclaredFields()) {
            field.setLong(state, random.nextLong());
        }
        long regN = state.regN;
        new BitsliceRound(state, (byte) 0).process(new byte[0], new byte[0]);

        assertNotEquals(regN, state.regN);
        assertEquals(state.regN & ~state.regF, state.regbt);
        assertEquals(state.regN & ~state.regF, state.regbv);
        assertEquals(state.regF ^ state.regN, state.regaN);
        assertEquals(state.regN & state.regF, state.regbo);
        assertEquals(state.regN & state.regF, state.regW);
        assertEquals((state.regc | state.regbk) ^ state.regaT, state.regap);
    }
}
