/*
 * Holds string keys and names, plus integer sizes, shared by the self-render ad components:
 * component type names, style and position keys, ad data field names, and default and limit
 * dimensions.
 */
package org.brivirel.features.ad.selfrenderad

object SelfRenderConstant {
    /**
     * This key's value names a component type; the constants after it list the type names.
     */
    const val COMPONENT_TYPE = "componentType"
    const val COMPONENT_TEXT = "Text"
    const val COMPONENT_LINE = "Line"
    const val COMPONENT_RECT = "Rect"
    const val COMPONENT_CIRCLE = "Circle"
    const val COMPONENT_AD_TEXT = "AdText"
    const val COMPONENT_AD_PRIVACY = "AdPrivacy"
    const val COMPONENT_AD_LOGO = "AdLogo"
    const val COMPONENT_AD_IMAGE = "AdImage"
    const val COMPONENT_AD_CLOSE_BUTTON = "AdCloseButton"
    const val COMPONENT_AD_BUTTON = "AdButton"

    const val COLOR = "color"
    const val STYLE = "style"
    const val BORDER_COLOR = "borderColor"

    const val TEXT = "text"

    const val WIDTH = "width"
    const val HEIGHT = "height"

    const val LENGTH = "length"
    const val HORIZONTAL = "horizontal"

    const val RADIUS = "radius"

    /**
     * Three numbered image keys.
     */
    const val IMAGE_1 = "img1"
    const val IMAGE_2 = "img2"
    const val IMAGE_3 = "img3"

    const val CODE = "code"
    const val MSG = "msg"
    const val ICON = "icon"
    const val TITLE = "title"

    const val OPACITY = "opacity"

    const val LEFT = "left"
    const val TOP = "top"

    const val AD_PROMOTION_PURPOSE = "promotionPurpose"
    /**
     * The close button and logo sizes are plain integers, unlike the string keys around them.
     */
    const val AD_CLOSE_BTN_WIDTH = 71
    const val AD_CLOSE_BTN_HEIGHT = 53
    const val AD_LOGO_WIDTH = 58
    const val AD_LOGO_HEIGHT = 38

    const val AD_LIST = "adList"

    const val AD_ID = "adId"
    const val AD_LOGO_URL = "logoUrl"
    const val AD_IMG_URL_LIST = "imgUrlList"
    /**
     * Same value as TITLE, so either constant gives the identical key.
     */
    const val AD_TITLE = "title"
    const val AD_SUB_TYPE = "subType"

    /**
     * Default, minimum and maximum dimensions; only height has a maximum here.
     */
    const val DEFAULT_WIDTH = 222
    const val DEFAULT_HEIGHT = 96
    const val MIN_HEIGHT = 84
    const val MIN_WIDTH = 132
    const val MAX_HEIGHT = 300

    const val BORDER_RADIUS = "borderRadius"
    const val BORDER_WIDTH = "borderWidth"

    const val IMAGE_STYLE = "imageStyle"
    /**
     * An integer named as the default for error values.
     */
    const val DEFAULT_ERROR_VALUE = -1
    /**
     * Same text that SelfRenderAdPrivacy compares the privacy style against.
     */
    const val LIGHT = "light"
}
