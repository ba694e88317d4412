package me.drakeet.library;

public final class R {
    public static final class styleable {
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                R.attr.layoutManager,
                R.attr.spanCount,
                R.attr.reverseLayout,
                R.attr.stackFromEnd
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
    public static final class style{
        public static final int Base_Theme_Pecker = 2131427369;
    	public static final int CWLineTextAppearance = 2131427548;
    	public static final int Theme_Pecker = 2131427675;
    	public static final int Theme_Pecker_Dialog = 2131427676;
    	public static final int Theme_Pecker_NoTitleBar = 2131427379;
    }
    
    public static final class string{
    	public static final int cw_action_download = 2131165267;
    	public static final int cw_action_restart = 2131165268;
    	public static final int cw_action_settings = 2131165269;
    	public static final int cw_default_page_name = 2131165379;
    	public static final int cw_error_message = 2131165270;
    	public static final int cw_error_title = 2131165271;
    	public static final int cw_hello_woodpecker = 2131165380;
    	public static final int cw_share = 2131165272;
    }
    
    public static final class mipmap{
    	public static final int cw_ic_woodpecker = 2130903051;
    }
    
    public static final class menu{
    	public static final int menu_catch = 2131755008;
    }
    
    public static final class layout{
    	public static final int cw_activity_catch = 2130968641;
    	public static final int cw_item_trace = 2130968642;
    }
    
    public static final class id{
    	public static final int crashes = 2131624214;
    	public static final int item_touch_helper_previous_elevation = 2131623945;
    	public static final int share_action = 2131624603;
    	public static final int space = 2131624215;
    	public static final int trace = 2131624216;
    }
    
    public static final class drawable{
    	public static final int cw_bg_item_crash = 2130837630;
    	public static final int cw_ic_error = 2130837631;
    	public static final int cw_ic_share_white_24dp = 2130837632;
    }
    
    public static final class dimen{
    	public static final int activity_horizontal_margin = 2131361868;
    	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361975;
    	public static final int item_touch_helper_swipe_escape_max_velocity = 2131361976;
    	public static final int item_touch_helper_swipe_escape_velocity = 2131361977;
    }
    
    public static final class color{
    	public static final int cw_item_crash = 2131558458;
    	public static final int cw_item_crash_selected = 2131558459;
    	public static final int cw_my_fault = 2131558460;
    	public static final int cw_trace_text = 2131558461;
    	public static final int cw_windowBackground = 2131558462;
    }
    
    public static final class attr{
    	public static final int layoutManager = 2130772235;
    	public static final int reverseLayout = 2130772237;
    	public static final int spanCount = 2130772236;
    	public static final int stackFromEnd = 2130772238;
    }
    
}
