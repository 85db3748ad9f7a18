/*
 * Maps a numeric grid index to two fixed lists of line descriptors, one for horizontal and one for
 * vertical lines, each giving a fractional position and a start and end value. Both static methods
 * build a fresh list on every call by switching on the index, so no state is shared between calls
 * or between the two methods. An index with no matching case, including zero, negatives and
 * anything above 47, yields an empty list rather than null. The two tables are linked: each
 * non-negative start or end value in one method is a valid position in the other method's list for
 * the same index.
 */
package com.torridex.photocollage;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain mutable holder whose fields are public and written directly. Instances come only from the
 * constructor, so the field initializers below are always overwritten.
 */
public class GridLineInfo
{
    /**
     * Either -1 or a small non-negative integer; in the tables below the non-negative values run
     * from 0 to 4.
     */
    public int mStart = -1;
    /**
     * Uses the same value range as mStart; a descriptor may have -1 at one end only, at both ends,
     * or at neither.
     */
    public int mEnd = -1;
    /**
     * Fraction strictly between 0 and 1 in every table entry, from 0.2 up to 0.8.
     */
    public float mPos = 0.5f;
    
    /**
     * Copies the three arguments as given, with no range checks, so a caller can build descriptors
     * outside the ranges the tables use.
     */
    public GridLineInfo(int start, int end, float pos)
    {
        this.mStart = start;
        this.mEnd = end;
        this.mPos = pos;
    }
    
    /**
     * Returns a new ArrayList each time, so a caller may sort or edit it without changing later
     * results. Entries appear in the order of the add calls, which fixes each entry's position in
     * the list.
     */
    public static List<GridLineInfo> getHorizontalLinesOfGrid(int gridIndex)
    {
        List<GridLineInfo> lines = new ArrayList<GridLineInfo>();
        
        // Indices 1, 6, 8, 24 and 41 have no case here and so get no horizontal lines, while 2, 7,
        // 9, 25 and 40 have no vertical case.
        switch (gridIndex)
        {
            case 2:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 3:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                break;
                
            case 4:
                lines.add(new GridLineInfo(0, -1, 0.5f));
                break;
            case 5:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 7:
                // The literal 0.3333333f rounds to a float one step below 1f / 3f, so an equality
                // test against a computed third would fail. The 2f / 3f here equals the literal
                // 0.6666667f used in the vertical table.
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
            case 9:
                lines.add(new GridLineInfo(-1, -1, 0.25f));
                lines.add(new GridLineInfo(-1, -1, 0.50f));
                lines.add(new GridLineInfo(-1, -1, 0.75f));
                break;
            case 10:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
                
            case 11:
                // Both ends are non-negative here; positions 0 and 1 both exist because the
                // vertical list for index 11 has two entries.
                lines.add(new GridLineInfo(0, 1, 0.5f));
                break;
                
            case 12:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
            case 13:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
            case 14:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                // 2 / 3f is float division, because the int 2 is widened to match 3f, giving about
                // 0.6666667 and not the integer result 0.
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 15:
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                lines.add(new GridLineInfo(0, -1, 2 / 3f));
                break;
            case 16:
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, 0, 2 / 3f));
                break;
                
            // Index 17 falls through to 18, so both indices produce the same single full-span line
            // at 0.5.
            case 17:
            case 18:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
                
            case 19:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                // The later entries use 0 as mStart, and position 0 exists because the vertical
                // list for index 19 has exactly one entry.
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                lines.add(new GridLineInfo(0, -1, 2f / 3f));
                break;
                
            case 20:
            case 21:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 22:
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
                
            case 23:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
                
            case 25:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 26:
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
            case 27:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
                
            case 28:
                // Each fraction is computed in float: 1f / 4f is 0.25, 1f / 2f is 0.5 and 3f / 4f
                // is 0.75, the same values as the decimal literals used for index 9.
                lines.add(new GridLineInfo(0, -1, 1f / 4f));
                lines.add(new GridLineInfo(0, -1, 1f / 2f));
                lines.add(new GridLineInfo(0, -1, 3f / 4f));
                break;
            case 29:
                lines.add(new GridLineInfo(-1, 0, 1f / 4f));
                lines.add(new GridLineInfo(-1, 0, 1f / 2f));
                lines.add(new GridLineInfo(-1, 0, 3f / 4f));
                break;
                
