/*
 * RecyclerView adapter listing colleges from a College_data list, with each row showing a name, a
 * district and a five-digit zero-padded institute code. Tapping the code copies the plain number
 * to the clipboard, and tapping the row opens College_details with the code as the
 * "Institute_Code" extra. filterList swaps in a new list and redraws every row, which is how a
 * filtered result set is shown.
 */
package com.quabetix.collegeconnect.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.classes.College_data;

import java.util.List;

public class College_data_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not final because filterList replaces it; the adapter keeps the caller's list reference, so
     * outside edits need a notify call to show.
     */
    private List<College_data> listRecyclerItem;
    private final Context context;
    private static final int TYPE = 1;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public College_data_RecyclerAdapter(Context context, List<College_data> listRecyclerItem) {
        this.context = context;
        this.listRecyclerItem = listRecyclerItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        getItemViewType(position);
        final ItemViewHolder itemVewHolder = (ItemViewHolder) viewHolder;
        College_data temp = listRecyclerItem.get(position);
        itemVewHolder.Institute_Name.setText(temp.getInstitute_Name());
        itemVewHolder.District.setText(temp.getDistrict());
        // Padding example: code 6271 becomes "06271", while code 12345 stays "12345".
        String input = String.format("%05d",temp.getInstitute_Code());
        itemVewHolder.Institute_code.setText(input);

        // Listeners are reattached on every bind and replace those from the view's earlier row, so
        // a recycled view never acts on a stale item.
        itemVewHolder.Institute_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Institute_code", Integer.toString(temp.getInstitute_Code()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Institute Code Copied!!", Toast.LENGTH_SHORT).show();
            }
        });


        itemVewHolder.list_item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, College_details.class);
                // The code goes in as an int extra, so the receiver must read it with getIntExtra.
                intent.putExtra("Institute_Code",temp.getInstitute_Code());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listRecyclerItem.size();

    }

    public void filterList(List<College_data> listRecyclerItem){
        this.listRecyclerItem = listRecyclerItem;
        // notifyDataSetChanged rebinds all visible rows without item animations, since the old and
        // new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per inflation for reuse across binds.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView Institute_Name;
        private TextView District;
        private Chip Institute_code;
        private LinearLayout list_item_card;

        public ItemViewHolder(View view) {
            super(view);
            Institute_Name = view.findViewById(R.id.Institute_Name);
            District = view.findViewById(R.id.District);
            Institute_code = view.findViewById(R.id.Institute_Code);
            list_item_card = view.findViewById(R.id.list_item_card);
        }
    }
}
