/*
 * Shows WorkOrder items in row_gangguan rows for a RecyclerView. The dateMode flag, fixed at
 * construction, decides whether a row shows the duration with a background keyed on mode, or a
 * formatted timestamp. In both modes the row shows the report number and the status, with the
 * status colored by its value. Row clicks go to an optional listener along with the adapter
 * position.
 */
package id.co.teldarel.apktdev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;

import java.util.List;

/**
 * Rows for work orders. The list is held, not copied, so getItemCount() reflects later changes to it.
 */
public class DisturbanceAdapter extends RecyclerView.Adapter<DisturbanceAdapter.DisturbanceViewHolder> {
    private List<WorkOrder> items;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean dateMode;



    public class DisturbanceViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private TextView statusText;
        private TextView addressText;
        private LinearLayout rootLayout;

        public DisturbanceViewHolder(View view) {
            super(view);
            // The listener is read at click time, so setting it after rows exist still works; with
            // none set, clicks are ignored. getAdapterPosition can be RecyclerView.NO_POSITION
            // (-1) during a layout change and is passed on as is.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
            this.numberText = (TextView) view.findViewById(R.id.m_txt_no_gangguan);
            this.statusText = (TextView) view.findViewById(R.id.m_txt_status);
            this.addressText = (TextView) view.findViewById(R.id.m_txt_alamat);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.m_root_layout);
        }
    }
    public DisturbanceAdapter(Context context, List<WorkOrder> items)
    {
        this.items = items;
        this.context = context;
    }

    public DisturbanceAdapter(Context context, List<WorkOrder> items, boolean dateMode)
    {
        this.items = items;
        this.context = context;
        this.dateMode = dateMode;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DisturbanceViewHolder disturbanceViewHolder, int i) {
        WorkOrder wo = items.get(i);
        // Outside date mode, mode "online" gives a white background and any other value gives
        // lineColor, and the address line shows "Durasi : " plus the duration. In date mode the
        // same line shows the formatted timestamp followed by " WIB".
        if(!dateMode) {
            if (wo.getMode().equals("online")) {
                disturbanceViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                disturbanceViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.lineColor));
            }
            disturbanceViewHolder.addressText.setText("Durasi : " + wo.getDuration());
        }else{
            disturbanceViewHolder.addressText.setText(DateTimeUtil.formatEpochSeconds(wo.getTimestamp()) + " WIB");
        }

        // Five statuses map to colors; any other status leaves the text color as it was on the
        // reused view.
        switch (wo.getLastStatus()) {
            case "Dalam Perjalanan":
                disturbanceViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.material_red));
                break;
            case "Dalam Pengerjaan":
                disturbanceViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.material_green));
                break;
            case "Nyala Sementara":
                disturbanceViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.material_yellow));
                break;
            case "Nyala":
                disturbanceViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.material_blue));
                break;
            case "Penugasan Regu":
                disturbanceViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.material_pink));
                break;
        }

        disturbanceViewHolder.numberText.setText(wo.getReportNumber());
        disturbanceViewHolder.statusText.setText(wo.getLastStatus());

        // Visibility is set in both branches because views are recycled: a row hidden for "Nyala
        // Sementara" would otherwise stay hidden when rebound to another status.
        if (wo.getLastStatus().equals("Nyala Sementara")){
            disturbanceViewHolder.addressText.setVisibility(View.GONE);
        }else{
            disturbanceViewHolder.addressText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public DisturbanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gangguan, viewGroup, false);
        return new DisturbanceViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
