/*
 * Runs a paged tutorial made of two ViewPagers, top and bottom, fed by separate adapters from the
 * child fragment manager and kept on the same page. Each pager's change listener copies its
 * horizontal scroll to the other while it is dragged or settling, and when it returns to idle it
 * snaps the other pager to its page without animation. The top pager is the reference: it drives
 * the worm dots indicator, the page count in maxPage, and the previous/next controls updated by
 * displayNavigationArrow. On the last page the next button closes the tutorial through the host's
 * TutoAppFragmentAction, or wraps back to the first page when there is no such host.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.TutoAppAdapterBottom;
import com.jaldalio.cykleo_bordeaux_app.adapters.TutoAppAdapterTop;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

public class TutoAppFragment extends CykleoFragment {

    public ViewPager mViewPagerTutoApp_top;
    public ViewPager mViewPagerTutoApp_bottom;

    /**
     * Page count taken from the top adapter in onCreateView; the next button treats maxPage - 1 as
     * the last page.
     */
    int maxPage = 0;

    private Button nextPageButton;
    private Button previousPageButton;
    private ImageView nextPageImageView;
    private ImageView previousPageImageView;

    /**
     * Set only when the attached activity implements TutoAppFragmentAction. It stays null
     * otherwise, which makes a next tap on the last page rewind instead of close.
     */
    TutoAppFragmentAction listener;

    public interface TutoAppFragmentAction {
        void onClose();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TutoAppFragmentAction)
            listener = (TutoAppFragmentAction) activity;
    }

    public static TutoAppFragment createNewInstance() {
        return new TutoAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_tuto_app, container, false);
        setFontView_regular(view);

        // Must run before displayNavigationArrow and the button listeners, which use the views it
        // assigns.
        viewsFinder(view);

        mViewPagerTutoApp_top = view.findViewById(R.id.ViewPagerTutoApp_top);
        mViewPagerTutoApp_bottom = view.findViewById(R.id.ViewPagerTutoApp_bottom);

        TutoAppAdapterTop adapterTop = new TutoAppAdapterTop(getChildFragmentManager());
        // The bottom adapter's count is never read; the next button limits both pagers by the top
        // adapter's count.
        maxPage = adapterTop.getCount();
        TutoAppAdapterBottom adapterBottom = new TutoAppAdapterBottom(getChildFragmentManager());

        mViewPagerTutoApp_top.setAdapter(adapterTop);
        mViewPagerTutoApp_bottom.setAdapter(adapterBottom);

        // Bound once the top pager has its adapter, so the indicator finds its pages.
        WormDotsIndicator wormDotsIndicator = view.findViewById(R.id.worm_dots_indicator);
        wormDotsIndicator.setViewPager(mViewPagerTutoApp_top);

        // Sets the controls for the starting page, because onPageSelected only fires on later page
        // changes.
        displayNavigationArrow(mViewPagerTutoApp_top.getCurrentItem());

        mViewPagerTutoApp_top.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This listener's own copy of the top pager's scroll state, updated in
            // onPageScrollStateChanged.
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // If state is idle we're likely being scrolled by the bottom, no need to do anything
                if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }

                // While the top pager is dragged or settling, the bottom pager gets the same
                // scrollX and keeps its own scrollY, so both appear to slide together.
                mViewPagerTutoApp_bottom.scrollTo(
                        mViewPagerTutoApp_top.getScrollX(),
                        mViewPagerTutoApp_bottom.getScrollY());
            }

            @Override
            public void onPageSelected(int position) {
                // Only the top pager updates the navigation controls; the bottom listener's
                // onPageSelected is empty.
                displayNavigationArrow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;

                // Once scroll is finished, make bottom's page the same as top's
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Passing false disables animation, so the bottom pager jumps straight to the
                    // page the top one has already reached.
                    mViewPagerTutoApp_bottom.setCurrentItem(mViewPagerTutoApp_top.getCurrentItem(), false);
                }
            }
        });


        mViewPagerTutoApp_bottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // If state is idle we're likely being scrolled by the top, no need to do anything
                if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }

                // Mirror of the top listener: a drag on the bottom pager moves the top one, so the
                // user can swipe either pager.
                mViewPagerTutoApp_top.scrollTo(
                        mViewPagerTutoApp_bottom.getScrollX(),
                        mViewPagerTutoApp_top.getScrollY());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;

                // Once scroll is finished, make top's page the same as bottom's
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Changing the top pager's page here fires its onPageSelected, so the arrows
                    // are updated after a swipe on the bottom pager too.
                    mViewPagerTutoApp_top.setCurrentItem(mViewPagerTutoApp_bottom.getCurrentItem(), false);
                }
            }
        });

        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = mViewPagerTutoApp_top.getCurrentItem();

                // Example with maxPage 5: taps on pages 0 to 3 move both pagers forward one page.
                // A tap on page 4 closes through the listener or, with no listener, sends both
                // pagers back to page 0.
                if (currentPosition < maxPage -1) {
                    mViewPagerTutoApp_top.setCurrentItem(currentPosition + 1);
                    mViewPagerTutoApp_bottom.setCurrentItem(currentPosition + 1);
                } else {
                    if (listener != null) {
                        listener.onClose();
                    } else {
                        mViewPagerTutoApp_top.setCurrentItem(0);
                        mViewPagerTutoApp_bottom.setCurrentItem(0);
                    }
                }
            }
        });

        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = mViewPagerTutoApp_top.getCurrentItem();

                // Only the top pager is moved here; its listener brings the bottom pager to the
                // same page once scrolling returns to idle.
                if (currentPosition > 0) {
                    mViewPagerTutoApp_top.setCurrentItem(currentPosition - 1);
                }
            }
        });

        return view;
    }

    /**
     * Looks up the four navigation views and sets their default arrow images;
     * displayNavigationArrow later swaps the next image.
     */
    private void viewsFinder(View view) {
        previousPageButton = view.findViewById(R.id.previousPageButton);
        nextPageButton = view.findViewById(R.id.nextPageButton);
        previousPageImageView = view.findViewById(R.id.previousPageImageView);
        previousPageImageView.setImageResource(R.mipmap.arrow_left_white);
        nextPageImageView = view.findViewById(R.id.nextPageImageView);
        nextPageImageView.setImageResource(R.mipmap.arrow_right_white);
    }

    /**
     * Positions are hard-coded for five pages. Page 0 hides the previous controls and shows the
     * next arrow and label; page 4 turns the next control into a close icon and label; page 3
     * restores the next arrow and label after returning from page 4. Pages 1 and 2 only show the
     * previous controls and leave the next ones as they were. Any other position matches no case
     * and changes nothing.
     */
    private void displayNavigationArrow(int position) {
        switch (position) {
            case 0:
                previousPageImageView.setVisibility(View.GONE);
                previousPageButton.setVisibility(View.GONE);

                nextPageImageView.setImageResource(R.mipmap.arrow_right_white);
                nextPageButton.setText(R.string.text_button_next);
                nextPageImageView.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                previousPageImageView.setVisibility(View.VISIBLE);
                previousPageButton.setVisibility(View.VISIBLE);

                nextPageImageView.setImageResource(R.mipmap.close_circle_white);
                nextPageButton.setText(R.string.text_button_close);
                break;
            case 1:
                previousPageImageView.setVisibility(View.VISIBLE);
                previousPageButton.setVisibility(View.VISIBLE);

                break;
            case 2:
                previousPageImageView.setVisibility(View.VISIBLE);
                previousPageButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                previousPageImageView.setVisibility(View.VISIBLE);
                previousPageButton.setVisibility(View.VISIBLE);

                nextPageImageView.setImageResource(R.mipmap.arrow_right_white);
                nextPageButton.setText(R.string.text_button_next);
                break;
        }
    }

}
