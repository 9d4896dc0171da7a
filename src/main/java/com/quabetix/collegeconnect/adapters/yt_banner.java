/*
 * Shows a fixed list of banner images in a RecyclerView, where tapping a banner or its play card
 * opens that banner's web link in another app through an ACTION_VIEW intent. BannerList and
 * yt_link are parallel arrays read by adapter position. onCreateViewHolder inflates each row and
 * the holder looks up its two views. onBindViewHolder sets the image and wires both click targets
 * to openYouTubeLink. The item count comes from BannerList, so yt_link needs at least as many
 * entries.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quabetix.collegeconnect.R;

public class yt_banner extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Entry i of this array pairs with entry i of yt_link, so both arrays must stay in the same
     * order.
     */
    int[] BannerList= {R.drawable.p_7,R.drawable.p_6,R.drawable.b4,R.drawable.a3};
    String[] yt_link = {"https://portal.example/testimonial/","https://www.portal-alt.example/webinar","https://portal.example/eac/","https://portal.example/efc/"};

    private final Context context;

    public yt_banner(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.yt_banner, parent, false);
        return new yt_banner_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only ever returns yt_banner_view_holder.
        yt_banner_view_holder viewHolder = (yt_banner_view_holder) holder;
        viewHolder.banner.setImageResource(BannerList[position]);

        viewHolder.play_on_yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners use the position captured when this row was bound, so image and
                // play card open the same link.
                openYouTubeLink(position);
            }
        });

        viewHolder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYouTubeLink(position);
            }
        });
    }

    private void openYouTubeLink(int position) {
        // ACTION_VIEW with an https Uri lets the system pick a browser or app that handles the
        // link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(yt_link[position]));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The size of yt_link is not checked here.
        return BannerList.length;
    }
    public class yt_banner_view_holder extends RecyclerView.ViewHolder{

        private ImageView banner;
        private CardView play_on_yt;

        public yt_banner_view_holder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
            play_on_yt = view.findViewById(R.id.play_on_yt);
        }
    }
}
