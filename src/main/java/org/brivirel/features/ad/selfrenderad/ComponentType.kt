package org.brivirel.features.ad.selfrenderad

// 组件类型
enum class ComponentType(val value: Int) {
  // 未指定组件类型
  UNSPECIFIED(0),

  // 文本
  AD_TEXT(1),

  // 图片
  AD_IMAGE(2),

  // 广告按钮
  AD_BUTTON(3),

  // 广告隐私摘要
  AD_PRIVACY(4),

  // 广告关闭按钮
  AD_CLOSE_BUTTON(5),

  // 广告标识
  AD_LOGO(6),

  // 文本
  TEXT(7),

  // 线段
  LINE(8),

  // 矩形
  RECT(9),

  // 圆形
  CIRCLE(10);
}
