/*
 * Wraps HwColumnSystem to classify the layout as a 4, 8 or 12 column grid and derive widths from
 * it. initOrUpdateColumn must run first: it sets the column type on the system, maps the total
 * column count to COLUMN_4, COLUMN_8 or COLUMN_12, and copies widths, margin, gutter and
 * single-column width into a ColumnBean. The getters read those values. columnType lives in the
 * companion, so every instance shares it and sees the last update from any of them.
 */
package com.hihonor.gameengine.base

import android.content.Context
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem

/**
 * @param context Context
 */
class UIColumnHelper(context: Context) {

    companion object {
        /**
         * 4栏容器
         */
        const val COLUMN_4 = 0

        /**
         * 8栏容器
         */
        const val COLUMN_8 = 1

        /**
         * 12栏容器
         */
        const val COLUMN_12 = 2

        /**
         * 手机栏类型
         */
        const val PHONE_COLUMN = 1

        /**
         * 平板竖屏栏类型
         */
        const val PAD_PORT_COLUMN = 2

        /**
         * 平板横屏栏类型
         */
        const val PAD_LAND_COLUMN = 3

        /**
         * 默认栏类型
         */
        const val DEFAULT_COLUMN = 0

        /**
         * 当前栏的类型
         */
        private var columnType: Int = DEFAULT_COLUMN

    }
    private var columnBean: ColumnBean? = null
    private var mColumnSystem: HwColumnSystem = HwColumnSystem(context)

    /**
     * For example, 12 or more gives COLUMN_12, 8 to 11 gives COLUMN_8, and anything lower,
     * including 0, gives COLUMN_4.
     */
    private fun updateColumnType(columnTypeCount: Int) {
        columnType = when (columnTypeCount) {
            in 12..Int.MAX_VALUE -> COLUMN_12
            in 8..11 -> COLUMN_8
            else -> COLUMN_4
        }
    }

    fun getColumnType() = columnType

    /**
     * Returns 1, 2 or 3 for 4, 8 or 12 columns.
     */
    fun getCommCount(): Int {
        return when (columnType) {
            COLUMN_4 -> 1
            COLUMN_8 -> 2
            COLUMN_12 -> 3
            else -> 1
        }
    }

    /**
     * Returns 0 until initOrUpdateColumn has filled columnBean.
     */
    fun getGutterWidth() = columnBean?.gutter ?: 0

    fun getSearchWidth(defaultWidth: Int): Int {
        return when (columnType) {
            COLUMN_4 -> {
                defaultWidth
            }
            COLUMN_8 -> {
                // 2.5 columns
                val singleColumnW = columnBean?.singleWidth ?: 0f
                val gutter = columnBean?.gutter ?: 0
                (singleColumnW * 2 + singleColumnW / 2 + gutter / 2 + 2 * gutter).toInt()
            }
            COLUMN_12 -> {
                // 4 columns
                val singleColumnW = columnBean?.singleWidth ?: 0f
                val gutter = columnBean?.gutter ?: 0
                (singleColumnW * 4 + gutter / 3 + 4 * gutter).toInt()
            }
            else -> {
                0
            }
        }
    }

    fun initOrUpdateColumn(
        context: Context? = null,
        isCreate: Boolean = false
    ) {
        // A new system is built only when both a creation flag and a context are given; otherwise
        // the existing one is reused.
        if (isCreate && context != null) {
            mColumnSystem = HwColumnSystem(context)
        }
        // The column type is set before totalColumnCount is read, so the count reflects this type.
        mColumnSystem.setColumnType(0)
        updateColumnType(mColumnSystem.totalColumnCount)
        columnBean = ColumnBean().apply {
            initColumnBean(mColumnSystem)
        }
    }

    class ColumnBean {
        val width: HashMap<Int, Float> = HashMap()

        /**
         * 栏外边距
         */
        var margin: Int = 0

        /**
         * 栏水平间距
         */
        var gutter: Int = 0

        /**
         * 单栏宽度
         */
        var singleWidth: Float = 0f

        /**
         * Copies the column widths for keys 0 to 3, along with the margin, gutter and
         * single-column width, from the system at the moment of the call.
         */
        fun initColumnBean(mColumnSystem: HwColumnSystem) {
            width[0] = mColumnSystem.getColumnWidth(0)
            width[1] = mColumnSystem.getColumnWidth(1)
            width[2] = mColumnSystem.getColumnWidth(2)
            width[3] = mColumnSystem.getColumnWidth(3)
            margin = mColumnSystem.margin
            gutter = mColumnSystem.gutter
            singleWidth = mColumnSystem.singleColumnWidth
        }
    }

}
