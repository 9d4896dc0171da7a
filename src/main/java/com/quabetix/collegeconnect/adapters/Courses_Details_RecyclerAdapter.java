/*
 * RecyclerView adapter listing courses with a name and an intake, where at most one row at a time
 * is expanded to reveal three chips (cap1 to cap3). mExpandedPosition tracks the open position,
 * and previousExpandedPosition remembers it so that both rows can be redrawn on a toggle. Each
 * chip asks the hosting College_details activity to show a cutoff sheet for that course's choice
 * code, with 101, 102 or 103 as the last argument.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.classes.Course_Details;

import java.util.List;

public class Courses_Details_RecyclerAdapter extends RecyclerView.Adapter<Courses_Details_RecyclerAdapter.Courses_Details_ViewHolder>{
    private List<Course_Details> listRecyclerItem;
    /**
     * -1 means no row is expanded, since no position equals it.
     */
    private int mExpandedPosition = -1;
    private int previousExpandedPosition = -1;
    private final Context context;

    public Courses_Details_RecyclerAdapter(Context context, List<Course_Details> listRecyclerItem) {
        this.context = context;
        this.listRecyclerItem = listRecyclerItem;
    }

    @Override
    public Courses_Details_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.course_detail_list_item, viewGroup, false);
        return new Courses_Details_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Courses_Details_ViewHolder holder, final int position) {
        final Course_Details course = listRecyclerItem.get(position);
        holder.course_Name.setText(course.getCourse_Name());
        holder.total_Intake.setText(course.getTotal_Intake());


        // isExpanded is captured by the click listener, so a tap toggles relative to the state at
        // bind time; each toggle rebinds the row, which refreshes the captured value.
        final boolean isExpanded = position == mExpandedPosition;
        holder.hr_view.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.showCutoff.setActivated(isExpanded);

        // Recorded during bind so the next toggle knows which row to collapse.
        if (isExpanded)
            previousExpandedPosition = position;

        holder.showCutoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 2 is open and row 5 is tapped, so mExpandedPosition becomes 5, row
                // 2 rebinds collapsed and row 5 rebinds expanded; tapping row 5 again sets -1, and
                // both notifies target row 5.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(previousExpandedPosition);
                notifyItemChanged(position);
            }
        });
        // The cast requires this adapter to be created with a College_details context; any other
        // context throws ClassCastException when a chip is tapped.
        holder.cap1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((College_details)context).showCutoffSheetDialog(course.getChoice_Code(),position,101);
            }
        });
        holder.cap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((College_details)context).showCutoffSheetDialog(course.getChoice_Code(),position,102);
            }
        });
        holder.cap3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((College_details)context).showCutoffSheetDialog(course.getChoice_Code(),position,103);
            }
        });
    }

    /**
     * showCutoff is the tappable cutoff_cart layout that toggles expansion, and hr_view is the
     * chip strip it shows or hides.
     */
    public class Courses_Details_ViewHolder extends RecyclerView.ViewHolder {
        TextView course_Name,total_Intake;
        HorizontalScrollView hr_view;
        LinearLayout showCutoff;
        Chip cap1,cap2,cap3;
        public Courses_Details_ViewHolder(@NonNull View itemView) {
            super(itemView);
            course_Name = itemView.findViewById(R.id.course_Name);
            hr_view = itemView.findViewById(R.id.hr_view);
            showCutoff = itemView.findViewById(R.id.cutoff_cart);
            total_Intake = itemView.findViewById(R.id.total_Intake);
            cap1 = itemView.findViewById(R.id.cap1);
            cap2 = itemView.findViewById(R.id.cap2);
            cap3 = itemView.findViewById(R.id.cap3);
        }
    }

    @Override
    public int getItemCount() {
        return listRecyclerItem.size();
    }

    /**
     * Replaces the list and collapses every row, since the old indexes do not belong to it.
     */
    public void filterList(List<Course_Details> listRecyclerItem) {
        this.listRecyclerItem = listRecyclerItem;
        mExpandedPosition = -1;
        previousExpandedPosition = -1;
        notifyDataSetChanged();
    }

}
