/*
 * RecyclerView adapter showing the rows of a String[][] table, where each row's column 0 is a
 * category, column 1 a rank and column 2 a percentile. Two category codes are shortened for
 * display, and rows whose category contains "Unnamed" are left blank. filterList swaps the whole
 * table and rebinds.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quabetix.collegeconnect.R;

public class Preference_data_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "Preference_data_Recycle";
    /**
     * Each inner array needs at least three entries; a shorter row throws inside the try and is
     * only logged, which can leave the views showing text from an earlier row.
     */
    private String[][] listRecyclerItem;
    private final Context context;

    public Preference_data_RecyclerAdapter(Context context, String[][] listRecyclerItem) {
        this.context = context;
        this.listRecyclerItem = listRecyclerItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cutoff_list_item, viewGroup, false);
        return new itemVewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        itemVewHolder itemHolder = (itemVewHolder) viewHolder;
        try{
            // Rows whose category contains "Unnamed" are shown blank, so a recycled view keeps
            // nothing of the row it showed before.
            if(!listRecyclerItem[position][0].contains("Unnamed")){
                // Matches are exact: "AIS" shows as "AI", "TFWSS" shows as "TFWS", and any other
                // category is shown as written.
                if(listRecyclerItem[position][0].equals("AIS"))
                    itemHolder.cast.setText("AI");
                else if(listRecyclerItem[position][0].equals("TFWSS"))
                    itemHolder.cast.setText("TFWS");
                else
                    itemHolder.cast.setText(listRecyclerItem[position][0]);
                // Column 2 goes to the percentile view and column 1 to the rank view, the reverse
                // of their order in the array.
                itemHolder.percentile.setText(listRecyclerItem[position][2]);
                itemHolder.rank.setText(listRecyclerItem[position][1]);
            }else{
                itemHolder.cast.setText("");
                itemHolder.percentile.setText("");
                itemHolder.rank.setText("");
            }
        }catch (Exception e){
            Log.d(TAG, "failed for: "+position);
        }
    }

    @Override
    public int getItemCount() {
        // One list row per outer array entry, blank rows included.
        return listRecyclerItem.length;
    }

    public class itemVewHolder extends RecyclerView.ViewHolder {
        private TextView cast;
        private TextView percentile;
        private TextView rank;
        public itemVewHolder(@NonNull View itemView) {
            super(itemView);
            cast = itemView.findViewById(R.id.cast);
            percentile = itemView.findViewById(R.id.percentile);
            rank = itemView.findViewById(R.id.rank);
        }
    }

    public void filterList(String[][] listRecyclerItem) {
        this.listRecyclerItem = listRecyclerItem;
        notifyDataSetChanged();
    }
}
