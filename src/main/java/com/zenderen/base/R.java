package com.zenderen.base;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f010113;
        public static final int reverseLayout=0x7f010115;
        public static final int spanCount=0x7f010114;
        public static final int stackFromEnd=0x7f010116;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f090082;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f0e0019;
        public static final int recyclerview_item_click_support=0x7f0e001d;
    }
    public static final class layout {
        public static final int loadmore_progress=0x7f040061;
    }
    public static final class styleable {
        public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f010113, 0x7f010114,
            0x7f010115, 0x7f010116
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
