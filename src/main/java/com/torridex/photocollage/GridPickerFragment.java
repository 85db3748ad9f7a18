/*
 * Lets the user browse grid layouts through a ViewPager of four pages. Each page has twelve image
 * buttons that show the preview asset grid/grid_rect_<n>.png and are tagged with n, so the pages
 * cover indexes 0 to 47 in order. The host activity must implement OnFragmentInteractionListener
 * or onAttach throws, and onDetach drops the listener again. A CirclePageIndicator follows the
 * pager, which opens on the page holding CollageState.gridIndex. onCreateView builds the pages
 * once, and the adapter only adds and removes those same views.
 */
package com.torridex.photocollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GridPickerFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class GridPickerFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    private List<View> pageViews;
    private ViewPager pager;

    public GridPickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface gets a ClassCastException whose message names the activity.
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_grid_picker, container, false);
        pager = (ViewPager) v.findViewById(R.id.view_pager);
        pageViews = new ArrayList<>();
        // Page i holds indexes i * 12 to i * 12 + 11, e.g. page 2 covers 24 to 35.
        for(int i=0;i<4;i++) {
            // Inflating with no parent means the root layout params from the XML are not applied.
            View tab = inflater.inflate(R.layout.grid_tab, null, false);
            int base = i * 12;
            // If any of the twelve assets fails to open, the exception skips pageViews.add. That
            // page is left out, later pages move down one place, and the gridIndex / 12 page
            // chosen below counts the pages as they end up.
            try {
                ImageButton btn1 = (ImageButton) tab.findViewById(R.id.grid_picker_item1);
                // Each button shows its decoded preview and keeps its grid index, base plus its
                // slot from 0 to 11, as its tag.
                btn1.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 0) + ".png")));
                btn1.setTag(base + 0);
                ImageButton btn2 = (ImageButton) tab.findViewById(R.id.grid_picker_item2);
                btn2.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 1) + ".png")));
                btn2.setTag(base + 1);
                ImageButton btn3 = (ImageButton) tab.findViewById(R.id.grid_picker_item3);
                btn3.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 2) + ".png")));
                btn3.setTag(base + 2);
                ImageButton btn4 = (ImageButton) tab.findViewById(R.id.grid_picker_item4);
                btn4.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 3) + ".png")));
                btn4.setTag(base + 3);
                ImageButton btn5 = (ImageButton) tab.findViewById(R.id.grid_picker_item5);
                btn5.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 4) + ".png")));
                btn5.setTag(base + 4);
                ImageButton btn6 = (ImageButton) tab.findViewById(R.id.grid_picker_item6);
                btn6.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 5) + ".png")));
                btn6.setTag(base + 5);
                ImageButton btn7 = (ImageButton) tab.findViewById(R.id.grid_picker_item7);
                btn7.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 6) + ".png")));
                btn7.setTag(base + 6);
                ImageButton btn8 = (ImageButton) tab.findViewById(R.id.grid_picker_item8);
                btn8.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 7) + ".png")));
                btn8.setTag(base + 7);
                ImageButton btn9 = (ImageButton) tab.findViewById(R.id.grid_picker_item9);
                btn9.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 8) + ".png")));
                btn9.setTag(base + 8);

                ImageButton btn10 = (ImageButton) tab.findViewById(R.id.grid_picker_item10);
                btn10.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 9) + ".png")));
                btn10.setTag(base + 9);

                ImageButton btn11 = (ImageButton) tab.findViewById(R.id.grid_picker_item11);
                btn11.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 10) + ".png")));
                btn11.setTag(base + 10);
                ImageButton btn12 = (ImageButton) tab.findViewById(R.id.grid_picker_item12);
                btn12.setImageBitmap(BitmapFactory.decodeStream(getActivity().getAssets().open("grid/grid_rect_" + (base + 11) + ".png")));
                btn12.setTag(base + 11);
                pageViews.add(tab);
            }catch(Exception e){
                //ignore
            }
        }
        // The adapter serves the prebuilt page views, so a page keeps its state while the pager
        // adds and removes it.
        GridPagerAdapter pagerAdapter = new GridPagerAdapter(getActivity(), pageViews);
        pager.setAdapter(pagerAdapter);

        CirclePageIndicator titleIndicator = (CirclePageIndicator)v.findViewById(R.id.titles);
        // Binding after setAdapter lets the indicator count the pages. The current page's dot uses
        // the fill colour and the others use the page colour, with no outline.
        titleIndicator.setViewPager(pager);
        titleIndicator.setFillColor(getResources().getColor(R.color.holo_gray_hardly));
        titleIndicator.setStrokeWidth(0);
        titleIndicator.setPageColor(getResources().getColor(R.color.holo_gray));
        // Opens on the page holding gridIndex, e.g. 17 / 12 gives page 1; negative values
        // stay on the first page.
        if(CollageState.gridIndex >=0) {
            int page = CollageState.gridIndex / 12;
            pager.setCurrentItem(page);
        }
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding the activity after it is
        // detached.
        listener = null;
    }



    /**
     * Pager adapter over a fixed list of inflated pages, where each page view is also the key
     * object the pager tracks, so isViewFromObject compares by identity.
     */
    private class GridPagerAdapter extends PagerAdapter {
        private List<View> views;
        Context context;

        public GridPagerAdapter(Context ctx, List<View> vw) {
            context = ctx;
            views = vw;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The page is inserted at child index 0 and returned as its own key; destroyItem
            // removes that same view, which stays in the list for reuse.
            collection.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // The count follows the pages actually built, which can be fewer than four.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

}
