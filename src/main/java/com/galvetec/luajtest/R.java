package com.galvetec.luajtest;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		public static final int behindOffset = 0x7f010003;
		public static final int behindScrollScale = 0x7f010005;
		public static final int behindWidth = 0x7f010004;
		public static final int fadeDegree = 0x7f01000b;
		public static final int fadeEnabled = 0x7f01000a;
		public static final int mode = 0x7f010000;
		public static final int selectorDrawable = 0x7f01000d;
		public static final int selectorEnabled = 0x7f01000c;
		public static final int shadowDrawable = 0x7f010008;
		public static final int shadowWidth = 0x7f010009;
		public static final int touchModeAbove = 0x7f010006;
		public static final int touchModeBehind = 0x7f010007;
		public static final int viewAbove = 0x7f010001;
		public static final int viewBehind = 0x7f010002;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		public static final int list_padding = 0x7f050003;
		public static final int shadow_width = 0x7f050004;
		public static final int slidingmenu_offset = 0x7f050002;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020035;
		public static final int rounded_bg = 0x7f02005b;
		public static final int shadow = 0x7f02005e;
		public static final int shadowright = 0x7f02005f;
	}
	public static final class id {
		public static final int action_settings = 0x7f0400da;
		public static final int button = 0x7f04003d;
		public static final int button1 = 0x7f040046;
		public static final int button2 = 0x7f04003e;
		public static final int container = 0x7f040012;
		public static final int content_frame = 0x7f040053;
		public static final int editText = 0x7f040055;
		public static final int fullscreen = 0x7f040003;
		public static final int left = 0x7f040001;
		public static final int margin = 0x7f040004;
		public static final int menu_frame = 0x7f0400a3;
		public static final int menu_frame_two = 0x7f0400a4;
		public static final int none = 0x7f040005;
		public static final int right = 0x7f040002;
		public static final int selected_view = 0x7f040000;
		public static final int sliding_menu_blue = 0x7f0400c6;
		public static final int sliding_menu_main = 0x7f0400a2;
		public static final int slidingmenumain = 0x7f0400c7;
		public static final int textView = 0x7f040054;
		public static final int textView1 = 0x7f040045;
	}
	public static final class integer {
		public static final int num_cols = 0x7f060000;
	}
	public static final class layout {
		public static final int activity_base = 0x7f030003;
		public static final int activity_base_lua = 0x7f030004;
		public static final int activity_main_sliding = 0x7f03000c;
		public static final int activity_root = 0x7f030012;
		public static final int activity_start = 0x7f030015;
		public static final int content_frame = 0x7f030019;
		public static final int demo = 0x7f03001a;
		public static final int fragment_base = 0x7f030020;
		public static final int fragment_base_lua = 0x7f030021;
		public static final int fragment_dummy = 0x7f030026;
		public static final int fragment_main_sliding = 0x7f03002a;
		public static final int fragment_start = 0x7f03002f;
		public static final int main = 0x7f030036;
		public static final int menu = 0x7f030037;
		public static final int menu_frame = 0x7f030038;
		public static final int menu_frame_two = 0x7f030039;
		public static final int sliding_menu_blue = 0x7f030040;
		public static final int slidingmenumain = 0x7f030041;
	}
	public static final class menu {
		public static final int base = 0x7f090001;
		public static final int base_lua = 0x7f090002;
		public static final int dummy = 0x7f090007;
		public static final int main = 0x7f09000a;
		public static final int start = 0x7f09000d;
	}
	public static final class string {
		public static final int action_settings = 0x7f070003;
		public static final int activity_title = 0x7f070009;
		public static final int app_name = 0x7f070000;
		public static final int github = 0x7f070007;
		public static final int github_label = 0x7f070008;
		public static final int hello_world = 0x7f070002;
		public static final int title_activity_base = 0x7f070005;
		public static final int title_activity_base_lua = 0x7f070004;
		public static final int title_activity_dummy = 0x7f070001;
		public static final int title_activity_start = 0x7f070006;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
	public static final class styleable {
		/** Attributes that can be used with a SlidingMenu
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingMenu_behindOffset com.galvetec.luajtest:behindOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindScrollScale com.galvetec.luajtest:behindScrollScale}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindWidth com.galvetec.luajtest:behindWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeDegree com.galvetec.luajtest:fadeDegree}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeEnabled com.galvetec.luajtest:fadeEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_mode com.galvetec.luajtest:mode}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorDrawable com.galvetec.luajtest:selectorDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorEnabled com.galvetec.luajtest:selectorEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowDrawable com.galvetec.luajtest:shadowDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowWidth com.galvetec.luajtest:shadowWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeAbove com.galvetec.luajtest:touchModeAbove}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeBehind com.galvetec.luajtest:touchModeBehind}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewAbove com.galvetec.luajtest:viewAbove}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewBehind com.galvetec.luajtest:viewBehind}</code></td><td></td></tr>
           </table>
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_fadeEnabled
           @see #SlidingMenu_mode
           @see #SlidingMenu_selectorDrawable
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
        */
		public static final int[] SlidingMenu = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d
		};
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#behindOffset}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:behindOffset
		*/
		public static final int SlidingMenu_behindOffset = 3;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#behindScrollScale}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:behindScrollScale
		*/
		public static final int SlidingMenu_behindScrollScale = 5;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#behindWidth}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:behindWidth
		*/
		public static final int SlidingMenu_behindWidth = 4;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#fadeDegree}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:fadeDegree
		*/
		public static final int SlidingMenu_fadeDegree = 11;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#fadeEnabled}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:fadeEnabled
		*/
		public static final int SlidingMenu_fadeEnabled = 10;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#mode}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:mode
		*/
		public static final int SlidingMenu_mode = 0;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#selectorDrawable}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:selectorDrawable
		*/
		public static final int SlidingMenu_selectorDrawable = 13;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#selectorEnabled}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:selectorEnabled
		*/
		public static final int SlidingMenu_selectorEnabled = 12;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#shadowDrawable}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:shadowDrawable
		*/
		public static final int SlidingMenu_shadowDrawable = 8;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#shadowWidth}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:shadowWidth
		*/
		public static final int SlidingMenu_shadowWidth = 9;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#touchModeAbove}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:touchModeAbove
		*/
		public static final int SlidingMenu_touchModeAbove = 6;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#touchModeBehind}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:touchModeBehind
		*/
		public static final int SlidingMenu_touchModeBehind = 7;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#viewAbove}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:viewAbove
		*/
		public static final int SlidingMenu_viewAbove = 1;
		/**
		  <p>This symbol is the offset where the {@link com.galvetec.luajtest.R.attr#viewBehind}
		  attribute's value can be found in the {@link #SlidingMenu} array.
		  @attr name com.galvetec.luajtest:viewBehind
		*/
		public static final int SlidingMenu_viewBehind = 2;
	};
}
