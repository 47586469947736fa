package org.brivirel.game.menubar.gift;

/**
 * 礼包布局常量
 */
public class GiftLayoutConstant {
    /**
     * 默认icon规格
     */
    public static final int DEFAULT_ICON_SIZE_DP = 24;

    /**
     * normal 规格的icon
     */
    public static final int NORMAL_ICON_SIZE_DP = 40;

    /**
     * 标题区域高度 平板
     */
    public static final int DIALOG_TITLE_HEIGHT_TABLE = 48;

    /**
     * 礼包卡片间距
     */
    public static final float LIST_ITEM_GAP_DP = 8f;

    /**
     * 列表左右留白
     */
    public static final float LIST_SIDE_PADDING_DP = 24f;

    /**
     * 标题上间距
     */
    public static final int DIALOG_TITLE_MARGIN_TOP = 12;

    /**
     * 标题下间距
     */
    public static final int DIALOG_TITLE_MARGIN_BOTTOM = 10;

    /**
     * 按钮高度 平板
     */
    public static final int DIALOG_BTN_HEIGHT_TABLET = 36;

    /**
     * 礼包按钮间距
     */
    public static final int DIALOG_GIFT_BUTTON_MARGIN = 12;

    /**
     * 礼包内容 间距
     */
    public static final int DIALOG_GIFT_CONTENT_GAP_DP = 16;

    /**
     * 弹框 折叠屏规格 LW
     */
    public static final float FOLDABLE_LANDSCAPE_WIDTH = 168f;

    /**
     * 弹框 折叠屏规格 PW
     */
    public static final float FOLDABLE_PORTRAIT_WIDTH = 168f;

    /**
     * 弹框 平板规格 LW
     */
    public static final float TABLET_LANDSCAPE_WIDTH = 168f;

    /**
     * 弹框 平板规格 PW
     */
    public static final float TABLET_PORTRAIT_WIDTH = 168f;

    /**
     * 弹框 手机规格 LW
     */
    public static final float PHONE_LANDSCAPE_WIDTH = 244f;

    /**
     * 弹框 手机规格 PW
     */
    public static final float PHONE_PORTRAIT_WIDTH = 144f;

    /**
     * 弹框背景 不透明度
     */
    public static final float DIALOG_DIM_AMOUNT = 0.5f;
    /**
     * 弹框底部渐变阴影部分距离
     */
    public static final int DIALOG_ITEM_FADING_EDGE_LENGTH = 40;

    /**
     * 按钮点击时透明度
     */
    public static final float NETWORK_BUTTON_CLICKED_VISIBILITY = 0.38f;
    /**
     * 按钮默认状态透明度
     */
    public static final float NETWORK_BUTTON_NORMAL_VISIBILITY = 1.0f;
}
