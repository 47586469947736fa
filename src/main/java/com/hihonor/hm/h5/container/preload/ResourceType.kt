package com.hihonor.hm.h5.container.preload

/**
 * The resource types the container can serve from its local copies: file suffix and MIME type.
 */
enum class ResourceType(val suffix: String, val mimeType: String) {
    HTML("html", "text/html"),
    CSS("css", "text/css"),
    JS("js", "application/javascript"),
    JSON("json", "application/json"),
    PNG("png", "image/png"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    GIF("gif", "image/gif"),
    WEBP("webp", "image/webp"),
    SVG("svg", "image/svg+xml"),
    ICO("ico", "image/x-icon"),
    WOFF("woff", "font/woff"),
    WOFF2("woff2", "font/woff2"),
    TTF("ttf", "font/ttf"),
    OTF("otf", "font/otf"),
    MP3("mp3", "audio/mpeg"),
    MP4("mp4", "video/mp4")
}
