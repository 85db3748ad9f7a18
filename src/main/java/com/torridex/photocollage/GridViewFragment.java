/*
 * Builds a swipeable picker of collage grid layouts. There are four pages, each inflated from one
 * page layout holding twelve image buttons, and every button shows a PNG from assets and carries
 * its grid number as an Integer tag. onCreateView creates all pages up front and hands the list to
 * a private PagerAdapter that only attaches and detaches those same views. It then links a
 * CirclePageIndicator to the pager and opens the page holding WorkSpace.mGridIndex. The host
 * activity must implement OnFragmentInteractionListener; onAttach enforces that and onDetach drops
 * the reference.
 */
package com.torridex.photocollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GridViewFragment extends Fragment {
   
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;
    private ViewPager mGridViewPager;
    
    /**
     * Together with GRID_BUTTON_COUNT this gives 48 grid numbers, 0 to 47, matching the asset
     * names grid_rect_0.png to grid_rect_47.png and the button tags.
     */
    public static final int GRID_PAGE_COUNT = 4;
    public static final int GRID_BUTTON_COUNT = 12;
    
    /**
     * One prebuilt page view per page that loaded. The adapter gets this same list and never adds
     * or drops entries.
     */
    private List<View> mGridPageViews;
    
    public static GridViewFragment newInstance() {
        GridViewFragment fragment = new GridViewFragment();
        return fragment;
    }
    
    public GridViewFragment() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View gridlayout = inflater.inflate(R.layout.layout_grid, container, false);
        
        mGridViewPager = (ViewPager) gridlayout.findViewById(R.id.grid_view_pager);
        
        int i, j;
        mGridPageViews = new ArrayList<View>();
        
        String grid_asset_path = "grid/grid_rect_";
        
        for (i = 0; i < GRID_PAGE_COUNT; ++i) {
            // j is the first grid number on page i and is bumped after each button. Page 1
            // therefore covers 12 to 23: its button_grid_0 loads grid_rect_12.png and is tagged
            // 12, and button_grid_11 loads grid_rect_23.png and is tagged 23.
            j = i * GRID_BUTTON_COUNT;
            // Inflated with a null parent because the adapter attaches it to the pager later.
            View ll = inflater.inflate(R.layout.grid_page_view, null, false);

            try {
                ImageButton ib = (ImageButton) ll.findViewById(R.id.button_grid_0);
                Bitmap bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_1);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_2);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_3);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_4);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_5);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_6);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_7);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_8);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                ib = (ImageButton) ll.findViewById(R.id.button_grid_9);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));

                ib = (ImageButton) ll.findViewById(R.id.button_grid_10);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));

                ib = (ImageButton) ll.findViewById(R.id.button_grid_11);
                bm = BitmapFactory.decodeStream(getActivity().getAssets().open(grid_asset_path + j + ".png"));
                ib.setImageBitmap(bm);
                ib.setTag(Integer.valueOf(j++));
                
                // Reached only when all twelve asset opens succeeded without an exception.
                // Otherwise the catch below skips the whole page, and the adapter then holds fewer
                // than GRID_PAGE_COUNT pages.
                mGridPageViews.add(ll);
            }
            catch (Exception e) {
                
            }
        }
        
        // The adapter shares the list object, so its getCount is the number of pages added above.
        GridViewPagerAdapter pa = new GridViewPagerAdapter(this.getActivity(), mGridPageViews);
        mGridViewPager.setAdapter(pa);
        
        CirclePageIndicator gridViewIndicator = (CirclePageIndicator) gridlayout.findViewById(R.id.grid_view_indicator);
        // The indicator reads page count and position from the pager, so it is bound after
        // setAdapter.
        gridViewIndicator.setViewPager(mGridViewPager);
        gridViewIndicator.setFillColor(getResources().getColor(R.color.mhm_color_grid_background));
        gridViewIndicator.setStrokeWidth(0);
        gridViewIndicator.setPageColor(getResources().getColor(R.color.mhm_color_snowwhite));
        
        // open the page that holds the currently chosen grid
        if (WorkSpace.mGridIndex >= 0) {
            // Integer division maps a grid number to its page, e.g. 27 / 12 = 2, the third page. A
            // negative index skips this block and the pager stays on its first page.
            int pageIndex = WorkSpace.mGridIndex / GRID_BUTTON_COUNT; 
            mGridViewPager.setCurrentItem(pageIndex);
        }
        
        return gridlayout;
    }
    
    /**
     * Forwards uri to the host only while attached; after onDetach this does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time and is rethrown with a message naming the activity, so
            // a host without the interface never gets as far as onButtonPressed.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    
    /**
     * Serves the prebuilt page views. instantiateItem attaches the list entry at position and
     * returns that same view as the page key, which is why isViewFromObject compares by identity.
     * destroyItem only removes the view from the pager and leaves it in the list, so it can be
     * re-added when the user swipes back.
     */
    private class GridViewPagerAdapter extends PagerAdapter {
        Context mContext;
        private List<View> mViewList;
        
        public GridViewPagerAdapter(Context context, List<View> viewList) {
            this.mContext = context;   
            this.mViewList = viewList;
        }
        
        
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void destroyItem(ViewGroup view, int pos, Object object) {
            view.removeView(mViewList.get(pos));
        }
        
        
        @Override
        public int getCount() {
            return mViewList.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View v = mViewList.get(position);
            collection.addView(v,0);
            return mViewList.get(position);
        }
    }
}
