// Stand-in for the banner-slider library (ss.com.bannerslider, not served by any registry):
// holds one slide's ImageView and loads images into it through the registered service.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String imageUrl) {
        Slider.getImageLoadingService().loadImage(imageUrl, imageView);
    }
}
