/*
 * Describes where each image of a collage grid sits and turns that description into pixel margins.
 * A static table maps a grid id to a list of image slots, and each slot names the grid lines that
 * bound it on its four sides. calcMargins resolves those line indices against the caller's
 * vertical and horizontal line lists, whose mPos values are scaled by the grid size, and stores
 * the four margins on the slot. The line lists must hold every index that a slot names. The margin
 * fields stay zero until calcMargins has run.
 */
package com.torridex.photocollage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One image slot of a grid: four boundary references plus the margins derived from them. Instances
 * are mutable, and calcMargins overwrites all four margins on every call.
 */
public class GridImageInfo {

  /**
   * Boundary references are stored as given and never validated. Left and right index into the
   * vertical line list, top and bottom into the horizontal one. Any value below -1 widens the
   * margin instead of naming a line.
   */
  public int mLeftLineIndex;
  public int mTopLineIndex;
  public int mRightLineIndex;
  public int mBottomLineIndex;
  
  // calculated margins of an image bounding rect against grid bounding rect
  public float mLeftMargin;
  /**
   * Each margin is a distance in the units of gridW and gridH, measured inward from the matching
   * edge of the grid. The image rect therefore runs from left to gridW minus right, and from top
   * to gridH minus bottom.
   */
  public float mTopMargin;
  public float mRightMargin;
  public float mBottomMargin;
  
  /**
   * Not assigned or read anywhere in this class, so it stays null until other code sets it.
   */
  public Bitmap mBitmapMask; // mask for the image
  
  /**
   * 
   * @param leftLineIndex index of a left grid line of this image, or -1 if left image bound is 
   * also grid bound. Non-negative numbers indicate vertical line of a grid, other negative numbers
   * add an extra margin of 5% of the grid size times the absolute index
   * @param topLineIndex same for the top line 
   * @param rightLineIndex same for the right line
   * @param bottomLineIndex same for the bottom line
   */
  public GridImageInfo(int leftLineIndex, int topLineIndex, int rightLineIndex, int bottomLineIndex) {
    // Stores the four references unchanged; the margins keep their default of zero until
    // calcMargins runs.
    mLeftLineIndex = leftLineIndex;
    mTopLineIndex = topLineIndex;
    mRightLineIndex = rightLineIndex;
    mBottomLineIndex = bottomLineIndex;
  }
  
  /**
   * Fills the four margin fields and reports whether the resulting image rect has non-negative
   * width and height. Each side chooses one of three cases by its index, so a rule change on one
   * side must be repeated in the other three blocks. The fields are written even when the result
   * is false.
   */
  public boolean calcMargins(float gridW, float gridH, float lineWidthRel, 
      List<GridLineInfo> vertLines, List<GridLineInfo> horizLines) {
    // center at the line, not it's margin
    float lineMargin = lineWidthRel * Math.max(gridW, gridH);
    // Step for indices below -1: each unit of the index adds 5% of the grid side along that axis.
    float extraPadding = 0.05f;
    if (mTopLineIndex >= 0) {
      // An interior line gives half its thickness to each neighbouring image, so two slots sharing
      // the line stay one full thickness apart. With mPos 0.5, gridH 1000 and lineMargin 10 the
      // result is 505. An index past the end of the list throws from List.get.
      mTopMargin = horizLines.get(mTopLineIndex).mPos * gridH + lineMargin / 2;
    } else if (mTopLineIndex == -1) {
      // -1 means the outer border, which gets the full thickness rather than half, so the outer
      // frame matches the gap between two images.
      mTopMargin = lineMargin;
    } else {
      // The index is negative here, so subtracting it adds padding. Index -3 with gridH 1000 and
      // lineMargin 10 gives 10 + 150 = 160.
      mTopMargin = lineMargin - extraPadding * gridH * mTopLineIndex;
    }
    if (mBottomLineIndex >= 0) {
      // Positions count from the top, so the distance from the bottom edge uses 1 - mPos. mPos 0.5
      // again gives 505, mirroring the top margin of the slot below the line.
      mBottomMargin = (1f - horizLines.get(mBottomLineIndex).mPos) * gridH + lineMargin / 2;
    } else if (mBottomLineIndex == -1) {
      mBottomMargin = lineMargin;
    } else {
      mBottomMargin = lineMargin - extraPadding * gridH * mBottomLineIndex;
    }
    if (mLeftLineIndex >= 0) {
      // Vertical line positions are scaled by gridW, while top and bottom use gridH; lineMargin is
      // the same value on both axes.
      mLeftMargin = vertLines.get(mLeftLineIndex).mPos * gridW + lineMargin / 2;
    } else if (mLeftLineIndex == -1) {
      mLeftMargin = lineMargin;
    } else {
      // Padding on this axis is 5% of gridW per unit, so -2 on an 800-wide grid adds 80 to
      // lineMargin.
      mLeftMargin = lineMargin - extraPadding * gridW * mLeftLineIndex;
    }
    if (mRightLineIndex >= 0) {
      // Mirrors the bottom margin: 1 - mPos measures the distance from the grid's right edge.
      mRightMargin = (1f - vertLines.get(mRightLineIndex).mPos) * gridW + lineMargin / 2;
    } else if (mRightLineIndex == -1) {
      mRightMargin = lineMargin;
    } else {
      mRightMargin = lineMargin - extraPadding * gridW * mRightLineIndex;
    }
    // The comparison is strict, so a slot whose margins exactly meet still counts as valid with
    // zero size. Only an overlap returns false; for example, left 505 plus right 505 on a
    // 1000-wide grid leaves -10.
    return !(gridW - mLeftMargin - mRightMargin < 0 || gridH - mTopMargin - mBottomMargin < 0);
  }
  
