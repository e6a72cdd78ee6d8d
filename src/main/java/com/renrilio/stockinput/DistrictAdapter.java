/*
 * Binds each merged district row, holding a name and five product cells, to an inflated
 * district_row_list view. The list is held by reference, so the activity can fill it after the
 * adapter has been attached.
 */
package com.renrilio.stockinput;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.MyViewHolder> {

    private List<distFertData> distFertDatas;

    /**
     * Looks up the six text views once per inflated row, so recycled rows skip findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView dist_name, urea,dap,mop, ssp,complex;

        public MyViewHolder(View view) {
            super(view);
            dist_name = (TextView) view.findViewById(R.id.dist_name);
            urea = (TextView) view.findViewById(R.id.urea);
            dap = (TextView) view.findViewById(R.id.dap);
            mop = (TextView) view.findViewById(R.id.mop);
            ssp = (TextView) view.findViewById(R.id.ssp);
            complex = (TextView) view.findViewById(R.id.complex);
        }
    }


    /**
     * Stores the caller's list itself; later additions show after notifyDataSetChanged.
     */
    public DistrictAdapter(List<distFertData> distFertDatas) {
        this.distFertDatas = distFertDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.district_row_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The product cells already carry their labels, so the text is shown as stored.
        distFertData dfd = distFertDatas.get(position);
        holder.dist_name.setText(dfd.getDist_name());
        holder.urea.setText(dfd.getUrea());
        holder.dap.setText(dfd.getDap());
        holder.mop.setText(dfd.getMop());
        holder.ssp.setText(dfd.getSsp());
        holder.complex.setText(dfd.getComplex());
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it is 0 until the report has been parsed.
        return distFertDatas.size();
    }
}
