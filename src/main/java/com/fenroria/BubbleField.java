package com.fenroria;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The bubble rules that Puzzle and Arcade share: a field 8 bubbles wide whose rows take turns
 * of 8 and 7 bubbles (the 7-rows sit half a bubble in), the launcher, the flying bubble with its
 * rebounds, sticking, popping groups of 3 or more and dropping what no longer hangs from the
 * ceiling. Coordinates are field units, the top left corner of each bubble.
 */
public class BubbleField {

    public static final int COLS = 8;
    public static final int ROWS = 13;
    public static final int SIZE = 32;
    public static final int ROW_HEIGHT = 28;
    public static final int WIDTH = COLS * SIZE;
    public static final int LAUNCH_X = (WIDTH - SIZE) / 2;
    public static final int LAUNCH_Y = ROWS * ROW_HEIGHT + 24;
    public static final int NEXT_X = LAUNCH_X - 2 * SIZE;
    public static final int NEXT_Y = LAUNCH_Y + SIZE / 2;
    public static final int HEIGHT = NEXT_Y + SIZE + 8;

    /** Events of a step. */
    public static final int REBOUND = 1;
    public static final int STUCK = 2;

    private static final float SPEED = 8f;
    private static final int SUB_STEPS = 4;
    private static final int TOUCH_DISTANCE = SIZE - 4;

    /** [row][column], -1 for an empty cell. */
    byte[][] cells = new byte[ROWS + 1][COLS];
    /** Rows the field has moved down from the top. */
    float offset;
    float position = 20;
    int current;
    int next;
    int launches;
    /** Bubbles popped or dropped by the last bubble that stuck. */
    public int removed;
    boolean moving;
    float movingX;
    float movingY;
    int movingColour;
    private float dirX;
    private float dirY;
    Random random = new Random();

    static int width(int row) {
        return row % 2 == 0 ? COLS : COLS - 1;
    }

    /** 0-7 and '0'-'7' are colours, anything else is empty. */
    static byte colour(int b) {
        if (b >= '0' && b <= '7') {
            return (byte) (b - '0');
        }
        return (byte) (b >= 0 && b <= 7 ? b : -1);
    }

