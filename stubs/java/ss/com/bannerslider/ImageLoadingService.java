// Stand-in for the banner-slider library (ss.com.bannerslider, not served by any registry):
// the image loader the app registers with Slider.init.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);
}
