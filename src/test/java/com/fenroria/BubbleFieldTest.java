/*
 * Checks BubbleField's rules without any view. A new field comes with each test, since JUnit
 * builds a new instance per test method. The shoot helper sets the colour and aim, launches, steps
 * until the bubble stops and returns the OR of the event flags seen. The tests cover level
 * loading, sticking, wall rebounds, popping groups of three, dropping bubbles left hanging, and
 * the launcher-line check.
 */
package com.fenroria;

import static com.fenroria.FrozenBubbleTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bubble rules both games share. */
@RunWith(RobolectricTestRunner.class)
public class BubbleFieldTest {

    private final BubbleField field = new BubbleField();

    /** Fires the current bubble and steps until it sticks; returns the events seen. */
    private int shoot(int colour, float position) {
        // The bubble is placed straight into current, so the shot colour does not depend on the
        // random deal.
        field.current = colour;
        field.setPosition(position);
        assertTrue(field.launch());
        int events = 0;
        // The 500-step cap ends a bubble that never stops, and the assert below then fails the
        // test.
        for (int i = 0; i < 500 && field.moving; i++) {
            events |= field.step();
        }
        assertFalse(field.moving);
        return events;
    }

    @Test
    public void aLevelReadsDigitsAndBytesAsColoursAndDealsOnlyColoursOnTheField() {
        byte[] level = level("3x3-----5555555");
        // Index 1 holds the raw byte 3 instead of a digit, and the asserts show it reads as colour
        // 3 just like the character '3'.
        level[1] = 3;
        field.load(level);
        assertEquals(3, field.cells[0][0]);
        assertEquals(3, field.cells[0][1]);
        assertEquals(3, field.cells[0][2]);
        assertEquals(-1, field.cells[0][3]);
        assertEquals(5, field.cells[1][6]);
        assertEquals(-1, field.cells[1][7]);
        assertEquals(-1, field.cells[10][0]);
        // The current and next bubbles are dealt only from colours on the field, here 3 or 5.
        assertTrue(field.current == 3 || field.current == 5);
        assertTrue(field.next == 3 || field.next == 5);
    }

    @Test
    public void aBubbleSticksInTheNearestFreeCellUnderWhatItTouches() {
        field.load(level("---1----"));
        // The colour-0 shot touches the 1 at row 0, column 3 and sticks under it in row 1. Nothing
        // is removed, since the colours differ.
        assertEquals(BubbleField.STUCK, shoot(0, 20));
        assertEquals(0, field.cells[1][3]);
        assertEquals(0, field.removed);
    }

    @Test
    public void aBubbleReboundsOffTheSideWallsAndSticksToTheCeiling() {
        field.load(level(""));
        int events = shoot(2, 10);
        // Aimed at position 10, the bubble hits a side wall before sticking, so both flags are
        // set.
        assertEquals(BubbleField.REBOUND | BubbleField.STUCK, events);
        int stuck = 0;
        for (int c = 0; c < BubbleField.COLS; c++) {
            stuck += field.cells[0][c] == 2 ? 1 : 0;
        }
        assertEquals(1, stuck);
    }

    @Test
    public void threeOfAColourPopButTwoStay() {
        field.load(level("---0----"));
        shoot(0, 20);
        // One 0 on the field plus the shot makes only two, so both stay.
        assertEquals(0, field.removed);
        assertEquals(0, field.cells[0][3]);

        field.load(level("---00---"));
        shoot(0, 20);
        // Two 0s plus the shot make three, all popped, and the field is left empty.
        assertEquals(3, field.removed);
        assertTrue(field.isEmpty());
    }

    @Test
    public void bubblesNoLongerHangingFromTheCeilingFall() {
        // A 1 hangs from two 0s only; popping them drops it, while the 4 at the side stays.
        field.load(level("--00---4--1-----"));
        shoot(0, 20);
        // Three popped 0s plus the falling 1 give 4.
        assertEquals(4, field.removed);
        assertEquals(4, field.cells[0][7]);
        assertEquals(-1, field.cells[1][2]);
        assertFalse(field.isEmpty());
    }

    @Test
    public void aBubbleOnTheLauncherLineIsBelowTheLastRow() {
        field.load(level("1"));
        field.offset = 12;
        // Offset 12 alone does not put the single bubble on the line, but one more compression
        // does.
        assertFalse(field.belowLine());
        field.compress();
        assertTrue(field.belowLine());
    }
}
