/*
 * Binds each dealerFertData in the list it was given to a dealer_row_list row showing the dealer's
 * name, address, phone and five product quantities. It keeps the caller's list itself, so rows the
 * activity adds appear after it calls notifyDataSetChanged.
 */
package com.renrilio.stockinput;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DealerAdapter extends RecyclerView.Adapter<DealerAdapter.MyViewHolder> {

    private List<dealerFertData> dealerFertDatas;

    /**
     * Each inflated row looks up its eight text views once here, so later binds only set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, address, phone,urea,dap, mop, ssp, complex;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txtName);
            address = (TextView) view.findViewById(R.id.txtAddress);
            phone = (TextView) view.findViewById(R.id.txtPhone);
            urea= (TextView) view.findViewById(R.id.urea);
            dap = (TextView) view.findViewById(R.id.dap);
            mop = (TextView) view.findViewById(R.id.mop);
            ssp = (TextView) view.findViewById(R.id.ssp);
            complex = (TextView) view.findViewById(R.id.complex);

        }
    }


    public DealerAdapter(List<dealerFertData> dealerFertDatas) {
        this.dealerFertDatas = dealerFertDatas;
     
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dealer_row_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        dealerFertData dfd = dealerFertDatas.get(position);
        holder.name.setText(dfd.getDealer_name());
        holder.address.setText(dfd.getDealer_address());
        holder.phone.setText(dfd.getDealer_phone());
        holder.urea.setText(dfd.getUrea());
        holder.dap.setText(dfd.getDap());
        holder.mop.setText(dfd.getMop());
        holder.ssp.setText(dfd.getSsp());
        holder.complex.setText(dfd.getComplex());

    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so it is zero until the report arrives.
        return dealerFertDatas.size();
    }
}
