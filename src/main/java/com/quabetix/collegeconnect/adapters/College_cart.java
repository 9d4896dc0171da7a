/*
 * RecyclerView adapter that shows college cards from a shared list, each with a name, a district
 * and a zero-padded institute code. Tapping the code copies it to the clipboard, and tapping the
 * card opens College_details with that code. When selected is 1, the delete button removes the
 * entry from the list after a short delay. The list is public and changed in place, so any code
 * holding the same reference sees the removals.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.classes.College_cart_data;

import java.util.List;

public class College_cart extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Mode flag: 1 enables deletion and 0 hides the delete button; any other value leaves the
     * button visible with no listener set here.
     */
    private Integer selected;
    public List<College_cart_data> mlist;

    public College_cart(List<College_cart_data> mlist, Context context, Integer selected) {
        this.mlist = mlist;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.college_card, parent, false);
        return new College_cart_viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position is captured once at bind time; the delete callback below looks the item up
        // again, as the list may have shrunk since.
        College_cart_viewHolder itemViewHolder = (College_cart_viewHolder) holder;
        College_cart_data temp = mlist.get(position);
        itemViewHolder.collegename.setText(temp.getInstitute_Name());
        itemViewHolder.District.setText(temp.getDistrict());
        // %05d pads to five digits, so code 1002 shows as 01002; codes with more digits print in
        // full.
        itemViewHolder.Institute_Code.setText(String.format("%05d",temp.getInstitute_Code()));
        itemViewHolder.Institute_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the unpadded number, so 1002 is copied as "1002" even though
                // the chip shows 01002.
                ClipData clip = ClipData.newPlainText("Institute_Code", String.valueOf(temp.getInstitute_Code()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Institute Code Copied!!", Toast.LENGTH_SHORT).show();
            }
        });
        itemViewHolder.CollegeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, College_details.class);
                intent.putExtra("Institute_Code",temp.getInstitute_Code());
                context.startActivity(intent);
            }
        });
        if (selected==1){
            itemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a tap arriving when the list is already empty.
                    if (mlist.size()==0)
                        return;
                    // The icon is swapped right away so the tap gives feedback before the row
                    // disappears 125 ms later.
                    itemViewHolder.delete.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    int index = mlist.indexOf(temp);
                                    // A second tap within the delay finds the item already gone.
                                    if (index < 0)
                                        return;
                                    mlist.remove(index);
                                    // notifyItemRemoved animates the removal, and
                                    // notifyItemRangeChanged rebinds rows from index onward so
                                    // their captured items and listeners refresh; with three
                                    // items, removing index 0 rebinds the two rows now at 0 and 1.
                                    notifyItemRemoved(index);
                                    notifyItemRangeChanged(index, mlist.size());
                                    Log.d("position", "onClick: "+String.valueOf(index));
                                }
                            }, 125L);


                }
            });
        }else if (selected==0){
            // GONE also removes the button's space from the card layout.
            itemViewHolder.delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Holds view references looked up once per inflated card, so binds avoid repeated findViewById
     * calls.
     */
    public class College_cart_viewHolder extends RecyclerView.ViewHolder {
        private TextView collegename;
        private TextView District;
        Chip Institute_Code;
        CardView CollegeCard;
        private ImageButton delete;

        public College_cart_viewHolder(@NonNull View itemView) {
            super(itemView);
            collegename = itemView.findViewById(R.id.college_name);
            CollegeCard = itemView.findViewById(R.id.college_cart);
            District = itemView.findViewById(R.id.District);
            Institute_Code = itemView.findViewById(R.id.Institute_Code);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
