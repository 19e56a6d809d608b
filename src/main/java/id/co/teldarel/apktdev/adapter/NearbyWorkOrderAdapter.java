/*
 * Shows CacheTable entries in row_nearby_wo rows with the officer name, report number, distance,
 * crew status and work order count. A row tap opens a maps search at the entry's latitude and
 * longitude, or shows a toast when the latitude is "0". The clicked position picks the entry, and
 * selected, set on each bind, is the fallback.
 */
package id.co.teldarel.apktdev.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.CacheTable;

import java.util.List;

public class NearbyWorkOrderAdapter extends RecyclerView.Adapter<NearbyWorkOrderAdapter.NearbyWorkOrderViewHolder> {
    private List<CacheTable> items;
    /**
     * Overwritten on every bind, so it is the most recently bound entry rather than the clicked
     * one.
     */
    private CacheTable selected;

    public class NearbyWorkOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView officerName;
        TextView reportNumber;
        TextView distanceText;
        TextView crewStatus;
        TextView workOrderCount;
        Context context;


        public NearbyWorkOrderViewHolder(View view) {
            super(view);

            officerName = (TextView)view.findViewById(R.id.petugas_name);
            reportNumber = (TextView)view.findViewById(R.id.nomor_laporan);
            distanceText = (TextView)view.findViewById(R.id.jarak);
            crewStatus = (TextView)view.findViewById(R.id.status_regu);
            workOrderCount = (TextView)view.findViewById(R.id.jml_wo);

            context = view.getContext();
            view.setClickable(true);
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Use the clicked row's item; fall back to the last bound one if the position is unknown.
            int position = getAdapterPosition();
            CacheTable item = position >= 0 && position < items.size() ? items.get(position) : selected;
            // Only the exact string "0" counts as missing. With latitude "-6.2" and longitude
            // "106.8", the query becomes -6.2,106.8.
            if(item.getLatitude().equals("0")){
                Toast.makeText(v.getContext(), "Tidak ada Titik Koordinat.", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/search/?api=1&query=" + item.getLatitude()+ "," + item.getLongitude()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so getItemCount always reads its current
     * size.
     */
    public NearbyWorkOrderAdapter(List<CacheTable> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NearbyWorkOrderViewHolder nearbyWorkOrderViewHolder, int i) {
        // The click handler reads items by adapter position, so this field matters only as a
        // fallback.
        selected = items.get(i);
        nearbyWorkOrderViewHolder.reportNumber.setText(selected.getReportNumber());
        nearbyWorkOrderViewHolder.officerName.setText(selected.getOfficerName());
        nearbyWorkOrderViewHolder.distanceText.setText(selected.getDistance());
        nearbyWorkOrderViewHolder.workOrderCount.setText(selected.getWorkOrderCount());
        nearbyWorkOrderViewHolder.crewStatus.setText(selected.getCrewStatus());
    }

    @Override
    public NearbyWorkOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_nearby_wo, viewGroup, false);
        return new NearbyWorkOrderViewHolder(view);
    }
}
