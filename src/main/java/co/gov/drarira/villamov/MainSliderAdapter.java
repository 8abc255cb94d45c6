/*
 * Feeds the banner slider a fixed set of three remote images, one per slide position.
 */
package co.gov.drarira.villamov;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter {

    @Override
    public int getItemCount() {
        // Fixed count that matches the three cases below; any other position would bind nothing.
        return 3;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        // Each URL is downloaded by the image loading service that Menu1 registers with
        // Slider.init.
        switch (position) {
            case 0:
                viewHolder.bindImageSlide("https://api.mobility-authority.example/agentes/app/banner1.jpg");
                break;
            case 1:
                viewHolder.bindImageSlide("https://api.mobility-authority.example/agentes/app/banner2.jpg");
                break;
            case 2:
                viewHolder.bindImageSlide("https://api.mobility-authority.example/agentes/app/banner3.jpg");
                break;
        }
    }

}
