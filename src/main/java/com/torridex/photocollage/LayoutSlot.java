/*
 * Builds, for a layout number and an orientation, an ordered list of slots, each holding two int
 * neighbor values and a float position. getPortraitLayout and getLandscapeLayout work the same way
 * but have separate numbering. Each case adds all slots but the final one with listSlots.add and
 * stores the final one in lastSlot. A single append after the switch then adds lastSlot. An
 * unknown number returns an empty list before that append. The returned lists hold new LayoutSlot
 * objects on every call, so no state is shared between calls or between the two factories.
 */
package com.torridex.photocollage;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a slot in a collage layout.
 * 
 * Each slot has three parameters: two neighbor indices and a position along the divider.
 * The static factories build the list of slots for a given layout number.
 */
public class LayoutSlot
{
    //////////////////////////////////////////////////////////////////////////////////////
    //////////////////////// static factories for portrait mode layouts //////////////////
    //////////////////////////////////////////////////////////////////////////////////////
    static public List getPortraitLayout(int nLayout)
    {
        // A fresh list is made on each call, and slots keep the order in which the chosen case
        // adds them. The method's return type is the raw List, so callers get LayoutSlot elements
        // without a compile-time element type and must cast them.
        List<LayoutSlot> listSlots = new ArrayList<>();
        
        // Stays null only on the default path, which returns before the append below. Each listed
        // case assigns lastSlot before its break, so the list never gets a null entry.
        LayoutSlot lastSlot = null;
        // Portrait numbers with a case are 2 to 5, 7, 9 to 23, 25 to 40 and 42 to 47. Zero,
        // negatives, 1, 6, 8, 24, 41 and anything above 47 reach default.
        switch (nLayout)
        {
        // Cases 2 to 5 each yield a one-slot list at position 0.5 and differ only in neighbor
        // values. For example, case 2 gives [(-1,-1,0.5)] and case 3 gives [(-1,0,0.5)].
        case 2:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 3:
            lastSlot =
                    new LayoutSlot(-1, 0, 1.f/2.f);
            break;
        case 4:
            lastSlot =
                    new LayoutSlot(0, -1, 1.f/2.f);
            break;
        case 5:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        
        // Case 7 has no break and runs on into case 9's body. It therefore yields five slots in
        // this order: 1/3, 2/3, 1/4, 2/4, 3/4. The positions are not sorted across the two groups.
        case 7:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            listSlots.add(
                  new LayoutSlot(-1, -1, 2.f/3.f));
            // falls through to case 9
            
        case 9:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/4.f));
            // lastSlot is only assigned here; the shared append after the switch adds it as the
            // list's final element.
            lastSlot =
                  new LayoutSlot(-1, -1, 3.f/4.f);
            break;

        case 10:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 11:
            lastSlot =
                    new LayoutSlot(0, 1, 1.f/2.f);
            break;
        case 12:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        // The first slot's second value (0) is one less than the last slot's first value (1),
        // giving [(-1,0,0.5),(1,-1,0.5)].
        case 13:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 14:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 15:
            listSlots.add(
                    new LayoutSlot(0, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(0, -1, 2.f/3.f);
            break;
        case 16:
            listSlots.add(
                    new LayoutSlot(-1, 0, 0.3333333f));
            lastSlot =
                    new LayoutSlot(-1, 0, 2.f/3.f);
            break;
        case 17:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 18:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;

        // This case yields three slots: one at 0.5 with (-1,0), then two at the thirds, both with
        // (0,-1).
        case 19:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(0, -1, 2.f/3.f);
            break;

        case 20:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;

        case 21:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
            
        case 22:
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 23:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;

        case 25:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;

        case 26:
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(1, -1, 2.f/3.f);
            break;

        case 27:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;

        // Cases 28 and 29 give three quarter positions with one neighbor value held fixed. Case 28
        // keeps 0 in the first value and case 29 keeps 0 in the second.
        case 28:
            listSlots.add(
                    new LayoutSlot(0, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 2.f/4.f));
            lastSlot =
                    new LayoutSlot(0, -1, 3.f/4.f);
            break;

        case 29:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, 0, 2.f/4.f));
            lastSlot =
                    new LayoutSlot(-1, 0, 3.f/4.f);
            break;

        case 30:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;