            case 30:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
                
            case 31:
                lines.add(new GridLineInfo(0, 1, 0.3333333f));
                lines.add(new GridLineInfo(0, 1, 2 / 3f));
                break;
            case 32:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
                
            case 33:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
                
            case 34:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 35:
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
            case 36:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 37:
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 38:
                // The end value 1 here is also the start of the next two entries, and the vertical
                // list for index 38 has two entries, so position 1 is its last one.
                lines.add(new GridLineInfo(-1, 1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
            case 39:
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, 0, 2 / 3f));
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                break;
            case 40:
                // Four lines split the span into fifths, for example 0.2 times a length of 500
                // gives 100, then 200, 300 and 400.
                lines.add(new GridLineInfo(-1, -1, 0.2f));
                lines.add(new GridLineInfo(-1, -1, 0.4f));
                lines.add(new GridLineInfo(-1, -1, 0.6f));
                lines.add(new GridLineInfo(-1, -1, 0.8f));
                break;
            case 42:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, 2, 0.5f));
                lines.add(new GridLineInfo(2, -1, 0.5f));
                break;
            case 43:
                lines.add(new GridLineInfo(-1, -1, 0.25f));
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                lines.add(new GridLineInfo(-1, -1, 0.75f));
                break;
            case 44:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                // The 0.75 line is stored as four consecutive pieces whose ends chain from -1
                // through 1, 2 and 3 back to -1. The vertical list for index 44 has four entries,
                // so positions 1 to 3 all exist.
                lines.add(new GridLineInfo(-1, 1, 0.75f));
                lines.add(new GridLineInfo(1, 2, 0.75f));
                lines.add(new GridLineInfo(2, 3, 0.75f));
                lines.add(new GridLineInfo(3, -1, 0.75f));
                break;
            case 45:
                // Index 45 starts with four chained pieces at 0.25 and then adds a full-span line
                // at 0.5 last. That last entry sits at position 4, which the vertical table for
                // index 45 uses as its start and end value.
                lines.add(new GridLineInfo(-1, 0, 0.25f));
                lines.add(new GridLineInfo(0, 1, 0.25f));
                lines.add(new GridLineInfo(1, 2, 0.25f));
                lines.add(new GridLineInfo(2, -1, 0.25f));
                
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 46:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.25f));
                lines.add(new GridLineInfo(0, -1, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.75f));
                break;
            case 47:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
                
        }
        
        // Reached both after a matched case and when no case matched, in which case the list is
        // still empty.
        return lines;
    }
    
    /**
     * Built the same way as the horizontal table, with a new list per call and entries kept in add
     * order. Only the index values that have a case differ.
     */
    public static List<GridLineInfo> getVerticalLinesOfGrid(int gridIndex)
    {
        List<GridLineInfo> lines = new ArrayList<GridLineInfo>();
        switch (gridIndex)
        {
            // Index 1 has this single full-span vertical line and nothing in the horizontal table,
            // while index 2 is the reverse.
            case 1:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 3:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
                
            case 4:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 5:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                break;
            case 6:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                // 0.6666667f is the same float as the 2f / 3f and 2 / 3f used in later cases, so
                // this table mixes three spellings of one value.
                lines.add(new GridLineInfo(-1, -1, 0.6666667f));
                break;
                
            case 8:
                lines.add(new GridLineInfo(-1, -1, 0.25f));
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                lines.add(new GridLineInfo(-1, -1, 0.75f));
                break;
            case 10:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.5f));
                break;
                
            case 11:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 0.6666667f));
                break;
                
            case 12:
                lines.add(new GridLineInfo(0, 1, 0.5f));
                break;
                
            case 13:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 0.6666667f));
                break;
            case 14:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
            case 15:
            // Indices 15 and 16 share this case, giving identical vertical lists even though their
            // horizontal lists differ.
            case 16:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 17:
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                lines.add(new GridLineInfo(0, -1, 0.6666667f));
                break;
            case 18:
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, 0, 0.6666667f));
                break;
            case 19:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 20:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.3333333f));
                lines.add(new GridLineInfo(0, -1, 0.6666667f));
                break;
            case 21:
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, 0, 2f / 3f));
                lines.add(new GridLineInfo(0, -1, 0.5f));
                break;
                
            case 22:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 23:
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
            case 24:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
                
            case 26:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 27:
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
            case 28:
            case 29:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                break;
            case 30:
                lines.add(new GridLineInfo(0, -1, 1f / 4f));
                lines.add(new GridLineInfo(0, -1, 1f / 2f));
                lines.add(new GridLineInfo(0, -1, 3f / 4f));
                break;
                
            case 31:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 32:
                lines.add(new GridLineInfo(0, 1, 0.3333333f));
                lines.add(new GridLineInfo(0, 1, 2 / 3f));
                break;
                
            case 33:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2f / 3f));
                break;
                
            case 34:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.5f));
                break;
                
            case 35:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
                
            case 36:
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
                
            case 37:
                // This entry sits at 2 / 3f, about 0.6667, and ends at 1. The two entries after it
                // start at 1, and the horizontal list for index 37 has two entries, so position 1
                // exists.
                lines.add(new GridLineInfo(-1, 1, 2 / 3f));
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2 / 3f));
                break;
            case 38:
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, -1, 2 / 3f));
                break;
            case 39:
                lines.add(new GridLineInfo(-1, -1, 0.3333333f));
                // The end value 2 is the last position of the three-entry horizontal list for
                // index 39.
                lines.add(new GridLineInfo(-1, 2, 2f / 3f));
                break;
            case 41:
                lines.add(new GridLineInfo(-1, -1, 0.2f));
                lines.add(new GridLineInfo(-1, -1, 0.4f));
                lines.add(new GridLineInfo(-1, -1, 0.6f));
                lines.add(new GridLineInfo(-1, -1, 0.8f));
                break;
            case 42:
                lines.add(new GridLineInfo(-1, -1, 0.25f));
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                lines.add(new GridLineInfo(-1, -1, 0.75f));
                break;
                
            case 43:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, 1, 0.5f));
                lines.add(new GridLineInfo(1, 2, 0.5f));
                lines.add(new GridLineInfo(2, -1, 0.5f));
                break;
                
            case 44:
                lines.add(new GridLineInfo(-1, 0, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.25f));
                lines.add(new GridLineInfo(0, -1, 0.5f));
                lines.add(new GridLineInfo(0, -1, 0.75f));
                break;
            case 45:
                // All three of these lines end at 4, the position of the last horizontal entry for
                // index 45, while the fourth line starts there.
                lines.add(new GridLineInfo(-1, 4, 0.25f));
                lines.add(new GridLineInfo(-1, 4, 0.5f));
                lines.add(new GridLineInfo(-1, 4, 0.75f));
                lines.add(new GridLineInfo(4, -1, 0.5f));
                break;
                
            case 46:
                lines.add(new GridLineInfo(-1, -1, 0.5f));
                // This mirrors horizontal index 44, with the 0.75 line split into pieces chained
                // through 1, 2 and 3; the horizontal list for index 46 has four entries.
                lines.add(new GridLineInfo(-1, 1, 0.75f));
                lines.add(new GridLineInfo(1, 2, 0.75f));
                lines.add(new GridLineInfo(2, 3, 0.75f));
                lines.add(new GridLineInfo(3, -1, 0.75f));
                break;
            case 47:
                // Pairs of lines at one third and two thirds repeat for three ranges, bounded by
                // -1, 0, 1 and -1. The horizontal list for index 47 has two entries, so positions
                // 0 and 1 both exist.
                lines.add(new GridLineInfo(-1, 0, 0.3333333f));
                lines.add(new GridLineInfo(-1, 0, 2f / 3f));
                lines.add(new GridLineInfo(0, 1, 0.3333333f));
                lines.add(new GridLineInfo(0, 1, 2f / 3f));
                lines.add(new GridLineInfo(1, -1, 0.3333333f));
                lines.add(new GridLineInfo(1, -1, 2f / 3f));
                break;
        }
        
        // As in the horizontal method, an index with no case returns an empty list, which callers
        // can iterate without a null check.
        return lines;
    }
}
