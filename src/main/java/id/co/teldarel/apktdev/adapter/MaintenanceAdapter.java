/*
 * Lists TroubleReport items in row_pemeliharaan rows that show the report number, substation code,
 * outage time, customer count, and the distribution, area and rayon names. Tapping the row or its
 * point button runs the same onClick, which either opens a maps search at the report's coordinates
 * or shows a toast.
 */
package id.co.teldarel.apktdev.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.TroubleReport;

import java.util.List;

/**
 * Same click behaviour as NearbyWorkOrderAdapter, with getLatitude and getLongitude as the two parts of
 * the maps query.
 */
public class MaintenanceAdapter extends RecyclerView.Adapter<MaintenanceAdapter.MaintenanceViewHolder> {

    private List<TroubleReport> items;
    /**
     * Holds the last item bound in onBindViewHolder. onClick uses it only when the clicked
     * position is out of range, so it may belong to a different row.
     */
    private TroubleReport selected;

    public class MaintenanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView maintenanceNumber;
        TextView substationCode;
        TextView outageTime;
        TextView customerCount;
        TextView distribution;
        TextView area;
        TextView district;
        /**
         * Taken from the inflated view and used to start the maps activity.
         */
        Context context;

        public MaintenanceViewHolder(View view) {
            super(view);


            maintenanceNumber = view.findViewById(R.id.no_pemeliharaan);
            substationCode = view.findViewById(R.id.kode_gardu);
            outageTime = view.findViewById(R.id.waktu_padam);
            customerCount = view.findViewById(R.id.jumlah_pelanggan);
            distribution = view.findViewById(R.id.distribusi);
            area = view.findViewById(R.id.area);
            district = view.findViewById(R.id.rayon);
            // The button and the whole row share this holder as their listener, so both taps
            // behave the same.
            Button pointButton = view.findViewById(R.id.lihat_titik_pemeliharaan);
            pointButton.setOnClickListener(this);

            context = view.getContext();
            view.setClickable(true);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Use the clicked row's item; fall back to the last bound one if the position is unknown.
            int position = getAdapterPosition();
            TroubleReport item = position >= 0 && position < items.size() ? items.get(position) : selected;
            // Only the exact string "0" from getLatitude means no coordinates; the Toast appears and
            // nothing opens.
            if(item.getLatitude().equals("0")){
                Toast.makeText(v.getContext(), "Tidak ada Titik Koordinat.", Toast.LENGTH_SHORT).show();
            }else {
                // Example: getLatitude "-6.9" and getLongitude "107.6" give query=-6.9,107.6.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/search/?api=1&query=" + item.getLatitude()+ "," + item.getLongitude()));
                // ACTION_VIEW with an https URI lets the system choose a maps app or a browser to
                // handle it.
                context.startActivity(intent);
            }
        }
    }
    /**
     * The list is kept as given, not copied, so later changes to it show through getItemCount().
     */
    public MaintenanceAdapter(List<TroubleReport> values){
        items = values;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MaintenanceViewHolder maintenanceViewHolder, int i) {
        // Each bind overwrites selected, so after scrolling it holds whichever row was bound most
        // recently, not necessarily the one tapped.
        selected = items.get(i);
        maintenanceViewHolder.maintenanceNumber.setText(selected.getNoLaporan());
        maintenanceViewHolder.substationCode.setText(selected.getKdGardu());
        maintenanceViewHolder.outageTime.setText(selected.getTglPadam());
        maintenanceViewHolder.customerCount.setText(selected.getJmlPlgn());
        maintenanceViewHolder.distribution.setText(selected.getDistribusiName());
        maintenanceViewHolder.area.setText(selected.getAreaName());
        maintenanceViewHolder.district.setText(selected.getRayonName());
    }


    @Override
    public MaintenanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_pemeliharaan, viewGroup, false);
        return new MaintenanceViewHolder(view);
    }




}
