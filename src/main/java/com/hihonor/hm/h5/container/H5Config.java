/*
 * Holds the display options for one H5 page: URL, title text, title bar, system bar and progress
 * bar settings, icon resources and JS color values. Callers build it with the URL constructor and
 * chain the fluent methods, each of which sets one field and returns the same object. It can also
 * be built from a JSONObject or passed between components as a Parcelable. The Parcel writer and
 * the Parcel constructor walk the fields in one fixed order, so the two must change together.
 */
package com.hihonor.hm.h5.container;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class H5Config implements Parcelable {

    /**
     * Android's parcel machinery calls this to rebuild instances; createFromParcel delegates to
     * the Parcel constructor, so a field added there is restored here with no further change.
     */
    public static final Creator<H5Config> CREATOR = new Creator<H5Config>() {
        @Override
        public H5Config createFromParcel(Parcel in) {
            return new H5Config(in);
        }

        @Override
        public H5Config[] newArray(int size) {
            return new H5Config[size];
        }
    };
    /**
     * Intended values for sysBarTextColorMode; nothing in this class checks that a stored mode is
     * one of them, and AUTO is the default in both the field initializer and the JSON constructor.
     */
    public static final int SYS_SAR_TEXT_COLOR_LIGHT = 1;
    public static final int SYS_SAR_TEXT_COLOR_DARK = 2;
    public static final int SYS_SAR_TEXT_COLOR_AUTO = 3;
    /**
     * 基础URL
     */
    public String baseUrl;
    /**
     * 标题
     */
    public String titleText;
    /**
     * 显示原生标题栏
     */
    public boolean showTitleView = false;
    /**
     * 是否允许H5页面显示沉浸式的效果
     */
    public boolean immerse = false;
    /**
     * 页面加载完成后，是否刷新TitleView上的标题
     */
    public boolean refreshTitleAfterLoaded = false;
    /**
     * 是否显示导航栏
     */
    public boolean showNavigationBar = true;
    /**
     * 显示右边关闭按钮
     */
    public boolean showCloseIcon = false;
    /**
     * 强制 sar 显示 light 样式
     */
    public boolean forceLight = false;
    /**
     * 强制 sar 显示 dark 样式
     */
    public boolean forceDark = false;
    /**
     * 系统栏文字颜色模式
     */
    public int sysBarTextColorMode = SYS_SAR_TEXT_COLOR_AUTO;
    /**
     * H5顶部进度条的高度，默认3
     */
    public int progressBarHeight = 3;
    /**
     * H5顶部进度条的颜色
     */
    public int progressBarColorId = R.color.color_h5_page_progress_bar;
    /**
     * 标题字体颜色
     */
    public int titleTextColorId = R.color.color_h5_btn_color;
    /**
     * 标题栏背景颜色
     */
    public int titleBackgroundColorId = R.color.color_h5_page_sys_ui;
    /**
     * 状态栏颜色
     */
    public int statusBarColorId = R.color.color_h5_page_sys_ui;
    /**
     * 导航栏颜色
     */
    public int navigationColorId = R.color.color_h5_page_sys_ui;

    /**
     * 自定义返回按钮icon
     */
    public int backDrawableRes = R.drawable.ic_back_selector;

    /**
     * 自定义关闭按钮icon
     */
    public int closeDrawableRes = R.drawable.ic_close_selector;


    /**
     * The four JS color fields have no resource default, so they stay 0 unless a setter or a
     * parcel supplies a value; the JSON constructor does not read them.
     */
    public int titleColorJs;

    public int backgroundColorJs;

    public int darkModeTextColorJs;

    public int darkModeBackgroundColorJs;


    /**
     * Only baseUrl is set; every other field keeps its initializer, e.g. showNavigationBar true,
     * progressBarHeight 3 and sysBarTextColorMode AUTO.
     */
    public H5Config(String url) {
        baseUrl = url;
    }

    /**
     * Sets only forceDark and does not clear forceLight, so calling both forceDark() and
     * forceLight() leaves both flags true.
     */
    public H5Config forceDark() {
        this.forceDark = true;
        return this;
    }

    public H5Config forceLight() {
        this.forceLight = true;
        return this;
    }

    /**
     * One-way switch: apart from writing the public field, showNavigationBar returns to true only
     * through the JSON or Parcel constructor.
     */
    public H5Config hideNavigationBar() {
        this.showNavigationBar = false;
        return this;
    }

    /**
     * Despite the question-style name, this sets immerse to true and returns this for chaining.
     */
    public H5Config isImmerse() {
        this.immerse = true;
        return this;
    }

    public H5Config refreshTitleAfterLoaded() {
        this.refreshTitleAfterLoaded = true;
        return this;
    }

    public H5Config setBackDrawableRes(int backDrawableRes) {
        this.backDrawableRes = backDrawableRes;
        return this;
    }

    public H5Config setBackgroundColorJs(int backgroundColorJs) {
        this.backgroundColorJs = backgroundColorJs;
        return this;
    }

    public H5Config setCloseDrawableRes(int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        return this;
    }

    public H5Config setDarkModeBackgroundColorJs(int darkModeBackgroundColorJs) {
        this.darkModeBackgroundColorJs = darkModeBackgroundColorJs;
        return this;
    }

    public H5Config setDarkModeTextColorJs(int darkModeTextColorJs) {
        this.darkModeTextColorJs = darkModeTextColorJs;
        return this;
    }

    public H5Config setNavigationColorId(int navigationColorId) {
        this.navigationColorId = navigationColorId;
        return this;
    }

    public H5Config setProgressBarColorId(int progressBarColorId) {
        this.progressBarColorId = progressBarColorId;
        return this;
    }

    /**
     * Stored as given with no range check; the default is 3.
     */
    public H5Config setProgressBarHeight(int progressBarHeight) {
        this.progressBarHeight = progressBarHeight;
        return this;
    }

    public H5Config setStatusBarColorId(int statusBarColorId) {
        this.statusBarColorId = statusBarColorId;
        return this;
    }

    /**
     * Expects one of the SYS_SAR_TEXT_COLOR constants, but any int is stored unchanged.
     */
    public H5Config setSysBarTextColorMode(int color) {
        this.sysBarTextColorMode = color;
        return this;
    }

    public H5Config setTitleBackGroundColorId(int titleBackgroundColorId) {
        this.titleBackgroundColorId = titleBackgroundColorId;
        return this;
    }

    public H5Config setTitleColorJs(int titleColorJs) {
        this.titleColorJs = titleColorJs;
        return this;
    }

    public H5Config setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public H5Config setTitleTextColorId(int titleTextColorId) {
        this.titleTextColorId = titleTextColorId;
        return this;
    }

    public H5Config showCloseIcon() {
        this.showCloseIcon = true;
        return this;
    }

    public H5Config showTitleView() {
        this.showTitleView = true;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 2 strings, then the 7 flags as single bytes 1 or 0, then 13 ints. Reordering or
     * inserting a write without the matching read in the Parcel constructor shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseUrl);
        dest.writeString(this.titleText);
        dest.writeByte(this.showTitleView ? (byte) 1 : 0);
        dest.writeByte(this.immerse ? (byte) 1 : 0);
        dest.writeByte(this.refreshTitleAfterLoaded ? (byte) 1 : 0);
        dest.writeByte(this.showNavigationBar ? (byte) 1 : 0);
        dest.writeByte(this.showCloseIcon ? (byte) 1 : 0);
        dest.writeByte(this.forceLight ? (byte) 1 : 0);
        dest.writeByte(this.forceDark ? (byte) 1 : 0);
        dest.writeInt(this.sysBarTextColorMode);
        dest.writeInt(this.progressBarHeight);
        dest.writeInt(this.progressBarColorId);
        dest.writeInt(this.titleTextColorId);
        dest.writeInt(this.titleBackgroundColorId);
        dest.writeInt(this.statusBarColorId);
        dest.writeInt(this.navigationColorId);
        dest.writeInt(this.backDrawableRes);
        dest.writeInt(this.closeDrawableRes);
        dest.writeInt(this.titleColorJs);
        dest.writeInt(this.backgroundColorJs);
        dest.writeInt(this.darkModeTextColorJs);
        dest.writeInt(this.darkModeBackgroundColorJs);
    }

    /**
     * Reads in exactly the writer's sequence; if the two sequences diverged, a value would land in
     * the wrong field.
     */
    public H5Config(Parcel in) {
        this.baseUrl = in.readString();
        this.titleText = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 bytes the writer emits.
        this.showTitleView = in.readByte() != 0;
        this.immerse = in.readByte() != 0;
        this.refreshTitleAfterLoaded = in.readByte() != 0;
        this.showNavigationBar = in.readByte() != 0;
        this.showCloseIcon = in.readByte() != 0;
        this.forceLight = in.readByte() != 0;
        this.forceDark = in.readByte() != 0;
        this.sysBarTextColorMode = in.readInt();
        this.progressBarHeight = in.readInt();
        this.progressBarColorId = in.readInt();
        this.titleTextColorId = in.readInt();
        this.titleBackgroundColorId = in.readInt();
        this.statusBarColorId = in.readInt();
        this.navigationColorId = in.readInt();
        this.backDrawableRes = in.readInt();
        this.closeDrawableRes = in.readInt();
        this.titleColorJs = in.readInt();
        this.backgroundColorJs = in.readInt();
        this.darkModeTextColorJs = in.readInt();
        this.darkModeBackgroundColorJs = in.readInt();
    }

    /**
     * With a null object nothing is read, so baseUrl and titleText stay null and every other field
     * keeps its initializer. Only the URL, title, the seven flags, the text color mode and the
     * progress bar height come from JSON; color and drawable resource ids and the JS colors keep
     * their defaults.
     */
    public H5Config(JSONObject jsonObject) {

        if (jsonObject != null) {
            // org.json's optString yields an empty string rather than null when the key is absent,
            // so a config built from a non-null object never has a null baseUrl or titleText.
            baseUrl = jsonObject.optString("baseUrl");
            titleText = jsonObject.optString("titleText");
            showTitleView = jsonObject.optBoolean("showTitleView", false);
            // The JSON key is "isImmerse", not "immerse"; the fallback values passed here mirror
            // the field initializers, e.g. showNavigationBar falls back to true.
            immerse = jsonObject.optBoolean("isImmerse", false);
            refreshTitleAfterLoaded = jsonObject.optBoolean("refreshTitleAfterLoaded", false);
            showNavigationBar = jsonObject.optBoolean("showNavigationBar", true);
            showCloseIcon = jsonObject.optBoolean("showCloseIcon", false);
            forceLight = jsonObject.optBoolean("forceLight", false);
            forceDark = jsonObject.optBoolean("forceDark", false);
            sysBarTextColorMode = jsonObject.optInt("sysBarTextColorMode", H5Config.SYS_SAR_TEXT_COLOR_AUTO);
            // A missing or non-numeric value falls back to 3, the same as the field initializer.
            progressBarHeight = jsonObject.optInt("progressBarHeight", 3);
        }
    }
}