  /**
   * Returns a new list on each call, holding the slots in the order written below. An id with no
   * case returns an empty list rather than failing. The largest line index in a case sets how many
   * lines the caller must supply; case 8, for example, needs three vertical lines and no
   * horizontal ones.
   */
  public static List<GridImageInfo> getImagesOfGrid(int gridId) {
    List<GridImageInfo> imageInfos = new ArrayList<GridImageInfo>();

    switch (gridId) {
    case 0:
      // A single slot bounded only by the outer border, so it fills the grid minus one line
      // thickness on each side.
      imageInfos.add(new GridImageInfo(-1, -1, -1, -1));
      break;
    case 1:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, -1));
      break;
    case 2:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, -1));
      break;
    case 3:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, -1));
      break;
    case 4:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(0, 0, -1, -1));
      break;
    case 5:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, -1));
      break;
    case 6:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, -1));
      break;
    case 7:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, -1, -1));
      break;    
    case 8:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, 2, -1));
      imageInfos.add(new GridImageInfo(2, -1, -1, -1));
      break;
    case 9:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, -1, 2));
      imageInfos.add(new GridImageInfo(-1, 2, -1, -1));
      break;
    case 10:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, 0, -1, -1));
      break;
    case 11:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(0, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, -1));
      break;
    case 12:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, -1, -1));
      break;
    case 13:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 14:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 15:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(0, 1, -1, -1));
      break;
    case 16:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, -1));
      break;
    case 17:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, 0, -1, -1));
      break;
    case 18:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, -1));
      break;
    case 19:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, 1));
      imageInfos.add(new GridImageInfo(0, 1, -1, 2));
      imageInfos.add(new GridImageInfo(0, 2, -1, -1));
      break;
    case 20:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, 0, 2, -1));
      imageInfos.add(new GridImageInfo(2, 0, -1, -1));
      break;
    case 21:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 2, -1));
      imageInfos.add(new GridImageInfo(2, 0, -1, -1));
      break;
    case 22:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(0, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 23:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 24:
      // Three columns staggered by padding instead of horizontal lines. The outer slots give up
      // 15% of the height at opposite ends, and the middle slot gives up 10% at both ends.
      imageInfos.add(new GridImageInfo(-1, -1, 0, -3));
      imageInfos.add(new GridImageInfo(0, -2, 1, -2));
      imageInfos.add(new GridImageInfo(1, -3, -1, -1));
      break;
    case 25:
      imageInfos.add(new GridImageInfo(-1, -1, -3, 0));
      imageInfos.add(new GridImageInfo(-2, 0, -2, 1));
      imageInfos.add(new GridImageInfo(-3, 1, -1, -1));
      break;
    case 26:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 27:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 0, -1));
      imageInfos.add(new GridImageInfo(0, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 1, -1, -1));
      break;
    case 28:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(0, 1, -1, 2));
      imageInfos.add(new GridImageInfo(0, 2, -1, -1));
      break;
    case 29:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 0, 2));
      imageInfos.add(new GridImageInfo(-1, 2, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, -1, -1));
      break;
    case 30:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, 0, 2, -1));
      imageInfos.add(new GridImageInfo(2, 0, -1, -1));
      break;
    case 31:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(0, 0, 1, 1));
      imageInfos.add(new GridImageInfo(0, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, -1));
      break;
    case 32:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(0, 0, 1, 1));
      imageInfos.add(new GridImageInfo(1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, -1, -1));
      break;
    case 33:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 1));
      imageInfos.add(new GridImageInfo(0, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 2));
      imageInfos.add(new GridImageInfo(1, 2, -1, -1));
      break;
    case 34:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, 1));
      imageInfos.add(new GridImageInfo(1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 2, -1));
      imageInfos.add(new GridImageInfo(2, 1, -1, -1));
      break;
    case 35:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(0, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 1));
      imageInfos.add(new GridImageInfo(1, 1, -1, 2));
      imageInfos.add(new GridImageInfo(1, 2, -1, -1));
      break;
    case 36:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 1, 2, -1));
      imageInfos.add(new GridImageInfo(2, 1, -1, -1));
      break;
    case 37:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 1));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(0, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 1, 2, -1));
      imageInfos.add(new GridImageInfo(2, 1, -1, -1));
      break;
    case 38:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 1));
      imageInfos.add(new GridImageInfo(1, 1, -1, 2));
      imageInfos.add(new GridImageInfo(1, 2, -1, -1));
      break;
    case 39:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 2));
      imageInfos.add(new GridImageInfo(1, -1, -1, 2));
      imageInfos.add(new GridImageInfo(0, 2, -1, -1));
      break;
    case 40:
      imageInfos.add(new GridImageInfo(-1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, -1, 2));
      imageInfos.add(new GridImageInfo(-1, 2, -1, 3));
      imageInfos.add(new GridImageInfo(-1, 3, -1, -1));
      break;
    case 41:
      imageInfos.add(new GridImageInfo(-1, -1, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, 2, -1));
      imageInfos.add(new GridImageInfo(2, -1, 3, -1));
      imageInfos.add(new GridImageInfo(3, -1, -1, -1));
      break;
    case 42:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 1));
      imageInfos.add(new GridImageInfo(0, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, -1, 2, 2));
      imageInfos.add(new GridImageInfo(1, 2, 2, -1));
      imageInfos.add(new GridImageInfo(2, -1, -1, 3));
      imageInfos.add(new GridImageInfo(2, 3, -1, -1));
      break;
    case 43:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, 1));
      imageInfos.add(new GridImageInfo(1, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 2, 2));
      imageInfos.add(new GridImageInfo(2, 1, -1, 2));
      imageInfos.add(new GridImageInfo(-1, 2, 3, -1));
      imageInfos.add(new GridImageInfo(3, 2, -1, -1));
      break;
    case 44:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 1, -1));
      imageInfos.add(new GridImageInfo(1, 0, 2, 2));
      imageInfos.add(new GridImageInfo(1, 2, 2, -1));
      imageInfos.add(new GridImageInfo(2, 0, 3, 3));
      imageInfos.add(new GridImageInfo(2, 3, 3, -1));
      imageInfos.add(new GridImageInfo(3, 0, -1, 4));
      imageInfos.add(new GridImageInfo(3, 4, -1, -1));
      break;
    case 45:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, 4));
      imageInfos.add(new GridImageInfo(0, -1, 1, 1));
      imageInfos.add(new GridImageInfo(0, 1, 1, 4));
      imageInfos.add(new GridImageInfo(1, -1, 2, 2));
      imageInfos.add(new GridImageInfo(1, 2, 2, 4));
      imageInfos.add(new GridImageInfo(2, -1, -1, 3));
      imageInfos.add(new GridImageInfo(2, 3, -1, 4));
      imageInfos.add(new GridImageInfo(-1, 4, 3, -1));
      imageInfos.add(new GridImageInfo(3, 4, -1, -1));
      break;
    case 46:
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 0, -1));
      imageInfos.add(new GridImageInfo(0, -1, 1, 1));
      imageInfos.add(new GridImageInfo(1, -1, -1, 1));
      imageInfos.add(new GridImageInfo(0, 1, 2, 2));
      imageInfos.add(new GridImageInfo(2, 1, -1, 2));
      imageInfos.add(new GridImageInfo(0, 2, 3, 3));
      imageInfos.add(new GridImageInfo(3, 2, -1, 3));
      imageInfos.add(new GridImageInfo(0, 3, 4, -1));
      imageInfos.add(new GridImageInfo(4, 3, -1, -1));
      break;
    case 47:
      // A 3 by 3 layout in which each row has its own pair of vertical lines (0-1, 2-3 and 4-5),
      // so columns need not line up across rows.
      imageInfos.add(new GridImageInfo(-1, -1, 0, 0));
      imageInfos.add(new GridImageInfo(0, -1, 1, 0));
      imageInfos.add(new GridImageInfo(1, -1, -1, 0));
      imageInfos.add(new GridImageInfo(-1, 0, 2, 1));
      imageInfos.add(new GridImageInfo(2, 0, 3, 1));
      imageInfos.add(new GridImageInfo(3, 0, -1, 1));
      imageInfos.add(new GridImageInfo(-1, 1, 4, -1));
      imageInfos.add(new GridImageInfo(4, 1, 5, -1));
      imageInfos.add(new GridImageInfo(5, 1, -1, -1));
      break;
    }

    // Nothing in this class keeps a reference to the list, so the caller may change it freely.
    return imageInfos;
  }
};
