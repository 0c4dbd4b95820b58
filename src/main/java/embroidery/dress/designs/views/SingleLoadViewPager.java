package embroidery.dress.designs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import embroidery.dress.designs.utils.OnSwipeListener;

/**
 * A pager that instantiates the selected page and at most offscreenPageLimit pages on each side of
 * it. Unlike androidx ViewPager, a limit of 0 keeps only the selected page, which matters because
 * the detail pages write the shown design into their screen's static views. Only the selected page
 * is visible. A left or right swipe moves to the next or previous page.
 */
public class SingleLoadViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int curItem = 0;
    private int offscreenPageLimit = 0;
    /**
     * Page objects from instantiateItem, by position.
     */
    private final SparseArray<Object> pages = new SparseArray<>();
    /**
     * False until onPageSelected has been sent for the current adapter.
     */
    private boolean selectedSent = false;
    private OnPageChangeListener listener;
    private GestureDetector swipeDetector;
    private boolean disallowSwipe = false;

    public SingleLoadViewPager(Context context) {
        super(context);
        init(context);
    }

    public SingleLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        swipeDetector = new GestureDetector(context, new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                int item = direction == Direction.left ? curItem + 1 : direction == Direction.right ? curItem - 1 : -1;
                if (adapter == null || item < 0 || item >= adapter.getCount()) {
                    return false;
                }
                if (listener != null) {
                    listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
                }
                setCurrentItem(item);
                if (listener != null) {
                    listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
                return true;
            }
        });
    }

    /**
     * Drops the pages of the previous adapter and shows page 0 of the new one.
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (int i = 0; i < pages.size(); i++) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
            adapter.finishUpdate(this);
            pages.clear();
            removeAllViews();
        }
        adapter = pagerAdapter;
        curItem = 0;
        selectedSent = false;
        populate();
    }

    /**
     * Shows the page and sends onPageSelected when the page changes, and on the first call after
     * setAdapter even for page 0.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean selected = item != curItem || !selectedSent;
        curItem = item;
        populate();
        if (selected) {
            selectedSent = true;
            if (listener != null) {
                listener.onPageScrolled(item, 0f, 0);
                listener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(0, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        listener = onPageChangeListener;
    }

    /**
     * Destroys the pages outside the limit around curItem and instantiates the missing ones.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, curItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }

    /**
     * The page adapters add their page view to this container later, from a posted message. A view
     * whose page has been destroyed by then is removed again.
     */
    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.valueAt(i))) {
                showIfCurrent(child);
                return;
            }
        }
        child.setVisibility(GONE);
        post(new Runnable() {
            @Override
            public void run() {
                removeView(child);
            }
        });
    }

    private void showIfCurrent(View child) {
        Object current = pages.get(curItem);
        child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : INVISIBLE);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        disallowSwipe = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Every touch is seen here before the page gets it, unless the page has asked to keep it (a
     * zoomed picture being panned).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowSwipe = false;
        }
        if (!disallowSwipe) {
            swipeDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the gesture coming to this pager when no page view takes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
