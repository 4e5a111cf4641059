package app.common.util;

import app.media.util.Base64Utils;

/**
 * {@link Base64Utils} 的另一个名字：decode 把 Base64 文本解码成图片字节。
 */
public class ImageDecoder extends Base64Utils {
}
