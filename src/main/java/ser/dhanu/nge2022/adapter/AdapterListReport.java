/*
 * Shows Elector records in a RecyclerView: entries flagged as section become header rows titled
 * with their Name, and the others become cards with a photo, a voted tick and labelled text lines.
 * The constructor's list becomes both the shown list and the static full list. The filter from
 * getFilter searches that full list off the main thread and swaps the shown list on the main
 * thread. Clicks pass the row's current position and record to the listener set through
 * setOnItemClickListener. insertItem and notify let callers change the shown list and refresh
 * single rows.
 */
package ser.dhanu.nge2022.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.model.Elector;

public class AdapterListReport extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The full, unfiltered list that filtering searches. Being static, it is shared by every
     * instance of this class, so constructing another adapter replaces it for all of them.
     */
    static List<Elector> dbData = Collections.emptyList();
    /**
     * Starts empty and is set to each query by performFiltering (non-empty queries only) and by
     * publishResults.
     */
    String searchText;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder: section rows
     * map to 0 and cards to 1.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;

    /**
     * Rows currently shown. It is the same list object as dbData until a non-empty query is
     * published, which swaps in a new list.
     */
    private List<Elector> items = new ArrayList<>();

    private Context ctx;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Elector obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterListReport(Context context, List<Elector> items) {
        // Kept by reference, not copied, so later changes the caller makes to this list affect
        // both the shown and the searched rows.
        this.items = items;
        dbData = items;
        ctx = context;
        searchText = "";
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_wardno, tv_relname, tv_epicno, tv_age, tv_slinward, circleText;
        public ImageView img_user;
        public CircleImageView img_user1;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            img_user = v.findViewById(R.id.img_user);
             // Looked up by the img_user2 id; this is the view that shows the voted tick.
             img_user1 = v.findViewById(R.id.img_user2);
            tv_name = v.findViewById(R.id.tv_name);
            tv_relname = v.findViewById(R.id.tv_relname);
            tv_epicno = v.findViewById(R.id.tv_epicno);

            tv_wardno = v.findViewById(R.id.tv_wardno);
            tv_slinward = v.findViewById(R.id.tv_slinward);
            tv_age = v.findViewById(R.id.tv_age);
            circleText = v.findViewById(R.id.circleText);
            lyt_parent = v.findViewById(R.id.card_view);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title_section;

        public SectionViewHolder(View v) {
            super(v);
            title_section = v.findViewById(R.id.title_section);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_ITEM gets the section layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            vh = new OriginalViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type follows getItemViewType for the same position, so a card holder is only
        // bound to a record whose section flag is false.
        final Elector p = items.get(position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;


            // Set on every bind, including when a recycled card is bound again.
            view.lyt_parent.setAnimation(AnimationUtils.loadAnimation(ctx, R.anim.fade_scale_animation));

            try {
                // Any non-null IsVoteCast, whatever its text, shows the tick. Both branches set
                // visibility, so a recycled card never keeps the previous row's tick state.
                if(p.IsVoteCast==null)
                {
                    view.img_user1.setVisibility(View.GONE);
                }
                else {
                    view.img_user1.setVisibility(View.VISIBLE);
                    view.img_user1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_check_black_24dp));
                }

                // If PHOTO is null or not valid Base64, no photo is loaded and the view is cleared of a
                // recycled row's photo; the tick state set above remains.
                byte[] decodedBytes = Base64.decode(p.PHOTO, Base64.DEFAULT); // PHOTO Image
                Glide.with(ctx)
                        .load(decodedBytes)
                        .centerCrop()
                        .into(view.img_user);
            } catch (Exception e) {
                Glide.with(ctx).clear(view.img_user);
            }

            // Labels are joined with raw field values, and a null field joined this way appears as
            // the text null. Here tv_wardno carries the age line and tv_slinward the serial, while
            // tv_age is hidden.
            view.tv_name.setText(p.Name);
            view.tv_epicno.setText("एपिक नं : " + p.EPIC_NO);
            view.tv_relname.setText("रिश्तेदार : " + p.RName + "(" + p.RType + ")");
            view.tv_slinward.setText("क्रमांक : " + p.SlNoInWard);
            view.tv_wardno.setText("उम्र : " + p.AGE);
            view.tv_age.setVisibility(View.GONE);

            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current place, which rows inserted above it since binding have moved.
                    int clicked = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(view, items.get(clicked), clicked);
                    }
                }
            });
        } else {
            SectionViewHolder view = (SectionViewHolder) holder;
            view.title_section.setText(p.Name);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A record flagged section gives VIEW_SECTION (0); otherwise VIEW_ITEM (1).
        return (this.items.get(position).section ? VIEW_SECTION : VIEW_ITEM);
    }

    /**
     * Each call builds a new Filter. Calling filter(query) on it runs performFiltering and then
     * publishResults, and the result depends on the shared dbData at that moment.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // For example, the query "ab" keeps a record named "Abhay" through the case-blind
                // Name test. The query "12" keeps a record whose SlNoInWard is "112".
                String charString = charSequence.toString();
                // Runs on a worker thread, so items is left alone here; publishResults sets it on
                // the main thread. An empty query restores the full shared list.
                List<Elector> found;
                if (charString.isEmpty()) {
                    found = dbData;
                } else {
                    searchText = charString;
                    List<Elector> filteredList = new ArrayList<>();
                    for (Elector dm : dbData) {
                        // Name is matched without regard to case. EPIC_NO and SlNoInWard are
                        // matched case-sensitively. A null in any of the three fields throws.
                        if (dm.Name.toLowerCase().contains(charString.toLowerCase()) ||
                                dm.EPIC_NO.contains(charString) ||
                                dm.SlNoInWard.contains(charString)) {
                            filteredList.add(dm);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list and calling notifyDataSetChanged redraws every visible row,
                // since no per-row changes are computed.
                items = (List<Elector>) filterResults.values;
                String charString = charSequence.toString();
                searchText = charString;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Redraws the row at adapter position i, for a record that was changed in place.
     */
    public void notify(int i) {
        notifyItemChanged(i);
    }

    /**
     * position may range from 0 to the current size. While no filter is applied, items is dbData,
     * so the record also joins the full list. Under a filter it joins only the filtered list and
     * is absent after the next filter run.
     */
    public void insertItem(int position, Elector dModelObj) {
        items.add(position, dModelObj);
        notifyItemInserted(position);
    }

}
