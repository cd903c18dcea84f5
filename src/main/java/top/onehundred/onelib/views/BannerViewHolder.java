/*
 * Binds banner items for a ConvenientBanner carousel. initView looks up the image view once, and
 * updateUI then uses Glide to load each banner's image into it, centre-cropped.
 */
package top.onehundred.onelib.views;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import top.onehundred.onelib.R;
import top.onehundred.onelib.model.Banner;

public class BannerViewHolder extends Holder<Banner> {

    private ImageView imageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void updateUI(Banner data) {
        Glide.with(imageView.getContext()).load(data.image).centerCrop().into(imageView);
    }
}