    /** Fills the top 10 rows from the 75 bytes of a puzzle level. */
    public void load(byte[] level) {
        cells = new byte[ROWS + 1][COLS];
        int i = 0;
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < COLS; c++) {
                cells[r][c] = r < 10 && c < width(r) ? colour(level[i++]) : -1;
            }
        }
        start(0);
    }

    /** Fills the field from an arcade level, [column][row], placed offset rows down. */
    public void load(byte[][] level, float offset) {
        int height = level[0].length;
        cells = new byte[height + ROWS][COLS];
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < COLS; c++) {
                cells[r][c] = r < height && c < width(r) ? colour(level[c][r]) : -1;
            }
        }
        start(offset);
    }

    private void start(float offset) {
        this.offset = offset;
        position = 20;
        launches = 0;
        moving = false;
        current = randomColour();
        next = randomColour();
    }

    float cellX(int row, int col) {
        return col * SIZE + (row % 2 == 1 ? SIZE / 2 : 0);
    }

    float cellY(int row) {
        return (row + offset) * ROW_HEIGHT;
    }

    /** A colour still on the field. */
    private int randomColour() {
        List<Integer> colours = new ArrayList<Integer>();
        for (byte[] row : cells) {
            for (byte b : row) {
                if (b >= 0 && !colours.contains((int) b)) {
                    colours.add((int) b);
                }
            }
        }
        return colours.isEmpty() ? 0 : colours.get(random.nextInt(colours.size()));
    }

    /** Position 1 to 39, 20 straight up. */
    public void setPosition(float position) {
        this.position = Math.max(1, Math.min(39, position));
    }

    /** Points the launcher at a spot. */
    public void aimAt(float x, float y) {
        double angle = Math.atan2(x - (LAUNCH_X + SIZE / 2), (LAUNCH_Y + SIZE / 2) - y);
        setPosition((float) (20 + angle * 40 / Math.PI));
    }

    boolean onLauncher(float x, float y) {
        return Math.abs(x - (LAUNCH_X + SIZE / 2)) < SIZE && y > LAUNCH_Y - SIZE;
    }

    boolean onNext(float x, float y) {
        return Math.abs(x - (NEXT_X + SIZE / 2)) < SIZE && Math.abs(y - (NEXT_Y + SIZE / 2)) < SIZE;
    }

    public void swap() {
        int swapped = current;
        current = next;
        next = swapped;
    }

    /** Fires the current bubble; false while one is flying. */
    public boolean launch() {
        if (moving) {
            return false;
        }
        double angle = (position - 20) * Math.PI / 40;
        dirX = (float) Math.sin(angle);
        dirY = (float) -Math.cos(angle);
        movingX = LAUNCH_X;
        movingY = LAUNCH_Y;
        movingColour = current;
        moving = true;
        current = next;
        next = randomColour();
        launches++;
        return true;
    }

    /** Moves the flying bubble one step; returns REBOUND and STUCK bits. */
    public int step() {
        int events = 0;
        for (int i = 0; moving && i < SUB_STEPS; i++) {
            movingX += dirX * SPEED / SUB_STEPS;
            movingY += dirY * SPEED / SUB_STEPS;
            if (movingX < 0 || movingX > WIDTH - SIZE) {
                movingX = movingX < 0 ? -movingX : 2 * (WIDTH - SIZE) - movingX;
                dirX = -dirX;
                events |= REBOUND;
            }
            if (touches()) {
                stick();
                events |= STUCK;
            }
        }
        return events;
    }

    private boolean touches() {
        if (movingY <= cellY(0)) {
            return true;
        }
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < COLS; c++) {
                if (cells[r][c] >= 0 && distance(r, c) < TOUCH_DISTANCE) {
                    return true;
                }
            }
        }
        return false;
    }

    private double distance(int row, int col) {
        return Math.hypot(cellX(row, col) - movingX, cellY(row) - movingY);
    }

    /** Sticks the flying bubble in the nearest free cell, then pops and drops. */
    private void stick() {
        moving = false;
        removed = 0;
        int near = Math.round(movingY / ROW_HEIGHT - offset);
        int row = -1;
        int col = -1;
        for (int r = Math.max(0, near - 1); r <= near + 1 && r < cells.length; r++) {
            for (int c = 0; c < width(r); c++) {
                if (cells[r][c] < 0 && (row < 0 || distance(r, c) < distance(row, col))) {
                    row = r;
                    col = c;
                }
            }
        }
        if (row < 0) {
            return;
        }
        cells[row][col] = (byte) movingColour;
        List<int[]> group = connected(row, col, true);
        if (group.size() >= 3) {
            for (int[] cell : group) {
                cells[cell[0]][cell[1]] = -1;
            }
            removed = group.size() + dropFloating();
        }
    }

    /** Cells joined to (row, col), only of its colour when sameColour. */
    private List<int[]> connected(int row, int col, boolean sameColour) {
        List<int[]> found = new ArrayList<int[]>();
        boolean[][] seen = new boolean[cells.length][COLS];
        seen[row][col] = true;
        found.add(new int[] {row, col});
        for (int i = 0; i < found.size(); i++) {
            int r = found.get(i)[0];
            int c = found.get(i)[1];
            int shift = r % 2 == 0 ? -1 : 0;
            int[][] around = {{r, c - 1}, {r, c + 1}, {r - 1, c + shift}, {r - 1, c + shift + 1},
                    {r + 1, c + shift}, {r + 1, c + shift + 1}};
            for (int[] n : around) {
                if (n[0] >= 0 && n[0] < cells.length && n[1] >= 0 && n[1] < width(n[0])
                        && !seen[n[0]][n[1]] && cells[n[0]][n[1]] >= 0
                        && (!sameColour || cells[n[0]][n[1]] == cells[row][col])) {
                    seen[n[0]][n[1]] = true;
                    found.add(n);
                }
            }
        }
        return found;
    }

    /** Removes every bubble no longer hanging from the ceiling; returns how many fell. */
    private int dropFloating() {
        boolean[][] hanging = new boolean[cells.length][COLS];
        for (int c = 0; c < COLS; c++) {
            if (cells[0][c] >= 0 && !hanging[0][c]) {
                for (int[] cell : connected(0, c, false)) {
                    hanging[cell[0]][cell[1]] = true;
                }
            }
        }
        int fallen = 0;
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < COLS; c++) {
                if (cells[r][c] >= 0 && !hanging[r][c]) {
                    cells[r][c] = -1;
                    fallen++;
                }
            }
        }
        return fallen;
    }

    /** The compressor moves the ceiling down a row. */
    public void compress() {
        offset++;
    }

    /** The arcade field moves down. */
    public void scroll(float rows) {
        offset += rows;
    }

    public boolean isEmpty() {
        for (byte[] row : cells) {
            for (byte b : row) {
                if (b >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A bubble lies below the last of the 13 rows, on the launcher's line. */
    public boolean belowLine() {
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < COLS; c++) {
                if (cells[r][c] >= 0 && r + offset + 1 > ROWS) {
                    return true;
                }
            }
        }
        return false;
    }

    public void save(Bundle out) {
        byte[] flat = new byte[cells.length * COLS];
        for (int r = 0; r < cells.length; r++) {
            System.arraycopy(cells[r], 0, flat, r * COLS, COLS);
        }
        out.putByteArray("field-cells", flat);
        out.putFloat("field-offset", offset);
        out.putFloat("field-position", position);
        out.putInt("field-current", current);
        out.putInt("field-next", next);
        out.putInt("field-launches", launches);
    }

    public void restore(Bundle in) {
        byte[] flat = in.getByteArray("field-cells");
        cells = new byte[flat.length / COLS][COLS];
        for (int r = 0; r < cells.length; r++) {
            System.arraycopy(flat, r * COLS, cells[r], 0, COLS);
        }
        offset = in.getFloat("field-offset");
        position = in.getFloat("field-position");
        current = in.getInt("field-current");
        next = in.getInt("field-next");
        launches = in.getInt("field-launches");
        moving = false;
    }
}
