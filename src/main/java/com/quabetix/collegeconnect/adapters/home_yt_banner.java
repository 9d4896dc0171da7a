/*
 * PagerAdapter for a four-page banner carousel. Each page shows one drawable and opens the link at
 * the same index in an external viewer when either the image or the play card is tapped. The
 * banner and link arrays are parallel, so they must stay the same length and order.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.quabetix.collegeconnect.R;

import java.util.Objects;

public class home_yt_banner extends PagerAdapter {

    int[] BannerList = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4};
    String[] yt_link = {"https://banner-site.example/testimonial/","https://www.banner-portal.example/webinar","https://banner-site.example/eac/",
    "https://banner-site.example/efc/"};
    LayoutInflater mLayoutInflater;
    Context context;
    public home_yt_banner(Context context) {
        this.context=context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return BannerList.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are matched by identity, and the cast assumes the yt_banner root is a
        // LinearLayout, as destroyItem also does.
        return view == ((LinearLayout)o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.yt_banner, container, false);
        ImageView imageView = itemView.findViewById(R.id.banner);
        CardView play_yt = itemView.findViewById(R.id.play_on_yt);
        imageView.setImageResource(BannerList[position]);
        // The page is added to the container here because PagerAdapter leaves attaching to
        // instantiateItem, and the returned view serves as the page's key.
        Objects.requireNonNull(container).addView(itemView);
        setClickListener(imageView,position);
        setClickListener(play_yt,position);
        return itemView;
    }

    private void setClickListener(View imageView,final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a web URI lets the system pick a handler; if none is installed,
                // startActivity throws ActivityNotFoundException.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(yt_link[position]));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }

}
