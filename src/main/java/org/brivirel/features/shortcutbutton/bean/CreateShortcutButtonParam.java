/*
 * Holds the options for creating a shortcut button: a type, an image and an optional ButtonStyle.
 * ButtonStyle sets position, size, colors and font size. Both classes can only be created through
 * their nested Builders, which copy every field into a private constructor. For left, top, width
 * and height, -1 means the value was never given. The hasSetLeft and hasSetTop flags let
 * ShortcutButtonInstance.validateParam tell an explicit negative position apart from that default.
 */
package org.brivirel.features.shortcutbutton.bean;

import java.io.Serializable;

public class CreateShortcutButtonParam implements Serializable {
    /**
     * Used when no background color is given, both in the style field and in its builder.
     */
    public static final String BACK_GROUND_COLOR_DEFAULT = "#00000000";
    public static final String TEXT_COLOR_DEFAULT = "#ffffff";
    private String type;
    private String image;
    private ButtonStyle style;

    /**
     对应详细样式设置。
     */
    public static class ButtonStyle {
        /**
         * A value of -1 marks the field as unset. validateParam accepts the default -1 for left
         * and top, because it only rejects a negative position when the matching hasSet flag is
         * true. It rejects -1 for width and height, so any style must set both.
         */
        private int left = -1;
        private int top = -1;
        private int width = -1;
        private int height = -1;
        private String backgroundColor = BACK_GROUND_COLOR_DEFAULT;
        private String color = TEXT_COLOR_DEFAULT;
        /**
         * The 0 here never survives construction. The only constructor overwrites it with the
         * builder's fontSize, which defaults to -1.
         */
        private float fontSize;
        /**
         * When hasSetLeft is true, validateParam treats a negative left as an error instead of as
         * "unset".
         */
        private boolean hasSetLeft = false;
        private boolean hasSetTop = false;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getColor() {
            return color;
        }

        public float getFontSize() {
            return fontSize;
        }

        public int getHeight() {
            return height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public boolean isHasSetLeft() {
            return hasSetLeft;
        }

        public boolean isHasSetTop() {
            return hasSetTop;
        }

        /**
         * This is the only way to create a style. It copies all nine builder fields, so the
         * builder's defaults replace the field initializers above.
         */
        private ButtonStyle(Builder builder) {
            left = builder.left;
            top = builder.top;
            width = builder.width;
            height = builder.height;
            backgroundColor = builder.backgroundColor;
            color = builder.color;
            fontSize = builder.fontSize;
            hasSetLeft = builder.hasSetLeft;
            hasSetTop = builder.hasSetTop;
        }

        public static final class Builder {
            private int left = -1;
            private int top = -1;
            private int width = -1;
            private int height = -1;
            private String backgroundColor = BACK_GROUND_COLOR_DEFAULT;
            private String color = TEXT_COLOR_DEFAULT;
            /**
             * A style built without calling fontSize carries -1 here. validateParam compares that
             * value against AddShortcutButton.MIN_FONT_SIZE.
             */
            private float fontSize = -1;
            private boolean hasSetLeft = false;
            private boolean hasSetTop = false;

            public Builder left(int val) {
                left = val;
                return this;
            }

            public Builder top(int val) {
                top = val;
                return this;
            }

            public Builder width(int val) {
                width = val;
                return this;
            }

            public Builder height(int val) {
                height = val;
                return this;
            }

            public Builder backgroundColor(String val) {
                backgroundColor = val;
                return this;
            }

            public Builder color(String val) {
                color = val;
                return this;
            }

            public Builder fontSize(float val) {
                fontSize = val;
                return this;
            }

            /**
             * Setting left(-5) alone passes validation. Rejection needs hasSetLeft(true) as well.
             */
            public Builder hasSetLeft(boolean hasSet) {
                hasSetLeft = hasSet;
                return this;
            }

            public Builder hasSetTop(boolean hasSet) {
                hasSetTop = hasSet;
                return this;
            }

            public ButtonStyle build() {
                return new ButtonStyle(this);
            }
        }

    }

    public String getImage() {
        return image;
    }

    public ButtonStyle getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    /**
     * style may stay null. validateParam then accepts the param without any checks.
     */
    private CreateShortcutButtonParam(Builder builder) {
        type = builder.type;
        image = builder.image;
        style = builder.style;
    }

    public static final class Builder {
        private String type;
        private String image;
        private ButtonStyle style;

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder image(String val) {
            image = val;
            return this;
        }

        public Builder style(ButtonStyle val) {
            style = val;
            return this;
        }

        public CreateShortcutButtonParam build() {
            return new CreateShortcutButtonParam(this);
        }
    }
}
