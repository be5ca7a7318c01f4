// Stand-in for the puzzle library's PuzzleLayout: a square cut into areas, each area a polygon
// in unit coordinates (0..1). Numbered layouts pick the cut from a piece count and a theme index.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    /** Each area lists its corners in order: x0, y0, x1, y1, ... */
    final List<float[]> areas = new ArrayList<>();

    public int getAreaCount() {
        return areas.size();
    }

    /**
     * The cuts for n pieces: first value 0 = rows, 1 = columns; then the cell count of each row
     * (at most 3 rows of at most 3 cells). Uneven rows also come turned into columns.
     */
    static List<int[]> arrangements(int n) {
        List<int[]> rows = new ArrayList<>(), columns = new ArrayList<>();
        for (int a = 1; a <= 3; a++) {
            if (a == n) rows.add(new int[]{0, a});
            for (int b = 1; b <= 3; b++) {
                if (a + b == n) add(rows, columns, a, b);
                for (int c = 1; c <= 3; c++) if (a + b + c == n) add(rows, columns, a, b, c);
            }
        }
        rows.addAll(columns);
        return rows;
    }

    private static void add(List<int[]> rows, List<int[]> columns, int... parts) {
        int[] cut = new int[parts.length + 1];
        System.arraycopy(parts, 0, cut, 1, parts.length);
        rows.add(cut);
        for (int p : parts) {
            if (p != parts[0]) {
                int[] turned = cut.clone();
                turned[0] = 1;
                columns.add(turned);
                return;
            }
        }
    }

    /** Cuts the square into rows by lines leaning by tilt, and each row into cells by lines leaning the other way. */
    protected void cut(int count, int theme, float tilt) {
        List<int[]> all = arrangements(count);
        int[] cut = all.get(Math.max(0, Math.min(theme, all.size() - 1)));
        int rows = cut.length - 1;
        for (int r = 0; r < rows; r++) {
            float[] top = line(r, rows, tilt), bottom = line(r + 1, rows, tilt);
            for (int c = 0; c < cut[r + 1]; c++) {
                float[] left = line(c, cut[r + 1], -tilt), right = line(c + 1, cut[r + 1], -tilt);
                float[] a = new float[8];
                cross(top, left, a, 0);
                cross(top, right, a, 2);
                cross(bottom, right, a, 4);
                cross(bottom, left, a, 6);
                if (cut[0] == 1) {
                    for (int i = 0; i < 8; i += 2) {
                        float t = a[i];
                        a[i] = a[i + 1];
                        a[i + 1] = t;
                    }
                }
                areas.add(a);
            }
        }
    }

    /** The i-th of n dividers as its positions at the two ends; the borders stay straight. */
    private static float[] line(int i, int n, float tilt) {
        float v = (float) i / n, d = (i == 0 || i == n) ? 0 : tilt;
        return new float[]{v - d, v + d};
    }

    /** Meeting point of y = h0 + (h1 - h0) x and x = v0 + (v1 - v0) y. */
    private static void cross(float[] h, float[] v, float[] out, int at) {
        float b = h[1] - h[0], e = v[1] - v[0];
        float x = (v[0] + e * h[0]) / (1 - e * b);
        out[at] = x;
        out[at + 1] = h[0] + b * x;
    }
}
