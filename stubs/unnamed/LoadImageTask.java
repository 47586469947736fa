/*
 * Stand-in for the Honor updater SDK's image load task (not served): shows the image of a URL in
 * a view through the ImageLoader, on the thread that runs it.
 */
package unnamed;

import android.widget.ImageView;

import com.dorbebex.updater.upsdk.image.ImageLoader;

public class LoadImageTask implements Runnable {
    private final ImageLoader loader;
    private final ImageView imageView;
    private final String url;

    public LoadImageTask(ImageLoader loader, ImageView imageView, String url) {
        this.loader = loader;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void run() {
        ImageLoader.doDisplayImage(loader, imageView, url);
    }
}
