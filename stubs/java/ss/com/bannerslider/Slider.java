// Stand-in for the banner-slider library (ss.com.bannerslider, not served by any registry):
// a FrameLayout with one ImageView per slide, showing the selected one and advancing on a timer.
package ss.com.bannerslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> slides = new ArrayList<>();
    private final Runnable advance = this::showNext;
    private int selected;
    private long nextAdvance;
    private int interval = 5000;
    private boolean loop;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        if (imageLoadingService == null) throw new IllegalStateException("Call Slider.init(ImageLoadingService) first");
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        slides.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(image));
            slides.add(image);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setSelectedSlide(selected < slides.size() ? selected : 0);
        schedule();
    }

    public void setSelectedSlide(int position) {
        if (position < 0 || (position >= slides.size() && !slides.isEmpty())) return;
        selected = position;
        // Slides here are stacked ImageViews that are switched only by showing one and hiding the
        // rest, so this stub offers no swipe gesture and no indicator dots, both of which the
        // library's slider provides.
        for (int i = 0; i < slides.size(); i++) slides.get(i).setVisibility(i == position ? VISIBLE : GONE);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        schedule();
    }

    public void setLoopSlides(boolean loopSlides) {
        loop = loopSlides;
        schedule();
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        setOnClickListener(v -> {
            if (!slides.isEmpty()) listener.onSlideClick(selected);
        });
    }

    private void showNext() {
        if (!slides.isEmpty()) setSelectedSlide((selected + 1) % slides.size());
        schedule(nextAdvance);
    }

    private void schedule() {
        schedule(SystemClock.uptimeMillis());
    }

    /** Fixed rate: the next slide is due one interval after the previous due time. */
    private void schedule(long from) {
        handler.removeCallbacks(advance);
        if (loop && interval > 0 && slides.size() > 1 && isAttachedToWindow()) handler.postAtTime(advance, nextAdvance = from + interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
