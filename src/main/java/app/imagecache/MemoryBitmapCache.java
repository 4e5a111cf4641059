/*
 * Holds decoded Bitmaps in an LruCache keyed by file name and sized in bytes. The least recently
 * used entries are evicted once the total passes a tenth of the heap limit.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * 图片的内存缓存器
 */
public class MemoryBitmapCache {
    private LruCache<String, Bitmap> cache;
    private int maxSize;

    public MemoryBitmapCache() {
        // sizeOf counts bytes, so units match. Example: a 268435456-byte heap limit gives 26843545
        // bytes. Evicted bitmaps are not recycled.
        maxSize = (int) (Runtime.getRuntime().maxMemory() / 10);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String fileName) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(fileName)) {
            bitmap = cache.get(fileName);
        }
        return bitmap;
    }

    public void remove(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return;
        }
        Bitmap bitmap = get(fileName);
        if(bitmap != null){
            // The removed bitmap is recycled, so anyone still holding it must stop using it.
            bitmap = cache.remove(fileName);
            bitmap.recycle();
        }
    }

    public void put(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            bitmap.recycle();
            return;
        }
        Bitmap oldBitmap = get(fileName);
        // If the key already has an entry, that entry stays, and the new bitmap is neither stored
        // nor recycled.
        if (oldBitmap == null) {
            cache.put(fileName, bitmap);
        }
    }
}
