/*
 * Attribute tables for reading custom view attributes: each int array lists attribute resource ids
 * in a fixed order, and each plain int constant, named array_attribute, is an index into its
 * array. A view passes an array to obtainStyledAttributes and then reads each value from the
 * returned TypedArray at the matching index. The indexes must stay in step with the array order;
 * reordering entries without renumbering makes reads return the wrong attribute.
 */
package net.milelia.ylgaapp;

public final class StyleableIds {

    /**
     * adSize, adSizes and adUnitId read slots 0, 1 and 2, so an ad unit id is fetched with index
     * AdsAttrs_adUnitId = 2.
     */
    public static final int[] AdsAttrs = {0x7f030000, 0x7f030001, 0x7f030002};
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] AdsMyAppsView = {0x7f030016, 0x7f030017, 0x7f030027, 0x7f030028};
    public static final int AdsMyAppsView_leftLabel = 0;
    public static final int AdsMyAppsView_leftLabelStyle = 1;
    public static final int AdsMyAppsView_rightLabel = 2;
    public static final int AdsMyAppsView_rightLabelStyle = 3;
    /**
     * CoordinatorLayout has no index constants beside it; its keylines and statusBarBackground
     * indexes, 0 and 1, are declared further down, after the layout-params table.
     */
    public static final int[] CoordinatorLayout = {0x7f03000f, 0x7f03002b};
    /**
     * Platform attributes such as android.R.attr.layout_gravity sit in the same array as the app's
     * ids, at index 0 here.
     */
    public static final int[] CoordinatorLayout_Layout = {android.R.attr.layout_gravity,
            0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015};
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    /**
     * Six provider attributes, indexed 0 to 5 from fontProviderAuthority to fontProviderQuery.
     */
    public static final int[] FontFamily = {0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009,
            0x7f03000a, 0x7f03000b};
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * The platform entries are ordered font, fontWeight, fontStyle, so the fontWeight index is 1
     * and fontStyle is 2, even though the constants below list fontStyle first.
     */
    public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight,
            android.R.attr.fontStyle, 0x7f030005, 0x7f03000c, 0x7f03000d};
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    /**
     * Eleven tab-strip attributes, indexed 0 for pstDividerColor up to 10 for pstUnderlineHeight.
     */
    public static final int[] PagerSlidingTabStrip = {0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f,
            0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025, 0x7f030026};
    public static final int PagerSlidingTabStrip_pstDividerColor = 0;
    public static final int PagerSlidingTabStrip_pstDividerPadding = 1;
    public static final int PagerSlidingTabStrip_pstIndicatorColor = 2;
    public static final int PagerSlidingTabStrip_pstIndicatorHeight = 3;
    public static final int PagerSlidingTabStrip_pstScrollOffset = 4;
    public static final int PagerSlidingTabStrip_pstShouldExpand = 5;
    public static final int PagerSlidingTabStrip_pstTabBackground = 6;
    public static final int PagerSlidingTabStrip_pstTabPaddingLeftRight = 7;
    public static final int PagerSlidingTabStrip_pstTextAllCaps = 8;
    public static final int PagerSlidingTabStrip_pstUnderlineColor = 9;
    public static final int PagerSlidingTabStrip_pstUnderlineHeight = 10;
    /**
     * Nine entries indexed 0 to 8, with cols first and verticalSpacing last.
     */
    public static final int[] PasswordView = {0x7f030003, 0x7f03000e, 0x7f030018, 0x7f030019,
            0x7f03001a, 0x7f03001b, 0x7f030029, 0x7f03002a, 0x7f03002c};
    public static final int PasswordView_cols = 0;
    public static final int PasswordView_horizontalSpacing = 1;
    public static final int PasswordView_maxHScale = 2;
    public static final int PasswordView_maxHeight = 3;
    public static final int PasswordView_maxVScale = 4;
    public static final int PasswordView_maxWidth = 5;
    public static final int PasswordView_rows = 6;
    public static final int PasswordView_squareChildren = 7;
    public static final int PasswordView_verticalSpacing = 8;
}