        case 31:
            listSlots.add(
                    new LayoutSlot(0, 1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(0, 1, 2.f/3.f);
            break;
            
        case 32:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 33:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 34:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;

        case 35:
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(1, -1, 2.f/3.f);
            break;
        case 36:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        // Unlike case 15, the two slots here carry different neighbor pairs: (0,-1) at one third
        // and (-1,-1) at two thirds.
        case 37:
            listSlots.add(
                    new LayoutSlot(0, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 38:
            listSlots.add(
                  new LayoutSlot(-1, 1, 0.3333333f));
            listSlots.add(
                  new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(1, -1, 2.f/3.f);
            break;
        case 39:
            listSlots.add(
                    new LayoutSlot(-1, 0, 0.3333333f));
            listSlots.add(
                    new LayoutSlot(-1, 0, 2.f/3.f));
            lastSlot =
                    new LayoutSlot(0, -1, 0.3333333f);
            break;
            
        // Four slots at fifths. The last position is 1 - 0.2 = 0.8, so the list reads 0.2, 0.4,
        // 0.6, 0.8.
        case 40:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/5.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/5.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 3.f/5.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 1.f - 1.f/5.f);
            break;

        // Four slots, all at 0.5, with pairs (-1,0), (0,1), (1,2), (2,-1). Each slot's first value
        // equals the previous slot's second value.
        case 42:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(1, 2, 1.f/2.f));
            lastSlot =
                  new LayoutSlot(2, -1, 1.f/2.f);
            break;
            
        case 43:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 3.f/4.f);
            break;
        // Five slots: one at 0.5 with (-1,-1), then four at 0.75 chained as (-1,1), (1,2), (2,3),
        // (3,-1).
        case 44:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(-1, 1, 3.f/4.f));
            listSlots.add(
                    new LayoutSlot(1, 2, 3.f/4.f));
            listSlots.add(
                    new LayoutSlot(2, 3, 3.f/4.f));
            lastSlot = 
                     new LayoutSlot(3, -1, 3.f/4.f);
            break;
        // Four slots at 0.25 are chained as (-1,0), (0,1), (1,2), (2,-1). A fifth slot at 0.5 with
        // (-1,-1) comes last, after the chain.
        case 45:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(1, 2, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(2, -1, 1.f/4.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/4.f);
            break;
        // Four slots: one at 0.5 with (-1,0), then three at the quarters, each with (0,-1).
        case 46:
            listSlots.add(
                    new LayoutSlot(-1, 0, 2.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(0, -1, 3.f/4.f);
            break;
        case 47:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
            
        // Returns the list while it is still empty, skipping the append below, so callers see size
        // zero instead of an exception.
        default:
            return listSlots;
        }

        // This is the single append point for lastSlot. The list size is the number of add calls
        // in the chosen case plus one; for example, case 40 gives 3 + 1 = 4.
        listSlots.add(lastSlot);
        return listSlots;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //////////////////////// static factories for landscape mode layouts /////////////////
    //////////////////////////////////////////////////////////////////////////////////////
    static public List getLandscapeLayout(int nLayout)
    {
        // The same construction as the portrait factory, with its own numbering. The same number
        // can give a different list in each factory; for example, 3 gives (-1,0,0.5) in portrait
        // but (-1,-1,0.5) here.
        List<LayoutSlot> listSlots = new ArrayList<>();
        
        LayoutSlot lastSlot = null;
        // Landscape numbers with a case are 1, 3 to 6, 8, 10 to 24, 26 to 39 and 41 to 47. Zero,
        // negatives, 2, 7, 9, 25, 40 and anything above 47 reach default.
        switch (nLayout)
        {
        case 1:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 3:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 4:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 5:
            lastSlot =
                    new LayoutSlot(-1, 0, 1.f/2.f);
            break;

        // Two slots at the thirds, both with (-1,-1).
        case 6:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 8:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 3.f/4.f);
            break;

        // Two slots at 0.5: (-1,0) and then (0,-1).
        case 10:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(0, -1, 1.f/2.f);
            break;
        case 11:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        // A one-slot list whose neighbor pair is (0,1) rather than a pair containing -1.
        case 12:
            lastSlot =
                    new LayoutSlot(0, 1, 1.f/2.f);
            break;
        case 13:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =  
                    new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 14:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 15:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 16:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 17:
            listSlots.add(
                    new LayoutSlot(0, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(0, -1, 2.f/3.f);
            break;
        case 18:
            listSlots.add(
                    new LayoutSlot(-1, 0, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, 0, 2.f/3.f);
            break;
        case 19:
            lastSlot = 
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;

        // The same three slots as portrait case 19: (-1,0,0.5), then (0,-1) at each third.
        case 20:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(0, -1, 2.f/3.f);
            break;
        // Three slots: two at the thirds with (-1,0), then one at 0.5 with (0,-1). Here the
        // half-position slot is last, not first as in case 20.
        case 21:
            listSlots.add(
                  new LayoutSlot(-1, 0, 0.3333333f));
            listSlots.add(
                new LayoutSlot(-1, 0, 2.f/3.f));
            lastSlot = 
                   new LayoutSlot(0, -1, 1.f/2.f);
            break;

        case 22:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 23:
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 24:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                   new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 26:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 27:
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(1, -1, 2.f/3.f);
            break;
        case 28:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;
        case 29:
            lastSlot =
                    new LayoutSlot(-1, -1, 1.f/2.f);
            break;

        case 30:
            listSlots.add(
                    new LayoutSlot(0, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(0, -1, 3.f/4.f);
            break;
        case 31:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 32:
            listSlots.add(
                    new LayoutSlot(0, 1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(0, 1, 2.f/3.f);
            break;
        case 33:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 34:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            lastSlot =
                    new LayoutSlot(1, -1, 1.f/2.f);
            break;
        case 35:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 36:
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(1, -1, 2.f/3.f);
            break;
        case 37:
            // 1.f*2.f/3.f evaluates left to right, as 2.0 and then divided by 3. It yields the
            // same value as 2.f/3.f used elsewhere.
            listSlots.add(
                    new LayoutSlot(-1, 1, 1.f*2.f/3.f));
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                    new LayoutSlot(1, -1, 2.f/3.f);
            break;
        case 38:
            listSlots.add(
                    new LayoutSlot(-1, 0, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, -1, 2.f/3.f);
            break;
        case 39:
            listSlots.add(
                    new LayoutSlot(-1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(-1, 2, 2.f/3.f);
            break;

        case 41:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/5.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/5.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 3.f/5.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 1.f - 1.f/5.f);
            break;
        case 42:
            listSlots.add(
                    new LayoutSlot(-1, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(-1, -1, 3.f/4.f);
            break;
        case 43:
            listSlots.add(
                    new LayoutSlot(-1, 0, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 1.f/2.f));
            listSlots.add(
                    new LayoutSlot(1, 2, 1.f/2.f));
            lastSlot =
                  new LayoutSlot(2, -1, 1.f/2.f);
            break;
        case 44:
            listSlots.add(
                    new LayoutSlot(-1, 0, 2.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(0, -1, 2.f/4.f));
            lastSlot =
                  new LayoutSlot(0, -1, 3.f/4.f);
            break;
        // Three slots at the quarters carry 4 as their second value. The last slot, at 0.5,
        // carries 4 as its first value, giving four slots in total.
        case 45:
            listSlots.add(
                    new LayoutSlot(-1, 4, 1.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, 4, 2.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, 4, 3.f/4.f));
            lastSlot =
                  new LayoutSlot(4, -1, 2.f/4.f);
            break;
        // Same shape as portrait case 44, except that the first slot's position is written as 2/4,
        // which equals 0.5.
        case 46:
            listSlots.add(
                    new LayoutSlot(-1, -1, 2.f/4.f));
            listSlots.add(
                    new LayoutSlot(-1, 1, 3.f/4.f));
            listSlots.add(
                    new LayoutSlot(1, 2, 3.f/4.f));
            listSlots.add(
                    new LayoutSlot(2, 3, 3.f/4.f));
            lastSlot =
                  new LayoutSlot(3, -1, 3.f/4.f);
            break;
            
        // Six slots, the longest landscape list: three neighbor pairs (-1,0), (0,1) and (1,-1),
        // each appearing twice, at one third and at two thirds.
        case 47:
            listSlots.add(
                    new LayoutSlot(-1, 0, 0.3333333f));
            listSlots.add(
                    new LayoutSlot(-1, 0, 2.f/3.f));
            listSlots.add(
                    new LayoutSlot(0, 1, 0.3333333f));
            listSlots.add(
                    new LayoutSlot(0, 1, 2.f/3.f));
            listSlots.add(
                    new LayoutSlot(1, -1, 0.3333333f));
            lastSlot =
                  new LayoutSlot(1, -1, 2.f/3.f);
            break;
            
        // Same early return of an empty list as in the portrait factory, so no null is appended.
        default:
            return listSlots;
        }

        // The single append point, as in the portrait factory. Case 47 gives 5 + 1 = 6 slots.
        listSlots.add(lastSlot);
        return listSlots;
    }
    
    /**
     * Stores the three arguments as given, with no range checks. The first goes to neighborA, the
     * second to neighborB and the third to position.
     */
    public LayoutSlot(int ninIn, int ninBackIn, float SSIn)
    {
        neighborA = ninIn;
        neighborB = ninBackIn;
        position = SSIn;
    }
    /**
     * The fields are public and not final, so callers can change a slot after a factory returns
     * it. Since every factory call builds new objects, such a change does not reach lists from
     * other calls.
     */
    public int neighborA;
    public int neighborB;
    /**
     * In the factories this fraction always lies strictly between 0 and 1, ranging from 0.2 to
     * 0.8.
     */
    public float position;
}
