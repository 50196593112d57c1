package androidx.recyclerview;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int fastScrollEnabled = 0x7f0401b9;

    public static final int fastScrollHorizontalThumbDrawable = 0x7f0401ba;

    public static final int fastScrollHorizontalTrackDrawable = 0x7f0401bb;

    public static final int fastScrollVerticalThumbDrawable = 0x7f0401bc;

    public static final int fastScrollVerticalTrackDrawable = 0x7f0401bd;

    public static final int layoutManager = 0x7f04025b;

    public static final int recyclerViewStyle = 0x7f040392;

    public static final int reverseLayout = 0x7f040398;

    public static final int spanCount = 0x7f0403d5;

    public static final int stackFromEnd = 0x7f0403e2;

    private attr() {
    }
  }

  public static final class dimen {
    public static final int fastscroll_default_thickness = 0x7f07009c;

    public static final int fastscroll_margin = 0x7f07009d;

    public static final int fastscroll_minimum_range = 0x7f07009e;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700aa;

    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700ab;

    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700ac;

    private dimen() {
    }
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 0x7f0a02b0;

    private id() {
    }
  }

  public static final class styleable {
    /**
     * This symbol is the offset where the {@link androidx.recyclerview.R.attr#clipToPadding}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_android_clipToPadding = 1;

    /**
     * This symbol is the offset where the {@link androidx.recyclerview.R.attr#descendantFocusability}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_android_descendantFocusability = 2;

    /**
     * This symbol is the offset where the {@link androidx.recyclerview.R.attr#orientation}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_android_orientation = 0;

    /**
     * This symbol is the offset where the {@link R.attr#fastScrollEnabled}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollEnabled = 3;

    /**
     * This symbol is the offset where the {@link R.attr#fastScrollHorizontalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    /**
     * This symbol is the offset where the {@link R.attr#fastScrollHorizontalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    /**
     * This symbol is the offset where the {@link R.attr#fastScrollVerticalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    /**
     * This symbol is the offset where the {@link R.attr#fastScrollVerticalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    /**
     * This symbol is the offset where the {@link R.attr#layoutManager}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_layoutManager = 8;

    /**
     * This symbol is the offset where the {@link R.attr#reverseLayout}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_reverseLayout = 9;

    /**
     * This symbol is the offset where the {@link R.attr#spanCount}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_spanCount = 10;

    /**
     * This symbol is the offset where the {@link R.attr#stackFromEnd}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_stackFromEnd = 11;

    /**
     * Attributes that can be used with a RecyclerView.
     * @see #RecyclerView_android_clipToPadding
     * @see #RecyclerView_android_descendantFocusability
     * @see #RecyclerView_android_orientation
     * @see #RecyclerView_fastScrollEnabled
     * @see #RecyclerView_fastScrollHorizontalThumbDrawable
     * @see #RecyclerView_fastScrollHorizontalTrackDrawable
     * @see #RecyclerView_fastScrollVerticalThumbDrawable
     * @see #RecyclerView_fastScrollVerticalTrackDrawable
     * @see #RecyclerView_layoutManager
     * @see #RecyclerView_reverseLayout
     * @see #RecyclerView_spanCount
     * @see #RecyclerView_stackFromEnd
     */
    public static final int[] RecyclerView = new int[]{16842948,16842987,16842993,2130969017,2130969018,2130969019,2130969020,2130969021,2130969179,2130969496,2130969557,2130969570};

    private styleable() {
    }
  }
}
